/*
 * Fills each row of a history task list from a bound list of string-keyed maps, one map per task,
 * whose values are read through toString. bindData must run before the list is shown, because
 * getCount and getView both read the list it stores. getView reuses rows through a ViewHolder kept
 * as the view tag. It then sets the task fields and a status text from Getstate. It also sets
 * click handlers that open the progress, evaluation or reorder screens using the row's task_id,
 * title and task_belong values.
 */
package com.TelriLia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.UI.EvalateActivity;
import com.TelriLia.UI.HistoryTaskProgressActivity;
import com.TelriLia.UI.PlaceAnOrderActivity;
import com.TelriLia.UI.PlaceAnOrderActivity2;
import com.TelriLia.UI.RefundmentAcitivty;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 历史任务的Adapter
 */
public class HistoricalOrderAdapter extends BaseAdapter {

	private Context context;// 上下文
	/**
	 * Holds the row most recently bound by getView and is replaced on every call, so code run
	 * later reads whichever row was bound last.
	 */
	private  ViewHolder holder;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader loader;

	private List<Map<String, Object>> lists;

	public HistoricalOrderAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;

	}

	/**
	 * Keeps a reference to the caller's list; later changes to it reach the screen only after
	 * notifyDataSetChanged.
	 */
	public void bindData(List<Map<String, Object>> list) {
		this.lists = list;

	}

	@Override
	public int getCount() {
		// Throws if bindData has not been called yet, because lists starts out null.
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
		
		final int index=position;
		// A non-null convertView was built here before and carries its ViewHolder as tag, so the
		// findViewById lookups are skipped.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_historical_order, null);
			holder = new ViewHolder();
			holder.mHistoricalLay = (LinearLayout) convertView
					.findViewById(R.id.historical_lay);
			// This listener is replaced further down, where the row layout gets a listener that
			// opens the progress screen on every bind.
			holder.mHistoricalLay.setOnClickListener(new btClick(position));
			holder.mTaskBelongTv = (TextView) convertView
					.findViewById(R.id.task_belong_tv);
			holder.mTaskShowidTv = (TextView) convertView
					.findViewById(R.id.task_showid_tv);
			holder.mTaskAddressTv = (TextView) convertView
					.findViewById(R.id.task_address_tv);
			holder.mTaskMoneyTv = (TextView) convertView
					.findViewById(R.id.task_money_tv);
			holder.mStateTv = (TextView) convertView.findViewById(R.id.state_tv1);
			holder.mEvalateImg = (TextView) convertView
					.findViewById(R.id.evalate_img);
			holder.mAnewOrderImg = (TextView) convertView
					.findViewById(R.id.anew_order_img);
			
			holder.txt_beginaddress=(TextView) convertView
					.findViewById(R.id.txt_beginaddress);
			holder.task_add2_textview=(TextView) convertView
					.findViewById(R.id.task_add2_textview);
			
			holder.mStateTv2 = (TextView) convertView.findViewById(R.id.state_tv2);



			convertView.setTag(holder);
		}
        // parseInt throws if is2 is not an integer text such as 1.0; a positive value hands
        // extrstr to A_adapter.getAdd.
        int is2=Integer.parseInt(lists.get(index).get("is2").toString()); //是用二程车
		if(is2>0){
			String tempStr=lists.get(index).get("extrstr").toString();
			A_adapter.getAdd(tempStr);
		}
	    holder.mTaskShowidTv.setText(""+lists.get(index).get("task_showid").toString());
	    holder.mTaskAddressTv.setText(""+lists.get(index).get("task_address").toString());
		// For a task_money of 25 the row reads 任务金额：¥ 25.
		holder.mTaskMoneyTv.setText("任务金额：¥ "
				+ lists.get(index).get("task_money").toString());
		// The status text depends on three fields, and Getstate checks is_say first, then ispayed,
		// then state.
		String sta=Getstate(lists.get(index).get("state").toString(),lists.get(index).get("ispayed").toString(),lists.get(index).get("is_say").toString());
		holder.mStateTv.setText(sta);
		holder.mStateTv2.setText(sta);
		String staflag=lists.get(index).get("state").toString();
		// A cancelled task with state -1 shows the same status text in the second view instead of
		// the first.
		if("-1".equals(staflag) ){
			holder.mStateTv.setVisibility(View.GONE);
			holder.mStateTv2.setVisibility(View.VISIBLE);
		}else{
			holder.mStateTv.setVisibility(View.VISIBLE);
			holder.mStateTv2.setVisibility(View.GONE);
		}
		
		holder.mTaskBelongTv.setText(""+lists.get(index).get("title").toString());
		
		
		holder.mHistoricalLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						HistoryTaskProgressActivity.class);
				intent.putExtra("key", lists.get(index).get("task_id").toString());
				context.startActivity(intent);
			}
		});

		// The evaluate link shows only for tasks that are not cancelled and whose is_say is 0.
		if(lists.get(index).get("state").toString().equals("-1")){
			holder.mEvalateImg.setVisibility(View.GONE);
			
		}else{
		 if (lists.get(index).get("is_say").toString().equals("0")) {
				holder.mEvalateImg.setVisibility(View.VISIBLE);
			} else {
				holder.mEvalateImg.setVisibility(View.GONE);
			}
		}
		holder.mEvalateImg.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, EvalateActivity.class);
				intent.putExtra("key", lists.get(index).get("task_id").toString());
				context.startActivity(intent);
			}
		});

		holder.mAnewOrderImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it=null;
				// Any is2 other than 0 opens the second order screen; both screens get the task
				// title, and task_belong under the key id.
				if(!"0".equals(lists.get(index).get("is2").toString())){
					it = new Intent(context, PlaceAnOrderActivity2.class);	
				}else{
					it = new Intent(context, PlaceAnOrderActivity.class);
				}				
				Bundle mBundle = new Bundle();
				mBundle.putString("title", lists.get(index).get("title").toString());
				mBundle.putString("id", lists.get(index).get("task_belong").toString());
				it.putExtras(mBundle);
				context.startActivity(it);

			}
		});
		if (holder.mRefundmentTv != null) {
			holder.mRefundmentTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent it = new Intent(context, RefundmentAcitivty.class);
					context.startActivity(it);
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		private LinearLayout mHistoricalLay;

		private TextView mTaskBelongTv;
		private TextView mTaskShowidTv;
		private TextView task_add2_textview;
		private TextView mTaskAddressTv;
		private TextView txt_beginaddress;
		private TextView mStateTv;
		private TextView mStateTv2;
		
		private TextView mTaskMoneyTv;
		private TextView mEvalateImg;
		private TextView mAnewOrderImg;
		private TextView mRefundmentTv;
	}

	
	class btClick implements View.OnClickListener {
		private int position;
		public btClick(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			int index = v.getId();
			int pos=position;
			holder.mHistoricalLay.getId();
			
		}
	}
	
	/**
	 * Returns the first matching label, so commented wins over paid, which wins over the state
	 * code. For example, state 2, ispayed 1 and is_say 0 give 已支付. An unknown state such as 7 with
	 * no payment or comment falls back to 正等待, the same as state 0.
	 */
	private static String Getstate(String state,String pay,String is_say){
		String str="";
		
		if(is_say.equals("1")){
			str="已评论";
		}else if("1".equals(pay)){
			str="已支付";
		}	else if ("-1".equals(state)) {
						str = "已取消";
					} else if ("0".equals(state)) {
						str = "正等待";
					} else if ("1".equals(state)) {
						str = "已接受";
					} else if ("2".equals(state)) {
						str = "已出发";
					} else if ("3".equals(state)) {
						str = "差一步";
					} else if ("4".equals(state)) {
						str = "完成";
					} else {
						str = "正等待";
				
					}
		return str;
	}
}
