package gui;

import common.dataParser;
import common.filePath;
import common.fileType;
import common.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Renders the archive tree and also takes over its mouse handling.
 */
public class rendArchive extends DefaultTreeCellRenderer implements TreeCellRenderer {
    public rendArchive(JTree tree) {
        node_open = new ImageIcon(this.getClass().getResource("/images/node_open.png"));
        node_close = new ImageIcon(this.getClass().getResource("/images/node_close.png"));

        // Drops the tree's first installed mouse listener so clicks reach only treeMouse. This
        // throws if the tree has no listeners.
        tree.removeMouseListener(tree.getMouseListeners()[0]);
        tree.addMouseListener(treeMouse());
    }

    public static int fileSize = 0;
    public static int fileCount = 0;
    private static ImageIcon node_open, node_close;
    private static dataParser pa;

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

        String name = node.toString();

        setText(name);
        setBackground(new Color(51, 153, 255));
        setOpenIcon(node_open);
        setClosedIcon(node_close);
        // Default icon for every node. The branches below override it for folders, file entries
        // and the root.
        setIcon(checkType(name, "folder"));

        // Names starting with a backslash are folder paths and show only their last segment, so
        // "\a\b" shows "b". An empty name throws here.
        if (name.substring(0, 1).equals("\\") && !checkCustom(name)) {
            setText(name.substring(name.lastIndexOf("\\") + 1));
            setIcon(icon.load("browser.folder"));
        }

        Color colorSelect = new Color(255, 255, 255);
        Color colorDefault = new Color(0, 0, 0);

        // Names starting with "[" drop everything up to the first "]", so "[x]file.bin" shows
        // "file.bin". Styling applies only when the path at this row does not end in a backslash
        // folder.
        if (name.substring(0, 1).equals("[")) {
            String newName = name.substring(name.indexOf("]") + 1);
            TreePath path = tree.getPathForRow(row);
            if (path != null && !path.getLastPathComponent().toString().substring(0, 1).equals("\\")) {
                if (filePath.getComp(name).length() > 0) {
                    // Used only when the row is not selected. Selected rows always draw white.
                    colorDefault = new Color(66, 97, 240);
                }

                String format = filePath.getFormat(name);
                String magic = filePath.getMagic(name);
                long size = filePath.getSize(name);

                if (filePath.getType(name).equals("hex") && magic.length() > 0) {
                    newName = newName + " [" + magic + "]";
                }

                setIcon(checkType(name, format));
                // A zero size replaces the format icon with the error icon.
                if (size == 0) {
                    setIcon(icon.load("file.file_error"));
                }
                setText(newName);
            }
        }

        // Row 0 always gets the root icon, whatever its name.
        if (row == 0) {
            setIcon(icon.load("browser.root"));
        }

        // Opaque only while selected, so the blue background shows only on the selected row.
        if (selected) {
            setOpaque(true);
            setForeground(colorSelect);
        } else {
            setOpaque(false);
            setForeground(colorDefault);
        }

        return this;
    }

    /** Important: Ensure all items lowercase */
    private static String[] custom = {
        "root"
    };

    /**
     * Compares the lowercased name with custom. On a match it constructs an icon for that name,
     * which then wins in checkType.
     */
    private static boolean checkCustom(String name) {
        boolean returns = false;

        for (int i = 0; i < custom.length; i++) {
            if (name.toLowerCase().equals(custom[i])) {
                new icon(name.toLowerCase());
                returns = true;
            }
        }

        return returns;
    }

    /**
     * icon.image is read only after the last new icon call, so order sets precedence: a custom
     * name beats the loading or error labels, and those beat the type icon.
     */
    private static ImageIcon checkType(String name, String type) {
        new icon(fileType.getIcon(type));
        if (name.equals("Loading Contents...")) {
            new icon("common.timer");
        }
        if (name.equals("No File Loaded...")) {
            new icon("main.error");
        }
        checkCustom(name);

        return icon.image;
    }

    public static MouseListener treeMouse() {
        MouseListener mouse = new MouseListener() {
            boolean hit = false;

            @Override public void mouseClicked(MouseEvent e) {
            }

            @Override public void mousePressed(MouseEvent e) {
            }

            @Override public void mouseReleased(MouseEvent e) {
                JTree tree = (JTree) e.getComponent();

                int select = tree.getRowForLocation(e.getX(), e.getY());
                // Probes 16 px to the right to find the row whose expand handle lies left of its
                // bounds. A press more than 6 px left of those bounds counts as a handle click.
                int leaf = tree.getRowForLocation(e.getX() + 16, e.getY());

                if (leaf != -1 && e.getX() < tree.getRowBounds(leaf).x - 6) {
                    tree.setSelectionRow(leaf);
                    if (tree.isCollapsed(leaf)) {
                        // tabArchive path bookkeeping is called before the tree changes state, in
                        // both directions.
                        tabArchive.addPath(leaf);
                        tree.expandRow(leaf);
                    } else {
                        tabArchive.removePath(leaf);
                        tree.collapseRow(leaf);
                    }
                } else {
                    tree.setSelectionRow(select);
                    if (e.getButton() == MouseEvent.BUTTON3) {
                        System.out.println("Right-Click");
                    } else if (e.getClickCount() > 1) {
                        if (tree.isCollapsed(select)) {
                            tabArchive.addPath(select);
                            tree.expandRow(select);
                        } else {
                            tabArchive.removePath(select);
                            tree.collapseRow(select);
                        }

                        // Row 0 is never opened. A double click opens with "check" and a single
                        // click with "save".
                        if (select != 0 && tree.getPathForRow(select) != null) {
                            tabArchive.openObject(tree.getPathForRow(select), "check");
                        }
                    } else {
                        if (select != 0 && tree.getPathForRow(select) != null) {
                            tabArchive.openObject(tree.getPathForRow(select), "save");
                        }
                    }
                }
            }

            @Override public void mouseEntered(MouseEvent e) {
            }

            @Override public void mouseExited(MouseEvent e) {
            }
        };

        return mouse;
    }
}
