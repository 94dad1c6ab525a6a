/*
 * Model container holding an optional texture and an ordered list of MModel entries that only
 * grows. getModelNames labels each entry by its own name or by its position.
 */
package struct;

public abstract class DModel extends DFormat {
	// texture
	private DTexture texture;
	public boolean hasTexture() { return (texture != null); }
	public void setTexture(DTexture data) { texture = data; }
	public DTexture getTexture() { return texture; }
	
	// models
	private MModel[] modelList = new MModel[0];
	/**
	 * Copies into an array one slot longer on every add, so entries keep insertion order.
	 */
	public void addModel(MModel model) {
		MModel[] temp = modelList;
		modelList = new MModel[temp.length + 1];
		System.arraycopy(temp, 0, modelList, 0, temp.length);
		modelList[temp.length] = model;
	}
	public int getModelCount() { return modelList.length; }
	/**
	 * Needs at least one added model, or the empty array throws.
	 */
	public MModel getModel() { return modelList[0]; }
	public MModel getModel(int index) {
		// Out-of-range indexes return null instead of throwing.
		if (index > -1 && index < modelList.length) { return modelList[index]; }
		return null;
	}
	public String[] getModelNames() {
		String[] names = new String[modelList.length];
		for (int i = 0; i < names.length; i++) {
			// Unnamed entries get a positional label, e.g. the third becomes "model2".
			names[i] = "model"+i;
			if (modelList[i].getName() != null) { names[i] = modelList[i].getName(); }
		}
		return names;
	}
	
}
