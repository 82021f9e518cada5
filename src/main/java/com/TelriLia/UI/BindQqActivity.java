/*
 * Links a phone number to the account named by the "key" and "tp" intent extras. The user fills in
 * the phone, the text shown in a picture captcha, and a code sent by SMS. The picture is loaded at
 * start and reloaded on request. Asking for the SMS code sends the phone and captcha text and
 * starts a countdown on the button, which is cancelled if the server refuses. Submitting sends
 * phone, SMS code, key and tp with the activity itself as callback, so the reply arrives in
 * onGetDataByServer. That method saves the user and then closes this screen together with
 * LoginActivity through its static mContext.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.TelriLia.model.User;
import com.TelriLia.util.ParseUtil;
import com.bellevo.telrilia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BindQqActivity extends BaseActivity implements View.OnClickListener {
	private Button mVerifyCodeBtn;
	private EditText mPhoneEt,mVerifyCodeEt,mVerifyCodePic;
	private Button mLoginBtn;
	private LinearLayout mGoBackLay;
	/**
	 * Kept as a field so the failure branch of the SMS code callback can cancel the running
	 * countdown.
	 */
	CountDownButtonHelper helper;
	private ImageView VerIfyCodeImg;
	private TextView mNextPhotoTv;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_bing_qq;
	}

	@Override
	public void initView() {
		// Both extras are only forwarded unchanged to the bind request; they are null if the
		// starting intent lacks them.
		key=getIntent().getStringExtra("key");
		tp=getIntent().getStringExtra("tp");
		mPhoneEt = (EditText) findViewById(R.id.phone_et);
		mVerifyCodeEt = (EditText) findViewById(R.id.verify_code_et);
		mVerifyCodePic=(EditText)findViewById(R.id.verify_code_pic);
		mNextPhotoTv=(TextView)findViewById(R.id.next_photo_tv);
		mNextPhotoTv.setOnClickListener(this);
		VerIfyCodeImg=(ImageView)findViewById(R.id.verify_code_img);
		// The picture captcha is requested as soon as its image view is found; the bitmap is set
		// later through the Ipic callback.
		GetRandPic();
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mLoginBtn.setOnClickListener(this);
		mVerifyCodeBtn = (Button) findViewById(R.id.get_verify_code_btn);
		mVerifyCodeBtn.setOnClickListener(this);
		mPhoneEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both watchers run this same test, so an edit to either field updates the button.
				// It changes only the background; the click handler repeats the check itself.
				if (mPhoneEt.getText().toString().length() > 0&& mVerifyCodeEt.getText().toString().length() > 0) {
					mLoginBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				} else {
					mLoginBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
			}
		});
		mVerifyCodeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mPhoneEt.getText().toString().length() > 0&& mVerifyCodeEt.getText().toString().length() > 0) {
					mLoginBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				} else {
					mLoginBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
			}
		});
	}
	private String key;
	private String tp;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_photo_tv:
			// A new picture is only fetched for an 11-character phone; with 10 digits the error
			// shows and the old picture stays.
			if (mPhoneEt.getText().toString().length() != 11) {
				PromptManager.showCheckError("手机号码需要11位，请重新输入");
			} else {
			
				GetRandPic();
				
			}
			
			break;
		case R.id.goback:
			finish();
			break;
		case R.id.get_verify_code_btn:
			// Without an 11-character phone or with empty captcha text the tap does nothing and
			// shows no message.
			if(mPhoneEt.getText().toString().length() == 11 && mVerifyCodePic.getText().toString().length() > 0){
				// The request goes out only while the button shows one of its idle labels. During
				// the countdown the text differs, so a tap sends nothing and starts no countdown.
				if("获取验证码".equals(mVerifyCodeBtn.getText().toString())|| "重新发送".equals(mVerifyCodeBtn.getText().toString())){
					// Grey marks the countdown; the finish listener below sets the colour back to
					// Global.Red_54.
					mVerifyCodeBtn.setTextColor(Color.LTGRAY);
					PhoneCheckCodePost(mPhoneEt.getText().toString(), mVerifyCodePic.getText().toString());
					// The last argument is the same text as the second idle label tested above.
					helper=new CountDownButtonHelper(mVerifyCodeBtn, "", 60, 1,"重新发送");
					helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {  
			             
			            @Override  
			            public void finish() {  
			                mVerifyCodeBtn.setTextColor(Global.Red_54);
			                
			            }  
			        });  
			        helper.start();  
				}
			}
			break;
		case R.id.login_btn:
			// Only emptiness is checked here; the phone length is not tested again before binding.
			if (mPhoneEt.getText().toString().length() > 0&& mVerifyCodeEt.getText().toString().length() > 0) {
	BindQqPost(mPhoneEt.getText().toString(), mVerifyCodeEt.getText().toString(),key, tp);
			} 
			break;
		}
	}
	private ProgressDialog m_ProgressDialog = null; 
	@Override
	public void onGetDataByServer(Object object) {
		Packet pack = (Packet) object;
		if (pack.isIsok()) {
			PromptManager.showOk();
			JSONObject ob=pack.to_json();
			try {
				// Phone and user id are saved before "userpass" is read. If a key is missing,
				// JSONException reaches the catch, a toast shows and the screen stays open.
				JSONObject ob2=ob.getJSONObject("userobj");
				String o2o_user_phone=ob2.getString("o2o_user_phone");
				String o2o_user_id=ob2.getString("o2o_user_id");
				Global.SaveData(getApplicationContext(), "phone", o2o_user_phone);
				Global.SaveData(getApplicationContext(), "userId", o2o_user_id);
				CommonUtil.updateCacheUser(getApplicationContext(), ParseUtil.parseJsonStrToBean(ob2.toString(), User.class));
				String newpass=ob.getString("userpass");
				// A non-empty "userpass" is shown in a dialog first. An empty one closes this
				// screen at once and refreshes the login screen before finishing it.
				if(!"".equals(newpass)){
					 dialog1(newpass);
				}else{
					 finish(); 
					  LoginActivity.mContext.refresh_login();
				    LoginActivity.mContext.finish() ;
				}
			} catch (JSONException e) {
				
				PromptManager.showToast(getApplicationContext(),
						" error" + e.getMessage());
				
			}
		} else {
			// A failed bind leaves the screen open with the server's error shown.
			PromptManager.showReturnError(pack);
			
		}
	}
	
	/**
	 * 绑定qq请求数据
	 * @param phone
	 * @param CheckCode
	 * @param key
	 * @param tp
	 */
	public void BindQqPost(String phone,String CheckCode,String key,String tp) {
	
		// Offline, only a toast appears: no progress dialog is shown and no request is sent.
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
					// 显示系统ProgressDialog
			PromptManager.showSystemProgressDialog(this);
	HttpEngine.getInstance().F_bind_qq(this, phone, CheckCode, key, tp);
		}
	}
	  /**
     * 提示用户牢记随机密码
     */
  private void dialog1(String password) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("提示");
      builder.setMessage("您可以用密码"+password+"进行登录，请牢记此密码！");
     
      builder.setIcon(R.drawable.ic_launcher);
      builder.setPositiveButton("我已记住此密码！",  
    		  new android.content.DialogInterface.OnClickListener() {
      		
      		@Override
      		public void onClick(DialogInterface dialog, int which) {
      			 // Unlike the empty-password path, this closes LoginActivity without calling
      			 // refresh_login.
      			 finish(); 
      			 LoginActivity.mContext.finish() ;
      			dialog.dismiss();			
      		
      		}
      		
      	});
   
      builder.create().show();
  }
	/**
	 * 手机验证码
	 */
	private void PhoneCheckCodePost(String phone,String codepic) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
					// 显示系统ProgressDialog
			PromptManager.showSystemProgressDialog(this);
	HttpEngine.getInstance()
			.F_phoneCheckCode(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack = (Packet) object;
					// Success needs no action because the countdown keeps running. On failure the
					// button goes back to its first idle label, so the user can ask again at once.
					if (pack.isIsok()) {
						
					} else {
						helper.cancel("获取验证码");
						PromptManager.showCheckError(""+ pack.getData());
					}

				}
					},phone,codepic,"2");

		}
	}
	/**
	 * 获取图片验证码
	 */
	private void GetRandPic() {
		// Unlike the two posts, this request is sent without a network check.
		HttpEngine.getInstance().GetRandPic(new Ipic() {
			@Override
			public void onGetPic(Bitmap bitmap) {
				VerIfyCodeImg.setImageBitmap(bitmap);
			}
		});
	}

}
