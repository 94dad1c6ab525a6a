/*
 * Shows one open archive as a Swing panel: a tree of folders and files, a two-column info list
 * with a preview area below it, and a column of action buttons. Each tab's data lives in
 * global.tabData: slot 1 holds the root names and the folder cells, and slot 2 holds an eight-slot
 * saved state. reload copies that saved state into static fields, then either reuses the cached
 * tree or builds one with drawTable and drawFolder, and re-expands and reselects paths by matching
 * their text. Selection, scrolling, path bookkeeping and the settings toggles write the fields
 * back through saveData, so showing a tab again restores its view. All fields and components are
 * static, so every instance and static method works on the one set last assigned by initComponents
 * and reload. Buttons go through openObject to openFile or extractFile, which look entries up
 * through fp and write extracted files only after a folder-containment check.
 */
package gui;

import common.calType;
import common.dataParser;
import common.fileAccess;
import common.fileCompression;
import common.filePath;
import common.global;
import common.icon;
import common.settings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Main panel for displaying archive data and information
 */
public class tabArchive extends javax.swing.JPanel {

    /**
     * selectedPath is the tree's current lead selection and is saved in slot 2; loadPath is that
     * slot read back by reload, which restorePaths uses to reselect the same text path after the
     * tree is rebuilt.
     */
    private static TreePath selectedPath, loadPath;
    /**
     * Carried through save slot 3: reload reads it and saveData writes it back.
     */
    private static boolean selectedExpanded;
    /**
     * scrollPos is the viewport position saved in slot 4 and refreshed on selection and wheel
     * events; newPos is the position reload applies, which starts at the top-left corner until a
     * saved state supplies one.
     */
    private static Point scrollPos, newPos = new Point(0, 0);
    /**
     * Expanded paths in the order addPath appended them, duplicates included; restorePaths
     * re-expands each one by its text, prefix by prefix.
     */
    private static TreePath[] openPaths;
    /**
     * Index of this tab's row in global.tabData, set by reload; saveData indexes with it, so -1
     * must be replaced by reload before anything is saved.
     */
    private static int selTab = -1;
    /**
     * Rows for the info list, each a two-element {type, info} array; setSelect rebuilds it from an
     * empty array and addInfo appends to it.
     */
    private static Object[] listData;
    /**
     * Minimum number of rows the info list shows; setSelect pads with blank rows up to this count.
     */
    private static int listCount = 5;
    /**
     * Totals for the stats labels, reset by drawTable and summed by drawFolder, then saved as slot
     * 7 so a cached tree can show them without a rebuild; folderPos counts folders of the top
     * archive during a build.
     */
    private static int folderPos, fileSize, fileCount, folderCount;
    /** recursive tree data is packed in here */
    private static DefaultMutableTreeNode treeData;
    /** array of folder sub-data */
    private static Object[][] subs = null;
    /**
     * Display names indexed by folder cell and file index, filled lazily from fp.checkInfo so a
     * rebuild reuses them; files inside loaded sub-archives are not cached here.
     */
    private static String[][] filterNames;

    // global classes
    private static dataParser pa;
    private static fileAccess fa;
    private static filePath fp;
    private static fileCompression fc;

    // main GUI elements
    private static JPanel tab;
    /**
     * Per-item action buttons; setSelect enables them for each selection, while Extract All,
     * Settings and Info are not touched there.
     */
    private static JButton buttonExtract;
    private static JButton buttonExtractAll;
    private static JButton buttonHex;
    private static JButton buttonInfo;
    private static JButton buttonOpen;
    private static JButton buttonReplace;
    private static JButton buttonSelect;
    /** JTree for drawing out archive contents */
    static javax.swing.JTree treeArchive;
    private static JButton buttonSettings;
    /**
     * Mirror settings.deepScan and settings.autoDecomp; reload sets them from settings and their
     * handlers write back and save.
     */
    private static JCheckBox checkAuto;
    private static JCheckBox checkScan;
    private JLabel jLabel1;
    /**
     * Footer labels that reload fills from the totals.
     */
    private static JLabel labelSize, labelStats;
    /**
     * Info list drawn by rendInfo from the {type, info} rows in listData.
     */
    private static JList listInfo;
    private static JPanel panelFooter;
    static JPanel panelOptions;
    private static JPanel panelPreview;
    private static JPanel panelStats;
    private static JScrollPane scrollArchive;
    private static JScrollPane scrollInfo, scrollPreview;
    private static JSplitPane splitInfo, splitView;
    
    /**
     * Debug print data
     * @param data to print
     */
    private static void msg(Object data) {
        System.out.println("" + data);
    }
    
    /**
     * Display the hex value of the offset
     */
    private static String hex(Object data, int size) {
        // Prefixes 0x to the text pa.toHex returns; setSelect passes size 2 for offsets.
        return "0x" + pa.toHex(data, size);
    }
    
