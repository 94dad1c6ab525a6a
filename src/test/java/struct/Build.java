/*
 * Assembles test files byte by byte: integers, strings and padding are appended to a growing
 * buffer in a chosen byte order, and the result can be written into a directory. Every put returns
 * the builder, so calls chain. The static helpers build whole NARC, U8 and RARC archives, TEX0
 * sections, dictionaries and Nitro containers from nested builders, reading a builder's size() to
 * work out offsets before its bytes are appended. Nothing is validated, and values wider than
 * their size are cut to their low bytes.
 */
package struct;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Small game files for the tests, written byte by byte.
 */
public class Build {
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ByteOrder order;

	public Build(ByteOrder order) { this.order = order; }

	/**
	 * The whole int is serialised, then only its low-order size bytes are kept: the last ones in
	 * big endian, the first in little endian. For example, put(0x1234, 2) writes 12 34 big endian
	 * and 34 12 little endian. size must be 1 to 4; a size above 4 gives a negative offset, which
	 * the stream rejects.
	 */
	public Build put(int value, int size) {
		byte[] bytes = ByteBuffer.allocate(4).order(order).putInt(value).array();
		out.write(bytes, order == ByteOrder.BIG_ENDIAN ? 4 - size : 0, size);
		return this;
	}
	public Build put(byte[] data) { out.write(data, 0, data.length); return this; }
	public Build put(String text) { return put(text.getBytes()); }
	public Build put(Build data) { return put(data.bytes()); }
	public Build put8(int... values) { for(int value : values) { put(value, 1); } return this; }
	public Build put16(int... values) { for(int value : values) { put(value, 2); } return this; }
	public Build put32(int... values) { for(int value : values) { put(value, 4); } return this; }
	/**
	 * A float is stored as its IEEE 754 bit pattern.
	 */
	public Build putFloat(float... values) { for(float value : values) { put(Float.floatToIntBits(value), 4); } return this; }
	/**
	 * Appends fill bytes until the size is a multiple of align: size 5 with align 4 gets three
	 * bytes, and an aligned buffer gets none. align must not be 0.
	 */
	public Build pad(int align, int fill) { while(out.size() % align != 0) { out.write(fill); } return this; }
	public int size() { return out.size(); }
	public byte[] bytes() { return out.toByteArray(); }

	public static Build le() { return new Build(ByteOrder.LITTLE_ENDIAN); }
	public static Build be() { return new Build(ByteOrder.BIG_ENDIAN); }

