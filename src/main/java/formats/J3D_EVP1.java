/*
 * Reads the header of an EVP1 section: a 2-byte count at byte 8, 2 bytes of padding, and four
 * 4-byte offsets from byte 12. It logs them without reading the tables they point to.
 */
package formats;

import struct.DData;

public class J3D_EVP1 extends DData {
    
    //Constructor
    //==================================================================================
    public J3D_EVP1(byte[] data) {
        
        int count = pa.getInt(data, 8, 2);
        int padding = pa.getInt(data, 10, 2);
        int offset1 = pa.getInt(data, 12, 4);
        int offset2 = pa.getInt(data, 16, 4);
        int offset3 = pa.getInt(data, 20, 4);
        int offset4 = pa.getInt(data, 24, 4);
        
        msg(line);
        msg("EVP1 Section | Size: " +data.length+ " | Count: " +count+ " | Padding: " +hex(padding, 2)
        + " | Offset1: " +hex(offset1, 2)+ " | Offset2: " +hex(offset2, 2)
        + " | Offset3: " +hex(offset3, 2)+ " | Offset4: " +hex(offset4, 2));
        
        msg(line);
        
    }
    
    
}
