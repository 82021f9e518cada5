/*
 * Fixed external-storage paths, plus creating a file together with its parent folders and deleting
 * the plain files directly inside a folder.
 */
package com.TelriLia.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * The app's picture folders on external storage.
 */
public class FileUtils {
	public static final String SDPATH = Environment.getExternalStorageDirectory() + "/TelriLia";
	public static final String SDPATH1 = Environment.getExternalStorageDirectory() + "/TelriLia/photo";

	/** Creates the named file under SDPATH, with its folder. */
	public static File createFile(String name) {
		// name is appended as it is, so it needs its own leading separator: "/photo/a.jpg" gives
		// SDPATH1 + "/a.jpg".
		File file = new File(SDPATH + name);
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/** Deletes the files in the folder. */
	public static void deleteDir(String path) {
		File[] files = new File(path).listFiles();
		// listFiles gives null when the path isn't a readable folder, and nothing is deleted then.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Subfolders and their contents are left in place.
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
