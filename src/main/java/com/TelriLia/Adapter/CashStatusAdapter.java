/*
 * Renders withdrawal records as rows holding a bank number with the bank title, a creation date,
 * an amount, a message id and a state label. Maps passed to bindData are read by key in getView.
 * Rows are recycled through a ViewHolder kept in the view tag. A text state code picks one of four
 * fixed labels, and only the failure state changes the label color.
 */
package com.TelriLia.Adapter;

import Domain.Global;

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

import java.util.List;
import java.util.Map;

public class CashStatusAdapter extends BaseAdapter {

	private List<Map<String, Object>> lists;
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public CashStatusAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}

	/**
	 * The list is stored by reference and must be set before the adapter is attached, because
	 * getCount reads it without a null check.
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
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cash_status, null);
			holder = new ViewHolder();
			holder.mNoTv = (TextView) convertView.findViewById(R.id.no_tv);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.mMoneyTv = (TextView) convertView.findViewById(R.id.money_tv);
			holder.mMsgidtv = (TextView) convertView.findViewById(R.id.msgid_tv);
			holder.mStateTv = (TextView) convertView.findViewById(R.id.state_tv);
			convertView.setTag(holder);
		}

		// Number and title are joined with parentheses; for example, bankno 1234 and banktitle X
		// show as 1234(X).
		holder.mNoTv.setText(lists.get(index).get("bankno").toString()+"("+lists.get(index).get("banktitle").toString()+")");
		holder.mTimeTv.setText(lists.get(index).get("createdate").toString());
		holder.mMoneyTv.setText("￥"+lists.get(index).get("contentint").toString());
		holder.mMsgidtv.setText(lists.get(index).get("msgid").toString());
		// The state is compared as text after toString, so an Integer 2 and a String "2" match
		// alike.
		String sta = lists.get(index).get("state").toString();
		// The four checks are separate ifs. A code outside 0 to 3 sets no text, so a recycled row
		// keeps the label it showed before.
		if("0".equals(sta)){
			holder.mStateTv.setText("申请中");
		}
		if("1".equals(sta)){
			holder.mStateTv.setText("已处理（提现中）");
		}
		if("2".equals(sta)){
			holder.mStateTv.setText("提现失败");
			// Only state 2 sets a text color, using Global.Red_54; no branch sets a color for the
			// other states.
			holder.mStateTv.setTextColor(Global.Red_54);
		}
		if("3".equals(sta)){
			holder.mStateTv.setText("提现成功");
		}
		return convertView;
	}

	/**
	 * 适配器中获取的对象
	 * 
	 */
	class ViewHolder {
		private TextView mNoTv;
		private TextView mTimeTv;
		private TextView mMoneyTv;
		private TextView mStateTv;
		private TextView mMsgidtv;
	}
}
