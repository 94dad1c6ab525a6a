/*
 * A custom-drawn internal window for the desktop. It removes the look-and-feel's first
 * internal-frame, mouse and motion listeners and its border, then paints its own frame from image
 * tiles, a title and caption buttons, and handles dragging, edge resizing and button clicks with
 * its own mouse listeners. State changes go through doAction, which swaps the active button set,
 * insets and title height for the normal, minimized or maximized state and keeps restoreBounds for
 * returning to normal. Mouse motion sets edge and move flags through checkEdges, mousePressed
 * turns them into a drag or a resize, and mouseDragged applies it. paintButtons records each
 * button's hit area, which the mouse handlers then test. set installs a panel and sizes the frame
 * to the panel plus insets and title height.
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
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

import main.CAction;
import main.Global;
import main.TDesktop;

import cyneTia.FPanel;

public class CFrame extends JInternalFrame {
	private static void msg(Object s) { System.out.println("" + s); }

	/**
	 * Each call builds a new button, so every array below holds its own instances and their focus
	 * and selected states are independent.
	 */
	private CFrameButton addButton(int type) { return new CFrameButton(type); }

	final private static int ACTION_CLOSE = CAction.CLOSE;
	final private static int ACTION_MIN = CAction.MIN;
	final private static int ACTION_MAX = CAction.MAX;
	final private static int ACTION_RESTORE = CAction.RESTORE;

	/**
	 * The button sets are compared by identity (==) in doAction to tell the window's state, so
	 * buttons must always point at one of these arrays. paintButtons draws index 0 at the right
	 * edge, so each array lists buttons right to left.
	 */
	public CFrameButton[] WIN_DEFAULT = {
		addButton(ACTION_CLOSE),
		addButton(ACTION_MAX),
		addButton(ACTION_MIN),
	};

	public CFrameButton[] WIN_DEFAULT_MAX = {
		addButton(ACTION_CLOSE),
		addButton(ACTION_RESTORE),
		addButton(ACTION_MIN),
	};

	public CFrameButton[] WIN_DEFAULT_MIN = {
		addButton(ACTION_CLOSE),
		addButton(ACTION_MAX),
		addButton(ACTION_RESTORE),
	};

	public CFrameButton[] WIN_FIXED = {
		addButton(ACTION_CLOSE),
		addButton(ACTION_MIN),
	};

	public CFrameButton[] WIN_FIXED_MIN = {
		addButton(ACTION_CLOSE),
		addButton(ACTION_RESTORE),
	};

	public CFrameButton[] WIN_DIALOG = {
		addButton(ACTION_CLOSE),
	};

	/**
	 * This is the active button set. It is chosen by setResizable and switched by doAction.
	 */
	private CFrameButton[] buttons = WIN_DEFAULT;
	private TDesktop desktop;
	/**
	 * Inner listener classes reach the frame through this reference.
	 */
	private CFrame window;
	private Container contentPane = new Container();

	// window padding
	public static final Insets INSETS_DEFAULT = new Insets(10, 10, 10, 10);
	public static final Insets INSETS_NOEDGE = new Insets(8, 8, 8, 8);
	/**
	 * set overwrites this with the panel's edge, and ACTION_RESTORE returns insets to it.
	 */
	public Insets INSETS_BASE = INSETS_DEFAULT;
	public Insets INSETS_MAX = new Insets(1,1,1,1);
	public Insets INSETS_MIN = new Insets(0,0,0,0);
	/**
	 * Active padding: the frame art is painted inside it, and doLayout places the root pane within
	 * it.
	 */
	public Insets insets = INSETS_BASE;

	/**
	 * The title height is added below insets.top. It is 0 when maximized, so no title band is
	 * reserved, and 32 when minimized.
	 */
	public int TITLE_DEFAULT = 22;
	public int TITLE_MAX = 0;
	public int TITLE_MIN = 32;
	private int titleHeight = TITLE_DEFAULT;

	// font
	private Font font = new Font("Tahoma", Font.PLAIN, 11);
	private int frameId = -1;

	private boolean isMinimized = false;
	private boolean isMaximized = false;
	private boolean isResizable = true;

	/**
	 * Holds the bounds last seen in a normal state; ACTION_RESTORE returns the frame to them.
	 */
	private Rectangle restoreBounds;

	public CFrame(TDesktop desktop) {
		this.desktop = desktop;
		this.window = this;

		// setup
		this.contentPane = getContentPane();
		setTitle("NOT A FILE!!");

		// remove drawing, add custom
		removeInternalFrameListener(getInternalFrameListeners()[0]);
		removeMouseListener(getMouseListeners()[0]);
		removeMouseMotionListener(getMouseMotionListeners()[0]);
		setBorder(null);
		listeners();

		// default size
		setSize(200, 150);
		// The starting size of 200x150 doubles as the minimum until set or resetSize replaces it.
		setMinimumSize(getSize());

		// default color
		setBackground(new Color(0xF0, 0xF0, 0xF0));

		// final
		setVisible(true);
	}

	public void set(FPanel set) {
		contentPane.removeAll();
		contentPane.add(set);

		// padding
		INSETS_BASE = set.getEdge();
		insets = INSETS_BASE;

		// size
		Dimension padding = new Dimension(
			insets.left + insets.right,
			insets.top + insets.bottom + titleHeight
		);
		setMinimumSize(new Dimension(
			set.getMinimumSize().width + padding.width,
			set.getMinimumSize().height + padding.height
		));
		Dimension size = set.getPreferredSize();
		setSize(size.width + padding.width, size.height + padding.height);

		// resizable
		setResizable(set.isResizable());
		// This needs a parent. It moves the frame to z-order 0, which checkOrder and the painting
		// code treat as the focused frame.
		getParent().setComponentZOrder(this, 0);
		// The panel's init runs only after the frame has been sized and raised.
		set.init();
	}

	public void setId(int value) { frameId = value; }
	public int getId() { return frameId; }

	public void resetSize(int x, int y) { resetSize(new Dimension(x, y)); }
	/**
	 * The given size is the content size. The minimum becomes that size plus the current insets
	 * and title height, and the frame is set to exactly that minimum, so the result depends on the
	 * current state.
	 */
	public void resetSize(Dimension size) {
		Dimension padding = new Dimension(
			insets.left + insets.right,
			insets.top + insets.bottom + titleHeight);
			setMinimumSize(new Dimension(
			size.width + padding.width,
			size.height + padding.height)
		);
		setSize(getMinimumSize());
	}

	/**
	 * Only true runs the full minimize through doAction; false just clears the flag.
	 */
	public void setMinimized(boolean bool) {
		isMinimized = bool;
		if (isMinimized){ doAction(ACTION_MIN); }
	}

	public void setMaximized(boolean bool) {
		isMaximized = bool;
		if (isMaximized) { doAction(ACTION_MAX); }
	}

	/**
	 * Returns the live active array, not a copy.
	 */
	public CFrameButton[] getWindowButtons() {
		return buttons;
	}

	/**
	 * Produces, for example, "Title[3,320,242,default]". Minimized takes precedence over
	 * maximized.
	 */
	public String toString() {
		String s = getTitle() + "[" + getId();
		s += "," + getWidth() + "," + getHeight();
		if (isMinimized) { s += ",minimized"; }
		else if (isMaximized) { s += ",maximized"; }
		else { s+= ",default"; }
		return s + "]";
	}

	/**
	 * paintComponent calls this on every repaint, so the frontmost frame reports SELECT_FRAME each
	 * time it paints.
	 */
	public void checkOrder() {
		int pos = getParent().getComponentZOrder(this);
		if (pos == 0) {
			// this one is in focus
			CAction.doAction(CAction.SELECT_FRAME, getId());
		}
	}

	private void listeners() {
		// layout and mouse
		contentPane.addContainerListener(new ContainerListener() {
			public void componentAdded(ContainerEvent e) {
				doLayout();
			}
			public void componentRemoved(ContainerEvent e) {}
		});
		addComponentListener(new ComponentListener() {
			public void componentResized(ComponentEvent e) {
				doLayout();
			}
			public void componentMoved(ComponentEvent e) {}
			public void componentShown(ComponentEvent e) {}
			public void componentHidden(ComponentEvent e) {}
		});
		addHierarchyBoundsListener(new HierarchyBoundsListener() {
			public void ancestorMoved(HierarchyEvent e) {}
			// A maximized frame follows its parent's size whenever the parent is resized.
			public void ancestorResized(HierarchyEvent e) {
				if (isMaximized) {
					setSize(
						e.getComponent().getParent().getWidth(),
						e.getComponent().getParent().getHeight()
					);
				}
			}
		});
		addMouseListener(new CMouseListener());
		addMouseMotionListener(new CMouseMotionListener());
	}

	/**
	 * This stores the flag and resets the button set to the normal resizable or fixed set,
	 * whatever the current min/max state. The mouse handlers read isResizable before enabling edge
	 * detection.
	 */
	public void setResizable(boolean bool) {
		isResizable = bool;
		buttons = WIN_DEFAULT;
		if (bool == false) {
			buttons = WIN_FIXED;
		}
	}

	/**
	 * The root pane sits inside the insets and below the title band. For a 320x242 frame with
	 * insets of 10 and title 22, it lands at (10,32) with size 300x200.
	 */
	public void doLayout() {
		getRootPane().setBounds(
			insets.left, insets.top + titleHeight,
			getWidth() - insets.left - insets.right,
			getHeight() - insets.top - insets.bottom - titleHeight
		);
		contentPane.doLayout();
		for (int i=0; i<contentPane.getComponentCount(); i++) {
			contentPane.getComponent(i).doLayout();
		}
	}

	public void doAction(int action) {
		// Hover and pressed marks are cleared first because the button set may be replaced below.
		CFrameButton.clearButtons(buttons);

		// Bounds are saved only from a normal set, so going from minimized to maximized keeps the
		// normal-state bounds for a later restore.
		if (buttons == WIN_DEFAULT || buttons == WIN_FIXED){
			// keep last bounds to repair window later
			restoreBounds = getBounds();
		}

		// update layout
		boolean resize = false;
		switch (action) {
			case ACTION_MIN:
				// Reflow is requested only when leaving the maximized state, because only that
				// state changes the size significantly. CAction's RESTORE_ALL_MAX then runs after the
				// switch.
				resize = (buttons == WIN_DEFAULT_MAX);

				// Fixed-size windows move to their own minimized set, which has no max button.
				if (buttons == WIN_DEFAULT
				||	buttons == WIN_DEFAULT_MAX) {
					buttons = WIN_DEFAULT_MIN;
				}
				if (buttons == WIN_FIXED) {
					buttons = WIN_FIXED_MIN;
				}
				insets = INSETS_MIN;
				titleHeight = TITLE_MIN;
				isMinimized = true;
				isMaximized = false;
				// A minimized frame becomes a 200-wide strip, 32 pixels high, with zero insets.
				setSize(200, titleHeight);
				break;

			case ACTION_MAX: // full
				buttons = WIN_DEFAULT_MAX;
				insets = INSETS_MAX;
				titleHeight = TITLE_MAX;
				isMaximized = true;
				isMinimized = false;
				// Guards against a frame that has no parent yet, such as when setMaximized is
				// called before the frame is added.
				if (getParent() != null) {
					setBounds(0, 0, getParent().getWidth(), getParent().getHeight());
				}
				break;

			case ACTION_RESTORE:
				// Leaving the maximized state triggers the same RESTORE_ALL_MAX reflow as
				// minimizing does.
				resize = (buttons == WIN_DEFAULT_MAX);

				if (buttons == WIN_DEFAULT_MIN
				||	buttons == WIN_DEFAULT_MAX) {
					buttons = WIN_DEFAULT;
				}
				if (buttons == WIN_FIXED_MIN) {
					buttons = WIN_FIXED;
				}
				insets = INSETS_BASE;
				titleHeight = TITLE_DEFAULT;
				isMinimized = false;
				isMaximized = false;
				// This needs restoreBounds to have been set by an earlier minimize or maximize
				// made from a normal state.
				setBounds(restoreBounds);
				break;
		}
		if (resize) {
			CAction.doAction(CAction.RESTORE_ALL_MAX);
		}
		// force changes
		repaint();
	}

	/**
	 * Every tile is loaded in its "on" variant when this frame is frontmost and "off" otherwise.
	 * The side and bottom tiles are stretched along their edges, between fixed-size corners.
	 */
	public void paintComponent(Graphics g) {
		checkOrder();

		String base = "frame_";
		String mode = "off";
		if (getParent().getComponentZOrder(this) == 0) {
			mode = "on";
		}

		// l
		ImageIcon l = new CImageIcon(base + "l_" + mode);
		ImageIcon l2 = new CImageIcon(base + "l2_" + mode);

		// r
		ImageIcon r = new CImageIcon(base + "r_" + mode);
		ImageIcon r2 = new CImageIcon(base + "r2_" + mode);

		// b
		ImageIcon bl = new CImageIcon(base + "bl_" + mode);
		ImageIcon b = new CImageIcon(base + "b_" + mode);
		ImageIcon br = new CImageIcon(base + "br_" + mode);

		// t
		if (isMinimized) { base += "sm_"; }
		ImageIcon tl = new CImageIcon(base + "tl_" + mode);
		ImageIcon t = new CImageIcon(base + "t_" + mode);
		ImageIcon tr = new CImageIcon(base + "tr_" + mode);

		// window size
		int top = insets.top + titleHeight;
		int left = insets.left;
		int right = insets.right;
		int bottom = insets.bottom;
		int width = getWidth();
		int height = getHeight();

		// paint
		if (!isMaximized) {
			g.drawImage(tl.getImage(), 0, 0, null);
			g.drawImage(t.getImage(), tl.getIconWidth(), 0,
				width - tl.getIconWidth() - tr.getIconWidth(),
				t.getIconHeight(), null
			);
			g.drawImage(tr.getImage(), width - tr.getIconWidth(), 0, null);
			paintTitle(g);
			paintButtons(g);
		}

		// Side and bottom borders appear only in the normal state.
		if (!isMinimized && !isMaximized) {
			g.drawImage(l.getImage(), 0, top, null);
			g.drawImage(l2.getImage(), 0, top + l.getIconHeight(),
				l2.getIconWidth(),
				height-top-l.getIconHeight()-bl.getIconHeight(), null
			);

			g.drawImage(r.getImage(), width - r.getIconWidth(), top, null);
			g.drawImage(r2.getImage(), width - r.getIconWidth(),
				top + r.getIconHeight(),
				r2.getIconWidth(),
				height-top-r.getIconHeight()-br.getIconHeight(), null
			);

			// bottom frame
			g.drawImage(bl.getImage(), 0, height - bl.getIconHeight(), null);
			g.drawImage(br.getImage(), width-br.getIconWidth(),
				height - br.getIconHeight(), null
			);
			g.drawImage(b.getImage(),
				bl.getIconWidth(), height - b.getIconHeight(),
				width-bl.getIconWidth()-br.getIconWidth(),
				b.getIconHeight(), null
			);
		}

		// fill window
		g.setColor(getBackground());
		// The content area is filled with the background colour, inside the insets and below the
		// title band.
		g.fillRect(left, top, width - left - right, height - top - bottom);
	}

	private void paintTitle(Graphics g) {
		// show symbol
		int titlePos = 10;
		// The icon is drawn at (8,8), and the title text is shifted right by the icon's width plus
		// 4.
		ImageIcon icon = (ImageIcon)getFrameIcon();
		if (icon != null) {
			g.drawImage(icon.getImage(), 8, 8, null);
			titlePos += icon.getIconWidth() + 4;
		}

		// show title
		String text = title;
		if (text != null) {
			g.setColor(new Color(0x00, 0x00, 0x00, 0xC8));
			g.setFont(font);

			// Reserves 48 pixels plus 38 per button and assumes about 6 pixels per character; with
			// three buttons the reserve is 162.
			int padding = 48+buttons.length*38;
			if (text.length() * 6 > getWidth() - padding) {
				// text too long
				int diff = (getWidth() - padding - (text.length() * 6)) / 6;
				int end = (text.length() - 1) + diff;
				if (end < 0) { end = 0; }
				text = text.substring(0, end) + "...";
			}
			g.drawString(text, titlePos, 21);
		}
	}

	private void paintButtons(Graphics g) {
		// show buttons
		final String STATE_OFF = "off";
		final String STATE_ON = "on";
		final String STATE_FOCUS = "focus";
		final String STATE_DOWN = "down";

		// Buttons are laid out from 10 pixels inside the right edge, each one placed left of the
		// previous with a 2-pixel gap.
		int buttonPos = 10;
		for(int i=0; i<buttons.length; i++) {
			String mode = STATE_OFF;
			if (getParent().getComponentZOrder(this) == 0) {
				mode = STATE_ON;
			}
			// Later checks override earlier ones, so the priority is down, then focus, then on or
			// off.
			if (buttons[i].getFocus()) { mode = STATE_FOCUS; }
			if (buttons[i].getSelected()) { mode = STATE_DOWN; }

			int id = buttons[i].getType();
			// Any type other than max, min or restore is drawn as close.
			String type = "close";
			if (id == ACTION_MAX) { type = "max"; }
			if (id == ACTION_MIN) { type = "min"; }
			if (id == ACTION_RESTORE) { type = "restore"; }

			// new button
			ImageIcon button = new CImageIcon("frame_" + type + "_" + mode);
			int newX = getWidth() - buttonPos - button.getIconWidth();
			int newY = 9;

			// draw button
			g.drawImage(button.getImage(), newX, newY, null);
			buttonPos += button.getIconWidth() + 2;

			// set button area
			buttons[i].setArea(newX, newY,
				button.getIconWidth(), button.getIconHeight()
			);
		}
	}

	// basic corners
	private Insets edge = new Insets(4, 8, 8, 8);

	private boolean isLeft;
	private boolean isRight;
	private boolean isTop;
	private boolean isBottom;
	private boolean isMove;
	private boolean isButton;

	private boolean isDragging = false;
	private boolean isResizing = false;
	private Point oldMouse;
	/**
	 * Distance between the pointer and each grabbed edge at press time. doResize adds it back so
	 * the edge does not jump to the pointer.
	 */
	private Rectangle shiftEdge;

	private class CMouseListener implements MouseListener {
		public void mouseClicked(MouseEvent e) {}

		public void mousePressed(MouseEvent e) {
			Component target = e.getComponent();
			oldMouse = e.getLocationOnScreen();
			Point shift = e.getComponent().getLocationOnScreen();
			shiftEdge = new Rectangle(0,0,0,0);
			// For example, with the frame's left edge at screen x 100 and the pointer at 105,
			// shiftEdge.x is 5.
			if (isLeft) { shiftEdge.x = oldMouse.x - shift.x; }
			if (isTop) {shiftEdge.y = oldMouse.y - shift.y; }
			if (isRight) {
				shiftEdge.width = shift.x + target.getWidth() - oldMouse.x;
			}
			if (isBottom) {
				shiftEdge.height=shift.y + target.getHeight() - oldMouse.y;
			}

			// A resize starts only if no drag is already in progress. A drag needs the title band,
			// must not be over a button, and must not be a resize.
			if (isLeft || isRight || isTop || isBottom) {
				if (isDragging == false) {
					isResizing = true;
				} else {
					isResizing = false;
				}
			} else { isResizing = false; }
			if (isMove && isButton == false && isResizing == false) {
				isDragging = true;
			} else { isDragging = false; }

			// set down if is button
			if (isButton) {
				for(int i=0; i<buttons.length; i++) {
					if (buttons[i].getArea().contains(e.getPoint())) {
						buttons[i].setSelected(true);
					} else {
						buttons[i].setSelected(false);
					}
				}
				window.repaint();
			}
		}

		public void mouseReleased(MouseEvent e) {
			Component target = e.getComponent();

			// click button
			if (isButton) {
				for (int i=0; i<buttons.length; i++) {
					// The action fires only if the release lands inside a button's area, and every
					// button is deselected either way.
					if (buttons[i].getArea().contains(e.getPoint()) ) {
						CAction.doAction(buttons[i].getType(), target);
					}
					buttons[i].setSelected(false);
				}
				window.repaint();
			}

			// double click
			if (e.getClickCount() > 1 && isMove) {
				if (isMinimized) { CAction.doAction(ACTION_RESTORE); }
				else { CAction.doAction(ACTION_MAX); }
			}
			// After a minimized strip is dragged, its new position is copied into restoreBounds,
			// so restoring keeps the old size at the new place.
			if (isMinimized) {
				restoreBounds.x = target.getX();
				restoreBounds.y = target.getY();
			}

			// fix state
			isResizing = false;
			isDragging = false;
			// The edge flags are recomputed at the release point so the cursor matches where the
			// pointer now rests.
			if (!isMinimized && !isMaximized && isResizable) {
				checkEdges(e.getComponent(), e.getPoint());
			} else {
				isLeft = false;
				isRight = false;
				isTop = false;
				isBottom = false;
			}
			checkCursor();
		}

		public void mouseEntered(MouseEvent e) {
			checkCursor();
		}

		public void mouseExited(MouseEvent e) {
			// State is cleared only when no drag or resize is running, since a fast drag can carry
			// the pointer outside the frame mid-gesture.
			if (isDragging == false && isResizing == false) {
				isLeft = false;
				isRight = false;
				isTop = false;
				isBottom = false;
				checkCursor();
				CFrameButton.clearButtons(buttons);
				repaint();
			}
		}
	}

	private class CMouseMotionListener implements MouseMotionListener {
		public void mouseDragged(MouseEvent e) {
			Component target = e.getComponent();
			Point newMouse = e.getLocationOnScreen();
			Point targetPos = target.getLocation();

			// Positions are clamped to one pixel inside the parent on each side.
			int xMin = 1;
			int yMin = 1; // keep titlebar visible
			int xMax = window.getParent().getWidth() - 1;
			int yMax = window.getParent().getHeight() - 1;

			// drag window
			if (isDragging) {
				// For example, with the frame at (50,40), the press at (200,100) and the pointer
				// now at (210,95), the new location is (60,35). oldMouse advances only on axes
				// that were not clamped, so after hitting a limit the frame stays put until the
				// pointer returns past that spot.
				Point set = new Point(
					targetPos.x + (newMouse.x - oldMouse.x),
					targetPos.y + (newMouse.y - oldMouse.y)
				);
				if (set.x < xMin) { set.x = xMin; }
				else if (set.x > ( xMax - target.getWidth() )) {
					set.x = xMax - target.getWidth();
				} else {
					oldMouse.x = newMouse.x;
				}

				// The lower limit keeps the title band (titleHeight + insets.top) inside the
				// parent.
				if (set.y < yMin) { set.y = yMin; }
				else if (set.y > (yMax - titleHeight - insets.top)) {
					set.y = yMax - titleHeight - insets.top;
				} else {
					oldMouse.y = newMouse.y;
				}
				e.getComponent().setLocation(set);
			}

			// resize window
			if (isResizing) { doResize(newMouse, shiftEdge); }

			if (isDragging == false && isResizing == false) {
				// Passing true means dragging onto a caption button shows it pressed.
				checkButtons(e.getPoint(), true);
			}
		}

		public void mouseMoved(MouseEvent e) {
			Point mouse = e.getPoint();
			Component target = e.getComponent();

			if (!isMinimized && !isMaximized && isResizable) {
				checkEdges(target, mouse);
			} else {
				isLeft = false;
				isRight = false;
				isTop = false;
				isBottom = false;
			}

			// The move zone is the title band between the left and right edge bands, below the top
			// band.
			if (	mouse.x > edge.left
			&&	mouse.x < target.getWidth() - edge.right
			&&	mouse.y > edge.top
			&&	mouse.y < titleHeight + insets.top) {
				isMove = true;
			} else {
				isMove = false;
			}

			// check buttons
			checkButtons(mouse, false);
			checkCursor();
		}
	}

	/**
	 * min is how far the pointer lies left of and above the frame's screen origin, and max is how
	 * far it lies past the right and bottom edges; only these differences are applied to the
	 * parent-relative bounds. For example, a frame at screen x 100 that is 300 wide, pressed at
	 * 395 (extra.width 5) and dragged to 420, gives max.x 20 and a width of 325.
	 */
	public void doResize(Point newMouse, Rectangle extra) {
		Component target = window;
		isResizing = true;

		// window bounds restriction
		int xMin = 1;
		int yMin = 1;
		int xMax = target.getParent().getWidth() - 1;
		int yMax = target.getParent().getHeight() - 1;

		Point newPos = target.getLocationOnScreen();
		Point min = new Point(newPos.x - newMouse.x, newPos.y - newMouse.y);
		Point max = new Point(
			newMouse.x - (newPos.x + target.getWidth()),
			newMouse.y - (newPos.y + target.getHeight())
		);

		// main resize calculation
		Rectangle bounds = target.getBounds();
		Rectangle newBounds = target.getBounds();
		Dimension minSize = target.getMinimumSize();

		if (isLeft) {
			newBounds.x = bounds.x - min.x;
			newBounds.width = bounds.width + min.x;
		}
		if (isRight) { newBounds.width = bounds.width + max.x; }
		if (isTop) {
			newBounds.y = bounds.y - min.y;
			newBounds.height = bounds.height + min.y;
		}
		if (isBottom) { newBounds.height = bounds.height + max.y; }

		if (isLeft) {
			newBounds.x -= extra.x;
			newBounds.width += extra.x;
		}
		if (isTop) {
			newBounds.y -= extra.y;
			newBounds.height += extra.y;
		}
		if (isRight) { newBounds.width += extra.width; }
		if (isBottom) { newBounds.height += extra.height; }

		// keep inside window & fix minimum size
		if (newBounds.x < xMin) {
			newBounds.width += newBounds.x - xMin;
			newBounds.x = xMin;
		}
		if (newBounds.y < yMin) {
			newBounds.height += newBounds.y - yMin;
			newBounds.y = yMin;
		}

		if ((newBounds.width + newBounds.x) > xMax) {
			newBounds.width = xMax - newBounds.x;
		}
		if ((newBounds.height + newBounds.y) > yMax) {
			newBounds.height = yMax - newBounds.y;
		}

		// When the left edge is being dragged, x moves back by the shortfall so the right edge
		// stays fixed; for example, width 150 with a minimum of 200 gives x -= 50.
		if (newBounds.width < minSize.width) {
			if (isLeft) {
				newBounds.x += newBounds.width - minSize.width;
			}
			newBounds.width = minSize.width;
		}
		if (newBounds.height < minSize.height) {
			if (isTop) {
				newBounds.y += newBounds.height - minSize.height;
			}
			newBounds.height = minSize.height;
		}

		target.setBounds(newBounds);
	}

	/**
	 * Marks the right and bottom edges active together, so a following doResize moves the
	 * bottom-right corner.
	 */
	public void setCorner(boolean bool) {
		isRight = bool;
		isBottom = bool;
		checkCursor();
	}

	public void stopResize() {
		isResizing = false;
	}

	public boolean isMaximized() {
		return isMaximized;
	}

	public boolean isResizing() {
		return isResizing;
	}

	public boolean isDragging() {
		return isDragging;
	}

	/**
	 * Later checks override earlier ones, so a corner cursor wins over a single-edge cursor. No
	 * resize cursor is shown over the title band or a button. The cursor is set on Global.Main,
	 * not on this frame.
	 */
	public void checkCursor() {
		int cursor = Cursor.DEFAULT_CURSOR;
		if (isButton == false && isMove == false) {
			if (isLeft) { cursor = Cursor.W_RESIZE_CURSOR; }
			if (isRight) { cursor = Cursor.E_RESIZE_CURSOR; }
			if (isTop) { cursor = Cursor.N_RESIZE_CURSOR; }
			if (isBottom) { cursor = Cursor.S_RESIZE_CURSOR; }
			if (isLeft && isTop) { cursor = Cursor.NW_RESIZE_CURSOR; }
			if (isLeft && isBottom) { cursor = Cursor.SW_RESIZE_CURSOR; }
			if (isRight && isTop) { cursor = Cursor.NE_RESIZE_CURSOR; }
			if (isRight && isBottom) { cursor = Cursor.SE_RESIZE_CURSOR; }
		}
		Global.Main.setCursor(new Cursor(cursor));
	}

	/**
	 * isButton ends true if pos lies in any button's area. selected is true only from
	 * mouseDragged. Repaints are skipped while dragging or resizing.
	 */
	private void checkButtons(Point pos, boolean selected) {
		isButton = false;
		for(int i=0; i<buttons.length; i++) {
			if (buttons[i].getArea().contains(pos)) {
				buttons[i].setFocus(true);
				if (selected) { buttons[i].setSelected(true); }
				isButton = true;
			} else {
				buttons[i].setFocus(false);
				buttons[i].setSelected(false);
			}
		}
		if (!isDragging && !isResizing) {
			window.repaint();
		}
	}

	private void checkEdges(Component target, Point mouse) {
		if (mouse.x <= edge.left) { isLeft = true; }
		else { isLeft = false; }
		if (mouse.x >= target.getWidth() - edge.right) {
			isRight = true;
		} else { isRight = false; }

		if (mouse.y <= edge.top) { isTop = true; }
		else { isTop = false; }
		if (mouse.y >= target.getHeight() - edge.bottom) {
			isBottom = true;
		} else {
			isBottom = false;
		}

		// overwrite for corner cursors
		final int corner = 15;
		// The 15-pixel corner zones widen diagonal detection. For example, in a 300-wide frame the
		// point (290,10) is not in the right band (it needs x >= 292) but falls in the top-right
		// corner (y <= 19, x >= 277), so both the right and top flags are set.
		if (mouse.y <= edge.top + corner && mouse.x <= corner) {
			isLeft = true;
			isTop = true;
		}
		if (mouse.y <= edge.top + corner
		&&	mouse.x >= target.getWidth() - edge.right - corner) {
			isRight = true;
			isTop = true;
		}
		if (mouse.y >= target.getHeight() - edge.bottom - corner
		&& mouse.x <= corner) {
			isLeft = true;
			isBottom = true;
		}
		if (mouse.y >= target.getHeight() - edge.bottom - corner
		&&	mouse.x >= target.getWidth() - edge.right - corner) {
			isRight = true;
			isBottom = true;
		}
	}
}
