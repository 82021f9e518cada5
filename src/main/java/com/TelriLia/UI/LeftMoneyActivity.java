/*
 * Shows a paged list of records from F_leftmoney_get, with pull-down refresh and pull-up
 * load-more. Both gestures wait 500 ms and then call LeftMoneyGet, which requests page pageNo with
 * 10 items. The callback clears the shared list on page 1, appends the new items, rebinds the
 * adapter and advances pageNo. pageNo and list are the state shared between the gesture handlers
 * and the callback.
 */
package com.TelriLia.UI;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.TelriLia.Adapter.LeftMoneyAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Base.PullToRefreshView;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class LeftMoneyActivity extends BaseActivity implements View.OnClickListener,
PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	public ImageLoader loader;
	private ListView mListView;
	private LeftMoneyAdapter mLeftMoneyAdapter;
	private PullToRefreshView mPullToRefreshView;
	private LinearLayout mGoBackLay;//返回
	private RelativeLayout mCouponRlay;//卡券
	/**
	 * Each screen keeps its own. initView resets it to 1 so each new screen starts at the first
	 * page.
	 */
	private int pageNo = 1;

	private ArrayList<Map<String, Object>> arrayList;
    /**
     * Holds every page loaded so far; the adapter is rebound to this same list after each
     * successful page.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    @Override
	protected int getLayoutId() {
		return R.layout.activity_leftmoney;
	}

	@Override
	public void initView() {
		mGoBackLay = (LinearLayout)findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		loader = ImageLoader.getInstance();
		pageNo = 1;
		mListView = (ListView)findViewById(R.id.message_list);
		mLeftMoneyAdapter = new LeftMoneyAdapter(this,loader);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		LeftMoneyGet();
	}
	
	/**
	 * Resetting pageNo to 1 makes the callback clear the list and attach the adapter again.
	 */
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ Calendar.getInstance().getTime().toLocaleString());
				mPullToRefreshView.onHeaderRefreshComplete();
				pageNo = 1;
				LeftMoneyGet();
			}
		}, 500);
	}
	/**
	 * Keeps pageNo, so this pull asks for the page after the last successful one.
	 */
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				LeftMoneyGet();
			}

		}, 500);
	}
	
	private void LeftMoneyGet() {
        boolean isNetConnected = CommonUtil.isNetworkConnected(this);
        if (!isNetConnected) {
            PromptManager.showToastNetError(this);
        } else {
            PromptManager.showSystemProgressDialog(this);
            HttpEngine.getInstance().F_leftmoney_get(new ICommonCallback(){
                
                @Override
                public void onGetDataByServer(Object object) {
                	try {
            			Packet pack = (Packet)object;
            			if (pack.isIsok()) {
            				List<Map<String, Object>> mList = pack.to_list_items();
            				if (pageNo == 1) {
            					list.clear();
            				}
            				// On an empty page it shows a prompt and returns before pageNo
            				// advances, so the next pull-up asks for the same page again.
            				if (mList == null || mList.size() == 0) {
            					PromptManager.showCheckError("没有更多数据!");
            					return;
            				}
            				list.addAll(mList);
            				mLeftMoneyAdapter.bindData(list);
            				
            				// The adapter is attached only on the first page; later pages just
            				// notify it.
            				if (pageNo == 1) {
            					mListView.setAdapter(mLeftMoneyAdapter);
            				}
            				// Advances only after a successful, non-empty page: after a first load
            				// of 10 items pageNo is 2, so a pull-up requests page 2.
            				pageNo ++;
            				mLeftMoneyAdapter.notifyDataSetChanged();
            			} else {
            				PromptManager.showReturnError(pack);
            			}
            		} catch (JSONException e) {
            			e.printStackTrace();
            		}
                }
            },pageNo,10);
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
}
