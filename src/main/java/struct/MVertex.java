/*
 * Holds one vertex: a position, plus an optional normal, color, texture coordinate and scale. Each
 * optional value is null until set, and the matching has method tests for null. A restore number
 * defaults to -1. Setters always allocate a new array, while getters return the stored array
 * itself.
 */
package struct;

public class MVertex {
    /**
     * These fields are package-private, so other classes in struct can read them directly; vtx
     * stays null until setPosition is called.
     */
    float[] vtx;
    float[] nrm, scale;
    float[] tex, color;
    private int restore;

    public MVertex() {
        clrNormal();
        clrColor();
        clrTex();
        clrScale();
        restore = -1;
    }

    public void setPosition(float x, float y, float z) {
        vtx = new float[]{x, y, z};
    }

    public void setNormal(float x, float y, float z) {
        nrm = new float[]{x, y, z};
    }

    public void setColor(float r, float g, float b) {
        // Alpha defaults to 1.
        setColor(r, g, b, 1);
    }

    public void setColor(float r, float g, float b, float a) {
        color = new float[]{r, g, b, a};
    }

    public void setTexCoord(float s, float t) {
        setTexCoord(0, s, t);
    }

    public void setTexCoord(int u, float s, float t) {
        // Stored as {u, s, t}, so s and t sit at indices 1 and 2; the two-argument form uses 0 for
        // u.
        tex = new float[]{u, s, t};
    }

    public void setScale(float s) {
        scale = new float[]{s, s, s};
    }

    public void setScale(float x, float y, float z) {
        scale = new float[]{x, y, z};
    }

    public void setRestore(int val) {
        restore = val;
    }

    public void clrNormal() {
        nrm = null;
    }

    public void clrColor() {
        color = null;
    }

    public void clrTex() {
        tex = null;
    }

    public void clrScale() {
        scale = null;
    }

    public boolean hasNormal() {
        return nrm != null;
    }

    public boolean hasColor() {
        return color != null;
    }

    public boolean hasTexCoord() {
        return tex != null;
    }

    public boolean hasScale() {
        return scale != null;
    }

    public float[] getPosition() {
        return vtx;
    }

    public float[] getNormal() {
        return nrm;
    }

    public float[] getColor() {
        return color;
    }

    public float[] getTexCoord() {
        return tex;
    }

    public float[] getScale() {
        return scale;
    }

    public int getRestore() {
        return restore;
    }
}
