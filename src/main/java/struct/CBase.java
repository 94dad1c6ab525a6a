/*
 * Shared helpers for structure classes: formatting wrappers around the static dataParser pa, which
 * must be assigned before they or getInts are called, a name that may be null, and getInts, which
 * unpacks packed bytes into one int per 2, 4, 8, 16 or 32 bit value.
 */
package struct;

import common.dataParser;

public class CBase {

	// variables
	public static dataParser pa; // data reader/parser/editor

	// debug statement
	public static void msg(Object data) {

		System.out.println("" + data);

	}

	// get binary
	public static String bin(Object data, int size) {

		return pa.toBin(data, size);

	}

	// get hex
	public static String hex(Object data, int size) {

		return "0x" + pa.toHex(data, size);

	}

	// get numbered digit
	public static String num(Object data, int size) {

		return pa.toDigits(data, size, "0");

	}

	// get spaced digit
	public static String pad(Object data, int size) {

		return pa.toDigits(data, size, " ");

	}

	public static String line = "---------------------------------------------------------------------------"; // line

	// variables
	protected String name; // object name

	// get object name
	public String getName() {

		// A null name reads as "(no name)", so callers never receive null.
		if (name != null) {
			return name;
		} else {
			return "(no name)";
		}

	}

	// set object name
	public void setName(String name) {

		this.name = name;

	}

	// Functions
	// get ints
	public static int[] getInts(byte[] data, int bits) {

		int[] colors = new int[data.length]; // int values

		// read bits
		switch (bits) {

		case 2:
			colors = new int[data.length * 4];
			for (int i = 0; i < data.length; i++) {
				// Low bits come first: byte 0xB4 gives 0, 1, 3, 2. The mask also drops the sign
				// bits that >> copies in from a negative byte.
				colors[i * 4] = (data[i]) & 0x3;
				colors[i * 4 + 1] = (data[i] >> 2) & 0x3;
				colors[i * 4 + 2] = (data[i] >> 4) & 0x3;
				colors[i * 4 + 3] = (data[i] >> 6) & 0x3;
			}
			break;
		case 4:
			colors = new int[data.length * 2];
			for (int i = 0; i < data.length; i++) {
				// The low nibble comes first, so 0xB4 gives 4 and then 11.
				colors[i * 2] = (data[i]) & 0xF;
				colors[i * 2 + 1] = (data[i] >> 4) & 0xF;
			}
			break;
		case 16:
			// An odd trailing byte is dropped, and each pair is read by pa.getInt in its current
			// byte order.
			colors = new int[data.length / 2];
			for (int i = 0; i < colors.length; i++) {
				colors[i] = pa.getInt(data, i * 2, 2);
			}
			break;
		case 32:
			colors = new int[data.length / 4];
			for (int i = 0; i < colors.length; i++) {
				colors[i] = pa.getInt(data, i * 4, 4);
			}
			break;
		default:
			// Any other width falls back to one unsigned value per byte, and only a width of 8
			// passes without a message.
			colors = new int[data.length];
			for (int i = 0; i < data.length; i++) {
				colors[i] = data[i] & 0xFF;
			}

			if (bits != 8) {
				msg("Can't convert bytes to ints!! " + bits);
			}
			break;

		}

		// return color values
		return colors;

	}

}
