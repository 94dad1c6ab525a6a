package struct;

import common.icon;

import javax.swing.ImageIcon;

/**
 * Describes one file format: how it is recognised (stamp and stamp value), its display name, mime
 * type, numeric type, byte order, compression, extensions and icon.
 */
public class DPlugin {
    private String id;                  // Id of the format
    private String name;                // Name of the format
    private String mime;                // Mimetype
    private String stamp;
    private String stvalue;
    private int type;
    private int endian;
    private int comp;
    private String[] ext;               // Possible extensions for this format
    private ImageIcon iconImage;
    private String iconName;            // Icon id of the format
    
    /**
     * Stamp methods used in the plugin table: "magic" compares leading bytes against stvalue,
     * "offset" carries an offset and value pair in stvalue, "iso" and "none" may leave stvalue
     * empty.
     */
    public static final String stampMagic = "magic";
    public static final String stampISO = "iso";
    public static final String stampOffset = "offset";
    public static final String stampNone = "none";

    // Array of all the plugins that are supported.
    private static DPlugin[] plugins = new DPlugin[]{
            // Global Formats
            new DPlugin( "bitmap", "magic", "BM", "Bitmap Image", "image/x-ms-bmp", "image", "le", "no", ".bmp,.dib", "file.picture" ),
            new DPlugin( "gif", "magic", "GIF", "GIF Image", "image/gif", "image", "le", "no", ".gif", "file.picture" ),
            new DPlugin( "tga", "none", "", "TGA Image", "image/x-tga", "image", "le", "no", ".tga,.tpic", "file.picture" ),
            new DPlugin( "3ds", "magic", "MM", "3DS Model", "model/3ds", "model", "le", "no", ".3ds,.max", "file.map" ),
            new DPlugin( "iso", "iso", "", "ISO Image", "iso/default", "iso", "le", "no", ".iso", "file.iso" ),
            new DPlugin( "iso-psx", "iso", "PLAYSTATION", "PSX Game", "iso/psx", "iso", "le", "no", ".iso", "file.iso" ),
            // Nintendo DS Formats
            new DPlugin( "sm64ds-bmd", "none", "", "Super Mario 64 DS Model", "sm64ds/bmd", "model", "le", "no", ".bmd", "file.map" ),
            new DPlugin( "rom-nds", "none", "", "Nintendo DS Rom", "rom/nds", "archive", "le", "no", ".nds", "file.tv" ),
            new DPlugin( "nitro-nclr", "magic", "RLCN", "Nitro Color Resource", "nds/nclr", "palette", "le", "no", ".nclr", "file.palette" ),
            new DPlugin( "nitro-ncgr", "magic", "RGCN", "Nitro Graphic Resource", "nds/ncgr", "tile", "le", "no", ".ncgr", "file.picture" ),
            new DPlugin( "nitro-ncer", "magic", "RECN", "Nitro Cell Resource", "nds/ncer", "cell", "le", "no", ".ncer", "file.pictures" ),
            new DPlugin( "nitro-nanr", "magic", "RNAN", "Nitro Animation Resource", "nds/nanr", "ani", "le", "no", ".nanr", "file.picture_link" ),
            new DPlugin( "nitro-narc", "magic", "NARC", "Nitro Archive", "nds/narc", "archive", "le", "no", ".narc", "file.archive" ),
            new DPlugin( "nitro3d-btx0", "magic", "BTX0", "Nitro Texture", "nds/btx0", "texture", "le", "no", ".nsbtx", "file.image" ),
            new DPlugin( "nitro3d-btp0", "magic", "BTP0", "Nitro Texture Pattern", "nds/btp0", "texpat", "le", "no", ".nsbtp", "file.image_link" ),
            new DPlugin( "nitro3d-bmd0", "magic", "BMD0", "Nitro Model", "nds/bmd0", "model", "le", "no", ".nsbmd", "file.map" ),
            new DPlugin( "nitro3d-bca0", "magic", "BCA0", "Nitro Charcter Animation", "nds/bca0", "modelani", "le", "no", ".nsbca", "file.map_link" ),
            new DPlugin( "nitro3d-bta0", "magic", "BTA0", "Nitro Texture Animation", "nds/bta0", "texani", "le", "no", ".nsbta", "file.picture_empty_link" ),
            new DPlugin( "nitro3d-bma0", "magic", "BMA0", "Nitro Material Animation", "nds/bma0", "matani", "le", "no", ".nsbma", "file.picture_empty_link" ),
            new DPlugin( "nitro3d-bva0", "magic", "BVA0", "Nitro Visual Animation", "nds/bva0", "visani", "le", "no", ".nsbva", "file.map_zoom" ),
            // Gamecube/Wii Formats
            new DPlugin( "gc-iso", "offset", "0x1C,0xC2339F3D", "Gamecube ISO", "gc/iso", "archive", "be", "no", ".iso,.gcm", "file.iso" ),
            new DPlugin( "gc-rarc", "magic", "RARC", "RARC Archive", "gc/rarc", "archive", "be", "no", ".szs", "file.archive" ),
            new DPlugin( "gc-bti", "none", "", "Gamecube Texture", "gc/bti", "texture", "be", "no", ".bti", "file.image" ),
            new DPlugin( "j3d-bmd", "magic", "J3D2bmd3", "J3D Model", "j3d/bmd", "model", "be", "no", ".bmd", "file.map" ),
            new DPlugin( "j3d-bdl", "magic", "J3D2bdl4", "J3D Model", "j3d/bdl", "model", "be", "no", ".bdl", "file.map" ),
            new DPlugin( "j3d-bck", "magic", "J3D1bck1", "J3D BCK", "j3d/bck", "modelani", "be", "no", ".bck", "file.map_link" ),
            new DPlugin( "j3d-btk", "magic", "J3D1btk1", "J3D BTK", "j3d/btk", "modelani", "be", "no", ".btk", "file.picture_empty_link" ),
            new DPlugin( "wii-arc", "magic", "ARC", "SSBB Archive", "wii/arc", "archive", "be", "no", ".pac,.pcs", "file.archive" ),
            new DPlugin( "wii-bres", "magic", "bres", "SSBB Resource", "wii/bres", "archive", "be", "no", ".bres", "file.archive_custom" ),
            new DPlugin( "wii-u8", "magic", "0x55AA382D", "Wii U8 Archive", "wii/u8", "archive", "be", "no", ".arc", "file.archive" ),
            // Valve Formats
            new DPlugin( "valve-vtf", "magic", "VTF", "Valve Texture Format", "valve/vtf", "texture", "le", "no", ".vtf", "file.image" ),
            // GTA Formats
            new DPlugin( "gta-img2", "magic", "VER2", "GTA Archive", "gta/img2", "archive", "le", "no", ".img", "file.archive" ),
            // Playstation Formats
            new DPlugin( "psx-tmd", "magic", "0x41000000", "Playstation Model", "psx/tmd", "model", "le", "no", ".tmd", "file.map" ),
            };


