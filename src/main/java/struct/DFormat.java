/*
 * Base for every loaded format: the static load picks a concrete subclass from the plugin id of a
 * DPath and records the path on the result. While the subclass constructor runs, the global
 * dataParser.order flag is switched to the plugin's endian and then put back. Each instance also
 * carries an id, a list of label and text rows for display, and a list of further formats made
 * from the same file, which can be filtered by plugin type.
 */
package struct;

import common.Message;
import common.dataParser;

import formats.A3DS;
import formats.BMP;
import formats.GC_BTI;
import formats.GC_ISO;
import formats.GC_RARC;
import formats.GIF;
import formats.GTA_IMG2;
import formats.ISO;
import formats.J3D;
import formats.J3D_BMD3;
import formats.NDS;
import formats.NITRO;
import formats.NITRO3D;
import formats.NITRO3D_BCA0;
import formats.NITRO3D_BMD0;
import formats.NITRO3D_BTA0;
import formats.NITRO3D_BTP0;
import formats.NITRO3D_BTX0;
import formats.NITRO3D_BVA0;
import formats.NITRO_NARC;
import formats.NITRO_NCGR;
import formats.NITRO_NCLR;
import formats.PSX_TMD;
import formats.SM64DS_BMD;
import formats.TGA;
import formats.VALVE_VTF;
import formats.WII_ARC;
import formats.WII_BRES;
import formats.WII_U8;

import uiClass.CCommon;

// this is the base class for all formats

public abstract class DFormat {

	public static void msg(Object data) {
		System.out.println(data + "");
	}

	public static String line = "---------------------------------------------------------------------------";

	public static dataParser pa;

	public static String bin(Object value, int size) {
		return dataParser.toBin(value, size);
	}

	public static String hex(Object value, int size) {
		return "0x" + dataParser.toHex(value, size);
	}

	public static String num(Object value, int size) {
		return dataParser.toDigits(value, size, "0");
	}

	public static String pad(Object value, int size) {
		return dataParser.toDigits(value, size, " ");
	}

	/**
	 * Shares its name with the static msg method: a call such as msg(...) reaches the method,
	 * while msg. reaches this field.
	 */
	public static Message msg = new Message();

	protected DPath path;

	public static String copy(String value, int times) {
		return CCommon.copy(value, times);
	}

	/**
	 * Rows of {label, text} added by addInfo.
	 */
	protected String[][] extraInfo = new String[0][];

	private int id;

	public static final int TYPE_FOLDER = 0;
	public static final int TYPE_FILE = 1;
	public static final int TYPE_ARCHIVE = 2;
	public static final int TYPE_ISO = 3;
	public static final int TYPE_PALETTE = 10;
	public static final int TYPE_IMAGE = 11;
	public static final int TYPE_TILE = 12;
	public static final int TYPE_SPRITE = 13;
	public static final int TYPE_SPRITEANI = 14;
	public static final int TYPE_MAP = 15;
	public static final int TYPE_MODEL = 20;
	public static final int TYPE_TEXTURE = 21;

	// just an alias for load(new DPath());
	public static DFormat load(String file) {
		return load(new DPath(file));
	}

	public static DFormat load(DPath npath) {

		// A hex view is the result when no id check below matches.
		DFormat format = new DHex(npath);

		DPlugin plugin = npath.getPlugin();
		String id = plugin.getId();

		// change endian for files using it
		boolean order = dataParser.order;
		// dataParser.order is static, so parsers built here read big endian exactly when the
		// plugin says so; the caller's setting is saved first and restored before returning.
		dataParser.order = plugin.getEndian() == DFile.ENDIAN_BIG;

		// The checks are not chained with else, so the last match wins: a file marked as ISO whose
		// plugin id is "gc-iso" ends up as GC_ISO, because that check comes later.
		if (id.equals("bitmap"))
			format = new BMP(npath);
		if (id.equals("gif"))
			format = new GIF(npath);
		if (id.equals("tga"))
			format = new TGA(npath);
		if (id.equals("3ds"))
			format = new A3DS(npath);

		if (npath.getFile().isISO())
			format = new ISO(npath);

		if (id.endsWith("-nds"))
			format = new NDS(npath);

		if (id.startsWith("nitro-")) {

			// The whole file is read and parsed as a NITRO chunk before any suffix is examined,
			// even when no suffix below matches.
			CChunk data = new NITRO(npath.read());

			if (id.endsWith("-nclr"))
				format = new NITRO_NCLR(npath, data);
			if (id.endsWith("-ncgr"))
				format = new NITRO_NCGR(npath, data);
			if (id.endsWith("-narc"))
				format = new NITRO_NARC(npath, data);
		}

		if (id.startsWith("nitro3d-")) {

			CChunk data = new NITRO3D(npath.read());

			if (id.endsWith("-btx0"))
				format = new NITRO3D_BTX0(npath, data);
			if (id.endsWith("-bmd0"))
				format = new NITRO3D_BMD0(npath, data);
			if (id.endsWith("-bca0"))
				format = new NITRO3D_BCA0(npath, data);
			if (id.endsWith("-btp0"))
				format = new NITRO3D_BTP0(npath, data);
			if (id.endsWith("-bta0"))
				format = new NITRO3D_BTA0(npath, data);
			if (id.endsWith("-bva0"))
				format = new NITRO3D_BVA0(npath, data);
		}

		if (id.equals("sm64ds-bmd"))
			format = new SM64DS_BMD(npath);

		if (id.equals("gc-iso"))
			format = new GC_ISO(npath);
		if (id.equals("gc-rarc"))
			format = new GC_RARC(npath);
		if (id.equals("gc-bti"))
			format = new GC_BTI(npath);

		if (id.startsWith("j3d-")) {

			CChunk data = new J3D(npath.read());

			if (id.endsWith("-bmd") || id.endsWith("-bdl"))
				format = new J3D_BMD3(npath, data);
		}

		if (id.equals("wii-arc"))
			format = new WII_ARC(npath);
		if (id.equals("wii-bres"))
			format = new WII_BRES(npath);
		if (id.equals("wii-u8"))
			format = new WII_U8(npath);

		if (id.startsWith("valve-") && id.endsWith("-vtf"))
			format = new VALVE_VTF(npath);

		if (id.equals("gta-img2"))
			format = new GTA_IMG2(npath);

		if (id.equals("psx-tmd"))
			format = new PSX_TMD(npath);

		// Set here for every result, DHex included, whatever the subclass constructor did.
		format.path = npath;

		// restore endian
		dataParser.order = order;

		return format;
	}

