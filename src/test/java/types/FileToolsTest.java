/*
 * Tests fileAccess reads: a range across a 16 MB boundary, a range past the end of a file, and
 * alternating files that must not return one another's bytes. Also tests that a path to a
 * too-short file gets an empty format, and that fileCompression decodes Yaz0 and LZ77 through the
 * last byte.
 */
package types;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FileToolsTest {
	@TempDir
	File dir;

	private String file(String name, byte[] data) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), data);
		return file.getPath();
	}

	private static byte[] count(int size) {
		byte[] data = new byte[size];
		// The values wrap at 256, so each byte equals its offset modulo 256.
		for(int i = 0; i < size; i++) { data[i] = (byte) i; }
		return data;
	}

	@Test
	void readsRangesAcrossChunksAndTheEnd() throws Exception {
		String empty = file("empty.bin", new byte[0]);
		// Reading an empty file must return four zero bytes, and the 5-second preemptive timeout
		// fails a read that never ends instead of hanging the run.
		assertArrayEquals(new byte[4], assertTimeoutPreemptively(Duration.ofSeconds(5), () -> fileAccess.readFile(empty, 0, 4)));
		int chunk = 16 * 1024 * 1024;
		byte[] big = count(chunk + 16);
		String path = file("big.bin", big);
		// Sixteen bytes are read, eight on each side of the chunk boundary.
		assertArrayEquals(Arrays.copyOfRange(big, chunk - 8, chunk + 8), fileAccess.readFile(path, chunk - 8, 16));

		String a = file("a.bin", count(100));
		assertArrayEquals(Arrays.copyOfRange(count(100), 50, 60), fileAccess.readFile(a, 50, 10));
		// copyOfRange pads past 100 with zeros, so bytes 100 to 109 of the read must come back as
		// zeros.
		assertArrayEquals(Arrays.copyOfRange(count(100), 90, 110), fileAccess.readFile(a, 90, 20));
	}

	@Test
	void readsNoOtherFilesBytes() throws Exception {
		String a = file("a.bin", new byte[] { 1, 2, 3, 4 });
		String b = file("b.bin", new byte[] { 5, 6, 7, 8 });
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, fileAccess.readFile(a, 0, 4));
		assertArrayEquals(new byte[] { 5, 6, 7, 8 }, fileAccess.scanFile(b, 0, 4));
		// Reading a again after b must still give a's bytes.
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, fileAccess.readFile(a, 0, 4));
		// A missing file reads as zero bytes of the requested length.
		assertArrayEquals(new byte[4], fileAccess.readFile(new File(dir, "missing.bin").getPath(), 0, 4));
	}

	@Test
	void detectsNoFormatInAFileShorterThanItsStamp() throws Exception {
		new global();
		DPath path = new DPath();
		path.setPath(new File(file("short.bin", new byte[] { 'R', 'L' })));
		assertEquals("", path.getLastPath().getFormat());
	}

	@Test
	void decompressesToTheLastByte() {
		// Yaz0: nine literals, the last one alone in its group and ending the stream
		byte[] yaz0 = { 'Y', 'a', 'z', '0', 0, 0, 0, 9, 0, 0, 0, 0, 0, 0, 0, 0,
			(byte) 0xFF, 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', (byte) 0x80, 'i' };
		assertArrayEquals("abcdefghi".getBytes(), fileCompression.yaz0(yaz0, yaz0.length));
		// the head of a longer Yaz0 stream, as the type check reads it: a literal and seven back
		// references, the last one cut after its second or first byte
		byte[] head = { 'Y', 'a', 'z', '0', 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0x80, 'a',
			0x10, 0, 0x10, 0, 0x10, 0, 0x10, 0, 0x10, 0, 0x10, 0, 0, 0 };
		byte[] plain = new byte[19];
		Arrays.fill(plain, (byte) 'a');
		for(int cut : new int[] { 32, 31 }) {
			assertArrayEquals(plain, Arrays.copyOf(fileCompression.yaz0(Arrays.copyOf(head, cut), cut), 19));
		}
		// LZ77 type 0x10 behind an "LZSS" tag: four literals
		byte[] lzss = { 'L', 'Z', 'S', 'S', 0x10, 4, 0, 0, 0, 'w', 'x', 'y', 'z' };
		assertArrayEquals("wxyz".getBytes(), fileCompression.lz77(lzss, 4));
	}
}
