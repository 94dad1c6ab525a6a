/*
 * Draws a translucent overlay with a 5-pixel blue bar along one edge, picked by a direction code.
 * setHover stores the code and, for the two side codes, sizes the overlay to a 20-pixel strip at
 * that side of the given bounds.
 */
package uiClass;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class CHover extends JComponent
{
	private int direct;
	private int hoverSize = 20;
	
	
	public CHover()
	{
		direct = HOVER_NONE;
	}
	
	public static final int HOVER_NONE = 0;
	public static final int HOVER_LEFTSIDE = 1;
	public static final int HOVER_RIGHTSIDE = 2;
	public static final int HOVER_LEFT = 3;
	public static final int HOVER_RIGHT = 4;
	public static final int HOVER_TOP = 5;
	public static final int HOVER_BOTTOM = 6;
	
	/**
	 * Only HOVER_LEFTSIDE and HOVER_RIGHTSIDE change size and location; other codes keep the
	 * earlier geometry, and HOVER_NONE hides the overlay.
	 */
	public void setHover(int direct, Rectangle bounds)
	{
		this.setVisible(true);
		
		this.direct = direct;
		
		if(direct == HOVER_LEFTSIDE)
		{
			setSize(hoverSize, bounds.height);
			setLocation(0, 0);
		}
		if(direct == HOVER_RIGHTSIDE)
		{
			setSize(hoverSize, bounds.height);
			setLocation(bounds.width - hoverSize, 0);
		}
		
		if(direct == HOVER_NONE)
		{
			this.setVisible(false);
		}
	}
	
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		g.setColor(new Color(80, 80, 80, 50));
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		
		// HOVER_TOP puts the bar along the bottom edge, and HOVER_BOTTOM puts it along the top.
		g.setColor(new Color(25, 180, 255, 100));
		if(direct == HOVER_LEFTSIDE || direct == HOVER_LEFT) g.fillRect(0, 0, 5, getHeight());
		if(direct == HOVER_RIGHTSIDE || direct == HOVER_RIGHT) g.fillRect(getWidth() - 5, 0, 5, getHeight());
		if(direct == HOVER_TOP) g.fillRect(0, getHeight() - 5, getWidth(), 5);
		if(direct == HOVER_BOTTOM) g.fillRect(0, 0, getWidth(), 5);
	}
}
