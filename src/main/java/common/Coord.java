package common;

/**
 * Plain texture-coordinate pair; both fields are public and mutable, with no range checking.
 */
public class Coord {

	public float u;
	public float v;
	
	/**
	 * Construct a Coord with default vertex coordinates.
	 */
	public Coord() {
		this.u = 0.0f;
		this.v = 0.0f;
	}
	
	/**
	 * Construct a Coord with specific vertex coordinates.
	 */
	public Coord(float u, float v) {
		this.u = u;
		this.v = v;
	}
}
