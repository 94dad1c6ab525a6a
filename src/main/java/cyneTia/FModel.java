/*
 * Shows one model of a model format in a GL panel and ties it to the shared tool bar and attribute
 * panels. TDesktop runs init when this frame becomes the selected one. init loads the first model
 * once, writes this view's flags, model names and list selections into the shared CProperty
 * values, and then calls refresh. refresh reads those values back, switches the model or rebuilds
 * texture data when they changed, rebuilds the attribute tables and redraws. Mouse input only
 * changes the renderer's rotation, pan or scale and then redraws.
 */
package cyneTia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.media.opengl.GLJPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import main.CProperty;
import main.CTableModel;

import panels.DCheckItem;

import struct.CGraphic;
import struct.DFormat;
import struct.DModel;
import struct.DTexture;
import struct.MJoint;
import struct.MMaterial;
import struct.MModel;
import struct.MPolygon;

import uiClass.CFrame;
import uiClass.GLRenderer;

/**
 * The model view: a GL panel filling the frame, drawn by GLRenderer from the selected model, its
 * joint, polygon and material lists, the view flags and the materials' texture pixels.
 */
@SuppressWarnings("serial")
public class FModel extends FPanel
{
	public GLJPanel panel;
	public DCheckItem[] jointList = new DCheckItem[0];
	public DCheckItem[] polygonList = new DCheckItem[0];
	public DCheckItem[] materialList = new DCheckItem[0];
	public boolean grid = true, shading = true, wireframe = false, points = false, joints = false;
	public boolean axis = true, textured = true, lights = false, bounds = false;
	/**
	 * One RGBA buffer per entry of materialList, in the same order; setMaterials replaces the
	 * whole array at once.
	 */
	public Buffer[] materialData = new Buffer[0];
	
	private GLRenderer renderer;
	private DModel format;
	/**
	 * Kept apart from the public flags because a change to it means rebuilding materialData, which
	 * refresh detects by comparing the old and new values.
	 */
	private boolean alpha = true;
	/**
	 * Set after the first init, so later selections of this frame keep the chosen model and the
	 * frame's size.
	 */
	private boolean loaded = false;
	/**
	 * Index into the format's models; refresh compares CProperty.MODEL_LIST's index with it to
	 * detect a switch.
	 */
	private int selectModel = 0;
	/**
	 * Set on each press and after each drag step, so each drag event passes only the movement
	 * since the previous event.
	 */
	private Point mouse;
	
