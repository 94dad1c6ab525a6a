/*
 * Reads a visibility animation block and prints, for each named entry, one line per frame. Each
 * line holds every joint's visible bit. The name table at offset 8 gives the entries and offsets.
 * VAV reads each entry's counts and walks its packed bits. Nothing is stored, only reported
 * through msg.
 */
package formats;

import common.dataParser;

import struct.CChunk;
import struct.DModelAnimation;
import struct.DPath;

public class NITRO3D_BVA0 extends DModelAnimation {

	public NITRO3D_BVA0(DPath npath, CChunk data){
		VIS0(data.getChunk("VIS0"));
	}
	
	public void VIS0(byte[] data){
		NITRO3D.MObjects obj = new NITRO3D.MObjects(data, 8);
		
		for(int i = 0; i < obj.names.length; i++){
			int unknown = obj.unknown[i];
			// Offsets are relative to the start of the VIS0 block, which is why the same array is
			// handed to VAV.
			int offset = obj.offsets[i];
			String name = obj.names[i];
			
			msg("-> VIS("+num(i,1)+")" +" | Offset: " +hex(offset, 2) +" | Name: " +name);
			
			VAV(data, offset);
		}
	}
	
	public void VAV(byte[] file, int jump){
		
		int frameCount = dataParser.getInt(file, jump  + 4, 2);
		int visCount = dataParser.getInt(file, jump  + 6, 2);
		int size = dataParser.getInt(file, jump  + 8, 4);
		
		msg("--> Frames: " +frameCount +" | Joints: " +visCount +" | Section Size: " +size);
		
		// Packed bits begin 12 bytes into the entry, just after the frame count, joint count and
		// section size.
		int position = jump + 12;
		int bitIndex = 0;
		
		// visibility flags are packed one bit per joint, low bit first
		int vis = file[position++];
		
		for(int i = 0; i < frameCount; i++){
			String msg = "---> Frame (" +num(i, 2) +"): ";
			
			for(int j = 0; j < visCount; j++){
				// Bits flow on across frames without realigning to a byte. With 3 joints, frame 0
				// uses bits 0 to 2 and frame 1 uses bits 3 to 5. Only the low bit is read and a
				// fresh byte is loaded every 8 shifts, so sign extension of the byte never reaches
				// a read bit.
				int visible = vis & 1;
				
				vis >>= 1;
				bitIndex++;
				
				if(bitIndex == 8){
					vis = file[position++];
					bitIndex = 0;
				}
				
				msg += visible;
				if(j+1 < visCount)
					msg += ",";
			}
			
			msg(msg);
		}
	}
}
