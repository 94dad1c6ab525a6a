package common;

public class dataParser {
	private static fileAccess fa;
	private static void msg(Object data) { System.out.println(""+data); }
	
	// byte order: true for big-endian, false for little-endian
	public static boolean order = false;
	
	
	/**
	 * Keeps each character of value that appears in filter, in value's order; a character listed
	 * twice in filter is appended twice.
	 */
	public static String filterText(String value,String filter) {
		String string = "";
		
		for (int i = 0; i < value.length(); i++)
			for (int j = 0; j < filter.length(); j++)
				if (value.charAt(i) == filter.charAt(j))
					string += value.charAt(i);

		return string;
	}
	/**
	 * Keeps only the first '.', and a '-' only at index 0 of the filtered string; "a-1.2.3"
	 * filters to "-1.2.3" and stays as is.
	 */
	public static String filterDecimal(String value) {
		String string = filterText(value,"0123456789.-");
		String temp = "";
		// remove negative signs and double decimals from string
		boolean dec = false;
		for (int i = 0; i < string.length(); i++) {
			if (string.charAt(i) == '.'){
				if (!dec) {
					temp += ".";
					dec = true;
				}
			} else if (string.charAt(i) == '-' && i == 0) {
				temp += "-";
			} else if (string.charAt(i) != '-') {
				temp += string.charAt(i);
			} 
		}
		return temp;
	}
	
	/**
	 * Inserts ext before an extension of at most four characters; "a.txt" with "_x" gives
	 * "a_x.txt", while "a.jpeg2" gives "a.jpeg2_x".
	 */
	public static String nameExt(String name,String ext) {
		int dot = name.lastIndexOf(".");
		if(dot > -1 && dot > name.length()-5) {
			return name.substring(0,dot) + ext + name.substring(dot);
		} else {
			return name + ext;
		}
	}
	
	/**
	 * dec is the scale factor, not a digit count: roundf(1.234f, 100) gives 1.23f.
	 */
	public static float roundf(float value, int dec) {
		return (float) (Math.round(value*dec)/(dec*1f));
	}
	
	/**
	 * Input must be at least two characters long, or substring throws.
	 */
	public static int hexInt(String hex) {
		if(hex.substring(0,2).equals("0x"))
			hex = hex.substring(2);
			
		try {
			return Integer.parseInt(hex,16);
		} catch (Exception e) {
			// Values above 0x7FFFFFFF overflow parseInt and come back as 0.
			msg("Number too large. Long Required: 0x" + hex );
		}
		
		return 0;
	}
	
	public static long hexLong(String hex) {
		if(hex.substring(0,2).equals("0x"))
			hex = hex.substring(2);
		return Long.parseLong(hex,16);
	}
	
	// get bytes from byte array
	public static byte[] getBytes(byte[] data,int offset,int length) {
		int size = length;
		if (length == 0) size = data.length - offset;
		if (data.length - offset < size) size = data.length - offset;

		byte[] temp = new byte[size];
		System.arraycopy(data,offset,temp,0,size);
		return temp;
	}
	// set bytes into byte array at offset
	public static byte[] setBytes(byte[] target,byte[] data,int offset) {
		for(int i=0;i<data.length;i++)
			target[offset+i] = data[i];
		return target;
	}
	// get bytes from byte array and invert the sequence
	public static byte[] getInvBytes(byte[] data,int offset,int length) {
		return invert(getBytes(data,offset,length));
	}
	// get integer from byte array
	public static int getInt(byte[] data,int offset,int length) {
		byte[] bytes = getBytes(data,offset,length);
		return toInt(bytes);
	}
	// get signed integer from byte array
	public static int getSign(byte[] data,int offset,int size) {
		int value = getInt(data,offset,size);
		return toSign(value, size*8);
	}
	/**
	 * Sign-extends the low size bits; toSign(0xFF, 8) gives -1, while size 32 or more is returned
	 * unchanged.
	 */
	public static int toSign(int data,int size) {
		int value = data;
		if(size < 32) {
			int flag = 1<<(size-1);
			int and  = 0xFFFFFFFF << size;
			if((value & flag) != 0)
				value |= and;
		}
		return value;
	}
	
	// get ieee floating point number from byte array
	public static float getFloat(byte[] data,int offset,int size) {
		int value = getInt(data,offset,size);
		return toFloat(value);
	}
	/**
	 * Decodes IEEE 754 single precision by hand; for exponent 0 no leading one is added, so
	 * denormals keep their scale of 2^-127.
	 */
	public static float toFloat(int value) {
		float sign = 1;										// 32nd bit is the sign
		if(((value>>31) & 0x1) == 1) sign = -1;
		int exp = (value>>23) & 0xFF;						// 24-31 bit is the exponent
		int base = value & 0x7FFFFF;						// 1-23 bit is the decimal base
		if(exp > 0 && exp < 255) base |= 0x800000;		// add implied leading one to base
		
		// convert base to decimal
		float dec = 0; float div = 1;
		// Bit 23 weighs 1, bit 22 weighs 0.5, and so on down to bit 0.
		for(int i=0;i<24;i++) {
			if(((base >> (24-i-1)) & 0x1) == 1) dec += div;
			div /= 2;
		}
		
		if(exp == 255) return base == 0 ? sign * Float.POSITIVE_INFINITY : Float.NaN;	// infinity or NaN
		float sexp = (float) Math.pow(2,exp-127);		// supplemental exponent (0x7F = 1)
		float point = sign * sexp * dec;					// calculate decimal from float
		return point;
	}
	
