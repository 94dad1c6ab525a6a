/*
 * Names a file on disk or one nested inside container files, as a chain of DFile entries under an
 * on-disk source; the last entry is the file the path denotes. The root constructor builds a
 * single entry and runs checkType, which picks a plugin index by matching the file's first 32
 * bytes, or their unpacked form, against each plugin's stamp. read walks the chain, adding offsets
 * and unpacking compressed layers, to return the bytes of the innermost file. pluginId indexes
 * DPlugin.getPlugins(), so it only holds while that array keeps its order.
 */
package struct;

import common.dataParser;
import common.fileAccess;

import java.io.File;

public class DPath {
	private dataParser pa;
	private fileAccess fa;
	
	private DFile[] path;
	private File source;
	private static void msg(Object data) { System.out.println("" + data); }
	/**
	 * -1 means no plugin matched; getPlugin then builds a DPlugin from the file itself.
	 */
	private int pluginId = -1;
	/**
	 * Lets checkType do its work once; it is set even when the check is skipped.
	 */
	private boolean checked = false;
	
	// root path for a file or folder
	public DPath(String file) {
		source = new File(file);
		
		// A folder gets a name-only entry; a file gets offset 0 and its full on-disk length.
		if (source.isDirectory())
			{ path = new DFile[] { new DFile(source.getName()) }; }
		else { path = new DFile[] { new DFile(source.getName(), 0, source.length()) }; }
		
		checkType();
	}
	
	/**
	 * Child path: shares the source and the parent's DFile objects and appends one entry. No type
	 * check runs here and pluginId stays -1.
	 */
	public DPath(DPath parentPath, DFile file) {
		source = parentPath.getSource();
		
		DFile[] parent = parentPath.getPath();
		path = new DFile[parent.length + 1];
		System.arraycopy(parent, 0, path, 0, parent.length);
		path[path.length - 1] = file;
	}
	
	/**
	 * Builds a new DFile from each entry and keeps the plugin index, but not the checked flag.
	 */
	public DPath(DPath sourcePath) {
		source = sourcePath.getSource();
		
		path = new DFile[sourcePath.getPath().length];
		for (int i = 0; i < path.length; i++) {
			path[i] = new DFile(sourcePath.getPath()[i]);
		}
		pluginId = sourcePath.getPluginIndex();
	}
	
	/**
	 * Uses the given array as is, with no type check.
	 */
	public DPath(File source, DFile[] path) {
		this.path = path;
		this.source = source;
	}
	
	public File getSource() { return source; }
	public DFile[] getPath() { return path; }
	public DFile getFile() { return path[path.length - 1]; }
	public DPlugin getPlugin() {
		DPlugin plugin = new DPlugin(getFile());
		if (pluginId >= 0) { plugin = DPlugin.getPlugins()[pluginId]; }
		return plugin;
	}
	public int getPluginIndex() { return pluginId; }
	
	public String getSourcePath() {
		DFile file = new DFile(source.getParent());
		return file.getName();
	}
	
	public String printPath() {
		String npath = getSourcePath();
		for (int i = 0; i < path.length; i++) {
			// Joins entries with backslashes whatever the host platform.
			npath += "\\" + path[i].getFullName();
		}
		return npath;
	}
	
	public String toString() {
		String string = "[";
		for (int i = 0; i < path.length; i++) {
			string += path[i].getFullName();
			
			if (i < path.length - 1) { string += ", "; }
		}
		string += "]";
		return "DPath " + string;
	}
	
	//---------------------------------[ edit ]----------------------------------
	
	public void setPluginIndex(int index) { pluginId = index; }
	
	public void setPlugin(DPlugin format) {
		// Scans every plugin, so the last one with a matching id wins; -1 if none match.
		DPlugin[] plugins = DPlugin.getPlugins(); pluginId = -1;
		for (int i = 0; i < plugins.length; i++) {
			if (plugins[i].getId().equals(format.getId())) { pluginId = i; }
		}
	}
	
	public void setPluginById(String id) {
		DPlugin[] plugins = DPlugin.getPlugins(); pluginId = -1;
		for (int i = 0; i < plugins.length; i++) {
			if (plugins[i].getId().equals(id)) { pluginId = i; }
		}
	}
	
	//---------------------------------[ core ]----------------------------------
	
