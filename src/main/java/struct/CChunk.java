package struct;

import common.dataParser;
import common.filePath;

/**
 * Ordered list of named byte blocks; names are not required to be unique.
 */
public class CChunk {

	// variables
	public static dataParser pa; // data reader/parser
	public static filePath fp; // file path manipulator
	public static boolean debug = true; // debug status

	// debug statement
	public static void msg(Object data) {

		if (debug) {
			System.out.println("" + data);
		}

	}

	public static String line = "-----------------------------------------"; // line

	// get hex
	public static String hex(Object data, int size) {

		return "0x" + pa.toHex(data, size);

	}

	// get numbered digit
	public static String num(Object data, int size) {

		return pa.toDigits(data, size, "0");

	}

	// top-most container class within data files
	private CObject[] chunks = new CObject[0]; // CObjects

	// chunk object - holds a named block of data
	public class CObject {

		// variables
		private String name; // chunk name
		private byte[] data; // chunk data

		// create new chunk object
		public CObject(String name, byte[] data) {

			this.name = name;
			this.data = data;

		}

		// get entry name
		public String getName() {

			return name;

		}

		// get entry data
		public byte[] getData() {

			return data;

		}

	}

	// add plugin chunk
	public void pushChunk(String name, byte[] data) {

		// (re)initialize CChunks array
		CObject[] temp = chunks;
		// Grows the array by one each push, so adding n chunks copies O(n squared) entries.
		chunks = new CObject[chunks.length + 1];
		System.arraycopy(temp, 0, chunks, 0, temp.length);

		// add new chunk to CChunks array
		chunks[chunks.length - 1] = new CObject(name, data);

	}

	// get plugin chunk
	public byte[] getChunk(String name) {

		byte[] cdata = null; // chunk data

		// identify chunk
		for (int i = 0; i < chunks.length; i++) {

			// get full chunk data
			if (name.equals(chunks[i].getName())) {
				// The loop does not stop at a match, so with duplicate names the last pushed chunk
				// wins; an unknown name returns null.
				cdata = chunks[i].getData();
			}

		}

		// return chunk or null
		return cdata;

	}

}
