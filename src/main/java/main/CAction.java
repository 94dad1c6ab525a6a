/*
 * Routes integer action ids to operations on the global desktop and its frames through one static
 * dispatcher. Callers pass an id plus optional data to doAction. For frame actions the data is the
 * target CFrame, and the currently selected frame is used when it is null. SELECT_FRAME instead
 * expects a boxed frame id. Minimize, maximize and restore re-enter the dispatcher to sync the
 * maximized-pane state and then select the affected frame. Ids without a case are only printed.
 */
package main;

import common.dataParser;

import gui.dialogAbout;

import javax.swing.JLayeredPane;

import uiClass.CFrame;

import cyneTia.FPanel;

public class CAction {
	private static dataParser pa;
	/**
	 * Concatenating with an empty string means a null argument prints as "null" instead of
	 * throwing.
	 */
	private static void msg(Object data) { System.out.println(""+data); }
	private static String hex(Object data, int size) { return "0x"+pa.toHex(data, size); }
	private static String num(Object data, int size) { return pa.toDigits(data, size, "0"); }

	public static CFrame getSelectedFrame() { return Global.Desktop.getSelectedFrame(); } // get currently selected frame
	public static void setSelectedFrame(int id) { Global.Desktop.setSelectedFrame(id); }
	public static FPanel getSelectedContent() { return Global.Desktop.getSelectedContent(); } // get content panel of selected frame
	public static JLayeredPane getFrameBox() { return Global.Desktop.getFrameBox(); } // get the frameBox
	public static void removeFrame(int id) { Global.Desktop.removeFrame(id); }
	public static void setMaxPane(boolean max) { Global.Desktop.setMaxPane(max); }
	public static void setLoading(boolean loading) { Global.Desktop.setLoading(loading); }
	public static void refresh() { Global.Desktop.refresh(); }

// ACTION lookup table
	public final static int NONE = 0;
	/**
	 * Ids fall in ranges: frame 5–12, file 18–30, edit 40–45, view toggles 50–59, tool 72, window
	 * 100–102 and lists 200–205. They serve as switch labels, so two constants sharing a value
	 * would not compile.
	 */
	public final static int CLOSE = 5;
	public final static int MIN = 6;
	public final static int MAX = 7;
	public final static int RESTORE = 8;
	public final static int RESTORE_ALL_MAX = 9;
	public final static int CHECK_MAX = 11;
	public final static int REFRESH = 12;
	public final static int BROWSE = 18;
	  public final static int NEW = 19;
	  public final static int SAVE = 20;
	  public final static int SAVE_AS = 21;
	  public final static int OPEN = 22;
	  public final static int OPEN_RECENT = 23;
	public final static int IMPORT = 28;
	public final static int EXPORT = 29;
	public final static int EXIT = 30;
	public final static int HEX = 40;
	  public final static int CUT = 41;
	  public final static int COPY = 42;
	  public final static int PASTE = 43;
	  public final static int UNDO = 44;
	  public final static int REDO = 45;
	public final static int TOGGLE_PLUGINS = 100;
	public final static int ABOUT = 101;
	public final static int SELECT_FRAME = 102;

	public final static int TOGGLE_WIREFRAME = 50;
	  public final static int TOGGLE_POINTS = 51;
	  public final static int TOGGLE_SHADED = 52;
	  public final static int TOGGLE_TEXTURED = 53;
	  public final static int TOGGLE_ALPHA = 54;
	  public final static int TOGGLE_BOUNDS = 55;
	  public final static int TOGGLE_JOINTS = 56;
	  public final static int TOGGLE_GRID = 57;
	  public final static int TOGGLE_AXIS = 58;
	  public final static int TOGGLE_LIGHTS = 59;

	public final static int LIST_MODEL = 200;
	  public final static int LIST_JOINT = 201;
	  public final static int LIST_POLYGON = 202;
	  public final static int LIST_MATERIAL = 203;

