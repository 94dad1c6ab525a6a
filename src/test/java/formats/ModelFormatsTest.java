/*
 * Builds model data byte by byte with Build and runs it through the Nitro, J3D, PSX TMD and 3DS
 * readers, either as CChunk section sets handed to a constructor or as files in the temporary
 * directory. The J3D tests go through j3d(), which sets the static dataParser.order to big endian
 * only while the sections from vtx1(), jnt1() and shp1() are parsed; section() pads each of them.
 * shp1() builds a new array on each call, so one test can patch a byte of it without affecting the
 * others.
 */
package formats;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import common.dataParser;

import struct.Build;
import struct.CChunk;
import struct.DPath;
import struct.MBounds;
import struct.MModel;
import struct.MPolygon;
import struct.MPrimitive;
import struct.MVertex;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The model parsers the viewer draws from: Nitro display lists, J3D joints, shapes and vertex
 * colours, and PSX TMD primitives.
 */
public class ModelFormatsTest {
	@TempDir Path dir;

	@Test
	void nitroAttributesBeforeTheFirstBeginReachTheFirstVertex() {
		// MTX_RESTORE(2), COLOR(red) | BEGIN_VTXS(quads), VTX_16(1, 2, 3) x4 | END_VTXS
		Build dl = Build.le().put8(0x14, 0x20, 0x40, 0).put32(2, 0x1F, 1);
		// Each VTX_16 is one command byte with three zero bytes, then 1.0, 2.0 and 3.0 in fixed
		// point with 4096 as one; x and y share the first word, with x in the low half.
		for(int i = 0; i < 4; i++) dl.put8(0x23, 0, 0, 0).put32(4096 | 8192 << 16, 3 * 4096);
		dl.put8(0x41, 0, 0, 0);

		MPrimitive[] list = NITRO3D_BMD0.getPrimitiveList(dl.bytes(), null);
		assertEquals(1, list.length);
		assertEquals(MPrimitive.QUADS, list[0].getMode());
		assertEquals(4, list[0].getVertexCount());
		MVertex first = list[0].getVertex(0);
		assertEquals(2, first.getRestore());
		// Only RGB is compared; the 0x1F colour parameter fills just the low five bits, which this
		// test expects to read as full red.
		assertArrayEquals(new float[] {1, 0, 0}, java.util.Arrays.copyOf(first.getColor(), 3));
		assertArrayEquals(new float[] {1, 2, 3}, first.getPosition());
	}

	@Test
	void nitroJointScaleAndDictionaryEntriesWiderThanFourBytes() {
		// a joint with only a scale block: 2, 3, 0.5, then their inverses
		Build joint = Build.le().put16(3, 0).put32(2 * 4096, 3 * 4096, 2048, 2048, 1365, 8192);
		float[] scale = new NITRO3D_BMD0(null, new NITRO3D(nitroJoint(joint))).getModel().getJoint(0).getScale();
		// Indices 0, 5 and 10 are the diagonal of a flat 4x4 matrix, which is where a pure scale
		// lands whichever way the matrix is ordered.
		assertArrayEquals(new float[] {2, 3, 0.5f}, new float[] {scale[0], scale[5], scale[10]});

		// entries of 8 bytes: each offset is the first word of its own entry
		byte[] dict = Build.dict(new String[] {"a", "b"}, Build.le().put32(0x10, 1, 0x20, 2).bytes(), 8);
		assertArrayEquals(new int[] {0x10, 0x20}, new NITRO3D.MObjects(dict, 0).offsets);
	}

