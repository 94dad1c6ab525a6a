/*
 * An attributes panel named Linkage, passed to CProperty.add with LINKAGE.
 */
package panels;

import main.CProperty;

public class ALinkage extends TAttributes {
    
    public ALinkage() {
        setName("Linkage");
        CProperty.add(this, CProperty.LINKAGE);
    }
}
