/*
 * Registers an account from a phone number, a picture captcha, an SMS code and a password typed
 * twice, then logs in with the same credentials. initView binds the views, loads the first captcha
 * image and adds listeners that repaint the register button red or grey as the fields fill. The
 * code button posts the phone and captcha text and starts a countdown kept in helper, which a
 * failed reply cancels. A successful RegisterPost chains to LoginPost, which stores the returned
 * user data and typed credentials, sends reload broadcasts and closes both this screen and
 * LoginActivity.mContext.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DorreTor.AppContext;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.UI.Static.LegActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.engine.Ipic;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.CountDownButtonHelper;
import com.TelriLia.util.PromptManager;
import com.TelriLia.model.User;
import com.TelriLia.util.ParseUtil;
import com.bellevo.telrilia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements
		android.view.View.OnClickListener{
	private TextView gotoprotocol;
	
	
	private EditText mPhoneEt;
	private EditText mPasswordEt;
	private EditText mConfirmPasswordEt;
	private ProgressDialog m_ProgressDialog;
	private EditText mVerifyCodePic;
	private TextView mNextPhotoTv;
	private ImageView VerIfyCodeImg;
	
	private EditText mVerifyCodeEt;
	private CheckBox mAcceptCb;
	private Button mRegisterBtn;
	private LinearLayout mGoBackLay;
	private Button mGetVerifyCodeBtn;
	private TextView mGetPasswrodTv;
	private TextView mPhoneLoginTv;
	/**
	 * Replaced on every accepted tap of the code button, and also used by PhoneCheckCodePost's
	 * callback to reset the button when the server refuses the request.
	 */
	CountDownButtonHelper helper;

	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	public void initView() {
		gotoprotocol =  (TextView) findViewById(R.id.gotoprotocol);
		gotoprotocol.setOnClickListener(this);
		
		mPhoneEt = (EditText) findViewById(R.id.phone_et);
		mPasswordEt = (EditText) findViewById(R.id.password_et);
		mConfirmPasswordEt = (EditText) findViewById(R.id.confirm_password_et);
		mVerifyCodeEt = (EditText) findViewById(R.id.verify_code_et);
		mVerifyCodePic = (EditText) findViewById(R.id.verify_code_pic);
		
		mNextPhotoTv = (TextView) findViewById(R.id.next_photo_tv);
		mNextPhotoTv.setOnClickListener(this);
		VerIfyCodeImg = (ImageView) findViewById(R.id.verify_code_img);
		// The captcha image is requested as soon as the views are bound; it arrives later through
		// the Ipic callback in GetRandPic.
		GetRandPic();
		
		mRegisterBtn = (Button) findViewById(R.id.register_btn);
		mRegisterBtn.setOnClickListener(this);
		
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		
		mGetVerifyCodeBtn = (Button) findViewById(R.id.get_verify_code_btn);
		mGetVerifyCodeBtn.setOnClickListener(this);
		
		// The phone watcher does two jobs: it whitens the code button text only at exactly 11
		// characters, so a 10-character entry stays light grey, and it repeats the register-button
		// readiness check shared by the other listeners.
		mPhoneEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(mPhoneEt.getText().toString().length() == 11){
					mGetVerifyCodeBtn.setTextColor(Color.WHITE);
				}else{
					mGetVerifyCodeBtn.setTextColor(Color.LTGRAY);
				}
				// The phone and password watchers leave mAcceptCb out of this test, so typing in
				// them can paint the button red while the box is unchecked; the colour is only a
				// hint, since onClick validates again and never depends on it.
				if(mPhoneEt.getText().toString().length() > 0 
						&& mPasswordEt.getText().toString().length() > 0
						&& mConfirmPasswordEt.getText().toString().length() > 0
						&& mVerifyCodeEt.getText().toString().length() > 0){
					mRegisterBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				}else{
					mRegisterBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
			}

		});
		mPasswordEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(mPhoneEt.getText().toString().length() > 0 
						&& mPasswordEt.getText().toString().length() > 0
						&& mConfirmPasswordEt.getText().toString().length() > 0
						&& mVerifyCodeEt.getText().toString().length() > 0){
					mRegisterBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				}else{
					mRegisterBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
			}

		});
		mConfirmPasswordEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// From here on the readiness test also requires the agreement checkbox, and the
				// checkbox listener below re-runs the same test when it is toggled.
				if(mPhoneEt.getText().toString().length() > 0 
						&& mPasswordEt.getText().toString().length() > 0
						&& mConfirmPasswordEt.getText().toString().length() > 0
						&& mVerifyCodeEt.getText().toString().length() > 0
						&& mAcceptCb.isChecked()){
					mRegisterBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				}else{
					mRegisterBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
			}

		});
		mVerifyCodeEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(mPhoneEt.getText().toString().length() > 0 
						&& mPasswordEt.getText().toString().length() > 0
						&& mConfirmPasswordEt.getText().toString().length() > 0
						&& mVerifyCodeEt.getText().toString().length() > 0
						&& mAcceptCb.isChecked()){
					mRegisterBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				}else{
					mRegisterBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
			}

		});
		mAcceptCb = (CheckBox) findViewById(R.id.accept_cb);
		mAcceptCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(mPhoneEt.getText().toString().length() > 0 
						&& mPasswordEt.getText().toString().length() > 0
						&& mConfirmPasswordEt.getText().toString().length() > 0
						&& mVerifyCodeEt.getText().toString().length() > 0
						&& mAcceptCb.isChecked()){
					mRegisterBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				}else{
					mRegisterBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.gotoprotocol: //协议
			it=new Intent(getApplicationContext(), LegActivity.class);
			// LegActivity gets the content key from Global.about_protocol and a fixed title as
			// extras.
			it.putExtra("key", Global.about_protocol);
			it.putExtra("title", "用户服务协议");
			startActivity(it);
			break;
		case R.id.next_photo_tv:
			// A new captcha may be fetched only once the phone field holds 11 characters;
			// otherwise an error prompt is shown and nothing is requested.
			if(mPhoneEt.getText().toString().length() != 11){
				PromptManager.showCheckError("手机号码需要11位，请重新输入");
				return;
			}
			GetRandPic();
			break;
		case R.id.get_verify_code_btn:
			// Taps are ignored silently unless the phone has 11 characters and the captcha field
			// is not empty.
			if(mPhoneEt.getText().toString().length() != 11||
					mVerifyCodePic.getText().toString().length()<=0){
				return;
			}
			// A request goes out only while the button shows its idle or resend label; during a
			// countdown it shows other text, so repeated taps send nothing. The countdown below is
			// still created and started on every tap that passes the check above.
			if("获取验证码".equals(mGetVerifyCodeBtn.getText().toString()) || 
					"重新发送".equals(mGetVerifyCodeBtn.getText().toString())){
				mGetVerifyCodeBtn.setTextColor(Color.LTGRAY);
				PhoneCheckCodePost(mPhoneEt.getText().toString(),
						mVerifyCodePic.getText().toString());
			}
			// The finishing label passed here equals the second label tested above, so once the
			// countdown ends a further tap sends a new request.
			helper = new CountDownButtonHelper(mGetVerifyCodeBtn, "", 60, 1,"重新发送");
			helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
				@Override
				public void finish() {
					mGetVerifyCodeBtn.setTextColor(Color.WHITE);
				}
			});
			helper.start();
			break;
		case R.id.get_password_tv:
			it = new Intent(getApplicationContext(), GetPasswordActivity1.class);
			startActivity(it);
			break;
		case R.id.phone_login_tv:
			Intent phoneLoginIt = new Intent(getApplicationContext(), PhoneLoginActivity.class);
			startActivity(phoneLoginIt);
			break;
		case R.id.register_btn:
			String phone = mPhoneEt.getText().toString();
			// Checks run in order: agreement ticked, phone accepted by isMobileNO, code at least 4
			// characters (so "123" is rejected), then both passwords non-empty. If a password is
			// empty nothing happens and no message is shown; the two passwords are not compared
			// here.
			if(!mAcceptCb.isChecked()){
				PromptManager.showCheckError("请同意本协议");
				break;
			}
			if (!isMobileNO(phone)) {
				PromptManager.showCheckError("手机号码错误，请重新输入");
				break;
			}
			if(mVerifyCodeEt.getText().toString().length() < 4){
				PromptManager.showCheckError("验证码需要4位，请重新输入");
				break;
			}
			if(mPasswordEt.getText().toString().length() > 0 
					&& mConfirmPasswordEt.getText().toString().length() > 0){
				RegisterPost(mPhoneEt.getText().toString(), 
						mPasswordEt.getText().toString(),
						mConfirmPasswordEt.getText().toString());
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 手机校验
	 */
	private void PhoneCheckCodePost(String phone, String codepic) {
		// The network check comes before the progress dialog, so an offline tap shows only the
		// network error.
		if (!CommonUtil.isNetworkConnected(RegisterActivity.this)){
			PromptManager.showToastNetError(RegisterActivity.this);
			return;
		}
		PromptManager.showSystemProgressDialog(RegisterActivity.this);
		// Arguments after the callback are the phone, the captcha text and the fixed value "0".
		HttpEngine.getInstance().F_phoneCheckCode(
				new ICommonCallback() {

					@Override
					public void onGetDataByServer(Object object) {
						Packet pack = (Packet) object;
						if (!pack.isIsok()) {
							helper.cancel("获取验证码");
							PromptManager.showCheckError(pack.getData().toString());
						}
					}

				},
					phone, codepic, "0");
	}
	/**
	 * 注册
	 */
	private void RegisterPost(String phone,String passwrod,String passwrod2) {
		if (!CommonUtil.isNetworkConnected(RegisterActivity.this)){
			PromptManager.showToastNetError(RegisterActivity.this);
			return;
		}
		PromptManager.showSystemProgressDialog(RegisterActivity.this);
		// Argument order after the callback is password, confirmation, phone and the SMS code, the
		// last read from its field at the moment of the call.
		HttpEngine.getInstance().F_user_reg(
				new ICommonCallback() {

					@Override
					public void onGetDataByServer(Object object) {
						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							// Registration success logs in straight away with the phone and
							// password this method was given.
							LoginPost(phone,passwrod);
						} else  {
							PromptManager.showCheckError("错误:"+pack.getData().toString());
						}
					}

				},
				passwrod,passwrod2, phone, mVerifyCodeEt.getText().toString());
	}

	/**
	 * 登录
	 */
	private void LoginPost(String phone,String passwrod) {
		if (!CommonUtil.isNetworkConnected(RegisterActivity.this)){
			PromptManager.showToastNetError(RegisterActivity.this);
			return;
		}
		PromptManager.showSystemProgressDialog(RegisterActivity.this);
		HttpEngine.getInstance().F_user_login(
				new ICommonCallback() {

					@Override
					public void onGetDataByServer(Object object) {
						try {
							Packet pack = (Packet) object;
							if (pack.isIsok()) {
								// The activity held in LoginActivity.mContext is finished before
								// the reply is parsed, so it closes even if parsing then fails.
								LoginActivity.mContext.finish();
								JSONObject ob=pack.to_json();
								// getString throws JSONException when a key is absent; the catch
								// below only prints the trace, so nothing more is saved and this
								// screen stays open.
								String o2o_user_id = ob.getString("o2o_user_id");
								String o2o_user_nil = ob.getString("o2o_user_nil");
								Global.SaveData(getApplicationContext(), "userId", o2o_user_id);
								CommonUtil.updateCacheUser(getApplicationContext(), ParseUtil.parseJsonStrToBean(pack.getData().toString(), User.class));
								if (o2o_user_nil!=null) {
									Global.SaveData(getApplicationContext(), "userName", o2o_user_nil);
								}else {
									Global.SaveData(getApplicationContext(), "userName", "");
								}
								// Phone and password are saved from the fields as they read now,
								// not from the method's parameters.
								Global.SaveData(getApplicationContext(), "phone", mPhoneEt.getText().toString());
								Global.SaveData(getApplicationContext(), "password", mPasswordEt.getText().toString());
								//发送广播更新页面数据
								AppContext.sendBroad_reload_fg1(AppContext.context());
								AppContext.sendBroad_reload_fg4(AppContext.context());
								RegisterActivity.this.finish();
							} else  {
								PromptManager.showCheckError("错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				},passwrod,phone);
	}
	/**
	 * Needs no phone number; each call replaces the shown captcha with the bitmap handed to
	 * onGetPic.
	 */
	private void GetRandPic(){
		HttpEngine.getInstance().GetRandPic(
				new Ipic() {

					@Override
					public void onGetPic(Bitmap bitmap) {
						VerIfyCodeImg.setImageBitmap(bitmap);
					}
					
				});
	}
}
