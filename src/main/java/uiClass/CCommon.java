package uiClass;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Common methods 
 * 
 *
 */
public class CCommon {


	/**
	 * @param g Graphics object
	 * @param width Area width
	 * @param height Area height
	 */
	public static void drawCheckers(Graphics g, int width, int height){
		CCommon.drawCheckers(g, 0, 0, width, height, 8);
	}
	
	/**
	 * @param g Graphics object
	 * @param x Upper left corner x-axis
	 * @param y Upper left corner y-axis
	 * @param width Area width
	 * @param height Area height
	 */
	public static void drawCheckers(Graphics g, int x, int y, int width, int height){
		CCommon.drawCheckers(g, x, y, width, height, 8);
	}
	
	
	/**
	 * Draws a checkered pattern
	 * 
	 * @param g Graphics object to draw into
	 * @param x Upper left corner x-axis
	 * @param y Upper left corner y-axis
	 * @param width Area width
	 * @param height Area height
	 * @param grid Grid size
	 */
	public static void drawCheckers(Graphics g, int x, int y, int width, int height, double grid){
		// Cells are counted by rounding up so a partial cell at the right and bottom edges is
		// still drawn, then clipped below. With width 20 and grid 8, col is 3.
		int row = (int)Math.ceil((double)height/grid);
		int col = (int)Math.ceil((double)width/grid);
		
		for(int cy=0; cy<row; cy++){
			for(int cx=0; cx<col; cx++){
				// Only cells whose column and row parities differ are filled, so the top-left cell
				// and every second cell keep the existing background.
				int xp = cx % 2;
				int yp = cy % 2;
				
				if( (xp!=0 && yp==0) || (xp==0 && yp!=0) ){
					g.setColor(new Color(200, 200, 200));
					// The grid is truncated to an int for positions and sizes, so a fractional
					// grid such as 7.5 steps by 7 pixels while the counts above used 7.5.
					int tx = x+cx*(int)grid;
					int ty = y+cy*(int)grid;
					int twidth = (int)grid;
					int theight = (int)grid;
					
					// This clips the last column so nothing is painted past x+width.
					if(tx+twidth>x+width){
						twidth = (x+width)-tx;
					}
					
					if(ty+theight>y+height){
						theight = (y+height)-ty;
					}
					
					g.fillRect(tx, ty, twidth, theight);
				}
			}
		}
	}


	/**
	 * Determines the optimum scale, or shrinking amount, so the component being scaled will fit into the given
	 * area.
	 * @param area Area to fit into
	 * @param size Size of the component being scaled
	 * @return Scale factor
	 */
	public static double getScale( Dimension area, Dimension size ){
		// A scale of 1 means no shrinking; the area is never enlarged to when the component is
		// smaller.
		double xscale = 1;
		double yscale = 1;

		if( size.width > area.width ){
			xscale = (double)area.width/(double)size.width;
		}

		if( size.height > area.height ){
			yscale = (double)area.height/(double)size.height;
		}

		// The smaller factor wins so both dimensions fit. Only the height factor is rounded to one
		// decimal, for example 0.46 becomes 0.5, which can be slightly larger than an exact fit.
		if( xscale <= yscale ){
			return xscale;
		}
		else{
			double round = 10;
			yscale = Math.round( yscale*round ) / round;
			return yscale;
		}
	}


	/**
	 * Makes a String of a string copies.
	 * @param value Value to be copied
	 * @param times Number of copies
	 * @return Copied string
	 */
	public static String copy(String value, int times){
		String copy = "";

		// A zero or negative times gives an empty string.
		for(int i=0; i<times; i++){
			copy += value;
		}

		return copy;
	}


	/**
	 * Filters text from filtered values.
	 * @param text Text to be filtered
	 * @param limits Valid characters
	 * @return Filtered text
	 */
	public static String filterText(String text, String limits){
		char[] chars = limits.toCharArray();
		String filter = "";

		// Characters are kept in their original order. A character listed twice in limits is
		// appended twice, and an empty limits gives an empty result.
		for(int i=0; i<text.length(); i++){
			for(int j=0; j<chars.length; j++){
				if( text.charAt(i)==chars[j] ){
					filter += text.charAt(i);
				}
			}
		}

		return filter;
	}
}
