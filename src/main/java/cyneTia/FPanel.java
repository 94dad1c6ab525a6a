/*
 * Abstract Swing panel that a CFrame hosts; subclasses supply init and refresh. The constructor
 * takes the global desktop, sets a minimum size and registers key input. It also refreshes the
 * panel on resize, but only while its frame is the desktop's selected frame. getFrame climbs four
 * parent levels, so getId, getFormat and the resize handling need the panel nested exactly that
 * deep inside a CFrame. The inner CScrollPane uses its own layout to place bars of barSize, an
 * optional lower-left footer beside the horizontal bar, and a ResizeCorner that forwards drags to
 * the frame's resize methods.
 */
package cyneTia;

import common.dataParser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneLayout;

import main.CAction;
import main.CKey;
import main.Global;
import main.TDesktop;

import struct.DFormat;

import uiClass.CFrame;
import uiClass.CImageIcon;

@SuppressWarnings("serial")
public abstract class FPanel extends JPanel
{
	public static void msg(Object s) {System.out.println(s+"");}
	public static String line = "---------------------------------------------------------------------------";
	public static dataParser pa;
	/**
	 * These helpers all call through the static pa, so it must be assigned before any of them
	 * runs.
	 */
	public static String bin(Object str, int n) {return pa.toBin(str, n);}
	public static String hex(Object str, int n) {return "0x" + pa.toHex(str, n);}
	/**
	 * num and pad differ only in the fill character passed to toDigits: "0" here, a space in pad.
	 */
	public static String num(Object str, int n) {return pa.toDigits(str, n, "0");}
	public static String pad(Object str, int n) {return pa.toDigits(str, n, " ");}
	
	protected TDesktop Desktop;
	private boolean isResizable = true;
	
	public boolean PROPERTY_EXPORT = false;
	public boolean PROPERTY_HEX = false;
	
	public FPanel() 
    {
		Desktop = Global.Desktop;
		this.setMinimumSize(new Dimension(212,127));
		this.requestFocusInWindow();
		this.addComponentListener(new ComponentListener() 
		{
			public void componentHidden(ComponentEvent arg0) {}
			public void componentMoved(ComponentEvent arg0) {}
			public void componentShown(ComponentEvent arg0) {}
			public void componentResized(ComponentEvent e) 
			{
				// Comparing ids limits the refresh to the frame the desktop has selected. This
				// also requires the panel to be inside a frame when the first resize event
				// arrives.
				if(getFrame().getId() == Desktop.getSelectedFrame().getId()) refresh();
			}
		});
		CKey.setInput(this);
    }
	
	protected void doAction(int k) {CAction.doAction(k);}
	protected void doAction(int k, Object d) {CAction.doAction(k,d);}
	
	public void doExport() {};
	public void keyPressed(int keycode) {};
	
	public String toString()
	{
		String str = "FPanel[";
		str+= "minw="+this.getMinimumSize().width+",minh="+this.getMinimumSize().height;
	    str+= ",w="+this.getPreferredSize().width+",h="+this.getPreferredSize().height;
	    str+= ",t="+getEdge().top+",l="+getEdge().left+",r="+getEdge().right+",b="+getEdge().bottom;
	    str+= ",resize="+isResizable;
	    str+= "]";
	    return str;
	}
	
	public boolean isResizable() {return isResizable;}
	public void setResizable(boolean resize) {isResizable = resize;}
	
	public abstract void init();
	public abstract void refresh();
	public Insets getEdge() {return CFrame.INSETS_DEFAULT;}
	
	public int getId() {return getFrame().getId();}
	public CFrame getFrame() 
	{
		// Four getParent steps assume the panel sits exactly four levels below its CFrame; any
		// other nesting makes this cast fail.
		return (CFrame) this.getParent().getParent().getParent().getParent();
	}
	/**
	 * The resource is keyed by the enclosing frame's id, so the result depends on which frame
	 * hosts the panel.
	 */
	public DFormat getFormat() {return Global.Desktop.getResource(getId());}
	
