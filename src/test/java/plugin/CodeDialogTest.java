/*
 * Checks that codeDialog, built 600 by 400 and validated, gives its first combo box a positive
 * height that fits inside its parent.
 */
package plugin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

class CodeDialogTest {
	/**
	 * Depth-first search for the first JComboBox; a subtree that holds one is searched twice, once
	 * to test and once to return it.
	 */
	private static JComboBox find(Container parent) {
		for(Component c : parent.getComponents()) {
			if(c instanceof JComboBox) { return (JComboBox) c; }
			if(c instanceof Container && find((Container) c) != null) { return find((Container) c); }
		}
		return null;
	}

	@Test
	void scriptSelectorHasRoom() {
		codeDialog dialog = new codeDialog(0, 0, 600, 400);
		// The dialog is disposed in finally, so it is released even when the assertion fails.
		try {
			dialog.validate();
			JComboBox combo = find(dialog.getContentPane());
			assertTrue(combo.getHeight() > 0 && combo.getY() + combo.getHeight() <= combo.getParent().getHeight());
		}
		finally { dialog.dispose(); }
	}
}
