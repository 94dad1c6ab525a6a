/*
 * Runs the started application through CAction commands on the event thread and inspects the
 * windows these open, found by walking Window.getWindows() and component trees. It also calls
 * plugin_2.read directly on nested NARC archives built in a temporary directory. The window tests
 * dispose of, hide or remove what they opened before finishing.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.plugin_2;

import gui.dialogAbout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import plugin.pluginDialog;
import plugin.pluginWindow;

import struct.Build;
import struct.DPath;
import struct.DPlugin;

class CActionWindowTest {
	@TempDir
	File dir;

	/**
	 * Searches depth-first in component order and includes nested matches, so get(0) is the first
	 * such component in the layout.
	 */
	private static <T> List<T> find(Container parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for(Component c : parent.getComponents()) {
			if(type.isInstance(c)) { found.add(type.cast(c)); }
			if(c instanceof Container) { found.addAll(find((Container) c, type)); }
		}
		return found;
	}

	private static <T> T window(Class<T> type) {
		// Only a visible window counts, since getWindows also lists windows that are hidden or
		// disposed.
		for(Window w : Window.getWindows()) { if(type.isInstance(w) && w.isVisible()) { return type.cast(w); } }
		return null;
	}

	private static String[] children(TreeNode node) {
		String[] texts = new String[node.getChildCount()];
		for(int i = 0; i < texts.length; i++) { texts[i] = node.getChildAt(i).toString(); }
		return texts;
	}

	@Test
	void aboutShowsTheDialogWithTheBundleTexts() throws Exception {
		Start.program();
		// Uses invokeLater because showing a modal dialog does not return until the dialog closes;
		// the test polls for it instead, up to 100 times at 50 ms.
		SwingUtilities.invokeLater(() -> CAction.doAction(CAction.ABOUT));
		dialogAbout about = null;
		for(int i = 0; i < 100 && about == null; i++) { Thread.sleep(50); about = window(dialogAbout.class); }
		assertNotNull(about);
		try {
			ResourceBundle bundle = ResourceBundle.getBundle("gui/Bundle");
			assertTrue(about.isModal());
			assertEquals(bundle.getString("dialogAbout.title"), about.getTitle());
			assertEquals(bundle.getString("dialogAbout.jLabel2.text"), find(about.getContentPane(), JLabel.class).get(0).getText());
			assertEquals(bundle.getString("dialogAbout.jTextArea1.text"), find(about.getContentPane(), JTextArea.class).get(0).getText());
			assertEquals(bundle.getString("dialogAbout.jButton1.text"), find(about.getContentPane(), JButton.class).get(0).getText());
		} finally {
			final dialogAbout shown = about;
			// Disposed on the event thread in finally, so a failed check does not leave the modal
			// dialog open.
			SwingUtilities.invokeAndWait(() -> shown.dispose());
		}
	}

	@Test
	void pluginEditorListsTheSelectedArchiveAndTogglesAway() throws Exception {
		Start.program();
		File file = Build.write(dir, "t.narc", Build.narc("ABCDE".getBytes(), "XYZ".getBytes()));
		struct.DFormat format = CLoaderTest.edt(() -> CLoader.load(new DPath(file.getPath())));
		SwingUtilities.invokeAndWait(() -> CAction.doAction(CAction.TOGGLE_PLUGINS));
		pluginWindow editor = window(pluginWindow.class);
		assertNotNull(editor);
		assertTrue(TMain.showPlugin);
		TreeNode root = (TreeNode) find(editor.getContentPane(), JTree.class).get(0).getModel().getRoot();
		assertArrayEquals(new String[] { "{tree}Hierarchy", "{ext}Information" }, children(root));
		// The sizes 5 and 3 in the braces match the "ABCDE" and "XYZ" payloads, and entry names
		// add a four-digit index to the file's stem.
		assertArrayEquals(new String[] { "{0;0x0044;5;file.file;File}t_0000", "{1;0x004C;3;file.file;File}t_0001" }, children(root.getChildAt(0)));

		// the Properties button shows the window naming the archive's plugin
		SwingUtilities.invokeAndWait(() -> {
			for(AbstractButton b : find(editor.getContentPane(), AbstractButton.class)) {
				// Clicked inside invokeAndWait so that the click has run before window() looks for
				// the dialog.
				if("Properties".equals(b.getToolTipText())) { b.doClick(); }
			}
		});
		pluginDialog props = window(pluginDialog.class);
		assertNotNull(props);
		JTable table = find(props.getContentPane(), JTable.class).get(0);
		assertEquals("Nitro Archive", table.getValueAt(0, 1));
		assertEquals("nitro-narc", table.getValueAt(1, 1));

		// The second toggle must hide both the editor and the properties window opened from it.
		SwingUtilities.invokeAndWait(() -> CAction.doAction(CAction.TOGGLE_PLUGINS));
		assertFalse(editor.isVisible());
		assertFalse(props.isVisible());
		assertFalse(TMain.showPlugin);
		SwingUtilities.invokeAndWait(() -> Global.Desktop.removeFrame(format.getId()));
	}

	@Test
	void pluginReadFindsNestedEntriesThroughTheirArchives() throws Exception {
		File file = Build.write(dir, "o.narc", Build.narc(Build.narc("ABCDE".getBytes(), "XYZ".getBytes()), "ABCDE".getBytes()));

		plugin_2.read(new String[] { file.getPath(), "o_0000" });
		// o_0000 is itself a NARC, so the archive plugin is selected and its entries take names
		// under o_0000.
		assertEquals(DPlugin.getPluginRefById("nitro-narc"), plugin_2.selectPlugin);
		assertArrayEquals(new String[] { "{0;0x0044;5;file.file;File}o_0000_0000", "{1;0x004C;3;file.file;File}o_0000_0001" },
				children(plugin_2.treeModel.getChildAt(0)));

		// a file of no archive format is its own only entry
		plugin_2.read(new String[] { file.getPath(), "o_0001" });
		// With no plugin matched, selectPlugin is -1 and the whole file is listed at offset 0x94
		// with its 5 bytes.
		assertEquals(-1, plugin_2.selectPlugin);
		assertArrayEquals(new String[] { "{0;0x0094;5;file.file;File}o_0001" }, children(plugin_2.treeModel.getChildAt(0)));
	}
}
