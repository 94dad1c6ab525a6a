/*
 * Parses a BMD0 container into MModel objects held by the DModel base. The constructor passes the
 * MDL0 chunk to MDL0, which walks a name/offset table and, for each entry, builds an MModel in the
 * shared model field, fills it through getModel and registers it with addModel. getModel picks one
 * of two header layouts, then fills joints, polygons, the bone command stream and materials in
 * that order, since bone commands look up polygons and joints by id and getPairs looks up
 * materials by id. Polygon display lists are decoded by the static getPrimitiveList into
 * MPrimitive vertex lists. An optional TEX0 chunk is parsed as a separate texture.
 */
package formats;

import struct.CChunk;
import struct.DModel;
import struct.DPath;
import struct.MBone;
import struct.MJoint;
import struct.MMaterial;
import struct.MMatrix;
import struct.MModel;
import struct.MPolygon;
import struct.MPrimitive;
import struct.MVertex;

import types.dataParser;

/**
 * Handles BMD0 files.
 */

public class NITRO3D_BMD0 extends DModel {
	
	/**
	 * Shared byte reader used by every method here, including the static getPrimitiveList; nothing
	 * in this class assigns it, so it must be set before any parse starts.
	 */
	public static dataParser pa;
	/**
	 * Divisor for fixed-point values with 12 fractional bits: a raw 8192 becomes 2.0 and a raw
	 * -2048 becomes -0.5.
	 */
	protected static float scaleDivide = 4096.0f;
	/**
	 * Model currently being filled; getModel and all its helpers write through this field, so it
	 * must be assigned before getModel runs and is replaced for each model in the MDL0 table.
	 */
	private MModel model;
	
	/**
	 * MDL0 is always parsed; a texture is built only when the container also holds a TEX0 chunk.
	 */
	public NITRO3D_BMD0(DPath npath, CChunk data) {
		MDL0(data.getChunk("MDL0"));
		byte[] TEX0 = data.getChunk("TEX0");
		if (TEX0 != null) {
			// The copied path gets its own plugin id so the texture parser is addressed separately
			// from the model path passed in.
			DPath tpath = new DPath(npath);
			tpath.setPluginById("nitro3d-btx0");
			setTexture(new NITRO3D_BTX0(tpath, TEX0));
		}
	}
	
	/**
	 * Logs the section header, then reads the model name table starting right after the 8-byte
	 * magic and size.
	 */
	public void MDL0(byte[] data) {
		String magic = pa.getString(data, 0, 4);
		int sectionSize = pa.getInt(data, 4, 4);
		
		msg("Magic: " + magic);			// MDL0
		msg("Section Size: " + sectionSize);
		msg(line);
		
		// MObjects yields parallel arrays (offsets, unknown, names) with one slot per model in the
		// table.
		NITRO3D.MObjects obj = new NITRO3D.MObjects(data, 8);
		for (int i = 0; i < obj.offsets.length; i++) {
			int unknown = obj.unknown[i];
			int offset = obj.offsets[i];
			// The first 4 bytes at each model offset hold that model's size, so the slice covers
			// the whole model block and every offset read in getModel is relative to it.
			int size = pa.getInt(data, obj.offsets[i], 4);
			String name = obj.names[i];
			
			msg("-> Model("+num(i, 1)+")"+" | Unknown: "+hex(unknown, 4)+" | Offset: "+hex(offset, 2)+" | Size: "+size+" | Name: "+name);
			
			// The field must point at the new model before getModel, because the helpers store
			// joints, polygons and materials into it; addModel then registers the filled model.
			model = new MModel(name);
			getModel(pa.getBytes(data, offset, size));
			addModel(model);
		}
	}
	
	/**
	 * The four words at 4, 8, 12 and 16 are offsets into this model block; the bone, material and
	 * polygon offsets also mark where the preceding section ends.
	 */
	private void getModel(byte[] data) {
		int boneOffset = pa.getInt(data, 4, 4);
		int gfxOffset = pa.getInt(data, 8, 4);
		int polyOffset = pa.getInt(data, 12, 4);
		int polyEnd = pa.getInt(data, 16, 4);
		
		// Start of the joint table; the newer header is 64 bytes and the older one 52.
		int jointOffset = 64;			// v2.0
		msg("--> Bones Offset: "+hex(boneOffset, 2));
		msg("--> Materials Offset: "+hex(gfxOffset, 2));
		msg("--> Polygons Offset: "+hex(polyOffset, 2));
		
		// A word at 16 that fits inside the block is taken as the newer layout's end offset; any
		// larger value selects the older layout, whose bytes in that area are read by getModelOld
		// as separate count fields.
		if (polyEnd <= data.length) {	// v2.0
			msg("--> Version: 2.0");
			getModelNew(data);
		} else {					// v1.0
			jointOffset = 52;
			msg("--> Version: 1.0");
			getModelOld(data);
		}
		
		// Joints span from the header end up to the bone section; polygons run to the end of the
		// block.
		getObjects(pa.getBytes(data, jointOffset, boneOffset - jointOffset));
		getPolygons(pa.getBytes(data, polyOffset, data.length - polyOffset));
		
		// Bone commands are parsed after joints and polygons exist, because parseBoneList fetches
		// polygons and joints from the model by id.
		getBones(pa.getBytes(data, boneOffset, gfxOffset - boneOffset));
		getMaterials(pa.getBytes(data, gfxOffset, polyOffset - gfxOffset));
		
	}
	
