/*
 * Decodes a byte array read from a DPath into one MModel, logging each step through msg. A 12-byte
 * header gives flags and an object count, followed by a table of 28-byte object entries whose
 * offsets count from byte 12. For each object, getList turns the vertex and normal blocks into
 * Vertex arrays, then primitive packets are walked in sequence. Each packet is classified by its
 * four header bytes, either through primTypes or through its flag and mode bits. Its texture,
 * color, normal-index and vertex-index fields are then read in that order into MVertex corners,
 * and each object becomes one MPolygon.
 */
package formats;

import common.Vertex;
import common.dataParser;

import java.awt.Color;

import struct.DModel;
import struct.DPath;
import struct.MModel;
import struct.MPolygon;
import struct.MPrimitive;
import struct.MVertex;

public class PSX_TMD extends DModel{
	
	
	public PSX_TMD(DPath path) {

		byte[] b = path.read();
		
		int head = pa.getInt(b, 0, 4);
		int flag = pa.getInt(b, 4, 4);
		// checkCount throws unless count*28 bytes fit after byte 12. For example, 2 objects need
		// 56 bytes, so the array must be at least 68 bytes long.
		int poly = checkCount(pa.getInt(b, 8, 4), 28, b, 12L); // polygons
		
		msg(line);
		msg("PSX TMD Format");
		msg(line);
		
		msg("Flags: "+hex(flag, 4)+" | "+"Polygons: "+poly);
		
		MPolygon[] pol = new MPolygon[poly];
		
		for(int i = 0; i < pol.length; i++) {
			
			// Each entry holds seven 4-byte words: vertex offset and count, normal offset and
			// count, primitive offset and count, then scale. Entry 1 starts at byte 40.
			int jump = 12 + (i*28);
			
			int vtxOff = pa.getInt(b, jump, 4);
			int vtxLen = pa.getInt(b, jump+4, 4);
			
			int nrmOff = pa.getInt(b, jump+8, 4);
			int nrmLen = pa.getInt(b, jump+12, 4);
			
			int priOff = pa.getInt(b, jump+16, 4);
			int priLen = pa.getInt(b, jump+20, 4);
			
			int scale = pa.getInt(b, jump+24, 4);
			
			// Vertices and normals are 8 bytes each, and each primitive needs at least 4 bytes. A
			// bad count throws here, before any of these blocks is read.
			checkCount(vtxLen, 8, b, 12L + vtxOff);
			checkCount(nrmLen, 8, b, 12L + nrmOff);
			checkCount(priLen, 4, b, 12L + priOff);
			
			// jump is reused as the cursor through the primitive block.
			jump = 12+priOff;
			
			msg("-> Vertex("+hex(vtxOff, 2)+","+pad(vtxLen, 3)+")"+
					" | "+"Normal("+hex(nrmOff, 2)+","+pad(nrmLen, 3)+")"+
					" | "+"Primitive("+hex(priOff, 2)+","+pad(priLen, 3)+")"+
					" | "+"Scale("+scale+")");
			
			Vertex[] vtx = getList(pa.getBytes(b, 12+vtxOff, vtxLen*8));
			Vertex[] nrm = getList(pa.getBytes(b, 12+nrmOff, nrmLen*8));
			
			MPrimitive[] pri = new MPrimitive[priLen];			
			
			for(int j = 0; j < pri.length; j++) {
				
				// The header is captured as hex before the cursor moves, so it can be matched
				// against primTypes. The same four bytes are then decoded one at a time below.
				String prm = pa.readHex(b, jump, 4); 
					
				int out = pa.getInt(b, jump++, 1);
				int in  = pa.getInt(b, jump++, 1);
				int flg = pa.getInt(b, jump++, 1);
				int mod = pa.getInt(b, jump++, 1);
				
				int light 		= flg & 0b0000_0001;
				int face  		= flg >> 1 & 0b0000_0001;
				int pigment 	= flg >> 2 & 0b0000_0001;
				int padding 	= flg >> 3 & 0b0000_1111;
				
				int bright 		= mod & 0b0000_0001;
				int alpha  		= mod >> 1 & 0b0000_0001;
				int texture 	= mod >> 2 & 0b0000_0001;
				int sides  		= mod >> 3 & 0b0000_0001;
				int shade  		= mod >> 4 & 0b0000_0001;
				int type  		= mod >> 5 & 0b0000_0111;
				
				int type_primitive = -1;
				
				for(int k = 0; k < primTypes.length; k++)
					if(prm.equals(primTypes[k][0])) type_primitive = k;
				
				if(type_primitive != -1)
					msg(" --> "+prm+" | "+getType(type_primitive));
				else
					msg(" --> "+"Primitive("+prm+")"+
							" | "+"OUT["+hex(out, 1)+"]"+
							" | "+"IN["+hex(in, 1)+"]"+
							" | "+"FLAG"+"["+flg+"]"+"[light:"+light+", face:"+face+", pigment:"+pigment+", padding:"+padding+"]"+
							" | "+"MODE"+"["+hex(mod, 1)+"]"+"[bright:"+bright+", alpha:"+alpha+", texture:"+texture+", sides:"+sides+", shade:"+shade+", type:"+type+"]");
				
				// A code the table lacks is read by its flag and mode bits.
				String[] row = type_primitive != -1 ? primTypes[type_primitive] : new String[] { prm,
						sides == 1 ? MD_QUADS : MD_TRIANGLES, texture == 1 ? TX_ON : TX_OFF,
						light == 1 ? SH_NONE : shade == 1 ? SH_GOURAUD : SH_FLAT,
						texture == 1 && light == 0 ? PI_NONE : pigment == 1 || light == 1 && shade == 1 ? PI_GRADIENT : PI_FLAT };
				
				// Every primitive starts as triangles and becomes quads only when its row's shape
				// says four-sided.
				pri[j] = new MPrimitive(MPrimitive.TRIANGLES);
				
				if(getShape(row).equals(MD_QUADS)) {
					pri[j] = new MPrimitive(MPrimitive.QUADS);
				}
				
				int seek = jump;	
				
				// Three UV pairs are read, each paired with a 2-byte word. For quads, sides*4
				// skips four more bytes beyond the 12 read here.
				if(texture == 1) {
					
					int u0 = pa.getInt(b, seek,	  1);
					int v0 = pa.getInt(b, seek+1, 1);
					int cb = pa.getInt(b, seek+2, 2);
					
					int u1 = pa.getInt(b, seek+4, 1);
					int v1 = pa.getInt(b, seek+5, 1);
					int tb = pa.getInt(b, seek+6, 2);
					
					int u2 = pa.getInt(b, seek+8,  1);
					int v2 = pa.getInt(b, seek+9,  1);
					int pd = pa.getInt(b, seek+10, 2);
					
					seek += 12 + sides*4;
					
					msg(" --> UV0:"+u0+","+v0+
							" | UV1:"+u1+","+v1+
							" | UV2:"+u2+","+v2+
							" | CBA:"+cb+
							" | TSB:"+tb+
							" | PADDING:"+pd);
				}
				
				Color[] col = new Color[0];
				
				if(!getPigment(row).equals(PI_NONE)) {
					
					// A gradient gives one color per corner (3 or 4), while a flat pigment gives
					// one. Each color takes 4 bytes, and the fourth byte is only logged.
					col = new Color[getPigment(row).equals(PI_GRADIENT) ? 3+sides : 1];
					
					for(int k = 0; k < col.length; k++) {
						
						int r = pa.getInt(b, seek++, 1);
						int g = pa.getInt(b, seek++, 1);
						int z = pa.getInt(b, seek++, 1);
						int x = pa.getInt(b, seek++, 1);
						
						msg(" --> R"+k+":"+r+
								" | G"+k+":"+g+
								" | B"+k+":"+z+
								" | X"+k+":"+x);
						
						col[k] = new Color(r,g,z);
						
					}
				}
				
				// Flat shading reads one normal index, Gouraud reads one per corner, and no
				// shading reads none.
				int cntNormal = 0;
				if(getShade(row).equals(SH_FLAT) ) cntNormal = 1;
				if(getShade(row).equals(SH_GOURAUD) ) cntNormal = 3+sides;
				
				int unit = 3+sides;
				
				String nrms = "";
				String vtxs = "";
				
				// Each corner reads an optional 2-byte normal index and then a 2-byte vertex
				// index. For a flat triangle the order is N0, V0, V1, V2.
				for(int k = 0; k < unit; k++) {
					
					MVertex v = new MVertex();
					
					if(k < cntNormal) {
					
						int ni = pa.getInt(b, seek, 2);		seek += 2;
						
						nrms += ni;
						nrms += "["+nrm[ni]+"]";
						
						if(k < unit-1 && shade == 1) nrms+=", ";
						
						v.setNormal(nrm[ni].x, nrm[ni].y, nrm[ni].z);
					}
					
					// With one flat color, k % 1 is always 0, so every corner gets that color,
					// scaled to 0–1.
					if(col.length > 0) 
						v.setColor(col[k % col.length].getRed()/255f, col[k % col.length].getGreen()/255f,col[k % col.length].getBlue()/255f);
						
					int vi = pa.getInt(b, seek, 2); 	seek += 2;
					
					vtxs += vi;
					vtxs += "["+vtx[vi]+"]";
					
					if(k < unit-1) vtxs+=", ";
					
					v.setPosition(vtx[vi].x, vtx[vi].y, vtx[vi].z);
					
					pri[j].addVertex(v);
				}
				
				msg(" --> Normals: "+nrms);
				msg(" --> Vertex: "+vtxs);
				msg(line);
				
				// For example, in=6 moves jump 24 bytes past the body start.
				jump+=(in<<2);
			}
			
			pol[i] = new MPolygon();
			pol[i].setPrimitives(pri);
		}
		
		MModel mod = new MModel();
		mod.setPolygons(pol);
		addModel(mod);
	}
	