	public FModel()
	{
		super();
		panel = new GLJPanel();
		// The renderer reads this panel's flags, lists and materialData when it draws.
		panel.addGLEventListener(renderer = new GLRenderer(this));
		this.setLayout(new BorderLayout());
		this.add(panel, BorderLayout.CENTER);
		
		MouseAdapter input = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e) {mouse = e.getPoint();}
			public void mouseDragged(MouseEvent e)
			{
				// The first button rotates, the others pan.
				if(SwingUtilities.isLeftMouseButton(e)) renderer.setRotate(e.getX() - mouse.x, e.getY() - mouse.y);
				else renderer.setMove(e.getX() - mouse.x, e.getY() - mouse.y);
				mouse = e.getPoint();
				panel.display();
			}
			public void mouseWheelMoved(MouseWheelEvent e)
			{
				// One notch up zooms in by a tenth.
				renderer.setScale(-e.getWheelRotation() * 20);
				panel.display();
			}
		};
		// The adapter is registered as all three listener kinds, because drags and wheel turns are
		// only delivered to motion and wheel listeners.
		panel.addMouseListener(input);
		panel.addMouseMotionListener(input);
		panel.addMouseWheelListener(input);
	}
	
	public void init()
	{
		// The cast expects a model format and fails for any other.
		format = (DModel) getFormat();
		
		// Only on the first call is the frame sized and the first model's lists and textures
		// built; later calls keep what the user chose.
		if(!loaded)
		{
			this.getFrame().resetSize(new Dimension(400, 300));
			setModel(selectModel);
			loaded = true;
		}
		
		// The shared properties hold the state of whichever model frame wrote last, so this
		// frame's own state goes in before refresh reads it back.
		CProperty.MODEL_WIREFRAME.setData(wireframe);
		CProperty.MODEL_POINTS.setData(points);
		CProperty.MODEL_SHADED.setData(shading);
		CProperty.MODEL_TEXTURED.setData(textured);
		CProperty.MODEL_ALPHA.setData(alpha);
		CProperty.MODEL_BOUNDS.setData(bounds);
		CProperty.MODEL_JOINTS.setData(joints);
		CProperty.MODEL_GRID.setData(grid);
		CProperty.MODEL_AXIS.setData(axis);
		CProperty.MODEL_LIGHTS.setData(lights);
		CProperty.MODEL_LIST.setData(format.getModelNames());
		// Giving the combo new names resets its selection, so the index is set after the names.
		CProperty.MODEL_LIST.setIndex(selectModel);
		setList(CProperty.MODEL_JOINT_LIST, jointList);
		setList(CProperty.MODEL_POLYGON_LIST, polygonList);
		setList(CProperty.MODEL_MATERIAL_LIST, materialList);
		
		this.refresh();
	}
	
	public void refresh()
	{
		// The casts need Boolean values, which init stores before it calls refresh.
		wireframe = (Boolean) CProperty.MODEL_WIREFRAME.getData();
		points = (Boolean) CProperty.MODEL_POINTS.getData();
		shading = (Boolean) CProperty.MODEL_SHADED.getData();
		textured = (Boolean) CProperty.MODEL_TEXTURED.getData();
		bounds = (Boolean) CProperty.MODEL_BOUNDS.getData();
		joints = (Boolean) CProperty.MODEL_JOINTS.getData();
		grid = (Boolean) CProperty.MODEL_GRID.getData();
		axis = (Boolean) CProperty.MODEL_AXIS.getData();
		lights = (Boolean) CProperty.MODEL_LIGHTS.getData();
		
		// Only the transparency flag changes texture pixels, so only it triggers a rebuild of
		// materialData.
		if(alpha != (Boolean) CProperty.MODEL_ALPHA.getData())
		{
			alpha = (Boolean) CProperty.MODEL_ALPHA.getData();
			setMaterials();
		}
		// Another model brings its own lists, which go to the tool bar with the first item chosen.
		if(selectModel != CProperty.MODEL_LIST.getIndex())
		{
			setModel(CProperty.MODEL_LIST.getIndex());
			setList(CProperty.MODEL_JOINT_LIST, jointList);
			setList(CProperty.MODEL_POLYGON_LIST, polygonList);
			setList(CProperty.MODEL_MATERIAL_LIST, materialList);
		}
		// The combos' indices become the selected items, so a choice made in the tool bar reaches
		// the renderer and setAttributes.
		getList(CProperty.MODEL_JOINT_LIST, jointList);
		getList(CProperty.MODEL_POLYGON_LIST, polygonList);
		getList(CProperty.MODEL_MATERIAL_LIST, materialList);
		setAttributes();
		
		panel.display();
	}
	
	/**
	 * Shows the model, its selected joint, polygon and material and its linked formats in the
	 * attribute panels; an edit is written back to its item and the model is drawn again.
	 */
	private void setAttributes()
	{
		final MModel model = getModel();
		// With no model, the panels keep the tables they already show.
		if(model == null) return;
		
		final CTableModel[] common = {new CTableModel("Model", new Object[][] {
				{"Name", model.getName()}, {"Scale", model.getScale()[0]}, {"Joints", model.getJointCount()},
				{"Polygons", model.getPolygonCount()}, {"Materials", model.getMaterialCount()}},
			new String[] {"Property", "Value"}, new Class[][] {
				{String.class, String.class}, {String.class, Float.class}, {String.class, Integer.class},
				{String.class, Integer.class}, {String.class, Integer.class}})};
		// Edits copy back only the name and the scale, from column 1 of rows 0 and 1.
		setAttributes(CProperty.MODEL_ATTR, common, new Runnable() {public void run() {
			model.setName((String) common[0].getValueAt(0, 1));
			model.setScale((Float) common[0].getValueAt(1, 1));
		}});
		
		Object[][] links = new Object[0][];
		// A texture cell has the DFormat class, which CTableModel shows but never lets the user
		// edit; with no texture the table has no rows.
		if(format.hasTexture()) links = new Object[][] {{"Texture", format.getTexture()}};
		CProperty.LINKAGE.setData(new CTableModel[] {new CTableModel("Linkage", links, new String[] {"Property", "File"}, new Class[] {String.class, DFormat.class})});
		
		// Each list's CProperty index picks the item shown; when the model has none, the panel is
		// cleared by passing null.
		if(model.getJointCount() > 0)
		{
			final MJoint joint = model.getJoint(CProperty.MODEL_JOINT_LIST.getIndex());
			final CTableModel[] data = joint.getTableData(model);
			setAttributes(CProperty.MODEL_JOINT_ATTR, data, new Runnable() {public void run() {joint.setTableData(data);}});
		}
		else CProperty.MODEL_JOINT_ATTR.setData(null);
		if(model.getPolygonCount() > 0)
		{
			final MPolygon polygon = model.getPolygon(CProperty.MODEL_POLYGON_LIST.getIndex());
			final CTableModel[] data = polygon.getTableData(model);
			setAttributes(CProperty.MODEL_POLYGON_ATTR, data, new Runnable() {public void run() {polygon.setTableData(data);}});
		}
		else CProperty.MODEL_POLYGON_ATTR.setData(null);
		if(model.getMaterialCount() > 0)
		{
			final MMaterial material = model.getMaterial(CProperty.MODEL_MATERIAL_LIST.getIndex());
			final CTableModel[] data = material.getTableData(model);
			// A material edit also rebuilds materialData, so the drawn texture follows the edited
			// material.
			setAttributes(CProperty.MODEL_MATERIAL_ATTR, data, new Runnable() {public void run() {material.setTableData(data); setMaterials();}});
		}
		else CProperty.MODEL_MATERIAL_ATTR.setData(null);
	}
	
	private void setAttributes(CProperty attribute, CTableModel[] data, final Runnable write)
	{
		// New tables are made on each refresh, so listeners never pile up on one table.
		for(int i = 0; i < data.length; i++)
		{
			data[i].addTableModelListener(new TableModelListener()
			{
				public void tableChanged(TableModelEvent e) {write.run(); panel.display();}
			});
		}
		attribute.setData(data);
	}
	
	public MModel getModel()
	{
		// Before init has run there is no format, and so no model.
		if(format == null) return null;
		return format.getModel(selectModel);
	}
	
	private void setModel(int index)
	{
		selectModel = index;
		MModel model = getModel();
		// A missing model gives empty lists, and setMaterials then builds no buffers.
		jointList = getItems(model == null ? new String[0] : model.getJointNames());
		polygonList = getItems(model == null ? new String[0] : model.getPolygonNames());
		materialList = getItems(model == null ? new String[0] : model.getMaterialNames());
		// Must come after the lists are rebuilt, since setMaterials sizes materialData by
		// materialList.
		setMaterials();
	}
	
	private static DCheckItem[] getItems(String[] names)
	{
		DCheckItem[] items = new DCheckItem[names.length];
		// Only the first item starts selected.
		for(int i = 0; i < items.length; i++) items[i] = new DCheckItem(names[i], true, i == 0);
		return items;
	}
	
	private static void setList(CProperty list, DCheckItem[] items)
	{
		String[] names = new String[items.length];
		int index = 0;
		// The last selected item wins; with none selected, or no items, the index is 0.
		for(int i = 0; i < items.length; i++)
		{
			names[i] = items[i].getValue();
			if(items[i].isSelected()) index = i;
		}
		list.setData(names);
		list.setIndex(index);
	}
	
	private static void getList(CProperty list, DCheckItem[] items)
	{
		// Exactly the item at the combo's index ends up selected; an index out of range leaves
		// none selected.
		for(int i = 0; i < items.length; i++) items[i].setSelected(i == list.getIndex());
	}
	
	/**
	 * Each material's texture as RGBA bytes, at the material's size doubled on its mirrored axes,
	 * which is the size GLRenderer uploads.
	 */
	private void setMaterials()
	{
		MModel model = getModel();
		DTexture texture = format == null ? null : format.getTexture();
		// materialList is empty when there is no model, so the loop only reads the model when one
		// exists.
		materialData = new Buffer[materialList.length];
		for(int i = 0; i < materialData.length; i++)
		{
			MMaterial material = model.getMaterial(i);
			Dimension size = material.getSize();
			int[] pixels = new int[size.width * size.height];
			// Without a texture the pixels stay 0, which becomes fully transparent black.
			if(texture != null)
			{
				CGraphic image = texture.getImage(material.getTexture(texture));
				int[] colors = image.getPixels(texture.getPalette(material.getPalette(texture)), alpha);
				// Copying only the shorter length means a size mismatch cannot overflow; a short
				// image leaves the remaining pixels at 0.
				System.arraycopy(colors, 0, pixels, 0, Math.min(colors.length, pixels.length));
			}
			// The mirrored array can be larger than the material's size, so the buffer is sized
			// from the returned array.
			pixels = CGraphic.mirrorImage(pixels, size, material.getMirror());
			
			ByteBuffer data = ByteBuffer.allocateDirect(pixels.length * 4);
			// Each ARGB int is written as R, G, B, A bytes, so 0x80FF0000 becomes FF 00 00 80;
			// writing single bytes makes the buffer's byte order irrelevant.
			for(int p : pixels) data.put((byte)(p >> 16)).put((byte)(p >> 8)).put((byte)p).put((byte)(p >>> 24));
			// Moves the position back to 0 so the buffer is read from its start.
			data.rewind();
			materialData[i] = data;
		}
	}
	
	@Override
	public Insets getEdge()
	{
		// The GL panel fills the frame with no edge around it.
		return CFrame.INSETS_NOEDGE;
	}
}
