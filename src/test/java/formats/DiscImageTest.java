package formats;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import struct.Build;
import struct.DPath;

class DiscImageTest {
	@TempDir
	File dir;

	@Test
	void rawSectorImageReadsItsVolumeDescriptor() throws Exception {
		// 17 raw sectors of 2352 bytes; the volume descriptor is the user data of sector 16, 24 bytes in
		byte[] image = new byte[17 * 2352];
		// 16 * 2352 + 24 = 37656 holds type byte 1, with "CD001" from 37657.
		image[16 * 2352 + 24] = 1;
		System.arraycopy("CD001".getBytes(), 0, image, 16 * 2352 + 25, 5);
		DPath path = new DPath(Build.write(dir, "a.bin", image).getPath());
		// Set before the ISO is built, so the 2352-byte sector layout applies to this read.
		path.getFile().setISOType(2352);
		assertDoesNotThrow(() -> new ISO(path));
	}
}
