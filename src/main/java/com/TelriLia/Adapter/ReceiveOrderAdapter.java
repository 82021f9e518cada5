/*
 * Binds task maps to rows of the item_receive_order layout, showing the title, display id, real
 * amount, address and a state label, and reuses views through a tag holder. Tapping a row's header
 * layout opens HistoryReceiveTaskProgressActivity with that row's task_id under "key". The label
 * comes from the numeric state and is then overridden to "已付款" when ispayed is "1". bindData must
 * run before getCount is called.
 */
package com.TelriLia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.UI.HistoryReceiveTaskProgressActivity;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 接单状态下，选中的地址标签内容
 * 
 */
public class ReceiveOrderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Null until bindData runs. Every key read with toString, including extrstr, state and
	 * ispayed, must be present and non-null.
	 */
	private List<Map<String, Object>> lists;
	private ViewHolder holder;
	private ImageLoader loader;
	private DisplayImageOptions options;

	/**
	 * 
	 * @param _Context
	 *            上下文
	 * @param loader
	 *            异步IMG加载类
	 */
	public ReceiveOrderAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}

	/**
	 * Keeps the caller's list reference without copying it or notifying the view.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reused rows take their holder from the tag; new rows are inflated with no parent and
		// tagged.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_receive_order, null);

			holder = new ViewHolder();
			holder.mTaskBelong = (TextView) convertView
					.findViewById(R.id.task_belong_tv);
			holder.mTaskShowidTv = (TextView) convertView
					.findViewById(R.id.task_showid_tv);
			holder.mTaskMoneyTv = (TextView) convertView
					.findViewById(R.id.task_money_tv);
			holder.mStateTv = (TextView) convertView.findViewById(R.id.state_tv);
			holder.mTaskAddressTv = (TextView) convertView
					.findViewById(R.id.task_address_tv);
			holder.txt_beginaddress = (TextView) convertView
					.findViewById(R.id.txt_beginaddress);
			holder.lay_both = (LinearLayout) convertView
					.findViewById(R.id.lay_both);
			holder.mStateTv2 = (TextView) convertView.findViewById(R.id.state_tv2);
			convertView.setTag(holder);
		}
		int is2 = 0;
		// Any non-empty extrstr is passed to A_adapter.getAdd.
		String extr = lists.get(position).get("extrstr").toString();
		if (extr.length() != 0) {
			is2 = 1;
		}
		if (is2 > 0) {
			A_adapter.getAdd(lists.get(position).get("extrstr")
					.toString());
		}

		holder.mTaskShowidTv.setText(""
				+ lists.get(position).get("task_showid").toString());

		holder.mTaskMoneyTv.setText("任务金额：¥ "
				+ lists.get(position).get("money_real").toString());

		holder.mTaskAddressTv.setText(lists.get(position).get("task_address")
				.toString());

		holder.mTaskBelong.setText(""
				+ lists.get(position).get("title").toString());
		// Rebound on every call, so the captured position opens the task shown in this row.
		holder.lay_both.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						HistoryReceiveTaskProgressActivity.class);
				intent.putExtra("key", lists.get(position).get("task_id")
						.toString());
				context.startActivity(intent);

			}
		});
		// state must be an integer string, otherwise parseInt throws.
		int state = Integer.parseInt(lists.get(position).get("state")
				.toString());
		// 任务状态 -1已取消 1已接受 2已出发 3差一步 4完成
		holder.mStateTv.setVisibility(View.VISIBLE);
		// Both label views are reset on every bind, so a recycled row that showed a cancelled task
		// displays the main label again.
		holder.mStateTv2.setVisibility(View.GONE);
		
		// Values other than -1 through 4 set no text in this block.
		if (state == 0) {
			holder.mStateTv.setText("");
		}
		// A cancelled task shows its text in the second label and hides the first.
		if (state == -1) {
			holder.mStateTv.setText("已取消");
			holder.mStateTv2.setText("已取消");
			holder.mStateTv.setVisibility(View.GONE);
			holder.mStateTv2.setVisibility(View.VISIBLE);
		}
		if (state == 1) {
			holder.mStateTv.setText("已接受");
		}
		if (state == 2) {
			holder.mStateTv.setText("已出发");
		}
		if (state == 3) {
			holder.mStateTv.setText("差一步");
		}
		if (state == 4) {
			holder.mStateTv.setText("完成");
		}
		// ispayed 1 已付款
		String ispayed = lists.get(position).get("ispayed").toString();
		// Payment overrides the state text; for example state 4 with ispayed "1" reads "已付款". For
		// state -1 the override lands in the hidden label, so the row still reads "已取消".
		if ("1".equals(ispayed)) {
			holder.mStateTv.setText("已付款");
		}

		return convertView;
	}

	/**
	 * Caches the row views. Only some fields are assigned in getView, and the rest stay null.
	 */
	class ViewHolder {
		// task_belong_tv --title
		private TextView mTaskBelong;
		// task_showid_tv --task_showid
		private TextView mTaskShowidTv;
		private TextView mAffirmCashPay;
		// task_money_tv --money_real
		private TextView mTaskMoneyTv;
		private TextView mSum;
		// state_tv --state
		private TextView mStateTv;
		// state_tv2
		private TextView mStateTv2;
		// task_address_tv --task_address
		private TextView mTaskAddressTv;
		private TextView txt_beginaddress;
		// --头布局
		private LinearLayout lay_both;

		private LinearLayout task_add2;
	}

}
