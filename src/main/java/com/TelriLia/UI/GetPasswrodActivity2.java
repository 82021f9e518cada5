/*
 * Second step of password recovery. On start it asks the server to send an SMS code to the phone
 * from the first step, passing the picture code along, and shows the number in masked form. The
 * user then types the SMS code, and the next button sends it to be checked. When the server
 * accepts it, GetPasswrodActivity3 starts with the extras "sms" and "phone" and this screen
 * finishes. If sending fails, only the server's message is shown, and the user can still type a
 * code.
 */
package com.TelriLia.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

public class GetPasswrodActivity2 extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout mGoBackLay;
	private EditText mVerifyCodeEt;
	private TextView mPointOutTv;
	private TextView mNextBtn;
	private String piccode;
	private String mPhone;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_get_passwrod2;
	}

	@Override
	public void initView() {
		mVerifyCodeEt = (EditText) findViewById(R.id.verify_code_et);
		mPointOutTv = (TextView) findViewById(R.id.point_out_tv);
		mNextBtn = (TextView) findViewById(R.id.next_btn);
		mNextBtn.setOnClickListener(this);
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		// The extras are the ones set by GetPasswordActivity1, so this screen expects to be opened
		// only from there.
		Bundle data=getIntent().getExtras();
		mPhone=data.getString("phone");
		piccode=data.getString("codepic");
		String MobilNum;
		// Numbers of 11 or more characters have characters 4 to 7 masked: "12345678901" becomes
		// "123****8901". Shorter numbers are shown unmasked, which also keeps substring(7) from
		// running past the end of the string.
		if(mPhone.length()>=11)
		{MobilNum=mPhone.substring(0, 3)+"****"+mPhone.substring(7,mPhone.length());}else
		{
			MobilNum=mPhone;
		}
		mPointOutTv.setText("验证码已发送到"+MobilNum);
		PhoneCheckCodePost(mPhone,piccode);
		mVerifyCodeEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The button turns red as soon as any code is typed; the click handler checks the
				// same non-empty rule before sending.
				if (mVerifyCodeEt.getText().toString().length() > 0) {
					mNextBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				} else {
					mNextBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.next_btn:
			if (mVerifyCodeEt.getText().toString().length() > 0) {
				CheckMobileCodePost(mVerifyCodeEt.getText().toString());
			}
			break;
		}
	}

	// -----------------------公共方法发送手机验证码---------------------------------------
	public void PhoneCheckCodePost(String phone,String codepic) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_phoneCheckCode(new ICommonCallback() {
				
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack = ((Packet) object);
					// Only failures are handled: the reply's data field is shown as the error
					// text. Success needs no action here, because the code arrives by SMS.
					if (!pack.isIsok()) {
						PromptManager
								.showCheckError(pack.getData()+"");
					}					
				}
			}, phone, codepic, "1");
		}
	}

	// ------------------公共方法验证手机验证码---------------------------------------------
	public void CheckMobileCodePost(String checkcode) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_checkmobilecode(new ICommonCallback() {
				
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack = ((Packet) object);
					if (pack.isIsok()) {
						Bundle bundle = new Bundle();
						Intent it = new Intent(getApplicationContext(),
								GetPasswrodActivity3.class);
						// The code passed on is trimmed, while the code that was checked was the
						// raw field text.
						bundle.putString("sms", mVerifyCodeEt.getText().toString().trim());
						bundle.putString("phone",mPhone);
						it.putExtras(bundle);
						startActivity(it);
						finish();
					} else {
						PromptManager
								.showCheckError("验证码错误");
					}
				}
			}, checkcode);
		}
	}

}
