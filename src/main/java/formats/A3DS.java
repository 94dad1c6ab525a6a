/*
 * Reads a 3DS model file into memory and walks its chunk tree, printing one line per chunk with
 * its ID, indent, offset, size and any decoded fields. Every chunk starts with a 6-byte header: a
 * 2-byte ID and a 4-byte size that includes the header. Each loop therefore steps from one sibling
 * to the next by adding that size. readSection handles the top levels and hands object, material
 * and keyframer bodies to readObject, readMat and readAnimation, each of which recurses into
 * itself for nested chunks within the byte range it is given.
 */
package formats;

import common.Coord;
import common.Vertex;
import common.dataParser;

import java.awt.Color;

import struct.DModel;
import struct.DPath;

public class A3DS extends DModel
{
//--------------LOAD
	
	public A3DS(DPath file)
	{
		// The whole file is loaded at once because every reader addresses chunks by absolute
		// offsets into this one array.
		byte[] data = file.read();
		
		msg(line);
		msg("3DS Format | Size: " + data.length);
			// The top-level walk covers the full array starting at depth 0, and the main chunk
			// then resets depth to 1.
			readSection(data, 0, data.length, 0);
	}
	
	public void readSection(byte[] data, int offset, int size, int depth)
	{
		int jump;
		int chunkID = 0;
		int chunkSize = 0;
		String msg, id;
		
		// The range from offset up to length is the parent's body, and its child chunks are read
		// back to back inside it.
		int length = offset + size;
		
		while (offset < length)
		{
			chunkID = pa.getInt(data, offset, 2);
			chunkSize = pa.getInt(data, offset + 2, 4);
			jump = 6; //header chunkID + chunkSize
			msg = " | Offset: " + hex(offset, 2) + " | Size: " + hex(chunkSize, 4);
			id = "";
			// A sub chunk is a container whose body holds only more chunks of the same kind, so
			// readSection recurses into it after printing.
			boolean sub = false;
			
			switch (chunkID)
			{
				//Main
				case 0x4D4D: //Main
					// Known IDs set depth to a fixed level. Any other ID keeps the depth of the
					// previous chunk in this loop, or the caller's argument, so it prints at its
					// neighbour's indent.
					depth = 1;
					id = "MAIN3DS";
					msg(line);
					sub = true;
					break;
					
				//Editor
				case 0x3D3D: //Editor
					depth = 2;
					id = "EDIT3DS";
					msg(line);
					sub = true;
					break;
					
				case 0x4000: //Object
					depth = 3;
					id = "EDIT_OBJECT";
					msg(line);
					String objName = pa.getString(data, offset + jump, chunkSize - jump);
					while (data[offset + jump++] != 0);
					msg += " | Name: " + objName;
					break;
					
				case 0xAFFF: //Material
					depth = 3;
					id = "EDIT_MATERIAL";
					msg(line);
					break;
				
			
				//Keyframer
				case 0xB000: //Keyframer
					depth = 2;
					id = "KEYF3DS";
					msg(line);
					break;
			}
			
			print(chunkID, id, msg, depth);
			
			if (sub)
				readSection(data, offset + jump, chunkSize - jump, depth + 1);
			
			// This dispatch runs after print so a parent's line appears above its children's
			// lines. For objects, jump already excludes the name, so readObject gets only the
			// subchunks.
			switch (chunkID)
			{
				case 0x4000: //Object
					readObject(data, offset + jump, chunkSize - jump, depth + 1);
					break;
					
				case 0xAFFF: //Material
					readMat(data, offset + jump, chunkSize - jump, depth + 1);
					break;
					
				case 0xB000: //Keyframer
					readAnimation(data, offset + jump , chunkSize - jump, depth + 1);
					break;
			}
			
			// Because chunkSize counts its own 6-byte header, this lands exactly on the next
			// sibling chunk.
			offset += chunkSize;
		}
	}
	
	private void print(int ID, String id, String msg, int depth)
	{
		// The indent between the hex ID and the name is built from depth with copy, so deeper
		// chunks print further to the right.
		String ns = " " + copy("-", depth) + "> ";
		msg(hex(ID, 2) + ns + id + msg);
	}
	
