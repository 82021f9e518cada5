/*
 * Shows an order summary built from the launching intent's extras, lets the user pick one of three
 * payment buttons and a coupon, then submits the order. The coupon screen is opened with request
 * code 1, and its result lowers mMeony. mMeony is the amount that is shown, passed to the coupon
 * screen and submitted. The confirm button posts the task through HttpEngine.F_task_add. On
 * success it closes the earlier order screens and this one, then opens the progress screen with
 * the order key the server returned.
 */
package com.TelriLia.UI;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

/**
 * 首页->服务选择->订单界面
 * 
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set to the current instance in initView, so other classes can reach the latest screen
	 * through this static field.
	 */
	public static OrderPayActivity mContext;
	private TextView AddressTv;// 地址TV
	private TextView ServiceTv;// 服务TV
	private TextView DateTimeTv;// 时间TV
	private TextView MoneyTv;// 金额TV
	private TextView task_say;//具体描述
	private TextView task_address_2;//终点地址
	private TextView txt_add1_title;//起始地址/-地址
	private View line_add2_1;
	private LinearLayout line_add2;
	
	private LinearLayout mGoBackLay;
	private Button mOverOrderBtn;// 创建订单按钮
	private RadioButton mRadioButton1;// 支付宝选择按钮
	private RadioButton mRadioButton2;// 微信选择按钮
	private RadioButton mRadioButton3;//货到付款
	private RelativeLayout mCouponRlay;// 优惠券布局
	private ProgressDialog m_ProgressDialog = null;//进度条
	
	/**
	 * These "null" texts are overwritten in initView, and Bundle.getString returns null for a
	 * missing key, so a field may end up as real null.
	 */
	private String mTaskBelong    = "null";
	private String mTaskNeed      = "null";
	private String mtaskAddress   = "null";
	private String mTaskMoney     = "null";
	private String mTaskDateDay   = "null";
	private String mExtra         = "null";
	private String mLongitude     = "null";
	private String mLatitude      = "null";
	private String mService       = "null";
	/**
	 * Key the server returns on a successful task add; it is forwarded as the "key" extra.
	 */
	public String mOrderKey;
	/**
	 * Coupon id from CouponActivity; it stays empty and is sent empty when no coupon was picked.
	 */
	private String useCoupon      = "";
	/**
	 * Amount after any coupon; it starts as task_money parsed to a float.
	 */
	private Float mMeony;
	
	private TextView task_Wechat;  //TextView显示微信号码
	
	/**
	 * Becomes true once any payment button is clicked.
	 */
	boolean ButtonCheck        = false;// 判断按钮是否选中

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_pay;
	}

	@Override
	public void initView() {
		mContext = this;
		
		//1.创建订单费用
		Bundle bundle = getIntent().getExtras();

		// getExtras() must be non-null here, so this screen has to be started with a bundle.
		mTaskBelong   = bundle.getString("task_belong");
	    mtaskAddress  = bundle.getString("task_address");
	    mTaskNeed     = bundle.getString("task_need");
	    mTaskMoney    = bundle.getString("task_money");
	    mTaskDateDay  = bundle.getString("task_date_day");
	    mExtra        = bundle.getString("extra");
	    mLongitude    = bundle.getString("longitude");
	    mLatitude     = bundle.getString("latitude");
	    mService      = bundle.getString("task_service");
	    
		AddressTv    = (TextView)findViewById(R.id.task_address_tv);
		DateTimeTv   = (TextView)findViewById(R.id.task_datetime_tv);
		ServiceTv    = (TextView)findViewById(R.id.task_service_tv);
		MoneyTv      = (TextView)findViewById(R.id.money_tv);
		AddressTv.setText(mtaskAddress);
		ServiceTv.setText(""+mService);
		DateTimeTv.setText(""+mTaskDateDay);
		MoneyTv.setText("￥"+mTaskMoney);
	    
	    // 2.描述/地址
	    task_say         = (TextView)findViewById(R.id.task_say);
	    task_address_2   = (TextView)findViewById(R.id.task_address_2);
	    txt_add1_title   = (TextView)findViewById(R.id.txt_add1_title);
	    line_add2_1      = findViewById(R.id.line_add2_1);
	    line_add2        = (LinearLayout) findViewById(R.id.line_add2);
	    
        task_say.setText(mTaskNeed);
        String add2 = bundle.getString("add2");
        // An empty add2 means a single address, so the second-address rows are hidden; otherwise
        // they are shown and the first address is relabelled as the start address.
        if((add2).length()==0) {
        	task_address_2.setText("");
            line_add2.setVisibility(View.GONE); 
            line_add2_1.setVisibility(View.GONE);
        } else {
	        line_add2.setVisibility(View.VISIBLE);
	        txt_add1_title.setText("起始地址：");
	        task_address_2.setText(add2);
        }
        
	    //返回按钮
	    mGoBackLay=(LinearLayout)findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		
		// 创建订单按钮
		mOverOrderBtn = (Button)findViewById(R.id.over_order_btn);
		mOverOrderBtn.setOnClickListener(this);
		
		//获取选择的支付方式
		mRadioButton1=(RadioButton) findViewById(R.id.radioButton1);
		mRadioButton1.setOnClickListener(this);
		mRadioButton2=(RadioButton) findViewById(R.id.radioButton2);
		mRadioButton2.setOnClickListener(this);
		mRadioButton3=(RadioButton) findViewById(R.id.radioButton3);
		mRadioButton3.setOnClickListener(this);
		
		// 优惠券
		mCouponRlay = (RelativeLayout)findViewById(R.id.coupon_rlay);
		mCouponRlay.setOnClickListener(this);
		
		//获取订单的信息
		mMeony = Float.parseFloat(mTaskMoney);
	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理Intent结果
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Bundle bunde = data.getExtras();
			useCoupon    = bunde.getString("coupon");
			// The discount is always taken from the original task_money, not the current mMeony,
			// so a second coupon replaces the first. For example, 30 with a price of 5 gives 25.0,
			// shown as "25.0￥", while a price of 50 gives 0.0.
			Float money = Float.parseFloat(mTaskMoney);
			Float couponPrice = Float.parseFloat(bunde.getString("price"));
			// A coupon worth more than the order makes it free, never negative.
			mMeony = Math.max(money-couponPrice, 0f);
			MoneyTv.setText((mMeony<0?0:mMeony)  + "￥");
		}
	}
	
	// 单选按钮
	private void ColseRadioButton(){
		// The three buttons are unchecked by hand before one is checked, so only one stays
		// selected.
		mRadioButton1.setChecked(false);
		mRadioButton2.setChecked(false);
		mRadioButton3.setChecked(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback://返回按钮
			finish();
			break;
		case R.id.radioButton1://支付宝支付
			ColseRadioButton();
			mRadioButton1.setChecked(true);
			ButtonCheck = true;
			// A filled background marks that a payment method has been chosen.
			mOverOrderBtn.setBackgroundResource(R.drawable.circular_bead_red_fill2);
			break;
			case R.id.radioButton2: //微信支付
				ColseRadioButton();
				mRadioButton2.setChecked(true);
				ButtonCheck = true;
				mOverOrderBtn.setBackgroundResource(R.drawable.circular_bead_red_fill2);
				break;
			case R.id.over_order_btn:
				//点击确认创建订单
				  TaskAddPost(mTaskBelong, mtaskAddress, mTaskDateDay, ""+mMeony, "", mExtra, mTaskNeed, mLongitude, mLatitude, useCoupon, "货到付款","");
				break;
			case R.id.radioButton3://货到付款
				ColseRadioButton();
				mRadioButton3.setChecked(true);
				ButtonCheck = true;
				mOverOrderBtn.setBackgroundResource(R.drawable.circular_bead_red_fill2);
				break;
			case R.id.coupon_rlay:
				Intent it = new Intent(getApplicationContext(), CouponActivity.class);
				// The current discounted amount is passed as text to the coupon screen.
				it.putExtra("mMeony", mMeony+"");
				startActivityForResult(it, 1);
				break;
		default:
			break;
		}
	}
	
    //获取OrderNo---->生成接口
	private void GetOrdernoPost() {
		// With no network, only a toast is shown and no request or dialog starts.
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_get_orderno(
					new ICommonCallback() {
						@Override
						public void onGetDataByServer(Object object) {
							Packet pack = (Packet) object;
							if(pack.isIsok()){
								   //跳转到支付方式
								   Intent intent = new Intent(OrderPayActivity.this,PayDemoActivity.class);
								   Bundle bundle = new Bundle();
								   
								   bundle.putString("task_belong", mTaskBelong);
								   bundle.putString("task_need", mTaskNeed);
								   bundle.putString("task_service", mService);
								   bundle.putString("task_address", mtaskAddress);
								   // The discounted amount goes out, not the original task_money.
								   bundle.putString("task_money", "" + String.valueOf(mMeony));
								   bundle.putString("task_date_day", mTaskDateDay);
								   bundle.putString("extra", mExtra);
								   bundle.putString("longitude", mLongitude);
								   bundle.putString("latitude", mLatitude);
								   bundle.putString("useCoupon", useCoupon);
								   bundle.putString("method", "支付宝");
								   bundle.putString("orderno", pack.getData().toString());
								   
								   intent.putExtras(bundle);
								   startActivity(intent);
							}else{
								PromptManager.showCheckError("错误");
							}
							
						}
			});
		}
	}
	
	//创建网络连接请求
		private void TaskAddPost(String task_belong,String task_address,String task_date_day,
			String task_money,String mWeixin,String extra,String task_need , 
			String mLongitude,String mLatitude,String useCoupon,String method,String orderno){
		    // Sends all order fields to F_task_add, passed in the listed order after the callback.
		    // A loading dialog is shown only when the network is connected.
		    if (!CommonUtil.isNetworkConnected(this)) {
			  PromptManager.showToastNetError(this);
		    } else {
		       PromptManager.showSystemLoadDialog(this);
		       //获取OrderKey
		       HttpEngine.getInstance().F_task_add(
				 new ICommonCallback() {
					@Override
					public void onGetDataByServer(Object object) {
					Packet pack = (Packet) object;
					if(pack.isIsok()){
					      // The packet's data is taken as the new order key.
					      mOrderKey = pack.getData().toString();
					      // The order-entry screens are reached through their static instance
					      // fields and finished, so back navigation does not return to them.
					      if (PlaceAnOrderActivity.instance != null) {
							 PlaceAnOrderActivity.instance.finish();
					      }
					          if (PlaceAnOrderActivity2.instance != null) {
								PlaceAnOrderActivity2.instance.finish(); 
							 }
							// This screen finishes before the progress screen starts, and that
							// intent is built from the application context.
							OrderPayActivity.this.finish();
					    
					      //直接跳转订单进度界面
		                  Intent it = new Intent(getApplicationContext(), OrderProgressActivityNotificaton.class);
		                  it.putExtra("key", mOrderKey);
		                  startActivityForResult(it, 1);
			           }else{
			        	   // A failed packet is passed whole to showReturnError for the user
			        	   // prompt.
			        	   PromptManager.showReturnError(pack);
			           }
			          
					}
				},task_belong, task_address, task_date_day,
						task_money, mWeixin,extra, task_need, 
						mLongitude,mLatitude,useCoupon, method,orderno);
	         }
}
}
