/*
 * Shows the live progress of one task order, whose key comes from the "key" intent extra, and lets
 * the user message or call the assigned worker, evaluate, complain, cancel or pay. initView binds
 * the views and calls onTimerDeal, which calls TaskGetPost. That request fills the task fields,
 * the worker card and the address rows, starts a second request for the service-type title, and
 * stores the numeric state. onClick later checks that state and the close-button text to decide
 * which action is allowed. When the server reports the order paid, stopTimer from BaseActivity is
 * called.
 */
package com.TelriLia.UI;

import Domain.Global;
import Domain.OrderClose1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.JsonTools;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正在进行单
 */
public class TabOrderPorgressActivity1_1 extends BaseActivity implements View.OnClickListener {
    /**
     * Order key read once in initView; every server request here and every follow-up screen
     * (evaluate, complaint, payment) is keyed by it.
     */
    public String mOrderKey;
    private TextView mPhoneTv,mTaskAddressTv,mTaskNeedTv,mTaskDateDay,mTaskShowidTv,mStartAddress,mTaskBelongTv;
    private DisplayImageOptions options;
    private ImageView mRefundmentImg,mCallPhoneImg,mEvalateImg,mHeadImg,mMessageMsmImg,mVipImg;
    private ImageLoader loader;
    /**
     * Static handle to the most recently initialized instance, assigned in initView.
     */
    public static TabOrderPorgressActivity1_1 mTab1;
    private Button mCloseBtn;
    private LinearLayout mEndAddressLay;
    private TextView mTaskMoneyTv,mStateTv,mNameTv,name1_tv,textView12,mAddressTitleTv;
    private RelativeLayout place_an_order_rlay_33,phone_rlay,mPhoneRlay;
    /**
     * Numeric order state from the last successful response; it stays 0 until one arrives. 0 means
     * waiting, -1 cancelled on timeout, and 1 to 4 are the progress steps.
     */
    private int state;
    @Override
    protected int getLayoutId() {
        return R.layout.tab1_order_progress_activity_1_1;
    }

    @Override
    public void initView() {
    	setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mTab1 = this;
        loader = ImageLoader.getInstance();
        mRefundmentImg=(ImageView) findViewById(R.id.refundment_img);
        mRefundmentImg.setOnClickListener(this);
        mEvalateImg=(ImageView) findViewById(R.id.evalate_img);
        mEvalateImg.setOnClickListener(this);
        mMessageMsmImg=(ImageView) findViewById(R.id.message_msm_img);
        mMessageMsmImg.setOnClickListener(this);
        mCallPhoneImg=(ImageView) findViewById(R.id.call_phone_img);
        mCallPhoneImg.setOnClickListener(this);

        // If the extra is missing this is null, and the null is passed unchanged to every request.
        mOrderKey=getIntent().getStringExtra("key");
        mTaskBelongTv=(TextView) findViewById(R.id.task_belong_tv);
        mTaskShowidTv=(TextView) findViewById(R.id.task_showid_tv);
        mTaskNeedTv=(TextView) findViewById(R.id.task_need_tv);
        mTaskDateDay=(TextView) findViewById(R.id.task_date_day_tv);
        mTaskAddressTv=(TextView) findViewById(R.id.task_address_tv);
        mTaskMoneyTv=(TextView) findViewById(R.id.task_money_tv);
        mStateTv=(TextView) findViewById(R.id.state_tv);
        mNameTv=(TextView) findViewById(R.id.name_tv);
        name1_tv=(TextView) findViewById(R.id.name1_tv);
        textView12= (TextView) findViewById(R.id.textView12);
        place_an_order_rlay_33=(RelativeLayout) findViewById(R.id.place_an_order_rlay_33);
        phone_rlay=(RelativeLayout) findViewById(R.id.place_an_order_rlay_3);
        mPhoneTv=(TextView) findViewById(R.id.phone_tv);
        mHeadImg=(ImageView) findViewById(R.id.head_img);
        mPhoneRlay=(RelativeLayout) findViewById(R.id.phone_rlay);
        mStartAddress=(TextView) findViewById(R.id.start_address);
        mEndAddressLay=(LinearLayout) findViewById(R.id.end_address_lay);
        mAddressTitleTv=(TextView) findViewById(R.id.address_title_tv);

        mCloseBtn=(Button) findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(this);

        mVipImg=(ImageView) findViewById(R.id.vip_img);
        // Requests the order status right after the views are bound; each later call of
        // onTimerDeal repeats the same request.
        onTimerDeal();
    }

