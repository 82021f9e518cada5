/*
 * Fills the rows of an order's status history. bindData stores the row maps, and getView reuses
 * rows through the ViewHolder tag, then shows each row's showstate text and createdate. Two status
 * texts are replaced with other labels, and for one of them the label depends on the state string
 * passed to the constructor. Rows after the first get a different background. bindData must run
 * before getCount is called.
 */
package com.TelriLia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class OrderStarusAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ViewHolder holder;
	private List<Map<String, Object>> lists;
	private Context context;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private String state;

	/**
	 * state only decides how the paid status is labelled ("T2" or "T3").
	 */
	public OrderStarusAdapter(Context _Context, ImageLoader loader, String state) {
		context = _Context;
		this.loader = loader;
		this.state = state;
	}

	public void bindData(List<Map<String, Object>> list) {
		lists = list;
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
					R.layout.item_order_starus, null);
			holder = new ViewHolder();
			holder.mShowstateTv = (TextView) convertView
					.findViewById(R.id.showstate_tv);
			holder.ratv = (RelativeLayout) convertView
					.findViewById(R.id.ratv);
			holder.mCreatedateTv = (TextView) convertView
					.findViewById(R.id.createdate_tv);
			convertView.setTag(holder);
		}
		holder.mShowstateTv.setText(lists.get(index).get("showstate")
				.toString());
		// The raw showstate text is set first, then overwritten when it matches one of the two
		// status texts checked below.
		if("订单已完成".equals(lists.get(index).get("showstate")
				.toString()))
		{
			holder.mShowstateTv.setText("任务完成-待支付");
		}
		if("用户已付款".equals(lists.get(index).get("showstate")
				.toString()))
		{
			// For any state other than "T2" or "T3", the raw paid-status text set above stays.
			if("T2".equals(state))
				holder.mShowstateTv.setText("已支付");
			else if("T3".equals(state))
				holder.mShowstateTv.setText("用户已付款");
				
		}
		// Only rows after the first get order_status2; position 0 sets no background here.
		if(position!=0){
			holder.ratv.setBackgroundResource(R.drawable.order_status2);
		}
		holder.mCreatedateTv
				.setText(lists.get(index).get("createdate").toString());

		return convertView;
	}

	class ViewHolder {
		private TextView mShowstateTv;
		private TextView mCreatedateTv;
		private RelativeLayout ratv;
		
	}

}
