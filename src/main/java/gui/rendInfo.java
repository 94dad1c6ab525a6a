package gui;

import common.listClass;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

/**
 * Draws each list row as fixed-width column labels. Column settings are static, so the most
 * recently constructed renderer defines them for all instances.
 */
public class rendInfo extends JPanel implements ListCellRenderer {
	private static listClass lc;
	private static JLabel background;
	public static Font font = new Font("Tahoma", Font.PLAIN, 10);
	public static String[] columnType;
	public static int[] columnSize;
	public static String[] columnTitle;
	public static String[] leftAligned;
	private static JLabel[] listColumns;
	public static int height = 18;

	@SuppressWarnings({"unchecked", "rawtypes"})
	public rendInfo(JScrollPane pane, JList list, Object[][] data, Object size) {
		list.setModel(new DefaultListModel());

		if (data != null) {
			setColumns(data);
		}

		if (size != null) {
			height = (Integer) size;
		}

		// Cells are one pixel taller than the labels.
		list.setFixedCellHeight((height + 1));
		columnSize = lc.getColumnSize(columnType, columnType, columnSize);

		SpringLayout springLayout = new SpringLayout();
		this.setBackground(new Color(213, 213, 213));

		background = new JLabel();
		background.setPreferredSize(new Dimension(110, height));
		background.setBackground(lc.lcolor[0]);
		background.setOpaque(true);

		int halign = 0;
		listColumns = new JLabel[columnType.length];
		for (int i = 0; i < listColumns.length; i++) {
			listColumns[i] = new JLabel();
			listColumns[i].setFont(font);
			listColumns[i].setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, new Color(213, 213, 213)));

			// A left-aligned column is shifted 5 px right and narrowed 5 px. Each column therefore
			// still advances halign by its width plus 1 for the border: a 100-px column at 0 puts
			// the next at 101.
			int extra = 0;
			if (lc.checkLeftAligned(leftAligned, columnType[i])) {
				extra = 5;
			}

			listColumns[i].setPreferredSize(new Dimension((columnSize[i] - extra), height));
			this.add(listColumns[i]);

			springLayout.putConstraint(SpringLayout.WEST, listColumns[i], halign + extra, SpringLayout.WEST, this);
			springLayout.putConstraint(SpringLayout.NORTH, listColumns[i], 0, SpringLayout.NORTH, this);
			halign += listColumns[i].getPreferredSize().width + extra + 1;
		}

		halign += listColumns[listColumns.length - 1].getPreferredSize().width;
		this.add(background);
		this.setLayout(springLayout);
	}

	public static void setColumns(Object[][] data) {
		columnSize = new int[data.length];
		columnType = new String[data.length];
		columnTitle = new String[data.length];

		leftAligned = null;
		for (int i = 0; i < data.length; i++) {
			columnTitle[i] = (String) data[i][2];
			columnType[i] = (String) data[i][1];
			columnSize[i] = (Integer) data[i][0];

			if ((Boolean) data[i][3]) {
				// leftAligned grows by one per flagged column and stays null when none are
				// flagged.
				if (leftAligned == null) {
					leftAligned = new String[]{(String) data[i][1]};
				} else {
					String[] temp = new String[leftAligned.length + 1];
					System.arraycopy(leftAligned, 0, temp, 0, leftAligned.length);
					temp[temp.length - 1] = (String) data[i][1];
					leftAligned = temp;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Runs on every render, so the list's first listener keeps being removed until only one
		// remains.
		if (list.getMouseListeners().length > 1) {
			list.removeMouseListener(list.getMouseListeners()[0]);
		}

		// value must be an Object[] with at least one entry per column. Null entries show as
		// "null".
		Object[] data = (Object[]) value;
		for (int i = 0; i < listColumns.length; i++) {
			listColumns[i].setText(data[i] + "");

			if (!lc.checkLeftAligned(leftAligned, columnType[i])) {
				listColumns[i].setHorizontalAlignment(SwingConstants.CENTER);
			}
		}

		background.setPreferredSize(new Dimension(list.getWidth(), height));
		// The preferred height covers the whole list: row count times height.
		this.setPreferredSize(new Dimension(lc.hwidth, (list.getModel().getSize() * height)));

		this.setEnabled(list.isEnabled());
		this.setFont(list.getFont());
		return this;
	}
}
