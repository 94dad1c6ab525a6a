package types;

public class fileCompression {
	private static dataParser parser;
	private static boolean debug = false;

	public static boolean id;
	public static boolean compressed;
	public static boolean error;
	public static int reserved;
	public static int type;
	public static int size;
	public static int name;
	public static int endian;
	public static byte[] magic;

	/**
	 * Displays a message in console.
	 * @param	data 			Data that gets displayed
	 * @return	void
	 */
	private static void msg(Object data){
		if(debug){
			System.out.println(data+"");
		}
	}
	private static String sp(Object data, int size){
		return dataParser.toDigits(data, size, " ");
	}

	private static byte[] cache = new byte[0];
	private static Object[] old = new Object[]{"", 0};

	public static boolean check(String path, byte[] data, long fsize){
		compressed = false;
		name = DFile.COMPRESSION_NONE;
		endian = DFile.ENDIANESS_NULL;
		String mid = dataParser.getString(data, 0x0, 0x4);
		// A leading "LZ77"/"LZSS" tag is skipped before parsing the header; without any tag the
		// data itself is parsed as a header.
		if(mid.equals("LZ77") || mid.equals("LZSS")){
			id = true;
			header(dataParser.getBytes(data, 0x4, 0), fsize);
		}else if(mid.equals("Yaz0")){
			id = true;
			name = DFile.COMPRESSION_YAZ0;
			endian = DFile.ENDIANESS_BIG;
			compressed = true;
		}else{
			id = false;
			header(data, fsize);
		}
		if(compressed){
			magic = unpack(path, data);
		}
		return compressed;
	}
	public static byte[] unpack(String path, byte[] data){
		String oid = (String) old[0];
		int osize = (int) old[1];
		// Decodes again only when the path changes or more data than last time is given; otherwise
		// returns the previous result.
		if(!oid.equals(path) || osize < data.length){
			if(name == DFile.COMPRESSION_LZ77){
				cache = lz77(data, size);
			}else if(name == DFile.COMPRESSION_RLUNCOMP){
				cache = rluncomp(data, size);
			}else if(name == DFile.COMPRESSION_YAZ0){
				cache = yaz0(data, size);
			}else{
				msg("Failed to Decompress "+name+" File!");
			}
			if(!oid.equals(path) || osize < data.length){
				old = new Object[]{path, data.length};
			}
		}
		return cache;
	}

	public static byte[] yaz0(byte[] data, long fsize){
		boolean sendian = dataParser.getOrder();
		// Yaz0 fields are big-endian; the caller's byte order is restored before returning.
		dataParser.setOrder(true);

		byte[] ndata = new byte[0];
		dataParser.getString(data, 0x0, 0x4);
		size = dataParser.getInt(data, 4, 0x4);
		// A back-reference of at most 3 bytes expands to at most 0x111 bytes
		long maxSize = (long) data.length * 0x111;
		if(size < 0){
			size = 0;
		}else if(size > maxSize){
			size = (int) maxSize;
		}
		int saveOffset = 0;
		// Compressed data starts after the 16-byte header.
		int readOffset = 0x10;

		ndata = new byte[size];
		while(saveOffset < size && readOffset < data.length){ // Until bytecount is reached
			int flag = dataParser.getInt(data, readOffset++, 0x1);
			for(int i = 0; i < 8; i++){
				if(saveOffset < size && readOffset < data.length){
					// Flag bits are read from the highest bit down; a set bit copies one literal
					// byte.
					if(((flag>>(8-i-1))&0x1) == 1){
						ndata[saveOffset] = data[readOffset];
						saveOffset++;
						readOffset++;
					}else{
						int set = dataParser.getInt(data, readOffset, 0x2);
						readOffset += 0x2;
						// High nibble 0 means a third byte holds the length minus 0x12; otherwise
						// the length is the nibble plus 2.
						int count = ((set>>12) & 0xF);
						if(count == 0){
							count = (readOffset < data.length ? dataParser.getInt(data, readOffset, 0x1) : 0)+0x12;
							readOffset++;
						}else{
							count = count+2;
						}
						// Back-reference distance is the low 12 bits plus 1; a reference before
						// the start of output stops decoding.
						int offset = saveOffset-(((set&0xFFF))+1);
						if(offset < 0){
							i = 8;
							saveOffset = size;
						}else{
							for(int j = 0; j < count && saveOffset+j < ndata.length; j++){
								ndata[saveOffset+j] = ndata[offset+j];
							}
							saveOffset += count;
						}
					}
				}else{
					i = 8;
					saveOffset = size;
				}
			}
		}

		dataParser.setOrder(sendian);
		return ndata;
	}

