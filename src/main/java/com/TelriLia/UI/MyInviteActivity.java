/*
 * Shows the user's invitation records, which are fetched from the server with the stored global
 * longitude and latitude and listed through MyInviteAdapter. initView wires the back and
 * invitation buttons, builds the adapter and starts the fetch once. The request callback replaces
 * the list contents, attaches the adapter only on the first successful load, and then advances
 * pageNo. A static reference to the live instance is set in initView and cleared in onDestroy.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.TelriLia.Adapter.MyInviteAdapter;
import com.TelriLia.Base.BaseActivity;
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

/**
 * 我的邀请记录界面
 */

public class MyInviteActivity extends BaseActivity implements View.OnClickListener{

    private MyInviteAdapter mAdapter;
    /**
     * Backing list handed to the adapter; each successful response clears and refills it, so it
     * holds only the latest result rather than accumulating pages.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Points at the current instance while it is alive and becomes null once it is destroyed, so
     * readers must check for null.
     */
    public static MyInviteActivity mContext ;
    private LinearLayout mGoBackLay;
    public ImageLoader loader;
    private ListView mListView;
    /**
     * Starts at 1 and rises by one after each successful response; it only decides whether the
     * adapter is attached. For example, the first response sees 1, sets the adapter and leaves 2,
     * and a later response only notifies.
     */
    private int pageNo = 1;

    private Button mMyOnInvitationBtn;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_invite;
    }

    @Override
    public void initView() {
        mContext = this;
        mGoBackLay = (LinearLayout) findViewById(R.id.goback);
        mGoBackLay.setOnClickListener(this);

        loader = ImageLoader.getInstance();

        // The first load of each new screen attaches the adapter.
        pageNo = 1;
        mListView = (ListView) findViewById(R.id.my_invite_list);
        // Created before the fetch starts so that the callback always has an adapter to bind data
        // to.
        mAdapter = new MyInviteAdapter(this, loader);

        CircleListMyAddhistoryPost();
        
        mMyOnInvitationBtn = (Button) findViewById(R.id.my_on_invitation_btn);
        mMyOnInvitationBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.my_on_invitation_btn:
                Intent intent = new Intent(getApplicationContext(), MyOnInvitationActivity.class);
                startActivity(intent);
                // Closes this screen after opening the other one, so going back from there does
                // not return here.
                finish();
                break;
            default:
                break;
        }

    }
    
    @Override
    protected void onDestroy() {
        // Drops the static reference so it cannot outlive the destroyed activity.
        mContext = null;
        super.onDestroy();
    }

    public void CircleListMyAddhistoryPost() {
        // Without a network connection it shows a toast and returns before any progress dialog or
        // request.
        if (!CommonUtil.isNetworkConnected(this)) {
            PromptManager.showToastNetError(this);
            return;
        }
        PromptManager.showSystemProgressDialog(this);
        HttpEngine.getInstance().F_circle_list_myhistory_me(
                new ICommonCallback() {

                    @Override
                    public void onGetDataByServer(Object object) {
                        try {
                            Packet pack = (Packet) object;
                            if (pack.isIsok()) {
                                List<Map<String, Object>> mList = pack.to_list();
                                list.clear();
                                list.addAll(mList);
                                mAdapter.bindData(list);
                                if (pageNo == 1) {
                                    mListView.setAdapter(mAdapter);
                                }
                                pageNo += 1;
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // On a failed response the list and adapter keep their previous
                                // contents.
                                PromptManager.showReturnError(pack);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, Global.longitude, Global.latitude);

    }

}
