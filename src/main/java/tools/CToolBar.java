/*
 * Builds a rollover toolbar whose buttons, toggles, combo boxes and text fields are generated from
 * a TTool, an ordered list of TAction descriptors. Each TAction creates its Swing component when
 * it is initialised and links that component with its CProperty. setActions then rebuilds the bar
 * from the list and inserts fixed-size separators for SEP entries. The bar keeps a dock code and a
 * bar id that CToolBox reads to place it, and it recomputes its preferred width whenever a
 * component is added. User events write the control's state into the CProperty and then run the
 * action it names through CAction.doAction.
 */
package tools;

import common.icon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import main.CAction;
import main.CProperty;

@SuppressWarnings("serial")
public class CToolBar extends JToolBar {
  /**
   * Dock codes returned by getDock; CToolBox.addTool switches on them to choose a floating window
   * or one of the four edge lists.
   */
  public static final int DOCK_NONE   = 0;
  public static final int DOCK_TOP    = 1;
  public static final int DOCK_LEFT   = 2;
  public static final int DOCK_RIGHT  = 3;
  public static final int DOCK_BOTTOM = 4;

  private int docking;
  /**
   * Bar id: toolbars with the same id and dock code share one CLayoutBar or CToolWindow in
   * CToolBox.
   */
  private int toolbar;
  private TTool tools;
  /**
   * Starts at 25x25 and is replaced by resizeBox with the summed sizes of the children.
   */
  private Dimension toolSize;

  private static void msg(Object data){ System.out.println(""+data); }

  /**
   * Applied once by init through setLocation; setPosition only replaces this Point and does not
   * move the bar.
   */
  private Point position = new Point(350,30);

  public CToolBar(TTool tool){
    init(tool,0,0);
  }
  public CToolBar(TTool tool,int dock){
    init(tool,dock,0);
  }
  public CToolBar(TTool tool,int dock,int bar){
    init(tool,dock,bar);
  }
  /**
   * The 126x30 preferred size holds only until the first added component triggers resizeBox. The
   * 2-pixel FlowLayout gaps match the 2 pixels resizeBox adds between components.
   */
  private void init(TTool tool,int dock,int bar){
    setName(tool.getName());
    setDock(dock);
    setBar(bar);
    tools = tool;
    toolSize = new Dimension(25,25);
    setLocation(position);
    setPreferredSize(new Dimension(126,30));
    setOpaque(false);
    setFloatable(false);
    setRollover(true);
    listeners();
    setLayout(new FlowLayout(FlowLayout.LEFT,2,2));
  }

  public void   setDock(int dock){ docking = dock; }
  public int    getDock(){ return docking; }
  public void   setBar(int bar){ toolbar = bar; }
  public int    getBar(){ return toolbar; }
  public Dimension getToolSize(){ return toolSize; }
  public Point  getPosition(){ return position; }
  public CToolBar setPosition(int x,int y){ position = new Point(x,y); return this; }
  /**
   * Enabled state lives in the TTool, not in this component, so toolbars built from one TTool
   * report the same state.
   */
  @Override public void   setEnabled(boolean enabled){ tools.setEnabled(enabled); }
  @Override public boolean isEnabled(){ return tools.isEnabled(); }
  private void  listeners(){
    addContainerListener(new ContainerListener(){
      @Override public void componentAdded(ContainerEvent e){ resizeBox(e); }
      @Override public void componentRemoved(ContainerEvent e){}
    });
  }

