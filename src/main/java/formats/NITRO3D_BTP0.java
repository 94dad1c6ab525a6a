/*
 * Reports texture pattern animations from the PAT0 chunk: the outer name list gives each block's
 * offset, and MPT reads the block's frame count, texture and palette counts and the offsets of
 * their 16-byte name tables, then a nested name list at +12. Each nested record gives a keyframe
 * count and the offset of its keyframe list, both relative to the block.
 */
package formats;

import struct.CChunk;
import struct.DModelAnimation;
import struct.DPath;

/**
 * Texture pattern animation
 */
public class NITRO3D_BTP0 extends DModelAnimation {

	public NITRO3D_BTP0(DPath npath, CChunk data) {
		PAT0(data.getChunk("PAT0"));
	}

	public void PAT0(byte[] data) {
		NITRO3D.MObjects obj = new NITRO3D.MObjects(data, 0x08);

		for (int i = 0; i < obj.names.length; i++) {
			int unknown = obj.unknown[i];
			int offset = obj.offsets[i];
			String name = obj.names[i];

			msg("-> PAT(" + num(i, 1) + ")" + " | Offset: " + hex(offset, 2)
					+ " | Name: " + name);

			MPT(data, offset);
		}
	}

	public void MPT(byte[] data, int jump) {
		int frames = pa.getInt(data, jump + 4, 2); // 2
		int numTex = pa.getInt(data, jump + 6, 1);// 1
		int numPal = pa.getInt(data, jump + 7, 1); // 1
		int texOffset = pa.getInt(data, jump + 8, 2);// 2
		int palOffset = pa.getInt(data, jump + 10, 2);// 2

		msg("--> Frames: " + frames + " | Textures: " + numTex + " | "
				+ hex(texOffset, 2) + " | Palettes: " + numPal + " | "
				+ hex(palOffset, 2));
		
		NITRO3D.MObjects obj = new NITRO3D.MObjects(data, jump+12);
		
		for (int i = 0; i < obj.names.length; i++) {
			int unknown = obj.unknown[i];
			byte[] info = obj.info[i];
			String name = obj.names[i];

			int keyFrames = pa.getInt(info, 0, 4);  
			int flagBits = pa.getInt(info, 4, 2); 
			int offset = pa.getInt(info, 6, 2);
			
			msg("---> MPT(" + num(i, 1) + ")" + " | KeyFrames: " + num(keyFrames,2) + " | Var6: " + bin(flagBits,2) + " | Offset: " + hex(offset,2) + " | Name: " + name);
			
			// Read the user data here
			for (int j = 0; j < keyFrames && jump + offset + (j * 4) + 4 <= data.length; j++) {
				// The loop ends early once a 4-byte keyframe, start frame then texture and palette
				// index, would run past the chunk.
				int item = jump + offset + (j*4);
				
				int start = pa.getInt(data, item, 2);  
				int texId = pa.getInt(data, item + 2, 1); 
				int palId = pa.getInt(data, item + 3, 1); 
				
				// Indexes pick 16-byte names relative to the block: texOffset 0x40 and texId 2
				// read the name at jump + 0x60.
				String texName = pa.getString(data, jump + texOffset + (texId * 16), 16);
				String palName = pa.getString(data, jump + palOffset + (palId * 16), 16);
				
				msg("----> KeyFrame("+num(j,2)+")" + " | Start At: " + num(start,3) + " | Texture["+texId+"|"+texName+"] | Palette["+palId+"|"+palName+"]");
			}
			
			msg(line);
		}
	}

}
