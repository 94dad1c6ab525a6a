/*
 * Shows the loaded plugin's contents as a tree in a dialog whose toolbar opens, shows or hides
 * three companion dialogs: the properties, hierarchy and script editors. The constructor must run
 * first, because it fills the static window fields that every static method uses. saveWindow
 * records which companions are visible and then hides them. refresh brings back the tree window
 * and exactly those companions, rereads the plugin for the selected file and rebuilds the tree.
 * reload switches the selected plugin before doing the same refresh, and update ends by asking
 * each companion dialog to update itself.
 */
package plugin;

import common.dataParser;
import common.filePath;
import common.global;
import common.icon;
import common.plugin_2;
import common.xmlLoader;

import gui.rendPluginTree;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultTreeModel;

import main.TMain;

public class pluginWindow extends JDialog {

	// variables
	private static xmlLoader xml; // xml file holding class
	private static filePath fp; // file path editing
	private static dataParser pa; // data reader/parser/writer
	private static String line = "-----------------------------------";

	// variables \ objects
	private static boolean debug = true;

	/**
	 * Holds the most recently constructed instance, so the static refresh can show it without a
	 * reference to the object.
	 */
	private static JDialog win; // plugin window
	private static JDialog hieWin; // hierachy window
	/**
	 * Each companion is created in the constructor, and its visibility is restored by refresh from
	 * the matching show flag below.
	 */
	private static JDialog editWin; // edit window
	private static JDialog codeWin; // plugin syntax window

	// debug statement
	private static void msg(Object data) {

		if (debug) {
			System.out.println("" + data);
		}

	}

	// get hex
	private static String hex(Object data, int size) {

		return "0x" + pa.toHex(data, size);

	}

	// get spaced digit
	private static String sp(Object data, int size) {

		return pa.toDigits(data, size, " ");

	}

	// get numbered digit
	private static String num(Object data, int size) {

		return pa.toDigits(data, size, "0");

	}

	// variables
	private static boolean showEdit = false; // show editor window
	/**
	 * These flags are captured by saveWindow and applied by refresh; all start false, so the first
	 * refresh shows only the tree window.
	 */
	private static boolean showHierarchy = false; // show hierarchy window
	private static boolean showCode = false; // show script window

	// components
	private javax.swing.JButton buttonClose;
	private javax.swing.JButton buttonCode;
	private javax.swing.JButton buttonExport;
	private javax.swing.JButton buttonHideAll;
	private javax.swing.JButton buttonHierarchy;
	private javax.swing.JButton buttonImport;
	private javax.swing.JButton buttonProperties;
	private javax.swing.JButton buttonShowAll;
	/**
	 * The scroll pane and tree are static so that the static update can replace the tree model
	 * without an instance.
	 */
	private static javax.swing.JScrollPane scrollData;
	private javax.swing.JToolBar.Separator sep1;
	private javax.swing.JToolBar.Separator sep2;
	private javax.swing.JToolBar toolBar;
	private static javax.swing.JTree treeData;

	// constructor
	public pluginWindow(JFrame parent) {

		super(parent);
		// initialize components
		initComponents();
		// Set once the components exist, since refresh and update reach this window and its tree
		// only through static fields.
		win = this;

		// set window icon
		this.setIconImage(icon.load("file.plugin").getImage());
		// Placed before the companions are built, because codeWin's position is computed from this
		// window's getX and getY.
		this.setLocation(200, 200);

		// set plugin tree renderer
		treeData.setCellRenderer(new rendPluginTree());

		// initialize plugin editor windows
		editWin = new pluginDialog(this);
		// Built after editWin because the hierarchy dialog is owned by it, and codeWin's geometry
		// below reads both dialogs' sizes.
		hieWin = new hierarchyDialog(editWin);
		// Puts the script editor right of this window and below the edit window, spanning both
		// companions: with this window at 200,200 sized 600x450 and editWin 200 tall, codeWin
		// starts at x 801, y 411 and is 239 tall.
		codeWin = new codeDialog(this.getX() + this.getWidth() + 1,
				this.getY() + editWin.getHeight() + 11, editWin.getWidth()
						+ hieWin.getWidth() + 21,
				this.getHeight() - editWin.getHeight() - 11);

	}

	// save window
	public static void saveWindow() {

		// save show modes
		showEdit = editWin.isVisible();
		// The flags are read before the hide steps below; doing it the other way round would
		// record every companion as hidden.
		showHierarchy = hieWin.isVisible();
		showCode = codeWin.isVisible();

		// hide windows
		editWin.setVisible(false);
		hieWin.setVisible(false);
		codeWin.setVisible(false);
		// Clears the TMain.showPlugin flag; the tree window itself is hidden by close or by the
		// dialog's own close action.
		TMain.showPlugin = false;

	}

