/*
 * Binds a list of picture URLs into grid cells built from item_gridview, each loaded through the
 * shared ImageLoader. A null list shows no cells.
 */
package com.TelriLia.Base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The pictures of one post, by URL.
 */
public class NoScrollGridAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<String> imageUrls;

	public NoScrollGridAdapter(Context context, ArrayList<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// Null counts as empty, so getItem and getView are never called for it.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching gives the cell the grid's layout
			// params.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
		ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView);
		return convertView;
	}
}
