/*
 * Tests panels on the event thread. TAttributes must build one CAttr section for each table model
 * it is given, and a section's height must follow its table's row count. CGroup must keep the
 * right selection when tabs are removed and give an icon room in a tab label. Helpers search a
 * component tree by type, build one-row property models, and make minimal named TPanel tabs with
 * an optional icon.
 */
package panels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import main.CGroup;
import main.CLoaderTest;
import main.CTableModel;

import tools.CDock;

class PanelsTest {

	/**
	 * Depth-first: a matching component is added before anything inside it, so results follow
	 * component order, which the section-name assertions rely on.
	 */
	private static <T> List<T> all(Container parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for(Component c : parent.getComponents()) {
			if(type.isInstance(c)) { found.add(type.cast(c)); }
			if(c instanceof Container) { found.addAll(all((Container) c, type)); }
		}
		return found;
	}

	private static List<String> sections(TAttributes attributes) {
		List<String> names = new ArrayList<String>();
		for(CAttr section : all(attributes, CAttr.class)) { names.add(section.getName()); }
		return names;
	}

	private static CTableModel model(String name) {
		// The model's name is the name sections() expects to read back from its CAttr.
		return new CTableModel(name, new Object[][] { { "Name", name } }, new String[] { "Property", "Value" });
	}

	private static TPanel panel(String name, final Icon icon) {
		// refresh does nothing and getIcon returns the given icon, which may be null.
		TPanel panel = new TPanel() {
			public void refresh() {}
			public Icon getIcon() { return icon; }
		};
		panel.setName(name);
		return panel;
	}

	@Test
	void sectionsFollowTheModelsGiven() throws Exception {
		CLoaderTest.edt(() -> {
			TAttributes attributes = new TAttributes();
			CTableModel a = model("A");
			CTableModel b = model("B");
			attributes.set(new CTableModel[] { a });
			// The second call keeps section A and adds B, and the next call drops A. This shows
			// set replaces the sections with exactly the models given rather than adding to them.
			attributes.set(new CTableModel[] { a, b });
			assertEquals(List.of("A", "B"), sections(attributes));
			attributes.set(new CTableModel[] { b });
			assertEquals(List.of("B"), sections(attributes));
			return null;
		});
	}

	@Test
	void sectionGrowsWithItsTableRows() throws Exception {
		CLoaderTest.edt(() -> {
			// A one-slot array lets the overriding model see the count change after it is built.
			final int[] count = { 1 };
			CTableModel growing = new CTableModel("Grow", new Object[][] { { "a", "1" }, { "b", "2" }, { "c", "3" } },
					new String[] { "Property", "Value" }) {
				public int getRowCount() { return count[0]; }
			};
			TAttributes attributes = new TAttributes();
			attributes.set(new CTableModel[] { growing });
			CAttr section = all(attributes, CAttr.class).get(0);
			section.doLayout();
			int height = section.getHeight();
			count[0] = 3;
			// The model holds three rows but reported one, so after the insert event the section
			// should grow by two rows; with a row height of 16 that is 32 px.
			growing.fireTableRowsInserted(1, 2);
			section.doLayout();
			assertEquals(height + 2 * section.getTable().getRowHeight(), section.getHeight());
			return null;
		});
	}

	@Test
	void groupLaysOutWithoutTabsAndKeepsItsSelectionWhenTabsAreRemoved() throws Exception {
		CLoaderTest.edt(() -> {
			CGroup group = new CGroup(CDock.DOCK_NONE);
			// Laying out an empty group must not fail.
			group.doLayout();
			TPanel a = panel("A", null);
			TPanel b = panel("B", null);
			TPanel c = panel("C", null);
			group.addTab(a).addTab(b).addTab(c);
			group.setSelectedTab(2);
			// C is selected at index 2; after A is removed it is at index 1 and must stay
			// selected, so C shows and B is hidden.
			group.removeTab(0);
			group.doLayout();
			assertTrue(c.isVisible());
			assertFalse(b.isVisible());
			// the selected last tab
			group.removeTab(1);
			group.doLayout();
			group.setTabWidth(100);
			// Removing the selected last tab moved the selection to B, the tab before it.
			assertTrue(b.isVisible());
			// Laying out again with no tabs at all must not fail.
			group.removeTab(0);
			group.doLayout();
			return null;
		});
	}

	@Test
	void tabLabelMakesRoomForItsIcon() throws Exception {
		CLoaderTest.edt(() -> {
			CGroup group = new CGroup(CDock.DOCK_NONE);
			group.addTab(panel("Icon", new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))));
			JLabel label = all(group, JLabel.class).get(0);
			int text = label.getFontMetrics(label.getFont()).stringWidth("Icon");
			// The width must fit icon, gap and text; with a gap of 4 and text 30 px wide, the
			// label needs at least 16 + 4 + 30 = 50.
			assertTrue(label.getWidth() >= 16 + label.getIconTextGap() + text, "" + label.getWidth());
			return null;
		});
	}
}
