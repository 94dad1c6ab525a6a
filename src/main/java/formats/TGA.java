package formats;

import struct.CGraphic;
import struct.CPalette;
import struct.DPath;
import struct.DTexture;

public class TGA extends DTexture {  
    /**
     * This empty msg shadows any inherited logger, so header dumps from this class print nothing.
     */
    public static void msg(Object msg){}
    
    public TGA(DPath npath){
        byte[] data = npath.read();
        
        int metaSize = (int)pa.getInt(data, 0, 1);
        int mapType = (int)pa.getInt(data, 1, 1);
        int imageType = (int)pa.getInt(data, 2, 1);
        int mapIndex = (int)pa.getInt(data, 3, 2);
        int mapLength = (int)pa.getInt(data, 5, 2);
        int mapSize = (int)pa.getInt(data, 7, 1);
        
        int imageX      = (int)pa.getInt(data, 8, 2);
        int imageY      = (int)pa.getInt(data, 10, 2);
        int imageWidth  = (int)pa.getInt(data, 12, 2);
        int imageHeight = (int)pa.getInt(data, 14, 2);
        int bitDepth    = (int)pa.getInt(data, 16, 1);
        int imageFormat = (int)pa.getInt(data, 17, 1);
        
        addInfo("Dimensions", imageWidth + "x" + imageHeight);
        addInfo("Format", "ARGB (8888)");
        addInfo("Bit Depth", bitDepth);
        
        msg("TGA Format");
        msg("Meta ID: " + metaSize + " | Map [Type: " + mapType + " | First Index: " + mapIndex + " | Length: " + mapLength + " | BPP: " + mapSize + "]" + " | Image Type: " + imageType + " | X: " + imageX + " Y: " + imageY + " | Width: " + imageWidth + " Height: " + imageHeight + " | Bit Depth: " + bitDepth + " | Format: " + imageFormat);
        
        // Only image type 2 is decoded. Everything from byte 18 on is treated as 32-bit pixels, so
        // the ID field and any color map are assumed absent.
        if(imageType == 0x02){
            addImage(new CGraphic(pa.getBytes(data, 18, data.length - 18), 32, CPalette.CLR_ARGB8, imageWidth, imageHeight));
        } else {
            msg.error("Unknown Image Type = " + imageType);            
        }       
    }
}
