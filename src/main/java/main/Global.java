package main;

import common.settings;

import java.io.File;

import javax.swing.JFileChooser;

import struct.DPath;

/**
 * The program's shared parts: the main window, its desktop and its menu bar.
 */
public class Global {
	public static TMain Main;
	public static TDesktop Desktop;
	public static TMenuBar Menu;

	// choose a file and open it in a new frame
	public static void showBrowser() {
		JFileChooser chooser = new JFileChooser();
		File folder = new File(settings.folder);
		// A saved folder that is not an existing directory is ignored.
		if(folder.isDirectory()) { chooser.setCurrentDirectory(folder); }

		if(chooser.showOpenDialog(Main) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			// The chosen file's folder is remembered and saved at once for the next dialog.
			settings.folder = file.getParent();
			settings.save();
			CLoader.load(new DPath(file.getPath()));
		}
	}
}
