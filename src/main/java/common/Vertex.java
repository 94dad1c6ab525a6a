package common;

/**
 * Plain vertex position or normal; all fields are public and mutable.
 */
public class Vertex {

	public float x;
	public float y;
	public float z;

	public Vertex(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Debug text, such as Vertex[1.0,2.0,3.0] for the point (1, 2, 3).
	 */
	public String toString() {
		return "Vertex[" + x + "," + y + "," + z + "]";
	}
}
