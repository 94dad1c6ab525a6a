/*
 * Holds the metadata for one entry of a path: name, offset, stored and unpacked size, magic bytes,
 * format id, endianness and compression, plus display helpers. setSize writes both the stored and
 * the full size, and setCompression then replaces only the full size, so a caller that sets both
 * must call setSize first. Endian and compression codes are plain ints compared with the constants
 * below. The print methods turn these codes and the sizes into labels, and give an empty string
 * for an unknown code.
 */
package types;

public class DFile {

    private dataParser pa;

    private String name = "";
    /**
     * Offset of this entry inside its parent's data; DPath adds these up across entries when
     * reading.
     */
    private long offset = 0;
    private long size = 0;
    private byte[] magic = new byte[0];
    private String format = "";
    private String type = "";
    private int endian = ENDIANESS_NULL;
    private int comp = 0;
    /**
     * Unpacked size; it equals size unless setCompression supplied a different one.
     */
    private long fsize = 0;

    private boolean isFolder = false;

    public static final int ENDIANESS_NULL = 0;
    public static final int ENDIANESS_BIG = 1;
    public static final int ENDIANESS_LITTLE = 2;

    public static final int COMPRESSION_NONE = 0;
    public static final int COMPRESSION_LZ77 = 1;
    public static final int COMPRESSION_LZSS = 2;
    public static final int COMPRESSION_HUFFMAN = 10;
    public static final int COMPRESSION_RLUNCOMP = 11;
    public static final int COMPRESSION_YAZ0 = 20;

    public void setName(String newName){name = newName;}
    public void setOffset(long newOffset){offset = newOffset;}
    public void setSize(long newSize){size = newSize; fsize = newSize;}
    public void setCompression(int type, long size){
            comp = type; fsize = size;
    }
    public void setEndian(int newEndian){endian = newEndian;}
    public void setType(String newType){type = newType;}
    public void setFormat(String newFormat){format = newFormat;}
    public void setMagic(byte[] newMagic){magic = newMagic;}
    public String getName(){return name;}
    public long getOffset(){return offset;}
    public long getSize(){return size;}
    public int getCompression(){return comp;}
    public long getFullSize(){return fsize;}
    public int getEndianess(){return endian;}
    public String getType(){return type;}
    public String getFormat(){return format;}
    public byte[] getMagic(){return magic;}
    /**
     * Returns the leading run of ASCII letters and digits, only when that run is longer than two
     * characters, else an empty string; e.g. four such bytes followed by a zero give those four
     * characters.
     */
    public String printMagic(){
        int msize = 0;
        for(int i = 0; i < magic.length; i++){
            int c = magic[i] & 0xFF;
            boolean num = (c >= 48 && c <= 57);
            boolean low  = (c >= 97  && c <= 122);
            boolean up = (c >= 65  && c <= 90);
            if(num || low || up){
                msize++;
            }else{
                // Forcing i to the end stops the scan at the first byte outside the run.
                i = magic.length;
            }
        }
        if(msize > 2){
            return pa.getString(magic, 0, msize);
        }else{
            return "";
        }
    }
    public boolean isFolder(){return isFolder;}
    public void setFolder(boolean flag){isFolder = flag;}
    public String printMime(){
        return global.getFormat(format).getMime();
    }
    public String getIcon(){
        return global.getFormat(format).getIcon();
    }
    public String printEndian(){
        if(endian==ENDIANESS_BIG) return "Big Endian";
        if(endian==ENDIANESS_LITTLE) return "Little Endian";
        return "";
    }
    public String printCompression(){
        if(comp==COMPRESSION_LZ77) return "LZ77";
        if(comp==COMPRESSION_LZSS) return "LZSS";
        if(comp==COMPRESSION_HUFFMAN) return "Huffman";
        if(comp==COMPRESSION_RLUNCOMP) return "RLUncomp";
        if(comp==COMPRESSION_YAZ0) return "Yaz0";
        return "";
    }
    public String printOffset(){return pa.toHex(offset, 4);}
    public String printSize(){return calSize(size);}
    public String printFullSize(){return calSize(fsize);}
    /**
     * Picks the largest of KB, MB and GB whose quotient is strictly above 1, rounded to one
     * decimal: 1536 gives 1.5 KB, exactly 1024 stays 1024 bytes, and 1048576 gives 1024.0 KB.
     */
    private String calSize(long size){
        String returns = size + " bytes";
        if(((double) size / 1024) > 1){
            returns = (double) Math.round(((double) size / 1024) * 10) / 10 + " KB";
            if(((double) size / 1024 / 1024) > 1){
                returns = (double) Math.round(((double) size / 1024 / 1024) * 10) / 10 + " MB";
                if(((double) size / 1024 / 1024 / 1024) > 1){
                    returns = (double) Math.round(((double) size / 1024 / 1024 / 1024) * 10) / 10 + " GB";
                }
            }
        }
        return returns;
    }

}
