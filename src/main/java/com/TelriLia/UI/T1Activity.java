/*
 * Shows a list fetched by F_list_my_ing and reloads it on pull-down, on pull-up, on each
 * onTimerDeal call and on any "BroadCastT1" broadcast. Every response replaces list1 and rebinds
 * the adapter, and pageNo is never sent with the request; it only decides whether the adapter is
 * attached again. initView must run first, since it creates the list view, adapter and receiver
 * that later loads use.
 */
package com.TelriLia.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.TelriLia.Adapter.CurrentOrderAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.Debug;
import com.TelriLia.util.PromptManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class T1Activity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2 {

	// listview
	private PullToRefreshListView mListView; // 下拉刷新
	private CurrentOrderAdapter mCurrentOrderadapter; // 当前订单Adapter

	private int pageNo = 1; // 初始页号
	/**
	 * Action the receiver listens for; a broadcast with it reloads the list.
	 */
	public static final String FLAG_broadcast = "BroadCastT1";
	private ArrayList<Map<String, Object>> arrayList;
	private List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
	private ReceiveBroadCast receiveBroadCast;// 广播接收器
	private ImageLoader loader;
	private class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("", "ReceiveBroadCast");
			ListMyingPost();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tab1_activity_1;
	}

	@Override
	public void initView() {
		loader = ImageLoader.getInstance();
		pageNo = 1;
		mListView = (PullToRefreshListView) findViewById(R.id.current_order_list);
		// Only the pull-up end's labels are changed; the pull-down labels keep their defaults.
		mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多!");
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"加载中...");
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放加载");
		mListView.setOnRefreshListener(this);
		mCurrentOrderadapter = new CurrentOrderAdapter(this,loader);// 当前订单Adapter
		
		// 注册广播接收器
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FLAG_broadcast);
		registerReceiver(receiveBroadCast, filter);
		ListMyingPost();
	}
	
	private void ListMyingPost() {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			// Ends the refresh even when offline, so a pull gesture does not stay in the
			// refreshing state.
			mListView.onRefreshComplete();
			return;
		}

		HttpEngine.getInstance().F_list_my_ing(new ICommonCallback() {
					@Override
					public void onGetDataByServer(Object object) {
						// Ends the refresh before parsing, so it stops on success, on a server
						// error and on a JSON failure alike.
						mListView.onRefreshComplete();
						try {
							Packet pack = (Packet) object;
							if (pack.isIsok()) {
								List<?> mList = pack.to_list();
								// Clears before adding, so each response replaces the list and a
								// pull-up reloads it rather than appending.
								list1.clear();
								list1.addAll((List<Map<String, Object>>) mList);
								mCurrentOrderadapter.bindData(list1);
								// The adapter is attached only while pageNo is 1; after a pull-up
								// it is only notified until a pull-down resets pageNo.
								if (pageNo == 1) {
									mListView.setAdapter(mCurrentOrderadapter);
								}
								mCurrentOrderadapter.notifyDataSetChanged();
							} else {
								PromptManager.showReturnError(pack);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}

	@Override
	protected void onTimerDeal(Object object) {
		Debug.Log("T1Activity" + new Date());
		ListMyingPost();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pageNo = 1;

		ListMyingPost();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The incremented pageNo is not part of the request; it only keeps the next response from
		// reattaching the adapter.
		pageNo++;

		ListMyingPost();

	}

	@Override
	protected void onDestroy() {
		// Matches the registration made in initView.
		unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}

}
