/*
 * Shows the withdrawal screen: the user enters an amount, sees the withdrawable balance and the
 * last bank card on file, and goes on to CashSubmitActivity. At start it requests both the balance
 * and the last card. The card is requested again on every onResume, so a card added in
 * BankCardActivity shows on return. A watcher on the amount field trims extra decimals and leading
 * zeros and colours the next button. The click handler repeats that check, compares the amount
 * with the loaded balance, and forwards the amount and the card details. The static mContext
 * exposes the current instance to other screens.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.UI.Static.LegActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Cash1Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Card number and holder name from the last-card reply, passed on unchanged to
	 * CashSubmitActivity.
	 */
	private String mNo,mBankpeople;
	@Override
	protected  void initVariable() {
		// The static reference points at the newest instance and is not cleared here.
		mContext=this;
	}
	private LinearLayout mGoBackLay;
	public TextView mCashStatusTv;
	private RelativeLayout mBankFalseRlay,mBankTrueRlay,mCouponRlay;
	private EditText mMoneyEt;
	private TextView mPromptTv,mBankTv,mBankidTv,gotorule;
	/**
	 * Withdrawable balance from the server; it stays null if that request fails or never runs.
	 */
	private Float mPrompt;
	private Button mNextBtn;
	public static Cash1Activity mContext;
	/**
	 * True only after the last-card reply held a card; both the button colour and the submit check
	 * require it.
	 */
	private Boolean mBankTag=false;
	private String mBankTile;
	private ImageView mBankLogoImg;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_cash1;
	}

	@Override
	public void initView() {
		mGoBackLay=(LinearLayout)findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		mCashStatusTv=(TextView)findViewById(R.id.cash_status_tv);
		mCashStatusTv.setOnClickListener(this);
		mBankFalseRlay=(RelativeLayout)findViewById(R.id.bank_false_rlay);
		mBankFalseRlay.setOnClickListener(this);
		mBankTrueRlay=(RelativeLayout)findViewById(R.id.bank_true_rlay1);
		mBankTrueRlay.setOnClickListener(this);
		
		mMoneyEt=(EditText)findViewById(R.id.money_et);
		// Places the cursor after any preset text.
		mMoneyEt.setSelection(mMoneyEt.length());
	
		mNextBtn=(Button)findViewById(R.id.next_btn);
		mNextBtn.setOnClickListener(this);
		mBankTv=(TextView)findViewById(R.id.bank_tv);
		mBankidTv=(TextView)findViewById(R.id.bankid_tv);
		gotorule=(TextView)findViewById(R.id.gotorule);
		gotorule.setOnClickListener(this);
		mBankLogoImg=(ImageView)findViewById(R.id.bank_logo_img);
		mMoneyEt.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().contains(".")) {  
					// Keeps at most two decimals: "12.345" has 6-1-2=3 digits after the dot, so it
					// is cut to indexOf+3 = "12.34". The setText runs the watcher again, but the
					// new text no longer matches, so the loop stops.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {  
						s = s.toString().subSequence(0,  
								s.toString().indexOf(".") + 3);  
						mMoneyEt.setText(s);
						mMoneyEt.setSelection(s.length());  
					}  
				}  
				// A lone "." becomes "0." with the cursor after it.
				if (s.toString().trim().substring(0).equals(".")) {  
					s = "0" + s;  
					mMoneyEt.setText(s);
					mMoneyEt.setSelection(2);  
				}  
				// A leading zero not followed by a dot is reduced to "0": typing "05" leaves "0".
				if (s.toString().startsWith("0")  
						&& s.toString().trim().length() > 1) {  
					if (!s.toString().substring(1, 2).equals(".")) {  
						mMoneyEt.setText(s.subSequence(0, 1));
						mMoneyEt.setSelection(1);  
					}  
				}  
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The amount must be above 49, so 50 passes and so does 49.5; a card must also be
				// on file.
				if(mMoneyEt.getText().toString().length()>0&&Float.parseFloat(mMoneyEt.getText().toString())>49&&mBankTag){
					mNextBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				}else{
					mNextBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
			}
		});
		GetoneLeftPost();
		GetLastBankPost();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
			//查看提现详情
		case R.id.cash_status_tv:
			intent=new Intent(this,CashStatusActivity.class);
			startActivity(intent);
			break;
			//添加银行卡
		case R.id.bank_false_rlay:
			intent=new Intent(this,BankCardActivity.class);
			startActivity(intent);
			break;
		case R.id.bank_true_rlay1:
			intent=new Intent(this,BankCardActivity.class);
			startActivity(intent);
			break;	
		case R.id.next_btn:
			//点击提现按钮
			if(mMoneyEt.getText().toString().length()>0&&Float.parseFloat(mMoneyEt.getText().toString())>49&&mBankTag){
				// mPrompt holds the balance and is null until GetoneLeftPost succeeds; without it
				// the amount is refused. The amount must be strictly below the balance, so asking
				// for 100 from a balance of 100 shows the error.
				if(mPrompt!=null&&mPrompt>Float.parseFloat(mMoneyEt.getText().toString())) {
					intent=new Intent(this,CashSubmitActivity.class);
					// The amount is forwarded as the typed string, not as the parsed number.
					intent.putExtra("money", mMoneyEt.getText().toString());
					intent.putExtra("BankTile", mBankTile);
					intent.putExtra("no", mNo);
					intent.putExtra("bankpeople", mBankpeople);
					startActivity(intent);
				}else{
					PromptManager.showCheckError("金额出错！");	
				}
			}else{
				PromptManager.showCheckError("请输入提现金额,至少50元起");	
			}
			break;
		case R.id.gotorule://提现规则
			
			Intent  it=new Intent(getApplicationContext(), LegActivity.class);
			// LegActivity is opened with Global.about_money as its key and a rules title.
			it.putExtra("key", Global.about_money);
			it.putExtra("title", "提款规则");
			startActivity(it);
			
			break;
		}
	}
	/**
	 * 可提款金额
	 */
	private void GetoneLeftPost() {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
	HttpEngine.getInstance().F_getone_left(new ICommonCallback() {
		@Override
		public void onGetDataByServer(Object object) {
			Packet pack = (Packet) object;
			if (pack.isIsok()) {
				// The hint shows the balance only when it is positive; zero or a negative value
				// shows 0. A failed reply changes nothing.
				mPrompt=Float.parseFloat(pack.getData().toString());
				if(Float.parseFloat(pack.getData().toString())>0){
					mMoneyEt.setHint("请输入整数，余额"+pack.getData().toString());
				}else{
					mMoneyEt.setHint("请输入整数，余额0");
				}
				
			} 
				}
	});
		}
	}
	
	/**
	 * 获取最后一张银行卡
	 */
	private void GetLastBankPost() {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
	HttpEngine.getInstance()
			.F_get_last_bank(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack = (Packet) object;
					if (pack.isIsok()) 
					{	try {
						String other=pack.getData().toString();
						JSONObject ob = pack.to_json();
					// A non-empty data string means a card is on file. Its fields are read from
					// the packet's JSON; an empty one means there is none (any more).
					if(!"".equals(other)){
						mBankTag=true;
			    		mBankTrueRlay.setVisibility(View.VISIBLE);
						mBankFalseRlay.setVisibility(View.GONE);
						mBankTv.setText(ob.getString("banktitle"));
						mBankTile=ob.getString("banktitle");
						mNo=ob.getString("no");
						mBankpeople=ob.getString("people");
						// Only the last four characters are shown: "6222021234" gives "1234". A
						// number of four characters or fewer is shown whole.
						if(mNo.length()<=4){
							mBankidTv.setText("尾号"+mNo);
						}else{
							String str=mNo.substring(mNo.length()-4);
							mBankidTv.setText("尾号"+str);
						}
			    		SetBankLogo(mBankTile);
					}else{
						mBankTag=false;
			    		mBankTrueRlay.setVisibility(View.GONE);
						mBankFalseRlay.setVisibility(View.VISIBLE);
					}
					} catch (JSONException e) {
						// A parse error leaves the card state from the previous reply in place.
						PromptManager.showToast(getApplicationContext(),
								" error" + e.getMessage());
					}
					} else {
				         // A failed request counts as no card, which hides the card row and keeps
				         // the button grey.
				         mBankTag=false;
				    		mBankTrueRlay.setVisibility(View.GONE);
							mBankFalseRlay.setVisibility(View.VISIBLE);
					}

				}
					});
			}
		}
