/*
 * Prints the scene tree of an INF1 section. After logging the header values, it keeps the vertex
 * count in numVertex. It then walks 4-byte records from the header's offset, each holding a 2-byte
 * kind and a 2-byte index, and indents each printed line by the current nesting depth.
 */
package formats;

import struct.DData;

public class J3D_INF1 extends DData {
    
    //Global Variables
    //==================================================================================
    private int numVertex;
    
    
    //Constructor
    //==================================================================================
    public J3D_INF1(J3D_BMD3 parent, byte[] data) {
        
        int unknown1 = pa.getInt(data, 8, 2);
        int unknown2 = pa.getInt(data, 10, 2);
        int unknown3 = pa.getInt(data, 12, 4);
        numVertex = pa.getInt(data, 16, 4);
        int offset = pa.getInt(data, 20, 4);
        
        msg("INF1 Section | Size: " +data.length+" -> Var1: " +unknown1
        + " | Var2: " + hex(unknown2, 2) +" | Var3: " +unknown3
        + " | Vertices: " +numVertex+ " | Offset: " +hex(offset, 2));
        msg(line);
        
        int pos = offset;
        boolean check = true;
        int count = 0;
        int node = 0;
        
        // Only a record of kind 0 ends the loop, so the table must be terminated by one.
        while (check) {
            int id = pa.getInt(data, pos, 2);
            int index = pa.getInt(data, pos+2, 2);
            pos+=4;
            
            String type = "";
            
            // Kind 1 opens a level and kind 2 closes one. The sequence NEW, JOINT, END, FINISH
            // gives depths 1, 1, 0 and -1, drawn as 2, 2, 1 and 0 copies of "--".
            switch (id) {
                case 0: type = "FINISH";
                        node--;
                        check = false;
                        break;
                case 1: type = "NEW";
                        node++;
                        break;
                case 2: type = "END";
                        node--;
                        break;
                case 0x10: type = "JOINT";
                        break;
                case 0x11: type = "MATERIAL";
                        break;
                case 0x12: type = "SHAPE";
                        break;
                default: type = "??";
                        break;
            }
            
            msg(" --> " +num(count, 3)+ " | Index: " +num(index, 2)+ " | Type: " +num(id, 2)+ " " +copy("--", node+1)+ "> (" +type+ ")");
            count++;
   
        }
        
        
        msg(line);
    }
    
    
}
