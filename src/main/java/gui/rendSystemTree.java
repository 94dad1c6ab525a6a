/*
 * Renders file-system tree nodes with icons chosen from the node text, and builds such trees from
 * a flat folder table. getTreeCellRendererComponent picks an icon through checkType and shortens
 * backslash-led folder paths to their last segment, unless checkCustom claims the name. drawFolder
 * walks the table recursively from one folder index, adding file leaves and sub-folder nodes and
 * adding to the shared fileSize and fileCount totals.
 */
package gui;

import common.fileType;
import common.icon;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class rendSystemTree extends DefaultTreeCellRenderer implements TreeCellRenderer {
    /**
     * Running totals over every file drawFolder adds; they keep growing across calls, since
     * nothing here resets them.
     */
    public static int fileSize = 0, fileCount = 0;
    private static ImageIcon node_open, node_close;

    public rendSystemTree() {
        node_open = new ImageIcon(getClass().getResource("/images/node_open.png"));
        node_close = new ImageIcon(getClass().getResource("/images/node_close.png"));
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        String name = node.toString();

        setText(name);
        setBackground(new Color(51, 153, 255));
        setOpenIcon(node_open);
        setClosedIcon(node_close);
        setIcon( checkType(name) );
        // A name starting with a backslash is a folder path. Unless it is a custom entry, it shows
        // only the part after the last backslash, so \docs\img becomes img, with the folder icon.
        if(name.substring(0, 1).equals("\\")) {
            if( !checkCustom(name) ) {
                setText(name.substring(name.lastIndexOf("\\")+1));
                setIcon(icon.load("browser.folder"));
            }
        }

        if (selected) {
            setOpaque(true);
            setForeground(new Color(255, 255, 255));
        }
        else {
            setOpaque(false);
            setForeground(new Color(0, 0, 0));
        }
        return this;
    }

    /**
     * Returns true for "Desktop", "Drives" and drive names such as C:\ that contain ":\" without a
     * leading backslash, creating a distinct icon for each.
     */
    private static boolean checkCustom(String name) {
        boolean returns = false;
        if(name.equals("Desktop")) {  new icon("sys.desktop"); returns = true; }
        if(name.equals("Drives")) { new icon("sys.computer"); returns = true; }
        if(!name.substring(0, 1).equals("\\") && name.contains(":\\")) {  new icon("sys.drive"); returns = true; }
        return returns;
    }

    /**
     * The checks run in a fixed order: file type, then the loading and no-file placeholders, then
     * custom names. The result is read from icon.image only after all of them have run.
     */
    private static ImageIcon checkType(String name) {
        new icon(fileType.getIcon(name));
        if(name.equals("Loading Contents...")) { new icon("common.timer"); }
        if(name.equals("No File Loaded...")) { new icon("main.error"); }
        checkCustom(name);
        return icon.image;
    }

    /**
     * data[target] is a folder entry whose index 1 holds its children as {type, name, third, loc}.
     * Type 0 is a file: with loc 0 the third element is an int[] whose index 1 is the size,
     * otherwise it is a File whose length is used. Any other type is a folder, and its third
     * element is the data index to recurse into, one level deeper in pos.
     */
    public static  DefaultMutableTreeNode drawFolder(Object[] data, int target, String folder, int pos) {
        Object[] subFolder = (Object[])data[target];
        Object[] subFiles = (Object[])subFolder[1];

        DefaultMutableTreeNode node = new DefaultMutableTreeNode(folder);
        for(int j=0; j<subFiles.length; j++) {
            Object[] subFile = (Object[])subFiles[j];

            int type = ((Integer)subFile[0]);
            String name = ((String)subFile[1]);
            int id = 0;
            if(type != 0) { id = ((Integer)subFile[2]); }
            int loc = ((Integer)subFile[3]);
            int size = 0;

            if(type == 0 && loc == 0) {
                int[] offsets = (int[])subFile[2];
                size = offsets[1];
            }
            else if(type == 0) {
                File file = (File)subFile[2];
                size = (int)file.length();
            }

            if(type == 0) {
                fileSize += size;
                fileCount++;
                DefaultMutableTreeNode snode = new DefaultMutableTreeNode(name);
                node.add(snode);
            }
            else {
                DefaultMutableTreeNode sub = drawFolder(data, id, name, pos+1);
                node.add(sub);
            }
        }
        return node;
    }
}
