/*
 * Tests the program's main window, which is started through Start.program: that it is visible with
 * a File, Window and Help menu bar, that setContent swaps the content pane, and that the Window
 * menu reports which entry is checked. Start.program launches only while Global.Main is null, so
 * later tests reuse the window the first one opened. Any test that opens resources removes their
 * frames again in a finally block.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import struct.Build;
import struct.DFormat;
import struct.DPath;

import uiClass.CFrame;

class TMainTest {
	@TempDir
	File dir;

	/**
	 * Writes a NARC with the single entry "x" into the temporary directory and loads it on the
	 * event thread; the caller must remove it later through Global.Desktop.removeFrame.
	 */
	private DFormat open(String name) throws Exception {
		File file = Build.write(dir, name, Build.narc("x".getBytes()));
		return CLoaderTest.edt(() -> CLoader.load(new DPath(file.getPath())));
	}

	private static List<JCheckBoxMenuItem> windowEntries() {
		List<JCheckBoxMenuItem> entries = new ArrayList<JCheckBoxMenuItem>();
		// Menu 1 is the Window menu, as startShowsTheWindowWithItsMenus asserts. Only check-box
		// items are kept, so a list position lines up with the entry index that getSelectedFrame
		// returns.
		for(Component c : Global.Menu.getMenu(1).getMenuComponents()) {
			if(c instanceof JCheckBoxMenuItem) { entries.add((JCheckBoxMenuItem) c); }
		}
		return entries;
	}

	@Test
	void startShowsTheWindowWithItsMenus() throws Exception {
		Start.program();
		assertTrue(Global.Main.isVisible());
		JMenuBar bar = Global.Main.getJMenuBar();
		assertTrue(bar instanceof TMenuBar);

		List<String> menus = new ArrayList<String>();
		for(int i = 0; i < bar.getMenuCount(); i++) { menus.add(bar.getMenu(i).getText()); }
		assertEquals(List.of("File", "Window", "Help"), menus);

		List<String> items = new ArrayList<String>();
		JMenu file = bar.getMenu(0);
		for(int i = 0; i < file.getItemCount(); i++) {
			JMenuItem item = file.getItem(i);
			// JMenu.getItem returns null for separators, so they are skipped.
			if(item != null) { items.add(item.getText()); }
		}
		// containsAll lets the menu hold extra items in any order.
		assertTrue(items.containsAll(List.of("Open...", "Close", "Export", "Exit")), items.toString());
	}

	@Test
	void setContentReplacesTheShownContent() throws Exception {
		Start.program();
		JPanel other = new JPanel();
		CLoaderTest.edt(() -> { Global.Main.setContent(other); return null; });
		CLoaderTest.edt(() -> {
			// Once replaced, the desktop is detached from the window, and a positive width shows
			// the new panel was laid out in its place.
			assertNull(Global.Desktop.getParent());
			assertTrue(other.getWidth() > 0);
			// Putting the desktop back is needed because later tests reach it through
			// Global.Desktop.
			Global.Main.setContent(Global.Desktop);
			return null;
		});
		assertNull(other.getParent());
	}

	@Test
	void windowMenuTellsTheEntryTheUserChecked() throws Exception {
		Start.program();
		DFormat a = open("a.narc");
		DFormat b = open("b.narc");
		try {
			// -1 means no entry is checked.
			assertEquals(-1, Global.Menu.getSelectedFrame());
			// the first entry
			CLoaderTest.edt(() -> { windowEntries().get(0).setSelected(true); return null; });
			assertEquals(0, Global.Menu.getSelectedFrame());
			// Unchecking here makes the next step start with nothing selected.
			CLoaderTest.edt(() -> { windowEntries().get(0).setSelected(false); return null; });

			// a resource without its frame, before the selected one, has no entry
			CLoaderTest.edt(() -> {
				// Only the frame is removed from the frame box; resource a stays loaded, and
				// refresh rebuilds the entries from what is left.
				for(CFrame frame : Global.Desktop.getFrames()) { if(frame.getId() == a.getId()) { Global.Desktop.getFrameBox().remove(frame); } }
				Global.Menu.refresh();
				return null;
			});
			assertEquals(-1, Global.Menu.getSelectedFrame());
		} finally {
			// Removing both resources keeps the shared window free of frames from this test.
			CLoaderTest.edt(() -> { Global.Desktop.removeFrame(a.getId()); Global.Desktop.removeFrame(b.getId()); return null; });
		}
	}
}
