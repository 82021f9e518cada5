/*
 * Binds a new phone number to the account; RevisePhoneActivty1 opens this screen after the current
 * number has been verified. An image code is fetched by GetRandPic at startup. The user enters the
 * new number and the image text, and the get-code button requests an SMS code through
 * PhoneCheckCodePost and starts a countdown. Submit sends the new number and SMS code through
 * F_userPhone; on success the stored user is cleared and the login screen is opened.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.engine.Ipic;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.CountDownButtonHelper;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

public class RevisePhoneActivty extends BaseActivity implements View.OnClickListener{
	
	private Button mSubmitImg;
	private LinearLayout mGoBackLay;
	private EditText mPhoneEt;
	private ImageView mPersonalInformationImg;
	private EditText mVerifyCodePic;
	private TextView mNextPhotoTv;
	private Button mGetVerifyCodeBtn;
	private EditText mVerifyCodeEt;
	private TextView mCurrentPhoneTv;

	private Context mContext;
	private ImageView VerIfyCodeImg;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_revise_phone;
	}

	@Override
	public void initView() {
		mContext = this;

		mSubmitImg = (Button) findViewById(R.id.submit_btn);
		mSubmitImg.setOnClickListener(this);
		
		 mGetVerifyCodeBtn = (Button) findViewById(R.id.get_verify_code_btn);
		 mGetVerifyCodeBtn.setOnClickListener(this);
		 
		mPhoneEt = (EditText)findViewById(R.id.phone_et);
		mVerifyCodeEt = (EditText)findViewById(R.id.verify_code_et);

		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		
		mCurrentPhoneTv = (TextView)findViewById(R.id.current_phone_tv);
		// The current-number label is left blank on this screen.
		mCurrentPhoneTv.setText("");
		
		mVerifyCodePic = (EditText)findViewById(R.id.verify_code_pic);
		mNextPhotoTv = (TextView)findViewById(R.id.next_photo_tv);
		mNextPhotoTv.setOnClickListener(this);
		 VerIfyCodeImg = (ImageView) findViewById(R.id.verify_code_img);
		// The first image code is loaded as soon as the views are bound, so it is visible before
		// any click.
		GetRandPic();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.submit_btn:
			if ("".equals(mPhoneEt.getText().toString().trim())) {
				PromptManager.showCheckError("请输入新手机号码!");
			} else if ("".equals(mVerifyCodeEt.getText().toString().trim())) {
				PromptManager.showCheckError("请输入验证码!");
			} else {
				UserPhonePost(mPhoneEt.getText().toString(),mVerifyCodeEt.getText().toString());
			}
			break;
		case R.id.next_photo_tv:

			// A new image is fetched only when the raw text has exactly 11 characters;
			// "1380013800" (10 characters) gets the error instead.
			if(mPhoneEt.getText().toString().length() != 11)
			{
				PromptManager.showCheckError("手机号码需要11位，请重新输入");
			}
			else
			{
				GetRandPic();
			}
			
			break;
		case R.id.get_verify_code_btn:
			if ("".equals(mPhoneEt.getText().toString().trim())) {

				PromptManager.showCheckError("请输入新手机号码!");
			}
			else if ( mVerifyCodePic.getText().toString().length()>0 ) {
				// The SMS request is sent only while the button shows one of these two labels; the
				// countdown below is created and started either way.
				if ("获取验证码".equals(mGetVerifyCodeBtn.getText().toString())
						|| "重新发送".equals(mGetVerifyCodeBtn.getText().toString())) {
				PhoneCheckCodePost(mPhoneEt.getText().toString().trim(),mVerifyCodePic.getText().toString());
				
				}

				//发送后倒计时
				CountDownButtonHelper helper = new CountDownButtonHelper(mGetVerifyCodeBtn, "", 60, 1);
				helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
								
					@Override
					public void finish() {
					mGetVerifyCodeBtn.setText("重新发送");
										
					}
				});
				helper.start();
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Phone is the new number typed by the user; the local phone read below is the stored id and
	 * is only used for the "null" check.
	 */
	private void UserPhonePost(String Phone,String checkcode) {

		String phone = Global.GetPhoneId(getApplicationContext());
		String user = Global.GetUserId(getApplicationContext());

		// If either stored id is the literal string "null", nothing is sent.
		if (!"null".equals(phone) && !"null".equals(user)) {

			/** 判断网络情况 */
			if (!CommonUtil.isNetworkConnected(this)) {

				PromptManager.showToastNetError(this);

			} else {

				PromptManager.showSystemProgressDialog(this);

				HttpEngine.getInstance().F_userPhone(new ICommonCallback() {

					@Override
					public void onGetDataByServer(Object object) {
						Packet pack = (Packet)object;
						if(pack.isIsok())
						{
							// The stored user is cleared before the login screen opens, so the
							// user signs in again under the new number.
							Global.ClearUser(getApplicationContext());
							PromptManager.showCheckError("更改完成,重新登录");
							Intent it = new Intent(getApplicationContext(),LoginActivity.class);
							startActivity(it);
							finish();
						}
						else
						{
							// Failures show the server's reply through showReturnError rather than
							// a fixed text.
							PromptManager.showReturnError(pack);
						}
					}
				
				}, Phone,checkcode);
			}
		}
	}
	
	
	/**
	 * Asks the server whether a number is already registered; a data value of "0" passes quietly,
	 * and any other value shows the "already registered" message.
	 */
	private void PhoneCheckRegPost(String phone) {

			/** 判断网络情况 */
			if (!CommonUtil.isNetworkConnected(this)) {

				PromptManager.showToastNetError(this);

			} else {

				PromptManager.showSystemProgressDialog(this);

				HttpEngine.getInstance().F_phoneCheckReg(new ICommonCallback() {

					@Override
					public void onGetDataByServer(Object object) {
						Packet pack = (Packet)object;
						if(pack.isIsok())
						{
							String msg = pack.getData().toString();
							if(!"0".equals(msg))
							{
								PromptManager.showCheckError("该号码已经注册不能再次绑定");
							}
							
						}
						else
						{
							PromptManager.showCheckError("错误");
						}
					}
				
				}, phone);
		}
	}
	
	/**
	 * Requests an SMS code for the given number, passing the typed image text; this screen passes
	 * "0" as the third argument where RevisePhoneActivty1 passes "1".
	 */
	private void PhoneCheckCodePost(String phone,final String codepic) {

			/** 判断网络情况 */
			if (!CommonUtil.isNetworkConnected(this)) {

				PromptManager.showToastNetError(this);

			} else {

				PromptManager.showSystemProgressDialog(this);

				HttpEngine.getInstance().F_phoneCheckCode(new ICommonCallback() {

					@Override
					public void onGetDataByServer(Object object) {
						Packet pack = (Packet)object;
						// Only failures give feedback, showing pack.getData() as text; null data
						// would show as "null" through string concatenation.
						if(!pack.isIsok())
						{
							PromptManager.showCheckError(""+pack.getData());
						}
					}
				
				}, phone,codepic,"0");
		}
	}

	
	/**
	 * Fetches a fresh image code and shows it in the image view; unlike the posts above, no
	 * network check is made first.
	 */
	private void GetRandPic()
	{
		HttpEngine.getInstance().GetRandPic(new Ipic() {
			
			@Override
			public void onGetPic(Bitmap bitmap) {
				VerIfyCodeImg.setImageBitmap(bitmap);
				
			}
		});
		
	}

}
