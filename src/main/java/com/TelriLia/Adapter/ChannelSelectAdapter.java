/*
 * Shows each bound map as a one-line row holding its "circle_title" value. bindData stores the
 * list, and getCount and getItem read it directly. getView inflates item_channel_select only when
 * no view is recycled, and otherwise reuses the view's ViewHolder tag.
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

public class ChannelSelectAdapter extends BaseAdapter {

	private List<Map<String, Object>> lists;
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private ArrayList<MyAddressAdapter.A> list ;

	public ChannelSelectAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}

	/**
	 * The caller's list is kept by reference. It must be set before the adapter is attached, since
	 * getCount has no null check.
	 */
	public void bindData(List<Map<String, Object>> list) {
		this.lists = list;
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



	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			// Recycled rows already carry their holder from setTag below, so the text view is
			// found only once per inflated row.
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_select, null);
			holder = new ViewHolder();
			holder.mTextItem = (TextView) convertView.findViewById(R.id.text_item);
			convertView.setTag(holder);
		}

		// The row text is the toString of the map value, so a missing or null circle_title throws
		// when the row is drawn.
		holder.mTextItem.setText(lists.get(position).get("circle_title").toString());
			
		return convertView;
	}

	/**
	 * 适配器中获取的对象
	 * 
	 */
	class ViewHolder {
		private TextView mTextItem;
	}
}
