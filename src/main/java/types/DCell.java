/*
 * Data type that identifies itself as CELL through getType.
 */
package types;

public class DCell extends DType{

    @Override public String getType(){return DType.CELL;}

    @Override public String[][] getExtraInfo() {throw new UnsupportedOperationException("Not supported yet.");}

}
