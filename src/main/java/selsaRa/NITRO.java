/*
 * Splits a NITRO container file into its raw sections. The constructor reads the header and walks
 * the sections that follow it back to back. It keeps each recognised section's bytes, header
 * included, in the field named after it, where the palette and screen readers pick them up.
 * Section magics are matched in stored byte order, so PLTT appears as TTLP.
 */
package selsaRa;

import common.dataParser;
import common.filePath;

//----------------------------------------------------------------
public class NITRO {
	//CLASS
	public static dataParser pa;
	public static filePath fp;
	public static void msg(Object data){System.out.println(data+"");}
	public static String line = "-----------------------------------------";
	public static String hex(Object data, int size){return "0x"+pa.toHex(data,size);}
	public static String num(Object data, int size){return pa.toDigits(data, size, "0");}
	//VARIABLES
	public byte[] PLTT = null; //texture palette data | NCLR
	public byte[] PCMP = null; //texture palette compression data | NCLR
	public byte[] CHAR = null; //2d texture character data
	public byte[] SCRN = null; //2d texture screen data | NSCR
	public byte[] CEBK = null; //2d cell bank data
	public byte[] ABNK = null; //2d animation bank data
	public byte[] LABL = null; //label data
	public byte[] UEXT = null; //user extension data
	//CONSTRUCTORS
	public NITRO(byte[] data) {
		String magic		= pa.getString(data,0x00,0x04);
		int constant		= pa.getInt(data,0x04,0x04);
		int fileSize		= pa.getInt(data,0x08,0x04);
		int headerSize		= pa.getInt(data,0x0C,0x02);
		int numSections		= pa.getInt(data,0x0E,0x02);
		msg(magic
			+" | "+hex(constant,4)
			+" | Size: "+hex(fileSize,2)
			+" | Header: "+hex(headerSize,1)
			+" | Sections: "+numSections);
		//read sections, each one following the previous
		int p = headerSize;
		for(int i=0; i<numSections; i++){
			String smagic		= pa.getString(data,p,0x04);
			// The size counts from the section's own magic, which is why the next section starts
			// at p + ssize: a header of 0x10 and a first section of 0x218 put the second section
			// at 0x228.
			int ssize			= pa.getInt(data,p+0x04,0x04);
			byte[] sdata		= pa.getBytes(data,p,ssize);
			// An unrecognised magic is skipped but still advances p, and a repeated magic replaces
			// the earlier bytes.
			if(smagic.equals("TTLP")){PLTT = sdata;}
			else if(smagic.equals("PMCP")){PCMP = sdata;}
			else if(smagic.equals("RAHC")){CHAR = sdata;}
			else if(smagic.equals("NRCS")){SCRN = sdata;}
			else if(smagic.equals("KBEC")){CEBK = sdata;}
			else if(smagic.equals("KNBA")){ABNK = sdata;}
			else if(smagic.equals("LBAL")){LABL = sdata;}
			else if(smagic.equals("TXEU")){UEXT = sdata;}
			msg("-> "+smagic
				+" Section | Offset: "+hex(p,2)
				+" | Size: "+hex(ssize,2));
			p += ssize;
		}
		msg(line);
	}
	//METHODS
	public static void LABL(byte[] data){
		//determine number of entry offsets
		int count=0;
		// Offsets sit in a 4-byte table from 0x08, and counting stops once an offset, added to the
		// table position reached so far, points beyond the data.
		for(int pos=0x08; pos<data.length; ){
			int lpos					= pa.getInt(data,0x08+(count*4),4);
			pos							= 0x08 + (count*4) + lpos;
			count = pos - 0x08 < data.length ? count + 1 : count;
		}
		//build entries
		String[] entries			= new String[count];
		msg("-> LBAL Section | Size: "+hex(data.length,2)
			+" | Count: "+count);
		for(int p=0; p<entries.length; p++){
			// Names are located relative to the end of the whole offset table, which is why the
			// final count is used here.
			int epos				= 0x08 + (count*4) + pa.getInt(data,0x08+(p*4),4);
			entries[p]				= pa.getString(data,epos,0);
			msg("--> Name: "+entries[p]);
		}
	}
	public static void UEXT(byte[] data){
		// The section carries one 4-byte value right after its 8-byte magic-and-size header.
		int value		= pa.getInt(data,0x08,4);
		msg("-> TXEU Section | Size: "+hex(data.length,2)
			+" | Value: "+value);
	}
}