	@Test
	void nitroAnimationKeepsItsJointChannels() {
		// one animation "walk" of 2 frames: joint 5 with X, Z, Y and Z scale constant, the rest keyed
		Build anim = Build.le().put("J\0AC").put16(2, 1).put32(0, 0, 0).put16(0x18, 0).put16(0x3028).put8(0, 5);
		anim.put32(4096).put16(0, 2 | 1 << 12).put32(0x4C, 3 * 4096).put16(0, 2).put32(0x50).put16(0, 2).put32(0x54, 4096, 4096, 8192, 2048);
		// Keyed data starts 0x4C bytes after "J\0AC", past 28 header bytes and 48 bytes of channel
		// fields. Y's keys 2048 and -4096 read as 0.5 and -1, the rotation keys 0x8001 and 2 stay
		// raw, and scale X fills 0x54 onward.
		anim.put16(2048, -4096, 0x8001, 2, 8192, 2048, 4096, 4096);
		// 0x30 is the 8-byte section header plus the 40-byte one-entry dictionary, so the
		// animation begins right after it.
		byte[] dict = Build.dict(new String[] {"walk"}, Build.le().put32(0x30).bytes(), 4);
		CChunk sections = new CChunk();
		sections.pushChunk("JNT0", Build.le().put("JNT0").put32(8 + dict.length + anim.size()).put(dict).put(anim).bytes());
		NITRO3D_BCA0 bca = new NITRO3D_BCA0(null, sections);

		assertEquals(1, bca.getAnimationCount());
		assertEquals(2, bca.getAnimation(0).getLength());
		NITRO3D_BCA0.MJointAni joint = bca.getAnimation(0).getJoint(0);
		assertEquals(5, joint.getId());
		assertArrayEquals(new float[] {1}, joint.getTranslateX().getKeyFrames());
		assertArrayEquals(new float[] {0.5f, -1}, joint.getTranslateY().getKeyFrames());
		assertEquals(2, joint.getTranslateY().getEndPosition());
		assertArrayEquals(new float[] {3}, joint.getTranslateZ().getKeyFrames());
		assertArrayEquals(new float[] {0x8001, 2}, joint.getRotate().getKeyFrames());
		assertArrayEquals(new float[][] {{2, 0.5f}, {1, 1}}, joint.getScaleX().getKeyFrames());
		assertArrayEquals(new float[][] {{1, 1}}, joint.getScaleY().getKeyFrames());
		assertArrayEquals(new float[][] {{2, 0.5f}}, joint.getScaleZ().getKeyFrames());
	}

	// an NSBMD of one model "m" holding one joint "j" of the given entry, with no bones, materials or polygons
	private static byte[] nitroJoint(Build entry) {
		byte[] none = Build.dict(new String[0], new byte[0], 4);
		Build joints = Build.le().put(Build.dict(new String[] {"j"}, Build.le().put32(40).bytes(), 4)).put(entry);
		// Offsets count from the model start: joints sit at 0x40, followed by a one-byte bone
		// list, a 4-byte material header with an empty dictionary, and an empty polygon dictionary
		// that ends at size.
		int boneOff = 0x40 + joints.size(), matOff = boneOff + 1, polyOff = matOff + 4 + none.length, size = polyOff + none.length;
		Build model = Build.le().put32(size, boneOff, matOff, polyOff, size).pad(0x1C, 0).put32(4096, 4096).pad(0x40, 0)
			.put(joints).put8(1).put16(4, 4).put(none).put(none);
		Build mdl0 = Build.le().put("MDL0").put32(8 + 40 + size).put(Build.dict(new String[] {"m"}, Build.le().put32(48).bytes(), 4)).put(model);
		return Build.nitro("BMD0", mdl0.bytes());
	}

	// a J3D model of vtx1(), jnt1() and the given SHP1, read big endian
	private static MModel j3d(byte[] shp) {
		// dataParser.order is static and shared by the parsers, so its previous value is kept and
		// put back in finally, even when a parser throws.
		boolean order = dataParser.order;
		dataParser.order = true;
		try {
			CChunk sections = new CChunk();
			sections.pushChunk("VTX1", vtx1());
			sections.pushChunk("JNT1", jnt1());
			sections.pushChunk("SHP1", shp);
			sections.pushChunk("INF1", section("INF1", Build.be().put16(0, 0xFFFF).put32(1, 4, 0x18).put16(0, 0)));
			return new J3D_BMD3(null, sections).getModel();
		} finally { dataParser.order = order; }
	}

