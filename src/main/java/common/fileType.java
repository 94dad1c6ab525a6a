/*
 * Identifies file formats from a fixed table and answers lookups on that table. Each row of
 * formats holds, in order, the byte order, a format id, comma-separated name fragments, a
 * signature spec, a display description, a type, an icon key and comma-separated groups. checkName
 * matches a file name against the name fragments of rows that have no signature. checkMagic
 * matches the first eight bytes of a file against the signature specs. Both return a format id or
 * null, and the get methods turn such an id back into one column of its row.
 */
package common;

public class fileType {
	private static filePath fp;
	private static fileCompression fc;
	private static dataParser pa;

	private static void msg(Object data) {
		System.out.println("" + data);
	}

	private static String hex(Object data, int size) {
		return "0x" + pa.toHex(data, size);
	}

	/**
	 * Both check methods scan every row and overwrite their result on each match, so a later row
	 * wins over an earlier one. An "M:" signature is either literal text or "0x" followed by hex
	 * byte pairs, and a "*" in a text pattern matches any byte, as in "J3D*bmd". Only rows with a
	 * blank signature can be picked by checkName.
	 */
	public static String[][] formats = {
			{"LE","zip",".zip","M:0x504B0304","Compressed Folder","archive","file.file_zip","generic"},
			{"LE","rar",".rar","M:Rar!","Compressed Folder","archive","file.file_zip","generic"},
			{"LE","bmp",".bmp","M:0x424D3684","BMP Image","graphic","file.picture","generic"},
			{"BE","jpeg",".jpg,.jpeg","M:0xFFD8","JPEG Image","graphic","file.picture","generic"},
			{"BE","png",".png","M:0x89504E47","PNG Image","graphic","file.picture","generic"},
			{"LE","gif",".gif","M:GIF","GIF Image","graphic","file.picture","generic"},
			{"LE","midi",".mid","M:MThd","Midi Sequence","midi","file.music","generic"},
			{"LE","text",".txt","","Text Document","text","file.file_text","generic"},
			{"LE","lnk",".lnk","","Shortcut","shortcut","file.file_shortcut","generic"},
			{"LE","iso",".iso","","ISO Disc Image","iso","file.iso","generic"},
			{"LE","nes",".nes","M:0x4E45531A","NES Rom","rom","main.default","generic"},
			{"LE","nds",".nds","","Nintendo DS Rom","archive","main.default","generic"},
			{"LE","cl",".ntp,.ntfp,_ncl,_icl","","Raw Color","palette","file.palette","nds"},
			{"LE","cg",".ntt,.ntft,_ncg,_icg","","Raw Graphic","tile","file.picture","nds"},
			{"LE","sc",".nts,.ntfs,_nsc,_isc","","Raw Screen","map","file.images","nds"},
			{"LE","ncl","_ncl","M:NCL","Color Resource","palette","file.palette","nds"},
			{"LE","ncg","_ncg","M:NCG","Graphic Resource","tile","file.picture","nds"},
			{"LE","nsc","_nsc","M:NSC","Screen Resource","map","file.images","nds"},
			{"LE","bdb","_ncg","M:BDB","Multi Graphic Resource","tile","file.picture","nds"},
			{"LE","utility","utility.bin","","Utility File","archive","file.plugin","nds"},
			{"LE","narc",".narc","M:NARC","Nitro Archive","archive","file.archive","nds"},
			{"LE","nclr",".nclr","M:RLCN","Nitro Color Resource","palette","file.palette","nds"},
			{"LE","ncgr",".ncgr,.ncbr","M:RGCN","Nitro Graphic Resource","tile","file.picture","nds"},
			{"LE","nscr",".nscr","M:RCSN","Nitro Screen Resource","map","file.images","nds"},
			{"LE","nanr",".nanr","M:RNAN","Nitro Animation Resource","ani","file.picture_link","nds"},
			{"LE","ncer",".ncer","M:RECN","Nitro Cell Resource","cell","file.pictures","nds"},
			{"LE","sdat",".sdat","M:SDAT","Sound Database","archive","file.music","nds"},
			{"LE","sseq",".sseq","M:SSEQ","Sound Sequence","midi","file.music","nds"},
			{"LE","sbnk",".sbnk","M:SBNK","Sound Bank","sample","file.music","nds"},
			{"LE","swar",".swar","M:SWAR","Sound Wave Archive","sample","file.music","nds"},
			{"LE","strm",".strm","M:STRM","Sound Stream","sample","file.music","nds"},
			{"LE","bmd0",".nsbmd","M:BMD0","Nitro Studio Model","model","file.map","nds"},
			{"LE","btx0",".nsbtx","M:BTX0","Nitro Studio Texture","texture","file.image","nds"},
			{"LE","bca0",".nsbca","M:BCA0","Nitro Studio Animation","anim","file.map_link","nds"},
			{"LE","btp0",".nsbtp","M:BTP0","Nitro Studio Texture 1 Animation","anitex","file.image_link","nds"},
			{"LE","bta0",".nsbta","M:BTA0","Nitro Studio Texture 2 Animation","animod","file.image_link","nds"},
			{"LE","bma0",".nsbma","M:BMA0","Nitro Studio Material Animation","animod","file.picture_empty_link","nds"},
			{"LE","bva0",".nsbva","M:BVA0","Nitro Studio ??Animation","animod","file.video_link","nds"},
			{"LE","bcla",".cla","M:BCLA","Basic Color Resource","palette","file.palette","nds"},
			{"LE","bcga",".cga","M:BCGA","Basic Graphic Resource","tile","file.picture","nds"},
			{"LE","bcea",".cea","M:BCEA","Basic Cell Resource?","cell","file.pictures","nds"},
			{"LE","pak",".pak","","Package File","archive","file.archive_custom","nds"},
			{"LE","bmd",".bmd","","Model File","model","file.map","nds,nsme"},
			{"LE","mpdz",".mpdz","M:SET","Yoshi Package File","archive","file.archive_custom","nds,aywe"},
			{"LE","cac",".cac","","Ranger 2 Animation","ani","file.picture_link","nds"},
			{"LE","pkmap","land_data_release_","","Pokemon DS Map","model","map.map_zoom","nds"},
			//Gamecube
			{"BE","gcm",".iso,.gcm","C","Gamecube Image","archive","file.iso","gc"},
			{"BE","rarc",".rarc","M:RARC","RARC Archive","archive","file.archive","gc"},
			{"BE","thp",".thp","M:THP","Gamecube Video","video","file.video","gc"},
			{"BE","gc_bmd",".bmd","M:J3D*bmd","Gamecube Model (BMD)","model","file.map","gc"},
			{"BE","gc_bdl",".bdl","M:J3D*bdl","Gamecube Model (BDL)","model","file.map","gc"},
			{"BE","gc_btp",".btp","M:J3D*btp","Gamecube BTP","texture","file.image","gc"},
			{"BE","gc_bmt",".bmt","M:J3D*bmt","Gamecube BMT","texture","file.image","gc"},
			{"BE","gc_bck",".bck","M:J3D*bck","Gamecube BCK","mani","file.map_link","gc"},
			{"BE","gc_brk",".brk","M:J3D*brk","Gamecube BRK","model","file.map_link","gc"},
			{"BE","gc_btk",".btk","M:J3D*btk","Gamecube BTK","model","file.map_link","gc"},
			{"BE","bti",".bti","","Gamecube Texture","texture","file.image","gc"},
			//Wii
			{"BE","wii",".iso","C","Wii Image","archive","file.iso","wii"},
			{"BE","u8",".arc","M:0x55AA382D","U8 Archive","archive","file.archive","wii"},
			{"BE","bres",".brres","M:bres","BRRES Archive","archive","file.archive_custom","wii"},
			{"BE","warc",".pac,.pcs","M:0x41524300","PAC Archive","archive","file.archive_custom","wii"},
			//Playstation 1&2
			{"LE","psx",".iso,.bin","I:PLAYSTATION","PSX/PS2 Image","iso","file.iso","psx,ps2"},
			{"LE","tmd",".tmd","M:0x41000000","Playstation Model","model","file.map","psx"},
			{"LE","tim",".tim","M:0x10000000","Playstation Image","image","file.picture","psx"}
	};

