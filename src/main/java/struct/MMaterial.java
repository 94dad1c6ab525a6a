/*
 * Holds one material's settings: a name, a texture and a palette chosen either by index or by
 * name, and S/T values for mirror, scale and wrap, plus a size. getTexture and getPalette look up
 * the stored names in a DTexture's lists and keep the matched index. getTableData exposes the
 * settings as two named property tables. setTableData reads edited tables back by matching group
 * and row labels, so both methods must use the same labels.
 */
package struct;

import java.awt.Dimension;
import java.awt.Point;

import main.CTableModel;

public class MMaterial {
    /**
     * Wrap mode values that match the index order of the wrap choice list in getTableData: 0 shows
     * "Wrap" and 1 shows "Clip To Edge".
     */
    public static final int REPEAT = 0;
    public static final int CLIP = 1;

    private String name, textureName, paletteName;
    /**
     * The pairs ending in s and t hold the S-axis and T-axis values for mirror, scale and wrap,
     * and twidth and theight hold the size; all of these start at 0.
     */
    private int textureId, paletteId, mt, ms, ss, st, ws, wt, twidth, theight;

    public MMaterial(String tmpName) {
        init(tmpName);
    }

    public MMaterial() {
        init(null);
    }

    /**
     * Resets only the name and the two indices; the texture and palette names, mirror, scale, wrap
     * and size keep their current values.
     */
    public void init(String tmpName) {
        name = tmpName;
        textureId = 0;
        paletteId = 0;
    }

    public void setName(String tmpData) {
        name = tmpData;
    }

    public void setTexture(int tmpData) {
        textureId = tmpData;
    }

    public void setPalette(int tmpData) {
        paletteId = tmpData;
    }

    public void setTextureName(String tmpData) {
        textureName = tmpData;
    }

    public void setPaletteName(String tmpData) {
        paletteName = tmpData;
    }

    public void setMirror(int tmpS, int tmpT) {
        ms = tmpS;
        mt = tmpT;
    }

    public void setScale(int tmpS, int tmpT) {
        ss = tmpS;
        st = tmpT;
    }

    public void setSize(int tmpWidth, int tmpHeight) {
        twidth = tmpWidth;
        theight = tmpHeight;
    }

    public void setWrap(int tmpS, int tmpT) {
        ws = tmpS;
        wt = tmpT;
    }

    public String getName() {
        return name;
    }

    /**
     * When a texture name is set, the last image name equal to it wins, and its index replaces
     * textureId for later calls too. With no match, the previous textureId is returned unchanged.
     * Example: names {"a","b","a"} with textureName "a" give 2.
     */
    public int getTexture(DTexture tmpTex) {
        if (textureName != null) {
            String[] tList = tmpTex.getImageNames();
            for (int a = 0; a < tList.length; a++) {
                if (tList[a].equals(textureName)) {
                    textureId = a;
                }
            }
            // A negative index stored through setTexture is reported as 0.
            if (textureId < 0) {
                return 0;
            }
        }
        return textureId;
    }

    /**
     * Uses the same lookup as getTexture, against the palette names; the last match is kept, and
     * with no match the previous paletteId is returned.
     */
    public int getPalette(DTexture tmpTex) {
        if (paletteName != null) {
            String[] pList = tmpTex.getPaletteNames();
            for (int a = 0; a < pList.length; a++) {
                if (pList[a].equals(paletteName)) {
                    paletteId = a;
                }
            }
            if (paletteId < 0) {
                return 0;
            }
        }
        return paletteId;
    }

    public Point getMirror() {
        return new Point(ms, mt);
    }

    public Point getScale() {
        return new Point(ss, st);
    }

    public Point getWrap() {
        return new Point(ws, wt);
    }

    public Dimension getSize() {
        return new Dimension(twidth, theight);
    }

    public CTableModel[] getTableData(MModel tmpModel) {
        // Each row is {label, value}; setTableData reads column 1 of the "Name" row.
        CTableModel common = new CTableModel("Common", new Object[][]{{"Name", name}}, new String[]{"Property", "Value"});
        String[] noyes = new String[]{"No", "Yes"};
        String[] wrap = new String[]{"Wrap", "Clip To Edge"};
        // Rows hold the S value in column 1 and the T value in column 2. Mirror and wrap are shown
        // as Combo choices whose index is the stored int, so 0 shows "No" or "Wrap".
        CTableModel props = new CTableModel("Properties", new Object[][]{
                {"Dimensions", twidth, theight},
                {"Mirroring", new Combo(ms, noyes), new Combo(mt, noyes)},
                {"Scale", ss, st},
                {"Wrap/Clipping", new Combo(ws, wrap), new Combo(wt, wrap)}}, new String[]{"Property", "S", "T"}, new Class[][]{
                {String.class, Integer.class, Integer.class},
                {String.class, Combo.class, Combo.class},
                {String.class, Integer.class, Integer.class},
                {String.class, Combo.class, Combo.class}});
        return new CTableModel[]{common, props};
    }

    public void setTableData(Object tmpData) {
        // The argument must be a CTableModel array such as getTableData returns; any other object
        // throws ClassCastException. Groups and rows with unrecognised labels are skipped.
        CTableModel[] table = (CTableModel[]) tmpData;
        for (int a = 0; a < table.length; a++) {
            CTableModel model = table[a];
            for (int b = 0; b < model.getRowCount(); b++) {
                String group = model.getName();
                String prop = model.getRowName(b);
                if (group.equals("Common") && prop.equals("Name")) {
                    name = (String) model.getValueAt(b, 1);
                }
                if (group.equals("Properties")) {
                    if (prop.equals("Dimensions")) {
                        // These Integer casts unbox, so a null cell throws NullPointerException.
                        twidth = (Integer) model.getValueAt(b, 1);
                        theight = (Integer) model.getValueAt(b, 2);
                    }
                    if (prop.equals("Mirroring")) {
                        ms = ((Combo) model.getValueAt(b, 1)).getIndex();
                        mt = ((Combo) model.getValueAt(b, 2)).getIndex();
                    }
                    if (prop.equals("Scale")) {
                        ss = (Integer) model.getValueAt(b, 1);
                        st = (Integer) model.getValueAt(b, 2);
                    }
                    if (prop.equals("Wrap/Clipping")) {
                        ws = ((Combo) model.getValueAt(b, 1)).getIndex();
                        wt = ((Combo) model.getValueAt(b, 2)).getIndex();
                    }
                }
            }
        }
    }
}
