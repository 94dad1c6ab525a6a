/*
 * Reads a VTF header into the inherited width and height and logs the other fields, then decodes
 * pixels on demand through the DXT45 routine into an ARGB BufferedImage. Palettes are not
 * provided.
 */
package formats;

import java.awt.image.BufferedImage;

import struct.CGraphic;
import struct.DImage;
import struct.DPath;

/**
 * 
 * 
 * #######
 * # VTF #
 * #######
 */
public class VALVE_VTF extends DImage {
    
    public VALVE_VTF(DPath npath) {
        path = npath;
        byte[] data = path.read();
        
        String magic    = pa.getString(data, 0x00, 4);
        int versionMajor     = pa.getInt(data, 4, 4);
        int versionMinor     = pa.getInt(data, 8, 4);
        int unk3     = pa.getInt(data, 12, 4);
        
        // Width and height are 2-byte fields, so they range from 0 to 65535.
        width       = pa.getInt(data, 16, 2);
        height      = pa.getInt(data, 18, 2);        
        String flags  = pa.getHex(data, 20, 4);                        
        
        int unk4     = pa.getInt(data, 24, 4);
        int unk5     = pa.getInt(data, 28, 4);              
        
        msg("Magic: " + magic);
        msg("Version: " + versionMajor + "." + versionMinor);
        msg("Var3: " + unk3);
        msg("Size: " + width + "x" + height);
        msg("Flags: " + flags);
        msg("Var4: " + unk4 + " | Var5: " + unk5);
    }

    @Override
    public BufferedImage getImage(){
        // The file is read again with a fixed argument, and the result is decoded at the header's
        // width and height.
        byte[] data = path.read(0x55650L);
        int[] texture = CGraphic.DXT45(data, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        
        for(int y = 0; y < height; y++){
            for(int x = 0; x < width; x++){
                // The decoder's output is row-major, so pixel (x, y) is at y * width + x.
                image.setRGB(x, y, texture[(y * width) + x]);
            }
        }
        
        return image;
    }

    @Override
    public int[] getPalette() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
