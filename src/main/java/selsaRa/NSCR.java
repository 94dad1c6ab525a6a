/*
 * Turns the SCRN section of a NITRO container into a screen map. SCRN reads the width and height,
 * then decodes the 2-byte tile entries that follow the 20-byte header into Tile objects.
 */
package selsaRa;

import types.DMap;
import types.dataParser;

public class NSCR extends DMap {
	//CLASS
	public static dataParser pa;
	public static void msg(Object data){System.out.println(data+"");}
	public static String line = "-----------------------------------------";
	public static String hex(int data, int size){return pa.toHex(data, size);}
	public static String num(Object data, int size){return pa.toDigits(data, size, "0");}
	//COnSTRUCTORS
	public NSCR(NITRO data) {
		if(data.SCRN != null){SCRN(data.SCRN);}
	}
	public void SCRN(byte[] data){
		int width		= pa.getInt(data,8,2);
		int height		= pa.getInt(data,10,2);
		int constant	= pa.getInt(data,12,4);
		int dataSize	= pa.getInt(data,16,4);
		setSize(width, height);
		addInfo("Dimensions", width+" x "+height);
		addInfo("Constant", constant);
		addInfo("Data Size", hex(dataSize, 2));
		// Tile bytes are limited to what lies after the header, so an oversized dataSize cannot
		// read past the array, and a negative remainder becomes zero tiles.
		int tileBytes	= Math.max(0, Math.min(dataSize, data.length - 20));
		Tile[] tiles = new Tile[tileBytes/2];
		for(int i=0; i<tiles.length; i++){
			int tile	= pa.getInt(data,20+(i*2),2);
			// The entry 0x5C03 decodes to palette 5, flipy 1, flipx 1 and tile offset 3.
			int palette	= tile >> 12 & 0x0F;
			int flipx	= tile >> 10 & 0x01;
			int flipy	= tile >> 11 & 0x01;
			int offset	= tile & 0x03FF;
			tiles[i]	= new Tile(offset, palette, flipx, flipy);
		}
		setData(tiles);
	}
}
