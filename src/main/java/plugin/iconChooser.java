/*
 * Shows a modal grid of icon buttons grouped under labels, and returns the name of the icon the
 * user picked. choose looks up the starting index, then constructs the dialog. The constructor
 * builds the components, fills the grid through refresh and blocks in setVisible until the dialog
 * is disposed. Only then is list read at the final select. All state is static: list holds one
 * [link, button] pair per icon, select holds the index of the highlighted one, and win holds the
 * latest dialog so the mouse listener can close it. Each button carries its list index in its
 * name, which the listener parses back to drive swap, the hover colour and the two status fields.
 */
package plugin;

import common.dataParser;

public class iconChooser extends javax.swing.JDialog {

  private static dataParser pa = null;
  private static String     line = "-----------------------------------";
  private static boolean  run = false;
  private static boolean  debug = true;
  /**
   * Prints the value only while debug is true.
   */
  private static void msg( Object data ) {
    if( debug ) { System.out.println( ""+data ); }
  }

  private static int select;
  private static Object[][] list = null;
  private static javax.swing.JDialog win;

  /**
   * Builds the icon grid and shows the modal dialog.
   */
  public iconChooser( javax.swing.JDialog pane ) {
    // initComponents must run first because refresh adds to the static paneIcons it creates, and
    // win is set before the modal setVisible so a double-click can dispose this dialog.
    initComponents();
    win = this;

    refresh();

    setLocationRelativeTo( pane );
    // The dialog is modal, so this call returns only after the dialog is disposed by a
    // double-click or by closing the window.
    setVisible( true );
  }

  /**
   * Opens the chooser with the given icon preselected and returns the chosen icon name.
   *
   * @usage  String name = iconChooser.choose( parent, name );
   */
  public static String choose( javax.swing.JDialog pane, String name ) {
    // ref[0] becomes the preselected index; it must be a valid index into the list refresh builds,
    // since refresh ends with swap(select).
    final int[] ref = common.icon.find( name );
    select  = ref[ 0 ];

    new iconChooser( pane );
    // Whether the dialog closed by double-click or by the close button, this returns the icon at
    // the last pressed index, or the preselected one if nothing was pressed.
    return (String) list[ select ][ 0 ];
  }

  /**
   *
   * @usage  iconChooser.refresh();
   */
  public static void refresh() {

    // Lays out every group in 30-pixel cells. It ends with swap(select), where the old and new
    // index are the same, which only paints the preselected button and fills the Selected field.
    Object[][] temp;
    Object[][] group;

    // This is the number of 30-pixel columns that fit across the pane; for example, a 250-pixel
    // width gives 8.
    final int size = ( paneIcons.getWidth()/30 );  // Horizontal size of each line
    int     w = 0;  // Vertical offset added by the group labels
    int     x = 0;
    int     y = 0;
    int     id;

    // list is rebuilt from empty on each call, so ids restart at 0 and stay equal to positions in
    // list.
    list   = new Object[ 0 ][];

    id     = 0;
    // w starts at 18 to leave room for the first label and grows by 18 before each later group, so
    // each label sits 18 pixels above its group's first row. With 8 columns, a first group of 10
    // icons fills rows 0 and 1, leaving y at 2 and w at 36. The second label then lands at
    // 2*30+36-18 = 78 and its buttons at 96.
    w      = 18;
    x      = 0;
    y      = 0;
    for( int i=0; i<common.icon.url.length; i++ ) {
      // Each url entry is read as [0] prefix, [2] a table of [name, tooltip] rows, and [3] the
      // group label text.
      final String[][] table = (String[][]) common.icon.url[ i ][ 2 ];
      group  = new Object[ table.length ][ 2 ];

      // Group label
      {
        final javax.swing.JLabel temp1 = new javax.swing.JLabel( ""+common.icon.url[ i ][ 3 ] );
        temp1.setLocation( 5, (y*30)+w-18 );
        temp1.setSize( 200, 18 );
        paneIcons.add( temp1 );
      }

      // Icon buttons of the group
      for( int p=0; p<table.length; p++ ) {
        // The link, prefix dot name, is both the value choose returns and the key passed to
        // common.icon.load.
        final String link = common.icon.url[ i ][ 0 ] + "." + table[ p ][ 0 ];
        final String text =                              table[ p ][ 1 ];

        group[ p ] = new Object[]{
          link,

          new button( link, text, id, x*30, (y*30)+w )
        };

        paneIcons.add( (javax.swing.JButton) group[ p ][ 1 ] );

        // Update the object position
        id++;
        x ++;
        if( x == size ) {
          x = 0;
          y ++;
        }
      }

      if( i+1 < common.icon.url.length ) { w += 18; }
      // A partly filled last row is closed so the next group starts on a fresh row.
      if( x != 0 ) { y ++; x = 0; }

      // list grows by copying into a new array once per group.
      temp = new Object[ list.length + group.length ][];
      System.arraycopy( list,  0, temp, 0,          list.length );
      System.arraycopy( group, 0, temp, list.length, group.length );
      list = temp;
    }

    // Make the pane fit the icons
    paneIcons.setPreferredSize( new java.awt.Dimension( x*30, (y*30)+w ) );

    // Initial selection
    swap( select );
  }

  /**
   * Moves the selection highlight to the given icon.
   */
  public static void swap( int target ) {
    // The old selection is repainted normal before the target is painted selected, and select
    // changes only afterwards, so this must still see the previous index. When target equals
    // select, the button simply ends up selected.
    final String name = (String) list[ target ][ 0 ];

    // Swap background
    ( (javax.swing.JButton) list[ select   ][ 1 ] ).setBackground( color[ 0 ] );
    ( (javax.swing.JButton) list[ target   ][ 1 ] ).setBackground( color[ 2 ] );

    // Swap target
    select( target );

    // Update order
    select = target;
  }

