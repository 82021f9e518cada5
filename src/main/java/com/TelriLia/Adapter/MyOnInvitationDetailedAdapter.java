/*
 * Shows one row per attendee map: o2o_user_photo is loaded behind the server address prefix with
 * rounded corners and memory and disk caching, and a badge is shown when Global.GetListIntString
 * of o2o_isAu is 2 or more.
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

import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

/**
 * 发单详情适配器
 */
public class MyOnInvitationDetailedAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private ViewHolder holder;
	private List<Map<String, Object>> lists;
	private Context context;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public MyOnInvitationDetailedAdapter(Context _Context, ImageLoader loader)
	{
		context = _Context;
		this.loader = loader;
	}

	/**
	 * Stores the list as given and does not notify the list view; getCount dereferences it, so
	 * this must run before the adapter is attached.
	 */
	public void bindData(List<Map<String, Object>> list)
	{
		lists = list;
	}

	@Override
	public int getCount()
	{
		return lists.size();
	}

	@Override
	public Map<String, Object> getItem(int position)
	{
		return lists.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final int index = position;
		// A recycled view keeps its holder in the tag, so the two lookups run once per inflated
		// view.
		if (convertView != null)
		{
			holder = (ViewHolder) convertView.getTag();
		}
		else
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_on_invitation, null);
			holder = new ViewHolder();
			holder.mHeadImg = (ImageView) convertView.findViewById(R.id.head_img);
			holder.mVipImg = (ImageView) convertView.findViewById(R.id.vip_img);
			convertView.setTag(holder);
		}
		// A missing photo key leaves url empty, so only the address prefix is requested.
		String url = "";

		if (lists.get(index).get("o2o_user_photo") != null)
		{
			url = lists.get(index).get("o2o_user_photo").toString();
		}
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.me_head).showImageForEmptyUri(R.drawable.me_head).showImageOnFail(R.drawable.me_head).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(100)).bitmapConfig(Bitmap.Config.RGB_565).build();
		loader.displayImage(Global.NetwrokAddressIP + url, holder.mHeadImg, options);
		// Levels 2 and above show the badge; the else branch hides it again on a recycled view
		// that showed it before.
		if (Global.GetListIntString(lists.get(index).get("o2o_isAu")) >= 2)
		{
			holder.mVipImg.setVisibility(View.VISIBLE);

		}
		else
		{
			holder.mVipImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder
	{
		private ImageView mHeadImg;
		private ImageView mVipImg;

	}

}