	//Try to find the correct format for a file by its name
	public static String checkName(String name) {
		String format = null;
		for(int i = 0; i < formats.length; i++) {
			String[] ext = new String[] {formats[i][2]};
			if(formats[i][2].indexOf(",") != -1) {
				ext = formats[i][2].split(",");
			}
			for(int k = 0; k < ext.length; k++) {
				// Matching looks for the fragment anywhere in the lower-cased name, not only at
				// its end, so "land_data_release_0" gives pkmap. Empty fragments are skipped. Rows
				// that have any signature, such as narc, are never chosen here.
				if(name.toLowerCase().contains(ext[k]) && ext[k].length() > 0 && formats[i][3].length() == 0) {
					format = formats[i][1];
				}
			}
		}
		// Null when no fragment matched.
		return format;
	}

	//Try to find the correct format for a file by its magic
	public static String checkMagic(String[] path) {
		// Only the first eight bytes are read, so a pattern longer than the bytes returned cannot
		// match.
		byte[] checkData = fp.readPath(path,0,8);
		String format = null;
		for(int i = 0; i < formats.length; i++) {
			String[] cmagic = new String[] {formats[i][3]};
			if(formats[i][3].indexOf(",") != -1) {
				cmagic = formats[i][3].split(",");
			}
			for(int l = 0; l < cmagic.length; l++) {
				if(cmagic[l].length() > 0) {
					String type = cmagic[l];
					String value = "";
					// An entry without a colon, such as "C", is taken whole as the type and gets
					// an empty value.
					if(cmagic[l].indexOf(":") != -1) {
						String[] cvalue = cmagic[l].split(":");
						type = cvalue[0];
						value = cvalue[1];
					}
					byte[] data = value.getBytes();
					if(cmagic[l].indexOf("0x") != -1) {
						// The leading "0x" is taken out of the byte count and skipped by the
						// offsets: "0x504B0304" has ten characters, giving 10/2-1 = 4 bytes taken
						// from characters 2-3, 4-5, 6-7 and 8-9.
						data = new byte[value.length()/2-1];
						for(int k = 0; k < data.length; k++) {
							data[k] = (byte) pa.hexInt(value.substring(k*2+2,k*2+4));
						}
					}
					//M is for Magic
					if(type.equals("M")) {
						// The file matches when every pattern byte equals the file byte at the
						// same position. Any pattern byte of 0x2A, written as '*' or in hex, is
						// skipped. A file shorter than the pattern fails.
						boolean check = true;
						for(int k = 0; k < data.length; k++) {
							if(k < checkData.length) {
								if(checkData[k] != data[k]) {
									if(data[k] != 0x2A) { //Skip wildcard
										check = false;
									}
								}
							} else {
								check = false;
							}
						}
						if(check) {
							format = formats[i][1];
						}
					}
					//C is for Console
					if(type.equals("C")) {
						if(formats[i][1].equals("gcm")) {

						}
						if(formats[i][1].equals("wii")) {

						}
					}
				}
			}
		}
		// Null when no signature matched.
		return format;
	}

