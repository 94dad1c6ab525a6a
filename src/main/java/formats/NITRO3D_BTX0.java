/*
 * Turns a texture block into a list of textures and a list of palettes. Header fields are read at
 * fixed offsets. Sizes are stored in 8-byte units. One name table at infoOffset gives each
 * texture's packed flags, which set its size and format. Those flags pick the bytes copied into a
 * CGraphic. A second name table at palInfoOffset marks where each palette starts. Each palette
 * then runs to the end of the palette data. Summary lines are added last.
 */
package formats;

import common.dataParser;

import struct.CChunk;
import struct.CColorFormat;
import struct.CGraphic;
import struct.CPalette;
import struct.DPath;
import struct.DTexture;

public class NITRO3D_BTX0 extends DTexture {

	public NITRO3D_BTX0(DPath npath, CChunk data){
		// The chunk form passes the TEX0 block on to init; the byte-array form also stores the
		// path first.
		init(data.getChunk("TEX0"));
	}
	
	public NITRO3D_BTX0(DPath npath, byte[] data){
		this.path = npath;
		
		init(data);
	}

	public void init(byte[] data){
		int stamp = dataParser.getInt(data, 8, 4);
		// The stored size counts 8-byte units, so the shift turns it into bytes: a stored 0x40
		// gives 512.
		int dataSize = dataParser.getInt(data, 12, 2) << 3;
		int constant = dataParser.getInt(data, 14, 2);
		int unknown0 = dataParser.getInt(data, 16, 4);
		int dataOffset = dataParser.getInt(data, 20, 4);
		int unknown1 = dataParser.getInt(data, 24, 4);
		int compSize = dataParser.getInt(data, 28, 2) << 3;
		int infoOffset = dataParser.getInt(data, 30, 2);
		int unknown3 = dataParser.getInt(data, 32, 4);
		int compOffset = dataParser.getInt(data, 36, 4);
		int compExtraOffset = dataParser.getInt(data, 40, 4);
		int unknown5 = dataParser.getInt(data, 44, 4);
		int palSize = dataParser.getInt(data, 48, 2) << 3;
		int unknown6 = dataParser.getInt(data, 50, 2);
		int palInfoOffset = dataParser.getInt(data, 52, 4);
		int palDataOffset = dataParser.getInt(data, 56, 4);
		
		NITRO3D.MObjects tex = new NITRO3D.MObjects(data, infoOffset);
		
		textures = new CGraphic[tex.names.length];
		
		String types = "";
		
		// Each texture's unknown, info and name are read at the same index i, so the name table's
		// arrays are taken to be the same length.
		for(int i = 0; i < textures.length; i++){
			int unknown = tex.unknown[i];
			byte[] info = tex.info[i];
			String name = tex.names[i];
			
			// The first two bytes of an info entry give the texel position in 8-byte units; the
			// next two are the packed flags.
			int position = dataParser.getInt(info, 0, 2) << 3;
			int flags = dataParser.getInt(info, 2, 2);
			int flags1 = dataParser.getInt(info, 4, 4);
			
			int ttflag = flags & 15;
			// Width and height are each a 3-bit power of two times 8: a field of 3 gives 8 << 3 =
			// 64 pixels, so the range is 8 to 1024.
			int twidth = 8 << ((flags >> 4) & 7);
			int theight = 8 << ((flags >> 7) & 7);
			int tformat = (flags >> 10) & 7;
			int talpha = (flags >> 12) & 1;
			int tcolor = (flags >> 13) & 2;
			
			int olds = flags1 & 2047;
			int oldt = (flags1 >> 11) & 2047;
			int palBase = (flags1 >> 22) & 1023;
			
			// The 3-bit format always indexes inside the eight-entry formats table.
			int iformat = formats[tformat];
			int bitDepth = CGraphic.getDepth(iformat);
			// Byte count is pixels times bits over 8: 64 x 64 at 4 bits gives 2048 bytes.
			int texSize = (twidth * theight * bitDepth) / 8;
			
			byte[] gfxData = dataParser.getBytes(data, dataOffset + position, texSize);
			byte[] extraData = new byte[0];
			
			
			//Compressed
			if(tformat == 5){
				// Format 5 keeps its texels in a separate area. A second block is read at half the
				// position and half the length: position 0x100 with texSize 2048 reads 1024 bytes
				// from compExtraOffset + 0x80.
				gfxData = dataParser.getBytes(data, compOffset + position, texSize);
				extraData = dataParser.getBytes(data, compExtraOffset + (position/2), texSize/2);
			}
			
			// The texel bytes and any extra bytes are joined into one array, so CGraphic gets both
			// in one buffer.
			byte[] infoData = new byte[gfxData.length + extraData.length];
			
			System.arraycopy(gfxData, 0, infoData, 0, gfxData.length);
			System.arraycopy(extraData, 0, infoData, gfxData.length, extraData.length);
			
			textures[i] = new CGraphic(name, infoData, iformat, CPalette.CLR_BGR555, twidth, theight);
			
			// Only distinct format names are collected, one per line, for the Image Format
			// summary.
			if(!types.contains(CGraphic.printType(iformat)))
				types += ((types.length() > 0)? "\n" : "") + CGraphic.printType(iformat);
		}
		
		CColorFormat format = CPalette.CLR_BGR555;
		
		NITRO3D.MObjects pal = new NITRO3D.MObjects(data, palInfoOffset);
		
		palettes = new CPalette[pal.names.length];
		
		for(int i = 0; i < palettes.length; i++){
			int unknown = pal.unknown[i];
			byte[] info = pal.info[i];
			String name = pal.names[i];
			
			int position = dataParser.getInt(info, 0, 2) << 3;
			int ttflag = dataParser.getInt(info, 2, 2);
			
			
			// Each palette is read from its start to the end of the palette data, so earlier
			// palettes also hold the later ones. With palSize 0x200 and position 0x40, 0x1C0 bytes
			// are read.
			byte[] palData = dataParser.getBytes(data, palDataOffset + position, palSize - position);
			
			palettes[i] = new CPalette(name, palData, format);
		}
		
		addInfo("Contents", textures.length +" Texture"+endInfo(textures.length) +"\n" +palettes.length +" Palette"+endInfo(palettes.length));
		addInfo("Image Format", types);
		addInfo("Color Format", format.getName());
	}
	
	/**
	 * Maps the 3-bit format field to CGraphic constants. Field initializers run before a
	 * constructor body, so this table is set when init runs.
	 */
	private int[] formats = {
		CGraphic.GFX_NONE, CGraphic.GFX_A3I5, CGraphic.GFX_2BPP, CGraphic.GFX_4BPP, CGraphic.GFX_8BPP, CGraphic.GFX_COMP4, CGraphic.GFX_A5I3, CGraphic.GFX_16BPP
	};
}
