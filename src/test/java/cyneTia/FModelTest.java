package cyneTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GLJPanel;
import javax.swing.SwingUtilities;

import main.CAction;
import main.CLoader;
import main.CProperty;
import main.CTableModel;
import main.Global;

import panels.AJoint;
import panels.CAttr;

import struct.DPath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FModelTest {
	@TempDir Path dir;

	@Test
	void nitroModelOpensInFModelAndIsDrawn() throws Exception {
		File file = dir.resolve("quad.nsbmd").toFile();
		Files.write(file.toPath(), nitroModel(false));
		main.Start.program();
		List<String> calls = new ArrayList<String>();
		FModel[] view = new FModel[1];
		SwingUtilities.invokeAndWait(() -> {
			CLoader.load(new DPath(file.getPath()));
			view[0] = (FModel) Global.Desktop.getSelectedContent();
			CProperty.MODEL_JOINTS.setData(true);
			CProperty.MODEL_BOUNDS.setData(true);
			CAction.doAction(CProperty.MODEL_JOINTS.getAction());
			calls.addAll(GLJPanel.calls);
		});
		FModel model = view[0];
		assertEquals("root", model.jointList[0].getValue());
		assertEquals("polygon0", model.polygonList[0].getValue());
		assertEquals("mat", model.materialList[0].getValue());
		assertArrayEquals(new String[] {"root"}, (String[]) CProperty.MODEL_JOINT_LIST.getData());
		assertArrayEquals(new String[] {"mat"}, (String[]) CProperty.MODEL_MATERIAL_LIST.getData());
		assertTrue(model.jointList[0].isChecked() && model.polygonList[0].isSelected());
		assertTrue(model.joints && model.bounds);
		assertTrue(CProperty.MODEL_JOINT_LIST.isEnabled());

		// the 8x8 texture, every texel palette colour 1 (green), as RGBA bytes
		ByteBuffer texture = (ByteBuffer) model.materialData[0];
		assertEquals(8 * 8 * 4, texture.capacity());
		assertEquals(0x00F800FF, texture.getInt(0));

		// it is drawn and its texture uploaded
		assertBalanced(calls);
		assertTrue(calls.contains("glTexImage2D") && calls.contains("glBegin"));
	}

	@Test
	void jointsPassOfAModelWithoutBonesDrawsOnlyBalancedLines() throws Exception {
		File file = dir.resolve("quad.tmd").toFile();
		Files.write(file.toPath(), formats.ModelFormatsTest.tmdQuad());
		main.Start.program();
		List<String> calls = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			CLoader.load(new DPath(file.getPath()));
			CProperty.MODEL_JOINTS.setData(true);
			CAction.doAction(CProperty.MODEL_JOINTS.getAction());
			calls.addAll(GLJPanel.calls);
		});
		assertBalanced(calls);
	}

	@Test
	void selectedJointFillsItsPanelAndEditsWriteBack() throws Exception {
		File file = dir.resolve("joint.nsbmd").toFile();
		Files.write(file.toPath(), nitroModel(false));
		main.Start.program();
		FModel view = main.CLoaderTest.edt(() -> {
			CLoader.load(new DPath(file.getPath()));
			CProperty.MODEL_JOINT_LIST.setIndex(0);
			CAction.doAction(CProperty.MODEL_JOINT_LIST.getAction());
			return (FModel) Global.Desktop.getSelectedContent();
		});
		AJoint panel = main.CLoaderTest.find(Global.Desktop, AJoint.class);
		List<String> groups = new ArrayList<String>();
		for(java.awt.Component c : ((java.awt.Container) main.CLoaderTest.find(panel, CAttr.class).getParent()).getComponents()) { groups.add(c.getName()); }
		assertEquals(List.of("Common", "Hierarchy", "Transform"), groups);

		CTableModel[] tables = (CTableModel[]) CProperty.MODEL_JOINT_ATTR.getData();
		main.CLoaderTest.edt(() -> { tables[2].setValueAt(2.5f, 0, 1); CAction.doAction(CAction.REFRESH); return null; });
		assertEquals(2.5f, view.getModel().getJoint(0).getTranslate()[0]);
	}

	// every glEnd closes a glBegin
	private static void assertBalanced(List<String> calls) {
		int open = 0;
		for(String call : calls) {
			if(call.equals("glBegin")) open++;
			if(call.equals("glEnd")) assertEquals(0, --open, "glEnd without glBegin");
		}
	}

	/**
	 * An NSBMD with one model "quad": joint "root", material "mat" with texture "tex" and palette
	 * "pal", polygon "polygon0" holding one textured quad, and a TEX0 section. With restore, the
	 * display list starts with MTX_RESTORE(0) before BEGIN_VTXS.
	 */
	static byte[] nitroModel(boolean restore) {
		int one = 4096;
		Out dl = new Out();
		int[][] v = {{-one, -one}, {one, -one}, {one, one}, {-one, one}};
		if(restore) dl.b(0x14, 0x40, 0, 0).w(0, 1); else dl.b(0x40, 0, 0, 0).w(1);
		for(int[] p : v) dl.b(0x22, 0x23, 0, 0).w((p[0] > 0 ? 128 : 0) | (p[1] > 0 ? 0 : 128) << 16, p[0] & 0xFFFF | p[1] << 16, 0);
		dl.b(0x41, 0, 0, 0);

		Out material = new Out().h(0, 0x2C).w(0x4210FFFF, 0, 0x1F0080, 0x3F1FF8FF, 0x30000, -1).h(0, 0xDE, 8, 8).w(one, one);
		Out mats = new Out().h(44, 84).o(dict("mat", new Out().w(132))).o(dict("tex", new Out().w(124 | 1 << 16)))
			.o(dict("pal", new Out().w(128 | 1 << 16))).w(0, 0).o(material);
		Out polys = new Out().o(dict("polygon0", new Out().w(40))).h(0, 0x10).w(4, 0x10, dl.size()).o(dl);
		Out joints = new Out().o(dict("root", new Out().w(40))).h(7, 0);
		Out bones = new Out().b(2, 0, 1, 6, 0, 0, 0, 4, 0, 5, 0, 1);
		int boneOff = 0x40 + joints.size(), matOff = boneOff + bones.size(), polyOff = matOff + mats.size();
		int size = polyOff + polys.size();
		Out model = new Out().w(size, boneOff, matOff, polyOff, size).b(0, 0, 0, 1, 1, 1, 1, 0).w(one, one)
			.h(4, 1, 0, 1, -one, -one, 0, 2 * one, 2 * one, 0).w(one, one).o(joints).o(bones).o(mats).o(polys);
		Out mdl0 = new Out().b('M', 'D', 'L', '0').w(8 + 40 + size).o(dict("quad", new Out().w(48))).o(model);

		// TEX0: "tex" 8x8 with 4 colours, all texels 1; "pal" red, green, blue, white
		Out tex0 = new Out().b('T', 'E', 'X', '0').w(0xA8, 0).h(2, 0x3C).w(0, 0x90, 0).h(0, 0x3C).w(0, 0xA0, 0xA0, 0, 1, 0x68, 0xA0)
			.o(dict("tex", new Out().h(0, 2 << 10).w(8 | 8 << 11 | 1 << 31))).o(dict("pal", new Out().h(0, 1)));
		for(int i = 0; i < 16; i++) tex0.b(0x55);
		tex0.h(0x1F, 0x3E0, 0x7C00, 0x7FFF);

		return new Out().b('B', 'M', 'D', '0', 0xFF, 0xFE).h(2).w(0x18 + mdl0.size() + tex0.size()).h(0x10, 2)
			.w(0x18, 0x18 + mdl0.size()).o(mdl0).o(tex0).toByteArray();
	}

	// a Nitro dictionary of one entry
	private static Out dict(String name, Out data) {
		int pitch = data.size();
		Out body = new Out().h(8, 16).w(0x17F, 0).h(pitch, 4 + pitch).o(data);
		body.write(java.util.Arrays.copyOf(name.getBytes(), 16), 0, 16);
		return new Out().b(0, 1).h(4 + body.size()).o(body);
	}

	// little-endian bytes
	static class Out extends ByteArrayOutputStream {
		Out b(int... v) { for(int x : v) write(x); return this; }
		Out h(int... v) { for(int x : v) b(x, x >> 8); return this; }
		Out w(int... v) { for(int x : v) h(x, x >> 16); return this; }
		Out o(Out data) { write(data.buf, 0, data.size()); return this; }
	}
}
