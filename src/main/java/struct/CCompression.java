package struct;

import common.dataParser;

/**
 * Detects compression from the first bytes of a file and keeps the decompressed result when
 * recognised.
 */
public class CCompression extends DData { // CCompression class

	// variables
	private static boolean debug = true; // debugger

	// compression types
	public static final int COMP_NONE = 0; // compression: none
	public static final int COMP_LZ77 = 1; // compression: lz77
	public static final int COMP_HUFFMAN = 2; // compression: huffman
	public static final int COMP_RLUNCOMP = 3; // compression: runlength uncomp
	public static final int COMP_YAZ0 = 4; // compression: yaz0

	// data
	private boolean valid; // compression status
	private int compType; // compression type
	private int decompSize; // decompressed size
	private int endian; // endianess
	private byte[] decomp; // decompressed data

	// debug statement
	public static void msg(Object data) {

		if (debug) {
			System.out.println("" + data);
		}

	}

	// get compression type
	public int getType() {

		return compType;

	}

	// get decompressed size
	public int getSize() {

		return decompSize;

	}

	// get endianess
	public int getEndian() {

		return endian;

	}

	// get compression valid status
	public boolean isCompressed() {

		return valid;

	}

	// get decompressed data
	public byte[] getData() {

		return decomp;

	}

	// CCompression class constructor - set default values
	public CCompression(DPath path) {

		// variables
		byte[] data = path.read(0, 0x20); // data
		// Endianness comes from the plugin; a Yaz0 header overrides it to 0.
		endian = path.getPlugin().getEndian(); // set image endianess

		// analyze & decompress data
		scan(data, path.getFile().getSize());

	}

	// analyze & decompress data
	public CCompression(byte[] data, long fileSize) {

		// analyze & decompress data
		scan(data, fileSize);

	}

	// decompress & analyze data
	private void scan(byte[] data, long fileSize) {

		// debug
		debug = false;

		// analyze data
		valid = false;

		// read compression header
		String magic = pa.getString(data, 0, 4);
		// An LZ77 tag is followed by a standard 4-byte header at offset 4; other data is read as a
		// header at offset 0.
		if (magic.equals("LZ77")) {
			valid = true;
			scanHeader(pa.getInt(data, 4, 4), fileSize);
		} else if (magic.equals("Yaz0")) {
			valid = true;
			compType = COMP_YAZ0;

			// read decompressed size with the byte order flag set
			boolean order = pa.order;
			// Yaz0 size is read with pa.order forced true, then restored so other shared-parser
			// users are unaffected.
			pa.order = true;
			decompSize = pa.getInt(data, 4, 4);
			pa.order = order;
			endian = DFile.ENDIAN_BIG;
		} else {
			scanHeader(pa.getInt(data, 0, 4), fileSize);
		}

		// decompress compressed files
		if (valid) {
			// Only the bytes passed in are unpacked, and 0x20 is the output size, so at most 32
			// decompressed bytes result here.
			decomp = unpack(data, this.compType, 0x20, this.endian);
		} else {
			decomp = null;
		}

		// debug
		debug = true;

	}

	// scan for compression data
	private void scanHeader(int header, long fileSize) {

		// variables
		int reserved = (header) & 0xF;
		int type = (header >> 4) & 0xF;
		// Header layout: low nibble reserved, next nibble type, top 24 bits decompressed size;
		// e.g. 0x00100010 gives type 1, size 0x1000.
		decompSize = (header >> 8) & 0xFFFFFF;

		// check compression types
		if (type == 0x1) {

			// identify lz77 compression
			compType = COMP_LZ77;
			valid = true;

		} else if (type == 0x2) {

			// identify huffman compression
			compType = COMP_HUFFMAN;

		} else if (type == 0x3 && reserved == 0x0) {

			// identify rlunocomp compression
			compType = COMP_RLUNCOMP;
			valid = true;

		}

		// Huffman is recognised but never marked valid, so such data is not unpacked.
		if (valid) {
		}

	}

