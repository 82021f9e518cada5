/*
 * Loads a list from HttpEngine.F_circle_list_myhistory and shows it in a ListView through
 * MyOnInvitationAdapter, sending the longitude and latitude held in Global. initView binds the
 * views, builds the adapter and sends one request. The callback replaces the shared list contents,
 * rebinds the adapter and attaches it to the ListView only on the first response. The back control
 * finishes the screen, and the other button opens MyInviteActivity in its place. A static
 * reference to the live instance is kept from initView until onDestroy.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.TelriLia.Adapter.MyOnInvitationAdapter;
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

public class MyOnInvitationActivity extends BaseActivity implements
        View.OnClickListener {

    private ListView mListView;
    private MyOnInvitationAdapter mAdapter;
    /**
     * Each screen keeps its own. initView resets it to 1 so that the first response of each
     * screen attaches the adapter.
     */
    private int pageNo = 1;
    private LinearLayout mGoBackLay;
    private RelativeLayout mCouponRlay;
    public ImageLoader loader;
    private ArrayList<Map<String, Object>> arrayList;
    private Button mMyInviteBtn;
    /**
     * Backing list for mAdapter; each successful response clears and refills this same instance,
     * so the adapter is always bound to one object across reloads.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    /**
     * Set in initView and nulled in onDestroy, so other classes can reach the running screen but
     * the reference does not outlive it.
     */
    public static MyOnInvitationActivity mContext = null;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_on_invitation;
    }

    @Override
    public void initView() {
        mContext = this;
        mGoBackLay = (LinearLayout) findViewById(R.id.goback);
        mGoBackLay.setOnClickListener(this);
        loader = ImageLoader.getInstance();
        pageNo = 1;
        mListView = (ListView) findViewById(R.id.my_invite_list);
        // The adapter must exist before the request is sent, because the callback binds data to it
        // and calls setAdapter with it.
        mAdapter = new MyOnInvitationAdapter(this, loader);
        CircleListMyhistoryPost();
        mMyInviteBtn = (Button) findViewById(R.id.my_invite_btn);
        mMyInviteBtn.setOnClickListener(this);
    }

    /**
     * 我参与的约伴(发布)
     */
    public void CircleListMyhistoryPost() {
        // Without a network only a toast is shown; no request goes out and the list keeps its
        // current rows.
        if (!CommonUtil.isNetworkConnected(this)) {
            PromptManager.showToastNetError(this);
        } else {
            // 根据当前所在位置获得经度
            double longt = Global.longitude;
            // 根据当前所在位置获得纬度
            double lat = Global.latitude;
            PromptManager.showSystemProgressDialog(this);
            HttpEngine.getInstance().F_circle_list_myhistory(
                    new ICommonCallback() {
                        @Override
                        public void onGetDataByServer(Object object) {
                            Packet pack;
                            try {
                                pack = (Packet) object;
                                if (pack.isIsok()) {
                                    List<Map<String, Object>> mList = pack
                                            .to_list();
                                    // Clearing before adding replaces rows instead of appending: a
                                    // reload returning 3 rows after one returning 5 leaves 3.
                                    list.clear();
                                    list.addAll(mList);
                                    mAdapter.bindData(list);
                                    if (pageNo == 1) {
                                        mListView.setAdapter(mAdapter);
                                    }
                                    // From pageNo 2 on, responses skip setAdapter and rely only on
                                    // notifyDataSetChanged.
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
                    }, longt, lat);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.my_invite_btn:
                Intent intent = new Intent(getApplicationContext(),MyInviteActivity.class);
                startActivity(intent);
                // Finishing right after startActivity takes this screen off the back stack, so
                // leaving MyInviteActivity does not return here.
                finish();


                break;

            default:
                break;
        }

    }
    @Override
    protected void onDestroy() {
        // Cleared before the superclass teardown so the static field never points at a destroyed
        // activity.
        mContext = null;
        super.onDestroy();
    }
}