    /**
     * Each call re-fetches the whole order, and the response overwrites every field on screen.
     */
    public void onTimerDeal() {
        TaskGetPost(mOrderKey);
    }
    @Override
    protected int setSpanSecond() {
        return 1;
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_msm_img:
			Intent it=new Intent(this, SMSActivity.class);
			Bundle bundle = new Bundle();
			// The number comes from mPhoneTv, which stays empty until a response carrying
			// getTaskUserObj has filled it.
			bundle.putString("phoneNum", mPhoneTv.getText().toString());
			it.putExtras(bundle);
			startActivity(it);
			
			break;

		case R.id.call_phone_img:
			Global.CallPhone(mPhoneTv.getText().toString(), this);
			break;

		case R.id.evalate_img:
			// Evaluation opens only at state 4, the step labelled "待付款"; any earlier state shows
			// an error instead.
			if(state==4){
				Intent intent = new Intent(getApplicationContext(), EvalateActivity.class);
				intent.putExtra("key",mOrderKey);
				startActivity(intent);
			}else{
				PromptManager.showCheckError("任务还未完成，不能进行评价！");
			}

			break;

		case R.id.refundment_img:
			// Complaints need a worker to have taken the task: states 0 and -1 are rejected, and 1
			// to 4 pass.
			if(state>0){
				Intent intent2 = new Intent(getApplicationContext(), RefundmentAcitivty.class);
				intent2.putExtra("key",mOrderKey);
				startActivity(intent2);
			}else{
				PromptManager.showCheckError("任务还未有人接取，不能进行投诉！");
			}
			break;
			
		case R.id.close_btn:

			// The button's text chooses the action. Only the exact text "取消任务" opens the cancel
			// dialog. Any other text, such as the state-4 payment prompt or the cash-pending
			// label, opens the payment screen with the order key.
			if("取消任务".equals(mCloseBtn.getText().toString())){
				OrderClose1 mOrderClose=new OrderClose1(this);
				mOrderClose.showCloseDialog(this);
			}else{
				Intent it2=new Intent(TabOrderPorgressActivity1_1.this, OrderPayActivity2.class);
				it2.putExtra("task_id", mOrderKey);
				startActivity(it2);
			}

			break;

		default:
			break;
		}
	}
	/**
	 * 取消任务DialogInterface
	 */
	private void dialog1_1() {
		// The button labelled "取消" does nothing, and the button labelled "确认" sends the cancel
		// request, so the labels and roles must stay paired this way.
		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:

					break;
				case DialogInterface.BUTTON_NEGATIVE: // 执行操作
					TaskUserPost(mOrderKey, "F_task_user_cancel");
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认要取消该任务吗？");
		builder.setPositiveButton("取消", dialogOnclicListener);
		builder.setNegativeButton("确认", dialogOnclicListener);
		builder.create().show();
	}
    
    
    /*********************************************
     * 获取接单状态
     *********************************************/
    private void TaskGetPost(String Key) {
        // With no network only a toast appears, and the screen keeps the values from the previous
        // successful response.
        if (!CommonUtil.isNetworkConnected(this)) {
            PromptManager.showToastNetError(this);
        } else {
            HttpEngine.getInstance().F_task_get(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    try {
                    	Packet pack = (Packet)object;
						if (pack.isIsok()) {
							JSONObject ob = pack.to_json();
							 // If the response has no getTaskUserObj, the exception is swallowed
							 // and ob2 stays null, so the worker card stays hidden and only the
							 // task fields update.
							 JSONObject ob2 = null;
		                        try {
		                            ob2 = ob.getJSONObject("getTaskUserObj");
		                        } catch (Exception ex) {
		                        	
		                        }

		                        if (ob2 != null) {
		                            String o2o_user_phone = JsonTools.toString(ob2, "o2o_user_phone");
		                            String o2o_user_nil = JsonTools.toString(ob2, "o2o_user_nil");
		                            String o2o_user_photo = JsonTools.toString(ob2, "o2o_user_photo");
		                            // An empty or missing nickname falls back to the worker's real
		                            // name.
		                            if (o2o_user_nil == null || o2o_user_nil.length() == 0) {
		                                o2o_user_nil = JsonTools.toString(ob2, "o2o_user_au_truename");
		                            }

		                            setText(mPhoneTv, o2o_user_phone);
		                            setText(mNameTv, o2o_user_nil);
		                            setText(name1_tv, o2o_user_nil);
		                            if (o2o_user_photo != null) {
		                                // The photo value is a path appended to the server address
		                                // in Global.NetwrokAddressIP.
		                                loader.displayImage(Global.NetwrokAddressIP + o2o_user_photo, mHeadImg, getOptionPhoto());
		                            }

		                            // The VIP badge shows when o2o_isAu, read through
		                            // Global.GetListIntString, is 2 or more.
		                            if (Global.GetListIntString(ob2.getString("o2o_isAu")) >= 2) {
		                                mVipImg.setVisibility(View.VISIBLE);
		                            } else {
		                                mVipImg.setVisibility(View.GONE);
		                            }

		                            mHeadImg.setVisibility(View.VISIBLE);
		                            mPhoneRlay.setVisibility(View.VISIBLE);
		                        }
		                        // Starts a separate request for the service-type title; its answer
		                        // fills mTaskBelongTv on its own, independent of the rest of this
		                        // response.
		                        GetServiceTypeByIdPost(ob.getString("task_belong"));
		                        
		                        mTaskShowidTv.setText(ob.getString("task_showid"));
                                mTaskNeedTv.setText(ob.getString("task_need").replace("\n", ""));
                                mTaskDateDay.setText(ob.getString("task_date_day"));
                                mTaskMoneyTv.setText("￥" + ob.getString("task_money") + "元");
                                mStateTv.setText(ob.getString("state"));
                                // The raw state string first goes into mStateTv; the branches
                                // below replace it with a label for the known codes.
                                state=Integer.parseInt(ob.getString("state"));
                                
                                // Both rows are reset on every response, so an order leaving state
                                // 0 shows the worker row again.
                                phone_rlay.setVisibility(View.VISIBLE);
                                place_an_order_rlay_33.setVisibility(View.GONE);

								// For example, state "2" sets the label "已出发", and state "4" also
								// changes the close button into the payment prompt.
								if (state == 0) {
									mStateTv.setText("等待接任务");
									phone_rlay.setVisibility(View.GONE);
									place_an_order_rlay_33.setVisibility(View.VISIBLE);
								} else if (state == -1) {
									String info="任务编号"+ob.getString("task_showid")+"因超时已取消！";
									PromptManager.showCheckError(info);
									// A timeout cancellation finishes the activity held in
									// OrderProgressActivityNotificaton.mContext after the message
									// is shown.
									OrderProgressActivityNotificaton.mContext.finish();
								} else if (1 == state) {
									mStateTv.setText("任务已接受");
								} else if (2 == state) {
									mStateTv.setText("已出发");
								} else if (3 == state) {
									mStateTv.setText("差一步");
								} else if (4 == state) {
									mStateTv.setText("待付款");
									mCloseBtn.setText("订单已完成 请确认并付款");
								}
								
								// Cash on delivery that is not yet paid overrides both the state
								// label and the button text. This check runs after the state
								// mapping, so it takes precedence over it.
								if("货到付款".equals(ob.getString("paymethod"))&&"0".equals(ob.getString("ispayed"))){
									mStateTv.setText("已使用现金付款待确认");
									mCloseBtn.setText("已使用现金付款待确认");
								}
								
								// Cash on delivery marked as paid finishes the activity held in
								// OrderProgressActivityNotificaton.mContext.
								if("货到付款".equals(ob.getString("paymethod"))&&"1".equals(ob.getString("ispayed"))){
									OrderProgressActivityNotificaton.mContext.finish();
								}
								
								// For any payment method, ispayed "1" calls stopTimer from
								// BaseActivity.
								if("1".equals(ob.getString("ispayed"))){
									stopTimer();
								}

                                // An empty extrstr means there is a single service address.
                                // Otherwise extrstr is a JSON object whose "extra" field is itself
                                // a JSON string. For example, extrstr
                                // {"extra":"{\"address\":\"B\"}"} shows task_address as the start
                                // address and "B" in mTaskAddressTv.
                                if("".equals(ob.getString("extrstr"))||ob.getString("extrstr")==null){
                                    mEndAddressLay.setVisibility(View.GONE);
                                    mAddressTitleTv.setText("服务地址：");
                                    mStartAddress.setText(ob.getString("task_address"));
                                }else{
                                    String extrstr=ob.getString("extrstr");
                                    try {
                                        mEndAddressLay.setVisibility(View.VISIBLE);
                                        JSONObject jsonob = new JSONObject(ob.getString("extrstr"));
                                        String str = jsonob.getString("extra");
                                        JSONObject jsonob1=new JSONObject(str);
                                        mAddressTitleTv.setText("起始地址：");
                                        mTaskAddressTv.setText(jsonob1.getString("address"));
                                        mStartAddress.setText(ob.getString("task_address"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
							} else {
								PromptManager.showReturnError(pack);
							}
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, Key);
        }
    }

    /*********************************************
     * 取消任务
     *********************************************/
    private void TaskUserPost(String Key, final String TaskCommand) {
        if (!CommonUtil.isNetworkConnected(this)) {
            PromptManager.showToastNetError(this);
        } else {
        	// The progress dialog opens before the request starts.
        	PromptManager.showSystemProgressDialog(this);
            HttpEngine.getInstance().F_task_user_cancel(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                	Packet pack = (Packet) object;
					if (pack.isIsok()) {
						// A successful cancel finishes the activity held in
						// OrderProgressActivityNotificaton.mContext.
						OrderProgressActivityNotificaton.mContext.finish();
					} else {
						PromptManager.showReturnError(pack);
					}
                }
            }, Key,"");
        }
    }
    
    
    /**********************************************
	 * 获得任务类型名称
	 **********************************************/
	private void GetServiceTypeByIdPost(String key) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			HttpEngine.getInstance().F_get_servicetype_by_id(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack=(Packet)object;
					if (pack.isIsok()) {
						JSONObject ob = pack.to_json();
						try {
							// A response without "title" blanks the label instead of leaving the
							// old value.
							mTaskBelongTv.setText(ob.getString("title"));
						} catch (JSONException e) {
							mTaskBelongTv.setText("");
						}
					} else {
						PromptManager.showReturnError(pack);
					}
				}
			}, key);
		}
	}

}
