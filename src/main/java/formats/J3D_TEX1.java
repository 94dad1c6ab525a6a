/*
 * Reads a texture section's header and name table, then decodes each texture with GC_BTI and adds
 * its image, plus its palette when one exists, under the texture's name.
 */
package formats;

import struct.CGraphic;
import struct.CPalette;
import struct.DTexture;

public class J3D_TEX1 extends DTexture{
	
	public J3D_TEX1(byte[] data){
		int count = pa.getInt(data, 0x8, 2);
		int padding = pa.getInt(data, 0xA, 2);
		int infoOffset = pa.getInt(data, 0xC, 4);
		int nameOffset = pa.getInt(data, 0x10, 4);
		
		msg("TEX1 Section | Size: " + data.length + " | Count: " + count + " | Padding: " + hex(padding, 2) + " | Info Offset: " + hex(infoOffset, 2) + " | Name Offset: " + hex(nameOffset, 2));
		String[] texNames = J3D.getNames(pa.getBytes(data, nameOffset, 0));
		
		for(int i = 0; i < count; i++){
			msg("Texture(" + num(i, 2) + "): " + texNames[i]);
			// Texture headers are 0x20-byte records starting at infoOffset, one per name.
			DTexture texture = new GC_BTI(data, infoOffset + i * 0x20);
			CGraphic image = texture.getImage();
			image.setName(texNames[i]);
			addImage(image);
			CPalette pal = texture.getPalette();
			if(pal != null){
				pal.setName(texNames[i]);
				addPalette(pal);
			}
		}
	}
	
	public static void msg(Object data){
	}

}
