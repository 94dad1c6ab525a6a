/*
 * Draws and edits a property-style table whose cell types come from a CTableModel, and passes
 * mouse presses and wheel moves on to a CAttr parent. The renderer and the editor both ask
 * attr.getCellClass(row, column) for each cell, so the model must be set through
 * setModel(CTableModel) before any cell is painted or edited. Integer and Float cells are edited
 * in text fields that rewrite themselves to a parsed number after each key release. Combo cells
 * are edited in a combo box and read back as a new Combo. Column 0 is held at 100 pixels, and the
 * preferred height follows the row count.
 */
package uiClass;

import common.dataParser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import main.CTableModel;

import panels.CAttr;

import struct.Combo;
import struct.DFormat;

public class CTable extends JTable {
	// ###################################################################################
	// Globals
	// ###################################################################################
	private CTableModel attr;
	private Component parent;

	// ###################################################################################
	// System Functions
	// ###################################################################################
	private static void msg(Object data) {
		System.out.println("" + data);
	}

	// ###################################################################################
	// Setup
	// ###################################################################################
	public CTable(Component parent) {
		this.parent = parent;
		
		// Functionality
		setGridColor(new Color(180,180,180));
		setIntercellSpacing(new Dimension(0,0));
		setRowHeight(19);
		setRowMargin(1);
		setFocusable(false);
		setOpaque(false);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		setDefaultRenderer(Object.class, new CRenderer());
		setDefaultEditor(Object.class, new CEditor());

		// Fires on every property change of the table, including a new model, so column 0 and the
		// preferred height are set again then; e.g. 6 rows of 19 pixels give a preferred height of
		// 114.
		addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				final int width = 100;
				// Equal minimum, maximum, width and preferred width hold column 0 at exactly 100
				// pixels.
				getColumnModel().getColumn(0).setResizable(false);
				getColumnModel().getColumn(0).setWidth(width);
				getColumnModel().getColumn(0).setPreferredWidth(width);
				getColumnModel().getColumn(0).setMinWidth(width);
				getColumnModel().getColumn(0).setMaxWidth(width);
				
				// Height fits the rows exactly
				setPreferredSize(new Dimension(getPreferredSize().width, getRowCount()*getRowHeight()));
			}
		});
	}

	public void setModel(CTableModel attr) {
		// Kept with its own type because the renderer and editor ask it for each cell's class.
		this.attr = attr;
		// The cast selects JTable's setModel(TableModel); without it this overload would call
		// itself.
		setModel((TableModel)attr);
	}
	
	private void changeFocus() {
		if (parent instanceof CAttr) {  ((CAttr)parent).changeFocus(); }
	}
	private void doScroll(int wheel) {
		if (parent instanceof CAttr) {  ((CAttr)parent).doScroll(wheel); }
	}
	// ###################################################################################
	// Classes
	// ###################################################################################
	private class CRenderer implements TableCellRenderer {

		/**
		 * A renderer has no listeners of its own, so this goes on the table itself, and any press
		 * on the table calls changeFocus.
		 */
		public CRenderer() {
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					changeFocus();
				}
			});
		}

		/**
		 * Builds a new label on each call, with text chosen by the model's cell class: a Combo
		 * shows getValue(), Float text with no dot gains ".0" (so "3" shows "3.0"), and a DFormat
		 * shows its file's full name.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Class<?> type = attr.getCellClass(row, column);
			JComponent target = new JLabel("" + value);
			
			if (type == Combo.class) {
				target = new JLabel( ((Combo) value).getValue() );
			}
			if (type == Float.class && !((JLabel)target).getText().contains(".")) {
				target = new JLabel(value + ".0");
			}
			if (type == DFormat.class) {
				target = new JLabel(((DFormat)value).getFile().getFullName());
			}
			
			// Only the bottom and right insets are painted. A middle column gets (0,5,0,1) and a
			// one-pixel grid line on its right; the last column gets (1,5,0,0), so nothing is
			// painted and its text sits a pixel lower.
			int cspace = 1;
			if (column == table.getColumnCount()-1) { cspace = 0; }
			target.setBorder(new CBorder(
						1-cspace,
						5,
						0,
						cspace,
						new boolean[] {false,false,true,true}, 
						getGridColor()
					));
			
			// Background
			if (column == 0) {
				target.setBackground(new Color(240,240,240));
			} else {
				target.setBackground(new Color(255,255,255));
			}
			
			// Foreground (Text Color)
			target.setForeground(new Color(0,0,0));
			
			// Highlighted colors
			if (isSelected) {
				// Selection overrides both the grey of column 0 and the white of the other
				// columns.
				target.setBackground(new Color(51,153,255));
				target.setForeground(new Color(255,255,255));
			}

			// A JLabel is transparent by default, so without this no background colour would show.
			target.setOpaque(true);
			return target;
		}

	}

	/**
	 * Fills strips as thick as the insets on the sides flagged in colored, in the order top, left,
	 * bottom, right. The strips are sized from the component itself rather than from the x, y,
	 * width and height arguments.
	 */
	private class CBorder implements Border {
		private Insets insets = new Insets(1,1,1,1);
		private boolean[] colored;
		private Color color;

		public CBorder(int top, int left, int bottom, int right, boolean[] colored, Color color) {
			insets = new Insets(top, left, bottom, right);
			this.colored = colored;
			this.color = color;
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			g.setColor(color);
			if (colored[0]) { g.fillRect(0, 0, c.getWidth(), insets.top); }
			if (colored[1]) { g.fillRect(0, 0, insets.left, c.getHeight()); }
			if (colored[2]) { g.fillRect(0, c.getHeight()-insets.bottom, c.getWidth(), insets.bottom); }
			if (colored[3]) { g.fillRect(c.getWidth()-insets.right, 0, insets.right, c.getHeight()); }
		}

		public Insets getBorderInsets(Component c) { return insets; }

		public boolean isBorderOpaque() { return true; }

	}

	/**
	 * Each getTableCellEditorComponent call replaces component and type, which getCellEditorValue
	 * then reads, so both calls must concern the same cell.
	 */
	private class CEditor extends AbstractCellEditor implements TableCellEditor {
		private JComponent component = null;
		private Class<?> type;
		/**
		 * The index the Combo held when editing began; it is returned if the box ends with nothing
		 * selected.
		 */
		private int shownIndex;
		/**
		 * While true, EBorder outlines the field in red instead of black.
		 */
		protected boolean error = false;

		/**
		 * As in the renderer, these listeners go on the table; the wheel rotation is passed on as
		 * the scroll amount.
		 */
		public CEditor() {
			MouseAdapter adapter = new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					changeFocus();
				}
				public void mouseWheelMoved(MouseWheelEvent e) {
					doScroll(e.getWheelRotation());
				}
			};
			addMouseListener(adapter);
			addMouseWheelListener(adapter);
		}

		/**
		 * A text field is always built and wired first. For a Combo cell it is then swapped for a
		 * non-focusable combo box, whose selection is set only when the index lies inside the item
		 * array.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			type = attr.getCellClass(row, column);
			String text = "" + value;
			component = new JTextField(text);
			setTextField(component);
			
			if (type == Combo.class) {
				Combo data = (Combo) value;
				shownIndex = data.getIndex();
				JComboBox combo = new JComboBox(data.getItems());
				if (data.getIndex() >= 0 && data.getIndex() < data.getItems().length) { combo.setSelectedIndex(data.getIndex()); }
				int cspace = 1;
				if (column == table.getColumnCount()-1) { cspace = 0; }
				combo.setBorder(new CBorder(
							1-cspace,
							1,
							0,
							cspace,
							new boolean[] {false,false,true,true}, 
							getGridColor()
						));
				combo.setFocusable(false);
				component = combo;
			}
			return component;
		}

		/**
		 * Text that does not parse makes parseInt or parseFloat throw NumberFormatException here.
		 */
		public Object getCellEditorValue() {
			if (type == Integer.class) { return Integer.parseInt(((JTextField)component).getText()); }
			if (type == Float.class) { return Float.parseFloat(((JTextField)component).getText()); }
			// The items are read back out of the box, each cast to String, and placed into a new
			// Combo.
			if (type == Combo.class) {
				JComboBox combo = (JComboBox) component;
				String[] items = new String[combo.getItemCount()];
				for (int i = 0; i < items.length; i++) {
					items[i] = (String) combo.getItemAt(i);
				}
				// With no item selected, the cell keeps the index it showed.
				return new Combo(combo.getSelectedIndex() == -1 ? shownIndex : combo.getSelectedIndex(), items);
			}
			
			return ((JTextField)component).getText();
		}
		
		private void setTextField(JComponent target) {
			target.setBorder(new EBorder(1,5,1,1));
			target.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
					JTextField source = (JTextField) e.getComponent();
					// Worked: "12" in a Float field becomes "12.0", with the caret at 2, just
					// before the added ".0".
					if (type == Float.class && !source.getText().contains(".")) {  
						source.setText(source.getText() + ".0");
						source.setCaretPosition(source.getText().length()-2);
					}
				}
				public void focusLost(FocusEvent e) {
					
				}
			});
			target.addKeyListener(new KeyListener() {
				public void keyTyped(KeyEvent e) {
				}
				public void keyPressed(KeyEvent e) {
				}
				public void keyReleased(KeyEvent e) {
					keyAction(e);
				}
				// Runs after each key release and rewrites the whole field to its normalised
				// number. The caret is shifted left by however many characters the rewrite
				// removed, then clamped to the text. A field already normalised is left as it
				// is, so its selection stays for shift+arrows, select-all and copy.
				private void keyAction(KeyEvent e) {
					JTextField source = (JTextField) e.getComponent();
					int pos = source.getCaretPosition();
					String text = source.getText();
					// An empty field becomes "0", so a cleared number field shows 0 rather than
					// failing to parse.
					if (type == Integer.class || type == Float.class) {
						if (text.length() == 0) { text = "0"; pos = 1; }
						text = dataParser.filterDecimal(text);
					}
					// Parsing and printing again normalises the number, e.g. "007" becomes "7" and
					// a Float "5" becomes "5.0".
					if (type == Integer.class) { text = "" + Integer.parseInt(text); }
					if (type == Float.class) { text = "" + Float.parseFloat(text); }
					// Cells of any other class never change their text, so they always return
					// here.
					if (text.equals(source.getText())) { return; }
					
					// Worked: "007" with the caret at 3 becomes "7", which is 2 characters
					// shorter, so the caret moves to 1. A text that grows, as "5" to "5.0", leaves
					// the caret where it was.
					if (text.length() < source.getText().length()) {
						pos -= source.getText().length() - text.length(); 
					}
					source.setText(text);
					
					if (pos > text.length()) { pos = text.length(); }
					if (pos < 0) { pos = 0; }
					source.setCaretPosition(pos);
				}
			});
		}

		/**
		 * Draws a one-pixel outline on every side whatever the insets; the insets only pad the
		 * text, by 5 pixels on the left.
		 */
		private class EBorder implements Border {
			private Insets insets = new Insets(1,1,1,1);

			public EBorder(int top, int left, int bottom, int right) {
				insets = new Insets(top, left, bottom, right);
			}

			public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
				g.setColor(Color.black);
				if (error) { g.setColor(Color.red); }
				g.fillRect(0, 0, c.getWidth(), 1);
				g.fillRect(0, 0, 1, c.getHeight());
				g.fillRect(0, c.getHeight()-1, c.getWidth(), 1);
				g.fillRect(c.getWidth()-1, 0, 1, c.getHeight());
			}

			public Insets getBorderInsets(Component c) { return insets; }

			public boolean isBorderOpaque() { return true; }

		}
	}
}
