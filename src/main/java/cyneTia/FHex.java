/*
 * Displays a file's bytes as a hex dump in three columns: offsets, hex byte values and printable
 * characters. refresh sizes the scrolled panel to the whole file so the scroll bar spans it. It
 * fills the three text areas only with the rows in view, and pads each area's top border to place
 * those rows at the scroll position. Bytes come from the format's path through a cache of up to 64
 * KB, which is read again only when the visible rows leave it. The custom vertical scroll bar
 * calls refresh while it is tracked.
 */
package cyneTia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

import struct.DFile;

import uiClass.CFrame;

public class FHex extends FPanel
{

	/**
	 * Nested split panes set the column layout: offsets in the left 65 pixels, hex bytes in the
	 * next 340 and characters on the right. The inner panes never show scroll bars, so only
	 * scrollData scrolls.
	 */
	private void initComponents()
	{
		scrollData = new JScrollPane();
		splitA = new JSplitPane();
		scrollOffset = new JScrollPane();
		textOffset = new JTextArea();
		splitB = new JSplitPane();
		scrollHex = new JScrollPane();
		textHex = new JTextArea();
		scrollInfo = new JScrollPane();
		textInfo = new JTextArea();

		scrollData.setBorder(BorderFactory.createLineBorder(new Color(106, 106, 106)));
		scrollData.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollData.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollData.setVerticalScrollBar(new HexScrollBar());

		splitA.setBorder(null);
		splitA.setDividerLocation(65);
		splitA.setDividerSize(1);

		scrollOffset.setBorder(null);
		scrollOffset.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollOffset.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

		textOffset.setBackground(new Color(227, 227, 227));
		textOffset.setColumns(20);
		textOffset.setEditable(false);
		textOffset.setFont(new Font("Courier New", 0, 11));
		textOffset.setForeground(new Color(102, 102, 102));
		textOffset.setRows(5);
		textOffset.setText("00000000");
		textOffset.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		scrollOffset.setViewportView(textOffset);

		splitA.setLeftComponent(scrollOffset);

		splitB.setBorder(null);
		splitB.setDividerLocation(340);
		splitB.setDividerSize(1);

		scrollHex.setBorder(null);
		scrollHex.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollHex.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

		textHex.setColumns(20);
		textHex.setEditable(false);
		textHex.setFont(new Font("Courier New", 0, 11));
		textHex.setRows(5);
		textHex.setText("00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00");
		textHex.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		scrollHex.setViewportView(textHex);

		splitB.setLeftComponent(scrollHex);

		scrollInfo.setBorder(null);
		scrollInfo.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollInfo.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

		textInfo.setColumns(20);
		textInfo.setEditable(false);
		textInfo.setFont(new Font("Courier New", 0, 11));
		textInfo.setRows(5);
		textInfo.setText("0000000000000000");
		textInfo.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		scrollInfo.setViewportView(textInfo);

		splitB.setRightComponent(scrollInfo);

		splitA.setRightComponent(splitB);

		scrollData.setViewportView(splitA);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(scrollData, GroupLayout.DEFAULT_SIZE, 549, Short.MAX_VALUE)
			);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(scrollData, GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE)
			);
	}
	private JScrollPane scrollData;
	private JScrollPane scrollHex;
	private JScrollPane scrollInfo;
	private JScrollPane scrollOffset;
	private JSplitPane splitA;
	private JSplitPane splitB;
	private JTextArea textHex;
	private JTextArea textInfo;
	private JTextArea textOffset;

	public FHex()
	{
		setPreferredSize(new Dimension(550, 250));
		initComponents();
		// The row areas leave the wheel to the outer scroll pane.
		scrollOffset.removeMouseWheelListener(scrollOffset.getMouseWheelListeners()[0]);
		scrollHex.removeMouseWheelListener(scrollHex.getMouseWheelListeners()[0]);
		scrollInfo.removeMouseWheelListener(scrollInfo.getMouseWheelListeners()[0]);
	}

	/**
	 * Replaced on each refresh by the font's line height; rowWidth is the number of bytes per row.
	 */
	private int rowHeight = 16;
	private int rowWidth = 16;

	/**
	 * rangeMin and rangeMax bound the cached bytes, with rangeMax exclusive; offset is the file
	 * position of cache[0].
	 */
	private long rangeMin = 0;
	private long rangeMax = 0;
	private long offset = 0; //Cache offset

	private byte[] cache = null;

	public void init()
	{
		refresh();
	}

	public void refresh()
	{
		DFile file = getFormat().getFile();
		long size = file.getFullSize();
		rowHeight = textHex.getFontMetrics(textHex.getFont()).getHeight();
		scrollData.getVerticalScrollBar().setUnitIncrement(rowHeight);

		// The view is as tall as all rows, so the scroll bar spans the file; the text areas hold
		// only the rows in view, moved down to where the view shows them.
		JViewport view = scrollData.getViewport();
		// The row count rounds up: a 100-byte file gives (100 + 15) / 16 = 7 rows. With a 15-pixel
		// line the panel is then 7 * 15 + 4 = 109 pixels high; the 4 covers the 2-pixel top and
		// bottom borders.
		Dimension full = new Dimension(view.getWidth(), (int)((size + rowWidth - 1) / rowWidth) * rowHeight + 4);
		if(!full.equals(splitA.getPreferredSize())) { splitA.setPreferredSize(full); splitA.revalidate(); }

		// Example: a view scrolled to y = 300 with 15-pixel rows starts at row 20, which is byte
		// 320. The range covers the visible rows plus two more, so partial rows at both edges are
		// drawn, and it is capped at the file size.
		long first = view.getViewPosition().y / rowHeight;
		long start = first * rowWidth;
		long end = Math.min(size, start + (view.getHeight() / rowHeight + 2) * rowWidth);

		// Bytes are read in 64 KB blocks and kept while the rows stay inside them.
		if(cache == null || start < rangeMin || end > rangeMax)
		{
			offset = start;
			// The read starts at the first visible byte and takes up to 0x10000 bytes, with a
			// minimum of 1. The block is refilled each time the view scrolls outside it.
			cache = getFormat().getPath().read(offset, Math.max(1, Math.min(0x10000, size - offset)));
			rangeMin = offset;
			rangeMax = offset + cache.length;
		}

		String offsets = "", bytes = "", text = "";
		for(long row = start; row < end; row += rowWidth)
		{
			offsets += pa.toHex((int)row, 4) + "\n";
			for(long i = row; i < Math.min(end, row + rowWidth); i++)
			{
				byte value = cache[(int)(i - offset)];
				bytes += pa.toHex(value, 1) + " ";
				// Java bytes are signed, so values from 0x80 up are negative and print as '.', the
				// same as control codes.
				text += (value >= 0x20 && value < 0x7F) ? (char)value : '.';
			}
			bytes += "\n";
			text += "\n";
		}

		// The top border pushes the text down to the first visible row's position; the 2 keeps the
		// area's normal padding.
		int top = 2 + (int)first * rowHeight;
		setRows(textOffset, offsets, top);
		setRows(textHex, bytes, top);
		setRows(textInfo, text, top);
	}

	/**
	 * The border is replaced before the text is set, which moves the rows to their scrolled
	 * position within the tall panel.
	 */
	private void setRows(JTextArea area, String rows, int top)
	{
		area.setBorder(BorderFactory.createEmptyBorder(top, 2, 2, 2));
		area.setText(rows);
	}

	///////////////////////// HEX SCROLLING /////////////////////////////
	private class HexScrollBar extends JScrollBar
	{
		public HexScrollBar()
		{
			addAdjustmentListener(new AdjustmentListener()
			{
				// Only TRACK adjustments trigger a redraw; other adjustment types leave the text
				// areas unchanged.
				public void adjustmentValueChanged(AdjustmentEvent e)
				{
					boolean scrolling = (e.getAdjustmentType() == AdjustmentEvent.TRACK);
					if(scrolling){ refresh(); }
				}
			});
		}
	}

	@Override
	public Insets getEdge()
	{
		return CFrame.INSETS_NOEDGE;
	}
}
