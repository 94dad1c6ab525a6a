/*
 * Decodes small GIF, BMP, TGA, BTI and NCLR files built in memory through DFormat.load, with no
 * windows, and checks pixel colours, frame delays and palette counts. The GIF tests share gif,
 * which wraps pixel indexes in a file with a 256-colour table, and lzw with emit, which pack the
 * indexes as GIF LZW codes; colour(i) gives the expected colour of each index. The other files are
 * written field by field into little-endian buffers, except BTI, which stays big-endian.
 */
package formats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import struct.CPalette;
import struct.DFormat;
import struct.DImage;
import struct.DPalette;
import struct.DPath;
import struct.DTexture;

class ImageDecodingTest {
	@TempDir
	File dir;

	private DFormat load(String name, byte[] data) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), data);
		return DFormat.load(new DPath(file.getPath()));
	}

	private static ByteBuffer le(int size) { return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN); }

	// Colour of GIF palette entry i
	private static int colour(int i) { return (i << 16) | ((255 - i) << 8) | (i * 7 & 0xFF); }

	// GIF89a with a 256-colour global table, one graphic control extension and one image
	private static byte[] gif(int w, int h, int[] idx, int delay) {
		byte[] lzw = lzw(idx);
		// The buffer holds 13 header bytes, 768 for 256 three-byte colours, 8 for the control
		// extension, 11 for the image descriptor and code size, the codes with one length byte per
		// started 255-byte block (300 code bytes need 2), and 2 closing bytes.
		ByteBuffer b = le(13 + 768 + 8 + 11 + lzw.length + (lzw.length + 254) / 255 + 2);
		// Flags 0xF7 declare a global table of 2^(7+1) = 256 entries.
		b.put("GIF89a".getBytes()).putShort((short) w).putShort((short) h).put((byte) 0xF7).putShort((short) 0);
		for(int i = 0; i < 256; i++) { b.put((byte) (colour(i) >> 16)).put((byte) (colour(i) >> 8)).put((byte) colour(i)); }
		// The delay is in hundredths of a second, so 50 reads back as 00:00:00.50.
		b.put(new byte[] { 0x21, (byte) 0xF9, 4, 4 }).putShort((short) delay).putShort((short) 0);
		b.put((byte) 0x2C).putInt(0).putShort((short) w).putShort((short) h).put((byte) 0).put((byte) 8);
		for(int i = 0; i < lzw.length; i += 255) { b.put((byte) Math.min(255, lzw.length - i)).put(lzw, i, Math.min(255, lzw.length - i)); }
		return b.put((byte) 0).put((byte) 0x3B).array();
	}

	// LZW with minimum code size 8, codes packed from the lowest bit up
	private static byte[] lzw(int[] idx) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Map<Integer, Integer> table = new HashMap<Integer, Integer>();
		long[] acc = { 0, 0 };
		// Codes start at 9 bits, one past the minimum size of 8; 256 is the clear code and 257 the
		// end code, so new entries start at 258.
		int size = 9, next = 258, w = idx[0];
		emit(out, acc, 256, size);
		for(int i = 1; i < idx.length; i++) {
			Integer code = table.get(w << 8 | idx[i]);
			if(code != null) { w = code; continue; }
			emit(out, acc, w, size);
			// Past 4096 no entries are added and no clear code is sent, so the file makes the
			// decoder carry on with a full table.
			if(next < 4096) {
				table.put(w << 8 | idx[i], next++);
				// Width grows once code 1 << size has been handed out: adding 512 makes next 513,
				// so codes become 10 bits, and never past 12.
				if(next > 1 << size && size < 12) { size++; }
			}
			w = idx[i];
		}
		emit(out, acc, w, size);
		emit(out, acc, 257, size);
		emit(out, acc, 0, 7);
		return out.toByteArray();
	}

	private static void emit(ByteArrayOutputStream out, long[] acc, int code, int size) {
		// acc[0] holds the pending bits and acc[1] their count; full bytes leave from the low end,
		// so the first clear code, 256 at 9 bits, writes 0x00 and keeps 1 bit.
		acc[0] |= (long) code << acc[1];
		for(acc[1] += size; acc[1] >= 8; acc[1] -= 8, acc[0] >>>= 8) { out.write((int) acc[0]); }
	}

	@Test
	void gifShowsItsPixelsAndDelay() throws Exception {
		int[] idx = { 1, 1, 2, 2, 1, 1, 2, 2, 3, 3, 4, 4, 3, 3, 4, 4 };
		DImage gif = (DImage) load("a.gif", gif(4, 4, idx, 50));
		assertEquals("00:00:00.50", gif.getTime());
		BufferedImage image = gif.getImage();
		for(int i = 0; i < idx.length; i++) { assertEquals(colour(idx[i]), image.getRGB(i % 4, i / 4) & 0xFFFFFF, "pixel " + i); }
	}

	@Test
	void gifDecodesWiderCodesAndAFullTable() throws Exception {
		// A run of one index gives codes equal to the next table entry; 6400 pixels fill the table
		Random random = new Random(8);
		int[] idx = new int[80 * 80];
		for(int i = 0; i < idx.length; i++) { idx[i] = i < 80 || random.nextInt(3) == 0 ? 7 : random.nextInt(256); }
		BufferedImage image = ((DImage) load("b.gif", gif(80, 80, idx, 0))).getImage();
		for(int i = 0; i < idx.length; i++) { assertEquals(colour(idx[i]), image.getRGB(i % 80, i / 80) & 0xFFFFFF, "pixel " + i); }
	}

	@Test
	void gifWithSmallAndLocalColourTables() throws Exception {
		// 2-colour global table (red, green); frame 1 has a 2-colour local table (blue, white), frame 2 none
		byte[] lzw = lzw(new int[] { 0, 1, 1, 0 });
		// 13 header bytes, 6 for two colours, per frame 8 for the extension, 10 for the
		// descriptor, 2 for code size and length, the codes and a terminator, then 6 for frame 1's
		// local table and 1 trailer.
		ByteBuffer b = le(13 + 6 + 2 * (8 + 10 + 2 + lzw.length + 1) + 6 + 1);
		b.put("GIF89a".getBytes()).putShort((short) 2).putShort((short) 2).put((byte) 0x80).putShort((short) 0);
		b.put(new byte[] { (byte) 255, 0, 0, 0, (byte) 255, 0 });
		for(int frame = 0; frame < 2; frame++) {
			// Delays of 50 and 30 hundredths add up to the 00:00:00.80 checked below.
			b.put(new byte[] { 0x21, (byte) 0xF9, 4, 4 }).putShort((short) (50 - frame * 20)).putShort((short) 0);
			b.put((byte) 0x2C).putInt(0).putShort((short) 2).putShort((short) 2).put((byte) (frame == 0 ? 0x80 : 0));
			if(frame == 0) { b.put(new byte[] { 0, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255 }); }
			b.put((byte) 8).put((byte) lzw.length).put(lzw).put((byte) 0);
		}
		DImage gif = (DImage) load("f.gif", b.put((byte) 0x3B).array());
		assertEquals("00:00:00.80", gif.getTime());
		BufferedImage image = gif.getImage();
		// The first frame is shown: indexes 0, 1, 1, 0 read through its local table give blue,
		// white and, at (1, 1), blue.
		assertEquals(0x0000FF, image.getRGB(0, 0) & 0xFFFFFF);
		assertEquals(0xFFFFFF, image.getRGB(1, 0) & 0xFFFFFF);
		assertEquals(0x0000FF, image.getRGB(1, 1) & 0xFFFFFF);
	}

	@Test
	void gifInterlacedAfterACommentOfTwoBlocks() throws Exception {
		// 1x4, colours red and green; rows are stored 0, 2, 1, 3
		byte[] lzw = lzw(new int[] { 0, 0, 1, 1 });
		// The comment extension takes 10 bytes: its two introducing bytes, sub-blocks of 1+2 and
		// 1+3 bytes, and the terminator.
		ByteBuffer b = le(13 + 6 + 10 + 10 + 2 + lzw.length + 2);
		b.put("GIF89a".getBytes()).putShort((short) 1).putShort((short) 4).put((byte) 0x80).putShort((short) 0);
		b.put(new byte[] { (byte) 255, 0, 0, 0, (byte) 255, 0 }).put(new byte[] { 0x21, (byte) 0xFE, 2, 'a', 'b', 3, ',', 'c', 'd', 0 });
		// Flag 0x40 marks the image interlaced, so stored rows of indexes 0, 0, 1, 1 land on rows
		// 0, 2, 1 and 3.
		b.put((byte) 0x2C).putInt(0).putShort((short) 1).putShort((short) 4).put((byte) 0x40);
		b.put((byte) 8).put((byte) lzw.length).put(lzw).put((byte) 0).put((byte) 0x3B);
		BufferedImage image = ((DImage) load("i.gif", b.array())).getImage();
		int[] column = { 0xFF0000, 0x00FF00, 0xFF0000, 0x00FF00 };
		for(int y = 0; y < 4; y++) { assertEquals(column[y], image.getRGB(0, y) & 0xFFFFFF, "row " + y); }
	}

	@Test
	void eightBitBmpRowsAndPalette() throws Exception {
		// 3x2, palette red, green, blue after an info header of 40 or 124 bytes; bottom row 2 1 0,
		// top row 0 1 2, one padding byte per row
		for(int info : new int[] { 40, 124 }) {
			ByteBuffer bmp = le(14 + info + 20).put("BM".getBytes()).putInt(14 + info + 20).putInt(0).putInt(14 + info + 12).putInt(info).putInt(3).putInt(2);
			bmp.putShort((short) 1).putShort((short) 8).putInt(0).putInt(8).position(14 + info);
			// Each entry written as a little-endian int is stored as blue, green, red, 0, so
			// 0xFF0000 is red; each 3-byte row gets one padding byte.
			bmp.putInt(0xFF0000).putInt(0x00FF00).putInt(0x0000FF).put(new byte[] { 2, 1, 0, 0, 0, 1, 2, 0 });
			BufferedImage image = ((DImage) load(info + ".bmp", bmp.array())).getImage();
			int[] top = { 0xFF0000, 0x00FF00, 0x0000FF };
			for(int x = 0; x < 3; x++) { assertEquals(top[x], image.getRGB(x, 0) & 0xFFFFFF, info + " pixel " + x); }
			assertEquals(0x0000FF, image.getRGB(0, 1) & 0xFFFFFF, info + " pixel 3");
		}
	}

	@Test
	void tga24BitFromTheBottomRowUp() throws Exception {
		// 2x2, 24 bpp (B, G, R), descriptor 0: the first row stored is the bottom one
		ByteBuffer tga = le(18 + 12).put(2, (byte) 2).putShort(12, (short) 2).putShort(14, (short) 2).put(16, (byte) 24);
		tga.position(18);
		tga.put(new byte[] { 0, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255, 0, 0, (byte) 255, (byte) 255, (byte) 255 });
		DTexture format = (DTexture) load("h.tga", tga.array());
		BufferedImage image = format.getImage(0).getImage(format.getPalette(0), true);
		assertEquals(0xFF0000FF, image.getRGB(0, 0));
		assertEquals(0xFFFFFFFF, image.getRGB(1, 0));
		assertEquals(0xFFFF0000, image.getRGB(0, 1));
		assertEquals(0xFF00FF00, image.getRGB(1, 1));
	}

	@Test
	void alphaChannelsKeepTheirAlpha() throws Exception {
		// Descriptor 0x28 gives 8 alpha bits and a top-first row order, so the first pixel lands
		// at (0, 0) and the last at (1, 1) with its alpha of 0x80.
		ByteBuffer tga = le(18 + 16).put(2, (byte) 2).putShort(12, (short) 2).putShort(14, (short) 2).put(16, (byte) 32).put(17, (byte) 0x28);
		tga.position(18);
		tga.putInt(0xFFFF0000).putInt(0xFF00FF00).putInt(0xFF0000FF).putInt(0x80FFFFFF);
		DTexture format = (DTexture) load("c.tga", tga.array());
		BufferedImage image = format.getImage(0).getImage(format.getPalette(0), true);
		assertEquals(0xFFFF0000, image.getRGB(0, 0));
		assertEquals(0x80FFFFFF, image.getRGB(1, 1));

		// IA8: intensity in the high byte, alpha in the low byte
		assertEquals(0x80404040, CPalette.parseColor(0x4080, CPalette.CLR_IA8));
	}

	@Test
	void btiDecodesWithItsByteOrderWhenShown() throws Exception {
		// 8x8 CMPR: red, green, blue, then a white and black checkerboard
		ByteBuffer bti = ByteBuffer.allocate(0x40).put(0, (byte) 14).putShort(2, (short) 8).putShort(4, (short) 8);
		bti.put(0x18, (byte) 1).putInt(0x1C, 0x20).position(0x20);
		bti.putInt(0xF8000000).putInt(0).putInt(0x07E00000).putInt(0).putInt(0x001F0000).putInt(0);
		bti.putInt(0xFFFF0000).putInt(0x11441144);
		DTexture format = (DTexture) load("d.bti", bti.array());
		BufferedImage image = format.getImage(0).getImage(format.getPalette(0), true);
		assertEquals(0xFFF80000, image.getRGB(0, 0));
		assertEquals(0xFF00FC00, image.getRGB(4, 0));
		assertEquals(0xFF0000F8, image.getRGB(0, 4));
		assertEquals(0xFFF8FCF8, image.getRGB(4, 4));
		assertEquals(0xFF000000, image.getRGB(5, 4));
	}

	@Test
	void nclrCountsItsPalettes() throws Exception {
		// two palettes of 16 colours at 4 bits a pixel
		ByteBuffer nclr = le(0x10 + 0x18 + 0x40).put("RLCN".getBytes()).putInt(0x0100FEFF).putInt(0x68).putShort((short) 0x10).putShort((short) 1);
		nclr.put("TTLP".getBytes()).putInt(0x58).putShort((short) 3).putShort((short) 0).putInt(0).putInt(0x40).putInt(0x10);
		DPalette palette = (DPalette) load("two.nclr", nclr.array());
		// 0x40 bytes of data are 32 two-byte colours, two palettes of 16.
		assertEquals(2, palette.paletteCount());
		assertEquals(16, palette.paletteSize());
	}

	@Test
	void nclrColoursAreOpaque() throws Exception {
		ByteBuffer nclr = le(0x10 + 0x18 + 4).put("RLCN".getBytes()).putInt(0x0100FEFF).putInt(0x2C).putShort((short) 0x10).putShort((short) 1);
		nclr.put("TTLP".getBytes()).putInt(0x1C).putShort((short) 3).putShort((short) 0).putInt(0).putInt(4).putInt(0x10);
		// 0x001F and 0x03E0 set the low and middle five bits, read back as 0xF8 red and 0xF8 green
		// with full alpha.
		nclr.putShort((short) 0x001F).putShort((short) 0x03E0);
		int[] colors = ((DPalette) load("e.nclr", nclr.array())).getColors();
		assertEquals(0xFFF80000, colors[0]);
		assertEquals(0xFF00F800, colors[1]);
	}
}
