/*
 * Feeds the home page's service tiles. Each row of lists gives a tile its icon and title, loaded
 * from the server, except position 7, which is always a fixed more-services tile built from local
 * resources. Tapping a tile opens login while no one is logged in. Otherwise it opens the
 * more-services screen for position 7, or one of two order screens chosen by the row's is2 field.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.UI.LoginActivity;
import com.TelriLia.UI.MoreServiceActivity;
import com.TelriLia.UI.PlaceAnOrderActivity;
import com.TelriLia.UI.PlaceAnOrderActivity2;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

//首页八个图标的适配器
public class ServiceTop8Adapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> lists;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private DisplayImageOptions options;
	private ImageLoader loader;
	public ServiceTop8Adapter( Context _Context,ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}
	/**
	 * Rows need pic, title, is2 and id; the row at position 7, if present, is never read. Must run
	 * before getCount is called.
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
		// Captured by the click listener so each tile keeps its own position.
		final int index = position;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_more_service, null);
			holder = new ViewHolder();
			holder.mPicImg = (ImageView) convertView.findViewById(R.id.pic_img);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.mMoreLay = (LinearLayout) convertView.findViewById(R.id.more_lay_1);
			convertView.setTag(holder);
		}
		// With eight rows, positions 0 to 6 show server tiles and position 7 shows the more tile.
		// With fewer than eight rows, no more tile appears.
		if(index==7){
			holder.mTitleTv.setText("更多任务");
			holder.mPicImg.setBackgroundResource(R.drawable.homepage_ic_8);
		}else{
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.homepage_ic_2).showImageForEmptyUri(R.drawable.homepage_ic_2)
			.showImageOnFail(R.drawable.homepage_ic_2).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(100)).bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			// The icon URL is the server base address followed by the row's pic path.
			loader.displayImage(Global.NetwrokAddressIP+lists.get(position).get("pic").toString(), holder.mPicImg, options);
			holder.mTitleTv.setText(lists.get(position).get("title").toString());
		}
		holder.mMoreLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// While no one is logged in, any tile opens login instead.
				if(!Global.isLogin()){
					Intent it = new Intent(context,LoginActivity.class);
					context.startActivity(it);
				}else{
					if(index==7){
						Intent it = new Intent(context,MoreServiceActivity.class);
						context.startActivity(it);
					}else{
						// An is2 other than "0" selects PlaceAnOrderActivity2, and "0" selects
						// PlaceAnOrderActivity; both receive the row's title and id in a bundle.
						if(!"0".equals(lists.get(index).get("is2").toString())){
							Intent it = new Intent(context,PlaceAnOrderActivity2.class);
							Bundle bundle = new Bundle();
							bundle.putString("title", lists.get(index).get("title").toString());
							bundle.putString("id", lists.get(index).get("id").toString());
							it.putExtras(bundle);
							context.startActivity(it);
						}else{
							Intent it = new Intent(context,PlaceAnOrderActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("title", lists.get(index).get("title").toString());
							bundle.putString("id", lists.get(index).get("id").toString());
							it.putExtras(bundle);
							context.startActivity(it);
						}
					}
				}
			}
		});
		return convertView;
	}
	class ViewHolder {
		private ImageView mPicImg;
		private TextView mTitleTv;
		private LinearLayout mMoreLay;
	}
}
