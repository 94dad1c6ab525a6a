/*
 * Keeps an archive's folders in an array that is copied one element longer on each addFolder call.
 * Each folder holds DPath entries built from its parent path and a DFile. Files reach a folder
 * either when it is created or later through addFile, which looks the folder up by id.
 */
package struct;

public abstract class DArchive extends DFormat {

	private DFolder[] contents;

	public DArchive() {
		contents = new DFolder[0];
	}

	// when used, you need to manually add files to folder
	public void addFolder(int id, DPath fpath) {
		addFolder(id, fpath, new DFile[0]);
	}

	// creates folder with files
	public void addFolder(int id, DPath fpath, DFile[] folder) {
		DFolder[] temp = contents;
		contents = new DFolder[temp.length + 1];

		for (int i = 0; i < temp.length; i++)
			contents[i] = temp[i];

		contents[contents.length - 1] = new DFolder(id, fpath, folder);
	}

	// adds file to a folder if exists
	public void addFile(int id, DFile file) {
		// If several folders share the id, the last one that matches wins; if none matches, the
		// file is only reported through msg.
		int index = -1;

		for (int i = 0; i < contents.length; i++)
			if (contents[i].getId() == id)
				index = i;

		if (index != -1) {
			contents[index].addFile(file);
		} else {
			msg("Cannot Add File to Folder!! " + file.getFullName());
		}
	}

	public class DFolder {

		private int id;
		private DPath parent;
		private DPath[] paths;

		public int getId() {
			return id;
		}

		// empty folder, id is the archive's current folder count
		public DFolder(DPath parent) {
			// Being an inner class, it reads the enclosing archive's contents, so the id is the
			// folder count at the moment of construction.
			id = contents.length;
			this.parent = parent;
			paths = new DPath[0];
		}

		// folder with files
		public DFolder(int id, DPath parent, DFile[] files) {

			this.id = id;
			this.parent = parent;
			paths = new DPath[files.length];

			for (int i = 0; i < paths.length; i++)
				paths[i] = new DPath(parent, files[i]);
		}

		public int length() {
			return paths.length;
		}

		public DPath getPath(int index) {
			return paths[index];
		}

		public DPath[] getPaths() {
			return paths;
		}

		public void addFile(DFile file) {
			DPath[] temp = paths;
			paths = new DPath[temp.length + 1];

			for (int i = 0; i < temp.length; i++)
				paths[i] = temp[i];

			// Wraps the new file with the folder's parent path, the same way the array constructor
			// does.
			paths[temp.length] = new DPath(parent, file);
		}
	}

	public DFolder[] getContents() {
		return contents;
	}

	public DFolder getFolder(int index) {
		return contents[index];
	}
}
