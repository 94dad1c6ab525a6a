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
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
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

import struct.DPath;
import struct.DPlugin;

import uiClass.CFrame;

class CActionWindowTest {
	@TempDir
	File dir;

	private static void le(ByteArrayOutputStream out, int value, int size) {
		for(int i = 0; i < size; i++) { out.write(value >> (i * 8)); }
	}

	// NARC whose name table holds only the root, so its entries are numbered; data starts at 0x44 for two files
	static byte[] narc(byte[]... files) {
		ByteArrayOutputStream img = new ByteArrayOutputStream(), fat = new ByteArrayOutputStream();
		for(byte[] file : files) {
			le(fat, img.size(), 4);
			le(fat, img.size() + file.length, 4);
			img.writeBytes(file);
			while(img.size() % 4 != 0) { img.write(0xFF); }
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("NARC".getBytes()); le(out, 0x0100FFFE, 4); le(out, 16 + 12 + fat.size() + 16 + 8 + img.size(), 4); le(out, 0x00030010, 4);
		out.writeBytes("BTAF".getBytes()); le(out, 12 + fat.size(), 4); le(out, files.length, 4); out.writeBytes(fat.toByteArray());
		out.writeBytes("BTNF".getBytes()); le(out, 16, 4); le(out, 8, 4); le(out, 0x00010000, 4);
		out.writeBytes("GMIF".getBytes()); le(out, 8 + img.size(), 4); out.writeBytes(img.toByteArray());
		return out.toByteArray();
	}

	private File write(String name, byte[] data) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), data);
		return file;
	}

	private static <T> List<T> find(Container parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for(Component c : parent.getComponents()) {
			if(type.isInstance(c)) { found.add(type.cast(c)); }
			if(c instanceof Container) { found.addAll(find((Container) c, type)); }
		}
		return found;
	}

	private static <T> T window(Class<T> type) {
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
			SwingUtilities.invokeAndWait(() -> shown.dispose());
		}
	}

	@Test
	void pluginEditorListsTheSelectedArchiveAndTogglesAway() throws Exception {
		Start.program();
		File file = write("t.narc", narc("ABCDE".getBytes(), "XYZ".getBytes()));
		// selected as CLoader.load does, without its archive view
		CFrame[] frame = new CFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new CFrame(Global.Desktop);
			Global.Desktop.addFrame(frame[0], CLoader.getFormat(new DPath(file.getPath())));
			Global.Desktop.setSelectedFrame(frame[0].getId());
			CAction.doAction(CAction.TOGGLE_PLUGINS);
		});
		pluginWindow editor = window(pluginWindow.class);
		assertNotNull(editor);
		assertTrue(TMain.showPlugin);
		TreeNode root = (TreeNode) find(editor.getContentPane(), JTree.class).get(0).getModel().getRoot();
		assertArrayEquals(new String[] { "{tree}Hierarchy", "{ext}Information" }, children(root));
		assertArrayEquals(new String[] { "{0;0x0044;5;file.file;File}t_0000", "{1;0x004C;3;file.file;File}t_0001" }, children(root.getChildAt(0)));

		// the Properties button shows the window naming the archive's plugin
		SwingUtilities.invokeAndWait(() -> {
			for(AbstractButton b : find(editor.getContentPane(), AbstractButton.class)) {
				if("Properties".equals(b.getToolTipText())) { b.doClick(); }
			}
		});
		pluginDialog props = window(pluginDialog.class);
		assertNotNull(props);
		JTable table = find(props.getContentPane(), JTable.class).get(0);
		assertEquals("Nitro Archive", table.getValueAt(0, 1));
		assertEquals("nitro-narc", table.getValueAt(1, 1));

		SwingUtilities.invokeAndWait(() -> CAction.doAction(CAction.TOGGLE_PLUGINS));
		assertFalse(editor.isVisible());
		assertFalse(props.isVisible());
		assertFalse(TMain.showPlugin);
		SwingUtilities.invokeAndWait(() -> Global.Desktop.removeFrame(frame[0].getId()));
	}

	@Test
	void pluginReadFindsNestedEntriesThroughTheirArchives() throws Exception {
		File file = write("o.narc", narc(narc("ABCDE".getBytes(), "XYZ".getBytes()), "ABCDE".getBytes()));

		plugin_2.read(new String[] { file.getPath(), "o_0000" });
		assertEquals(DPlugin.getPluginRefById("nitro-narc"), plugin_2.selectPlugin);
		assertArrayEquals(new String[] { "{0;0x0044;5;file.file;File}o_0000_0000", "{1;0x004C;3;file.file;File}o_0000_0001" },
				children(plugin_2.treeModel.getChildAt(0)));

		// a file of no archive format is its own only entry
		plugin_2.read(new String[] { file.getPath(), "o_0001" });
		assertEquals(-1, plugin_2.selectPlugin);
		assertArrayEquals(new String[] { "{0;0x0094;5;file.file;File}o_0001" }, children(plugin_2.treeModel.getChildAt(0)));
	}
}
