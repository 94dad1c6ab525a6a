package selsaRa;

import types.DModel;

public class NSBMD extends DModel {
	//VARIABLES
	private int modelSize;
	private int boneOffset;
	private int gfxOffset;
	private int polyOffset;
	private int polySize;
	//CONSTRUCTOR
	public NSBMD(NITRO3D data) {
		if(data.MDL0 != null){MDL0(data.MDL0);}
	}
	//NITRO METHODS
	public void MDL0(byte[] data){
		NITRO3D.INFO info = new NITRO3D.INFO(data, 0x08);
		for(int i=0; i<info.length(); i++){
			//get model offset
			int mpos		= info.getOffset(i);
			//read model header
			msg("MODEL HEADER ("+info.getName(i)+")\n"+line);
			// Sets the instance fields modelSize and the others, so it must run before the joint
			// read that uses modelSize.
			HEADER(pa.getBytes(data,mpos,64));
			//read model joints
			byte[] bdata	= pa.getBytes(data, mpos, modelSize);
			JOINTS(bdata,64);
		}
	}
	//NSBMD METHODS
	private void HEADER(byte[] data){
		modelSize			= pa.getInt(data,0x00,4);
		boneOffset			= pa.getInt(data,0x04,4);
		gfxOffset			= pa.getInt(data,0x08,4);
		polyOffset			= pa.getInt(data,0x0C,4);
		// The end offset is stored at 0x10; subtracting the start gives the length, e.g. end 0x400
		// minus start 0x300 is 0x100.
		polySize			= pa.getInt(data,0x10,4) - polyOffset;
		int unknown1		= pa.getInt(data,0x14,1);
		int unknown2		= pa.getInt(data,0x15,1);
		int unknown3		= pa.getInt(data,0x16,1);
		int numObjects		= pa.getInt(data,0x17,1);//model objects | 1 byte
		int numMaterials	= pa.getInt(data,0x18,1);//model materials | 1 byte
		int numPolygons		= pa.getInt(data,0x19,1);//model polygons | 1 byte
		int unknown4		= pa.getInt(data,0x20,1);
		int scaleMode		= pa.getInt(data,0x21,1);//not sure: model scale? | 1 byte
		int unknown6		= pa.getInt(data,0x22,2);
		int numVertices		= pa.getInt(data,0x24,2);//model vertices | 2 bytes
		int numSurfaces		= pa.getInt(data,0x26,2);//model surfaces | 2 bytes
		int numTriangles	= pa.getInt(data,0x28,2);//model triangles | 2 bytes
		int numQuads		= pa.getInt(data,0x2A,2);//model quads | 2 bytes
		float boundX		= pa.getSign(data,0x2C,2);//model bounding box min (x)
		float boundY		= pa.getSign(data,0x2E,2);//model bounding box min (y)
		float boundZ		= pa.getSign(data,0x30,2);//model bounding box min (z)
		float boundWidth	= pa.getSign(data,0x32,2);//model bounding box max (x)
		float boundHeight	= pa.getSign(data,0x34,2);//model bounding box max (y)
		float boundDepth	= pa.getSign(data,0x36,2);//model bounding box max (z)
		String runTime 		= pa.getHex(data,0x38,8);//run time data, shown as hex
		//format data
		msg("-> Unknown: "+unknown1+" | "+unknown2+" | "+unknown3);
		msg("-> # Objects: "+numObjects+" | # Materials: "+numMaterials+" | # Polygons: "+numPolygons);
		msg("-> Unknown: "+unknown4);
		msg("-> Scale?: "+scaleMode);
		msg("-> Unknown: "+unknown6);
		msg("-> # Vertices: "+numVertices+" | # Surfaces: "+numSurfaces+" | # Triangles: "+numTriangles+" | # Quads: "+numQuads);
		msg("-> Bounding Box Min: "+boundX+" , "+boundY+" , "+boundZ);
		msg("-> Bounding Box Max: "+boundWidth+" , "+boundHeight+" , "+boundDepth);
		msg("-> Run Time: "+runTime);
		//end
		msg(line);
	}
	private void JOINTS(byte[] data, int jump){
		msg("JOINTS SECTION\n"+line);
		// The joint INFO block sits 64 bytes in, right after the model header, and joint offsets
		// are added to that same base.
		NITRO3D.INFO info = new NITRO3D.INFO(data, jump);
		msg("   ------ | ?? | NG | PV | P | S | R | T");
		for(int i=0; i<info.length(); i++){
			//joint info position
			int jpos	= jump + info.getOffset(i);
			//read bone data
			int bBillBoard	= pa.getInt(data,jpos,2);
			int bUnknown	= pa.getInt(data,jpos+2,2);
			//bone info
			int T			= bBillBoard >> 0 & 0x01;
			int R			= bBillBoard >> 1 & 0x01;
			int S			= bBillBoard >> 2 & 0x01;
			int P			= bBillBoard >> 3 & 0x01;
			int PV			= bBillBoard >> 4 & 0x0F;
			int NG			= bBillBoard >> 8 & 0x0F;
			int UNK			= bBillBoard >> 12 & 0x0F;
			String msg = "";
			int skip = 0;
			// A cleared T bit means a translation is present: three 4 byte values after the 4 byte
			// flag word.
			if(T == 0){
				float[] tLocation = new float[3];
				msg += " | T: ";
				for(int t=0; t<tLocation.length; t++){
					tLocation[t] = pa.getSign(data,jpos+4+(t*4), 4);//x, y, z
					msg += sp(tLocation[t], 8);
					msg += t+1 < tLocation.length ? ", " : "";
				}
				skip += 12;
			}
			if(P == 1){
				float[] pBounding = new float[2];
				msg += " | P: ";
				for(int t=0; t<pBounding.length; t++){
					pBounding[t] = pa.getSign(data,jpos+4+skip+(t*2), 2);
					msg += sp(pBounding[t],8);
					msg += t+1 < pBounding.length ? ", " : "";
				}
				skip += 4;
			}
			msg("-> "+hex(bUnknown,2)+" | "+num(UNK,2)+" | "+num(NG, 2)+" | "+num(PV, 2)+" | "+P+" | "+S+" | "+R+" | "+T + msg);
		}
	}
}
