/*
 * Base for image data: dimensions, optional tile size, bit depth, a format string, an optional
 * palette and the raw bytes, all set by a subclass.
 */
package types;

import java.awt.Dimension;

public abstract class DImage extends DType {

    @Override public String getType(){return DType.IMAGE;}

    /**
     * Depth codes are indexes, not bit counts: _8BPP is 3, and printDepth turns a code back into a
     * label such as 8BPP.
     */
    public static final int _1BPP = 0;
    public static final int _2BPP = 1;
    public static final int _4BPP = 2;
    public static final int _8BPP = 3;
    public static final int _16BPP = 4;
    public static final int _24BPP = 5;
    public static final int _32BPP = 6;

    private Dimension size;
    /**
     * Stays null until setTileSize is called, as palette does until setPalette.
     */
    private Dimension tile = null;
    private int bitDepth;
    private String format;
    private DPalette palette = null;
    private byte[] data;

    /**
     * Each call creates a new Dimension, so a size returned earlier is not changed by later calls.
     */
    public void setSize(int width, int height){size = new Dimension(width, height);}
    public void setTileSize(int width, int height){tile = new Dimension(width, height);}
    public void setDepth(int newDepth){bitDepth = newDepth;}
    public void setFormat(String newFormat){format = newFormat;}
    public void setPalette(DPalette newPalette){palette = newPalette;}
    public void setData(byte[] newData){data = newData;}
    public Dimension getSize(){return size;}
    public Dimension getTileSize(){return tile;}
    public int getDepth(){return bitDepth;}
    public String getFormat(){return format;}
    public DPalette getPalette(){return palette;}
    public byte[] getData(){return data;}
    public String printDepth(){
        if(bitDepth == _1BPP) return "1BPP";
        if(bitDepth == _2BPP) return "2BPP";
        if(bitDepth == _4BPP) return "4BPP";
        if(bitDepth == _8BPP) return "8BPP";
        if(bitDepth == _16BPP) return "16BPP";
        if(bitDepth == _24BPP) return "24BPP";
        if(bitDepth == _32BPP) return "32BPP";
        // Any code outside 0 to 6 prints as ??BPP.
        return "??BPP";
    }
}