	public void checkType() {
		int i, j;
		// Only entries with a non-zero type are probed.
		if (getFile().getType() != 0 && checked == false) {
			DPlugin[] plugins = DPlugin.getPlugins();
			// The header comes through read, so a compressed outer layer is already unpacked here.
			byte[] odata = read(0, 32), data, magic, cdata = null;
			
			CCompression comp = null;
			
			DFile file = getFile();
			
			String rawRoot = "00FFFFFFFFFFFFFFFFFFFF00", isoRoot = "000000000000000000000000";
			boolean isISO = false;
			int sector = 2352, sectorHeader = 24;
			String isoPlatform = "";
			
			comp = new CCompression(this);
			
			// Every plugin is tried and a later match overwrites pluginId, so the last matching
			// plugin in list order wins.
			for (i = 0; i < plugins.length; i++) {
				String stamp = plugins[i].getStamp();
				boolean valid = false, compressed = false, magicId = true;
				int at = 0;
				data = odata;
				magic = null;
				
				// The stamp value holds a hex offset and a magic, separated by a comma.
				if (stamp.equals("offset")) {
					String[] stampInfo = plugins[i].getStampValue().split(",");
					int stampOffset = pa.hexInt(stampInfo[0]);
					magic = DPlugin.parseMagic(stampInfo[1]);
					// If the magic would run past the 32 bytes, no bytes are compared, so it does
					// not match.
					if (stampOffset + magic.length <= odata.length) {
						data = pa.getBytes(odata, stampOffset, magic.length);
					} else { data = new byte[0]; }
					at = stampOffset;
				}
				if (stamp.equals("magic")) { magic = plugins[i].getMagic(); }
				
				if (magic != null) {
					valid = true;
					// A short header fails outright. magicId notes whether the first four header
					// bytes are ASCII letters or digits.
					if (data.length >= magic.length) {
						for (j = 0; j < magic.length; j++) {
							if (magic[j] != data[j]) { valid = false; }
							if (j < 4 && !isMagic(data[j])) { magicId = false; }
						}
					}
					else { valid = false; }
					
					// compress
					if (!valid && comp != null) {
						cdata = comp.getData();
						if (comp.isCompressed() && cdata.length > at + magic.length) {
							valid = true; compressed = true;
							for (j = 0; j < magic.length; j++) {
								if (magic[j] != cdata[at + j]) { valid = false; }
								// A mismatch clears compressed only when the raw header looked
								// like a text id; otherwise compressed stays set and the
								// compression is still recorded on the file below.
								if (!valid && magicId) { compressed = false; }
							}
						}
					}
				}
				// Plugins with no stamp match by file name suffix.
				if (stamp.equals("none")) {
					String[] ext = plugins[i].getExtensions();
					for (j = 0; j < ext.length; j++) {
						if (file.getFullName().endsWith(ext[j])) { valid = true; }
					}
				}
				if (stamp.equals("iso") && isISO && isoPlatform.equals(plugins[i].getStampValue())) { valid = true; }
				
				// Rewritten on each pass, so after the loop it holds the bytes compared for the
				// last plugin, or the unpacked header if compression was recorded.
				file.setMagic(data);
				if (valid) {
					pluginId = i; file.setEndian(plugins[pluginId].getEndian());
				}
				
				if (compressed) {
					file.setCompression(comp.getType());
					file.setFullSize(comp.getSize());
					file.setMagic(cdata);
				}
			}
		}
		checked = true;
	}
	
	private boolean isMagic(byte data) {
		// Masks to 0-255 so bytes above 127 are not treated as negative.
		int value = (data & 0xFF);
		boolean	upper = (value >= 65 && value <=  90),	// A-Z
				lower = (value >= 97 && value <= 122),	// a-z
				num = (value >= 48 && value <=  57);	// 0-9
		
		return (upper || lower || num);
	}
	
	//-----------------------------[ read ]------------------------------
	
	/** Read all bytes for this file. */
	public byte[] read() { return read(0, 0, true); }
	
	/** Read bytes for this file from offset to the end. */
	public byte[] read(long offset) { return read(offset, 0, true); }
	
	/** Read size bytes for this file from offset. */
	public byte[] read(long offset, long size) { return read(offset, size, true); }
	
	/** Read all bytes for this file. */
	public byte[] read(boolean unpack) { return read(0, 0, unpack); }
	
	/** Read bytes for this file from offset to the end. */
	public byte[] read(long offset, boolean unpack) { return read(offset, 0, unpack); }
	
	/** Read size bytes for this file from offset; a size of 0 reads to the end. */
	public byte[] read(long offset, long size, boolean unpack) {
		// jump totals the offsets of file entries; folder entries add nothing. A compressed layer
		// is unpacked if it lies above the last entry, or is the last entry with unpack true.
		// After unpacking, jump restarts at 0 because later offsets are relative to the unpacked
		// bytes.
		byte[] data = null;
		int jump = 0;
		DFile node;
		long trueSize = 0, fullSize = 0;
		
		// seek in source
		for (int pos = 0; pos < path.length; pos++) {
			node = path[pos];
			
			if (node.isFile()) {
				jump += node.getOffset();
				trueSize = node.getSize();
				// For an unpacked layer the limit is the decompressed size; otherwise it falls
				// back to the stored size.
				fullSize = node.getFullSize();
				
				// uncompress
				if (node.isCompressed() &&
						(pos == path.length - 1 && unpack || pos < path.length - 1)) {
					if (data == null) {
						data = CCompression.unpack(fa.scanFile(source, jump, (int)trueSize),
								node.getCompression(), (int)node.getFullSize(), node.getEndian());
					}
					else {
						data = CCompression.unpack(pa.getBytes(data, jump, (int)trueSize),
								node.getCompression(), (int)node.getFullSize(), node.getEndian());
					}
					jump = 0;
				}
				else { fullSize = trueSize; }
			}
		}
		
		// size check
		if ((offset + size > fullSize && fullSize > 0) || (size == 0 && fullSize > 0)) {
			size = (int)(fullSize - offset);
		}
		
		// seek in data
		if (data != null) { data = pa.getBytes(data, (int)(jump + offset), (int)size); }
		else { data = fa.scanFile(source, jump + offset, (int)size); }
		
		return data;
	}
	
}