/**
 * 设置银行logo
 * @param banktitle
 */
	private void SetBankLogo(String banktitle) {
		// Titles must match exactly; an unmatched title leaves whatever image was set before.
		if("中国银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.zhongguoyinhang);
		}else if("建设银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.jiansheyinhang);
		}else if("工商银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.gongshengyinhang);
		}else if("光大银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.guandayinhang);
		}else if("广发银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.guangfayinhang);
		}else if("华夏银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.huaxiayinhang);
		}else if("交通银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.jiaotongyinhang);
		}else if("平安银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.pinganyinhang);
		}else if("浦发银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.pufayinhang);
		}else if("兴业银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.huaxiayinhang);
		}else if("招商银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.zhaoshangyinhang);
		}else if("民生银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.zhongguominshengyinhang);
		}else if("农业银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.nongyeyinhang);
		}else if("中信银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.zhongxinyinhang);
		}else if("邮政储蓄银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.youzhengchuxuyinhang);
		}else if("北京银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.beijingyinhang);
		}else if("天津银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.tianjinyinhang);
		}else if("上海银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.shanghaiyinhang);
		}else if("广州银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.guangzhouyinhang);
		}else if("其他银行".equals(banktitle)){
			mBankLogoImg.setImageResource(R.drawable.check_empty);
		}
	}
	@Override
	protected void onResume() {
		// Reloads the card before super.onResume, so the card row and mBankTag follow any change
		// made on the card screen.
		GetLastBankPost();
		super.onResume();
	}
}
