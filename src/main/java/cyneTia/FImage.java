/*
 * Shows a DImage centred in a scrollable grey frame and zooms it in fixed steps with the mouse
 * wheel. init passes the image to imageRend, whose setImage sizes it by scaleValue and centres it
 * again; zoomFrame changes scaleValue and calls init again. centerDisplay sizes the layered pane
 * to the image plus a 10-pixel margin, and centres the image when the visible area is larger. It
 * runs when the panel or the frame is resized and after each new image.
 */
package cyneTia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import struct.DImage;

import uiClass.CCommon;
import uiClass.CFrame;

public class FImage extends FPanel
{
	protected imageRend display;

	protected boolean alpha = true;
	public boolean loaded = false;
	/**
	 * Zoom steps in percent; zoomFrame always sets scaleValue to one of these steps.
	 */
	private double[] scaleRange = new double[]{15, 25, 50, 75, 100, 200, 300, 400, 500, 600, 700, 800};
	protected double scaleValue = 100;
	
	public FImage()
	{
		initComponents();
		
		panelFrame.add(display = new imageRend());
	}

	public void init()
	{
		display.setImage(((DImage) getFormat()).getImage());
	}

	public void refresh()
	{}
	/////////////////////////// EVENTS //////////////////////////////////
	private void initComponents()
	{
		scrollFrame = new CScrollPane();
		panelFrame = new frameRend();

		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent evt)
			{ resizeWindow(evt); }
		});

		scrollFrame.setDoubleBuffered(true);

		panelFrame.setBackground(new Color(192, 192, 192));
		panelFrame.setDoubleBuffered(true);
		panelFrame.setOpaque(true);
		panelFrame.addMouseWheelListener(new MouseWheelListener()
		{
			public void mouseWheelMoved(MouseWheelEvent evt)
			{ zoomFrame(evt); }
		});
		
		panelFrame.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent evt)
			{ resizeFrame(evt); }
		});
		
		scrollFrame.setViewportView(panelFrame);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(scrollFrame, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
			);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(scrollFrame, GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE)
			);
	}

	private void resizeWindow(ComponentEvent evt)
	{
		JComponent window = (JComponent)evt.getComponent();
		// Walks down by first child: this panel, its scroll pane, the viewport, the layered frame,
		// and finally the image display.
		JComponent scroll = (JComponent)window.getComponent(0);
		JComponent viewport = (JComponent)scroll.getComponent(0);
		JComponent pane = (JComponent)viewport.getComponent(0);
		JComponent content = (JComponent)pane.getComponent(0);
	  	
	  	centerDisplay(content);
	}

	/**
	 * Finds the current step first: with scaleValue 100, the last step below it is 75 at index 3,
	 * so index becomes 4. Turning the wheel up gives a rotation of -1 and moves to 200; turning it
	 * down moves to 75. The index is clamped to the ends of scaleRange.
	 */
	private void zoomFrame(MouseWheelEvent evt)
	{
		int index = -1;
		
		for(int i = 0; i < scaleRange.length; i++)
		{ if(scaleRange[i] < scaleValue){ index = i; } } //last scale step below the current value
		index++;

		index -= evt.getWheelRotation();
		if(index < 0) index = 0;
		if(index > scaleRange.length - 1) index = scaleRange.length - 1;
		
		scaleValue = scaleRange[index];
		init();
	}
	
	private void resizeFrame(ComponentEvent evt)
	{
		centerDisplay(display);
	}

	/**
	 * Example: in an area 500 pixels wide, a 320-pixel image needs 340 with margins, so it is
	 * placed at x = (500 - 320) / 2 = 90. An image wider than the area minus margins stays at x =
	 * 10, and the larger preferred size lets the scroll pane scroll.
	 */
	private void centerDisplay(JComponent display)
	{
		JComponent parent = (JComponent)display.getParent();
		JComponent scroll = (JComponent)parent.getParent();
		
		int horEdge = 10;
		int verEdge = 10;
		
		Dimension newSize = new Dimension(display.getWidth() + (horEdge * 2), display.getHeight() + (verEdge * 2));
		Point newPos = new Point(horEdge, verEdge);

		newPos.x = horEdge;
		newPos.y = verEdge;

		if(scroll.getWidth() > newSize.width)
		newPos.x = (scroll.getWidth() - display.getWidth()) / 2;

		if(scroll.getHeight() > newSize.height)
		newPos.y = (scroll.getHeight() - display.getHeight()) / 2;
		
		display.setLocation(newPos);
		parent.setPreferredSize(newSize);

		parent.repaint();
		scroll.revalidate();
	}
	//<editor-fold defaultstate="collapsed" desc="Variables">
	private JLayeredPane panelFrame;
	private JScrollPane scrollFrame;
	//</editor-fold>

	@Override
	public Insets getEdge()
	{
		return CFrame.INSETS_NOEDGE;
	}

	private class frameRend extends JLayeredPane
	{
		public frameRend()
		{
			super();
		}
		
		@Override
		public void paintComponent(Graphics g)
		{
			g.setColor(this.getBackground());
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
	
			// Frame drawn one pixel around the image display
			g.setColor(new Color(100, 100, 100));
			g.fillRect(display.getX() - 1, display.getY() - 1, display.getWidth() + 2, display.getHeight() + 2);
		}
	}
	
	protected class imageRend extends JPanel
	{
		private BufferedImage image;
		private int width = 320;
		private int height = 240;
		private double scale;
		
		public imageRend()
		{
			super();
			// The blank 320 by 240 image gives the display a size before any format is shown; the
			// display has no parent yet, so setImage skips centring.
			setImage(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
		}
		
		public void paintComponent(Graphics g2)
		{
			Graphics2D g = (Graphics2D)g2;
			
			g.setColor(new Color(255, 255, 255));
			g.fillRect(0, 0, this.getWidth(), this.getHeight());

			CCommon.drawCheckers(g, this.getWidth(), this.getHeight());
			
			// The checkers are drawn before the graphics is scaled, so only the image is drawn at
			// the zoom.
			g.scale(scale, scale);
			g.drawImage(image, 0, 0, null);
		}
		
		public void setImage(BufferedImage nimage)
		{
			// Example: a 100 by 50 image at step 15 gives scale 0.15 and a display of ceil(15) by
			// ceil(7.5), which is 15 by 8 pixels.
			scale = scaleValue / 100;
			
			width = (int)Math.ceil(nimage.getWidth() * scale);
			height = (int)Math.ceil(nimage.getHeight() * scale);
			
			this.setSize(width, height);
			image = nimage;
			
			repaint();
			if(this.getParent() != null)
			{ centerDisplay(this); }
		}
	}
}