	/**
	 * Checks that n items of the given size fit between off and the end of b. Dividing instead of
	 * multiplying avoids int overflow. With 100 bytes, off 12 and size 28, the largest valid n is
	 * 3.
	 */
	private static int checkCount(int n, int size, byte[] b, long off) {
		if (n < 0 || off < 0 || off > b.length || n > (b.length - off) / size)
			throw new IllegalArgumentException("Invalid count "+n+" at offset "+off);
		return n;
	}
	
	/**
	 * Each 8-byte entry holds signed 16-bit x, y and z, then a 2-byte field that is read but not
	 * stored. Trailing bytes short of a full entry are dropped.
	 */
	private Vertex[] getList(byte[] d) {
		
		Vertex[] vtx = new Vertex[d.length/8];
		
		for(int j = 0; j < vtx.length; j++) {
			
			int jump = j*8;
			
			int x = pa.getSign(d, jump, 2);
			int y = pa.getSign(d, jump+2, 2);
			int z = pa.getSign(d, jump+4, 2);
			int n = pa.getInt(d, jump+6, 2);
					
			vtx[j] = new Vertex(x,y,z);
		}
		
		return vtx;
	}
	
	public static final String MD_TRIANGLES = "3 SIDED";
	public static final String MD_QUADS = "4 SIDED";
	
