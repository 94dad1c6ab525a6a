/*
 * Resolves dotted icon ids such as "flag.red" to PNG images on the classpath and loads them as
 * Swing icons. The url table ties each type key to a folder and to one of the name tables below.
 * find splits the id at its first dot, searches that type's table and returns the match's
 * position, falling back to "file.file". load creates a loader so the static res class is set,
 * then calls find, builds folder + name + ".png" and passes that path to res for the lookup. Each
 * load overwrites the shared static image with its result.
 */
package common;

import javax.swing.ImageIcon;

// Images URL Class

public class icon  {

 // Loader Variables
 private static Class res; // Resources Directory
 /**
  * Only the constructor matters: creating one stores its class in res, which res() then uses for
  * resource lookup. Paths start with "/", so they resolve from the classpath root, not from this
  * class's package.
  */
 private static class loader {
  private loader() { res = this.getClass(); } }

 // Debug Variables
 private static boolean debug = true; // Enable Systems Messages

 // Main Variables
 public static ImageIcon image; // Storage Image
 
 // Message Function
 private static void msg(Object data) { if ( debug == true ) System.out.println(data+""); }
 
 // Icon Link Array
 private static String[][] ico_main = {
  {"accept","Accept"},{"add","Add"},{"delete","Delete"},{"exclamation","Exclamation"},
  {"help","Help"},{"information","Information"},{"browser","Browser"},{"email","Email"},
  {"error","Error"},{"feed","Feed"},{"hex","Hex"},{"default","Console Tool Icon"},
  {"web","Web Link"} };

 /**
  * As in every table, names are file base names without ".png". find and load never read the
  * second column, which holds display labels.
  */
 private static String[][] ico_file = {
  {"archive","Archive"},{"archive_custom","Custom Archive"},{"archive_link","Linked Archive"},{"file","File"},
  {"file_code","Code File"},{"file_c","C File"},{"file_cpp","C++ File"},
  {"file_csharp","C# File"},{"file_error","File Error"},{"file_flash","Flash File"},{"file_gear","Settings File"},
  {"file_key","Encrypted File"},{"file_link","Linked File"},{"file_model","Model File"},{"file_pdf","PDF File"},
  {"file_picture","Picture File"},{"file_shortcut","File Shortcut"},{"file_text","Text File"},
  {"file_vector","Vector File"},{"file_web","Web Page File"},{"file_zip","Compressed File"},{"folder","Folder"},
  {"image","Image File"},{"image_link","Linked Image File"},{"images","Multi-Image File"},
  {"iso","Disk Image File"},{"iso_dvd","DVD Image File"},{"map","Map File"},
  {"map_link","Linked Map File"},{"map_zoom","Zoom Map File"},{"music","Music File"},{"palette","Palette File"},
  {"photo","Photo File"},{"photo_link","Linked Photo File"},{"photos","Multi-Photo File"},
  {"picture","Picture File"},{"picture_link","Linked Picture File"},{"pictures","Multi-Picture File"},
  {"picture_empty","Empty Picture File"},{"picture_empty_link","Linked Empty Picture File"},
  {"plugin","Plugin File"},{"script","Script File"},{"video","Video File"},{"video_link","Linked Video File"},
  {"tv","Television"} };

 private static String[][] ico_sys = {
  {"computer","My Computer"},{"drive","Hard Drive"},{"drive_cd","CD Drive"},{"drive_cd_empty","CD Drive (Empty)"},
  {"drive_disk","Floppy Drive"},{"drive_error","Drive Error"},{"drive_network","Network Drive"},{"drive_web","Internet Drive"},
  {"folder","Folder"},{"desktop","Desktop"} };

 /**
  * The "flag" and "tag" rows of url share this table, so "tag.red" and "flag.red" both give
  * /icons/red.png.
  */
 private static String[][] ico_color = {
  {"blue","Blue Flag"},{"green","Green Flag"},{"orange","Orange Flag"},{"pink","Pink Flag"},
  {"purple","Purple Flag"},{"red","Red Flag"},{"yellow","Yellow Flag"} };

