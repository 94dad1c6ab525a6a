/*
 * Texture viewer that draws one image of a DTexture with a chosen palette. init sizes the frame
 * once, then writes alpha, zoom and the image and palette lists into shared CProperty entries and
 * calls refresh. refresh reads those entries back, so edits made through the properties decide
 * what is drawn. loaded, alpha, scaleValue and display are inherited from FImage.
 */
package cyneTia;

import java.awt.Dimension;

import main.CProperty;

import struct.CGraphic;
import struct.CPalette;
import struct.DTexture;

import uiClass.CCommon;

@SuppressWarnings("serial")
public class FTexture extends FImage
{
	private int selectImage = 0;
	private int selectPalette = 0;
	
	public FTexture() {super();}

	public void init()
	{
		DTexture format = (DTexture) getFormat();
		
		if(!loaded)
		{			
			CGraphic image = format.getImage(selectImage);
			// A 60-pixel margin is added, then each side is raised to the minimum size: a 100x40
			// image gives 160x100, raised to 212x127.
			Dimension d = new Dimension(image.getWidth()+60, image.getHeight()+60);
			if(d.width < this.getMinimumSize().width) d.width = this.getMinimumSize().width;
			if(d.height < this.getMinimumSize().height) d.height = this.getMinimumSize().height;
			this.getFrame().resetSize(d);
			
			loaded = true;
		}
		
		CProperty.TEXTURE_ALPHA.setData(alpha);
		CProperty.TEXTURE_ZOOM.setData(scaleValue+"%");
		CProperty.TEXTURE_IMAGE_LIST.setData(format.getImageNames());
		CProperty.TEXTURE_IMAGE_LIST.setIndex(selectImage);
		CProperty.TEXTURE_PALETTE_LIST.setData(format.getPaletteNames());
		CProperty.TEXTURE_PALETTE_LIST.setIndex(selectPalette);
		
		this.refresh();
	}
	
	public void refresh() 
	{
		DTexture format = (DTexture) getFormat();
		
		alpha = (Boolean) CProperty.TEXTURE_ALPHA.getData();
		// init stores the zoom with a trailing "%", so the text is filtered to digits and dots
		// before parsing. Text that still isn't a number throws NumberFormatException.
		scaleValue = Double.parseDouble(CCommon.filterText((String)CProperty.TEXTURE_ZOOM.getData(), "0123456789."));
		
		// The indices come back from the property lists, so the selection shown in those lists is
		// what this panel draws.
		selectImage = CProperty.TEXTURE_IMAGE_LIST.getIndex();
		selectPalette = CProperty.TEXTURE_PALETTE_LIST.getIndex();
		
		CGraphic image = format.getImage(selectImage);
		CPalette palette = format.getPalette(selectPalette);
		
		display.setImage(image.getImage(palette, alpha));
	}
}
