/*
 * Fills a list view with invitation rows, each a map of string keys read by getView into a
 * recycled row layout. Each row shows a display name, a friendly creation time, an optional
 * remark, a round avatar fetched by the shared image loader, and a badge that depends on a status
 * number. bindData must run before the list asks for a count, because the list field has no value
 * until then. The holder field is reassigned on every getView call and only points at the row
 * being filled at that moment.
 */
package com.TelriLia.Adapter;

import Domain.Global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.util.StringUtils;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

/**
 * 邀请 的详细信息 
 *
 */
public class InviteDetailedAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private List<Map<String, Object>> lists;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions options;

	/**
	 * Keeps the context for inflating rows and the loader for avatars; the row data arrives later
	 * through bindData.
	 */
	public InviteDetailedAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show the next
	 * time the view asks for rows.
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

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 获得当前条目
		final int index = position;

		// A recycled row already carries its holder as its tag, so each inflated row looks up its
		// child views only once.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_invite_firend, null);
			holder = new ViewHolder();

			holder.mRemarkTv = (TextView) convertView.findViewById(R.id.remark_tv);
			holder.mO2oUserPhotoImg = (ImageView) convertView.findViewById(R.id.o2o_user_photo_img);
			holder.mO2oUserNil = (TextView) convertView.findViewById(R.id.o2o_user_nil_tv);
			holder.mCreatedate = (TextView) convertView.findViewById(R.id.createdate_tv);
			holder.mVipImg = (ImageView) convertView.findViewById(R.id.vip_img);
			
			/** 缓存holder对象 **/
			convertView.setTag(holder);
		}

		// The name is written only when the nickname key is present; the phone key is read only
		// when the nickname is an empty string.
		if (lists.get(index).get("o2o_user_nil") != null) {// 内容
			// The nickname, or the phone when there is none.
			if (!"".equals(lists.get(index).get("o2o_user_nil").toString())) {
				holder.mO2oUserNil.setText(lists.get(index).get("o2o_user_nil").toString() + "" );
			}else{
				holder.mO2oUserNil.setText(lists.get(index).get("o2o_user_phone").toString() + "" );
			}
			
		}

		// The createdate value is read without a null check, and its text is turned into the shown
		// time by StringUtils.friendly_time.
		String s = lists.get(index).get("createdate").toString();
		
		
		String date=StringUtils.friendly_time(s);
				
		holder.mCreatedate.setText(date);

		Object ob = lists.get(index).get("remark");
		// A row without a remark shows none, also when the view was recycled from one with it.
		if (!A_adapter.isnull(ob)) {
			holder.mRemarkTv.setText(lists.get(index).get("remark").toString());
		} else {
			holder.mRemarkTv.setText("");
		}
		
		
		/** 用户头像 **/
		String o2o_user_photo = "";
		// A missing photo path becomes an empty string, so the loaded address is then the server
		// prefix alone.
		if (lists.get(index).get("o2o_user_photo") == null) {
			o2o_user_photo = "";
		}else{
			o2o_user_photo = lists.get(index).get("o2o_user_photo").toString();
		}

		// The options are rebuilt on every call: me_head shows while loading, for an empty address
		// and on failure. Images are cached in memory and on disk, rounded with radius 50, and
		// decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.me_head)
		.showImageForEmptyUri(R.drawable.me_head)
		.showImageOnFail(R.drawable.me_head).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(50))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		// The photo path is appended to Global.NetwrokAddressIP, so stored paths are relative to
		// that prefix.
		loader.displayImage(Global.NetwrokAddressIP + o2o_user_photo,
				holder.mO2oUserPhotoImg, options);
		/** 设置v **/
		if (Global.GetListIntString(lists.get(index).get("o2o_isAu")) >= 2) {
			// The badge shows when o2o_isAu, read through Global.GetListIntString, is 2 or more: 1
			// hides it, while 2 or 3 show it. Both branches set the visibility, so a recycled row
			// never keeps the previous row's badge.
			holder.mVipImg.setVisibility(View.VISIBLE);
		}else{
			holder.mVipImg.setVisibility(View.GONE);
		}
		


		return convertView;
	}

	// 辅助类
	class ViewHolder {

		/**
		 * Target view for the rounded avatar set by the image loader.
		 */
		private ImageView mO2oUserPhotoImg;
		private TextView mO2oUserNil;
		private TextView mCreatedate;
		private TextView mRemarkTv;
		private LinearLayout mHistoricalLay;
		private ImageView mVipImg;

	}

}
