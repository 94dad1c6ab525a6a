/*
 * Filters directory listings: directories pass unless folders are hidden, and regular files pass
 * unless files are hidden, further limited to names ending in one of types when that array is set.
 */
package common;

import java.io.File;
import java.io.FileFilter;

public class fileFilter implements FileFilter {
    private static String[] types;
    private boolean showFiles = true;
    private boolean showFolders = true;

    /**
     * "folders" hides files and "files" hides directories; any other string shows both.
     */
    public fileFilter(String ref) {
        showFiles = true; showFolders = true;
        if(ref.equals("folders")) showFiles = false;
        if(ref.equals("files")) showFolders = false;
    }

    public boolean accept(File file) {
        boolean check = false;
        if(types != null) {
            for(int i = 0; i < types.length; i++) {
                if(file.getName().endsWith(types[i]) && this.showFiles == true && file.isFile()) check = true;
            }
        } else { if(this.showFiles == true) if(file.isFile()) check = true; }
        if(file.isDirectory() && this.showFolders == true) check = true;
        return check;
    }
}
