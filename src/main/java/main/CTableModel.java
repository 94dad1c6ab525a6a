package main;

import javax.swing.table.AbstractTableModel;

import struct.DFormat;

/**
 * One named group of table rows; column 0 holds each row's label and the other columns its
 * values, which can be edited. Each cell has a class that picks its renderer and editor.
 */
public class CTableModel extends AbstractTableModel {
	private String name;
	private Object[][] rows;
	private String[] columns;
	private Class<?>[][] classes;

	public CTableModel(String name, Object[][] rows, String[] columns) {
		this(name, rows, columns, (Class<?>[][]) null);
	}

	// one class per column, the same for every row
	public CTableModel(String name, Object[][] rows, String[] columns, Class<?>[] columnClasses) {
		// Every row shares the same column class array; it is not copied.
		this(name, rows, columns, new Class<?>[rows.length][]);
		for(int i = 0; i < rows.length; i++) { classes[i] = columnClasses; }
	}

	// one class per cell
	public CTableModel(String name, Object[][] rows, String[] columns, Class<?>[][] classes) {
		this.name = name;
		this.rows = rows;
		this.columns = columns;
		this.classes = classes;
	}

	public String getName() { return name; }
	/**
	 * A null label is returned as "null".
	 */
	public String getRowName(int row) { return "" + rows[row][0]; }
	public boolean canAdd() { return false; }

	public int getRowCount() { return rows.length; }
	public int getColumnCount() { return columns.length; }
	public String getColumnName(int column) { return columns[column]; }
	public Object getValueAt(int row, int column) { return rows[row][column]; }
	// a linked file is shown only
	public boolean isCellEditable(int row, int column) { return column > 0 && getCellClass(row, column) != DFormat.class; }

	public void setValueAt(Object value, int row, int column) {
		rows[row][column] = value;
		// Listeners, such as FModel's write-back, run on every cell edit.
		fireTableCellUpdated(row, column);
	}

	// without given classes a cell is text
	public Class<?> getCellClass(int row, int column) {
		if(classes == null) { return String.class; }
		return classes[row][column];
	}
}
