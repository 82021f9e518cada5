/*
 * Shows and toggles the server-side "is_reset" notice setting. initView fetches the current value.
 * Each toggle change saves "1" or "0" and then fetches again, so the label and toggle match what
 * the server stored.
 */
package com.TelriLia.UI;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SetupNoticeActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout mCouponRlay;
	private LinearLayout mGoBackLay;
	private ToggleButton mSetupNoticeTBtn;
	private TextView mIsResetTv;
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_setup_notice;
	}

	@Override
	public void initView() {
		mGoBackLay=(LinearLayout) this.findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		mSetupNoticeTBtn=(ToggleButton) this.findViewById(R.id.setup_notice_tbtn);
        mIsResetTv=(TextView) this.findViewById(R.id.is_reset_tv);
        UserSetGetbothPost();
        // ToggleButton.setChecked fires this listener only when the state actually changes, so a
        // reload that matches the current toggle does not trigger another save.
        mSetupNoticeTBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					UserSetSavePost("1");
				}else{
					UserSetSavePost("0");
				}
			}
		});
       
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.goback:
			finish();
			break;
		}
		
	}
	/**
	 * Shows a progress dialog before the request; with no connection, only a network toast
	 * appears.
	 */
	private void UserSetGetbothPost(){
		if(!CommonUtil.isNetworkConnected(this)){
			PromptManager.showToastNetError(this);
		}else{
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_user_set_getboth(new ICommonCallback() {
				
				
				@Override
				public void onGetDataByServer(Object object) {
					// org.json's getString throws JSONException when "is_reset" is missing. The
					// exception is caught and only logged, which leaves the views unchanged.
					try {
						Packet pack=(Packet)object;
						if(pack.isIsok()){
							JSONObject ob=pack.to_json();
							if(ob.getString("is_reset") != null){
								// A server value of "0" unchecks the toggle and any other value
								// checks it, each with its own status label.
								if("0".equals(ob.getString("is_reset"))){
									mIsResetTv.setText("已开启");
									mSetupNoticeTBtn.setChecked(false);
								    }else{
								    mIsResetTv.setText("未开启");
								    mSetupNoticeTBtn.setChecked(true);
								    }
					    	 }
					    }
						else{
							PromptManager.showReturnError(pack);
						}		
					 } catch (JSONException e) {
					e.printStackTrace();
					 }
				}
			});
		}
	}
	
	private void UserSetSavePost(String key){
		if(!CommonUtil.isNetworkConnected(this)){
			PromptManager.showToastNetError(this);
		}else{
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_user_set_save(new ICommonCallback(){
				
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack=(Packet)object;
					if(pack.isIsok()){
						// Reloads after a successful save rather than relying on the local toggle
						// state.
						UserSetGetbothPost();
					}else{
						PromptManager.showReturnError(pack);
					}}
			},key,"is_reset");
		}
	}
}
