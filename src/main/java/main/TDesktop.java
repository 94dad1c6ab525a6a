package main;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import struct.DFormat;

import panels.AJoint;
import panels.ALinkage;
import panels.AMaterial;
import panels.AModel;
import panels.APolygon;
import panels.TPanel;

import tools.CDock;
import tools.CGroupBox;
import tools.CToolBar;
import tools.CToolBar.TAction;
import tools.CToolBar.TTool;
import tools.CToolBox;

import uiClass.CFrame;

import cyneTia.FModel;
import cyneTia.FPanel;
import cyneTia.FTexture;

/**
 * The desktop: a tool box over the whole area lays out the docked tool bars and places the group
 * box in the space left; the group box places the frame box, which holds one CFrame per open
 * resource. Each resource and its frame share one id; the frontmost frame is the selected one.
 */
public class TDesktop extends JLayeredPane {
	private CToolBox toolBox = new CToolBox();
	private CGroupBox groupBox = new CGroupBox();
	private JLayeredPane frameBox = new JLayeredPane();
	private DFormat[] resources = new DFormat[0];
	/**
	 * Only grows, so an id is never reused after its frame closes.
	 */
	private int lastId = 0;
	/**
	 * -1 means none selected, so the first selection always runs init.
	 */
	private int selectedId = -1;

	// texture tools: image and palette lists, zoom and transparency
	private TTool textureTool = new TTool("Texture", false)
		.add(new TAction("Image", CToolBar.COMBO, CProperty.TEXTURE_IMAGE_LIST))
		.add(new TAction("Palette", CToolBar.COMBO, CProperty.TEXTURE_PALETTE_LIST)).addSep()
		.add(new TAction("Zoom", CToolBar.TEXT, CProperty.TEXTURE_ZOOM).setWidth(60))
		.add(new TAction("Transparency", CToolBar.TOGGLE, CProperty.TEXTURE_ALPHA, "custom.model_alpha"));
	private CProperty[] textureProperties = { CProperty.TEXTURE_IMAGE_LIST, CProperty.TEXTURE_PALETTE_LIST, CProperty.TEXTURE_ZOOM, CProperty.TEXTURE_ALPHA };

	// model tools: view toggles and the model, joint, polygon and material lists
	private TTool modelTool = new TTool("Model", false)
		.add(new TAction("Wireframe", CToolBar.TOGGLE, CProperty.MODEL_WIREFRAME, "custom.model_wireframe"))
		.add(new TAction("Points", CToolBar.TOGGLE, CProperty.MODEL_POINTS, "custom.model_points"))
		.add(new TAction("Shaded", CToolBar.TOGGLE, CProperty.MODEL_SHADED, "custom.model_solid"))
		.add(new TAction("Textured", CToolBar.TOGGLE, CProperty.MODEL_TEXTURED, "custom.model_texture"))
		.add(new TAction("Transparency", CToolBar.TOGGLE, CProperty.MODEL_ALPHA, "custom.model_alpha"))
		.add(new TAction("Bounds", CToolBar.TOGGLE, CProperty.MODEL_BOUNDS, "custom.model_bounds"))
		.add(new TAction("Joints", CToolBar.TOGGLE, CProperty.MODEL_JOINTS, "custom.model_joint"))
		.add(new TAction("Grid", CToolBar.TOGGLE, CProperty.MODEL_GRID, "custom.model_grid"))
		.add(new TAction("Axis", CToolBar.TOGGLE, CProperty.MODEL_AXIS, "custom.model_axis"))
		.add(new TAction("Lights", CToolBar.TOGGLE, CProperty.MODEL_LIGHTS, "custom.model_lights")).addSep()
		.add(new TAction("Model", CToolBar.COMBO, CProperty.MODEL_LIST).setWidth(100))
		.add(new TAction("Joint", CToolBar.COMBO, CProperty.MODEL_JOINT_LIST).setWidth(100))
		.add(new TAction("Polygon", CToolBar.COMBO, CProperty.MODEL_POLYGON_LIST).setWidth(100))
		.add(new TAction("Material", CToolBar.COMBO, CProperty.MODEL_MATERIAL_LIST).setWidth(100));
	private CProperty[] modelProperties = { CProperty.MODEL_WIREFRAME, CProperty.MODEL_POINTS, CProperty.MODEL_SHADED, CProperty.MODEL_TEXTURED,
		CProperty.MODEL_ALPHA, CProperty.MODEL_BOUNDS, CProperty.MODEL_JOINTS, CProperty.MODEL_GRID, CProperty.MODEL_AXIS, CProperty.MODEL_LIGHTS,
		CProperty.MODEL_LIST, CProperty.MODEL_JOINT_LIST, CProperty.MODEL_POLYGON_LIST, CProperty.MODEL_MATERIAL_LIST };