	/**
	 * Older header: one-byte counts, then 16-bit totals and six signed 16-bit bounding values
	 * scaled by the fixed 4096 divisor.
	 */
	private void getModelOld(byte[] data) {
		int unknown0 = pa.getInt(data, 0x10, 2);
		int unknown1 = pa.getInt(data, 0x12, 1);
		int numObjects = pa.getInt(data, 0x13, 1);
		int numMaterials = pa.getInt(data, 0x14, 1);
		int numPolygons = pa.getInt(data, 0x15, 1);
		int unknown4 = pa.getInt(data, 0x16, 1);
		int unknown5 = pa.getInt(data, 0x17, 1);
		int unknown6 = pa.getInt(data, 0x18, 1);
		int unknown7 = pa.getInt(data, 0x19, 1);
		int unknown8 = pa.getInt(data, 0x1A, 2);
		int unknown9 = pa.getInt(data, 0x1C, 4);
		int numVertices = pa.getInt(data, 0x20, 2);
		int numSurfaces = pa.getInt(data, 0x22, 2);
		int numTriangles = pa.getInt(data, 0x24, 2);
		int numQuads = pa.getInt(data, 0x26, 2);
		float divide = 4096.0f;
		// For example a raw bound of -2048 gives -0.5, and 4096 gives 1.0.
		float boundX = pa.getSign(data, 0x28, 2) / divide;
		float boundY = pa.getSign(data, 0x2A, 2) / divide;
		float boundZ = pa.getSign(data, 0x2C, 2) / divide;
		float boundWidth = pa.getSign(data, 0x2E, 2) / divide;
		float boundHeight = pa.getSign(data, 0x30, 2) / divide;
		float boundDepth = pa.getSign(data, 0x32, 2) / divide;
		
		model.setBounds(boundX, boundY, boundZ, boundWidth, boundHeight, boundDepth);
		
		msg("--> Unknown 0: "+unknown0+" | Unknown 1: "+unknown1);
		msg("--> Objects: "+numObjects+" | Materials: "+numMaterials+" | Polygons: "+numPolygons);
		msg("--> Unknown 4: "+unknown4+" | Unknown 5: "+unknown5+" | Unknown 6: "+unknown6+" | Unknown 7: "+unknown7);
		msg("--> Unknown 8: "+unknown8+" | Unknown 9: "+unknown9);
		msg("--> Vertices: "+numVertices+" | Surfaces: "+numSurfaces+" | Triangles: "+numTriangles+" | Quads: "+numQuads);
		msg("--> Bounding Box ["+boundX+","+boundY+","+boundZ+"]["+boundWidth+","+boundHeight+","+boundDepth+"]");
	}
	
	/**
	 * Newer header: unlike the older one, the bounding values are divided by a per-model bound
	 * scale read from the header instead of a constant.
	 */
	private void getModelNew(byte[] data) {
		int unknown1 = pa.getInt(data, 0x14, 1);
		int unknown2 = pa.getInt(data, 0x15, 1);
		int unknown3 = pa.getInt(data, 0x16, 1);
		int numObjects = pa.getInt(data, 0x17, 1);
		int numMaterials = pa.getInt(data, 0x18, 1);
		int numPolygons = pa.getInt(data, 0x19, 1);
		int unknown8 = pa.getInt(data, 0x1A, 2);
		int modelScale = pa.getInt(data, 0x1C, 4);
		int boundScale = pa.getInt(data, 0x20, 4);
		int numVertices = pa.getInt(data, 0x24, 2);
		int numSurfaces = pa.getInt(data, 0x26, 2);
		int numTriangles = pa.getInt(data, 0x28, 2);
		int numQuads = pa.getInt(data, 0x2A, 2);
		float boundX = pa.getSign(data, 0x2C, 2);
		float boundY = pa.getSign(data, 0x2E, 2);
		float boundZ = pa.getSign(data, 0x30, 2);
		float boundWidth = pa.getSign(data, 0x32, 2);
		float boundHeight = pa.getSign(data, 0x34, 2);
		float boundDepth = pa.getSign(data, 0x36, 2);
		
		float[][] scaleType = {
			{    0,  32.0f, 1024.0f },
		    {    1,  16.0f,  512.0f },
		    {    2,   8.0f,  256.0f },
		    {    4,   4.0f,  512.0f },
		    {    8,   2.0f, 1024.0f },
		    {   16,   1.0f, 4096.0f },
		};
		
		// With a bound scale of 4096 a raw X of 2048 becomes 0.5; a bound scale of 0 makes the
		// float divisions yield infinity or NaN instead of throwing.
		float divide = boundScale;
		// Model scale uses 12 fractional bits, so a raw 4096 sets a scale of 1.0.
		model.setScale(modelScale / 4096.0f);
		boundX /= divide;
		boundY /= divide;
		boundZ /= divide;
		boundWidth /= divide;
		boundHeight /= divide;
		boundDepth /= divide;
		
		model.setBounds(boundX, boundY, boundZ, boundWidth, boundHeight, boundDepth);
		
		int animationPointer = pa.getInt(data, 0x38, 8);
		
		msg("--> Unknown 1: "+unknown1+" | Unknown 2: "+unknown2+" | Unknown 3: "+unknown3);
		msg("--> Objects: "+numObjects+" | Materials: "+numMaterials+" | Polygons: "+numPolygons);
		msg("--> Unknown 8: "+unknown8);
		msg("--> Scale: "+modelScale);
		msg("--> Bound Scale: "+boundScale);
		msg("--> Vertices: "+numVertices+" | Surfaces: "+numSurfaces+" | Triangles: "+numTriangles+" | Quads: "+numQuads);
		msg("--> Bounding Box ["+boundX+","+boundY+","+boundZ+"]["+boundWidth+","+boundHeight+","+boundDepth+"]");
		
		// Both raw scale values are kept together as one info entry, separated by a bar.
		addInfo("Scale Mode", modelScale+"|"+boundScale);
	}
	