    /**
     * Init method for the class
     * @param id unique ID of the tab
     */
    public tabArchive(String id) {
        initComponents();
        // drawTable does not install a renderer, so a freshly built tree draws with this one; the
        // null model keeps the JTree's own sample nodes from showing before reload sets a real
        // model.
        treeArchive.setCellRenderer(new rendArchive(treeArchive));
        treeArchive.setModel(null);
        // The component name holds the tab id; showTab and addSubFolder read it back to find this
        // tab's row again.
        this.setName(id);
        reload(id);
    }
    
    /**
     * Reload the tree info from the given ID
     * @param id unique ID for the tab instance
     */
    private static void reload(String id) {   
        // draw info section
        Object[][] columns = 
        {{80, "type", "Type", true}, 
        {350, "info", "Info", true}};
        // A new two-column renderer on each reload, whose columns match the two-element rows built
        // by addInfo.
        listInfo.setCellRenderer(new rendInfo(scrollInfo, listInfo, columns, 16));
        // Maps the tab id to its row; every later saveData writes into this row, so it is set
        // before anything else reads or saves state.
        selTab = global.getDataId(id);
        
        // Slot 1 of the tab row holds the root names in element 0 and the folder cells in element
        // 1; slot 2 holds the saved state, or null for a tab not yet saved.
        Object[] data = (Object[])global.tabData[selTab][1],
                save = (Object[])global.tabData[selTab][2];
        String path[] = (String[])data[0];
        Object tree[] = (Object[])data[1];
        
        // resurrect data
        checkScan.setSelected(settings.deepScan);
        checkAuto.setSelected(settings.autoDecomp);
        
        // Saved state is read back in the order saveData writes it: 0 subs, 1 open paths, 2
        // selection, 3 expanded flag, 4 scroll position, 5 tree, 6 filter names, 7 totals.
        if (save != null) {
            subs = (Object[][])save[0];
            openPaths = (TreePath[])save[1];
            loadPath = (TreePath)save[2];
            selectedExpanded = (Boolean)save[3];
            newPos = (Point)save[4];
            treeData = (DefaultMutableTreeNode)save[5];
            filterNames = (String[][])save[6];
            int[] totals = (int[])save[7];
            fileSize = totals[0]; fileCount = totals[1]; folderCount = totals[2];
        }
        else {
            // First view of a tab: per-tab state is cleared so values from the previously shown
            // tab are not carried over; the totals are reset afterwards by drawTable, which runs
            // because treeData is now null.
            subs = null;
            openPaths = null;
            loadPath = null;
            listData = null;
            treeData = null;
            selectedPath = null;
            filterNames = null;
        }
        
        // draw tree
        if (treeData != null) {
            treeArchive.setCellRenderer(new rendArchive(treeArchive));
            treeArchive.setModel(new DefaultTreeModel(treeData));
            treeArchive.setEnabled(true);
            // Expansion and selection are restored only after the model is set, since they search
            // the model's visible rows.
            restorePaths();
        }
        else drawTable(path, tree);
        
        labelSize.setText("Total Size: " + calType.fileSize(fileSize));
        labelStats.setText(fileCount + " Files, " + folderCount + " Folders");
        
        // restore position
        scrollArchive.getViewport().setViewPosition(newPos);
        scrollPos = newPos;
        
        // Writes the state back at once, which creates the save slot on a tab's first view.
        saveData();
    }
    
    /**
     * Display and update info for the current 
     * selection, called when doing any action
     */
    public static void setSelect() {
        // Starts from no rows and every per-item button disabled; the branches below enable only
        // what the selection allows.
        listData = new Object[0];
        buttonOpen.setEnabled(false);
        buttonHex.setEnabled(false);
        buttonSelect.setEnabled(false);
        buttonReplace.setEnabled(false);
        buttonExtract.setEnabled(false);
        
        // Only nodes below the root show details; the root alone, or a cleared selection, leaves
        // five blank rows.
        if (selectedPath != null && selectedPath.getPathCount() > 1) {
            String fileInfo = selectedPath.getLastPathComponent().toString();
            
            // Folder labels start with a backslash, so a label such as \DATA shows Filename DATA
            // and Type Folder and only enables Extract.
            if (fileInfo.substring(0, 1).equals("\\")) {
                addInfo("Filename", fileInfo.substring(1));
                addInfo("Type", "Folder");
                buttonExtract.setEnabled(true);
            }
            else {
                // fp resolves name, offset, stored size, unpacked size, compression, type and mime
                // from the selected tree path.
                String name = fp.getName(selectedPath);
                long offset = fp.getOffset(selectedPath), 
                        size = fp.getSize(selectedPath), 
                        fsize = fp.getFullSize(selectedPath);
                String comp = fp.getComp(selectedPath), 
                        type = fp.getType(selectedPath), 
                        treeType = fp.getMime(selectedPath),
                        treeSize = calType.fileSize(size),
                        isComp = "No";
                
                // size + compression info
                if (!comp.equals("")) {
                    isComp = "Yes (" + comp + ")";
                    treeSize = treeSize + " (" + calType.fileSize(fsize) + " Unpacked)";
                }
                
                addInfo("Filename", name);
                // A file with size above zero fills all five rows, so no padding is added; a
                // zero-size file shows only offset and an error row and keeps every action but
                // Open disabled.
                if (size > 0) {
                    addInfo("Type", treeType);
                    addInfo("Size", treeSize);
                    addInfo("Compressed", isComp);
                    addInfo("Offset", hex(offset, 2));
                    buttonHex.setEnabled(true);
                    buttonSelect.setEnabled(true);
                    buttonReplace.setEnabled(true);
                    buttonExtract.setEnabled(true);
                }
                else {
                    addInfo("Offset", hex(offset, 2));
                    addInfo("Error", "Zero Size File");
                    buttonHex.setEnabled(false);
                    buttonSelect.setEnabled(false);
                    buttonReplace.setEnabled(false);
                    buttonExtract.setEnabled(false);
                }
                
                // Open is enabled for every file whose type is not hex, zero-size ones included;
                // openObject's check mode reads this button to choose between open and hex.
                if (type.equals("hex")) buttonOpen.setEnabled(false);
                else buttonOpen.setEnabled(true);
            }
        }
        
        // add blank cells (if too few)
        if (listData.length < listCount) {
            int count = listCount - listData.length;
            for (int i = 0; i < count; i++) addInfo("", "");
        }
        
        listInfo.setListData(listData);
    }
    
