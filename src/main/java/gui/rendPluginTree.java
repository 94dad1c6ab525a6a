/*
 * Draws each plugin tree node either as plain text with an icon or, when the node string contains
 * "{", as a grid row of bordered cells laid out from the fixed cols table.
 * getTreeCellRendererComponent picks text and background colours from the selection state and
 * stores them with the font in static fields. It then clears the reused label and calls node,
 * which parses the string and sizes a JLayeredPane. node calls header for a group title bar, icon
 * for the first column and row for every other cell; these helpers read the static colours, so the
 * renderer must set them before node runs.
 */
package gui;

import common.dataParser;
import common.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class rendPluginTree extends DefaultTreeCellRenderer implements TreeCellRenderer {
    private static void msg(Object data) { if(debug) { System.out.println(""+data);  } }
    private static String hex(Object data, int size) { return "0x"+pa.toHex(data, size)+""; }
    private static String sp(Object data, int size) { return pa.toDigits(data, size, " "); }
    private static String num(Object data, int size) { return pa.toDigits(data, size, "0"); }
    private static dataParser pa;

    private static String line = "-----------------------------------";
    private static boolean debug = true;
    private static ImageIcon node_open, node_close;

    public rendPluginTree() {
        node_open = new ImageIcon(getClass().getResource("/images/node_open.png"));
        node_close = new ImageIcon(getClass().getResource("/images/node_close.png"));
    }

    /**
     * Palette by index: 0 black text, 1 white selected text, 2 white background, 3 blue selected
     * background.
     */
    private static Color[] colors = { new Color(0,0,0), new Color(255,255,255), new Color(255,255,255), new Color(51, 153, 255) };
    private static Color color, bgcolor, border = new Color(215,215,215), blank = new Color(240,240,240);
    private static Font font;
    private static boolean select;

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                  boolean expanded, boolean leaf, int row, boolean hasFocus) {
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)value;
        String data = treeNode.toString();
        setOpenIcon(node_open);
        setClosedIcon(node_close);

        font = getFont();
        color = colors[0];
        bgcolor = colors[2];
        select = selected;
        setOpaque(false);
        if (selected) {
            color = colors[1];
            bgcolor = colors[3];
            setOpaque(true);
        }

        // The renderer component is reused, so the grid built for the previous node and the size
        // it set are cleared first.
        removeAll();
        setPreferredSize(null);
        if(data.contains("{")) {
            setIcon(null);
            setText("");
            node(this, data, !leaf, expanded);
        }
        else {
            setIcon(icon(""));
            setText(data);
        }
        return this;
    }

    /**
     * Each entry is {width, key, title, left-aligned}. The widths add up to 498, and node sums
     * them with a 1-pixel gap each to size every row.
     */
    private static Object[][] cols = {
            { 18, "icon", "", false},
            { 90, "name", "Name", true},
            { 50, "offset", "Offset", false},
            { 50, "size", "Size", false},
            { 50, "type", "Type", false},
            { 90, "data", "Data", false},
            { 150, "info", "Description", true}
    };

    /**
     * Node strings look like "{id;offset;size;icon;type}name", and missing trailing fields become
     * empty. Example: "{3;16;4;;int}Magic" gives id 3, offset 16, size 4, no icon, type int and
     * name Magic. Without a ";" the whole brace content is the id.
     */
    private static void node(JLabel parent, String data, boolean isHeader, boolean isOpen) {
        String[] info = new String[1];
        info[0] = data.substring(1, data.lastIndexOf("}"));
        if(info[0].contains(";")) { info = info[0].split(";"); }

        String id = info[0];
        String name = data.substring(data.lastIndexOf("}")+1);
        String offset = "";
        if(info.length > 1) { offset = info[1]; }
        String size = "";
        if(info.length > 2) { size = info[2]; }
        String icon = "";
        if(info.length > 3) { icon = info[3]; }
        String type = "";
        if(info.length > 4) { type = info[4]; }
        // The description column shows the whole raw node string, braces included.
        String desc = data;

        // Id -1 shows as "Unknown" with no description and a light grey background unless
        // selected.
        if(id.equals("-1")) {
            name = "Unknown";
            desc = "";
            if(!select) { bgcolor = blank ; }
        }
        // Group rows show the icon named in the node, replaced by fixed icons for the ids "tree"
        // and "ext".
        if(isHeader) {
            parent.setIcon(icon(icon));
            if(id.equals("tree")) { parent.setIcon(icon("common.anchor")); }
            if(id.equals("ext")) { parent.setIcon(icon("note.note")); }
        }

        // A plain row is 5 + 498 + 7 = 510 by 21 pixels; a group adds a 19-pixel indent and two
        // more bands of 21, giving 529 by 63.
        int height = 20;
        int twidth = 5, theight = height + 1;
        if(isHeader) { twidth += 19; theight += 42; }
        for(int i=0; i<cols.length; i++) { twidth += (Integer)cols[i][0] + 1; }

        JLayeredPane node = new JLayeredPane();
        node.setSize(new Dimension(twidth, theight));

        // The title bar sits at y = 63 - 40 - 1 = 22, starting at the indent and spanning 529 - 19
        // - 7 + 1 = 504 pixels.
        if(isHeader) {
            int xpos = 19;
            int ypos = theight - height * 2 - 1;
            header(node, xpos, ypos, twidth - xpos - cols.length + 1, height, name);
        }
        // A collapsed group draws only its title bar, while an open group adds a row of column
        // titles in its bottom band. A plain row fills its own band, at y = 21 - 20 = 1, with
        // values, and its data column stays empty.
        if(isOpen || !isHeader) {
            int xpos = 0;
            if(isHeader) { xpos = 19; }
            int ypos = node.getHeight() - height;

            for(int i=0; i<cols.length; i++) {
                int width = (Integer)cols[i][0];
                String col = ""+cols[i][1];
                String label = ""+cols[i][2];

                if(!isHeader) {
                    label ="";
                    if(col.equals("name")) { label = name; }
                    if(col.equals("offset")) { label = offset; }
                    if(col.equals("size")) { label = size; }
                    if(col.equals("type")) { label = type; }
                    if(col.equals("info")) { label = desc; }
                }

                if(col.equals("icon")) { icon(node, ypos, width, height, isHeader, icon); }
                else { row(node, xpos, ypos, width, height, (Boolean)cols[i][3], isHeader, label); }
                xpos += width + 1;
            }
        }
        // The label takes the pane's size as its preferred size, which is what gives the tree its
        // row height.
        parent.setPreferredSize(new Dimension(node.getWidth(), node.getHeight()));
        parent.add(node);
    }

    /**
     * For a group the icon cell is 2 x 18 + 1 = 37 wide, covering both the 19-pixel indent and the
     * icon column, and shows only a border. A plain row shows the named icon. The cell always
     * starts at x=0.
     */
    private static void icon(JComponent parent, int y, int width, int height, boolean isHeader, String name) {
        JLabel label = new JLabel();
        label.setHorizontalAlignment(JLabel.CENTER);
        if(isHeader) {
            width = width * 2 + 1;
            label.setBorder(BorderFactory.createLineBorder(border));
        }
        else { label.setIcon(icon(name)); }
        label.setBounds(0, y, width, height);
        parent.add(label);
    }

    /**
     * Left-aligned cells shift their label 5 pixels in instead of centering it. Cells in the
     * column title row turn transparent with black text, so selection colours apply only to value
     * rows.
     */
    private static void row(JComponent parent, int x, int y, int width, int height, boolean left, boolean isHeader, String text) {
        JLayeredPane cell = new JLayeredPane();
        cell.setBorder(BorderFactory.createLineBorder(border));
        cell.setBounds(x, y, width,height);
        cell.setBackground(bgcolor);
        cell.setOpaque(true);
        parent.add(cell);

        JLabel label = new JLabel();
        int extra = 0;
        if(left) { extra = 5; }
        else { label.setHorizontalAlignment(JLabel.CENTER); }
        label.setBounds(extra, 0, width, height);
        label.setFont(font);
        label.setForeground(color);
        label.setText(text);
        cell.add(label);

        if(isHeader) {
            cell.setOpaque(false);
            label.setForeground(colors[0]);
        }
    }

    private static void header(JComponent parent, int x, int y, int width, int height, String title) {
        JLabel header = new JLabel();
        header.setBounds(x, y, width, height);
        header.setBorder(BorderFactory.createLineBorder(border));
        header.setFont(font);
        header.setForeground(color);
        header.setBackground(bgcolor);
        header.setOpaque(true);
        header.setText(title);
        header.setHorizontalAlignment(JLabel.CENTER);
        parent.add(header);
    }

    private static ImageIcon icon(String name) { return icon.load(name); }

}
