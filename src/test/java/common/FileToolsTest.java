/*
 * Checks three helpers of the common package on tiny inputs: Yaz0 and LZ77 unpacking of streams
 * made only of literals, the folder mode of a file filter, and cutting an array short.
 */
package common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FileToolsTest {
	@TempDir
	File dir;

	@Test
	void decompressesToTheLastByte() {
		// Yaz0: nine literals, the last one alone in its group and ending the stream
		byte[] yaz0 = { 'Y', 'a', 'z', '0', 0, 0, 0, 9, 0, 0, 0, 0, 0, 0, 0, 0,
			(byte) 0xFF, 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', (byte) 0x80, 'i' };
		// The group byte 0xFF flags eight literals and 0x80 flags one more, so the ninth literal
		// 'i' is the very last byte of the input.
		assertArrayEquals("abcdefghi".getBytes(), fileCompression.yaz0(yaz0, yaz0.length));
		// LZ77 type 0x10 behind an "LZSS" tag: four literals
		byte[] lzss = { 'L', 'Z', 'S', 'S', 0x10, 4, 0, 0, 0, 'w', 'x', 'y', 'z' };
		assertArrayEquals("wxyz".getBytes(), fileCompression.lz77(lzss, 4));
	}

	@Test
	void filtersKeepTheirOwnChoice() throws Exception {
		File file = new File(dir, "a.txt");
		Files.write(file.toPath(), new byte[1]);
		fileFilter folders = new fileFilter("folders");
		// A second filter with another mode is built before the first is used, so these checks
		// fail if the mode is shared between instances.
		new fileFilter("files");
		assertTrue(folders.accept(dir));
		assertFalse(folders.accept(file));
	}

	@Test
	void resizeCutsALongerArray() {
		assertArrayEquals(new byte[] { 1, 2 }, dataParser.resize(new byte[] { 1, 2, 3 }, 2));
	}
}
