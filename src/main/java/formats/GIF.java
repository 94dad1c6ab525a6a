/*
 * Reads a GIF's logical screen header, then walks its blocks to count frames, sum their delays and
 * decode the first image into palette indices. The constructor skips the header and any global
 * color table, then calls getChunk at each offset. getChunk hands off to getExt or getImageDesc
 * and returns the block's length, so the walk can step to the next block. getImageDesc gathers the
 * LZW data, decode expands it, and the indices are placed on the full canvas; getImage later maps
 * them through getPalette. indices stays null until an image block is seen.
 */
package formats;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import struct.DImage;
import struct.DPath;

// GIF Image
public class GIF extends DImage {

    private int[] indices; // palette index of each pixel of the first image
    private byte[] colors; // local color table of the first image, if it has one

    public GIF(DPath npath) {

        path = npath;

        byte[] data = path.read(0,0xd);
        
        String signature = pa.getString(data,0,3);
        String version = pa.getString(data,3,3);

        width = pa.getInt(data,6,2);
        height = pa.getInt(data,8,2);

        int packed = pa.getInt(data,0xa,1);
        int bgIndex = pa.getInt(data,0xb,1);
        int aspect = pa.getInt(data,0xc,1);

        // frames and length start at zero because each graphic control extension adds to them
        // during the walk.
        bitDepth = _8BPP;
        frames = 0;

        length = 0;
        
        // Skip header and global color table (3 << (size + 1) bytes when its flag is set)
        int cjump = 13 + ((packed & 0x80) != 0 ? 3 << ((packed & 0x7) + 1) : 0);

        // Blocks start after the 13-byte header and the global table of 3 << (size+1) bytes.
        // Example: packed 0xF7 sets the flag with size 7, so 768 bytes follow and the walk starts
        // at 781. The walk does not stop at the trailer; it runs to the file's size.
        while (cjump<path.getFile().getSize()) {
        	cjump += getChunk(cjump);
        }
        
        addInfo("Dimensions", width + " x " + height);
        addInfo("Format", "RGB (888)");
        addInfo("Bit Depth", getDepth());
        addInfo("Palette Size", 256);
        addInfo("Frames", frames);
        addInfo("Duration", getTime());

    }

    private int getChunk(int offset) {

        byte[] data = path.read(offset);

        int type = pa.getInt(data,0,1);

        if (type==TYPE_EXT) { // Extension
        	return getExt(data);
        } else if (type==TYPE_IMG) { // Image
        	return getImageDesc(data);
        } else if (type==TYPE_END) { // Trailer
            return 1;
        } else {
        	msg("Unknown: " + hex(type,1));
        	// An unrecognized byte is skipped on its own, so the walk still advances.
        	return 1;
        }

    }
    
    private final int TYPE_EXT = 0x21;
    private final int TYPE_IMG = 0x2c;
    private final int TYPE_END = 0x3b;

    private final int EXT_GCE = 0xF9; // Graphics Control Extension
    private final int EXT_APP = 0xFF; // Application Extension
    
    /**
     * data starts at the extension introducer, so byte 1 is the label and byte 2 is the first
     * sub-block length.
     */
    private int getExt(byte[] data) {
    	
    	int type = pa.getInt(data,1,1);
    	int dataSize = pa.getInt(data,2,1);
    	
        if (type==EXT_GCE) {
        	
        	int blockSize = pa.getInt(data,2,1);
        	int flags = pa.getInt(data,3,1);
        	int duration = pa.getInt(data,4,2);
        	
        	// Each graphic control extension counts as one frame and adds its delay to length.
        	frames++;
        	length += duration;
        	
        } else if (type==EXT_APP) {
        	
        	String appId = pa.getString(data,3,dataSize);
        	int len1 = pa.getInt(data,3 + dataSize,2);
        	int len2 = pa.getInt(data,3 + dataSize + 2,2);
        	dataSize += 4;
        	
        } else {
        	msg("Type: " + pa.toHex(type,1));
        }

        // Return Size of Block: introducer, label and each sub-block up to the empty one
        int size = 2;
        while (size<data.length && data[size]!=0) size += (data[size] & 0xFF) + 1;
        // From byte 2, each sub-block of n data bytes is skipped as n + 1 until the zero
        // terminator, which the + 1 here includes. Example: 21 F9 04, four bytes, then 00 moves
        // size from 2 to 7, and 8 is returned.
        return size + 1;
        
    }
    
