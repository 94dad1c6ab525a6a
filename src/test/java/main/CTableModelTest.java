package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import struct.Combo;

class CTableModelTest {

	@Test
	void cellsTakeTheirClassesByColumnOrByRow() {
		CTableModel plain = new CTableModel("Common", new Object[][] { { "Name", "root" } }, new String[] { "Property", "Value" });
		assertEquals(String.class, plain.getCellClass(0, 1));

		CTableModel columns = new CTableModel("Transform", new Object[][] { { "Translate", 1f, 2f }, { "Scale", 1f, 1f } },
			new String[] { "Property", "X", "Y" }, new Class[] { String.class, Float.class, Float.class });
		assertEquals(Float.class, columns.getCellClass(1, 2));
		assertEquals(String.class, columns.getCellClass(1, 0));

		CTableModel rows = new CTableModel("Properties", new Object[][] { { "Size", 8 }, { "Wrap", new Combo(0, new String[] { "Wrap" }) } },
			new String[] { "Property", "S" }, new Class[][] { { String.class, Integer.class }, { String.class, Combo.class } });
		assertEquals(Integer.class, rows.getCellClass(0, 1));
		assertEquals(Combo.class, rows.getCellClass(1, 1));
		assertEquals("Wrap", rows.getRowName(1));
		assertEquals(2, rows.getColumnCount());
		assertEquals("S", rows.getColumnName(1));
	}

	@Test
	void onlyValueColumnsAreEditedAndEditsAreKept() {
		CTableModel table = new CTableModel("Transform", new Object[][] { { "Translate", 0f, 0f } },
			new String[] { "Property", "X", "Y" }, new Class[] { String.class, Float.class, Float.class });
		assertFalse(table.isCellEditable(0, 0));
		assertTrue(table.isCellEditable(0, 2));

		List<Integer> changed = new ArrayList<Integer>();
		table.addTableModelListener(e -> changed.add(e.getColumn()));
		table.setValueAt(4.5f, 0, 2);
		assertEquals(4.5f, table.getValueAt(0, 2));
		assertEquals(List.of(2), changed);
	}
}
