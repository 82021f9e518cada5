/*
 * Lists the user's coupons and lets the user redeem a new one by code. initView requests the list
 * once. The redeem button sends the typed code through UserCouponAddPost, whose success clears the
 * field and reloads the list through UserCouponListPost. Each list response replaces the shown
 * coupons, and the adapter is attached on the first response only. A help link opens LegActivity
 * with the coupon usage text key.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TelriLia.Adapter.MyCouponAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Base.MyListView;
import com.TelriLia.UI.Static.LegActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

    public ImageLoader loader;

    private LinearLayout mGoBackLay;

    private RelativeLayout mCouponRlay;

    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    private ListView mListView;

    private ArrayList<Map<String, Object>> arrayList;

    private MyCouponAdapter mMyCouponAdapter;

    private int pageNo = 1; // 页码

    private EditText mOnEt;

    private Button mCouponAddBtn;

    private ProgressDialog m_ProgressDialog = null;

    private TextView txt_help;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    public void initView() {

        // 返回按钮
        mGoBackLay = (LinearLayout) findViewById(R.id.goback);
        mGoBackLay.setOnClickListener(this);

        mOnEt = (EditText) findViewById(R.id.on_et);

        mCouponAddBtn = (Button) findViewById(R.id.coupon_add_btn);
        mCouponAddBtn.setOnClickListener(this);
        
        txt_help = (TextView)findViewById(R.id.txt_help);
        txt_help.setOnClickListener(this);

        loader = ImageLoader.getInstance();

        pageNo = 1;

        // 表格
        mListView = (MyListView) findViewById(R.id.my_coupon_list);
        // Created here but attached to the list view only when the first coupon response arrives.
        mMyCouponAdapter = new MyCouponAdapter(this, loader);

        // 取出当前用户的优惠券列表
        UserCouponListPost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                this.finish();
                break;
            case R.id.coupon_add_btn:
                // Blank or whitespace-only input is refused with a toast and no request. Otherwise
                // the text is sent as typed, untrimmed, so " AB12 " is sent with its spaces.
                if ("".equals(mOnEt.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请输入优惠券兑换码", Toast.LENGTH_SHORT).show();
                } else {
                    UserCouponAddPost(mOnEt.getText().toString());
                }
                break;
            case R.id.txt_help:
            	Intent it = new Intent(getApplicationContext(), LegActivity.class);
                // LegActivity gets the content key Global.about_use_youhui and the title "使用说明"
                // (usage instructions) as extras.
                it.putExtra("key", Global.about_use_youhui);
                it.putExtra("title", "使用说明");
                startActivity(it);
            	break;
            	
            default:
                break;
        }
    }

    // 用户使用优惠券号码兑换优惠券
    private void UserCouponAddPost(String No) {
        if (!CommonUtil.isNetworkConnected(MyCouponActivity.this)) {
            PromptManager.showToastNetError(MyCouponActivity.this);
        } else {
            PromptManager.showSystemProgressDialog(MyCouponActivity.this);
            HttpEngine.getInstance().F_user_coupon_add(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    Packet pack = (Packet) object;
                    if (pack.isIsok()) {
                        // On success it empties the field and reloads the list, so the redeemed
                        // coupon appears.
                        PromptManager.showCheckError("兑换成功!");
                        mOnEt.setText("");
                        UserCouponListPost();
                    } else {
                        // Failure shows a fixed "错误" (error) message rather than passing the
                        // packet to showReturnError as the list callback does.
                        PromptManager.showCheckError("错误");
                    }
                }
            }, No);
        }
    }

    public void UserCouponListPost() {
        if (!CommonUtil.isNetworkConnected(MyCouponActivity.this)) {
            PromptManager.showToastNetError(MyCouponActivity.this);
        } else {
            PromptManager.showSystemProgressDialog(MyCouponActivity.this);
            // The request takes only the callback, so it carries no page or filter argument.
            HttpEngine.getInstance().F_user_coupon_list(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    try {
                        Packet pack = (Packet) object;
                        if (pack.isIsok()) {
                            List<Map<String, Object>> mList = pack.to_list();
                            // Replaces the whole list each time, so a reload after redeeming shows
                            // the server's current set without repeating earlier rows.
                            list.clear();
                            list.addAll(mList);
                            mMyCouponAdapter.bindData(list);
                            // pageNo only marks the first response, which attaches the adapter;
                            // the list request takes no page argument.
                            if (pageNo == 1) {
                                mListView.setAdapter(mMyCouponAdapter);
                            }
                            pageNo = pageNo + 1;
                            mMyCouponAdapter.notifyDataSetChanged();
                        } else {
                            PromptManager.showReturnError(pack);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
