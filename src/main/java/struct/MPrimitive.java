/*
 * Holds one drawing primitive: a mode code that says how its vertices are assembled, and an
 * ordered vertex array.
 */
package struct;

public class MPrimitive {
    /**
     * Mode codes stored in mode; setMode accepts any int without checking it against these values.
     */
    public static final int QUADS = 0;
    public static final int QUADSTRIP = 1;
    public static final int TRIANGLES = 2;
    public static final int TRIANGLESTRIP = 3;
    public static final int TRIANGLEFAN = 4;
    public static final int LINES = 5;
    public static final int LINESTRIP = 6;
    public static final int POINTS = 7;

    private int mode;
    private MVertex[] list;

    public MPrimitive(int tmpMode) {
        mode = tmpMode;
        // Starts with an empty array so the count is 0 and addVertex can copy from it.
        clrVertexList();
    }

    public void setMode(int tmpData) {
        mode = tmpData;
    }

    public void setVertexList(MVertex[] list) {
        // Keeps the given array by reference; a null array breaks addVertex and getVertexCount.
        this.list = list;
    }

    public void addVertex(MVertex tmpData) {
        MVertex[] tmpList = list;
        // Copies into an array one element longer and puts the new vertex last.
        list = new MVertex[list.length + 1];
        System.arraycopy(tmpList, 0, list, 0, tmpList.length);
        list[list.length - 1] = tmpData;
    }

    public void clrVertexList() {
        list = new MVertex[0];
    }

    public int getMode() {
        return mode;
    }

    public int getVertexCount() {
        return list.length;
    }

    public MVertex getVertex(int tmpID) {
        return list[tmpID];
    }
}
