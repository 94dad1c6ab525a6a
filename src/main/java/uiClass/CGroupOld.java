/*
 * Draws a tabbed panel that the user can drag and resize inside its parent, with a frame built
 * from image pieces. Tabs are kept in two parallel arrays: each CGroupTab header sits in tabPane,
 * and its TPanel body sits in contentPane at the same index. layoutGroup does the main work. It
 * shows only the selected body, fits the group to that body's minimum size, places and stacks the
 * headers, and keeps the group inside its parent. It runs on layout passes, on resize and on tab
 * selection. The mouse listeners share the drag and resize flags and the pointer anchor, and
 * mouseMoved picks the edge that a later press resizes.
 */
package uiClass;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

import main.CAction;
import main.Global;

import panels.TPanel;

public class CGroupOld extends JComponent
{
	private static void msg(Object message)
	{
		System.out.println("" + message);
	}
	
	private Font font = new Font("Tahoma", Font.PLAIN, 10);
	
	/**
	 * Index into both tabs and contents; layoutGroup needs it in range and needs contents to be
	 * non-empty.
	 */
	protected int selectedTab;
	
	/**
	 * isDragging and isResizing are set by mousePressed, read by mouseDragged and cleared on
	 * release; isEdge comes from mouseMoved, and isResizable is copied from the selected panel.
	 */
	private boolean isDragging;
	private boolean isResizing;
	private boolean isResizable;
	private boolean isEdge;
	
	/**
	 * Gap in pixels kept between the group and each side of its parent while dragging, while
	 * resizing and in layoutGroup.
	 */
	private int xmin = 1, xmax = 1;
	private int ymin = 1, ymax = 1;
	
	/**
	 * Screen position of the pointer at the last drag step that was not clamped; see mouseDragged.
	 */
	private int xmouse, ymouse;
	
	private int display;
	
	public static final int V_DEFAULT = 0;
	public static final int V_MINIMIZED = 1;
	public static final int V_DOCKED = 2;
	
	private JLayeredPane tabPane;
	private JLayeredPane contentPane;
	private CGroupTab tabs[];
	private JComponent contents[];
	
	/**
	 * Corner pieces are drawn at their natural size, while edge pieces and fill are stretched to
	 * the group's size by paintComponent.
	 */
	private ImageIcon tl = new CImageIcon("group_tl");
	private ImageIcon  t = new CImageIcon("group_t");
	private ImageIcon tr = new CImageIcon("group_tr");
	private ImageIcon  l = new CImageIcon("group_l");
	private ImageIcon  r = new CImageIcon("group_r");
	private ImageIcon bl = new CImageIcon("group_bl");
	private ImageIcon  b = new CImageIcon("group_b");
	private ImageIcon br = new CImageIcon("group_br");
	
	private ImageIcon fill = new CImageIcon("group_fill");
	
	public CGroupOld()
	{
		setBackground(new Color(106, 106, 106));
		
		setSize(212, 127);
		setMinimumSize(getSize());
		
		isDragging = false;
		isResizing = false;
		isEdge = false;
		isResizable = true;
		
		display = V_DEFAULT;
		
		// Both panes become children here; their bounds are set only by layoutGroup.
		add(tabPane = new JLayeredPane());
		add(contentPane = new JLayeredPane());
		
		// Starts with no tabs; the layout and resize listeners skip layoutGroup until contents
		// holds at least one entry.
		tabs = new CGroupTab[0];
		contents = new JComponent[0];
		selectedTab = 0;
		
		listeners();
	}
	
	public int getSelectedTab()
	{
		return selectedTab;
	}
	
	public void removeTabs()
	{
		// The count is taken first because each removeTab shrinks contents; removing index 0 that
		// many times empties both arrays.
		int length = this.contents.length;
	
		for (int i = 0; i < length; i++)
		{
			removeTab(0);
		}
	}
	
