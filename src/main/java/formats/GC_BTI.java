/*
 * Parses a GameCube BTI texture header at a given offset, either in a whole file or inside a
 * larger buffer, and turns it into one image plus an optional palette on the inherited texture
 * object. init reads the 0x20-byte header, sizes the pixel data from the format code and the
 * dimensions, maps the codes onto graphic and color constants, then slices the pixel and palette
 * bytes out of the same buffer. Every offset stored in the header is relative to the header's own
 * start.
 */
package formats;

import struct.CColorFormat;
import struct.CGraphic;
import struct.CPalette;
import struct.DPath;
import struct.DTexture;

// BTI Texture
public class GC_BTI extends DTexture {
    
    // Input: File Path
    public GC_BTI(DPath npath) {
        // Reads the whole file, so the header sits at offset zero.
        init(npath.read(),0);
    }
    
    // Input: File Data
    // Input: File Offset
    public GC_BTI(byte[] data, int offset) {
        init(data,offset);
    }

    /**
     * jump is the header's position in data; dataOffset and palOffset are added to it, so an
     * embedded texture needs no copying.
     */
    public void init(byte[] data, int jump) {

    	// Header
    	int texFormat = pa.getInt(data, jump+0x00, 1);
    	int unknown1 = pa.getInt(data, jump+0x01, 1);
    	int width = pa.getInt(data, jump+0x02, 2);
    	int height = pa.getInt(data, jump+0x04, 2);
    	int wraps = pa.getInt(data, jump+0x06, 1);
    	int wrapt = pa.getInt(data, jump+0x07, 1);
    	int unknown2 = pa.getInt(data, jump+0x08, 1);
    	int palFormat = pa.getInt(data, jump+0x09, 1);
    	int numPalette = pa.getInt(data, jump+0x0a, 2);
    	int palOffset = pa.getInt(data, jump+0x0c, 4);
    	int unknown3 = pa.getInt(data, jump+0x10, 4);
    	int unknown4 = pa.getInt(data, jump+0x14, 2);
    	int unknown5 = pa.getInt(data, jump+0x16, 2);
    	int mipCount = pa.getInt(data, jump+0x18, 1);
    	int unknown6 = pa.getInt(data, jump+0x19, 1);
    	int unknown7 = pa.getInt(data, jump+0x1a, 2);
    	int dataOffset = pa.getInt(data, jump+0x1c, 4);
    	
    	// Analyze
    	long pixels = (long) width * height;
    	// Half a byte per pixel is the fallback for codes 0, 8, 14 and any unlisted code; the
    	// checks below override it. Example: a 64x32 texture with code 6 needs 2048 * 4 = 8192
    	// bytes. pixels is a long, so large dimensions cannot overflow int.
    	long byteCount = pixels/2;
    	if (texFormat==1 || texFormat==2)
    		byteCount = pixels;
    	if (texFormat==3 || texFormat==4 || texFormat==5 || texFormat==9)
    		byteCount = pixels*2;
    	if (texFormat==6)
    		byteCount = pixels*4;
    	// Bytes left after the pixel data's start. Long arithmetic keeps jump+dataOffset from
    	// wrapping, and an offset past the end gives zero rather than a negative count. Example:
    	// 0x1000 bytes with jump 0x20 and dataOffset 0x20 leaves 0xFC0.
    	long available = Math.max(0L, (long) data.length - ((long) jump + dataOffset));
    	// The int cast cannot truncate because available never exceeds data.length, and a short
    	// file yields a shorter slice instead of a read past the end.
    	int dataSize = (int) Math.min(byteCount, available);

    	// Report
        msg(" --> Texture | V1: " + hex(unknown1,1) + " | Type: " + num(texFormat,2) + " - " + formatName(texFormats,texFormat) + " | Size[" + pad(width,3) + "x" + pad(height,3) + "]" + " | Wrap[" + wraps + "," + wrapt + "]" + " | V2: " + unknown2 + " | Format: " + num(palFormat,2) + " - " + formatName(palFormats,palFormat) + " | Palettes: " + numPalette + " | V3: " + unknown3 + " | V4: " + hex(unknown4,2) + " | V5: " + unknown5 + " | Mip Map: " + mipCount + " | Var6: " + unknown6 + " | Var7: " + unknown7 + " | Offset: " + hex(dataOffset,2));
        
        // Get Texture Type
        int type = 0;
        switch (texFormat) {
        	case 0:
        		type = CGraphic.GFX_I4;
        		break;
        	case 1:
        		type = CGraphic.GFX_I8;
        		break;
        	case 2:
        		type = CGraphic.GFX_IA4;
        		break;
        	case 3:
        		type = CGraphic.GFX_IA8;
        		break;
        	case 4:
        		type = CGraphic.GFX_RGB565;
        		break;
        	case 5:
        		type = CGraphic.GFX_RGB5A3;
        		break;
        	case 6:
        		type = CGraphic.GFX_RGBA8;
        		break;
        	case 8:
        		type = CGraphic.GFX_CI4;
        		break;
        	case 9:
        		type = CGraphic.GFX_CI8;
        		break;
        	case 14:
        		type = CGraphic.GFX_S3TC;
        		break;
        	// An unknown code is only reported, and type keeps its initial 0.
        	default:
        		msg("Unknown Texture Format!! " + texFormat);
        	
        }

        // Get Color Type
        CColorFormat format = null;
        // A palette format outside 0 to 2 leaves format null, and that null is then passed to both
        // CGraphic and CPalette.
        switch (palFormat) {
        	case 0:
        		format = CPalette.CLR_IA8;
        		break;
        	case 1:
        		format = CPalette.CLR_RGB565;
        		break;
        	case 2:
        		format = CPalette.CLR_RGB5A3;
        		break;
        }

        // Build Image
        byte[] texData = pa.getBytes(data, jump+dataOffset, dataSize);
        addImage(new CGraphic(texData,type,format,width,height));
        
        // Report
        addInfo("Dimensions",width + " x " + height);
        addInfo("Image Format",formatName(texFormats,texFormat));
        addInfo("Color Format",formatName(palFormats,palFormat));

        // Palette
        if (numPalette>0) {
        	// Each palette entry takes two bytes, so numPalette is an entry count; 16 entries read
        	// 32 bytes from jump+palOffset.
        	byte[] palData = pa.getBytes(data, jump+palOffset, numPalette*2);
        	addPalette(new CPalette(palData,format));
        	msg(" ---> Palette | Format: " + palFormat + " " + pad(formatName(palFormats,palFormat),8) + " | Palettes: " + pad(numPalette,2) + " | Offset: " + hex(palOffset,2));
        }

    }

    /**
     * Indexed by format code; "??" marks codes with no name.
     */
    private static final String[] texFormats = {"I4","I8","IA4","IA8","RGB565","RGB5A3","RGBA8","??","CI4","CI8","CI14X2","??","??","??","S3TC"};
    private static final String[] palFormats = {"IA8","RGB565","RGB5A3"};

    /**
     * Guards both tables, so a code such as 15 or a negative value prints "??" instead of
     * throwing.
     */
    private static String formatName(String[] names, int index) {
        return (index >= 0 && index < names.length) ? names[index] : "??";
    }
    
    
}
