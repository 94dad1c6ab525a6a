package main;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

import panels.TPanel;

import tools.CDock;

import uiClass.CImageIcon;

// CGroup is responsible for displaying grouped tab items
public class CGroup extends JComponent {
private boolean resizable;
private static void msg(Object data) { System.out.println(""+data); }

private Point offset=new Point(0,0);			// values to offset the window position

// tab panels
private JLayeredPane tabPane=new JLayeredPane();
private JLayeredPane contentPane=new JLayeredPane();
private CGroupTab tabs[]=new CGroupTab[0];		// these tabs can be selected to enable a tab panel
private TPanel contents[]=new TPanel[0];		// each panel contains a different type of controls
private Font font=new Font("Tahoma",Font.PLAIN,10);
protected int selectedTab=0;		// index of the tab that is currently seen

// dock properties
private int dock;
private int bar;
private boolean editable=true;
private boolean expanded=true;

public CGroup(int newDock) { init(newDock,0); }
public CGroup(int newDock, int newBar) { init(newDock,newBar); }
private void init(int newDock, int newBar) {
	dock=newDock;
	bar=newBar;
	setBackground(new Color(106,106,106));
	setSize(212,127);
	setMinimumSize(this.getSize());
	resizable=true;
	add(tabPane);
	add(contentPane);
	listeners();
}

// property setters
public void setDock(int newDock) { dock=newDock; }
public void setBar(int newBar) { bar=newBar; }
public CGroup setEditable(boolean newEditable) { editable=newEditable; return this; }
/**
 * Reapplying the selected tab recomputes the size for the new expanded state.
 */
public CGroup setExpanded(boolean newExpanded) { expanded=newExpanded; setSelectedTab(selectedTab); return this; }

// property getters
public int getDock() { return dock; }
public int getBar() { return bar; }
public boolean isEditable() { return editable; }
public boolean isExpanded() { return expanded; }
public boolean isDockExpanded() {
	// Assumes the parent, if present, is a CDock. With no parent, the group counts as expanded.
	CDock parent=(CDock)this.getParent();
	if(parent != null) return parent.isExpanded();
	return true;
}

private Insets insets=new Insets(28,3,3,3);			// this is the space for the tabs and contents
private boolean moved;								// tells if the title is initiated a moving action

// sets the remembered position of the group window
public CGroup setPosition(int x, int y) { offset=new Point(x,y); return this; }

// when absolute is set, negative coordinates are measured from the right/bottom edge of the screen
public CGroup setPosition(int x, int y, boolean absolute) {
	Dimension size=Toolkit.getDefaultToolkit().getScreenSize();		// the size of the desktop
	if ( absolute ) {
		// Example: x = -250 on a 1920 px wide screen gives x = 1670.
		if ( x < 0 ) x=size.width+x;
		if ( y < 0 ) y=size.height+y;
	}
	offset=new Point(x,y);
	return this;
}

// gets the remembered position of the group window
public Point getPosition() { return offset; }

// gets the added padding of the insets (used when caclulating sizes)
private Dimension getPadding() {
	return new Dimension(insets.left+insets.right,
						 insets.top+insets.bottom);
}

private void listeners() {
	addComponentListener(new ComponentAdapter() {
		public void componentMoved(ComponentEvent e) {
		}
	});
	
	// layout manager to layout tabs and panes
	setLayout(new LayoutManager() {
		public void addLayoutComponent(String name, Component comp) { }
		public void removeLayoutComponent(Component comp) { }
		public Dimension preferredLayoutSize(Container parent) { return getSize(); }
		public Dimension minimumLayoutSize(Container parent) { return getMinimumSize(); }
		public void layoutContainer(Container parent) {
			if ( contents.length > 0 ) {
				layoutPanels();
				// tabPane and contentPane are always children, so the tab count, not the component
				// count, tells whether there is a panel to lay out.
				TPanel tab=contents[selectedTab];
				Dimension size=parent.getSize();
				Dimension padding=getPadding();
				// The right 36 px of the title strip are left free for the toggle and close icons
				// drawn in paintComponent.
				tabPane.setBounds(6,0,getWidth()-36,insets.top);
				// The content pane starts one pixel below the tab strip and is one pixel shorter,
				// leaving a divider line under the tabs.
				contentPane.setBounds(insets.left,insets.top+1,size.width-padding.width,size.height-padding.height-1);
				tab.setSize(contentPane.getSize());
				layoutTabs();
			}
		}
	});
	
	// mouse listener to initiate closing/opoening the group pane
	tabPane.addMouseListener(new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			moved=false;
			if ( getTopLevelAncestor() instanceof CDockWindow ) {
				dragging=true;
				startMouse=e.getLocationOnScreen();
				((CDockWindow)getTopLevelAncestor()).toFront();
			}
		}
		public void mouseReleased(MouseEvent e) {
			if ( !moved ) {
				// A press and release without a drag toggles the group between collapsed and
				// expanded. Any drag sets moved and suppresses the toggle.
				if ( expanded ) setExpanded(false); else setExpanded(true);
				getParent().doLayout();
			}
		}
	});
	
	// drag window when user drags the group pane
	tabPane.addMouseMotionListener(new MouseMotionListener() {
		public void mouseDragged(MouseEvent e) {
			if (dragging) {
				Point mouse=e.getLocationOnScreen();
				Point diff=new Point(mouse.x-startMouse.x,mouse.y-startMouse.y);
				// A drag begins only after the mouse has moved more than 5 px on either axis. Once
				// moving, every later event moves the window.
				if ( diff.x < -5 || diff.x > 5 || diff.y < -5 || diff.y > 5 || moved ) {
					moved=true;
					startMouse=mouse;
					CDockWindow window=(CDockWindow)getTopLevelAncestor();
					Point pos=window.getLocation();
					pos.x+=diff.x;
					pos.y+=diff.y;
					Dimension screen=Toolkit.getDefaultToolkit().getScreenSize();
					// Clamping keeps at least half the window on screen horizontally, keeps its
					// top at or below the screen top, and keeps its top no lower than 30 px above
					// the screen bottom.
					if ( pos.x < -window.getWidth()/2 ) pos.x=-window.getWidth()/2;
					if ( pos.y < 0 ) pos.y=0;
					if ( pos.x > screen.width-window.getWidth()/2 ) pos.x=screen.width-window.getWidth()/2;
					if ( pos.y > screen.height-30 ) pos.y=screen.height-30;
					// Every group in the same parent records the new window position. Each child
					// is cast to CGroup, so the parent must hold only groups.
					for ( int i=0; i < getParent().getComponentCount(); i++ ) {
						CGroup group=(CGroup)getParent().getComponent(i);
						group.setPosition(pos.x,pos.y);
					}
					window.setLocation(pos);
				}
			}
		}
		public void mouseMoved(MouseEvent e) { }
	});
}

