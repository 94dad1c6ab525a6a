/*
 * Builds and runs the application's main frame. main creates the frame on the Swing event thread,
 * together with the desktop and menu bar it stores in Global, places the desktop in the centre
 * panel and only then shows the window. The frame has a status bar that setStatus fills from the
 * selected resource, plus a glass pane and a layered pane that carry maxPane and floatPane. Its
 * window listeners refresh or hide desktop state as focus enters or leaves the application.
 * togglePlugin opens or closes a plugin editor that is created on first use, and hands it the
 * selected resource's path through global.selectFile.
 */
package main;

import common.filePath;
import common.global;
import common.icon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import plugin.pluginWindow;

import struct.DFile;
import struct.DFormat;

import uiClass.CLayeredPane;
import uiClass.CMaxedPane;

/**
 * Much of the state is static, so the class assumes one frame: each constructor call overwrites
 * window, and each initComponents call overwrites the static menu bar.
 */
public class TMain extends javax.swing.JFrame {

    private static filePath fp;
    private static JFrame window;
    /**
     * Set to true by togglePlugin when it opens the editor; togglePlugin reads it to decide
     * whether to close or open.
     */
    public static boolean showPlugin = false;
    /**
     * Created on first open with the main frame as owner, then reused on later toggles.
     */
    private static JDialog plugin;
    /**
     * Initial frame size, applied in the constructor after pack().
     */
    private static Dimension windowSize = new java.awt.Dimension(896, 649);

    /**
     * Concatenating with an empty string makes a null argument print as "null" instead of failing.
     */
    private static void msg(Object data) {
        System.out.println(data + "");
    }

    /** Creates new form TMain */
    public TMain() {
        // window and global are set before initComponents, so they already refer to this frame
        // while the components are built.
        window = this;
        new global(window);
        initComponents();

        setLocation(290, 100);
        // The explicit size comes after initComponents because its final pack() would otherwise
        // leave the frame at its preferred size.
        setSize(windowSize);

        // Swing hides the glass pane by default, so it is made visible before maxPane is added,
        // letting maxPane draw over the content and the menu.
        JPanel panel = (JPanel) getGlassPane();
        panel.setVisible(true);
        panel.add(maxPane);

        // Added without a layer constraint, so floatPane goes into the default layer, which sits
        // above the frame's content layer.
        getLayeredPane().add(floatPane);

        setIconImage(icon.load("browser.root").getImage());
    }

