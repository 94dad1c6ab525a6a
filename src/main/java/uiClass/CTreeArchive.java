/*
 * Renders archive tree nodes whose user object is a DPath, taking the text from the path's file
 * and the icon from its plugin. Compressed files get blue text, and a selected node gets white
 * text on a blue background.
 */
package uiClass;

import common.icon;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import struct.DPath;

public class CTreeArchive extends DefaultTreeCellRenderer implements TreeCellRenderer {
	/**
	 * These are static, so each new renderer reloads icons that all instances share.
	 */
	private static ImageIcon node_open,node_close;
	
	public CTreeArchive() {
		node_open = new ImageIcon(getClass().getResource("/images/node_open.png"));
		node_close = new ImageIcon(getClass().getResource("/images/node_close.png"));
	}
	
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		Color colorSelect 	= new Color(255,255,255);
		Color colorDefault 	= new Color(0,0,0);
		Color colorCompressed = new Color(66,97,240);
		
		setBackground(new Color(51,153,255));
		setOpenIcon(node_open);
		setClosedIcon(node_close);
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		DPath path = (DPath) node.getUserObject();
		path.checkType();

		setText( path.getFile().getListName() );
		setIcon( path.getPlugin().getIcon() );
		if (path.getFile().isCompressed())	{ colorDefault = colorCompressed; }
		if (selected) {
			setOpaque(true);
			setForeground(colorSelect);
		} else {
			setOpaque(false);
			setForeground(colorDefault);
		}
		
		// These checks run last, so row 0 gets the root icon and any folder gets the folder icon;
		// the folder check wins when both apply.
		if (row == 0)	{ setIcon( icon.load("browser.root") ); }
		if (path.getFile().isFolder()) { setIcon( icon.load("browser.folder") ); }
		
		return this;
	}
}