 private static String[][] ico_browser = {
  {"archive_add","Add Archive"},{"archive_delete","Delete Archive"},{"folder","Folder"},
  {"folder_add","Add Folder"},{"folder_delete","Delete Folder"},{"folder_edit","Edit Folder"},
  {"folder_error","Folder Error"},{"file_add","Add File"},{"file_delete","Delete File"},
  {"file_edit","Edit File"},{"sitemap","Site Map"},{"sitemap_color","Site Map (Color)"},
  {"root","Root Folder"}};

 private static String[][] ico_model = {
  {"joint","Joint"},{"material","Material"},{"shape","Shape"} };

 /**
  * Empty, so any "chart.x" id finds no match and falls back to the file icon, as with the other
  * empty tables.
  */
 private static String[][] ico_chart = {};

 private static String[][] ico_comment = {
  {"comment","Comment"},{"comment_add","Add Comment"},{"comment_delete","Delete Comment"},{"comment_edit","Edit Comment"} };

 /**
  * "bin" and "bin_empty" appear twice here. find stops at the first match, so the later copies are
  * never selected.
  */
 private static String[][] ico_common = {
  {"anchor","Anchor"},{"attach","Attach"},{"bin","Recycle Bin"},{"bin_empty","Empty Recycle Bin"},
  {"cursor","Cursor"},{"cut","Cut"},{"copy","Copy"},{"find","Find"},
  {"find_file","Find in File"},{"find_folder","Find in Folder"},{"paste","Paste"},{"paste_text","Paste Text"},
  {"print","Print"},{"print_add","Add Printer"},{"print_delete","Delete Printer"},{"print_empty","Printer is Empty"},
  {"print_error","Printing Error"},{"save","Save"},{"save_all","Save All"},{"check","Valid"},{"check_bad","Invalid"},
  {"settings","Settings"},{"compress","Compress"},{"link","Link"},{"link_add","Add Link"},{"link_break","Break Link"},
  {"link_delete","Delete Link"},{"link_edit","Edit Link"},{"link_error","Link Error"},{"lock","Lock (Closed)"},
  {"lock_open","Lock (Opened)"},{"zoom_out","Zoom Out"},{"zoom_in","Zoom In"},{"zoom","Zoom"},
  {"timer","Timer"},{"bin","Recycle Bin"},{"bin_empty","Empty Recycle Bin"} };

 private static String[][] ico_map = {
  {"map","Map"},{"map_add","Add Map"},{"map_delete","Delete Map"},{"map_edit","Edit Map"},
  {"map_go","Export Map"},{"map_link","Link Map"},{"map_zoom","Map Zoom"} };

 private static String[][] ico_media = {};

 private static String[][] ico_note = {
  {"note","Note"},{"note_add","Add Note"},{"note_delete","Delete Note"},{"note_edit","Edit Note"},
  {"note_error","Note Error"},{"note_go","Export Note"} };

 private static String[][] ico_other = {};

 private static String[][] ico_plugin = {
  {"plugin","Plugin"},{"plugin_add","Add Plugin"},{"plugin_delete","Delete Plugin"},{"plugin_disabled","Disable Plugin"},
  {"plugin_edit","Edit Plugin"},{"plugin_error","Plugin Error"},{"plugin_go","Export Plugin"},{"plugin_link","Link Plugin"} };

 private static String[][] ico_script = {};

 private static String[][] ico_table = {};

 private static String[][] ico_text = {};

 private static String[][] ico_web = {};

 private static String[][] ico_win = {};

 private static String[][] ico_custom = {
  {"model_wireframe","Wireframe"},{"model_points","Points"},{"model_solid","Solid"},{"model_texture","Texture"},
  {"model_alpha","Transparency"},{"model_joint","Joints"},{"model_bounds","Bounding Box"},{"model_grid","Grid"},
  {"model_axis","Axis"},{"model_lights","Lights"}, };