// remembers the properties when dragging a title
private boolean dragging=false;
private Point startMouse;


// selects any of the displayable tabs and its content pane
public void setSelectedTab(int index) {
	selectedTab=index;
	
	if ( tabs.length > 0 ) {
		TPanel tab=contents[selectedTab];
		resizable=tab.isResizable();
		Dimension pane=tab.getMinimumSize();
		Dimension padding=getPadding();
		Dimension min=new Dimension(pane.width+padding.width,
									pane.height+padding.height);
		// This compares references, so it is true for every freshly built Dimension and the
		// minimum size is always reset.
		if ( getMinimumSize() != min ) {
			setMinimumSize(min);
		}
		Dimension nsize=tab.getPanelSize();
		if ( nsize.width < min.width ) nsize.width=min.width;
		if ( nsize.height < min.height ) nsize.height=min.height;
		// A panel that is not resizable is always shown at exactly its minimum size plus the
		// insets.
		if ( !resizable ) nsize=min;
		if ( !expanded ) {
			// When collapsed, only the inset height plus 2 px stays visible. With the default
			// insets that is 28+3+2 = 33 px, which shows just the tab strip.
			nsize.height=padding.height+2;
			setMinimumSize(new Dimension(getMinimumSize().width,nsize.height));
		}
		// This is also a reference comparison, so setSize runs on every call.
		if ( nsize != this.getSize() ) this.setSize(nsize);
		// Only the group at Z-order 0 of its dock passes its size on to the dock area.
		if ( this.getParent() != null && this.getParent().getComponentZOrder(this) == 0 ) {
			((CDock)this.getParent()).setAreaSize(nsize);
		}
	}
	
	layoutPanels();
}

