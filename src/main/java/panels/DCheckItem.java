/*
 * Holds a string value with two independent flags, checked and selected. They are set at
 * construction and changed through setters. The fields are package-private, so other classes in
 * this package can also read them directly.
 */
package panels;

public class DCheckItem {
    String value;
    boolean checked, selected;

    public DCheckItem(String value, boolean checked, boolean selected) {
        this.value = value;
        this.checked = checked;
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }
    
    public boolean isChecked() {
        return checked;
    }
    
    public boolean isSelected() {
        return selected;
    }

    public void setValue(String value) {
        this.value = value;
    }
    
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
