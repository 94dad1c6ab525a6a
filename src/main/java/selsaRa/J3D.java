/*
 * Splits a model file into raw sections. After a 32-byte header that gives the section count, each
 * section starts with a 4-byte tag and a size that covers the whole section, and the bytes of each
 * recognised tag go into the matching public field for J3D_BMD to decode. Static helpers convert
 * fixed-point values and read name tables. The nested classes map component type, color format and
 * vertex attribute ids to names and sizes.
 */
package selsaRa;

import types.DType;

public class J3D extends DType {

	public String getType() {
		return "J3D";
	}
	
	/**
	 * Each field holds a whole section with its tag and size, or stays null when no section has
	 * that tag; a later section with the same tag replaces an earlier one.
	 */
	public byte[] INF1, VTX1, EVP1, DRW1, JNT1, SHP1, MAT3, TEX1;

	public J3D(byte[] data) {
		String magic = pa.getString(data,0,4);
		String type = pa.getString(data,4,4);
		int fileSize = pa.getInt(data,8,4);
		int numSections = pa.getInt(data,12,4);
		String svr = pa.readHex(data,16,16);
		
		msg(line);
		msg("Magic: " + magic + " | Type: " + type + " | File Size: " + fileSize + " | Sections: " + numSections + " | SVR: " + svr);
		msg(line);
		
		// Sections
		int offset = 32;
		Object[][] sections = null;
		
		for(int i = 0; i < numSections; i ++) {
			
			// Section
			String smagic = pa.getString(data,offset,4);
			int sectionSize = pa.getInt(data,offset + 4,4);
			// Taking sectionSize bytes from offset keeps the tag and size in the stored array, so
			// section parsers index from the section start.
			byte[] sdata = pa.getBytes(data,offset,sectionSize);
			
			// INF1
			if(smagic.equals("INF1")) {
				INF1 = sdata;
			}
			
			// VTX1
			else if(smagic.equals("VTX1")) {
				VTX1 = sdata;
			}
			
			// EVP1
			else if(smagic.equals("EVP1")) {
				EVP1 = sdata;
			}
			
			// DRW1
			else if(smagic.equals("DRW1")) {
				DRW1 = sdata;
			}

			// JNT1
			else if(smagic.equals("JNT1")) {
				JNT1 = sdata;
			}
			
			// SHP1
			else if(smagic.equals("SHP1")) {
				SHP1 = sdata;
			}
			
			// MAT3
			else if(smagic.equals("MAT3")) {
				MAT3 = sdata;
			}

			// TEX1
			else if(smagic.equals("TEX1")) {
				TEX1 = sdata;
			}
			
			msg("-> " + smagic + " Section | Offset: " + hex(offset, 4) + " | Size: " + hex(sectionSize,4));

			// Sections lie end to end, so the size alone locates the next one; tags with no
			// matching field are only logged.
			offset += sectionSize;
		}
		
		msg(line);
	}
	
	/**
	 * Treats the low bytes*8 bits of data as a two's-complement number with fraction fractional
	 * bits and returns it as a float.
	 */
	public static float getFixed(int data, int bytes, int fraction) {
		int fixed = data;
		
		// Signed
		if((data & (1 << (bytes * 8 - 1))) != 0) {
			// Sign-extend: with bytes = 2 and data = 0xFFF0 the top bit is set, so ones fill bit
			// 16 and up and fixed becomes -16.
			fixed |= (0xFFFFFFFF << (bytes * 8));
		}
		
		// Signed, fixed point i.f format
        double div = Math.pow(0.5, fraction);
        // Scaling by 0.5 to the power fraction moves the binary point, so -16 with fraction 3
        // gives -2.0.
        float res = (float) (fixed * div);
        
        return res;
	}
	
	/**
	 * Reads a table made of a 2-byte count, 2 skipped bytes, then 4-byte entries, each a 2-byte
	 * value and a 2-byte name offset counted from the start of data.
	 */
	public static String[] getNames(byte[] data) {
		int count = pa.getInt(data,0,2);
		int unknown = pa.getInt(data,2,2);
		
		String[] names = new String[count];
		
		for(int i = 0; i < count; i++) {
			int hash = pa.getInt(data,4 + i * 4,2);
			int nameOffset = pa.getInt(data,0x6 + i * 4,2);
			String name = pa.getString(data,nameOffset,0);
			
			names[i] = name;
		}
		
		return names;
	}

	/**
	 * Maps component type ids 0 to 4 to a name, byte size and signedness; any other id leaves the
	 * name null, the size 0 and the type unsigned.
	 */
	public static class JType {
		private String name;
		private int id, size;
		private boolean sign;
		
