/*
 * Plain holder for a named folder of images and their count.
 */
package com.TelriLia.util;

import java.util.List;

/**
 * 文件夹对象
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
