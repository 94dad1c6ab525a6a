/*
 * Builds a cell resource from the sections NITRO has split out, passing each present CEBK, LABL or
 * UEXT section to its handler and skipping absent ones.
 */
package selsaRa;

import types.DCell;
import types.dataParser;

public class NCER extends DCell {
	public static dataParser pa;
	
	public static void msg(Object msg) {
		System.out.println("" + msg);
	}
	
	public static String line = "-----------------------------------------";
	
	// Hex
	public static String hex(int data, int length) {
		// This hex adds a 0x prefix, unlike the one in NCGR.
		return "0x" + pa.toHex(data,length);
	}
	
	// Numbers
	public static String num(Object data, int size) {
		return pa.toDigits(data, size, "0");
	}
	
	public NCER(NITRO data) {
		// CEBK
		if(data.CEBK != null) {
			CEBK(data.CEBK);
		}
		
		// LABL
		if(data.LABL != null) {
			NITRO.LABL(data.LABL);
		}

		
		// UEXT
		if(data.UEXT != null) {
			NITRO.UEXT(data.UEXT);
		}
	}
	
	public void CEBK(byte[] data) {
	}

}
