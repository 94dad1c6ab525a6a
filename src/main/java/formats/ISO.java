/*
 * Opens a disc image and parses its primary volume descriptor into fields. Reads go through read,
 * which works in whole sectors. When the image stores sectors larger than 0x800 bytes, read copies
 * 0x800 bytes out of each raw sector, so header sees the same layout either way. The constructor
 * must set path before header runs, because read depends on it.
 */
package formats;

import struct.DArchive;
import struct.DPath;

/*
ISO Archive

*/


public class ISO extends DArchive {
    
    
    //Global Variables 
    //==================================================================================
        private int sectorSize = 0x800;
        
    //ISO Structure
    //==================================================================================
        private int type, version, volumeSpaceSize;
        private int volumeSetSize, volumeSeqNum, logBlockSize;
        private String cdid, systemId, volumeId;
        private int pathTableSize, pathTable, optPathTable, unknown, mPathTable;
        private int userSize, unknown2, rootRecord;
        private String volumeSetId;
        private String publisherId, prepId, appId;
        private String copyrightId, abstractId, bibliId;
        private String createDate, modDate, expireDate, effectDate;
        private int structVersion;
    
    
    //Constructor
    //==================================================================================
        public ISO(DPath npath) {
            path = npath;
            header();
        }

        
        
    //Private Methods
    //==================================================================================
        private byte[] read(int offset, int size) {
            //Loads data from ISO image, taking into account shifted ISO Images (sectors above 0x800)
            //Note: the returned data is stretched to 0x800 when dealing with shifted ISOs
            int fsector = path.getFile().getISOType();
            // Offset and size both count sectors and are scaled by the image's own sector size;
            // offset 0x10 with 2352-byte sectors reads from byte 37632. When that sector size is
            // not above 0x800, the raw bytes are returned unchanged, size*fsector bytes long.
            byte[] data = path.read(offset*fsector, size*fsector);
            byte[] ndata = new byte[size*sectorSize];
            
            //Push Shifted Data Game Bytes to New Data
            if (fsector>sectorSize) {
                // Each 0x800-byte payload starts 24 bytes into its raw sector and is placed at
                // i*0x800 in the output, so size raw sectors shrink to size*0x800 bytes.
                for (int i = 0; i < size; i++) {
                    ndata = pa.setBytes(ndata, pa.getBytes(data, (fsector*i+24), sectorSize), sectorSize*i);
                } return ndata;
            } else { return data; }
        }     
        
        private void header() {
            // Sector 0x10 is where ISO 9660 places its first volume descriptor; only that one
            // sector is read.
            byte[] data = read(0x10, 1);
            
            // Every value comes from a fixed byte offset within that sector. Text identifiers are
            // read with getText and the 17-byte dates with getString.
            type = pa.getInt(data, 0, 1);
            cdid = pa.getString(data, 1, 5);
            version = pa.getInt(data, 6, 1);
            systemId = pa.getText(data, 8, 32);
            volumeId = pa.getText(data, 40, 32);
            volumeSpaceSize = pa.getInt(data, 80, 4);
            volumeSetSize = pa.getInt(data, 120, 2);
            volumeSeqNum = pa.getInt(data, 124, 2);
            logBlockSize = pa.getInt(data, 128, 2);
            pathTableSize = pa.getInt(data, 132, 4);
            pathTable = pa.getInt(data, 140, 4);
            optPathTable = pa.getInt(data, 144, 4);
            unknown = pa.getInt(data, 156, 2);
            mPathTable = pa.getInt(data, 160, 4);
            userSize = pa.getInt(data, 166, 4);
            unknown2 = pa.getInt(data, 174, 12);
            rootRecord = pa.getInt(data, 186, 2);
            volumeSetId = pa.getText(data, 190, 128);
            publisherId = pa.getText(data, 318, 128);
            prepId = pa.getText(data, 446, 128);
            appId = pa.getText(data, 574, 128);
            copyrightId = pa.getText(data, 702, 37);
            abstractId = pa.getText(data, 739, 37);
            bibliId = pa.getText(data, 776, 37);
            createDate = pa.getString(data, 813, 17);
            modDate = pa.getString(data, 830, 17);
            expireDate = pa.getString(data, 847, 17);
            effectDate = pa.getString(data, 864, 17);
            structVersion = pa.getInt(data, 881, 1);
        }
    
    
    
}
