/*
 * Lays out CDock children around the edges of the box and reports the space left in the middle to
 * the desktop as the frame box. Visible docks are placed in component order. Top docks stack
 * downward, bottom docks stack upward, left docks stack rightward and right docks stack leftward.
 * A second pass stretches the side docks to full height and fits the top and bottom docks between
 * the side columns.
 */
package tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JLayeredPane;

import main.Global;

public class CGroupBox extends JLayeredPane
	{
	private static void msg(Object data) { System.out.println(""+data); }

	public CGroupBox()
		{
		setLayout(new groupLayout());
		}
	
	private class groupLayout implements LayoutManager
		{
		public void addLayoutComponent(String name, Component comp) {}
		public void removeLayoutComponent(Component comp) {}
		
		/**
		 * Both hints report the current size, so the box keeps whatever size its parent gives it.
		 */
		public Dimension preferredLayoutSize(Container parent)
			{ return getSize(); }
		public Dimension minimumLayoutSize(Container parent)
			{ return getSize(); }
		
		public void layoutContainer(Container parent)
			{
			// Calculate Box Size
			int topHeight = 0;	
			int leftWidth = 0;	
			int rightWidth = 0;	
			int bottomHeight = 0;	

			// Only visible children are collected, so hidden docks such as empty ones take no
			// space.
			int[] temp = new int[parent.getComponentCount()];
			int count = 0;
			for (int i=0; i<parent.getComponentCount(); i++)
				if (parent.getComponent(i).isVisible())
					temp[count++] = i;
			int[] ids = new int[count];
			System.arraycopy(temp,0,ids,0,ids.length);

			for (int i=0; i<ids.length; i++)
				{
				CDock dock = (CDock)parent.getComponent(ids[i]);
				switch(dock.getDock())
					{
					case CDock.DOCK_TOP:
						dock.setLocation(0,topHeight);
						topHeight += dock.getHeight();
						break;
					case CDock.DOCK_BOTTOM:
						dock.setLocation(0,parent.getHeight()-bottomHeight-dock.getHeight());
						bottomHeight += dock.getHeight();
						break;
					case CDock.DOCK_LEFT:
						dock.setLocation(leftWidth,0);
						leftWidth += dock.getWidth();
						break;
					case CDock.DOCK_RIGHT:
						dock.setLocation(parent.getWidth()-rightWidth-dock.getWidth(),0);
						rightWidth += dock.getWidth();
						break;
					}
				}

			// Size Frame Box
			int frameWidth = getWidth()-leftWidth-rightWidth;
			int frameHeight = getHeight()-topHeight-bottomHeight;
			// The origin is shifted by the box's position in its own parent, so the rectangle is
			// in that parent's coordinates.
			Rectangle frameSize = new Rectangle(
				leftWidth+parent.getX(),
				topHeight+parent.getY(),
				frameWidth,
				frameHeight);
	
			// Position Docks
			for (int i=0; i<ids.length; i++)
				{
				CDock dock = (CDock)parent.getComponent(ids[i]);
				switch(dock.getDock())
					{
					case CDock.DOCK_NONE:
						break;
					case CDock.DOCK_LEFT:
					case CDock.DOCK_RIGHT:
						dock.setLocation(dock.getLocation().x,0);
						dock.setSize(dock.getWidth(),parent.getHeight());
						break;
					case CDock.DOCK_TOP:
					case CDock.DOCK_BOTTOM:
						// Top and bottom docks start after the left docks and span only the middle
						// width, so the side docks own the corners.
						dock.setLocation(leftWidth,dock.getLocation().y);
						dock.setSize(frameSize.width,dock.getHeight());
						break;
					}
				dock.doLayout();
				}
				
			// The middle rectangle goes to the desktop as the space inside the docks.
			Global.Desktop.setFrameBox(frameSize);
			}
		}
	}
