package mellaRel;

import java.io.File;

public class FindFile {
	/**
	 * Returns the name of the first entry whose name ends with the suffix, or null if none does or
	 * the directory cannot be listed; the order is the order listFiles returns.
	 */
	public static String getFirst(String directory, String filetype) {
		// A suffix without a leading dot gets one, so "component" matches ".component".
		if (!filetype.startsWith("."))
			filetype = "." + filetype;
		File dir = new File(directory);
		File[] files = dir.listFiles();
		if (files == null)
			return null;

		for (File file : files) {
			if (file.getName().endsWith(filetype)) {
				return file.getName();
			}
		}
		System.out.println("File with file type \"" + filetype + "\" not found!");
		return null;
	}

}