	/**
	 * Needs a non-empty contents array, a valid selectedTab, a TPanel at that index and a parent
	 * container.
	 */
	public void layoutGroup()
	{
		// resize group
		TPanel tab = ((TPanel)contents[selectedTab]);
		
		// mouseMoved reads this flag, so a panel that is not resizable gets no resize cursors or
		// edge presses.
		isResizable = tab.isResizable();
		
		// hide inactive tabs
		for(int i = 0; i < contents.length; i++)
		{
			if(i == selectedTab)
			{
				contents[i].setVisible(true);
			}
			else
			{
				contents[i].setVisible(false);
			}
		}
		
		Dimension pane = tab.getMinimumSize();
		// The top inset leaves room for the tab strip plus one pixel, and the other sides get 3
		// pixels. For example, a strip 22 pixels high gives insets 23,3,3,3 and padding of 6 by
		// 26.
		Insets insets = new Insets(t.getIconHeight() + 1, 3, 3, 3);
		Dimension padding = new Dimension(insets.left + insets.right, insets.top + insets.bottom);
		
		// For example, a panel minimum of 200 by 100 with that padding gives a group minimum of
		// 206 by 126.
		Dimension min = new Dimension(pane.width + padding.width, pane.height + padding.height);
		
		if(this.getMinimumSize() != min)
		{
			setMinimumSize(min);
		}
		
		// The current size only grows up to the minimum and is never shrunk here; a panel that is
		// not resizable forces exactly the minimum.
		Dimension nsize = getSize();
		
		if(nsize.width < min.width)
		{
			nsize.width = min.width;
		}
		if(nsize.height < min.height)
		{
			nsize.height = min.height;
		}
		
		if(isResizable == false)
		{
			nsize = min;
		}
		
		if(nsize != getSize())
		{
			setSize(nsize);
		}
		
		// The selected body fills the space inside the insets; the contentPane below takes the
		// same size.
		tab.setSize(nsize.width - padding.width, nsize.height - padding.height);
		
		// reposition group
		tabPane.setBounds(6, 0, getWidth() - 46, t.getIconHeight());
		
		contentPane.setBounds(insets.left, insets.top, tab.getWidth(), tab.getHeight());
		
		// reposition tabs
		int bwidth = 0;
		
		// With more than one tab, each header gets an equal share of the strip width; a single tab
		// keeps 0, which is never used because the first header takes the other branch.
		if(tabs.length > 1)
		{
			bwidth = tabPane.getWidth() / tabs.length;
		}
		
		int remain = 0;
		
		Component prev = null;
		
		for(int i = 0; i < tabs.length; i++)
		{
			CGroupTab button = tabs[i];
			
			// Each pass resets every header to OFF and then marks only the selected one ON, which
			// also clears any hover FOCUS.
			button.setMode(CGroupTab.OFF);
			
			if(i == selectedTab)
			{
				button.setMode(CGroupTab.ON);
			}
			
			// Headers are always sized to their minimum: the label plus both end caps.
			if(button.getSize().equals(button.getMinimumSize()) == false)
			{
				button.setSize(button.getMinimumSize());
			}
			
			if(prev == null)
			{
				// The first header starts at x 0 and sits against the bottom of the strip.
				button.setLocation(0, tabPane.getHeight() - button.getHeight());
			}
			else
			{
				int pos = prev.getX();
				
				int align = bwidth;
				
				// Headers up to the selected one step right by the share, or by the previous width
				// if that is narrower, so no gap opens.
				if(i <= selectedTab)
				{
					if(prev.getWidth() < bwidth)
					{
						remain += bwidth - prev.getWidth();
						
						align = prev.getWidth();
					}
				}
				else
				{
					// Headers after the selected one overlap the previous one by how far they
					// exceed the share. For example, with a share of 83, a previous width of 100
					// and a width of 90, the step is 100 - 7 = 93, and the step never goes past
					// the previous width.
					align = prev.getWidth() - (button.getWidth() - bwidth);
					
					if(align > prev.getWidth())
					{
						align -= align - prev.getWidth();
					}
				}
				
				button.setLocation(pos + align, prev.getY());
				
				// adjust the width of the previous tab if it's beyond this button
				int prevWidth = prev.getX() + prev.getWidth();
				int butWidth = button.getX() + button.getWidth();
				
				if(prevWidth > butWidth)
				{
					prev.setSize(new Dimension(prev.getWidth() + (butWidth - prevWidth), prev.getHeight()));
				}
			}
					
			prev = button;
		}
		
		// repeat pass to put the correct stacking order on the tabs
		for(int j = 0; j < 2; j++)
		{
			for(int i = 0; i < tabs.length; i++)
			{
				CGroupTab button = tabs[i];
				
				if(i < selectedTab)
				{
					tabPane.setComponentZOrder(button, selectedTab - i);
				}
				else if(i > selectedTab)
				{
					tabPane.setComponentZOrder(button, i);
				}
				else
				{
					tabPane.setComponentZOrder(button, 0);
				}
			}
		}
		
		// After a resize, the group is pushed back inside the parent so that the
		// xmin/xmax/ymin/ymax gaps hold.
		Point set = getLocation();
		
		if(set.x < xmin)
		{
			set.x = xmin;
		}
		if(set.x > this.getParent().getWidth() - this.getWidth() - xmax)
		{
			set.x = this.getParent().getWidth() - this.getWidth() - xmax;
		}
		if(set.y < ymin)
		{
			set.y = ymin;
		}
		if(set.y > this.getParent().getHeight() - this.getHeight() - ymax)
		{
			set.y = this.getParent().getHeight() - this.getHeight() - ymax;
		}
		
		setLocation(set);
	}
	
