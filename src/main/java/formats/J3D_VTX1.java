/*
 * Decodes a vertex section into float arrays, one per attribute slot, which shape decoding fetches
 * through getValues. The header holds 13 slot offsets; a nonzero offset marks a present array, and
 * present arrays take their format records in slot order. Array lengths are not stored, so each
 * size is derived from the gap to the next present array's offset, with the last array running to
 * the end of the section. Colors are decoded by COLOR and all other attributes by VERTEX.
 */
package formats;

import struct.DData;

public class J3D_VTX1 extends DData{
	/**
	 * Indexed by slot number, not by order of appearance; slots with a zero offset stay null.
	 */
	private float[][][] vtxData;
	
	public J3D_VTX1(byte[] data){
		int formatOffset = pa.getInt(data, 0x8, 4);
		msg("VTX1 Section | Size: " + hex(data.length, 2) + " | Data Offset: " + hex(formatOffset, 2));
		msg(line);
		int arrayJump = 0;
		int[][] vtxInfo = new int[13][];
		int[][] vtxSize = new int[13][];
		for(int i = 0; i < 13; i++){
			int offset = pa.getInt(data, 0xC + i * 4, 4);
			String msg = " --> " + num(i, 2) + " | Offset: " + hex(offset, 3);
			if(offset != 0){
				// arrayJump counts the present arrays found so far, which selects the next 16-byte
				// format record.
				int jump = formatOffset + arrayJump * 0x10;
				int attr = pa.getInt(data, jump, 4);
				int count = pa.getInt(data, jump + 0x4, 4);
				int type = pa.getInt(data, jump + 0x8, 4);
				int decimal = pa.getInt(data, jump + 0xC, 1);
				int unknown = pa.getInt(data, jump + 0xD, 3);
				msg += " | Attribue: " + num(attr, 2) + " - " + pad(J3D.attrList[attr], 8);
				msg += " | Count: " + count;
				if(attr == J3D.ATTR_COLOR0 || attr == J3D.ATTR_COLOR1) msg += " | Type: " + type + " - " + pad(J3D.getColor(type)[0], 3);
				else msg += " | Type: " + type + " - " + pad(J3D.getType(type)[0], 3);
				msg += " | Decimal: " + num(decimal, 2);
				msg += " | Unknown : " + hex(unknown, 3);
				msg(msg);
				
				// Stored as {offset, attr, count, type, decimal}; COLOR and VERTEX take attr, type
				// and decimal from it.
				vtxInfo[i] = new int[] { offset, attr, count, type, decimal };
				
				vtxSize[arrayJump] = new int[] { i, offset };
				// Each present array's size is the distance from its offset to the next present
				// one. For example, offsets 0x100 then 0x260 give the first array a size of 0x160.
				// This requires present arrays to appear in slot order with ascending offsets.
				if(arrayJump > 0) vtxSize[arrayJump - 1][1] = offset - vtxSize[arrayJump - 1][1];
				arrayJump++;
			}
			// On the last slot, the final present array runs to the end of the section.
			if(i + 1 == 13) vtxSize[arrayJump - 1][1] = data.length - vtxSize[arrayJump - 1][1];
		}
		
		vtxData = new float[13][][];
		
		for(int i = 0; i < arrayJump; i++){
			int id = vtxSize[i][0];
			int size = vtxSize[i][1];
			int offset = vtxInfo[id][0];
			int attr = vtxInfo[id][1];
			
			msg(" ---> " + num(id, 2) + " | Offset: " + hex(offset, 2) + " | Size: " + hex(size, 2));
			
			if(attr == J3D.ATTR_COLOR0 || attr == J3D.ATTR_COLOR1) vtxData[id] = COLOR(pa.getBytes(data, offset, size), vtxInfo[id]);
			else vtxData[id] = VERTEX(pa.getBytes(data, offset, size), vtxInfo[id]);
		}
		msg(line);
	}
	
