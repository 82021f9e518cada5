/*
 * Fills a list view with balance-history rows read from maps: a creation time, a title and an
 * amount. A withdrawal row shows its raw amount as a negative value in black. Every other row
 * shows the amount after subtracting the platform percentage, formatted to two decimals, in green.
 * bindData must run before the list asks for a count.
 */
package com.TelriLia.Adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.Fragment.StaticColor;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 余额明细
 * 
 * 
 */
public class LeftMoneyAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private List<Map<String, Object>> lists;
	private ProgressDialog m_ProgressDialog = null;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public LeftMoneyAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}

	/**
	 * Keeps the caller's list as is; no copy is made.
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

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 获得当前条目
		final int index = position;

		// A recycled row brings its holder in its tag, so the views are looked up only once per
		// inflated row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_leftmoney, null);
			holder = new ViewHolder();

			holder.lay1 = (RelativeLayout) convertView
					.findViewById(R.id.lay1);
			holder.mContent = (TextView) convertView
					.findViewById(R.id.content_tv);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title_tv);
			holder.moneylefttv = (TextView) convertView
					.findViewById(R.id.moneylefttv);
			
			/** 缓存holder对象 **/
			convertView.setTag(holder);
		}

		/** 时间 **/
		String content = lists.get(index).get("createdate").toString();
		holder.mContent.setText(content);
		/** 标题 **/
		String tit = lists.get(index).get("title").toString();
		holder.mTitle.setText(tit);
		/** 收入钱钱 **/
		String cc = lists.get(index).get("pay_all").toString();
		// Only the exact title "提现" takes the minus branch. Any other title goes through the
		// percentage cut, so its pay_all and platpercent must parse as numbers.
		if (tit.equals("提现")) {
			holder.moneylefttv.setText("-" + cc + "元");
			holder.moneylefttv.setTextColor(StaticColor.colorBlack);
		} else {
			// Float.parseFloat throws NumberFormatException for text that is not a number.
			float both = Float.parseFloat(cc);
			String per = lists.get(index).get("platpercent").toString();
			float perf = Float.parseFloat(per);
			// platpercent is a whole percentage, so a value of 20 becomes 0.2.
			perf = perf / 100;// (%)
			// Worked case: pay_all 150 and platpercent 20 give 150 * (1 - 0.2) = 120, shown as
			// "+120.00元".
			float deal = both * (1 - perf);
			holder.moneylefttv.setText("+" + get2(deal) + "元");
			holder.moneylefttv.setTextColor(StaticColor.colorGreen);
		}

		return convertView;
	}

	/**
	 * @param price
	 *            保留2位小数
	 * @return
	 */
	private String get2(float price) {

		// The pattern "0.00" always prints two decimals and at least one integer digit, e.g. 3.5
		// becomes "3.50". DecimalFormat rounds half-even by default.
		DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
		String p = decimalFormat.format(price);// format 返回的是字符串

		return p;
	}

	// 辅助类
	class ViewHolder {

		TextView mContent;
		TextView mTitle;
		TextView moneylefttv;
		RelativeLayout lay1;

	}

}
