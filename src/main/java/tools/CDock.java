/*
 * A layered pane that holds a vertical stack of CGroup components along one window edge, or floats
 * inside a CDockWindow, and lets the user drag a handle to change its width. Each new dock takes a
 * sequence number for its edge from static counters, and a reopened dock puts its saved number
 * back into them. paintComponent draws the border and the handle and stores the handle bounds. The
 * mouse listeners hit-test those bounds, arm a drag on a press over the handle, then resize the
 * dock and relayout the parent. The custom layout stacks the visible groups and hides the dock
 * when none are visible.
 */
package tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;

import main.CDockWindow;
import main.CGroup;
import main.Global;

import uiClass.CImageIcon;

public class CDock extends JLayeredPane
	{
	private static void msg(Object data) { System.out.println(""+data); }
    
	// Dock Types
	public static final int DOCK_NONE = 0;
	public static final int DOCK_TOP = 1;
	public static final int DOCK_LEFT = 2;
	public static final int DOCK_RIGHT = 3;
	public static final int DOCK_BOTTOM = 4;
	
	/**
	 * Per-edge counters shared by all docks; each holds the next bar number to hand out for that
	 * edge.
	 */
	private static int noneCount = 0;
	private static int topCount = 0;
	private static int leftCount = 0;
	private static int rightCount = 0;
	private static int bottomCount = 0;
	
	private int dock;
	/**
	 * Position of this dock among docks on the same edge, taken from or written back to the static
	 * counters.
	 */
	private int bar;
	/**
	 * Last known width; setAreaSize updates it for side and floating docks, and init sizes a new
	 * dock to 200 by 100 from it.
	 */
	private int dockWidth = 200;
	private Rectangle resizeRect = new Rectangle(0,0,0,0);
	/**
	 * Starts out as the same object as resizeRect; paintComponent later replaces it with a
	 * rectangle built from its own previous bounds.
	 */
	private Rectangle expandRect = resizeRect;
	private boolean expanded = true;
	private boolean resizable = true;
	/**
	 * Hover flags set by mouseMoved from the two hit rectangles and cleared when the mouse leaves
	 * the dock.
	 */
	private boolean resizeSelect = false;
	private boolean expandSelect = false;
	/**
	 * Border thickness in pixels kept on each side of a docked, non-floating area.
	 */
	private static final int edge = 3;
		
	// CONSTRUCTORS ////////////////////////////////////////////////////////
	public CDock(int dock)				// Create new dock at location
		{
		// A dock value that matches no case leaves bar at its default of 0.
		switch(dock)
			{
			case DOCK_NONE:		bar = noneCount++;		break;
			case DOCK_TOP:		bar = topCount++;		break;
			case DOCK_LEFT:		bar = leftCount++;		break;
			case DOCK_RIGHT:	bar = rightCount++;		break;
			case DOCK_BOTTOM:	bar = bottomCount++;	break;
			}
		init(dock,bar);
		}

	public CDock(int dock, int bar)		// Open saved dock
			{ 
			switch(dock)
				{
				// Reopening bar n sets that edge's counter to n+1, so the next new dock on that
				// edge numbers after it; reopening a lower bar later lowers the counter again.
				case DOCK_NONE:		noneCount=bar+1;	break;
				case DOCK_TOP:		topCount=bar+1;		break;
				case DOCK_LEFT:		leftCount=bar+1;	break;
				case DOCK_RIGHT:	rightCount=bar+1;	break;
				case DOCK_BOTTOM:	bottomCount=bar+1;	break;
				}
			init(dock,bar);
			}
	private void init(int dock, int bar)
		{
		this.dock = dock;
		this.bar = bar;
		setSize(new Dimension(dockWidth,dockWidth/2));
		setOpaque(true);
		setBackground(new Color(0,0,255));
		listeners();
		}
		
		
	// APIs ////////////////////////////////////////////////////////////////
	public int getDock() { return dock; }
	public int getBar() { return bar; }
	/**
	 * Usable inner size: a floating dock uses its full size, while a docked one drops the border
	 * on each side, so 200x100 gives 194x94.
	 */
	public Dimension getAreaSize() 
		{ 
		if (isFloating())
			return getSize();
		else
			return new Dimension(getWidth()-(edge*2),getHeight()-(edge*2)); 
		}
	public void setAreaSize(Dimension d) 
		{ 
		switch(dock)
			{
			// A floating dock ignores the requested height and sums its children's heights, so it
			// fits its stacked groups exactly.
			case DOCK_NONE:
				int height = 0;
				for (int c=0; c<getComponentCount(); c++)
					height += getComponent(c).getHeight();
				setSize(d.width,height);
				dockWidth = getWidth();
				break;
			// Top and bottom docks keep the width set by the box layout and take only the
			// requested height plus borders.
			case DOCK_TOP:
			case DOCK_BOTTOM:
				setSize(getWidth(),d.height+(edge*2));
				break;
			// Side docks keep the height the box layout stretches them to, take the requested
			// width plus borders, and record it in dockWidth.
			case DOCK_LEFT:
			case DOCK_RIGHT:
				setSize(d.width+(edge*2),getHeight());
				dockWidth = getWidth();
				break;
			}
		}
	public CGroup getGroup(int index)
		{ return ((CGroup)getComponent(index)); }
		
	public boolean isFloating()
		{ return getTopLevelAncestor() instanceof CDockWindow; }

	public boolean isExpanded()
		{ return expanded; }
		
	public void addGroup(CGroup group)
		{ 
		// Only the first group added sets the starting area size, from its minimum size; later
		// groups do not resize the dock.
		if (getComponentCount()==0)
			setAreaSize(group.getMinimumSize());
		add(group);
		group.doLayout(); 
		}
	
	
	private ImageIcon tl = new CImageIcon("dock_tl");
	private ImageIcon t = new CImageIcon("dock_t");
	private ImageIcon tr = new CImageIcon("dock_tr");
	private ImageIcon l = new CImageIcon("dock_l");
	private ImageIcon r = new CImageIcon("dock_r");
	private ImageIcon bl = new CImageIcon("dock_bl");
	private ImageIcon b = new CImageIcon("dock_b");
	private ImageIcon br = new CImageIcon("dock_br");
	
	/**
	 * Only docked panes are painted: eight images frame the pane, a tile fills the inside, and
	 * side docks also get a title bar and a resize handle whose bounds mouseMoved tests against.
	 */
	public void paintComponent(Graphics g)
		{
		if (!isFloating())
			{
			// The inner area is inset 2 pixels on each side, so a 200-wide dock gives cwidth 196.
			int cx = 2;
			int cy = 2;
			int cwidth = getWidth() - (cx*2);
			int cheight = getHeight() - (cy*2);

			g.drawImage(t.getImage(),
			tl.getIconWidth(),0,
			cwidth,t.getIconHeight(), null);
			
			g.drawImage(b.getImage(),
			bl.getIconWidth(),getHeight()-b.getIconHeight(),
			cwidth,b.getIconHeight(), null);

			g.drawImage(tl.getImage(),0,0,null);
			g.drawImage(l.getImage(),0,tl.getIconHeight(),
			l.getIconHeight(),cheight, null);
			g.drawImage(bl.getImage(),0,
			getHeight()-bl.getIconHeight(),null);
			
			g.drawImage(tr.getImage(),
			getWidth()-tr.getIconWidth(),0,null);
			g.drawImage(r.getImage(),
			getWidth()-tr.getIconWidth(),tl.getIconHeight(),
			l.getIconHeight(),cheight,null);
			g.drawImage(br.getImage(),
			getWidth()-br.getIconWidth(),
			getHeight()-bl.getIconHeight(),null);
			
				{
				final String left = "left";
				final String right = "right";
				String texpand = right;
	
				switch (dock)
					{
					case DOCK_LEFT:
						if (expanded == true)
							texpand = left;
						break;
	
					case DOCK_RIGHT:
						if (expanded == false)
							texpand = left;
						break;
					}
	
				String select = "off";
	
				// Create Images
				ImageIcon fill = new CImageIcon("dock_m");
				ImageIcon button = new CImageIcon("dock_bar_"+select);
				ImageIcon resize = new CImageIcon("dock_resize_"+select);

				// Paint Dock Fill Area
				g.drawImage(fill.getImage(), cx, cy, cwidth, cheight, null);
	
				// Draw Dock Bar
				final int side = 6;
				
				// Reset on every paint, so top and bottom docks, which set no handle, never
				// hit-test as resizable.
				resizeRect = new Rectangle(0,0,0,0);
				switch (dock)
					{
					case DOCK_LEFT:
						g.drawImage(button.getImage(),cx,cy,cwidth,button.getIconHeight(),null);
						if (resizable)
							{
							g.drawImage(resize.getImage(), getWidth()-resize.getIconWidth()-side, cy, null);
							// Left dock: the handle sits 6 pixels in from the right edge at the
							// top; with a 200-wide dock and a 10-wide icon it spans x 184 to 194.
							resizeRect = new Rectangle(getWidth()-resize.getIconWidth()-side, cy, resize.getIconWidth(), resize.getIconHeight());
							// The expand area keeps its origin and ends 6 pixels before the
							// handle's x.
							expandRect = new Rectangle(expandRect.x,expandRect.y,resizeRect.x-side,expandRect.height);
							}
						break;
	
					case DOCK_RIGHT:
						g.drawImage(button.getImage(), cx, cy, cwidth, button.getIconHeight(), null);
						if (resizable)
							{
							g.drawImage(resize.getImage(), side, cy, null);
							// Right dock: the handle sits 6 pixels from the left edge, mirroring
							// the left dock.
							resizeRect = new Rectangle(side, cy, resize.getIconWidth(), resize.getIconHeight());
							expandRect = new Rectangle(expandRect.x+resizeRect.width,expandRect.y,expandRect.width-resizeRect.x-resizeRect.width,expandRect.height);
							}
						break;
					}
				}
			}
		}
		
	
	/**
	 * True only between a press over the resize handle and the next release or plain move;
	 * mouseDragged does nothing otherwise.
	 */
	private boolean resizing = false;
	/**
	 * Screen position at the last press or drag step; each drag measures its delta from it.
	 */
	private Point startMouse;
	
	// LISTENERS ///////////////////////////////////////////////////////////
	private void listeners()
		{
		addMouseListener(
			new MouseAdapter()
				{
				public void mousePressed(MouseEvent e)
					{
					// Screen coordinates keep the delta correct while the dock resizes under the
					// pointer.
					startMouse = e.getLocationOnScreen();
					if (resizeSelect)
						resizing = true;
					}
				
				public void mouseReleased(MouseEvent e)
					{
					// The cursor is changed on the main window rather than on the dock, and is
					// reset here on release.
					Global.Main.setCursor(null);
					resizing = false;
					}
					
				public void mouseExited(MouseEvent e)
					{
					resizeSelect = false; expandSelect = false;
					e.getComponent().repaint();
					}
				}
			);
			
		addMouseMotionListener(
			new MouseMotionListener()
				{
				public void mouseMoved(MouseEvent e)
					{
					Component active = e.getComponent();
					Point pos = e.getPoint();
					
					switch(dock)
						{
						case DOCK_LEFT:
						case DOCK_RIGHT:
							// Only side docks hit-test; the rectangles are in dock coordinates,
							// which match e.getPoint().
							resizeSelect = resizeRect.contains(pos);
							expandSelect = expandRect.contains(pos);
							e.getComponent().repaint();
							if (expandSelect)
								Global.Main.setCursor(new Cursor(Cursor.HAND_CURSOR));
							else if (resizeSelect)
								Global.Main.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
							else
								Global.Main.setCursor(null);

							break;
						}
					// Any plain move cancels a pending resize, so only a press followed directly
					// by dragging resizes.
					resizing = false;
					}
				
				public void mouseDragged(MouseEvent e)
					{
					if (!resizing)
						return;
					Component target = e.getComponent();
					Point mouse = e.getLocationOnScreen();
					// Delta since the previous event; startMouse then moves on, so each step
					// applies only new movement, e.g. from x 500 to 507 adds 7.
					Dimension diff = new Dimension(mouse.x-startMouse.x,mouse.y-startMouse.y);
					startMouse = mouse;
					
					Dimension size = getSize();

					CGroup group = (CGroup)getComponent(0);
					switch(dock)
						{
						case DOCK_LEFT:
						case DOCK_RIGHT:
							switch(dock)
								{
								// A left dock grows when dragged right and a right dock grows when
								// dragged left, so the delta is subtracted for it.
								case DOCK_LEFT:		size.width += diff.width;		break;
								case DOCK_RIGHT:	size.width -= diff.width;		break;
								}
							group.setTabWidth(size.width-(edge*2));
							break;
						}
					
					// Keep dock no smaller than its first group
					Dimension min = group.getMinimumSize();
					// The floor is the first group's minimum size plus the border on both sides.
					min = new Dimension(min.width+(edge*2),min.height+(edge*2));
					if (size.width<min.width) 
						size.width = min.width;
					if (size.height<min.height) 
						size.height = min.height;
					
					Rectangle rect = new Rectangle(
						target.getLocationOnScreen().x,
						target.getLocationOnScreen().y,
						getWidth(),getHeight());
					
					boolean set = true;
					// A growing step is skipped while the pointer is still inside the dock's
					// screen bounds, so growth starts only once the pointer passes the edge; the
					// skipped delta is lost because startMouse has already advanced, and shrinking
					// always applies.
					if (size.width>getWidth() || size.height>getHeight())
						{
						if (rect.contains(mouse))
							set = false;
						}
					if (set)
						{
						setSize(size);
						// The parent relayouts so the neighbouring docks and the frame box follow
						// the new size.
						getParent().doLayout();
						}
					}
				}
			);
			
			
		setLayout(
			new LayoutManager()
				{
				public void addLayoutComponent(String name, Component comp)
					{}
				public void removeLayoutComponent(Component comp)
					{}
				
				// Both hints report the current size, so the dock's size comes from setSize calls
				// rather than from its content.
				public Dimension preferredLayoutSize(Container parent)
					{ return getSize(); }
				public Dimension minimumLayoutSize(Container parent)
					{ return getSize(); }
				
				public void layoutContainer(Container parent)
					{
					Component[] contents = parent.getComponents();
					int[] ids = getVisibleGroups();
					int sep = edge;
					if (isFloating())
						sep = 0;
					
					int top = sep;
					// Side docks leave 15 pixels below the top border for the title bar drawn in
					// paintComponent.
					if (dock==DOCK_LEFT||dock==DOCK_RIGHT)
						top += 15;
					
					int y = 0;
					int width = parent.getWidth() - (sep*2);
					int height = parent.getHeight() - (sep*2);
					
					for (int i=0; i<ids.length; i++)
						{
						CGroup group = (CGroup)contents[ids[i]];
						group.setLocation(sep,top+y);
						// Groups stretch to the inner width but keep their own heights, stacking
						// downward in order.
						group.setSize(width,group.getHeight());
						y += group.getHeight();
						group.doLayout(); 
						}
	
					// The visibility is checked before changing it, so the parent is relaid out
					// only when the dock actually hides or reappears.
					if (ids.length==0 && isVisible()==true)
						{ setVisible(false); getParent().doLayout(); }
					if (ids.length>0 && isVisible()==false)
						{ setVisible(true); getParent().doLayout(); }
					}
				}
			);

		}
	
	/**
	 * Returns the indices of visible children in component order; each child is cast to CGroup, so
	 * any other component type throws ClassCastException.
	 */
	public int[] getVisibleGroups()
		{
		Component[] contents = getComponents();
		int[] temp = new int[contents.length];
		int count = 0;
		for (int i=0; i<contents.length; i++)
			{
			CGroup group = (CGroup)contents[i];
			if (group.isVisible())
				temp[count++] = i;
			}
		int[] ids = new int[count];
		System.arraycopy(temp,0,ids,0,ids.length);
		
		return ids;
		}
	}
