/*
 * Splits a container into named chunks: after the header fields, sections sit end to end from
 * offset HeaderSize, each section's size at +4 moves the cursor on, and each section's bytes,
 * header included, are stored under its 4-character magic. LABL and UEXT decode two section kinds
 * alone and only report them.
 */
package formats;

import struct.CChunk;

public class NITRO extends CChunk {

	public NITRO(byte[] data) {
		String Magic = pa.getString(data, 0x00, 4);
		int Constant = pa.getInt(data, 0x04, 4);
		int FileSize = pa.getInt(data, 0x08, 4);

		int HeaderSize = pa.getInt(data, 0x0C, 2);
		int Sections = pa.getInt(data, 0x0E, 2);

		msg(Magic + " | " + hex(Constant, 4) + " | Size: " + hex(FileSize, 2) + " | Header: " + hex(HeaderSize, 1) + " | Sections: " + Sections);

		int section = HeaderSize;

		for (int i = 0; i < Sections; i++) {
			String Smagic = pa.getString(data, section, 4);

			int size = pa.getInt(data, section + 4, 4);
			// A negative size or one past the buffer's end stops the walk, and chunks already
			// pushed stay.
			if (size < 0 || size > data.length - section) {
				break;
			}
			byte[] sdata = pa.getBytes(data, section, size);

			pushChunk(Smagic, sdata);
			
			msg("-> " + Smagic + " Section | Offset: " + hex(section, 2) + " | Size: "
					+ hex(size, 2));

			section += size;
		}
		
		msg(line);
	}

	public static void LABL(byte[] data) {
		int pos = 0, count = 0;
		
		while (pos + 8 < data.length) {
			pos = (count * 4) + pa.getInt(data, 8 + (count * 4), 4);
			if (pos < data.length) {
				count++;
			}
		}
		
		String[] names = new String[count];
		
		// Label Section
		msg("-> LBAL Section | Size: " + hex(data.length, 2) + " | Count: " + count);
		
		for (int i = 0; i < names.length; i++) {
			pos = (count * 4) + pa.getInt(data, 8 + (i * 4), 4);
			// The name starts after the 8-byte section header, the count-entry offset table and
			// the entry's own offset: with count 2 and offset 0 it is at 8 + 8 + 0 = 16.
			names[i] = pa.getString(data, pos + 8, 0); // Read until NULL byte
			
			msg("--> Name: " + names[i]);
		}
		
	}
	
	public static void UEXT(byte[] data) {
		int value = pa.getInt(data, 8, 4);
		
		// Extended Section
		msg("-> TXEU Section | Size: " + hex(data.length, 2) + " | Value: " + value);
	}
}