	/**
	 * Each joint entry starts with a 16-bit flag word and a signed 16-bit value, followed by
	 * optional translation, pivot, rotation and scale blocks in that order; jump counts the bytes
	 * already consumed so each later block is read at the right place.
	 */
	private void getObjects(byte[] data) {
		NITRO3D.MObjects obj = new NITRO3D.MObjects(data, 0);
		
		MJoint[] jointList = new MJoint[obj.offsets.length];
		for (int i = 0; i < obj.offsets.length; i++) {
			int unknown = obj.unknown[i];
			int offset = obj.offsets[i];
			String name = obj.names[i];
			
			// Bits 0 to 3 flag translation, rotation, scale and pivot, bits 4 to 7 select the
			// pivot layout and bits 8 to 11 hold pivot sign flags; for translation, rotation and
			// scale a clear bit means the block is present.
			int transform = pa.getInt(data, offset, 2);
			int divide = pa.getSign(data, offset + 2, 2);
			
			// For example transform 0x0006 gives t=0, r=1, s=1, p=0, so only the translation block
			// is read.
			int t = (transform >> 0) & 0x1;
			int r = (transform >> 1) & 0x1;
			int s = (transform >> 2) & 0x1;
			int p = (transform >> 3) & 0x1;
			
			int pv = (transform >> 4) & 0xF;
			int neg = (transform >> 8) & 0xF;
			int unknown1 = (transform >> 12) & 0xF;
			
			jointList[i] = new MJoint(name);
			
			String msg = "";
			int jump = 0;
			
			// Translation is three signed 32-bit values, divided by 4096; jump grows by 12 so
			// later blocks skip them.
			if (t == 0) {
				float[] trans = new float[3];
				msg += " | T: ";
				
				for (int j = 0; j < 3; j++) {
					int value = pa.getSign(data, offset + 4 + (j * 4), 4);
					msg += pad(value, 5);
					if (j + 1 < 3) msg += ", ";
					trans[j] = ((float)value / scaleDivide);
				}
				jointList[i].setTranslate(trans[0], trans[1], trans[2]);
				
				jump += 12;
			}
			
			// A pivot block stores only two signed 16-bit values, which mtxPivot expands into a
			// full matrix using the layout and sign bits.
			if (p == 1) {
				float[] pivot = new float[2];
				msg += " | P: ";
				
				for (int j = 0; j < 2; j++) {	
					int value = pa.getSign(data, offset + 4 + (j * 2) + jump, 2);
					pivot[j] = ((float)value / scaleDivide);
					msg += pad(value, 4);
					if (j+1 < 2) msg += ", ";
				}
				jointList[i].setPivot(mtxPivot(pivot, pv, neg));
				
				jump += 4;
			}
			
			// A full rotation block is read only when neither the pivot bit nor the rotation bit
			// is set; its eight 16-bit values plus the header value fill the upper-left 3x3 of a
			// 4x4 matrix in row order.
			if (p == 0 && r == 0) {
				float[] rotate = new float[8];
				msg += " | R: ";
				
				for (int j = 0; j < rotate.length; j++) {
					int value = pa.getSign(data, offset + 4 + (j * 2) + jump, 2);
					rotate[j] = ((float)value / scaleDivide);
					msg += pad(value, 4);
					if (j + 1 < rotate.length) msg += ", ";
				}
				float[] matrix = MMatrix.loadIdentity();
				
				// The signed header value supplies the top-left entry, so the eight stored values
				// only need to cover the remaining eight cells.
				matrix[0] = ((float)divide / scaleDivide);
				
				matrix[1] = rotate[0];
				matrix[2] = rotate[1];
				
				matrix[4] = rotate[2];
				matrix[5] = rotate[3];
				matrix[6] = rotate[4];
				
				matrix[8] = rotate[5];
				matrix[9] = rotate[6];
				matrix[10] = rotate[7];
				
				jointList[i].setRotate(matrix);
				
				jump += 16;
			}
			
			// Scale holds six signed 32-bit values; jump is not advanced afterwards because no
			// block follows.
			if (s == 0) {
				float[] scale = new float[6];
				msg += " | S: ";
				
				for (int j = 0; j < scale.length; j++) {
					int value = pa.getSign(data, offset + 4 + (j * 4) + jump, 4);
					scale[j] = ((float)value / scaleDivide);
					msg += pad(value, 4);
					if (j + 1 < scale.length) msg += ", ";
				}
				// The first three values scale X, Y and Z.
				float[] matrix = MMatrix.loadIdentity();
				// A raw 4096 on each axis yields a unit diagonal.
				matrix[0] = scale[0];
				matrix[5] = scale[1];
				matrix[10] = scale[2];
				jointList[i].setScale(matrix);
			}
		}
		// Array order matches the table order, so the object ids in bone commands index directly
		// into it.
		model.setJoints(jointList);
	}
	