 /**
  * These names are listed under "fugue", whose url row points to /icons/main/, so "fugue.undo"
  * loads /icons/main/undo.png.
  */
 private static String[][] ico_fugue = {
  {"import","Import"},{"export","Export"},{"undo","Undo"},{"redo","Redo"} };

 // URL Database
 public static Object[][] url = {
  {"file","/icons/",ico_file,"File"},
  {"sys","/icons/",ico_sys,"System"},
  {"flag","/icons/",ico_color,"Flag"},  
  {"tag","/icons/",ico_color,"Tag"},  
  {"main","/icons/",ico_main,"Default"},
  {"win","/icons/",ico_win,"Window"},
  {"common","/icons/",ico_common,"Common"},
  {"browser","/icons/",ico_browser,"Browser"},
  {"web","/icons/",ico_web,"Web"},
  {"text","/icons/",ico_text,"Text"},
  {"media","/icons/",ico_media,"Media"},
  {"chart","/icons/",ico_chart,"Chart"},
  {"comment","/icons/",ico_comment,"Comment"},
  {"map","/icons/",ico_map,"Map"},
  {"model","/icons/",ico_model,"Model"},
  {"note","/icons/",ico_note,"Note"},
  {"plugin","/icons/",ico_plugin,"Plugin"},
  {"script","/icons/",ico_script,"Script"},
  {"table","/icons/",ico_table,"Table"},
  {"other","/icons/",ico_other,"Other"},
  {"custom","/icons/custom/",ico_custom,"Custom"},
  {"fugue","/icons/main/",ico_fugue,"Fugue"}
 };

 // Constructor (Loads Icon)
 public icon(String id) {
  // The returned icon is discarded here; the loaded result is reachable only through the static
  // image field.
  load(id); }

 // Select Function
 public static int[] find(String id) {

  // Null Image Select File
  if ( id == null )
   id = "";

  // Check Type
  if ( !id.contains(".") )
   id = "file.file";

  // Locate Data
  String type = id.substring(0,id.indexOf("."));
  // The name is everything after the first dot, so "a.b.c" gives type "a" and name "b.c". A null
  // id, or one without a dot, was already replaced by "file.file".
  String iconName = id.substring(id.indexOf(".")+1);

  // Select Image Location
  int count = 0; int[] select = null;
  for ( int i = 0; i < url.length; i++ ) {
   // Type keys in url are distinct, so at most one row is scanned and count ends equal to j.
   if ( url[i][0].equals(type) ) {
    String[][] batch = (String[][]) url[i][2];
    for ( int j = 0; j < batch.length; j++ ) {
     if ( batch[j][0].equals(iconName) ) {
      // Setting i and j to their bounds ends both loops at the first hit. count still increments
      // once afterwards, but select has already captured {count, row, index}.
      select = new int[]{ count, i, j }; i = url.length; j = batch.length; }
     count++; } } }

  // Select File Icon
  if ( select == null ) {
   // The retry always finds a match, because "file.file" sits in ico_file at index 3. That gives
   // {3, 0, 3} and the path /icons/file.png.
   select = find("file.file");
   msg(" Can't Find Icon: "+id); }

  // Return Select Values
  return select; }

 // Load Function
 public static ImageIcon load(String id) {

  // Get Loader (Sets Resources Class)
  new loader();

  // Select Image
  int[] ref = find(id);

  // Variables
  String folder = url[ref[1]][1]+"";
  // Only ref[1] and ref[2] are used here. For "flag.red" they are row 2 and index 5, so link
  // becomes /icons/red.png.
  String[][] batch = (String[][]) url[ref[1]][2];
  String iconName = batch[ref[2]][0];
  String link = folder+iconName+".png";
  
  // Select Link
  image = res(link);

  // Create Icon
  return image; }

 // Resource Function
 private static ImageIcon res(String link) {
  try {
   // If the lookup or the ImageIcon construction throws, the catch logs the path and returns null.
   // load then stores that null in image as well.
   return new ImageIcon(res.getResource(link)); }
  catch ( Exception e ) {
   msg("Icon not found! "+link);
   return null; } }
};
