package struct;

public class DHex extends DFormat {

	public DHex(DPath npath) {
		path = npath;
	}

	// number of rows needed at the given width
	public int getRows(double width) {
		// The last partial row counts, e.g. 33 bytes at width 16 gives 3 rows.
		return (int) Math.ceil(path.getFile().getSize() / width);
	}

	// reads up to 16 MB starting at offset
	public byte[] getData(long offset) {
		// 0x1000000 bytes is 16 MB; the read is capped at that size.
		return path.read(offset, 0x1000000L);
	}
}