	private static float[][] COLOR(byte[] data, int[] info){
		int attr = info[1];
		int type = info[3];
		
		Object[][] formats = new Object[][] {
			{ 2, new String[] { "R", "G", "B" }, new int[] { 5, 6, 5 } },
			{ 3, new String[] { "R", "G", "B" }, new int[] { 8, 8, 8 } },
			{ 4, new String[] { "R", "G", "B", "X" }, new int[] { 8, 8, 8, 8 } },
			{ 2, new String[] { "R", "G", "B", "A" }, new int[] { 4, 4, 4, 4 } },
			{ 3, new String[] { "R", "G", "B", "A" }, new int[] { 6, 6, 6, 6 } },
			{ 4, new String[] { "R", "G", "B", "A" }, new int[] { 8, 8, 8, 8 } },
		};
		// The format type indexes this table directly, giving bytes per color, channel codes and
		// bit widths.
		Object[] format = formats[type];
		int size = (int)format[0];
		String[] code = (String[])format[1];
		int[] width = (int[])format[2];
		
		// Every size bytes form one color; trailing bytes that do not fill a whole color are
		// dropped.
		float[][] colorList = new float[data.length / size][4];
		
		for(int i = 0; i < colorList.length; i++){
			int value = pa.getInt(data, i * size, size);
			
			int shift = 0;
			// Channels are stored as R, G, B, A; channels absent from the format (and X) leave
			// slots at 1.0, so RGB formats come out opaque.
			colorList[i] = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
			for(int j = width.length - 1; j >= 0; j--){
				int[] and = { 0x0, 0x1, 0x3, 0x7, 0xF, 0x1F, 0x3F, 0x7F, 0xFF };
				// Channels are read from the low bits upward, the last channel first, and scaled to
				// 0..1, e.g. a 5 bit field of 0x1F gives 1.0.
				float color = (float)((value >> shift) & and[width[j]]) / (float)and[width[j]];
				
				// For RGB565, the value 0xF800 reads B from bits 0-4 and G from bits 5-10 as 0,
				// then R from bits 11-15 as 0x1F, giving {1, 0, 0, 1}.
				if(code[j].equals("R")) colorList[i][0] = color;
				if(code[j].equals("G")) colorList[i][1] = color;
				if(code[j].equals("B")) colorList[i][2] = color;
				if(code[j].equals("A")) colorList[i][3] = color;
				
				shift += width[j];
			}
		}
		
		return colorList;
	}
	
	private static float[][] VERTEX(byte[] data, int[] info){
		int attr = info[1];
		int type = info[3];
		int decimal = info[4];
		
		// Type info gives bytes per component and a mode: mode 2 reads floats, mode 1 converts
		// through J3D.getFixed with decimal, and any other mode keeps the raw integer.
		int[] typeInfo = (int[])J3D.getType(type)[1];
		int size = typeInfo[0];
		int mode = typeInfo[1];
		int width = 2;
		
		if(attr == J3D.ATTR_POSITION || attr == J3D.ATTR_NORMAL) width = 3;
		// Positions and normals have 3 components and other attributes have 2. For example, 2-byte
		// position components make each element 6 bytes, so component k of element j is at j*6 +
		// k*2.
		float[][] vtxList = new float[(data.length / size) / width][width];
		
		for(int j = 0; j < vtxList.length; j++){
			String msg = " ----> Vertex(" + num(j, 2) + "): ";
			
			for(int k = 0; k < width; k++){
				int vtxJump = j * width * size + k * size;
				if(mode == 0x2) vtxList[j][k] = pa.getFloat(data, vtxJump, size);
				else{
					int value = pa.getInt(data, vtxJump, size);
					vtxList[j][k] = value;
					if(mode == 0x1) vtxList[j][k] = J3D.getFixed(value, size, decimal);
				}
				msg += vtxList[j][k];
				if(k < width - 1) msg += ", ";
			}
		}
		return vtxList;
	}
	
	public float[][] getVertexList(int index){ return vtxData[index]; }
	
	public float[] getValues(int list, int index){
		// A past-the-end index is logged before the lookup, naming the list, the index and the
		// list length.
		if(index >= vtxData[list].length) msg("Out of Bounds: " + list + " @ " + index + " / " + vtxData[list].length);
		return vtxData[list][index];
	}

}
