/*
 * Tests that MJoint's matrix returns to identity after its translation is cleared and takes a
 * uniform scale. Also tests that NSBMD, reading a hand-built BMD0 file, prints a joint pivot taken
 * from after its translation. That second check captures System.out and looks for the printed
 * pivot line.
 */
package struct;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import selsaRa.NITRO3D;
import selsaRa.NSBMD;

public class JointTest {
	@Test
	void matrixFollowsClearsAndUniformScale() {
		MJoint joint = new MJoint("a");
		joint.setTranslate(1, 2, 3);
		joint.clrTranslate();
		assertArrayEquals(MMatrix.loadIdentity(), joint.getMatrix());

		joint.setScale2(2);
		assertArrayEquals(MMatrix.scale(MMatrix.loadIdentity(), 2, 2, 2), joint.getMatrix());
	}

	@Test
	void oldNsbmdReadsThePivotAfterTheTranslation() {
		// model: 64 byte header, joint table with one joint at 40, the joint with translation 1, 2, 3 and pivot 7, 9
		Build model = Build.le().put32(128).pad(64, 0).put8(0, 1).put16(0, 0, 0).put32(0, 0).put16(4, 0).put32(40).pad(104, 0)
			.put16(0x08, 0).put32(1, 2, 3).put16(7, 9).pad(128, 0);
		// The block size is its 0x30-byte header plus the 128-byte model, which starts at 0x30.
		Build mdl0 = Build.le().put("MDL0").put32(0x30 + 128).put8(0, 1).put16(0, 0, 0).put32(0, 0).put16(4, 0).put32(0x30).pad(0x30, 0).put(model);
		// One section, at 0x14, right after the file header, so the total size is 0x14 plus the
		// block.
		byte[] file = Build.le().put("BMD0").put32(0x0002FEFF, 0x14 + mdl0.size()).put16(0x10, 1).put32(0x14).put(mdl0).bytes();

		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log));
		// System.out is restored in finally, so a parse failure leaves later output intact.
		try { new NSBMD(new NITRO3D(file)); } finally { System.setOut(out); }
		assertTrue(log.toString().contains("| P:      7.0,      9.0"), log.toString());
	}
}
