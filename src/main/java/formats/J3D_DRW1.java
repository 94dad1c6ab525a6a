/*
 * Logs the entries of a DRW1 section. The header gives a count and two table offsets, and each
 * entry has one weight byte and one 2-byte value.
 */
package formats;

import struct.DData;

public class J3D_DRW1 extends DData {
    
    //Constructor
    //==================================================================================
    public J3D_DRW1(byte[] data) {
        int count = pa.getInt(data, 8, 2);
        int padding = pa.getInt(data, 10, 2);
        int weightOffset = pa.getInt(data, 12, 4);
        int dataOffset = pa.getInt(data, 16, 4);
        
        msg(line);
        msg("DRW1 Section | Size: " +data.length+ " | Count: " +count+ " | Padding: " +hex(padding, 2)
        + " | Weight Offset: " +hex(weightOffset, 2)+ " | Data Offset: " +hex(dataOffset, 2));
        
        for (int i = 0; i < count; i++) {
            // Offsets are relative to the section start. Weights are one byte apart and values
            // two, so entry 3 reads byte weightOffset+3 and dataOffset+6.
            int weight = pa.getInt(data, weightOffset+i, 1);
            int value = pa.getInt(data, dataOffset+(i*2), 2);
            msg(" ---> Weight: " +weight+ " | Data: " +value);
        } msg(line);
    }
    
    
}