    /**
     * Returns the length of the whole image block: 10 descriptor bytes, the optional local table,
     * the code size byte, and every data sub-block with its terminator.
     */
    private int getImageDesc(byte[] data) {
    	
    	int left = pa.getInt(data,1,2);
    	int top = pa.getInt(data,3,2);
    	int imgWidth = pa.getInt(data,5,2);
    	int imgHeight = pa.getInt(data,7,2);
    	int flags = pa.getInt(data,9,1);
    	// Flag 0x80 means a local color table of 3 << (size+1) bytes follows the 10-byte
    	// descriptor.
    	int table = (flags & 0x80) != 0 ? 3 << ((flags & 0x7) + 1) : 0; // local color table
    	int minCode = pa.getInt(data,10 + table,1);
    	
    	int blockSize = -1;
    	int coffset = 11 + table; // Offset of Block 1
    	int count = 0;
    	ByteArrayOutputStream lzw = new ByteArrayOutputStream();
    	
    	// Sub-block payloads are appended in order to form one LZW stream; coffset ends just past
    	// the zero-length terminator.
    	while (blockSize!=0) {
  
    		// Block
        	blockSize = pa.getInt(data, coffset, 1);
        	if (blockSize!=0)
        		lzw.writeBytes(pa.getBytes(data, coffset+1, blockSize));
        	coffset += blockSize + 1;
        	
        	// Exit
        	if (blockSize!=0) {
        		count++;
        	}
        	

    	}
    	
    	// First image only
    	if (indices==null) {
    		if (table>0) colors = pa.getBytes(data,10,table);
    		// indices covers the whole canvas, and the frame is written at its left and top
    		// position within it.
    		indices = new int[width*height];
    		byte[] image = decode(lzw.toByteArray(),minCode);
    		int[] rows = new int[imgHeight]; // rows of an interlaced image in stored order: 0, 8, ..., 4, 12, ..., 2, 6, ..., 1, 3, ...
    		// Pass 0 takes every eighth row from 0, pass 1 every eighth from 4, pass 2 every
    		// fourth from 2, and pass 3 every second from 1. For a 5-row frame, rows becomes 0, 4,
    		// 2, 1, 3.
    		for (int pass=0, r=0; pass<4; pass++)
    			for (int y=pass==0 ? 0 : 8>>pass; y<imgHeight; y+=pass==0 ? 8 : 16>>pass) rows[r++] = y;
    		// Capped by both the decoded length and the frame area, so a short or overlong stream
    		// never indexes past rows.
    		for (int i=0;i<image.length && i<imgWidth*imgHeight;i++)
    			indices[(top + ((flags & 0x40)!=0 ? rows[i/imgWidth] : i/imgWidth))*width + left + i%imgWidth] = image[i] & 0xFF;
    	}
    	
    	return coffset;
    	
    }
    
    /**
     * Variable-width LZW: codes start at minSize+1 bits, clear is 1 << minSize, clear+1 ends the
     * stream, and new entries start at clear+2.
     */
    private byte[] decode(byte[] data, int minSize) {
    	
    	boolean run = true;
    	int bytePos = 0;
    	int bitShift = 0;
    	int codeSize = minSize + 1;
    	
    	int clear = 1 << minSize;
    	int next = clear + 2;
    	byte[][] table = genTable();
    	byte[] prev = null;
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	
    	// Runs only while a whole code of the current width remains in the input.
    	while (run && bytePos*8 + bitShift + codeSize <= data.length*8) {
    		
    		// Codes are packed from the lowest bit of each byte up
    		int code = 0;
    		for (int i=0;i<codeSize;i++) {
    			code |= ((data[bytePos] >> bitShift) & 1) << i;
    			if (++bitShift==8) {
    				bitShift = 0;
    				bytePos++;
    			}
    		}
    		
    		if (code==clear) {
    			table = genTable();
    			next = clear + 2;
    			codeSize = minSize + 1;
    			prev = null;
    		} else if (code==clear+1) {
    			run = false;
    		} else {
    			// A code not yet in the table can only be the next free slot, whose string is the
    			// previous string plus its own first byte.
    			byte[] entry = (code<next || prev==null) ? table[code] : concat(prev,prev[0]);
    			if (prev!=null && next<4096) {
    				table[next++] = concat(prev,entry[0]);
    				// The width grows when next reaches the current code range, up to 12 bits.
    				// Example: minSize 2 gives clear 4, first entry 6 and width 3; filling slot 7
    				// makes next 8, so the width becomes 4.
    				if (next==(1 << codeSize) && codeSize<12)
    					codeSize++;
    			}
    			out.writeBytes(entry);
    			prev = entry;
    		}
    		
    	}
    	
    	return out.toByteArray();
    	
    }
    
    private static byte[] concat(byte[] data, byte value) {
    	// copyOf returns a new array, so table entries never share storage with prev.
    	byte[] res = java.util.Arrays.copyOf(data,data.length + 1);
    	res[data.length] = value;
    	return res;
    }
    
    private byte[][] genTable() {
    	
    	// The 256 single-byte roots are set whatever the code size; other slots start empty and
    	// are filled by decode.
    	byte[][] table = new byte[4096][0];
    	for (int i=0;i<256;i++) {
    		table[i] = new byte[] { (byte)(i & 0xff) };
    	}
    	
        return table;
        
    }

    // Get Palette Colors
    @Override
    public int[] getPalette() {

        int[] palette = new int[256];
        // Uses the first image's local table if it had one, otherwise the 768 bytes after the
        // header.
        byte[] data = colors!=null ? colors : path.read(13,256*3);

        // Colors are packed as opaque 0xFFRRGGBB; entries past the end of data stay 0.
        for (int i = 0; i<palette.length && i*3+2<data.length; i++) {

            int r = data[i*3] & 0xFF;
            int g = data[i*3+1] & 0xFF;
            int b = data[i*3+2] & 0xFF;

            palette[i] = 0xFF000000 | (r << 16) | (g << 8) | b;

        }

        return palette;

    }

    // Get Full Image
    @Override
    public BufferedImage getImage() {
    	
    	BufferedImage image = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
    	int[] palette = getPalette();
    	
    	// If no image was decoded, the image is returned blank.
    	for (int i=0;indices!=null && i<indices.length;i++)
    		image.setRGB(i%width,i/width,palette[indices[i]]);

        return image;
        
    }

}