	private void readMat(byte[] data, int offset, int size, int depth)
	{
		int jump = 0;
		int chunkID = 0;
		int chunkSize = 0;
		String msg, id;
		Color[] matColor;
		
		// Material subchunks are read the same way as in readSection, except that recursion for
		// texture maps goes back into readMat.
		int length = offset + size;
		
		while (offset < length)
		{
			jump = 6; //header chunkID + chunkSize
			chunkID = pa.getInt(data, offset, 2);
			chunkSize = pa.getInt(data, offset + 2, 4);
			msg = " | Offset: " + hex(offset, 2) + " | Size: " + hex(chunkSize, 4);
			id = "";
			
			boolean sub = false;
			
			int val, val1, val2, val3;
			
			switch (chunkID)
			{
				case 0xA000: //Material Name
					// Each case assigns depth outright, overriding the argument, so material
					// fields always print at level 4 and texture-map fields at level 5.
					depth = 4; id = "MAT_NAME";
					String matName = pa.getString(data, offset + jump, chunkSize - jump);
					msg += " | Name: " + matName;
					break;
					
				case 0xA010: //Ambient Color
					depth = 4; id = "AMB_COLOR";
					// The colour values sit in nested subchunks inside the body rather than
					// directly after the header, so getColors skips those inner headers itself.
					matColor = getColors(data, offset + jump);
					msg += printColors(matColor);
					break;
					
				case 0xA020: //Diffuse Color
					depth = 4; id = "DIFF_COLOR";
					matColor = getColors(data, offset + jump);
					msg += printColors(matColor);
					break;
					
				case 0xA030: //Specular Color
					depth = 4; id = "SPEC_COLOR";
					matColor = getColors(data, offset + jump);
					msg += printColors(matColor);
					break;
					
				case 0xA040: //Specular
				case 0xA041: //Self Illum
				case 0xA050: //Transparency
				case 0xA052: //Blur
				case 0xA053: //Blur 2
					depth = 4;
					// Adding jump twice (12 bytes) skips both this chunk's header and the header
					// of the first nested chunk, so the 2-byte value comes from that nested
					// chunk's body.
					val = pa.getInt(data, offset + jump * 2, 2);
					msg += " | Unknown: " + val;
					break;
					
				case 0xA100: //Shading Method
					depth = 4;
					val = pa.getInt(data, offset + jump, 2);
					msg += " | Unknown: " + val;
					break;
					
				case 0xA087: //Self Size
					depth = 4;
					msg += " | Unknown: " + "0x" + pa.readHex(data, offset + jump, 4);
					break;
					
				case 0xA200: //Texture Map 1
					depth = 4; id = "TEXTURE_MAP1";
					sub = true;
					// The value is read at offset+12. jump then becomes 14 so the recursion starts
					// after this header plus the 8-byte nested value chunk (6-byte header and
					// 2-byte value), and the file-name and scale chunks follow at depth 5.
					val = pa.getInt(data, offset + jump * 2, 2);
					jump += 8;
					msg += " | Value: " + val;
					break;
					
				case 0xA210: //Texture Map 2
					depth = 4; id = "TEXTURE_MAP2";
					sub = true;
					val = pa.getInt(data, offset + jump * 2, 2);
					jump += 8;
					msg += " | Value: " + val;
					break;
					
				case 0xA300: //Map File Name
					depth = 5; id = "TEX_NAME";
					String texName = pa.getString(data, offset + jump, chunkSize - jump);
					msg += " | Name: " + texName;
					break;
					
				case 0xA351: //Map Type
					depth = 5;
					val = pa.getInt(data, offset + jump, 2);
					msg += " | Value: " + val;
					break;
					
				case 0xA353:
				case 0xA354: //U Scale
				case 0xA356: //V Scale
				case 0xA358: //U Offset
				case 0xA35A: //V Offset
				case 0xA35C: //U Tile
					depth = 5;
					// Each of these chunks has one 4-byte float directly after its header.
					float flo = pa.getFloat(data, offset + jump, 4);
					msg += " | Value: " + flo;
					break;
				
				case 0xA360: //Tint 1 | RGB 1
				case 0xA362: //Tint 2 | RGB 2
				case 0xA364: //Tint R | RGB R
				case 0xA366: //RGB tint 1
				case 0xA368: //RGB tint 2
					depth = 5;
					// Three consecutive single bytes right after the header are shown as a
					// comma-separated triple.
					val1 = pa.getInt(data, offset + jump, 1);
					val2 = pa.getInt(data, offset + jump + 1, 1);
					val3 = pa.getInt(data, offset + jump + 2, 1);
					msg += " | RGB?: " + val1 + "," + val2 + "," + val3;
					break;
			}
			
			print(chunkID, id, msg, depth);
			
			if (sub)
				readMat(data, offset + jump, chunkSize - jump, depth + 1);
			
			offset += chunkSize;
		}
	}
	