	@Test
	void j3dJointBoxesPrimitivesAndColours() {
		MModel model = j3d(shp1());

		// the box (-1,-2,-3)..(4,5,6) as origin and extents; drawBox runs z from z to z - depth
		MBounds box = model.getJoint(0).getBounds();
		// Width 4 - (-1) = 5, height 5 - (-2) = 7 and depth 6 - (-3) = 9. z is taken from the
		// maximum, 6, so that z - depth reaches -3.
		assertArrayEquals(new float[] {-1, -2, 6, 5, 7, 9}, new float[] {box.x, box.y, box.z, box.width, box.height, box.depth});

		// GX 0x80 is quads, 0x90 triangles
		MPolygon shape = model.getPolygon(0);
		assertEquals(MPrimitive.QUADS, shape.getPrimitive(0, 0).getMode());
		assertEquals(MPrimitive.TRIANGLES, shape.getPrimitive(0, 1).getMode());

		// RGB565 red, green, blue, white as (r, g, b, a)
		float[][] colours = {{1, 0, 0, 1}, {0, 1, 0, 1}, {0, 0, 1, 1}, {1, 1, 1, 1}};
		for(int i = 0; i < 4; i++) assertArrayEquals(colours[i], shape.getPrimitive(0, 0).getVertex(i).getColor());
	}

	@Test
	void tmdPrimitiveMissingFromTheTableIsReadByItsBits() throws Exception {
		Path file = dir.resolve("quad.tmd");
		Files.write(file, tmdQuad());

		MPrimitive quad = new PSX_TMD(new DPath(file.toString())).getModel().getPolygon(0).getPrimitive(0);
		assertEquals(MPrimitive.QUADS, quad.getMode());
		assertEquals(4, quad.getVertexCount());
		// Each vertex is four 16-bit words (x, y, z and a zero), so index 3 is (100, 100, 0).
		assertArrayEquals(new float[] {100, 100, 0}, quad.getVertex(3).getPosition());
		// Normals come back unscaled, so 4096 stays 4096, while colour bytes are divided by 255.
		assertArrayEquals(new float[] {0, 0, 4096}, quad.getVertex(0).getNormal());
		assertEquals(0x10 / 255f, quad.getVertex(0).getColor()[0]);
	}

