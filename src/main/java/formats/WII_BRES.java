/*
 * Parses a resource file whose header gives its own size, followed by a root section that lists
 * named folders, each pointing to a folder section that lists named files. The constructor sets
 * path first because ROOT and FOLDER read through it. ROOT registers folder 0 as the root, adds a
 * folder entry with ref i + 1 for each named folder, and registers that folder's files under the
 * same index i + 1.
 */
package formats;

import struct.DArchive;
import struct.DFile;
import struct.DPath;

public class WII_BRES extends DArchive {

	public static void msg(Object msg) {
	}

	public WII_BRES(DPath npath) {
		
		// Read File
		path = npath;
		
		byte[] data = path.read(0,0);
		
		// Header
		String magic = pa.getString(data,0,4);
		int constant = pa.getInt(data,4,4);
		int fileSize = pa.getInt(data,8,4);
		int headerSize = pa.getInt(data,12,2);
		int numSections = pa.getInt(data,14,2);
		
		msg("Magic: " + magic);
		msg("Constant: " + hex(constant,4));
		msg("File Size: " + fileSize);
		msg("Header Size: " + headerSize);
		msg("Sections: " + numSections);
		
		msg(line);
		
		// --> Section 1
		String section1= pa.getString(data,headerSize,4);
		int sectionSize1 = pa.getInt(data,headerSize+4,4);
		
		// --> Root
		ROOT(data,headerSize+8);
	}
	
	// ROOT Section
	private void ROOT(byte[] data, int offset) {
		int rootSize = pa.getInt(data,offset,4);
		int numFolders = pa.getInt(data,offset+4,4);
		
		msg(" -> " + hex(offset,2) + " | Size: " + rootSize + " | Folders: " + numFolders);
		
		//* Create Root *//
		addFolder(0,path,new DFile[0]);
		
		// Folders
		for(int i = 0; i < numFolders; i++) {
			// Entries are 16 bytes each and start 24 bytes into the section, so entry 2 begins at
			// offset + 56; the name and data offsets inside an entry count from the section start.
			BFile file = new BFile(data,offset,offset + 24 + i * 16);
			
			//* Add Folder File *//
			DFile folder = new DFile(file.name);
			DPath folderPath = new DPath(this.path,folder);
			folder.setRef(i + 1);
			addFile(0,folder);
			
			//* Create Folder *//
			addFolder(i + 1,folderPath,FOLDER(data,offset+file.offset));
			
			msg(line);
		}
	}
	
	// FOLDER Section
	private DFile[] FOLDER(byte[] data, int offset) {
		int folderSize = pa.getInt(data,offset,4);
		int numFiles = pa.getInt(data,offset + 4,4);
		
		msg(" --> Folder Offset: " + hex(offset,2) + " | Size: " + folderSize + " | Files: " + numFiles);
		
		// Files
		DFile files[] = new DFile[numFiles];
		
		for(int i = 0; i < files.length; i++) {
			BFile file = new BFile(data,offset,offset + 24 + i * 16);
			
			// File
			int _offset = offset + file.offset;
			
			// Get Size
			byte[] modelData = path.read(_offset,8);
			// Each file's data starts with a 4-byte tag and a 4-byte size, so only those 8 bytes
			// are read to size the DFile.
			String section1 = pa.getString(modelData,0,4);
			int fileSize = pa.getInt(modelData,4,4);
			
			// Save Data
			files[i] = new DFile(file.name,_offset,fileSize);
		}
		
		return files;
	}
	
	// BFile Class
	private class BFile {
		public int constant, count, type, nameOffset, offset;
		public int nameSize;
		public String name;
		/**
		 * objOffset is the section start that nameOffset is measured from, and jump is the entry's
		 * own position.
		 */
		private BFile(byte[] data, int objOffset, int jump) {
			constant = pa.getInt(data,jump + 0,4);
			count = pa.getInt(data,jump + 4,2);
			type = pa.getInt(data,jump + 6,2);
			nameOffset = pa.getInt(data,jump + 8,4);
			offset = pa.getInt(data,jump + 12,4);
			
			// Log Line
			String msg = " --> " + hex(constant,4) + " | Count: " + count + " | Type: " + type + " | Offset: " + hex(offset,2);
			
			// Entries whose first word is 0xFFFF0000 get no name; for all others, the name length
			// is read from the 4 bytes just before the name.
			if(constant != 0xFFFF0000) {
				nameSize = pa.getInt(data,objOffset + nameOffset - 4,4);
				name = pa.getString(data,objOffset + nameOffset, nameSize);
				
				msg = msg + " | Name Offset: " + hex(objOffset + nameOffset,2) + " - Size: " + hex(nameSize,2) + " - " + name;
			} else {
				msg = msg + " | Padding: " + hex(nameOffset,2);
			}
			
			msg(msg);
		}
	}
}
