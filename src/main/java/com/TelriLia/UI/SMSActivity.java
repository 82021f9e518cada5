/*
 * Shows the "phoneNum" extra and, on send, hands the typed text to the default SmsManager as one
 * message to that number, then closes.
 */
package com.TelriLia.UI;

import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

/**
 * Writes a text message to the number under the "phoneNum" extra and sends it.
 */
public class SMSActivity extends BaseActivity implements View.OnClickListener {
	private String mPhone;
	private EditText mContentEt;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sms;
	}

	@Override
	public void initView() {
		mPhone = getIntent().getExtras().getString("phoneNum");
		((TextView) findViewById(R.id.phone_tv)).setText(mPhone);
		mContentEt = (EditText) findViewById(R.id.content_et);
		((LinearLayout) findViewById(R.id.goback)).setOnClickListener(this);
		((Button) findViewById(R.id.send_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			String content = mContentEt.getText().toString();
			// Text made only of whitespace counts as empty and is not sent.
			if (content.trim().length() == 0) {
				PromptManager.showCheckError("请输入短信内容");
				return;
			}
			// No sent or delivery intents are given, so the code never learns whether the message
			// arrived.
			SmsManager.getDefault().sendTextMessage(mPhone, null, content, null, null);
			// The prompt follows the hand-off to the system, not a confirmed delivery.
			PromptManager.showCheckError("短信已发送");
			finish();
			break;
		// Any other registered view is the back control.
		default:
			finish();
			break;
		}
	}
}
