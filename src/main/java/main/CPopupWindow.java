package main;

import java.awt.Frame;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JWindow;

/**
 * Top-level window that holds a menu's popup, sized to the popup it is given.
 */
public class CPopupWindow extends JWindow {

	public CPopupWindow(Frame owner) {
		super(owner);
		setAlwaysOnTop(true);
		getContentPane().addContainerListener(new ContainerAdapter() {
			// Repacks on every added component, so the window always fits its popup.
			public void componentAdded(ContainerEvent e) { pack(); }
		});
	}
}
