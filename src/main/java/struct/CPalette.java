/*
 * Turns raw palette bytes into ARGB ints according to a CColorFormat, whose resolution array lists
 * channel ids first and then the bit width of each channel. getColors has getInts split the stored
 * bytes at the format's depth and passes each value to parseColor. parseColor walks the channels
 * from the last listed to the first, takes each one from the next higher bits and scales it to
 * 0-255 with shiftList. With no palette bytes, or when getInts yields null, the built-in
 * defaultColors table is returned.
 */
package struct;

public class CPalette extends CBase {

	private static final int A = 0;
	private static final int R = 1;
	private static final int G = 2;
	private static final int B = 3;
	private static final int I = 4;

	// 16-bit 555(1)+555
	public static final CColorFormat CLR_BGR555 = new CColorFormat("BGR555", 10, 16,
			new int[] { B, G, R, 5, 5, 5 });

	// 32-bit 8888
	public static final CColorFormat CLR_ARGB8 = new CColorFormat("ARGB8", 11, 32,
			new int[] { A, R, G, B, 8, 8, 8, 8 });

	// 16-bit 3(434)333
	public static final CColorFormat CLR_RGB5A3 = new CColorFormat("RGB5A3", 30, 16,
			new int[] { R, G, B, A, 5, 5, 5, 3 });

	// 16-bit 555+1
	public static final CColorFormat CLR_RGB5 = new CColorFormat("RGB555", 31, 16,
			new int[] { R, G, B, 5, 5, 5 });

	// 16-bit 565
	public static final CColorFormat CLR_RGB565 = new CColorFormat("RGB565", 32, 16,
			new int[] { R, G, B, 5, 6, 5 });

	// 16-bit 88 - Gray with Alpha
	public static final CColorFormat CLR_IA8 = new CColorFormat("IA8", 33, 16,
			new int[] { I, A, 8, 8 });

	/**
	 * Null after the no-argument constructor, in which case getColors hands back defaultColors.
	 */
	private byte[] data;
	private CColorFormat format;

	public CPalette() {
	}

	public CPalette(byte[] palette, CColorFormat format) {
		setPalette(null, palette, format);
	}

	public CPalette(String name, byte[] palette, CColorFormat format) {
		setPalette(name, palette, format);
	}

	/**
	 * Stores the array reference as given; nothing is decoded until getColors is called.
	 */
	private void setPalette(String name, byte[] palette, CColorFormat format) {
		this.name = name;
		this.data = palette;
		this.format = format;
	}

	public int[] getColors() {
		int[] colors = defaultColors;

		if (data != null) {

			// A null result leaves colors pointing at defaultColors, so the shared static table
			// itself is returned rather than a new array.
			int[] raw = getInts(data, format.getDepth());
			if (raw != null) {
				colors = new int[raw.length];

				for (int i = 0; i < raw.length; i++)
					colors[i] = parseColor(raw[i], format);
			}
		}

		return colors;
	}

	// converts a list of values based on format
	public static int[] parseColors(int[] colors, CColorFormat format) {

		// Overwrites the caller's array in place and returns that same array.
		for (int i = 0; i < colors.length; i++)
			colors[i] = parseColor(colors[i], format);

		return colors;
	}

	/**
	 * Example with CLR_RGB565 and value 0xF800: length is 3, so the first pass reads B from bits
	 * 0-4 as 0, the second reads G from bits 5-10 as 0, and the third reads R from bits 11-15 as
	 * 31, scaled by 8 to 0xF8, giving 0xFFF80000.
	 */
	public static int parseColor(int value, CColorFormat format) {

		int[] res = format.getResolution();

		// Alpha starts at 0xFF, so formats without an A channel come out opaque; an A channel
		// replaces it.
		int rgb = 0xFF000000;
		int shift = 0;

		int length = res.length / 2;

		for (int i = 0; i < length; i++) {

			// Both indices count back from the end of their half, so the last channel listed
			// occupies the lowest bits; for CLR_IA8 alpha is the low byte and intensity the high
			// byte.
			int mode = res[length - i - 1];
			int nshift = res[length * 2 - i - 1];

			// The bit width indexes shiftList, so a width above 8 falls outside the table and
			// throws, and a width of 0 gives mask and factor 0.
			int mult = shiftList[nshift][1];
			int and = shiftList[nshift][0];

			// Masks the channel out, then stretches it to about 0-255: a 3-bit 7 becomes 7*36 =
			// 252, a 5-bit 31 becomes 31*8 = 248.
			int n = ((value >> shift) & and) * mult;

			switch (mode) {
			case A:
				// Alpha is replaced rather than ORed because rgb already holds 0xFF there; the
				// colour channels start at 0, so ORing them in is enough.
				rgb = (rgb & 0xFFFFFF) | (n << 24);
				break;
			case R:
				rgb |= (n << 16);
				break;
			case G:
				rgb |= (n << 8);
				break;
			case B:
				rgb |= n;
				break;
			case I:
				rgb |= (n << 16) | (n << 8) | n;
				break;
			default:
				break;
			}

			// Moves past this channel so that the channel listed before it is read from the higher
			// bits.
			shift += nshift;
		}

		return rgb;
	}

	// {AND,Multiplication}
	private static int[][] shiftList = new int[][] { { 0, 0 }, { 1, 255 },
			{ 3, 85 }, { 7, 36 }, { 15, 17 }, { 31, 8 }, { 63, 4 },
			{ 127, 2 }, { 255, 1 } };