	/**
	 * Builds a 4x4 whose upper-left 3x3 has ±1 at row pv/3, column pv%3, and a, b, b2, a2 in index
	 * order in the four cells outside that row and column. Example: pv 0, neg 0, a 0.5, b 0.25
	 * gives [0]=1, [5]=0.5, [6]=0.25, [9]=0.25, [10]=0.5; neg 2 makes [9] -0.25. Layout 9 sets
	 * only [0] to -a, and any other layout leaves the 3x3 zero with [15]=1.
	 */
	private float[] mtxPivot(float[] ab, int pv, int neg) {
		float[] data = new float[16];
		data[15] = 1;
		
		float one = 1;
		float a = ab[0];
		float b = ab[1];
		float a2 = a;
		float b2 = b;
		
		// The three switches test one sign bit each: bit 0 flips the unit entry, bit 1 negates b2
		// and bit 2 negates a2; bit 3 changes nothing, as cases 8 to 15 repeat 0 to 7.
		switch (neg) {
			case 1: case 3: case 5: case 7: case 9: case 11: case 13: case 15:
						one = -1;
						break;
		}
		
		switch (neg) {
			case 2: case 3: case 6: case 7: case 10:
			case 11: case 14: case 15:
						b2 = -b2;
						break;
		}
		
		switch (neg) {
			case 4: case 5: case 6: case 7: case 12:
			case 13: case 14: case 15:
						a2 = -a2;
						break;
		}
		
		switch (pv) {
			case 0:
				data[0] = one;
				data[5] = a;
				data[6] = b;
				data[9] = b2;
				data[10] = a2;
				break;
			case 1:
				data[1] = one;
				data[4] = a;
				data[6] = b;
				data[8] = b2;
				data[10] = a2;
				break;
			case 2:
				data[2] = one;
				data[4] = a;
				data[5] = b;
				data[8] = b2;
				data[9] = a2;
				break;
			case 3:
				data[4] = one;
				data[1] = a;
				data[2] = b;
				data[9] = b2;
				data[10] = a2;
				break;
			case 4:
				data[5] = one;
				data[0] = a;
				data[2] = b;
				data[8] = b2;
				data[10] = a2;
				break;
			case 5:
				data[6] = one;
				data[0] = a;
				data[1] = b;
				data[8] = b2;
				data[9] = a2;
				break;
			case 6:
				data[8] = one;
				data[1] = a;
				data[2] = b;
				data[5] = b2;
				data[6] = a2;
				break;
			case 7:
				data[9] = one;
				data[0] = a;
				data[2] = b;
				data[4] = b2;
				data[6] = a2;
				break;
			case 8:
				data[10] = one;
				data[0] = a;
				data[1] = b;
				data[4] = b2;
				data[5] = a2;
				break;
			case 9:
				data[0] = -a;
				break;
		}
		
		return data;
	}
	
	/**
	 * The section starts with two 16-bit offsets to the texture and palette pairing tables,
	 * followed at byte 4 by the material name table.
	 */
	private void getMaterials(byte[] data) {
		int textureOffset = pa.getInt(data, 0, 2);
		int paletteOffset = pa.getInt(data, 2, 2);
		
		NITRO3D.MObjects info = new NITRO3D.MObjects(data, 4);
		
		MMaterial[] materialList = new MMaterial[info.offsets.length];
		for (int i = 0; i < materialList.length; i++) {
			int unknown = info.unknown[i];
			int offset = info.offsets[i];
			String name = info.names[i];
			
			// Each material record has fixed field positions; only the size, the mirror word and
			// its flags reach the MMaterial.
			int section_size = pa.getInt(data, offset, 2);
			int info_size = pa.getInt(data, offset + 2, 2);
			int uvhalf_x = pa.getInt(data, offset + 4, 4);
			int uvhalf_y = pa.getInt(data, offset + 8, 4);
			int param0 = pa.getInt(data, offset + 12, 4);
			int param1 = pa.getInt(data, offset + 16, 4);
			int param2 = pa.getInt(data, offset + 20, 2);
			int mirror = pa.getInt(data, offset + 22, 2);
			int uofs = pa.getInt(data, offset + 24, 4);
			int vofs = pa.getInt(data, offset + 28, 4);
			int matWidth = pa.getInt(data, offset + 32, 2);
			int matHeight = pa.getInt(data, offset + 34, 2);
			int uvscale_x = pa.getInt(data, offset + 36, 4);
			int uvscale_y = pa.getInt(data, offset + 40, 4);
			
			// In the mirror word, bits 0 and 1 select repeat per axis, bits 2 and 3 mirror, and
			// bits 12 and 14 double the Y and X scale; for example 0x5001 gives wrap X repeat and
			// scale 2 on both axes.
			int wrapX = (mirror >> 0) & 0x1;
			int wrapY = (mirror >> 1) & 0x1;
			int mirrorX = (mirror >> 2) & 0x1;
			int mirrorY = (mirror >> 3) & 0x1;
			
			int scaleY = 1 << ((mirror >> 12) & 0x1);
			int scaleX = 1 << ((mirror >> 14) & 0x1);
			
			int varX = (mirror >> 13) & 0x1;
			int varY = (mirror >> 15) & 0x1;
			materialList[i] = new MMaterial(name);
			materialList[i].setSize(matWidth, matHeight);
			materialList[i].setMirror(mirrorX, mirrorY);
			materialList[i].setScale(scaleX, scaleY);
			
			// Each wrap bit is 0 or 1, so the switch always replaces it with CLIP or REPEAT.
			int[] wrap = new int[] {wrapX, wrapY};
			for (int j = 0; j < wrap.length; j++) {
				switch (wrap[j]) {
					case 0:
						wrap[j] = MMaterial.CLIP;
						break;
					case 1:
						wrap[j] = MMaterial.REPEAT;
						break;
				}
			}
			materialList[i].setWrap(wrap[0], wrap[1]);
		}
		// Materials must be stored before getPairs, which looks them up by id to attach names.
		model.setMaterials(materialList);
		
		// Mode 0 attaches texture names, mode 1 palette names.
		getPairs(data, textureOffset, 0);
		getPairs(data, paletteOffset, 1);
		
	}

	

