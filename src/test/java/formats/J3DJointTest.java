/*
 * Builds a minimal big-endian J3D model in a ByteBuffer, with INF1, VTX1, JNT1 and SHP1 sections
 * after a 0x20-byte file header. It writes the model to a temporary file, loads it through
 * DFormat.load and checks that the first joint takes its name from the JNT1 name table.
 */
package formats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import struct.DFormat;
import struct.DModel;
import struct.DPath;

class J3DJointTest {
	@TempDir
	File dir;

	@Test
	void jointsCarryTheirNames() throws Exception {
		// Sections INF1 (empty scene graph), VTX1 (one position), JNT1 (joint "root"), SHP1 (no shapes)
		ByteBuffer b = ByteBuffer.allocate(0x20 + 0x20 + 0x5C + 0x6C + 0x2C);
		b.put("J3D2bmd3".getBytes()).putInt(b.capacity()).putInt(4).put("SVR3".getBytes()).position(0x20);
		b.put("INF1".getBytes()).putInt(0x20).putLong(0).putInt(0).putInt(0x18).putLong(0);
		int vtx = b.position();
		b.put("VTX1".getBytes()).putInt(0x5C).putInt(0x40).putInt(0x50);
		b.position(vtx + 0x40);
		b.putInt(9).putInt(1).putInt(4).putInt(0).putFloat(1).putFloat(2).putFloat(3);
		int jnt = b.position();
		b.put("JNT1".getBytes()).putInt(0x6C).putShort((short) 1).putShort((short) -1).putInt(0x18).putInt(0x58).putInt(0x5C);
		b.position(jnt + 0x5C);
		// This is the name table at the 0x5C offset given above: a count of 1, then one entry
		// whose string offset 8 counts from the table start, past the 4-byte header and the 4-byte
		// entry.
		b.putShort((short) 1).putShort((short) -1).putShort((short) 0).putShort((short) 8).put("root".getBytes());
		b.position(jnt + 0x6C);
		b.put("SHP1".getBytes()).putInt(0x2C);

		File file = new File(dir, "a.bmd");
		Files.write(file.toPath(), b.array());
		DModel model = (DModel) DFormat.load(new DPath(file.getPath()));
		assertEquals("root", model.getModel().getJointNames()[0]);
	}
}
