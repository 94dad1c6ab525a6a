package main;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import tools.CToolBar;

import uiClass.CWindow;

/**
 * Floating window holding the tool bars of one bar id; it is dragged by its top strip.
 */
public class CToolWindow extends CWindow {
	private int bar;

	public CToolWindow(Frame owner, int dock, int bar) {
		super(owner);
		this.bar = bar;

		JPanel content = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		content.setBackground(new Color(240, 240, 240));
		content.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(new Color(100, 100, 100)),
			BorderFactory.createEmptyBorder(23, 3, 3, 3)));
		setContentPane(content);
		// The listeners sit on the root pane, so a drag anywhere outside the tool bars moves the
		// window.
		getRootPane().addMouseListener(new CWindow.CMouseListener());
		getRootPane().addMouseMotionListener(new CWindow.CMouseMotionListener());
	}

	public int getId() { return bar; }

	public void addTool(CToolBar tool) {
		getContentPane().add(tool);
		// The window moves to each added bar's position, so the last bar added decides where it
		// sits.
		setLocation(tool.getPosition());
	}

	// fits the window to its tool bars before it is shown
	public void setVisible(boolean visible) {
		// The window is packed only when going from hidden to shown.
		if(visible && !isVisible()) { pack(); }
		super.setVisible(visible);
	}
}
