/*
 * Groups primitives into packets, each an array of MPrimitive. The group also carries a name, a
 * stack number, and a material index into the owning model's material list. Primitives are read by
 * packet and position, or from the first packet alone. getTableData and setTableData expose the
 * name and the two numbers as editable property tables.
 */
package struct;

import main.CTableModel;

public class MPolygon {
    private String name;
    private MPrimitive[][] data;
    private int stack, materialId;

    public MPolygon() {
        // Starts with no packets, so the counts are 0 and any primitive lookup throws; materialId
        // defaults to 0.
        data = new MPrimitive[0][];
        stack = 0;
    }

    public void setPrimitives(MPrimitive[] list) {
        // Wraps the single list as the only packet.
        this.data = new MPrimitive[][]{list};
    }

    public void setPacket(MPrimitive[][] list) {
        this.data = list;
    }

    public int getPacketCount() {
        return data.length;
    }

    public int getPrimitiveCount(int index) {
        return data[index].length;
    }

    public int getTotalPrimitiveCount() {
        int count = 0;
        for (int a = 0; a < data.length; a++)
            count += data[a].length;
        return count;
    }

    public MPrimitive[] getPacket(int index) {
        return data[index];
    }

    public MPrimitive getPrimitive(int index1, int index2) {
        return data[index1][index2];
    }

    public MPrimitive getPrimitive(int index) {
        // Reads from the first packet only and ignores any others.
        return data[0][index];
    }

    public void setStack(int tmpValue) {
        stack = tmpValue;
    }

    public void setMaterial(int tmpValue) {
        materialId = tmpValue;
    }

    public void setName(String tmpName) {
        name = tmpName;
    }

    public int getStack() {
        return stack;
    }

    public int getMaterial() {
        return materialId;
    }

    public String getName() {
        return name;
    }

    public CTableModel[] getTableData(MModel tmpModel) {
        CTableModel common = new CTableModel("Common", new Object[][]{{"Name", name}}, new String[]{"Property", "Value"});
        CTableModel props = new CTableModel("Properties", new Object[][]{
                {"Stack ID", new Combo(stack, Combo.getNumbers(0, 64))},
                {"Material ID", new Combo(materialId, tmpModel.getMaterialNames())}
        }, new String[]{"Property", "Value"}, new Class[]{String.class, Combo.class});
        return new CTableModel[]{common, props};
    }

    public void setTableData(Object tmpData) {
        // Matches the same way as MMaterial.setTableData: values are found by group name and row
        // label, other rows are skipped, and a non-array argument throws ClassCastException.
        CTableModel[] table = (CTableModel[]) tmpData;
        for (int a = 0; a < table.length; a++) {
            CTableModel model = table[a];
            for (int b = 0; b < model.getRowCount(); b++) {
                String group = model.getName();
                String prop = model.getRowName(b);
                if (group.equals("Common") && prop.equals("Name"))
                    name = (String) model.getValueAt(b, 1);
                if (group.equals("Properties")) {
                    if (prop.equals("Stack ID"))
                        stack = ((Combo) model.getValueAt(b, 1)).getIndex();
                    if (prop.equals("Material ID"))
                        materialId = ((Combo) model.getValueAt(b, 1)).getIndex();
                }
            }
        }
    }
}
