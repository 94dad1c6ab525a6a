/*
 * Builds the application's menu bar and installs it on Global.Main, and rebuilds it from scratch
 * on each refresh. The File, Window and Help menus hold CItem entries, and a click on one calls
 * CAction.doAction with the action of the item's CProperty. The Window menu also lists each open
 * desktop resource as a CCheckItem that passes its resource id. While a CMenu's popup is shown, it
 * is moved into a separate CPopupWindow. The itemMouse listener records which item is under the
 * pointer, so deselecting the menu keeps that window open for the click, and on release it
 * disposes every menu's window.
 */
package main;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JWindow;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import struct.DFormat;

public class TMenuBar extends JMenuBar {

    /**
     * Holds a separator at slot 0 followed by the check items for open resources. Each setMenu
     * rebuilds it, and getSelectedFrame reads it.
     */
    private Component[] frameList;
    /**
     * The slot in frameList of the item that was checked when the menu was built. getSelectedFrame
     * skips this slot, so only a newly checked item counts.
     */
    private int frameSelect;

    /**
     * Icon ids that newIcon resolves to /icons/<id>.png on the classpath. An id with a folder
     * prefix points into a subfolder.
     */
    public static final String OPEN = "folder";
    public static final String NEW = "fugue_all/plus";
    public static final String SAVE = "save";
    public static final String CLOSE = "fugue_all/minus";
    public static final String IMPORT = "fugue_all/arrow-skip-090";
    public static final String EXPORT = "fugue_all/arrow-skip-270";
    public static final String EXIT = "check_bad";
    public static final String HEX = "hex";
    public static final String PALETTE = "palette";
    public static final String IMAGE = "picture";
    public static final String MAP = "images";
    public static final String CELL = "pictures";
    public static final String CELLANI = "picture_link";
    public static final String TEXTURE = "image";
    public static final String TEXTUREANI = "image_link";
    public static final String MODEL = "map";
    public static final String MODELANI = "map_link";
    public static final String SOUND = "music";
    public static final String VIDEO = "video";
    public static final String ARCHIVE = "archive";
    public static final String PLUGIN = "plugin";
    public static final String HELP = "help";

    /**
     * Writes to standard output. Only newIcon calls it, when an icon fails to load.
     */
    private static void msg(Object text) {
        System.out.println(text + "");
    }

    public TMenuBar() {
        refresh();
    }

    /**
     * removeAll runs first so that a repeated call does not append a second copy of each menu.
     * setJMenuBar then installs this bar on the main window.
     */
    public void refresh() {
        removeAll();
        setMenu();
        Global.Main.setJMenuBar(this);
    }

