/*
 * An attributes panel named for models, passed to CProperty.add with MODEL_ATTR.
 */
package panels;

import main.CProperty;

public class AModel extends TAttributes {

    public AModel() {
        setName("Model - Attributes");
        CProperty.add(this, CProperty.MODEL_ATTR);
    }
}