	/**
	 * Each table entry's 32-bit slot packs a byte offset in its low 16 bits and a count in bits 16
	 * to 19, so at most 15 one-byte material ids are read. Example: 0x00020040 reads ids at 0x40
	 * and 0x41 and gives both materials this entry's name.
	 */
	private void getPairs(byte[] data, int offset, int mode) {
		NITRO3D.MObjects obj = new NITRO3D.MObjects(data, offset);
		
		for (int i = 0; i < obj.offsets.length; i++) {
			int unknown = obj.unknown[i];
			int offset_unknown = obj.offsets[i];
			String name = obj.names[i];
			
			int jump = offset_unknown & 0xffff;
			int numPairs = (offset_unknown >> 16) & 0xf;
			int dummy = (offset_unknown >> 24) & 0xf;
			
			String ids = " [";
			for (int j = 0; j < numPairs; j++) {
				int materialId = pa.getInt(data, jump + j, 1);
				ids += materialId;
				if (j+1 < numPairs) ids += ",";
				
				if (mode == 0) {
					model.getMaterial(materialId).setTextureName(name);
				} else {
					model.getMaterial(materialId).setPaletteName(name);
				}
			}
			ids += "]";
		}
	}
	
	/**
	 * The section is a byte stream of commands; each opcode's parameter count comes from
	 * boneCommands, and the opcode plus its parameter bytes are stored as one int array. An opcode
	 * not in the table stops the scan and the rest of the section is ignored.
	 */
	private void getBones(byte[] data) {
		int[][] list = new int[0][];
		for (int i = 0; i < data.length;) {
			int code = pa.getInt(data, i, 1);
			int id = -1;
			
			// Opcodes in boneCommands are distinct, so at most one row matches even without a
			// break.
			for (int j = 0; j < boneCommands.length; j++) {
				if (code == boneCommands[j][0]) id = j;
			}
			if (id == -1) {
				msg("Unknown Command: "+pa.toHex(code, 2));
				i = data.length;
			} else {
				// For example opcode 0x06 with 3 parameters yields a 4-element array and advances
				// i by 4.
				int[] cdata = new int[boneCommands[id][1] + 1];
				for (int j = 0; j < cdata.length; j++) {
					cdata[j] = pa.getInt(data, i + j, 1);
				}
				// The list grows by copying into a new array one element longer for each command.
				int[][] temp = list;
				list = new int[temp.length + 1][];
				System.arraycopy(temp, 0, list, 0, temp.length);
				list[list.length-1] = cdata;
				i += cdata.length;
			}
		}
		parseBoneList(list);
	}
	
	/**
	 * Replays the bone commands in order; firstId, stackId, restoreId and materialId carry over
	 * between commands, so each command's effect depends on those before it.
	 */
	private void parseBoneList(int[][] bones) {
		
		int firstId = 0;
		int stackId = 0;
		int restoreId = 0;
		int materialId = 0;
		boolean pairing = false;
		
		for (int i=0; i<bones.length;i++) {
			
			int[] data = bones[i];
			
			String msg = num(i,2) + "|" + hex(data[0],1) + " -";
			int d;
			int e;
			int f;
			
			switch (data[0]) {
				case 0x00: msg += " | Padding"; break;
				case 0x01: msg += " | End of Bones"; break;
				case 0x02:
					d = data[1];		// Node ID
					e = data[2];		// Visibility
					msg += " | Set Visibility ";
					msg += " | Node ID: " + d;
					msg += " | Visibility: " + e;
					break;
				case 0x03:
					d = data[1];		// Stack ID
					firstId = d;
					msg += " | Set First Stack";
					msg += " | Stack ID: " + d;
					msg += " [First ID: " + firstId + "]";
					break;
				// These three opcodes only record the current material id; a later 0x05 applies it
				// to a polygon.
				case 0x04: case 0x24: case 0x44:
					d = data[1];		// Material ID
					materialId = d;
					msg += " | Set Material   ";
					msg += " | Material ID: " + d;
					break;
				case 0x05:
					d = data[1];		// Polygon ID
					msg += " | Assign Material";
					msg += " | Polygon ID: " + d;
					msg += " [Material ID: " + materialId + "]";
					msg += " [First ID: " + firstId + "]";
				
					// Polygon ids at or above the polygon count are logged and skipped instead of
					// indexing past the list.
					if (d < model.getPolygonCount()) {
						msg += " | Name: " + model.getPolygon(d).getName();
						model.getPolygon(d).setStack(firstId);
						model.getPolygon(d).setMaterial(materialId);
						model.addBone(new MBone(1, d));
					} else {
						msg += "BAD POLYGON ID";
					}
					break;
				case 0x06: case 0x26: case 0x46: case 0x66:
					d = data[1];		// Object ID
					e = data[2];		// Parent ID
					f = data[3];		// Linked Dummy
					msg += " | Connect Object ";
					msg += " | Object ID: " + d;
					msg += " | Parent ID: " + e;
					msg += " | Dummy ID: " + f;
					
					// When the model has no joints these fresh joints stand in, so the calls below
					// still run; whatever is set on them is not kept.
					MJoint joint = new MJoint();
					MJoint parent = new MJoint();
					
					if (model.getJointCount() > 0) {
						joint = model.getJoint(d);
						parent = model.getJoint(e);
					}
					
					// 0x06 increments the stack id and restores from the parent's stack, 0x26
					// takes an explicit stack id, 0x46 takes an explicit restore id and increments
					// the stack, and 0x66 takes both. Example: stackId 2 followed by 0x06 gives 3.
					switch (data[0]) {
						case 0x06:
							stackId++;
							restoreId = parent.getStack();
							msg += " [Stack ID: " + stackId + "]";
							msg += " [Restore ID: " + restoreId + "]";
							break;
						case 0x26:
							int g = data[4];	// Stack ID
							stackId = g;
							restoreId = parent.getStack();
							msg += " | Stack ID: " + stackId;
							msg += " [Restore ID: " + restoreId + "]";
							break;
					
						case 0x46:
							int h = data[4];	// Restore ID
							restoreId = h;
							
							stackId++;
							msg += " [Stack ID: " + stackId + "]";
							msg += " | Restore ID: " + restoreId;
							break;
					
						case 0x66:
							g = data[4];		// Stack ID
							h = data[5];		// Restore ID
							stackId = g;
							restoreId = h;
							msg += " | Stack ID: " + g;
							msg += " | Restore ID: " + h;
							break;
					}
					msg += " | Name: " + joint.getName();
					joint.setStack(stackId);
					joint.setRestore(restoreId);
					joint.setParent(e);
					
					model.addBone(new MBone(0, d));
					
					// Later 0x05 commands assign their polygons to this joint's stack.
					firstId = stackId;
					break;
				case 0x0b:
					pairing = true;
					msg += " | Begin Material Pairing"; break;
				case 0x2b:
					pairing = false;
					msg += " | End Material Pairing"; break;
				default:
					msg += " | Unknown";
					for (int j=1; j < data.length; j++) {
						msg += " | Var" + j + ": " + data[j];
					}
					break;
				
			}
			
			
		}
	}
	
