/*
 * Shows one accepted task to its worker and moves it through its states on the server. initView
 * reads the task key from the launching intent and calls TaskGetPost, and onTimerDeal calls it
 * again with the key the last response stored, so the screen is re-polled. Each successful fetch
 * fills the views, stores the coordinates and task_belong, and chains a GetServiceTypeByIdPost for
 * the title. The start button's label, set by those fetches, decides what onClick sends:
 * SetChangeOnePost advances the state, while the close button leads through a reason dialog to
 * CancelGetTaskPost.
 */
package com.TelriLia.UI;

import Domain.Global;
import Domain.OrderCloseNotificatonCommon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
 * 任务进度
 * 
 */
public class TaskProgressActivity extends BaseActivity implements View.OnClickListener {

    public static Context mContext = null;

    /**
     * mTaskAddressTv and txt_address are both bound to R.id.txt_address in initView, so they name
     * the same TextView; mStartAddress shows the address taken from the extrstr object.
     */
    private TextView mTitleTv, mTaskAddressTv, mTaskMoneyTv, mTaskDateDayTv, mTaskNeedTv, mTaskShowidTv, mStartAddress,txt_address;
    private LinearLayout mEndAddressLay;
    private ImageView mUserPhotoImg, mMessageMsmImg, mCallPhoneImg ,mVipImg;
    private RelativeLayout mLookRlay;
    private Button mTaskBtn, mTaskStartBtn,task_copy_btn;
    private TextView mUserNilTv, mPhoneTv ,task_state;
    /**
     * End coordinates stay 0.0 until a fetch finds extrstr, and a later fetch without extrstr
     * leaves the last values in place; look_rlay passes all four on as they are, so before the
     * first successful fetch it sends zeros.
     */
    private double endLatitude = 0.0;
    private double endLongitude = 0.0;
    private double stLatitude = 0.0;
    private double stLongitude = 0.0;
    private Button CloseTaskBtn;
    private ImageLoader loader;
    private String key, task_belong;
    private TextView mAddressTitleTv;
    public boolean timeCheck = true;
    public boolean timeDestroy = true;
    private DisplayImageOptions options;

