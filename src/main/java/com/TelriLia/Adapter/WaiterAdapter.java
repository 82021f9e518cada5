/*
 * Shows one row per map using the item_waiter layout, putting each map's "choosetip" value into
 * the row's single text view. bindData stores the list and builds a parallel list of ItemState
 * flags, all false. getCount reads lists, so bindData must run before the adapter is attached.
 */
package com.TelriLia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WaiterAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> lists;
	private ViewHolder holder;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private ArrayList<ItemState> list;

	public WaiterAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}

	/**
	 * Replaces the data and rebuilds the flag list, one false entry per map.
	 */
	public void bindData(List<Map<String, Object>> list) {
		this.lists = list;
		initDate();
	}

	private void initDate() {
		this.list = new ArrayList<ItemState>();
		for (int i = 0; i < lists.size(); i++) {
			ItemState itemState = new ItemState(false);
			this.list.add(itemState);
		}
	}

	class ItemState {
		public static final int TYPE_CHECKED = 1;
		public static final int TYPE_NOCHECKED = 0;
		boolean type;

		public ItemState(boolean type) {
			this.type = type;
		}
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int index, View view, ViewGroup parent) {
		// A recycled row reuses the ViewHolder kept in its tag instead of inflating the layout
		// again.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_waiter, null);
			holder = new ViewHolder();
			holder.mTagTv = (TextView) view.findViewById(R.id.tag_tv);
			view.setTag(holder);
		}
		// Each map needs a non-null "choosetip", since toString is called on it directly.
		holder.mTagTv.setText(lists.get(index).get("choosetip").toString());
		return view;
	}

	class ViewHolder {
		private TextView mTagTv;
	}
}
