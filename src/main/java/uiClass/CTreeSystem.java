/*
 * Builds a lazily loaded folder tree under a "Desktop" root and a "Drives" node that holds each
 * file system root. A folder whose children are not yet loaded has one "?" child. Expanding it
 * lets checkExpand fill in the real children through setChild and getFolder, then install a new
 * model over the same nodes. The root and the recursion depth are static, so all instances share
 * them, and each initTree replaces the root. setDefaultPath and loadPath reopen the folder named
 * in settings by matching cumulative path prefixes against row labels.
 */
package uiClass;

import common.fileFilter;
import common.settings;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import main.CIcon;

public class CTreeSystem extends JTree {
	// ###################################################################################
	// Globals
	// ###################################################################################
	private static DefaultMutableTreeNode	treeModel;
	/**
	 * The depth reached by setChild's recursion; checkExpand resets it to 0 before each use.
	 */
	private static int 						treeDepth;

	// ###################################################################################
	// Functions
	// ###################################################################################
	private static void msg(Object data) {
		System.out.println("" + data);
	}

	// ###################################################################################
	// Setup
	// ###################################################################################
	public CTreeSystem() {
		initTree();

		addTreeExpansionListener(new TreeExpansionListener() {
			public void treeCollapsed(TreeExpansionEvent evt) {
				
			}
			public void treeExpanded(TreeExpansionEvent evt) {
				checkExpand(evt.getPath());
			}
		});
	}

	public void initTree() {
		loading = true;
		treeModel = new DefaultMutableTreeNode("Desktop");
		DefaultMutableTreeNode drives = new DefaultMutableTreeNode("Drives");

		File[] roots = File.listRoots();
		for (int i = 0; i < roots.length; i++) {
			// Each drive lists its first level of subfolders now; deeper levels wait until a "?"
			// is expanded.
			DefaultMutableTreeNode drive = subFolder(new DefaultMutableTreeNode(roots[i].getPath()), roots[i], true);
			drives.add(drive);
		}

		treeModel.add(drives);
		setCellRenderer(new treeRenderer());
		setModel(new DefaultTreeModel(treeModel));
		// Row 1 is the Drives node.
		expandRow(1);     
		loading = false;
	}

	/**
	 * With checkFolder true, one level of subfolders is listed and each child with subfolders of
	 * its own gets a "?" placeholder. The recursive call passes false and only returns the child
	 * unchanged. listFiles returns null when the folder is unreadable.
	 */
	public static DefaultMutableTreeNode subFolder(DefaultMutableTreeNode parent, File folder, boolean checkFolder) {    
		File[] files = folder.listFiles(new fileFilter("folders"));

		if (files != null && checkFolder) {
			for (int i = 0; i < files.length; i++) {
				DefaultMutableTreeNode child = subFolder(new DefaultMutableTreeNode(files[i].getPath()), files[i], false);
				File[] sub = files[i].listFiles(new fileFilter("folders"));
				// As in getFolder, below, a placeholder is added only when sub has an entry.
				if (sub != null && sub.length > 0) { child.add(new DefaultMutableTreeNode("?")); }
				parent.add(child);
			}
		}

		return parent;
	}
	
	// ###################################################################################
	// Renderer
	// ###################################################################################
	private class treeRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer {
		private ImageIcon nodeOpen, nodeClose;

		public treeRenderer() {
			nodeOpen  = new ImageIcon(getClass().getResource("/images/node_open.png"));
			nodeClose = new ImageIcon(getClass().getResource("/images/node_close.png"));
		}
		
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

			setBackground(new Color(51,153,255));
			setOpenIcon(nodeOpen);
			setClosedIcon(nodeClose);
			String name = node.toString();

			setIcon(icon(name));
			setText(name);

			// Drive roots such as "C:\" keep their full text. Other nodes show what follows the
			// last backslash, e.g. "C:\Users\Me" shows "Me", while "Desktop" stays whole.
			if (!name.substring(1).equals(":\\")) { setText(name.substring(name.lastIndexOf("\\")+1)); }
			if (selected) {
				setOpaque(true);
				setForeground(new Color(255,255,255));
			} else {
				setOpaque(false);
				setForeground(new Color(0,0,0));
			}

			return this;
		}
		
