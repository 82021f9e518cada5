/*
 * Shows one row per map in the bound list: title, service order number, discount, and a total
 * equal to task_money minus discount, floored at zero. Rows are inflated from item_unpal once and
 * then reused through a ViewHolder kept in the view tag.
 */
package com.TelriLia.Adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class unPalAdapter extends BaseAdapter {

	private List<Map<String, Object>> lists;
	private Context context;
	private ViewHolder holder;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	private ProgressDialog m_ProgressDialog = null;
	private ImageLoader loader;
	
	public unPalAdapter(Context _Context,ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}
	/**
	 * Only stores the list reference. getCount reads it directly, so this must run before the list
	 * view asks for rows, and callers refresh with notifyDataSetChanged.
	 */
	public void bindData(List<Map<String, Object>> lists) {
		this.lists = lists;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		
		if (convertView != null) {
			// A recycled row already carries its holder in the tag, so the findViewById lookups
			// are not repeated.
			holder = (ViewHolder) convertView.getTag();
		} else {

			convertView = LayoutInflater.from(context).inflate(R.layout.item_unpal, null);
			holder = new ViewHolder();
			holder.mTaskMoney = (TextView) convertView.findViewById(R.id.task_money_tv);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title_tv);
			holder.mShowId = (TextView) convertView.findViewById(R.id.showid_tv);
			holder.mDiscount = (TextView) convertView.findViewById(R.id.distance_tv);
			holder.mTotalMoney = (TextView) convertView.findViewById(R.id.total_money_tv);
			
			convertView.setTag(holder);
		}
		
		// Each map needs title, task_showid, discount and task_money; a missing key makes toString
		// throw.
		holder.mTitle.setText(lists.get(position).get("title").toString());
		holder.mShowId.setText("服务单号："+lists.get(position).get("task_showid").toString());
		holder.mDiscount.setText("已优惠:￥"+lists.get(position).get("discount").toString());
		// Both amounts are parsed from their text, so a non-numeric value throws
		// NumberFormatException.
		Float money=Float.parseFloat(lists.get(position).get("task_money").toString());
		Float couponPrice=Float.parseFloat(lists.get(position).get("discount").toString());
		Float mMeony=money-couponPrice;
		// The int 0 is promoted to float, so the text always has a decimal part: 100 minus 30
		// shows 70.0, and 100 minus 120 shows 0.0.
		holder.mTotalMoney.setText("总计：￥"+(mMeony<0?0:mMeony));
		
		return convertView;
	}

	class ViewHolder {
		TextView mTitle, mTaskMoney,mShowId,mDiscount,mTotalMoney;
	}
	
	
}
