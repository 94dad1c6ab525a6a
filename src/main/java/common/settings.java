package common;

import java.util.prefs.Preferences;

/**
 * User settings, kept with java.util.prefs and read back when the class loads.
 */
public class settings {
	private static Preferences prefs = Preferences.userNodeForPackage(settings.class);

	/**
	 * These defaults apply until a value has been saved.
	 */
	public static String folder = prefs.get("folder", "Desktop");
	public static boolean deepScan = prefs.getBoolean("deepScan", true);
	public static boolean autoDecomp = prefs.getBoolean("autoDecomp", true);

	/**
	 * Changes to the fields last across runs only after save.
	 */
	public static void save() {
		prefs.put("folder", folder);
		prefs.putBoolean("deepScan", deepScan);
		prefs.putBoolean("autoDecomp", autoDecomp);
	}
}
