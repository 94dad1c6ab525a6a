/*
 * Lays out docked toolbars along the edges of a layered pane and keeps floating toolbars in
 * separate windows. addTool routes each CToolBar by its dock code: edge toolbars go into a
 * CLayoutBar per bar id, floating ones into a CToolWindow per bar id, and then the toolbar builds
 * its components. The layout manager gives each edge bar a 30-pixel strip, with top and bottom
 * rows across the full width and left and right columns between them. It passes the remaining
 * central rectangle to Global.Desktop.setGroupBox.
 */
package tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JLayeredPane;

import main.CToolWindow;
import main.Global;

@SuppressWarnings("serial")
public class CToolBox extends JLayeredPane {

  private static void msg(Object data){ System.out.println(""+data); }

  /**
   * Top and left index 0 sits at the outer edge; for right and bottom the last index does.
   */
  private CLayoutBar[] top,left,right,bottom;

  public CToolBox(){
    setLayout(new LayoutManager(){
      @Override public void addLayoutComponent(String name,Component comp){}
      @Override public void removeLayoutComponent(Component comp){}
      @Override public Dimension preferredLayoutSize(Container parent){ return new Dimension(20,20); }
      @Override public Dimension minimumLayoutSize(Container parent){ return new Dimension(20,20); }
      // Example: an 800x600 pane with two top bars and one right bar gives topHeight 60 and
      // rightWidth 30. The right bar is placed at (770,60) with size 30x540, and the frame
      // rectangle is (0,60,770,540).
      @Override public void layoutContainer(Container parent){
        int height = 30;
        int width  = 30;
        int topHeight = getTopCount() * height;
        int bottomHeight = getBottomCount() * height;
        int leftWidth = getLeftCount() * width;
        int rightWidth = getRightCount() * width;
        int frameWidth = getWidth() - leftWidth - rightWidth;
        int frameHeight = getHeight() - topHeight - bottomHeight;
        Rectangle frameSize = new Rectangle(leftWidth,topHeight,frameWidth,frameHeight);

        for(int i = 0; i < top.length; i++)
          top[i].setBounds(0,i*height,getWidth(),height);
        for(int i = 0; i < left.length; i++)
          left[i].setBounds(i*width,topHeight,width,frameHeight);
        for(int i = 0; i < right.length; i++)
          right[i].setBounds(getWidth()-(right.length-i)*width,topHeight,width,frameHeight);
        for(int i = 0; i < bottom.length; i++)
          bottom[i].setBounds(0,getHeight()-(bottom.length-i)*height,getWidth(),height);
        Global.Desktop.setGroupBox(frameSize);
      }
    });
    // The edge arrays must exist before the first layout pass, which reads their lengths.
    clear();
  }

  // window adding ================================================================================= window adding

  private CToolWindow[] none = new CToolWindow[0];
  private CToolBar lastSelected;

  /**
   * A dock code outside the five cases places the toolbar nowhere, but its actions are still
   * built.
   */
  public void addTool(CToolBar tool){
    switch (tool.getDock()){
      case CToolBar.DOCK_NONE:   none   = setFloat(none,tool); break;
      case CToolBar.DOCK_TOP:    top    = setLayout(top,tool); break;
      case CToolBar.DOCK_LEFT:   left   = setLayout(left,tool); break;
      case CToolBar.DOCK_RIGHT:  right  = setLayout(right,tool); break;
      case CToolBar.DOCK_BOTTOM: bottom = setLayout(bottom,tool); break;
    }
    tool.setActions();
  }
  /**
   * Only the four edge lists are reset; floating windows in none are kept.
   */
  public void clear(){
    removeAll();
    top = new CLayoutBar[0];
    left = new CLayoutBar[0];
    right = new CLayoutBar[0];
    bottom = new CLayoutBar[0];
  }

  /**
   * A window is shown only if visible is true and its content pane has at least one enabled
   * component.
   */
  public void showAll(boolean visible){
    for(int i=0; i<none.length; i++){
      Component[] components = none[i].getContentPane().getComponents();
      boolean content = false;
      for(int j=0; j<components.length; j++) if (components[j].isEnabled()) content = true;
      none[i].setVisible(visible && content);
    }
  }

  public int getTopCount(){ return top.length; }
  public int getLeftCount(){ return left.length; }
  public int getRightCount(){ return right.length; }
  public int getBottomCount(){ return bottom.length; }

  /**
   * If several windows share the bar id, the last match wins. A new window gets the toolbar's dock
   * code and bar id and is not added to this pane.
   */
  private CToolWindow[] setFloat(CToolWindow[] bar,CToolBar tool){
    int index = -1;
    for(int i=0; i<bar.length; i++) if (tool.getBar() == bar[i].getId()) index = i;
    if (index < 0){
      CToolWindow[] temp = new CToolWindow[bar.length + 1];
      System.arraycopy(bar,0,temp,0,bar.length);
      temp[temp.length -1] = new CToolWindow(Global.Main,tool.getDock(),tool.getBar());
      bar = temp;
      index = temp.length -1;
    }
    bar[index].addTool(tool);
    return bar;
  }
  /**
   * A new CLayoutBar is added to the pane once, when it is created; later toolbars with the same
   * bar id join the existing one.
   */
  private CLayoutBar[] setLayout(CLayoutBar[] bar,CToolBar tool){
    int index = -1;
    for(int i=0; i<bar.length; i++) if (tool.getBar() == bar[i].getId()) index = i;
    if (index < 0){
      CLayoutBar[] temp = new CLayoutBar[bar.length + 1];
      System.arraycopy(bar,0,temp,0,bar.length);
      temp[temp.length -1] = new CLayoutBar(tool.getDock(),tool.getBar());
      bar = temp;
      index = temp.length -1;
      add(bar[index]);
    }
    bar[index].add(tool);
    return bar;
  }

}
