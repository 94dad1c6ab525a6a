/*
 * Treats a location as a list of components, given as a TreePath, a String[] or a single String.
 * Each component not starting with a backslash carries a prefix
 * [offset,size,format,magic,compression,fullsize,endian] before its name, with offsets relative to
 * the parent. readPath walks the components, adding offsets, and at each compressed one decodes
 * through fileCompression so that later offsets point into the decoded bytes. getInfo parses one
 * prefix into an eight-slot array that the get methods index. checkFile and checkInfo build
 * prefixes by probing a 32-byte header for compression and identifying the format through
 * fileType.
 */
package common;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.tree.TreePath;

public class filePath {
    private static fileAccess accessor;
    private static dataParser parser;
    private static fileCompression compressor;
    private static void msg(Object data) { System.out.println(""+data); }
    private static String hex(Object data, int size) { return "0x" + parser.toHex(data, size); }
    private static String[] pushs(String[] data, String push) {
        String[] nData = new String[data.length+1];
        System.arraycopy(data, 0, nData, 0, data.length);
        nData[nData.length-1] = push; return nData; }

    /**
     * Rewrites a copy of the path, keeping the last component's fields but leaving its compression
     * field empty, so readPath returns the stored bytes undecoded. The caller's array is
     * unchanged.
     */
    public static byte[] readRaw(String[] path, int offset, int size) { // Raw Read
        String[] npath = new String[path.length]; System.arraycopy(path, 0, npath, 0, path.length);
        npath[npath.length-1] = "["+hex(getOffset(path), 2)+","+hex(getSize(path), 2)+","+getFormat(path)+","+getMagic(path)+",,"+hex(getFullSize(path), 2)+","+getEndian(path)+"]" + getPath(path);
        return readPath(npath, offset, size);
    }


    /**
     * Tries a TreePath cast, then String[], then a single String. The first component's text after
     * ']' names the file on disk.
     */
    public static byte[] readPath(Object raw, int offset, int size) {
        byte[] data = null;
        String[] path = null;
        try {
            TreePath tpath = (TreePath) raw;
            path = new String[tpath.getPathCount()];
            for(int i = 0; i < path.length; i++) path[i] = tpath.getPathComponent(i).toString(); }
        catch(Exception e) { try { path = (String[]) raw; }
            catch(Exception e2) { path = new String[]{(String)raw}; } }

        String root = path[0];
        File file = new File(root.substring(root.indexOf("]")+1));
        int jump = 0;
        long fullSize = 0;

        // Convert Compressed Paths to Decompressed
        String[] parent = null;
        for(int A = 0; A < path.length; A++) {
            String p = path[A];
            // Backslash components carry no prefix and add nothing to the offset.
            if(!p.substring(0,1).equals("\\")) {
                long foffset = getOffset(p);
                long fsize = getSize(p);
                String comp = getComp(p);
                // jump accumulates offsets. At a compressed component, fsize bytes at jump are
                // read from disk or from the decoded buffer and then decoded. jump then resets to
                // 0, so later offsets are relative to the decoded data.
                jump = (int) (jump + foffset);
                fullSize = fsize;
                if(comp.length() > 0 && A < path.length) {
                    if(data == null) data = accessor.scanFile(file, jump, (int)fsize);
                    else data = parser.getBytes(data, jump, (int)fsize);
                    compressor.check(p, parser.getBytes(data, 0, 32), data.length);
                    data = compressor.unpack(p, data);
                    jump = 0; fullSize = data.length;
                } // Unpack
                String parentType = "";
                if(parent != null) {
                    parentType = getType(parent);
                }
                parent = new String[A+1];
                System.arraycopy(path, 0, parent, 0, parent.length);
            }
        }

        // Clamp the read size to the available data
        if((offset+size) > fullSize && fullSize > 0 || (size == 0 && fullSize > 0)) size = (int)(fullSize-offset);
        if(data != null) data = parser.getBytes(data, (offset+jump), size);
        else data = accessor.scanFile(file, (offset+jump), size);
        return data;
    }

