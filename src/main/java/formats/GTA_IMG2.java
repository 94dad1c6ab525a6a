/*
 * Lists the entries of an archive whose 8-byte header holds a 4-byte version string and an entry
 * count, followed by one 32-byte directory record per entry, and registers all entries as a single
 * folder.
 */
package formats;

import struct.DArchive;
import struct.DFile;
import struct.DPath;

public class GTA_IMG2 extends DArchive {
    
    public GTA_IMG2(DPath npath) {
        path = npath;
        
        byte[] header = path.read(0x0, 8);
        String version = pa.getString(header, 0, 4);
        int count = pa.getInt(header, 4, 4);
        // The cap keeps 8 + 32*count within int range, so the directory read size cannot overflow.
        if (count < 0 || count > (Integer.MAX_VALUE - 8) / 32) {
            throw new IllegalArgumentException("Invalid entry count: " + count);
        }
        
        byte[] data = path.read(8, 32*count);
        
        DFile[] folder = new DFile[count];
        
        for (int i = 0; i < count; i++) {
            int jump = i*32;
            int block = 2048;
            // Offsets and sizes are stored in 2048-byte blocks; a stored offset of 3 means byte
            // 6144.
            long offset = pa.getInt(data, 0+jump, 4) * block;
            long size = pa.getInt(data, 4+jump, 4) * block;
            String name = pa.getString(data, 8+jump, 24);
            folder[i] = new DFile(name, offset, size);
        }
        
        addFolder(0, path, folder);
    }
}