    /**
     * Add item to list
     */
    private static void addInfo(String type, String info) {
        // Each call copies the old rows into an array one longer, so rows keep insertion order;
        // listData must be non-null, which setSelect ensures before the first call.
        Object[] data = {type, info};
        
        if (listData.length == 0) listData = new Object[] {data};
        else {
            Object temp[] = new Object[listData.length + 1];
            System.arraycopy(listData, 0, temp, 0, listData.length);
            temp[temp.length - 1] = data;
            listData = temp;
        }
    }
    
    /**
     * Draw out the main tree
     */
    private static void drawTable(String[] path, Object[] data) {
        // This bare root is kept only if drawFolder throws; on success it is replaced by the node
        // drawFolder returns, which carries the same label path[0].
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(path[0]);
        // folderCount is the number of folder cells, cell 0 of the root included, e.g. a root with
        // two subfolders shows 3 Folders; file totals are summed during the walk.
        fileSize = 0; fileCount = 0; folderCount = data.length; folderPos = 0;
        // One slot per folder cell; an array restored from a saved state is kept so its names are
        // reused.
        if (filterNames == null) filterNames = new String[data.length][];
        
        // The walk starts at cell 0 as the root folder, depth 0, outside any sub-archive.
        try { root = drawFolder(data, 0, path[0], 0, path, false); }
        catch (Exception e) {
            // A failure, such as a cell of the wrong shape failing a cast, shows the error as two
            // child nodes of the bare root, and the totals keep whatever was summed before it.
            root.add(new DefaultMutableTreeNode("Error reading contents:"));
            root.add(new DefaultMutableTreeNode(e));
            e.printStackTrace();
        }
        
        // The built tree is cached so later reloads of this tab skip the walk.
        treeData = root;
        treeArchive.setModel(new DefaultTreeModel(root));
        treeArchive.setEnabled(true);
        restorePaths();
        // setSelect runs here as well so the info list is filled even when restoring the selection
        // fires no selection change.
        setSelect();
    }
    
    /**
     * Scan the folder in and pull out data from it
     * @param data array of data cells for archive
     * @param target selected sector in data cell
     * @param folder name of the folder
     * @param pos depth of recursion
     * @param path current path name, Ex: PGD\VIP\TXT
     * @param subFlag sub-folder selection flag
     * @return the new node
     */
    private static DefaultMutableTreeNode drawFolder(Object[] data, int target, String folder, int pos, String[] path, boolean subFlag) {
        // A folder cell is an array whose element 1 lists its entries; an entry is {0, name} for a
        // file or {type, name, cell index} for a subfolder, any type other than 0 taking the
        // folder branch.
        Object[] subFolder = (Object[])data[target], 
                subFiles = (Object[])subFolder[1];
        
        // draw folder
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(folder);
        // filterNames is indexed by the folder's cell, here and when files are read below.
        if (filterNames[target] == null && !subFlag) filterNames[target] = new String[subFiles.length];
                
        // scan through files and draw each one
        for (int j = 0; j < subFiles.length; j++) {
            Object[] subFile = (Object[])subFiles[j];
            int type = (int)subFile[0];
            String name = (String)subFile[1];
            // Each entry gets its full path for fp lookups, e.g. {root, DATA} plus x.bin gives
            // {root, DATA, x.bin}.
            String[] fpath = drawPath(path, name);
            
            // draw file
            if (type == 0) {
                // These run before the subFlag test, so files inside loaded sub-archives are
                // counted too, and an entry holding a loaded sub-archive counts as a file as well
                // as its contents.
                fileSize += fp.getSize(name);
                fileCount++;
                
                // switch to filtered filename
                if (!subFlag) {
                    if (filterNames[target][j] == null) filterNames[target][j] = fp.checkInfo(name, fpath);
                    name = filterNames[target][j];
                }
                else name = fp.checkInfo(name, fpath);
                
                DefaultMutableTreeNode snode = new DefaultMutableTreeNode(name);
                
                // check if it's a loaded sub folder
                if (checkSubFolder(name) != -1) {
                    fpath[fpath.length - 1] = fp.checkInfo(name, fpath);
                    Object[] sdata = (Object[])subs[checkSubFolder(name)][1];
                    snode = drawFolder(sdata, 0, name, 0, fpath, true);
                }
                
                node.add(snode);
            }
            // draw sub folder
            else {
                // The subfolder's cell index points into the same cell array being walked.
                int subId = (int)subFile[2];
                if (!subFlag) folderPos++;
                    
                // subFlag is passed on, so nested folders inside a sub-archive also skip the name
                // cache and the folder count.
                DefaultMutableTreeNode sub = drawFolder(data, subId, name, pos + 1, fpath, subFlag);
                node.add(sub);
            }
        }
        
        return node;        
    }
    
