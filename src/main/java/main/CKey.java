package main;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import cyneTia.FPanel;

/**
 * Hands the key presses a content panel receives to its keyPressed hook.
 */
public class CKey {

	public static void setInput(final FPanel panel) {
		// Without focus the panel would receive no key events.
		panel.setFocusable(true);
		panel.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) { panel.keyPressed(e.getKeyCode()); }
		});
	}
}
