/*
 * First step of password recovery: the user types a phone number and the picture code shown in an
 * image fetched from the server. The image loads when the screen starts and again on request, and
 * each fetch brings a new code. The next button sends the typed code to be checked. On success it
 * opens GetPasswrodActivity2 with the phone and the picture code as the extras "phone" and
 * "codepic", then finishes, so back does not return here. Both text watchers use the same rule to
 * colour the next button.
 */
package com.TelriLia.UI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Base.MyTextWatcher;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.engine.Ipic;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

import org.apache.http.client.CookieStore;

public class GetPasswordActivity1 extends BaseActivity implements View.OnClickListener {
	private LinearLayout mGoBackLay;
	private EditText mPhoneEt;
	private EditText mVerifyCodeEt;
	private TextView mNextPhotoTv;
	private TextView mNextBtn;
	private ImageView VerIfyCodeImg;
	static CookieStore cookieStore=null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_get_passwrod1;
	}

	@Override
	public void initView() {
		VerIfyCodeImg= (ImageView) findViewById(R.id.verify_code_img);
		mPhoneEt = (EditText) findViewById(R.id.phone_et);
		mVerifyCodeEt = (EditText) findViewById(R.id.verify_code_et);
		mNextPhotoTv = (TextView) findViewById(R.id.next_photo_tv);
		mNextPhotoTv.setOnClickListener(this);
		mNextBtn = (TextView) findViewById(R.id.next_btn);
		mNextBtn.setOnClickListener(this);
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		GetRandPic();
		// Red background when both fields hold text, grey otherwise; the colour only signals
		// readiness, because the click handler repeats the same test.
		mPhoneEt.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterChanged(Editable s) {
				if (mPhoneEt.getText().toString().length() > 0
						&& mVerifyCodeEt.getText().toString().length() > 0) {
					mNextBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				} else {
					mNextBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
			}

		});
		mVerifyCodeEt.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterChanged(Editable s) {
				if (mPhoneEt.getText().toString().length() > 0&&mVerifyCodeEt.getText().toString().length()>0) {
					mNextBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				} else {
					mNextBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
			}

		});
	}

	/**
	 * Shows whatever bitmap the engine delivers in place of the current image; the call is made
	 * once from initView and again from the refresh link.
	 */
	private void GetRandPic() {
		HttpEngine.getInstance().GetRandPic(new Ipic() {

			@Override
			public void onGetPic(Bitmap bitmap) {
				VerIfyCodeImg.setImageBitmap(bitmap);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.next_photo_tv:
			// A new picture is fetched only when the phone field holds exactly 11 characters; any
			// other length shows a prompt saying the number needs 11 digits, and nothing is
			// requested.
			if(mPhoneEt.getText().toString().length()!=11)
			{
				PromptManager
				.showCheckError("手机号码需要11位，请重新输入");
				break;
			}else{
				GetRandPic();
				break;
			}
			
		case R.id.next_btn:
			// The phone length is not checked here: any non-empty phone and code go to the server,
			// and the click does nothing while either field is empty.
			if (mPhoneEt.getText().toString().length() > 0 && mVerifyCodeEt.getText().toString().length() > 0) {
				CheckPicCodePost(mVerifyCodeEt.getText().toString());
			}
			break;
		}
	}

	// ---------------------公共方法之图形验证码---------------------------------------------
	private void CheckPicCodePost(String code) {
		// No progress dialog is shown for this check, unlike the other requests in this flow.
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			HttpEngine.getInstance().F_check_pic_code(new ICommonCallback() {
				
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack = ((Packet) object);
					if (pack.isIsok()) {
						// The extras are read from the fields when the reply arrives, so text
						// edited while the request was pending is what gets passed on.
						Bundle bundle = new Bundle();
						Intent it = new Intent(getApplicationContext(),
								GetPasswrodActivity2.class);
						bundle.putString("phone", mPhoneEt.getText().toString());
						bundle.putString("codepic",mVerifyCodeEt.getText().toString());
						it.putExtras(bundle);
						startActivity(it);
						finish();
					} else {
						PromptManager
								.showCheckError("验证码错误");
					}
				}
			}, code);
		}
	}
	
}