	public static final String TX_OFF = "NO TEXTURE";
	public static final String TX_ON = "TEXTURED";
	
	public static final String SH_NONE = "NO SHADING";
	public static final String SH_FLAT = "FLAT SHADING";
	public static final String SH_GOURAUD = "GOURAUD SHADING";
	
	public static final String PI_NONE = "NO PIGMENT";
	public static final String PI_FLAT = "FLAT PIGMENT";
	public static final String PI_GRADIENT = "GRADIEN_PIGMENT";
	
	/**
	 * Each row holds the hex header code, shape, texture, shading and pigment. A header matching
	 * no row gets a row built from its bits instead.
	 */
	private static final String[][] primTypes =  {
			{"04030020",MD_TRIANGLES,TX_OFF,SH_FLAT,PI_FLAT},
			{"06050420",MD_TRIANGLES,TX_OFF,SH_FLAT,PI_GRADIENT},
			{"06040030",MD_TRIANGLES,TX_OFF,SH_GOURAUD,PI_FLAT},
			{"06060430",MD_TRIANGLES,TX_OFF,SH_GOURAUD,PI_GRADIENT},
			{"04030121",MD_TRIANGLES,TX_OFF,SH_NONE,PI_FLAT},
			{"06050135",MD_TRIANGLES,TX_OFF,SH_NONE,PI_GRADIENT},
			{"07050024",MD_TRIANGLES,TX_ON ,SH_FLAT,PI_NONE},
			{"09060034",MD_TRIANGLES,TX_ON,SH_GOURAUD,PI_NONE},
			{"07060125",MD_TRIANGLES,TX_ON,SH_NONE,PI_FLAT},
			{"09080135",MD_TRIANGLES,TX_ON,SH_NONE,PI_GRADIENT},
			{"0C08003C",MD_QUADS,TX_ON,SH_GOURAUD,PI_NONE},
	};
	
	/**
	 * Joins the row's four descriptive columns for the log line.
	 */
	private static String getType(int i) {
		String[] data = primTypes[i];
		return data[1]+", "+data[2]+", "+data[3]+", "+data[4];
	}
	
	private static String getShape(String[] row) {
		return row[1];
	}
	
	private static String getTexture(int i) {
		return primTypes[i][2];
	}
	
	private static String getShade(String[] row) {
		return row[3];
	}
	
	private static String getPigment(String[] row) {
		return row[4];
	}
}
