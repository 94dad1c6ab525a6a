/*
 * Describes one recognisable file format: id, extensions, MIME type, icon, group, default
 * endianness and a magic string that DPath matches against a file's first bytes. The single-string
 * setters split on commas into several extensions or groups.
 */
package types;

public class DFormat{

    private String id = "";
    private String[] ext = new String[0];
    private String mime = "";
    private String type = "";
    private String icon = "file.file";
    private String[] group = new String[0];
    /**
     * Uses the same numbers as DFile's endian constants, so DPath copies it straight into a DFile.
     */
    private int endian = ENDIAN_NULL;
    /**
     * Either literal text or a 0x-prefixed hex string, as read by dataParser.toBytes; a byte equal
     * to '*' matches any byte.
     */
    private String magic = "";
    private int checker = 0;

    public static final int CHECK_EXTENSION = 0;
    public static final int CHECK_NAME = 1;
    public static final int CHECK_MAGIC = 2;
    public static final int CHECK_CUSTOM = 3;

    public static final int ENDIAN_NULL = 0;
    public static final int ENDIAN_BIG = 1;
    public static final int ENDIAN_LITTLE = 2;

    public void setId(String newId){id = newId;}
    public void setExt(String[] newExt){ext = newExt;}
    /**
     * Splits without trimming, so "a, b" keeps the leading space in the second entry.
     */
    public void setExt(String newExt){ext = new String[]{newExt}; if(newExt.contains(",")){ext = newExt.split(",");}}
    public void setMime(String newMime){mime = newMime;}
    public void setType(String newType){type = newType;}
    public void setIcon(String newIcon){icon = newIcon;}
    public void setGroup(String[] newGroup){group = newGroup;}
    public void setGroup(String newGroup){group = new String[]{newGroup}; if(newGroup.contains(",")){group = newGroup.split(",");}}
    public void setEndian(int newEndian){endian = newEndian;}
    public void setMagic(String newMagic){magic = newMagic;}
    public void setChecker(int newChecker){checker = newChecker;}
    public String getId(){return id;}
    public String[] getExt(){return ext;}
    public String getMime(){return mime;}
    public String getType(){return type;}
    public String getIcon(){return icon;}
    public String[] getGroup(){return group;}
    public int getEndian(){return endian;}
    public String getMagic(){return magic;}
    public int getChecker(){return checker;}

}
