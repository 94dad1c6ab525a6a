/*
 * A side panel placed against the left or right edge of its desktop, or beside another dock it
 * snaps to, and drawn by an inner border that tiles edge images and picks header images by hover
 * and expand state. Mouse motion over the header strip (the top inset) toggles the selected flag
 * and calls redraw, which repositions the dock and then repaints it; leaving the component clears
 * the flag. The border's paint records resizeRect, which mouseMoved reads to choose a resize
 * cursor, so that rectangle is empty until the first paint. Ancestor moves and resizes also call
 * redraw, so a right-side dock follows the desktop width.
 */
package uiClass;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.border.Border;

public class CDockOld extends JComponent {
	private CDesktop desktop;
	
	private Insets insets;
	private int side;
	private boolean expanded, resizable, selected;
	private CDockOld snap;
	
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	
	private Rectangle resizeRect = new Rectangle(0,0,0,0);
	
	private ImageIcon tl = new CImageIcon("dock_tl");
	private ImageIcon t  = new CImageIcon("dock_t");
	private ImageIcon tr = new CImageIcon("dock_tr");
	private ImageIcon l  = new CImageIcon("dock_l");
	private ImageIcon r  = new CImageIcon("dock_r");
	private ImageIcon bl = new CImageIcon("dock_bl");
	private ImageIcon b  = new CImageIcon("dock_b");
	private ImageIcon br = new CImageIcon("dock_br");
	private ImageIcon cl = new CImageIcon("dock_cl");
	private ImageIcon cr = new CImageIcon("dock_cr");
					
	
	public CDockOld( CDesktop desktop ){

		// The top inset of 18 is the header strip: mouseMoved treats y up to 18 as header, and
		// getBorderInsets hands out this same object.
		insets = new Insets( 18, 4, 4, 4 );
		
		this.desktop = desktop;
		
		side = LEFT;
		expanded = false;
		resizable = true;
		
		snap = null;

		
		// Default size 200x400; redraw uses getWidth to place a right-side dock, e.g. 800 - 200 =
		// 600 on an 800-wide desktop.
		this.setSize(200, 400);

		addHierarchyBoundsListener( new HierarchyBoundsListener() {

			public void ancestorMoved(HierarchyEvent e) { redraw();}
			public void ancestorResized(HierarchyEvent e) { redraw();}
		});
		
		addMouseMotionListener( new MouseMotionListener(){
			
			public void mouseDragged(MouseEvent e){
				
			}
			
			public void mouseMoved(MouseEvent e){
				Point mouse = e.getPoint();
				
				// For example, y=18 counts as header and y=19 does not; selected only changes, and
				// redraw only runs, on a transition, so plain movement inside one region does not
				// repaint.
				if( mouse.y <= insets.top ){
					e.getComponent().setCursor( new Cursor(Cursor.HAND_CURSOR) );

					if( !selected ){
						selected = true;
						redraw();
					}
				}
				else{
					e.getComponent().setCursor( new Cursor(Cursor.DEFAULT_CURSOR) );

					if( selected ){
						selected = false;
						redraw();
					}
				}
				
				// Checked after the header cursor, so inside the resize icon the resize cursor
				// replaces the hand cursor.
				if( resizeRect.contains(mouse) ){
					if( side==RIGHT ){
						e.getComponent().setCursor( new Cursor( Cursor.E_RESIZE_CURSOR ) );
					}
					else{
						e.getComponent().setCursor( new Cursor( Cursor.W_RESIZE_CURSOR ) );
					}
				}
				
			}
		});

		addMouseListener( new MouseAdapter(){
			public void mouseReleased(MouseEvent e) {
				
			}

			public void mouseEntered(MouseEvent e) {
				
			}
			
			// mouseMoved stops firing outside the component, so the header highlight is cleared
			// here.
			public void mouseExited(MouseEvent e) {
				selected = false;
				redraw();
			}
		});
		
		setBorder( new DockBorder() );
	}

	
	/**
	 * Sets the side (LEFT or RIGHT) the dock is placed on.
	 * @param location New side
	 */
	public void setSide(int location){
		// Takes effect on the next redraw or border paint.
		side = location;
	}
	
	public void setResizable(boolean check){
		resizable = check;
	}
	
	public boolean isResizable(){
		return resizable;
	}
	
	/**
	 * Extends the dock.
	 */
	public void expandDock(){
		expanded = true;
	}
	
	/**
	 * Contracts the dock.
	 */
	public void collapseDock(){
		expanded = false;
	}
		
