/*
 * Builds a model from a J3D file that has already been split into chunks, handing the VTX1, JNT1,
 * SHP1 and INF1 sections to their parsers in that order.
 */
package formats;

import struct.CChunk;
import struct.DModel;
import struct.DPath;
import struct.MModel;

public class J3D_BMD3 extends DModel {
    
    //Global Variables
    //==================================================================================
    protected J3D_VTX1 VTX1;
    
    
    //Constructor
    //==================================================================================
    public J3D_BMD3(DPath npath, CChunk data) {
        // The model must exist before the section parsers run, because JNT1 stores its joints
        // through getModel().
        addModel(new MModel());
        
        VTX1 = new J3D_VTX1(data.getChunk("VTX1"));
        new J3D_JNT1(this, data.getChunk("JNT1"));
        new J3D_SHP1(this, data.getChunk("SHP1"));
        new J3D_INF1(this, data.getChunk("INF1"));
    
    }
}
