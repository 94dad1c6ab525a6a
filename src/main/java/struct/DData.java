/*
 * Static helpers for console output and text formatting; bin, hex, num and pad hand off to
 * dataParser, with num padding with zeros and pad with spaces.
 */
package struct;

import common.dataParser;

public class DData {

	public static void msg(Object data) {
		System.out.println(data + "");
	}

	public static String line = "---------------------------------------------------------------------------";

	public static dataParser pa;

	public static String bin(Object value, int size) {
		return dataParser.toBin(value, size);
	}

	public static String hex(Object value, int size) {
		return "0x" + dataParser.toHex(value, size);
	}

	public static String num(Object value, int size) {
		return dataParser.toDigits(value, size, "0");
	}

	public static String pad(Object value, int size) {
		return dataParser.toDigits(value, size, " ");
	}

	/**
	 * Repeats value by concatenation; a count of zero or less gives the empty string.
	 */
	public static String copy(String value, int times) {
		String copy = "";

		for (int i = 0; i < times; i++)
			copy += value;

		return copy;
	}
}