  /**
   * Fills the Selected field; it is reached through swap on each press and at the end of refresh.
   */
  private static void select( int target ) {
    final String name = (String) list[ target ][ 0 ];
    textSelect.setText( "Selected: " + name );
  }

  /**
   * Fills the Current field with the hovered link, independently of the selection.
   */
  private static void current( int target ) {
    final String name = (String) list[ target ][ 0 ];
    textCurrent.setText( "Current: " + name );
  }

  // normal, highlight, selected
  private static java.awt.Color[] color = new java.awt.Color[]{
    new java.awt.Color( 255, 255, 255 ), // Background
    new java.awt.Color( 180, 224, 249 ),
    new java.awt.Color(  51, 153, 255 ),
  };

  private static javax.swing.JLayeredPane  paneIcons;
  private static javax.swing.JScrollPane   scrollIcons;
  private static javax.swing.JTextField    textCurrent;
  private static javax.swing.JTextField    textSelect;

  /**
   * Custom object to call back the swing
   */
  private static class button extends javax.swing.JButton {

    /**
     * Create the new button to hold
     *
     * @usage
     * new button( link, text, id, x, y );
     */
    public button( String link, String topic, int id, int x, int y ) {
      // With no content area drawn, the background colour alone shows the state. The name stores
      // the id as [id]link for the listener to parse back.
      this.setContentAreaFilled( false );
      this.setSize( 30, 30 );
      this.setLocation( x, y );
      this.setName( "["+id+"]" + link );
      this.setToolTipText( topic );
      this.setIcon( common.icon.load(link) );
      this.setOpaque( true );                      // need this to change the bg color
      this.setBackground( iconChooser.color[ 0 ] );
      this.setFocusPainted( false );               // remove the dotted line when being selected

      // Register mouse action
      this.addMouseListener( new iconChooser.mouse( this ) );
    }
  }

  /**
   * Handle set click events
   */
  private static class mouse implements java.awt.event.MouseListener {
    /**
     * This is the button the listener was registered on; its name supplies the id.
     */
    javax.swing.JButton button = null;

    public mouse( javax.swing.JButton pane ) {
      button = pane;
    }
    public void mouseClicked( java.awt.event.MouseEvent e ) {
    }
    public void mouseReleased( java.awt.event.MouseEvent e ) {
    }
    /**
     * Every press selects this button. A left-button press with a click count above 1 also
     * disposes the shared dialog, which lets choose return.
     */
    public void mousePressed( java.awt.event.MouseEvent e ) {
      this.action();

      // Complete/close the set
      if( e.getButton() == java.awt.event.MouseEvent.BUTTON1 && e.getClickCount() > 1 ) {
        iconChooser.win.dispose();
      }
    }
    /**
     * The hover colour is skipped for the selected button so its selected colour stays.
     */
    public void mouseEntered( java.awt.event.MouseEvent evt ) {
      iconChooser.current( this.getId() );
      if( this.getId() != iconChooser.select ) {
        button.setBackground( iconChooser.color[ 1 ] );
      }
    }
    /**
     * Resets to normal, then reapplies the selected colour if this button is the current
     * selection.
     */
    public void mouseExited( java.awt.event.MouseEvent evt ) {
      button.setBackground( iconChooser.color[ 0 ] );
      if( this.getId() == iconChooser.select ) {
        button.setBackground( iconChooser.color[ 2 ] );
      }
    }

    private void action() {
      iconChooser.swap( this.getId() );
    }
    // The id is stored in the button name as "[id]link"
    private int getId() {
      // For a name such as "[12]a.b", indexOf gives 3 and substring(1,3) yields 12. The first ']'
      // always closes the id, because that part holds only digits.
      final String ref = button.getName();
      return Integer.parseInt( ref.substring( 1, ref.indexOf("]") ) );
    }
  }

  /**
   * This method is called from within the constructor to initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is always
   * regenerated by the Form Editor.
   */
  private void initComponents() {

    scrollIcons = new javax.swing.JScrollPane();
    paneIcons = new javax.swing.JLayeredPane();
    textSelect = new javax.swing.JTextField();
    textCurrent = new javax.swing.JTextField();

    // With DISPOSE_ON_CLOSE and a modal dialog, closing the window ends the blocking setVisible in
    // the constructor, just as a double-click does.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Icon Chooser");
    setAlwaysOnTop(true);
    setModal(true);
    setResizable(false);

    scrollIcons.setMaximumSize(null);
    scrollIcons.setMinimumSize(null);
    scrollIcons.setPreferredSize(null);

    paneIcons.setBackground(new java.awt.Color(255, 255, 255));
    paneIcons.setMaximumSize(null);
    paneIcons.setMinimumSize(null);
    paneIcons.setOpaque(true);
    paneIcons.setPreferredSize(null);
    scrollIcons.setViewportView(paneIcons);

    textSelect.setBackground(new java.awt.Color(227, 227, 227));

    textCurrent.setBackground(new java.awt.Color(227, 227, 227));

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addComponent(textSelect, javax.swing.GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(textCurrent, javax.swing.GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE))
          .addComponent(scrollIcons, javax.swing.GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE))
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(scrollIcons, javax.swing.GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(textSelect, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(textCurrent, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addContainerGap())
    );

    pack();
  }
}
