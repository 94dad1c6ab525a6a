package struct;

/**
 * Main palette structure.
 */
public abstract class DPalette extends DFormat {
	/**
	 * Format names passed to setGFXFormat; the RGB8 and RGBA8 constant names differ from their
	 * string values.
	 */
	public final static String BGR555	= "BGR555";
	public final static String RGB8		= "RGB888";
	public final static String RGBA8	= "RGBA8888";
	
	private String format;
	private byte[] data;
	
	/** Set format to make colors with. */
	public void setGFXFormat(String nformat) { format = nformat; }
	public String getGFXFormat() { return format; }
	
	/** Set an 'unraw' palette to convert to colors. */
	public void setData(byte[] newData) { data = newData; }
	public byte[] getData() { return data; }
	
	/** The number of palettes. */
	public abstract int paletteCount();
	
	/** The size of a palette. */
	public abstract int paletteSize();
	
	/** Make an array of colors out of the palette raw data. */
	public int[] getColors() {
		// Uses whatever format and data were last set; both stay null until their setters run.
		return CGraphic.getPalette(format, data, null);
	}
	
}
