/*
 * Builds a script-editor dialog: a toolbar and an editable script selector across the top, three
 * side-by-side text panes in the middle, and four read-only status fields along the bottom. The
 * constructor builds and packs the widgets, then applies the caller's bounds and records itself in
 * the static win field. The static methods work through that reference, so the dialog must be
 * constructed before newCode is called. update fills the selector from the length of
 * plugin_2.codes. newCode shows the dialog and records which text field it was opened for.
 */
package plugin;

import common.global;
import common.plugin_2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class codeDialog extends javax.swing.JDialog {

   /**
    * Set by the constructor and used by newCode. It stays null until a codeDialog has been
    * constructed, and it points at the most recent one after that.
    */
   private static JDialog   win;
   /**
    * Only assigned, by newCode, which stores the field passed by the caller each time the dialog
    * is opened.
    */
   private static JTextField targetField;
   /**
    * These widget references are static, so every instance shares them. Constructing a second
    * dialog repoints them at its own widgets, and update afterwards acts on that newest dialog
    * only.
    */
   private static JButton  buttonDelete;
   private static JButton  buttonNew;
   private static JButton  buttonNew1;
   private static JButton  buttonRevert;
   private static JButton  buttonSave;
   private static JComboBox comboCode;
   /**
    * The layout containers are instance fields because they are used only inside initComponents.
    */
   private        JLayeredPane jLayeredPane1;
   private        JPanel   jPanel1;
   private        JPanel   jPanel2;
   private        JToolBar jToolBar1;
   private static JPanel panelStatus;
   private static JScrollPane scrollCode;
   private static JScrollPane scrollComments;
   private static JScrollPane scrollData;
   private        JToolBar.Separator sep1;
   private static JTextArea textCode;
   private static JTextArea textComments;
   private static JTextArea textData;
   private static JTextField textStatusA;
   private static JTextField textStatusB;
   private static JTextField textStatusC;
   private static JTextField textStatusD;


    /**
     * The dialog is built at its packed size first, and then moved and resized to the caller's
     * rectangle.
     */
    public codeDialog(int x,int y,int width,int height) {
        initComponents();
        // This runs after initComponents, so newCode cannot reach the dialog until all of its
        // widgets exist.
        win=this;
        // This must follow the pack() at the end of initComponents. If the order were reversed,
        // pack would replace the requested size with the layout's preferred size.
        setSize(width, height);
        setLocation(x, y);
    }

    /**
     * Passes the count of entries in plugin_2.codes to global.setComboModel for the shared
     * selector. This replaces the placeholder items set in initComponents.
     */
    public static void update() {
        global.setComboModel(comboCode, plugin_2.codes.length, true, null);
    }

    /**
     * Makes the dialog visible first and only then records the target, so the target is never
     * stored unless a dialog exists.
     */
    public static void newCode(JTextField target) {
        // This line throws NullPointerException if no codeDialog has been constructed, because win
        // is still null.
        win.setVisible(true);
        targetField=target;
    }

    /**
     * Builds every widget, fills in its display properties, and nests three GroupLayout panels
     * inside the content pane's own GroupLayout. It ends with pack().
     */
    @SuppressWarnings("unchecked")
   private void initComponents() {
      jPanel1=new JPanel();
      jToolBar1=new JToolBar();
      buttonSave=new JButton();
      buttonRevert=new JButton();
      buttonNew=new JButton();
      buttonDelete=new JButton();
      sep1=new JToolBar.Separator();
      buttonNew1=new JButton();
      jLayeredPane1=new JLayeredPane();
      comboCode=new JComboBox();
      jPanel2=new JPanel();
      scrollData=new JScrollPane();
      textData=new JTextArea();
      scrollCode=new JScrollPane();
      textCode=new JTextArea();
      scrollComments=new JScrollPane();
      textComments=new JTextArea();
      panelStatus=new JPanel();
      textStatusA=new JTextField();
      textStatusB=new JTextField();
      textStatusC=new JTextField();
      textStatusD=new JTextField();

      setTitle("Script Editor");

      // The panel is not opaque, so the background colour set just above is never painted, and the
      // dialog's background shows through.
      jPanel1.setBackground(new Color(240,240,20));
      jPanel1.setOpaque(false);

      jToolBar1.setFloatable(false);
      jToolBar1.setRollover(true);

      buttonSave.setFont(new Font("Tahoma", 0, 10));
      // All five toolbar icons are loaded from the classpath. If a resource is missing,
      // getResource returns null, the ImageIcon constructor throws, and construction fails.
      buttonSave.setIcon(new ImageIcon(getClass().getResource("/icons/save.png")));
      buttonSave.setToolTipText("Save");
      buttonSave.setFocusPainted(false);
      jToolBar1.add(buttonSave);

      buttonRevert.setFont(new Font("Tahoma", 0, 10));
      buttonRevert.setIcon(new ImageIcon(getClass().getResource("/icons/arrow_refresh.png")));
      buttonRevert.setToolTipText("Revert");
      buttonRevert.setFocusPainted(false);
      jToolBar1.add(buttonRevert);

      buttonNew.setFont(new Font("Tahoma", 0, 10));
      buttonNew.setIcon(new ImageIcon(getClass().getResource("/icons/script_add.png")));
      buttonNew.setToolTipText("Add Script");
      buttonNew.setFocusPainted(false);
      jToolBar1.add(buttonNew);

      buttonDelete.setFont(new Font("Tahoma", 0, 10));
      buttonDelete.setIcon(new ImageIcon(getClass().getResource("/icons/script_delete.png")));
      buttonDelete.setToolTipText("Delete Script");
      buttonDelete.setFocusPainted(false);
      jToolBar1.add(buttonDelete);

      sep1.setForeground(new Color(130,135,144));
      jToolBar1.add(sep1);

      buttonNew1.setFont(new Font("Tahoma", 0, 10));
      buttonNew1.setIcon(new ImageIcon(getClass().getResource("/icons/script_edit.png")));
      buttonNew1.setToolTipText("Insert Code");
      buttonNew1.setFocusPainted(false);
      // Unlike the other toolbar buttons, this one cannot take keyboard focus. Clicking it leaves
      // focus on whichever text area was being edited.
      buttonNew1.setFocusable(false);
      buttonNew1.setHorizontalTextPosition(SwingConstants.CENTER);
      buttonNew1.setVerticalTextPosition(SwingConstants.BOTTOM);
      jToolBar1.add(buttonNew1);

      jLayeredPane1.setBackground(new Color(0,240,240));

      // Because the selector is editable, the user can type a name that is not in the list as well
      // as pick one.
      comboCode.setEditable(true);
      comboCode.setFont(new Font("Tahoma", 0, 10));
      comboCode.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
      // JLayeredPane has no layout manager, so the combo is given a height that fits the 24 px pane.
      comboCode.setBounds(100, 3, 185, 20);
      jLayeredPane1.add(comboCode, JLayeredPane.DEFAULT_LAYER);

      GroupLayout jPanel1Layout=new GroupLayout(jPanel1);
      jPanel1.setLayout(jPanel1Layout);
      // The toolbar is fixed at 128 px and the selector pane at 285 px, with a gap of 253 px
      // between them that can grow without limit. Trailing alignment pins the selector to the
      // right edge, and any extra width widens only the gap. With the combo at x=100 and 185 px
      // wide, it ends exactly at the pane's 285 px right edge.
      jPanel1Layout.setHorizontalGroup(
         jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
               .addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(ComponentPlacement.RELATED, 253, Short.MAX_VALUE)
               .addComponent(jLayeredPane1, GroupLayout.PREFERRED_SIZE, 285, GroupLayout.PREFERRED_SIZE))
      );
      // The selector pane is fixed at 24 px high and the toolbar at 25 px. Both start at the
      // panel's top.
      jPanel1Layout.setVerticalGroup(
         jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
               .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                  .addComponent(jLayeredPane1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                  .addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
               .addContainerGap())
      );

      jPanel2.setBackground(new Color(240,0,240));
      jPanel2.setOpaque(false);

      // The left pane never shows a horizontal scrollbar, so lines wider than its fixed 125 px
      // column cannot be scrolled into view.
      scrollData.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

      textData.setBackground(new Color(227,227,227));
      textData.setColumns(20);
      // This pane is read-only and grey, while the two panes beside it stay editable.
      textData.setEditable(false);
      textData.setFont(new Font("Monospaced", 0, 11));
      textData.setRows(5);
      textData.setText("01 00 0000 00");
      textData.setMargin(new Insets(2, 4, 4, 2));
      // Passing null clears any explicit override, so Swing goes back to the UI-computed size for
      // these components.
      textData.setMaximumSize(null);
      scrollData.setViewportView(textData);

      scrollCode.setMaximumSize(null);
      scrollCode.setMinimumSize(null);

      textCode.setColumns(20);
      textCode.setFont(new Font("Monospaced", 0, 11));
      textCode.setForeground(new Color(0,0,230));
      textCode.setRows(5);
      textCode.setText("#LOAD $ARRAY 00 $INDEX 0000 $REG 00");
      textCode.setMargin(new Insets(2, 4, 4, 2));
      textCode.setMaximumSize(null);
      scrollCode.setViewportView(textCode);

      scrollComments.setMaximumSize(null);
      scrollComments.setMinimumSize(null);

      textComments.setColumns(20);
      textComments.setFont(new Font("Monospaced", 0, 11));
      textComments.setForeground(new Color(150,150,150));
      textComments.setRows(5);
      textComments.setText("//Load bitDepth");
      textComments.setMargin(new Insets(2, 4, 4, 2));
      textComments.setMaximumSize(null);
      scrollComments.setViewportView(textComments);

      GroupLayout jPanel2Layout=new GroupLayout(jPanel2);
      jPanel2.setLayout(jPanel2Layout);
      // The left pane is fixed at 125 px. The middle and right panes start at 287 and 242 px and
      // share any extra width. At the preferred sizes the panes plus two related gaps fill the
      // panel.
      jPanel2Layout.setHorizontalGroup(
         jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
               .addComponent(scrollData, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(ComponentPlacement.RELATED)
               .addComponent(scrollCode, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
               .addPreferredGap(ComponentPlacement.RELATED)
               .addComponent(scrollComments, GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE))
      );
      // All three panes share one vertical span, preferred at 284 px and able to grow, so they
      // always line up top and bottom.
      jPanel2Layout.setVerticalGroup(
         jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(scrollData, GroupLayout.DEFAULT_SIZE, 284, Short.MAX_VALUE)
            .addComponent(scrollCode, GroupLayout.DEFAULT_SIZE, 284, Short.MAX_VALUE)
            .addComponent(scrollComments, GroupLayout.DEFAULT_SIZE, 284, Short.MAX_VALUE)
      );

      panelStatus.setBackground(new Color(240,240,0));
      panelStatus.setOpaque(false);

      // The status fields are read-only and grey like the left pane, so the user can only read
      // them.
      textStatusA.setBackground(new Color(227,227,227));
      textStatusA.setEditable(false);
      textStatusA.setFont(new Font("Tahoma", 0, 10));
      textStatusA.setText("Lines: 0");

      textStatusB.setBackground(new Color(227,227,227));
      textStatusB.setEditable(false);
      textStatusB.setFont(new Font("Tahoma", 0, 10));
      textStatusB.setText("Lines: 0");

      textStatusC.setBackground(new Color(227,227,227));
      textStatusC.setEditable(false);
      textStatusC.setFont(new Font("Tahoma", 0, 10));
      textStatusC.setText("Errors: 0");

      textStatusD.setBackground(new Color(227,227,227));
      textStatusD.setEditable(false);
      textStatusD.setFont(new Font("Tahoma", 0, 10));
      textStatusD.setText("0 bytes");

      GroupLayout panelStatusLayout=new GroupLayout(panelStatus);
      panelStatus.setLayout(panelStatusLayout);
      // The first and last fields are fixed at 167 and 109 px. The two middle fields start at 186
      // px each and split any extra width between them.
      panelStatusLayout.setHorizontalGroup(
         panelStatusLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(panelStatusLayout.createSequentialGroup()
               .addComponent(textStatusA, GroupLayout.PREFERRED_SIZE, 167, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(ComponentPlacement.RELATED)
               .addComponent(textStatusB, GroupLayout.DEFAULT_SIZE, 186, Short.MAX_VALUE)
               .addPreferredGap(ComponentPlacement.RELATED)
               .addComponent(textStatusC, GroupLayout.DEFAULT_SIZE, 186, Short.MAX_VALUE)
               .addPreferredGap(ComponentPlacement.RELATED)
               .addComponent(textStatusD, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE))
      );
      // The default size keeps each status field at its preferred height, and the fields
      // share one baseline.
      panelStatusLayout.setVerticalGroup(
         panelStatusLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(panelStatusLayout.createSequentialGroup()
               .addGroup(panelStatusLayout.createParallelGroup(Alignment.BASELINE)
                  .addComponent(textStatusB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addComponent(textStatusD, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addComponent(textStatusC, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addComponent(textStatusA, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
               .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );

      GroupLayout layout=new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      // All three panels are stacked in one column and stretched to the full width between the
      // container margins.
      layout.setHorizontalGroup(
         layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
               .addContainerGap()
               .addGroup(layout.createParallelGroup(Alignment.LEADING)
                  .addComponent(panelStatus, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
               .addContainerGap())
      );
      // The top panel is held at 24 px and the status panel at 19 px. The middle panel takes all
      // remaining height, so resizing the dialog grows only the text panes.
      layout.setVerticalGroup(
         layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
               .addContainerGap()
               .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(ComponentPlacement.RELATED)
               .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addPreferredGap(ComponentPlacement.RELATED)
               .addComponent(panelStatus, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
               .addContainerGap())
      );

      // This sizes the dialog to its preferred layout. The constructor then overrides that size
      // with setSize.
      pack();
   }
}