	// get string from byte array
	public static String getString(byte[] data,int offset,int length) {
		byte[] bytes = getBytes(data,offset,length);
		return toString(bytes);
	}
	// get string from byte array (trimmed)
	public static String getText(byte[] data,int offset,int length) {
		byte[] bytes = getBytes(data,offset,length);
		String text = toString(bytes);
		
		// trim spaces from right
		for(int i=bytes.length-1;i>0;i--) {
			if (bytes[i] != 32 && i < text.length()) {
				text = text.substring(0,i+1);
				i = 0;
			}
		}
		
		return text;
	}
	// print hex bytes to string
	public static String print(byte[] data,int offset,int length) {
		if (length == 0) length = data.length - offset;
				
		// convert bytes to hex string
		byte[] bytes = getBytes(data,offset,length);
		// Forces most-significant-first output; the global order is restored afterwards because
		// other methods read it.
		boolean dorder = order; order = true;
		String returns = toHex(bytes,length);
		order = dorder;

        return returns;
	}
	// split data into array of arrays for data size
	public static byte[][] split(byte[] data,int size) {
		// Rounds up; 10 bytes in chunks of 4 give 3 arrays of 4, 4 and 2 bytes, and size 0 gives
		// none.
		int count = size > 0 ? (data.length + size - 1) / size : 0;
		byte[][] returns = new byte[count][];
		for(int i=0;i<count;i++){
			int length = size;
			if (i*size+size >= data.length) length = data.length - i*size;
			returns[i] = getBytes(data,i*size,length);
		}

		return returns;
	}
	// join array of arrays into array
	public static byte[] join(byte[][] data) {
		byte[] returns = data[0];
		for(int i=1;i<data.length;i++) {
			byte[] temp = new byte[returns.length+data[i].length];
			System.arraycopy(returns,0,temp,0,returns.length);
			System.arraycopy(data[i],0,temp,returns.length,data[i].length);
			returns = temp;
		}

		return returns;
	}
	// invert byte array sequence
	public static byte[] invert(byte[] data) {
		byte[] returns = new byte[data.length];
		for(int i=0;i<data.length;i++)
			returns[data.length-i-1] = data[i];

		return returns;		
	}
	// resize byte array to size
	public static byte[] resize(byte[] data,int size) {
		byte[] returns = new byte[size];
		System.arraycopy(data,0,returns,0,Math.min(data.length,size));

		return returns;
	}
	// round up number to multiple
	public static int ceil(double var,int round) {
		return (int) (Math.ceil(var / round) * round); 
	}

	
	// read hex string from byte array
	public static String readHex(byte[] data,int offset,int length) {
		byte[] bytes = getBytes(data,offset,length);
		boolean torder = order; order = true;
		String returns = toHex(bytes,length);
		order = torder;
		
		return returns;
	}
	// get hex string from byte array
	public static String getHex(byte[] data,int offset,int length) {
		byte[] bytes = getBytes(data,offset,length);
		return toHex(bytes,length);
	}
	// get binary string from byte array
	public static String getBin(byte[] data,int offset,int length) {
		byte[] bytes = getBytes(data,offset,length);
		return toBin(toInt(bytes),length);
	}
	
	
	