	public final static int LIST_IMAGE = 204;
	public final static int LIST_PALETTE = 205;

	public final static int TOOL_ZOOM = 72;
// end ACTION lookup table

	
	public static void doAction(int aid) { doAction(aid, 0, null); }
	public static void doAction(int aid, Object data) { doAction(aid, 0, data); }
	/**
	 * The type of data depends on the action: a CFrame for CLOSE, MIN, MAX and RESTORE, and an
	 * Integer for SELECT_FRAME. Ids without a case, such as NEW (19) or NONE (0), reach the
	 * default branch and print "Unused Action: 19".
	 */
	public static void doAction(int aid, int pid, Object data)
	{
		switch(aid)
		{
// File Actions
			case EXPORT: getSelectedContent().doExport(); break; // send an export call to the currently selected frame's content
			case EXIT: System.exit(0); break;
			case CLOSE:
				// The selected frame's id is read before data is checked, so a selected frame must
				// exist even when data names another frame.
				int id = getSelectedFrame().getId();
				if (data != null) { id = ((CFrame) data).getId(); }
				removeFrame(id); break;

// Frame Actions
			case MIN:
			case MAX:
			case RESTORE:
				CFrame cf = getSelectedFrame();
				if(data != null) { cf = (CFrame)data; }
				// The same action constant is forwarded to the frame. Afterwards CHECK_MAX brings
				// the desktop's max pane in line with the selected frame. SELECT_FRAME then gets
				// the frame's id boxed as an Integer, so minimizing frame 3 while frame 1 is
				// selected makes frame 3 selected.
				cf.doAction(aid);
				doAction(CHECK_MAX);
				doAction(SELECT_FRAME, cf.getId());
				break;
			case RESTORE_ALL_MAX: // restore every maximized frame
				CFrame[] frames = Global.Desktop.getFrames();
				for(int i = 0; i < frames.length; i++) {
					if(frames[i].isMaximized()) {
						frames[i].doAction(RESTORE);
					}
				}
				// Any exception while reselecting, including a missing selected frame, is
				// swallowed so the restore still completes.
				try { getSelectedFrame().setSelected(true); } catch(Exception e) { } // set selected frame
				break;
			case CHECK_MAX:
				if(getSelectedFrame().isMaximized()) { setMaxPane(true); } else { setMaxPane(false); }//maximize
				break;

// Browser Actions
			case BROWSE: Global.showBrowser(); break; // send a browser action to the global container

// Window Actions
			case ABOUT: new dialogAbout(); break; // modal, returns when the dialog is closed
			case TOGGLE_PLUGINS: TMain.togglePlugin(); break; // show or hide the plugin editor


// View Actions
			case REFRESH: refresh(); break; // refresh the desktop

// Tool Actions
			case TOGGLE_WIREFRAME:
			case TOGGLE_POINTS:
			case TOGGLE_SHADED:
			case TOGGLE_TEXTURED:
			case TOGGLE_ALPHA:
			case TOGGLE_BOUNDS:
			case TOGGLE_JOINTS:
			case TOGGLE_GRID:
			case TOGGLE_AXIS:
			case TOGGLE_LIGHTS:
			case LIST_MODEL:
			case LIST_JOINT:
			case LIST_POLYGON:
			case LIST_MATERIAL:
			case LIST_IMAGE:
			case LIST_PALETTE:
			// Every view toggle and list action has the same effect here, since the content panel
			// picks up the changed setting when it refreshes.
			case TOOL_ZOOM: getSelectedContent().refresh(); break; // the selected content reads its tool properties again

			case SELECT_FRAME: 
				// A null or non-Integer data value throws here. setSelectedFrame is only called
				// when the id differs from the current selection, so repeated requests for the
				// same frame do nothing.
				int index = (Integer)data;
				if(getSelectedFrame().getId()!=index) {
					setSelectedFrame(index);
				}
				break; // 	give this action the ID to activate that frame.
			default: msg("Unused Action: "+aid);
		}
	}




}
