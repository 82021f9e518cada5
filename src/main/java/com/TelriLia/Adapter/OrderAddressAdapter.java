/*
 * Shows one order address per list row. bindData stores the row maps and builds a matching list of
 * unchecked CheckedItem flags, one per row. getView inflates item_order_address, or reuses a
 * recycled row through the ViewHolder kept in its tag, and fills in the name, phone and address.
 * bindData must run before the list asks for getCount, because lists stays null until then.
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

public class OrderAddressAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ViewHolder holder;
	private List<Map<String, Object>> lists;
	private Context context;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public OrderAddressAdapter(Context _Context, ImageLoader loader) {
		context = _Context;
		this.loader = loader;
	}

	/**
	 * Keeps the caller's list by reference and rebuilds the flags, so the flag list always has as
	 * many entries as lists.
	 */
	public void bindData(List<Map<String, Object>> list) {
		lists = list;
		initDate();
	}

	/**
	 * Creates one unchecked CheckedItem per row at the same index; for example, 3 rows give 3
	 * false flags.
	 */
	private void initDate() {
		list = new ArrayList<CheckedItem>();
		for (int i = 0; i < lists.size(); i++) {
			CheckedItem item = new CheckedItem(false);
			list.add(item);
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
		// The row position doubles as the id, so ids follow the order of the current list.
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries the ViewHolder that was stored with setTag when it was
		// first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order_address, null);
			holder = new ViewHolder();
			holder.mNameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
			holder.mAddressTv = (TextView) convertView.findViewById(R.id.address_tv);
			convertView.setTag(holder);
		}
		// Each map needs non-null "name", "phone", "address_gps" and "address_other" values,
		// because toString is called on all of them. Both the literal text "null" and an empty
		// string fall back to the placeholder nickname.
		String name=lists.get(position).get("name").toString();
		if(name.equals("null")){
			name="无昵称";
		}
		if(name.equals("")){
			name="无昵称";
		}
		holder.mNameTv.setText(name);

		holder.phone_tv.setText(lists.get(position).get("phone").toString());
		// The GPS part and the extra part are joined with one space; for example, "A" and "B" show
		// as "A B".
		holder.mAddressTv
				.setText(lists.get(position).get("address_gps").toString()
						+ " "
						+ lists.get(position).get("address_other").toString());

		return convertView;
	}

	class ViewHolder {
		TextView mNameTv;
		TextView phone_tv;
		TextView mAddressTv;
	}

	class CheckedItem {
		public static final int TYPE_CHECKED = 1;
		public static final int TYPE_NOCHECKED = 0;
		boolean type;

		public CheckedItem(boolean type) {
			this.type = type;
		}
	}

	private ArrayList<CheckedItem> list;
}
