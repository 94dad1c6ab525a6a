/*
 * Parses an archive with a 64-byte header that gives an entry count, followed by entries that each
 * have a 32-byte header and data padded to 32 bytes. One DFile is built per entry, and all of them
 * are registered as folder 0. Entries are named from the types table plus their id and index,
 * except type 8 entries, whose name is read from inside their data.
 */
package formats;

import struct.DArchive;
import struct.DFile;
import struct.DPath;

public class WII_ARC extends DArchive {

	public static void msg(Object msg) {
	}

	public WII_ARC(DPath npath) {
		byte[] data = npath.read(0,0);
		
		// Header
		String magic = pa.getString(data,0,4);
		int version = pa.getInt(data,4,2);
		int numFiles = pa.getInt(data,6,2);
		String unknown = pa.readHex(data,8,8);
		String name = pa.getString(data,16,48);
		
		msg("Magic: " + magic);
		msg("Version: " + hex(version,2));
		msg("Files: " + numFiles);
		msg("Unknown: 0x" + unknown);
		msg("Name: " + name);
		
		msg(line);
		
		// Files
		int offset = 64;
		DFile files[] = new DFile[numFiles];
		
		for(int i = 0; i < files.length; i++) {
			
			int type = pa.getInt(data,offset,2);
			int id = pa.getInt(data,offset+2,2);
			int fileSize = pa.getInt(data,offset+4,4);
			int flags = pa.getInt(data,offset+8,2);
			String pad = pa.readHex(data,offset+10,22);
			
			// Skip the 32-byte entry header so the offset stored in the DFile points at the
			// entry's data.
			offset += 32;
			
			// Padding
			int mod = fileSize % 32;
			// Round the size up to a multiple of 32 to reach the next header: a size of 100 gives
			// 3 blocks plus 1 for the remainder of 4, so 128 bytes are skipped.
			int blocks = fileSize / 32;
			if(mod > 0) blocks++;
			int paddedSize = blocks * 32;
			
			// Name
			String fileName = types[type] + "(" + id + "-" + i + ")";
			
			// Folder
			if(type == 8) {
				fileName = pa.getString(data,offset + 0x10,0x30);
			}
			
			files[i] = new DFile(fileName,offset,fileSize);
			
			msg(" --> " + num(i,2) + " | ID: " + id + " | Offset: " + hex(offset,4) + " | Size: " + hex(fileSize,3) + " | Padded: " + hex(paddedSize,3) + " | Flags: " + hex(flags,2) + " | Padding: " + pad + " | Type: " + type + " - " + types[type] + " | Name: " + fileName);
			
			offset += paddedSize;
		}
		
		//* Create Folder *//
		addFolder(0,npath,files);
	}
	
	private static String types[] = new String[] {"None","MiscData","ModelData","TextureData","AnimationData","SceneData","Type6","Type7","Archive"};

}
