package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class TMainTest {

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
			if(item != null) { items.add(item.getText()); }
		}
		assertTrue(items.containsAll(List.of("Open...", "Close", "Export", "Exit")), items.toString());
	}
}
