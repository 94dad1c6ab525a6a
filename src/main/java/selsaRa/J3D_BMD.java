/*
 * Decodes sections of a parsed J3D model; only VTX1 is read, and its array headers are logged but
 * not stored.
 */
package selsaRa;

import types.DModel;

public class J3D_BMD extends DModel {
	
	public J3D_BMD(J3D data) {
		
		//* INF1 *//
		if(data.INF1 != null) {
		}
		
		//* VTX1 *//
		if(data.VTX1 != null) {
			VTX1(data.VTX1);
		}
	}
	
	public void VTX1(byte[] data) {
		int dataOffset = pa.getInt(data,8,4);
		
		msg("VTX1 Section | Size: " + hex(data.length,4) + " | Data Offset: " + hex(dataOffset,2));
		
		int arrayJump = 0;
		
		// Thirteen offset words follow byte 12; each nonzero one matches the next 16-byte array
		// header at dataOffset, so arrayJump counts only the arrays that are present.
		for(int i = 0; i < 13; i++) {
			int offset = pa.getInt(data,12 + i * 4,4);
			
			if(offset != 0) {
				int jump = dataOffset + arrayJump * 16;
				int attr = pa.getInt(data,jump,4);
				int count = pa.getInt(data,jump + 4,4);
				int type = pa.getInt(data,jump + 8,4);
				int decimal = pa.getInt(data,jump + 12,1);
				int unknown = pa.getInt(data,jump + 13,3);
				
				msg("--> " + num(i,2) + " | Offset: " + hex(offset,4) + " | Attribute: " + attr + " | Count: " + count + " | Type: " + type + " | Decimal: " + decimal + " | Unknown: " + hex(unknown,3));
				
				arrayJump++;
			}
			
		}
	}

}
