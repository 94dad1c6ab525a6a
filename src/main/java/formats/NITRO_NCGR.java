/*
 * Reads a character graphics block. It keeps the pixel bytes, picks 4- or 8-bit depth and sets the
 * image size. It also reports the grid and constant fields. Image, palette and tiling accessors
 * are not implemented.
 */
package formats;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import struct.CChunk;
import struct.DPath;
import struct.DTile;

import types.dataParser;

public class NITRO_NCGR extends DTile {
	
	public static dataParser pa;
	/**
	 * When false, msg prints nothing.
	 */
	public static boolean debug = true;
	
	public static void msg(Object data){
		if(debug)
			System.out.println("" +data);
	}
	
	public static String line = "-----------------------------------------";
	
	private boolean isTiled;
	
	public static String hex(int data, int size){
		return dataParser.toHex(data, size);
	}
	
	public static String num(Object data, int size){
		return dataParser.toDigits(data, size, "0");
	}

	public NITRO_NCGR(DPath npath, CChunk data){
		this.path = npath;
		
		CHAR(data.getChunk("RAHC"));
	}

	private void CHAR(byte[] data){
		// Height is stored before width, both in 8-pixel tiles.
		int tileH = dataParser.getInt(data, 8, 2),
		tileW = dataParser.getInt(data, 10, 2),
		depth = dataParser.getInt(data, 12, 4),
		tiledId = dataParser.getInt(data, 16, 2),
		tiledId0 = dataParser.getInt(data, 18, 2),
		tiled = dataParser.getInt(data, 20, 4),
		dataSize = dataParser.getInt(data, 24, 4),
		eight = dataParser.getInt(data, 28, 4);
		
		tileData = dataParser.getBytes(data, 32, dataSize);
		
		// A zero tiled field means 8x8 tiles.
		this.isTiled = tiled == 0;
		if(tiled == 0) this.tileSize = new Dimension(8, 8);
		
		// At 4 bits two pixels share a byte, so 0x800 bytes hold 0x1000 pixels. At 8 bits the
		// count equals the byte count.
		int gfxSize = dataSize*2;
		
		bitDepth = _4BPP;
		// A depth value of 4 selects 8 bits per pixel; any other value keeps 4.
		if(depth == 4){
			bitDepth = _8BPP;
			gfxSize = dataSize;
		}
		
		addInfo("Depth", getDepth());
		
		int tileC = gfxSize/64;
		
		// a width of 0xFFFF means no dimensions are stored
		if(tileW != 65535){
			setSize(tileW*8, tileH*8);
			addInfo("Dimensions", getSize().width +" x "  +getSize().height);
		}else{
			// Without stored dimensions the image is 256 pixels wide with as many rows as fit:
			// 0x1000 pixels give 16 rows.
			setSize(256, gfxSize/256);
		}
		
		
		// The grid is reported only when either of its values is nonzero.
		if(tiledId != 0 || tiledId0 != 0) addInfo("Grid", tiledId +" x "  +tiledId0);
		addInfo("Constant", hex(eight, 2));
		
		msg("-> CHAR Section | Dimensions: " +num(tileW, 4) +"," +num(tileH, 4) +" | Bit Depth: " +bitDepth +" | Grid: " +num(tiledId, 4) +"," +num(tiledId0, 4)+" | Tiled: " +tiled +" | Constant: " +hex(eight, 1));
	}
	
	/**
	 * Holds the dataSize bytes that begin 32 bytes into the block.
	 */
	private byte[] tileData;
	public BufferedImage getImage(){
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public int[] getPalette() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean isTiled() {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
