/*
 * Keeps a static registry of file formats built from a table of string rows. initFormats turns
 * each row into a DFormat, and the add, remove and lookup methods then work on that shared array.
 * The array stays null until initFormats runs, either directly or through the constructor, so it
 * must run before any other method. Each constructor call rebuilds the array from the table and
 * drops formats added with addFormat.
 */
package types;

public class global {
	private static dataParser parser;
	private static DFormat[] formats;

	public global(){
		initFormats();
	}
	/**
	 * Grows the array by one on each call, so a new format always lands at the last index and
	 * existing indices keep their positions.
	 */
	public static void addFormat(DFormat newFormat){
		DFormat[] temp = new DFormat[formats.length+1];
		System.arraycopy(formats, 0, temp, 0, formats.length);
		temp[temp.length-1] = newFormat;
		formats = temp;
	}
	/**
	 * Copies every entry except the one at index. The array is replaced only when an entry was
	 * skipped (pos below the old length), so an index outside the range leaves the registry
	 * unchanged. Later entries shift down by one; for example, removing index 1 of 3 moves index 2
	 * to 1.
	 */
	public static void removeFormat(int index){
		DFormat[] temp = new DFormat[formats.length+1];
		int pos = 0;
		for(int i = 0; i < formats.length; i++){
			if(i != index){
				temp[pos++] = formats[i];
			}
		}
		if(pos<formats.length){
			formats = java.util.Arrays.copyOf(temp, pos);
		}
	}
	public static DFormat getFormat(int index){
		return formats[index];
	}
	/**
	 * Linear search that returns the first format whose id matches; when none matches, a fresh
	 * DFormat is returned instead of null.
	 */
	public static DFormat getFormat(String id){
		for(int i = 0; i < formats.length; i++){
			if(formats[i].getId().equals(id)){
				return formats[i];
			}
		}
		DFormat blank = new DFormat();
		return blank;
	}
	public static int getFormatCount(){
		return formats.length;
	}
	public static void initFormats(){
		// Builds one DFormat per table row, in table order, so indices match row positions until
		// addFormat or removeFormat changes them.
		formats = new DFormat[data.length];
		for(int i = 0; i < formats.length; i++){
			formats[i] = new DFormat();

			// Set Up Data Type
			formats[i].setEndian(DFormat.ENDIAN_LITTLE); // Default -> Little Endian
			// Only the exact text "BE" selects big endian; any other value keeps little endian.
			if(data[i][0].equals("BE")){
				formats[i].setEndian(DFormat.ENDIAN_BIG);
			}
			formats[i].setId(data[i][1]);

			// Set up Files
			formats[i].setExt(data[i][2]);
			// The mime field takes column 4, the description text.
			formats[i].setMime(data[i][4]);
			formats[i].setType(data[i][5]);
			formats[i].setIcon(data[i][6]);

			// Setup Files Magic
			String magic = data[i][3];
			// Magic is set only for values starting with "M:". After the prefix is removed, a
			// value starting with "0x" is kept as written, and any other text goes through
			// dataParser.toHex; for example, "M:RLCN" passes "RLCN" to toHex. Rows without the
			// prefix keep the magic that new DFormat gives them.
			if(magic.startsWith("M:")){
				magic = magic.substring(2);
				if(magic.startsWith("0x")){
					formats[i].setMagic(magic);
				}else{
					formats[i].setMagic(dataParser.toHex(magic));
				}
			}
		}
	}

	/*
		Columns:
		0. Endian - BE/LE ¦ BigEndian, LittleEndian
		1. Format id
		2. File extension - preceding "."
		3. Magic - "M:" followed by the magic (text, or hex when starting with "0x")
		4. Description
		5. General type
		6. Icon
		7. Group - "nds", "gc",...
	*/
	private static String[][] data = new String[][]{
		{"LE", "nitro_nclr", ".nclr", "M:RLCN", "Nitro Color Resource", 				"PALETTE", 	"file.palette", 	"nds"},
		{"LE", "nitro_ncgr", ".ncgr", "M:RGCN", "Nitro Graphic Resource", 			"IMAGE", 	"file.picture", 	"nds"},
		{"LE", "nitro_ncbr", ".ncbr", "M:RBCN", "Nitro Background Resource", "IMAGE", 	"file.photo", 		"nds"},
		{"LE", "nitro_nscr", ".nscr", "M:RCSN", "Nitro Screen Resource",     "MAP", 		"file.images", 		"nds"},
		{"LE", "nitro_nanr", ".nanr", "M:RNAN", "Nitro Animation Resource",  "ANIMATION", "file.picture_link", "nds"},
		{"LE", "nitro_ncer", ".ncer", "M:RECN", "Nitro Cell Resource",       "CELL", 		"file.pictures", 	"nds"},
		{"LE", "nitro3d_bmd0", ".nsbmd", "M:BMD0", "Nitro Studio Model",      		"MODEL", 		"file.map", 			"nds"},
		{"LE", "nitro3d_btx0", ".nsbtx", "M:BTX0", "Nitro Studio Texture",    		"TEXTURE", 	"file.image", 		"nds"},
		{"LE", "nitro3d_bca0", ".nsbca", "M:BCA0", "Nitro Studio Animation",  		"MOD_ANI", 	"file.map_link", 	"nds"},
		{"LE", "nitro3d_btp0", ".nsbtp", "M:BTP0", "Nitro Studio Texture 1 Animation",  "TEX_ANI", 	"file.image_link", 	"nds"},
		{"LE", "nitro3d_bta0", ".nsbta", "M:BTA0", "Nitro Studio Texture 2 Animation",  "animod", 	"file.image_link", 	"nds"},
		{"LE", "nitro3d_bma0", ".nsbma", "M:BMA0", "Nitro Studio Material Animation",   "animod", 	"file.picture_empty_link", 	"nds"},
		{"LE", "nitro3d_bva0", ".nsbva", "M:BVA0", "Nitro Studio ??Animation",           "animod", 	"file.video_link", 	"nds"},
		{"BE", "j3d_bmd", ".bmd", "M:J3D*bmd", "Gamecube Model (BMD)", 		"MODEL", "file.map", 		"gc"},
		{"BE", "j3d_bdl", ".bdl", "M:J3D*bdl", "Gamecube Model (BDL)", 		"MODEL", "file.map", 		"gc"},
		{"BE", "j3d_btp", ".btp", "M:J3D*btp", "Gamecube BTP",     		"texture", "file.image", 		"gc"},
		{"BE", "j3d_bmt", ".bmt", "M:J3D*bmt", "Gamecube BMT",      		"texture", "file.map_link", 	"gc"},
		{"BE", "j3d_bck", ".bck", "M:J3D*bck", "Gamecube BCK",      		"mani", "file.map_link", 	"gc"},
		{"BE", "j3d_brk", ".brk", "M:J3D*brk", "Gamecube BRK",      		"model", "file.map_link", 	"gc"},
		{"BE", "j3d_btk", ".btk", "M:J3D*btk", "Gamecube BTK",      		"model", "file.map_link", 	"gc"},
		{"BE", "j3d_jpa", ".jpa", "M:JEFFjpa", "Gamecube JPA",      		"mani", "file.map_link", 	"gc"},
	};
}
