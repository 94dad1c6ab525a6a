package common;

public class calType {
	
	/**
	 * Accepts a Long or an Integer; any other type throws ClassCastException from the fallback
	 * cast.
	 */
	public static String fileSize(Object value) {
		long bytes = 0;
		try{ bytes = ((Long)value).longValue();
		} catch (Exception e){ bytes = ((Integer)value).intValue(); }
		
		String returns = bytes + " bytes";
		// Each unit is used only when strictly above one of it, so exactly 1024 stays "1024
		// bytes"; 1536 gives "1.5 KB".
		if (bytes / 1024d > 1) {
			returns = Math.round(bytes / 1024d * 10) / 10d + " KB";
			if (bytes / 1024d / 1024d > 1) {
				returns = Math.round(bytes / 1024d / 1024d * 10) / 10d + " MB";
				if (bytes / 1024d / 1024d / 1024d > 1) {
					returns = Math.round(bytes / 1024d / 1024d / 1024d * 10) / 10d + " GB";
				}
			}
		}
		return returns;
	}

}