	/**
	 * There is no range check here; layoutGroup runs at once with the new index.
	 */
	public void setSelectedTab(int selectedTab)
	{
		this.selectedTab = selectedTab;
		layoutGroup();
	}
	
	/**
	 * Appends the header and body at the same new last index without changing the selection or
	 * calling layoutGroup; returning this allows chained addTab calls.
	 */
	public CGroupOld addTab(TPanel tab)
	{
		CGroupTab newTab = new CGroupTab(tab);
		CGroupTab newTabs[] = new CGroupTab[tabs.length + 1];
		JComponent newContents[] = new JComponent[contents.length + 1];
		
		for(int i = 0; i < tabs.length; i++)
		{
			newTabs[i] = tabs[i];
			newContents[i] = contents[i];
		}
		
		newTabs[newTabs.length - 1] = newTab;
		newContents[newContents.length - 1] = tab;
		
		tabs = newTabs;
		contents = newContents;
		
		tabPane.add(newTab);
		contentPane.add(tab);
		
		return this;
	}
	
	/**
	 * The index must be valid. A selectedTab left past the end moves back to the last tab.
	 */
	public void removeTab(int index)
	{
		// Components are removed from the panes first, while index still points into the old
		// arrays.
		tabPane.remove(tabs[index]);
		contentPane.remove(contents[index]);
		
		CGroupTab newTabs[] = new CGroupTab[tabs.length - 1];
		JComponent newContents[] = new JComponent[contents.length - 1];
		
		int index2 = 0;
		
		for(int i = 0; i < tabs.length; i++)
		{
			if(i != index)
			{
				if(index2 < newTabs.length)
				{
					newTabs[index2] = tabs[i];
					newContents[index2] = contents[i];
				}
				index2++;
			}
		}
		
		if(index2 < tabs.length)
		{
			tabs = newTabs;
			contents = newContents;
			
			if(selectedTab >= tabs.length && selectedTab > 0)
			{
				selectedTab = tabs.length - 1;
			}
		}
	}
	
	/**
	 * Fills with the background colour and then draws the framed body: corners at natural size,
	 * edges and fill stretched between them.
	 */
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		
		// draw body
		ImageIcon toggle = new CImageIcon("group_min_off");
		ImageIcon close = new CImageIcon("group_close_off");
		ImageIcon popup = new CImageIcon("group_popup_off");
		
		g.drawImage(tl.getImage(), 0, 0, null);
		g.drawImage( t.getImage(), tl.getIconWidth(), 0, (getWidth() - tl.getIconWidth() - tr.getIconWidth()), t.getIconHeight(), null);
		g.drawImage(tr.getImage(), (getWidth() - tr.getIconWidth()), 0, null);
		
		g.drawImage( l.getImage(), 0, tl.getIconHeight(), l.getIconWidth(), (getHeight() - tl.getIconHeight() - bl.getIconHeight()), null);
		g.drawImage( r.getImage(), getWidth() - r.getIconWidth(), tr.getIconHeight(), r.getIconWidth(), (getHeight() - tr.getIconHeight() - br.getIconHeight()), null);
		
		g.drawImage(fill.getImage(), l.getIconWidth(), t.getIconHeight(), getWidth() - l.getIconWidth() - r.getIconWidth(), getHeight() - t.getIconHeight() - b.getIconHeight(), null);
		
