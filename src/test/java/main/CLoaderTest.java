/*
 * Opens files of several kinds through CLoader.load on the event thread and checks what the
 * desktop then shows: archive trees, decoded textures, a hex view, exported entries and the
 * selection after frames close. Each test starts the program first and closes every remaining
 * resource frame afterwards, so frames from one test do not change which frame is selected in the
 * next. edt() runs a job on the event thread and hands back its result, and find() returns the
 * first component of a given type.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cyneTia.FArchive;
import cyneTia.FHex;
import cyneTia.FTexture;

import struct.Build;
import struct.DFormat;
import struct.DPath;
import struct.DPathTest;
import struct.DTexture;

public class CLoaderTest {
	@TempDir
	File dir;

	@BeforeEach
	void start() throws Exception { Start.program(); }

	@AfterEach
	void closeAll() throws Exception {
		edt(() -> { for(DFormat format : Global.Desktop.getResources()) { Global.Desktop.removeFrame(format.getId()); } return null; });
	}

	/**
	 * A list holds the result because the lambda cannot assign a local, and it also accepts the
	 * null that jobs without a value return. A checked exception is rethrown unchecked, which
	 * invokeAndWait reports as InvocationTargetException, so result.get(0) runs only after
	 * success.
	 */
	public static <T> T edt(Callable<T> job) throws Exception {
		List<T> result = new ArrayList<T>();
		SwingUtilities.invokeAndWait(() -> { try { result.add(job.call()); } catch(Exception e) { throw new RuntimeException(e); } });
		return result.get(0);
	}

	private DFormat open(String name, byte[] data) throws Exception {
		File file = Build.write(dir, name, data);
		return edt(() -> CLoader.load(new DPath(file.getPath())));
	}

	/**
	 * Searches depth-first and returns null when no component of the type is found.
	 */
	public static <T> T find(Container parent, Class<T> type) {
		for(Component c : parent.getComponents()) {
			if(type.isInstance(c)) { return type.cast(c); }
			if(c instanceof Container) { T found = find((Container) c, type); if(found != null) { return found; } }
		}
		return null;
	}

	private List<String> entries() throws Exception {
		JTree tree = find(Global.Desktop.getSelectedContent(), JTree.class);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		List<String> names = new ArrayList<String>();
		for(int i = 0; i < root.getChildCount(); i++) {
			// Each child holds a DPath whose file's full name is the entry name.
			names.add(((DPath) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject()).getFile().getFullName());
		}
		return names;
	}

	@Test
	void archivesOpenAsTreesOfTheirEntries() throws Exception {
		open("a.narc", Build.narc("first".getBytes(), "second".getBytes()));
		assertTrue(Global.Desktop.getSelectedContent() instanceof FArchive);
		// NARC entries are named from the archive's stem and a four-digit index.
		assertEquals(List.of("a_0000", "a_0001"), entries());

		open("b.arc", Build.u8("inner.txt", "u8 file".getBytes()));
		assertEquals(List.of("inner.txt"), entries());

		open("c.rarc", Build.rarc("tex.bti", new byte[64]));
		assertEquals(List.of("tex.bti"), entries());
		assertEquals("c.rarc", Global.Desktop.getSelectedFrame().getTitle());
	}

	@Test
	void textureOpensAndDecodesItsFirstImage() throws Exception {
		DTexture texture = (DTexture) open("t.nsbtx", Build.nitro("BTX0", Build.tex0()));
		assertTrue(Global.Desktop.getSelectedContent() instanceof FTexture);
		assertEquals(List.of("tex_4c", "tex_16c"), List.of(texture.getImageNames()));

		int[] pixels = texture.getImage(0).getPixels(texture.getPalette(0), true);
		// Five-bit channels widen by three bits, so a full 31 becomes 0xF8 and red is 0xFFF80000.
		assertEquals(0xFFF80000, pixels[0]);
		assertEquals(0xFF00F800, pixels[2]);
		assertEquals(0xFF0000F8, pixels[4]);
		assertEquals(0xFFF8F8F8, pixels[7]);
		assertEquals(0xFFF8F8F8, pixels[4 * 8]);
	}

	@Test
	void unknownFileShowsItsRowsInHex() throws Exception {
		open("u.dat", "Sample data that matches no format".getBytes());
		FHex hex = (FHex) Global.Desktop.getSelectedContent();
		String rows = edt(() -> {
			List<String> text = new ArrayList<String>();
			collect(hex, text);
			return String.join("|", text);
		});
		// The 34-byte text fills three rows of 16 bytes at 0x00, 0x10 and 0x20, and the text
		// column breaks at the same 16 bytes.
		assertTrue(rows.contains("00000000\n00000010\n00000020"), rows);
		assertTrue(rows.contains("53 61 6D 70 6C 65 20 64 61 74 61 20 74 68 61 74"), rows);
		assertTrue(rows.contains("Sample data that\n matches no form"), rows);
	}

	private static void collect(Container parent, List<String> text) {
		for(Component c : parent.getComponents()) {
			if(c instanceof JTextArea) { text.add(((JTextArea) c).getText()); }
			if(c instanceof Container) { collect((Container) c, text); }
		}
	}

	@Test
	void exportWritesTheEntryBesideTheArchive() throws Exception {
		byte[] plain = new byte[40];
		for(int i = 0; i < plain.length; i++) { plain[i] = (byte) (i * 7); }
		Files.write(new File(dir, "a_0000").toPath(), new byte[100]); // a longer file where the export writes
		open("a.narc", Build.narc(plain, DPathTest.lz77(plain)));

		FArchive archive = (FArchive) Global.Desktop.getSelectedContent();
		JTree tree = find(archive, JTree.class);
		// Row 0 is the archive root, so rows 1 and 2 are its two entries.
		edt(() -> { tree.setSelectionRow(1); CAction.doAction(CAction.EXPORT); return null; });
		// Only exact equality passes, so the export must drop the old 100-byte file's tail rather
		// than write over its start.
		assertArrayEquals(plain, Files.readAllBytes(new File(dir, "a_0000").toPath()));

		// the compressed entry asks whether to unpack it: answer yes
		new Thread(() -> answer("Yes")).start();
		edt(() -> { tree.setSelectionRow(2); CAction.doAction(CAction.EXPORT); return null; });
		// Unpacked output goes to the entry name with "_extract" added.
		assertArrayEquals(plain, Files.readAllBytes(new File(dir, "a_0001_extract").toPath()));
	}

	private static void answer(String button) {
		for(int tries = 0; tries < 100; tries++) {
			for(Window w : Window.getWindows()) {
				if(w instanceof JDialog && w.isShowing()) {
					for(AbstractButton b : buttons((JDialog) w)) {
						// The click goes through invokeLater so that it runs on the event thread,
						// since this method runs on its own thread and polls up to 100 times at 50
						// ms.
						if(b.getText().equals(button)) { SwingUtilities.invokeLater(b::doClick); return; }
					}
				}
			}
			try { Thread.sleep(50); } catch(InterruptedException e) { return; }
		}
	}

	private static List<AbstractButton> buttons(Container parent) {
		List<AbstractButton> found = new ArrayList<AbstractButton>();
		for(Component c : parent.getComponents()) {
			if(c instanceof AbstractButton) { found.add((AbstractButton) c); }
			if(c instanceof Container) { found.addAll(buttons((Container) c)); }
		}
		return found;
	}

	@Test
	void closingAFrameDropsItsResourceAndSelectsTheNext() throws Exception {
		DFormat first = open("one.dat", "one".getBytes());
		DFormat second = open("two.dat", "two".getBytes());
		// The most recently opened file is the selected frame.
		assertEquals(second.getId(), Global.Desktop.getSelectedFrame().getId());

		edt(() -> { CAction.doAction(CAction.CLOSE); return null; });
		assertNull(Global.Desktop.getResource(second.getId()));
		assertFalse(Global.Desktop.isResourceOpen(second.getId()));
		assertEquals(first.getId(), Global.Desktop.getSelectedFrame().getId());
		assertEquals(1, Global.Desktop.getResources().length);
		// CLOSE stays enabled while one frame remains and turns off once none is left.
		assertTrue(CProperty.CLOSE.isEnabled());

		edt(() -> { CAction.doAction(CAction.CLOSE); return null; });
		assertNull(Global.Desktop.getSelectedFrame());
		assertFalse(CProperty.CLOSE.isEnabled());
	}
}
