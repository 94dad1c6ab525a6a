/*
 * Drives the tree and list renderers and the archive tab with hand-built data, checking rendered
 * text, sizes and the totals they count. Several checks rest on static state: rendSystemTree's
 * file counters, which the test resets before drawing, and tabArchive's stats label and tree,
 * which reflect the tab shown or created last. tab() registers its data with global.addData before
 * building a tabArchive with that id.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import common.global;

import java.awt.event.ComponentEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TreeViewsTest {
	@TempDir
	File dir;

	private static Object[] cell(String name, Object[]... entries) { return new Object[] {name, entries}; }

	private static tabArchive tab(String id, String root, Object[]... cells) {
		// The data sits under the tab's id as {root name, cells}, which the tabArchive constructor
		// looks up by that id.
		global.addData(new Object[] {id, new Object[] {new String[] {root}, cells}, null});
		return new tabArchive(id);
	}

	@Test
	void rendInfoReusesColumnsSetBefore() {
		Object[][] columns = {{80, "type", "Type", true}, {350, "info", "Info", true}};
		new rendInfo(new JScrollPane(), new JList(), columns, 16);
		JList list = new JList();
		// Columns and row height are null here, yet the cell still fills a second label with "b";
		// this relies on the columns given to the first renderer.
		rendInfo renderer = new rendInfo(new JScrollPane(), list, null, null);
		renderer.getListCellRendererComponent(list, new Object[] {"a", "b"}, 0, false, false);
		assertEquals("b", ((JLabel) renderer.getComponent(1)).getText());
	}

	@Test
	void rendPluginTreeSizesPlainNodeAfterGridNode() {
		JTree tree = new JTree();
		DefaultMutableTreeNode grid = new DefaultMutableTreeNode("{0;0x0000;4;file.file;Raw}a.bin"), plain = new DefaultMutableTreeNode("plain");
		rendPluginTree used = new rendPluginTree();
		// Rendering a grid-style node first must not leave its size behind; a fresh renderer gives
		// the expected size for the plain node.
		used.getTreeCellRendererComponent(tree, grid, false, false, true, 0, false);
		assertEquals(new rendPluginTree().getTreeCellRendererComponent(tree, plain, false, false, true, 1, false).getPreferredSize(),
				used.getTreeCellRendererComponent(tree, plain, false, false, true, 1, false).getPreferredSize());
	}

	@Test
	void rendSystemTreeDrawsFilesAndFolders() throws Exception {
		File file = new File(dir, "b.bin");
		Files.write(file.toPath(), new byte[3]);
		Object[] data = {
				cell("root", new Object[] {0, "a.bin", new int[] {0, 10}, 0}, new Object[] {1, "sub", 1, 0}),
				cell("sub", new Object[] {0, "b.bin", file, 1})};
		rendSystemTree.fileSize = 0;
		rendSystemTree.fileCount = 0;
		DefaultMutableTreeNode root = rendSystemTree.drawFolder(data, 0, "root", 0);
		assertEquals("a.bin", root.getChildAt(0).toString());
		assertEquals("b.bin", root.getChildAt(1).getChildAt(0).toString());
		// a.bin adds 10 from its {0, 10} pair and b.bin adds its 3 bytes on disk, making 13 in
		// all.
		assertEquals(13, rendSystemTree.fileSize);
		assertEquals(2, rendSystemTree.fileCount);
	}

	@Test
	void tabArchiveShowsTotalsOfTheShownTab() throws Exception {
		tabArchive first = tab("totals-a", "a", cell("a", new Object[] {1, "\\x", 1}), cell("\\x"));
		tab("totals-b", "b", cell("b"));
		// The stats label is static and was last written for the second tab, so showing the first
		// tab must write its totals again.
		first.dispatchEvent(new ComponentEvent(first, ComponentEvent.COMPONENT_SHOWN));
		Field stats = tabArchive.class.getDeclaredField("labelStats");
		stats.setAccessible(true);
		assertEquals("0 Files, 2 Folders", ((JLabel) stats.get(null)).getText());
	}

	@Test
	void tabArchiveCollapsesRootOfNewTab() {
		tab("collapse", "c", cell("c", new Object[] {1, "\\x", 1}), cell("\\x"));
		// There is no assertion: building the tab and then calling removePath(0) need only
		// complete without throwing.
		tabArchive.removePath(0);
	}

	@Test
	void tabArchiveDrawsFoldersNumberedByLevel() throws Exception {
		File file = new File(dir, "d.bin");
		Files.write(file.toPath(), new byte[8]);
		tab("levels", "[0x0,0x8]" + file.getPath(),
				cell("d", new Object[] {1, "\\a", 1}, new Object[] {1, "\\b", 2}),
				cell("\\a", new Object[] {1, "\\c", 3}),
				cell("\\b", new Object[] {0, "[0x0,0x4]x.bin"}),
				cell("\\c", new Object[] {0, "[0x4,0x4]y.bin"}));
		TreeNode root = (TreeNode) tabArchive.treeArchive.getModel().getRoot();
		assertEquals("\\c", root.getChildAt(0).getChildAt(0).toString());
		assertEquals(1, root.getChildAt(0).getChildAt(0).getChildCount());
		assertEquals(1, root.getChildAt(1).getChildCount());
	}
}
