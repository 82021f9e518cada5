/*
 * Lets the user edit a text message for an order and hands it back to the caller. The field starts
 * with the caller's "name" extra; Save returns the text under "message_et" with RESULT_OK, while
 * back finishes with no result.
 */
package com.TelriLia.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.TelriLia.Base.BaseActivity;
import com.bellevo.telrilia.R;

public class OrderMessageActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout mGoBackLay;
	private EditText mMessageEt;
	private Button mSaveBtn;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_message;
	}

	@Override
	public void initView() {
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		
		mMessageEt = (EditText)findViewById(R.id.message_et);
		mSaveBtn = (Button)findViewById(R.id.save_btn);
		mSaveBtn.setOnClickListener(this);
		 // The caller must start this screen with extras, since getExtras() returns null without
		 // any.
		 String name=this.getIntent().getExtras().getString("name"); 
		mMessageEt.setText(name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.save_btn:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtra("message_et", mMessageEt.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	
}
