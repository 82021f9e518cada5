/*
 * Fills a list view with coupon rows. Each row shows the value with its unit and the minimum
 * spend, a validity span, the coupon type, and a background that differs for expired coupons.
 * Every key is read with toString and no null check, so each coupon map must hold all of them.
 * bindData must run before the list asks for rows.
 */
package com.TelriLia.Adapter;

import Domain.Global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 我的优惠券
 * 
 */
public class MyCouponAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private List<Map<String, Object>> lists;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public MyCouponAdapter(Context _Context, ImageLoader loader) {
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
		// A recycled row brings its holder in its tag, so views are looked up only once per
		// inflated row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_coupon, null);
			holder = new ViewHolder();

			holder.mPriceTv = (TextView) convertView
					.findViewById(R.id.price_tv);
			holder.mCouponEndTv = (TextView) convertView
					.findViewById(R.id.Coupon_end_tv);
			holder.mThetypeTv = (TextView) convertView
					.findViewById(R.id.thetype_tv);
			holder.IsouttimeLay = (LinearLayout) convertView
					.findViewById(R.id.isouttime_lay);

			/** 缓存holder对象 **/
			convertView.setTag(holder);
		}

		/** 价格 **/
		String tp = lists.get(position).get("thetype").toString();
		// The unit is 元 unless the type is exactly "打折卷", in which case it becomes 折.
		String union = "元";

		if (tp.equals("打折卷")) {
			union = "折";
		}

		// fullmoney is the spending threshold shown after "满".
		String fullmoney = lists.get(position).get("fullmoney").toString();

		// For example, price 8 and fullmoney 100 on a discount coupon show "8折 满100元可用". The next
		// statement joins Coupon_begin and Coupon_end with " - " after passing each one through
		// Global.DelSecond.
		holder.mPriceTv.setText(lists.get(position).get("price").toString()
				+ union + " 满" + fullmoney + "元可用");
		/** 有效期 **/
		holder.mCouponEndTv.setText("有效期至:"
				+ Global.DelSecond(lists.get(position).get("Coupon_begin")
						.toString())
				+ " - "
				+ Global.DelSecond(lists.get(position).get("Coupon_end")
						.toString()));
		/** 分类 **/
		holder.mThetypeTv.setText(tp);

		// Only an isouttime of "1" selects circular_bead_grey_e8; any other value, such as "0",
		// gets circular_bead_grey. Both branches set the background, so a recycled row is always
		// reset.
		if ("1".equals(lists.get(position).get("isouttime").toString())) {// 过期
			holder.IsouttimeLay
					.setBackgroundResource(R.drawable.circular_bead_grey_e8);
		} else {
			holder.IsouttimeLay
					.setBackgroundResource(R.drawable.circular_bead_grey);
		}

		return convertView;
	}

	// 辅助类
	class ViewHolder {

		/**
		 * Holder fields are looked up once per inflated row and reused when that view is recycled.
		 */
		TextView mPriceTv;
		TextView mCouponEndTv;
		TextView mThetypeTv;
		LinearLayout IsouttimeLay;
	}

}
