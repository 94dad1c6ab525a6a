package struct;

/**
 * One step of a model's drawing order: type 0 loads joint id, type 1 draws polygon id.
 */
public class MBone {
    /**
     * The type decides what id indexes: a joint for 0, a polygon for 1.
     */
    private int type;
    private int id;

    public MBone(int type, int id) {
        this.type = type;
        this.id = id;
    }

    public int getType() { return type; }
    public int getId() { return id; }
}
