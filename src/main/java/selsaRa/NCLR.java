/*
 * Builds a palette from a parsed NITRO container. The constructor fixes the colour format to
 * BGR555, then hands the raw TTLP section to PLTT and, if present, the PMCP section to PCMP. PLTT
 * sets the palette size and count and stores the colour bytes, while PCMP only prints its entries.
 */
package selsaRa;

import types.DPalette;
import types.dataParser;

public class NCLR extends DPalette {
	//CLASS
	public static dataParser pa;
	public static void msg(Object data){System.out.println(data+"");}
	public static String line = "-----------------------------------------";
	public static String hex(int data, int size){return "0x"+pa.toHex(data,size);}
	public static String num(Object data, int size){return pa.toDigits(data, size, "0");}
	//VARIABLES
	private int count;
	private int size;
	public int paletteCount(){return count;}
	public int paletteSize(){return size;}
	//CONSTRUCTORS
	public NCLR(NITRO data) {
		setFormat("BGR555");
		if(data.PLTT != null){PLTT(data.PLTT);}
		if(data.PCMP != null){PCMP(data.PCMP);}
	}
	public void PLTT(byte[] data){
		int bitDepth	= pa.getInt(data,0x08,2);
		int unknown1	= pa.getInt(data,0x0A,2);
		int unknown2	= pa.getInt(data,0x0C,4);
		int dataSize	= pa.getInt(data,0x10,4);
		int palSize		= pa.getInt(data,0x14,4);
		// bit depth 3 holds 16 colours a palette, 4 holds 256, two bytes each
		size = bitDepth == 4 ? 256 : 16;
		// Each colour takes two bytes, so count rounds up to whole palettes: a dataSize of 512
		// gives 512/32 = 16 palettes of 16 colours, or 512/512 = 1 palette of 256 colours.
		count = (int)Math.ceil(dataSize / (size * 2.0));
		// Colour bytes begin after the 0x18-byte section header.
		setData(pa.getBytes(data,0x18,0));
		addInfo("Format", getFormat());
		addInfo("Unknown", bitDepth+", "+unknown1+", "+unknown2);
		addInfo("Data Size", dataSize);
		addInfo("Palette Size", palSize);
		msg("-> TTLP Section | Size: "+hex(data.length, 2)
			+" | Bit Depth: "+bitDepth
			+" | Unknown: "+unknown1
			+" | "+unknown2
			+" | Data Size: "+hex(dataSize, 2)
			+" | Palette Size: "+palSize);
	}
	public void PCMP(byte[] data){
		// This local count shadows the field, so PCMP leaves paletteCount() unchanged.
		int count		= pa.getInt(data,0x08,2);
		int constant	= pa.getInt(data,0x0A,2);
		int unknown		= pa.getInt(data,0x0C,4);
		msg("-> PMCP Section | Size: "+hex(data.length, 2)
			+" | Count: "+count
			+" | Constant: "+hex(constant,2)
			+" | Unknown: "+unknown);
		for(int i=0; i<count; i++){
			// Entries are 2-byte values packed from 0x10, one per counted entry.
			int num = pa.getInt(data, 0x10+(i*2), 2);
			msg("--> Data: "+num);
		}
	}
}
