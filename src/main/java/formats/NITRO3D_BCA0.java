/*
 * Builds joint animations from the JNT0 chunk. The shared name list gives each animation's block
 * offset and name, and each block holds its frame count, object count and a mode value, then a
 * 2-byte offset table at +20 with one record per joint. Each record's flag word selects which
 * translate, rotate and scale entries follow, read by a cursor in fixed order, and the finished
 * animations go to setAnimations.
 */
package formats;

import struct.CChunk;
import struct.DModelAnimation;
import struct.DPath;

public class NITRO3D_BCA0 extends DModelAnimation {
	
	public NITRO3D_BCA0(DPath npath, CChunk data) {
		JNT0(data.getChunk("JNT0"));
	}
	
	public void JNT0(byte[] data) {
		// Let's start with the usual model objects
		NITRO3D.MObjects jnt = new NITRO3D.MObjects(data, 0x08);
		
		MAnimation[] anim = new MAnimation[jnt.names.length];
		
		for (int i = 0; i < anim.length; i++) {
			int unknown = jnt.unknown[i];
			int offset = jnt.offsets[i];
			String name = jnt.names[i];
			
			int aniSize = pa.getInt(data, offset + 4, 2); // 2
			int numObj = pa.getInt(data, offset + 6, 2); // 2
			int num = pa.getInt(data, offset + 8, 4); // 4
			
			int pivotOffset = pa.getInt(data, offset + 12, 4); 
			int rotationOffset = pa.getInt(data, offset + 16, 4); 
			
			// Generate new MAnimation
			anim[i] = new MAnimation(name, aniSize);
			
			msg("-> Model("+num(i,1)+")"+" | Unknown: "+hex(unknown, 4)+" | Offset: "+hex(offset,2)+" | Frames: "+aniSize+" | Objects: "+numObj+" | Num?: "+num+" | Pivot Offset: "+hex(offset + pivotOffset, 2)+" | Rotation Offset: "+hex(offset + rotationOffset, 2)+" | Name: "+name);
			
			MJointAni[] joints = new MJointAni[numObj];
			
			for (int j = 0; j < joints.length; j++) {
				// objOffset and every key data offset below are relative to the animation block's
				// start, not to the chunk.
				int objOffset = pa.getInt(data, offset + 20 + (j * 2), 2);
				int flag = pa.getInt(data, offset + objOffset, 2);
				int varByte = pa.getInt(data, offset + objOffset + 2, 1);
				int id = pa.getInt(data, offset + objOffset + 3, 1);
				
				msg(" -> Object("+num(j,1)+")"+" | Offset: "+hex(objOffset,2)+" | Flag: "+hex(flag,2)+"-"+bin(flag,2)+" | Var: "+varByte+" | ID: "+id);
				
				// Construct new object to store data
				joints[j] = new MJointAni(id);
				
				// This local String shares its name with the logging method; Java keeps the two
				// apart, so msg(...) calls still reach the method.
				String msg = "";
				String[] type = {"X","Y", "Z"};
				
				// The cursor starts after the 2-byte flag, variable byte and id, and moves 4 bytes
				// per constant entry and 8 per keyed entry, so entries must be read in the order
				// translate X, Y, Z, rotate, scale X, Y, Z.
				int jump = (offset+objOffset+4);
				// Values are fixed point with 12 fractional bits: a raw 0x1800 divided by 0x1000
				// gives 1.5.
				float divide = 0x1000;
				// The 2-bit speed index picks one of these, so it must be 0 to 2; the key count is
				// the frame count times this value, rounded up.
				double[] speed = {1.0, 0.5, 1.0/3.0}; // Speed modifiers
				
				// Bit 1 clear means translation entries are present; bits 3 to 5 then mark the X,
				// Y and Z axes as a single constant value when set.
				if (((flag >> 1)&1) == 0) {
					MTransformAni[] trans = new MTransformAni[3]; // New Transform Object
					msg += "\n   -> Translate: ";
					//Translate
					for (int k = 0; k < 3; k++) {
						trans[k] = new MTransformAni();
						int tflag = (flag >> (3+k))&1;
						
						msg += "\n    -> T"+type[k]+tflag+"[";
						
						if (tflag == 1) {
							int tVar = pa.getInt(data, jump, 4);
							trans[k].setFrame(tVar/divide);
							
							msg += tVar;
							jump += 4;
						} else {
							// A keyed entry is start (2 bytes), a word with end in bits 0-11, type
							// in bits 12-13 and speed index in bits 14-15, then a 4-byte data
							// offset.
							int start = pa.getInt(data, jump, 2);
							int tWord = pa.getInt(data, jump + 2, 2);
							int end = (tWord & 0xFFF);
							int tType = (tWord >> 12)& 3;
							int tSpeedIndex = (tWord >> 14)& 3;
							int toffset = pa.getInt(data, jump + 4, 4);
							
							int width = 2;
							// Type 0 stores 4-byte keys, any other type 2-byte keys.
							if (tType == 0) width = 4;
							
							int extra = 0;
							// When the mode value is 3, frames past end are counted again: 20
							// frames with end 15 give 25 frames before speed is applied.
							if (num == 3) {
								// Repeat the animation again
								extra = (aniSize - end);
							}
							
							// For example 31 frames at speed index 1 gives ceil(15.5) = 16 keys.
							int length = (int)Math.ceil((aniSize+extra) * speed[tSpeedIndex]);
							
							// Construct the data
							trans[k].setStartPosition(start);
							trans[k].setEndPosition(end);
							trans[k].setSpeed(speed[tSpeedIndex]);
							
							msg += start+"|"+end+"|"+tType+"|"+tSpeedIndex+"|"+hex(toffset + offset, 2);
							msg += " || Frames: "+length+" | Bytes: "+(width * length);
							
							float frames[] = new float[length];
							
							for (int t = 0; t < frames.length; t++) {
								int key = pa.getSign(data, offset + toffset + (t * width), width);
								frames[t] = key/divide;
							}
							
							trans[k].setKeyFrames(frames);
							
							jump += 8;
						}
						msg += "] ";
					}
					joints[j].setTranslateX(trans[0]);
					joints[j].setTranslateY(trans[1]);
					joints[j].setTranslateZ(trans[2]);
				}
				
				// Bit 6 clear means a rotation entry is present and bit 8 set makes it one
				// constant; rotation values keep their raw integers instead of being divided by
				// 0x1000.
				if (((flag >> 6)&1) == 0) {
					MTransformAni rot = new MTransformAni(); // Keys are the raw words: index in bits 0-14, mode in bit 15
					int rflag = (flag >> 8)&1;
					
					msg += "\n   -> Rotate: ";
					
					msg += "\n    -> R"+rflag+"[";
					if (rflag == 1) {
						int rVar = pa.getInt(data, jump, 4); // 4
						rot.setFrame(rVar);

						msg += rVar;
						jump += 4;
					} else {
						int start = pa.getInt(data, jump, 2);
						int rWord = pa.getInt(data, jump + 2, 2);
						int end = (rWord&0xFFF);
						int rType = (rWord >> 12)&3;
						int rSpeedIndex = (rWord >> 14)&3;
						int roffset = pa.getInt(data, jump + 4, 4);
						
						msg += start+"|"+end+"|"+rType+"|"+rSpeedIndex+"|"+hex(roffset + offset, 2);
						
						// Rotation keys have a fixed 2-byte width and, unlike translation, ignore
						// the mode value.
						int length = (int)Math.ceil(aniSize * speed[rSpeedIndex]);
						int width = 2;
						
						msg += " || Frames: "+length+" | Bytes: "+(4 * length);
						
						rot.setStartPosition(start);
						rot.setEndPosition(end);
						rot.setSpeed(speed[rSpeedIndex]);
						
						float frames[] = new float[length];
						
						for (int r = 0; r < length; r++) {
							int rVar = pa.getInt(data, offset + roffset + (r * width), width);
							frames[r] = rVar;
							
							int index = (rVar&0x7FFF);
							int mode = (rVar >> 15)&1;
							
							msg += "\n     -> "+num(r,2)+": "+hex(rVar,2)+" | "+num(index,3)+" | "+mode;
						}
						
						rot.setKeyFrames(frames);
						
						jump += 8;
					}
					msg += "] ";
					joints[j].setRotate(rot);
				}
				
				// Bit 9 clear means scale entries are present; bits 11 to 13 mark the X, Y, Z axes
				// as constant, where two 4-byte values follow and the cursor moves 8 bytes.
				if (((flag >> 9)&1) == 0) {
					MScaleAni[] scale = new MScaleAni[3];
					
					msg += "\n   -> Scale: ";
					
					//Scale
					for (int k = 0; k < 3; k++) {
						scale[k] = new MScaleAni();
						int sflag = (flag >> (11+k))&1;

						msg += "\n    -> S"+type[k]+sflag+"[";
						if (sflag == 1) {
							int sFirst = pa.getInt(data, jump, 4);
							int sSecond = pa.getSign(data, jump + 4, 4);
							
							scale[k].setFrame(new float[]{sFirst/divide, sSecond/divide});
							
							msg += sFirst+"|"+sSecond;
							jump += 8;
						} else {
							int start = pa.getInt(data, jump, 2);
							int sWord = pa.getInt(data, jump + 2, 2);
							int end = (sWord&0xFFF);
							int sType = (sWord >> 12)&3;
							int sSpeedIndex = (sWord >> 14)&3;
							int soffset = pa.getInt(data, jump + 4, 4);
							
							msg += start+"|"+end+"|"+sType+"|"+sSpeedIndex+"|"+hex(soffset + offset, 2);
							
							int length = (int)Math.ceil(aniSize * speed[sSpeedIndex]);
							int width = 2;
							msg += " || Frames: "+length+" | Bytes: "+(4 * length);
							
							scale[k].setStartPosition(start);
							scale[k].setEndPosition(end);
							scale[k].setSpeed(speed[sSpeedIndex]);
							
							float[][] frames = new float[length][2];
							
							// Each scale key is a pair of 2-byte values, so keys sit 4 bytes apart
							// and both halves are divided by 0x1000.
							for (int s = 0; s < length; s++) {
								int scaleFirst = pa.getInt(data, offset + soffset + (s * width * 2),  width);
								int scaleSecond = pa.getInt(data, offset + soffset + (s * width * 2) + width,  width);
								
								frames[s] = new float[]{scaleFirst/divide, scaleSecond/divide};
							}
							
							scale[k].setKeyFrames(frames);
							
							jump += 8;
						}
						msg += "] ";
					}
					joints[j].setScaleX(scale[0]);
					joints[j].setScaleY(scale[1]);
					joints[j].setScaleZ(scale[2]);
					
				}
				
				if (msg.length() > 0) {
					msg("  -> Transformation: "+msg);
				}
				
				msg(line);
			}
			anim[i].setJoints(joints);
		}
		setAnimations(anim);
		
	}
}
