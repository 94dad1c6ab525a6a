/*
 * Stores one model: a name, a per-axis base scale, optional bounds, and ordered arrays of joints,
 * polygons, materials and bones. Each array starts empty, grows by one copy on each add call or is
 * replaced by reference through its setter, and is read by index. Polygons refer to materials by
 * their position in this list, because their material choices come from getMaterialNames.
 */
package struct;

public class MModel {
    private String name;
    /**
     * Three factors for x, y and z, each 1 by default.
     */
    private float[] baseScale;
    /**
     * Null until setBounds is called and again after clrBounds, so callers of getBounds must
     * handle null.
     */
    private MBounds bounds;
    private MJoint[] jointList;
    private MPolygon[] polygonList;
    private MMaterial[] materialList;
    private MBone[] boneList;

    public MModel() {
        init(null);
    }

    public MModel(String tmpName) {
        init(tmpName);
    }

    private void init(String tmpName) {
        name = tmpName;
        baseScale = new float[]{1, 1, 1};
        // Empty arrays rather than null keep the counts at 0 and let the add methods copy from
        // them.
        jointList = new MJoint[0];
        polygonList = new MPolygon[0];
        materialList = new MMaterial[0];
        boneList = new MBone[0];
    }

    public void setName(String tmpName) {
        name = tmpName;
    }

    public String getName() {
        return name;
    }

    public void setBounds(float x, float y, float z, float w, float h, float l) {
        bounds = new MBounds(x, y, z, w, h, l);
    }

    public MBounds getBounds() {
        return bounds;
    }

    public void clrBounds() {
        bounds = null;
    }

    public void setScale(float s) {
        baseScale = new float[]{s, s, s};
    }

    public void setScale(float x, float y, float z) {
        baseScale = new float[]{x, y, z};
    }

    public void setScale(float[] s) {
        // Stores the caller's array itself, so later changes to it, or to the array getScale
        // returns, change the model.
        baseScale = s;
    }

    public float[] getScale() {
        return baseScale;
    }

    public void addJoint(MJoint tmpJoint) {
        // Copies into a new array one element longer and appends, so each add takes time
        // proportional to the current length, and the order of adds becomes index order.
        MJoint[] tmpData = jointList;
        jointList = new MJoint[tmpData.length + 1];
        System.arraycopy(tmpData, 0, jointList, 0, tmpData.length);
        jointList[tmpData.length] = tmpJoint;
    }

    public void setJoints(MJoint[] tmpData) {
        // Keeps the array by reference; it must not be null, because the count, lookup, name and
        // add methods read its length.
        jointList = tmpData;
    }

    public int getJointCount() {
        return jointList.length;
    }

    public MJoint getJoint(int tmpValue) {
        // An index outside 0 to count-1 throws ArrayIndexOutOfBoundsException.
        return jointList[tmpValue];
    }

    public String[] getJointNames() {
        String[] list = new String[jointList.length];
        for (int a = 0; a < list.length; a++) {
            // An unnamed entry falls back to the type word plus its index, so the third unnamed
            // joint becomes "joint2"; the elements themselves must not be null.
            list[a] = "joint" + a;
            if (jointList[a].getName() != null) list[a] = jointList[a].getName();
        }
        return list;
    }

    public void addPolygon(MPolygon tmpPolygon) {
        MPolygon[] tmpData = polygonList;
        polygonList = new MPolygon[tmpData.length + 1];
        System.arraycopy(tmpData, 0, polygonList, 0, tmpData.length);
        polygonList[tmpData.length] = tmpPolygon;
    }

    public void setPolygons(MPolygon[] tmpData) {
        polygonList = tmpData;
    }

    public int getPolygonCount() {
        return polygonList.length;
    }

    public MPolygon getPolygon(int tmpValue) {
        return polygonList[tmpValue];
    }

    public String[] getPolygonNames() {
        String[] list = new String[polygonList.length];
        for (int a = 0; a < list.length; a++) {
            list[a] = "polygon" + a;
            if (polygonList[a].getName() != null) list[a] = polygonList[a].getName();
        }
        return list;
    }

    public void addMaterial(MMaterial tmpMaterial) {
        MMaterial[] tmpData = materialList;
        materialList = new MMaterial[tmpData.length + 1];
        System.arraycopy(tmpData, 0, materialList, 0, tmpData.length);
        materialList[tmpData.length] = tmpMaterial;
    }

    public void setMaterials(MMaterial[] tmpData) {
        materialList = tmpData;
    }

    public int getMaterialCount() {
        return materialList.length;
    }

    public MMaterial getMaterial(int tmpValue) {
        return materialList[tmpValue];
    }

    public String[] getMaterialNames() {
        String[] list = new String[materialList.length];
        for (int a = 0; a < list.length; a++) {
            list[a] = "material" + a;
            // These names fill the material choice list in MPolygon, so an entry's position here
            // is the material id stored there.
            if (materialList[a].getName() != null) list[a] = materialList[a].getName();
        }
        return list;
    }

    public void addBone(MBone tmpBone) {
        MBone[] tmpData = boneList;
        boneList = new MBone[tmpData.length + 1];
        System.arraycopy(tmpData, 0, boneList, 0, tmpData.length);
        boneList[tmpData.length] = tmpBone;
    }

    public void setBone(MBone[] tmpData) {
        boneList = tmpData;
    }

    public int getBoneCount() {
        return boneList.length;
    }

    public MBone getBone(int tmpValue) {
        return boneList[tmpValue];
    }
}
