/*
 * Recharges the balance. It checks the amount typed, gets an order number from the server, then
 * runs the Alipay PayTask on a background thread with that number and amount. The result is posted
 * back to the main thread. Only a paid result starts checkPayed, which asks the server about the
 * order and retries every 5 s until the server reports it paid or the screen is finishing.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.PromptManager;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.bellevo.telrilia.R;

/**
 * Tops up the balance through Alipay under a number the server gives; once Alipay answers paid,
 * it asks the server, every 5 s, until the server has the payment, then closes.
 */
public class RechargePayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Bound to the main looper so the payment thread can post UI updates, and so the delayed
	 * retries run on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private EditText mMoneyEt;
	private TextView mResultTv;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_recharge_pay;
	}

	@Override
	public void initView() {
		mMoneyEt = (EditText) findViewById(R.id.money_et);
		mResultTv = (TextView) findViewById(R.id.result_tv);
		Global.setPricePoint(mMoneyEt);
		((LinearLayout) findViewById(R.id.goback)).setOnClickListener(this);
		((Button) findViewById(R.id.recharge_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.recharge_btn) {
			finish();
			return;
		}
		final String money = mMoneyEt.getText().toString();
		// Accepts the amount when GetStringToInt gives more than 0, or when it is a fraction with
		// a zero whole part and a nonzero digit after the point. "0.5" and ".05" match that
		// pattern; "0.00" does not.
		if (Global.GetStringToInt(money) <= 0 && !money.matches("0*\\.\\d*[1-9]\\d*")) {
			PromptManager.showCheckError("请输入充值金额");
			return;
		}
		// The order number comes from the server, and pay uses it both for Alipay and for the
		// later check.
		HttpEngine.getInstance().F_get_orderno(new ICommonCallback() {
			@Override
			public void onGetDataByServer(Object object) {
				Packet pack = (Packet) object;
				if (pack.isIsok()) {
					pay(pack.getData().toString(), money);
				} else {
					PromptManager.showReturnError(pack);
				}
			}
		});
	}

	/**
	 * PayTask.pay blocks until Alipay returns, so it runs on its own thread rather than the main
	 * one.
	 */
	private void pay(final String orderno, final String money) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Builds the order string from the server's number, a fixed subject and the amount
				// exactly as typed, each value in double quotes.
				final PayResult result = new PayResult(new PayTask(RechargePayActivity.this).pay("out_trade_no=\""
						+ orderno + "\"&subject=\"充值\"&total_fee=\"" + money + "\"", true));
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Only status "9000" counts as paid; every other status shows the failure
						// text.
						boolean paid = TextUtils.equals(result.getResultStatus(), "9000");
						String text = paid ? "支付成功" : "支付失败";
						mResultTv.setText(text);
						PromptManager.showCheckError(text);
						if (paid) {
							// Only a paid result starts the server check; a failed payment leaves
							// the screen open.
							checkPayed(orderno);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Asks the server whether the order is paid, and closes the screen once it is.
	 */
	private void checkPayed(final String orderno) {
		HttpEngine.getInstance().F_check_payed(new ICommonCallback() {
			@Override
			public void onGetDataByServer(Object object) {
				Packet pack = (Packet) object;
				// Success needs both an ok packet and "ispayed" equal to "1"; anything else counts
				// as not yet paid.
				if (pack.isIsok() && "1".equals(pack.to_json().optString("ispayed"))) {
					PromptManager.showCheckError("充值成功");
					finish();
				} else if (!isFinishing()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							checkPayed(orderno);
						}
					}, 5000);
				}
			}
		}, orderno);
	}
}
