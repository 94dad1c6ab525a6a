package common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

// List Panels Class

public class listClass {

 // Font Variables
 public static Font font = new java.awt.Font("Tahoma",0,10); // Column Panel Font

 // Left Aligned Values
 public static boolean checkLeftAligned(String[] data, String name) {
  // A null array gives false. A null element in it throws.
  boolean check = false;
  if ( data != null ) {
   for ( int i = 0; i < data.length; i++ ) {
    if ( data[i].equals(name) ) {
     check = true; } } }
  return check; }

 // Fill Titles
 public static String[] getColumnTitles(String[] names, String[] columnType, String[] columnTitle) {
  // The last matching type wins. A name with no match leaves null in its slot.
  String[] titles = new String[names.length];
  for ( int i = 0; i < names.length; i++ ) {
   for ( int j = 0; j < columnType.length; j++ ) {
    if ( names[i].equals(columnType[j]) ) {
     titles[i] = columnTitle[j]; } } }
  return titles; }

 // Fill Width
 public static int[] getColumnSize(String[] names, String[] columnType, int[] columnSize) {
  // A name with no match leaves size 0.
  int[] sizes = new int[names.length];
  for ( int i = 0; i < names.length; i++ ) {
   for ( int j = 0; j < columnType.length; j++ ) {
    if ( names[i].equals(columnType[j]) ) {
     sizes[i] = columnSize[j]; } } }
  return sizes; }

 // Color Values // 0 - Normal, 1 -Rollover, 2 - Pressed
 public static Color[] lcolor = {
  new Color(255,255,255), new Color(153,255,153) };
 /**
  * Rows are normal, rollover and pressed. Column 0 colours the column panel, column 1 its label.
  */
 public static Color[][] hcolor = {
  {new Color(213,213,213), new Color(247,248,250)},
  {new Color(147,201,227), new Color(189,237,255)},
  {new Color(122,158,177), new Color(141,214,247)} };
 public static int hwidth; // Header Actual Width
 private static int vheight = 18; // List Panels Height

 // Set Header
 public static JViewport setHeader(MouseListener mouseListener, String name, String[] columnType, String[] columnTitle, int[] columnSize) {

  // Components
  JViewport view = new JViewport();
  JPanel header = new JPanel();
  header.setName(name);

  // Layout Positions
  SpringLayout layout = new SpringLayout();

  // Temporary Variables
  int width = 0;

  // Create Headers
  for ( int i = 0; i < columnType.length+1; i++ ) {

   // Main Components
   JPanel panel = new JPanel();
   JLabel label = new JLabel();
   label.setFont(font);

   // Add Components
   header.add(panel);
   panel.add(label);

   // Create Spring Layout
   SpringLayout slayout = new SpringLayout();

   // Set Positions and Size
   layout.putConstraint(SpringLayout.WEST, panel, width-1, SpringLayout.WEST, header);
   // Each panel starts at width-1 and is size+2 wide, while width grows by size+1, so neighbours
   // overlap by one pixel. Sizes 50 and 80 place panels at -1 and 50.
   layout.putConstraint(SpringLayout.NORTH, panel,  0, SpringLayout.NORTH, header);

   slayout.putConstraint(SpringLayout.WEST, label,  1, SpringLayout.WEST, panel);
   slayout.putConstraint(SpringLayout.NORTH, label,  0, SpringLayout.NORTH, panel);
   
   // Filled Header
   if ( i < columnType.length ) {

    // Set Size
    panel.setPreferredSize(new java.awt.Dimension(columnSize[i]+2,vheight+1));
    // columnTitle and columnSize must be at least as long as columnType.
    String text = columnTitle[i];
    label.setName(columnType[i]);
    label.setText(text);
    label.setPreferredSize(new java.awt.Dimension(columnSize[i],vheight));
    label.setHorizontalAlignment(SwingConstants.CENTER);
    
    // Set Listeners
    label.addMouseListener(new mouse());
    label.addMouseListener(mouseListener);

    // Increase Width
    width += columnSize[i]+1; }

   // Empty Header (Add Extra Header)
   else {

    // Set Size of the Extra Header
    panel.setPreferredSize(new java.awt.Dimension(1024,vheight+1));
    // The extra filler column has no name or listeners and is left out of width and hwidth.
    label.setPreferredSize(new java.awt.Dimension(1024,vheight)); } 

   // Set Default Colors
   label.setBackground(hcolor[0][1]);
   // A JLabel is transparent by default, so without this its background colour would not show.
   label.setOpaque(true);
   panel.setBackground(hcolor[0][0]);
   panel.setOpaque(true);

   // Set Layout
   panel.setLayout(slayout); }

  // Set Real Header Width
  hwidth = width;

   // Set Header Size and Add Header
  header.setPreferredSize(new java.awt.Dimension(width,vheight+1));
  header.setLayout(layout);
  view.add(header);

  // Return Header
  return view; }

 // Mouse Arrow Function
 private static class mouse implements MouseListener {

  // Mouse Clicked
  public void mouseClicked(MouseEvent e) { }

  // Mouse Pressed
  public void mousePressed(MouseEvent e) {
   // These handlers assume the label's parent is its column panel from setHeader.
   e.getComponent().getParent().setBackground(hcolor[2][0]);
   e.getComponent().setBackground(hcolor[2][1]); }

  // Mouse Released
  public void mouseReleased(MouseEvent e) {
   // Release returns to the rollover colours, since the pointer is still over the label.
   e.getComponent().getParent().setBackground(hcolor[1][0]);
   e.getComponent().setBackground(hcolor[1][1]); }

  // Mouse Enter
  public void mouseEntered(MouseEvent e) {
   e.getComponent().getParent().setBackground(hcolor[1][0]);
   e.getComponent().setBackground(hcolor[1][1]); }

  // Mouse Exit
  public void mouseExited(MouseEvent e) {
   e.getComponent().getParent().setBackground(hcolor[0][0]);
   e.getComponent().setBackground(hcolor[0][1]); } }
};
