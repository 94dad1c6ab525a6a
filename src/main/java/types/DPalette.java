/*
 * Base for palette data: raw bytes and a format string, with subclasses reporting how many
 * palettes there are and each palette's size.
 */
package types;

public abstract class DPalette extends DType {

    @Override public String getType(){return DType.PALETTE;}

    private String format;
    private byte[] data;

    public void setFormat(String newFormat){format = newFormat;}
    public void setData(byte[] newData){data = newData;}
    public String getFormat(){return format;}
    public byte[] getData(){return data;}
    public abstract int paletteCount();
    public abstract int paletteSize();

}
