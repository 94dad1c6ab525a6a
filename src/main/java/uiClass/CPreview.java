package uiClass;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import struct.CGraphic;
import struct.DFormat;
import struct.DImage;
import struct.DPalette;
import struct.DTexture;

/**
 * Preview of the selected archive entry: an image or texture centred on checkers, or a palette's
 * colours as swatches; other formats show nothing.
 */
public class CPreview extends JPanel {
	private BufferedImage image;
	private int[] colors;

	public CPreview() {
		setBackground(new Color(192, 192, 192));
	}

	public void set(DFormat format) {
		image = null;
		colors = null;
		if(format instanceof DImage) { image = ((DImage) format).getImage(); }
		if(format instanceof DTexture) {
			DTexture texture = (DTexture) format;
			CGraphic first = texture.getImage(0);
			// A first image 0 wide or high is skipped, so that texture shows nothing.
			if(first.getWidth() > 0 && first.getHeight() > 0) { image = first.getImage(texture.getPalette(0), true); }
		}
		if(format instanceof DPalette) { colors = ((DPalette) format).getColors(); }
		repaint();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if(image != null) {
			// Centred; an image larger than the panel gets a negative offset and is cut on both
			// sides.
			int x = (getWidth() - image.getWidth()) / 2;
			int y = (getHeight() - image.getHeight()) / 2;
			CCommon.drawCheckers(g, x, y, image.getWidth(), image.getHeight());
			g.drawImage(image, x, y, null);
		}
		if(colors != null) {
			// 16 swatches a row, each 12 pixels with a 1 pixel gap
			for(int i = 0; i < colors.length; i++) {
				// true keeps each colour's alpha byte.
				g.setColor(new Color(colors[i], true));
				// Colour 17 falls in column 1, row 1: x = y = 4 + 13 = 17.
				g.fillRect(4 + (i % 16) * 13, 4 + (i / 16) * 13, 12, 12);
			}
		}
	}
}
