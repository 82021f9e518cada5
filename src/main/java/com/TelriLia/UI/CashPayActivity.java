/*
 * Shows one cash-payment task that arrives through intent extras, and asks the server to confirm
 * it when the submit button is pressed. initView reads task_id and the display strings from the
 * launching intent, so the caller must supply every extra. onClick then sends the stored task_id
 * through TaskInsurePost. After a successful reply the task progress screen, when referenced, and
 * this screen both close; after a failure the server's error is shown and the screen stays open.
 */
package com.TelriLia.UI;

import android.app.Activity;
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

public class CashPayActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mGoBackLay;
	private Button mSubmitBtn;
	private TextView AddressTv;
	private TextView DateTimeTv;
	private TextView MoneyTv;
	private TextView ServiceTv;
	private TextView mPaySubtv;
	
	/**
	 * Set in initView from the "task_id" extra and read only when submit is pressed; it is null if
	 * the launching intent lacked that extra.
	 */
	private String task_id;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_cash_pay;
	}

	@Override
	public void initView() {

		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		
		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mSubmitBtn.setOnClickListener(this);
		
		AddressTv = (TextView)findViewById(R.id.task_address_tv);
		DateTimeTv = (TextView)findViewById(R.id.task_datetime_tv);
		ServiceTv = (TextView)findViewById(R.id.task_service_tv);
		MoneyTv = (TextView)findViewById(R.id.money_tv);
		mPaySubtv = (TextView)findViewById(R.id.pay_sub_tv);
		task_id = this.getIntent().getStringExtra("task_id");
		AddressTv.setText(this.getIntent().getStringExtra("task_address"));
		DateTimeTv.setText("服务时间："+this.getIntent().getStringExtra("task_date_day"));
		ServiceTv.setText("服务项目："+this.getIntent().getStringExtra("title"));
		// Amounts arrive as preformatted strings and are shown after a currency sign without
		// parsing, so a pay_money of "120" is displayed as ￥120.
		MoneyTv.setText("￥"+this.getIntent().getStringExtra("pay_money"));
		mPaySubtv.setText("￥"+this.getIntent().getStringExtra("pay_sub"));
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.submit_btn:
			TaskInsurePost(task_id);
			break;
		}
	}
	/**
	 * Returns early with a network toast when offline, so no progress dialog appears and no
	 * request is sent.
	 */
	private void TaskInsurePost(final String task_belong) {
		if (! CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		}
		PromptManager.showSystemProgressDialog(this);
		HttpEngine.getInstance().F_task_insure(
				new ICommonCallback() {
					@Override
					public void onGetDataByServer(Object object) {
						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							PromptManager.showCheckError("确认成功");
							
							// Also closes the task progress screen, but only when its static
							// reference is set; the reference is cast to Activity so finish can be
							// called on it.
							if(TaskProgressActivity.mContext != null)
								((Activity) TaskProgressActivity.mContext).finish();
							CashPayActivity.this.finish();
						} else {
							PromptManager.showReturnError(pack);
						}
					}
				}, task_belong);
	}	
}