	// reload all plugin selections
	public static void reload(int pluginId) {

		// change plugin
		plugin_2.selectPlugin = pluginId;
		// selectPlugin is set first, so the new id is already current during load and during the
		// refresh that follows.
		plugin_2.load(global.selectFile, pluginId);

		// refresh
		refresh();

	}

	// refresh
	public static void refresh() {

		// set window visible
		win.setVisible(true);

		// custom window options
		editWin.setVisible(showEdit);
		// Restores each companion from the flag saved by saveWindow or set by its toolbar button.
		hieWin.setVisible(showHierarchy);
		codeWin.setVisible(showCode);

		// reload plugin tree
		plugin_2.read(global.selectFile);

		// update components
		update();

	}

	// update plugin tree
	private static void update() {

		// update plugin tree
		treeData.setModel(new DefaultTreeModel(plugin_2.treeModel));

		// variables
		int treeSize = plugin_2.tree.length + plugin_2.extra.length + 3;
		// The bound is an estimate of the rows: with 5 tree entries and 2 extra, rows 0 to 9 are
		// tried. Expanding a row inserts its children right after it, so the forward loop also
		// reaches and expands them, and JTree ignores indices past the current row count.
		for (int i = 0; i < treeSize; i++) {

			treeData.expandRow(i);

		}

		// update tree windows
		pluginDialog.update();
		// Runs after the new model is in place, so the companions refresh against the same
		// plugin_2 state the tree was just built from.
		hierarchyDialog.update();
		codeDialog.update();

	}

