/*
 * Reads the same header layout as NITRO, but finds each section through a table of 4-byte offsets
 * just after the header, so sections may lie in any order, and stores each section's bytes as a
 * chunk under its magic. MObjects decodes the shared name-list layout that the animation parsers
 * point at with an offset.
 */
package formats;

import struct.CChunk;

public class NITRO3D extends CChunk {

	// Output of this parser is silenced
	public static void msg(Object msg) {}

	public NITRO3D(byte[] data) {
		String Magic = pa.getString(data, 0x00, 4);
		int Constant = pa.getInt(data, 0x04, 4);
		int FileSize = pa.getInt(data, 0x08, 4);

		int HeaderSize = pa.getInt(data, 0x0C, 2);
		int Sections = pa.getInt(data, 0x0E, 2);

		msg(Magic + " | " + hex(Constant, 4) + " | Size: " + hex(FileSize, 2) + " | Header: " + hex(HeaderSize, 1) + " | Sections: " + Sections);

		for (int i = 0; i < Sections; i++) {
			int offset = pa.getInt(data, HeaderSize + (i * 4), 4);
			String Smagic = pa.getString(data, offset, 4);

			int size = pa.getInt(data, offset + 4, 4);
			// The walk stops at the first entry whose offset or size is negative or whose data
			// would run past the buffer.
			if (offset < 0 || size < 0 || size > data.length - offset) {
				break;
			}
			byte[] sdata = pa.getBytes(data, offset, size);

			pushChunk(Smagic, sdata);
			
			msg("-> " + Smagic + " Section | Offset: " + hex(offset, 2) + " | Size: "
					+ hex(size, 2));
		}
		
		msg(line);
	}
	
	public static class MObjects {
		public int objCount;

		public int[] unknown;
		public int[] offsets;
		public String[] names;
		public byte[][] info;
		
		/**
		 * Layout from offset: count byte at +1, an 8-byte block, objCount 4-byte values, a 4-byte
		 * block holding the record pitch, objCount records of pitch bytes, then objCount 16-byte
		 * names; with offset 0x08, two objects and pitch 4, records start at 0x20 and names at
		 * 0x28.
		 */
		public MObjects(byte[] data, int offset) {
			pa.getInt(data, offset, 1);
			objCount = pa.getInt(data, offset + 1, 1);
			pa.getInt(data, offset + 2, 2);
			
			offset += 4;
			
			// Compute several offsets using fixed data for each structure
			int offsetType1 = offset;
			// Don't take a guess of these values, we only use what we know
			pa.getInt(data, offsetType1, 2);
			pa.getInt(data, offsetType1 + 2, 2);
			pa.getInt(data, offsetType1 + 4, 4);
			offsetType1 += 8;
			
			int offsetType2 = offsetType1 + objCount * 4;
			int pitch = pa.getInt(data, offsetType2, 2); 
			pa.getInt(data, offsetType2 + 2, 2);
			offsetType2 += 4;
			
			int offsetType3 = offsetType2 + objCount * pitch;
			
			unknown = new int[objCount];
			offsets = new int[objCount];
			names = new String[objCount];
			info = new byte[objCount][];
			
			for (int y = 0; y < objCount; y++) {
				unknown[y] = pa.getInt(data, offsetType1 + (y * 4), 4);
				offsets[y] = pa.getInt(data, offsetType2 + (y * pitch), 4);
				names[y] = pa.getString(data, offsetType3 + (y * 16), 16);
				
				// Each record is copied whole, so its first 4 bytes repeat the value kept in
				// offsets[y].
				info[y] = pa.getBytes(data, offsetType2 + (y * pitch), pitch);
			}
		}
		
	}
}
