/*
 * Lists invited users, one row each, with avatar, nickname, phone, VIP mark, call and SMS buttons
 * and a toggleable selection mark. bindData stores the row maps and builds the public list of
 * CheckedItem entries, which is parallel to lists by index and holds each row's selection flag and
 * phone. getView rebinds every listener with the row's index. Tapping the mark flips that row's
 * flag and calls notifyDataSetChanged, so getView redraws the mark from the flag. Rebinding data
 * resets every selection to false.
 */
package com.TelriLia.Adapter;

import Domain.Global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TelriLia.UI.SMSActivity;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PopInviteListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ViewHolder holder;
	private List<Map<String, Object>> lists;
	private Context context;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public PopInviteListAdapter(Context _Context, ImageLoader loader) {
		context = _Context;
		this.loader = loader;
	}

	public void bindData(List<Map<String, Object>> list) {
		lists = list;
		initDate();
	}

	/**
	 * Each CheckedItem starts unchecked and copies the row's "o2o_user_phone" as a string, so
	 * every row must have a non-null phone value.
	 */
	private void initDate() {
		list = new ArrayList<CheckedItem>();
		for (int i = 0; i < lists.size(); i++) {
			CheckedItem item = new CheckedItem(false, lists.get(i)
					.get("o2o_user_phone").toString());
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

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pop_invite_list, null);
			holder = new ViewHolder();
			holder.mCouponImg = (ImageView) convertView
					.findViewById(R.id.pop_invite_img);
			holder.o2o_user_nil = (TextView) convertView
					.findViewById(R.id.o2o_user_nil);
			holder.o2o_user_phone = (TextView) convertView
					.findViewById(R.id.o2o_user_phone);
			holder.o2o_user_photo = (ImageView) convertView
					.findViewById(R.id.o2o_user_photo);
			holder.mMessageMsmImg = (ImageView) convertView
					.findViewById(R.id.message_msm_img);
			holder.mCallPhoneImg = (ImageView) convertView
					.findViewById(R.id.call_phone_img);
			holder.mVipImg = (ImageView) convertView.findViewById(R.id.vip_img);
			convertView.setTag(holder);
		}
		// The listeners are replaced on each getView call, so a recycled row acts on its current
		// index and not on the row it showed before.
		holder.mCallPhoneImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Global.CallPhone(
						lists.get(index).get("o2o_user_phone").toString(),
						context);
			}
		});
		holder.mMessageMsmImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens SMSActivity with the row's phone passed as the "phoneNum" extra.
				Intent it = new Intent(context, SMSActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("phoneNum",
						lists.get(index).get("o2o_user_phone").toString());
				it.putExtras(bundle);
				context.startActivity(it);
			}

		});
		holder.mCouponImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag, and notifyDataSetChanged makes getView redraw the background
				// chosen below.
				if (!list.get(index).type) {
					list.get(index).type = true;
				} else {
					list.get(index).type = false;
				}
				notifyDataSetChanged();
			}
		});
		// When A_adapter.isnull reports the nickname missing, the row shows the placeholder
		// nickname instead.
		Object otemp = lists.get(index).get("o2o_user_nil");
		if (!A_adapter.isnull(otemp))
			holder.o2o_user_nil.setText(lists.get(index).get("o2o_user_nil")
					.toString());
		else
			holder.o2o_user_nil.setText("无昵称");
		holder.o2o_user_phone.setText(lists.get(index).get("o2o_user_phone")
				.toString());
		Object o2o_user_photo = lists.get(index).get("o2o_user_photo");
		// When the photo is missing, url stays empty, so the request is for
		// Global.NetwrokAddressIP alone.
		String url = "";
		if (!A_adapter.isnull(o2o_user_photo))
			url = lists.get(index).get("o2o_user_photo").toString();
		// The options are rebuilt on every row: me_head shows while loading, on failure and for an
		// empty URI. Images are cached in memory and on disk, decoded as RGB_565 and drawn with a
		// corner radius of 100.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.me_head)
				.showImageForEmptyUri(R.drawable.me_head)
				.showImageOnFail(R.drawable.me_head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		loader.displayImage(Global.NetwrokAddressIP + url,
				holder.o2o_user_photo, options);

		// The VIP mark shows when the value read by Global.GetListIntString is 2 or more; for
		// example, 2 shows it and 1 hides it. Both branches set visibility, so a recycled row
		// never keeps the previous row's mark.
		if (Global.GetListIntString(lists.get(index).get("o2o_isAu")) >= 2) {
			holder.mVipImg.setVisibility(View.VISIBLE);
		} else {
			holder.mVipImg.setVisibility(View.GONE);
		}
		// Picks coupon_check for a selected row and coupon_check1 otherwise.
		if (list.get(index).type) {
			holder.mCouponImg.setBackgroundResource(R.drawable.coupon_check);
		} else {
			holder.mCouponImg.setBackgroundResource(R.drawable.coupon_check1);
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView mCouponImg;
		private TextView o2o_user_nil;
		private TextView o2o_user_phone;
		private ImageView o2o_user_photo;
		private ImageView mMessageMsmImg;
		private ImageView mCallPhoneImg;
		private ImageView mVipImg;
	}

	/**
	 * Public, with public fields, so code holding the adapter can read each row's flag and phone.
	 */
	public class CheckedItem {
		public static final int TYPE_CHECKED = 1;
		public static final int TYPE_NOCHECKED = 0;
		public boolean type;
		public String phone;

		public CheckedItem(boolean type, String phone) {
			this.type = type;
			this.phone = phone;
		}
	}

	/**
	 * Public and filled by bindData, with the same size and order as lists.
	 */
	public ArrayList<CheckedItem> list;
}