	/**
	 * Each row pairs a bone opcode with its number of parameter bytes; 0x07, 0x08, 0x09, 0x0C and
	 * 0x2C are consumed here but reported as unknown by parseBoneList.
	 */
	private int[][] boneCommands = {
			{ 0x00,  0 },		// Padding
			{ 0x01,  0 },
			{ 0x02,  2 },		// Visibility
			{ 0x03,  1 },		// Set First Stack
			{ 0x05,  1 },		// Assign Material
			{ 0x07,  1 },
			{ 0x08,  1 },
			{ 0x09,  8 },
			{ 0x0C,  2 },
			{ 0x2C,  6 },
			{ 0x04,  1 },		// Set Material
			{ 0x24,  1 },
			{ 0x44,  1 },
			{ 0x06,  3 },		// Connect Object
			{ 0x26,  4 },		// Change Stack
			{ 0x46,  4 },		// Change Restore
			{ 0x66,  5 },		// Change Stack & Restore
			{ 0x0b,  0 },		// Begin Material Pairing
			{ 0x2b,  0 }		// End Material Pairing
	};
	
	/**
	 * Each polygon entry's data offset is relative to the entry start; the display list is decoded
	 * with no stack list, so restore values stay as read.
	 */
	private void getPolygons(byte[] data) {
		NITRO3D.MObjects obj = new NITRO3D.MObjects(data, 0);
		
		MPolygon[] polygonList = new MPolygon[obj.offsets.length];
		for (int i = 0; i < polygonList.length; i++) {
			int unknown = obj.unknown[i];
			int offset = obj.offsets[i];
			String name = obj.names[i];
			
			int sectionSize = pa.getInt(data, offset, 2);
			int infoDataSize = pa.getInt(data, offset + 2, 2);
			int id = pa.getInt(data, offset + 4, 4);
			int dataOffset = pa.getInt(data, offset + 8, 4);
			int dataSize = pa.getInt(data, offset + 12, 4);
			
			polygonList[i] = new MPolygon();
			polygonList[i].setName(name);
			polygonList[i].setPrimitives(getPrimitiveList(pa.getBytes(data, offset + dataOffset, dataSize), null));
		}
		model.setPolygons(polygonList);
	}
	
	/**
	 * Commands come in groups of four one-byte codes followed by the 32-bit parameters of each
	 * code in turn; dataOffset starts past the four code bytes. Example: codes 0x40, 0x24, 0x24,
	 * 0x41 take 1+1+1+0 parameter words, so the group spans 16 bytes.
	 */
	public static MPrimitive[] getPrimitiveList(byte[] data, int[] stackList) {
		int[][] list = new int[0][];
		for (int i = 0; i < data.length;) {
			int dataOffset = 4;
			
			// each packed word holds four command codes followed by their parameters
			for (int j = 0; j < 4; j++) {
				int code = pa.getInt(data, i + j, 1);
				int id = -1;
				
				for (int k = 0; k < polyCodes.length; k++) {
					if (code == (Integer)polyCodes[k][0]) {
						id = k;
					}
				}
				if (id != -1) {
					int[] cdata = new int[(Integer)polyCodes[id][1] + 1];
					// Slot 0 stores the row index into polyCodes rather than the opcode, so
					// parsePrimitiveList can fetch the row directly.
					cdata[0] = id;
					
					for (int k = 1; k < cdata.length; k++) {
						cdata[k] = pa.getInt(data, i + dataOffset, 4);
						dataOffset += 4;
					}
					int[][] temp = list;
					list = new int[temp.length + 1][];
					System.arraycopy(temp, 0, list, 0, temp.length);
					list[list.length-1] = cdata;
				} else {
					// An unknown code ends both loops; i stays at or past the data length even
					// after dataOffset is added.
					msg("-> "+hex(code, 1)+" | UNKNOWN");
					j = 4;
					i = data.length;
				}
			}
			i += dataOffset;
		}
		return parsePrimitiveList(list, stackList);
	}
	
