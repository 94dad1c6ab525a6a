/*
 * Decodes a shape section into polygons and stores them on the parent's model while it is being
 * constructed. The constructor reads the header offsets, and then getShapes walks the fixed-size
 * batch records. For each batch, getShapes loads the attribute list into the shared attrData field
 * and then passes each packet's bytes to getPacket, which decodes them using that attrData. Vertex
 * attributes are indexes into the parent's VTX1 lists, so the parent's VTX1 must already be set
 * when this object is built.
 */
package formats;

import common.dataParser;

import struct.DData;
import struct.MPolygon;
import struct.MPrimitive;
import struct.MVertex;

public class J3D_SHP1 extends DData{
	/**
	 * Offsets relative to the start of the section bytes; getShapes reads the batch, ID,
	 * attribute, data and packet tables through them.
	 */
	public int batchOffset, idOffset, batchAttrOffset, tableOffset, dataOffset, matrixOffset, packetOffset;
	private J3D_BMD3 source;
	/**
	 * Attribute list of the batch being decoded, one {type, format} pair per entry. It is replaced
	 * for every batch and read by getPacket, so each packet must be decoded before the next
	 * batch's list is loaded.
	 */
	private int[][] attrData;
	
	public J3D_SHP1(J3D_BMD3 parent, byte[] data) {
		source = parent;
		int count = pa.getInt(data, 8, 2);
		int padding = pa.getInt(data, 10, 2);
		batchOffset = pa.getInt(data, 12, 4);
		idOffset = pa.getInt(data, 16, 4);
		int zero = pa.getInt(data, 20, 4);
		batchAttrOffset = pa.getInt(data, 24, 4);
		tableOffset = pa.getInt(data, 28, 4);
		dataOffset = pa.getInt(data, 32, 4);
		matrixOffset = pa.getInt(data, 36, 4);
		packetOffset = pa.getInt(data, 40, 4);
		
		msg("SHP1 Section | Size: " + hex(data.length, 2) + " | Count: " + count + " | Padding: " + hex(padding, 2));
		msg(" -> Batch Offset:          " + hex(batchOffset, 2));
		msg(" -> ID Offset:             " + hex(idOffset, 2));
		msg(" -> Zero: " + zero);
		msg(" -> Attribute Offset:      " + hex(batchAttrOffset, 2));
		msg(" -> Matrix Table Offset:   " + hex(tableOffset, 2));
		msg(" -> Data Offset:           " + hex(dataOffset, 2));
		msg(" -> Matrix Data Offset:    " + hex(matrixOffset, 2));
		msg(" -> Packet Offset:         " + hex(packetOffset, 2));
		msg(line);
		// Decoding runs inside the constructor, so every offset field above must be set before
		// this call.
		source.getModel().setPolygons(getShapes(data, count));
	}
	
	private J3D_VTX1 getVertexList(){ return source.VTX1; }
	
	private MPolygon[] getShapes(byte[] data, int count){
		MPolygon[] polygonList = new MPolygon[count];
		
		int polyCount = 0;
		for(int i = 0; i < count; i++){
			
			int jump = batchOffset + i * 0x28;      // Each Batch is 0x28 Bytes
			
			int unknown1 = pa.getInt(data, jump, 1);
			int unknown2 = pa.getInt(data, jump + 1, 1);
			int numPackets = pa.getInt(data, jump + 2, 2);
			int attrOffset = pa.getInt(data, jump + 4, 2);
			int firstMatrix = pa.getInt(data, jump + 6, 2);
			int firstPacket = pa.getInt(data, jump + 8, 2);
			int unknown3 = pa.getInt(data, jump + 10, 2);
			float unknown4 = pa.getFloat(data, jump + 12, 4);
			float unknown5 = pa.getFloat(data, jump + 16, 4);
			float unknown6 = pa.getFloat(data, jump + 20, 4);
			float unknown7 = pa.getFloat(data, jump + 24, 4);
			float unknown8 = pa.getFloat(data, jump + 28, 4);
			float unknown9 = pa.getFloat(data, jump + 32, 4);
			float unknown10 = pa.getFloat(data, jump + 36, 4);
			
			// The list starts at the batch's offset within the attribute table and runs in 8-byte
			// {type, format} entries up to an entry whose type is 0xFF. This first pass only
			// counts the entries so the array can be sized.
			int attrJump = batchAttrOffset + attrOffset;
			int numAttr = 0;
			boolean check = true;
			while(check){
				int type = pa.getInt(data, attrJump + numAttr * 8, 4);
				if(type == 0xFF) check = false;
				else numAttr++;
			}
			attrData = new int[numAttr][];
			for(int j = 0; j < numAttr; j++){
				int type = pa.getInt(data, attrJump + (j * 0x8), 4);
				int format = pa.getInt(data, attrJump + (j * 0x8) + 4, 4);
				
				msg(" --> Attribute: " + num(type, 2) + " - " + J3D.attrList[type] + " | Data Type: " + format + " - " + J3D.getType(format)[0]);
				
				attrData[j] = new int[] { type, format };
			}
			// Batch IDs form a parallel table of 2-byte values, one per batch, used here only for
			// the log.
			int id = pa.getInt(data, idOffset + i * 2, 2);
			
			msg(" --> Batch: " + num(id, 2) + " | Unknown: " + unknown1 + " | #Packets: " + numPackets + " | Attribute: " + hex(attrOffset, 1) + " | Matrix: " + firstMatrix + " | Packet: " + firstPacket);
			
			MPrimitive[][] packetList = new MPrimitive[numPackets][];
			
			for(int j = 0; j < numPackets; j++){
				
				int packJump = packetOffset + firstPacket * 8 + j * 8;      // Actual Packet Offset + Position + Index
				// Each packet table entry is 8 bytes: size, then an offset from dataOffset. For
				// example, firstPacket 3 and j 1 read the entry at packetOffset + 32.
				int packSize = pa.getInt(data, packJump, 4);
				int packOffset = pa.getInt(data, packJump + 4, 4);
				
				// Per-vertex stride in bytes, the sum of each attribute's index width; getPacket
				// needs it to step over whole vertices. It depends only on attrData, so it is the
				// same for every packet of a batch.
				int vertexSize = 0;
				for(int k = 0; k < attrData.length; k++){
					vertexSize += J3D.getIndex(attrData[k][1])[0];
				}
				
				msg(" ---> Packet: " + num(firstPacket + j, 2) + " | Offset: " + hex(packOffset, 2) + " | Size: " + hex(packSize, 2) + " | Vertex Size: " + hex(vertexSize, 2));
				
				packetList[j] = getPacket(dataParser.getBytes(data, dataOffset + packOffset, packSize), vertexSize);
				polyCount++;
			}
			// One polygon per batch, holding one primitive array per packet.
			polygonList[i] = new MPolygon();
			polygonList[i].setPacket(packetList);
		}
		
		return polygonList;
	}
	
