/*
 * Last step of password recovery: the user types a new password twice, and both are posted with
 * the phone and SMS code received from GetPasswrodActivity2. The reply reaches onGetDataByServer,
 * because this activity passes itself as the callback. On success it shows the OK prompt and
 * closes; on failure it shows the returned error and leaves the form open for another try. Two
 * identical text watchers colour the finish button red only while both fields hold text.
 */
package com.TelriLia.UI;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

public class GetPasswrodActivity3 extends BaseActivity implements View.OnClickListener {
	private Button mOverBtn;
	private LinearLayout mGoBackLay;
	private EditText mPasswordEt;
	private EditText mConfirmPasswordEt;
	private ProgressDialog m_ProgressDialog = null;
	private String mPhone;
	private String mSms;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_get_passwrod3;
	}

	@Override
	public void initView() {
		// The extras "phone" and "sms" are the ones set by GetPasswrodActivity2 once the SMS code
		// has been accepted.
		Bundle bundle=getIntent().getExtras();
		mPhone=bundle.getString("phone");
		mSms=bundle.getString("sms");
		mPasswordEt=(EditText)findViewById(R.id.password_et);
		mConfirmPasswordEt=(EditText)findViewById(R.id.confirm_password_et);
		mOverBtn=(Button)findViewById(R.id.over_btn);
		mOverBtn.setOnClickListener(this);
		mGoBackLay=(LinearLayout)findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		mPasswordEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(mPasswordEt.getText().toString().length()>0&&mConfirmPasswordEt.getText().toString().length()>0)
				{
					mOverBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				}else
				{
					mOverBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
			}
		});
		mConfirmPasswordEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(mPasswordEt.getText().toString().length()>0&&mConfirmPasswordEt.getText().toString().length()>0)
				{
					mOverBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				}else
				{
					mOverBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.goback:
			finish();
			break;
		case R.id.over_btn:
			// Both fields must be non-empty for the request to go out; the two values are sent as
			// typed, with no comparison made in this class.
			if(mPasswordEt.getText().toString().length()>0&&mConfirmPasswordEt.getText().toString().length()>0)
			{
				UserForgetPassPost(mPasswordEt.getText().toString(),mConfirmPasswordEt.getText().toString(),mPhone,mSms);
			}
			break;
		}
	}
	
	@Override
	public void onGetDataByServer(Object object) {
	Packet pack = ((Packet) object);
		
		if (pack.isIsok()) {
			PromptManager.showOk();
			finish();
		} else {
			PromptManager.showReturnError(pack);
		}
	}
	
	// ----------------------忘记密码第三步---------------------------
		public void UserForgetPassPost(String pass1, String pass2, String phone,
				String CheckCode) {
			// When offline, only a network error toast is shown; otherwise the progress dialog
			// appears before the request starts.
			if (!CommonUtil.isNetworkConnected(this)) {
				PromptManager.showToastNetError(this);
			} else {
				PromptManager.showSystemProgressDialog(this);
				HttpEngine.getInstance().F_user_forgetPass(this, pass1, pass2, phone, CheckCode);
			}

		}


}
