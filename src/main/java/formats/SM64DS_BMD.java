/*
 * Parses a model file from a byte array and builds a DModel: a header of offset and count pairs
 * points at display ids, joints, polygons, materials, textures and palettes, and each section is
 * read from fixed-size records. Polygons and materials go into one MModel, and textures and
 * palettes go into a DTexture whose path uses the "nitro3d-btx0" plugin. The disp array filled by
 * getDisplay and the polygons already stored in the model are both read by setJoints, so setJoints
 * must run after getDisplay and getPolygons. Each section also writes a log line for every record
 * it reads.
 */
package formats;

import struct.CColorFormat;
import struct.CGraphic;
import struct.CPalette;
import struct.DModel;
import struct.DPath;
import struct.DTexture;
import struct.MJoint;
import struct.MMaterial;
import struct.MModel;
import struct.MPolygon;

public class SM64DS_BMD extends DModel {    
    private float scaleDivide = 2040;
    /**
     * Filled by getDisplay, one 2-byte value per object, and indexed by joint id in setJoints.
     */
    private int[] disp;
    
    /**
     * Header fields sit at fixed offsets 0x00 to 0x30; every count is paired with the offset that
     * follows it.
     */
    public SM64DS_BMD(DPath npath){
        byte[] data = npath.read();
        
        int scaleMode = pa.getInt(data, 0x00, 4);
        int numObj    = pa.getInt(data, 0x04, 4);
        int offObj    = pa.getInt(data, 0x08, 4);
        int numPoly   = pa.getInt(data, 0x0C, 4);
        int offPoly   = pa.getInt(data, 0x10, 4);
        int numTex    = pa.getInt(data, 0x14, 4);
        int offTex    = pa.getInt(data, 0x18, 4);
        int numPal    = pa.getInt(data, 0x1C, 4);
        int offPal    = pa.getInt(data, 0x20, 4);
        int numMat    = pa.getInt(data, 0x24, 4);
        int offMat    = pa.getInt(data, 0x28, 4);
        int offDisp   = pa.getInt(data, 0x2C, 4);
        // Eight bytes are read into an int, and the value is only logged.
        int unknown1  = pa.getInt(data, 0x30, 8);
        
        msg("\n" + line);
        msg("Super Mario 64 DS Model");
        msg(line);
        msg("Scale Mode: " + scaleMode);
        msg("Polygons: " + numPoly + " Offset: " + hex(offPoly, 2));
        msg("Objects: " + numObj + " Offset: " + hex(offObj, 2));
        msg("Display Offset: " + hex(offDisp, 2));
        msg("Textures: " + numTex + " Offset: " + hex(offTex, 2));
        msg("Palettes: " + numPal + " Offset: " + hex(offPal, 2));
        msg("Materials: " + numMat + " Offset: " + hex(offMat, 2));
        msg("Unknown: " + hex(unknown1, 8));
        msg(line);
        
        // Must run before setJoints, because setJoints reads disp[id] for each joint.
        getDisplay(data, offDisp, numObj);
        
        MModel model = new MModel();
        // Polygons are stored before setJoints runs so that each joint can look them up by index
        // and assign their stack and material.
        model.setPolygons(getPolygons(data, offPoly, numPoly));
        model.setMaterials(getMaterials(data, offMat, numMat));
        
        // A separate DPath is made from the model's path so the texture can carry its own plugin
        // id.
        DPath tpath = new DPath(npath);
        tpath.setPluginById("nitro3d-btx0");
        
        DTexture texture = new DTexture(tpath);
        texture.setImages(getTextures(data, offTex, numTex));
        texture.setPalettes(getPalettes(data, offPal, numPal));
        
        setTexture(texture);
        setJoints(model, data, offObj, numObj);        
        addModel(model);
    }
    
    /**
     * Reads count consecutive 2-byte ids starting at offset and stores them in disp; for example,
     * count 3 reads offset, offset+2 and offset+4. A count of 0 leaves disp empty.
     */
    private void getDisplay(byte[] data, int offset, int count){
        String msg = " -> Objects: ";
        this.disp = new int[count];        
        
        for(int i = 0; i < count; i++){
            int id = pa.getInt(data, offset + (i * 2), 2);
            disp[i] = id;
            msg += id;
            if((i + 1) < count) msg += ",";
        }
        
        msg(msg);
    }
    
