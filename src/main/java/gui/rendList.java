/*
 * Renders each row of a file list as one reusable panel of column labels laid over a highlight
 * strip and a background strip. The constructor reads the column table through setColumns and
 * installs an empty DefaultListModel, a 19-pixel fixed row height and a press listener. It then
 * builds the header with the mouseSort listener and positions one label per column. For each cell,
 * getListCellRendererComponent reads the row's String[] path through fp, fills the labels by
 * column type key and returns the same panel. Columns, labels, sort state and both strips live in
 * static fields, so every instance and every row share them.
 */
package gui;

import common.calType;
import common.filePath;
import common.icon;
import common.listClass;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;

public class rendList extends JPanel implements ListCellRenderer {
    private static void msg(Object data) { System.out.println(""+data);  }
    private static listClass lc;
    private static filePath fp;
    private static JLabel background, highlight;

    public static Font font = new Font("Tahoma", Font.PLAIN, 10);
    public static String[] columnType, columnTitle, leftAligned;
    public static int[] columnSize;
    private static JLabel[] listColumns;
    /**
     * Row height in pixels for labels and strips; the list's fixed cell height is one more, so
     * mouse rows are 19 pixels apart.
     */
    public static int height = 18;
    /**
     * Sort state as {column index, direction}. A non-null order passed to the constructor replaces
     * it, and mouseSort updates it on header clicks.
     */
    public static int[] sortList = {1, 0};
    private static JList slist;

    public rendList(JScrollPane scroll, JList list, Object[][] columns, int[] order) {
        slist = list;
        if(order != null) { sortList = order; }
        setColumns(columns);

        list.setModel(new DefaultListModel());
        list.setFixedCellHeight(height + 1);
        list.addMouseListener(new mouseList());

        // The widths returned by lc.getColumnSize replace the ones read from the table before they
        // size the header and the labels.
        columnSize = lc.getColumnSize(columnType, columnType, columnSize);
        scroll.setColumnHeader(lc.setHeader( new mouseSort(), "list", columnType, lc.getColumnTitles(columnType, columnType, columnTitle), columnSize));

        SpringLayout layout = new SpringLayout();
        setBackground(new Color(213, 213, 213));

        background = new JLabel();
        background.setPreferredSize(new Dimension(110, height));
        background.setBackground(lc.lcolor[0]);
        background.setOpaque(true);

        highlight = new JLabel();
        highlight.setPreferredSize(new Dimension(110, height));
        highlight.setBackground(new Color(51, 153, 255));
        highlight.setOpaque(true);

        // Each label is placed at halign plus its indent, then halign advances by label width,
        // indent and a 1-pixel gap. Example: a left-aligned 100-wide column followed by a 50-wide
        // one gives a 95-wide label at x=5, then halign=101, so the second label sits at x=101.
        int halign = 0;
        listColumns = new JLabel[columns.length];
        for(int i=0; i<listColumns.length; i++) {
            listColumns[i] = new JLabel();
            listColumns[i].setFont(font);

            int extra = 0;
            if(lc.checkLeftAligned(leftAligned, columnType[i])) { extra = 5; }
            listColumns[i].setPreferredSize(new Dimension(columnSize[i]-extra, height));
            add(listColumns[i]);

            layout.putConstraint(SpringLayout.WEST, listColumns[i], halign+extra, SpringLayout.WEST, this);
            layout.putConstraint(SpringLayout.NORTH, listColumns[i], 0, SpringLayout.NORTH, this);
            halign += listColumns[i].getPreferredSize().width + extra + 1;
        }
        halign += listColumns[listColumns.length - 1].getPreferredSize().width;

        // The strips get no constraints, so both sit at the panel origin; added after the labels,
        // they come later in the child order and are painted beneath them, with background lowest.
        add(highlight);
        add(background);
        setLayout(layout);
    }

    /**
     * Each row of columns is {width, type key, title, left-aligned flag}. leftAligned collects the
     * type keys of flagged columns in table order, growing by one copy per match, and stays null
     * when no column is flagged.
     */
    public static void setColumns(Object[][] columns) {
        columnSize = new int[columns.length];
        columnType = new String[columns.length];
        columnTitle = new String[columns.length];
        leftAligned = null;

        for(int i=0; i<columns.length; i++) {
            columnTitle[i] = (String)columns[i][2];
            columnType[i] = (String)columns[i][1];
            columnSize[i] = (Integer)columns[i][0];
            if( (Boolean)columns[i][3] ) {
                if(leftAligned == null) { leftAligned = new String[]{ (String)columns[i][1] }; }
                else {
                    String[] temp = new String[leftAligned.length + 1];
                    System.arraycopy(leftAligned, 0, temp, 0, leftAligned.length);
                    temp[temp.length - 1] = (String)columns[i][1];
                    leftAligned = temp;
                }
            }
        }
    }

