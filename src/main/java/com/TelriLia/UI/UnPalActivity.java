/*
 * Lists the user's unpaid tasks and hands a chosen one to OrderPayActivity2 for payment. initView
 * builds the adapter and calls MsgGetMyPost, whose callback replaces list with the server's rows
 * and rebinds the adapter. onItemClick reads task_id from that same list by position, so the list
 * and the adapter's rows must stay in step.
 */
package com.TelriLia.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.TelriLia.Adapter.unPalAdapter;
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
 * 未支付
 * 
 */
public class UnPalActivity extends BaseActivity implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

    private LinearLayout mGoBackLay;
    private RelativeLayout mCouponRlay;
    private ListView mListView;
    private unPalAdapter mAdapter;
    /**
     * Each screen keeps its own. initView resets it to 1. It is only used to attach the adapter
     * on the first load.
     */
    private int pageNo = 1;
    public ImageLoader loader;
    /**
     * Shared by the adapter binding and onItemClick; cleared and refilled on each successful load.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private ArrayList<Map<String, Object>> arrayList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unpal;
    }

    @Override
    public void initView() {
        mGoBackLay = (LinearLayout) findViewById(R.id.goback);
        mGoBackLay.setOnClickListener(this);
        loader = ImageLoader.getInstance();
        pageNo = 1;
        mListView = (ListView) findViewById(R.id.message_list);
        mListView.setOnItemClickListener(this);
        mAdapter = new unPalAdapter(UnPalActivity.this, loader);
        MsgGetMyPost();
    }

    private void close() {
        finish();
    }

    public void MsgGetMyPost() {
        if (!CommonUtil.isNetworkConnected(UnPalActivity.this)) {
            PromptManager.showToastNetError(UnPalActivity.this);
        } else {
            // Offline, neither the progress dialog nor the request happens.
            PromptManager.showSystemProgressDialog(UnPalActivity.this);
            HttpEngine.getInstance().F_get_not_payed(new ICommonCallback() {
                @Override
                public void onGetDataByServer(Object object) {
                    try {
                        Packet pack = (Packet) object;
                        if (pack.isIsok()) {
                            List<Map<String, Object>> mList = pack.to_list();
                            // An empty result finishes the screen, but finish does not return, so
                            // the code below still runs and binds the empty list.
                            if (mList.size() == 0) {
                                close();
                            }
                            list.clear();
                            list.addAll(mList);
                            mAdapter.bindData(list);
                            if (pageNo == 1) {
                                mListView.setAdapter(mAdapter);
                            }
                            pageNo++;

                            // Refreshes the rows on loads after the first, where setAdapter is
                            // skipped.
                            mAdapter.notifyDataSetChanged();

                        } else {
                            PromptManager.showReturnError(pack);
                        }
                    } catch (JSONException e) {
                        // If to_list throws, list is never cleared, so the previous rows stay on
                        // screen.
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.goback:
            finish();
            break;

        default:
            break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(UnPalActivity.this, OrderPayActivity2.class);
        Bundle bundle = new Bundle();
        // position indexes list directly because the adapter was bound to it; the row's task_id is
        // sent as a string, and this screen then closes, leaving the back stack.
        intent.putExtra("task_id", list.get(position).get("task_id").toString());
        startActivity(intent);
        finish();
    }

}