	// integer or string to byte array
	public static byte[] toBytes(Object data,int size) {
		// Integers are written into 8 bytes and then cut to size; size must be 1 to 8. The int is
		// sign-extended into the upper bytes.
		byte[] returns = new byte[8];
		try {
			int vars = (Integer) data; int pos = 0;
			if(order) {
				for(int i=0;i<8;i++) { returns[7-i] = (byte) (vars & 0xFF); vars >>= 8; }
				returns = getBytes(returns,8-size,size);
			} else {
				for(int i=0;i<8;i++) { returns[i] = (byte) (vars & 0xFF); vars >>= 8; }
				returns = getBytes(returns,0,size);
			}
		} catch (Exception e) {
			String vars = (String) data;
			returns = vars.getBytes();
			// A string like "0x0A1B" becomes its bytes {0x0A, 0x1B}; other strings use the
			// platform charset.
			if(vars.length() > 2 && vars.substring(0,2).equals("0x")) {
				returns = new byte[(vars.length()/2)-1];
				for(int i=1;i<returns.length+1;i++) {
					String part = vars.substring((i*2),i*2+2);
					returns[i-1] = (byte) Integer.parseInt(part,16);
				}
			}
		}
		
		return returns;
	}
	// byte array to integer
	public static int toInt(Object data) {
		try {
			byte[] bytes = (byte[]) data; int value = 0; int next;
			int offset = (8 * (bytes.length-1));
			for (int i = 0; i < bytes.length; i++) {
				next = bytes[i];
				if(!order) next = bytes[bytes.length-1-i];
				if (next < 0) next = (next) & 0xFF;
				value += (next << (offset-(8*i)));
			}
			return value;
		} catch (Exception e) {
			try {
				String text = (String) data;
				if (text.contains("0x")) return Integer.parseInt(text.substring(2),16);
				else return Integer.parseInt(text);
			} catch (Exception e2) {
				e2.printStackTrace();
			}	
		}
		return 0;
	}
	// byte array to string
	public static String toString(byte[] value) {
		String data = new String(value); char[] chars = data.toCharArray(); data = ""; int j = 0;
		for (int i = 0; i < chars.length; i++) {
			// Stops at the first character whose low byte is zero, then trims whitespace.
			if ((byte)chars[i] == 0) j =1;
            if(j==1) { i = chars.length; j = 0; }
            else data += chars[i];
        }
        return data.trim();
	}
	// byte or byte array to hex string
	public static String toHex(Object value,int size) {
		String returns = "";
		if (value instanceof Byte) {
			// Adding 0x100 and dropping the first digit pads to two hex digits; 0x5 becomes "05".
			returns += Integer.toString(((int) (Byte) value & 0xFF) + 0x100, 16).substring(1).toUpperCase();
			return returns;
		}
		if (value instanceof byte[]) {
			byte[] data = (byte[]) value;
	        for (int i = 0; i < data.length; i++) {
	        	// With order false, bytes are prepended, so the output reads as little-endian.
	        	if (order) returns += Integer.toString((data[i] & 0xFF) + 0x100, 16).substring(1).toUpperCase();
	        	else returns = Integer.toString((data[i] & 0xFF) + 0x100, 16).substring(1).toUpperCase() + returns;
	        }
	        return returns;
		}
		// integer to hex
		try {
			String string = Integer.toHexString((Integer) value).toUpperCase();
	        return toDigits(string,size*2,"0");
		} catch (Exception e) {
			try {
				String string = Long.toHexString((Long) value).toUpperCase();
		        return toDigits(string,size*2,"0");
			} catch (Exception e2) {
				msg("Cannot Convert To Hex!!: " + value);
			}
		}
		return returns;
	}
	// byte to binary string
	public static String toBin(Object value,int size) {
		String returns = "";
		try {
			int vars = (Integer) value;
			returns = toDigits(Integer.toBinaryString(vars).toUpperCase(),size*8,"0");
		} catch (Exception e) {
			returns = toDigits(value,size*8,"0");
		}

		return returns;
	}
	// integer to digit string
	public static String toDigits(Object data,int size,String sub) {
		String ndata = ""+data;
	    while (ndata.length() < size) ndata = sub + ndata;
	    return ndata;
	}
	
	
	// push generic data into array
	public static Object push(Object data, Object value) {
		// check data type
		try {
			String[] target = (String[]) data;
			String item = (String) value;
			
			if(target == null || target.length == 0) return new String[]{ item };
			
			String[] temp = new String[target.length+1];
			System.arraycopy(target, 0, temp, 0, target.length);
	        temp[temp.length-1] = item;
	        return temp;
		} catch (Exception e1) {
			try {
				int[] target = (int[]) data;
				int item = (int) value;
				
				if(target == null || target.length == 0) return new int[]{ item };
				
				int[] temp = new int[target.length+1];
				System.arraycopy(target, 0, temp, 0, target.length);
		        temp[temp.length-1] = item;
		        return temp;
			} catch (Exception e2) {
				try {
					int[][] target = (int[][]) data;
					int[] item = (int[]) value;
				
					if(target == null || target.length == 0) return new int[][]{ item };
				
					int[][] temp = new int[target.length+1][];
					System.arraycopy(target, 0, temp, 0, target.length);
			        temp[temp.length-1] = item;
			        return temp;
				} catch (Exception e3) {
					try {
						Object[] target = (Object[]) data;
						
						if(target == null || target.length == 0) return new Object[]{ value };
						
						Object[] temp = new Object[target.length+1];
						System.arraycopy(target, 0, temp, 0, target.length);
				        temp[temp.length-1] = value;
				        return temp;
					} catch (Exception e4) {
						try {
							byte[] target = (byte[]) data;
							byte[] bytes = (byte[]) value;
							
							// Byte arrays are concatenated, not nested.
							if(target == null || target.length == 0) return bytes;
							
							byte[] temp = new byte[target.length+bytes.length];
							System.arraycopy(target, 0, temp, 0, target.length);
							System.arraycopy(bytes, 0, temp, target.length, bytes.length);
					        return temp;
						} catch (Exception e) {
							return null;
						}
					}
				}
			}
		}
	}
}
