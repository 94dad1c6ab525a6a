/*
 * Model data type; only reports MODEL through getType.
 */
package types;

public class DModel extends DType{

    @Override public String getType(){return DType.MODEL;}

    

}
