/*
 * Holds the state of one frame button: an int type, focus and selected flags, and the clickable
 * area as a Rectangle that starts empty at 0,0,0,0.
 */
package uiClass;

import java.awt.Rectangle;

public class CFrameButton
{
	int type;
	boolean focus = false;
	boolean selected = false;
	Rectangle area = new Rectangle(0, 0, 0, 0);
	
	
	public CFrameButton(int type)
	{
		this.type = type;
	}
	
	public void setArea(int x, int y, int width, int height)
	{
		area = new Rectangle(x, y, width, height);
	}
	
	public void setFocus(boolean focus)
	{
		this.focus = focus;
	}
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	/**
	 * Returns the stored Rectangle itself, so a caller that changes it changes this button's area.
	 */
	public Rectangle getArea()
	{
		return area;
	}
	
	public boolean getFocus()
	{
		return focus;
	}
	
	public boolean getSelected()
	{
		return selected;
	}
	
	public int getType()
	{
		return type;
	}
	
	/**
	 * Clears focus and selection on every button in the array; each element must be non-null, and
	 * an empty array does nothing.
	 */
	public static void clearButtons(CFrameButton buttons[])
	{
		for(int i = 0; i < buttons.length; i++)
		{
			buttons[i].setFocus(false);
			buttons[i].setSelected(false);
		}
	}
}
