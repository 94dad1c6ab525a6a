/*
 * Reports texture transformation entries from the SRT0 chunk without storing anything: the outer
 * name list gives each block's offset, and MAT reads the block's frame count and two bytes at +4
 * to +7, then a nested name list at +8 whose records are read as fixed blocks.
 */
package formats;

import struct.CChunk;
import struct.DModelAnimation;
import struct.DPath;

/**
 * Texture Transformation
 */
public class NITRO3D_BTA0 extends DModelAnimation {

	public NITRO3D_BTA0(DPath npath, CChunk data) {
		SRT0(data.getChunk("SRT0"));
	}

	public void SRT0(byte[] data) {
		NITRO3D.MObjects obj = new NITRO3D.MObjects(data, 0x08);

		for (int i = 0; i < obj.names.length; i++) {
			int unknown = obj.unknown[i];
			int offset = obj.offsets[i];
			String name = obj.names[i];

			msg("-> SRT(" + num(i, 1) + ")" + " | Offset: " + hex(offset, 2)
					+ " | Name: " + name);

			MAT(data, offset);
		}
	}

	public void MAT(byte[] data, int jump) {
		int frames = pa.getInt(data, jump + 4, 2); 

		int unkByte1 = pa.getInt(data, jump + 6, 1);
		int unkByte2 = pa.getInt(data, jump + 7, 1);

		msg("--> Frames: " + frames + " | Var1: " + unkByte1 + " | Var2: "
				+ unkByte2);
		
		NITRO3D.MObjects obj = new NITRO3D.MObjects(data, jump+8);
		
		for (int i = 0; i < obj.names.length; i++) {
			int unknown = obj.unknown[i];
			byte[] info = obj.info[i];
			String name = obj.names[i];

			msg("---> MPT(" + num(i, 1) + ")" + " | Name: " + name);

			// Read the user data here
			for (int j = 0; j < 5; j++) {
				// Each of the five 8-byte blocks holds four 2-byte values at +0, +2, +4 and +6, so
				// a record needs 40 bytes; Var1 is also shown as 12-bit fixed point, where 0x0800
				// is 0.5.
				int item = j * 8;
				
				int frame = pa.getInt(info, item + 0, 2);  
				int varA = pa.getInt(info, item + 2, 2);
				int varB = pa.getSign(info, item + 4, 2); // Signed or no ? not sure
				int varC = pa.getInt(info, item + 6, 2);
				
				msg("----> Block("+j+")" + " | Frame: " + frame + " | Var1: " + hex(varA,2)+"/"+(varA/4096.0f) + " | Var2: " + pad(varB,4) + " | Var3: " + pad(varC,4));
			}

			msg(line);
		}
	}

}
