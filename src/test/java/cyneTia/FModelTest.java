/*
 * Opens Nitro and TMD model files in the running program and checks the model view: its joint,
 * polygon and material lists, the properties it publishes, the texture decoded for a material, and
 * the OpenGL calls made while drawing. Files are built byte by byte in a temp folder. Loading and
 * Swing work run on the event thread, through invokeAndWait or the CLoaderTest.edt helper, which
 * hands back a result. GL call names are read from the static list GLJPanel.calls, and
 * assertBalanced checks their glBegin/glEnd pairing.
 */
package cyneTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GLJPanel;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import main.CAction;
import main.CLoader;
import main.CProperty;
import main.CTableModel;
import main.Global;

import panels.AJoint;
import panels.APolygon;
import panels.CAttr;

import struct.Build;
import struct.DPath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FModelTest {
	@TempDir Path dir;

	@Test
	void nitroModelOpensInFModelAndIsDrawn() throws Exception {
		File file = dir.resolve("quad.nsbmd").toFile();
		Files.write(file.toPath(), nitroModel());
		// The program is started in each test before any file is loaded.
		main.Start.program();
		List<String> calls = new ArrayList<String>();
		// A one-slot array carries the view out of the lambda, which cannot assign a local
		// variable.
		FModel[] view = new FModel[1];
		SwingUtilities.invokeAndWait(() -> {
			CLoader.load(new DPath(file.getPath()));
			view[0] = (FModel) Global.Desktop.getSelectedContent();
			CProperty.MODEL_JOINTS.setData(true);
			CProperty.MODEL_BOUNDS.setData(true);
			// Both flags are set before the joints action fires, so the action sees both of them
			// on.
			CAction.doAction(CProperty.MODEL_JOINTS.getAction());
			// The call names are copied while still on the event thread, right after the action.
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
		List<String> again = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			CLoader.load(new DPath(file.getPath()));
			CProperty.MODEL_JOINTS.setData(true);
			CAction.doAction(CProperty.MODEL_JOINTS.getAction());
			calls.addAll(GLJPanel.calls);
			((FModel) Global.Desktop.getSelectedContent()).panel.display();
			again.addAll(GLJPanel.calls);
		});
		assertBalanced(calls);
		// the next display still draws the quad, whose vertices carry normals
		assertTrue(again.contains("glNormal3f"));
	}

	@Test
	void selectedJointFillsItsPanelAndEditsWriteBack() throws Exception {
		File file = dir.resolve("joint.nsbmd").toFile();
		Files.write(file.toPath(), nitroModel());
		main.Start.program();
		// edt runs the block on the event thread and returns its result, here the selected view.
		FModel view = main.CLoaderTest.edt(() -> {
			CLoader.load(new DPath(file.getPath()));
			CProperty.MODEL_JOINT_LIST.setIndex(0);
			CAction.doAction(CProperty.MODEL_JOINT_LIST.getAction());
			return (FModel) Global.Desktop.getSelectedContent();
		});
		AJoint panel = main.CLoaderTest.find(Global.Desktop, AJoint.class);
		List<String> groups = new ArrayList<String>();
		// The names of the components beside the attribute table give the order of the groups
		// shown in the panel.
		for(java.awt.Component c : ((java.awt.Container) main.CLoaderTest.find(panel, CAttr.class).getParent()).getComponents()) { groups.add(c.getName()); }
		assertEquals(List.of("Common", "Hierarchy", "Transform"), groups);

		CTableModel[] tables = (CTableModel[]) CProperty.MODEL_JOINT_ATTR.getData();
		// Row 0, column 1 of the third table is edited and REFRESH runs; the assertion below shows
		// the edit reaches the joint's first translate value.
		main.CLoaderTest.edt(() -> { tables[2].setValueAt(2.5f, 0, 1); CAction.doAction(CAction.REFRESH); return null; });
		assertEquals(2.5f, view.getModel().getJoint(0).getTranslate()[0]);
	}

	@Test
	void modelWithoutMaterialsShowsItsPolygonClearsOtherPanelsAndTakesANewName() throws Exception {
		File nitro = dir.resolve("full.nsbmd").toFile(), tmd = dir.resolve("plain.tmd").toFile();
		Files.write(nitro.toPath(), nitroModel());
		Files.write(tmd.toPath(), formats.ModelFormatsTest.tmdQuad());
		main.Start.program();
		FModel view = main.CLoaderTest.edt(() -> {
			CLoader.load(new DPath(nitro.getPath()));
			// The TMD is loaded second so its view is selected, and the panels filled for the
			// Nitro model must then be cleared.
			CLoader.load(new DPath(tmd.getPath()));
			return (FModel) Global.Desktop.getSelectedContent();
		});
		// the polygon's Material ID names no material, so it shows empty
		CAttr properties = main.CLoaderTest.find(main.CLoaderTest.find(Global.Desktop, APolygon.class), CAttr.class);
		// The second component beside the first attribute table holds the polygon's values; cell
		// row 1, column 1 is rendered so its shown text can be read.
		JTable table = ((CAttr) properties.getParent().getComponent(1)).getTable();
		assertEquals("", main.CLoaderTest.edt(() -> ((JLabel) table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1)).getText()));
		assertNull(CProperty.MODEL_JOINT_ATTR.getData());
		assertNull(CProperty.MODEL_MATERIAL_ATTR.getData());

		CTableModel model = ((CTableModel[]) CProperty.MODEL_ATTR.getData())[0];
		// Row 0, column 1 of the first model table is the name, as the check below shows.
		main.CLoaderTest.edt(() -> { model.setValueAt("renamed", 0, 1); return null; });
		assertEquals("renamed", view.getModel().getName());
	}

	// every glEnd closes a glBegin
	private static void assertBalanced(List<String> calls) {
		// open counts glBegin calls not yet closed; each glEnd must bring it back to 0, so a
		// nested glBegin or a glEnd with no glBegin before it fails.
		int open = 0;
		for(String call : calls) {
			if(call.equals("glBegin")) open++;
			if(call.equals("glEnd")) assertEquals(0, --open, "glEnd without glBegin");
		}
	}

	/**
	 * An NSBMD with one model "quad": joint "root", material "mat" with texture "tex" and palette
	 * "pal", polygon "polygon0" holding one textured quad, and a TEX0 section.
	 */
	static byte[] nitroModel() {
		int one = 4096;
		Build dl = Build.le().put8(0x40, 0, 0, 0).put32(1);
		int[][] v = {{-one, -one}, {one, -one}, {one, one}, {-one, one}};
		// Each corner writes two words from its coordinates: the first holds 128 in the low half
		// for a corner with positive x and 128 in the high half for one with negative y, so (one,
		// -one) gives 0x00800080; the second puts x masked to 16 bits low and y shifted high, so
		// (-one, -one) gives 0xF000F000.
		for(int[] p : v) dl.put8(0x22, 0x23, 0, 0).put32((p[0] > 0 ? 128 : 0) | (p[1] > 0 ? 0 : 128) << 16, p[0] & 0xFFFF | p[1] << 16, 0);
		dl.put8(0x41, 0, 0, 0);

		Build material = Build.le().put16(0, 0x2C).put32(0x4210FFFF, 0, 0x1F0080, 0x3F1FF8FF, 0x30000, -1).put16(0, 0xDE, 8, 8).put32(one, one);
		Build mats = Build.le().put16(44, 84).put(dict("mat", Build.le().put32(132))).put(dict("tex", Build.le().put32(124 | 1 << 16)))
			.put(dict("pal", Build.le().put32(128 | 1 << 16))).put32(0, 0).put(material);
		Build polys = Build.le().put(dict("polygon0", Build.le().put32(40))).put16(0, 0x10).put32(4, 0x10, dl.size()).put(dl);
		Build joints = Build.le().put(dict("root", Build.le().put32(40))).put16(7, 0);
		Build bones = Build.le().put8(2, 0, 1, 6, 0, 0, 0, 4, 0, 5, 0, 1);
		// The model header before the joints is 0x40 bytes; each later section starts where the
		// previous one ends, and size is where the polygons end.
		int boneOff = 0x40 + joints.size(), matOff = boneOff + bones.size(), polyOff = matOff + mats.size();
		int size = polyOff + polys.size();
		Build model = Build.le().put32(size, boneOff, matOff, polyOff, size).put8(0, 0, 0, 1, 1, 1, 1, 0).put32(one, one)
			.put16(4, 1, 0, 1, -one, -one, 0, 2 * one, 2 * one, 0).put32(one, one).put(joints).put(bones).put(mats).put(polys);
		// 8 + 40 covers the tag, the size word and the dictionary, matching the offset 48 the
		// dictionary gives the model.
		Build mdl0 = Build.le().put("MDL0").put32(8 + 40 + size).put(dict("quad", Build.le().put32(48))).put(model);

		// TEX0: "tex" 8x8 with 4 colours, all texels 1; "pal" red, green, blue, white
		Build tex0 = Build.le().put("TEX0").put32(0xA8, 0).put16(2, 0x3C).put32(0, 0x90, 0).put16(0, 0x3C).put32(0, 0xA0, 0xA0, 0, 1, 0x68, 0xA0)
			.put(dict("tex", Build.le().put16(0, 2 << 10).put32(8 | 8 << 11 | 1 << 31))).put(dict("pal", Build.le().put16(0, 1)));
		// 64 texels at 2 bits each take 16 bytes, and 0x55 sets every 2-bit field to 1.
		for(int i = 0; i < 16; i++) tex0.put8(0x55);
		tex0.put16(0x1F, 0x3E0, 0x7C00, 0x7FFF);

		return Build.nitro("BMD0", mdl0.bytes(), tex0.bytes());
	}

	// a Nitro dictionary of one entry
	private static byte[] dict(String name, Build data) {
		return Build.dict(new String[] {name}, data.bytes(), data.size());
	}
}
