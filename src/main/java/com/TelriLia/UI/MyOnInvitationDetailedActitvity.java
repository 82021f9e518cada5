/*
 * Shows one event's details, which arrive as Intent string extras, together with its comments and
 * participants, which are loaded from the server by event id. initView fills the text views from
 * the extras, sends the participant and comment requests and loads the poster's photo. The
 * participant callback fills at most seven avatar slots and keeps the full list in plist. The
 * submit button posts a comment and, on success, reloads the comment list. Tapping the participant
 * area opens a popup whose grid MyTask1 fills from whatever plist holds at that moment, and the
 * window is dimmed while the popup shows.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.Adapter.InviteDetailedAdapter;
import com.TelriLia.Adapter.MyOnInvitationDetailedAdapter;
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

public class MyOnInvitationDetailedActitvity extends BaseActivity implements
View.OnClickListener {

    private GridView mListView1;

    private LinearLayout mGoBackLay;
    private RelativeLayout mCouponRlay;
    private TextView mEventAddressTv, mEventDateTV, mEventMoneyTv,
            mEventRemarkTv, mDisTv, mIsEndTv, mShareTv, mPeopleCountTv,
            mCircleTitleTv, mO2oUserNilTv, mEvent_most;
    private ImageView mO2oUserPhotoImg;
    /**
     * First-load flag for the comment list: while it is 1, the next comment response attaches
     * mAdapter to mListView. It is reset in initView and again each time the popup is built.
     */
    private int pageNo = 1;
    /**
     * Counts popup grid fills; MyTask1 increments it after each one, and it is passed to the task
     * as a string.
     */
    private int pageNo1 = 1;
    /**
     * Backing list for the comment adapter, refilled in place on every successful comment
     * response.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Backing list for the popup grid adapter, copied from plist in MyTask1.onPostExecute.
     */
    private ArrayList<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
    private String event_address, event_date, event_money, event_remark, dis,
            isend, o2o_user_nil, circle_title, peopleCount, o2o_user_photo,
            o2o_user_phone, o2o_isAu, event_most;
    private String even_id;
    public ImageLoader loader;
    private EditText mSayEt;
    private Button mSubmitBtn;
    private MyListView mListView;
    /**
     * Both this array and mVipImgAry have ten slots, but initView binds only indexes 0 to 6 to
     * views.
     */
    private ImageView mHeadImg[];
    private ImageView mVipImg,mCallPhoneImg,mMessageSnsImg;
    private ImageView mVipImgAry[];
    private InviteDetailedAdapter mAdapter;
    private DisplayImageOptions options;
    private LinearLayout mMyOnInvitationListLay;
    private PopupWindow popupwindow;
    protected int mScreenWidth, mScreenHeight;

    private MyOnInvitationDetailedAdapter mMyOnInvitationDetaileddapter;
    /**
     * Replaced by reference on each participant response instead of being filled in place, so
     * MyTask1 reads the latest response list.
     */
    private List<Map<String, Object>> plist = new ArrayList<Map<String, Object>>();
    private ProgressDialog m_ProgressDialog = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_on_invitation_detailed;
    }

    @Override
    public void initView() {
        Intent it = getIntent();
        // getStringExtra returns null for a missing extra; when concatenated below, null shows as
        // text, for example a missing peopleCount displays "null人".
        even_id= it.getStringExtra("even_id");
        event_address = it.getStringExtra("event_address");
        event_date = it.getStringExtra("event_date");
        event_money = it.getStringExtra("event_money");
        event_remark = it.getStringExtra("event_remark");
        peopleCount = it.getStringExtra("peopleCount");
        o2o_user_photo = it.getStringExtra("o2o_user_photo");
        event_most=it.getStringExtra("event_most");
        circle_title = it.getStringExtra("circle_title");
        o2o_user_nil = it.getStringExtra("o2o_user_nil");
        isend = it.getStringExtra("isend");
        dis = it.getStringExtra("dis");
        o2o_user_phone = it.getStringExtra("o2o_user_phone");
        o2o_isAu = it.getStringExtra("o2o_isAu");
        mGoBackLay = (LinearLayout) findViewById(R.id.goback);
        mGoBackLay.setOnClickListener(this);
        mSubmitBtn=(Button) findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);
        mSayEt = (EditText) findViewById(R.id.say_et);
        mCallPhoneImg = (ImageView) findViewById(R.id.call_phone_img);
        mCallPhoneImg.setOnClickListener(this);
        mMessageSnsImg = (ImageView) findViewById(R.id.message_sns_img);
        mMessageSnsImg.setOnClickListener(this);
        loader = ImageLoader.getInstance();
        pageNo = 1;
        mListView = (MyListView) findViewById(R.id.invite_detailed_list);
        mAdapter = new InviteDetailedAdapter(this, loader);
        // This sends the comment request before the detail views are bound; it is sent again after
        // the participant request, and each response replaces list through the same callback.
        CircleOneListSayPost(even_id);
        mMyOnInvitationListLay = (LinearLayout) findViewById(R.id.my_on_invitation_list_lay);
        mMyOnInvitationListLay.setOnClickListener(this);
        // 获取屏幕宽高
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
        mEventAddressTv = (TextView) findViewById(R.id.event_address_tv);
        mEventDateTV = (TextView) findViewById(R.id.event_date_tv);
        mEventMoneyTv = (TextView) findViewById(R.id.event_money_tv);
        mEvent_most = (TextView) findViewById(R.id.event_most_tv);
        mEventRemarkTv = (TextView) findViewById(R.id.event_remark_tv);
        mPeopleCountTv = (TextView) findViewById(R.id.peopleCount_tv);
        mCircleTitleTv = (TextView) findViewById(R.id.circle_title_tv);
        mO2oUserPhotoImg = (ImageView) findViewById(R.id.o2o_user_photo_img);
        mO2oUserNilTv = (TextView) findViewById(R.id.o2o_user_nil_tv);
        mDisTv = (TextView) findViewById(R.id.dis_tv);
        mIsEndTv = (TextView) findViewById(R.id.isend_tv);
        mShareTv = (TextView) findViewById(R.id.share_tv);
        mShareTv.setOnClickListener(this);
        mVipImg = (ImageView) findViewById(R.id.vip_img);
        mEventAddressTv.setText(event_address);
        String data = Global.DelSecond(event_date);
        mEventDateTV.setText(data);
        mEventMoneyTv.setText(event_money);
        mEvent_most.setText(event_most+"人");
        mEventRemarkTv.setText(event_remark);
        mPeopleCountTv.setText(peopleCount + "人");
        mCircleTitleTv.setText("在" + circle_title + "群发布约伴");
        mO2oUserNilTv.setText(o2o_user_nil);
        if ("1".equals(isend)) {
            mIsEndTv.setText("(已结束)");
        } else {
            mIsEndTv.setText("(进行中)");
        }
        // dis is parsed as a float and truncated toward zero, so "1520.8" becomes 1520 before
        // Global.GetDisStr formats it. A null or non-numeric value throws here and stops the rest
        // of initView.
        int iDis = (int) Float.parseFloat(dis);
        mDisTv.setText("距离" + Global.GetDisStr(iDis));
        mHeadImg = new ImageView[10];
        mHeadImg[0] = (ImageView) findViewById(R.id.head_img1);
        mHeadImg[1] = (ImageView) findViewById(R.id.head_img2);
        mHeadImg[2] = (ImageView) findViewById(R.id.head_img3);
        mHeadImg[3] = (ImageView) findViewById(R.id.head_img4);
        mHeadImg[4] = (ImageView) findViewById(R.id.head_img5);
        mHeadImg[5] = (ImageView) findViewById(R.id.head_img6);
        mHeadImg[6] = (ImageView) findViewById(R.id.head_img7);
        mVipImgAry = new ImageView[10];
        mVipImgAry[0] = (ImageView) findViewById(R.id.vip_img1);
        mVipImgAry[1] = (ImageView) findViewById(R.id.vip_img2);
        mVipImgAry[2] = (ImageView) findViewById(R.id.vip_img3);
        mVipImgAry[3] = (ImageView) findViewById(R.id.vip_img4);
        mVipImgAry[4] = (ImageView) findViewById(R.id.vip_img5);
        mVipImgAry[5] = (ImageView) findViewById(R.id.vip_img6);
        mVipImgAry[6] = (ImageView) findViewById(R.id.vip_img7);
        // The participant response fills mHeadImg and mVipImgAry, so it must be requested after
        // both arrays are bound above.
        CircleOneListPeoples(even_id);
        CircleOneListSayPost(even_id);
        // 初始化头像图片显示选项
        options = new DisplayImageOptions.Builder().cacheInMemory(false)
                .showImageOnLoading(R.drawable.me_head)
                .showImageForEmptyUri(R.drawable.me_head)
                .showImageOnFail(R.drawable.me_head).cacheOnDisk(false)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(100)).build();
        // 显示用户头像
        loader.displayImage(Global.NetwrokAddressIP+o2o_user_photo,
                mO2oUserPhotoImg, options);
        // The image with id vip_img is shown only when Global.GetListIntString(o2o_isAu) returns 2
        // or more; otherwise it is removed from the layout.
        if (Global.GetListIntString(o2o_isAu) >= 2) {
            mVipImg.setVisibility(View.VISIBLE);
        } else {
            mVipImg.setVisibility(View.GONE);
        }
    }

    /**
     * 约伴留言
     */
    private void CircleOneListSayPost(String belongevent) {
        // Unlike the posting method, this request shows no progress dialog; when offline only a
        // toast appears.
        if (!CommonUtil.isNetworkConnected(this)) {
            PromptManager.showToastNetError(this);
        } else {
            HttpEngine.getInstance().F_circle_one_list_say(
                    new ICommonCallback() {
                        @Override
                        public void onGetDataByServer(Object object) {
                            Packet pack;
                            try {
                                pack = (Packet) object;
                                if (pack.isIsok()) {
                                    List<Map<String, Object>> mList = pack
                                            .to_list();
                                    // Replaces rather than appends, so after a new comment is
                                    // posted the reloaded list is shown in full, not doubled.
                                    list.clear();
                                    list.addAll(mList);
                                    mAdapter.bindData(list);
                                    if (pageNo == 1) {
                                        mListView.setAdapter(mAdapter);
                                    }
                                    pageNo++;
                                     mAdapter.notifyDataSetChanged();
                                    return;
                                } else {
                                    PromptManager.showReturnError(pack);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, belongevent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.submit_btn:
                //隐藏软键盘
                View view =getCurrentFocus();
                // The keyboard is hidden using the focused view's window token before the comment
                // is posted.
                HideSoftInput(view.getWindowToken());
                CircleOneAddSayPost(even_id,mSayEt.getText().toString());
                //清空消息框
                mSayEt.setText("");
                break;
            case R.id.call_phone_img:
                Global.CallPhone(o2o_user_phone,this);
                break;
            case R.id.share_tv:
                String key = even_id;
                String quanzi = circle_title;
                String content = "内容 【圈子："
                        + quanzi + "】的约伴进行中，快来看看吧";
                String pic = "";

                // With even_id "42" the link is NetwrokAddressIP +
                // "appsmall/my_fayueW.html?key=42&refmy=1&dis=0"; dis is always sent as "0" here.
                String url = Global.NetwrokAddressIP
                        + "appsmall/my_fayueW.html?key="
                        + key
                        + "&refmy=1"
                        + "&dis=" + "0";

                showShare(url, pic, content);
                break;

            case R.id.message_sns_img:
                // Opens SMSActivity with the poster's phone under the key "phoneNum".
                Intent it = new Intent(MyOnInvitationDetailedActitvity.this, SMSActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("phoneNum", o2o_user_phone);
                it.putExtras(bundle);
                startActivity(it);

                break;
            case R.id.my_on_invitation_list_lay:
                // Acts as a toggle: a tap while the popup shows dismisses it; otherwise a new
                // PopupWindow is built each time, replacing the previous one.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initmPopupWindowView();
                    // 设置弹窗背景
                    popupwindow.setBackgroundDrawable(new BitmapDrawable());
                    // Focusable lets the popup receive key events such as Back.
                    popupwindow.setFocusable(true);
                    popupwindow.showAsDropDown(mGoBackLay, 0, 5);
                }
                break;

            default:
                break;
        }

    }

    // 我的约伴（发布）界面参与人员列表弹窗
    private void initmPopupWindowView() {
        View customView = getLayoutInflater().inflate(
                R.layout.popupwindow_my_on_invitation_listview, null, false);
        // 创建PopupWindow实例
        popupwindow = new PopupWindow(customView, mScreenWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every way the popup closes, an outside touch or Back included, undims the window.
        undimOnDismiss(popupwindow);
        // 屏幕背景变暗
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the whole activity window to half opacity until the popup is dismissed.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        // 设置popupwindow点击外部消失
        popupwindow.setOutsideTouchable(true);
        // 显示popupwindow
        popupwindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
        customView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches on the content to normal view handling.
                return false;
            }
        });

        loader = ImageLoader.getInstance();
        // Resetting pageNo here makes the next comment-list response call setAdapter on mListView
        // again.
        pageNo = 1;
        mListView1 = (GridView) customView.findViewById(R.id.my_on_invitation_gridview);
        mMyOnInvitationDetaileddapter = new MyOnInvitationDetailedAdapter(this,
                loader);
        // The grid is filled from plist, so it holds the last participant response; if none has
        // arrived yet, plist is still its initial empty list and the grid is empty.
        new MyTask1().execute(new String[]{"", "" + pageNo1});

        // 关闭当前界面
        ImageView btton1 = (ImageView) customView
                .findViewById(R.id.close);
        btton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing through this button also restores full window opacity.
                popupwindow.dismiss();
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;// 屏幕背景不变
                getWindow().setAttributes(params);
            }
        });

        // 查看全部列表的listview的item点击事件（弹窗）
        mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Tapping any participant only closes the popup and restores opacity; no other
                // screen is opened.
                popupwindow.dismiss();
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;// 屏幕背景不变
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * 约伴留言
     */
    private void CircleOneAddSayPost(String belongevent, String say) {
        if (!CommonUtil.isNetworkConnected(this)) {
            PromptManager.showToastNetError(this);
        } else if (say.length()==0){
            PromptManager.showCheckError("请输入内容");

        } else {
            PromptManager.showSystemProgressDialog(this);
            HttpEngine.getInstance().F_circle_one_add_say(
                    new ICommonCallback() {
                        @Override
                        public void onGetDataByServer(Object object) {
                            Packet pack;
                                pack = (Packet) object;
                                // No try block is needed here because the success path does not
                                // call to_list.
                                if (pack.isIsok()) {
                                    PromptManager.showOk();
                                    // Reloads the comments using the field even_id, which is the
                                    // same value onClick passes as belongevent.
                                    CircleOneListSayPost(even_id);
                                } else {
                                    PromptManager.showReturnError(pack);
                                }
                        }
                    }, belongevent, say);
        }
    }

    /**
     * 约伴参与人员列表
     */
    private void CircleOneListPeoples(String belongevent) {
        if (!CommonUtil.isNetworkConnected(this)) {
            PromptManager.showToastNetError(this);
        } else {
            HttpEngine.getInstance().F_circle_one_list_peoples(
                    new ICommonCallback() {
                        @Override
                        public void onGetDataByServer(Object object) {
                            Packet pack;
                            try {
                                pack = (Packet) object;
                                if (pack.isIsok()) {
                                    List<Map<String, Object>> mList = pack
                                            .to_list();
                                    // The old list is cleared and then plist is pointed at the new
                                    // one; the popup task reads plist whenever it runs.
                                    plist.clear();
                                    plist = mList;
                                    // At most seven avatars are filled, at indexes 0 to 6, which
                                    // match the slots bound in initView. With ten participants,
                                    // indexes 0 to 6 are shown; with three, only 0 to 2 change and
                                    // the other slots keep their layout state.
                                    for (int i = 0; i < mList.size()
                                            && i <= 6; i++) {
                                        String url = "";
                                        // A participant with no photo value leaves url empty, so
                                        // the requested URI is just the address prefix and the
                                        // fallback image is expected.
                                        if (mList.get(i).get("o2o_user_photo") != null) {
                                            url = mList.get(i).get("o2o_user_photo").toString();
                                        }
                                        // Rebuilt on every pass and assigned to the shared options
                                        // field, which replaces the uncached options that initView
                                        // built for the poster photo. These options do cache in
                                        // memory and on disk, and round corners with radius 50.
                                        options = new DisplayImageOptions.Builder()
                                                .showImageOnLoading(R.drawable.me_head)
                                                .showImageForEmptyUri(
                                                        R.drawable.me_head)
                                                .showImageOnFail(
                                                        R.drawable.me_head)
                                                .cacheInMemory(true)
                                                .cacheOnDisk(true)
                                                .considerExifParams(true)
                                                .displayer(
                                                        new RoundedBitmapDisplayer(
                                                                50))
                                                .bitmapConfig(
                                                        Bitmap.Config.RGB_565)
                                                .build();
                                        mHeadImg[i].setVisibility(View.VISIBLE);
                                        loader.displayImage(
                                                Global.NetwrokAddressIP+ url,
                                                mHeadImg[i], options);
                                        // Each participant's badge follows the same rule as the
                                        // poster's: it is shown when GetListIntString(o2o_isAu) is
                                        // 2 or more, and hidden otherwise.
                                        if (Global.GetListIntString(mList.get(i)
                                                .get("o2o_isAu")) >= 2) {
                                            mVipImgAry[i]
                                                    .setVisibility(View.VISIBLE);
                                        } else {
                                            mVipImgAry[i]
                                                    .setVisibility(View.GONE);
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

    /**
     * Delivers the current plist to the popup grid: doInBackground returns the list, and
     * onPostExecute on the UI thread copies it into list1, binds it and attaches the grid adapter.
     */
    class MyTask1 extends AsyncTask<String, Void, List<Map<String, Object>>> {
        @Override
        protected void onPreExecute() {
            // 不在其中刷新UI
            super.onPreExecute();

        }

        @Override
        protected List<Map<String, Object>> doInBackground(String... params) {
            // Returns the list that plist references when the task runs, without copying it; the
            // copy is made in onPostExecute.
            List<Map<String, Object>> mList = plist;
            return mList;
        }



        @Override
        protected void onPostExecute(List<Map<String, Object>> result) {

            // Copying into list1 keeps the grid's data separate from plist, which the next
            // participant response replaces.
            list1.clear();
            list1.addAll(result);

            mMyOnInvitationDetaileddapter.bindData(list1);
            // setAdapter is called on every fill because each popup creates a new GridView and a
            // new adapter.
            mListView1.setAdapter(mMyOnInvitationDetaileddapter);
            pageNo1 = pageNo1 + 1;
            mMyOnInvitationDetaileddapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }
}
