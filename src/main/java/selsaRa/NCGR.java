/*
 * Builds an image from the CHAR section of a parsed NITRO file. The section header gives the size
 * in tiles, the bit depth and the pixel data size. The pixel bytes, depth, BGR555 format and pixel
 * dimensions are then set on the DImage base and summarised with addInfo.
 */
package selsaRa;

import types.DImage;
import types.dataParser;

public class NCGR extends DImage {
	public static dataParser pa;
	
	public static void msg(Object msg) {
		System.out.println("" + msg);
	}
	
	public static String line = "-----------------------------------------";
	
	// Hex
	public static String hex(int data, int length) {
		return pa.toHex(data,length);
	}
	
	// Numbers
	public static String num(Object data, int size) {
		return pa.toDigits(data, size, "0");
	}
	
	public NCGR(NITRO data) {
		//* CHAR *//
		if(data.CHAR != null) {
			CHAR(data.CHAR);
		}
	}
	
	public void CHAR(byte[] data) {
		int imageHeight = pa.getInt(data,8,2);
		int imageWidth = pa.getInt(data,10,2);
		int bitDepth = pa.getInt(data,12,4);
		int gridX = pa.getInt(data,16,2);
		int gridY = pa.getInt(data,18,2);
		int tiled = pa.getInt(data,20,4);
		int dataSize = pa.getInt(data,24,4);
		int constant = pa.getInt(data,28,4);
		
		//* Data *//
		setData(pa.getBytes(data,32,dataSize));
		
		//* Bounds *//
		if(tiled == 0) {
			setTileSize(8,8);
		}
		
		//* Depth *//
		setDepth(_4BPP);
		
		// At the default 4 bits per pixel each byte holds two pixels, so 0x2000 bytes give 16384
		// pixels; a depth field of 4 switches to one pixel per byte.
		int numPixels = dataSize * 2;
		
		// 8 bpp
		if(bitDepth == 4) {
			setDepth(_8BPP);
			numPixels = dataSize;
		}

		//* Setup Color *//
		setFormat("BGR555");
		
		//* Tiles *//
		int numTiles = (numPixels / 64);
		
		//* Add Info *//
		addInfo("Depth", printDepth());
		
		//* Image Size *//
		if(imageWidth != 0xFFFF) {
			// Width and height are counted in 8-pixel tiles, so 4 by 2 becomes 32 by 16 pixels.
			setSize(imageWidth*8,imageHeight*8);
			
			//* Image Size *//
			addInfo("Dimensions", getSize().width + " x " + getSize().height);
		}
		
		//* Tiles *//
		else {
			// A width of 0xFFFF means no size is stored, so the image is laid out 256 pixels wide,
			// and 16384 pixels give 64 rows.
			setSize(256,numPixels / 256);
			
			//* Tiles *//
			addInfo("Tiles", numTiles);
		}
		
		//* Grid Size *//
		if(gridX != 0 || gridY != 0) {
			addInfo("Grid", gridX + " x " + gridY);
		}
		
		//* Data Size *//
		addInfo("Data Size", hex(dataSize,2));
		addInfo("Constant", hex(constant,2));
		
		msg("-> CHAR Section | Size: " + hex(data.length,2) + " | Dimensions: " + num(imageWidth,4) + "," + num(imageHeight,4) + " | Bit Depth: " + bitDepth + " | Grid: " + num(gridX,4) + "," + num(gridY,4) + " | Tiled: " + tiled + " | Data Size: " + hex(dataSize,2) + " | Constant: " + hex(constant,1));
	}

}