    /**
     * Add sub node to path
     * @param path array to edit
     * @param name data to add
     * @return array with node
     */
    private static String[] drawPath(String[] path, String name) {
        // Returns a new array one longer and leaves the caller's path untouched, so sibling
        // entries each get their own path.
        String[] npath = new String[path.length + 1];
        System.arraycopy(path, 0, npath, 0, path.length);
        npath[npath.length - 1] = name;
        return npath;
    }
    
    /**
     * Checks to see if a subfolder has been loaded
     * @param name to check
     * @return index in table, -1 for not found
     */
    private static int checkSubFolder(String name) {
        if (subs == null) return -1;
        int check = -1;
        
        // Linear scan by name that does not stop at a match, so when several entries share a name
        // the last index is returned; drawFolder calls this twice with the same name and gets the
        // same index.
        for (int i = 0; i < subs.length; i++) {
            String subName = (String)subs[i][0];
            if (subName.equals(name)) check = i;
        }
        
        return check;
    }
    
    /**
     * Add new folder to list
     * @param name folder name
     * @param data folder for the type
     */
    public static void addSubFolder(String name, Object[] data) {
        // Element 1 of data is the sub-archive's folder cells; null leaves subs unchanged and
        // skips the reload.
        Object folder[] = (Object[])data[1];
        
        if (folder != null) {
            if (subs == null) subs = new Object[][] {{name, folder}};
            else {
                boolean add = true;
                
                // Duplicates are detected by identity of the folder array, not by name, so the
                // same name with a different array is appended and checkSubFolder then returns the
                // later entry.
                for (int i = 0; i < subs.length; i++) 
                    if (subs[i][1] == folder) add = false;
                
                if (add) {
                    Object temp[][] = new Object[subs.length + 1][];
                    System.arraycopy(subs, 0, temp, 0, subs.length);
                    temp[temp.length - 1] = new Object[] {name, folder};
                    subs = temp;
                }
            }
        }
        else return;
        
        // Dropping the cached tree makes reload rebuild it through drawTable, so the new
        // sub-archive is drawn in place of its file node; tab must already have been set by
        // showTab.
        treeData = null;
        saveData();
        reload(tab.getName());
    }
    
    /**
     * Restore previous selected paths
     */
    public static void restorePaths() {
        // expand paths
        if (openPaths != null) {
            // Saved paths may hold nodes of an earlier tree that has since been rebuilt, so each
            // is re-expanded by its text instead of by node.
            for (int i = 0; i < openPaths.length; i++) {
                TreePath path = openPaths[i];
                expandPath(path);
            }
        }
        
        // set selected path
        if (loadPath == null) treeArchive.setSelectionRow(0);
        else treeArchive.setSelectionPath(expandPath(loadPath)); 
    }
    
    /**
     * Expand node in the tree
     * @param path to expand
     * @return the matching tree path, or the given path if none found
     */
    public static TreePath expandPath(TreePath path) {
        // spath grows by one label per level into the same text TreePath.toString gives, e.g.
        // [root, DATA, x.bin], so each prefix can be compared with the text of the visible rows.
        String spath = "[";
        TreePath npath = path;
        
        // travel down nodes looking for matching name
        for (int pos = 0; pos < path.getPathCount(); pos++) {
            if (pos > 0) spath = spath + ", ";
            spath = spath + path.getPathComponent(pos).toString();

            // Only visible rows are searched, so a level is found only after the level above it
            // was expanded in the previous pass.
            for (int j = 0; j < treeArchive.getRowCount(); j++) {
                String target = treeArchive.getPathForRow(j).toString();
                if (target.equals(spath + "]")) {
                    treeArchive.expandRow(j);
                    // The row for the full path supplies the live TreePath returned to the caller.
                    if (pos == path.getPathCount() - 1) 
                        npath = treeArchive.getPathForRow(j);
                    // Ends the row scan at the first match, so when two rows show the same text
                    // the upper one is used.
                    j = treeArchive.getRowCount();
                }
            }
        }
        
        return npath;
    }
    
