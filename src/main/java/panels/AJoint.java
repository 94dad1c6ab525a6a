/*
 * An attributes panel named for joints, passed to CProperty.add with MODEL_JOINT_ATTR.
 */
package panels;

import main.CProperty;

public class AJoint extends TAttributes {

    public AJoint() {
        setName("Joint - Attributes");
        CProperty.add(this, CProperty.MODEL_JOINT_ATTR);
    }
}
