package com.TelriLia.util;

import java.util.List;

/**
 * 文件夹对象
 */
public class ImageBucket {
	/**
	 * count starts at 0 and imageList stays null until assigned.
	 */
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