    public static void main(String[] args) {
        // All construction runs on the event dispatch thread, as Swing requires.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The order matters: setContent needs Global.Desktop. The frame is made visible
                // only after Global.Desktop and Global.Menu exist, because the window listeners
                // dereference both.
                Global.Main = new TMain();
                Global.Desktop = new TDesktop();
                Global.Main.setContent(Global.Desktop);
                Global.Menu = new TMenuBar();
                Global.Main.setVisible(true);
            }
        });
    }

    // shows the plugin editor for the selected resource, or hides it when it is shown
    public static void togglePlugin() {
        // On the closing path the editor's window state is saved before the dialog is hidden.
        if (showPlugin) {
            pluginWindow.saveWindow();
            plugin.setVisible(false);
            return;
        }
        DFormat format = Global.Desktop.getSelectedResource();
        // with nothing open the editor stays closed
        if (format == null) {
            return;
        }
        // the source file's path, then each nested entry's name
        DFile[] path = format.getPath().getPath();
        // Element 0 takes the source file's path rather than the name of path[0], so the array
        // must have at least one entry. For example, a three-entry path gives {source path,
        // path[1] full name, path[2] full name}.
        global.selectFile = new String[path.length];
        global.selectFile[0] = format.getPath().getSource().getPath();
        for (int i = 1; i < path.length; i++) {
            global.selectFile[i] = path[i].getFullName();
        }
        // The dialog is built only once; later opens reuse it and just call refresh.
        if (plugin == null) {
            plugin = new pluginWindow(Global.Main);
        }
        // The flag is set before refresh, so the editor sees the open state and the selection
        // already stored in global.selectFile.
        showPlugin = true;
        pluginWindow.refresh();
    }

    /**
     * Content is added to a BorderLayout panel without a constraint, so it goes in CENTER; any
     * component previously placed there is removed first.
     */
    public void setContent(Component content) {
        panelContent.removeAll();
        panelContent.add(content);
        // After the children change, revalidate lays the panel out again and repaint clears what
        // the removed component had drawn.
        panelContent.revalidate();
        panelContent.repaint();
    }

    /**
     * Called when the selection changes and whenever labelPath is resized (see resizeStatus), so
     * the truncation always follows the current label width.
     */
    public void setStatus(DFormat format) {
        // No selection clears all three labels rather than leaving the previous resource's
        // details.
        if (format == null) {
            labelPath.setText("");
            labelType.setText("");
            labelSize.setText("");
        } else {
            //Path
            String path = format.getPath().printPath();
            // Assumes about six pixels per character: the label keeps width / 6 characters. For a
            // 300 px label that is 50 characters, so an 80-character path shows its first 50
            // characters plus "..." (53 in all).
            int divide = 6;

            // Before layout the label width is 0, which makes the limit 0 and shrinks any
            // non-empty path to just "...".
            if (labelPath.getWidth() / divide < path.length()) {
                path = path.substring(0, labelPath.getWidth() / divide) + "...";
            }

            labelPath.setText(path);


            //file type
            labelType.setText(format.getFormat());

            //file size
            String size = format.getFile().printSize();
            // For compressed files the stored size comes first and the unpacked size follows in
            // brackets.
            if (format.getFile().isCompressed()) size += " (" + format.getFile().printFullSize() + " Unpacked)";

            labelSize.setText(size);
        }
    }

    private void initComponents()//GEN-BEGIN:initComponents
    {
        panelContent = new javax.swing.JPanel();
        panelStatus = new javax.swing.JPanel();
        labelPath = new javax.swing.JLabel();
        labelType = new javax.swing.JLabel();
        labelSize = new javax.swing.JLabel();
        menuBarOld = new javax.swing.JMenuBar();
        menuFile = new javax.swing.JMenu();
        menuNew = new javax.swing.JMenu();
        itemAddPalette = new javax.swing.JMenuItem();
        itemAddImage = new javax.swing.JMenuItem();
        itemAddMap = new javax.swing.JMenuItem();
        itemAddCell = new javax.swing.JMenuItem();
        itemAddCellAni = new javax.swing.JMenuItem();
        sep2 = new javax.swing.JSeparator();
        itemAddTexture = new javax.swing.JMenuItem();
        itemAddTextureAni = new javax.swing.JMenuItem();
        itemAddModel = new javax.swing.JMenuItem();
        itemAddModelAni = new javax.swing.JMenuItem();
        sep3 = new javax.swing.JSeparator();
        itemAddSound = new javax.swing.JMenuItem();
        itemAddVideo = new javax.swing.JMenuItem();
        sep1 = new javax.swing.JSeparator();
        itemSave = new javax.swing.JMenuItem();
        itemSaveAs = new javax.swing.JMenuItem();
        sep4 = new javax.swing.JSeparator();
        itemOpen = new javax.swing.JMenuItem();
        menuRecent = new javax.swing.JMenu();
        itemClose = new javax.swing.JMenuItem();
        sep5 = new javax.swing.JSeparator();
        itemImport = new javax.swing.JMenuItem();
        itemExport = new javax.swing.JMenuItem();
        sep6 = new javax.swing.JSeparator();
        itemExit = new javax.swing.JMenuItem();
        menuiWindow = new javax.swing.JMenu();
        itemPlugin = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        jCheckBoxMenuItem1 = new javax.swing.JCheckBoxMenuItem();
        menuHelp = new javax.swing.JMenu();
        itemAbout = new javax.swing.JMenuItem();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // Two bundles are in use: gui/Bundle for the title and the "New" item texts, and
        // main/Bundle (bundle1) for the other labels and menus.
        ResourceBundle bundle = ResourceBundle.getBundle("gui/Bundle"); // NOI18N
        setTitle(bundle.getString("TMain.title")); // NOI18N
        // Activation and deactivation drive refresh and hide through setWindow and clearWindow.
        // Restoring from minimised calls deiconified, which refreshes without any condition.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowActivated(java.awt.event.WindowEvent evt) {
                setWindow(evt);
            }

            @Override
            public void windowDeactivated(java.awt.event.WindowEvent evt) {
                clearWindow(evt);
            }

            @Override
            public void windowDeiconified(java.awt.event.WindowEvent evt) {
                deiconified(evt);
            }
        });
        // The vertical gap of 2 separates the content panel from the status bar at PAGE_END.
        getContentPane().setLayout(new java.awt.BorderLayout(0, 2));

        // A one-pixel grey bottom border draws the line between the content and the status bar.
        panelContent.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(100, 100, 100)));
        panelContent.setLayout(new java.awt.BorderLayout());
        getContentPane().add(panelContent, java.awt.BorderLayout.CENTER);

        panelStatus.setBackground(new java.awt.Color(200, 200, 200));
        panelStatus.setAlignmentX(0.0F);
        panelStatus.setAlignmentY(0.0F);
        panelStatus.setOpaque(false);
        panelStatus.setPreferredSize(new java.awt.Dimension(725, 21));

        ResourceBundle bundle1 = ResourceBundle.getBundle("main/Bundle"); // NOI18N
        labelPath.setText(bundle1.getString("TMain.labelPath.text")); // NOI18N
        labelPath.setOpaque(true);
        labelPath.setPreferredSize(new java.awt.Dimension(250, 20));
        // A change in labelPath's width recomputes the status text, so the path truncation in
        // setStatus follows the new width.
        labelPath.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent evt) {
                resizeStatus(evt);
            }
        });

        labelType.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        labelType.setText(bundle1.getString("TMain.labelType.text")); // NOI18N
        labelType.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 1, 0, 1, new java.awt.Color(160, 160, 160)));

        labelSize.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        labelSize.setText(bundle1.getString("TMain.labelSize.text")); // NOI18N

        GroupLayout panelStatusLayout = new GroupLayout(panelStatus);
        panelStatus.setLayout(panelStatusLayout);
        // labelPath has no maximum width while labelType (120) and labelSize (200) are fixed at
        // their preferred widths, so all extra window width goes to labelPath and fires its resize
        // listener.
        panelStatusLayout.setHorizontalGroup(
                panelStatusLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, panelStatusLayout.createSequentialGroup().addContainerGap().addComponent(labelPath, GroupLayout.DEFAULT_SIZE, 431, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(labelType, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(labelSize, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        // All three labels share a baseline row 18 px high; the container gap below takes up any
        // remaining height.
        panelStatusLayout.setVerticalGroup(
                panelStatusLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelStatusLayout.createSequentialGroup().addGroup(panelStatusLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelPath, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE).addComponent(labelSize, GroupLayout.DEFAULT_SIZE, 18, Short.MAX_VALUE).addComponent(labelType, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        getContentPane().add(panelStatus, java.awt.BorderLayout.PAGE_END);

        menuFile.setText(bundle1.getString("TMain.menuFile.text")); // NOI18N

        menuNew.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/fugue_all/plus.png"))); // NOI18N
        menuNew.setText(bundle1.getString("TMain.menuNew.text")); // NOI18N

        itemAddPalette.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/palette.png"))); // NOI18N
        itemAddPalette.setText(bundle.getString("winMain.palette.text")); // NOI18N
        // Each "New" item gets a short component name in addition to its display text; these names
        // can be read back with getName.
        itemAddPalette.setName("palette"); // NOI18N
        menuNew.add(itemAddPalette);

        itemAddImage.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/picture.png"))); // NOI18N
        itemAddImage.setText(bundle.getString("winMain.image.text")); // NOI18N
        itemAddImage.setName("image"); // NOI18N
        menuNew.add(itemAddImage);

        itemAddMap.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/images.png"))); // NOI18N
        itemAddMap.setText(bundle.getString("winMain.map.text")); // NOI18N
        itemAddMap.setName("map"); // NOI18N
        menuNew.add(itemAddMap);

        itemAddCell.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/pictures.png"))); // NOI18N
        itemAddCell.setText(bundle.getString("winMain.cell.text")); // NOI18N
        itemAddCell.setName("cell"); // NOI18N
        menuNew.add(itemAddCell);

        itemAddCellAni.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/picture_link.png"))); // NOI18N
        itemAddCellAni.setText(bundle.getString("winMain.cellani.text")); // NOI18N
        itemAddCellAni.setName("cellani"); // NOI18N
        menuNew.add(itemAddCellAni);

        menuNew.add(sep2);

        itemAddTexture.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/image.png"))); // NOI18N
        itemAddTexture.setText(bundle.getString("winMain.texture.text")); // NOI18N
        // Texture, model, sound and video items are built but disabled, so only the first five
        // "New" types can be chosen.
        itemAddTexture.setEnabled(false);
        itemAddTexture.setName("texture"); // NOI18N
        menuNew.add(itemAddTexture);

        itemAddTextureAni.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/image_link.png"))); // NOI18N
        itemAddTextureAni.setText(bundle.getString("winMain.textureani.text")); // NOI18N
        itemAddTextureAni.setEnabled(false);
        itemAddTextureAni.setName("textureani"); // NOI18N
        menuNew.add(itemAddTextureAni);

        itemAddModel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/map.png"))); // NOI18N
        itemAddModel.setText(bundle.getString("winMain.model.text")); // NOI18N
        itemAddModel.setEnabled(false);
        itemAddModel.setName("model"); // NOI18N
        menuNew.add(itemAddModel);

        itemAddModelAni.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/map_link.png"))); // NOI18N
        itemAddModelAni.setText(bundle.getString("winMain.modelani.text")); // NOI18N
        itemAddModelAni.setEnabled(false);
        itemAddModelAni.setName("modelani"); // NOI18N
        menuNew.add(itemAddModelAni);

        menuNew.add(sep3);

        itemAddSound.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/fugue_all/music-beam.png"))); // NOI18N
        itemAddSound.setText(bundle.getString("winMain.sound.text")); // NOI18N
        itemAddSound.setEnabled(false);
        itemAddSound.setName("sound"); // NOI18N
        menuNew.add(itemAddSound);

        itemAddVideo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/video.png"))); // NOI18N
        itemAddVideo.setText(bundle.getString("winMain.video.text")); // NOI18N
        itemAddVideo.setEnabled(false);
        itemAddVideo.setName("video"); // NOI18N
        menuNew.add(itemAddVideo);

        menuFile.add(menuNew);
        menuFile.add(sep1);

        itemSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/save.png"))); // NOI18N
        itemSave.setText(bundle1.getString("TMain.itemSave.text")); // NOI18N
        menuFile.add(itemSave);

        itemSaveAs.setText(bundle1.getString("TMain.itemSaveAs.text")); // NOI18N
        menuFile.add(itemSaveAs);

        menuFile.add(sep4);

        itemOpen.setText(bundle1.getString("TMain.itemOpen.text")); // NOI18N
        menuFile.add(itemOpen);

        menuRecent.setText(bundle1.getString("TMain.menuRecent.text")); // NOI18N
        menuFile.add(menuRecent);

        itemClose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/fugue_all/minus.png"))); // NOI18N
        itemClose.setText(bundle1.getString("TMain.itemClose.text")); // NOI18N
        menuFile.add(itemClose);

        menuFile.add(sep5);

        itemImport.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/fugue_all/arrow-skip-090.png"))); // NOI18N
        itemImport.setText(bundle1.getString("TMain.itemImport.text")); // NOI18N
        menuFile.add(itemImport);

        itemExport.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/fugue_all/arrow-skip-270.png"))); // NOI18N
        itemExport.setText(bundle1.getString("TMain.itemExport.text")); // NOI18N
        menuFile.add(itemExport);

        menuFile.add(sep6);

        itemExit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/check_bad.png"))); // NOI18N
        itemExit.setText(bundle1.getString("TMain.itemExit.text")); // NOI18N
        menuFile.add(itemExit);

        menuBarOld.add(menuFile);

        menuiWindow.setText(bundle1.getString("TMain.menuiWindow.text")); // NOI18N

        itemPlugin.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/plugin.png"))); // NOI18N
        itemPlugin.setText(bundle1.getString("TMain.itemPlugin.text")); // NOI18N
        menuiWindow.add(itemPlugin);

        menuiWindow.add(jSeparator1);

        // The check item starts selected.
        jCheckBoxMenuItem1.setSelected(true);
        jCheckBoxMenuItem1.setText(bundle1.getString("TMain.jCheckBoxMenuItem1.text")); // NOI18N
        jCheckBoxMenuItem1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/file.png"))); // NOI18N
        menuiWindow.add(jCheckBoxMenuItem1);

        menuBarOld.add(menuiWindow);

        menuHelp.setText(bundle1.getString("TMain.menuHelp.text")); // NOI18N

        itemAbout.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/help.png"))); // NOI18N
        itemAbout.setText(bundle1.getString("TMain.itemAbout.text")); // NOI18N
        menuHelp.add(itemAbout);

        menuBarOld.add(menuHelp);

        // menuBarOld becomes the frame's menu bar here; main creates the TMenuBar afterwards.
        setJMenuBar(menuBarOld);

        // pack sizes the frame to its preferred size; the constructor then replaces that with
        // windowSize.
        pack();
    }//GEN-END:initComponents

    private void resizeStatus(ComponentEvent evt) {//GEN-FIRST:event_resizeStatus
        // Reads the current selection again instead of caching it, so a resize shows whatever
        // resource is selected now.
        setStatus(Global.Desktop.getSelectedResource());
    }//GEN-LAST:event_resizeStatus

    /**
     * The opposite window is null when focus arrives from outside this application.
     */
    private void setWindow(WindowEvent evt) {//GEN-FIRST:event_setWindow
        Component source = evt.getOppositeWindow();

        // Run REFRESH only when the frame regains focus from another application and is not
        // minimised. Switching between this frame and its own dialogs does not trigger it.
        if (source == null && Global.Main.getExtendedState() != Frame.ICONIFIED) {
            CAction.doAction(CAction.REFRESH);
        }


    }//GEN-LAST:event_setWindow

    private void clearWindow(WindowEvent evt) {//GEN-FIRST:event_clearWindow
        Component source = evt.getOppositeWindow();

        // As in setWindow, only a focus loss to another application counts. Moving focus to one of
        // this frame's own dialogs gives a non-null opposite window and leaves the desktop and
        // menu untouched.
        if (source == null) {
            Global.Desktop.hideAll();
            Global.Menu.refresh();
        }
    }//GEN-LAST:event_clearWindow

    /**
     * This covers the restore case that setWindow's ICONIFIED test can skip, so a frame restored
     * from minimised is always refreshed.
     */
    private void deiconified(WindowEvent evt) {//GEN-FIRST:event_deiconified
        CAction.doAction(CAction.REFRESH);
    }//GEN-LAST:event_deiconified
    // Variables declaration - do not modify//GEN-BEGIN:variables
    public CMaxedPane maxPane = new CMaxedPane();
    /**
     * maxPane and floatPane are built as soon as the frame is; the constructor places them in the
     * glass pane and the layered pane.
     */
    public javax.swing.JLayeredPane floatPane = new CLayeredPane();
    private javax.swing.JMenuItem itemAbout;
    private javax.swing.JMenuItem itemAddCell;
    private javax.swing.JMenuItem itemAddCellAni;
    private javax.swing.JMenuItem itemAddImage;
    private javax.swing.JMenuItem itemAddMap;
    private javax.swing.JMenuItem itemAddModel;
    private javax.swing.JMenuItem itemAddModelAni;
    private javax.swing.JMenuItem itemAddPalette;
    private javax.swing.JMenuItem itemAddSound;
    private javax.swing.JMenuItem itemAddTexture;
    private javax.swing.JMenuItem itemAddTextureAni;
    private javax.swing.JMenuItem itemAddVideo;
    private javax.swing.JMenuItem itemClose;
    private javax.swing.JMenuItem itemExit;
    private javax.swing.JMenuItem itemExport;
    private javax.swing.JMenuItem itemImport;
    private javax.swing.JMenuItem itemOpen;
    private javax.swing.JMenuItem itemPlugin;
    private javax.swing.JMenuItem itemSave;
    private javax.swing.JMenuItem itemSaveAs;
    private javax.swing.JCheckBoxMenuItem jCheckBoxMenuItem1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel labelPath;
    private javax.swing.JLabel labelSize;
    private javax.swing.JLabel labelType;
    private static javax.swing.JMenuBar menuBarOld;
    private javax.swing.JMenu menuFile;
    private javax.swing.JMenu menuHelp;
    private javax.swing.JMenu menuNew;
    private javax.swing.JMenu menuRecent;
    private javax.swing.JMenu menuiWindow;
    private javax.swing.JPanel panelContent;
    private javax.swing.JPanel panelStatus;
    private javax.swing.JSeparator sep1;
    private javax.swing.JSeparator sep2;
    private javax.swing.JSeparator sep3;
    private javax.swing.JSeparator sep4;
    private javax.swing.JSeparator sep5;
    private javax.swing.JSeparator sep6;
    // End of variables declaration//GEN-END:variables
}
