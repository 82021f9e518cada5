/*
 * Signs a user in, either with phone and password or through a QQ, Sina Weibo or WeChat account,
 * then stores the user and closes the screen. The form path goes onClick → LoginPost → HttpEngine,
 * and the server reply comes back to onGetDataByServer. The social path goes onClick → authorize →
 * ShareSDK profile request → onComplete, onError or onCancel → a Handler message → handleMessage →
 * LoginByQqPost, whose reply either opens BindQqActivity or saves the user. initVariable must run
 * before any click, because it creates the handler and initialises ShareSDK, which getPlatform
 * relies on.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tpl.OnLoginListener;
import cn.sharesdk.wechat.friends.Wechat;

import com.DorreTor.AppContext;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.TelriLia.model.User;
import com.TelriLia.util.ParseUtil;
import com.bellevo.telrilia.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,Handler.Callback, PlatformActionListener {
	private ProgressDialog m_ProgressDialog = null;// 进度条
	/**
	 * Static reference to the most recent instance, set in initVariable and passed as the platform
	 * listener in onClick.
	 */
	public static LoginActivity mContext;
	private EditText mPhoneEt;
	private EditText mPasswordEt;
	private TextView mPhoneLoginTv;
	private TextView mGetPasswrodTv;
	private Button mLoginBtn;
	private LinearLayout mGoBackLay;
	private LinearLayout mRegitterLay;
	
	private ImageView mQQImg;
	private ImageView mSinaImg;
	private ImageView mWeixinImg;
	
	
	/**
	 * Message codes for the handler: onComplete sends MSG_AUTH_COMPLETE, while onError and
	 * onCancel send the error and cancel codes.
	 */
	private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR= 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private Handler handler;
	/**
	 * Receives the platform name and profile map in handleMessage, but only when it is non-null.
	 */
	private OnLoginListener signupListener;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initVariable() {
		mContext= this;
		// Built with this activity as its callback, so every message sent here is delivered to
		// handleMessage.
		handler = new Handler(this);
		initSDK(this);
	
	}

	@Override
	public void initView() {
		// The stored user is cleared each time the view is built, before any login attempt is
		// made.
		Global.ClearUser(getApplicationContext());
		
		mPhoneEt = (EditText) findViewById(R.id.phone_et);
		mPasswordEt = (EditText) findViewById(R.id.password_et);
		
		mPhoneLoginTv = (TextView) findViewById(R.id.phone_login_tv);
		mPhoneLoginTv.setOnClickListener(this);
		
		mGetPasswrodTv = (TextView) findViewById(R.id.get_password_tv);
		mGetPasswrodTv.setOnClickListener(this);
		
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mLoginBtn.setOnClickListener(this);
		
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		
		mRegitterLay = (LinearLayout) findViewById(R.id.regitter_lay);
		mRegitterLay.setOnClickListener(this);
		
		mQQImg = (ImageView) findViewById(R.id.qq_img);
		mQQImg.setOnClickListener(this);
		
		mSinaImg = (ImageView) findViewById(R.id.sina_img);
		mSinaImg.setOnClickListener(this);
		
		mWeixinImg = (ImageView) findViewById(R.id.weixin_img1);
		mWeixinImg.setOnClickListener(this);
		
		// Both watchers apply the same rule: the button turns red only when both fields are
		// non-empty. For example, phone "138" with an empty password stays grey. This is only
		// visual, because onClick checks the lengths itself.
		mPhoneEt.addTextChangedListener(new TextWatcher() {  
			    
	            @Override  
	            public void onTextChanged(CharSequence s, int start, int before, int count) {  
	            	
	            }  
	                public void beforeTextChanged(CharSequence s, int start, int count,  int after) {  
	            	
	            }  
	            @Override  
		        public void afterTextChanged(Editable s) {  
		            if (mPhoneEt.getText().toString().length() > 0 && mPasswordEt.getText().toString().length() > 0) {
		            	mLoginBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
		            }else {
		            	mLoginBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
					}
		        }  
			});  
		
		mPasswordEt.addTextChangedListener(new TextWatcher() {  
		    
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
            	
            }  
                public void beforeTextChanged(CharSequence s, int start, int count,  int after) {  
            	
            }  
            @Override  
	        public void afterTextChanged(Editable s) {  
	            if (mPhoneEt.getText().toString().length() > 0 && mPasswordEt.getText().toString().length() > 0) {
	            	mLoginBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
	            }else {
	            	mLoginBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
	        }  
			});  
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.login_btn:
			// The phone must be exactly 11 characters, so 10 or 12 shows the error. With a valid
			// phone and an empty password, nothing happens at all.
			if (mPhoneEt.getText().toString().length()!=11) {
				PromptManager.showCheckError("手机号必须是11位");
			}else {
				//登录
				if (mPasswordEt.getText().toString().length() > 0) {
					LoginPost(mPhoneEt.getText().toString(),mPasswordEt.getText().toString());
				}
			}
			break;
		case R.id.regitter_lay:
			it = new Intent(getApplicationContext(), RegisterActivity.class);
			startActivity(it);
			break;
		case R.id.get_password_tv:
			it = new Intent(getApplicationContext(), GetPasswordActivity1.class);
			startActivity(it);
			break;
		// Phone login replaces this screen rather than stacking on top of it, so this activity
		// finishes.
		case R.id.phone_login_tv:
			it = new Intent(getApplicationContext(), PhoneLoginActivity.class);
			startActivity(it);
			finish();
			break;
		case R.id.weixin_img1:
			// Any existing authorization is removed first, so the user goes through authorization
			// again on every tap.
			Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
			if (wechat.isValid()) {
				wechat.removeAccount();
			}
			authorize(wechat);
			break;
		case R.id.sina_img:
			Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			if (sina.isValid()) {
				sina.removeAccount();
			}
			sina.setPlatformActionListener(mContext);
			authorize(sina);
			break;
		case R.id.qq_img:
			Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
			if (qq.isValid()) {
				qq.removeAccount();
			}
			//回调信息，可以在这里获取基本的授权返回的信息，但是注意如果做提示和UI操作要传到主线程handler里去执行
			qq.setPlatformActionListener(mContext);
			authorize(qq);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Makes this activity the listener, turns off SSO, and requests the current user's profile.
	 * The request ends in onComplete, onError or onCancel with ACTION_USER_INFOR. A null platform
	 * is ignored.
	 */
	private void authorize(Platform plat) {
		if(plat != null) {
			plat.setPlatformActionListener(this);
			// 关闭sso授权
			plat.SSOSetting(false);
			// 获取用户资料
			plat.showUser(null);
		}
	}
	
	/**
	 * With no network it shows a toast and sends nothing. Otherwise it shows a progress dialog and
	 * sends the request, and the reply arrives in onGetDataByServer with this activity as the
	 * callback.
	 */
	private void LoginPost(String phone, String password) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_user_login(this, password, phone);
		}
	}

	@Override
	public void onGetDataByServer(Object object) {
		Packet pack=(Packet)object;
		if (pack.isIsok()) {
			try {
				Map<String, Object> ob = pack.to_obj();
				String o2o_user_nil = object2str(ob.get("o2o_user_nil"));
				String o2o_user_id = object2str(ob.get("o2o_user_id"));
				
				Global.SaveData(getApplicationContext(), "phone", mPhoneEt
						.getText().toString());
				Global.SaveData(getApplicationContext(), "password",
						mPasswordEt.getText().toString());
				Global.SaveData(getApplicationContext(), "userId", o2o_user_id);
				CommonUtil.updateCacheUser(getApplicationContext(), ParseUtil.parseJsonStrToBean(pack.getData().toString(), User.class));
				if (o2o_user_nil!=null) {
					Global.SaveData(getApplicationContext(), "userName", o2o_user_nil);
				}else {
					Global.SaveData(getApplicationContext(), "userName", "");
				}
				Global.SaveData(getApplicationContext(), "auth",ob.get("o2o_isAu").toString());
				
				refresh_login();
				finish();
			} catch (Exception e) {
				refresh_login();
				finish();
			}
		} else
			PromptManager.showReturnError(pack);
	}

	/**
	 * Asks AppContext to send both of its reload broadcasts, so that other screens pick up the new
	 * login.
	 */
	public void refresh_login() {
		AppContext.sendBroad_reload_fg1(AppContext.context());
		AppContext.sendBroad_reload_fg4(AppContext.context());
	}

	/**
	 * Used by all three platforms. key is the platform user id and tp is the label chosen in
	 * onComplete. When isnew is 1, BindQqActivity is opened with both values and this screen stays
	 * open. Otherwise the phone, id and User from userobj are saved, and the screen refreshes and
	 * finishes. A missing JSON field shows a toast with the exception message.
	 */
	private void LoginByQqPost(final String key, final String tp) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_login_by_qq(new ICommonCallback() {
				
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack=(Packet)object;
					if (pack.isIsok()) {
						JSONObject ob = pack.to_json();
						// 判断是否绑定过
						try {
							if (ob.getInt("isnew") == 1) {
								Intent intent = new Intent(LoginActivity.this,BindQqActivity.class);
								intent.putExtra("key", key);
								intent.putExtra("tp", tp);
								startActivity(intent);
							} else {
								JSONObject ob2 = ob.getJSONObject("userobj");
								String o2o_user_phone = ob2.getString("o2o_user_phone");
								String o2o_user_id = ob2.getString("o2o_user_id");

								Global.SaveData(getApplicationContext(),"phone", o2o_user_phone);
								Global.SaveData(getApplicationContext(),"userId", o2o_user_id);
								CommonUtil.updateCacheUser(getApplicationContext(), ParseUtil.parseJsonStrToBean(ob2.toString(), User.class));
								refresh_login();
								finish();
							}

						} catch (JSONException e) {
							PromptManager.showToast(getApplicationContext(),
									" error" + e.getMessage());
						}
					} else
						PromptManager.showReturnError(pack);
				}
			}, key, tp);
		}
	}
	/**
	 * Only the profile action is handled. The platform name maps to a label: "QQ" → "QQ", "Wechat"
	 * → "微信", "SinaWeibo" → "微博", and any other name → "".
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			String id = platform.getDb().getUserId();
			platform.getDb().getUserName();// 昵称
			String tp="";
			if ("QQ".equals(platform.getDb().getPlatformNname())) {
				tp="QQ";
			}else if ("Wechat".equals(platform.getDb().getPlatformNname())) {
				tp="微信";
			}else if ("SinaWeibo".equals(platform.getDb().getPlatformNname())) {
				tp="微博";
			}
			// The order in this array is {name, res, id, tp}, and handleMessage reads it by these
			// exact indexes.
			msg.obj = new Object[] { platform.getName(), res,id,tp };
			handler.sendMessage(msg);
		}
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}
	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case MSG_SMSSDK_CALLBACK: {
                // A toast is shown only when arg2 is 0.
                if (msg.arg2 == 0) {
                    Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
			break;
			case MSG_AUTH_COMPLETE: {
				Object[] objs = (Object[]) msg.obj;
				String platform = (String) objs[0];
				HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
				if (signupListener != null) {
					signupListener.onSignin(platform, res);
				}
				String id=objs[2].toString();
				String uname=objs[3].toString();
				
				LoginByQqPost(id,uname);
			}
		}
		return false;
	}

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 */
	private void initSDK(Context context) {
		// Must run before any ShareSDK.getPlatform call, which is why initVariable calls it.
		ShareSDK.initSDK(context);
	}
	
	
}
