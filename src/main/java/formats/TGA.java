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
        
        int metaSize = pa.getInt(data, 0, 1);
        int mapType = pa.getInt(data, 1, 1);
        int imageType = pa.getInt(data, 2, 1);
        int mapIndex = pa.getInt(data, 3, 2);
        int mapLength = pa.getInt(data, 5, 2);
        int mapSize = pa.getInt(data, 7, 1);
        
        int imageX      = pa.getInt(data, 8, 2);
        int imageY      = pa.getInt(data, 10, 2);
        int imageWidth  = pa.getInt(data, 12, 2);
        int imageHeight = pa.getInt(data, 14, 2);
        int bitDepth    = pa.getInt(data, 16, 1);
        int imageFormat = pa.getInt(data, 17, 1);
        
        addInfo("Dimensions", imageWidth + "x" + imageHeight);
        addInfo("Format", "ARGB (8888)");
        addInfo("Bit Depth", bitDepth);
        
        msg("TGA Format");
        msg("Meta ID: " + metaSize + " | Map [Type: " + mapType + " | First Index: " + mapIndex + " | Length: " + mapLength + " | BPP: " + mapSize + "]" + " | Image Type: " + imageType + " | X: " + imageX + " Y: " + imageY + " | Width: " + imageWidth + " Height: " + imageHeight + " | Bit Depth: " + bitDepth + " | Format: " + imageFormat);
        
        // Only image type 2 is decoded. Everything from byte 18 on is treated as pixels, so the ID
        // field and any color map are assumed absent.
        if(imageType == 0x02){
            byte[] pixels = pa.getBytes(data, 18, data.length - 18);
            // 24-bit pixels (B, G, R) get an opaque alpha byte so they read as 32-bit ARGB
            if(bitDepth == 24){
                byte[] argb = new byte[pixels.length / 3 * 4];
                for(int i = 0; i < argb.length; i++) argb[i] = i % 4 == 3 ? (byte)0xFF : pixels[i / 4 * 3 + i % 4];
                pixels = argb;
            }
            // Rows are stored bottom-up unless bit 5 of the descriptor is set
            int row = imageWidth * 4;
            if((imageFormat & 0x20) == 0 && (long)imageHeight * row <= pixels.length){
                byte[] rows = pixels.clone();
                for(int y = 0; y < imageHeight; y++) System.arraycopy(pixels, y * row, rows, (imageHeight - 1 - y) * row, row);
                pixels = rows;
            }
            addImage(new CGraphic(pixels, CGraphic.GFX_32BPP, CPalette.CLR_ARGB8, imageWidth, imageHeight));
        } else {
            msg.error("Unknown Image Type = " + imageType);            
        }       
    }
}