	public void snapTo(CDockOld newDock){
		snap = newDock;
	}
	
	
	/**
	 * Repositions the dock and repaints it.
	 */
	public void redraw(){

		// Reset to the left edge first; a right dock then moves to desktop width minus its own
		// width, and a snap overrides both.
		this.setLocation( 0, 0 );
		
		if( side == RIGHT ){
			this.setLocation( desktop.getWidth() - getWidth(), 0 );
		}
		
		int cbl = -1;
		int cbr = -1;
		
		
		// A left dock is placed at x equal to the snap's width, a right dock at the snap's x minus
		// its own width; cbl or cbr becomes 0 when the heights match, 1 when the snap is taller,
		// and stays -1 otherwise.
		if( snap != null ){
			if( side == LEFT ){
				this.setLocation( snap.getWidth(), 0 );
				
				if( snap.getHeight()==getHeight() )
					cbl = 0;
				
				if( snap.getHeight()>getHeight() )
					cbl = 1;
			}
			else{
				// On the right, the dock sits left of snap by its own width.
				this.setLocation( snap.getX()-getWidth(), 0 );

				if( snap.getHeight()==getHeight() )
					cbr = 0;
				
				if( snap.getHeight()>getHeight() )
					cbr = 1;
			}
		}
		
		repaint();
	}
	
	
	/**
	 * Handles CDockOld border object.
	 * 
	 *
	 */
	private class DockBorder implements Border {

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			String texpand = "right";
			String tcollapse = "left";
			
			if( side == RIGHT ){
				texpand = "left";
				tcollapse = "right";
			}

			String select = "off";
			if( selected ){
				select = "on";
			}
			
			// The header fill starts after the top-left corner image; cwidth is the span stretched
			// between the corners.
			int cx = tl.getIconWidth();
			int cy = tl.getIconHeight();
			int cwidth = width - tl.getIconWidth() - tr.getIconHeight();
			int cheight = height - tl.getIconHeight() - bl.getIconHeight();
			
			g.drawImage( t.getImage(), tl.getIconWidth(), 0, cwidth, t.getIconHeight(),  null);
			g.drawImage( b.getImage(), bl.getIconWidth(), height-b.getIconHeight(), cwidth, b.getIconHeight(),  null);
			
			g.drawImage( tl.getImage(), 0, 0, null );
			g.drawImage( l.getImage(), 0, tl.getIconHeight(), l.getIconHeight(), cheight, null );
			g.drawImage( bl.getImage(), 0, height-bl.getIconHeight(), null );
			
			g.drawImage( tr.getImage(), width-tr.getIconWidth(), 0, null );
			g.drawImage( r.getImage(), width-tr.getIconWidth(), tl.getIconHeight(), l.getIconHeight(), cheight, null );
			g.drawImage( br.getImage(), width-br.getIconWidth(), height-bl.getIconHeight(), null );
			
			// Names come from state, e.g. a selected, collapsed left dock loads dock_right_on, and
			// expanding swaps it to dock_left_on; these images are loaded on every paint.
			ImageIcon fill = new CImageIcon("dock_fill_"+select);
			ImageIcon resize = new CImageIcon("dock_resize_"+select);
			ImageIcon expand = new CImageIcon("dock_"+texpand+"_"+select);
			
			g.drawImage( fill.getImage(), cx, 0, cwidth, fill.getIconHeight(), null );
			
			if( expanded ){
				expand = new CImageIcon("dock_"+tcollapse+"_"+select);
			}
			
			
			// Reset on every paint so a non-resizable dock has an empty hit area; the resize icon
			// sits 6 px in from the edge facing the desktop.
			resizeRect = new Rectangle(0,0,0,0);

			if( resizable ){
				if( side==RIGHT ){
					g.drawImage( resize.getImage(), 6, 2, null );

					resizeRect = new Rectangle( 6, 2, resize.getIconWidth(), resize.getIconHeight() );
				}
				else{
					g.drawImage( resize.getImage(), width - resize.getIconWidth() - 6, 2, null );
					
					resizeRect = new Rectangle( width - resize.getIconWidth() - 6, 2, resize.getIconWidth(), resize.getIconHeight() );
				}
			}
			
			// The expand arrow goes on the outer edge, opposite the resize icon.
			if( side==RIGHT ){
				g.drawImage( expand.getImage(), width - expand.getIconWidth() - 4, 2, null );
			}
			else{
				g.drawImage( expand.getImage(), 4, 2, null );
			}
			
		}

		/**
		 * Returns the shared insets, so the 18 px header is kept out of the dock's content area.
		 */
		public Insets getBorderInsets(Component c) {
			return insets;
		}

		public boolean isBorderOpaque() {
			return true;
		}
	}
}
