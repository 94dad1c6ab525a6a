/*
 * Builds a fixed-size dialog for editing one hierarchy entry. It holds labelled fields for name,
 * identifier, colour, type, offset, size and count, a small button beside most fields, and an
 * Add/Copy/Remove/Clear row. Every widget sits at absolute pixel bounds inside one layered pane,
 * and that pane fills the content pane. The constructor places the dialog just right of a parent
 * dialog, top-aligned with it. The widget references are static fields, so they always point at
 * the most recently built instance.
 */
package plugin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class hierarchyDialog extends javax.swing.JDialog {
   /**
    * These fields are static, so each new hierarchyDialog repoints them at its own widgets, and
    * every instance shares the latest set.
    */
   private static JButton   buttonAdd;
   private static JButton   buttonClear;
   private static JButton   buttonColor;
   private static JButton   buttonCopy;
   private static JButton   buttonCount;
   private static JButton   buttonIcon;
   private static JButton   buttonName;
   private static JButton   buttonOffset;
   private static JButton   buttonRemove;
   private static JButton   buttonSize;
   private static JButton   buttonType;
   private static JComboBox comboLoc;
   private static JComboBox comboType;
   private static JLabel    labelCount;
   /**
    * The icon swatch and the main pane are per-instance because they are used only inside
    * initComponents.
    */
   private        JLabel    labelIcon;
   private static JLabel    labelId;
   private static JLabel    labelName;
   private static JLabel    labelOffset;
   private static JLabel    labelSize;
   private static JLabel    labelType;
   private        JLayeredPane paneMain;
   private static JTextField textColor;
   private static JTextField textCount;
   private static JTextField textId;
   private static JTextField textName;
   private static JTextField textOffset;
   private static JTextField textSize;


    /**
     * The parent must already have its final position and size. The dialog's location is computed
     * once here, from the parent's bounds at the time of the call.
     */
    public hierarchyDialog(JDialog parent) {
        initComponents();
        // Places the left edge 11 px past the parent's right edge and aligns the tops. For
        // example, a parent at x=100 and 400 px wide puts this dialog at x=511, at the parent's y.
        setLocation(parent.getX()+parent.getWidth()+11,parent.getY());
    }

    public static void update() {}

    /**
     * Creates every widget and gives each one fixed bounds in paneMain, which has no layout
     * manager. The rows run at y=10, 35 and 60, then a label row at 85 over a field row at 105,
     * and the buttons at 135. Every row ends at or before x=295.
     */
    @SuppressWarnings("unchecked")
   private void initComponents() {
      paneMain=new JLayeredPane();
      labelName=new JLabel();
      textName=new JTextField();
      buttonName=new JButton();
      labelIcon=new JLabel();
      buttonIcon=new JButton();
      labelId=new JLabel();
      textId=new JTextField();
      textColor=new JTextField();
      buttonColor=new JButton();
      labelType=new JLabel();
      comboType=new JComboBox();
      buttonType=new JButton();
      labelSize=new JLabel();
      comboLoc=new JComboBox();
      labelOffset=new JLabel();
      textOffset=new JTextField();
      buttonOffset=new JButton();
      textSize=new JTextField();
      buttonSize=new JButton();
      labelCount=new JLabel();
      textCount=new JTextField();
      buttonCount=new JButton();
      buttonAdd=new JButton();
      buttonCopy=new JButton();
      buttonRemove=new JButton();
      buttonClear=new JButton();

      setTitle("Hiearchy Editor");
      // Resizing is turned off because the absolute bounds never adapt to a new pane size. A
      // larger window would only add empty space.
      setResizable(false);

      paneMain.setBackground(new Color(240,240,200));

      labelName.setFont(new Font("Tahoma", 0, 10));
      labelName.setText("Name:");
      labelName.setBounds(10, 10, 60, 20);
      paneMain.add(labelName, JLayeredPane.DEFAULT_LAYER);

      textName.setBackground(new Color(227,227,227));
      textName.setFont(new Font("Tahoma", 0, 10));
      textName.setBounds(70, 10, 150, 19);
      paneMain.add(textName, JLayeredPane.DEFAULT_LAYER);

      buttonName.setFont(new Font("Tahoma", 0, 10));
      buttonName.setText("#");
      buttonName.setMargin(new Insets(2, 2, 2, 2));
      buttonName.setBounds(225, 10, 20, 20);
      paneMain.add(buttonName, JLayeredPane.DEFAULT_LAYER);

      // A JLabel paints its background only when opaque. Without setOpaque(true), this bordered
      // swatch would not show the grey fill.
      labelIcon.setBackground(new Color(227,227,227));
      labelIcon.setBorder(BorderFactory.createLineBorder(new Color(171,173,179)));
      labelIcon.setOpaque(true);
      labelIcon.setBounds(250, 10, 19, 19);
      paneMain.add(labelIcon, JLayeredPane.DEFAULT_LAYER);

      buttonIcon.setFont(new Font("Tahoma", 0, 10));
      buttonIcon.setText("?");
      buttonIcon.setMargin(new Insets(2, 2, 2, 2));
      buttonIcon.setBounds(275, 10, 20, 20);
      paneMain.add(buttonIcon, JLayeredPane.DEFAULT_LAYER);

      labelId.setFont(new Font("Tahoma", 0, 10));
      labelId.setText("Identifier:");
      labelId.setBounds(10, 35, 60, 20);
      paneMain.add(labelId, JLayeredPane.DEFAULT_LAYER);

      textId.setBackground(new Color(227,227,227));
      textId.setFont(new Font("Tahoma", 0, 10));
      textId.setBounds(70, 35, 135, 19);
      paneMain.add(textId, JLayeredPane.DEFAULT_LAYER);

      textColor.setBackground(new Color(227,227,227));
      textColor.setFont(new Font("Tahoma", 0, 10));
      textColor.setHorizontalAlignment(SwingConstants.CENTER);
      textColor.setText("#000000");
      textColor.setBounds(210, 35, 60, 19);
      paneMain.add(textColor, JLayeredPane.DEFAULT_LAYER);

      buttonColor.setFont(new Font("Tahoma", 0, 10));
      buttonColor.setText("?");
      buttonColor.setMargin(new Insets(2, 2, 2, 2));
      buttonColor.setBounds(275, 35, 20, 20);
      paneMain.add(buttonColor, JLayeredPane.DEFAULT_LAYER);

      labelType.setFont(new Font("Tahoma", 0, 10));
      labelType.setText("Type:");
      labelType.setBounds(10, 60, 60, 20);
      paneMain.add(labelType, JLayeredPane.DEFAULT_LAYER);

      comboType.setFont(new Font("Tahoma", 0, 10));
      comboType.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
      comboType.setBounds(70, 60, 110, 19);
      paneMain.add(comboType, JLayeredPane.DEFAULT_LAYER);

      buttonType.setFont(new Font("Tahoma", 0, 10));
      buttonType.setText("#");
      buttonType.setMargin(new Insets(2, 2, 2, 2));
      buttonType.setBounds(185, 60, 20, 20);
      paneMain.add(buttonType, JLayeredPane.DEFAULT_LAYER);

      // This label sits on the y=85 label row, directly above textSize at the same x=120. The
      // offset and count labels are placed the same way above their fields.
      labelSize.setFont(new Font("Tahoma", 0, 10));
      labelSize.setText("Size:");
      labelSize.setBounds(120, 85, 70, 20);
      paneMain.add(labelSize, JLayeredPane.DEFAULT_LAYER);

      comboLoc.setFont(new Font("Tahoma", 0, 10));
      comboLoc.setModel(new DefaultComboBoxModel(new String[] { "Internal", "External" }));
      // Although created after the size label, this combo sits on the Type row at y=60, to the
      // right of the type button.
      comboLoc.setBounds(210, 60, 85, 19);
      paneMain.add(comboLoc, JLayeredPane.DEFAULT_LAYER);

      labelOffset.setFont(new Font("Tahoma", 0, 10));
      labelOffset.setText("Offset:");
      labelOffset.setBounds(10, 85, 80, 20);
      paneMain.add(labelOffset, JLayeredPane.DEFAULT_LAYER);

      textOffset.setBackground(new Color(227,227,227));
      textOffset.setFont(new Font("Tahoma", 0, 10));
      textOffset.setHorizontalAlignment(SwingConstants.CENTER);
      textOffset.setText("0x999999999");
      textOffset.setBounds(10, 105, 80, 19);
      paneMain.add(textOffset, JLayeredPane.DEFAULT_LAYER);

      buttonOffset.setFont(new Font("Tahoma", 0, 10));
      buttonOffset.setText("#");
      buttonOffset.setMargin(new Insets(2, 2, 2, 2));
      buttonOffset.setBounds(95, 105, 20, 20);
      paneMain.add(buttonOffset, JLayeredPane.DEFAULT_LAYER);

      textSize.setBackground(new Color(227,227,227));
      textSize.setFont(new Font("Tahoma", 0, 10));
      textSize.setHorizontalAlignment(SwingConstants.CENTER);
      textSize.setText("0x99999999");
      textSize.setBounds(120, 105, 70, 19);
      paneMain.add(textSize, JLayeredPane.DEFAULT_LAYER);

      buttonSize.setFont(new Font("Tahoma", 0, 10));
      buttonSize.setText("#");
      buttonSize.setMargin(new Insets(2, 2, 2, 2));
      buttonSize.setBounds(195, 105, 20, 20);
      paneMain.add(buttonSize, JLayeredPane.DEFAULT_LAYER);

      labelCount.setFont(new Font("Tahoma", 0, 10));
      labelCount.setText("Count:");
      labelCount.setBounds(220, 85, 50, 20);
      paneMain.add(labelCount, JLayeredPane.DEFAULT_LAYER);

      textCount.setBackground(new Color(227,227,227));
      textCount.setFont(new Font("Tahoma", 0, 10));
      textCount.setHorizontalAlignment(SwingConstants.CENTER);
      textCount.setText("9999");
      textCount.setBounds(220, 105, 50, 19);
      paneMain.add(textCount, JLayeredPane.DEFAULT_LAYER);

      buttonCount.setFont(new Font("Tahoma", 0, 10));
      buttonCount.setText("#");
      buttonCount.setMargin(new Insets(2, 2, 2, 2));
      buttonCount.setBounds(275, 105, 20, 20);
      paneMain.add(buttonCount, JLayeredPane.DEFAULT_LAYER);

      // The four action buttons share one 21 px row at y=135. Their x positions leave 5 px between
      // each button, and the last one ends at x=295.
      buttonAdd.setFont(new Font("Tahoma", 0, 10));
      buttonAdd.setText("Add");
      buttonAdd.setBounds(10, 135, 60, 21);
      paneMain.add(buttonAdd, JLayeredPane.DEFAULT_LAYER);

      buttonCopy.setFont(new Font("Tahoma", 0, 10));
      buttonCopy.setText("Copy");
      buttonCopy.setBounds(75, 135, 60, 21);
      paneMain.add(buttonCopy, JLayeredPane.DEFAULT_LAYER);

      buttonRemove.setFont(new Font("Tahoma", 0, 10));
      buttonRemove.setText("Remove");
      buttonRemove.setBounds(140, 135, 80, 21);
      paneMain.add(buttonRemove, JLayeredPane.DEFAULT_LAYER);

      buttonClear.setFont(new Font("Tahoma", 0, 10));
      buttonClear.setText("Clear");
      buttonClear.setBounds(225, 135, 70, 21);
      paneMain.add(buttonClear, JLayeredPane.DEFAULT_LAYER);

      GroupLayout layout=new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      // The pane's preferred width of 304 px leaves 9 px right of the widgets' 295 px edge.
      layout.setHorizontalGroup(
         layout.createParallelGroup(Alignment.LEADING)
            .addComponent(paneMain, GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE)
      );
      // The pane's preferred height of 164 px leaves 8 px below the button row, which ends at
      // 135+21=156.
      layout.setVerticalGroup(
         layout.createParallelGroup(Alignment.LEADING)
            .addComponent(paneMain, GroupLayout.DEFAULT_SIZE, 164, Short.MAX_VALUE)
      );

      // Because the dialog cannot be resized, the size pack() gives it from the 304 by 164
      // preferred pane size is the size it keeps.
      pack();
   }
}