// add an additional tab with the specified content pane
public CGroup addTab(TPanel newContent) {
	// Tabs and contents are parallel arrays. Index i of tabs always belongs to index i of
	// contents.
	CGroupTab newTab=new CGroupTab(newContent);
	CGroupTab tempTabs[]=new CGroupTab[tabs.length+1];
	TPanel tempContents[]=new TPanel[contents.length+1];
	for ( int i=0; i < tabs.length; i++ ) {
		tempTabs[i]=tabs[i];
		tempContents[i]=contents[i];
	}
	tempTabs[tempTabs.length-1]=newTab;
	tempContents[tempContents.length-1]=newContent;
	tabs=tempTabs;
	contents=tempContents;
	tabPane.add(newTab);
	contentPane.add(newContent);
	// Only the first tab added is selected automatically, which also sizes the group to fit it.
	if ( tabs.length == 1 ) {
		setSelectedTab(0);
	}
	return this;
}

// removes the specified tab
public void removeTab(int index) {
	tabPane.remove(tabs[index]);
	contentPane.remove(contents[index]);
	CGroupTab tempTabs[]=new CGroupTab[tabs.length-1];
	TPanel tempContents[]=new TPanel[contents.length-1];
	int pos=0;
	for ( int i=0; i < tabs.length; i++ ) {
		if ( i != index ) {
			// This guard prevents an overflow when index is out of range. In that case every tab
			// is kept, pos reaches tabs.length, and the arrays are not replaced.
			if ( pos < tempTabs.length ) {
				tempTabs[pos]=tabs[i];
				tempContents[pos]=contents[i];
			}
			pos++;
		}
	}
	// The selection stays on its tab. When its own tab is removed it moves to the previous tab, or
	// to the next one when it was the first.
	if ( pos < tabs.length ) { tabs=tempTabs; contents=tempContents; if ( selectedTab > 0 && selectedTab >= index ) selectedTab--; }
}

// gets the TPanel from the specified index
public TPanel getTab(int index) { return contents[index]; }

// gets array of tab panels
public TPanel[] getTabs() { return contents; }

// sets the current width of the tab
public void setTabWidth(int width) {
	TPanel tab=contents[selectedTab];
	tab.setPanelSize(width,tab.getPanelSize().height);
}

public void layoutPanels() {
	for ( int i=0; i < contents.length; i++ ) {
		if ( i == selectedTab && expanded ) {
			contents[i].setVisible(true);
		} else {
			contents[i].setVisible(false);
		}
	}
}

// arrange the tabs so they all have the same length (unless window is smaller than minimum combined size)
private void layoutTabs() {
	int bwidth=0;
	
	// get indexes on tabs that are visible
	int temp[]=new int[tabs.length];
	int count=0;
	for ( int i=0; i < tabs.length; i++ ) {
		if ( contents[i].getDisplay() ) {
			tabs[i].setVisible(true);
			temp[count++]=i;
		} else {
			tabs[i].setVisible(false);
		}
	}
	
	// copy visible tab indeces to correctly sized array
	int ids[]=new int[count];
	// Only the first count entries of temp hold visible tab indices, so ids is cut to that length
	// before any width is shared out.
	System.arraycopy(temp,0,ids,0,ids.length);
	// With one visible tab or none, bwidth stays 0, so each tab keeps its own minimum width.
	// Example: a 170 px tab strip with 3 visible tabs gives each a share of 56 px.
	if ( ids.length > 1 ) bwidth=tabPane.getWidth()/ids.length;
	
	// go through each tab and align according to the allowed button between the left and right icons
	int remain=0;
	Component prev=null;
	for ( int i=0; i < ids.length; i++ ) {
		CGroupTab button=tabs[ids[i]];
		button.setMode(0);
		if ( ids[i] == selectedTab ) button.setMode(2);
		if ( !button.getSize().equals(button.getMinimumSize()) ) button.setSize(button.getMinimumSize());
		
		if ( prev == null ) {
			button.setLocation(0,tabPane.getHeight()-button.getHeight());
		} else {
			int pos=prev.getX();
			int align=bwidth;
			// Tabs up to the selected one keep their natural width when narrower than their share,
			// so the selected tab is never covered. Tabs after it are pulled left so they overlap
			// their left neighbour.
			if ( ids[i] <= selectedTab ) {
				if ( prev.getWidth() < bwidth ) {
					remain+=bwidth-prev.getWidth();
					align=prev.getWidth();
				}
			} else {
				align=prev.getWidth()-(button.getWidth()-bwidth);
				// This caps align at prev's width, so a tab after the selection never leaves a gap
				// after its neighbour.
				if ( align > prev.getWidth() ) align-=(align-prev.getWidth());
			}
			
			button.setLocation(pos+align,prev.getY());

			int preWidth=prev.getX()+prev.getWidth();
			int butWidth=button.getX()+button.getWidth();
			// If the previous tab would stick out past the right edge of this one, it is shrunk to
			// end where this tab ends.
			if ( preWidth > butWidth ) prev.setSize(new Dimension(prev.getWidth()+(butWidth-preWidth),prev.getHeight()));
		}
		prev=button;
	}
}

