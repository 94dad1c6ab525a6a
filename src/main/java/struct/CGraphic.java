/*
 * Decodes raw image bytes into packed ARGB int pixels for several encodings: palette indices of 2,
 * 4 or 8 bits, direct 16/32-bit color, 4x4 compressed blocks addressing palette pairs,
 * alpha-plus-index bytes, and DXT1-style color blocks. getPixels picks a decoder by type. While
 * decoding it swaps the shared dataParser.order for the order captured when this object was built,
 * then restores it. getImage copies the result into a BufferedImage. Static helpers turn channel
 * strings such as "RGB565" into bit layouts (getResolution), expand single values to ARGB (pixel),
 * and reorder block-ordered pixels into rows (decompTiles).
 */
package struct;

import common.dataParser;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;

public class CGraphic extends CBase {
	/*
	 * PALETTE ^2 (2 BPP, 4 BPP, 8 BPP, 16BPP), DIRECT NONE = 0, 2BPP = 2, 4BPP
	 * = 4, 8BPP = 8 16BPP 32BPP COMP4 = 50 Compressed 2-bit A3I5 = 51
	 * 8-bit(3-bit alpha, 5-bit index) A5I3 = 52 8-bit(5-bit alpha, 3-bit index)
	 */
	public static final int GFX_NONE = 0;
	public static final int GFX_2BPP = 2;
	public static final int GFX_4BPP = 4;
	public static final int GFX_8BPP = 8;
	public static final int GFX_16BPP = 16;
	public static final int GFX_32BPP = 32;
	public static final int GFX_COMP4 = 50;
	public static final int GFX_A3I5 = 51;
	public static final int GFX_A5I3 = 52;
	public static final int GFX_I4 = 80;
	public static final int GFX_I8 = 81;
	public static final int GFX_IA4 = 82;
	public static final int GFX_IA8 = 83;
	public static final int GFX_RGB565 = 84;
	public static final int GFX_RGB5A3 = 85;
	public static final int GFX_RGBA8 = 86;
	public static final int GFX_CI4 = 87;
	public static final int GFX_CI8 = 88;
	public static final int GFX_CI14 = 89;
	public static final int GFX_S3TC = 90;

	private int width = 0;
	private int height = 0;
	private int type;
	private CColorFormat format;
	private byte[] data;
	/**
	 * Captured from the shared dataParser.order when the object is created, so a later global
	 * change does not alter how this image's multi-byte values are read.
	 */
	private boolean order = dataParser.order; // byte order the image was loaded with

	public CGraphic() {
	}

	public CGraphic(byte[] image, int type, CColorFormat format, int width,
			int height) {
		setGraphic(null, image, type, format, width, height);
	}

	public CGraphic(String name, byte[] image, int type, CColorFormat format,
			int width, int height) {
		setGraphic(name, image, type, format, width, height);
	}

	private void setGraphic(String name, byte[] image, int type,
			CColorFormat format, int width, int height) {
		this.name = name;
		this.data = image;
		this.type = type;
		this.format = format;
		this.width = width;
		this.height = height;
	}

