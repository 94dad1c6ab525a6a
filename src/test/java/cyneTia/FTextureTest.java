package cyneTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import main.CAction;
import main.CLoader;
import main.CLoaderTest;
import main.CProperty;
import main.Global;
import main.Start;

import struct.Build;
import struct.DFormat;
import struct.DPath;

import tools.CToolBar;

class FTextureTest {
	@TempDir
	File dir;

	private DFormat open(String name, byte[] data) throws Exception {
		File file = Build.write(dir, name, data);
		return CLoaderTest.edt(() -> CLoader.load(new DPath(file.getPath())));
	}

	private static int pixel(FTexture texture, int x, int y) throws Exception {
		return CLoaderTest.edt(() -> {
			BufferedImage shot = new BufferedImage(texture.display.getWidth(), texture.display.getHeight(), BufferedImage.TYPE_INT_ARGB);
			texture.display.paint(shot.getGraphics());
			return shot.getRGB(x, y);
		});
	}


	@Test
	void toolBarChoosesPalettesAndIsOnlyEnabledForTextures() throws Exception {
		Start.program();
		DFormat texture = open("t.nsbtx", Build.nitro("BTX0", Build.tex0()));
		FTexture view = (FTexture) Global.Desktop.getSelectedContent();
		CToolBar bar = CLoaderTest.find(Global.Desktop, CToolBar.class);
		assertTrue(bar.isEnabled());
		assertEquals(0xFFF80000, pixel(view, 0, 0));

		CLoaderTest.edt(() -> { CProperty.TEXTURE_PALETTE_LIST.setIndex(1); CAction.doAction(CProperty.TEXTURE_PALETTE_LIST.getAction()); return null; });
		assertEquals(0xFFF800F8, pixel(view, 0, 0));

		DFormat archive = open("a.narc", Build.narc("x".getBytes()));
		assertFalse(bar.isEnabled());
		assertFalse(CProperty.TEXTURE_PALETTE_LIST.isEnabled());
		CLoaderTest.edt(() -> { Global.Desktop.removeFrame(archive.getId()); Global.Desktop.removeFrame(texture.getId()); return null; });
	}

	@Test
	void zoomTextIsReadAsAPercentage() throws Exception {
		Start.program();
		DFormat texture = open("z.nsbtx", Build.nitro("BTX0", Build.tex0()));
		FTexture view = (FTexture) Global.Desktop.getSelectedContent();

		CToolBar.TTextField zoom = CLoaderTest.find(Global.Desktop, CToolBar.TTextField.class);
		CLoaderTest.edt(() -> { zoom.setText("200%"); zoom.postActionEvent(); return null; });
		assertEquals(16, view.display.getWidth());
		CLoaderTest.edt(() -> { zoom.setText("50.0 %"); zoom.postActionEvent(); return null; });
		assertEquals(4, view.display.getWidth());
		CLoaderTest.edt(() -> { Global.Desktop.removeFrame(texture.getId()); return null; });
	}

	@Test
	void actionIdsAreDistinct() throws Exception {
		Set<Integer> ids = new HashSet<Integer>();
		for(Field field : CAction.class.getFields()) {
			if(Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
				assertTrue(ids.add(field.getInt(null)), field.getName());
			}
		}
	}
}
