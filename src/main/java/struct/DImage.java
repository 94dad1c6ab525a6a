/*
 * Abstract image base that keeps width, height, bit depth, frame count and a running time;
 * subclasses supply the rendered BufferedImage and the palette. The palette, cell and animation
 * queries answer false unless a subclass overrides them, and getDepth and getTime turn the stored
 * numbers into display text.
 */
package struct;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Main image structure.
 */
public abstract class DImage extends DFormat {
	// internal/recognized bit depth constants
	public final static int _1BPP = 1;
	public final static int _4BPP = 4;
	public final static int _8BPP = 8;
	public final static int _24BPP = 24;
	
	/**
	 * Protected so subclasses fill them while parsing; getSize wraps width and height in a new
	 * Dimension on each call.
	 */
	protected int width, height;
	protected int bitDepth, frames, length;
	
	public Dimension getSize() { return new Dimension(width, height); }
	
	public abstract BufferedImage getImage();
	
	public abstract int[] getPalette();
	
	public boolean hasPalette() { return false; }
	
	public boolean hasCells() { return false; }
	
	public boolean hasAnimation() { return false; }
	
	public String getDepth() {
		if (bitDepth == _1BPP) { return "1-bit (Monochrome)"; }
		if (bitDepth == _4BPP) { return "4-bit (16 Colors)"; }
		if (bitDepth == _8BPP) { return "8-bit (256 Colors)"; }
		if (bitDepth == _24BPP) { return "24-bit (True Color)"; }
		// Depths other than the four known ones come back as the bare number, e.g. 16 gives "16".
		return "" + bitDepth;
	}
	
	// length is in hundredths of a second
	public String getTime() {
		String time = "";
		// Each unit takes off the larger ones: length 366050 is 3660.5 s, so hours 1, mins
		// 61-60=1, secs 3660-3600-60=0, remainder 366050-360000-6000=50.
		int hours = (int)Math.floor((length / 100.0) / 60 / 60);
		int mins = (int)Math.floor((length / 100.0) / 60) - (hours * 60);
		int secs = (int)Math.floor((length / 100.0)) - (hours * 60 * 60) - (mins * 60);
		// The remainder is hundredths, padded to two digits, so 50 hundredths prints as "50".
		int milli = length - (hours * 60 * 60 * 100) - (mins * 60 * 100) - (secs * 100);
		
		time += num(hours, 2) + ":" + num(mins, 2) + ":" + num(secs, 2) + "." + num(milli, 2);
		return time;
	}
}