	private void readObject(byte[] data, int offset, int size, int depth)
	{
		int jump = 0;
		int chunkID = 0;
		int chunkSize = 0;
		String msg, id;
		
		int length = offset + size;
		
		while (offset < length)
		{
			// jump is reset on every iteration because the face-list case enlarges it to skip the
			// face data.
			jump = 6; //header chunkID + chunkSize
			chunkID = pa.getInt(data, offset, 2);
			chunkSize = pa.getInt(data, offset + 2, 4);
			msg = " | Offset: " + hex(offset, 2) + " | Size: " + hex(chunkSize, 4);
			id = "";
			
			boolean sub = false;
			
			switch (chunkID)
			{
				case 0x4100: //Triangular Mesh
					depth = 4; id = "OBJ_TRIMESH";
					sub = true;
					break;
					
				case 0x4110: //Vertice List
					depth = 5; id = "TRI_VERTEXLIST";
					// The 2-byte count is followed at offset+8 by count vertices of 12 bytes each.
					// For example, a count of 4 spans 48 bytes.
					int vertCount = pa.getInt(data, offset + jump, 2);
					Vertex[] verts = getVertexList(data, offset + jump + 2, vertCount);
					msg += " | Count: " + vertCount;
					break;
					
				case 0x4111: //Vertex Options
					depth = 5; id = "TRI_VERTEXOPTIONS";
					break;
					
				case 0x4140: //UV coordinates
					depth = 5; id = "TRI_MAPPINGCOORS";
					// Only the 2-byte count is read here, and the UV pairs after it are not
					// decoded.
					int uvCount = pa.getInt(data, offset + jump, 2);
					msg += " | Count: " + uvCount;
					break;
					
				case 0x4150: //Mapping Standard
					depth = 6; id = "TRI_SMOOTH";
					break;
					
				case 0x4160: //Local Coordinate System
					depth = 5; id = "TRI_LOCAL";
					msg += " | Values(12): ";
					// Twelve consecutive 4-byte floats (48 bytes) are joined with commas, with no
					// comma after the last.
					for (int i = 0; i < 12; i++)
					{
						float mat = pa.getFloat(data, offset + jump + i * 4, 4);
						msg += mat;
						if (i < 11)	msg += ",";
					}
					break;
					
				case 0x4120: //Face List
					depth = 5; id = "TRI_FACEDESC";
					sub = true;
					int faceCount = pa.getInt(data, offset + jump, 2);
					msg += " | Count: " + faceCount;
					// Skips the 2-byte count and the faces, 8 bytes each, so recursion finds the
					// trailing subchunks such as face material. For example, 3 faces gives jump =
					// 6 + 2 + 24 = 32.
					jump += 2+ faceCount * 8;
					break;
					
				case 0x4130: //Face Material
					depth = 6; id = "TRI_FACEMAT";
					// The name is read as a fixed 3 bytes, and the 2-byte entry count is taken at
					// offset+jump+3.
					String nameCard = pa.getString(data, offset + jump, 3);
					int entries = pa.getInt(data, offset + jump + 3, 2);
					msg += " | Name: " + nameCard + " | Count: " + entries;
					break;
			}
			
			print(chunkID, id, msg, depth);
			
			if (sub)
				readObject(data, offset + jump, chunkSize - jump, depth + 1);
			
			offset += chunkSize;
		}
	}
	