    /**
     * The order of the add calls fixes the left-to-right order File, Window, Help. Submenus and
     * the resource list are filled in after their parent menus have been created.
     */
    private void setMenu() {
        CMenu menuFile = new CMenu("File");
        CMenu menuNew = new CMenu("New").icon(NEW);
        CMenu menuRecent = new CMenu("Open Recent...").disabled();
        CMenu menuWindow = new CMenu("Window");
        CMenu menuHelp = new CMenu("Help");
        add(menuFile.addMenu(new Component[] {
                menuNew, sep(),
                new CItem("Save", CProperty.SAVE).icon(SAVE),
                new CItem("Save As...", CProperty.SAVE_AS), sep(),
                new CItem("Open...", CProperty.BROWSE).icon(OPEN), menuRecent,
                new CItem("Close", CProperty.CLOSE).icon(CLOSE), sep(),
                new CItem("Import", CProperty.IMPORT).icon(IMPORT),
                new CItem("Export", CProperty.EXPORT).icon(EXPORT), sep(),
                new CItem("Exit", CProperty.EXIT).icon(EXIT)
        }));
        // menuNew is filled after it is already inside File, which works because a menu shows
        // whatever children it currently has. Every entry is built with CProperty.NEW and differs
        // only in its text and icon.
        menuNew.addMenu(new Component[] {
                new CItem("Palette", CProperty.NEW).icon(PALETTE),
                new CItem("Image", CProperty.NEW).icon(IMAGE),
                new CItem("Map", CProperty.NEW).icon(MAP),
                new CItem("Sprite Table", CProperty.NEW).icon(CELL),
                new CItem("Sprite Animation", CProperty.NEW).icon(CELLANI), sep(),
                new CItem("Texture", CProperty.NEW).icon(TEXTURE),
                new CItem("Texture Animation", CProperty.NEW).icon(TEXTUREANI),
                new CItem("Model", CProperty.NEW).icon(MODEL),
                new CItem("Model Animation", CProperty.NEW).icon(MODELANI), sep(),
                new CItem("Sound", CProperty.NEW).icon(SOUND),
                new CItem("Video", CProperty.NEW).icon(VIDEO), sep(),
                new CItem("Archive", CProperty.NEW).icon(ARCHIVE)
        });
        add(menuWindow.addMenu(new Component[] {
                new CItem("Plugin Editor", CProperty.PLUGINS).icon(PLUGIN)
        }));

        // Stays empty, so nothing extra is added to Window, when there is no desktop or the
        // desktop has no resources.
        frameList = new Component[] {};
        if (Global.Desktop != null) {
            DFormat[] res = Global.Desktop.getResources();
            if (res.length > 0) {
                // Slot 0 holds the separator. Slots are then filled in order from 1, and count
                // always points at the next free slot.
                frameList = new Component[Global.Desktop.getFrames().length + 1];
                frameList[0] = sep();
                int count = 1;
                for (int i = 0; i < res.length; i++) {
                    // Compares the id of the desktop's selected frame with the id of this
                    // resource, rather than comparing the objects.
                    boolean selected = Global.Desktop.getSelectedFrame().getId() == res[i].getId();
                    if (Global.Desktop.isResourceOpen(res[i].getId())) {
                        // SELECT_FRAME is passed through to CAction.doAction as the action id, with the
                        // resource id as its value.
                        CCheckItem item = new CCheckItem(res[i].getFile().getFullName(), CAction.SELECT_FRAME, res[i].getId());
                        item.setIcon(res[i].getPlugin().getIcon());
                        if (selected) {
                            // The item's own slot, since closed resources get no item.
                            frameSelect = count;
                            item.selected();
                        }
                        frameList[count++] = item;
                    }
                }
            }
        }

        // Appends the separator and the resource items below Plugin Editor.
        menuWindow.addMenu(frameList);
        add(menuHelp.addMenu(new Component[] {
                new CItem("About", CProperty.ABOUT).icon(HELP)
        }));
    }

    /**
     * Returns a new separator on each call, because one Swing component can have only one parent.
     */
    private JSeparator sep() {
        return new JSeparator();
    }

    /**
     * Returns the zero-based position of an item the user has checked that differs from the one
     * checked at build time, or -1 if there is none. For example, with frameSelect 1, checking slot
     * 3 returns 2.
     */
    public int getSelectedFrame() {
        int index = -1;
        for (int i = 1; i < frameList.length; i++) {
            CCheckItem item = (CCheckItem) frameList[i];
            if (item.isSelected() && frameSelect != i) {
                index = i - 1;
            }
        }
        return index;
    }

    /**
     * Casts every top-level menu to CMenu, which holds because setMenu adds only CMenu instances.
     * Each menu then disposes its popup window.
     */
    public void disposeAll() {
        for (int i = 0; i < getMenuCount(); i++) {
            ((CMenu) getMenu(i)).dispose();
        }
    }

    /**
     * A menu whose popup, while shown, is moved into a CPopupWindow at the same screen position.
     * selectedItem is set by itemMouse and tells menuDeselected whether a click on an item is
     * still pending.
     */
    public class CMenu extends JMenu {
        private JMenu menu;
        /**
         * Replaced by setPopup each time the popup is moved into a new window. The first instance
         * is created along with the menu.
         */
        private CPopupWindow popupWindow = new CPopupWindow(Global.Main);
        private Component selectedItem;