	/**
	 * prim is the open primitive, vtx collects color, normal, texture coordinate, scale and
	 * restore until a vertex command commits it, and pos keeps the last position for partial and
	 * relative vertex commands. A 0x40 must come before any vertex command so prim is set.
	 */
	private static MPrimitive[] parsePrimitiveList(int[][] data, int[] stackList) {
		MPrimitive[] list = new MPrimitive[0];
		MPrimitive prim = null;
		MVertex vtx = new MVertex();
		float a, b, g;
		float[] pos = {0, 0, 0};
		int shpCount = 0;
		int vtxCount = 0;
		for (int i = 0; i < data.length; i++) {
			int[] params = data[i];
			Object[] code = polyCodes[params[0]];
			boolean check = true;
			String msg = " -> "+pad(i, 2)+" | "+code[2];
			
			switch ((Integer)code[0]) {
				case 0x00: check = false; break;
				case 0x41:
					MPrimitive[] temp = list;
					list = new MPrimitive[list.length + 1];
					System.arraycopy(temp, 0, list, 0, temp.length);
					// 0x41 appends the open primitive to the result; vertices added after that
					// still go to the same primitive until the next 0x40.
					list[temp.length] = prim;
					msg = line;
					break;
				case 0x14:
					int restore = params[1];
					
					// With a stack list, the stored value is a slot in it that is mapped to the
					// final restore id.
					if (stackList != null) restore = stackList[restore];
					vtx.setRestore(restore);
					msg += " | Stack ID: " + restore;
					break;
				// Three signed 10-bit fields divided by 64: a field of 64 gives 1.0 and 0x3C0
				// sign-extends to -64, giving -1.0.
				case 0x24: a = sign((params[1] & 0x3FF), 10) / 64.0f; b = sign(((params[1] >> 10) & 0x3FF), 10) / 64.0f; g = sign(((params[1] >> 20) & 0x3FF), 10) / 64.0f; vtx.setPosition(a, b, g); pos = vtx.getPosition(); prim.addVertex(vtx); vtx = new MVertex(); msg += " | "+num(vtxCount++,2)+" | X: "+a+" | Y: "+b+" | Z: "+g; check = false; break;
				// Two words: X in the low and Y in the high half of the first, Z in the low half
				// of the second, each signed 16-bit over 4096.
				case 0x23: a = sign((params[1] & 0xFFFF), 16) / scaleDivide; b = sign(((params[1] >> 16) & 0xFFFF), 16) / scaleDivide; g = sign((params[2] & 0xFFFF), 16) / scaleDivide; vtx.setPosition(a, b, g); pos = vtx.getPosition(); prim.addVertex(vtx); vtx = new MVertex(); msg += " | "+num(vtxCount++,2)+" | X: "+a+" | Y: "+b+" | Z: "+g; check = false; break;
				// 0x25, 0x26 and 0x27 set two axes and reuse the third from the previous vertex.
				case 0x25: a = sign((params[1] & 0xFFFF), 16) / scaleDivide; b = sign(((params[1] >> 16) & 0xFFFF), 16) / scaleDivide; vtx.setPosition(a, b, pos[2]); pos = vtx.getPosition(); prim.addVertex(vtx); vtx = new MVertex(); msg += " | "+num(vtxCount++,2)+" | X: "+a+" | Y: "+b; check = false; break;
				case 0x26: a = sign((params[1] & 0xFFFF), 16) / scaleDivide; b = sign(((params[1] >> 16) & 0xFFFF), 16) / scaleDivide; vtx.setPosition(a, pos[1], b); pos = vtx.getPosition(); prim.addVertex(vtx); vtx = new MVertex(); msg += " | "+num(vtxCount++,2)+" | X: "+a+" | Z: "+b; check = false; break;
				case 0x27: a = sign((params[1] & 0xFFFF), 16) / scaleDivide; b = sign(((params[1] >> 16) & 0xFFFF), 16) / scaleDivide; vtx.setPosition(pos[0], a, b); pos = vtx.getPosition(); prim.addVertex(vtx); vtx = new MVertex(); msg += " | "+num(vtxCount++,2)+" | Y: "+a+" | Z: "+b; check = false; break;
				// Signed 10-bit deltas over 4096 are added to the previous position; a field of
				// 0x3FF is -1, a step of -1/4096.
				case 0x28: a = sign((params[1] & 0x3FF), 10) / scaleDivide; b = sign(((params[1] >> 10) & 0x3FF), 10) / scaleDivide; g = sign(((params[1] >> 20) & 0x3FF), 10) / scaleDivide; vtx.setPosition(pos[0] + a, pos[1] + b, pos[2] + g); pos = vtx.getPosition(); prim.addVertex(vtx); vtx = new MVertex(); msg += " | "+num(vtxCount++,2)+" | X: "+a+" | Y: "+b+" | Z: "+g; check = false; break;
					
				case 0x1B:
					a = params[1] / scaleDivide; b = params[2] / scaleDivide; g = params[3] / scaleDivide;
					vtx.setScale(a, b, g);
					msg += " | X: " + a + " | Y: " + b + " | Z: " + g; check = false;
					break;
				// Five bits per channel over 31: 0x7FFF is white and 0x001F is pure red.
				case 0x20:
					int multi = params[1];
					a = (float)(multi & 0x1f) / 31.0f;
					b = (float)((multi >> 5) & 0x1f) / 31.0f;
					g = (float)((multi >> 10) & 0x1f) / 31.0f;
					vtx.setColor(a, b, g);
					msg += " | R: "+a+" | G: "+b+" | B: "+g; break;
				// Signed 10-bit components over 512, so 0x1FF gives about 0.998.
				case 0x21: a = sign((params[1] & 0x3FF), 10) / 512.0f; b = sign(((params[1] >> 10) & 0x3FF), 10) / 512.0f; g = sign(((params[1] >> 20) & 0x3FF), 10) / 512.0f; vtx.setNormal(a, b, g); msg += " | X: "+a+" | Y: "+b+" | Z: "+g; check = false; break;
				// Signed 16-bit components over 16, so 0x0010 gives 1.0.
				case 0x22: a = sign((params[1] & 0xFFFF), 16) / 16.0f; b = sign(((params[1] >> 16) & 0xFFFF), 16) / 16.0f; vtx.setTexCoord(a, b); msg += " | S: "+a+" | T: "+b; check = false; break;
				case 0x40:
					// Maps the type field to an MPrimitive mode. For example, 0 (triangles)
					// becomes MPrimitive.TRIANGLES and 1 (quads) becomes MPrimitive.QUADS.
					switch (params[1]) {
						case 0x00: prim = new MPrimitive(MPrimitive.TRIANGLES); break;
						case 0x01: prim = new MPrimitive(MPrimitive.QUADS); break;
						case 0x02: prim = new MPrimitive(MPrimitive.TRIANGLESTRIP); break;
						case 0x03: prim = new MPrimitive(MPrimitive.QUADSTRIP); break;
					}
					String[] mode = {
						"TRIANGLES",
						"QUADS",
						"TRIANGLESTRIP",
						"QUADSTRIP"
					};
					// The vertex counter restarts per primitive for logging; a type above 3 leaves
					// prim unchanged and the mode lookup throws.
					msg += "| ID: "+num(shpCount++,2)+" | Type: " + mode[params[1]]; vtxCount = 0; break;
				default: break;
			}
		}
		return list;
	}
	