		private ImageIcon icon(String name) {
			if 			(name.equals("Desktop"))  		{ return new CIcon("sys.desktop"); }
			else if	(name.equals("Drives")) 			{ return new CIcon("sys.computer"); }
			else if 	(name.substring(1).equals(":\\"))	{ return new CIcon("sys.drive"); }
			else											{ return new CIcon("browser.folder"); }
		}
	}

	// ###################################################################################
	// Path Loading
	// ###################################################################################
	private boolean loading = false;
	
	public boolean isLoading() { return loading; }
	
	/**
	 * Worked: a setting of "C:\Users\Me" counts 3 parts and yields the prefixes "C:\", "C:\Users"
	 * and "C:\Users\Me", which match the node texts; a trailing backslash adds no empty part.
	 * Without any backslash, Drives is opened and Desktop is selected.
	 */
	public void setDefaultPath() {
		String fname = settings.folder;
		initTree();
		if (fname.contains("\\")){
			String folders[];
			int i, num = 0;
			String name = fname;
			while (name.contains("\\")){
				name = name.substring(name.indexOf("\\")+1);
				num++;
			}
			if (name.length() > 0)
				num++;
			folders = new String[num];
			name = fname;
			String path = "";
			for (i = 0; i < num; i++) {
				if (i + 1 < num) {
					path += name.substring(0,name.indexOf("\\"));
				} else {
					path += name;
				}
				name = name.substring(name.indexOf("\\")+1);
				folders[i] = path;
				if (path.endsWith(":")) {
					folders[i] += "\\";
				}
				if (i + 1 < num) {
					path += "\\";
				}
			}
			loadPath(fname, folders);
		} else {
			// Select first
			TreePath newPath = getPathForRow(1);
			expandPath(newPath);
			setSelectionRow(0);
		}
	}

	public void loadPath(String spath, String[] folders) {
		// Collapsing from the bottom up keeps the rows still to be visited in place; rows 0 and 1
		// stay open.
		for (int i = this.getRowCount()-1; i > 1; i--) { collapseRow(i); }
		expandRow(1);
		setSelectionRow(-1);
		boolean found = false;
		
		// Each prefix is sought among the rows visible at that moment. Expanding a match can load
		// its children through checkExpand, so the next prefix's row appears. Setting j past the
		// end stops the scan once the last prefix is selected.
		for (int i = 0; i < folders.length; i++) {
			for (int j = 0; j < this.getRowCount(); j++) {
				TreePath path = getPathForRow(j);
				String folder = path.getLastPathComponent().toString();
				if (folder.equals(folders[i])) {
					expandRow(j);
					if (i + 1 == folders.length) {
						setSelectionRow(j);
						found = true;
						j = this.getRowCount();
					}
				}
			} 
		}
		// The "Desktop" fallback has no backslash, so the repeated setDefaultPath takes its other
		// branch and stops there.
		if (!found) {
			settings.folder = "Desktop";
			setDefaultPath();
		}
	}

	public void checkExpand(TreePath path) {
		// The row after the expanded one is its first child; a "?" there means the real children
		// are not loaded yet.
		int     row = this.getRowForPath(path);
		TreePath subPath = getPathForRow(row+1);
		int[]    numPath = new int[subPath.getPathCount()-1];
		String sub = subPath.getLastPathComponent().toString();
		if (sub.equals("?")) {
			treeDepth = 0;
			setChild(subPath, numPath); 
			// A new model collapses the tree, so the selection is saved first. The parent, or its
			// own parent if the parent is still hidden, is then expanded again.
			TreePath select = getSelectionPath();
			setModel(new DefaultTreeModel(treeModel));
			// Expand parent
			TreePath exPath = subPath.getParentPath();
			expandPath(subPath.getParentPath());
			if (!this.isVisible(exPath)) {
				expandPath(exPath.getParentPath());
			}
			setSelectionPath(select);
		}     
	}

	/**
	 * While treeDepth is below num.length, each call walks the indices found so far, records the
	 * index of the child equal to the next path component, and recurses. For Desktop, Drives, C:\,
	 * a folder and "?" it stops at depth 4.
	 */
	public static void setChild(TreePath path, int[] num) {
		TreeNode child = treeModel;
		if (treeDepth < num.length) {
			for (int i = 0; i < treeDepth; i++) {
				child = child.getChildAt(num[i]);
			} 
			for (int i = 0; i < child.getChildCount(); i++) {
				if (child.getChildAt(i).equals(path.getPathComponent(treeDepth+1))) {
					num[treeDepth] = i;
				}
			}
			treeDepth++;
			setChild(path, num);
		} else {
			// nodes[1] to nodes[treeDepth] are the tree's own nodes along the path. The level just
			// above "?" is refilled by getFolder. Each higher level removes that child, appends it
			// and rotates the later children to the end, which keeps the order: e.g. [a,f,b,c]
			// with f at 1 becomes [a,b,c,f], then [a,f,b,c].
			DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[treeDepth+1];
			nodes[0] = new DefaultMutableTreeNode(child);
			for (int i = 0; i < treeDepth; i++) {
				child = child.getChildAt(num[i]); 
				nodes[i+1] = (DefaultMutableTreeNode)child;
			}
			for (int i = treeDepth-1; i > 0; i--) {
				if (i < treeDepth-1) {
					nodes[i].remove(num[i]);
					nodes[i].add(nodes[i+1]);
					for (int j = 0; j < nodes[i].getChildCount()-num[i]-1; j++) {
						TreeNode temp = nodes[i].getChildAt(num[i]);
						nodes[i].remove(num[i]);
						nodes[i].add((DefaultMutableTreeNode)temp);
					}
				} else {
					nodes[i].removeAllChildren();
					nodes[i] = getFolder(nodes[i]);
				}
			}
			// The top node is likewise removed from the root and appended again.
			treeModel.remove(num[0]);
			treeModel.add(nodes[1]);
		}
	}    

	/**
	 * The node's text must be a full folder path. Each subfolder becomes a child, with a "?" below
	 * it if it has subfolders of its own. A missing folder is reported on the console and the node
	 * is returned unchanged.
	 */
	public static DefaultMutableTreeNode getFolder(TreeNode path) {
		DefaultMutableTreeNode folder = (DefaultMutableTreeNode) path;
		File dir = new File(path.toString());
		if (dir.exists()) {
			File[] files = dir.listFiles(new fileFilter("folders"));
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					DefaultMutableTreeNode child = new DefaultMutableTreeNode(files[i].getPath());
					File[] sub = files[i].listFiles(new fileFilter("folders"));
					if (sub != null) {
						if (sub.length > 0) { child.add(new DefaultMutableTreeNode("?")); }
					}
					folder.add(child);
				}
			}
		} else {
			System.out.println("Error: This folder does not exist!\n" + path);
		}

		return folder;
	}
}
