/*
 * Builds the model's joints from a JNT1 section. The header at byte 8 gives the joint count and
 * offsets to three tables: 64-byte joint entries, 2-byte stack ids and a name table. Each joint
 * gets its name, stack id, translation, rotation and bounds, and is logged. The finished array
 * then replaces the parent model's joints.
 */
package formats;

import struct.DData;
import struct.MJoint;

public class J3D_JNT1 extends DData {
    
    //Constructor
    //==================================================================================
    public J3D_JNT1(J3D_BMD3 parent, byte[] data) {
        int count = pa.getInt(data, 8, 2);
        int padding = pa.getInt(data, 10, 2);
        int entryOffset = pa.getInt(data, 12, 4);
        int stackOffset = pa.getInt(data, 16, 4);
        int nameOffset = pa.getInt(data, 20, 4);
        
        msg("JNT1 Section | Size: " +data.length+ " | Count: " +count+ " | Padding: " +hex(padding, 2)
        + " | Entry Offset: " +hex(entryOffset, 2)+ " | Stack Offset: " +hex(stackOffset, 2)
        + " | Name Offset: " +hex(nameOffset, 2));
        
        
        // Names are matched to joints by position, so the name table must hold at least count
        // names or jointNames[i] throws.
        String[] jointNames = J3D.getNames(pa.getBytes(data, nameOffset, 0));
        MJoint[] joints = new MJoint[count];
        
        for (int i = 0; i < count; i++) {
            
            // Entry i starts i*64 bytes into the entry table; joint 2 begins at entryOffset+128.
            int entry = entryOffset+(i*64);
            int unknown1 = pa.getInt(data, entry, 2);
            int unknown2 = pa.getInt(data, entry+2, 2);
            float sx = pa.getFloat(data, entry+4, 4);
            float sy = pa.getFloat(data, entry+8, 4);
            float sz = pa.getFloat(data, entry+12, 4);
            // Rotations are signed 16-bit values in which 32768 is a half turn, so 16384 becomes
            // 90 degrees and -32768 becomes -180.
            float rx = (float)pa.getSign(data, entry+16, 2) / 32768 * 180;
            float ry = (float)pa.getSign(data, entry+18, 2) / 32768 * 180;
            float rz = (float)pa.getSign(data, entry+20, 2) / 32768 * 180;
            float tx = pa.getFloat(data, entry+24, 4);
            float ty = pa.getFloat(data, entry+28, 4);
            float tz = pa.getFloat(data, entry+32, 4);
            float unknown3 = pa.getFloat(data, entry+36, 4);
            float minx = pa.getFloat(data, entry+40, 4);
            float miny = pa.getFloat(data, entry+44, 4);
            float minz = pa.getFloat(data, entry+48, 4);
            float maxx = pa.getFloat(data, entry+52, 4);
            float maxy = pa.getFloat(data, entry+56, 4);
            float maxz = pa.getFloat(data, entry+60, 4);
            float[] boxMin = {minx, miny, minz};
            float[] boxMax = {maxx, maxy, maxz};
            
            // Stack ids are in a separate table, two bytes per joint, in the same order as the
            // entries.
            int stackId = pa.getInt(data, stackOffset+(i*2), 2);
            
            joints[i] = new MJoint(jointNames[i]);
            joints[i].setStack(stackId);
            joints[i].setTranslate(tx, ty, tz);
            joints[i].setRotate2(rx, ry, rz);
            joints[i].setBounds(minx, miny, maxz, maxx - minx, maxy - miny, maxz - minz);
            
            String name = jointNames[i];
            
            String msg = " ---> " +num(i, 2);
            msg+= " | " +hex(unknown1, 1);
            msg+= " | " +hex(unknown2, 1);
            msg+= " | Stack ID: " +stackId;
            msg+= " | SCALE[" +sx+ "," +sy+ "," +sz+ "]";
            msg+= " | ROTATE[" +rx+ "," +ry+ "," +rz+ "]";
            msg+= " | TRANS[" +tx+ "," +ty+ "," +tz+ "]";
            msg+= " | " +unknown3;
            msg+= " | MIN[" +minx+ "," +miny+ "," +minz+ "]";
            msg+= " | MAX[" +maxx+ "," +maxy+ "," +maxz+ "]";
            msg+= " | " +name;               
            msg(msg);
        } msg(line);
        
        // The parent must already hold a model, which J3D_BMD3 adds before it creates this parser.
        parent.getModel().setJoints(joints);
    }

    
    
}
