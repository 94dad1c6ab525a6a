package main;

import javax.swing.SwingUtilities;

/**
 * Starts the program once, the way its main method does, for the tests that need its window.
 */
public class Start {
	/**
	 * Runs the main method only when no window exists yet, so every test shares one window.
	 */
	public static void program() throws Exception {
		if(Global.Main == null) { TMain.main(new String[0]); }
		// An empty task waits until the events queued while starting have run.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
	}
}
