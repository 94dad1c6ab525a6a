package common;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

import struct.DArchive;
import struct.DFile;
import struct.DFormat;
import struct.DPath;
import struct.DPlugin;

/**
 * Data of the plugin editor: the entries of one file, read with its plugin, as node texts of the
 * form "{id;offset;size;icon;type}name" that gui.rendPluginTree draws.
 */
public class plugin_2 {

	public static int selectPlugin; // plugin the file is read as, -1 for none
	public static String[] tree = new String[0]; // hierarchy entries
	public static String[] extra = new String[0]; // info rows of the format
	public static String[] codes = new String[0]; // script lines
	public static DefaultMutableTreeNode treeModel;

	// reads the file with the plugin its stamp gives
	public static void read(String[] path) {
		DPath file = find(path);
		selectPlugin = file.getPluginIndex();
		fill(file);
	}

	// reads the file as plugin number id
	public static void load(String[] path, int id) {
		DPath file = find(path);
		// The chosen plugin is stored on the path before fill loads it.
		file.setPluginIndex(id);
		selectPlugin = id;
		fill(file);
	}

	// the path of a file given by its source file's path and then each nested entry's name
	private static DPath find(String[] names) {
		// Starts at the source file alone and goes down one nested level per pass.
		DPath path = new DPath(names[0]);
		// Stops once the path is as deep as the names given.
		while (path.getPath().length < names.length) {
			DFormat format = DFormat.load(path);
			DPath next = null;
			if (format instanceof DArchive) {
				DArchive.DFolder[] folders = ((DArchive) format).getContents();
				for (int i = 0; i < folders.length; i++) {
					DPath[] paths = folders[i].getPaths();
					for (int j = 0; j < paths.length; j++) {
						// If several entries match, the last one found is taken.
						if (paths[j].getFile().isFile() && isPart(paths[j], names, path.getPath().length)) { next = paths[j]; }
					}
				}
			}
			// An unknown name ends the walk, so the deepest entry found so far is returned.
			if (next == null) { break; }
			path = next;
			path.checkType();
		}
		return path;
	}

	// whether the entry's names from level on are the next names of the path
	private static boolean isPart(DPath entry, String[] names, int level) {
		DFile[] files = entry.getPath();
		// An entry nested deeper than the requested path can never match.
		if (files.length > names.length) { return false; }
		for (int i = level; i < files.length; i++) {
			if (!files[i].getFullName().equals(names[i])) { return false; }
		}
		return true;
	}

	// fills the entries, info rows and tree of the file
	private static void fill(DPath path) {
		DFormat format = DFormat.load(path);

		ArrayList<String> nodes = new ArrayList<String>();
		if (format instanceof DArchive) {
			DArchive.DFolder[] folders = ((DArchive) format).getContents();
			for (int i = 0; i < folders.length; i++) {
				DPath[] paths = folders[i].getPaths();
				for (int j = 0; j < paths.length; j++) {
					if (paths[j].getFile().isFile()) {
						paths[j].checkType();
						// The id is the node's position in tree, and only files are counted.
						nodes.add(node(nodes.size(), paths[j]));
					}
				}
			}
		}
		else { nodes.add(node(0, path)); }
		tree = nodes.toArray(new String[0]);

		String[][] info = format.getInfo();
		extra = new String[info.length];
		// A row {"Width", "64"} at index 0 becomes "{0}Width: 64".
		for (int i = 0; i < info.length; i++) { extra[i] = "{" + i + "}" + info[i][0] + ": " + info[i][1]; }

		// Script lines are cleared on every read.
		codes = new String[0];

		treeModel = new DefaultMutableTreeNode(path.getFile().getFullName());
		treeModel.add(header("{tree}Hierarchy", tree));
		treeModel.add(header("{ext}Information", extra));
	}

	private static String node(int id, DPath path) {
		DFile file = path.getFile();
		DPlugin plugin = path.getPlugin();
		return "{" + id + ";0x" + dataParser.toHex(file.getOffset(), 2) + ";" + file.getSize() + ";"
				+ plugin.getIconName() + ";" + plugin.getName() + "}" + file.getFullName();
	}

	private static DefaultMutableTreeNode header(String text, String[] nodes) {
		DefaultMutableTreeNode header = new DefaultMutableTreeNode(text);
		for (int i = 0; i < nodes.length; i++) { header.add(new DefaultMutableTreeNode(nodes[i])); }
		return header;
	}
}
