/*
 * Provides an always-on-top window, hidden at creation, that shows one CDock. Its content pane
 * sizes the dock, itself and the window from the dock's visible groups. It also moves the window
 * to the position of group 0. With no dock or no visible groups the layout hides the window.
 * getDock and getBar read the first component and return -1 when there is none.
 */
package main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;

import javax.swing.JLayeredPane;
import javax.swing.JWindow;

import tools.CDock;

/**
 * <p>Title: CDockWindow.java</p>
 * <p>Description: This will be a special-case frame that will display docking menus.</p>
 */

public class CDockWindow extends JWindow
{
	public CDockWindow(Frame parent)
	{
		super(parent);
		setAlwaysOnTop(true);
		setVisible(false);
		setContentPane(new CContentPane());
	}

	private class CContentPane extends JLayeredPane
	{
		public CContentPane()
		{
			setLayout(new LayoutManager()
			{
				public void addLayoutComponent(String s,Component c) { }
				public void removeLayoutComponent(Component c) { }
				public Dimension preferredLayoutSize(Container c) { return(getSize()); }
				public Dimension minimumLayoutSize(Container c) { return(getSize()); }
				// Only component 0 is laid out. For example, visible groups of 120x40 and 100x60
				// give 120x100, with width taken from the first visible group and heights summed.
				public void layoutContainer(Container c)
				{
					if(c.getComponentCount()>0)
					{
						CDock dock = (CDock)(c.getComponent(0));
						int[] group = dock.getVisibleGroups();
						Dimension dim = new Dimension(0,0);

						if(group.length>0)
						{
							for(int i=0;i<group.length;i++)
							{
								Dimension d = dock.getGroup(group[i]).getSize();
								if(i==0) { dim.width = d.width; }
								dim.height += d.height;
							}

							dock.setSize(dim);
							c.setSize(dim);
							getTopLevelAncestor().setSize(dim);
							getTopLevelAncestor().setLocation(dock.getGroup(0).getPosition());
						}
						else
						{
							if(getTopLevelAncestor().isVisible())
							{ getTopLevelAncestor().setVisible(false); }
						}
					}
					else { getTopLevelAncestor().setVisible(false); }
				}
			});
		}
	}

	public int getDock()
	{
		if(getContentPane().getComponentCount()>0)
		{ return(((CDock)(getContentPane().getComponent(0))).getDock()); }
		return(-1);
	}

	public int getBar()
	{
		if(getContentPane().getComponentCount()>0)
		{ return(((CDock)(getContentPane().getComponent(0))).getBar()); }
		return(-1);
	}

	/**
	 * JWindow forwards add to its content pane. Laying out immediately sizes and places the window
	 * for the new dock without waiting for a later validation.
	 */
	public void addDock(CDock dock) { add(dock); getContentPane().doLayout(); }
}
