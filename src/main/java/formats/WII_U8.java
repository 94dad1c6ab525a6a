package formats;

import struct.DArchive;
import struct.DFile;
import struct.DPath;

/**
 * Reads a U8 archive: a header, then a node table of 12-byte entries followed by a string table.
 */
public class WII_U8 extends DArchive {
	private byte[] stringTable;
	private int folderPos, filePos;

	public WII_U8(DPath npath) {
		byte[] data = npath.read(0,0x10);
		
		// Header
		byte[] magic = pa.getBytes(data,0,4);
		int folderOffset = pa.getInt(data,4,4);
		int fileSize = pa.getInt(data,8,4);
		int dataOffset = pa.getInt(data,12,4);
		
		// Table
		byte[] table = npath.read(folderOffset,dataOffset - folderOffset);
		
		// Setup
		TABLE(npath,table);
	}
	
	private void TABLE(DPath npath,byte[] data) {
		int rootFolder = pa.getInt(data,0,1);
		int rootSize = pa.getInt(data,1,3);
		int rootOffset = pa.getInt(data,4,4);
		int nodeCount = pa.getInt(data,8,4);
		
		folderPos = 0;
		filePos = 0;
		// The string table starts right after the nodes, each 12 bytes long,
		// so with 5 nodes it starts at byte 60.
		stringTable = pa.getBytes(data,(nodeCount * 12),0);
		
		// Origin Folder
		FOLDER(npath,data,nodeCount);
	} 
	
	/**
	 * lastFile is the index one past this folder's last node, so the loop consumes exactly its
	 * children, recursion included.
	 */
	private void FOLDER(DPath npath,byte[] data,int lastFile) {
		int id = folderPos;
		// Skips this folder's own node; for the root that is node 0.
		filePos++;
		
		int count = 0;
		
		//* Create User Folder *//
		addFolder(id,npath,new DFile[0]);
		
		// Loop Files
		while(filePos < lastFile) {
			int jump = filePos * 12;
			int fileFolder = pa.getInt(data,jump + 0,1);
			int stringOffset = pa.getInt(data,jump + 1,3);
			String fileName = pa.getString(stringTable,stringOffset,0);
			
			// Folder
			if(fileFolder == 1) {
				// folderPos numbers folders in the order they are met, and that number is the
				// folder's slot and reference.
				folderPos++;
				
				// Last File
				int numFiles = pa.getInt(data,jump + 8,4);
				
				//* Create File *//
				DFile folder = new DFile(fileName);
				folder.setRef(folderPos);
				addFile(id,folder);
				
				// Next Folder
				FOLDER(new DPath(npath,folder),data,numFiles);
			}
			
			// File
			else {
				int fileOffset = pa.getInt(data,jump + 4,4);
				int fileSize = pa.getInt(data,jump + 8,4);
				
				// Add File
				addFile(id,new DFile(fileName,fileOffset,fileSize));
				
				// Next File
				filePos++;
			}

			count++;
		}
	}
}