	public int getType() {
		return path.getPlugin().getType();
	}

	public DPath getPath() {
		return path;
	}

	public DFile getFile() {
		return getPath().getFile();
	}

	public DPlugin getPlugin() {
		return getPath().getPlugin();
	}

	public String getFormat() {

		// TYPE_MAP has no label here, so it falls through to Unknown like any other unlisted code.
		if (path != null) {
			int type = path.getPlugin().getType();

			if (type == TYPE_FOLDER)
				return "Folder";
			if (type == TYPE_FILE)
				return "File";
			if (type == TYPE_ARCHIVE)
				return "Archive";
			if (type == TYPE_ISO)
				return "ISO Image";

			if (type == TYPE_PALETTE)
				return "Palette";
			if (type == TYPE_IMAGE)
				return "Image";
			if (type == TYPE_TILE)
				return "Tile";
			if (type == TYPE_SPRITE)
				return "Sprite";
			if (type == TYPE_SPRITEANI)
				return "Sprite Animation";

			if (type == TYPE_MODEL)
				return "Model";
			if (type == TYPE_TEXTURE)
				return "Texture";
		}

		return "Unknown";
	}

	public void setId(int nid) {
		id = nid;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		String string = "DFormat[" + id + "]";
		string += getFormat() + ":" + getPath().getFile().getFullName();
		return string;
	}

	public void addInfo(String type, Object info) {
		String[][] temp = extraInfo;
		// Grows by one row per call by copying the old rows; info is turned into text by
		// concatenation, so a null info becomes "null".
		extraInfo = new String[extraInfo.length + 1][2];

		for (int i = 0; i < temp.length; i++)
			extraInfo[i] = temp[i];

		extraInfo[extraInfo.length - 1] = new String[] { type, info + "" };
	}

	public String[][] getInfo() {
		return extraInfo;
	}

	// returns s if plural
	public String endInfo(int count) {
		// A count of 0 or 2 gives "s" and 1 gives empty text, for labels such as file or files.
		if (count != 1)
			return "s";
		return "";
	}

	// add other image formats created from 1 file to list
	private DFormat[] external = new DFormat[0];

	public void addExternalFile(DFormat format) {
		DFormat[] temp = external;
		external = new DFormat[temp.length + 1];
		System.arraycopy(temp, 0, external, 0, temp.length);
		external[temp.length] = format;
	}

	public void removeExternalFile(int fid) {
		DFormat[] temp = external;
		// Exactly one entry must carry fid: the new array is one shorter, so with no match the
		// copy runs past its end and throws, and with several matches the trailing slots stay
		// null.
		external = new DFormat[temp.length - 1];
		int pos = 0;

		for (int i = 0; i < temp.length; i++)
			if (temp[i].getId() != fid)
				external[pos++] = temp[i];
	}

	public DFormat[] getExternalFiles() {
		return external;
	}

	// gets formats that are sub images of this
	public DFormat[] getExternalFilesByType(int type) {
		DFormat[] temp = new DFormat[0];

		for (int i = 0; i < external.length; i++) {

			// Compares the plugin type of each sub-format and copies the matches in their original
			// order.
			if (external[i].getType() == type) {
				DFormat[] previous = temp;
				temp = new DFormat[previous.length + 1];
				System.arraycopy(previous, 0, temp, 0, previous.length);
				temp[previous.length] = external[i];
			}
		}

		return temp;
	}
}