	// unpack compression/encoding
	public static byte[] unpack(byte[] data, int comp, int fsize, int endian) {

		// identify valid compression
		if (comp == COMP_LZ77) {
			data = lz77(data, fsize, endian);
		}
		if (comp == COMP_RLUNCOMP) {
			data = rlu(data, fsize);
		}
		if (comp == COMP_YAZ0) {
			data = yaz0(data, fsize);
		}

		// return decompressed data
		return data;

	}

	// retrieve compression data
	public static byte[] lz77(byte[] data, int fsize, int endian) {

		// variables
		byte[] ndata = new byte[(int) Math.ceil((double) fsize / 8) * 8];
		String check = pa.getString(data, 0, 4);
		if (check.equals("LZ77")) {
			data = pa.getBytes(data, 4, 0); // trim file header
		}
		int header = pa.getInt(data, 0, 4);
		int reserved = (header) & 0xF;
		int type = (header >> 4) & 0xF;
		int size = (header >> 8) & 0xFFFFFF;

		// iterate data
		int saveOffset = 0, readOffset = 4, gap = 3; // saved offset, loaded offset, minimum copy length
		while (saveOffset < ndata.length && readOffset < data.length) {

			// get event requirements
			int flag = data[readOffset++] & ((1 << 8) - 1);
			for (int i = 0; i < 8; i++) {

				// check flag bit (1 = back reference)
				int bit = ((flag >> (8 - i - 1)) & 1);

				// check valid block grounds: a back reference needs two bytes, a literal one
				if (readOffset + bit < data.length) {

					if (bit == 1) {

						// get reverse buffer offset
						int target = ((data[readOffset + 1] & ((1 << 8) - 1)) << 8)
								| data[readOffset] & ((1 << 8) - 1);
						int lsb = (target >> 8) & ((1 << 8) - 1);
						int copy = ((target >> 4) & ((1 << 4) - 1)) + gap;
						int msb = target & ((1 << 4) - 1);
						int disp = lsb | (msb << 8);

						// copy bytes
						int offset = saveOffset - disp - 1;
						for (int j = 0; j < copy; j++) {

							// save bytes
							if (((saveOffset + j) < ndata.length)) {
								if (offset > -1) {
									ndata[saveOffset + j] = ndata[offset];
									offset++;
								} else {
									// message
									msg("Error while unpacking..."
											+ hex(readOffset, 2)
											+ " | "
											+ bin(target, 2)
											+ " | Disp: "
											+ num(disp, 4)
											+ " | Copy: "
											+ num(copy, 2));

									// end loop
									j = copy;
								}
							}

						}

						// increment position
						readOffset += 2;
						saveOffset += copy;

					} else {

						// check buffer size
						if (saveOffset < ndata.length && readOffset < data.length) {

							// save byte
							ndata[saveOffset] = data[readOffset];

							// increment positions
							readOffset++;
							saveOffset++;

						} else {

							// message
							if (saveOffset >= ndata.length) {
								if (data.length - readOffset > 3) {
									msg("Error...Target is too small!!"
											+ " Saved: " + saveOffset + " / "
											+ ndata.length + " | Loaded: " + readOffset
											+ " / " + data.length);
								}
							} else if (readOffset >= data.length) {
								msg("Error...Source is too small!!" + " Saved: "
										+ saveOffset + " / " + ndata.length + " | Loaded: "
										+ readOffset + " / " + data.length);
							} else {
								msg("Unknown error...");
							}
						}

					}

				} else {

					i = 8;

				}

			}

		}

		// return compression data
		return ndata;

	}

