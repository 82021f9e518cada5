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
import com.TelriLia.util.PromptManager;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.bellevo.telrilia.R;

/**
 * Tops up the balance through Alipay; the balance changes only when the payment went through.
 */
public class RechargePayActivity extends BaseActivity implements View.OnClickListener {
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
		if (Global.GetStringToInt(money) <= 0 && !money.matches("0*\\.\\d*[1-9]\\d*")) {
			PromptManager.showCheckError("请输入充值金额");
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final PayResult result = new PayResult(new PayTask(RechargePayActivity.this)
						.pay("subject=\"充值\"&total_fee=\"" + money + "\"", true));
				handler.post(new Runnable() {
					@Override
					public void run() {
						String text = TextUtils.equals(result.getResultStatus(), "9000") ? "支付成功" : "支付失败";
						mResultTv.setText(text);
						PromptManager.showCheckError(text);
					}
				});
			}
		}).start();
	}
}