    public static String getPath(Object path) { return (String) getInfo(path)[0]; }
    public static String getFullName(Object path) { return (String) getInfo(path)[0]; }
    public static String getName(Object path) {
        String file = (String) getInfo(path)[0];
        if(file.indexOf("\\") != -1) file = file.substring(file.lastIndexOf("\\")+1);
        return file; }
    public static String getFormat(Object path) { return (String) getInfo(path)[1]; }
    public static long getOffset(Object path) { return (long) getInfo(path)[2]; }
    public static long getSize(Object path) { return (long) getInfo(path)[3]; }
    public static String getMagic(Object path) { return (String) getInfo(path)[4]; }
    public static String getComp(Object path) { return (String) getInfo(path)[5]; }
    public static long getFullSize(Object path) { return (long) getInfo(path)[6]; }
    public static String getEndian(Object path) { return (String) getInfo(path)[7]; }
    public static ImageIcon getIcon(Object path) { return icon.load(fileType.getIcon(getFormat(path))); }
    public static String getMime(Object path) { return fileType.getMime(getFormat(path)); }
    public static String getType(Object path) { return fileType.getType(getFormat(path)); }
    /**
     * Splits the bracket text of the last component on commas. Example:
     * [0x10,0x20,abc,ABCD,,0x20,BE]a.bin gives name a.bin, format abc, offset 0x10, size 0x20,
     * magic ABCD, empty compression, full size 0x20 and endian BE in slots 0 to 7.
     */
    public static Object[] getInfo(Object path) {
        String file; String[] sinfo = new String[0];
        try { file = ((TreePath)path).getLastPathComponent().toString(); }
        catch(Exception e) {
            try { String[] paths = (String[]) path; file = paths[paths.length-1]; } // Get Last Path of String[]
            catch(Exception e2) { file = (String)path; }
        }
        // Backslash components get zero or empty fields and keep their whole text as the name.
        if(file.startsWith("\\")) sinfo = new String[]{"0x0","0x0","","","","0x0",""};
        else {
            String data = file.substring(file.indexOf("[")+1,file.indexOf("]")); data += ",";
            while(data.indexOf(",") != -1) {
                String item = data.substring(0, data.indexOf(","));
                sinfo = (String[]) parser.push(sinfo, item);
                data = data.substring(data.indexOf(",")+1); }
            file = file.substring(file.indexOf("]")+1);
        }
        Object[] info = new Object[8];
        info[0] = file;
        info[2] = parser.hexLong(sinfo[0]);
        info[3] = parser.hexLong(sinfo[1]);

        // With only offset and size present, the other slots default to empty strings and 0.
        if(sinfo.length > 2) {
            info[1] = sinfo[2];
            info[4] = sinfo[3];
            info[5] = sinfo[4];
            info[6] = parser.hexLong(sinfo[5]);
            info[7] = sinfo[6];
        } else {
            info[1] = "";
            info[4] = "";
            info[5] = "";
            info[6] = (long) 0;
            info[7] = "";
        }
        return info;
    }