	/**
	 * Sign-extends the low size bits by filling all higher bits when the top field bit is set:
	 * sign(0x3FF, 10) is -1 and sign(0x200, 10) is -512.
	 */
	private static int sign(int data, int size) {
		if ((data & (1 << (size - 1))) != 0 ) {
			data = data | (-1 << size);
		}
		return data;
	}
	
	/**
	 * Each row holds an opcode, its number of 32-bit parameter words, a short name and a
	 * description; getPrimitiveList uses the count to skip parameters, parsePrimitiveList acts on
	 * only some opcodes, and codes not listed stop decoding.
	 */
	private static Object[][] polyCodes = {
		{0x00, 0, "NOP", "No Operation"},
		{0x10, 1, "MTX_MODE", "Set Matrix Mode (W)"},
		{0x11, 0, "MTX_PUSH", "Push Current Matrix on Stack (W)"},
		{0x12, 1, "MTX_POP", "Pop Current Matrix from Stack (W)"},
		{0x13, 1, "MTX_STORE", "Store Current Matrix on Stack (W)"},
		{0x14, 1, "MTX_RESTORE", "Restore Current Matrix from Stack (W)"},
		{0x15, 0, "MTX_IDENTITY", "Load Unit Matrix to Current Matrix (W)"},
		{0x16, 16, "MTX_LOAD_4x4", "Load 4x4 Matrix to Current Matrix (W)"},
		{0x17, 12, "MTX_LOAD_4x3", "Load 4x3 Matrix to Current Matrix (W)"},
		{0x18, 16, "MTX_MULT_4x4", "Multiply Current Matrix by 4x4 Matrix (W)"},
		{0x19, 12, "MTX_MULT_4x3", "Multiply Current Matrix by 4x3 Matrix (W)"},
		{0x1A, 9, "MTX_MULT_3x3", "Multiply Current Matrix by 3x3 Matrix (W)"},
		{0x1B, 3, "MTX_SCALE", "Multiply Current Matrix by Scale Matrix (W)"},
		{0x1C, 3, "MTX_TRANS", "Multiply Current Matrix by Translation Matrix (W)"},
		{0x20, 1, "COLOR", "Directly Set Vertex Color (W)"},
		{0x21, 1, "NORMAL", "Set Normal Vector (W)"},
		{0x22, 1, "TEXCOORD", "Set Texture Coordinates (W)"},
		{0x23, 2, "VTX_16", "Set Vertex XYZ Coordinates (W)"},
		{0x24, 1, "VTX_10", "Set Vertex XYZ Coordinates (W)"},
		{0x25, 1, "VTX_XY", "Set Vertex XY Coordinates (W)"},
		{0x26, 1, "VTX_XZ", "Set Vertex XZ Coordinates (W)"},
		{0x27, 1, "VTX_YZ", "Set Vertex YZ Coordinates (W)"},
		{0x28, 1, "VTX_DIFF", "Set Relative Vertex Coordinates (W)"},
		{0x29, 1, "POLYGON_ATTR", "Set Polygon Attributes (W)"},
		{0x2A, 1, "TEXIMAGE_PARAM", "Set Texture Parameters (W)"},
		{0x2B, 1, "PLTT_BASE", "Set Texture Palette Base Address (W)"},
		{0x30, 1, "DIF_AMB", "MaterialColor0 - Diffuse/Ambient Reflection (W)"},
		{0x31, 1, "SPE_EMI", "MaterialColor1 - Specular Reference & Emission (W)"},
		{0x32, 1, "LIGHT_VECTOR", "Set Light's Directional Vector (W)"},
		{0x33, 1, "LIGHT_COLOR", "Set Light Color (W)"},
		{0x34, 32, "SHININESS", "Specular Reflection Shininess Table (W)"},
		{0x40, 1, "BEGIN_VTXS", "Start of Vertex List (W)"},
		{0x41, 0, "END_VTXS", "End of Vertex List (W)"},
		{0x50, 1, "SWAP_BUFFERS", "Swap Rendering Engine Buffer (W)"},
		{0x60, 1, "VIEWPORT", "Set Viewport (W)"},
		{0x70, 3, "BOX_TEST", "Test if Cubiod Sits inside View Volume (W)"},
		{0x71, 2, "POS_TEST", "Set Position Coordinates for Test (W)"},
		{0x72, 1, "VEC_TEST", "Set Directional Vector for Test (W)"}
	};
}