	// initialize components
	private void initComponents() {

		toolBar = new javax.swing.JToolBar();
		buttonClose = new javax.swing.JButton();
		sep1 = new javax.swing.JToolBar.Separator();
		buttonImport = new javax.swing.JButton();
		buttonExport = new javax.swing.JButton();
		sep2 = new javax.swing.JToolBar.Separator();
		buttonShowAll = new javax.swing.JButton();
		buttonHideAll = new javax.swing.JButton();
		buttonProperties = new javax.swing.JButton();
		buttonHierarchy = new javax.swing.JButton();
		buttonCode = new javax.swing.JButton();
		scrollData = new javax.swing.JScrollPane();
		treeData = new javax.swing.JTree();

		setTitle("Plugin Editor");
		// Closing from the window frame goes through saveWindow just as the Close button does, so
		// companion visibility is kept for the next refresh.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				hideWindow(evt);
			}
		});

		toolBar.setFloatable(false);
		toolBar.setRollover(true);

		buttonClose.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/icons/check_bad.png")));
		buttonClose.setToolTipText("Close");
		buttonClose.setFocusable(false);
		buttonClose.setHorizontalTextPosition(SwingConstants.CENTER);
		buttonClose.setVerticalTextPosition(SwingConstants.BOTTOM);
		buttonClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				close(evt);
			}
		});
		toolBar.add(buttonClose);

		sep1.setForeground(new java.awt.Color(130, 135, 144));
		toolBar.add(sep1);

		buttonImport.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/icons/file_web.png")));
		buttonImport.setToolTipText("Import");
		buttonImport.setFocusable(false);
		buttonImport.setHorizontalTextPosition(SwingConstants.CENTER);
		buttonImport.setVerticalTextPosition(SwingConstants.BOTTOM);
		toolBar.add(buttonImport);

		buttonExport.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/icons/export.png")));
		buttonExport.setToolTipText("Export");
		buttonExport.setFocusable(false);
		buttonExport.setHorizontalTextPosition(SwingConstants.CENTER);
		buttonExport.setVerticalTextPosition(SwingConstants.BOTTOM);
		toolBar.add(buttonExport);

		sep2.setForeground(new java.awt.Color(130, 135, 144));
		toolBar.add(sep2);

		buttonShowAll.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/icons/sitemap_color.png")));
		buttonShowAll.setToolTipText("Show All");
		buttonShowAll.setFocusable(false);
		buttonShowAll.setHorizontalTextPosition(SwingConstants.CENTER);
		buttonShowAll.setVerticalTextPosition(SwingConstants.BOTTOM);
		buttonShowAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showAll(evt);
			}
		});
		toolBar.add(buttonShowAll);

		buttonHideAll.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/icons/sitemap.png")));
		buttonHideAll.setToolTipText("Hide All");
		buttonHideAll.setFocusable(false);
		buttonHideAll.setHorizontalTextPosition(SwingConstants.CENTER);
		buttonHideAll.setVerticalTextPosition(SwingConstants.BOTTOM);
		buttonHideAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				hideAll(evt);
			}
		});
		toolBar.add(buttonHideAll);

		buttonProperties.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/icons/information.png")));
		buttonProperties.setToolTipText("Properties");
		buttonProperties.setFocusable(false);
		buttonProperties.setHorizontalTextPosition(SwingConstants.CENTER);
		buttonProperties.setVerticalTextPosition(SwingConstants.BOTTOM);
		buttonProperties.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showProps(evt);
			}
		});
		toolBar.add(buttonProperties);

		buttonHierarchy.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/icons/anchor.png")));
		buttonHierarchy.setToolTipText("Hierarchy Editor");
		buttonHierarchy.setFocusable(false);
		buttonHierarchy.setHorizontalTextPosition(SwingConstants.CENTER);
		buttonHierarchy.setVerticalTextPosition(SwingConstants.BOTTOM);
		buttonHierarchy.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showHierarchy(evt);
			}
		});
		toolBar.add(buttonHierarchy);

		buttonCode.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/icons/script_code.png")));
		buttonCode.setToolTipText("Script Editor");
		buttonCode.setFocusable(false);
		buttonCode.setHorizontalTextPosition(SwingConstants.CENTER);
		buttonCode.setVerticalTextPosition(SwingConstants.BOTTOM);
		buttonCode.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showCode(evt);
			}
		});
		toolBar.add(buttonCode);

		treeData.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		// The root node is hidden, and with root handles shown its children appear as top-level
		// expandable rows.
		treeData.setRootVisible(false);
		// A row height of zero lets the cell renderer size each row.
		treeData.setRowHeight(0);
		treeData.setShowsRootHandles(true);
		scrollData.setViewportView(treeData);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		// The tree and toolbar both start 580 wide and stretch with the dialog.
		layout.setHorizontalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(scrollData, javax.swing.GroupLayout.DEFAULT_SIZE,
														580, Short.MAX_VALUE)
												.addComponent(toolBar, javax.swing.GroupLayout.DEFAULT_SIZE, 580,
														Short.MAX_VALUE))
								.addContainerGap()));
		// The toolbar keeps its preferred height, while the scroll pane starts 387 tall and takes
		// all extra height.
		layout.setVerticalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(toolBar,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(scrollData, javax.swing.GroupLayout.DEFAULT_SIZE, 387,
										Short.MAX_VALUE).addContainerGap()));

		// pack fixes the dialog size here, and the constructor then uses that size to place
		// codeWin.
		pack();

	}

	// actions
	/**
	 * window hide
	 * 
	 * @param evt
	 */
	private void hideWindow(java.awt.event.WindowEvent evt) {

		// save/hide all windows
		saveWindow();

	}

	// show properties
	private void showProps(java.awt.event.ActionEvent evt) {

		editWin.setVisible(true);
		// Setting the flag keeps the dialog open through a later refresh, even when no saveWindow
		// call comes in between.
		showEdit = true;

	}

	// show hierarchy editor
	private void showHierarchy(java.awt.event.ActionEvent evt) {

		hieWin.setVisible(true);
		// The flag makes the next refresh show the hierarchy editor again.
		showHierarchy = true;

	}

	// show script editor
	private void showCode(java.awt.event.ActionEvent evt) {

		codeWin.setVisible(true);
		// The flag makes the next refresh show the script editor again.
		showCode = true;

	}

	/**
	 * close plugin tree
	 * 
	 * @param evt
	 */
	private void close(java.awt.event.ActionEvent evt) {

		// save and hide all windows (first: hiding this window hides the owned dialogs)
		saveWindow();

		// hide current tree window
		this.setVisible(false);

	}

	/**
	 * show all windows
	 * 
	 * @param evt
	 */
	private void showAll(java.awt.event.ActionEvent evt) {

		// show all windows
		editWin.setVisible(true);
		// The flags are left unchanged here; saveWindow reads the actual visibility, so this
		// choice is still recorded when the window closes.
		hieWin.setVisible(true);
		codeWin.setVisible(true);

	}

	/**
	 * hide all windows
	 * 
	 * @param evt
	 */
	private void hideAll(java.awt.event.ActionEvent evt) {

		// hide all windows
		editWin.setVisible(false);
		// As with showAll, the flags are untouched, and saveWindow later records these dialogs as
		// hidden.
		hieWin.setVisible(false);
		codeWin.setVisible(false);

	}

}