        public CMenu(String text) {
            menu = this;
            setText(text);
            addMenuListener(new MenuListener() {
                @Override
                public void menuSelected(MenuEvent e) {

                }

                @Override
                public void menuDeselected(MenuEvent e) {
                    // Keeps the window open while the pointer is over an item, so that item's
                    // release can still arrive. itemMouse.mouseReleased disposes the window
                    // afterwards.
                    if (selectedItem == null) {
                        popupWindow.dispose();
                    }
                }

                @Override
                public void menuCanceled(MenuEvent e) {

                }
            });
            getPopupMenu().addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    String name = evt.getPropertyName();
                    // Fires when the popup is shown and when it is hidden. setPopup tells the two
                    // apart by whether the menu is selected.
                    if (name.equals("visible")) {
                        setPopup();
                    }
                }
            });
            getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent e) {

                }
            });
        }

        public void dispose() {
            popupWindow.dispose();
        }

        public void setSelectedItem(Component item) {
            selectedItem = item;
        }

        /**
         * Acts only if the window does not already hold this popup as its first content component;
         * an empty window also counts as a change. The old window is always disposed. A new one is
         * opened at the popup's screen position only while the menu is selected.
         * getLocationOnScreen requires the popup to be showing at that moment.
         */
        private void setPopup() {
            JPopupMenu popup = menu.getPopupMenu();
            boolean change = true;
            if (popupWindow.getContentPane().getComponentCount() > 0) {
                change = popupWindow.getContentPane().getComponent(0) != popup;
            }
            if (change) {
                popupWindow.dispose();
                if (menu.isSelected()) {
                    popupWindow = new CPopupWindow(Global.Main);
                    popupWindow.setLocation(popup.getLocationOnScreen());
                    popupWindow.add(popup);
                    popupWindow.setVisible(true);
                    popupWindow.toFront();
                }
            }
        }

        public CMenu icon(String id) {
            setIcon(newIcon(id));
            return this;
        }

        public CMenu disabled() {
            setEnabled(false);
            return this;
        }

        /**
         * Adds the components in array order. Because the array holds Component, submenus and
         * separators can be mixed in with items.
         */
        public CMenu addMenu(Component[] components) {
            for (int i = 0; i < components.length; i++) {
                add(components[i]);
            }
            return this;
        }

        /**
         * Adds a plain check item with no action listener, so unlike CCheckItem, clicking it calls
         * nothing.
         */
        public CMenu addCheck(String text, ImageIcon icon, boolean selected) {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(text);
            item.setIcon(icon);
            item.setSelected(selected);
            add(item);
            return this;
        }
    }

    /**
     * Attached to every CItem and CCheckItem. It relies on the item's parent being a JPopupMenu
     * whose invoker is a CMenu.
     */
    private class itemMouse extends MouseAdapter {
        @Override
        public void mouseReleased(MouseEvent e) {
            // Closes every menu's popup window first, then the window that hosts this item's
            // popup, found as the popup's top-level ancestor.
            disposeAll();
            ((JWindow) ((JPopupMenu) e.getComponent().getParent()).getTopLevelAncestor()).dispose();
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            // Entering marks the item as pending on its menu. Exiting clears it, which lets
            // menuDeselected dispose the window again.
            getMenu(e).setSelectedItem(e.getComponent());
        }

        @Override
        public void mouseExited(MouseEvent e) {
            getMenu(e).setSelectedItem(null);
        }

        private CMenu getMenu(MouseEvent e) {
            return (CMenu) ((JPopupMenu) e.getComponent().getParent()).getInvoker();
        }
    }

    /**
     * An item bound to a CProperty. Its enabled state is read from the property once, at
     * construction. Each click asks the property for its action at that moment.
     */
    public class CItem extends JMenuItem {
        private CProperty prop;

        public CItem(String text, CProperty prop) {
            this.prop = prop;
            setText(text);
            setEnabled(prop.isEnabled());
            CProperty.add(this, prop);
            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CAction.doAction(getProperty().getAction());
                }
            });
            addMouseListener(new itemMouse());
        }

        public String toString() {
            String string = "MenuItem[" + getText() + "," + isEnabled() + "]";
            return string;
        }

        private CProperty getProperty() {
            return prop;
        }

        public CItem icon(String id) {
            setIcon(newIcon(id));
            return this;
        }

        public CItem disabled() {
            setEnabled(false);
            return this;
        }
    }

    /**
     * A check item that sends a fixed action id together with an int value, boxed for
     * CAction.doAction. In the Window menu the value is a resource id.
     */
    public class CCheckItem extends JCheckBoxMenuItem {
        private int action;
        private int value;

        public CCheckItem(String text, int action, int value) {
            setText(text);
            this.action = action;
            this.value = value;
            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CAction.doAction(getActionId(), Integer.valueOf(value));
                }
            });
            addMouseListener(new itemMouse());
        }

        private int getActionId() {
            return action;
        }

        public CCheckItem icon(String id) {
            setIcon(newIcon(id));
            return this;
        }

        public CCheckItem disabled() {
            setEnabled(false);
            return this;
        }

        public CCheckItem selected() {
            setSelected(true);
            return this;
        }
    }

    /**
     * Any exception while loading is caught and logged, and null is returned. The caller then gets
     * an item without an icon rather than a failure.
     */
    public ImageIcon newIcon(String id) {
        ImageIcon icon = null;
        String link = "/icons/" + id + ".png";
        try {
            icon = new ImageIcon(getClass().getResource(link));
        } catch (Exception e) {
            msg("Could not find..." + link);
        }
        return icon;
    }
}
