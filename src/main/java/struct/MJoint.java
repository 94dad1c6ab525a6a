package struct;

import main.CTableModel;

/**
 * Class to store information of a joint.
 */
public class MJoint extends DData {
    // Properties
    private String name;

    // Transformations
    private float[] trans; // Translation
    private float[] scale; // Scale matrix
    private float[] pivot; // Pivot matrix
    private float[] rotate; // Matrix rotation
    private float[] rotate2; // Axis rotation
    private float[] scale2; // Axis scale
    private MBounds bounds; // Bounding info of this jooint

    // IDs used for references during parsing operations
    private int restore; // Joint index, backup during stacking operations
    private int stack; // Joint index, used to revert to a previous joint for the next joint.
    private int parent; // Joint index, the parent of this joint.

    // Combined matrix
    private float[] cmatrix;

    public MJoint( String name ) {
        init( name );
    }
    public MJoint() {
        init( null );
    }

    private void init( String name ) {
        this.name = name;
        // -1 means no restore joint; the table editor shows it offset by one.
        restore = -1; // Revert to root joint until a stack pushes this joint up
        // Every setter that changes the combined matrix calls update, so cmatrix always reflects
        // the current transforms.
        update();
    }

    /**
     * Sets the translation of a joint
     */
    public void setTranslate( float x, float y, float z ) {
        trans = new float[]{ x, y, z };
        update();
    }
    public void setScale( float[] matrix ) {
    	scale = matrix;
    	update();
    }
    public void setPivot( float[] matrix ) {
    	pivot = matrix;
    	update();
    }
    public void setRotate( float[] matrix ) {
        rotate = matrix;
        update();
    }
    public void setRotate2( float x, float y, float z ) {
        rotate2 = new float[]{x, y, z};
        update();
    }
    public void setScale2( float scale ) {
        scale2 = new float[]{scale, scale, scale};
        update();
    }
    public void setBounds( float x, float y, float z, float width, float height, float depth ) {
        bounds = new MBounds( x, y, z, width, height, depth );
    }

    /**
     * Returns the translation of this joint
     * @return
     */
    public float[] getTranslate() {
        return trans;
    }
    public float[] getScale() {
    	return scale;
    }
    public float[] getPivot() {
    	return pivot;
    }
    public float[] getRotate() {
        return rotate;
    }
    public float[] getRotate2() {
        return rotate2;
    }
    public float[] getScale2() {
        return scale2;
    }
    public MBounds getBounds() {
        return bounds;
    }
    public void clrTranslate() {
    	trans = null;
    	update();
    }
    public void clrScale() {
    	scale = null;
    	update();
    }
    public void clrPivot() {
    	pivot = null;
    	update();
    }
    public void clrRotate() {
    	rotate = null;
    	update();
    }
    public void clrBounds() {
        bounds = null;
    }

    /**
     * Checks if this joint has a translation
     * @return
     */
    public boolean hasTranslate() {
        return trans != null;
    }
    public boolean hasScale() {
    	return scale != null;
    }
    public boolean hasPivot() {
    	return pivot != null;
    }
    public boolean hasRotate() {
        return rotate != null;
    }
    public boolean hasRotate2() {
        return rotate2 != null;
    }
    public boolean hasScale2() {
        return scale2 != null;
    }
    public boolean hasBounds() {
        return bounds != null;
    }

    /**
     * Sets the joint id where a push would set this joint to
     * @param index
     */
    public void setRestore( int index ) {
        this.restore = index;
    }

    /**
     * Sets the joint id that this joint will be set to, next joint goes into stack memory
     * @param index
     */
    public void setStack( int index ) {
        this.stack = index;
    }

    /**
     * Sets the parent id for this joint.
     */
    public void setParent( int index ) {
        this.parent = index;
    }

    /**
     * Sets the name of this joint
     */
    public void setName( String name ) {
        this.name = name;
    }

    /**
     * Returns the index of the restore joint
     * @return
     */
    public int getRestore() {
        return this.restore;
    }

    /**
     * Returns the index of the target stack joint
     * @return
     */
    public int getStack() {
        return this.stack;
    }

    /**
     * Gets the parent of the joint
     */
    public int getParent() {
        return this.parent;
    }
    public String getName() {
        return this.name;
    }
    
