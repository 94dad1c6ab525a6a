package panels;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Base of the panels shown as tabs in a CGroup. A panel that is not resizable is always shown at
 * its minimum size; getPanelSize gives a copy of the size the user chose.
 */
public abstract class TPanel extends JPanel {

    protected boolean isResizable = false;
    /**
     * Stays 0 by 0 until setPanelSize is called.
     */
    private Dimension panelSize = new Dimension(0, 0);

    public boolean isResizable() {
        return isResizable;
    }

    public Dimension getPanelSize() {
        // A copy, so a caller that changes the returned size leaves this panel's own size as it
        // was.
        return new Dimension(panelSize);
    }

    public void setPanelSize(int width, int height) {
        panelSize = new Dimension(width, height);
    }

    public boolean getDisplay() {
        return true;
    }

    public Icon getIcon() {
        return null;
    }

    public abstract void refresh();
}