    /**
     * Add to now expanded path to the list
     * @param row to use
     */
    public static void addPath(int row) {
        // Appends without a duplicate check, copying the array each time, and saves straight away.
        TreePath path = treeArchive.getPathForRow(row);
        
        if (openPaths != null) {
            TreePath temp[] = new TreePath[openPaths.length + 1];
            System.arraycopy(openPaths, 0, temp, 0, openPaths.length);
            temp[temp.length - 1] = path;
            openPaths = temp;
        }
        else openPaths = new TreePath[] {path};
        saveData();
    }
    
    /**
     * Remove an expanded path from the list
     * @param row to use
     */
    public static void removePath(int row) {
        // The list stays null until a path is added, but the root, open from the start, can be closed.
        if (openPaths == null) return;
        TreePath path = treeArchive.getPathForRow(row);
        TreePath temp[] = new TreePath[openPaths.length];
        int count = 0;
        
        // The closing bracket is cut off so the text is contained in every descendant path, e.g.
        // [root, DATA] becomes [root, DATA and removes both [root, DATA] and [root, DATA, SUB].
        String parent = path.toString();
        parent = parent.substring(0, parent.length() - 1);
        
        for (int i = 0; i < openPaths.length; i++) {
            if (!openPaths[i].toString().contains(parent)) {
                temp[count] = openPaths[i];
                count++;
            }
        }
        
        // The kept paths are copied in their original order into an array of exact length.
        openPaths = new TreePath[count];
        for (int i = 0; i < openPaths.length; i++) openPaths[i] = temp[i];
        saveData();
    }
    
