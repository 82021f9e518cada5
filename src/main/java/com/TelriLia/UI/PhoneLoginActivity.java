/*
 * Logs the user in with a phone number and an SMS code, guarded by a picture captcha. On start it
 * loads a captcha image. Text watchers recolor the buttons as fields fill. Requesting an SMS code
 * needs an 11-digit phone and a typed captcha, and starts a countdown on the button. A successful
 * login stores the nickname, phone and user id in Global, caches the User bean, and closes this
 * screen and LoginActivity.mContext.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.UI.Static.LegActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.engine.Ipic;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.CountDownButtonHelper;
import com.TelriLia.util.JsonTools;
import com.TelriLia.util.PromptManager;
import com.TelriLia.model.User;
import com.TelriLia.util.ParseUtil;
import com.bellevo.telrilia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout mGoBackLay;// 返回
	private Button mLoginBtn;//登陆
	private EditText mPhoneEt;//手机
	private EditText mVerifyCodeEt;//验证码
	private EditText mVerifyCodePic; //图片验证码
	private Button mVerifyCodeBtn;//获取验证码
	private ImageView VerIfyCodeImg;//图片验证码
	private TextView mNextPhotoTv;//换一张
	private ProgressDialog m_ProgressDialog = null; 
	
	/**
	 * Countdown for the SMS button, created on each valid tap and cancelled by PhoneCheckCodePost
	 * when the request fails.
	 */
	CountDownButtonHelper helper;
	
	private TextView gotoprotocol;//阅读协议
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_phone_login;
	}

	@Override
	public void initView() {
		
		gotoprotocol = (TextView)findViewById(R.id.gotoprotocol);
		gotoprotocol.setOnClickListener(this);
		
		mPhoneEt = (EditText)findViewById(R.id.phone_et);
		mVerifyCodeEt = (EditText)findViewById(R.id.verify_code_et);
		mVerifyCodePic = (EditText)findViewById(R.id.verify_code_pic);
		mNextPhotoTv = (TextView)findViewById(R.id.next_photo_tv);
		mNextPhotoTv.setOnClickListener(this);
		VerIfyCodeImg = (ImageView)findViewById(R.id.verify_code_img);
		// A captcha is fetched as soon as the screen opens, before the user can ask for an SMS
		// code.
		GetRandPic();
		
		mGoBackLay = (LinearLayout)findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		mLoginBtn = (Button)findViewById(R.id.login_btn);
		mLoginBtn.setOnClickListener(this);		
		mVerifyCodeBtn = (Button)findViewById(R.id.get_verify_code_btn);
		mVerifyCodeBtn.setOnClickListener(this);		
		mPhoneEt.addTextChangedListener(new TextWatcher() {
	    	    
	    	    @Override  
	    	    public void onTextChanged(CharSequence s, int start, int before, int count) {   
	    	    	
	    	    }  
	    	    
	    	    @Override  
	    	    public void beforeTextChanged(CharSequence s, int start, int count,int after) {  
	    	    }  
	    	    
	    	    @Override  
	    	    public void afterTextChanged(Editable s) {  			
					// Exactly 11 characters turns the SMS button text white; anything else, e.g.
					// 10 digits, turns it grey (0xffcccccc).
					if(mPhoneEt.getText().toString().length()==11){					
						mVerifyCodeBtn.setTextColor(0xffffffff);
					}else{
						mVerifyCodeBtn.setTextColor(0xffcccccc);	
					}						
					// The login button turns red only when the phone and the SMS code are both
					// non-empty.
					if(mPhoneEt.getText().toString().length()>0&&mVerifyCodeEt.getText().toString().length()>0){
						mLoginBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);				
					}else {
						mLoginBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
					}	    	       
	    	    }  
	    	   }); 	
		mVerifyCodeEt.addTextChangedListener(new TextWatcher() {
    	    
    	    @Override  
    	    public void onTextChanged(CharSequence s, int start, int before, int count) {   
    	    	
    	    }  
    	    
    	    @Override  
    	    public void beforeTextChanged(CharSequence s, int start, int count,int after) {  
    	    	
    	    }
    	    
    	    @Override  
    	    public void afterTextChanged(Editable s) {  	
				// Repeats the login-button colour rule when the SMS code changes, since either
				// field can complete the pair.
				if(mPhoneEt.getText().toString().length()>0&&mVerifyCodeEt.getText().toString().length()>0){
					mLoginBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);				
				}else {
					mLoginBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}	     	    
    	    }  
    	   }); 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
				case R.id.gotoprotocol://跳协议
					Intent it = new Intent(getApplicationContext(), LegActivity.class);
					it.putExtra("key", Global.about_protocol);
					it.putExtra("title", "用户服务协议");
					startActivity(it);
					break;
				case R.id.next_photo_tv://获取新的图片验证码
					// A new captcha is fetched only for an 11-digit phone; otherwise an error is
					// shown and the click ends.
					if(mPhoneEt.getText().toString().length()==11){							
						GetRandPic();	
		
					}else{
						PromptManager.showCheckError("手机号码需要11位，请重新输入");	
						return;						
					}									
					break;
				case R.id.get_verify_code_btn://获取验证码：
					if(mPhoneEt.getText().toString().length()==11){
						if(mVerifyCodePic.getText().toString().length()>0){
							// The request goes out only while the button shows its idle label.
							// These strings must match the finish label given to the helper and
							// the label restored by helper.cancel.
							if("获取短信验证码".equals(mVerifyCodeBtn.getText().toString())||"重新发送".equals(mVerifyCodeBtn.getText().toString())){
								mVerifyCodeBtn.setTextColor(0xffcccccc);
								PhoneCheckCodePost(mPhoneEt.getText().toString(),mVerifyCodePic.getText().toString());
						
							}	
							
							// "重新发送" is the label shown when the countdown ends, and the finish
							// listener turns the text back to white.
							helper = new CountDownButtonHelper(mVerifyCodeBtn,"",60, 1,"重新发送");
							helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
									@Override
									public void finish() {
										mVerifyCodeBtn.setTextColor(0xffffffff);
									}
							});
							helper.start();
						}
					}
					break;
				case R.id.login_btn://登陆：
					// All three fields must be non-empty, though only the phone and the SMS code
					// are sent.
					if(mPhoneEt.getText().toString().length()>0&&mVerifyCodePic.getText().toString().length()>0&&mVerifyCodeEt.getText().toString().length()>0){					
						UserLoginPhonePost(mPhoneEt.getText().toString(),mVerifyCodeEt.getText().toString());					
					}				
				break;
			 case R.id.goback: //返回键
				 finish();	
				 break;
			default:
				break;
		}
	}

		public void UserLoginPhonePost(String phone,String CheckCode){
			    
				if(!CommonUtil.isNetworkConnected(this))
				{
					PromptManager.showToastNetError(this);
				}
				else {		
					// A progress dialog is shown before the request; the callback itself does not
					// dismiss it.
					PromptManager.showSystemProgressDialog(this);	
					HttpEngine.getInstance().F_user_login_phone(new ICommonCallback(){
						@Override
						public void onGetDataByServer(Object object) {
						  Packet pack;
						try {
							pack = (Packet) object;
					
						if(pack.isIsok())
						{		    				
							JSONObject ob;	
							ob = pack.to_json();
							String o2o_user_nil = JsonTools.toString(ob, "o2o_user_nil");//用户名
							String o2o_user_id = JsonTools.toString(ob, "o2o_user_id");//用户id
						
							// A null nickname is stored as an empty string.
							if(o2o_user_nil!=null){
								Global.SaveData(getApplicationContext(),"userName", o2o_user_nil);							
							}else {			
								Global.SaveData(getApplicationContext(),"userName", "");			
							}
							// The phone is read from the field when the response arrives, not
							// taken from the phone argument.
							Global.SaveData(getApplicationContext(),"phone", mPhoneEt.getText().toString());
							Global.SaveData(getApplicationContext(),"userId", o2o_user_id);
							// The whole response data is also parsed into a User and cached.
							CommonUtil.updateCacheUser(getApplicationContext(), ParseUtil.parseJsonStrToBean(pack.getData().toString(), User.class));
							finish();											
							// Closes the login screen held in LoginActivity.mContext too, so both
							// screens leave the stack.
							LoginActivity.mContext.finish();
							
						}
						else{
							PromptManager.showReturnError(pack);
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} },CheckCode,phone);
				}
			
	
		}
		//提示窗口器
		 private void dialog1(String password) {
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle("提示");
		        builder.setMessage("您可以用密码"+password+"进行登录，请牢记此密码！");
		        builder.setIcon(R.drawable.ic_launcher);
		        builder.setPositiveButton("我已记住此密码！", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	finish();											
						LoginActivity.mContext.finish();
		                dialog.dismiss();

		            }
		        });
		        builder.create().show();
		    }
		/**
		 * Asks the server to send an SMS code for the phone and typed captcha. On failure it
		 * cancels the countdown, which puts back the label that the click check accepts, and shows
		 * the returned data as the error.
		 */
		private void PhoneCheckCodePost(String phone,String codepic){
	
			if(!CommonUtil.isNetworkConnected(this))
			{
			 PromptManager.showToastNetError(this);
			}
			else {
				PromptManager.showSystemProgressDialog(this);
			
			HttpEngine.getInstance().F_phoneCheckCode( new ICommonCallback(){
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack=(Packet) object;
				
					if(!pack.isIsok())
					{
						helper.cancel("获取短信验证码");
						PromptManager.showCheckError(""+pack.getData());
					}
				} },phone,codepic,"2");
			}		
		}	
		
		/**
		 * Fetches a new captcha bitmap and shows it in the captcha view.
		 */
		private void GetRandPic(){
			
			HttpEngine.getInstance().GetRandPic(
					
					new Ipic(){
					@Override
					public void onGetPic(Bitmap bitmap) {				
						VerIfyCodeImg.setImageBitmap(bitmap);
					}
					
			});
		}
	}