  /**
   * Sums child preferred sizes plus a 2-pixel gap between neighbours, then adds 7 along the
   * orientation. For three horizontal 22x24 buttons: width 66+4+7=77 and height 72+4=76. toolSize
   * gets both sums, but only the width changes the bar's preferred size; its current preferred
   * height is kept.
   */
  private void resizeBox(ContainerEvent e){
    Component[] list = e.getContainer().getComponents();
    int width =0;
    int height=0;
    for(int i=0; i<list.length; i++){
      Dimension size = list[i].getPreferredSize();
      width += size.getWidth();
      height += size.getHeight();
      if (i<list.length -1){ width +=2; height += 2;}
    }
    if (getOrientation() == SwingConstants.HORIZONTAL) width += 7;
    else height += 7;
    toolSize = new Dimension(width,height);
    e.getContainer().setPreferredSize(new Dimension(width,e.getContainer().getPreferredSize().height));
  }
  /**
   * removeAll first, so repeated calls rebuild the bar instead of appending duplicates. Each add
   * fires componentAdded, so the width is recomputed after every component. Separator shape
   * follows the orientation at call time.
   */
  public void setActions(){
    removeAll();
    TAction[] actions = tools.getActions();
    for(int i=0; i<actions.length; i++){
      if (actions[i].getType()== SEP){
        if (getOrientation() == SwingConstants.HORIZONTAL) addSeparator(new Dimension(5,25));
        else addSeparator(new Dimension(25,5));
      }else{
        add(actions[i].getComponent());
      }
    }
  }

  /**
   * Named group of actions; its name becomes the toolbar's name and its enabled flag backs
   * CToolBar.isEnabled.
   */
  public static class TTool{
    private String name;
    private boolean enabled;
    private TAction[] actions = new TAction[0];
    public TTool(String name){
      this.name = name;
      enabled = true;
    }
    public TTool(String name,boolean enabled){
      this.name = name;
      this.enabled = enabled;
    }
    /**
     * Grows the array by one and copies on each call, so call order is display order; returns this
     * for chaining.
     */
    public TTool add(TAction action){
      TAction[] temp = actions;
      actions = new TAction[actions.length +1];
      System.arraycopy(temp,0,actions,0,temp.length);
      actions[actions.length -1] = action;
      return this;
    }
    /**
     * A separator is a TAction with type SEP and no component.
     */
    public TTool addSep(){ add(new TAction()); return this; }
    public TAction[] getActions(){ return actions; }
    public String getName(){ return name; }
    public boolean isEnabled(){ return enabled; }
    public TTool setEnabled(boolean enabled){ this.enabled = enabled; return this; }
  }

  /**
   * Only BUTTON, TOGGLE, COMBO and TEXT build a component in TAction.init; for the other codes the
   * target stays null.
   */
  public static final int NULL   = -1;
  public static final int SEP    = 0;
  public static final int BUTTON = 1;
  public static final int TOGGLE = 2;
  public static final int COMBO  = 3;
  public static final int CHECK  = 4;
  public static final int TEXT   = 5;

  public static class TAction{
    private Component target;
    private String name;
    private String icon;
    private int type;
    /**
     * Zero keeps each component's default width, which is 150 for combo boxes and 100 for text
     * fields.
     */
    private int width = 0;
    private CProperty prop;

    public TAction(){
      type = SEP;
    }
    public TAction(String name,int type,CProperty prop){
      init(name,type,prop,"");
    }
    public TAction(String name,int type,CProperty prop,String icon){
      init(name,type,prop,icon);
    }
    /**
     * Each call builds a fresh component for the type, replaces target, and registers it with the
     * property through CProperty.add.
     */
    public void init(String name,int type,CProperty prop,String icon){
      this.name = name;
      this.type = type;
      this.prop = prop;
      this.icon = icon;
      switch(type){
        case BUTTON: target = new TButton(this); break;
        case TOGGLE: target = new TToggleButton(this); break;
        case COMBO:  target = new TComboBox(this); break;
        case TEXT:   target = new TTextField(this); break;
      }
      CProperty.add(target,prop);
    }
    @Override public String toString(){
      String string = "Tool-"+name+"[...]";
      string += " | "+target;
      return string;
    }
    /**
     * Components read the width only when they are constructed, so init runs again. For example,
     * setWidth(200) on a COMBO action builds a new 200x19 TComboBox, and a component fetched
     * earlier through getComponent is no longer the target.
     */
    public TAction setWidth(int size){
      width = size;
      init(name,type,prop,icon);
      return this;
    }
    public Component getComponent(){ return target; }
    public String    getName(){ return name; }
    public int       getType(){ return type; }
    public String    getIcon(){ return icon; }
    public int       getWidth(){ return width; }
    public CProperty getProperty(){ return prop; }
  }

