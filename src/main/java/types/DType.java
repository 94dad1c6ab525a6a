/*
 * Root of every loaded data type, also holding state shared by all of them: static parsing
 * helpers, the most recently loaded palette and image, and per-object extra info rows. load reads
 * the whole innermost data of a DPath and sets the parser's byte order from its endianness. It
 * then picks a loader class from the format id, falling back to a plain hex view.
 */
package types;

import selsaRa.J3D;
import selsaRa.J3D_BMD;
import selsaRa.NCER;
import selsaRa.NCGR;
import selsaRa.NCLR;
import selsaRa.NITRO;
import selsaRa.NITRO3D;
import selsaRa.NSBMD;
import selsaRa.NSCR;

public abstract class DType {

    public static fileAccess fa;
    public static dataParser pa;

    public static void msg(Object data){System.out.println("" + data);}

    public static String hex(long data, int size){return pa.toHex(data, size);}
    public static String num(Object data, int size){return pa.toDigits(data, size, "0");}
    public static String sp(Object data, int size){return pa.toDigits(data, size, " ");}

    public abstract String getType();
    public static String line = ("-----------------------------------------");
    public static final String HEX = "HEX";
    public static final String PALETTE = "PALETTE";
    public static final String IMAGE = "IMAGE";
    public static final String CELL = "CELL";
    public static final String MAP = "MAP";
    public static final String ANI = "ANIMATION";
    public static final String MODEL = "MODEL";
    public static final String MODEL_ANI = "MOD_ANI";
    public static final String TEX = "TEXTURE";
    public static final String TEX_ANI = "TEX_ANI";
    public static final String MAT_ANI = "MAT_ANI";

    private DPath path;

    private String[][] extra = new String[0][];
    /**
     * Grows the array by one on each call, copying the old rows, so entries keep insertion order;
     * info is stored as its string form, with null becoming "null".
     */
    public void addInfo(String type, Object info){
        String[][] temp = extra;
        extra = new String[extra.length + 1][2];
        for(int i = 0; i < temp.length; i++){extra[i] = temp[i];}
        extra[extra.length - 1] = new String[]{type, "" + info};
    }
    public String[][] getExtraInfo(){return extra;}

    public DPath getPath(){return path;}
    private void setPath(DPath newPath){path = newPath;}

    public static DPalette DPALETTE;
    public static DImage DIMAGE;
    public static DMap DMAP;
    public static DCell DCELL;

    public static DType load(DPath path){
        DFile file = path.getLastPath();
        String type = file.getType();
        String format = file.getFormat();
        DType loader = new hex();
        // Offset 0 with size 0 reads from the start to the end of the innermost data.
        byte[] data = path.readPath(0, 0);
        pa.setOrder(path.getLastPath().getEndianess() == DFile.ENDIANESS_BIG);
        // "nitro_" does not match nitro3d ids, so the prefix branches are separate; a known prefix
        // with an unknown suffix still yields the hex loader.
        if(format.startsWith("nitro_")){
            NITRO chunks = new NITRO(data);
            if(format.endsWith("nclr")) loader = new NCLR(chunks);
            if(format.endsWith("ncgr")) loader = new NCGR(chunks);
            if(format.endsWith("ncer")) loader = new NCER(chunks);
            if(format.endsWith("nscr")) loader = new NSCR(chunks);
        }
        if(format.startsWith("nitro3d_")){
            NITRO3D chunks = new NITRO3D(data);
            if(format.endsWith("bmd0")) loader = new NSBMD(chunks);
        }
        if(format.startsWith("j3d_")){
            J3D chunks = new J3D(data);
            if(format.endsWith("bmd")) loader = new J3D_BMD(chunks);
        }
        msg("File: " + path.getPath() + " | Type: " + type + " | Format: " + format);
        loader.setPath(path);
        // These casts assume the loader chosen for a PALETTE or IMAGE file extends DPalette or
        // DImage.
        if(type.equals(DType.PALETTE)){DPALETTE = (DPalette) loader;}
        if(type.equals(DType.IMAGE)){DIMAGE = (DImage) loader;}
        return loader;
    }

    private static class hex extends DType {
        public hex(){}
        @Override public String getType(){return DType.HEX;}
    }
}
