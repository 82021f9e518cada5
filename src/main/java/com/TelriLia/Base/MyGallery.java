/*
 * A plain Gallery subclass that adds nothing beyond the XML constructor.
 */
package com.TelriLia.Base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The advert gallery of the home tab.
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