    /**
     * Returns the lowercased text after the last dot, or an empty string when there is no dot.
     */
    public static String getExt(String name) {
        name.toLowerCase();
        if(name.lastIndexOf(".") != -1) name = name.substring(name.lastIndexOf(".")+1).toLowerCase();
        else name = "";
        return name; }
    /**
     * Counts leading ASCII letters and digits and returns them only when there are more than two;
     * bytes A, B, 0 give an empty string.
     */
    public static String isMagic(byte[] data) {
        int size = 0;
        for(int i = 0; i < data.length; i++) {
            int var = data[i]&0xFF;
            boolean num = (var >= (byte)'0' && var <= (byte)'9');
            boolean low = (var >= (byte)'a' && var <= (byte)'z');
            boolean up = (var >= (byte)'A' && var <= (byte)'Z');
            if(num || low || up) size++;
            else i = data.length; // Exit when non-ID character found
        }
        if(size > 2) return parser.getString(data, 0, size);
        return "";
    }
    /**
     * Builds a prefix with offset 0 and the file length so readPath can fetch 32 header bytes. If
     * fileCompression accepts them, the magic comes from the decoded bytes, and the compression
     * name, unpacked size and endian are recorded.
     */
    public static String[] checkFile(File file) {
        long size = file.length(); long fsize = size;
        String filePath = file.getPath();
        String name = filePath.substring(filePath.lastIndexOf(File.separator)+1);

        String id = ""; String smagic = ""; String comp = ""; String endian = "";
        String info = "["+hex(0, 2)+","+hex(size, 2);
        String[] path = new String[]{info+",,,,0x0,"+endian+"]"+filePath};

        byte[] header = readPath(path, 0, 32);
        byte[] magic = parser.getBytes(header, 0, 4);
        if(compressor.check(path[path.length-1], header, (int)size)) {
            magic = compressor.magic;
            comp = compressor.name; fsize = compressor.size;
            endian = compressor.endian;
        }

        smagic = isMagic(magic);
        path = new String[]{info + "," + id  + "," + smagic + "," + comp + "," + hex(fsize, 2) + "," + endian + "]" + filePath};

        // Lookup order is magic, then name (only when no readable magic exists), then extension. A
        // format found by lookup also supplies the endian.
        String checker = checkMagic(path);
        if(checker != null) id = checker;
        else if(checkName(name) != null && smagic.length() == 0) id = checkName(name);


        // Fall back to the extension when no ID was found
        if(id.length() == 0) id = getExt(name); else endian = fileType.getEndian(id);
        // A zero-length file keeps only offset and size.
        if(size == 0) { id = ""; smagic = ""; comp = ""; endian = ""; } // Clear if 0 Filesize
        info += "," + id + "," + smagic + "," + comp + "," + hex(fsize, 2) + "," + endian + "]";
        path = new String[]{info + filePath};
        return path;
    }
    public static String[] checkImage(String[] path) {
        String[] format = null;
        return format;
    }
    public static String checkName(String name) { return fileType.checkName(name); }
    public static String checkMagic(String[] path) { return fileType.checkMagic(path); }
    /**
     * Follows the same steps as checkFile, but reads through the parent chain. npath is the same
     * array as path, so the caller's last element is overwritten, first with a bare prefix for the
     * header read and then with the probed fields.
     */
    public static String checkInfo(String data, String[] path) {
            String[] offsets = data.substring(1,data.indexOf("]")).split(",");
            String name = data.substring(data.indexOf("]")+1);

            // Taken from the last component before it is replaced.
            long size = getSize(path);
            String id = ""; String smagic = ""; String comp = ""; String endian = "";
            String info = "["+offsets[0]+","+offsets[1];
            String[] npath = path; npath[npath.length-1] = info + ",,,,0x0,]"+name;
            byte[] header = readPath(npath, 0, 32);
            byte[] magic = parser.getBytes(header, 0, 4);
            if(compressor.check(path[path.length-1], header, getSize(npath))) {
                magic = compressor.magic;
                comp = compressor.name; size = compressor.size;
                endian = compressor.endian;
            }

            smagic = isMagic(magic);
            path[path.length-1] = info + "," + id  + "," + smagic + "," + comp + "," + hex(size, 2) + "," + endian + "]" + name;
            String checker = checkMagic(path);
            if(checker != null) id = checker;
            else if(checkName(name) != null && smagic.length() == 0) id = checkName(name);

            if(id.length() == 0) id = getExt(name);
            if(getSize(path) == 0) { id = ""; smagic = ""; comp = ""; endian = ""; }
            info += "," + id + "," + smagic + "," + comp + "," + hex(size, 2) + "," + endian + "]";
        return info + name;
    }


    /**
     * Joins the components with commas inside brackets, for a TreePath or else a String[].
     */
    public static String printPath(Object path) {
        String npath = "[";
        try {
            TreePath tpath = (TreePath) path;
            for(int i = 0; i < tpath.getPathCount(); i++) {
                npath += tpath.getPathComponent(i).toString(); if(i < tpath.getPathCount()-1) npath += ", "; }
        } catch(Exception e) {
            String[] spath = (String[])path;
            for(int i = 0; i < spath.length; i++) { npath += spath[i]; if(i < spath.length-1) npath += ", "; }}
        return npath +="]";
    }
}
