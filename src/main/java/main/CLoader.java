package main;

import struct.DArchive;
import struct.DFormat;
import struct.DImage;
import struct.DModel;
import struct.DPath;
import struct.DTexture;

import uiClass.CFrame;

import cyneTia.FArchive;
import cyneTia.FHex;
import cyneTia.FImage;
import cyneTia.FModel;
import cyneTia.FPanel;
import cyneTia.FTexture;

/**
 * Loads files: their format, and a frame on the desktop with the view the format needs.
 */
public class CLoader {

	// the loaded format of a path, which may be an entry of an archive
	public static DFormat getFormat(DPath path) {
		// The type is checked before the load, for entries of archives as well.
		path.checkType();
		return DFormat.load(path);
	}

	// opens the path in a new frame
	public static DFormat load(DPath path) {
		DFormat format = getFormat(path);

		// The hex view is the fallback. The checks run in order and the last match wins.
		FPanel panel = new FHex();
		if(format instanceof DArchive) { panel = new FArchive(); }
		if(format instanceof DImage) { panel = new FImage(); }
		if(format instanceof DTexture) { panel = new FTexture(); }
		if(format instanceof DModel) { panel = new FModel(); }

		CFrame frame = new CFrame(Global.Desktop);
		// addFrame gives the frame and the format their shared id, which setSelectedFrame later
		// looks up.
		Global.Desktop.addFrame(frame, format);
		frame.set(panel);
		frame.setTitle(path.getFile().getFullName());
		frame.setFrameIcon(format.getPlugin().getIcon());
		Global.Desktop.setSelectedFrame(frame.getId());
		return format;
	}
}