private ImageIcon default_tl=new CImageIcon("group_tl");
private ImageIcon default_t=new CImageIcon("group_t");
private ImageIcon default_tr=new CImageIcon("group_tr");
private ImageIcon default_l=new CImageIcon("group_l");
private ImageIcon default_r=new CImageIcon("group_r");
private ImageIcon default_bl=new CImageIcon("group_bl");
private ImageIcon default_b=new CImageIcon("group_b");
private ImageIcon default_br=new CImageIcon("group_br");
private ImageIcon default_fill=new CImageIcon("group_fill");

private ImageIcon icon_tl=new CImageIcon("group_icon_tl");
private ImageIcon icon_t=new CImageIcon("group_icon_t");
private ImageIcon icon_tr=new CImageIcon("group_icon_tr");
private ImageIcon icon_l=new CImageIcon("group_icon_l");
private ImageIcon icon_r=new CImageIcon("group_icon_r");
private ImageIcon icon_bl=new CImageIcon("group_icon_bl");
private ImageIcon icon_b=new CImageIcon("group_icon_b");
private ImageIcon icon_br=new CImageIcon("group_icon_br");
private ImageIcon icon_fill=new CImageIcon("group_icon_fill");


// paints the background of the group panel
public void paintComponent(Graphics g) {
	g.setColor(getBackground());
	g.fillRect(0,0,getWidth(),getHeight());
	
	String mode="min";
	if ( !expanded ) mode="max";
	
	// The toggle icon shows "min" while expanded and "max" while collapsed.
	ImageIcon toggle=new CImageIcon("group_"+mode+"_off");
	ImageIcon close=new CImageIcon("group_close_off");
	ImageIcon popup=new CImageIcon("group_popup_off");
	
	ImageIcon tl=default_tl;
	ImageIcon t=default_t;
	ImageIcon tr=default_tr;
	ImageIcon l=default_l;
	ImageIcon r=default_r;
	ImageIcon bl=default_bl;
	ImageIcon b=default_b;
	ImageIcon br=default_br;
	ImageIcon fill=default_fill;
	
	// draw pane image
	g.drawImage(tl.getImage(),0,0,null);
	g.drawImage(t.getImage(),tl.getIconWidth(),0,getWidth()-tl.getIconWidth()-tr.getIconWidth(),t.getIconHeight(),null);
	g.drawImage(tr.getImage(),getWidth()-tr.getIconWidth(),0,null);
	g.drawImage(l.getImage(),0,tl.getIconHeight(),l.getIconWidth(),getHeight()-tl.getIconHeight()-bl.getIconHeight(),null);
	g.drawImage(r.getImage(),getWidth()-r.getIconWidth(),tr.getIconHeight(),r.getIconWidth(),getHeight()-tr.getIconHeight()-br.getIconHeight(),null);
	g.drawImage(fill.getImage(),l.getIconWidth(),t.getIconHeight(),getWidth()-l.getIconWidth()-r.getIconWidth(),getHeight()-t.getIconHeight()-b.getIconHeight(),null);
	g.drawImage(bl.getImage(),0,getHeight()-bl.getIconHeight(),null);
	g.drawImage(b.getImage(),bl.getIconWidth(),getHeight()-br.getIconHeight(),getWidth()-bl.getIconWidth()-br.getIconWidth(),b.getIconHeight(),null);
	g.drawImage(br.getImage(),getWidth()-br.getIconWidth(),getHeight()-br.getIconHeight(),null);
	
	// draw close button icon
	g.drawImage(close.getImage(),getWidth()-close.getIconWidth()-5,4,null);
	// The toggle icon is placed left of the close icon with a 5 px gap, and both sit 4 px from the
	// top.
	g.drawImage(toggle.getImage(),getWidth()-close.getIconWidth()-toggle.getIconWidth()-10,4,null);
	g.drawImage(popup.getImage(),getWidth()-popup.getIconWidth(),t.getIconHeight()-popup.getIconHeight(),null);
}

