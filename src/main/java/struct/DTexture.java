package struct;

/**
 * Holds the textures and palettes of a format. Both arrays start empty rather than null, so the
 * getters need no null checks.
 */
public class DTexture extends DFormat {
	// Variables
    protected CGraphic[] textures = new CGraphic[0]; // Stores all the textures inside the class
    protected CPalette[] palettes = new CPalette[0]; // Stores all the palettes inside the class

    /**
     * Constructor for the texture class
     */
    public DTexture() { }
    public DTexture( DPath npath ) {
        this.path = npath;
    }

    /**
     * Adds a texture to the image array
     */
    public void addImage( CGraphic image ) {
        // Grows the array by one on each add, which copies every element, so adding n images costs
        // O(n^2); order of addition is kept.
        CGraphic[] temp = textures;
        textures = new CGraphic[temp.length + 1];
        System.arraycopy(temp, 0, textures, 0, temp.length);
        textures[textures.length-1] = image;
    }
    /**
     * Adds a palette to the palette array
     */
    public void addPalette( CPalette image ) {
        CPalette[] temp = palettes;
        palettes = new CPalette[temp.length + 1];
        System.arraycopy(temp, 0, palettes, 0, temp.length);
        palettes[palettes.length-1] = image;
    }
    /**
     * Replaces the images array with the given one.
     */
    public void setImages( CGraphic[] images ) {
    	// Stores the given array as is; a null here makes the getters below throw
    	// NullPointerException.
    	textures = images;
    }
    /**
     * Replaces the palettes array with the given one.
     */
    public void setPalettes( CPalette[] palettes ) {
    	this.palettes = palettes;
    }

    /**
     * Returns the default image in the list
     * @return CGraphic
     */
    public CGraphic getImage() {
    	if( textures.length > 0 ) return textures[0];
    	return null;
    }
    /**
     * Returns the default palette in the list
     * @return CPalette
     */
    public CPalette getPalette() {
    	if( palettes.length > 0 ) return palettes[0];
    	return null;
    }
    
    
    /**
     * Returns an image based on its position in the array
     * @param index int
     * @return CGraphic
     */
    public CGraphic getImage( int index ) {
    	// Indexes past the end or -1 give a new empty graphic instead of throwing; other negative
    	// values still throw.
    	if( index >= textures.length || index == -1 ) {
    		return new CGraphic();
    	}
    	return textures[index];
    }
    /**
     * Returns a palette based on its position in the array
     * @param index int
     * @return CPalette
     */
    public CPalette getPalette( int index ) {
    	if( index >= palettes.length || index == -1 ) {
    		return new CPalette();
    	}
    	return palettes[index];
    }
    /**
     * Returns the array of images names
     * @return
     */
    public String[] getImageNames() {
    	// Throws NullPointerException if any slot holds null, which setImages allows.
    	String[] names = new String[textures.length];
    	for( int i=0; i<names.length; i++ ) {
    		names[i] = textures[i].getName();
    	}
    	return names;
    }
    /**
     * Returns the array of palette names
     * @return
     */
    public String[] getPaletteNames() {
    	String[] names = new String[palettes.length];
    	for( int i=0; i<names.length; i++ ) {
    		names[i] = palettes[i].getName();
    	}
    	return names;
    }
}
