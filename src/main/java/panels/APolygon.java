/*
 * An attributes panel named for polygons, passed to CProperty.add with MODEL_POLYGON_ATTR.
 */
package panels;

import main.CProperty;

public class APolygon extends TAttributes {
    
    public APolygon() {
        setName("Polygon - Attributes");
        CProperty.add(this, CProperty.MODEL_POLYGON_ATTR);
    }
}
