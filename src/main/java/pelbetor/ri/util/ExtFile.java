package pelbetor.ri.util;

import java.io.File;

/**
 * File helpers.
 *
 */
public class ExtFile {

	/**
	 * Deletes a file, or a folder and everything under it.
	 */
	public static void deepdelete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				deepdelete(child);
		}
		file.delete();
	}
}
