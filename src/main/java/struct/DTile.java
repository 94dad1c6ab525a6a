package struct;

import java.awt.Dimension;

/**
 * Base for tiled or untiled images; width and height are in pixels, tileSize is in tiles.
 */
public abstract class DTile extends DFormat {
	public static final int _1BPP = 1;
	public static final int _4BPP = 4;
	public static final int _8BPP = 8;
	
	// Properties for all formats
	protected int width; // Width of the texture
    protected int height; // Height of the texture
    protected int bitDepth; // Effective bit depth of the tiles
    protected Dimension tileSize; // Size in tile units
    
    public DPath pathPalette;
    
    /**
     * Returns the size of the image in pixels
     * @return
     */
    public Dimension getSize() {
    	return new Dimension( width, height );
    }
    
    /**
     * Returns if the image is using tiles or not.
     * @return
     */
    abstract public boolean isTiled();
    
    /**
     * Returns the size of tiles.
     * @return
     */
    public Dimension getTileSize() {
    	return tileSize;
    }
    
    /**
     * Returns the bit depth of the texture.
     * @return
     */
    public String getDepth() {
    	// Known depths get a label; anything else is returned as its plain number, for example 16
    	// gives "16".
    	if( bitDepth == 1 ) return "1-bit (Monochrome)";
    	if( bitDepth == 4 ) return "4-bit (16 Colors)";
    	if( bitDepth == 8 ) return "8-bit (256 Colors)";
    	if( bitDepth == 24 ) return "24-bit (True Color)";
    	return ""+bitDepth;
    }
    
    /**
     * Sets the size of the image.
     */
    public void setSize( int width, int height ) {
    	this.width = width;
    	this.height = height;
    }
}