	public Dimension getSize() {
		return new Dimension(width, height);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int[] getPixels(CPalette palette, boolean alpha) {
		// The global order is saved and replaced with this image's own while decoding, then put
		// back before returning, because the decoders read multi-byte values through dataParser.
		boolean order = dataParser.order;
		dataParser.order = this.order;
		int[] colors = palette.getColors();
		// For an unknown type this zeroed width*height array (transparent black) is returned after
		// msg reports the type.
		int[] pixels = new int[width * height];
		switch (type) {
		case GFX_2BPP:
			pixels = PALETTE(type, colors, alpha);
			break;
		case GFX_4BPP:
			pixels = PALETTE(type, colors, alpha);
			break;
		case GFX_8BPP:
			pixels = PALETTE(type, colors, alpha);
			break;
		case GFX_16BPP:
		case GFX_32BPP:
			pixels = DIRECT(type, alpha);
			break;
		case GFX_COMP4:
			pixels = COMP4(colors, alpha);
			break;
		case GFX_A3I5:
			pixels = AI(type, colors, alpha);
			break;
		case GFX_A5I3:
			pixels = AI(type, colors, alpha);
			break;
		case GFX_S3TC:
			pixels = S3TC(colors, alpha);
			break;
		default:
			msg("Unknown Image Type..." + type);
		}
		dataParser.order = order;
		return pixels;
	}

	public BufferedImage getImage(CPalette palette, boolean alpha) {
		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);
		int[] pixels = getPixels(palette, alpha);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// A decoder may return fewer values than width*height, since PALETTE sizes its
				// result from the data; missing positions get the error color instead of throwing.
				if (y * width + x < pixels.length) {
					image.setRGB(x, y, pixels[y * width + x]);
				} else {
					image.setRGB(x, y, error);
				}
			}
		}
		return image;
	}

	/**
	 * Doubles the image horizontally when mirror.x is 1, then vertically when mirror.y is 1,
	 * writing a mirrored copy into the new half. size is updated in place, so callers read the new
	 * dimensions from it. Example: the 2x1 row [a,b] with mirror.x=1 becomes [a,b,b,a] and
	 * size.width becomes 4.
	 */
	public static int[] mirrorImage(int[] pixels, Dimension size, Point mirror) {
		if (mirror.x == 1) {
			int[] hpixels = new int[pixels.length * 2];
			int hwidth = size.width * 2;
			for (int y = 0; y < size.height; y++) {
				int index = y * size.width;
				int hindex = y * hwidth;
				for (int x = 0; x < size.width; x++) {
					hpixels[hindex + x] = pixels[index + x];
					hpixels[hindex + hwidth - x - 1] = pixels[index + x];
				}
			}
			size.width = hwidth;
			pixels = hpixels;
		}
		if (mirror.y == 1) {
			int[] vpixels = new int[pixels.length * 2];
			int vheight = size.height * 2;
			for (int y = 0; y < size.height; y++) {
				int index = y * size.width;
				// Row y is copied to row y and to row vheight-1-y; size.width already includes any
				// horizontal doubling done above.
				int vindex = (vheight - y - 1) * size.width;
				for (int x = 0; x < size.width; x++) {
					vpixels[index + x] = pixels[index + x];
					vpixels[vindex + x] = pixels[index + x];
				}
			}
			size.height = vheight;
			pixels = vpixels;
		}
		return pixels;
	}

	/**
	 * Blends each 8-bit channel separately as a weighted sum, truncated and masked to 8 bits.
	 * Example: red 200 and 100 with weights 2/3 and 1/3 gives 133.33, stored as 133.
	 */
	public static int intr(int color1, int color2, double weight1, double weight2) {
		int a1 = (color1 >> 24) & 0xFF;
		int r1 = (color1 >> 16) & 0xFF;
		int g1 = (color1 >> 8) & 0xFF;
		int b1 = (color1 >> 0) & 0xFF;

		int a2 = (color2 >> 24) & 0xFF;
		int r2 = (color2 >> 16) & 0xFF;
		int g2 = (color2 >> 8) & 0xFF;
		int b2 = (color2 >> 0) & 0xFF;

		int a = ((int) (a1 * weight1 + a2 * weight2)) & 0xFF;
		int r = ((int) (r1 * weight1 + r2 * weight2)) & 0xFF;
		int g = ((int) (g1 * weight1 + g2 * weight2)) & 0xFF;
		int b = ((int) (b1 * weight1 + b2 * weight2)) & 0xFF;
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	/**
	 * Input holds consecutive twidth x theight tiles, ordered left to right then top to bottom
	 * inside each width x height region, with regions following one another. count walks the input
	 * in sequence while px is the row-major target. Example with 4x4 tiles in an 8x8 region: input
	 * index 16, the first pixel of tile bx=1, lands at px=4. Targets past data.length are dropped
	 * but count still advances.
	 */
	public static int[] decompTiles(int[] data, int twidth, int theight,
			int width, int height) {
		int[] pixels = new int[data.length];
		int count = 0;
		for (int tile = 0; tile < data.length / (width * height); tile++) {
			for (int by = 0; by < height / theight; by++) {
				for (int bx = 0; bx < width / twidth; bx++) {
					for (int ty = 0; ty < theight; ty++) {
						for (int tx = 0; tx < twidth; tx++) {
							int b = bx * twidth + by * theight * width;
							int t = ty * width + tx;
							int px = (tile * width * height) + b + t;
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

	private int error = -16711936; // Opaque green
	/**
	 * Keeps only the RGB bits of a palette entry so each decoder can OR in its own alpha byte.
	 */
	private int clearAlpha = 0xFFFFFF;

	/**
	 * Each value from getInts is used as an index into colors, and an index past the palette's end
	 * yields the error color. The palette's own alpha is replaced. With falpha, index 0 becomes
	 * fully transparent for 4- and 8-bit images but not for 2-bit ones.
	 */
	private int[] PALETTE(int mode, int[] colors, boolean falpha) {
		int[] pixels = new int[width * height];
		switch (mode) {
		case GFX_2BPP:
			pixels = getInts(data, 2);
			break;
		case GFX_4BPP:
			pixels = getInts(data, 4);
			break;
		case GFX_8BPP:
			pixels = getInts(data, 8);
			break;
		}
		for (int i = 0; i < pixels.length; i++) {
			int color = pixels[i];
			int alpha = 0xFF;
			if (falpha && color == 0 && mode != GFX_2BPP)
				alpha = 0;
			pixels[i] = error;
			if (color < colors.length) {
				// Example: index 3 with colors[3]=0x80123456 and alpha 0xFF gives 0xFF123456.
				pixels[i] = (colors[color] & clearAlpha) | (alpha << 24);
			}
		}
		return pixels;
	}

	private int[] DIRECT(int mode, boolean falpha) {
		int[] pixels = new int[width * height];
		switch (mode) {
		case GFX_16BPP:
			pixels = CPalette.parseColors(getInts(data, 16), format);
			break;
		case GFX_32BPP:
			pixels = CPalette.parseColors(getInts(data, 32), format);
			break;
		}
		for (int i = 0; i < pixels.length; i++) {
			int pixel = pixels[i];
			// Without falpha the alpha byte is forced opaque; with it, whatever alpha parseColors
			// produced is kept.
			if (!falpha)
				pixel |= 0xFF000000;
			pixels[i] = pixel;
		}
		return pixels;
	}

	/**
	 * Decodes 4x4 blocks. The first width*height/4 bytes hold one 32-bit word of 2-bit texel
	 * indices per block. After them come 16-bit words per block: the low 14 bits give a palette
	 * pair address, doubled to index colors, and the top 2 bits give the mode.
	 */
	private int[] COMP4(int[] colors, boolean falpha) {
		int tx = width / 4;
		int ty = height / 4;
		int pixel, text, addr, mode, addrdec, px, py, texel;
		int[] pixels = new int[width * height];
		for (int y = 0; y < ty; y++) {
			for (int x = 0; x < tx; x++) {
				int alpha = 0xFF;
				int pos = y * tx + x;
				text = dataParser.getInt(data, pos * 4, 4);
				// Example: an 8x8 image has 4 blocks, so the texel words fill bytes 0-15 and block
				// 2's extra word is read at 16 + 4 = 20.
				int extra = dataParser.getInt(data, width * height / 4 + pos * 2, 2);
				addrdec = extra & 0x3FFF;
				addr = addrdec;// offset
				mode = (extra >> 14) & 0x3;
				for (py = 0; py < 4; py++) {
					for (px = 0; px < 4; px++) {
						// Texel (px,py) takes bits 2*(py*4+px), so the top-left texel sits in the
						// lowest bits; px=1, py=2 reads bits 18-19.
						texel = (text >> ((py * 4 + px) * 2)) & 0x3;
						int valpha = 0xff000000;
						// valpha is the color used for texel 3 in modes 0 and 1: opaque black
						// normally, fully transparent 0 when falpha is set.
						if (falpha)
							valpha ^= 0xFF000000;
						int pixel0 = error;
						int pixel1, pixel2;
						pixel0 = pixel1 = pixel2 = error;
						int pixel2a = 0, pixel2b = 0, pixel2c = 0;
						// Both bounds checks leave the error color when the address points past
						// the end of the palette.
						if ((addr << 1) + texel < colors.length)
							pixel0 = (colors[(addr << 1) + texel] & clearAlpha)
									| (alpha << 24);
						if ((addr << 1) + 1 < colors.length) {
							pixel1 = (colors[addr << 1] & clearAlpha)
									| (alpha << 24);
							pixel2 = (colors[(addr << 1) + 1] & clearAlpha)
									| (alpha << 24);
						}
						// pixel2a is the integer mean of the two packed colors, and pixel2b and
						// pixel2c are their 5:3 and 3:5 weighted means.
						pixel2a = (pixel1 + pixel2) / 2;
						pixel2b = ((pixel1 * 5) + (pixel2 * 3)) / 8;
						pixel2c = ((pixel1 * 3) + (pixel2 * 5)) / 8;

						// Mode 0 maps each texel to its palette entry, with texel 3 as valpha.
						// Mode 1 uses entries for texels 0-1, the mean for 2 and valpha for 3.
						// Mode 2 uses entries for all four texels. Mode 3 uses entries for texels
						// 0-1 and the two weighted means for 2 and 3.
						switch (mode) {
						case 0:
							pixel = pixel0;
							if (texel == 3)
								pixel = valpha;
							break;
						case 1:
							pixel = pixel2a;
							switch (texel) {
							case 0:
								pixel = pixel0;
								break;
							case 1:
								pixel = pixel0;
								break;
							case 2:
								pixel = pixel2a;
								break;
							case 3:
								pixel = valpha;
								break;
							}
							break;
						case 2:
							pixel = pixel0;
							break;
						case 3:
							pixel = pixel2b;
							switch (texel) {
							case 0:
								pixel = pixel0;
								break;
							case 1:
								pixel = pixel0;
								break;
							case 2:
								pixel = pixel2b;
								break;
							case 3:
								pixel = pixel2c;
								break;
							}
							break;
						default:
							pixel = error;
						}
						pixels[(y * 4 + py) * width + (x * 4 + px)] = pixel;
					}
				}
			}
		}
		return pixels;
	}

	/**
	 * Each byte holds a palette index in its low bits and alpha in its high bits. A3I5 has a 5-bit
	 * index and 3-bit alpha scaled by 36 (7*36=252). A5I3 has a 3-bit index and 5-bit alpha scaled
	 * by 8 (31*8=248). Without falpha, alpha stays 255.
	 */
	private int[] AI(int mode, int[] colors, boolean falpha) {
		int alpha = 255;
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int pixel = error;
			int color = 0x0;
			switch (mode) {
			case GFX_A3I5:
				color = data[i] & 0x1F;
				if (falpha)
					alpha = ((data[i] >> 5) & 0x7) * 36;
				break;
			case GFX_A5I3:
				color = data[i] & 0x7;
				if (falpha)
					alpha = ((data[i] >> 3) & 0x1F) * 8;
				break;
			}
			if (color < colors.length)
				pixel = colors[color];
			pixels[i] = (pixel & clearAlpha) | (alpha << 24);
		}
		return pixels;
	}

	/**
	 * Each 8-byte block holds two RGB565 endpoints and then a 32-bit selector word. If c[0] > c[1]
	 * as packed ints, c[2] and c[3] are the 2/3 and 1/3 blends. Otherwise c[2] is the midpoint and
	 * c[3] is 0, made opaque black by the OR below. Blocks are first written as consecutive
	 * 16-pixel runs, then reordered from 4x4 tiles within 8x8 groups, then from 8x8 tiles across
	 * the whole image.
	 */
	public int[] S3TC(int[] colors, boolean falpha) {
		int[] pixels = new int[width * height];
		msg("S3TC Size: " + data.length + " Dimensions: " + width + "x"
				+ height);
		for (int i = 0; i < data.length / 8; i++) {
			int jump = i * 8;
			int[] c = new int[4];
			c[0] = CPalette.parseColor(dataParser.getInt(data, jump + 0, 2),
					CPalette.CLR_RGB565);
			c[1] = CPalette.parseColor(dataParser.getInt(data, jump + 2, 2),
					CPalette.CLR_RGB565);
			c[2] = intr(c[0], c[1], 0.5, 0.5);
			c[3] = 0;
			if (c[0] > c[1]) {
				c[2] = intr(c[0], c[1], 2 / 3d, 1 / 3d);
				c[3] = intr(c[0], c[1], 1 / 3d, 2 / 3d);
			}
			int extra = dataParser.getInt(data, jump + 4, 4);
			for (int j = 0; j < 16; j++) {
				// Selectors are read from the high bits down: j=0 reads bits 30-31 and j=15 reads
				// bits 0-1.
				int dxt1 = (extra >> ((16 - j - 1) * 2)) & 3;
				int area = (i) * 16 + j;
				int sign = 0xFF000000;
				pixels[area] = c[dxt1] | sign;
			}
		}
		pixels = decompTiles(pixels, 4, 4, 8, 8);
		pixels = decompTiles(pixels, 8, 8, width, height);
		return pixels;
	}

	/**
	 * Bits per pixel as stored; 0 for types not listed, including 32BPP and S3TC.
	 */
	public static int getDepth(int type) {
		switch (type) {
		case GFX_2BPP:
			return 2;
		case GFX_4BPP:
			return 4;
		case GFX_8BPP:
			return 8;
		case GFX_16BPP:
			return 16;
		case GFX_COMP4:
			return 2;
		case GFX_A3I5:
			return 8;
		case GFX_A5I3:
			return 8;
		}
		return 0;
	}

	public static String printType(int type) {
		switch (type) {
		case GFX_2BPP:
			return "2BPP";
		case GFX_4BPP:
			return "4BPP";
		case GFX_8BPP:
			return "8BPP";
		case GFX_16BPP:
			return "16BPP";
		case GFX_COMP4:
			return "4x4 Compressed";
		case GFX_A3I5:
			return "A3I5 Translucent";
		case GFX_A5I3:
			return "A5I3 Translucent";
		}
		return "Unknown";
	}
	public static String printFormat(CColorFormat format){
		return format.getName();
	}

	/**
	 * Entry size is the byte count from getResolution. Without palType, all of data is read as
	 * entries. With it, palType[1] entries are read starting at palette number palType[0], at 16
	 * entries per palette; for "RGB565", {1,16} starts at byte 32. Entries past the data stay 0.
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
		resolution[0] = (int) (Math.ceil(calSize / 8d));
		return resolution;
	}

	// Bit mask and scale factor to 8 bits, indexed by channel bit count
	private static int[][] colorList = new int[][] { { 0b0, 0 },
			{ 0b1, 0xFF }, { 0b11, 0x55 }, { 0b111, 0x24 }, { 0b1111, 0x11 },
			{ 0b11111, 0x08 }, { 0b111111, 0x04 }, { 0b1111111, 0x02 },
			{ 0b11111111, 0x01 } };

	/**
	 * Channels are read from last to first, starting at bit 0, so the last letter occupies the
	 * lowest bits. Each field is masked and multiplied by its colorList factor. Example: "RGB565"
	 * with 0xF800 gives B=0 and G=0, and R=31*8=248, so the result is 0xFFF80000.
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
	 * Reads the block from the start of data and writes 16 opaque pixels starting at offset*16.
	 * With check false, the three-color layout is always used, with c[3] ending as opaque black.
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
			int px = (extra >> ((16 - i - 1) * 2)) & 3;
			int alpha = 255;
			pixels[(offset * 16) + i] = c[px] | (alpha << 24);
		}
		return pixels;
	}

	/**
	 * Reads 8 bytes per block; a block without a full 8 bytes leaves its pixels 0. Then applies
	 * the same two-stage tile reordering as S3TC.
	 */
	public static int[] DXT1(byte[] data, int width, int height) {
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length / 16; i++) {
			int jump = i * 8;
			if (jump + 8 <= data.length) {
				pixels = DXTCOLOR(pa.getBytes(data, jump, 64), pixels, i, true);
			}
		}
		pixels = decompTiles(pixels, 4, 4, 8, 8);
		pixels = decompTiles(pixels, 8, 8, width, height);
		return pixels;
	}

	/**
	 * Reads 16-byte blocks and decodes only their color part. Alpha bytes are not read, every
	 * pixel is opaque, and the output stays in block order.
	 */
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
