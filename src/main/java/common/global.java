/*
 * Keeps program-wide state in static fields and offers helpers that work on it: dialogs, combo box
 * filling, chunk records, extraction of compressed files and tracking of open tabs. Creating an
 * instance stores the parent window used by the dialogs. checkData records the shared fileData in
 * tabData under an id built from the type and the path. addData, removeData and getDataId then
 * manage those entries.
 */
package common;

import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

//Vars and methods for multiple classes to use eachtime
public class global {
	private static filePath fp;
	private static fileAccess fa;
	private static fileCompression fc;

	private static JFrame win;

	public global(JFrame parent) {
		win = parent;
	}

	private static String line = "-----------------------------------";
	private static boolean debug = true;

	private static void msg(Object data) {
		if(debug) {
			System.out.println("" + data);
		}
	}

	//Data
	public static Object[][] tabData = new Object[0][];
	public static Object[] fileData;
	public static int selectTab;
	//Add-ons
	public static Object[][] plugins;
	public static String[] pluginList;
	public static int selectPlugin;
	public static String[] selectFile;

	//Display text and handle yes or no questions
	public static boolean msg(Object info, String type) {
		// A null type counts as "none". Only "option" can return false, and it does so for No or
		// for a closed dialog. Any type string not handled below shows nothing and returns true.
		if(type == null) {
			type = "none";
		}
		boolean result = true;
		if(type.equals("none")) {
			JOptionPane.showMessageDialog(win, info, "Message", JOptionPane.INFORMATION_MESSAGE);
		}
		if(type.equals("error")) {
			JOptionPane.showMessageDialog(win, info, "Error", JOptionPane.ERROR_MESSAGE);
		}
		if(type.equals("option")) {
			int val = JOptionPane.showConfirmDialog (win, info, "Question", JOptionPane.YES_NO_OPTION);
			result = val == JOptionPane.YES_OPTION;
		}
		return result;
	}

	//Update combo box model with new data
	public static void setComboModel(JComboBox model, int count, boolean reselect, String[] names) {
		model.setEnabled(true);
		String[] list = new String[count];
		// With count 3 and names {"a"}, the labels are "0: a", "1" and "2".
		for(int i = 0; i < count; i++) {
			list[i] = "" + i;
			if(names != null) {
				if(i < names.length)
					list[i] += ": " + names[i];
			}
		}
		// A count of zero still gets one empty entry so that index 0 can be selected, and a list
		// with a single entry leaves the box disabled.
		if(list.length == 0) {
			list = new String[] {""};
		}
		if(list.length == 1) {
			model.setEnabled(false);
		}
		int select = 0;
		// The old index is read before setModel replaces the model, and it is kept only if it
		// still fits the new list.
		if(reselect) {
			if(model.getSelectedIndex() < list.length && model.getSelectedIndex() != -1) 
				select = model.getSelectedIndex();
		}
		model.setModel(new DefaultComboBoxModel(list));
		model.setSelectedIndex(select);
	}

	public static Object[][] pushChunk(Object[][] chunks, String[] path, String type, Object[] data) {
		if(data != null) {
			// data is a flat run of key/value pairs. With type "t", {"a",1,"b",2} appends
			// {path,"a,t",1} and {path,"b,t",2}. An odd trailing element is dropped by the
			// halving.
			for(int i = 0; i < data.length/2; i++) {
				Object[] chunk = new Object[] {path,data[i*2] + "," + type,data[i*2+1]};
				if(chunks == null) {
					chunks = new Object[][] {chunk};
				} else {
					Object[][] temp = new Object[chunks.length+1][];
					System.arraycopy(chunks, 0, temp, 0, chunks.length);
					temp[temp.length-1] = chunk;
					chunks = temp;
				}
			}
		}
		return chunks;
	}

	public static void decompFile(String[] path) {
		String node = path[path.length-1];
		String name = fp.getName(path);
		fp.getFormat(path);
		fp.getOffset(path);
		long size = fp.getSize(path);
		fp.getComp(path);
		fp.getFullSize(path);
		// Cuts a bracketed suffix, so "foo.bin [2]" becomes "foo.bin".
		if(name.contains(" [")) {
			name = name.substring(0,name.indexOf(" ["));
		}

		boolean isArchive = false;
		String parent = path[0];
		// Drops any leading "[...]" prefix and keeps the directory up to the last separator, so
		// output goes beside the source file.
		parent = parent.substring(parent.indexOf("]") + 1);
		parent = parent.substring(0,parent.lastIndexOf(File.separator)+1);

		// A zero size is treated as a folder. Only data that passes fc.check is unpacked and
		// written next to the source, with "_extract" inserted before the last dot.
		if(size != 0) {
			msg(fp.printPath(path));
			byte[] data = fp.readRaw(path,0,(int) size);
			if(fc.check(path[path.length-1], data,size)) {
				data = fc.unpack(path[0], data);
				if(name.lastIndexOf(".") != -1) {
					String title = name.substring(0,name.lastIndexOf("."))+"_extract.";
					title += fp.getExt(name);
					name = title;
				} else {
					name += "_extract";
				}
				fa.writeFile(new File(parent+name),data);
			}
		} else {
			System.out.println("Extracting folders not supported!");
		}
	}

	//Handle file management paths and tabs
	public static void loadData(String[] path, String type) {
		String name = fp.getFullName(path);
		// A name starting with a backslash is stored in settings.folder without that backslash,
		// and nothing is opened.
		if(name.startsWith("\\")) {
			settings.folder = name.substring(1);
		} else {
			checkData(path, type);
		}
	}

	public static void checkData(String[] path, String type) {
		if(type == null) {
			type = fp.getType(path);
		}
		msg("Global Loaded: " + type + " | " + fp.getFormat(path) + " | " + fp.printPath(path));
		if(fileData != null) {
			boolean open = false;
			// Reopening the same path with the same type gives the same id, so no second entry is
			// added.
			String fileId = type+"."+fp.printPath(path);
			fileId = dataParser.toHex(fileId.hashCode(), 4);
			for(int i = 0; i < tabData.length; i++) {
				if(fileId.equals(tabData[i][0])) {
					open = true;
				}
			}
			if(!open) {
				addData(new Object[] {fileId,fileData,null});
			}
			if(type.equals("archive")) {

			}
		} else {
			msg("Failed to load File!","error");
		}
	}

	public static void addData(Object[] data) {
		if(tabData.length == 0) {
			tabData = new Object[][] {data};
		} else {
			Object[][] newData = new Object[tabData.length+1][];
			System.arraycopy(tabData, 0, newData, 0, tabData.length);
			newData[newData.length-1] = data;
			tabData = newData;
		}
	}

	public static void removeData(int num) {
		if(num != -1) {
			// num must be -1, which does nothing, or a valid index. The other entries keep their
			// order.
			Object[][] newData = new Object[tabData.length-1][];
			int count = 0;
			for(int i = 0; i < tabData.length; i++) {
				if(i != num) {
					newData[count] = tabData[i];
					count++;
				}
			}
			tabData = newData;
		}
	}

	public static int getDataId(String id) {
		int dataId = -1;
		for(int i = 0; i < tabData.length; i++) {
			// Returns the last matching index, or -1 when no entry has that id.
			if(tabData[i][0].equals(id)) {
				dataId = i;
			}
		}
		return dataId;
	}
}
