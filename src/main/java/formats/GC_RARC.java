/*
 * Reads a RARC archive by loading its header and then the info block at headerSize, which points
 * to the node table, the file allocation table and the name table. Each node becomes a folder
 * whose list is built from a run of allocation entries. fatTable and stringTable are loaded in
 * nodes before any call to entries uses them. Offsets in the info block and the data offset are
 * stored relative to 0x20, so 0x20 is added to each on reading.
 */
package formats;

import struct.DArchive;
import struct.DFile;
import struct.DPath;

// RARC Archive
public class GC_RARC extends DArchive {
    
    /**
     * dataOffset becomes absolute once 0x20 is added; fileSize, dataSize and dataSize2 are only
     * stored.
     */
    private int fileSize,headerSize,dataOffset,dataSize,dataSize2;
    private byte[] fatTable,stringTable;

    // Input: File Path
    public GC_RARC(DPath npath) {
        path = npath;

        // Header
        byte[] data = path.read(0,0x20);
        pa.getString(data,0,4); // archiveName
        fileSize = pa.getInt(data,0x04,4);
        headerSize = pa.getInt(data,0x08,4);
        dataOffset = pa.getInt(data,0x0c,4) + 0x20;
        dataSize = pa.getInt(data,0x10,4);
        dataSize2 = pa.getInt(data,0x14,4);
        pa.getInt(data,0x18,8); // unused
        
        // Runs after the header is read, because it reads at headerSize.
        nodes();
        
    }

    // Node Table
    private void nodes() {
    	
    	// Header
        byte[] data = path.read(headerSize,0x20);
        int nodeCount = pa.getInt(data,0x00,4);
        pa.getInt(data,0x04,4); // fileCount
        int fatCount = pa.getInt(data,0x08,4);
        int fatOffset = pa.getInt(data,0x0c,4) + 0x20;
        int fntSize = pa.getInt(data,0x10,4);
        int fntOffset = pa.getInt(data,0x14,4) + 0x20;
        pa.getInt(data,0x18,8); // reserved
        
        // File Allocation Table
        fatTable = path.read(fatOffset,fatCount*0x14);
        
        // File Name Table
        stringTable = path.read(fntOffset,fntSize);
        
        // Parse Nodes
        data = path.read(headerSize+0x20,nodeCount*0x10);
        // Node records are 0x10 bytes and follow the 0x20-byte info block.
        for (int i=0;i<nodeCount;i++) {
        	int offset = i*0x10;
            String type = pa.getString(data,offset,4);
            int nameOffset = pa.getInt(data,offset+0x04,4);
            int unknown2 = pa.getInt(data,offset+0x08,2);
            int numFiles = pa.getInt(data,offset+0x0a,2);
            int firstOffset = pa.getInt(data,offset+0x0c,4);
            
            // Report
        	String msg = "-> Node("+num(i,2)+")";
        	msg = msg + " | Type: " + pad(type,4);
        	msg = msg + " | Unknown: " + hex(unknown2,2);
            msg = msg + " | Files: " + num(numFiles,2);
            msg = msg + " | First Entry Offset: " + hex(firstOffset,3);
        	msg = msg + " | Name: " + pa.getString(stringTable,nameOffset,32);
        	
            // Node i becomes folder i. Only numFiles-2 entries are taken, which leaves out the
            // last two of each node's run; with fewer than three files the count is zero or
            // negative and the folder is empty.
            addFolder(i,path,entries(firstOffset,numFiles-2));
        	
        }
        
    }

    // File Allocation Table
    private DFile[] entries(int first, int count) {

        // Grows by one copy per entry, so entries stay in table order.
        DFile[] folder = new DFile[0];
        
        for (int e=0;e<count;e++) {
        	
        	// first is an entry index, not a byte offset, and each allocation entry is 0x14 bytes;
        	// entry 3 starts at byte 0x3C.
        	int offset = (first+e)*0x14;
            int id = pa.getInt(fatTable,offset+0x00,2);
            pa.getInt(fatTable,offset+0x02,2); // unknown
            pa.getInt(fatTable,offset+0x04,2); // unknown
            int nameOffset = pa.getInt(fatTable,offset+0x06,2);
            int entryOffset = pa.getInt(fatTable,offset+0x08,4);
            int entrySize = pa.getInt(fatTable,offset+0x0c,4);
            String entryName = pa.getString(stringTable,nameOffset,32);
            
            // Add File
            DFile file;
        	// An id of 0xffff marks a subfolder, and its entryOffset is kept as the ref instead of
        	// a byte position.
        	if (id==0xffff) {
                file = new DFile(entryName);
        		file.setRef(entryOffset);
        	} else {
                // File offsets are relative to the data section, so adding dataOffset gives a
                // position in the archive.
                file = new DFile(entryName,entryOffset+dataOffset,entrySize);
        	}

        	// Resize Array
        	DFile[] temp = folder;
        	folder = new DFile[temp.length+1];
        	System.arraycopy(temp,0,folder,0,temp.length);
        	folder[folder.length-1] = file;
        	
        }
        
        return folder;
        
    }
    
}
