/*
 * Lets the user change the password by entering the old one and the new one twice. onClick checks
 * the three fields and shows a toast for the first problem it finds; when all pass, UserPassPost
 * checks the stored phone and user ids and the network, shows a progress dialog and sends old and
 * new passwords through HttpEngine.F_userPass. The screen closes only when the server reports
 * success.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

public class RevisePassWordActivty extends BaseActivity implements
		View.OnClickListener {

	private EditText OldpassEt;
	private EditText NewpassEt;
	private EditText Newpass2Et;
	private LinearLayout mGoBackLay;
	private ImageView mPersonalInformationImg;
	private Button mSubmitImg;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_revise_passwrod;
	}

	@Override
	public void initView() {
		OldpassEt = (EditText) findViewById(R.id.oldpass_et);
		NewpassEt = (EditText) findViewById(R.id.newpass_et);
		Newpass2Et = (EditText) findViewById(R.id.newpass2_et);

		mSubmitImg = (Button) findViewById(R.id.submit_btn);
		mSubmitImg.setOnClickListener(this);
		
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.submit_btn:
			// Checks run in a fixed order (old present, both new present, new ones equal) and only
			// the first failing one shows a message.
			if ("".equals(OldpassEt.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "请输入旧密码",
						Toast.LENGTH_SHORT).show();
			} else {
				if ("".equals(NewpassEt.getText().toString().trim())
						|| "".equals(Newpass2Et.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "请输入新密码",
							Toast.LENGTH_SHORT).show();
				} else {
					// The comparison uses untrimmed text, so "abc " and "abc" count as different
					// even though both pass the blank checks above.
					if (!NewpassEt.getText().toString()
							.equals(Newpass2Et.getText().toString())) {
						Toast.makeText(getApplicationContext(), "新密码两次不一致",
								Toast.LENGTH_SHORT).show();
					} else {
						// Both passwords are sent exactly as typed, including any surrounding
						// spaces.
						UserPassPost(OldpassEt.getText().toString(), NewpassEt
								.getText().toString());
					}
				}
			}
			break;
		default:
			break;
		}
	}

	public void UserPassPost(String Oldpass, String newpass) {

		String phone = Global.GetPhoneId(getApplicationContext());
		String user = Global.GetUserId(getApplicationContext());

		// If either stored id is the literal string "null", the request is skipped silently.
		if (!"null".equals(phone) && !"null".equals(user)) {

			/** 判断网络情况 */
			if (!CommonUtil.isNetworkConnected(this)) {

				PromptManager.showToastNetError(this);

			} else {

				PromptManager.showSystemProgressDialog(this);

				HttpEngine.getInstance().F_userPass(new ICommonCallback() {
					@Override
					public void onGetDataByServer(Object object) {
						Packet pack = (Packet)object;
						// Success shows a message and closes the screen; any other result shows a
						// generic error and leaves the fields for another try.
						if(pack.isIsok())
						{
							PromptManager.showCheckError("更改完成");
							finish();
						}
						else
						{
							PromptManager.showCheckError("错误");
						}
					}
				}, Oldpass, newpass);
			}
		}
	}

}