	private CProperty[] attributeProperties = { CProperty.MODEL_ATTR, CProperty.MODEL_JOINT_ATTR, CProperty.MODEL_POLYGON_ATTR, CProperty.MODEL_MATERIAL_ATTR, CProperty.LINKAGE };
	private CDockWindow dockWindow = new CDockWindow(Global.Main);

	public TDesktop() {
		// attribute panels: a group docked at the right, and the linkage floating
		CGroup attributes = new CGroup(CDock.DOCK_RIGHT);
		TPanel[] panels = { new AModel(), new AJoint(), new APolygon(), new AMaterial(), new ALinkage() };
		// The four grouped panels are 420 high. The linkage panel is 120.
		for(int i = 0; i < panels.length; i++) { panels[i].setPanelSize(300, i < 4 ? 420 : 120); }
		CDock right = new CDock(CDock.DOCK_RIGHT);
		right.addGroup(attributes.addTab(panels[0]).addTab(panels[1]).addTab(panels[2]).addTab(panels[3]));
		attributes.setSelectedTab(0); // the dock takes the group's size
		groupBox.add(right);
		CDock floating = new CDock(CDock.DOCK_NONE);
		floating.addGroup(new CGroup(CDock.DOCK_NONE).addTab(panels[4]).setPosition(-320, -320, true));
		dockWindow.addDock(floating);

		toolBox.addTool(new CToolBar(textureTool, CToolBar.DOCK_TOP));
		toolBox.addTool(new CToolBar(modelTool, CToolBar.DOCK_TOP, 1));
		frameBox.setOpaque(true);
		frameBox.setBackground(new Color(171, 171, 171));
		add(frameBox);
		add(groupBox);
		add(toolBox);

		// a press anywhere in a frame raises and selects it
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			public void eventDispatched(AWTEvent e) {
				if(e.getID() == MouseEvent.MOUSE_PRESSED && e.getSource() instanceof Component) {
					Component source = (Component) e.getSource();
					// Walks up from the pressed child to its frame. A press outside every frame is
					// ignored.
					if(!(source instanceof CFrame)) { source = SwingUtilities.getAncestorOfClass(CFrame.class, source); }
					if(source != null) { setSelectedFrame(((CFrame) source).getId()); }
				}
			}
		}, AWTEvent.MOUSE_EVENT_MASK);
	}

	// the boxes are placed by bounds: their layouts must not be asked for a size
	public void doLayout() {
		// The tool box covers the whole desktop and places everything else within it.
		toolBox.setBounds(0, 0, getWidth(), getHeight());
		toolBox.doLayout();
	}

	public void setGroupBox(Rectangle r) {
		groupBox.setBounds(r);
		groupBox.doLayout();
	}

	public void setFrameBox(Rectangle r) { frameBox.setBounds(r); }

	public JLayeredPane getFrameBox() { return frameBox; }

	// registers the resource under a new id and puts its frame in the frame box
	public void addFrame(CFrame frame, DFormat format) {
		// Pre-increment, so the first id is 1.
		int id = ++lastId;
		format.setId(id);
		frame.setId(id);

		DFormat[] temp = resources;
		resources = new DFormat[temp.length + 1];
		System.arraycopy(temp, 0, resources, 0, temp.length);
		resources[temp.length] = format;

		// new frames cascade from the top left
		int shift = 10 + (frameBox.getComponentCount() % 10) * 24;
		frame.setLocation(shift, shift);
		frameBox.add(frame);
	}

	public CFrame[] getFrames() {
		Component[] components = frameBox.getComponents();
		CFrame[] frames = new CFrame[components.length];
		// Only CFrames may be added to the frame box, or this copy throws an ArrayStoreException.
		System.arraycopy(components, 0, frames, 0, components.length);
		return frames;
	}

	private CFrame getFrame(int id) {
		CFrame[] frames = getFrames();
		for(int i = 0; i < frames.length; i++) {
			if(frames[i].getId() == id) { return frames[i]; }
		}
		return null;
	}

	// the frontmost frame, or null on an empty desktop
	public CFrame getSelectedFrame() {
		// moveToFront puts a frame at index 0, so component 0 is the frontmost frame.
		if(frameBox.getComponentCount() > 0) { return (CFrame) frameBox.getComponent(0); }
		return null;
	}

	public void setSelectedFrame(int id) {
		CFrame frame = getFrame(id);
		if(frame == null) { return; }
		frameBox.moveToFront(frame);
		frameBox.repaint();
		CAction.doAction(CAction.CHECK_MAX);
		// a newly selected content shows its state in the tools again
		if(id != selectedId) {
			selectedId = id;
			getSelectedContent().init();
		}
		refresh();
	}

	public FPanel getSelectedContent() {
		CFrame frame = getSelectedFrame();
		if(frame == null || frame.getContentPane().getComponentCount() == 0) { return null; }
		// The content is the first component of the frame's content pane and must be an FPanel.
		return (FPanel) frame.getContentPane().getComponent(0);
	}

	public DFormat getResource(int id) {
		for(int i = 0; i < resources.length; i++) {
			// Ids are unique, so the first match is the only one.
			if(resources[i].getId() == id) { return resources[i]; }
		}
		return null;
	}

	/**
	 * A copy, so callers cannot change the list of open resources.
	 */
	public DFormat[] getResources() { return resources.clone(); }

	public boolean isResourceOpen(int id) { return getFrame(id) != null; }

	public DFormat getSelectedResource() {
		CFrame frame = getSelectedFrame();
		if(frame == null) { return null; }
		return getResource(frame.getId());
	}

	// closes the frame, drops its resource and selects the next frame
	public void removeFrame(int id) {
		CFrame frame = getFrame(id);
		if(frame != null) { frameBox.remove(frame); }
		frameBox.repaint();

		// The order of the remaining resources is kept. An unknown id leaves the list unchanged.
		DFormat[] temp = new DFormat[resources.length];
		int count = 0;
		for(int i = 0; i < resources.length; i++) {
			if(resources[i].getId() != id) { temp[count++] = resources[i]; }
		}
		resources = new DFormat[count];
		System.arraycopy(temp, 0, resources, 0, count);

		CFrame next = getSelectedFrame();
		// The new frontmost frame is selected, which runs init if it differs from the last
		// selection.
		if(next != null) { setSelectedFrame(next.getId()); }
		else {
			// On an empty desktop the maxed pane is hidden and refresh disables the tools.
			setMaxPane(false);
			refresh();
		}
	}

	// shows the maxed pane for the selected frame, or hides it
	public void setMaxPane(boolean max) {
		CFrame frame = null;
		// Without max the frame stays null, which hides the pane.
		if(max) { frame = getSelectedFrame(); }
		Global.Main.maxPane.set(frame, Global.Main.getJMenuBar());
	}

	public void setLoading(boolean loading) {
		int cursor = Cursor.DEFAULT_CURSOR;
		if(loading) { cursor = Cursor.WAIT_CURSOR; }
		Global.Main.setCursor(new Cursor(cursor));
	}

	// brings the menu, its properties and the status bar up to date with the selection
	public void refresh() {
		FPanel content = getSelectedContent();
		CProperty.EXPORT.setEnabled(content != null && content.PROPERTY_EXPORT);
		CProperty.CLOSE.setEnabled(getSelectedFrame() != null);
		enable(textureTool, textureProperties, content instanceof FTexture);
		enable(modelTool, modelProperties, content instanceof FModel);
		// The tool bars are shown again after hideAll.
		toolBox.showAll(true);
		// Only a model view fills the attribute panels itself, so they are cleared for any other
		// view.
		if(!(content instanceof FModel)) {
			for(int i = 0; i < attributeProperties.length; i++) { attributeProperties[i].setData(null); }
		}
		dockWindow.setVisible(true);
		Global.Main.setStatus(getSelectedResource());
		Global.Menu.refresh();
	}

	private void enable(TTool tool, CProperty[] properties, boolean enabled) {
		tool.setEnabled(enabled);
		// A tool and its properties are always enabled or disabled together.
		for(int i = 0; i < properties.length; i++) { properties[i].setEnabled(enabled); }
	}

	// hides the program's floating windows while it is in the background
	public void hideAll() {
		toolBox.showAll(false);
		dockWindow.setVisible(false);
		Global.Menu.disposeAll();
	}
}
