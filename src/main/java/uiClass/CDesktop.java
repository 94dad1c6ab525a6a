package uiClass;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;

/**
 * Editor interface
 * 
 *
 */
public class CDesktop extends JComponent {

	public Container menu;
	public Container frames;
	
	private int dockCount, groupCount;
	private CHover hover;
	
	/**
	 * Quick message
	 * @param msg Value to print
	 */
	private static void msg(Object msg){
		System.out.println( ""+msg );
	}
	
	
	/**
	 * Constructor
	 */
	public CDesktop(){
		super();
		setBackground(new Color(171, 171, 171));
		
		// The hover overlay is the first child, so it is drawn over docks and frames. Docks and
		// groups go into menu, and find searches only that container.
		add( hover = new CHover() );
		add( menu = new Container() );
		add( frames = new Container() );

		this.listeners();
		
		dockCount = 0;
		groupCount = 0;
	}
	
	
	/**
	 * Draws the interface display area background.
	 * 
	 */
	public void paintComponent(Graphics g){
	
		g.setColor(this.getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}
	
	
	/**
	 * Assign the basic component listeners.
	 */
	private void listeners(){

		this.addComponentListener( new ComponentListener() {

			public void componentHidden(ComponentEvent e) {}
			public void componentMoved(ComponentEvent e) {}
			public void componentShown(ComponentEvent e) {}

			// Both child containers follow the desktop size, because they have no layout to size
			// them.
			public void componentResized(ComponentEvent e) {

				CDesktop.this.menu.setSize(e.getComponent().getSize());
				
				CDesktop.this.frames.setSize(e.getComponent().getSize());
			}
		});
	}

	
	
	public CDockOld addDock(){
		CDockOld dock = new CDockOld(this);
		
		// Names are numbered in creation order, for example DOCK_0 then DOCK_1, and getDock finds
		// a dock by that name.
		dock.setName("DOCK_"+(dockCount++));
		menu.add(dock);
		
		return dock;
	}
	
	public CGroupOld addGroup(){
		CGroupOld group = new CGroupOld();
		
		group.setName("GROUP_"+groupCount++);
		menu.add(group);
		
		return group;
	}
	
	public CDockOld getDock(String id){
		// The cast throws ClassCastException if the id names a component of the other kind, and an
		// unknown id gives null.
		return (CDockOld)find(id);
	}
	
	public CGroupOld getGroup(String id){
		return (CGroupOld)find(id);
	}
	
	private Component find(String id){
		
		// docks and groups are added to the menu container
		Component[] items = menu.getComponents();
		
		// The first component whose name matches wins.
		for(int i=0; i<items.length; i++)
			if( id.equals(items[i].getName()) )
				return items[i];
		
		return null;
	}
	
	/**
	 * Shows the hover overlay on the desktop for the given direction; hoverClear hides it.
	 */
	public void hoverDesktop(int direct){
		hover.setHover(direct,  new Rectangle(0, 0, this.getWidth(),this.getHeight()));
	}
	
	public void hoverClear(){
		hover.setHover(0,  new Rectangle(0, 0, this.getWidth(),this.getHeight()));
	}
	
	public CHover getHover(){
		return hover;
	}
	
}
