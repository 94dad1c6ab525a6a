/*
 * Splits a J3D model file into named sections and provides static lookups used when decoding them.
 * The constructor reads the first 16 bytes of the 32-byte file header, then walks the sections
 * back to back. It stores each one under its 4-character tag through pushChunk, so later code can
 * fetch it by name. The static helpers map attribute ids and format codes to entries in typeList,
 * gfxList and attrList, using the color table for the two color attributes.
 */
package formats;

import struct.CChunk;

/*
 * J3D (BMD/BDL/etc) (Nintendo)
 */


public class J3D extends CChunk {

    public J3D(byte[] data) {
        String magic = pa.getString(data, 0, 4);
        String type = pa.getString(data, 4, 4);
        int fileSize = pa.getInt(data, 8, 4);
        int numSections = pa.getInt(data, 12, 4);
        
        msg(line + "\nMagic: " +magic+ " | Type: " +type+ " | File Size: " +fileSize+ " | Number of Sections: " +numSections);
        
        // Sections begin right after the 32-byte header, and adding each section's size to offset
        // reaches the next section.
        int start = 32;
        int offset = start;
        
        for (int i = 0; i < numSections; i++) {
            String smagic = pa.getString(data, offset, 4);
            int sectionSize = pa.getInt(data, offset+4, 4);
            // The chunk starts at the section's own tag, so it includes the tag and size field;
            // section parsers therefore read their own fields from byte 8 onward.
            byte[] sdata = pa.getBytes(data, offset, sectionSize);
            offset+= sectionSize;
            pushChunk(smagic, sdata);
            // Offset has already been advanced, so the logged value is where the following section
            // starts.
            msg("->" +smagic+ " | Offset: " +hex(offset, 2)+ " | Size: " +sectionSize );
        } msg(line);
    }
    
    
    //Returns a String Array of the Names within a String Table
    //==================================================================================
    public static String[] getNames(byte[] data) {
        
        // The table begins with a 2-byte count and 2 bytes of padding, then one 4-byte entry per
        // name holding an id and the name's location; entry 2 is read from bytes 12 to 15.
        int count = pa.getInt(data, 0, 2);
        int padding = pa.getInt(data, 2, 2);
        
        String[] names = new String[count];
        
        for (int i = 0; i < count; i++) {
            int id = pa.getInt(data, 4+(i*4), 2);
            int loc = pa.getInt(data, 6+(i*4), 2);
            
            // Name locations are relative to the first byte of data, so the caller must pass bytes
            // that start at the table.
            String name = pa.getString(data, loc, 0);
            names[i] = name;
        } return names;
    }
    
    
    //Sign-extends a fixed point value of (size) bytes and scales it by 2^-dec
    //==================================================================================
    public static float getFixed(int value, int size, int dec) {
        int fvalue = value;
        // This tests the top bit of the size-byte field and, if it is set, fills every higher bit
        // with ones. With size 2, value 0xFFFF becomes -1, and with dec 8 the result is
        // -0.00390625. Value 0x0180 with size 2 and dec 8 gives 384/256 = 1.5.
        if ((value & (1 << (size*8-1))) != 0) {
            fvalue = value | -1 << size*8;
        }
        double base = Math.pow(0.5, dec);
        float res = (float)(fvalue*base);
        return res;
    }
    
    //Returns a (float[]) from a (byte[])
    //==================================================================================
    private static float[] getFloats(byte[] data, int offset, int size, int count) {
        float[] ints = new float[count];
        // Values are packed back to back, each size bytes long, so value i starts at
        // offset+i*size.
        for (int i = 0; i < count; i++) {
            ints[i] = pa.getFloat(data, offset+(i*size), size);
        } return ints;
        
    }
    
    
    //Attribute
    //==================================================================================
    public static String getAttr(int attr) {
        // attr indexes attrList, whose order matches the ATTR_ constants; ATTR_POSITION (9) picks
        // "POSITION". An index outside the array throws ArrayIndexOutOfBoundsException.
        return attrList[attr];
    }
    
    
    //Type (Returns Datatype Details, (0) => Pretty Name, (1) => {Size, Type ID})
    //==================================================================================
    public static Object[] getType(int type) {
        // type indexes typeList directly, whatever the attribute.
        return typeList[type];
    }
    