private ImageIcon tab_l[]={
	new CImageIcon("group_tab_l_off"),
	new CImageIcon("group_tab_l_focus"),
	new CImageIcon("group_tab_l_on"),
	new CImageIcon("group_btn_l")
};
private ImageIcon tab_m[]={
	new CImageIcon("group_tab_m_off"),
	new CImageIcon("group_tab_m_focus"),
	new CImageIcon("group_tab_m_on"),
	new CImageIcon("group_btn_m")
};
private ImageIcon tab_r[]={
	new CImageIcon("group_tab_r_off"),
	new CImageIcon("group_tab_r_focus"),
	new CImageIcon("group_tab_r_on"),
	new CImageIcon("group_btn_r")
};

// a tab is a container for an icon + text
private class CGroupTab extends JComponent {

/**
 * Indexes the tab_l, tab_m and tab_r arrays. Index 3 is used only while painting with the dock
 * collapsed.
 */
private int mode;
private JLabel label=new JLabel();

// initizlize the tab component
public CGroupTab(TPanel content) {
	mode=0;
	this.add(label);
	label.setFont(font);
	label.setForeground(new Color(65,65,65));
	label.setIcon(content.getIcon());
	label.setText(content.getName());
	label.setLocation(tab_l[mode].getIconWidth(),2);
	label.setSize(label.getPreferredSize().width,19);
	this.setMinimumSize(new Dimension(label.getWidth()+tab_l[mode].getIconWidth()+tab_r[mode].getIconWidth(),tab_m[mode].getIconHeight()));
	this.setSize(this.getMinimumSize());
	
	// listen to button focus events to update graphics
	addMouseListener(new MouseListener() {
		public void mouseClicked(MouseEvent e) { }
		public void mousePressed(MouseEvent e) {
			
		}
		public void mouseReleased(MouseEvent e) {
			// A tab's parent is tabPane, and tabPane's parent is the CGroup.
			CGroup parent=(CGroup)e.getComponent().getParent().getParent();
			for ( int i=0; i < tabs.length; i++ ) {
				if ( tabs[i] == e.getComponent() ) {
					// Clicking a tab always expands a collapsed group before selecting the tab.
					expanded=true;
					parent.setSelectedTab(i);
					CAction.doAction(CAction.REFRESH);
				}
			}
		}
		public void mouseEntered(MouseEvent e) {
			// Hover highlighting never overrides the selected look (mode 2).
			if ( mode != 2 ) {
				mode=1;
				repaint();
			}
		}
		public void mouseExited(MouseEvent e) {
			if ( mode != 2 ) {
				mode=0;
				repaint();
			}
		}
	});
}

// set the components mode
// 0 = deselected tab
// 1 = hover tab
// 2 = selected tab
public void setMode(int newMode) {
	mode=newMode;
	repaint();
}

// paints the tab pane with the correct icon
public void paintComponent(Graphics g) {
	ImageIcon l=tab_l[mode];
	ImageIcon m=tab_m[mode];
	ImageIcon r=tab_r[mode];
	
	// set new minimum size, or draw as a fixed-width button when the dock is collapsed
	if ( isDockExpanded() ) {
		// The minimum width is the label width plus the two end caps, and it follows the current
		// mode's caps.
		setMinimumSize(new Dimension(label.getWidth()+l.getIconWidth()+r.getIconWidth(),m.getIconHeight()));
	} else {
		l=tab_l[3];
		m=tab_m[3];
		r=tab_r[3];
		// When the dock is collapsed, the tab is drawn as a 100 px button whatever its label
		// width.
		setSize(new Dimension(100,m.getIconHeight()));
	}
	
	// blank image
	g.fillRect(0,0,getWidth(),getHeight());
	
	// draw tab image
	g.drawImage(l.getImage(),0,0,null);
	g.drawImage(m.getImage(),l.getIconWidth(),0,getWidth()-l.getIconWidth()-r.getIconWidth(),m.getIconHeight(),null);
	g.drawImage(r.getImage(),getWidth()-r.getIconWidth(),0,null);
}

}

}