    /**
     * Rebuilds cmatrix from identity in a fixed order: translate, scale, pivot, rotate matrix,
     * Euler rotation, uniform scale. Reordering these changes the result because matrix products
     * do not commute.
     */
    private void update() {
        cmatrix = MMatrix.loadIdentity();
        if( hasTranslate() ) {
        	float[] data = getTranslate();
            cmatrix = MMatrix.translate( cmatrix, data[0], data[1], data[2] );
        }
        if( hasScale() ) {
        	cmatrix = MMatrix.multMatrix( cmatrix, getScale() );
        }
        if( hasPivot() ) {
        	cmatrix = MMatrix.multMatrix( cmatrix, getPivot() );
        }
        if( hasRotate() ) {
        	cmatrix = MMatrix.multMatrix( cmatrix, getRotate() );
        }
        if( hasRotate2() ) {
        	// Rotate euler angles
            double rx = (rotate2[0]*Math.PI)/180.0, ry = (rotate2[1]*Math.PI)/180.0, rz = (rotate2[2]*Math.PI)/180.0;
            // Create matrix for each axis
            float[] xmatrix = MMatrix.loadIdentity();
            // 16-element matrices; indices 5, 6, 9 and 10 hold the 2x2 rotation block about X.
            xmatrix[ 5] = (float)Math.cos(rx); xmatrix[ 6] = (float)Math.sin(rx);
            xmatrix[ 9] = (float)-Math.sin(rx); xmatrix[10] = (float)Math.cos(rx);
            float[] ymatrix = MMatrix.loadIdentity();
            ymatrix[ 0] = (float)Math.cos(ry);  ymatrix[ 2] = (float)-Math.sin(ry);
            ymatrix[ 8] = (float)Math.sin(ry);  ymatrix[10] = (float)Math.cos(ry);
            float[] zmatrix = MMatrix.loadIdentity();
            zmatrix[ 0] = (float)Math.cos(rz);  zmatrix[ 1] = (float)Math.sin(rz);
            zmatrix[ 4] = (float)-Math.sin(rz); zmatrix[ 5] = (float)Math.cos(rz);
            // Multiply matrices to combine
            float[] rmatrix = MMatrix.loadIdentity();
            // Combined as X, then Y, then Z in the product.
            rmatrix = MMatrix.multMatrix( rmatrix, xmatrix );
            rmatrix = MMatrix.multMatrix( rmatrix, ymatrix );
            rmatrix = MMatrix.multMatrix( rmatrix, zmatrix );
            // Add matrices to main matrix
            cmatrix = MMatrix.multMatrix( cmatrix, rmatrix );
        }
        if( hasScale2() ) {
            cmatrix = MMatrix.scale( cmatrix, scale2[0], scale2[1], scale2[2] );
        }
    }
    public float[] getMatrix() {
    	return cmatrix;
    }

    /**
     * Returns the table mode for displaying stats about this joint
     * @return
     */
    public CTableModel[] getTableData( MModel model ) {
        CTableModel common = new CTableModel( "Common", new Object[][]{
                { "Name", name }
            }, new String[] { "Property", "Value" } );
        CTableModel hierarchy = new CTableModel( "Hierarchy", new Object[][]{
                { "Parent ID", new Combo( parent, model.getJointNames() ) },
                { "Stack ID", new Combo( stack, Combo.getNumbers( 0, 64 ) ) },
                { "Restore ID", new Combo( restore+1, Combo.getNumbers( -1, 64 ) ) }
            }, new String[] { "Property", "Value" }, new Class[]{ String.class, Combo.class } );
        // Rotate and scale rows are built but only the translate row goes into the table.
        Object[] rowTrans = new Object[]{ "Translate", 0.0f, 0.0f, 0.0f };
        Object[] rowRotate = new Object[]{ "Rotate", 0.0f, 0.0f, 0.0f };
        Object[] rowScale = new Object[]{ "Scale", 1.0f, 1.0f, 1.0f };
        if( hasTranslate() ) {
        	rowTrans[1] = trans[0]; rowTrans[2] = trans[1]; rowTrans[3] = trans[2];
        }
        if( hasScale() ) {
        	rowScale[1] = scale[0]; rowScale[2] = scale[1]; rowScale[3] = scale[2];
        }
        CTableModel transform = new CTableModel( "Transform", new Object[][]{
                rowTrans
            }, new String[] { "Property", "X", "Y", "Z" }, new Class[]{ String.class, Float.class, Float.class, Float.class } );
        return new CTableModel[]{ common, hierarchy, transform };
    }
    
    /**
     * Sets the table data of a joint
     */
    public void setTableData( Object data ) {
    	CTableModel[] table = (CTableModel[])data;
    	for( int i=0; i<table.length; i++ ) {
    		CTableModel model = table[i];
    		for( int j=0; j<model.getRowCount(); j++ ) {
    			String group = model.getName();
    			String prop = model.getRowName( j );
    			if( group.equals( "Common" ) ) {
    				if( prop.equals( "Name" ) ) {
    					this.name = (String)model.getValueAt( j, 1 );
    				}
    			}else if( group.equals( "Hierarchy" ) ) {
    				Combo combo = (Combo)model.getValueAt( j, 1 );
    				if( prop.equals( "Parent ID" ) ) {
    					this.parent = combo.getIndex();
    				}
    				if( prop.equals( "Stack ID" ) ) {
    					this.stack = combo.getIndex();
    				}
    				if( prop.equals( "Restore ID" ) ) {
    					// Undoes the +1 shift applied in getTableData.
    					this.restore = combo.getIndex()-1;
    				}
    			}else if( group.equals( "Transform" ) ) {
    				float x = (Float)model.getValueAt( j, 1 );
    				float y = (Float)model.getValueAt( j, 2 );
    				float z = (Float)model.getValueAt( j, 3 );
    				if( prop.equals( "Translate" ) ) {
    					this.trans = new float[]{ x, y, z };
    				}
    				if( prop.equals( "Rotate" ) ) {}
    				if( prop.equals( "Scale" ) ) {}
    				// Only translate is written back; Rotate and Scale rows leave the joint
    				// unchanged, though update still runs.
    				update();
    			}
    		}
    	}
    }
}
