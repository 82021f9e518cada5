/*
 * Shows service orders as rows with a title, an order number, a discount and a total due. A caller
 * passes a list of maps to bindData. getView then reads the "title", "task_showid", "pay_sub" and
 * "task_money" keys of the map at each position. Inflated rows are reused through a ViewHolder
 * stored in the view tag, and the total is computed for each row as it is drawn.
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

public class CashPayListAdapter extends BaseAdapter {

	private List<Map<String, Object>> lists;
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private ProgressDialog m_ProgressDialog = null;
	public CashPayListAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}
	/**
	 * The list is held by reference and must be set before the adapter is attached, since getCount
	 * has no null check.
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
			// A recycled row returns the holder saved by setTag below, so its views are not looked
			// up again.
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
		holder.mTitle.setText(lists.get(index).get("title").toString());
		holder.mShowId.setText("服务单号："+lists.get(index).get("task_showid").toString());
		// pay_sub serves both as the discount shown here and as the amount subtracted below, so
		// the two figures always agree.
		holder.mDiscount.setText("已优惠:"+lists.get(index).get("pay_sub").toString()+"￥");
		// Both amounts are parsed from the values' text, so a non-numeric value throws
		// NumberFormatException. For example, task_money "30" and pay_sub "5" give 25.0.
		Float money = Float.parseFloat(lists.get(index).get("task_money").toString());
		Float couponPrice = Float.parseFloat(lists.get(index).get("pay_sub").toString());
		Float dprice = money-couponPrice;
		// The total due is the price less the discount. A Float joined to a string prints at least
		// one decimal, so 30 less 0 shows as 总计：30.0￥.
		holder.mTotalMoney.setText("总计："+dprice+"￥");
		return convertView;
	}
	class ViewHolder {
		TextView mTitle;
		TextView mShowId;
		TextView mDiscount;
		TextView mTotalMoney;
		TextView mTaskMoney;
	}
}
