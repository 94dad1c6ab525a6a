package struct;

/**
 * Plain holder of a colour format's name, id, bits per pixel and per-tile resolution; the array is
 * kept as given, not copied.
 */
public class CColorFormat {

	// variables
	private String name; // format name
	private int id; // format id
	private int depth; // format color bits per pixel
	private int[] res; // resolution per tile

	// params
	public CColorFormat(String name, int id, int depth, int[] res) {

		this.name = name;
		this.id = id;
		this.depth = depth;
		this.res = res;

	}

	// get format name
	public String getName() {

		return name;

	}

	// get format id
	public int getId() {

		return id;

	}

	// get format color depth
	public int getDepth() {

		return depth;

	}

	// get format resolution
	public int[] getResolution() {

		return res;

	}

}
