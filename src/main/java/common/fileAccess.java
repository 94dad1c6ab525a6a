package common;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

public class fileAccess {
	private static dataParser pa;
	private static String hex(Object data,int size) { return "0x" + pa.toHex(data,size); }
	private static void msg(Object data) { System.out.println(""+data); }


	private static File in, out;
	private static long inOffset;

	// save current cached scan size
	private static int cacheSize;
	// cache size set to maximum cache file read size
	private static int cacheMax = 0x1000000; // 16M
	
	// cached file data (16m max)
	private static byte[] cache;


	// file to File Variable
	public static File toFile(Object target) {
		try {
			return new File((String) target);
		} catch (Exception e) {
			return (File) target;
		}
	}
	// open new file read stream
	public static void newRead(Object file, long startOffset,int length) {
		in = toFile(file);
		inOffset = startOffset;
		scan(inOffset,length);
	}
	// scan file from offset
	public static void scan(long offset,int length) {
		// cache max or defined size
		inOffset = offset;
		int size = cacheMax;
		if(length > 0) size = length;
		// Clips the window at end of file; an offset past the end gives a negative size and
		// throws.
		if(inOffset + size > in.length())
			size = (int) (in.length()-inOffset);
		cacheSize = size;

		// scan file to cache
		cache = new byte[size];
		try {
			FileInputStream istream = new FileInputStream(in);
			istream.skip(inOffset);
			// A single read may return fewer bytes than asked for, leaving zeros in the cache.
			istream.read(cache,0,size);
			istream.close();
		} catch (Exception e) {
			e.printStackTrace();
			msg("New Scan Size: " + size);
		}
	}
	// read file data from offset
	public static byte[] read(long offset,int totalSize) {
		// scan file if offset changed
		if(offset > inOffset+cacheSize || offset < inOffset)
			scan(offset, 0);
		int subOffset = (int) (offset-inOffset);
		
		// set byte array data
		if(totalSize == 0 || totalSize > in.length()-offset)
			totalSize = (int) (in.length()-offset);
		byte[] data = new byte[totalSize];
		
		int saveOffset = 0;
		int remain = totalSize;
		
		// read cache file data
		while(remain > 0) {
			int size = remain;
			// file offset change check
			if(remain > cacheSize-subOffset)
				size = cacheSize-subOffset;
			
			System.arraycopy(cache,subOffset,data,saveOffset,size);
			saveOffset += size;
			subOffset=0;
			
			// remove cached size 
			remain -= size;
			// Slides the window forward by one cache length until the request is filled.
			if (remain > 0) scan(inOffset+cacheSize,0);
		}
		
		return data;
	}
	// read file data from offset
	public static byte[] scanFile(Object file,long offset,int length) {
		// scan after new in file, inOffset, or out of cache range
		int rescan = 0;
		if(in == null) rescan = 1;
		else if(!in.getPath().equals(toFile(file).getPath())) rescan = 1;
		else if(offset > inOffset+cacheSize || offset < inOffset)
			rescan = 2;
		// read new file cache
		if(rescan == 1) newRead(file, offset, length);
		if(rescan == 2) newRead(file, offset, 0);
		
		return read(offset,length);
	}
	// open new file write stream
	public static void newWrite(Object file, int size) {
		try {
			out = toFile(file);
			out.getParentFile().mkdirs(); 
			RandomAccessFile ostream = new RandomAccessFile(out,"rw");
			ostream.setLength(size);
			ostream.write(new byte[size],0,size);
			ostream.close();
		} catch (Exception e) {
			msg("Write Error: " + e);
		}
	}
	// random access write file
	public static void write(byte[] data,Object offset) {
		try {
			RandomAccessFile ostream = new RandomAccessFile(out,"rw");
			if(offset==null) ostream.write(data,0,data.length);
			else {
				// offset must be a boxed Integer; a Long fails the cast and is reported as a write
				// error.
				ostream.seek((int) offset);
				ostream.write(data,0,data.length);
			}
			ostream.close();
		} catch (Exception e) {
			msg("Write Error: " + e);
		}
	}
	// write bytes to new file
	public static void writeFile(Object file,byte[] data) {
		newWrite(file,0);
		write(data,0);
	}
}