    /**
     * Walks count joint records of 64 bytes each, tags the polygons each joint owns, and builds
     * one MJoint per record in file order.
     */
    private void setJoints(MModel model, byte[] data, int offset, int count){
        MJoint[] jointList = new MJoint[count];
        
        msg(line);
        msg("JOINT Section");
        msg(line);
        
        for(int i = 0; i < count; i++){
            int jump = offset + (i * 64);
            
            int id        = pa.getInt(data, jump, 4);
            int nameOffset = pa.getInt(data, jump + 4, 4);
            // The name is read through a pointer stored in the record, limited to 16 bytes.
            String name   = pa.getString(data, nameOffset, 16);
            int parentId  = pa.getSign(data, jump + 8, 2);
            int flag1     = pa.getInt(data, jump + 10, 2);
            int flag2     = pa.getInt(data, jump + 12, 4);
            
            // Each bound is read as 2 bytes from a 4-byte slot, and is later used as the divisor
            // for the matching translation.
            float boundX  = pa.getInt(data, jump + 16, 2);
            float boundY  = pa.getInt(data, jump + 20, 2);
            float boundZ  = pa.getInt(data, jump + 24, 2);
            
            float rotateX = pa.getSign(data, jump + 28, 2);
            float rotateY = pa.getSign(data, jump + 30, 2);
            float rotateZ = pa.getSign(data, jump + 32, 2);
            int unk4      = pa.getSign(data, jump + 34, 2);
            
            float transX  = pa.getInt(data, jump + 36, 4);
            float transY  = pa.getInt(data, jump + 40, 4);
            float transZ  = pa.getInt(data, jump + 44, 4);
            
            int numPoly        = pa.getInt(data, jump + 48, 4);
            int matOffset = pa.getInt(data, jump + 52, 4);
            int polyOffset = pa.getInt(data, jump + 56, 4);
            int numValue  = pa.getInt(data, jump + 60, 4);
            // Requires the joint id to be less than numObj, since disp has exactly numObj entries.
            int stackId = disp[id];
            
            msg(" -> Id: " + pad(id, 2) + " | Disp ID:" + pad(stackId, 2) + " | Parent ID:" + pad(parentId, 3) + "[" + pad(id+parentId,2) + "]" + " | Vars: " + flag1 + "|" + flag2 + " | Divider:" + boundX + "|" + boundY + "|" + boundZ + " Rotate:" + pad(rotateX, 7) + "|" + pad(rotateY, 7) + "|" + pad(rotateZ, 7) + " | Unk4:" + unk4 + " | Trans:" + pad(transX, 8) + "|" + pad(transY, 8) + "|" + pad(transZ, 8) + " | Num?:" + numValue + " | Name:" + name);
              
            // matOffset and polyOffset point to parallel byte lists: entry j pairs material
            // matOffset[j] with polygon polyOffset[j], and that polygon gets this joint's id as
            // its stack.
            for(int j = 0; j < numPoly; j++){
                int materialId = pa.getInt(data, matOffset + j, 1);
                int polygonId = pa.getInt(data, polyOffset + j, 1);
                MPolygon poly = model.getPolygon(polygonId);
                poly.setStack(id);
                poly.setMaterial(materialId);
            }            
            
            jointList[i] = new MJoint();
            jointList[i].setName(name);
            // The stored parent id is relative to the joint's own id; for example, id 5 with
            // parentId -2 gives parent 3. The same absolute value is also used for the restore
            // index.
            jointList[i].setParent(id+parentId);
            jointList[i].setStack(id);
            jointList[i].setRestore(id+parentId);
            // Translations are divided component by component by the bounds; for example, transX
            // 4096 with boundX 16 gives 256.
            jointList[i].setTranslate(transX/boundX, transY/boundY, transZ/boundZ);
            float rscale = 11.377778f;
        }
        
        model.setJoints(jointList);
    }