    private LinearLayout mGoBackLay;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_progress;
    }

    @Override
    public void initView() {
        mContext = this;
        mGoBackLay = (LinearLayout) findViewById(R.id.goback);
        mGoBackLay.setOnClickListener(this);
        timeCheck = true;
        timeDestroy = true;
        loader = ImageLoader.getInstance();
        mTaskStartBtn = (Button) findViewById(R.id.task_start_btn); // 开始任务
        mTaskStartBtn.setOnClickListener(this);
        mLookRlay = (RelativeLayout) findViewById(R.id.look_rlay); // 查看
        mLookRlay.setOnClickListener(this);
        mMessageMsmImg = (ImageView) findViewById(R.id.message_msm_img); // 短信
        mMessageMsmImg.setOnClickListener(this);
        mCallPhoneImg = (ImageView) findViewById(R.id.call_phone_img); // 电话
        mCallPhoneImg.setOnClickListener(this);
        mUserPhotoImg = (ImageView) findViewById(R.id.user_photo_img);
        mUserNilTv = (TextView) findViewById(R.id.user_nil_tv);
        mPhoneTv = (TextView) findViewById(R.id.phone_tv);
        mTaskNeedTv = (TextView) findViewById(R.id.task_need_tv);
        mTaskAddressTv = (TextView) findViewById(R.id.txt_address);
        mTaskBtn = (Button) findViewById(R.id.task_btn); // 普通任务
        mTaskMoneyTv = (TextView) findViewById(R.id.task_money_tv);
        mTaskDateDayTv = (TextView) findViewById(R.id.task_date_day_tv);
        task_state = (TextView) findViewById(R.id.task_state);
        mTaskShowidTv = (TextView) findViewById(R.id.task_showid_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        CloseTaskBtn = (Button) findViewById(R.id.close_task_btn);
        CloseTaskBtn.setOnClickListener(this);
        mStartAddress = (TextView) findViewById(R.id.task_address_tv);
        // Same id as mTaskAddressTv, so both references point at one view; the two address
        // branches of TaskGetPost write it under different names.
        txt_address = (TextView) findViewById(R.id.txt_address);
        mEndAddressLay = (LinearLayout) findViewById(R.id.end_address_lay);
        mAddressTitleTv = (TextView) findViewById(R.id.textView1);
        mVipImg = (ImageView) findViewById(R.id.vip_img);
        // The launching intent must carry a "key" string extra; toString on a missing extra would
        // throw before any request is made.
        key = getIntent().getStringExtra("key").toString();
        TaskGetPost(key);
    }

    @Override
    protected int setSpanSecond() {
        return 1;
    }

    @Override
    protected void onTimerDeal(Object object) {
        // Re-fetches with the key stored by the previous response, so labels and coordinates
        // follow server-side changes while the screen is open; when offline each call shows the
        // network toast instead.
        TaskGetPost(key);
    }


    /**
     * Offers two fixed cancellation reasons; the cancel request is sent only when the dialog calls
     * back through telout, using key as it stands at that moment.
     */
    private void cancel() {
        OrderCloseNotificatonCommon mOrderClose = new OrderCloseNotificatonCommon(TaskProgressActivity.this);
        mOrderClose.setText("无法联系发单人", "临时改了主意");
        mOrderClose.showCloseDialog(new OrderCloseNotificatonCommon.telout() {
            @Override
            public void onTel(Object object) {
                CancelGetTaskPost(key);
            }
        });
    }

    @Override
    public void onClick(View v) {// 点击事件
        switch (v.getId()) {
        case R.id.goback:
            finish();
            break;
        case R.id.message_msm_img:// 短信消息
            Intent it = new Intent(TaskProgressActivity.this, SMSActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNum", mPhoneTv.getText().toString());
            it.putExtras(bundle);
            startActivity(it);
            break;
        case R.id.call_phone_img:// 电话
            Global.CallPhone(mPhoneTv.getText().toString(), TaskProgressActivity.this);
            break;
        case R.id.look_rlay:// 查看

            Intent it1 = new Intent(getApplicationContext(), PathActivity.class);
            it1.putExtra("stLatitude", stLatitude);
            it1.putExtra("stLongitude", stLongitude);
            it1.putExtra("endLatitude", endLatitude);
            it1.putExtra("endLongitude", endLongitude);
            startActivity(it1);
            break;
        case R.id.task_start_btn:
            // The label, not a stored state, selects the action: "还差一步完成任务" (set for states 2 and
            // 3) sends state 3, "出发", which this class never assigns, sends state 2, and the cash
            // label opens the cash list. Any other label, such as the state-4 "订单完成-待用户确认", makes
            // the tap do nothing.
            if ("还差一步完成任务".equals(mTaskStartBtn.getText().toString())) {
                SetChangeOnePost(key, 3);
            } else if ("出发".equals(mTaskStartBtn.getText().toString())) {
                SetChangeOnePost(key, 2);
            } else if("用户已用现金支付请确认".equals(mTaskStartBtn.getText().toString())){
                Global.ShowAtcivity(CashPayListActivity.class, TaskProgressActivity.this);
                finish();    
            }
            break;
        case R.id.close_task_btn:
            cancel();
            break;
        default:
            break;
        }
    }

    // 更新状态.
    private void SetChangeOnePost(final String key, final int state) {
        if (!CommonUtil.isNetworkConnected(TaskProgressActivity.this)) {
            PromptManager.showToastNetError(TaskProgressActivity.this);
        } else {
            HttpEngine.getInstance().F_set_change_one(new ICommonCallback() {

                @Override
                public void onGetDataByServer(Object object) {
                    Packet pack = (Packet) object;
                    if (pack.isIsok()) {
                        // Branches on the state that was sent, not on the label, which a timer
                        // refresh may have changed between the tap and the response.
                        if (state == 3) {
                            // State 3 is the last step here: the portrait screen gets the key and
                            // task_belong, and this screen closes.
                            Intent intent = new Intent(getApplicationContext(), UserPortrayActivity1.class);
                            intent.putExtra("key", key);
                            intent.putExtra("task_belong", task_belong);
                            startActivity(intent);
                            finish();
                        } else if (state == 2) {
                            // Sets the label at once rather than waiting for the next poll, so a
                            // second tap sends state 3.
                            mTaskStartBtn.setText("还差一步完成任务");
                        }
                    } else {
                        PromptManager.showReturnError(pack);
                    }
                }
            }, key, state);
        }
    }

    /**
     * Called from every successful TaskGetPost with task_belong, so each poll also refetches the
     * title.
     */
    private void GetServiceTypeByIdPost(String key) {
        if (!CommonUtil.isNetworkConnected(TaskProgressActivity.this)) {
            PromptManager.showToastNetError(TaskProgressActivity.this);
        } else {
            HttpEngine.getInstance().F_get_servicetype_by_id(new ICommonCallback() {

                @Override
                public void onGetDataByServer(Object object) {
                    Packet pack = (Packet) object;
                    if (pack.isIsok()) {
                        JSONObject ob = pack.to_json();
                        try {

                            mTitleTv.setText(ob.getString("title"));
                        } catch (JSONException e) {
                            // A response without a string title blanks the title instead of
                            // keeping the old one.
                            mTitleTv.setText("");
                        }
                    } else {
                        PromptManager.showReturnError(pack);
                    }
                }
            }, key);
        }
    }

    // 获取任务.
    private void TaskGetPost(String Key) {
        if (!CommonUtil.isNetworkConnected(TaskProgressActivity.this)) {
            PromptManager.showToastNetError(TaskProgressActivity.this);
        } else {
            HttpEngine.getInstance().F_task_get(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    try {

                        Packet pack = (Packet) object;
                        if (pack.isIsok()) {
                            JSONObject ob = pack.to_json();
                            // A null nickname and an empty one both display as "无昵称".
                            String o2o_user_nil = JsonTools.toString(ob, "o2o_user_nil");
                            String o2o_user_phone = JsonTools.toString(ob, "o2o_user_phone");
                            if (o2o_user_nil != null) {
                                if (o2o_user_nil.length() == 0) {
                                    o2o_user_nil = "无昵称";
                                }
                                mUserNilTv.setText(o2o_user_nil);
                            } else {
                                mUserNilTv.setText("无昵称");
                            }

                            mPhoneTv.setText(o2o_user_phone);

                            String task_need = JsonTools.toString(ob, "task_need");

                            // Line breaks are stripped so the requirement shows as one run of
                            // text.
                            mTaskNeedTv.setText(task_need.replace("\n", ""));

                            // For example, money_real "25" displays as "￥25元".
                            mTaskMoneyTv.setText("￥" + JsonTools.toString(ob, "money_real") + "元");
                            mTaskDateDayTv.setText(JsonTools.toString(ob, "task_date_day"));
                            mTaskShowidTv.setText(JsonTools.toString(ob, "task_showid"));
                            GetServiceTypeByIdPost(JsonTools.toString(ob, "task_belong"));
                            if (JsonTools.toString(ob, "o2o_user_photo") != null) {
                                
                             // Both caches are off, so each poll downloads the photo again;
                             // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
                             options = new DisplayImageOptions.Builder()
                                    .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
                                    .cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
                                    .considerExifParams(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build();
                         loader.displayImage(Global.NetwrokAddressIP + JsonTools.toString(ob, "o2o_user_photo"),
                                 mUserPhotoImg, options);
                            }
                            
                            // The badge shows when Global.GetListIntString gives 2 or more for
                            // o2o_isAu and is hidden otherwise, so each poll can switch it either
                            // way.
                            if(Global.GetListIntString(JsonTools.toString(ob,"o2o_isAu")) >= 2){
                                mVipImg.setVisibility(View.VISIBLE);
                            
                            }else{
                                mVipImg.setVisibility(View.GONE);   
                            }


                            task_belong = JsonTools.toString(ob, "task_belong");
                            // Replaces the key used by the timer, cancel and state requests with
                            // the server's task_id.
                            key = JsonTools.toString(ob, "task_id");
                            // A missing or non-numeric state makes parseInt throw; the outer catch
                            // shows the message, and the views below keep their previous values.
                            int state = Integer.parseInt(JsonTools.toString(ob, "state"));
                            String text = getStrState(state);
                            task_state.setText(text);
                            // States 2 and 3 share the final-step label; state 1 and unknown
                            // states leave the label as it was. For example, state 4 gives the
                            // status "待付款", a grey "订单完成-待用户确认" button that onClick ignores, and
                            // no close button.
                            if (state == 2) {
                                mTaskStartBtn.setText("还差一步完成任务");
                            } else if (state == 3) {
                                mTaskStartBtn.setText("还差一步完成任务");
                            }
                            else if(state==4)
                            {
                                mTaskStartBtn.setText("订单完成-待用户确认");
                                mTaskStartBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
                                CloseTaskBtn.setVisibility(View.GONE);
                            }
                            
                            // Runs after the state labels, so an unpaid cash-on-delivery task
                            // ("货到付款" with ispayed 0) shows the red cash label in any state, and a
                            // tap then opens CashPayListActivity.
                            int ispayed = Integer.parseInt(JsonTools.toString(ob, "ispayed"));
                            if(ispayed==0&& "货到付款".equals(JsonTools.toString(ob, "paymethod")))
                            {
                                mTaskStartBtn.setText("用户已用现金支付请确认");
                                mTaskStartBtn.setBackgroundResource(R.drawable.circular_bead_red_fill2);
                            }
                            
                            // A null extrstr fails the second test and an empty one fails the
                            // first, so both go to the single-address branch.
                            if (!"".equals(JsonTools.toString(ob, "extrstr"))
                                    && JsonTools.toString(ob, "extrstr") != null) {
                                String ex = JsonTools.toString(ob, "extrstr");
                                try {
                                    // The end-address row is shown before parsing, so a
                                    // JSONException part way through leaves it visible with only
                                    // the fields set so far.
                                    mEndAddressLay.setVisibility(View.VISIBLE);
                                    // extrstr is JSON whose "extra" field is itself a JSON string,
                                    // so it is parsed twice; the inner object supplies the end
                                    // latitude, longitude and address.
                                    JSONObject jsonObject = new JSONObject(ex);
                                    String str = jsonObject.getString("extra");
                                    JSONObject jsonObject1 = new JSONObject(str);
                                    endLatitude = jsonObject1.getDouble("latitude");
                                    endLongitude = jsonObject1.getDouble("longitude");
                                    mAddressTitleTv.setText("起始地址：");
                                    mTaskAddressTv.setText(ob.getString("task_address"));
                                    // Start coordinates come from the task's own latitude and
                                    // longitude strings; a non-numeric value throws
                                    // NumberFormatException, which this inner catch does not
                                    // handle, so the outer catch reports it.
                                    stLatitude=Double.parseDouble(ob.getString("latitude"));
                                    stLongitude=Double.parseDouble(ob.getString("longitude"));
                                    mStartAddress.setText(jsonObject1.getString("address"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Only the start point is set here; endLatitude and endLongitude
                                // keep whatever they held before.
                                stLatitude=Double.parseDouble(ob.getString("latitude"));
                                stLongitude=Double.parseDouble(ob.getString("longitude"));
                                mEndAddressLay.setVisibility(View.GONE);
                                mAddressTitleTv.setText("具体地址：");
                               txt_address.setText(ob.getString("task_address")); 
                            }

                        } else {
                            PromptManager.showReturnError(pack);
                        }
                    } catch (Exception e) {
                        PromptManager.showCheckError(e.getMessage());
                    }
                }

                // Maps 1 to 4 to status text; any other value is shown as its number, so 5 becomes
                // "5".
                private String getStrState(int state) {
                    if (1 == state) {
                        return "任务已接受";
                    } else if (2 == state) {
                        return "已出发";
                    } else if (3 == state) {
                        return "差一步";
                    } else if (4 == state) {
                        return "待付款";
                    }
                    return "" + state;
                }
            }, Key);
        }
    }
    /**
     * Sends the current key with an empty second argument; success closes the screen, while
     * failure keeps it open and shows the server's error.
     */
    private void CancelGetTaskPost(String key) {
        if (!CommonUtil.isNetworkConnected(TaskProgressActivity.this)) {
            PromptManager.showToastNetError(TaskProgressActivity.this);
        } else {
            HttpEngine.getInstance().F_cancel_get_task(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    Packet pack = (Packet) object;
                    if (pack.isIsok()) {
                        finish();
                    }else{
                        PromptManager.showReturnError(pack);
                    }
                }
            }, key, "");
        }
    }

}
