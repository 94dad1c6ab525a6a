/*
 * Builds an archive listing from an allocation block and a name block. FATB turns each 8-byte
 * start/end pair into a shifted start and a length. FNTB walks the directory table and reads each
 * directory's entry list. It gives files consecutive allocation indices and records subdirectory
 * paths. It hands each directory's entries to addFolder. If either block is missing, no folders
 * are added.
 */
package formats;

import common.dataParser;

import struct.CChunk;
import struct.DArchive;
import struct.DFile;
import struct.DPath;

public class NITRO_NARC extends DArchive {

	public NITRO_NARC(DPath npath, CChunk data){
		this.path = npath;
		
		byte[] FATB = data.getChunk("BTAF");
		byte[] FNTB = data.getChunk("BTNF");
		
		if(FATB != null && FNTB != null){
			// Every table start is shifted by both block lengths plus 24. Blocks of 0x1C and 0x10
			// bytes give a shift of 0x44.
			int baseOffset = FATB.length + FNTB.length + 24;
			
			int[][] fatTable = FATB(dataParser.getBytes(FATB, 12, 0), baseOffset);
			
			// The archive's own path is the root, at index 0 of the directory paths.
			DPath[] dirPaths = {path};
			
			FNTB(this, dirPaths, fatTable, dataParser.getBytes(FNTB, 8, 0));
		}
	}
	
	public static int[][] FATB(byte[] data, int baseOffset){
		// Entries are 8 bytes each; integer division drops a trailing partial entry.
		int[][] fatTable = new int[data.length / 8][2];
		
		for(int i = 0; i < fatTable.length; i++){
			int start = dataParser.getInt(data, i * 8, 4);
			int end = dataParser.getInt(data, i * 8 + 4, 4);
			
			fatTable[i][0] = start + baseOffset;
			// Each row is {shifted start, length}. Start 0x10, end 0x30 and base 0x44 give {0x54,
			// 0x20}.
			fatTable[i][1] = end - start;
			
			if(fatTable[i][1] <= 0)
				msg("Bad File: " +hex(fatTable[i][0], 2) +" - " +fatTable[i][1]);
		}
		
		return fatTable;
	}
	
	public static void FNTB(DArchive format, DPath[] dirPaths, int[][] fatTable, byte[] data){
		int dirCount = dataParser.getInt(data, 6, 2);
		
		msg("Directory Count: " +dirCount);
		
		// Directory i of this table lands at folderPos + i, so with a single root path the
		// directories fill indices 0 onward.
		int folderPos = dirPaths.length - 1;
		
		DPath[] tempPaths = dirPaths;
		dirPaths = new DPath[folderPos + dirCount];
		System.arraycopy(tempPaths, 0, dirPaths, 0, tempPaths.length);
		
		// a name table with only the root entry has no names, so files are numbered
		if(data.length == 8){
			DFile[] folder = new DFile[fatTable.length];
			
			for(int i = 0; i < folder.length; i++){
				String name = format.getPath().getFile().getName() +"_" +num(i, 4);
				
				folder[i] = new DFile(name, fatTable[i][0], fatTable[i][1]);
			}
			
			format.addFolder(folderPos, dirPaths[0], folder);
		}else{
			for(int i = 0; i < dirCount; i++){
				// Each directory record is 8 bytes: the offset of its entry list, the allocation
				// index of its first file and its parent id.
				int jump = i * 8;
				
				if(jump + 8 > data.length)
					break;
				
				int offset = dataParser.getInt(data, jump, 4);
				int filePos = dataParser.getInt(data, jump + 4, 2);
				// directory ids are stored with 0xF000 added
				int parent = dataParser.getInt(data, jump + 6, 2) - 61440;
				
				jump = offset;
				
				boolean end = false;
				DFile[] folder = new DFile[0];
				
				while(!end){
					// Any bounds failure ends only this directory's list, and the entries gathered
					// so far are still added below.
					if(jump < 0 || jump >= data.length)
						break;
					
					int header = dataParser.getInt(data, jump++, 1);
					
					if(header == 0){
						end = true;
					}else{
						// The low 7 bits give the name length and the top bit marks a subfolder:
						// 0x85 is a folder with a 5-byte name.
						int nameSize = header & 0x7f;
						
						if(jump + nameSize > data.length)
							break;
						
						String name = dataParser.getString(data, jump, nameSize);
						boolean isFolder = (header & 0x80) != 0;
						int id = 0;
						
						jump += nameSize;
						
						DFile file = null;
						
						if(isFolder){
							if(jump + 2 > data.length)
								break;
							
							// A subfolder id such as 0xF003 becomes 3 and is stored at folderPos +
							// 3.
							id = dataParser.getInt(data, jump, 2) - 61440;
							jump += 2;
							
							if(id < 0 || folderPos + id >= dirPaths.length)
								break;
							
							file = new DFile(name);
							file.setRef(folderPos + id);
							
							// A child's path is filled in while its parent's list is read, so the
							// later pass for that directory finds it.
							dirPaths[folderPos + id] = new DPath(dirPaths[folderPos + i], file);
						}else{
							if(filePos < 0 || filePos >= fatTable.length)
								break;
							
							file = new DFile(name, fatTable[filePos][0], fatTable[filePos][1]);
							// Files in one directory take consecutive allocation entries, starting
							// from the directory's first-file index.
							filePos++;
						}
						
						DFile[] temp = folder;
						folder = new DFile[temp.length + 1];
						System.arraycopy(temp, 0, folder, 0, temp.length);
						folder[folder.length - 1] = file;
					}
				}
				
				format.addFolder(folderPos + i, dirPaths[folderPos + i], folder);
			}
		}
	}
}