	/**
	 * Unlike the other readers, no case here reassigns depth. Every chunk prints at the caller's
	 * depth, and only the children of 0xB002 go one level deeper.
	 */
	private void readAnimation(byte[] data, int offset, int size, int depth)
	{
		int jump = 0;
		int chunkID = 0;
		int chunkSize = 0;
		String msg, id;
		
		int length = offset + size;
		
		while (offset < length)
		{
			jump = 6; //header chunkID + chunkSize
			chunkID = pa.getInt(data, offset, 2);
			chunkSize = pa.getInt(data, offset + 2, 4);
			msg = " | Offset: " + hex(offset, 2) + " | Size: " + hex(chunkSize, 4);
			id = "";
			
			boolean sub = false;
			switch(chunkID)
			{
				case 0xB002: //Object Description
					id = "KEYF_OBJDES";
					sub = true;
					msg(line);
					break;
					
				case 0xB008: //Animation Frames
					id = "KEYF_FRAMES";
					// Start and end are two consecutive 4-byte values directly after the header.
					int start = pa.getInt(data, offset + jump, 4);
					int end = pa.getInt(data, offset + jump + 4, 4);
					msg += " | Start: " + start + " | End: " + end;
					break;
					
				case 0xB009: //Current Frame
					int curframe = pa.getInt(data, offset + jump, 2);
					msg += " | Value: " + curframe;
					break;
					
				case 0xB00A: //Keyframe Info
					id = "KEYF_INFO";
					int gg = pa.getInt(data, offset + jump, 2);
					// The name is read from offset+8 to the chunk's end. The last 4 bytes of the
					// chunk, which lie in that same range, are also read as an int.
					String objName = pa.getString(data, offset + jump + 2, chunkSize - jump - 2);
					int xx = pa.getInt(data, offset + chunkSize - 4, 4);
					msg += " | Value0: " + gg + " | Name: " + objName + " | Value1: " + xx;
					break;
					
				case 0xB010: //Hierarchy
					id = "KOBJ_HIERARCHY";
					// The name range stops 6 bytes short of the chunk end, and those final 6 bytes
					// are shown as hex.
					String hieName = pa.getString(data, offset + jump, chunkSize - jump - 6);
					msg += " | Name: " + hieName + " | Unknown: " + pa.readHex(data, offset + chunkSize - 6, 6);
					break;
					
				case 0xB013: //Object Pivot
					id = "KOBJ_TRANS";
					// Three consecutive 4-byte floats give x, y and z.
					float x = pa.getFloat(data, offset + jump, 4);
					float y = pa.getFloat(data, offset + jump + 4, 4);
					float z = pa.getFloat(data, offset + jump + 8, 4);
					msg += " | Translate: " + x + "," + y + "," + z;
					break;
					
				case 0xB020: // Object transforms matrix
					id = "KOBJ_PIVOT";
					msg += " | Unknown: " + pa.readHex(data, offset + jump, 14);
					break;
					
				case 0xB030: //Hierarchy Parent
					int parent = pa.getInt(data, offset + jump, 2);
					msg += " | Value: " + parent;
					break;
					
			}
			
			print(chunkID, id, msg, depth);
			
			if (sub)
				readAnimation(data, offset + jump, chunkSize - jump, depth + 1);
			
			offset += chunkSize;
		}
	}
	
//--------------UTILITIES
	
	private Color[] getColors(byte[] data, int offset)
	{
		// There are two colours, each in its own 9-byte subchunk (a 6-byte header plus 3 RGB
		// bytes). With the body starting at chunk+6, colour 0 is read at chunk+12 and colour 1 at
		// chunk+21.
		Color[] color = new Color[2];
		int jump;
		
		for (int i = 0; i < color.length; i++)
		{
			jump = offset + i * 9 + 6;
			int r = pa.getInt(data, jump, 1);
			int g = pa.getInt(data, jump + 1, 1);
			int b = pa.getInt(data, jump + 2, 1);
			color[i] = new Color(r, g, b);
		}
		return color;
	}
	
	private String printColors(Color[] matColor)
	{
		String print = "";
		// Builds " | RGB0: r,g,b | RGB1: r,g,b" for as many colours as the array holds.
		for (int i = 0; i < matColor.length; i++)
			print += " | RGB" + i + ": "
				+ (matColor[i].getRed())
				+ ","
				+ (matColor[i].getGreen())
				+ ","
				+ (matColor[i].getBlue());
		return print;
	}
	
	// Get vertex coordinates
	private Vertex[] getVertexList(byte[] data, int offset, int count)
	{
		// Each vertex takes 12 bytes as three 4-byte floats in x, y, z order, starting at the
		// offset given.
		Vertex[] list = new Vertex[count];
		int jump;
		
		for (int i = 0; i < list.length; i++)
		{
			jump = offset + i * 12;
			float x = pa.getFloat(data, jump, 4);
			float y = pa.getFloat(data, jump + 4, 4);
			float z = pa.getFloat(data, jump + 8, 4);
			list[i] = new Vertex(x, y, z);
		}
		return list;
	}
	
	// Get UV coordinates
	private Coord[] getCoordList(byte[] data, int offset, int count)
	{
		// Each UV pair takes 8 bytes as two 4-byte floats, u then v.
		Coord[] list = new Coord[count];
		int jump;
		
		for (int i = 0; i < list.length; i++)
		{
			jump = offset + i * 8;
			float u = pa.getFloat(data, jump, 4);
			float v = pa.getFloat(data, jump + 4, 4);
			list[i] = new Coord(u, v);
		}
		return list;
	}
}
