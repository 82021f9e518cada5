/*
 * Fills a list of saved addresses and keeps a parallel list of CheckedItem flags, one per row, so
 * that only the flagged address shows the checked picture. bindData builds the flags from each
 * row's is_default value. A tap on a row's check area clears every flag, sets the tapped one, and
 * asks the hosting MyAddressActivity to make that address the default. A tap on the delete area
 * asks that activity to delete the address after confirmation. Both taps cast the context, so it
 * must be a MyAddressActivity. Flags and rows match up by position, so the flags must be rebuilt
 * whenever the rows change.
 */
package com.TelriLia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.UI.MyAddressActivity;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 常用地址
 * 
 *
 */
public class MyAddressAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private List<Map<String, Object>> lists;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private ArrayList<CheckedItem> list;// 为了使radiobox 只能够选择一个那么就设计

	public MyAddressAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}

	/**
	 * Keeps the caller's list and rebuilds the flags at once, so both lists have the same size.
	 */
	public void bindData(List<Map<String, Object>> list) {
		this.lists = list;
		this.initDate1();// 初始化选中状态
	}

	/**
	 * radiobox(checked 点击) 只能选择一个
	 */
	private void initDate1() {
		// For example, is_default values "0", "1", "0" give the flags false, true, false. Every
		// row needs an is_default value, because toString is called on it.
		list = new ArrayList<CheckedItem>();

		for (int i = 0; i < lists.size(); i++) {
			CheckedItem item = null;
			if ("1".equals(lists.get(i).get("is_default").toString())) {
				item = new CheckedItem(true);
			} else {
				item = new CheckedItem(false);
			}
			list.add(item);
		}
	}

	/**
	 * 中止选择 恢复如初
	 */
	private void closeDate() {
		// Sets every flag to false while keeping one flag per row; the click handler then sets
		// exactly one flag to true.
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
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 获得当前条目
		final int index = position;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_address, null);
			holder = new ViewHolder();

			holder.mAddressCheckImg = (ImageView) convertView
					.findViewById(R.id.address_check_img);
			holder.mAddressCheckRlay = (LinearLayout) convertView
					.findViewById(R.id.address_check_rlay);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.tel_tv = (TextView) convertView.findViewById(R.id.tel_tv);
			holder.mAddressTv = (TextView) convertView
					.findViewById(R.id.address_tv);
			holder.mDelAddressLay = (LinearLayout) convertView
					.findViewById(R.id.del_address_lay);

			/** 缓存holder对象 **/
			convertView.setTag(holder);
		}

		// The name, phone, address_gps and address_other values are read without null checks; the
		// address shows the gps part, a space, then the rest.
		holder.mNameTv.setText(lists.get(position).get("name").toString());
		holder.tel_tv.setText(lists.get(position).get("phone").toString());
		holder.mAddressTv.setText(lists.get(position).get("address_gps")
				.toString()
				+ " "
				+ lists.get(position).get("address_other").toString());

		/** 默认 **/
		holder.mAddressCheckRlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// After the reset, only the tapped position is true. This handler does not call
				// notifyDataSetChanged itself, so the picture changes the next time the rows are
				// bound.
				closeDate();

				list.get(position).type = true;
				/** 网络请求 **/
				((MyAddressActivity) context).UserAddressDefaultPost(lists.get(
						index).get("user_address_id").toString());

			}
		});
		/** 删除 **/
		holder.mDelAddressLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Nothing is deleted until the user confirms, and this adapter removes no row
				// itself; it only passes the user_address_id to the activity.
				PromptManager.yesorNo(context, "确定要删除吗？",
						"删除常用地址", new PromptManager.IpositiveDo() {

							@Override
							public void doOnPositive() {
								/** 网络请求 **/
								((MyAddressActivity) context)
										.UserAddressDelPost(lists.get(index)
												.get("user_address_id")
												.toString());
							}
						});
			}
		});

		// Both branches set the background, so a recycled row never keeps another row's check
		// picture.
		if (list.get(index).type) {
			holder.mAddressCheckImg.setBackgroundResource(R.drawable.address_check);
		} else {
			holder.mAddressCheckImg.setBackgroundResource(R.drawable.address_check1);
		}

		return convertView;
	}

	/**
	 * Mutable selection flag for one address row, held at the same position in the flags list as
	 * that row.
	 */
	class CheckedItem {
		public static final int TYPE_CHECKED = 1;
		public static final int TYPE_NOCHECKED = 0;
		boolean type;

		public CheckedItem(boolean type) {
			super();
			this.type = type;
		}
	}

	// 辅助类
	class ViewHolder {

		ImageView mAddressCheckImg;
		LinearLayout mAddressCheckRlay;
		TextView mNameTv;
		TextView tel_tv;
		TextView mAddressTv;
		LinearLayout mDelAddressLay;
	}


	/** A row of the address list. */
	public static class A {
	}
}
