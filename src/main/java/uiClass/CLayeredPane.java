/*
 * Layered pane that brings each added child to the front and repaints on add and remove. Each
 * paint stretches it to its parent's size and fills it with a fully transparent colour, without
 * calling the superclass paint.
 */
package uiClass;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JLayeredPane;

public class CLayeredPane extends JLayeredPane
{
	private static void msg(Object message)
	{
		System.out.println("" + message);
	}
	
	public CLayeredPane()
	{
		setSize(320,240);
		
		addContainerListener(new ContainerListener()
		{
			public void componentAdded(ContainerEvent e)
			{
				e.getContainer().setComponentZOrder(e.getChild(), 0);
				e.getContainer().repaint();
			}
	
			public void componentRemoved(ContainerEvent e)
			{
				e.getContainer().repaint();
			}
		});
	}
	
	public void paintComponent(Graphics g)
	{
		setBounds(0, 0, this.getParent().getWidth(), this.getParent().getHeight());
		g.setColor(new Color(0, 0, 0, 0));
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
	}
}
