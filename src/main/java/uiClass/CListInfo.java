package uiClass;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import struct.DFile;
import struct.DPath;

/**
 * Two-column list of facts about the selected archive entry: a label and its value per row.
 */
public class CListInfo extends JTable {
	/**
	 * The override keeps every cell read-only for the user, while code can still add and clear
	 * rows.
	 */
	private DefaultTableModel rows = new DefaultTableModel(new String[] { "Property", "Value" }, 0) {
		public boolean isCellEditable(int row, int column) { return false; }
	};

	public CListInfo() {
		setModel(rows);
		setTableHeader(null);
		setFont(new Font("Tahoma", Font.PLAIN, 11));
		setGridColor(new Color(230, 230, 230));
		getColumnModel().getColumn(0).setPreferredWidth(90);
		getColumnModel().getColumn(1).setPreferredWidth(150);
	}

	// resets the list to the entry's name, place, size, byte order and format
	public void setSelect(DPath path) {
		DFile file = path.getFile();
		// This also drops rows from addExtraInfo, so extra info has to be added again after each
		// setSelect.
		rows.setRowCount(0);
		rows.addRow(new String[] { "Name", file.getFullName() });
		// Offset and size only for a file; the unpacked size and compression only if it is also
		// compressed.
		if(file.isFile()) {
			rows.addRow(new String[] { "Offset", "0x" + file.printOffset() });
			rows.addRow(new String[] { "Size", file.printSize() });
			if(file.isCompressed()) {
				rows.addRow(new String[] { "Unpacked Size", file.printFullSize() });
				rows.addRow(new String[] { "Compression", file.printCompression() });
			}
		}
		rows.addRow(new String[] { "Endian", file.printEndian() });
		rows.addRow(new String[] { "Format", path.getPlugin().getName() });
	}

	public void addExtraInfo(String[][] info) {
		// Each inner array is one row, label then value, added below the current rows.
		for(int i = 0; i < info.length; i++) { rows.addRow(info[i]); }
	}
}
