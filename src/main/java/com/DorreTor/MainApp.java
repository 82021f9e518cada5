/*
 * Registers itself with AppContext before anything else in onCreate, then sets up the shared
 * ImageLoader with default settings so that later displayImage calls can work.
 */
package com.DorreTor;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps itself for AppContext and sets up the image loader.
 */
public class MainApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.app = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
