/*
 * First step of changing the phone number: proves the user owns the current number, which arrives
 * in the "phone" intent extra. An image code is loaded at startup; the get-code button sends the
 * image text for the current number through PhoneCheckCodePost and starts a countdown. Submit
 * sends the SMS code through F_checkmobilecode, and on success opens RevisePhoneActivty to enter
 * the new number and closes this screen.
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
import android.widget.Toast;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.engine.Ipic;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.CountDownButtonHelper;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

public class RevisePhoneActivty1 extends BaseActivity implements View.OnClickListener{
	
	private Button mSubmitImg;
	private LinearLayout mGoBackLay;
	private ImageView mPersonalInformationImg;
	private Button mGetVerifyCodeBtn;
	private EditText mVerifyCodeEt;
	private TextView mCurrentPhoneTv;

	private Context mContext;
	private EditText mVerifyCodePic;
	private TextView mNextPhotoTv;
	private ImageView VerIfyCodeImg;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_revise_phone1;
	}

	@Override
	public void initView() {
		mContext = this;

		mSubmitImg = (Button) findViewById(R.id.submit_btn);
		mSubmitImg.setOnClickListener(this);

		mGetVerifyCodeBtn = (Button) findViewById(R.id.get_verify_code_btn);
		mGetVerifyCodeBtn.setOnClickListener(this);
		mVerifyCodeEt = (EditText)findViewById(R.id.verify_code_et);

		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		
		mCurrentPhoneTv = (TextView)findViewById(R.id.current_phone_tv);
		// If the "phone" extra is missing, string concatenation shows "null" after the label.
		mCurrentPhoneTv.setText("当前手机号："+getIntent().getStringExtra("phone"));
		
		mVerifyCodePic = (EditText)findViewById(R.id.verify_code_pic);
		mNextPhotoTv = (TextView)findViewById(R.id.next_photo_tv);
		mNextPhotoTv.setOnClickListener(this);
		 VerIfyCodeImg = (ImageView) findViewById(R.id.verify_code_img);
		
		// The image code is fetched at startup so the user can read it before asking for an SMS
		// code.
		GetRandPic();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.submit_btn:
			if ("".equals(mVerifyCodeEt.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				// Only the SMS code is sent; the number it was sent to is not passed with it.
				CheckMobileCodePost(mVerifyCodeEt.getText().toString());
			}
			break;
		case R.id.get_verify_code_btn:
			// No number check is needed here since the number comes from the intent; an empty
			// image-code field makes the click do nothing.
			if (mVerifyCodePic.getText().toString().length() > 0) {
				// The request is sent only while the button shows one of these two labels, but the
				// countdown below is created and started on every click that gets here.
				if ("获取验证码".equals(mGetVerifyCodeBtn.getText().toString())
						|| "重新发送".equals(mGetVerifyCodeBtn.getText().toString())) {
					PhoneCheckCodePost(getIntent().getStringExtra("phone"),
							mVerifyCodePic.getText().toString());

				}

				// 发送后倒计时
				CountDownButtonHelper helper = new CountDownButtonHelper(mGetVerifyCodeBtn, "", 60, 1);
				helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {

					@Override
					public void finish() {
						// Resetting the label to "重新发送" lets the label check above pass on the
						// next click.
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
	
	private void CheckMobileCodePost(String checkcode) {

		String phone = Global.GetPhoneId(getApplicationContext());
		String user = Global.GetUserId(getApplicationContext());

		// If either stored id is the literal string "null", the code is not checked and nothing is
		// shown.
		if (!"null".equals(phone) && !"null".equals(user)) {

			/** 判断网络情况 */
			if (!CommonUtil.isNetworkConnected(this)) {

				PromptManager.showToastNetError(this);

			} else {

				PromptManager.showSystemProgressDialog(this);

				HttpEngine.getInstance().F_checkmobilecode(new ICommonCallback() {

					@Override
					public void onGetDataByServer(Object object) {
						Packet pack = (Packet)object;
						// A correct code moves on to the new-number screen and removes this one,
						// so going back from there skips this step.
						if(pack.isIsok())
						{
							Intent it = new Intent(getApplicationContext(),RevisePhoneActivty.class);
							startActivity(it);
							finish();
						}
						else
						{
							PromptManager.showCheckError("验证码错误");
						}
					}
				
				}, checkcode);
			}
		}
	}

	
	/**
	 * Asks whether a number is already registered; data "0" passes quietly, other values show the
	 * "already registered" message, and a failed request shows the code-error message.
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
							PromptManager.showCheckError("验证码错误");
						}
					}
				
				}, phone);
		}
	}
	
	/**
	 * Requests an SMS code for the given number with the typed image text and "1" as the third
	 * argument.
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
						// Only a failed request gives feedback, showing the server's data as text.
						if(!pack.isIsok())
						{
							PromptManager.showCheckError(""+pack.getData());
						}
					}
				
				}, phone,codepic,"1");
		}
	}
	
	
	
	
	/**
	 * Replaces the shown image code with the bitmap returned by HttpEngine.GetRandPic.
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
