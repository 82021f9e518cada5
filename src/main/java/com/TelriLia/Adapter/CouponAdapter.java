/*
 * Lists coupons and lets the user pick one. bindData stores the coupon maps and builds a parallel
 * list of ItemState flags, one per coupon, all unchecked. Tapping a row clears every flag, marks
 * that row and redraws the list. It then writes the coupon's code, price and type into the hosting
 * CouponActivity and calls its closeme, so the context must be a CouponActivity. getView chooses a
 * checked or unchecked image from the row's flag.
 */
package com.TelriLia.Adapter;

import Domain.Global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.UI.CouponActivity;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CouponAdapter extends BaseAdapter {

	private List<Map<String, Object>> lists;
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private ArrayList<ItemState> list ;

	public CouponAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}

	public void bindData(List<Map<String, Object>> list) {
		this.lists = list;
		// initDate sizes the flags from lists, so it must run after the assignment; this keeps one
		// flag per coupon.
		initDate();
	}
	// 重置所有条目为未选中
	private void initDate() {
		// A fresh list replaces the old one, so every flag starts false.
		list = new ArrayList<ItemState>();
		for (int i = 0; i < lists.size(); i++) {
			ItemState item = new ItemState(false);
			list.add(item);
		}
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, null);
			holder = new ViewHolder();
			holder.mCouponImg = (ImageView) convertView.findViewById(R.id.coupon_img);
			holder.mCouponLay = (LinearLayout) convertView.findViewById(R.id.coupon_lay);
			holder.mPriceTv = (TextView) convertView.findViewById(R.id.price_tv);
			holder.mCouponEndTv = (TextView) convertView.findViewById(R.id.Coupon_end_tv);
			holder.mThetypeTv = (TextView) convertView.findViewById(R.id.thetype_tv);
			convertView.setTag(holder);
		}
		String tp = lists.get(position).get("thetype").toString();
		String union = "元";
		// Only the type text 打折卷 switches the unit from 元 to 折. For example, price 8 with
		// fullmoney 100 reads 8折 满100元可用.
		if(tp.equals("打折卷")){
			union = "折";
		}
		String fullmoney = lists.get(position).get("fullmoney").toString();
		
		holder.mPriceTv.setText(lists.get(position).get("price").toString()+union+" 满"+fullmoney+"元可用");
		// The range runs from Coupon_begin to Coupon_end, each passed through Global.DelSecond
		// before display.
		holder.mCouponEndTv.setText("有效期至:"+Global.DelSecond(lists.get(position).get("Coupon_begin").toString())+" - "+Global.DelSecond(lists.get(position).get("Coupon_end").toString()));
		holder.mThetypeTv.setText(tp);
		// A new listener is set each time a row is bound, so a recycled row's listener always uses
		// its current index.
		holder.mCouponLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Resetting first leaves at most one coupon flagged. The chosen index is then set
				// and the list redrawn before the activity fields are written.
				initDate();
				list.get(index).type = true;
				notifyDataSetChanged();
				((CouponActivity)context).useCoupon = lists.get(index).get("Coupon_code").toString();
				((CouponActivity)context).usePrice = lists.get(index).get("price").toString();
				((CouponActivity)context).thetype = lists.get(index).get("thetype").toString();
				((CouponActivity)context).closeme();
			}
		});
		// The flags are rebuilt only by bindData and on click, so they match lists in size only
		// while lists is changed through bindData.
		if(list.get(index).type){
			holder.mCouponImg.setBackgroundResource(R.drawable.coupon_check);
		}else{
			holder.mCouponImg.setBackgroundResource(R.drawable.coupon_check1);
		}		
		return convertView;
	}

	/**
	 * 适配器中获取的对象
	 * 
	 */
	class ViewHolder {
		private ImageView mCouponImg;
		private LinearLayout mCouponLay;
		private TextView mPriceTv;
		private TextView mCouponEndTv;
		private TextView mThetypeTv;
	}
	/**
	 * Holds one row's checked flag, where true marks the coupon the user picked.
	 */
	class ItemState {
		boolean type;
		public static final int TYPE_CHECKED = 1;
		public static final int TYPE_NOCHECKED = 0;
		public ItemState(boolean type){
			this.type = type;
		}
	}
}
