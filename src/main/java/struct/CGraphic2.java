package struct;

import common.dataParser;

public class CGraphic2 {
	private static dataParser pa;

	/**
	 * palType, when given, is {bank, count}: reading starts at bank*16 entries and count colors
	 * are read. Entries past the data stay 0.
	 */
	public static int[] getPalette(String format, byte[] data, int[] palType) {
		int resolution = getResolution(format)[0];
		if (data != null) {
			int[] palette = new int[(data.length / (resolution))];
			int offset = 0;
			if (palType != null) {
				palette = new int[palType[1]];
				offset = (palType[0] * (resolution * 16));
			}
			for (int i = 0; i < palette.length; i++) {
				if (offset + (i * resolution) < data.length)
					palette[i] = pixel(format, pa.getInt(data,
							offset + (i * resolution), resolution), false);
			}
			return palette;
		}
		return null;
	}

	public static int[] getResolution(String format) {
		String message = "Colors [";
		double calSize = 0;
		int[] resolution = new int[format.length() + 1];
		for (int i = 0; i < format.length() / 2; i++) {
			int value = Integer.parseInt("" + format.charAt((format.length() / 2)
					+ i));
			String mode = "" + (format.charAt(i));
			message += format.charAt(i) + ": " + value + " ";
			calSize += value;
			resolution[(i * 2) + 1] = 0;
			if (mode.equals("R"))
				resolution[(i * 2) + 1] = 1;
			if (mode.equals("G"))
				resolution[(i * 2) + 1] = 2;
			if (mode.equals("B"))
				resolution[(i * 2) + 1] = 3;
			if (mode.equals("I"))
				resolution[(i * 2) + 1] = 4;
			resolution[(i * 2) + 2] = value;

		}
		// Byte size rounds up, so 15 bits of channels take 2 bytes.
		resolution[0] = (int) (Math.ceil(calSize / 8d));
		return resolution;
	}

	public static int[] decompTiles(int[] data, int twidth, int theight,
			int width, int height) {
		int[] pixels = new int[data.length];
		int count = 0;
		for (int tile = 0; tile < data.length / (width * height); tile++) {
			for (int by = 0; by < height / theight; by++) {
				for (int bx = 0; bx < width / twidth; bx++) {
					for (int ty = 0; ty < theight; ty++) {
						for (int tx = 0; tx < twidth; tx++) {
							int b = (bx * twidth) + (by * theight * width);
							int t = (ty * width) + (tx);
							int px = (tile * width * height) + (b + t);
							if (px < data.length)
								pixels[px] = data[count];
							count++;
						}
					}
				}
			}
		}
		return pixels;
	}

	public static int intr(int color1, int color2, double weight1, double weight2) {
		int a1 = (color1 >> 24) & 0xFF, r1 = (color1 >> 16) & 0xFF, g1 = (color1 >> 8) & 0xFF, b1 = (color1 >> 0) & 0xFF;
		int a2 = (color2 >> 24) & 0xFF, r2 = (color2 >> 16) & 0xFF, g2 = (color2 >> 8) & 0xFF, b2 = (color2 >> 0) & 0xFF;

		int a = ((int) (a1 * weight1 + a2 * weight2)) & 0xFF;
		int r = ((int) (r1 * weight1 + r2 * weight2)) & 0xFF;
		int g = ((int) (g1 * weight1 + g2 * weight2)) & 0xFF;
		int b = ((int) (b1 * weight1 + b2 * weight2)) & 0xFF;
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	// Bit mask and scale factor to 8 bits, indexed by channel bit count
	private static int[][] colorList = new int[][] { { 0b0, 0 },
			{ 0b1, 0xFF }, { 0b11, 0x55 }, { 0b111, 0x24 }, { 0b1111, 0x11 },
			{ 0b11111, 0x08 }, { 0b111111, 0x04 }, { 0b1111111, 0x02 },
			{ 0b11111111, 0x01 } };

	/**
	 * Channels are read from the low bits up, starting with the last one named, so in RGB565 blue
	 * is the low 5 bits. Each value is scaled to 8 bits by the table above, e.g. 5 bits of 31 give
	 * 31*8=248.
	 */
	public static int pixel(String format, int value, Object calpha) {
		int[] res = getResolution(format);
		// Formats without an A channel are opaque
		int rgb = format.indexOf('A') < 0 ? 0xFF000000 : 0;
		int shift = 0;
		int length = (res.length - 1) / 2;
		for (int i = 0; i < length; i++) {
			int mode = res[(length - i - 1) * 2 + 1];
			int nshift = res[(length - i - 1) * 2 + 2];
			int mult = colorList[nshift][1];
			int and = colorList[nshift][0];
			int n = ((value >> shift) & and) * mult;

			if (mode == 0)
				rgb |= n << 24;
			if (mode == 1)
				rgb |= n << 16;
			if (mode == 2)
				rgb |= n << 8;
			if (mode == 3)
				rgb |= n << 0;
			if (mode == 4) {
				rgb |= n << 16;
				rgb |= n << 8;
				rgb |= n << 0;
			}
			shift += nshift;
		}
		return rgb;
	}

	/**
	 * Decodes one 8-byte color block into the 16 pixels at offset*16. With check off, four-color
	 * mode is never used, so index 3 is opaque black.
	 */
	private static int[] DXTCOLOR(byte[] data, int[] pixels, int offset,
			boolean check) {
		int[] c = new int[4];
		c[0] = pixel("RGB565", pa.getInt(data, 0, 2), false);
		c[1] = pixel("RGB565", pa.getInt(data, 2, 2), false);
		c[2] = intr(c[0], c[1], 0.5, 0.5);
		c[3] = 0;
		if (c[0] > c[1] && check) {
			c[2] = intr(c[0], c[1], 2 / 3d, 1 / 3d);
			c[3] = intr(c[0], c[1], 1 / 3d, 2 / 3d);
		}
		int extra = pa.getInt(data, 4, 4);
		for (int i = 0; i < 16; i++) {
			int px = (int) ((extra >> ((16 - i - 1) * 2)) & 3);
			int alpha = 255;
			pixels[(offset * 16) + i] = c[px] | (alpha << 24);
		}
		return pixels;
	}

	public static int[] DXT1(byte[] data, int width, int height) {
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length / 16; i++) {
			int jump = i * 8;
			// Blocks past the end of the data are left as zero pixels.
			if (jump + 8 <= data.length) {
				pixels = DXTCOLOR(pa.getBytes(data, jump, 64), pixels, i, true);
			}
		}
		pixels = decompTiles(pixels, 4, 4, 8, 8);
		pixels = decompTiles(pixels, 8, 8, width, height);
		return pixels;
	}

	public static int[] DXT45(byte[] data, int width, int height) {
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length / 16; i++) {
			// Color block follows the 8-byte alpha block
			int jump = i * 16 + 8;
			pixels = DXTCOLOR(pa.getBytes(data, jump, 64), pixels, i, false);
		}
		return pixels;
	}

}
