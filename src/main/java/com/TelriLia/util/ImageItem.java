/*
 * Serializable record of one image's id, thumbnail path, full path and selection flag.
 */
package com.TelriLia.util;

import java.io.Serializable;

/**
 * 文件对象
 */
public class ImageItem implements Serializable {

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

}
