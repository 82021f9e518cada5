/*
 * Holds a named group of images, its item list and a count.
 */
package com.TelriLia.PhotoBase;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