    /**
     * Called for every visible row with the same panel, so the label text for each column type
     * handled below is overwritten on every call.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // When the list holds more than one mouse listener, the earliest registered one is
        // dropped; at most one is removed per call.
        if(list.getMouseListeners().length > 1) { list.removeMouseListener(list.getMouseListeners()[0]); }

        Color colorDefault = new Color(0, 0, 0), colorComp = new Color(66, 97, 240);
        String be = "Big Endian", le = "Little Endian", fname="", name="", type="", magic="", mime="", endian="", comp="", fsize="";
        long size = 0;
        ImageIcon image = null;

        String[] path = (String[])value;
        fname = fp.getFullName(path);
        name = fp.getName(path);
        type = fp.getType(path);
        magic = fp.getMagic(path);
        mime = fp.getMime(path);
        size = fp.getSize(path);
        comp = fp.getComp(path);
        endian = fp.getEndian(path);
        image = fp.getIcon(path);
        // A full name beginning with a backslash marks a folder, which shows the folder icon and
        // "Folder" as its type; its size column stays empty and its endian code is not expanded.
        if(fname.startsWith("\\")) {
            mime = "Folder";
            image = icon.load("browser.folder");
        }
        else {
            // Hex files with a magic string show it in square brackets after the name.
            if(type.equals("hex") && magic.length() > 0) { name += " ["+magic+"]"; }
            // Any compression value colours the row text blue unless the row is selected, where
            // white wins.
            if(comp.length() > 0) { colorDefault = colorComp; }
            if(endian.equals("BE")) { endian = be; }
            if(endian.equals("LE")) { endian = le; }
            fsize = calType.fileSize(size);
        }

        for(int i=0; i<listColumns.length; i++) {
            if(columnType[i].equals("loc")) {
                listColumns[i].setText(name);
                listColumns[i].setIcon(image);
            }
            if(columnType[i].equals("type")) { listColumns[i].setText(mime); }
            if(columnType[i].equals("endian")) { listColumns[i].setText(endian); }
            if(columnType[i].equals("comp")) { listColumns[i].setText(comp); }
            if(columnType[i].equals("size")) { listColumns[i].setText(fsize); }

            // Columns not listed in leftAligned are centered; listed ones keep JLabel's default
            // leading alignment, matching the 5-pixel indent set in the constructor.
            if(!lc.checkLeftAligned(leftAligned, columnType[i])) { listColumns[i].setHorizontalAlignment(JLabel.CENTER); }
            if(isSelected) { listColumns[i].setForeground(new Color(255, 255, 255)); }
            else { listColumns[i].setForeground(colorDefault); }
        }
        // Both strips stretch to the list's current width; only for a selected row does the
        // highlight turn opaque, so its blue covers the background strip.
        background.setPreferredSize(new Dimension(list.getWidth(), height));
        highlight.setPreferredSize(new Dimension(list.getWidth(), height));
        if (isSelected) { highlight.setOpaque(true); }
        else { highlight.setOpaque(false); }

        setPreferredSize(new Dimension(lc.hwidth, list.getModel().getSize() * height));
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        return this;
    }

    /**
     * Selects the row under a press by dividing the y position by the fixed cell height: with
     * 19-pixel rows, y=40 gives 40/19 = row 2.
     */
    private static class mouseList implements MouseListener {
        public void mouseClicked(MouseEvent e) { }
        public void mousePressed(MouseEvent e) {
            JList list = (JList)e.getComponent();
            int select = e.getY() / list.getFixedCellHeight();
            list.setSelectedIndex(select);
        }
        /**
         * A release only logs the computed row together with the button and click count.
         */
        public void mouseReleased(MouseEvent e) {
            JList list = (JList)e.getComponent();
            int select = e.getY() / list.getFixedCellHeight();
            msg(select+" Clicked "+e.getButton()+"|"+e.getClickCount());
        }
        public void mouseEntered(MouseEvent e) { }
        public void mouseExited(MouseEvent e) { }
    }

    /**
     * Handles header clicks, finding the column whose type key equals the clicked component's
     * name.
     */
    private static class mouseSort implements MouseListener {
        public void mouseClicked(MouseEvent e) { }
        public void mousePressed(MouseEvent e) { }
        public void mouseReleased(MouseEvent e) {
            msg("Clicked "+e.getButton()+"|"+e.getClickCount()+"|"+e.getComponent().getName());

            String name = e.getComponent().getName();
            // A name that matches no column type leaves id at 0, so the first column is taken.
            int id = 0;

            for(int i=0; i<columnType.length; i++) {
                if(columnType[i].equals(name)) { id = i; }
            }

            // Clicking the current sort column flips its direction between 0 and 1; another column
            // becomes the sort column with direction 0. Example: from {1,0}, a click on column 1
            // gives {1,1}, then a click on column 3 gives {3,0}.
            if(sortList[0] == id) {
                if(sortList[1] == 0) { sortList[1] = 1; }
                else { sortList[1] = 0; }
            }
            else { sortList = new int[]{id, 0}; }

            if(e.getClickCount() > 1) { }
            if(e.getButton() == MouseEvent.BUTTON3) { msg("Right-Click"); }
        }
        public void mouseEntered(MouseEvent e) { }
        public void mouseExited(MouseEvent e) { }
    }
}
