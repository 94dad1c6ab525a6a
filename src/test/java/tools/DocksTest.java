/*
 * Tests that CDock and CGroupBox report usable preferred and minimum sizes to layouts. Also tests,
 * inside the running program's window, that a drag started away from a dock's resize handle leaves
 * the dock's width unchanged.
 */
package tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import main.CLoaderTest;
import main.Global;
import main.Start;

import org.junit.jupiter.api.Test;

class DocksTest {

	@Test
	void dockAndGroupBoxGiveTheirSizeToLayouts() {
		CDock dock = new CDock(CDock.DOCK_LEFT);
		CGroupBox box = new CGroupBox();
		box.setSize(640, 480);
		// An empty left dock reports 200 by 100 for both sizes, while the box reports whatever
		// size it was given.
		assertEquals(new Dimension(200, 100), dock.getPreferredSize());
		assertEquals(new Dimension(200, 100), dock.getMinimumSize());
		assertEquals(new Dimension(640, 480), box.getPreferredSize());
		assertEquals(new Dimension(640, 480), box.getMinimumSize());
	}

	@Test
	void dragOffTheResizeHandleKeepsTheDockWidth() throws Exception {
		Start.program();
		// The whole drag runs on the event thread, and the width is read before any event.
		int[] widths = CLoaderTest.edt(() -> {
			CDock dock = CLoaderTest.find(Global.Desktop, CDock.class);
			int width = dock.getWidth();
			Point at = dock.getLocationOnScreen();
			// press on the dock's bar, away from the handle, and drag 150 px to the left
			dock.dispatchEvent(new MouseEvent(dock, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 100, 8, at.x + 100, at.y + 8, 1, false, MouseEvent.BUTTON1));
			dock.dispatchEvent(new MouseEvent(dock, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, -50, 8, at.x - 50, at.y + 8, 0, false, MouseEvent.NOBUTTON));
			dock.dispatchEvent(new MouseEvent(dock, MouseEvent.MOUSE_RELEASED, 0, 0, -50, 8, at.x - 50, at.y + 8, 1, false, MouseEvent.BUTTON1));
			return new int[] {width, dock.getWidth()};
		});
		assertEquals(widths[0], widths[1]);
	}
}