	// retrieve runlength uncomp data
	public static byte[] rlu(byte[] data, int fsize) {

		// variables
		byte[] ndata = new byte[fsize]; // decompressed data

		// save pointers
		int saveOffset = 0, readOffset = 4; // saved offset, loaded offset

		// runlength uncomp
		while (saveOffset < ndata.length) { // iterate runlength event data

			// check runlength buffer conditions
			if (readOffset < data.length) {

				// get event requirements
				int flag = pa.getInt(data, readOffset++, 1); // get event flags
				// High bit set means the next byte repeats length+3 times; clear means length+1
				// literal bytes follow.
				int length = flag & 0x7F; // get lower 7 bits
				int cflag = (flag >> 7) & 1; // get highest bit

				// build chunk data
				byte[] cdata = null; // chunk data
				if (cflag == 1) {

					// repeated byte run
					length += 3; // get run length
					cdata = new byte[length]; // fill data values
					if (readOffset < data.length) {
						for (int i = 0; i < cdata.length; i++) {
							cdata[i] = data[readOffset]; // fill with same value
						}
					}

					// increment
					readOffset++;

				} else {

					// literal bytes
					length++; // get literal length
					cdata = pa.getBytes(data, readOffset, length); // retrieve data

					// increment
					readOffset += length;

				}

				// save chunk data
				if (saveOffset + cdata.length <= ndata.length) {

					// insert chunk to decompression data
					ndata = pa.setBytes(ndata, cdata, saveOffset);

				} else {

					// notify oversized chunk
					msg("Decompression Error: Oversized chunk.");

				}

				// increment save
				saveOffset += cdata.length;

			} else {

				// end compression
				saveOffset = ndata.length; // end loop

			}

		}

		// return decompressed data
		return ndata;

	}

	// retrieve yaz0 compression data
	public static byte[] yaz0(byte[] data, int fsize) {

		// variables
		boolean savedOrder = pa.order;
		pa.order = true;
		
		byte[] ndata = new byte[0];
		int saveOffset = 0, readOffset = 16, bcount; // data

		// compressed data starts after the 16 byte header
		ndata = new byte[fsize];
		// Yaz0 stream starts after its 16-byte header; flag bit 1 copies a literal, 0 a back
		// reference.
		while (saveOffset < fsize && readOffset < data.length) {
			bcount = pa.getInt(data, readOffset++, 1);

			for (int i = 0; i < 8; i++) {

				// check valid offset
				if (saveOffset < fsize && readOffset < data.length) {

					// check if compression bit is on or not
					int bit = (bcount >> (8 - i - 1)) & 1;
					if (bit == 1) {

						// uncompressed
						ndata[saveOffset] = data[readOffset]; // copy literal byte
						saveOffset++;
						readOffset++;

					} else {

						// variables
						int bvalue = pa.getInt(data, readOffset, 2); // grab first
																	// 2 bytes
						readOffset += 2;
						int counter = (bvalue >> 12) & 0xF;

						// determine copy byte size
						if (counter == 0) {
							if (readOffset < data.length) {
								// A zero length nibble means a third byte holds the length minus
								// 18.
								counter = pa.getInt(data, readOffset++, 1) + 18; // third
																				// byte
							} else {
								counter = 18;
							}
						} else {
							counter += 2;
						}

						// find buffer reference
						int buffp = (bvalue & 0xFFF); // back reference distance
						// Distance is the 12-bit field plus 1; source bytes before the output
						// start are left zero.
						int offset = saveOffset - (buffp + 1);

						// iterate copy bytes
						for (int j = 0; j < counter; j++) {

							// compile data
							if (saveOffset + j < ndata.length && offset + j >= 0) {
								ndata[saveOffset + j] = ndata[offset + j];
							}

						}

						saveOffset += counter; // move saved pointer
						
					}

				} else {

					// end compression
					i = 8; // end loop
					saveOffset = fsize;

				}

			}

		}
		
		// reset byte order
		pa.order = savedOrder;
		
		//return compiled data
		return ndata;

	}

	// get compression type
	protected static String printCompression(int comp) {

		// variables
		String tex = "";

		// check compression type
		if (comp == COMP_LZ77) {

			// compression type is lz77
			tex = "LZ77";

		} else if (comp == COMP_HUFFMAN) {

			// compression type is huffman
			tex = "Huffman";

		} else if (comp == COMP_RLUNCOMP) {

			// compression type is runlength uncomp
			tex = "RLUncomp";

		} else if (comp == COMP_YAZ0) {

			// compression type is yaz0
			tex = "Yaz0";

		}

		// return compression type as a string
		return tex;

	}

	// parse plugin compression type
	protected static int getCompression(String scomp) {

		// check compression type
		if (scomp.equals("lz77")) {
			// Only "lz77" is recognised, case-sensitive; anything else means no compression.
			return COMP_LZ77;
		} else {
			return COMP_NONE;
		}

	}

}
