/*
 * Holds the program's shared settings as static CProperty instances, each pairing an action code
 * with an enabled flag, a data value and an index. Views such as FModel write their state in with
 * setData and setIndex and read it back later. Every component registered with add is updated as
 * the value or the flag changes. One instance serves every frame, so a value belongs to whichever
 * frame wrote it last. Components are held weakly, so one no longer referenced elsewhere drops out
 * without being removed.
 */
package main;

import java.awt.Component;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import panels.TAttributes;

/**
 * A named setting of the program: the action it runs, whether it can be used, and a value with an
 * index. Components registered with add show the value and the enabled state.
 */
public class CProperty {
// menu
	public static final CProperty SAVE = new CProperty(CAction.SAVE, false);
	public static final CProperty SAVE_AS = new CProperty(CAction.SAVE_AS, false);
	/**
	 * Of the menu entries only BROWSE, EXIT, PLUGINS and ABOUT start enabled; TDesktop.refresh
	 * enables CLOSE and EXPORT according to the selection.
	 */
	public static final CProperty BROWSE = new CProperty(CAction.BROWSE, true);
	public static final CProperty CLOSE = new CProperty(CAction.CLOSE, false);
	public static final CProperty IMPORT = new CProperty(CAction.IMPORT, false);
	public static final CProperty EXPORT = new CProperty(CAction.EXPORT, false);
	public static final CProperty EXIT = new CProperty(CAction.EXIT, true);
	public static final CProperty NEW = new CProperty(CAction.NEW, false);
	public static final CProperty PLUGINS = new CProperty(CAction.TOGGLE_PLUGINS, true);
	public static final CProperty ABOUT = new CProperty(CAction.ABOUT, true);
// texture
	public static final CProperty TEXTURE_ALPHA = new CProperty(CAction.TOGGLE_ALPHA, false);
	public static final CProperty TEXTURE_ZOOM = new CProperty(CAction.TOOL_ZOOM, false);
	public static final CProperty TEXTURE_IMAGE_LIST = new CProperty(CAction.LIST_IMAGE, false);
	public static final CProperty TEXTURE_PALETTE_LIST = new CProperty(CAction.LIST_PALETTE, false);
// model
	public static final CProperty MODEL_WIREFRAME = new CProperty(CAction.TOGGLE_WIREFRAME, false);
	public static final CProperty MODEL_POINTS = new CProperty(CAction.TOGGLE_POINTS, false);
	public static final CProperty MODEL_SHADED = new CProperty(CAction.TOGGLE_SHADED, false);
	public static final CProperty MODEL_TEXTURED = new CProperty(CAction.TOGGLE_TEXTURED, false);
	/**
	 * Shares its action with TEXTURE_ALPHA but keeps its own value, so the texture and model views
	 * keep separate transparency settings.
	 */
	public static final CProperty MODEL_ALPHA = new CProperty(CAction.TOGGLE_ALPHA, false);
	public static final CProperty MODEL_BOUNDS = new CProperty(CAction.TOGGLE_BOUNDS, false);
	public static final CProperty MODEL_JOINTS = new CProperty(CAction.TOGGLE_JOINTS, false);
	public static final CProperty MODEL_GRID = new CProperty(CAction.TOGGLE_GRID, false);
	public static final CProperty MODEL_AXIS = new CProperty(CAction.TOGGLE_AXIS, false);
	public static final CProperty MODEL_LIGHTS = new CProperty(CAction.TOGGLE_LIGHTS, false);
	public static final CProperty MODEL_LIST = new CProperty(CAction.LIST_MODEL, false);
	public static final CProperty MODEL_JOINT_LIST = new CProperty(CAction.LIST_JOINT, false);
	public static final CProperty MODEL_POLYGON_LIST = new CProperty(CAction.LIST_POLYGON, false);
	public static final CProperty MODEL_MATERIAL_LIST = new CProperty(CAction.LIST_MATERIAL, false);
// panels
	public static final CProperty MODEL_ATTR = new CProperty(CAction.NONE, false);
	public static final CProperty MODEL_JOINT_ATTR = new CProperty(CAction.NONE, false);
	public static final CProperty MODEL_POLYGON_ATTR = new CProperty(CAction.NONE, false);
	public static final CProperty MODEL_MATERIAL_ATTR = new CProperty(CAction.NONE, false);
	public static final CProperty LINKAGE = new CProperty(CAction.NONE, false);

	private int action;
	private boolean enabled;
	/**
	 * Any object; the components that react to it depend on its type, as setData shows.
	 */
	private Object data;
	/**
	 * Starts at 0 and is stored even when no component can show it.
	 */
	private int index = 0;
	// menus are rebuilt often, so components are held weakly
	private Set<Component> components = Collections.newSetFromMap(new WeakHashMap<Component, Boolean>());

	public CProperty(int action, boolean enabled) {
		this.action = action;
		this.enabled = enabled;
	}

	public static void add(Component c, CProperty p) {
		// A null component is ignored, and since the components form a set, adding one twice
		// registers it once.
		if(c != null) { p.components.add(c); }
	}

	public int getAction() { return action; }
	public boolean isEnabled() { return enabled; }
	public Object getData() { return data; }
	public int getIndex() { return index; }

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// The loop walks a copy, so the set can change while components are being updated.
		for(Component c : components.toArray(new Component[0])) { c.setEnabled(enabled); }
	}

	// shows the value in the registered components
	@SuppressWarnings("unchecked")
	public void setData(Object data) {
		this.data = data;
		for(Component c : components.toArray(new Component[0])) {
			// A new combo model selects its first item, so callers set the index after the names.
			if(c instanceof JComboBox && data instanceof String[]) {
				((JComboBox<String>) c).setModel(new DefaultComboBoxModel<String>((String[]) data));
			}
			if(c instanceof AbstractButton && data instanceof Boolean) { ((AbstractButton) c).setSelected((Boolean) data); }
			if(c instanceof JTextField && data instanceof String) { ((JTextField) c).setText((String) data); }
			// null passes this check so an attribute panel can be cleared; data of a type that no
			// component matches is only stored.
			if(c instanceof TAttributes && (data == null || data instanceof CTableModel[])) { ((TAttributes) c).set((CTableModel[]) data); }
		}
	}

	public void setIndex(int index) {
		this.index = index;
		for(Component c : components.toArray(new Component[0])) {
			// An index past the item count is stored but not shown, while -1 passes the check and
			// clears the combo's selection.
			if(c instanceof JComboBox && index < ((JComboBox<?>) c).getItemCount()) { ((JComboBox<?>) c).setSelectedIndex(index); }
		}
	}
}