    /**
     * Default constructor
     */
    public DPlugin() {
        blankPlugin( null );
    }
    /**
     * Constructor for a file that does not support any format
     * @param file DFile
     *   <li>Guess it's name based on extension
     */
    public DPlugin( DFile file ) {
        blankPlugin( file );
    }
    /**
     * Sets up a plugin for a file that does not support any format
     */
    private void blankPlugin( DFile file ) {
        this.id = "";
        this.stamp = stampNone;
        this.stvalue = "";
        this.name = "File";
        this.mime = "";
        this.type = DFormat.TYPE_FILE;
        this.endian = DFile.ENDIAN_LITTLE;
        this.comp = CCompression.COMP_NONE;
        this.ext = new String[0];
        // The icon instance itself is discarded; the image is read back from the static icon.image
        // field, so this pair of lines must stay in this order.
        new icon( "file.file" );
        this.iconImage = icon.image;
        this.iconName = "file.file";
        if( file != null ) {
            if( file.getExtension().length() > 0 ) {
                this.name = file.getExtension().toUpperCase()+" "+this.name;
                this.ext = new String[]{file.getExtension()};
            }
            this.endian = file.getEndian();
            this.comp = file.getCompression();
        }
    }
    /**
     * Contructor for plugins that are detected
     * @param sid String format Id
     * @param sstamp String stamping method
     * @param sstvalue String stamp value
     * @param sname String format name
     * @param smime String mime type
     * @param stype String format type
     * @param sendian String endianness
     * @param scomp String compression
     * @param sext String Possible extensions
     * @param sicon String icon name
     */
    public DPlugin( String sid, String sstamp, String sstvalue, String sname, String smime, String stype, String sendian, String scomp, String sext, String sicon ) {
        this.id = sid;
        this.stamp = sstamp;
        this.stvalue = sstvalue;
        this.name = sname;
        this.mime = smime;
        this.type = getType( stype );
        this.endian = getEndian( sendian );
        this.comp = getCompression( scomp );
        // split always yields at least one entry, so a table plugin never has an empty extension
        // array, unlike the blank plugin.
        this.ext = sext.split( "," );
        new icon( sicon );
        this.iconImage = icon.image;
        this.iconName = sicon;
    }

