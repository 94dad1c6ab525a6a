package main;

import common.icon;

import javax.swing.ImageIcon;

/**
 * An icon loaded by its common.icon id, such as "sys.drive"; a missing image leaves it empty.
 */
public class CIcon extends ImageIcon {

	public CIcon(String id) {
		// An id with no image is skipped, leaving the icon empty.
		ImageIcon image = icon.load(id);
		if(image != null) { setImage(image.getImage()); }
	}
}
