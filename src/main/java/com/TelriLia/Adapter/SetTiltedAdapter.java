/*
 * Supplies one row inflated from item_set_tilted for each map in the bound list, without putting
 * any of that map's data into the view.
 */
package com.TelriLia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class SetTiltedAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> lists;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private DisplayImageOptions options;
	private ImageLoader loader;
	public SetTiltedAdapter( Context _Context,ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}
	/**
	 * Must be called before the list asks for a count. Only the list's size matters, since getView
	 * reads no entries.
	 */
	public void bindData(List<Map<String, Object>> list) {
		this.lists = list;
	}
	public int getCount() {
		return lists.size();
	}

	public Map<String, Object> getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views reuse their tagged holder. The holder's field is never assigned, so every
		// row looks exactly as the layout declares it.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_set_tilted, null);
			holder = new ViewHolder();
			
			convertView.setTag(holder);
		}
		
		
		return convertView;
	}
	class ViewHolder {
		private LinearLayout mHistoricalLay;
	}
}
