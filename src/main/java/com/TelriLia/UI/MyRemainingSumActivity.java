/*
 * Shows the user's account balance and task counts fetched from the server, and links to the
 * complaint, balance detail, cash-out and recharge screens. initView binds the views and click
 * targets and then requests the figures. onResume requests them again each time the screen returns
 * to the foreground, so changes made on the linked screens show on return. The callback in
 * GetMyMoneyLeftPost is the only place the text views get their values.
 */
package com.TelriLia.UI;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class MyRemainingSumActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout			mGoBackLay;
	private Button					ComplainBtn, CashButton, RechargeBtn; 
	private RelativeLayout			mCouponRlay;
	private TextView                mMoneyLeftTv,mPoundageTv,mCompleteTaskTv,mpayonlineTv,mpayonlineJiesuanTv,mPayOfflineMoneyTv,mGetallTv;
	private TextView                mpayonlineJiesuanLeftTv,mPayOfflineMoneyLeftTv;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_remaining_sum;
	}

	@Override
	public void initView() {

		ComplainBtn = (Button) findViewById(R.id.complain_btn);
		ComplainBtn.setOnClickListener(this);
		CashButton = (Button) findViewById(R.id.cash_btn);
		CashButton.setOnClickListener(this);
		RechargeBtn = (Button) findViewById(R.id.recharge_btn);
		RechargeBtn.setOnClickListener(this);
		
		mMoneyLeftTv = (TextView) findViewById(R.id.moneyLeft_tv);
		// detail_left is declared further down, between methods; it is a field like the others and
		// opens the balance detail screen when tapped.
		detail_left = (TextView) findViewById(R.id.detail_left);
		detail_left.setOnClickListener(this);
		mPoundageTv = (TextView)findViewById(R.id.poundage_tv);
		mCompleteTaskTv = (TextView)findViewById(R.id.completeTask_tv);
		mpayonlineTv = (TextView)findViewById(R.id.payonline_tv);
		mPayOfflineMoneyTv = (TextView)findViewById(R.id.payOfflineMoney_tv);
		mGetallTv = (TextView)findViewById(R.id.getall_tv);
		
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);

	 // The first fetch happens here once the views exist, since the callback writes into them.
	 GetMyMoneyLeftPost();
	}

	protected void onResume() {
		GetMyMoneyLeftPost();
		super.onResume();
	}

	private TextView detail_left;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.complain_btn:
			Intent it = new Intent(getApplicationContext(), RemainingSumComplainAcitivty.class);
			startActivity(it);
			break;

		case R.id.detail_left:
			Intent its = new Intent(getApplicationContext(), LeftMoneyActivity.class);
			startActivity(its);
			break;

		case R.id.cash_btn:
			Intent its1 = new Intent(getApplicationContext(), Cash1Activity.class);
			startActivity(its1);
			break;

		case R.id.recharge_btn:	
			Intent its4 = new Intent(getApplicationContext(), RechargePayActivity.class);
			startActivity(its4);
			break;

		default:
			break;
		}
	}

	public void GetMyMoneyLeftPost() {

		// With no network only a toast appears, and the text views keep whatever they showed
		// before.
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			HttpEngine.getInstance().F_get_my_money_left(new ICommonCallback() {

				@Override
				public void onGetDataByServer(Object object) {

					try {
						Packet pack = (Packet) object;
						if (pack.isIsok()) 
						{
							
							JSONObject ob = pack.to_json();
							
							// A negative balance is shown as 0, and the amount owed is reported in
							// the fee line further down instead.
							if(Float.parseFloat(ob.getString("moneyLeft")) < 0)
							{
								mMoneyLeftTv.setText("0");
							}
							else
							{
								mMoneyLeftTv.setText(ob.getString("moneyLeft"));
							}
							
							// Builds the counts text, e.g. completeTask "3" and notCompleteTask
							// "2" give "3单/未完成任务2单".
							mCompleteTaskTv.setText(ob.getString("completeTask")+"单/未完成任务"+ob.getString("notCompleteTask")+"单");
							mpayonlineTv.setText(ob.getString("task_payonline")+"单");
							mGetallTv.setText("已提现"+ob.getString("getall")+"元");//已提现金额
							
							if(Float.parseFloat(ob.getString("moneyLeft")) < 0)
							{
								// The owed fee is the magnitude of the negative balance: moneyLeft
								// "-12.5" gives b = 12.5 and the text "未交纳的手续费12.5元".
								Float b = Math.abs(Float.parseFloat(ob.getString("moneyLeft")));

								mPoundageTv.setText("未交纳的手续费"+b+"元");
							}
							else
							{
								mPoundageTv.setText("未交纳的手续费"+"0"+"元");//未缴纳的手续费
							
							}
							
						} 
						else 
						{
							// The server refused the request; the helper shows its error and no
							// view changes.
							PromptManager.showReturnError(pack);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}

	}

	
}
