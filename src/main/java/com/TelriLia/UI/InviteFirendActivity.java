/*
 * Collects the details of an invitation and posts it to the server. Three rows open other screens
 * for a result: an address with coordinates, a remark text, and a circle with its id. A fourth row
 * opens a date-time dialog that writes into the date label, and onActivityResult copies the
 * returned values into labels and fields. Three tappable labels form a single-choice group that
 * sets the payment-style string sent with the request. The next button checks the labels in order
 * and only then calls EventAddPost, whose server reply arrives in onGetDataByServer.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

public class InviteFirendActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout[] mOrderPayMoneyRlay = new RelativeLayout[8];
	private LinearLayout[] ServiceTypeLay = new LinearLayout[3];
	
	private LinearLayout mGoBackLay;//返回键
	private ImageView[] mOrderPayMoneyImg = new ImageView[8];
	private View[] mOrderPayMoneyView = new View[8];
	private Button mNextBtn;
	private TextView mPopOKTv;//确定选择价格
	private TextView mPopCloseTv;//取消选择支付价格
	private PopupWindow mPopupWindow;//现实选择pop

	private TimePicker mTimePicker;//选择时间
	private DatePicker mDatePicker;
	private TextView mTitleTv;
	
	private LinearLayout mPlaceAnOrderRlay1;
	private LinearLayout mPlaceAnOrderRlay2;
	private LinearLayout mPlaceAnOrderRlay3;
	private LinearLayout mPlaceAnOrderRlay4;
	
	/**
	 * Filled only from the address screen's result (request code 1), so both stay 0.0 until an
	 * address is picked; they are passed to the post as longitude first, then latitude.
	 */
	double mLatitude;
	double mLongitude;
	/**
	 * Set together with the circle title from request code 3; the next-button check tests the
	 * title label, not this field.
	 */
	private String belong_circle;
	
	private TextView mCircleTitleTv;//邀约圈Tv
	private TextView mtaskAddress;
	private TextView mTaskDateDayTv;
	private TextView mTaskNeedTv;
	private EditText mMostEt;//最多邀约人数
	private String mEventMoney;//邀约分类   AA  我买单  求请客
	private ImageView[] CheckImg = new ImageView[3];//单选框
	private TextView[] TyepTv = new TextView[3];
	/**
	 * Parallel to TyepTv: after IniCheckButtonView or SetIniView, exactly one entry is true,
	 * marking the selected payment style.
	 */
	private boolean[] type = new boolean[3];
	@Override
	protected int getLayoutId() {
		return R.layout.activity_invite_firend;
	}

	@Override
	public void initView() {
		iniView();
		IniCheckButtonView();
		// These defaults match label index 0, which IniCheckButtonView has just selected, so a
		// post made without tapping a label sends the AA value and an invite limit of 10.
		mEventMoney="AA制";
		mMostEt.setText("10");
	}
	
	/**
	 * Binds the three payment-style labels and selects index 0; initView runs it before assigning
	 * the matching mEventMoney default.
	 */
	private void IniCheckButtonView(){
		TyepTv[0] = (TextView)findViewById(R.id.type_tv1_1);//AA
		TyepTv[1] = (TextView)findViewById(R.id.type_tv1_2);
		TyepTv[2] = (TextView)findViewById(R.id.type_tv1_3);
		for (int i = 0; i<3; i++){
			TyepTv[i].setOnClickListener(this);
		}
		
		for (int i = 0; i<3; i++){
			type[i] = false;
		}
		SetType(0);//默认为第一个
	}
	
	/**
	 * Looks up the views and registers this activity as click listener; mMostEt must be bound here
	 * before initView writes its default.
	 */
	private void iniView(){
		mGoBackLay = (LinearLayout)findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		
		mPlaceAnOrderRlay1 = (LinearLayout)findViewById(R.id.place_an_order_rlay_1);
		mPlaceAnOrderRlay1.setOnClickListener(this);
		mPlaceAnOrderRlay2 = (LinearLayout)findViewById(R.id.place_an_order_rlay_2);
		mPlaceAnOrderRlay2.setOnClickListener(this);
		mPlaceAnOrderRlay3 = (LinearLayout)findViewById(R.id.place_an_order_rlay_3);
		mPlaceAnOrderRlay3.setOnClickListener(this);
		mPlaceAnOrderRlay4 = (LinearLayout)findViewById(R.id.place_an_order_rlay_4);
		mPlaceAnOrderRlay4.setOnClickListener(this);
		
		mCircleTitleTv = (TextView)findViewById(R.id.circle_title_tv);
		mNextBtn = (Button)findViewById(R.id.next_btn);
		mNextBtn.setOnClickListener(this);
		
		mtaskAddress = (TextView)findViewById(R.id.task_address_tv);
		mTaskDateDayTv = (TextView)findViewById(R.id.task_date_day_tv);
		mTaskNeedTv = (TextView)findViewById(R.id.task_need_tv);
		
		mMostEt = (EditText)findViewById(R.id.most_et);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
    	
        case R.id.goback:
        	finish();
            break;
        case R.id.place_an_order_rlay_1:
        	// Request code 1 comes back in onActivityResult with lat, lng and address extras.
        	Intent it = new Intent(getApplicationContext(),OrderAddressActivity.class);
			this.startActivityForResult(it, 1);	
    		break;
    		
        case R.id.place_an_order_rlay_2:
        	// The dialog writes the chosen date and time straight into mTaskDateDayTv, so no
        	// result callback is involved.
        	new DateTimePickUtils(InviteFirendActivity.this,null,mTaskDateDayTv).dateTimePicKDialog();
    		break;
    	case R.id.place_an_order_rlay_3:
    		Intent it3 = new Intent(getApplicationContext(),OrderMessageActivity.class);
    		Bundle bundle = new Bundle();
            // The current remark text is sent under the key "name" to the message screen, whose
            // reply returns under "message_et".
            String title = mTaskNeedTv.getText().toString();
            bundle.putString("name", title);  
            it3.putExtras(bundle);  
    		this.startActivityForResult(it3, 2);	
    		break;
    	case R.id.place_an_order_rlay_4:
    		Intent it4 = new Intent(getApplicationContext(),ChannelSelectActivity.class);
  					
    		this.startActivityForResult(it4, 3);	
    		break;
    	case R.id.next_btn:
    		
    		// Checks run in order and the first failure shows a message and stops. The time check
    		// appends ":00" to the label text and rejects the time as past when Global.TimeSub
    		// returns a negative value. The remark and the invite count are not checked here; an
    		// empty count becomes "0" in EventAddPost.
    		if("".equals(mCircleTitleTv.getText().toString())){
    			PromptManager.showCheckError("请选择约伴圈");
    		}else if("".equals(mTaskDateDayTv.getText().toString())){
    			PromptManager.showCheckError("请选择约伴时间");
    		}else if(Global.TimeSub(mTaskDateDayTv.getText().toString()+":00")<0){
    			PromptManager.showCheckError("选择约伴时间已经过了..请选择未来的时间");
    		}else if("".equals(mtaskAddress.getText().toString().trim())){
    			PromptManager.showCheckError("请输入服务地址");
    		}else{
    			EventAddPost(belong_circle,mtaskAddress.getText().toString(),mTaskDateDayTv.getText().toString(),
                    mTaskNeedTv.getText().toString(),mEventMoney,mMostEt.getText().toString(),mLongitude,mLatitude,mCircleTitleTv.getText().toString());
    		}

			break;
    	// Each label tap clears all three labels, highlights the tapped one and stores the
    	// matching payment-style string in mEventMoney.
    	case R.id.type_tv1_1:
    		SetIniView(0);
    		mEventMoney = "AA制";
    		break;
    	case R.id.type_tv1_2:
    		SetIniView(1);
    		mEventMoney = "我买单";
    		break;
    	case R.id.type_tv1_3:
    		SetIniView(2);
    		mEventMoney = "求请客";
    		break;	
        default:
            break;
		}
	}
	
	/**
	 * Greys all three labels and clears their flags, then highlights index sum; sum must be 0 to
	 * 2, or SetType throws ArrayIndexOutOfBoundsException.
	 */
	private void SetIniView(int sum) {
		for (int i = 0; i < 3; i++) {
			TyepTv[i].setTextColor(getResources().getColor(com.bellevo.o2obase.R.color.gray_7d));
			TyepTv[i].setBackgroundResource(R.drawable.circular_bead_grey);
			type[i] = false;
		}
		
		SetType(sum);
	}
	
	/**
	 * Highlights one label without clearing the others, so callers clear first to keep a single
	 * selection.
	 */
	private void SetType(int i) {
		TyepTv[i].setTextColor(getResources().getColor(com.bellevo.o2obase.R.color.green));
		TyepTv[i].setBackgroundResource(R.drawable.circular_bead_green_2);
		type[i] = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored and earlier values are kept.
        // Request codes 1, 2 and 3 match those passed in onClick.
        if(requestCode == 1 && resultCode == RESULT_OK) {
             Bundle bunde = data.getExtras();
             mLatitude = bunde.getDouble("lat");
             mLongitude = bunde.getDouble("lng");
             mtaskAddress.setText(bunde.getString("address"));
        }else if(requestCode == 2 && resultCode == RESULT_OK) {
             Bundle bunde = data.getExtras();
             mTaskNeedTv.setText(bunde.getString("message_et"));
        }else if(requestCode == 3 && resultCode == RESULT_OK) {
             Bundle bunde = data.getExtras();
             mCircleTitleTv.setText(bunde.getString("circle_title").toString());
             belong_circle = bunde.getString("belong_circle");
        }   
   }

	@Override
	public void onGetDataByServer(Object object) {
		// Reply to the request sent by EventAddPost. On success it shows a prompt and closes the
		// screen; on failure it shows the packet's error and leaves the form as it was.
		Packet pack = (Packet) object;
		if(pack.isIsok()){
			PromptManager.showCheckError("已经发约,等人赴约吧！");
			finish();
		}else{
			PromptManager.showReturnError(pack);
		}
	}
	
	/**
	 * Longitude comes before latitude in the parameters, and the caller passes mLongitude,
	 * mLatitude in that order. When the stored phone id or user id is the string "null", nothing
	 * happens: no message and no request.
	 */
	private void EventAddPost(String belong_circle,String event_address,String event_date,String event_remark,String event_money, String event_most, double lon, double lat,String event_title) {
    	String phone = Global.GetPhoneId(getApplicationContext());
        String user = Global.GetUserId(getApplicationContext());
    	if("null".equals(phone)||"null".equals(user)){   		
    	}else{
    		boolean isNetConnected = CommonUtil.isNetworkConnected(this);
            if (!isNetConnected) {
                PromptManager.showToastNetError(this);
            } else {
                PromptManager.showSystemProgressDialog(this);
                String most;
                // An empty field is sent as "0"; any other text, such as "10", is sent unchanged.
                if(event_most.length() == 0){
                	most = "0";
                }else{
                	most = event_most;
                }

    			HttpEngine.getInstance().F_event_add(this,belong_circle,event_address,
    					event_date,event_remark,event_money, most, lon, lat,event_title);
            }
    	}
    }
}