    /**
     * Save the open tab data for later use
     * 0. folder structure, 1. open paths, 2. load path,
     * 3. expanded flag, 4. scroll pos, 5. tree data, 6. filter names, 7. totals
     */
    private static void saveData() {
        // Writes into the row of selTab; an existing save array is updated in place, so any other
        // holder of it sees the new values.
        Object[] data = global.tabData[selTab], 
                save = (Object[])data[2];

        // create save data
        if (save != null) {
            save[0] = subs;
            save[1] = openPaths;
            // The current selection is stored in the slot reload reads as loadPath, so the next
            // reload reselects it.
            save[2] = selectedPath;
            save[3] = selectedExpanded;
            save[4] = scrollPos;
            save[5] = treeData;
            save[6] = filterNames;
            // A fresh totals array is made on every save.
            save[7] = new int[] {fileSize, fileCount, folderCount};
        }
        else {
                // First save for this tab: the array is built in the same slot order that reload
                // reads.
                save = new Object[] {
                subs,
                openPaths,
                selectedPath, 
                selectedExpanded,
                scrollPos,
                treeData,
                filterNames,
                new int[] {fileSize, fileCount, folderCount}};
        }
        
        // Stores the array back in the tab row, needed when it was just created.
        global.tabData[selTab][2] = save;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        panelOptions = new JPanel();
        buttonOpen = new JButton();
        buttonHex = new JButton();
        buttonSelect = new JButton();
        buttonReplace = new JButton();
        buttonExtract = new JButton();
        buttonExtractAll = new JButton();
        buttonSettings = new JButton();
        buttonInfo = new JButton();
        checkScan = new JCheckBox();
        checkAuto = new JCheckBox();
        panelStats = new JPanel();
        labelSize = new JLabel();
        labelStats = new JLabel();
        splitView = new JSplitPane();
        scrollArchive = new JScrollPane();
        treeArchive = new JTree();
        panelFooter = new JPanel();
        splitInfo = new JSplitPane();
        scrollPreview = new JScrollPane();
        panelPreview = new JPanel();
        jLabel1 = new JLabel();
        scrollInfo = new JScrollPane();
        listInfo = new JList<>();

        setMaximumSize(null);
        setPreferredSize(new Dimension(635, 420));
        // Showing the panel reloads its tab, which swaps the static state over to this tab's saved
        // data.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                showTab(evt);
            }
        });

        // These background colours are not painted while the panels are not opaque.
        panelOptions.setBackground(new Color(240, 240, 0));
        panelOptions.setOpaque(false);
        panelOptions.setPreferredSize(new Dimension(100, 297));

        ResourceBundle bundle = ResourceBundle.getBundle("gui/Bundle"); // NOI18N
        buttonOpen.setText(bundle.getString("tabArchive.buttonOpen.text")); // NOI18N
        buttonOpen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonOpenActionPerformed(evt);
            }
        });

        buttonHex.setText(bundle.getString("tabArchive.buttonHex.text")); // NOI18N
        buttonHex.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonHexActionPerformed(evt);
            }
        });

        buttonSelect.setText(bundle.getString("tabArchive.buttonSelect.text")); // NOI18N
        buttonReplace.setText(bundle.getString("tabArchive.buttonReplace.text")); // NOI18N
        buttonReplace.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonReplaceActionPerformed(evt);
            }
        });

        buttonExtract.setText(bundle.getString("tabArchive.buttonExtract.text")); // NOI18N
        buttonExtract.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonExtractActionPerformed(evt);
            }
        });

        buttonExtractAll.setText(bundle.getString("tabArchive.buttonExtractAll.text")); // NOI18N
        buttonExtractAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonExtractAllActionPerformed(evt);
            }
        });

        buttonSettings.setText(bundle.getString("tabArchive.buttonSettings.text")); // NOI18N
        buttonInfo.setText(bundle.getString("tabArchive.buttonInfo.text")); // NOI18N

        // Both checkboxes start selected here, and reload then sets them from settings.
        checkScan.setSelected(true);
        checkScan.setText(bundle.getString("tabArchive.checkScan.text")); // NOI18N
        checkScan.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkScanActionPerformed(evt);
            }
        });

        checkAuto.setSelected(true);
        checkAuto.setText(bundle.getString("tabArchive.checkAuto.text")); // NOI18N
        checkAuto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkAutoActionPerformed(evt);
            }
        });

        GroupLayout panelOptionsLayout = new GroupLayout(panelOptions);
        panelOptions.setLayout(panelOptionsLayout);
        panelOptionsLayout.setHorizontalGroup(
            panelOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelOptionsLayout.createSequentialGroup()
                .addGroup(panelOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelOptionsLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(checkScan, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(buttonOpen, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
                        .addComponent(buttonHex, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
                        .addComponent(buttonSelect, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
                        .addComponent(buttonReplace, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
                        .addComponent(buttonExtract, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
                        .addComponent(buttonExtractAll, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
                        .addComponent(buttonSettings, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
                        .addComponent(buttonInfo, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE))
                    .addComponent(checkAuto, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE))
                .addContainerGap())
        );
        panelOptionsLayout.setVerticalGroup(
            panelOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelOptionsLayout.createSequentialGroup()
                .addComponent(buttonOpen)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonHex)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonSelect)
                .addGap(18, 18, 18)
                .addComponent(buttonReplace)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonExtract)
                .addGap(18, 18, 18)
                .addComponent(buttonExtractAll)
                .addGap(18, 18, 18)
                .addComponent(buttonSettings)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonInfo)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(checkScan)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(checkAuto)
                .addContainerGap(55, Short.MAX_VALUE))
        );

        panelStats.setBackground(new Color(0, 240, 0));
        panelStats.setOpaque(false);
        panelStats.setPreferredSize(new Dimension(615, 30));

        labelSize.setText(bundle.getString("tabArchive.labelSize.text")); // NOI18N
        labelSize.setMaximumSize(null);
        labelSize.setMinimumSize(null);
        labelSize.setPreferredSize(null);

        labelStats.setHorizontalAlignment(SwingConstants.RIGHT);
        labelStats.setText(bundle.getString("tabArchive.labelStats.text")); // NOI18N
        labelStats.setMaximumSize(null);
        labelStats.setMinimumSize(null);
        labelStats.setPreferredSize(null);

        GroupLayout panelStatsLayout = new GroupLayout(panelStats);
        panelStats.setLayout(panelStatsLayout);
        panelStatsLayout.setHorizontalGroup(
            panelStatsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelStatsLayout.createSequentialGroup()
                .addComponent(labelSize, GroupLayout.PREFERRED_SIZE, 259, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelStats, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE))
        );
        panelStatsLayout.setVerticalGroup(
            panelStatsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(labelSize, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
            .addComponent(labelStats, GroupLayout.DEFAULT_SIZE, 35, Short.MAX_VALUE)
        );

        splitView.setBorder(null);
        splitView.setDividerLocation(280);
        splitView.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // Gives 95 percent of any extra height to the tree pane and the rest to the footer.
        splitView.setResizeWeight(0.95);
        splitView.setMaximumSize(null);

        scrollArchive.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(105, 105, 105)));
        // Wheel events record the scroll position for the next reload.
        scrollArchive.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent evt) {
                wheelScroll(evt);
            }
        });

        // Selection changes go to newSelect, including those made by restorePaths.
        treeArchive.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                newSelect(evt);
            }
        });
        scrollArchive.setViewportView(treeArchive);

        splitView.setTopComponent(scrollArchive);

        panelFooter.setBackground(UIManager.getDefaults().getColor("Button.light"));
        panelFooter.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, new Color(105, 105, 105)));

        splitInfo.setBorder(null);
        splitInfo.setDividerLocation(240);
        splitInfo.setResizeWeight(0.5);

        scrollPreview.setBackground(new Color(255, 255, 255));
        scrollPreview.setBorder(null);
        // The preview area never shows scroll bars.
        scrollPreview.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPreview.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scrollPreview.setMaximumSize(null);
        scrollPreview.setMinimumSize(null);

        panelPreview.setBackground(new Color(255, 255, 255));
        panelPreview.setMaximumSize(null);
        panelPreview.setOpaque(false);
        panelPreview.setPreferredSize(new Dimension(265, 90));

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText(bundle.getString("tabArchive.jLabel1.text")); // NOI18N

        GroupLayout panelPreviewLayout = new GroupLayout(panelPreview);
        panelPreview.setLayout(panelPreviewLayout);
        panelPreviewLayout.setHorizontalGroup(
            panelPreviewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 265, Short.MAX_VALUE)
        );
        panelPreviewLayout.setVerticalGroup(
            panelPreviewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE)
        );

        scrollPreview.setViewportView(panelPreview);

        splitInfo.setRightComponent(scrollPreview);

        scrollInfo.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, new Color(105, 105, 105)));
        scrollInfo.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollInfo.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

        // Placeholder rows, replaced by setSelect through setListData.
        listInfo.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        listInfo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrollInfo.setViewportView(listInfo);

        splitInfo.setLeftComponent(scrollInfo);

        GroupLayout panelFooterLayout = new GroupLayout(panelFooter);
        panelFooter.setLayout(panelFooterLayout);
        panelFooterLayout.setHorizontalGroup(
            panelFooterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(splitInfo, GroupLayout.DEFAULT_SIZE, 492, Short.MAX_VALUE)
        );
        panelFooterLayout.setVerticalGroup(
            panelFooterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(splitInfo, GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
        );

        splitView.setRightComponent(panelFooter);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(splitView, GroupLayout.DEFAULT_SIZE, 494, Short.MAX_VALUE)
                    .addComponent(panelStats, GroupLayout.DEFAULT_SIZE, 494, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(panelOptions, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(panelStats, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(splitView, GroupLayout.DEFAULT_SIZE, 373, Short.MAX_VALUE)
                    .addComponent(panelOptions, GroupLayout.DEFAULT_SIZE, 373, Short.MAX_VALUE))
                .addContainerGap())
        );
    }//GEN-END:initComponents
    
    private void newSelect(TreeSelectionEvent evt) {//GEN-FIRST:event_newSelect
        // The new lead path is null when the selection is cleared, and setSelect then shows only
        // blank rows.
        selectedPath = evt.getNewLeadSelectionPath();
        scrollPos = scrollArchive.getViewport().getViewPosition();
        saveData();
        
        setSelect();
    }//GEN-LAST:event_newSelect

    private void buttonOpenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonOpenActionPerformed
        if (selectedPath != null) openObject(selectedPath, "open");
    }//GEN-LAST:event_buttonOpenActionPerformed

    private void buttonHexActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonHexActionPerformed
        if (selectedPath != null) openObject(selectedPath, "hex");
    }//GEN-LAST:event_buttonHexActionPerformed

    private void buttonExtractActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonExtractActionPerformed
        if (selectedPath != null) openObject(selectedPath, "extract");
    }//GEN-LAST:event_buttonExtractActionPerformed

    private void buttonExtractAllActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonExtractAllActionPerformed
        extractAll();
    }//GEN-LAST:event_buttonExtractAllActionPerformed

    private void buttonReplaceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonReplaceActionPerformed
        openObject(selectedPath, "replace");
    }//GEN-LAST:event_buttonReplaceActionPerformed

    private void wheelScroll(MouseWheelEvent evt) {//GEN-FIRST:event_wheelScroll
        // Stores the viewport position seen at the wheel event so the next reload restores it.
        scrollPos = scrollArchive.getViewport().getViewPosition();
        saveData();
    }//GEN-LAST:event_wheelScroll

    private void checkScanActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkScanActionPerformed
        // Saves the state before reloading, because reload copies the tab's saved slots back into
        // the fields and would otherwise restore older values.
        settings.deepScan = checkScan.isSelected();
        settings.save();
        saveData();
        reload(tab.getName());
    }//GEN-LAST:event_checkScanActionPerformed

    private void checkAutoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_checkAutoActionPerformed
        settings.autoDecomp = checkAuto.isSelected();
        settings.save();
    }//GEN-LAST:event_checkAutoActionPerformed

    private void showTab(ComponentEvent evt) {//GEN-FIRST:event_showTab
        // The shown panel becomes tab, and reload switches the static state to the tab whose id is
        // its name.
        tab = (JPanel)evt.getComponent();
        reload(evt.getComponent().getName());
    }//GEN-LAST:event_showTab
    
    /**
     * Open file for user
     * @param path array of selected tree path
     * @param mode action to perform on the selection
     */
    public static void openObject(TreePath path, String mode) {
        // check mode picks open when setSelect enabled Open for the current selection and hex
        // otherwise, so it relies on setSelect having run for that selection.
        if (mode.equals("check")) {
            mode = "hex";
            if (buttonOpen.isEnabled()) mode = "open";
        }
        
        // Converts the path to its node labels, the form that fp and the open and extract methods
        // take.
        String[] spath = new String[path.getPathCount()];
        for (int i = 0; i < spath.length; i++) spath[i] = path.getPathComponent(i).toString();

        // open, hex and save act only on file nodes, whose last label has no backslash; extract is
        // passed on for folders as well.
        if ((mode.equals("open") || mode.equals("hex") || mode.equals("save")) && spath[spath.length - 1].indexOf("\\") == -1) openFile(spath, mode);
        if (mode.equals("extract")) extractFile(spath);
    }
    
    /**
     * Enter file in the programs
     * @param path array of selected tree path
     * @param mode type of open dialog
     */
    public static void openFile(String[] path, String mode) { 
        msg(mode.toUpperCase() + ": " + fp.printPath(path));
        String node = path[path.length - 1],
                name = fp.getName(path);
        long offset = fp.getOffset(path), 
                size = fp.getSize(path);
        String comp = fp.getComp(path);
        long fsize = fp.getFullSize(path);
        boolean isArchive = false;
        // The format picks the branch: archive entries are not loaded in open mode, and hex-format
        // entries open as hex even in open mode.
        String format = fp.getFormat(path);
        if (format.equals("archive")) isArchive = true;
        
        // save mode
        if (mode.equals("save")) {
        }
        // open/hex mode
        else if (!mode.equals("open") || format.equals("hex")) {
            // Reached in hex mode, or in open mode for a hex-format entry; a zero-size entry loads
            // nothing.
            if (size > 0) {
                new icon("main.hex");
                global.loadData(path, "hex");
            }
        }
        else if (!isArchive) global.loadData(path, null);
    }
    
    /**
     * Extract the file or folder for the user
     * @param path array of selected tree path
     */
    public static void extractFile(String[] path) {
        String node = path[path.length - 1],
                name = fp.getName(path);
        long offset = fp.getOffset(path), 
                size = fp.getSize(path);
        String comp = fp.getComp(path);
        long fsize = fp.getFullSize(path);
        byte[] data;

        // fix name
        if (name.contains(" [")) name = name.substring(0, name.indexOf(" ["));
        boolean isArchive = false;
        String parent = path[0];
        // parent is the root label after its first ] cut back to its last backslash, e.g.
        // [t]C:\dir\x.arc gives C:\dir\; with no backslash it is empty and the name resolves
        // against the working directory.
        parent = parent.substring(parent.indexOf("]") + 1);
        parent = parent.substring(0, parent.lastIndexOf("\\") + 1);
        
        // A size of zero is treated as a folder and nothing is written.
        if (size != 0) {
            // Checked before anything is read, so a name that resolves outside parent, e.g.
            // through .., writes nothing.
            if (!insideFolder(parent, name)) {
                System.out.println("Extract target outside of folder: " + name);
                return;
            }
            msg(fp.printPath(path));
            // Reads size bytes from the start of the entry; the long size is cast to int, so sizes
            // above Integer.MAX_VALUE wrap.
            data = fp.readRaw(path, 0, (int)size);
            // The raw bytes are written first under the cleaned name, whether or not they unpack.
            fa.writeFile(new File(parent + name), data);
            
            // check for unpack
            if (fc.check(path[path.length - 1], data, size)) {
                data = fc.unpack(path[0], data);
                
                // get new save name
                if (name.lastIndexOf(".") != -1) {
                    String title = name.substring(0, name.lastIndexOf(".")) + "_extract.";
                    String ext = fp.getExt(name);
                    name = title + ext;
                }
                else name += "_extract";

                // The new name is checked again because it differs from the name checked above.
                if (!insideFolder(parent, name)) {
                    System.out.println("Extract target outside of folder: " + name);
                    return;
                }
                fa.writeFile(new File(parent + name), data);
            }
        }
        else {
            System.out.println("Extracting folders not supported!");
        }
    }
    
    /**
     * Check that a file name resolves to a location inside the given folder
     * @param parent folder the file is written to
     * @param name file name to check
     * @return true if the file stays inside the folder
     */
    private static boolean insideFolder(String parent, String name) {
        try {
            // Both paths are made absolute and canonical, which resolves .. and links, before they
            // are compared.
            File base = new File(parent).getAbsoluteFile().getCanonicalFile();
            File target = new File(parent + name).getAbsoluteFile().getCanonicalFile();
            // Path.startsWith compares whole name elements, so /out2/a is not inside /out; a name
            // that resolves to the folder itself is refused too.
            return target.toPath().startsWith(base.toPath()) && !target.equals(base);
        }
        catch (IOException e) {
            // Any failure to resolve a path refuses the write.
            return false;
        }
    }
    
    /**
     * Extract all files (currently does nothing)
     */
    public static void extractAll() {
        
    }
}