	@Test
	void tmdPacketsColourEveryVertexAndSkipTheirOwnFields() throws Exception {
		// flat quad (one colour), gradient quad (four colours), textured Gouraud quad (four UVs, no colour),
		// unlit Gouraud triangle (three colours)
		Build prims = Build.le().put8(0x05, 0x04, 0x00, 0x28, 0x10, 0x20, 0x30, 0x28).put16(0, 0, 1, 2, 3, 0);
		prims.put8(0x08, 0x07, 0x04, 0x28, 0x10, 0, 0, 0x38, 0, 0x20, 0, 0, 0, 0, 0x30, 0, 0x40, 0x40, 0x40, 0).put16(1, 0, 1, 2, 3, 0);
		// Four UV words come first, then normal and vertex indices interleaved as (0, 3), (1, 2),
		// (0, 1), (1, 0). So vertex 0 is (100, 100, 0), vertex 1 has normal (0, 4096, 0) and
		// vertex 3 is the origin.
		prims.put8(0x0C, 0x08, 0x00, 0x3C).put32(0, 8, 8 << 8, 8 | 8 << 8).put16(0, 3, 1, 2, 0, 1, 1, 0);
		// Three colours for vertices 1, 2 and 3, then a padding half. The third colour, (0, 0,
		// 0x30), goes with vertex 3 at (100, 100, 0).
		prims.put8(0x06, 0x05, 0x01, 0x31, 0x10, 0, 0, 0x30, 0, 0x20, 0, 0, 0, 0, 0x30, 0).put16(1, 2, 3, 0);
		Build verts = Build.le().put16(0, 0, 0, 0, 100, 0, 0, 0, 0, 100, 0, 0, 100, 100, 0, 0);
		Build norms = Build.le().put16(0, 0, 4096, 0, 0, 4096, 0, 0);
		int top = 28, vtop = top + prims.size(), ntop = vtop + verts.size();
		Path file = dir.resolve("quads.tmd");
		// Same layout as tmdQuad(), but with two normals and four primitives.
		Files.write(file, Build.le().put32(0x41, 0, 1, vtop, 4, ntop, 2, top, 4, 0).put(prims).put(verts).put(norms).bytes());

		MPolygon polygon = new PSX_TMD(new DPath(file.toString())).getModel().getPolygon(0);
		assertArrayEquals(new float[] {0x10 / 255f, 0x20 / 255f, 0x30 / 255f, 1}, polygon.getPrimitive(0).getVertex(3).getColor());
		assertArrayEquals(new float[] {0x40 / 255f, 0x40 / 255f, 0x40 / 255f, 1}, polygon.getPrimitive(1).getVertex(3).getColor());
		assertArrayEquals(new float[] {100, 100, 0}, polygon.getPrimitive(1).getVertex(3).getPosition());
		MPrimitive textured = polygon.getPrimitive(2);
		assertEquals(MPrimitive.QUADS, textured.getMode());
		assertArrayEquals(new float[] {100, 100, 0}, textured.getVertex(0).getPosition());
		assertArrayEquals(new float[] {0, 4096, 0}, textured.getVertex(1).getNormal());
		assertArrayEquals(new float[] {0, 0, 0}, textured.getVertex(3).getPosition());
		assertArrayEquals(new float[] {0, 0, 0x30 / 255f, 1}, polygon.getPrimitive(3).getVertex(2).getColor());
		assertArrayEquals(new float[] {100, 100, 0}, polygon.getPrimitive(3).getVertex(2).getPosition());
	}

	@Test
	void j3dTriangleFanKeepsItsKind() {
		// the quad of shp1() as a GX triangle fan (0xA0)
		byte[] shp = shp1();
		// The 8 skips the section's magic and size, and body offset 0x78 is where shp1() writes
		// the quad's 0x80 opcode.
		shp[8 + 0x78] = (byte) 0xA0;
		MModel model = j3d(shp);
		assertEquals(MPrimitive.TRIANGLEFAN, model.getPolygon(0).getPrimitive(0, 0).getMode());
		assertEquals(4, model.getPolygon(0).getPrimitive(0, 0).getVertexCount());
	}