		g.drawImage(bl.getImage(), 0, (getHeight() - bl.getIconHeight()), null);
		g.drawImage( b.getImage(), bl.getIconWidth(), getHeight() - br.getIconHeight(), getWidth() - bl.getIconWidth() - br.getIconWidth(), b.getIconHeight(), null);
		g.drawImage(br.getImage(), getWidth() - br.getIconWidth(), getHeight() - br.getIconHeight(), null);
		
		g.drawImage(close.getImage(), getWidth() - close.getIconWidth() - 5, 4, null);
		g.drawImage(toggle.getImage(), getWidth() - close.getIconWidth() - toggle.getIconWidth() - 10, 4, null);
		g.drawImage(popup.getImage(), getWidth() - popup.getIconWidth(), t.getIconHeight() - popup.getIconHeight(), null);
	}
	
	private void listeners()
	{
		// Reports the current size as both preferred and minimum so the parent keeps it.
		// layoutContainer reruns layoutGroup only when a tab exists.
		setLayout(new LayoutManager()
		{
			public void addLayoutComponent(String name, Component comp)
			{}
			public void removeLayoutComponent(Component comp)
			{}
			public Dimension preferredLayoutSize(Container parent)
			{
				return getSize();
			}
			public Dimension minimumLayoutSize(Container parent)
			{
				return getSize();
			}
			public void layoutContainer(Container parent)
			{
				if(contents.length>0)
				{
					layoutGroup();
				}
			}
		});
		
		addComponentListener(new ComponentListener()
		{
			public void componentHidden(ComponentEvent arg)
			{}
			
			public void componentShown(ComponentEvent arg)
			{
				
			}
			
			public void componentMoved(ComponentEvent arg)
			{
				
			}
			
			// A resize from dragging or from setSize relays out the group, under the same
			// non-empty guard as the layout manager.
			public void componentResized(ComponentEvent arg)
			{
				if(contents.length>0)
				{
					layoutGroup();
				}
			}
		});
		
		addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent arg)
			{
			}
			
			public void mousePressed(MouseEvent e)
			{			
				// A press starts a drag only inside the tab strip and away from an edge; a press
				// on an edge found by mouseMoved starts a resize instead.
				if(isResizing == false && isEdge == false)
				{
					if(e.getY() < CGroupOld.this.tabPane.getHeight())
					{
						isDragging = true;
						
						xmouse = e.getLocationOnScreen().x;
						ymouse = e.getLocationOnScreen().y;
					}
				}
				
				if(isDragging == false && isEdge == true)
				{
					isResizing = true;
				}
			}
			
			public void mouseReleased(MouseEvent e)
			{
				isDragging = false;
				isResizing = false;
			}
			
			
			public void mouseEntered(MouseEvent e)
			{
				// The cursor is set on Global.Main; on exit it is set to null, which in AWT makes
				// that component use its parent's cursor.
				Global.Main.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			
			public void mouseExited(MouseEvent e)
			{
				Global.Main.setCursor(null);
			}
		});
		
		addMouseMotionListener(new MouseMotionListener()
		{
			// These edge flags persist in the listener between events. mouseMoved sets them, and
			// because Swing sends mouseDragged rather than mouseMoved while a button is held, they
			// stay fixed during a resize.
			private boolean left;
			private boolean right;
			private boolean top;
			private boolean bottom;
			
			public void mouseDragged(MouseEvent e)
			{
				if(isDragging == true)
				{
					Point pos = e.getLocationOnScreen(); // get mouse position on desktop
					Point target = e.getComponent().getLocation(); // get location of panel being dragged
					
					Dimension desktop = e.getComponent().getParent().getSize();
					Dimension parent = e.getComponent().getSize();
					
					Dimension size = new Dimension(desktop.width - parent.width, desktop.height - parent.height);
					
					// The group moves by how far the pointer travelled from the anchor. When an
					// axis is clamped, its anchor is left unchanged, so the group stays at the
					// edge until the pointer comes back past the point where it hit.
					Point set = new Point(target.x + (pos.x - xmouse), target.y + (pos.y - ymouse));
					
					if(set.x < xmin)
					{
						set.x = xmin;
					}
					else if(set.x > size.width - xmax)
					{
						set.x = size.width - xmax;
					}
					else
					{
						xmouse = pos.x;
					}
					
					if(set.y < ymin)
					{
						set.y = ymin;
					}
					else if(set.y > size.height - ymax)
					{
						set.y = size.height - ymax;
					}
					else
					{
						ymouse = pos.y;
					}
					
					e.getComponent().setLocation(set);
				}
				
				if(isResizing == true)
				{
					Point target = e.getComponent().getLocationOnScreen();
					Point pos = e.getLocationOnScreen();
					
					// min is how far the pointer lies left of or above the group's screen origin,
					// and max is how far it lies past the right or bottom edge. For example, with
					// the origin at screen x 150 and parent x 50, a pointer at 140 gives min.x 10,
					// so a left resize sets x to 40 and widens by 10.
					Point min = new Point(target.x - pos.x, target.y - pos.y);
					Point max = new Point(pos.x - (target.x + e.getComponent().getWidth()), pos.y - (target.y + e.getComponent().getHeight()));
					
					Rectangle bounds = e.getComponent().getBounds();
					Rectangle newBounds = e.getComponent().getBounds();
					
					Dimension minSize = e.getComponent().getMinimumSize();
					
					if(left == true)
					{
						newBounds.x = bounds.x - min.x;
						newBounds.width = bounds.width + min.x;
					}
					if(right == true)
					{
						newBounds.width = bounds.width + max.x;
					}
					if(top == true)
					{
						newBounds.y = bounds.y - min.y;
						newBounds.height = bounds.height + min.y;
					}
					if(bottom == true)
					{
						newBounds.height = bounds.height + max.y;
					}
					
					// An edge pulled past the margin is stopped there, and the size shrinks by the
					// overshoot so the opposite edge stays put.
					if(newBounds.x < xmin)
					{
						newBounds.width += newBounds.x - xmin;
						newBounds.x = xmin;
					}
					if(newBounds.y < ymin)
					{
						newBounds.height += newBounds.y - ymin;
						newBounds.y = ymin;
					}
					
					int txmax = e.getComponent().getParent().getWidth() - xmax;
					int tymax = e.getComponent().getParent().getHeight() - ymax;
					
					if(newBounds.width + newBounds.x > txmax)
					{
						newBounds.width = txmax - newBounds.x;
					}
					if(newBounds.height + newBounds.y > tymax)
					{
						newBounds.height = tymax - newBounds.y;
					}
					
					// When the result is below the minimum size, a left or top resize moves the
					// origin back so the right or bottom edge stays fixed.
					if(newBounds.width < minSize.width)
					{
						if(left == true)
						{
							newBounds.x += newBounds.width - minSize.width;
						}
						newBounds.width = minSize.width;
					}
					if(newBounds.height < minSize.height)
					{
						if(top == true)
						{
							newBounds.y += newBounds.height - minSize.height;
						}
						newBounds.height = minSize.height;
					}
					
					e.getComponent().setBounds(newBounds);
				}
			}
			
			@Override
			public void mouseMoved(MouseEvent e)
			{
				if(isResizable == true)
				{
					if(isDragging != true)
					{
						// get mouse position on component
						Component target = e.getComponent();
						Point pos = e.getPoint();
						
						// The pointer counts as on an edge within 2 pixels of it; corners set two
						// flags and choose the diagonal cursors.
						int edge = 2;
						
						left = pos.x <= edge;
						right = pos.x >= target.getWidth() - edge;
						top = pos.y <= edge;
						bottom = pos.y >= target.getHeight() - edge;
						
						Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
						
						if(left == false & right == false && top)
						{
							cursor = new Cursor(Cursor.N_RESIZE_CURSOR);
						}
						else if(left == false && right == false && bottom)
						{
							cursor = new Cursor(Cursor.S_RESIZE_CURSOR);
						}
						else if(left == true && top == false && bottom == false)
						{
							cursor = new Cursor(Cursor.W_RESIZE_CURSOR);
						}
						else if(right == true && top == false && bottom == false)
						{
							cursor = new Cursor(Cursor.E_RESIZE_CURSOR);
						}
						else if(left && top)
						{
							cursor = new Cursor(Cursor.NW_RESIZE_CURSOR);
						}
						else if(left && bottom)
						{
							cursor = new Cursor(Cursor.SW_RESIZE_CURSOR);
						}
						else if(right && top)
						{
							cursor = new Cursor(Cursor.NE_RESIZE_CURSOR);
						}
						else if(right && bottom)
						{
							cursor = new Cursor(Cursor.SE_RESIZE_CURSOR);
						}
						
						// isEdge is true only while some flag is set, which lets the next press
						// start a resize instead of a drag.
						isEdge = false;
						
						if(left || right || top || bottom)
						{
							isEdge = true;
						}
						
						Global.Main.setCursor(cursor);
					}
				}
			}
		});
	}
	
	/**
	 * Header for one tab: its label shows the panel's icon and name over three image pieces, each
	 * taken in the state set by mode: OFF, FOCUS or ON.
	 */
	private class CGroupTab extends JComponent
	{	
		private ImageIcon tab_l[] =
		{
			new CImageIcon("group_tab_l_off"),
			new CImageIcon("group_tab_l_focus"),
			new CImageIcon("group_tab_l_on")
		};
		
		private ImageIcon tab_m[] =
		{
			new CImageIcon("group_tab_m_off"),
			new CImageIcon("group_tab_m_focus"),
			new CImageIcon("group_tab_m_on")
		};
		
		private ImageIcon tab_r[] =
		{
			new CImageIcon("group_tab_r_off"),
			new CImageIcon("group_tab_r_focus"),
			new CImageIcon("group_tab_r_on")
		};
		
		private Font font = new Font("Tahoma", Font.PLAIN, 10);
		
		private int mode;	
		private JLabel label;
		
		public CGroupTab(TPanel content)
		{
			mode = 0;
			label = new JLabel();
			
			add(label);
			
			label.setFont(font);
			label.setForeground(new Color(65, 65, 65));
			label.setIcon(content.getIcon());
			label.setText(content.getName());
			// The label starts after the left cap, with a fixed height of 19.
			label.setLocation(tab_l[mode].getIconWidth(), 2);
			label.setSize(label.getPreferredSize().width, 19);
			
			setMinimumSize(new Dimension(label.getWidth() + tab_l[mode].getIconWidth() + tab_r[mode].getIconWidth(), tab_m[mode].getIconHeight()));
			
			addMouseListener(new MouseListener()
			{
				public void mouseClicked(MouseEvent e)
				{
				}
	
				@Override
				public void mousePressed(MouseEvent e)
				{
				}
	
				@Override
				public void mouseReleased(MouseEvent e)
				{
					// The header's parent is tabPane, whose parent is the group. The header's
					// index in tabs becomes the selection, and then CAction.doAction(REFRESH) is
					// called.
					CGroupOld parent = (CGroupOld)e.getComponent().getParent().getParent();
					
					for(int i = 0; i < parent.tabs.length; i++)
					{
						if(parent.tabs[i] == e.getComponent())
						{
							parent.setSelectedTab(i);
							CAction.doAction(CAction.REFRESH);
						}
						
					}
				}
	
				public void mouseEntered(MouseEvent e)
				{
					// Hovering shows FOCUS only on headers that are not selected, and leaving
					// returns them to OFF.
					if(mode != ON)
					{
						mode = FOCUS;
						repaint();
					}
						
				}
	
				public void mouseExited(MouseEvent e)
				{
					if(mode != ON)
					{
						mode = OFF;
						repaint();
					}
				}
				
			});
		}
		
		public static final int OFF = 0;
		public static final int FOCUS = 1;
		public static final int ON = 2;
		
		public void setMode(int mode)
		{
			this.mode = mode;
			repaint();
		}
		
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			
			ImageIcon l = tab_l[mode];
			ImageIcon m = tab_m[mode];
			ImageIcon r = tab_r[mode];
			
			// The minimum size is recomputed from the current state's images; layoutGroup then
			// applies it.
			setMinimumSize(new Dimension(label.getWidth() + l.getIconWidth() + r.getIconWidth(), tab_m[mode].getIconHeight()));
			
			g.fillRect(0, 0, getWidth(), getHeight());
			
			g.drawImage(l.getImage(), 0, 0, null);
			g.drawImage(m.getImage(), l.getIconWidth(), 0, getWidth() - l.getIconWidth() - r.getIconWidth(), m.getIconHeight(), null);
			g.drawImage(r.getImage(), getWidth() - r.getIconWidth(), 0, null);
		}
	}
}
