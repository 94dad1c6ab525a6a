/*
 * Opens textures, bitmaps and an archive in the running program and checks the image views by
 * painting them: the palette chosen in the toolbar, the toolbar turned off for a non-texture, zoom
 * text, the row order of bitmap pixels, and the footer's width beside the horizontal scroll bar.
 * Each test closes the frames it opened.
 */
package cyneTia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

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

	/**
	 * open writes the bytes with Build.write and loads the file on the event thread, returning the
	 * loaded format.
	 */
	private DFormat open(String name, byte[] data) throws Exception {
		File file = Build.write(dir, name, data);
		return CLoaderTest.edt(() -> CLoader.load(new DPath(file.getPath())));
	}

	/**
	 * pixel paints the view's display into an ARGB image of the same size, so the check covers
	 * what is drawn rather than the decoded data.
	 */
	private static int pixel(FImage view, int x, int y) throws Exception {
		return CLoaderTest.edt(() -> {
			BufferedImage shot = new BufferedImage(view.display.getWidth(), view.display.getHeight(), BufferedImage.TYPE_INT_ARGB);
			view.display.paint(shot.getGraphics());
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

		// Choosing palette 1 and firing the list's action changes the same texel to that palette's
		// colour.
		CLoaderTest.edt(() -> { CProperty.TEXTURE_PALETTE_LIST.setIndex(1); CAction.doAction(CProperty.TEXTURE_PALETTE_LIST.getAction()); return null; });
		assertEquals(0xFFF800F8, pixel(view, 0, 0));

		// Selecting the NARC archive must disable both the toolbar and the palette list.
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
		// The texture is 8 pixels wide, so 200% gives 16; the next entry, with a decimal and a
		// space before the sign, gives 4.
		assertEquals(16, view.display.getWidth());
		CLoaderTest.edt(() -> { zoom.setText("50.0 %"); zoom.postActionEvent(); return null; });
		assertEquals(4, view.display.getWidth());
		CLoaderTest.edt(() -> { Global.Desktop.removeFrame(texture.getId()); return null; });
	}

	@Test
	void bitmapOpensInAnImageViewShowingItsPixels() throws Exception {
		Start.program();
		// 4x2 at 24 bits, rows bottom up: the bottom row blue, the top row red
		Build bmp = Build.le().put("BM").put32(54 + 24, 0, 54, 40, 4, 2).put16(1, 24).put32(0, 24, 0, 0, 0, 0);
		// Each pixel is written blue, green, red: the first four triples are blue and the last
		// four red, and since rows run bottom up the first row read is the lower one.
		for(int i = 0; i < 8; i++) { bmp.put8(i < 4 ? 0xFF : 0, 0, i < 4 ? 0 : 0xFF); }
		DFormat image = open("i.bmp", bmp.bytes());
		FImage view = (FImage) Global.Desktop.getSelectedContent();
		assertEquals(0xFFFF0000, pixel(view, 3, 0));
		assertEquals(0xFF0000FF, pixel(view, 0, 1));
		CLoaderTest.edt(() -> { Global.Desktop.removeFrame(image.getId()); return null; });
	}

	@Test
	void footerLeavesTheHorizontalBarItsLeastWidth() throws Exception {
		Start.program();
		// One row of 2 pixels is 6 bytes; the two zero words add those 6 and 2 bytes of padding to
		// reach 8.
		Build bmp = Build.le().put("BM").put32(54 + 8, 0, 54, 40, 2, 1).put16(1, 24).put32(0, 8, 0, 0, 0, 0).put32(0, 0);
		DFormat image = open("f.bmp", bmp.bytes());
		FImage view = (FImage) Global.Desktop.getSelectedContent();
		try {
			CLoaderTest.edt(() -> {
				JScrollPane scroll = CLoaderTest.find(view, JScrollPane.class);
				FPanel.Footer footer = view.new Footer();
				view.setFooter(scroll, footer);
				// a 120 pixel row beside the vertical bar: the 100 pixel footer gives up 30 so the
				// horizontal bar keeps 50
				Insets insets = scroll.getBorder().getBorderInsets(scroll);
				// Adding the bar size and the border insets leaves exactly 120 pixels for the
				// footer and the horizontal bar together.
				scroll.setBounds(0, 0, 120 + view.barSize + insets.left + insets.right, 200);
				scroll.doLayout();
				JScrollBar bar = scroll.getHorizontalScrollBar();
				assertEquals(70, footer.getWidth());
				assertEquals(50, bar.getWidth());
				assertEquals(footer.getX() + 70, bar.getX());
				return null;
			});
		} finally {
			// finally closes the frame even when an assertion fails.
			CLoaderTest.edt(() -> { Global.Desktop.removeFrame(image.getId()); return null; });
		}
	}
}