    //Color (Returns Color Type Details, (0) => Pretty Name, (1) => {Size})
    //==================================================================================
    public static Object[] getColor(int type) {
        // type indexes gfxList, whose second element holds the color's byte size.
        return gfxList[type];
    }
    
    //Returns the ID of the Data Type
    //==================================================================================
    public static String getId(int attr, int type) {
        // Element 0 of either table is the name. ATTR_COLOR0 with type 1 gives "RGB888", while any
        // non-color attr with type 1 gives "S8".
        Object[] dets = getInfo(attr, type);
        return (String)dets[0];
    }
    
    
    //Returns the Data Index of the Type
    //==================================================================================
    public static int[] getIndex(int type) {
        // Attribute 0 is not a color attribute, so this always reads typeList; type 3 returns {2,
        // 1}.
        return (int[])getInfo(0, type)[1];
    }   
    
    
    //Returns the type details for the Attribute (color attributes use the color list)
    //==================================================================================
    public static Object[] getInfo(int attr, int type) {
        // Only COLOR0 and COLOR1 switch to gfxList, so the same type number means different
        // formats depending on the attribute.
        if(attr==ATTR_COLOR0 || attr==ATTR_COLOR1) {
            return gfxList[type];
        } else {
            return typeList[type];
        }
    }
    
    

    
    //Types
    //==================================================================================
        public static Object[][] typeList = {
            {"U8", new int[] {1,0}},
            {"S8", new int[] {1,1}},
            {"U16", new int[] {2,0}},
            {"S16", new int[] {2,1}},
            {"F32", new int[] {4,2}}
        };
        
         //Colors Type
    //==================================================================================
    public static Object[][] gfxList = {
            {"RGB565", new int[] {2}},
            {"RGB888", new int[] {3}},
            {"RGBX8", new int[] {4}},
            {"RGBA4", new int[] {2}},
            {"RGBA6", new int[] {3}},
            {"RGBA8", new int[] {4}}
        };
        
        
        //Attributes
    //==================================================================================
    public static final int ATTR_POSITION = 9;
    public static final int ATTR_NORMAL = 10;
    public static final int ATTR_COLOR0 = 11;
    public static final int ATTR_COLOR1 = 12;
    public static final int ATTR_TEX0 = 13;
    public static final int ATTR_TEX1 = 14;
    public static final int ATTR_TEX2 = 15;
    public static final int ATTR_TEX3 = 16;
    public static final int ATTR_TEX4 = 17;
    public static final int ATTR_TEX5 = 18;
    public static final int ATTR_TEX6 = 19;
    public static final int ATTR_TEX7 = 20;
    /**
     * Index i holds the name for attribute id i, so ATTR_POSITION through ATTR_TEX7 (9 to 20) land
     * on "POSITION" through "TEX7".
     */
    public static String[] attrList = {
        "POSITION_MATRIX_INDEX",
        "TEX0_MATRIX_INDEX",
        "TEX1_MATRIX_INDEX",
        "TEX2_MATRIX_INDEX",
        "TEX3_MATRIX_INDEX",
        "TEX4_MATRIX_INDEX",
        "TEX5_MATRIX_INDEX",
        "TEX6_MATRIX_INDEX",
        "TEX7_MATRIX_INDEX",
        "POSITION",
        "NORMAL",
        "COLOR0",
        "COLOR1",
        "TEX0",
        "TEX1",
        "TEX2",
        "TEX3",
        "TEX4",
        "TEX5",
        "TEX6",
        "TEX7",
        "POSITION_MATRIX_ARRAY",
        "NORMAL_MATRIX_ARRAY",
        "TEXTURE_MATRIX_ARRAY",
        "LIT_MATRIX_ARRAY",
        "NORMAL_BINORMAL_TANGENT",
        "MAX_ATTR"
    };
    
    
}