	//Return arrays of stored info
	public static String[] getFormat(String id) {
		// Unknown ids get this fallback row, so getType("xyz") gives "hex", getMime gives "File",
		// getIcon gives "none" and getGroup gives {"generic"}. Matching ignores case. A known id
		// returns the row array stored in formats itself, so writing into the result changes every
		// later lookup.
		String[] format = {"",id,"","","File","hex","none","generic"};
		for(int i = 0; i < formats.length; i++) {
			if(formats[i][1].equalsIgnoreCase(id)) {
				format = formats[i];
			}
		}
		return format;
	}
	
	/**
	 * "LE" or "BE" for ids in the table, and an empty string for any other id.
	 */
	public static String getEndian(String id) {
		String[] format = getFormat(id);
		return format[0];
	}

	/**
	 * The name column is split on commas, so jpeg gives {".jpg", ".jpeg"}. An unknown id gives one
	 * empty string.
	 */
	public static String[] getExt(String id) {
		String[] format = getFormat(id);
		String[] ext = null;
		if(format != null) {
			ext = new String[] {format[2]};
			if(format[2].contains(",")) {
				ext = format[2].split(",");
			}
		}
		return ext;
	}

	/**
	 * Returns the raw spec, such as "M:RLCN" for nclr, or an empty string for an unknown id.
	 */
	public static String getMagic(String id) {
		String[] format = getFormat(id);
		if(format != null) {
			return format[3];
		}
		return id;
	}

	public static String getType(String id) {
		String[] format = getFormat(id);
		if(format != null) {
			return format[5];
		}
		return id;
	}

	public static String getMime(String id) {
		String[] format = getFormat(id);
		if(format != null) {
			return format[4];
		}
		if(id.length() == 0) {
			return "File";
		}
		return id.toUpperCase() + " File";
	}
	
	public static String getIcon(String id) {
		String[] format = getFormat(id);
		if(format != null) {
			return format[6];
		}
		return "none";
	}
	
	/**
	 * Split like getExt, so psx gives {"psx", "ps2"}.
	 */
	public static String[] getGroup(String id) {
		String[] format = getFormat(id);
		String[] group = null;
		if(format != null) {
		group = new String[] {format[7]};
			if(format[7].contains(",")) {
				group = format[7].split(",");
			}
		}
		return group;
	}
}
