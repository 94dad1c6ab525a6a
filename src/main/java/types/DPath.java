/*
 * Reaches data through a chain of DFile entries whose first entry is a file or folder on disk.
 * setPath builds that entry and, for a file, findType probes its leading bytes for compression,
 * format and endianness. readPath walks the chain, summing offsets and unpacking each compressed
 * layer in turn, then returns the requested slice of the innermost data.
 */
package types;

import java.io.File;

public class DPath {

    private fileAccess fa;
    private dataParser pa;
    private fileCompression fc;

    private DFile[] fileData;

    private String filePath;

    private static void msg(Object data){System.out.println("" + data);}

    public void DPath() {}

    public void setPath(File file) {
        filePath = file.getPath();
        // The name is the text after the last separator of this system.
        String name = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
        DFile path = new DFile();
        path.setSize(file.length());
        path.setName(name);
        // fileData must be set before findType runs, because findType reads through scanPath,
        // which walks fileData.
        fileData = new DFile[]{path};
        if(file.isDirectory()){
            path.setFolder(true);
        }else{
            findType(path);
        }
    }

    public int length(){return fileData.length;}

    public DFile getPathAt(int index){return fileData[index];}

    public DFile getLastPath(){return fileData[fileData.length - 1];}

    public String getPath(){
        String path = filePath;
        for(int i = 1; i < fileData.length; i++){
            // Inner entries are joined with a backslash whatever the system separator is.
            path += "\\" + fileData[i].getName();
        }
        return path;
    }

    public byte[] scanPath(long offset, long size){return readPath(offset, size, false);}

    public byte[] readPath(long offset, long size){return readPath(offset, size, true);}

    private byte[] readPath(long offset, long size, boolean fullRead){
        long jumpOffset = 0;
        long dataSize = 0;
        byte[] data = null;

        for(int i = 0; i < fileData.length; i++){
            if(!fileData[i].isFolder()){
                jumpOffset += fileData[i].getOffset();
                dataSize = fileData[i].getSize();
                if(fileData[i].getCompression() != DFile.COMPRESSION_NONE){
                    if(data == null){
                        data = fa.scanFile(filePath, jumpOffset, (int) dataSize);
                    }else{
                        data = pa.getBytes(data, (int) jumpOffset, (int) dataSize);
                    }
                    fc.check(fileData[i].getName(), pa.getBytes(data, 0, 32), data.length);
                    data = fc.unpack(fileData[i].getName(), data);
                    // After unpacking, later offsets are relative to the unpacked buffer, so the
                    // running offset restarts at 0 and the buffer's length becomes the limit.
                    jumpOffset = 0;
                    dataSize = data.length;
                }
            }
        }
        // Clamps the request to the known data: with 100 bytes and offset 20, a size of 0 or of 90
        // becomes 80.
        if((offset + size > dataSize && dataSize > 0) || (size == 0 && dataSize > 0)){ size = (int) (dataSize - offset);}
        if(data != null){
            data = pa.getBytes(data, (int) (jumpOffset + offset), (int) size);
        }else{
            if(fullRead){
                data = fa.readFile(filePath, jumpOffset + offset, size);
            }else{
                data = fa.scanFile(filePath, jumpOffset + offset, size);
            }
        }
        return data;

    }

    private void findType(DFile path){
        // Here the chain holds only this new entry, at offset 0 and uncompressed, so this reads
        // the file's first 32 bytes as stored.
        byte[] data = scanPath(0, 32);
        if(fc.check(path.getName(), data, path.getSize())){
            data = fc.unpack(path.getName(), data);
            path.setCompression(fc.name, fc.size);
            path.setEndian(fc.endian);
        }
        // Defaults to the first four bytes, replaced by the matched length when a magic fits.
        path.setMagic(pa.getBytes(data, 0, 4));
        int typeId = -1;
        // There is no break, so a later format whose magic matches overrides an earlier match,
        // while the extension fallback applies only until some format has matched.
        for(int i = 0; i < global.getFormatCount(); i++){
            DFormat format = global.getFormat(i);
            String magic = format.getMagic();
            if(magic.length() > 0){
                byte[] bmagic = pa.toBytes(magic);
                boolean check = true;
                // '*' in a magic matches any byte
                for(int j = 0; j < bmagic.length; j++){
                    if(j >= data.length || (bmagic[j] != data[j] && bmagic[j] != '*')){check = false;}
                }
                if(check){
                    path.setMagic(pa.getBytes(data, 0, bmagic.length));
                    typeId = i;
                }
            }
            String[] ext = format.getExt();
            if(typeId == -1){
                boolean check = false;
                for(int j = 0; j < ext.length; j++){
                    // Matches an extension anywhere in the lowercased name, not only at its end,
                    // and only for formats without a magic.
                    if(path.getName().toLowerCase().contains(ext[j]) && format.getMagic().length() == 0){check = true;}
                }
                if(check){typeId = i;}
            }
        }
        if(typeId != -1){
            DFormat format = global.getFormat(typeId);
            path.setType(format.getType());
            path.setFormat(format.getId());
            // This replaces any endianness recorded from the compressed header.
            path.setEndian(format.getEndian());
        }
    }
}
