/*
 * Shows one event's detail screen for the id in the launching intent's "key" extra, and lets the
 * user post messages to it and invite participants. initView binds the views and sends requests
 * through HttpEngine for the event details, its messages, its participants' avatars and the
 * current user's photo. Each callback writes its result straight into the views. Posting a message
 * reloads the message list on success. The invite popup loads the participants into a checkable
 * list, and its send button hands the checked phone numbers to SMSActivity.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.Adapter.InviteDetailedAdapter;
import com.TelriLia.Adapter.PopInviteListAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Base.MyListView;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so the back bar, submit button, share text and invite
 * bar all reach the one onClick, which tells them apart by view id.
 */
public class MyInviteDetailedActitvityNotificaton extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the event's messages; CircleOneListSayPost fills it.
     */
    private MyListView mListView;
    private ImageLoader loader;
    /**
     * Each screen keeps its own. The message and invite callbacks read it to attach
     * their adapter only on the first response after it is reset to 1, then increment it.
     */
    private int pageNo = 1;
    private int pageNo1 = 1;
    /**
     * Rows for the message list, emptied and refilled from each message response and then rebound
     * to mAdapter, so it never holds more than the latest response.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private InviteDetailedAdapter mAdapter;

    // 加载网络图片
    private DisplayImageOptions options;
    private LinearLayout mGoBackLay;
    private RelativeLayout mCouponRlay;
    private ProgressDialog m_ProgressDialog = null;
    private EditText mSayEt;
    private Button mSubmitBtn;
    /**
     * Event id read in initView, and again when a new notice reuses this screen; every request on
     * this screen sends it.
     */
    String event_id = null;
    /**
     * Ten slots, but initView binds only indices 0 to 6, and CircleOneListPeoples writes at most
     * those seven.
     */
    private ImageView[] mHeadImg = new ImageView[10];// 头像

    /**
     * Slot i shows the VIP badge for the participant whose avatar is in mHeadImg[i].
     */
    private ImageView[] mVipImg = new ImageView[10];// vip img
    TextView mEventAddressTv;
    TextView mEventDateTV;
    TextView mEventMoneyTv;
    TextView mEventRemarkTv;
    TextView mPeopleCountTv;
    TextView mEventTitleTv;
    /**
     * Raw strings from the latest event-detail response; event_title is also read when building
     * the share text.
     */
    String event_address;
    String event_date;
    String event_money;
    String event_remark;
    String peopleCount;
    String o2o_user_photo;
    String event_most;
    String event_title;
    /**
     * "1" marks the event as ended; CircleDetailPost treats any other value as in progress.
     */
    String isend;
    TextView mEvent_most;
    TextView mIsEndTv;
    TextView mShareTv;
    ImageView mO2oUserPhotoImg;
    private LinearLayout mInviteListLay;
    private PopupWindow popupwindow;
    private ListView mListView1;
    private PopInviteListAdapter mPopInviteListAdapter;
    /**
     * Rows for the invite popup, replaced whole on each CircleInviteList response.
     */
    private ArrayList<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
    /**
     * Filled from the display metrics in initView; the width sizes the invite popup.
     */
    protected int mScreenHeight;
    protected int mScreenWidth;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_invite_detailed;
    }

    @Override
    public void initView() {
        mGoBackLay = (LinearLayout) findViewById(R.id.goback);
        mGoBackLay.setOnClickListener(this);
        loader = ImageLoader.getInstance();
        pageNo = 1;
        mListView = (MyListView) findViewById(R.id.invite_detailed_list);
        mAdapter = new InviteDetailedAdapter(this, loader);
        Intent intent = getIntent();
        event_id = intent.getExtras().getString("key");
        CircleDetailPost(event_id);
        CircleOneListSayPost(event_id);

        mInviteListLay = (LinearLayout) findViewById(R.id.invite_list_lay);
        mInviteListLay.setOnClickListener(this);

        // Measured before any popup can open, since initmPopupWindowView builds the popup at
        // mScreenWidth pixels wide.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;

        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);
        mSayEt = (EditText) findViewById(R.id.say_et);

        mEventTitleTv = (TextView) findViewById(R.id.event_title_tv);

        mIsEndTv = (TextView) findViewById(R.id.isend_tv);
        mShareTv = (TextView) findViewById(R.id.share_tv);
        mShareTv.setOnClickListener(this);

        mHeadImg[0] = (ImageView) findViewById(R.id.head_img1);
        mHeadImg[1] = (ImageView) findViewById(R.id.head_img2);
        mHeadImg[2] = (ImageView) findViewById(R.id.head_img3);
        mHeadImg[3] = (ImageView) findViewById(R.id.head_img4);
        mHeadImg[4] = (ImageView) findViewById(R.id.head_img5);
        mHeadImg[5] = (ImageView) findViewById(R.id.head_img6);
        mHeadImg[6] = (ImageView) findViewById(R.id.head_img7);

        mVipImg[0] = (ImageView) findViewById(R.id.vip_img1);
        mVipImg[1] = (ImageView) findViewById(R.id.vip_img2);
        mVipImg[2] = (ImageView) findViewById(R.id.vip_img3);
        mVipImg[3] = (ImageView) findViewById(R.id.vip_img4);
        mVipImg[4] = (ImageView) findViewById(R.id.vip_img5);
        mVipImg[5] = (ImageView) findViewById(R.id.vip_img6);
        mVipImg[6] = (ImageView) findViewById(R.id.vip_img7);
        // Sent only after all seven avatar and badge slots are bound, because its callback indexes
        // into both arrays.
        CircleOneListPeoples(event_id);

        mEventAddressTv = (TextView) findViewById(R.id.event_address_tv);
        mEventDateTV = (TextView) findViewById(R.id.event_date_tv);
        mEventMoneyTv = (TextView) findViewById(R.id.event_money_tv);
        mEvent_most = (TextView) findViewById(R.id.event_most_tv);
        mEventRemarkTv = (TextView) findViewById(R.id.event_remark_tv);
        mPeopleCountTv = (TextView) findViewById(R.id.peopleCount_tv);
        mEventTitleTv = (TextView) findViewById(R.id.event_title_tv);
        mO2oUserPhotoImg = (ImageView) findViewById(R.id.o2o_user_photo_img);
        // Looks up the signed-in user by the device's phone id, not by event, which is why
        // onNewIntent does not repeat it.
        UserDetailByPhonePost();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notice of another event reuses this screen: it shows and posts to that event now.
        setIntent(intent);
        event_id = intent.getExtras().getString("key");
        // Resetting the counter lets the next message response attach mAdapter to the list again.
        pageNo = 1;
        CircleDetailPost(event_id);
        CircleOneListSayPost(event_id);
        CircleOneListPeoples(event_id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.goback:
            finish();
            break;
        case R.id.submit_btn:
            // Needs a focused view to read a window token from. The keyboard is hidden before the
            // request is sent.
            View view = getCurrentFocus();
			HideSoftInput(view.getWindowToken());
            // The text is sent as typed, empty included. The field is cleared as soon as the
            // request goes out, without waiting for the server's answer.
            CircleOneAddSayPost(event_id, mSayEt.getText().toString());
            mSayEt.setText("");

            break;
        case R.id.share_tv:
            // The share link is the server base address plus the event key. event_title stays null
            // until the detail response arrives, so sharing before then puts the text "null" into
            // the message.
            String key = event_id;
            String quanzi = event_title;
            String content = "内容 【圈子：" + quanzi + "】的约伴进行中，快来看看吧";
            String pic = "";
            String url = Global.NetwrokAddressIP + "appsmall/my_fayueW.html?key=" + key
                    + "&refmy=1&dis=0";
            showShare(url, pic, content);

            break;

        case R.id.invite_list_lay:
            // Tapping the bar toggles: a showing popup is dismissed; otherwise a fresh popup is
            // built, with new views and a new request.
            if (popupwindow != null && popupwindow.isShowing()) {
                popupwindow.dismiss();
                return;
            } else {
                initmPopupWindowView();
                // A background drawable lets outside touches and the Back key reach the popup, so
                // they dismiss it.
                popupwindow.setBackgroundDrawable(new BitmapDrawable());
                popupwindow.setFocusable(true);
                popupwindow.showAsDropDown(mGoBackLay, 0, 5);
            }
            break;

        default:
            break;
        }
    }
    //显示邀请列表PopUpWindow
    public void initmPopupWindowView() {
        // 获取自定义布局文件的视图
        View customView = getLayoutInflater().inflate(R.layout.popupwindow_invite_listview, null,
                false);
        // 创建PopupWindow实例，宽度为屏幕宽度，高度自适应
        popupwindow = new PopupWindow(customView, mScreenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every way the popup closes, an outside touch or Back included, undims the window.
        undimOnDismiss(popupwindow);
        // Dims the activity while the popup is up; dismissing it sets alpha back to 1.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Half alpha on the activity window makes the screen behind the popup look dimmed.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);

        // 设置点击窗口外边窗口消失
        popupwindow.setOutsideTouchable(true);
        popupwindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
        // Returning false leaves every touch unconsumed, so it carries on to the popup's child
        // views.
        customView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        loader = ImageLoader.getInstance();
        // Resetting the shared counter makes the first invite response attach the adapter to this
        // new ListView.
        pageNo = 1;
        mListView1 = (ListView) customView.findViewById(R.id.invite_listview);
        mPopInviteListAdapter = new PopInviteListAdapter(this, loader);
        // Uses the same participants request as CircleOneListPeoples, but parses the rows with
        // to_list instead of to_list_notItem.
        CircleInviteList(event_id);
        ImageView btton1 = (ImageView) customView.findViewById(R.id.close);
        Button mMassBtn = (Button) customView.findViewById(R.id.mass_btn);
        mMassBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent it = new Intent(MyInviteDetailedActitvityNotificaton.this,
                        SMSActivity.class);
                Bundle bundle = new Bundle();
                String phoneStr = "";
                // Joins the phones of rows whose type flag is set, separated by commas: checked
                // rows with phones A and B give "A,B".
                for (int i = 0; i < mPopInviteListAdapter.list.size(); i++) {
                    if (mPopInviteListAdapter.list.get(i).type) {
                        if ("".equals(phoneStr)) {
                            phoneStr = mPopInviteListAdapter.list.get(i).phone;
                        } else {
                            phoneStr = phoneStr + "," + mPopInviteListAdapter.list.get(i).phone;
                        }

                    }
                }
                // With nothing checked no activity starts, so SMSActivity never gets an empty
                // number list.
                if (!"".equals(phoneStr)) {
                    bundle.putString("phoneNum", phoneStr);
                    it.putExtras(bundle);
                    startActivity(it);

                }

            }
        });
        btton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Restores full window alpha along with the dismissal, the same reset that happens
                // when the popup is dismissed any other way.
                popupwindow.dismiss();
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);

            }
        });
        final ImageView btton2 = (ImageView) customView.findViewById(R.id.all_img);
        // The tag holds the select-all state and starts false, meaning nothing is selected yet.
        btton2.setTag(false);
        btton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A tap sets every row's type flag to one value and swaps the icon to match. The
                // tag then records which way the next tap goes.
                if (!(Boolean) btton2.getTag()) {
                    for (int i = 0; i < mPopInviteListAdapter.list.size(); i++) {
                        mPopInviteListAdapter.list.get(i).type = true;
                    }
                    btton2.setBackgroundResource(R.drawable.coupon_check);
                    btton2.setTag(true);
                } else {
                    for (int i = 0; i < mPopInviteListAdapter.list.size(); i++) {
                        mPopInviteListAdapter.list.get(i).type = false;
                    }
                    btton2.setBackgroundResource(R.drawable.coupon_check1);
                    btton2.setTag(false);
                }
                mPopInviteListAdapter.notifyDataSetChanged();
                // The window alpha returns to 1 here even though the popup stays open.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);

            }
        });

    }

    // 添加留言信息
    private void CircleOneAddSayPost(final String belongevent, final String say) {
        // Every request method here has the same shape. Without a network only a toast shows.
        // Otherwise a progress dialog appears and the callback's Packet is checked with isIsok:
        // true means the data is handled, false means the server's error is shown.
        if (!CommonUtil.isNetworkConnected(this)) {
            PromptManager.showToastNetError(this);
        } else {
            PromptManager.showSystemProgressDialog(this);
            HttpEngine.getInstance().F_circle_one_add_say(new ICommonCallback() {

                public void onGetDataByServer(Object object) {
                    Packet pack = (Packet) object;
                    if (pack.isIsok()) {
                        PromptManager.showOk();
                        // Reloads using the field event_id rather than the belongevent argument;
                        // both hold the same id when the call comes from onClick.
                        CircleOneListSayPost(event_id);
                    } else {
                        PromptManager.showReturnError(pack);
                    }
                }

            }, belongevent, say);
        }

    }

    // 我参加约伴交谈信息
    private void CircleOneListSayPost(final String belongevent) {
        if (!CommonUtil.isNetworkConnected(this)) {
            PromptManager.showToastNetError(this);
        } else {
            PromptManager.showSystemProgressDialog(this);
            HttpEngine.getInstance().F_circle_one_list_say(new ICommonCallback() {

                public void onGetDataByServer(Object object) {
                    try {

                        Packet pack = (Packet) object;
                        if (pack.isIsok()) {
                            // Each response replaces the list whole; no pages are appended even
                            // though pageNo counts up.
                            List<Map<String, Object>> mList = pack.to_list_notItem();
                            list.clear();
                            list.addAll(mList);

                            // 将数据设置给适配器
                            mAdapter.bindData(list);

                            if (pageNo == 1) {
                                // 设置给listview
                                mListView.setAdapter(mAdapter);
                            }
                            pageNo++;
                            mAdapter.notifyDataSetChanged();

                        } else {
                            PromptManager.showReturnError(pack);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }, belongevent);
        }

    }

    // 我参加的约伴的参与人员//
    public void CircleOneListPeoples(final String belongevent) {
        if (!CommonUtil.isNetworkConnected(this)) {
            PromptManager.showToastNetError(this);
        } else {
            PromptManager.showSystemProgressDialog(this);
            HttpEngine.getInstance().F_circle_one_list_peoples(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    try {
                        Packet pack = (Packet) object;
                        if (pack.isIsok()) {
                            List<Map<String, Object>> mList = pack.to_list_notItem();
                            // 取出人员列表，只显示前7个
                            for (int i = 0; i < mList.size(); i++) {
                                if (i <= 6) {
                                    // A row with no photo gets an empty path, so only the server
                                    // base address is requested, and the placeholder shows if that
                                    // load fails.
                                    String url = "";
                                    if (mList.get(i).get("o2o_user_photo") != null) {
                                        url = mList.get(i).get("o2o_user_photo").toString();
                                    }

                                    // Rebuilt for every row into the shared options field. The
                                    // options give a rounded avatar with the me_head placeholder
                                    // while loading, for an empty address and on failure.
                                    options = new DisplayImageOptions.Builder()
                                            .showImageOnLoading(R.drawable.me_head)
                                            .showImageForEmptyUri(R.drawable.me_head)
                                            .showImageOnFail(R.drawable.me_head).cacheInMemory(true)
                                            .cacheOnDisk(true).considerExifParams(true)
                                            .displayer(new RoundedBitmapDisplayer(50))
                                            .bitmapConfig(Bitmap.Config.RGB_565).build();
                                    mHeadImg[i].setVisibility(View.VISIBLE);
                                    loader.displayImage(Global.NetwrokAddressIP + url, mHeadImg[i],
                                            options);

                                    // A value of 2 or more shows the badge; 1 hides it, so the
                                    // same slot updates correctly when it is reused.
                                    int is_v = Global.GetListIntString(mList.get(i).get("o2o_isAu"));

                                    if (is_v >= 2) {// 是VIP
                                        mVipImg[i].setVisibility(View.VISIBLE);
                                    } else {
                                        mVipImg[i].setVisibility(View.GONE);
                                    }

                                }
                            }

                        } else {
                            PromptManager.showReturnError(pack);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, belongevent);
        }

    }
    
    // 约伴邀请列表
    public void CircleInviteList(final String belongevent) {
        if (!CommonUtil.isNetworkConnected(this)) {
            PromptManager.showToastNetError(this);
        } else {
            PromptManager.showSystemProgressDialog(this);
            HttpEngine.getInstance().F_circle_one_list_peoples(new ICommonCallback() {

                public void onGetDataByServer(Object object) {
                    try {
                        Packet pack = (Packet) object;
                        if (pack.isIsok()) {
                            // to_list, not the to_list_notItem used for the avatar row; the popup
                            // adapter's rows carry the type and phone fields that the send and
                            // select-all buttons read.
                            List<Map<String, Object>> mList = pack.to_list();
                            list2.clear();
                            list2.addAll(mList);

                            // 将数据设置给适配器
                            mPopInviteListAdapter.bindData(list2);

                            // Same pageNo as the message list, reset to 1 when the popup is
                            // built.
                            if (pageNo == 1) {
                                // 设置给listview
                                mListView1.setAdapter(mPopInviteListAdapter);
                            }
                            pageNo++;
                            mPopInviteListAdapter.notifyDataSetChanged();

                        } else {
                            PromptManager.showReturnError(pack);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }, belongevent);
        }

    }

    // 取出用户信息
    private void UserDetailByPhonePost() {
        // Needs no event id, so it runs once from initView.
        if (!CommonUtil.isNetworkConnected(this)) {
            PromptManager.showToastNetError(this);
        } else {
            PromptManager.showSystemProgressDialog(this);
            HttpEngine.getInstance().F_user_detail_by_phone(new ICommonCallback() {
                public void onGetDataByServer(Object object) {
                    try {
                        Packet pack = (Packet) object;
                        if (pack.isIsok()) {

                            JSONObject ob = pack.to_json();
                            // org.json's getString throws when the key is absent, so a response
                            // without a photo lands in the catch and leaves the image unchanged.
                            if (ob.getString("o2o_user_photo") != null) {
                                // 设置图片显示选项
                                options = new DisplayImageOptions.Builder().cacheInMemory(false) // 是否缓存在内存中
                                        .cacheOnDisk(true) // 是否缓存在SD卡上
                                        .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                                        .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                                        .displayer(new RoundedBitmapDisplayer(100))
                                        .build();

                                // The photo path is relative and is appended to the server base
                                // address. These options turn off memory caching and use a larger
                                // corner radius than the avatar row's.
                                loader.displayImage(Global.NetwrokAddressIP
                                        + ob.getString("o2o_user_photo"), mO2oUserPhotoImg,
                                        options);
                            }

                        } else {
                            PromptManager.showReturnError(pack);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, Global.GetPhoneId(this));
        }
    }

    // 获取圈子的详细信息
    public void CircleDetailPost(final String belongevent) {
        if (!CommonUtil.isNetworkConnected(this)) {
            PromptManager.showToastNetError(this);
        } else {
            PromptManager.showSystemProgressDialog(this);
            HttpEngine.getInstance().F_circle_detail(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    try {
                        Packet pack = (Packet) object;
                        if (pack.isIsok()) {
                            JSONObject ob = pack.to_json();

                            // All nine keys must be present: the first missing one throws, and
                            // none of the setText calls below run.
                            event_address = ob.getString("event_address");
                            event_date = ob.getString("event_date");
                            event_money = ob.getString("event_money");
                            event_remark = ob.getString("event_remark");
                            peopleCount = ob.getString("peopleCount");
                            o2o_user_photo = ob.getString("o2o_user_photo");
                            event_most = ob.getString("event_most");
                            event_title = ob.getString("event_title");
                            isend = ob.getString("isend");

                            mEventAddressTv.setText(event_address);
                            mEventDateTV.setText(event_date);
                            mEventMoneyTv.setText(event_money);
                            mEvent_most.setText(event_most);
                            mEventRemarkTv.setText(event_remark);
                            // The participant count gets a person suffix, and the title is wrapped
                            // in a fixed phrase about where the event was posted.
                            mPeopleCountTv.setText(peopleCount + "人");
                            mEventTitleTv.setText("在【" + event_title + "】发布约伴");

                            // Only the exact string "1" shows the ended label; any other value,
                            // null included, shows in progress.
                            if("1".equals(isend)){
                                mIsEndTv.setText("(已结束)");
                            }else{
                                mIsEndTv.setText("(进行中)");
                            }
                        } else {
                            PromptManager.showReturnError(pack);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, belongevent);
        }

    }
}
