/*
 * Decodes an image file at full size into a Bitmap with BitmapFactory.
 */
package com.TelriLia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Pictures from files.
 */
public class Bimp {

	/** The picture in the file, null when it can't be read. */
	public static Bitmap getLoacalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
