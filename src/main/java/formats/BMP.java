/*
 * Reads a BMP header in the constructor and decodes pixels on demand in getImage. The constructor
 * reads the first 54 bytes (the 14-byte file header plus a 40-byte info header), keeps the
 * pixel-data offset and size and the palette position, logs header values it does not expect, and
 * records dimensions, depth and palette size. getPalette and getImage each read further byte
 * ranges from the stored path on every call, so both rely on the fields the constructor set. 24-,
 * 8-, 4- and 1-bit rows are decoded bottom-up with 4-byte row padding.
 */
package formats;

import common.dataParser;

import java.awt.image.BufferedImage;

import struct.DImage;
import struct.DPath;

public class BMP extends DImage
{
//--------------DATA
	
	private int dataOffset;
	/**
	 * Taken from the header's image-size field, this is exactly the number of bytes getImage reads
	 * from dataOffset.
	 */
	private int dataSize;
	private int paletteOffset; // the palette follows the info header, whatever its size
	
//--------------LOAD
	
	public BMP(DPath file)
	{
		path = file;
		byte[] data = path.read(0, 54);
		
		int p = 0;
		String id = pa.getString(data, p, 2); p += 2;
		int size = pa.getInt(data, p, 4); p += 4;
		int res1 = pa.getInt(data, p, 2); p += 2;
		int res2 = pa.getInt(data, p, 2); p += 2;
		dataOffset = pa.getInt(data, p, 4); p += 4;
		int infSize = pa.getInt(data, p, 4); p += 4;
		// The palette starts after the 14-byte file header plus the info header, so infSize 40
		// gives 54.
		paletteOffset = 14 + infSize;
		width = pa.getInt(data, p, 4); p += 4;
		height = pa.getInt(data, p, 4); p += 4;
		int colorPlane = pa.getInt(data, p, 2); p += 2;
		bitDepth = pa.getInt(data, p, 2); p += 2;
		int compression = pa.getInt(data, p, 4); p += 4;
		dataSize = pa.getInt(data, p, 4); p += 4;
		int pixPerMeterX = pa.getInt(data, p, 4); p += 4;
		int pixPerMeterY = pa.getInt(data, p, 4); p += 4;
		int palSize = pa.getInt(data, p, 4); p += 4;
		int palMain = pa.getInt(data, p, 4); p += 4;
		
		if (colorPlane != 1)
		{
			msg("Different Color Plane: " + colorPlane);
		}
		
		if (compression != 0)
		{
			msg("Different Compression: " + compression);
		}
		
		if (palSize != 0)
		{
			msg("Different Palette Size: " + palSize);
		}
		
		if (palMain != 0)
		{
			msg("Different Palette Main: " + palMain);
		}
		
		addInfo("Dimensions", width + " x " + height);
		addInfo("Format", "BGRX (8888)");
		addInfo("Bit Depth", getDepth());
		
		int[] palette = this.getPalette();
		
		if (palette != null)
			addInfo("Palette Size", this.getPalette().length);
	}
	
//--------------GETTERS
	
	@Override
	public int[] getPalette()
	{
		int[] palette = null;
		
		// The gap between the palette start and the pixel data sets the entry count. For example,
		// dataOffset 1078 with paletteOffset 54 leaves 1024 bytes, or 256 entries, while a 24-bit
		// file with dataOffset 54 gets null.
		if (dataOffset - paletteOffset > 0)
		{
			// Get palette data (a BMP palette holds at most 256 entries)
			palette = new int[Math.min((dataOffset - paletteOffset)/4, 256)];
			byte[] pdata = path.read(paletteOffset, palette.length * 4);
			
			for (int i = 0; i < palette.length; i++)
			{
				int b = byteAt(pdata, i * 4 + 0);
				int g = byteAt(pdata, i * 4 + 1);
				int r = byteAt(pdata, i * 4 + 2);
				int p = byteAt(pdata, i * 4 + 3);
				// Entries are stored as B, G, R and a reserved byte. The reserved byte is ignored
				// and alpha is forced opaque.
				palette[i] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return palette;
	}
	
	@Override
	public BufferedImage getImage()
	{
	//DATA READ
		byte[] data = path.read(dataOffset, dataSize);
		
		// Long multiplication prevents overflow. The check allows at most one bit per pixel of the
		// bytes actually read.
		if (width <= 0 || height <= 0 || (long) width * height > (long) data.length * 8)
			throw new IllegalArgumentException("Invalid BMP dimensions: " + width + " x " + height);
		
	//02-IMAGE READ
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int p = 0;
		int[] palette = this.getPalette(); //palete
		
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
			// 24-bit
				if (bitDepth == _24BPP)
				{
					int b = byteAt(data, p + 0);
					int g = byteAt(data, p + 1);
					int r = byteAt(data, p + 2);
					// Rows are stored bottom-up, so row y is written at height-1-y.
					image.setRGB(x, height - 1 - y, 0xff000000 | (r << 16) | (g << 8) | b);
					p += 3;
				}
				
			// 8-bit
				if (bitDepth == _8BPP)
				{
					image.setRGB(x, height - 1 - y, paletteColor(palette, byteAt(data, p++)));
				}
				
			// 4-bit
				if (bitDepth == _4BPP)
				{
					int color2 = byteAt(data, p) & 0xF;
					// The high nibble is the left pixel. The right pixel is written, and x
					// advanced, only while it still falls inside the width.
					int color1 = (byteAt(data, p) >> 4) & 0xF;
					
					image.setRGB(x, height - 1 - y, paletteColor(palette, color1));
					if (x + 1 < width)
						image.setRGB(++x, height - 1 - y, paletteColor(palette, color2));
					p++;
				}
			
			// 1-bit
				if (bitDepth == _1BPP)
				{
					int value = byteAt(data, p++);
					for (int i = 0; i < 8; i++)
					{
						// Bits are taken most significant first. A 1 bit becomes white and a 0 bit
						// black, with no palette lookup.
						image.setRGB(x, height - 1 - y, ((value >> (7 - i)) & 0x1)*0xFFFFFF);
						if (i < 7 && x + 1 < width) x++;
						else break;
					}
				}
			}
			// Rounds p up to a multiple of 4 to skip row padding. For example, a 5-pixel 24-bit
			// row uses 15 bytes and the next row starts at 16.
			p = (p + 3) / 4 * 4;
		}
		return image;
	}
	
	private static int byteAt(byte[] data, int index)
	{
		// Out-of-range indexes read as 0, so truncated data decodes as black instead of throwing.
		return index >= 0 && index < data.length ? data[index] & 0xFF : 0;
	}
	
	private static int paletteColor(int[] palette, int index)
	{
		// A missing palette or an index beyond its length yields opaque black.
		return palette != null && index < palette.length ? palette[index] : 0xff000000;
	}
}
