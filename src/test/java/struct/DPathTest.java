/*
 * Tests that DPath detects formats by their stamps and extension, that CCompression unpacks LZ77
 * and Yaz0, and that archive entries, nested and compressed ones included, read from the offsets
 * the Build helpers lay out. Files are written into a JUnit temporary directory. lz77 produces a
 * literal-only stream, so packed inputs can be made without an encoder.
 */
package struct;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DPathTest {
	@TempDir
	File dir;

	private DPath path(String name, byte[] data) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), data);
		return new DPath(file.getPath());
	}

	/**
	 * Returns size zero bytes with stamp copied in at offset.
	 */
	private static byte[] bytes(int size, int offset, byte[] stamp) {
		byte[] data = new byte[size];
		System.arraycopy(stamp, 0, data, offset, stamp.length);
		return data;
	}

	// LZ77 (type 0x10) stream that stores every byte as a literal
	public static byte[] lz77(byte[] plain) {
		// Only two length bytes are written and the fourth header byte stays zero, so plain must
		// be under 65536 bytes. Each group of up to 8 literals takes a zero flag byte.
		int blocks = (plain.length + 7) / 8;
		byte[] out = new byte[4 + blocks * 9 + 4];
		out[0] = 0x10;
		out[1] = (byte) plain.length;
		out[2] = (byte) (plain.length >> 8);
		int pos = 4;
		for(int i = 0; i < plain.length; i++) {
			if(i % 8 == 0) { out[pos++] = 0; }
			out[pos++] = plain[i];
		}
		// The buffer is sized for full groups, then trimmed to what was written plus four zero
		// bytes. For 92 bytes that is 4 + 12 + 92 = 108, returned as 112.
		return java.util.Arrays.copyOf(out, pos + 4);
	}

	@Test
	void detectsFormatsByTheirStamps() throws Exception {
		assertEquals("nitro-narc", path("a.bin", bytes(64, 0, "NARC".getBytes())).getPlugin().getId());
		assertEquals("gc-iso", path("b.bin", bytes(64, 0x1C, new byte[] { (byte) 0xC2, 0x33, (byte) 0x9F, 0x3D })).getPlugin().getId());
		// An all-zero file named .bti is still expected to resolve to gc-bti.
		assertEquals("gc-bti", path("c.bti", new byte[64]).getPlugin().getId());

		DPath unknown = path("d.dat", bytes(64, 0, "nothing".getBytes()));
		assertEquals(-1, unknown.getPluginIndex());
		assertFalse(unknown.getFile().isCompressed());

		// an offset stamp past the bytes read does not match the file start
		DPlugin[] plugins = DPlugin.getPlugins();
		int iso = DPlugin.getPluginRefById("gc-iso");
		DPlugin old = plugins[iso];
		plugins[iso] = new DPlugin("far", "offset", "0x40,0x4E415243", "Far", "gc/far", "archive", "be", "no", ".far", "file.iso");
		try {
			assertEquals("nitro-narc", path("f.bin", bytes(96, 0, "NARC".getBytes())).getPlugin().getId());
			// The packed copy must resolve the same way as the plain one.
			assertEquals("nitro-narc", path("g.bin", lz77(bytes(96, 0, "NARC".getBytes()))).getPlugin().getId());
		} finally { plugins[iso] = old; }
	}

	@Test
	void detectsCompressedDataWithItsUnpackedSize() throws Exception {
		byte[] plain = bytes(92, 0, "RLCN".getBytes());
		DPath path = path("e.bin", lz77(plain));

		assertEquals("nitro-nclr", path.getPlugin().getId());
		assertTrue(path.getFile().isCompressed());
		// The full size is the unpacked length, not the size on disk.
		assertEquals(92, path.getFile().getFullSize());
		assertArrayEquals(plain, path.read());

		// The copy must carry over the compression flag and the stamp read from the unpacked data.
		DPath copy = new DPath(path);
		assertTrue(copy.getFile().isCompressed());
		assertEquals("RLCN", copy.getFile().getMagicStamp());
		assertArrayEquals(plain, copy.read());
	}

	@Test
	void unpacksLz77BackReferences() {
		// A, B, C as literals, then a reference copying 6 bytes from 3 back
		byte[] packed = { 0x10, 9, 0, 0, 0x10, 'A', 'B', 'C', 0x30, 0x02, 0, 0 };
		// Only nine bytes are compared, so any extra room in the returned array does not matter.
		byte[] data = CCompression.unpack(packed, CCompression.COMP_LZ77, 9, DFile.ENDIAN_LITTLE);
		assertArrayEquals("ABCABCABC".getBytes(), java.util.Arrays.copyOf(data, 9));

		// an unpadded stream that ends with a literal
		byte[] end = CCompression.unpack(new byte[] { 0x10, 4, 0, 0, 0, 'A', 'B', 'C', 'D' }, CCompression.COMP_LZ77, 4, DFile.ENDIAN_LITTLE);
		assertArrayEquals("ABCD".getBytes(), java.util.Arrays.copyOf(end, 4));
	}

	@Test
	void unpacksYaz0ToItsLastByte() {
		// A, B, C as literals, a reference copying 4 bytes from 3 back, then D as a literal
		byte[] packed = Build.be().put("Yaz0").put32(8, 0, 0).put8(0xE8).put("ABC").put16(0x2002).put("D").bytes();
		assertArrayEquals("ABCABCAD".getBytes(), CCompression.unpack(packed, CCompression.COMP_YAZ0, 8, DFile.ENDIAN_BIG));
	}

	private static DPath entry(DFormat archive, int index) {
		// checkType is called so the entry's plugin and compression are known before the test
		// reads it.
		DPath entry = ((DArchive) archive).getContents()[0].getPath(index);
		entry.checkType();
		return entry;
	}

	@Test
	void archiveEntriesKeepTheirOffsetsSizesAndBytes() throws Exception {
		DFormat narc = DFormat.load(path("a.narc", Build.narc("first".getBytes(), "second!".getBytes())));
		DPath second = entry(narc, 1);
		// Header 0x10, a 28-byte table for two files, the 16-byte name block, the 8-byte image
		// header and "first" padded to 8.
		assertEquals(0x10 + 28 + 16 + 8 + 8, second.getFile().getOffset());
		assertEquals(7, second.getFile().getSize());
		assertArrayEquals("second!".getBytes(), second.read());

		DPath u8 = entry(DFormat.load(path("b.arc", Build.u8("in.txt", "u8 data".getBytes()))), 0);
		assertEquals(0x40, u8.getFile().getOffset());
		assertArrayEquals("u8 data".getBytes(), u8.read());

		DPath rarc = entry(DFormat.load(path("c.rarc", Build.rarc("in.bin", "rarc data".getBytes()))), 0);
		assertEquals(0x80, rarc.getFile().getOffset());
		assertArrayEquals("rarc data".getBytes(), rarc.read());
	}

	@Test
	void nestedArchivesReadThroughTheirParents() throws Exception {
		byte[] inner = Build.narc("deep".getBytes());
		// The inner NARC is the packed second entry of the outer one, so detection must see
		// through the LZ77 stream.
		DFormat outer = DFormat.load(path("outer.narc", Build.narc("skip".getBytes(), lz77(inner))));
		DPath packed = entry(outer, 1);
		assertEquals("nitro-narc", packed.getPlugin().getId());
		assertTrue(packed.getFile().isCompressed());

		DPath deep = entry(DFormat.load(packed), 0);
		assertArrayEquals("deep".getBytes(), deep.read());
		// Three levels: the outer file, its packed entry and the inner entry, each named after its
		// archive with an index suffix.
		assertEquals(3, deep.getPath().length);
		assertTrue(deep.printPath().endsWith("outer.narc\\outer_0001\\outer_0001_0000"), deep.printPath());
	}
}