	/**
	 * Decodes one packet in two passes: the first counts primitives so the result array can be
	 * sized, and the second builds them.
	 */
	private MPrimitive[] getPacket(byte[] data, int vertexSize){
		int numPrim = 0;
		int offset = 0;
		// Each primitive is a 1-byte type, a 2-byte vertex count, and count times vertexSize
		// bytes. A count of zero ends the scan, so any remaining bytes are skipped. For example,
		// vertexSize 4 with 3 vertices moves offset by 3 + 12 = 15.
		while(offset < data.length){
			int primType = pa.getInt(data, offset, 1);
			int numVertex = pa.getInt(data, offset + 1, 2);
			if(numVertex > 0){
				offset += 3 + numVertex * vertexSize;
				numPrim++;
			}else{ offset = data.length; }
		}
		
		offset = 0;
		MPrimitive[] primList = new MPrimitive[numPrim];
		
		for(int k = 0; k < numPrim; k++){
			int primType = pa.getInt(data, offset, 1);
			int numVertex = pa.getInt(data, offset + 1, 2);
			
			int primType2 = -1;
			// Only types 0x80, 0x90, 0x98 and 0xA0 map to a primitive kind; any other keeps -1 but
			// its vertices are still read.
			switch(primType){
				case 0x80:
					primType2 = MPrimitive.QUADS;
					break;
				case 0x90:
					primType2 = MPrimitive.TRIANGLES;
					break;
				case 0x98:
					primType2 = MPrimitive.TRIANGLESTRIP;
					break;
				case 0xA0:
					primType2 = MPrimitive.TRIANGLEFAN;
					break;
				default:
					msg(" -----> Unknown Primitive Type: " + hex(primType, 1));
					break;
			}
			
			primList[k] = new MPrimitive(primType2);
			
			for(int i = 0; i < numVertex; i++){
				String msg = "";
				
				// A vertex's attributes are packed back to back in attrData order, each an index
				// into one of VTX1's lists.
				int attrOffset = offset + 3 + i * vertexSize;
				MVertex vtx = new MVertex();
				
				for(int j = 0; j < attrData.length; j++){
					int attr = attrData[j][0];
					int[] type = (int[])J3D.getType(attrData[j][1])[1];
					int index = pa.getInt(data, attrOffset, type[0]);
					
					// Position, normal, color and first texture coordinate read VTX1 slots 0, 1, 3
					// and 5. Any other attribute is skipped, but its width is still added to
					// attrOffset so later fields stay aligned.
					switch(attr){
						case J3D.ATTR_POSITION:
							float[] position = getVertexList().getValues(0, index);
							vtx.setPosition(position[0], position[1], position[2]);
							break;
						case J3D.ATTR_NORMAL:
							float[] normal = getVertexList().getValues(1, index);
							vtx.setNormal(normal[0], normal[1], normal[2]);
							break;
						case J3D.ATTR_COLOR0:
							float[] color = getVertexList().getValues(3, index);
							vtx.setColor(color[0], color[1], color[2], color[3]);
							break;
						case J3D.ATTR_TEX0:
							float[] tex0 = getVertexList().getValues(5, index);
							vtx.setTexCoord(tex0[0], tex0[1]);
							break;
						default: break;
					}
					attrOffset += type[0];
				}
				primList[k].addVertex(vtx);
			}
			// Advances by the same amount as the counting pass, so both passes agree on primitive
			// boundaries.
			offset += 3 + numVertex * vertexSize;
		}
		
		return primList;
	}

}
