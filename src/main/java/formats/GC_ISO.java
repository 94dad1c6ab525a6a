/*
 * Reads a GameCube disc image as an archive by parsing the disc header, the apploader header and
 * the file system table, and lists each file as an offset and length inside the image. HEADER must
 * run before FST, because it stores the fstOffset and fstSize that the table read depends on. FST
 * and FOLDER walk the table's 12-byte entries with a shared cursor, fstPosition. Recursive FOLDER
 * calls advance that cursor, so each entry is consumed once, in table order. Folder 0 is the image
 * itself, and the table's root becomes a child folder named "contents".
 */
package formats;

import struct.DArchive;
import struct.DFile;
import struct.DPath;

// GameCube Disc Image
public class GC_ISO extends DArchive {

	/**
	 * Set by HEADER; dolOffset and fstMaxSize are only printed.
	 */
	private int dolOffset, fstOffset, fstSize, fstMaxSize;
	/**
	 * Start of the name string table inside the FST buffer. Each name is read at tableOffset plus
	 * its entry's name offset.
	 */
	private int tableOffset;
	/**
	 * Index of the next unread FST entry, shared by every recursion level of FOLDER.
	 */
	private int fstPosition;
	
    // Input: File Path
    public GC_ISO(DPath npath) {
        path = npath;
        addFolder(0,path);
        HEADER(path.read(0,0x440));
        msg(line);
        // The apploader header sits at the fixed disc offset 0x2440.
        APPLOADER(path.read(0x2440,0x20));
        msg(line);
        // The table itself is listed as fst.bin in the top folder before its contents are parsed.
        addFile(0,new DFile("fst.bin",fstOffset,fstSize));
        FST(path.read(fstOffset,fstSize));
        msg(line);
    }

    // Input: File Data
    private void HEADER(byte[] data) {
    	String gameCode = pa.getString(data, 0x0, 4);
    	String makerCode = pa.getString(data, 0x04, 2);
    	int diskId = pa.getInt(data, 0x06, 1);
    	int version = pa.getInt(data, 0x07, 1);
    	int audioStream = pa.getInt(data, 0x08, 1);
    	int streamBufferSize = pa.getInt(data, 0x09, 1);
    	byte[] magicStamp = pa.getBytes(data, 0x1c, 4);
    	String gameName = pa.getString(data, 0x20, 992);
    	int debugMonitorOffset = pa.getInt(data, 0x400, 4);
    	int debugMonitorAddr = pa.getInt(data, 0x404, 4);
    	dolOffset = pa.getInt(data, 0x420, 4);
    	fstOffset = pa.getInt(data, 0x424, 4);
    	fstSize = pa.getInt(data, 0x428, 4);
    	fstMaxSize = pa.getInt(data, 0x42c, 4);
    	int userPosition = pa.getInt(data, 0x430, 4);
    	int userLength = pa.getInt(data, 0x434, 4);
    	int unknown = pa.getInt(data, 0x438, 4);

    	msg("Game Code: " + gameCode);
    	msg("Maker Code: " + makerCode);
    	msg("Disk ID: " + diskId);
    	msg("Version: " + version);
    	msg("Audio Stream: " + audioStream);
    	msg("Stream Buffer Size: " + streamBufferSize);
    	msg("Magic Stamp: " + hex(magicStamp, 4));
    	msg("Game Name: " + gameName);
    	msg("Debug Monitor Offset?: " + hex(debugMonitorOffset,4));
    	msg("Debug Monitor Address?: " + hex(debugMonitorAddr,4));
    	msg("DOL Offset: " + hex(dolOffset,4));
    	msg("FST Offset: " + hex(fstOffset,4));
    	msg("FST Size: " + hex(fstSize,4));
    	msg("Max FST Size: " + hex(fstMaxSize,4));
    	msg("User Position: " + hex(userPosition,4));
    	msg("User Length: " + hex(userLength,4));
    	msg("Unknown: " + hex(unknown,4));

    }
    
    private void INFO(byte[] data) {
    	int info1 = pa.getInt(data, 0x00, 4);
    	int info2 = pa.getInt(data, 0x04, 4);
    	int info3 = pa.getInt(data, 0x08, 4);
    	int info4 = pa.getInt(data, 0x0c, 4);
    	int info5 = pa.getInt(data, 0x10, 4);
    	int info6 = pa.getInt(data, 0x14, 4);
    	int info7 = pa.getInt(data, 0x18, 4);
    	int info8 = pa.getInt(data, 0x1c, 4);
    }
    
    private void APPLOADER(byte[] data) {
    	String date = pa.getString(data, 0x00, 0x10);
    	int apploaderEntry = pa.getInt(data, 0x10, 4);
    	int apploaderSize = pa.getInt(data, 0x14, 4);
    	int trailerSize = pa.getInt(data, 0x18, 4);
    	int unknown = pa.getInt(data, 0x1c, 4);

    	msg("Date: " + date);
    	msg("Apploader Entry Point: " + hex(apploaderEntry,4));
    	msg("Apploader Size: " + hex(apploaderSize,4));
    	msg("Trailer Size: " + hex(trailerSize,4));
    	msg("Unknown: " + hex(unknown,4));
    	
    	// The apploader is listed from its header's start, using the size read from that header.
    	addFile(0,new DFile("apploader.bin",0x2440,apploaderSize));
    }
    
    private void FST(byte[] data) {
    	// Entry 0 is the root, and its info is used as the total entry count. The names therefore
    	// begin right after count * 0x0C bytes, and parsing starts at entry 1.
    	Entry root = new Entry(data,0);
    	tableOffset = root.info*0x0C;
    	fstPosition = 1;
    	FOLDER(data,path,0,root,"contents");
    }
    
    private void FOLDER(byte[] data, DPath fpath, int parent, Entry folder, String folderName) {
    	DPath contents = new DPath(fpath,new DFile(folderName));
    	msg(" -> " + contents);
    	// The new folder's index is the number of contents before it is added. The same index is
    	// stored as the file's ref and used as the parent of its entries.
    	int index = getContents().length;
    	contents.getFile().setRef(index);
    	addFile(parent,contents.getFile());
    	addFolder(index,contents);
    	// A folder's info is treated as the index one past its last entry. Nested folders advance
    	// fstPosition themselves, so when a recursive call returns, the loop resumes after that
    	// whole subtree.
    	while (fstPosition<folder.info) {
    		Entry file = new Entry(data,fstPosition++);
    		// Names are read up to 32 bytes from the string table.
    		String name = pa.getString(data, tableOffset+file.name, 32);
    		msg(" --> " + num(fstPosition,3) + " | Type: " + file.type + " | Name Offset: " + hex(file.name,2) + " | Offset: " + hex(file.offset,4) + " | Entries: " + file.info + " | Name: " + name);
    		// Type 0 is a file: offset is its position in the image and info is its length.
    		if (file.type==0) {
    			addFile(index,new DFile(name,file.offset,file.info));
    		} else {
    			new DFile(name);
    			FOLDER(data,contents,index,file,name);
    		}
    	}
    }
    
    private class Entry {
    	
    	public int type, name, offset, info;
    	
        public Entry(byte[] data, int index) {
        	// Entries are 12 bytes: type (1), name offset (3), offset (4), info (4).
        	int jump = index * 0x0c;
        	type = pa.getInt(data, jump+0, 1);
        	name = pa.getInt(data, jump+1, 3);
        	offset = pa.getInt(data, jump+4, 4);
        	info = pa.getInt(data, jump+8, 4);
        }
    	
    }

}