	@Test
	void a3dsObjectAndMaterialChunksAreRead() throws Exception {
		Build mesh = chunk(0x4100, chunk(0x4110, Build.le().put16(3).putFloat(0, 0, 0, 1, 0, 0, 0, 1, 0)));
		Build edit = chunk(0x3D3D, chunk(0x4000, Build.le().put("Cube").put8(0).put(mesh)).put(chunk(0xAFFF, chunk(0xA000, Build.le().put("Red").put8(0)))));
		Path file = dir.resolve("cube.3ds");
		Files.write(file, chunk(0x4D4D, edit).bytes());

		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(log));
		// A3DS reports the chunks it reads on System.out, so the stream is swapped for a buffer
		// and restored in finally, even if parsing throws.
		try { new A3DS(new DPath(file.toString())); } finally { System.setOut(out); }
		String text = log.toString();
		assertTrue(text.contains("TRI_VERTEXLIST") && text.contains("Count: 3"), text);
		assertTrue(text.contains("MAT_NAME") && text.contains("Name: Red"), text);
	}

	private static Build chunk(int id, Build body) {
		// The 32-bit length counts the 6-byte header (the 16-bit id and the length itself) plus
		// the body.
		return Build.le().put16(id).put32(6 + body.size()).put(body);
	}

	/** A TMD of one object: a flat untextured quad (05 04 00 28), which the primitive table lacks. */
	public static byte[] tmdQuad() {
		// colour, normal 0 with vertex 0, vertices 1-3
		Build prims = Build.le().put8(0x05, 0x04, 0x00, 0x28, 0x10, 0x20, 0x30, 0x28).put16(0, 0, 1, 2, 3, 0);
		Build verts = Build.le().put16(0, 0, 0, 0, 100, 0, 0, 0, 0, 100, 0, 0, 100, 100, 0, 0);
		Build norms = Build.le().put16(0, 0, 4096, 0);
		// top = 28 because the object's offsets count from its entry at byte 12, after the three
		// header words, and that 7-word entry is 28 bytes long. That gives vtop = 28 + 20 = 48 and
		// ntop = 48 + 32 = 80.
		int top = 28, vtop = top + prims.size(), ntop = vtop + verts.size();
		return Build.le().put32(0x41, 0, 1, vtop, 4, ntop, 1, top, 1, 0).put(prims).put(verts).put(norms).bytes();
	}

	// VTX1: positions (F32 XYZ) and colour 0 (RGB565) red, green, blue, white
	private static byte[] vtx1() {
		// Offsets count from the section start: these 0x38 header bytes plus the 8-byte magic and
		// size put the format list at 0x40. The padding below puts positions at 0x78 + 8 = 0x80
		// and colours at 0xB8 + 8 = 0xC0.
		Build body = Build.be().put32(0x40, 0x80, 0, 0, 0xC0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		body.put32(9, 1, 4, 0xFFFFFF, 0xB, 1, 0, 0xFFFFFF, 0xFF, 1, 0, 0xFFFFFF).pad(0x78, 0);
		for(int i = 0; i < 4; i++) body.putFloat(i, -i, 0);
		return section("VTX1", body.pad(0xB8, 0).put16(0xF800, 0x07E0, 0x001F, 0xFFFF));
	}

	// JNT1: one joint "root", box (-1,-2,-3)..(4,5,6)
	private static byte[] jnt1() {
		// 0x18 is 8 + 16 header bytes. The 64-byte joint entry ends at 0x58, which holds index 0,
		// and the name table at 0x5C places its one name 8 bytes in.
		Build body = Build.be().put16(1, 0xFFFF).put32(0x18, 0x58, 0x5C).put16(0, 0xFF).putFloat(1, 1, 1).put16(0, 0, 0, 0xFFFF).putFloat(0, 0, 0, 9);
		body.putFloat(-1, -2, -3, 4, 5, 6).put16(0, 0xFFFF).put16(1, 0xFFFF, 0, 8).put8('r', 'o', 'o', 't', 0);
		return section("JNT1", body);
	}

	// SHP1: one batch (POS, CLR0 as 16-bit indices), one packet: a GX quad and a GX triangle
	private static byte[] shp1() {
		// Offsets count from the section start: the batch at 0x2C follows 36 body header bytes,
		// and the display list is at body 0x78 + 8 = 0x80. The 64 written at 0xC8 is the display
		// list's length, up to 0xC0.
		Build body = Build.be().put16(1, 0xFFFF).put32(0x2C, 0x54, 0, 0x58, 0x70, 0x80, 0xC0, 0xC8);
		body.put8(0, 0xFF).put16(1, 0, 0, 0, 0xFFFF).putFloat(0, 0, 0, 0, 0, 0, 0).put16(0, 0xFFFF).put32(9, 3, 0xB, 3, 0xFF, 0).put16(0, 0xFFFF).pad(0x78, 0);
		body.put8(0x80).put16(4, 0, 0, 1, 1, 2, 2, 3, 3).put8(0x90).put16(3, 0, 0, 1, 1, 2, 2).pad(0xB8, 0);
		return section("SHP1", body.put16(0xFFFF, 1).put32(0, 64, 0));
	}

	private static byte[] section(String magic, Build body) {
		// Pads so that the body plus the 8-byte magic and size is a multiple of 32; for example, a
		// 50-byte body becomes (50 + 39) / 32 * 32 - 8 = 56.
		body.pad((body.size() + 8 + 31) / 32 * 32 - 8, 0);
		return Build.be().put(magic).put32(body.size() + 8).put(body).bytes();
	}
}