	public static File write(File dir, String name, byte[] data) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), data);
		return file;
	}

	// NARC without names: entries are named after the archive, e.g. a_0000
	public static byte[] narc(byte[]... files) {
		// The block header is 12 bytes plus 8 per entry, so two files give 28.
		Build fat = le().put("BTAF").put(12 + 8 * files.length, 4).put(files.length, 4);
		Build img = le();
		for(byte[] file : files) {
			// Start and end are taken before padding, so the end leaves the fill out: "first" (5
			// bytes) gets 0, 5, is padded to 8, and "second!" then gets 8, 15.
			fat.put(img.size(), 4).put(img.size() + file.length, 4);
			img.put(file).pad(4, 0xFF);
		}
		// A fixed 16-byte BTNF block follows the allocation table; the GMIF size counts its own
		// 8-byte header plus the padded image.
		byte[] body = le().put(fat.bytes()).put("BTNF").put(16, 4).put(4, 4).put(0, 2).put(1, 2)
			.put("GMIF").put(8 + img.size(), 4).put(img.bytes()).bytes();
		// The 0x10-byte header's size field covers itself plus the body.
		return le().put("NARC").put(0xFFFE, 2).put(0x0100, 2).put(0x10 + body.length, 4).put(0x10, 2).put(3, 2).put(body).bytes();
	}

	// U8 archive holding one file in its root
	public static byte[] u8(String name, byte[] data) {
		// The string table starts with an empty name for the root, and each name ends in a NUL.
		byte[] strings = be().put(0, 1).put(name).put(0, 1).bytes();
		// Header 0x20, two 12-byte nodes and the strings, rounded up to 32: "in.txt" gives 8
		// string bytes, 0x20 + 24 + 8 = 0x40.
		int dataOffset = (0x20 + 24 + strings.length + 0x1F) & ~0x1F;
		Build u8 = be().put(0x55AA382D, 4).put(0x20, 4).put(24 + strings.length, 4).put(dataOffset, 4).pad(0x20, 0)
			.put(0x01000000, 4).put(0, 4).put(2, 4).put(0, 1).put(1, 3).put(dataOffset, 4).put(data.length, 4).put(strings);
		// The nodes and strings end just before dataOffset, so this pad places the data exactly
		// there.
		return u8.pad(0x20, 0).put(data).bytes();
	}

	// RARC archive with one ROOT node holding one file
	public static byte[] rarc(String name, byte[] data) {
		byte[] strings = be().put("archive").put(0, 1).put(name).put(0, 1).pad(0x10, 0).bytes();
		// For "in.bin" the strings take 8 + 7 = 15 bytes, padded to 16, and 0x64 + 16 = 0x74
		// rounds up to 0x80.
		int fnt = 0x64, dataOffset = (fnt + strings.length + 0x1F) & ~0x1F;
		// Several offsets are stored less 0x20. The 32-byte header, the 32-byte info block, the
		// 16-byte node and the single 20-byte file entry end exactly at fnt (0x64), so the strings
		// follow with no gap.
		Build rarc = be().put("RARC").put(dataOffset + data.length, 4).put(0x20, 4).put(dataOffset - 0x20, 4)
			.put(data.length, 4).put(data.length, 4).put(0, 4).put(0, 4)
			.put(1, 4).put(3, 4).put(1, 4).put(0x50 - 0x20, 4).put(strings.length, 4).put(fnt - 0x20, 4).put(0, 4).put(0, 4)
			.put("ROOT").put(0, 4).put(0, 2).put(3, 2).put(0, 4)
			.put(0, 2).put(0, 2).put(0x1100, 2).put(8, 2).put(0, 4).put(data.length, 4).put(0, 4);
		return rarc.put(strings).pad(0x20, 0).put(data).bytes();
	}

	// TEX0 section: 8x8 textures tex_4c (4 colours) and tex_16c (16 colours, colour 0 clear),
	// palettes pal_4c (red, green, blue, white) and pal_16c (magenta, black, white, red, ...)
	public static byte[] tex0() {
		Build texels = le();
		// The 4-colour texture takes 8 rows of 2 bytes and the 16-colour one 8 rows of 4, 48 bytes
		// in all, which is the gap between texOffset and palOffset.
		for(int y = 0; y < 8; y++) { texels.put(y < 4 ? 0xFA50 : 0x05AF, 2); }
		for(int y = 0; y < 8; y++) { texels.put(0x76543210 + y, 4); }
		int[] colours = { 0x7C1F, 0, 0x7FFF, 0x001F, 0x03E0, 0x7C00, 0x03FF, 0x7FE0, 0, 0, 0, 0, 0, 0, 0, 0, 0x001F, 0x03E0, 0x7C00, 0x7FFF };
		Build palettes = le();
		for(int colour : colours) { palettes.put(colour, 2); }

		byte[] texDict = dict(new String[] { "tex_4c", "tex_16c" }, le().put(0, 2).put(2 << 10, 2).put(0, 4).put(2, 2).put(3 << 10 | 1 << 13, 2).put(0, 4).bytes(), 8);
		byte[] palDict = dict(new String[] { "pal_4c", "pal_16c" }, le().put(4, 2).put(1, 2).put(0, 2).put(0, 2).bytes(), 4);
		// After the 0x3C-byte header come the texture dictionary, the palette dictionary, the
		// texels and the 40 palette bytes, each offset adding the size before it.
		int palDictOffset = 0x3C + texDict.length, texOffset = palDictOffset + palDict.length, palOffset = texOffset + 48;
		int size = palOffset + 40;
		// Texel and palette sizes are stored divided by 8: 48 becomes 6 and 40 becomes 5.
		return le().put("TEX0").put(size, 4).put(0, 4).put(48 >> 3, 2).put(0x3C, 2).put(0, 4).put(texOffset, 4).put(0, 4)
			.put(0, 2).put(0x3C, 2).put(0, 4).put(palOffset, 4).put(palOffset, 4).put(0, 4).put(40 >> 3, 4)
			.put(palDictOffset, 4).put(palOffset, 4).put(texDict).put(palDict).put(texels.bytes()).put(palettes.bytes()).bytes();
	}

	// a Nitro dictionary: the names' entries of pitch bytes each, all in data
	public static byte[] dict(String[] names, byte[] data, int pitch) {
		// A 12-byte header, 4 zero bytes per name, a 4-byte entry header, the data and a 16-byte
		// name per entry; the size field adds these up, so 2 names with 16 data bytes give 12 + 8
		// + 4 + 16 + 32 = 72.
		Build dict = le().put(0, 1).put(names.length, 1).put(12 + 4 * names.length + 4 + data.length + 16 * names.length, 2)
			.put(8, 2).put(12 + 4 * names.length, 2).put(0x17F, 4).put(new byte[4 * names.length]).put(pitch, 2).put(4 + data.length, 2).put(data);
		// copyOf pads short names with NULs and cuts long ones to 16 bytes.
		for(String name : names) { dict.put(java.util.Arrays.copyOf(name.getBytes(), 16)); }
		return dict.bytes();
	}

	// a Nitro 3D file (BTX0, BMD0) holding the given sections
	public static byte[] nitro(String magic, byte[]... sections) {
		Build head = le().put(magic).put(0xFEFF, 2).put(1, 2);
		int size = 0x10 + 4 * sections.length;
		Build body = le();
		Build offsets = le();
		// Each offset is taken before its section is appended: sections of 40 and 60 bytes behind
		// a 0x10 + 8 header sit at 0x18 and 0x40.
		for(byte[] section : sections) { offsets.put(size + body.size(), 4); body.put(section); }
		return head.put(size + body.size(), 4).put(0x10, 2).put(sections.length, 2).put(offsets.bytes()).put(body.bytes()).bytes();
	}
}