    /**
     * Unlisted type strings such as "cell", "ani" or "modelani" all fall back to 1, the same value
     * a blank plugin gets. Note "map" is 15 while "sprite" is 13.
     */
    private int getType( String stype ) {
        if( stype.equals( "folder" ) ) return DFormat.TYPE_FOLDER;
        if( stype.equals( "archive" ) ) return DFormat.TYPE_ARCHIVE;
        if( stype.equals( "iso" ) ) return DFormat.TYPE_ISO;
        if( stype.equals( "palette" ) ) return DFormat.TYPE_PALETTE;
        if( stype.equals( "image" ) ) return DFormat.TYPE_IMAGE;
        if( stype.equals( "tile" ) ) return DFormat.TYPE_TILE;
        if( stype.equals( "map" ) ) return DFormat.TYPE_MAP;
        if( stype.equals( "sprite" ) ) return DFormat.TYPE_SPRITE;
        if( stype.equals( "spriteAni" ) ) return DFormat.TYPE_SPRITEANI;
        if( stype.equals( "model" ) ) return DFormat.TYPE_MODEL;
        if( stype.equals( "texture" ) ) return DFormat.TYPE_TEXTURE;
        return DFormat.TYPE_FILE;
    }

    /**
     * Only "be" means big endian (0); every other string, including "le", gives little endian (1).
     */
    private int getEndian( String sendian ) {
        if( sendian.equals( "be" ) ) return DFile.ENDIAN_BIG;
        return DFile.ENDIAN_LITTLE;
    }
    /**
     * Returns an empty string for any endian value other than 0 or 1.
     */
    public String printEndian() {
        if( this.endian == DFile.ENDIAN_BIG ) return "Big Endian";
        else if( this.endian == DFile.ENDIAN_LITTLE ) return "Little Endian";
        return "";
    }
    private int getCompression( String scomp ) {
        return CCompression.getCompression( scomp );
    }
    
    /**
     * Returns a string representation of a plugin
     */
    @Override
    public String toString() {
        String string = "DPlugin[";
        string += this.getMime()+"|"+this.getName();
        return string+"]";
    }

    /**
     * Returns the array of supported plugins
     * @return DPlugin[]
     */
    public static DPlugin[] getPlugins() {
        // Returns the shared table itself, so writes to the array change it for every caller.
        return plugins;
    }
    /**
     * Returns the plugin at a specific index
     * @param index int
     * @return DPlugin
     */
    public static DPlugin getPluginAt( int index ) {
        // Throws ArrayIndexOutOfBoundsException for an index outside the table, including -1 from
        // getPluginRefById.
        return plugins[index];
    }
    /**
     * Returns the index of a plugin by its id, or -1 if none matches.
     * @param pid
     * @return
     */
    public static int getPluginRefById( String pid ) {
        // Returns the first match, so the table order decides which entry wins a duplicate id; a
        // null pid throws NullPointerException.
        for( int i=0; i<plugins.length; i++ )
            if( pid.equals( plugins[i].getId() ) )
                return i;
        return -1;
    }

    /**
     * Returns the stamping method
     * @return
     */
    public String getStamp() {
        return this.stamp;
    }
    public String getStampValue() {
        return this.stvalue;
    }
    /**
     * Returns the plugin id
     * @return String
     */
    public String getId() {
        return this.id;
    }

    /**
     * Returns the plugin name
     * @return String
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the plugin mimetype
     * @return String
     */
    public String getMime() {
        return this.mime;
    }
    
    /**
     * Returns the plugin type
     * @return
     */
    public int getType() {
        return this.type;
    }

    /**
     * Returns the plugin endianness
     * @return
     */
    public int getEndian() {
        return this.endian;
    }
    /**
     * Returns the compression type
     */
    public int getCompression() {
        return this.comp;
    }

    /**
     * Returns the plugin extensions
     * @return String[]
     */
    public String[] getExtensions() {
        return this.ext;
    }
    
    /**
     * Returns the type icon
     * @return
     */
    public ImageIcon getIcon() {
        return this.iconImage;
    }
    /**
     * Returns the icon id of the type icon, as common.icon.load takes it
     * @return String
     */
    public String getIconName() {
        return this.iconName;
    }

    // Get the magic number for this plugin
    public byte[] getMagic() {
        return parseMagic( stvalue );
    }
    /**
     * A value starting with "0x" is read as hex digit pairs after the prefix, so "0x55AA382D" (10
     * chars) gives 10/2 - 1 = 4 bytes. An odd-length hex value drops its last digit, and a non-hex
     * digit throws NumberFormatException. Any other value is taken as its raw bytes in the
     * platform default charset.
     */
    public static byte[] parseMagic( String value ) {
        byte[] magic = new byte[0];
        if( value.startsWith("0x") ) {
            // Length counts the "0x" prefix as one pair, hence the minus one; pair i starts at
            // character (i+1)*2.
            magic = new byte[value.length()/2 - 1];
            for( int i=0; i<magic.length; i++ )
                magic[i] = (byte)Integer.parseInt( value.substring( ((i+1)*2), ((i+1)*2)+2 ), 16 );
        }else{
            magic = value.getBytes();
        }
        return magic;
    }
}
