/*
 * Splits a NITRO 3D container into its MDL0 and TEX0 sections and supplies INFO, the indexed block
 * reader used on those sections. Unlike the 2D container, section positions come from a table of
 * 4-byte offsets right after the header, so sections need not be contiguous.
 */
package selsaRa;

import types.DType;

public class NITRO3D extends DType {
	//CLASS
	public String getType(){return "NITRO3D";}
	//VARIABLES
	public byte[] MDL0 = null; //model data
	public byte[] TEX0 = null; //texture data
	//CLASSES
	public static class INFO {
		private int[] unknown;
						//| 0 ID
						//| 1 Entries
						//| 2 Unknown
						//| 4 Unknown
						//| 6 Unknown
						//| 8-11 Unknown

		private byte[][] info;
						//| Entry Size: variable
						//| Entry Count: Entries
						//  | Index 0 -> OffsetToEntry
		private String[] names;
						//  | Entry Size: 16
						//  | Entry Count: Entries
		public INFO(byte[] data, int offset){
			//variables
			pa.getInt(data, offset+0, 1);
			// INFO layout: a 12-byte header with the entry count at byte 1, a 4-byte value per
			// entry, a 2-byte entry size plus 2 more bytes, the entry blocks, then 16-byte names.
			// With 2 entries at offset 0x08 and an entrySize of 4, the blocks start at 0x20 and
			// the names at 0x28.
			int entries 		= pa.getInt(data, offset+1, 1);
			pa.getInt(data, offset+2, 2);
			pa.getInt(data, offset+4, 2);
			pa.getInt(data, offset+6, 2);
			pa.getInt(data, offset+8, 4);
			int entryInfo 		= offset + 12 + (entries*4);
			int entrySize 		= pa.getInt(data, entryInfo+0, 2);
			pa.getInt(data, entryInfo+2, 2);
			int nameInfo 		= entryInfo + 4 + (entries*entrySize);
				//nameSize always 16?
			//build data
			unknown = new int[entries];
			info = new byte[entries][];
			names = new String[entries];
			for(int i=0; i<entries; i++){
				unknown[i] 		= pa.getInt(data, offset + 12 + (i*4), 4);
				info[i]			= pa.getBytes(data, entryInfo + 4 + (i*entrySize), entrySize);
				names[i] 		= pa.getString(data, nameInfo + (i*16), 16);
			}
		}
		public int length(){return info.length;}
		public int getUnknown(int i){return unknown[i];}
		public byte[] getData(int i){return info[i];}
		/**
		 * An entry's offset is taken from the first 4 bytes of its block.
		 */
		public int getOffset(int i){return pa.getInt(info[i], 0, 4);}
		public String getName(int i){return names[i];}
		public String[] getNames(){return names;}
	}
	//CONSTRUCTORS
	public NITRO3D(byte[] data) {
		//nitro read
		String magic		= pa.getString(data,0x00,0x04);
		int constant		= pa.getInt(data,0x04,4);
		int fileSize		= pa.getInt(data,0x08,4);
		int headerSize		= pa.getInt(data,0x0C,2);
		int numSections		= pa.getInt(data,0x0E,2);
		msg(magic
			+" | "+hex(constant,4)
			+" | Size: "+hex(fileSize,2)
			+" | Header: "+hex(headerSize,1)
			+" | Sections: "+numSections);
		//read sections
		for(int i=0; i<numSections; i++){
			//read from information table
			int smpos	= pa.getInt(data, headerSize+(i*4),4);
			// Each section's position is read from the table at headerSize, 4 bytes per section.
			String smagic	= pa.getString(data, smpos,4);
			int ssize	= pa.getInt(data,smpos+4,4);
			byte[] sdata = pa.getBytes(data, smpos, ssize);
			//add section to classes
			if(smagic.equals("MDL0")){MDL0 = sdata;}
			// Any other section magic is only printed.
			if(smagic.equals("TEX0")){TEX0 = sdata;}
			//nitro section add info
			msg("-> "+smagic
				+" Section | Offset: "+hex(smpos,2)
				+" | Size: "+hex(ssize,2));
		}
		msg(line);
	}
}