    /**
     * Each 8-byte entry holds a count, which is only logged, and an offset to a chunk header of
     * four ints: stack count, stack list offset, data size and data offset.
     */
    private MPolygon[] getPolygons(byte[] data, int offset, int count){
        msg(line);
        msg("POLYGON Section");
        msg(line);
        
        MPolygon[] polygonList = new MPolygon[count];
        
        for(int i = 0; i < count; i++){
            int jump = offset + (i * 8);
            int polyCount = pa.getInt(data, jump + 0, 4);
            int chunkOffset = pa.getInt(data, jump + 4, 4);
            
            int stackCount   = pa.getInt(data, chunkOffset, 4);
            int stackOffset  = pa.getInt(data, chunkOffset + 4, 4);
            int chunkSize    = pa.getInt(data, chunkOffset + 8, 4);
            int chunkDataOffset = pa.getInt(data, chunkOffset + 12, 4);
            
            String msg = " -> ID: " + i + " | Offset: " + hex(chunkOffset, 2) + " | Count: " + polyCount;
            msg += " | Data Offset: " + hex(chunkDataOffset, 2) + " | Size: " + hex(chunkSize, 2);
            msg += " | Nums1[" + hex(stackOffset, 2) + "|" + num(stackCount, 2) + "][";
            
            // The stack list is one byte per entry and is passed with the chunk bytes to the
            // primitive decoder.
            int[] stackList = new int[stackCount];
            for(int j = 0; j < stackCount; j++){
                int id = pa.getInt(data, stackOffset + j, 1);
                stackList[j] = id;
                msg += id;
                if((j + 1) < stackCount) msg += ",";
            }
            
            msg += "]";
            msg(msg);
            
            polygonList[i] = new MPolygon();
            polygonList[i].setPrimitives(NITRO3D_BMD0.getPrimitiveList(pa.getBytes(data, chunkDataOffset, chunkSize), stackList));           
        }
        
        return polygonList;
    }
    
    /**
     * Reads 48-byte material records; the name is read through a pointer, and the remaining fields
     * are fixed-offset ints.
     */
    private MMaterial[] getMaterials(byte[] data, int offset, int count){
        msg(line);
        msg("MATERIAL Section");
        msg(line);
        
        MMaterial[] materialList = new MMaterial[count];
        
        for(int i = 0; i < count; i++){
            int jump = offset + (i * 48);
            
            int nameOffset    = pa.getInt(data, jump, 4);
            String name  = pa.getString(data, nameOffset, 16);
            
            int texId   = pa.getInt(data, jump + 4, 4);
            int palId   = pa.getInt(data, jump + 8, 4);   
            int scaleX = pa.getInt(data, jump + 12, 4);   
            int scaleY = pa.getInt(data, jump + 16, 4);                   
            
            int padding    = pa.getInt(data, jump + 20, 4);                
            // Reads 8 bytes into an int, so any high bits beyond 32 are lost.
            int padding2  = pa.getInt(data, jump + 24, 8);    
            int flip      = pa.getInt(data, jump + 32, 4);         
            int constant  = pa.getInt(data, jump + 36, 4);      
            
            int unk4      = pa.getInt(data, jump + 40, 4);   
            int padding3 = pa.getInt(data, jump + 44, 4);   
            
            // Bits 16 to 19 of this word hold wrap X, wrap Y, flip X and flip Y; for example,
            // 0x00050000 gives wrapX 1, wrapY 0, flipX 1 and flipY 0.
            int wrapX = (flip >> 16) & 0x01;
            int wrapY = (flip >> 17) & 0x01;
            int flipX = (flip >> 18) & 0x01;
            int flipY = (flip >> 19) & 0x01;
            
            msg(" -> Texture ID: " + texId + " Palette ID: " + palId + " | Scale: [X:" + scaleX + ",Y:" + scaleY + "]" + " Padding: " + padding + "|" + padding2 + " Info: " + hex(flip, 4) + " | Wrap [X:" + wrapX + ",Y:" + wrapY + "]" + " | Flip [X:" + flipX + ",Y:" + flipY + "]" + " Var: " + hex(constant, 4) + " Var4: " + hex(unk4, 4) + " Padding: " + padding3 + " Name: " + name);
                        
            materialList[i] = new MMaterial(name);
            materialList[i].setTexture(texId);
            materialList[i].setPalette(palId);
            materialList[i].setMirror(flipX, flipY);
            
            // The file's repeat bits map inversely onto the material's wrap values
            int[] wrap = new int[]{wrapX, wrapY};
            for(int j = 0; j < wrap.length; j++){
                switch(wrap[j]){
                    case 0x00: wrap[j] = MMaterial.CLIP; break;
                    case 0x01: wrap[j] = MMaterial.REPEAT; break;
                }
            }
            
            materialList[i].setWrap(wrap[0], wrap[1]);
            // This is integer division by 4096, so 8192 gives 2 and any value below 4096 gives 0.
            materialList[i].setScale(scaleX/4096, scaleY/4096);
        }
        
        return materialList;
    }
    