	public static void header(byte[] data, long fsize){
		// Store Endian -> (just to set it back later)
		boolean oendian = dataParser.getOrder();

		// Header order -> setting Little Endian
		dataParser.setOrder(false);

		// Scanning Header
		int header = dataParser.getInt(data, 0, 4);
		// Header word, read little-endian: low 4 bits reserved, next 4 bits type, top 24 bits the
		// unpacked size.
		reserved = header&0xF;
		type = (header>>4)&0xF;
		size = (header>>8)&0xFFFFFF;
		// Unpacked size as a percentage of the file size; e.g. 3000 unpacked from 1000 gives 300.
		int percent = (int) Math.round(((double)size/(double)fsize)*100);
		magic = new byte[4];

		// Looking for FileType
		compressed = true;
		if(type == 0x1){
			// LZ 77, LSZ Variant
			name = DFile.COMPRESSION_LZ77;
		}else if(type == 0x3 && reserved == 0){
			name = DFile.COMPRESSION_RLUNCOMP;
		}else{
			compressed = false;
		}

		if(compressed){
			boolean valid = (size > 0);
			// Rejects LZ77 candidates whose unpacked size is under 80% or over 100 times the file
			// size; such ratios are treated as non-compressed data.
			boolean lz77 = (name == DFile.COMPRESSION_LZ77 && (percent < 80 || percent>10000));
			boolean rlu = (name == DFile.COMPRESSION_RLUNCOMP && percent > 10000);
			msg(compressed+" | "+name+" | "+size);
			String msg = ""+sp(percent,4)+"% | "+" | Compression Type: "+name+" Size: "+(fsize)+" Unpacked: "+size+" Reserved: "+(reserved)+" Magic: "+dataParser.toString(magic);
			if(!valid || rlu || lz77){
				compressed = false;
				msg("FALSE -> "+msg);
			}else{
				endian = DFile.ENDIANESS_LITTLE; // Little Endian
			}
		}

		// Set Endian back
		dataParser.setOrder(oendian);
	}


	/**
	 * Decompresses a file which is using LZ77 compression
	 * @param	data 	Compressed data
	 * @param	size 	Size of data (number of bytes to return)
	 * @return	byte[] 	Bytes of the requested data
	 */
	public static byte[] lz77(byte[] data, int size){
		if(dataParser.getString(data, 0, 4).equals("LZ77") || dataParser.getString(data, 0, 4).equals("LZSS")){
			data = dataParser.getBytes(data, 4, 0);
		}

		byte[] ndata = new byte[size];
		int saveOffset = 0;
		int readOffset = 0x4;
		int add = 3;

		while(saveOffset < ndata.length && readOffset < data.length){
			int flag = data[readOffset]&0xFF;
			readOffset++;

			for(int i = 0; i < 8; i++){
				// Check if enough data left to read
				if(readOffset < data.length && saveOffset < ndata.length){
					if(((flag>>(8-i-1))&0x1) == 1){
						int target = dataParser.getInt(data, readOffset, 0x2);
						int lsb = ((target>>8) & 0xFF);
						// Length nibble plus 3; displacement is 12 bits, taking the low nibble as
						// its high part.
						int copy = ((target>>4) & 0xF) + add; // Len
						int msb = (target&0xF);
						int disp = (lsb | (msb<<8)); // Disp
						int offset = saveOffset-disp-1; // Offset
						readOffset += 0x2;

						// Now get the Bytes from position "offset" and add them
						for(int j = 0; j < copy; j++){
							if((saveOffset+j) < ndata.length){
								if(offset > -1){
									if(saveOffset+j < ndata.length){
										// Copies byte by byte so overlapping references repeat
										// freshly written output.
										ndata[saveOffset+j] = ndata[offset];
										offset++;
									}
								}else{
									error = true;
									msg("Error: Bad LZ77 Variant!");
									// References before the output start mark error and fill with
									// '#' instead of throwing.
									ndata[saveOffset+j] = '#';
								}
							}
						}
						saveOffset += copy;
					}else{
						// Copy uncompressed data
						ndata[saveOffset] = data[readOffset];
						readOffset++;
						saveOffset++;
					}
				}else{
					// Return current data (requested size maybe unsatisfiable)
					i = 8;
					if(saveOffset < ndata.length){
						error = true;
					}
				}
			}
			// Running out of input ends decoding; a short result sets error.
			if(readOffset >= data.length){
				if(saveOffset < ndata.length){
					error = true;
				}
				saveOffset = ndata.length;
			}
		}

		return ndata;
	}

	/**
	 * Decompresses a file which is using RLUN (RLE?) compression
	 * @param	data 	Compressed data
	 * @param	size 	Size of data (number of bytes to return)
	 * @return	byte[] 	Bytes of the requested data
	 */
	public static byte[] rluncomp(byte[] data, int size){
		int saveOffset = 0;
		int readOffset = 0x4;
		byte[] ndata = new byte[size];

		while(saveOffset < ndata.length){
			try{
				int flag   = dataParser.getInt(data, readOffset, 0x1);
				int length    = (flag&0x7F);
				int cflag = ((flag>>7)&0x1);
				readOffset++;
				byte[] cdata = null;

				// Compressed Data
				if(cflag == 1){
					length += 0x3;
					cdata = new byte[length];
					for(int i = 0; i < cdata.length; i++){
						cdata[i] = data[readOffset];
					}
					readOffset += 1;
				}else{
					length += 0x1;
					cdata = dataParser.getBytes(data, readOffset, length);
					readOffset += length;
				}

				// Copy Data
				for(int i = 0; i < cdata.length; i++){
					ndata[i+saveOffset] = cdata[i];
				}
				saveOffset += cdata.length;

			}catch(Exception e){
				saveOffset = ndata.length;
			}
		}

		return ndata;
	}

}
