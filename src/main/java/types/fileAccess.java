package types;

import java.io.File;
import java.io.FileInputStream;

/**
 * Static helpers reading byte ranges of a file; readFile keeps one 16 MB chunk cached across
 * calls.
 */
public class fileAccess {
	private static dataParser parser;
	private static byte[] cache;
	private static FileInputStream in;

	/**
	 * Displays a message in console.
	 * @param	data 			Data that gets displayed
	 * @return	void
	 */
	private static void msg(Object data){
		System.out.println(data+"");
	}

	private static String oldFile = "";		// File the cache was last loaded from
	private static long oldOffset = 0;
	/**
	 * Chunk length; chunk starts are multiples of this value.
	 */
	private static int cacheSize = 1024*1024*16;		// Read 16 MB of data, then cache

	/**
	 * Returns specific data of a file as a byte array
	 * @param	file 			Filepath
	 * @param	offset 		Offset (startvalue)
	 * @param	size 			Size of data (number of bytes to return)
	 * @return	byte[] data 	Bytes of the requested data
	 */
	public static byte[] scanFile(String file, long offset, long size){
		// The buffer holds size bytes and is returned as is, so bytes past the end of the file or
		// after a failed read stay zero.
		byte[] data = new byte[(int)size];
		try{
			in = new FileInputStream(new File(file));
			in.skip(offset);

			in.read(data);
			in.close();
		}catch(Exception e){}
		return data;
	}
	/**
	 * Returns specific data of a file as a byte array
	 * @param	file 			Filepath
	 * @param	offset 		Offset (startvalue)
	 * @param	size 			Size of data (number of bytes to return)
	 * @return	byte[] data 	Bytes of the requested data
	 */
	public static byte[] readFile(String file, long offset, long size){
		byte[] data = new byte[(int) size];
		int remains = data.length;
		while(remains > 0){
			boolean newRead = true;

			// The cache is reused only when the whole requested range lies inside the chunk last
			// loaded from the same file.
			if(file.equals(oldFile) && offset>=oldOffset && offset+size<=oldOffset+cache.length){
				newRead = false;
			}

			// New file or out of range
			if(newRead){

				try{
					in = new FileInputStream(new File(file));

					// Whole chunks of cacheSize are loaded, starting at the chunk containing
					// offset; e.g. offset 20 MB with 16 MB chunks gives chunk 1, starting at 16
					// MB.
					int chunk = (int) Math.floor((double)offset/cacheSize);
					in.skip(chunk*cacheSize);
					int newSize = cacheSize;
					// The last chunk of a file may be shorter than cacheSize.
					if(in.available() < newSize){
						newSize = in.available();
					}
					cache = new byte[newSize];
					in.read(cache);
					in.close();
					oldOffset = chunk*cacheSize;	// start of the n-th chunk

				}catch(Exception e){
					e.printStackTrace();
					// No chunk is cached after a failed load, and the rest of data stays zero.
					oldFile = "";
					return data;
				}
			}
			// Now we got the requested data
			// Return data
			int subOffset = (int) (offset-oldOffset);
			int subSize = Math.max(0, cache.length-subOffset);
			if(size < subSize){
				subSize = (int) size;
			}
			// Copies up to the end of the chunk per pass; a request spanning a chunk boundary is
			// filled over several passes of the loop.
			for(int i = 0; i < subSize; i++){
				data[i+(data.length-remains)] = cache[i+subOffset];
			}
			// Advances by the bytes copied; at the end of the file nothing is copied, and the
			// rest of data stays zero.
			offset += subSize;
			size -= subSize;
			remains -= subSize;
			oldFile = file;
			if(subSize == 0){
				break;
			}
		}
		return data;
	}
}