		public JType(int newId) {
			id = newId;
			sign = false;
			
			// U8
			if(id == 0) {
				name = "U8";
				size = 1;
			}
			
			// S8
			if(id == 1) {
				name = "S8";
				size = 1;
				sign = true;
			}
			
			// U16
			if(id == 2) {
				name = "U16";
				size = 2;
			}
			
			// S16
			if(id == 3) {
				name = "S16";
				size = 2;
				sign = true;
			}
			
			// F32
			if(id == 4) { 
				name = "F32";
				size = 4;
				sign = true;
			}
		}
		
		public int getId() {
			return id;
		}
		
		public String getType() {
			return name;
		}
		
		public int getSize() {
			return size;
		}
		
		public boolean isSigned() {
			return sign;
		}
	}

	/**
	 * Maps color format ids 0 to 5 to a name and bytes per color; any other id leaves the name
	 * null and the size 0.
	 */
	public static class JColor {
		private String name;
		private int id, size;
		
		public JColor(int newId) {
			id = newId;

			// RGB565
			if(id == 0) {
				name = "RGB565";
				size = 2;
			}
			
			// RGB888
			if(id == 1) {
				name = "RGB888";
				size = 3;
			}
			
			// RGBX8
			if(id == 2) {
				name = "RGBX8";
				size = 4;
			}
			
			// RGBA4
			if(id == 3) {
				name = "RGBA4";
				size = 2;
			}
			
			// RGBA6
			if(id == 4) {
				name = "RGBA6";
				size = 3;
			}
			
			// RGBA8
			if(id == 5) {
				name = "RGBA8";
				size = 4;
			}
		}
		
		public int getId() {
			return id;
		}
		
		public String getType() {
			return name;
		}
		
		public int getSize() {
			return size;
		}
	}

	/**
	 * Maps vertex attribute ids 0 to 0x1A to names; any other id leaves the name null.
	 */
	public static class JAttr {
		private String name;
		private int id;
		
		public JAttr(int newId) {
			id = newId;
			
			// POSITION_MATRIX_INDEX
			if(id == 0) {
				name = "POSITION_MATRIX_INDEX";
			}
			
			// TEX0_MATRIX_INDEX
			if(id == 1) {
				name = "TEX0_MATRIX_INDEX";
			}
			
			// TEX1_MATRIX_INDEX
			if(id == 2) {
				name = "TEX1_MATRIX_INDEX";
			}
			
			// TEX2_MATRIX_INDEX
			if(id == 3) {
				name = "TEX2_MATRIX_INDEX";
			}
			
			// TEX3_MATRIX_INDEX
			if(id == 4) {
				name = "TEX3_MATRIX_INDEX";
			}
			
			// TEX4_MATRIX_INDEX
			if(id == 5) {
				name = "TEX4_MATRIX_INDEX";
			}
			
			// TEX5_MATRIX_INDEX
			if(id == 6) {
				name = "TEX5_MATRIX_INDEX";
			}
			
			// TEX6_MATRIX_INDEX
			if(id == 7) {
				name = "TEX6_MATRIX_INDEX";
			}
			
			// TEX7_MATRIX_INDEX
			if(id == 8) {
				name = "TEX7_MATRIX_INDEX";
			}
			
			// POSITION
			if(id == 0x9) {
				name = "POSITION";
			}
			
			// NORMAL
			if(id == 0xA) {
				name = "NORMAL";
			}
			
			// COLOR0
			if(id == 0xB) {
				name = "COLOR0";
			}
			
			// COLOR1
			if(id == 0xC) {
				name = "COLOR1";
			}
			
			// TEX0
			if(id == 0xD) {
				name = "TEX0";
			}
			
			// TEX1
			if(id == 0xE) {
				name = "TEX1";
			}
			
			// TEX2
			if(id == 0xF) {
				name = "TEX2";
			}
			
			// TEX3
			if(id == 0x10) {
				name = "TEX3";
			}
			
			// TEX4
			if(id == 0x11) {
				name = "TEX4";
			}
			
			// TEX5
			if(id == 0x12) {
				name = "TEX5";
			}
			
			// TEX6
			if(id == 0x13) {
				name = "TEX6";
			}
			
			// TEX7
			if(id == 0x14) {
				name = "TEX7";
			}
			
			// POS_MTX_ARRAY
			if(id == 0x15) {
				name = "POSITION_MATRIX_ARRAY";
			}
			
			// NRM_MTX_ARRAY
			if(id == 0x16) {
				name = "NORMAL_MATRIX_ARRAY";
			}
			
			// TEX_MTX_ARRAY
			if(id == 0x17) {
				name = "TEXTURE_MATRIX_ARRAY";
			}
			
			// LIGHT_ARRAY
			if(id == 0x18) {
				name = "LIT_MATRIX_ARRAY";
			}
			
			// NBT
			if(id == 0x19) {
				name = "NORMAL_BINORMAL_TANGENT";
			}
			
			// MAX_ATTR
			if(id == 0x1A) {
				name = "MAX_ATTR";
			}
		}
		
		public int getId() {
			return id;
		}
		
		public String getType() {
			return name;
		}
	}
	
}