	/* 
	 * Scroll Pane
	 */
	protected int barSize = 19;
	protected class CScrollPane extends JScrollPane
	{
		public CScrollPane()
		{
			this.setCorner(JScrollPane.LOWER_RIGHT_CORNER, new ResizeCorner());
			this.setLayout(new ScrollPaneLayout()
			{
				public void layoutContainer(Container parent)
				{
					// The scroll pane must have a border, since its insets are read without a
					// check.
					Insets insets = ((JComponent)parent).getBorder().getBorderInsets((JComponent)parent);
					Rectangle bounds = parent.getBounds();
					bounds.x += insets.left; bounds.y += insets.top;
					bounds.width -= (insets.left + insets.right);
					bounds.height -= (insets.top + insets.bottom);
					
					JViewport viewPort = getViewport();
					JScrollBar vscroll = getVerticalScrollBar();
					JScrollBar hscroll = getHorizontalScrollBar();
					Component resize = getCorner(JScrollPane.LOWER_RIGHT_CORNER);
					Component footer = getCorner(JScrollPane.LOWER_LEFT_CORNER);
					
					int scrollW = barSize;
					int scrollH = barSize;
					// With barSize 19, adjust is 18. A bar placed at bounds.width - 18 and 19 wide
					// therefore ends one pixel past bounds.width.
					int adjust = barSize-1;
					
					int vS = this.getVerticalScrollBarPolicy();
					int hS = this.getHorizontalScrollBarPolicy();
					// && binds tighter than ||, so ALWAYS alone is enough. AS_NEEDED shows the bar
					// only when its visible amount is below the viewport's maximum height.
					boolean isVertical = 
						    vS == JScrollPane.VERTICAL_SCROLLBAR_ALWAYS ||
						    vS == JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED &&
						    vscroll.getVisibleAmount() < this.getViewport().getMaximumSize().getHeight();
					boolean isHorizontal = 
						    hS == JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS ||
						    hS == JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED &&
						    hscroll.getVisibleAmount() < this.getViewport().getMaximumSize().getWidth();
					
					int vLeft = 0;
					int hLeft = 0;
					int vWidth = 0;
					int hWidth = 0;
					int fWidth = 0;
					
					// vLeft becomes the vertical bar's length. hWidth starts at -scrollW, so a
					// horizontal bar added below is shortened by the vertical bar's width.
					if(isVertical)
					{
						vscroll.setLocation(bounds.width - adjust, bounds.y);
						vWidth = scrollW;
						vLeft = bounds.height;
						hWidth = -scrollW;
					}
					
					// A footer forces the bottom row even with no horizontal bar. The vertical bar
					// is then shortened by scrollH to leave room for that row.
					if(isHorizontal || footer != null)
					{
						hscroll.setLocation(bounds.x, bounds.height - adjust);
						hWidth += bounds.width;
						hLeft = scrollH;
						vLeft -= scrollH;
					}
					
					// Worked case with row width hWidth 300: a footer preferring 100 leaves 200 >
					// 50, so the bar is 200 wide and the footer 100. A footer preferring 280
					// leaves only 20, so the footer gets 250 and the bar its 50 minimum. Without a
					// horizontal bar the footer takes the whole row.
					if(footer != null)
					{
						fWidth = hWidth;
						if(isHorizontal)
						{
							fWidth = footer.getPreferredSize().width;
							int mWidth = 50;
							if((hWidth - fWidth) > mWidth)
								hWidth-=fWidth;
							else
							{
								fWidth = hWidth-mWidth;
								hWidth = mWidth;
							}
						}
						
						footer.setBounds(bounds.x, bounds.height - adjust, fWidth, barSize);
						hscroll.setLocation(footer.getX() + fWidth, hscroll.getY());
					}
					
					if(isVertical) vscroll.setSize(vWidth, vLeft);
					if(isHorizontal) hscroll.setSize(hWidth, hLeft);
					if(resize != null)
					{
						// The corner is positioned only when the panel is resizable and the frame
						// isn't maximized; otherwise its bounds are left as they were.
						if(isResizable() && !getFrame().isMaximized())
						{
							resize.setBounds(bounds.width - adjust, bounds.height - adjust, scrollW, scrollH);
						}
					}
					
					// vWidth and hLeft stay 0 when their bar is absent, so the viewport then fills
					// the bordered area in that direction.
					viewPort.setBounds(bounds.x, bounds.y, bounds.width - vWidth, bounds.height - hLeft);
				}
			});
		}
	}
	
	protected class ResizeCorner extends JComponent
	{
		private Point mouse;
		
	   public ResizeCorner() 
	    {
	    	setPreferredSize(new Dimension(barSize, barSize));
            addMouseListener(new MouseListener()
            {
            	public void mouseClicked(MouseEvent e) {}
				public void mousePressed(MouseEvent e) {mouse = e.getPoint();}
				// Releasing anywhere ends the frame's resize and clears its corner state.
				public void mouseReleased(MouseEvent e) {getFrame().setCorner(false); getFrame().stopResize();}
				public void mouseEntered(MouseEvent e) {}
				public void mouseExited(MouseEvent e) 
				{
					// While a resize drag is in progress the pointer can leave this small
					// component, so the corner state is kept until release.
					if(!getFrame().isResizing()) getFrame().setCorner(false);
				}            		
            });

            addMouseMotionListener(new MouseMotionListener() 
            {
				public void mouseDragged(MouseEvent e) 
				{
					// The frame receives the pointer's screen position together with this
					// component's size.
					Rectangle shift = new Rectangle(0, 0, e.getComponent().getWidth(), e.getComponent().getHeight());
					getFrame().doResize(e.getLocationOnScreen(), shift);
				}

				public void mouseMoved(MouseEvent e) 
				{
					if(!getFrame().isResizing() && !getFrame().isDragging()) getFrame().setCorner(true);
				}
            });
	    }
           
	   protected void paintComponent(Graphics g) 
	   {
		   ImageIcon icon = new CImageIcon("resize_corner");
		   g.drawImage(icon.getImage(), 0, 0, null);
	   }
	}
	   
	/*
	 * Footer
	 */
	protected void setFooter(JScrollPane scroll, Component c) 
	{
		// layoutContainer reads LOWER_LEFT_CORNER to reserve the bottom row and share it with the
		// horizontal bar.
		scroll.setCorner(JScrollPane.LOWER_LEFT_CORNER, c);
	}
	
	protected class Footer extends JLayeredPane
	{
		public Footer() 
		{
			// layoutContainer sets the footer height to barSize regardless. The preferred width of
			// 100 matters only when a horizontal bar shares the row.
			this.setPreferredSize(new Dimension(100, barSize-1));
			this.setOpaque(true);
		}
		
		protected void paintComponent(Graphics g)
		{
			// The second fill starts at y=1, leaving a one-pixel top line of the lighter colour;
			// the last line draws a divider on the right edge.
			g.setColor(new Color(248,248,248));
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.setColor(new Color(240,240,240));
			g.fillRect(0, 1, this.getWidth(), this.getHeight()-1);
			g.setColor(new Color(234,234,234));
			g.drawLine(this.getWidth()-1, 1, this.getWidth()-1, this.getHeight()-1);
		}
	}
}
