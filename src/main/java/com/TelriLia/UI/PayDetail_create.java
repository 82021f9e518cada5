/*
 * Shows a payment receipt from the money and paymethod extras sent by PayDemoActivity.openresult.
 * Tapping the rule or protocol label opens LegActivity with the pricing rule or the user service
 * agreement. ini fills the text views, so it must run after initView has looked them up.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.UI.Static.LegActivity;
import com.bellevo.telrilia.R;

public class PayDetail_create extends BaseActivity implements View.OnClickListener {
	private LinearLayout mGoBackLay;
	private TextView moneyLeft_tv ,completeTask_tv, payonline_tv, paymethod_tv,rule_tv,protocol_tv;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_paydetail_create;
	}

	@Override
	public void initView() {
		   moneyLeft_tv = (TextView) findViewById(R.id.moneyLeft_tv);
	       completeTask_tv = (TextView) findViewById(R.id.completeTask_tv);
	       payonline_tv = (TextView) findViewById(R.id.payonline_tv);
	       paymethod_tv = (TextView) findViewById(R.id.paymethod_tv);
	      rule_tv = (TextView) findViewById(R.id.rule_tv);
	      protocol_tv = (TextView) findViewById(R.id.protocol_tv);
	 
	      rule_tv.setOnClickListener(this);
	      protocol_tv.setOnClickListener(this);
	     
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		
		ini();
	}
	
	private void ini(){
		   
		Intent intent = getIntent();
		
		String money = intent.getStringExtra("money");
		String paymethod = intent.getStringExtra("paymethod");
		
		// For money "25" the first view shows 25 and the next two show 25元; a missing extra shows
		// as "null".
		moneyLeft_tv.setText(money+"");
		completeTask_tv.setText(money+"元");
		payonline_tv.setText(money+"元");
		paymethod_tv.setText(paymethod);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.rule_tv:
			// LegActivity receives a content key from Global and a page title; the protocol case
			// below passes the same two extras.
			Intent it = new Intent(getApplicationContext(), LegActivity.class);//计价规则
			it.putExtra("key", Global.fee_rule);
			it.putExtra("title", "计价规则");
			startActivity(it);
			break;
		case R.id.protocol_tv:
			Intent it2 = new Intent(getApplicationContext(), LegActivity.class);//用户服务协议
			it2.putExtra("key", Global.about_protocol);
			it2.putExtra("title", "用户服务协议");
			startActivity(it2);
			break;
			
		default:
			break;
		}
	}


}
