/*
 * Fills a list view with service entries. Each entry shows a title and a round picture that the
 * shared image loader fetches from the server prefix plus the entry's pic path. bindData must run
 * before the list asks for rows.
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
import android.widget.TextView;

import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

/**
 * 更多 的服务
 * 
 *
 */
public class MoreServiceAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private List<Map<String, Object>> lists;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public MoreServiceAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}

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
		// /获得当前条目
		final int index = position;

		// A recycled row brings its holder in its tag, so findViewById runs only once per inflated
		// row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_more_service, null);
			holder = new ViewHolder();

			holder.mTitleTv = (TextView) convertView
					.findViewById(R.id.title_tv);
			holder.mPicImg = (ImageView) convertView.findViewById(R.id.pic_img);

			/** 缓存holder对象 **/
			convertView.setTag(holder);
		}

		// The title is read without a null check, unlike pic below, so every entry needs a title
		// value.
		holder.mTitleTv.setText(lists.get(index).get("title").toString());

		// The options are rebuilt on every call: homepage_ic_2 shows while loading, for an empty
		// address and on failure. Images are cached in memory and on disk, rounded with radius
		// 100, and decoded as RGB_565, which uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.homepage_ic_2)
				.showImageForEmptyUri(R.drawable.homepage_ic_2)
				.showImageOnFail(R.drawable.homepage_ic_2).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				/** 设置圆角半径 **/
				.displayer(new RoundedBitmapDisplayer(100))
				.bitmapConfig(Bitmap.Config.RGB_565).build();	
		
		// A missing pic key leaves the path empty, so the address is then only the server prefix.
		String pic="";
		if (lists.get(index).get("pic") != null) {
			pic = lists.get(index).get("pic").toString();
		}
		
		// The address is plain concatenation, so stored pic paths are relative to
		// Global.NetwrokAddressIP.
		loader.displayImage(Global.NetwrokAddressIP
				+ pic, holder.mPicImg, options);

		return convertView;
	}

	// 辅助类
	class ViewHolder {

		/**
		 * Holder fields are filled when a row is first inflated and are reused for every later row
		 * that recycles that view.
		 */
		private TextView mTitleTv;
		private ImageView mPicImg;

	}

}
