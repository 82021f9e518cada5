/*
 * Binds a bank card for withdrawals from a bank name, a card holder and a card number. The bank is
 * chosen through a BankCard dialog that is given this activity, and its name is read from
 * mBandCardTv, whose text is compared with the placeholder "选择开户银行". The two text watchers and the
 * submit button apply the same completeness rule: holder and number non-empty and a bank chosen. A
 * complete form opens a confirmation dialog, whose callback posts the card through HttpEngine, and
 * the server's answer arrives in onGetDataByServer.
 */
package com.TelriLia.UI;

import Domain.BankCard;
import Domain.BankCardDialog;

import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

public class BankCardActivity extends BaseActivity implements View.OnClickListener{
	
    private ProgressDialog m_ProgressDialog=null;  
	private LinearLayout mGoBackLay;//返回
	private RelativeLayout mSetBankCardRlay;//设置银行卡
	/**
	 * The bank name is read from this view's text, so the placeholder text counts as no bank
	 * chosen.
	 */
	public TextView mBandCardTv;//绑定银行卡
	public EditText mPeopleTv;//持卡人
	public EditText mNO;//卡号
	public Button   mSubimtBtn;//提交
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_bank_card;
	}

	@Override
	public void initView() {
		mGoBackLay=(LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		mSetBankCardRlay=(RelativeLayout) findViewById(R.id.set_bank_card_rlay);
		mSetBankCardRlay.setOnClickListener(this);
		mBandCardTv=(TextView) findViewById(R.id.band_card_tv);
		mPeopleTv=(EditText) findViewById(R.id.people_et);
		mNO=(EditText) findViewById(R.id.no_et);
		mSubimtBtn=(Button) findViewById(R.id.submit_btn);
		mSubimtBtn.setOnClickListener(this);
		// Each watcher only recolors the submit button; it does not enable or disable it.
		mNO.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) {				
				// Complete means both fields have at least one character (spaces count) and the
				// bank text differs from the placeholder.
				if(mPeopleTv.getText().toString().length()>0
						&&mNO.getText().toString().length()>0
						&&!"选择开户银行".equals(mBandCardTv.getText().toString())){//信息是否填写完整
					mSubimtBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				}else{
					mSubimtBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
			}
		});
		mPeopleTv.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}			
			@Override
			public void afterTextChanged(Editable s) {				
				if(mPeopleTv.getText().toString().length()>0
						&&mNO.getText().toString().length()>0
						&&!"选择开户银行".equals(mBandCardTv.getText().toString())){//信息是否填写完整
					mSubimtBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				}else{
					mSubimtBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.goback://返回
			finish();
			break;
		case R.id.set_bank_card_rlay://设置银行卡
			// A new BankCard dialog is built on every tap.
			BankCard mBankCard=new BankCard(BankCardActivity.this);
			mBankCard.showBankDialog(BankCardActivity.this);
			break;
		case R.id.submit_btn:// 提交
			// An incomplete form does nothing on submit and shows no prompt.
			if(mPeopleTv.getText().toString().length()>0
					&&mNO.getText().toString().length()>0
					&&!"选择开户银行".equals(mBandCardTv.getText().toString())){//信息是否填写完整
				  // Posting happens only from dialogcallback after the user confirms in this
				  // dialog.
				  openSureDialog("为确保正常提现请确认信息正确", dialogcallback); 
			}
			break;
		}
	}
	
	@Override
	public void onGetDataByServer(Object object) {
		// Success shows a prompt and closes the screen; failure shows the packet's error and keeps
		// the form.
		Packet pack=(Packet) object;
		if(pack.isIsok()){
			PromptManager.showOk(); 
			finish();
		}else {  
			PromptManager.showReturnError(pack);   
		}            
	}
	 BankCardDialog.Dialogcallback dialogcallback=new BankCardDialog.Dialogcallback() {
			
			@Override
			public void dialogdo(String value) {
				// The value passed in is ignored, and the fields are read again when the user
				// confirms.
				AddBankPost(mBandCardTv.getText().toString(), mPeopleTv.getText().toString(), mNO.getText().toString());
			}
		}; 
	/**
	 * 添加银行卡
	 * @param bank 开户银行
	 * @param name 持卡人
	 * @param cardnum 卡号
	 */
	private void AddBankPost(String bank, String name, String cardnum) {
		// Without a network only a toast is shown and no request or progress dialog is started.
		if(!CommonUtil.isNetworkConnected(BankCardActivity.this)){  
			PromptManager.showToastNetError(BankCardActivity.this);    
		}else{			
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_add_bank(BankCardActivity.this, bank, name, cardnum);
		}  
	}
	
}
