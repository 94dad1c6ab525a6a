/*
 * A light grey strip that lines up CToolBar children along one dock edge and draws a one-pixel
 * dark separator on the side facing inward. Side docks stack the tools vertically, while top and
 * bottom docks place them side by side. Each tool is sized along the run by its getToolSize and
 * across the run by the bar's own size.
 */
package tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JLayeredPane;

public class CLayoutBar extends JLayeredPane
	{
	private static void msg(Object data) { System.out.println(""+data); }

	private static final int HORIZONTAL = 0;
	private static final int VERTICAL = 1;
	
	private int dockType;
	private int barId;
	/**
	 * Stays HORIZONTAL (0) for DOCK_NONE or any unknown dock value, since neither branch sets it.
	 */
	private int align;
	
	// CONSTRUCTOR /////////////////////////////////////////////////////////
	public CLayoutBar(int dock, int id)
		{
		dockType = dock;
		barId = id;
		
		if (dock == CDock.DOCK_LEFT || dock==CDock.DOCK_RIGHT)
			align = VERTICAL;
		if (dock == CDock.DOCK_TOP || dock==CDock.DOCK_BOTTOM)
			align = HORIZONTAL;
		
		setBackground(new Color(240,240,240));
		setSize(20,20);
		setOpaque(true);

		setLayout(
			new LayoutManager()
				{
				public void addLayoutComponent(String name, Component comp) {}
				public void removeLayoutComponent(Component comp) {}
				
				// Fixed 20x20 hints, whatever tools the bar holds.
				public Dimension preferredLayoutSize(Container parent)
					{ return new Dimension(20,20); }
				public Dimension minimumLayoutSize(Container parent)
					{ return new Dimension(20,20); }
				
				public void layoutContainer(Container parent)
					{
					int x=0, y=0;
					for (int i=0; i<parent.getComponentCount(); i++)
						{
						CToolBar tool = (CToolBar)parent.getComponent(i);
						// Each layout pass pushes this bar's 0 or 1 alignment code onto every
						// tool; every child must be a CToolBar.
						tool.setOrientation(align);
						if (align==HORIZONTAL)
							{
							// Horizontal case: the tools sit side by side, each as wide as its
							// tool size and as tall as the bar; e.g. widths 40 and 60 place the
							// second tool at x 40.
							tool.setBounds(
								x,
								y,
								tool.getToolSize().width,
								getHeight());
							x += tool.getToolSize().width;
							}
						else
							{
							tool.setBounds(x,y,getWidth(),tool.getToolSize().height);
							y += tool.getToolSize().height;
							}
						}
					}
				}
			);
		}
		
	public int getId() { return barId; }
	public void setId(int id) { barId=id; }
	
	public void paintComponent(Graphics g)
		{
		g.setColor(getBackground());
		g.fillRect(0,0,getWidth(),getHeight());
		g.setColor(new Color(100,100,100));
		
		// The separator goes on the inner edge: right side for a left dock, left side for a right
		// dock, bottom for top and top for bottom; other dock types get none.
		switch(dockType)
			{
			case CDock.DOCK_LEFT:
				g.fillRect(getWidth()-1,0,1,getHeight());
				break;
			case CDock.DOCK_RIGHT:
				g.fillRect(0,0,1,getHeight());
				break;
			case CDock.DOCK_TOP:
				g.fillRect(0,getHeight()-1,getWidth(),1);
				break;
			case CDock.DOCK_BOTTOM:
				g.fillRect(0,0,getWidth(),1);
				break;
			}
		}
	}
