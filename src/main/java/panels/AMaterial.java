/*
 * An attributes panel named for materials, passed to CProperty.add with MODEL_MATERIAL_ATTR.
 */
package panels;

import main.CProperty;

public class AMaterial extends TAttributes {
    
    public AMaterial() {
        setName("Material - Attributes");
        CProperty.add(this, CProperty.MODEL_MATERIAL_ATTR);
    }
}
