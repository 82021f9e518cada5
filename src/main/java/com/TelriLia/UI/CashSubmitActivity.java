/*
 * Confirms a withdrawal request. initView reads the amount, card number, holder and bank name from
 * intent extras and shows them with the current time; the submit button sends them to the server.
 * The activity itself is the callback: after a successful reply onGetDataByServer closes this
 * screen and Cash1Activity, and otherwise it shows the server's error and leaves the screen open.
 */
package com.TelriLia.UI;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CashSubmitActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mGoBackLay;
	private ProgressDialog m_ProgressDialog = null;

	private TextView mNoTv,mTimeTv,mMoneyTv;
	private TextView mSubmitBtn;

	/**
	 * Captured once in initView from the extras and sent unchanged on submit; the launcher must
	 * supply the money, bankpeople, BankTile and no extras.
	 */
	String money,bankpeople,bank,no;

	private RelativeLayout mCouponRlay;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cash_submit;
	}

	@Override
	public void initView() {

		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);

		mNoTv = (TextView) findViewById(R.id.no_tv);
		mTimeTv = (TextView) findViewById(R.id.time_tv);
		mMoneyTv = (TextView) findViewById(R.id.money_tv);
		
		mSubmitBtn = (TextView) findViewById(R.id.submit_btn);
		mSubmitBtn.setOnClickListener(this);
		
		money = this.getIntent().getStringExtra("money");
		bankpeople = this.getIntent().getStringExtra("bankpeople");
		bank = this.getIntent().getStringExtra("BankTile");
		no = this.getIntent().getStringExtra("no");
		
		// Shows the card number followed by the bank name in parentheses, so no "6222" with bank
		// "X" is displayed as 6222(X).
		mNoTv.setText(this.getIntent().getStringExtra("no")+"("+this.getIntent().getStringExtra("BankTile")+")");
		mMoneyTv.setText("￥"+this.getIntent().getStringExtra("money"));
		
		// The timestamp comes from the device clock when the screen opens, not when the request is
		// sent, and a dash separates the date part from the time part.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
	    String date = formatter.format(new Date());
		mTimeTv.setText(date);
	}

	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.submit_btn:
			// Arguments are passed in the order money, card number, holder, bank, which matches
			// the parameter order of SendGetmoneyPost.
			SendGetmoneyPost(money,no,bankpeople,bank);
			break;
		}
	}

	// 提交提现申请
	private void SendGetmoneyPost(String money,String no,String bankpeople,String bank) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		}
		PromptManager.showSystemProgressDialog(this);

		HttpEngine.getInstance().F_send_getmoney(this, money, no, bankpeople, bank);
	}

	@Override
	public void onGetDataByServer(Object object) {
		Packet pack = (Packet)object;
		
		if(pack.isIsok())
		{
			PromptManager.showOk();
			this.finish();
			// Cash1Activity.mContext is used directly without a check, so that screen must still
			// be referenced when the reply arrives.
			Cash1Activity.mContext.finish();
		}
		else
		{
			PromptManager.showReturnError(pack);
		}
	}
}
