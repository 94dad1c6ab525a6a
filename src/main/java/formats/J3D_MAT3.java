/*
 * Decodes a MAT3 material section from its raw bytes and logs what it finds. The constructor reads
 * a header holding a material count and thirty table offsets, then prints every offset. It hands
 * the name block to J3D.getNames. For each material, it follows an index table to a fixed-size
 * entry, reads that entry's small indices, and resolves each index against the shared tables named
 * in the header. It ends with one summary line per material, and getInts supports the many
 * fixed-stride array reads.
 */
package formats;

import common.dataParser;

import struct.DData;

public class J3D_MAT3 extends DData {

	/**
	 * All header positions are relative to the start of the section array, so data must begin at
	 * the section's own header.
	 */
	public J3D_MAT3(byte[] data) {
		int count = pa.getInt(data, 8, 2);
		int padding = pa.getInt(data, 10, 2);
		int entryOffset = pa.getInt(data, 12, 4);
		int entryIndexOffset = pa.getInt(data, 16, 4);
		int nameOffset = pa.getInt(data, 20, 4);
		int indirectIndexOffset = pa.getInt(data, 24, 4);
		int cullOffset = pa.getInt(data, 28, 4);
		int colorOffset1 = pa.getInt(data, 32, 4);
		int chanCountOffset = pa.getInt(data, 36, 4);
		int chanOffset = pa.getInt(data, 40, 4);
		int colorOffset2 = pa.getInt(data, 44, 4);
		int lightOffset = pa.getInt(data, 48, 4);
		int texCountOffset = pa.getInt(data, 52, 4);
		int texOffset1 = pa.getInt(data, 56, 4);
		int texOffset2 = pa.getInt(data, 60, 4);
		int mtxOffset1 = pa.getInt(data, 64, 4);
		int mtxOffset2 = pa.getInt(data, 68, 4);
		int texIndexOffset = pa.getInt(data, 72, 4);
		int tevOrderOffset = pa.getInt(data, 76, 4);
		int colorS10Offset = pa.getInt(data, 80, 4);
		int colorOffset3 = pa.getInt(data, 84, 4);
		int tevCountOffset = pa.getInt(data, 88, 4);
		int tevStageOffset = pa.getInt(data, 92, 4);
		int tevSwapOffset = pa.getInt(data, 96, 4);
		int tevSwapTableOffset = pa.getInt(data, 100, 4);
		int fogOffset = pa.getInt(data, 104, 4);
		int alphaOffset = pa.getInt(data, 108, 4);
		int blendOffset = pa.getInt(data, 112, 4);
		int zmodeOffset = pa.getInt(data, 116, 4);
		int dataOffset6 = pa.getInt(data, 120, 4);
		int dataOffset7 = pa.getInt(data, 124, 4);
		int scaleOffset = pa.getInt(data, 128, 4);
		
		// Padding is printed with hex width 2, matching its 2-byte field.
		msg("MAT3 Section | Size: "+data.length+" | Count: "+count+" | Padding: "+hex(padding, 2));
		msg(" -> Entry Data Offset:      "+hex(entryOffset, 4));
		msg(" -> Entry Index Offset:       "+hex(entryIndexOffset, 4));
		msg(" -> Name Offset:               "+hex(nameOffset, 4));
		msg(" -> Indirect Entry Offset:     "+hex(indirectIndexOffset, 4));
		msg(" -> Cull Mode Offset:          "+hex(cullOffset, 4));
		msg(" -> Color 1 Offset:            "+hex(colorOffset1, 4));
		msg(" -> Channel Count Offset:      "+hex(chanCountOffset, 4));
		msg(" -> Color Channel Offset:      "+hex(chanOffset, 4));
		msg(" -> Color 2 Offset:            "+hex(colorOffset2, 4));
		msg(" -> Light Offset:              "+hex(lightOffset, 4));
		msg(" -> Texture Coord Count Offset:"+hex(texCountOffset, 4));
		msg(" -> Texture Coord 1 Offset:    "+hex(texOffset1, 4));
		msg(" -> Texture Coord 2 Offset:    "+hex(texOffset2, 4));
		msg(" -> Texture Matrix 1 Offset:   "+hex(mtxOffset1, 4));
		msg(" -> Texture Matrix 2 Offset:   "+hex(mtxOffset2, 4));
		msg(" -> Texture Index Offset:      "+hex(texIndexOffset, 4));
		msg(" -> Tev Order Offset:          "+hex(tevOrderOffset, 4));
		msg(" -> Color S10 Offset:          "+hex(colorS10Offset, 4));
		msg(" -> Color 3 Offset:            "+hex(colorOffset3, 4));
		msg(" -> Tev Count Offset:           "+hex(tevCountOffset, 4));
		msg(" -> Tev Stage Offset:          "+hex(tevStageOffset, 4));
		msg(" -> Tev Swap Mode Offset:      "+hex(tevSwapOffset, 4));
		msg(" -> Tev Swap Mode Table Offset:"+hex(tevSwapTableOffset, 4));
		msg(" -> Fog Info Offset:           "+hex(fogOffset, 4));
		msg(" -> Alpha Comp Offset:         "+hex(alphaOffset, 4));
		msg(" -> Blend Offset:              "+hex(blendOffset, 4));
		msg(" -> Z-Mode Offset:             "+hex(zmodeOffset, 4));
		msg(" -> Data Offset 6:             "+hex(dataOffset6, 4));
		msg(" -> Data Offset 7:             "+hex(dataOffset7, 4));
		msg(" -> NBT Scale Offset:          "+hex(scaleOffset, 4));
		msg(line);
		
		// The name block is taken as everything from nameOffset up to indirectIndexOffset, so this
		// relies on the name table lying directly before the indirect table in the section.
		J3D.getNames(pa.getBytes(data, nameOffset, indirectIndexOffset - nameOffset));
		
		for(int i=0; i < count; i++) {
			// each material entry is 0x14C bytes
			int entryIndex = pa.getInt(data, entryIndexOffset + (i * 2), 2);
			// Entries are addressed by slot times 0x14C; for example, slot 2 starts at entryOffset
			// + 0x298.
			byte[] entry = pa.getBytes(data, entryOffset + (entryIndex * 0x14C), 0x14C);
			
			int flags = pa.getInt(entry, 0, 1);
			int cullIndex = pa.getInt(entry,1, 1);
			int chanIndex = pa.getInt(entry, 2, 1);
			int texIndex = pa.getInt(entry, 3, 1);
			int tevIndex = pa.getInt(entry, 4, 1);
			int data6Index = pa.getInt(entry, 5, 1);
			int zmodeIndex = pa.getInt(entry, 6, 1);
			int data7Index = pa.getInt(entry, 7, 1);
			

			// Entry fields are packed back to back: texMatrices spans 72 to 92, and the twenty
			// 2-byte values after it end at 132 where stages begin. The run continues up to the
			// blend index at 328 and the value at 330, ending at 332, which is exactly 0x14C.
			int[] color1 = getInts(entry, 8, 2, 2);
			int[] chanControls = getInts(entry, 12, 2, 4);
			int[] color2 = getInts(entry, 20, 2, 2);
			int[] lightIndices = getInts(entry, 24, 2, 8);
			int[] texInfo1 = getInts(entry, 40, 2, 8);
			int[] texInfo2 = getInts(entry, 56, 2, 8);
			int[] texMatrices = getInts(entry, 72, 2, 10);
			int[] unknownIndices = getInts(entry, 92, 2, 2*10);
			int[] stages = getInts(entry, 132, 2, 8);
			int[] color3 = getInts(entry, 148, 2, 4);
			int[] konstColors = getInts(entry, 156, 1, 4*4);
			int[] konstSelects = getInts(entry, 172, 1, 4*4);
			int[] unknownIndices2 = getInts(entry, 188, 2, 4*4);
			int[] colorS10 = getInts(entry, 220, 2, 4);
			int[] tevRegs = getInts(entry, 228, 2, 2*4*2);
			int[] tevRegs2 = getInts(entry, 260, 2, 2*4*2);
			int[] swapMode = getInts(entry, 292, 2, 2*2);
			int[] swapModeTables = getInts(entry, 300, 2, 4*3);
			int fogIndex = pa.getInt(entry, 324, 2);
			int alphaIndex = pa.getInt(entry, 326, 2);
			int blendIndex = pa.getInt(entry, 328, 2);
			int entry330 = pa.getInt(entry, 330, 2);
			
			// Cull modes are 4-byte records, while the channel, texture, TEV, data6 and data7
			// count tables below use one byte per index.
			int cullMode = pa.getInt(data, cullOffset + (cullIndex * 4), 4); // cullIndex = 4 bytes
			int numChannels = pa.getInt(data, chanCountOffset + chanIndex, 1);
			int numTex = pa.getInt(data, texCountOffset + texIndex, 1);
			int numTev = pa.getInt(data, tevCountOffset + tevIndex, 1);
			int data6 = pa.getInt(data, dataOffset6 + data6Index, 1);
			// zmodeIndex = 4 bytes
			int zmode1 = pa.getInt(data, zmodeOffset + (zmodeIndex * 4), 1);
			// The four Z-mode bytes come from one 4-byte record chosen by zmodeIndex.
			int zmode2 = pa.getInt(data, zmodeOffset + (zmodeIndex * 4)+1, 1);
			int zmode3 = pa.getInt(data, zmodeOffset + (zmodeIndex * 4)+2, 1);
			int zmode4 = pa.getInt(data, zmodeOffset + (zmodeIndex * 4)+3, 1);
			int data7 = pa.getInt(data, dataOffset7 + data7Index, 1);
			
			// Colors
			for(int j=0; j < color1.length; j++)
				color1[j] = pa.getInt(data, colorOffset1 + (color1[j] * 4), 4);
			for(int j=0; j < color2.length; j++)
				color2[j] = pa.getInt(data, colorOffset2 + (color2[j] * 4), 4);
			for(int j=0; j < color3.length; j++)
				color3[j] = pa.getInt(data, colorOffset3 + (color3[j] * 4), 4);
			for(int j=0; j < colorS10.length; j++)
				colorS10[j] = pa.getInt(data, colorS10Offset + (colorS10[j] * 4), 4);
			
			// Fog
			int fog_bytes = fogIndex * 0x2C;
			// Fog records are 0x2C (44) bytes; the fields read here end at byte 24 + 10*2 = 44, so
			// the record is fully covered. Index 1 starts 0x2C past fogOffset.
			int fog_type = pa.getInt(data, fogOffset + fog_bytes, 1);
			int fog_on = pa.getInt(data, fogOffset + fog_bytes + 1, 1);
			int fog_center = pa.getInt(data, fogOffset + fog_bytes + 2, 2);
			float fog_a = pa.getFloat(data, fogOffset + fog_bytes + 4, 4);
			float fog_b = pa.getFloat(data, fogOffset + fog_bytes + 8, 4);
			float fog_c = pa.getFloat(data, fogOffset + fog_bytes + 12, 4);
			float fog_start = pa.getFloat(data, fogOffset + fog_bytes + 16, 4);
			int fog_end = pa.getInt(data, fogOffset + fog_bytes + 20, 4);
			int[] fog_color = getInts(data, fogOffset + fog_bytes + 24, 2, 10);
			
			// Alpha Compare
			int alpha_bytes = alphaIndex * 8;
			// Alpha-compare records are 8 bytes: four single-byte fields, the blend alpha at +4,
			// and three trailing bytes at +5.
			int alphaComp0 = pa.getInt(data, alphaOffset+alpha_bytes, 1);
			int alphaComp1 = pa.getInt(data, alphaOffset+alpha_bytes + 1, 1);
			int alphaComp2 = pa.getInt(data, alphaOffset+alpha_bytes + 2, 1);
			int alphaComp3 = pa.getInt(data, alphaOffset+alpha_bytes + 3, 1);
			int blendAlpha = pa.getInt(data, alphaOffset+alpha_bytes + 4, 1);
			int[] alphaPad = getInts(data, alphaOffset+alpha_bytes + 5, 1, 3);
			
			// Blend
			int blend0 = pa.getInt(data, blendOffset + (blendIndex * 4), 1);
			int blend1 = pa.getInt(data, blendOffset + (blendIndex * 4) + 1, 1);
			int blend2 = pa.getInt(data, blendOffset + (blendIndex * 4) + 2, 1);
			int blend3 = pa.getInt(data, blendOffset + (blendIndex * 4) + 3, 1);
			
			// Channels
			String chanInfo = "";
			// The loop count comes from the channel count table rather than the length of
			// chanControls. Each channel index selects an 8-byte record, which is summarised as
			// one bracketed group in chanInfo.
			for(int j=0; j < numChannels; j++) {
				int jump = chanOffset + (chanControls[j] * 8);
				int ambSource = pa.getInt(data, jump, 1);
				int matSource = pa.getInt(data, jump + 1, 1);
				int litMask = pa.getInt(data, jump + 2, 1);
				int attFunc = pa.getInt(data, jump + 3, 1);
				int diffFunc = pa.getInt(data, jump + 4, 1);
				int unknown = pa.getInt(data, jump + 5, 1);
				int pad = pa.getInt(data, jump + 6, 2);
				chanInfo += "[" + ambSource + "," + matSource + "," +litMask+ "," +attFunc+ "," +diffFunc+ "," +unknown+ "," +hex(pad, 2)+ "]";
			}// end Loop
			
			// Tex Coords
			String texInfo = "";
			String mtxInfo = "";
			int[] texStages = new int[numTex];
			for(int j=0; j < numTex; j++) {
				// Texture coordinate records are 4 bytes, selected by texInfo1[j].
				int jump = texOffset1 + (texInfo1[j] * 4);
				int type = pa.getInt(data, jump, 1);
				int ref = pa.getInt(data, jump + 1, 1);
				int mtxType = pa.getInt(data, jump + 2, 1);
				int pad = pa.getInt(data, jump + 3, 1);
				texInfo += "[" + type + "," + ref + "," +mtxType+ ","+hex(pad, 1)+"]";
				
				// stages[j] selects a 2-byte slot in the texture index table, and the value read
				// there is kept in texStages.
				int texStage = pa.getInt(data, texIndexOffset + stages[j]*2, 2);
				texStages[j] = texStage;
			}// end Loop
			
			String tevInfo = "";
			String tevStage = "";
			String tevSwap = "";
			String tevSwapTable = "";
			
			// Only the cull mode and the three counts reach the log for each material.
			msg(" --> Cull Mode: "+cullMode+" | Channels: "+numChannels + " | Tex Coords: " + numTex + " | Tevs: "+numTev);
		}// end section Loop
	}// end header reading
	
	/**
	 * Joins the values as hex of the given width, separated by commas with none trailing, so {1,2}
	 * gives "[" + hex(1) + "," + hex(2) + "]" and an empty array gives "[]".
	 */
	private static String printInts(int[] data, int size) {
		String msg = "["; for(int i=0; i < data.length; i++) { msg += hex(data[i], size); if((i+1) < data.length) msg+=","; } return msg + "]";
	}
	
	/**
	 * Reads count values of size bytes each at a fixed stride. For example, offset 8, size 2 and
	 * count 2 read the values at 8 and 10.
	 */
	private static int[] getInts(byte[] data, int offset, int size, int count){
		int[] ints = new int[count];
		for(int i=0; i < count; i++)
			ints[i] = pa.getInt(data, offset + (size * i), size);
		return ints;
	}
	
}
