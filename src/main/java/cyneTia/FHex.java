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
import javax.swing.ScrollPaneConstants;

import uiClass.CFrame;

public class FHex extends FPanel
{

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
		// Custom vertical bar, so dragging the thumb triggers refresh().
		scrollData.setVerticalScrollBar(new HexScrollBar());

		splitA.setBorder(null);
		// Widths of 65 and 340 leave room for an 8-digit offset column and 16 hex byte pairs.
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
		// Sample row of 16 bytes, matching rowWidth.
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
		// Text column of 16 characters, one per byte of a row.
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
	}

	/**
	 * Pixel height of one line and bytes shown per line.
	 */
	private int rowHeight = 16;
	private int rowWidth = 16;

	/**
	 * Offsets bounding the cached bytes; offset is where cache starts.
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
	{}

	///////////////////////// HEX SCROLLING /////////////////////////////
	private class HexScrollBar extends JScrollBar
	{
		public HexScrollBar()
		{
			addAdjustmentListener(new AdjustmentListener()
			{
				public void adjustmentValueChanged(AdjustmentEvent e)
				{
					// Only thumb drags (TRACK) refresh; other adjustment types are ignored.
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
