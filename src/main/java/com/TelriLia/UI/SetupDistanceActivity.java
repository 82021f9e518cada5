/*
 * Lets the user pick a service distance, kept in mDistance as meters, from five preset rows or a
 * custom kilometer field, and saves it to the server. initView reads the label passed in the "key"
 * extra and selects the matching row. Any other label selects the custom row, filled from the
 * "mDistance" extra. setOptionItem is the single path for a selection: it hides the check marks,
 * sets mDistance and recolors the rows through setColor. The submit button sends mDistance as text
 * under "orderset_distance" and closes the screen once the server accepts it.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.TelriLia.Fragment.StaticColor;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

public class SetupDistanceActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mCheckImg1;
	private ImageView mCheckImg2;
	private ImageView mCheckImg3;
	private ImageView mCheckImg4;
	private ImageView mCheckImg5;
	private ImageView mCheckImg6;
	private EditText mDistanceEt;
	
	
	
	private RelativeLayout mPriceRlay1;
	private RelativeLayout mPriceRlay2;
	private RelativeLayout mPriceRlay3;
	private RelativeLayout mPriceRlay4;
	private RelativeLayout mPriceRlay5;
	private RelativeLayout mPriceRlay6;
	private RelativeLayout mCouponRlay;
	private LinearLayout mGoBackLay;

	private ProgressDialog m_ProgressDialog = null;
	
	private Button mSubmitBtn;
	
	/**
	 * Distance in meters that submit sends. The no-limit row stores -1, and the custom row stores
	 * the typed kilometers times 1000.
	 */
	private int mDistance;
	private String mDistanceStr="";
	@Override
	protected int getLayoutId() {
		return R.layout.activity_setup_distance;
	}

	@Override
	public void initView() {
		
		mGoBackLay=(LinearLayout) this.findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		
		// Views must be bound before the option is applied, since setOptionItem touches the check
		// images, the rows and the edit field.
		IniView();
		Intent intent=getIntent();
		// The incoming label is the text the caller displays, so each preset string maps to its
		// option index. Any other label, such as "3KM", falls through to the custom row.
		if("系统默认".equals(intent.getStringExtra("key"))){
			setOptionItem(0);
		}else if("1KM".equals(intent.getStringExtra("key"))){
			setOptionItem(1);
		}else if("2KM".equals(intent.getStringExtra("key"))){
			setOptionItem(2);
		}else if("5KM".equals(intent.getStringExtra("key"))){
			setOptionItem(3);
		}else if("无距离限制".equals(intent.getStringExtra("key"))){
			setOptionItem(4);
		}else{
			// Example: an "mDistance" of "3000" fills the field with 3000/1000 = 3, and
			// setOptionItem(5) then recomputes 3*1000 = 3000 meters.
			mDistanceStr=intent.getStringExtra("mDistance");
			mDistanceEt.setText(String.valueOf(Global.GetStringToInt(mDistanceStr)/1000));
			setOptionItem(5);
		}
	}

	void IniView()
	{
		mSubmitBtn=(Button) this.findViewById(R.id.submit_btn);
		mSubmitBtn.setOnClickListener(this);

		mPriceRlay1=(RelativeLayout) this.findViewById(R.id.price_rlay1);
		mPriceRlay2=(RelativeLayout) this.findViewById(R.id.price_rlay2);
		mPriceRlay3=(RelativeLayout) this.findViewById(R.id.price_rlay3);
		mPriceRlay4=(RelativeLayout) this.findViewById(R.id.price_rlay4);
		mPriceRlay5=(RelativeLayout) this.findViewById(R.id.price_rlay5);
		mPriceRlay6=(RelativeLayout) this.findViewById(R.id.price_rlay6);
		
		mPriceRlay1.setOnClickListener(this);
		mPriceRlay2.setOnClickListener(this);
		mPriceRlay3.setOnClickListener(this);
		mPriceRlay4.setOnClickListener(this);
		mPriceRlay5.setOnClickListener(this);
		mPriceRlay6.setOnClickListener(this);
		
		mCheckImg1=(ImageView) this.findViewById(R.id.check_img1);
		mCheckImg2=(ImageView) this.findViewById(R.id.check_img2);
		mCheckImg3=(ImageView) this.findViewById(R.id.check_img3);
		mCheckImg4=(ImageView) this.findViewById(R.id.check_img4);
		mCheckImg5=(ImageView) this.findViewById(R.id.check_img5);
		mCheckImg6=(ImageView) this.findViewById(R.id.check_img6);
		mDistanceEt=(EditText) this.findViewById(R.id.distance_et);
		// Tapping the field selects the custom row, so the typed value becomes the chosen
		// distance.
		mDistanceEt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setOptionItem(5);
			}
		});
		mDistanceEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit recomputes mDistance in meters from the field, whichever row is
				// highlighted at that moment.
				mDistance=Global.GetStringToInt(mDistanceEt.getText().toString())*1000;
			}
		});
		// Starts with all check marks hidden and the first row green, until initView applies the
		// passed-in option.
		clearOption();
		setColor(1);
	
		
    }
    
   /**
    * 设置选项条目
    */
   void setOptionItem(int option)
   {
   
	   // Each case hides the check marks first and passes option + 1 to setColor, so option 0
	   // highlights mPriceRlay1 and option 5 highlights mPriceRlay6.
	   switch(option)
	   {
	   case 0:
		   clearOption();
		   // The default preset stores 10000 meters. The caller divides this by 1000, gets 10 and
		   // shows its default label again.
		   mDistance=10000;
		   setColor(1);
		   break;
	   case 1:
		   clearOption();
		   mDistance=1000;
		   setColor(2);
		   break;
	   case 2:
		   clearOption();
		   mDistance=2000;
		   setColor(3);
		   break;
	   case 3:
		   clearOption();
		   mDistance=5000;
		   setColor(4);
		   break;
	   case 4:
		   clearOption();
		   mDistance=-1;
		   setColor(5);
		   break;
	   case 5:
		   clearOption();
		   mDistance=Global.GetStringToInt(mDistanceEt.getText().toString())*1000;
		   setColor(6);
		   break;
	   }
	   
   }
   /**
    * Resets textView1 of all six rows to black, then paints the row for an index from 1 to 6
    * green, so one row is highlighted after each call.
    */
   private void setColor(int index){
	    RelativeLayout lay = null;
		if(index==1){
			lay = mPriceRlay1;
		}
		if(index==2){
			lay = mPriceRlay2;
		}
		if(index==3){
			lay = mPriceRlay3;
		}
		if(index==4){
			lay = mPriceRlay4;
		}
		if(index==5){
			lay = mPriceRlay5;
		}
		if(index==6){
			lay = mPriceRlay6;
		}
		setTxt(mPriceRlay1);
		setTxt(mPriceRlay2);
		setTxt(mPriceRlay3);
		setTxt(mPriceRlay4);
		setTxt(mPriceRlay5);
		setTxt(mPriceRlay6);
	    TextView txt = (TextView)lay.findViewById(R.id.textView1);
		txt.setTextColor(StaticColor.colorGreen);
	}
	private void setTxt(RelativeLayout lay){
		TextView txt = (TextView)lay.findViewById(R.id.textView1);
		txt.setTextColor(Color.BLACK);
	}
   private void clearOption()
   {
	   mCheckImg1.setVisibility(View.GONE);
	   mCheckImg2.setVisibility(View.GONE);
	   mCheckImg3.setVisibility(View.GONE);
	   mCheckImg4.setVisibility(View.GONE);
	   mCheckImg5.setVisibility(View.GONE);
	   mCheckImg6.setVisibility(View.GONE);
   }

	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.goback:
			finish();
			break;
		case R.id.submit_btn:
			// Sends the current meter value as a string, for example "-1" for no limit or "5000"
			// for the 5KM row.
			UserSetSavePost(mDistance+"");
			break;
		case R.id.price_rlay1:
			
			setOptionItem(0);
			
			break;
			
		case R.id.price_rlay2:
			
			setOptionItem(1);
			
			break;
			
		case R.id.price_rlay3:
			
			setOptionItem(2);
			
			break;
			
		case R.id.price_rlay4:
			
			setOptionItem(3);
			
			break;
			
		case R.id.price_rlay5:
			
			setOptionItem(4);
			
			break;
			
		case R.id.price_rlay6:
			
			setOptionItem(5);
			
           break;
		}
		
	}
	
	public void UserSetSavePost(String key){
			// Without a connection, only a network toast is shown and nothing is sent.
			if(!CommonUtil.isNetworkConnected(this)){
				PromptManager.showToastNetError(this);
			}else{
				PromptManager.showSystemProgressDialog(this);
				HttpEngine.getInstance().F_user_set_save(new ICommonCallback(){
					public void onGetDataByServer(Object object) {
						Packet pack = (Packet)object;
						// Only a successful packet closes the screen. On failure the packet's
						// error is shown and the user stays on the screen to retry.
						if(pack.isIsok()){
							PromptManager.showCheckError("服务距离设置成功");
							finish();
						}else{
							PromptManager.showReturnError(pack);
						}}
			},key,"orderset_distance");
			}
	}
}
