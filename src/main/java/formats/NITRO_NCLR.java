/*
 * Reads a palette block and an optional palette-map block. The palette block's colour bytes go to
 * setData. Its depth and size set the colours per palette and the palette count. These are
 * returned by paletteSize and paletteCount. The map block's entries are only printed.
 */
package formats;

import struct.CChunk;
import struct.DPalette;
import struct.DPath;

import types.dataParser;

public class NITRO_NCLR extends DPalette {
	
	public static dataParser pa;
	public static boolean debug = true;
	
	public static void msg(Object data){
		if(debug)
			System.out.println("" +data);
	}
	
	public static String line = "-----------------------------------------";
	
	public static String hex(int data, int size){
		// Unlike the graphics reader's helper, this one prefixes "0x".
		return "0x" +dataParser.toHex(data, size);
	}
	
	public static String num(Object data, int size){
		return dataParser.toDigits(data, size, "0");
	}
	
	public NITRO_NCLR(DPath npath, CChunk data){
		this.path = npath;
		
		setGFXFormat("BGR555");
		
		byte[] PLTT = data.getChunk("TTLP");
		byte[] PCMP = data.getChunk("PMCP");
		
		// Either block may be absent. Without TTLP, pcount and size stay 0.
		if(PLTT != null) PLTT(PLTT);
		if(PCMP != null) PCMP(PCMP);
	}
	
	/**
	 * Set only by PLTT and returned as they are by paletteCount and paletteSize.
	 */
	private int pcount, size;
	
	public void PLTT(byte[] data){
		int bitDepth = dataParser.getInt(data, 8, 2),
		unknown = dataParser.getInt(data, 10, 2),
		unknown0 = dataParser.getInt(data, 12, 4),
		dataSize = dataParser.getInt(data, 16, 4),
		palSize = dataParser.getInt(data, 20, 4);
		
		// bit depth 3 holds 16 colours a palette, 4 holds 256; each colour takes two bytes, and a
		// short last palette still counts
		size = bitDepth == 4 ? 256 : 16;
		// With 16 colours, 0x200 bytes give 512 / 32 = 16 palettes, and 0x210 bytes round 16.5 up
		// to 17.
		pcount = (int)Math.ceil(dataSize / (size * 2.0));
		
		// Colour data begins 24 bytes into the block, after the header fields read above.
		setData(dataParser.getBytes(data, 24, 0));
		
		addInfo("Format", getFormat());
		addInfo("Unknown", bitDepth +", " +unknown +", " +unknown0);
		addInfo("Data Size", dataSize);
		addInfo("Palette Size", palSize);
		
		msg("-> TTLP Section | Size: " +hex(data.length, 2) +" | Bit Depth: " +bitDepth +" | Unknown: " +unknown +" | " +unknown0 +" | Data Size: " +hex(dataSize, 2) +" | Palette Size: " +palSize);
	}
	
	public void PCMP(byte[] data){
		int count = dataParser.getInt(data, 8, 2),
		unknown = dataParser.getInt(data, 10, 2),
		unknown0 = dataParser.getInt(data, 12, 4);
		
		msg("-> PMCP Section | Size: " +hex(data.length, 2) +" | Count: " +count +" | Constant: " +hex(unknown, 2) +" | Unknown: " +unknown0);

		for(int i = 0; i < count; i++){
			// Map entries are two bytes each from offset 16, and count sets how many are read.
			int num = dataParser.getInt(data, 16 + (i *2), 2);

			msg("--> Data: "+num);
		}
	}

	@Override
	public int paletteCount() {
		return pcount;
	}
	
	@Override
	public int paletteSize() {
		return size;
	}
}
