/*
 * Tests older desktop controls. These cover the hover strip's placement, two right-side docks
 * snapped together, the tab CGroupOld selects after the selected last tab is removed, and CTable's
 * editor keeping a selection and tidying typed numbers on key release. They also cover wheel
 * events from a CAttr table scrolling its section, and FModel display of a model with one polygon,
 * one joint and two bones. Several run on the event thread through CLoaderTest.edt.
 */
package uiClass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;

import javax.swing.JTable;
import javax.swing.JTextField;

import main.CLoaderTest;
import main.CTableModel;

import panels.CAttr;
import panels.DCheckItem;
import panels.TPanel;

import struct.MBone;
import struct.MJoint;
import struct.MModel;
import struct.MPolygon;

import cyneTia.FModel;

import org.junit.jupiter.api.Test;

class ControlsTest {

	@Test
	void hoverShowsAtTheDesktopSideAndClears() {
		CDesktop desktop = new CDesktop();
		desktop.setSize(300, 200);
		desktop.hoverDesktop(CHover.HOVER_RIGHTSIDE);
		// On a 300 by 200 desktop the right hover is a 20 px strip at 300 - 20 = 280, spanning the
		// full height.
		assertEquals(new Rectangle(280, 0, 20, 200), desktop.getHover().getBounds());
		assertTrue(desktop.getHover().isVisible());
		desktop.hoverClear();
		assertFalse(desktop.getHover().isVisible());
	}

	@Test
	void rightDockSnappedToARightDockSitsNextToIt() throws Exception {
		int[] x = CLoaderTest.edt(() -> {
			CDesktop desktop = new CDesktop();
			desktop.setSize(800, 600);
			CDockOld outer = desktop.addDock(), inner = desktop.addDock();
			outer.setSide(CDockOld.RIGHT);
			inner.setSide(CDockOld.RIGHT);
			inner.snapTo(outer);
			// Both docks are redrawn so their positions are computed before they are read.
			outer.redraw();
			inner.redraw();
			return new int[] {outer.getX(), inner.getX()};
		});
		// The outer dock sits at 600, 200 px from the right edge of the 800 px desktop, and the
		// inner dock sits next to it at 600 - 200 = 400.
		assertEquals(600, x[0]);
		assertEquals(400, x[1]);
	}

	@Test
	void removingTheSelectedLastTabSelectsTheTabBefore() throws Exception {
		int selected = CLoaderTest.edt(() -> {
			CGroupOld group = new CDesktop().addGroup();
			for(String name : new String[] {"a", "b"}) {
				TPanel tab = new TPanel() { public void refresh() {} };
				tab.setName(name);
				group.addTab(tab);
			}
			group.setSelectedTab(1);
			group.removeTab(1);
			group.doLayout();
			return group.getSelectedTab();
		});
		assertEquals(0, selected);
	}

	@Test
	void keyReleasesKeepASelectionAndNormaliseTypedNumbers() {
		CTable table = new CTable(null);
		// One Float row; column 1's editor component is a JTextField.
		table.setModel(new CTableModel("T", new Object[][] {{"Scale", 1.5f}}, new String[] {"Property", "Value"}, new Class[] {String.class, Float.class}));
		JTextField field = (JTextField) table.getDefaultEditor(Object.class).getTableCellEditorComponent(table, 1.5f, false, 0, 1);
		field.selectAll();
		// Releasing Ctrl+C must leave both the text and the full selection as they were.
		release(field, KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK);
		assertEquals("1.5", field.getText());
		assertEquals("1.5", field.getSelectedText());

		field.setText("01.50");
		// After a digit key is released, the typed "01.50" must read back as "1.5".
		release(field, KeyEvent.VK_0, 0);
		assertEquals("1.5", field.getText());
	}

	private static void release(JTextField field, int key, int modifiers) {
		// Each listener's keyReleased is called directly, so nothing goes through the event queue.
		for(KeyListener l : field.getKeyListeners()) { l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, modifiers, key, KeyEvent.CHAR_UNDEFINED)); }
	}

	@Test
	void wheelOverATableScrollsItsSection() {
		int[] scrolled = {0};
		CAttr section = new CAttr(new CTableModel("Common", new Object[][] {{"Name", "a"}}, new String[] {"Property", "Value"})) {
			public void doScroll(int scroll) { scrolled[0] += scroll; }
		};
		JTable table = section.getTable();
		// The scroll amount is 3 and the wheel rotation is 2; the expected 2 shows the section is
		// given the rotation.
		table.dispatchEvent(new MouseWheelEvent(table, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 2));
		assertEquals(2, scrolled[0]);
	}

	@Test
	void polygonBoneBeforeAnyJointIsDrawn() {
		MModel model = new MModel("m");
		model.addPolygon(new MPolygon());
		model.addJoint(new MJoint("root"));
		model.addBone(new MBone(1, 0));
		model.addBone(new MBone(0, 0));
		// Only getModel is overridden, so the view draws the model built above.
		FModel view = new FModel() {
			public MModel getModel() { return model; }
		};
		view.jointList = new DCheckItem[] {new DCheckItem("root", true, true)};
		view.polygonList = new DCheckItem[] {new DCheckItem("polygon", true, true)};
		view.panel.display();
		// Here the GLJPanel class keeps a static list of calls, and a recorded glFlush shows
		// display got as far as flushing.
		assertTrue(javax.media.opengl.GLJPanel.calls.contains("glFlush"));
	}
}
