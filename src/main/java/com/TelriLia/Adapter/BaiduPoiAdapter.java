/*
 * Shows places as list rows, each with a name and an address. The caller builds the adapter with a
 * context and then passes a list of maps to bindData. getView reads the "name" and "address" keys
 * of the map at each position. Inflated rows keep their text views in a ViewHolder stored as the
 * view tag, so each row looks up its views only once.
 */
package com.TelriLia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class BaiduPoiAdapter extends BaseAdapter {

	private List<Map<String, Object>> lists;
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public BaiduPoiAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}

	/**
	 * The list is kept by reference and must be set before the adapter is attached, because
	 * getCount reads lists without a null check.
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
		final int index = position;
		if (convertView != null) {
			// A recycled row already carries the ViewHolder set in the inflate branch below, so
			// findViewById runs only for new rows.
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_baidu_poi, null);
			holder = new ViewHolder();
			holder.mNameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.mAddressTv = (TextView) convertView.findViewById(R.id.address_tv);
			convertView.setTag(holder);
		}

		// toString is called on each value, so every map must hold both keys with non-null values.
		holder.mNameTv.setText(lists.get(index).get("name").toString());
		holder.mAddressTv.setText(lists.get(index).get("address").toString());
		return convertView;
	}

	/**
	 * 适配器中获取的对象
	 * 
	 */
	class ViewHolder {
		private TextView mNameTv;
		private TextView mAddressTv;
		private LinearLayout mHistoricalLay;
	}
}
