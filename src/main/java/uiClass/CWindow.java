/*
 * Provides an always-on-top window owned by a frame, plus static mouse listeners that let a window
 * be dragged by a strip along its top. mouseMoved arms dragging when the pointer is inside that
 * strip. mousePressed records the screen position and starts a drag, and mouseDragged moves the
 * parent of the listened component by the mouse delta until release. The drag state is static, so
 * every window using these listeners shares it.
 */
package uiClass;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JWindow;

public class CWindow extends JWindow {
	// ###################################################################################
	// Globals
	// ###################################################################################
	protected CWindow window = this;		// main window of panel
	
	// ###################################################################################
	// System Functions
	// ###################################################################################
	protected static void msg(Object data) {
		System.out.println("" + data);
	}
	
	// ###################################################################################
	// Setup
	// ###################################################################################
	private static Insets insets = new Insets(24, 4, 4, 4);
	/**
	 * Set by mouseMoved when the pointer is in the drag strip: the top 24 pixels, minus 4 at each
	 * side.
	 */
	private static boolean isMove;

	public static Dimension getScreenSize() {
		return Toolkit.getDefaultToolkit().getScreenSize();
	}

	public CWindow(Frame parent) {
		super(parent);
		setAlwaysOnTop(true);
		setVisible(false);
	}

	// ###################################################################################
	// Mouse Move Window
	// ###################################################################################
	private static boolean isDragging = false;
	private static Point oldMouse;
	
	public static class CMouseListener implements MouseListener {
		public void mouseClicked(MouseEvent e) {}
		
		public void mousePressed(MouseEvent e) {
			// The listeners belong on a component placed directly in a JWindow, because its parent
			// is cast here and moved in mouseDragged.
			JWindow target = (JWindow) e.getComponent().getParent();
			target.toFront();
			
			oldMouse = e.getLocationOnScreen();
			if (isMove) {
				isDragging = true;
			} else {
				isDragging = false;
			}
		}
		
		public void mouseReleased(MouseEvent e) {
			if (e.getClickCount() > 1) {
				if (isMove)  {
				}
			}
			isDragging = false;
		}
		
		public void mouseEntered(MouseEvent e) {}
		
		public void mouseExited(MouseEvent e) {}
	}

	public static class CMouseMotionListener implements MouseMotionListener {
		public void mouseDragged(MouseEvent e) {
			Component target = e.getComponent().getParent();
			
			Point newMouse = e.getLocationOnScreen();
			Point targetPos = target.getLocation();
			int xmin = 1;
			int ymin = 1;
			int xmax = getScreenSize().width - 1;
			int ymax = getScreenSize().height - 1;
			
			if (isDragging) {
				// Update screen position
				Point set = new Point(targetPos.x + (newMouse.x - oldMouse.x), targetPos.y + (newMouse.y - oldMouse.y));
				// Horizontally the window may leave the screen by up to half its width, vertically
				// not at all; e.g. a 400-pixel-wide window on a 1920-pixel screen stays between x
				// -199 and 1719. While clamped, oldMouse is not updated, so the window follows
				// again only once the mouse comes back past that point.
				if (set.x < xmin - target.getWidth()/2) {
					set.x = xmin - target.getWidth()/2;
				} else if (set.x > xmax - target.getWidth()/2) {
					set.x = xmax - target.getWidth()/2;
				} else {
					oldMouse.x = newMouse.x;
				}

				if (set.y < ymin) {
					set.y = ymin;
				} else if (set.y > ymax - target.getHeight()) {
					set.y = ymax - target.getHeight();
				} else {
					oldMouse.y = newMouse.y;
				}
				
				// Set target position
				target.setLocation(set);
			}
		}
		
		public void mouseMoved(MouseEvent e) {
			// Coordinates are relative to the component under the pointer, and that component's
			// width sets the strip.
			Point mouse = e.getPoint();
			Component target = e.getComponent();
			if (mouse.x > insets.left && mouse.x < target.getWidth()-insets.right && // Width
					mouse.y < insets.top) { // Height
				isMove = true;
			} else {
				isMove = false;
			}
		}
	}
}
