package struct;

/**
 * A bounding box: its origin and its extents.
 */
public class MBounds {
    /**
     * Public and mutable, and the constructor checks nothing, so extents may be zero or negative.
     */
    public float x, y, z;
    public float width, height, depth;

    public MBounds(float x, float y, float z, float width, float height, float depth) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.depth = depth;
    }
}
