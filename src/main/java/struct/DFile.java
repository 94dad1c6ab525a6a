/*
 * Describes one entry of a file list or an archive: name and extension, offset and size, a type
 * code, endian, compression, leading magic bytes, an ISO type and a ref. The constructor chosen
 * sets the type: 0 for a plain list entry, which isFolder reports as a folder, and 1 for an
 * archive entry with an offset and a size. The print helpers turn the raw fields into display
 * text.
 */
package struct;

import common.dataParser;

// contains basic info of a file
public class DFile extends DData {

	public static final int ENDIAN_BIG = 0;
	public static final int ENDIAN_LITTLE = 1;

	private String name;
	private String ext;

	private long offset;
	private long size;
	private long fsize;
	/**
	 * isFolder checks for 0 and isISO for 3, and isFile is true for any positive value, ISO
	 * included.
	 */
	private int type;
	/**
	 * Stays -1 until setEndian is called, and printEndian then returns empty text.
	 */
	private int endian;
	private int comp;
	private byte[] magic;
	private int isoType;
	private int ref;

	// file list
	public DFile(String nname) {
		magic = new byte[0];
		name = nname;
		ext = "";
		type = 0;
		endian = -1;
		ref = -1;
		isoType = -1;
	}

	// archive list
	public DFile(String nname, long noffset, long nsize) {
		magic = new byte[0];
		name = nname;
		ext = "";

		// Splits at the last dot: "a.b.bin" gives name "a.b" and extension "bin", while "readme"
		// keeps an empty extension.
		if (nname.contains(".")) {
			name = nname.substring(0, nname.lastIndexOf("."));
			ext = nname.substring(nname.lastIndexOf(".") + 1);
		}

		offset = noffset;
		size = nsize;
		// The full size starts equal to the stored size until setFullSize changes it; toString
		// shows it only when compression is above 0.
		fsize = size;
		type = 1;
		endian = -1;
		isoType = -1;
	}

	// duplicate
	public DFile(DFile ofile) {
		// The magic array is shared with the source rather than copied, because getMagic returns
		// the field itself.
		magic = ofile.getMagic();
		name = ofile.getName();
		ext = ofile.getExtension();
		offset = ofile.getOffset();
		size = ofile.getSize();
		fsize = ofile.getFullSize();
		type = ofile.getType();
		endian = ofile.getEndian();
		comp = ofile.getCompression();
		isoType = ofile.getISOType();
		ref = ofile.getRef();
	}

	@Override
	public String toString() {
		String string = "DFile [";
		string += getFullName();
		string += ",file:" + isFile();
		string += "," + hex(offset, 2) + "," + size;
		if (isCompressed())
			string += ",compressed," + fsize;
		return string + "]";
	}

	public String getName() {
		return name;
	}

	public String getFullName() {
		String fname = name;

		if (ext.length() > 0)
			fname += "." + ext;

		return fname;
	}

	public String getListName() {
		String fname = getFullName();

		// Only archive entries, type 1, get the magic stamp appended in brackets.
		if (type == 1 && getMagicStamp().length() > 0)
			fname += " [" + getMagicStamp() + "]";

		return fname;
	}

	public String getExtension() {
		return ext;
	}

	public long getOffset() {
		return offset;
	}

	public long getSize() {
		return size;
	}

	public int getType() {
		return type;
	}

	public int getEndian() {
		return endian;
	}

	public int getCompression() {
		return comp;
	}

	public long getFullSize() {
		return fsize;
	}

	public boolean isFile() {
		return type > 0;
	}

	public boolean isFolder() {
		return type == 0;
	}

	public boolean isISO() {
		return type == 3;
	}

	public boolean isCompressed() {
		return comp > 0;
	}

	public byte[] getMagic() {
		return magic;
	}

	// only combines leading alphanumeric characters
	public String getMagicStamp() {
		String stamp = "";

		for (int i = 0; i < magic.length; i++) {

			int value = magic[i] & 0xFF;

			boolean number = value >= 0x30 && value <= 0x39;
			boolean upper = value >= 0x41 && value <= 0x5A;
			boolean lower = value >= 0x61 && value <= 0x7A;

			if (!(number || upper || lower)) {
				// Setting i to the length ends the loop at the first byte outside ASCII 0-9, A-Z
				// and a-z, so the bytes 'B', 'M', 0x00 give "BM".
				i = magic.length;
			} else {
				stamp += new String(new byte[] { magic[i] });
			}
		}

		return stamp;
	}

	public int getISOType() {
		return isoType;
	}

	public int getRef() {
		return ref;
	}

	public void setEndian(int endian) {
		this.endian = endian;
	}

	public void setMagic(byte[] magic) {
		this.magic = magic;
	}

	public void setISOType(int isoType) {
		this.isoType = isoType;
	}

	public void setRef(int ref) {
		this.ref = ref;
	}

	public void setCompression(int comp) {
		this.comp = comp;
	}

	public void setFullSize(int fsize) {
		this.fsize = fsize;
	}

	public String printOffset() {
		return dataParser.toHex(offset, 4);
	}

	public String printEndian() {

		if (endian == DFile.ENDIAN_BIG)
			return "Big Endian";
		if (endian == DFile.ENDIAN_LITTLE)
			return "Little Endian";

		return "";
	}

	public String printCompression() {
		return CCompression.printCompression(comp);
	}

	public String printSize() {
		return calSize(size);
	}

	public String printFullSize() {
		return calSize(fsize);
	}

	// Finds appropriate measurement
	private String calSize(long size) {
		String returns = size + " bytes";

		// Each unit is used only when the size is strictly more than one of it, rounded to one
		// decimal: 1024 stays "1024 bytes" and 1536 becomes "1.5 KB".
		if (size / 1024.0 > 1) {
			returns = (Math.round(size / 1024.0 * 10.0) / 10.0) + " KB";

			if (size / 1024.0 / 1024.0 > 1) {
				returns = (Math.round(size / 1024.0 / 1024.0 * 10.0) / 10.0)
						+ " MB";

				if (size / 1024.0 / 1024.0 / 1024.0 > 1) {
					returns = (Math.round(size / 1024.0 / 1024.0 / 1024.0 * 10.0) / 10.0)
							+ " GB";
				}
			}
		}

		return returns;
	}
}
