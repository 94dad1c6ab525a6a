/*
 * Base for tile map data: grid size, an array of tiles each carrying an offset, a palette number
 * and flip flags, and an optional linked image.
 */
package types;

import java.awt.Dimension;
import java.awt.Point;

public abstract class DMap extends DType {

    @Override public String getType(){return DType.MAP;}

    private Dimension size;
    private Tile[] data;

    /**
     * Null until setImage is called.
     */
    private DImage image = null;

    public void setSize(int width, int height){size = new Dimension(width, height);}
    public void setData(Tile[] newData){data = newData;}
    public void setImage(DImage newImage){image = newImage;}
    public Dimension getSize(){return size;}
    public Tile[] getData(){return data;}
    public DImage getImage(){return image;}

    /**
     * Inner, not static, so a Tile can only be built through an enclosing DMap instance.
     */
    public class Tile{
        private int palette;
        private int offset;
        /**
         * Holds flipx in x and flipy in y.
         */
        private Point flip;

        public Tile(int offset, int palette, Point flip){
            set(offset, palette, flip);
        }
        public Tile(int offset, int palette, int flipx, int flipy){
            set(offset, palette, new Point(flipx, flipy));
        }
        private void set(int newOffset, int newPalette, Point newFlip){
            offset = newOffset; palette = newPalette; flip = newFlip;
        }

        public int getOffset(){return offset;}
        public int getPalette(){return palette;}
        public Point getFlip(){return flip;}

    }

}