  // buttons  =============================================================================================== buttons

  public static class TButton extends JButton{
    private CProperty data;
    /**
     * Fixed at 22x24 and not focusable; the tooltip is the action name and the icon is loaded by
     * the action's icon name.
     */
    public TButton(TAction action){
      data = action.getProperty();
      setFocusable(false);
      lockSize(this,22,24);
      setToolTipText(action.getName());
      setHorizontalAlignment(JTextField.CENTER);
      setIcon(icon.load(action.getIcon()));
      addActionListener(new ActionListener(){
        @Override public void actionPerformed(ActionEvent e){
          // Events whose modifier flags are zero do not run the action; only events that carry
          // modifiers, as mouse input does, get through.
          if (e.getModifiers() != 0) CAction.doAction(data.getAction());
        }
      });
    }
    @Override public String toString(){ return "Button["+isEnabled()+"]"; }
  }

  public static class TToggleButton extends JToggleButton{
    private CProperty data;
    public TToggleButton(TAction action){
      data = action.getProperty();
      setFocusable(false);
      setOpaque(true);
      lockSize(this,22,24);
      setToolTipText(action.getName());
      setHorizontalAlignment(JTextField.CENTER);
      setIcon(icon.load(action.getIcon()));
      addActionListener(new ActionListener(){
        @Override public void actionPerformed(ActionEvent e){
          if (e.getModifiers() != 0){
            // The selection is stored before the action runs, so the action sees the new state.
            data.setData(isSelected());
            CAction.doAction(data.getAction());
          }
        }
      });
    }
    @Override public String toString(){ return "ToggleButton["+data.isEnabled()+","+isSelected()+"]"; }
  }
  public static class TComboBox extends JComboBox<String>{
    private CProperty data;
    public TComboBox(TAction action){
      data = action.getProperty();
      setFocusable(false);
      // The model starts with one item, the action's name; a positive action width overrides the
      // default 150.
      lockSize(this,150,19);
      if (action.getWidth() > 0) lockSize(this,action.getWidth(),19);
      setModel(new DefaultComboBoxModel<>(new String[]{action.getName()}));
      addActionListener(new ActionListener(){
        @Override public void actionPerformed(ActionEvent e){
          if (e.getModifiers() != 0){
            // The selected index is written before the action runs; events with zero modifiers are
            // ignored, as in the buttons.
            data.setIndex(getSelectedIndex());
            CAction.doAction(data.getAction());
          }
        }
      });
    }
    @Override public String toString(){
      return "TComboBox["+data.isEnabled()+
        ","+getModel().getSize()+
        ","+getModel().getSelectedItem()+"]";
    }
  }
  public static class TTextField extends JTextField{
    private CProperty data;
    /**
     * No modifier check here: JTextField fires on Enter, and the event is printed to standard
     * output before the text is stored and the action runs.
     */
    public TTextField(TAction action){
      data = action.getProperty();
      lockSize(this,100,19);
      if (action.getWidth() > 0) lockSize(this,action.getWidth(),19);
      setText(action.getName());
      addActionListener(new ActionListener(){
        @Override public void actionPerformed(ActionEvent e){
          msg("Text: "+e);
          data.setData(getText());
          CAction.doAction(data.getAction());
        }
      });
    }
    @Override public String toString(){
      return "TextField["+data.isEnabled()+
        ","+getText()+
        "]";
    }
  }

  /**
   * The size is copied into preferred, minimum and maximum, so layout managers such as FlowLayout
   * keep the component at exactly this size.
   */
  private static void lockSize(JComponent target,int width,int height){
    target.setSize(width,height);
    target.setPreferredSize(target.getSize());
    target.setMinimumSize(target.getSize());
    target.setMaximumSize(target.getSize());
  }

}
