/*
 * Feeds a gallery with advert pictures from maps holding a relative "picUrl", which gets the
 * server host base as prefix. Reporting Integer.MAX_VALUE items lets the gallery scroll on, and a
 * modulo folds every position back into the list.
 */
package com.TelriLia.Base;

import Domain.Global;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * The adverts of the home gallery, each its "picUrl" picture; the gallery goes round without end.
 */
public class ImgAdapter extends BaseAdapter {
	private final Context context;
	private final List<Map<String, Object>> list;
	private final ImageLoader loader;

	public ImgAdapter(Context context, List<Map<String, Object>> list, ImageLoader loader) {
		this.context = context;
		this.list = list;
		this.loader = loader;
	}

	@Override
	public int getCount() {
		// An empty list reports 0, so the modulo in getItem and getView never divides by zero.
		return list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Example: with 3 adverts, position 7 gives the advert at index 1.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		// The placeholder goes in first, so a recycled view never shows the previous advert while
		// the new one loads; with no picUrl the placeholder stays.
		imageView.setImageResource(R.drawable.homepage_top_1);
		Object pic = list.get(position % list.size()).get("picUrl");
		if (pic != null) {
			loader.displayImage(Global.NetwrokAddressIP + pic, imageView);
		}
		return imageView;
	}
}
