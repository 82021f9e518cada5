/*
 * Lists the user's saved addresses and lets them be deleted, made default or added. initView
 * requests the list only when neither the stored phone id nor the user id is the text "null".
 * Returning to this screen through onRestart fetches the list again, so an address added in
 * AddAddressActivity shows up. UserAddressDelPost and UserAddressDefaultPost each send one address
 * id and, on success, re-run UserAddressListPost rather than editing the list locally, so the
 * shown list is the server's reply.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TelriLia.Adapter.MyAddressAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Base.MyListView;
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

public class MyAddressActivity extends BaseActivity implements View.OnClickListener {

    public ImageLoader loader;

    private LinearLayout mGoBackLay;

    private RelativeLayout mCouponRlay;

    private Button mAddAddressImg;

    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    private MyListView mListView;

    private ArrayList<Map<String, Object>> arrayList;

    private MyAddressAdapter mMyAddressAdapter;

    private int pageNo = 1; // 页码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_address;
    }

    @Override
    public void initView() {

        // 返回按钮
        mGoBackLay = (LinearLayout) findViewById(R.id.goback);
        mGoBackLay.setOnClickListener(this);

        mAddAddressImg = (Button) findViewById(R.id.add_address_btn);
        mAddAddressImg.setOnClickListener(this);

        loader = ImageLoader.getInstance();

        pageNo = 1;

        // 列表
        mListView = (MyListView) findViewById(R.id.address_list);
        mMyAddressAdapter = new MyAddressAdapter(this, loader);
        
        String phoneid = Global.GetPhoneId(getApplicationContext()); // 保存人的id
        String UserId = Global.GetUserId(getApplicationContext()); // 保存人的id
        // If either id is the text "null", no request is made and the list view gets no adapter,
        // because the adapter is attached only in the list callback.
        if ("null".equals(phoneid) || "null".equals(UserId)) {
        } else {

            UserAddressListPost();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                this.finish();
                break;
            case R.id.add_address_btn:
                // Only opens the add screen; the new address appears after onRestart reloads the
                // list on return.
                Intent intent = new Intent(getApplicationContext(), AddAddressActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    // 地址列表
    public void UserAddressListPost() {
        if (!CommonUtil.isNetworkConnected(MyAddressActivity.this)) {
            PromptManager.showToastNetError(MyAddressActivity.this);
        } else {
            PromptManager.showSystemProgressDialog(MyAddressActivity.this);
            HttpEngine.getInstance().F_user_address_list(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    try {
                        Packet pack = (Packet) object;
                        if (pack.isIsok()) {
                            List<Map<String, Object>> mList = pack.to_list();
                            // Each response replaces the whole list, so a reload after a delete or
                            // default change drops stale entries.
                            list.clear();
                            list.addAll(mList);
                            mMyAddressAdapter.bindData(list);
                            // pageNo only marks the first response, which attaches the adapter; it
                            // does not page the request.
                            if (pageNo == 1) {
                                mListView.setAdapter(mMyAddressAdapter);
                            }
                            pageNo = pageNo + 1;
                            mMyAddressAdapter.notifyDataSetChanged();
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

    // 删除地址
    public void UserAddressDelPost(String Id) {
        // Id is the address id, passed unchanged to the delete request.
        if (!CommonUtil.isNetworkConnected(MyAddressActivity.this)) {
            PromptManager.showToastNetError(MyAddressActivity.this);
        } else {
            PromptManager.showSystemProgressDialog(MyAddressActivity.this);
            // The delete and default callbacks read only isIsok, so unlike the list callback they
            // have no JSONException handling.
            HttpEngine.getInstance().F_user_address_del(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {

                    Packet pack = (Packet) object;
                    if (pack.isIsok()) {
                        PromptManager.showCheckError("删除成功");
                        // Reloads the full list to reflect the deletion instead of removing the
                        // row locally.
                        UserAddressListPost();
                    } else {
                        PromptManager.showReturnError(pack);
                    }

                }
            } , Id);
        }
    }

    // 设为默认，Id：地址id
    public void UserAddressDefaultPost(String Id) {
        if (!CommonUtil.isNetworkConnected(MyAddressActivity.this)) {
            PromptManager.showToastNetError(MyAddressActivity.this);
        } else {
            PromptManager.showSystemProgressDialog(MyAddressActivity.this);
            HttpEngine.getInstance().F_user_address_default(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    Packet pack = (Packet) object;
                    if (pack.isIsok()) {
                        // Unlike deletion, success shows no toast; the reloaded list is the only
                        // feedback.
                        UserAddressListPost();
                    } else {
                        PromptManager.showReturnError(pack);
                    }

                }
            } , Id);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the activity comes back from being stopped, such as after
        // AddAddressActivity finishes.
        UserAddressListPost();
    }

}