	/**
	 * Fallback palette used by getColors when nothing is decoded: every entry is opaque, the
	 * leading ones step each channel by 0x33 with blue changing fastest, and the entries after
	 * them are black.
	 */
	public static int[] defaultColors = new int[] { 0xFF000000, 0xFF000033,
			0xFF000066, 0xFF000099, 0xFF0000CC, 0xFF0000FF, 0xFF003300,
			0xFF003333, 0xFF003366, 0xFF003399, 0xFF0033CC, 0xFF0033FF,
			0xFF006600, 0xFF006633, 0xFF006666, 0xFF006699, 0xFF0066CC,
			0xFF0066FF, 0xFF009900, 0xFF009933, 0xFF009966, 0xFF009999,
			0xFF0099CC, 0xFF0099FF, 0xFF00CC00, 0xFF00CC33, 0xFF00CC66,
			0xFF00CC99, 0xFF00CCCC, 0xFF00CCFF, 0xFF00FF00, 0xFF00FF33,
			0xFF00FF66, 0xFF00FF99, 0xFF00FFCC, 0xFF00FFFF, 0xFF330000,
			0xFF330033, 0xFF330066, 0xFF330099, 0xFF3300CC, 0xFF3300FF,
			0xFF333300, 0xFF333333, 0xFF333366, 0xFF333399, 0xFF3333CC,
			0xFF3333FF, 0xFF336600, 0xFF336633, 0xFF336666, 0xFF336699,
			0xFF3366CC, 0xFF3366FF, 0xFF339900, 0xFF339933, 0xFF339966,
			0xFF339999, 0xFF3399CC, 0xFF3399FF, 0xFF33CC00, 0xFF33CC33,
			0xFF33CC66, 0xFF33CC99, 0xFF33CCCC, 0xFF33CCFF, 0xFF33FF00,
			0xFF33FF33, 0xFF33FF66, 0xFF33FF99, 0xFF33FFCC, 0xFF33FFFF,
			0xFF660000, 0xFF660033, 0xFF660066, 0xFF660099, 0xFF6600CC,
			0xFF6600FF, 0xFF663300, 0xFF663333, 0xFF663366, 0xFF663399,
			0xFF6633CC, 0xFF6633FF, 0xFF666600, 0xFF666633, 0xFF666666,
			0xFF666699, 0xFF6666CC, 0xFF6666FF, 0xFF669900, 0xFF669933,
			0xFF669966, 0xFF669999, 0xFF6699CC, 0xFF6699FF, 0xFF66CC00,
			0xFF66CC33, 0xFF66CC66, 0xFF66CC99, 0xFF66CCCC, 0xFF66CCFF,
			0xFF66FF00, 0xFF66FF33, 0xFF66FF66, 0xFF66FF99, 0xFF66FFCC,
			0xFF66FFFF, 0xFF990000, 0xFF990033, 0xFF990066, 0xFF990099,
			0xFF9900CC, 0xFF9900FF, 0xFF993300, 0xFF993333, 0xFF993366,
			0xFF993399, 0xFF9933CC, 0xFF9933FF, 0xFF996600, 0xFF996633,
			0xFF996666, 0xFF996699, 0xFF9966CC, 0xFF9966FF, 0xFF999900,
			0xFF999933, 0xFF999966, 0xFF999999, 0xFF9999CC, 0xFF9999FF,
			0xFF99CC00, 0xFF99CC33, 0xFF99CC66, 0xFF99CC99, 0xFF99CCCC,
			0xFF99CCFF, 0xFF99FF00, 0xFF99FF33, 0xFF99FF66, 0xFF99FF99,
			0xFF99FFCC, 0xFF99FFFF, 0xFFCC0000, 0xFFCC0033, 0xFFCC0066,
			0xFFCC0099, 0xFFCC00CC, 0xFFCC00FF, 0xFFCC3300, 0xFFCC3333,
			0xFFCC3366, 0xFFCC3399, 0xFFCC33CC, 0xFFCC33FF, 0xFFCC6600,
			0xFFCC6633, 0xFFCC6666, 0xFFCC6699, 0xFFCC66CC, 0xFFCC66FF,
			0xFFCC9900, 0xFFCC9933, 0xFFCC9966, 0xFFCC9999, 0xFFCC99CC,
			0xFFCC99FF, 0xFFCCCC00, 0xFFCCCC33, 0xFFCCCC66, 0xFFCCCC99,
			0xFFCCCCCC, 0xFFCCCCFF, 0xFFCCFF00, 0xFFCCFF33, 0xFFCCFF66,
			0xFFCCFF99, 0xFFCCFFCC, 0xFFCCFFFF, 0xFFFF0000, 0xFFFF0033,
			0xFFFF0066, 0xFFFF0099, 0xFFFF00CC, 0xFFFF00FF, 0xFFFF3300,
			0xFFFF3333, 0xFFFF3366, 0xFFFF3399, 0xFFFF33CC, 0xFFFF33FF,
			0xFFFF6600, 0xFFFF6633, 0xFFFF6666, 0xFFFF6699, 0xFFFF66CC,
			0xFFFF66FF, 0xFFFF9900, 0xFFFF9933, 0xFFFF9966, 0xFFFF9999,
			0xFFFF99CC, 0xFFFF99FF, 0xFFFFCC00, 0xFFFFCC33, 0xFFFFCC66,
			0xFFFFCC99, 0xFFFFCCCC, 0xFFFFCCFF, 0xFFFFFF00, 0xFFFFFF33,
			0xFFFFFF66, 0xFFFFFF99, 0xFFFFFFCC, 0xFFFFFFFF, 0xFF000000,
			0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000,
			0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000,
			0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000,
			0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000,
			0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000,
			0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000,
			0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000,
			0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, };
}
