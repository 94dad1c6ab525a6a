/*
 * Loads /images/<name>.png from the classpath into this icon, printing any exception and leaving
 * no image.
 */
package uiClass;

import javax.swing.ImageIcon;

public class CImageIcon extends ImageIcon
{
	public CImageIcon(String filename)
	{
		try
		{
			this.setImage((new ImageIcon(getClass().getResource("/images/" + filename + ".png"))).getImage());
		}
		catch (Exception e)
		{
			System.out.println("Failed to load.../images/" + filename + ".png" + " | " + e);
		}
	}
}
