/*
 * Loads the task named by the "task_id" extra and shows its service, address, date and money. Both
 * pay buttons stay inert until that load succeeds and fills mTask. The online button reuses the
 * task's own order number when it has one, and otherwise asks the server for one. It then starts
 * PayDemoActivity with the task fields. The cash button tells the server the order is paid in cash
 * and closes on success.
 */
package com.TelriLia.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays an order already placed, the "task_id" extra: shows it, then pays it through
 * PayDemoActivity under its order number, or in cash once the service is done.
 */
public class OrderPayActivity2 extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to the latest instance in initView, so code elsewhere can reach the current screen
	 * through it.
	 */
	public static OrderPayActivity2 mContext;
	private String mOrderKey;
	/**
	 * Stays null until the task load succeeds; the click handler checks it before either payment.
	 */
	private JSONObject mTask;
	private TextView mServiceTv, mAddressTv, mDateTimeTv, mMoneyTv;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_pay2;
	}

	@Override
	public void initView() {
		mContext = this;
		mOrderKey = getIntent().getStringExtra("task_id");
		mServiceTv = (TextView) findViewById(R.id.task_service_tv);
		mAddressTv = (TextView) findViewById(R.id.task_address_tv);
		mDateTimeTv = (TextView) findViewById(R.id.task_datetime_tv);
		mMoneyTv = (TextView) findViewById(R.id.money_tv);
		((LinearLayout) findViewById(R.id.goback)).setOnClickListener(this);
		((Button) findViewById(R.id.over_order_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.cash_btn)).setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// With no network the task is never loaded, so mTask stays null and the pay buttons do
		// nothing.
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		}
		HttpEngine.getInstance().F_task_get(new ICommonCallback() {
			@Override
			public void onGetDataByServer(Object object) {
				Packet pack = (Packet) object;
				if (!pack.isIsok()) {
					PromptManager.showReturnError(pack);
					return;
				}
				// The task JSON is kept whole because pay copies several more of its fields later.
				mTask = pack.to_json();
				mServiceTv.setText(mTask.optString("title"));
				mAddressTv.setText(mTask.optString("task_address"));
				mDateTimeTv.setText(mTask.optString("task_date_day"));
				mMoneyTv.setText("￥" + mTask.optString("task_money"));
			}
		}, mOrderKey);
	}

	@Override
	public void onClick(View v) {
		// The null check ignores taps made before the task has loaded.
		if (v.getId() == R.id.over_order_btn && mTask != null) {
			// An empty "orderno" means the task has none yet, so one is fetched first; otherwise
			// the existing number is paid directly.
			if (mTask.optString("orderno").length() > 0) {
				pay(mTask.optString("orderno"));
			} else {
				GetOrdernoPost();
			}
		} else if (v.getId() == R.id.cash_btn && mTask != null) {
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_task_pay_cash(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack = (Packet) object;
					if (pack.isIsok()) {
						PromptManager.showCheckError("已使用现金付款，等待服务人员确认");
						// Closes only when the server accepts the cash payment; on an error the
						// screen stays for another try.
						finish();
					} else {
						PromptManager.showReturnError(pack);
					}
				}
			}, mOrderKey);
		} else if (v.getId() == R.id.goback) {
			finish();
		}
	}

	private void GetOrdernoPost() {
		PromptManager.showSystemProgressDialog(this);
		HttpEngine.getInstance().F_get_orderno(new ICommonCallback() {
			@Override
			public void onGetDataByServer(Object object) {
				Packet pack = (Packet) object;
				if (!pack.isIsok()) {
					PromptManager.showReturnError(pack);
					return;
				}
				// The packet's data is taken as the new order number and passed straight on to
				// pay.
				pay(pack.getData().toString());
			}
		}, mOrderKey);
	}

	/** Pays the order through Alipay under the order number. */
	private void pay(String orderno) {
		// Copies the listed task fields under the same keys into the extras that PayDemoActivity
		// reads. A missing field becomes an empty string through optString.
		Bundle bundle = new Bundle();
		for (String key : new String[] { "task_belong", "task_need", "task_address", "task_money",
				"task_date_day", "extra", "longitude", "latitude" }) {
			bundle.putString(key, mTask.optString(key));
		}
		// The task's "title" is passed on under a different key, "task_service".
		bundle.putString("task_service", mTask.optString("title"));
		// No coupon is used for this kind of payment, hence the empty value.
		bundle.putString("useCoupon", "");
		bundle.putString("method", "支付宝");
		bundle.putString("orderno", orderno);
		Intent intent = new Intent(OrderPayActivity2.this, PayDemoActivity.class);
		intent.putExtras(bundle);
		// This screen is left open underneath the payment screen.
		startActivity(intent);
	}
}