    /**
     * Reads 20-byte texture records, unpacks the 16-bit parameter word for the log, and builds a
     * CGraphic from the record's own width and height, not from the decoded pwidth and pheight.
     */
    private CGraphic[] getTextures(byte[] data, int offset, int count){
        msg(line);
        msg("TEXTURE Section");
        msg(line);
        
        CGraphic[] textures = new CGraphic[count];
        CColorFormat palFormat = CPalette.CLR_BGR555;

        for(int i = 0; i < count; i++){
            int jump = offset + (i * 20);
            
            int nameOffset    = pa.getInt(data, jump, 4);
            String name  = pa.getString(data, nameOffset, 16);
            int dataOffset  = pa.getInt(data, jump + 4, 4);
            
            int dataSize = pa.getInt(data, jump + 8, 4);                   
            int width     = pa.getInt(data, jump + 12, 2);
            int height    = pa.getInt(data, jump + 14, 2);
            
            int padding   = pa.getInt(data, jump + 16, 2);                
            int param = pa.getInt(data, jump + 18, 2);                
            
            // Masking with 0x02 after the shift keeps bit 14 of param, so this is 0 or 2. The
            // format field below spans bits 10 to 12, which includes the bit read as palId.
            int flags1         = (param >> 13) & 0x02;
            int palId         = (param >> 12) & 0x01;
            int format        = (param >> 10) & 0x07;
            // A 3-bit exponent gives 8 to 1024; for example, a field value of 3 gives 8 << 3 = 64.
            int pheight       = 8 << ((param >> 7) & 0x07);
            int pwidth        = 8 << ((param >> 4) & 0x07);
            int colorFlags    = param & 0x0F;
            
            String[] formats1 = new String[]{"NONE", "A3I5", "2BPP", "4BPP", "8BPP", "COMP4", "A5I3", "16BPP"};
            
            msg(" -> Data: " + hex(dataOffset, 2) + " - " + hex(dataSize, 2) + " Size: " + pa.toDigits(width, 3, " ") + "x" + pa.toDigits(height, 3, " ") + " Parameters: " + hex(padding, 2)+ " [" + flags1 + "," + palId + "," + formats1[format] + "," + pwidth + "x" + pheight + "," + colorFlags + "]" + " Name: " + name);           
            
            byte[] texData = pa.getBytes(data, dataOffset, dataSize);
            
            byte[] extraData = new byte[0];
            // For format 5 only, another dataSize/2 bytes stored right after the texel data are
            // appended; for example, a dataSize of 0x800 adds 0x400 bytes, for 0xC00 in total.
            if(format == 0x05){
                extraData = pa.getBytes(data, dataOffset + dataSize, dataSize >> 1);
            }
            
            byte[] infoData = new byte[texData.length + extraData.length];
            System.arraycopy(texData, 0, infoData, 0, texData.length);
            System.arraycopy(extraData, 0, infoData, texData.length, extraData.length);
            
            // The 3-bit format indexes texFormats, which has all eight entries, so any value from
            // 0 to 7 is valid.
            int texFormat = texFormats[format];
            textures[i] = new CGraphic(name, infoData, texFormat, palFormat, width, height);
        }
        
        return textures;
    }
    
    /**
     * Ordered to match the format names logged in getTextures, with index 0 to 7 being the 3-bit
     * format field.
     */
    private int[] texFormats = new int[]{
        CGraphic.GFX_NONE, CGraphic.GFX_A3I5, CGraphic.GFX_2BPP,
        CGraphic.GFX_4BPP, CGraphic.GFX_8BPP, CGraphic.GFX_COMP4,
        CGraphic.GFX_A5I3, CGraphic.GFX_16BPP
    };

    /**
     * Reads 16-byte palette records; the parameter word is only logged. Every palette is decoded
     * as BGR555, with dataSize bytes taken from dataOffset.
     */
    private CPalette[] getPalettes(byte[] data, int offset, int count){
        msg(line);
        msg("PALETTE Section");
        msg(line);
        
        CPalette[] palettes = new CPalette[count];
        
        for(int i = 0; i < count; i++){
            int jump = offset + (i * 16);
            
            int nameOffset    = pa.getInt(data, jump, 4); 
            String name  = pa.getString(data, nameOffset, 16);
            int dataOffset  = pa.getInt(data, jump + 4, 4);
            int dataSize = pa.getInt(data, jump + 8, 4);                   
            
            int params = pa.getInt(data, jump + 12, 4);                

            msg(" -> Data: " + hex(dataOffset, 2) + " - " + hex(dataSize, 2) + " Parameters: " + hex(params, 4) + " Name: " + name);
           
            byte[] palData = pa.getBytes(data, dataOffset, dataSize);            
            palettes[i] = new CPalette(name, palData, CPalette.CLR_BGR555);
        }
        
        return palettes;
    }
}
