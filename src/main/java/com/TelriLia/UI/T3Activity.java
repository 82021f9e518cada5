/*
 * Shows a pull-to-refresh list of received orders from HttpEngine's F_list_my_history_get, treated
 * as pages of ten. initView sets up the list and the ReceiveOrderAdapter, requests page 1 and
 * listens for FLAG_broad. A pull-down, the base-class timer or that broadcast refreshes page 1,
 * and a pull-up requests the page after the rows already held. Responses are merged into the list
 * field that the adapter is bound to, and onDestroy unregisters the receiver.
 */
package com.TelriLia.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.TelriLia.Adapter.ReceiveOrderAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * T3, receive orders.
 */
public class T3Activity extends BaseActivity implements
		OnRefreshListener2<ListView> {

	private PullToRefreshListView mListView;
	private ReceiveOrderAdapter mReceiveOrderadapter;
	public ImageLoader loader;
	private ArrayList<Map<String, Object>> arrayList;
	/**
	 * Set to 1 on init and pull-down and raised on each success; its only effect is deciding when
	 * setAdapter runs.
	 */
	private int pageNo = 1;
	/**
	 * Rows from all loaded pages; this same list is handed to the adapter on every success.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	public static final String FLAG_broad = "BroadCastT3";
	private ReceiveBroadCast receiveBroadCast;

	@Override
	protected int getLayoutId() {
		return R.layout.tab1_activity_3;
	}

	@Override
	public void initView() {
		loader = ImageLoader.getInstance();
		pageNo = 1;
		// The pull labels below are set on the end (pull-up) loading layout only, not on the start
		// one.
		mListView = (PullToRefreshListView) findViewById(R.id.current_receive_roder_list);
		// Set text for pull label.
		mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多!");
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放加载");
		mListView.setOnRefreshListener(this);
		mReceiveOrderadapter = new ReceiveOrderAdapter(this, loader);
		// Runs before registerReceiver, so the adapter and view exist before any broadcast can
		// trigger a reload.
		GetListGetorderPost("1");
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(FLAG_broad);
		registerReceiver(receiveBroadCast, intentFilter);
	}

	/**
	 * 
	 * 接收历史订单
	 */
	private void GetListGetorderPost(final String s) {
		if (!CommonUtil.isNetworkConnected(T3Activity.this)) {
			PromptManager.showToastNetError(T3Activity.this);
			// Ends any running pull animation, since no callback will come.
			mListView.onRefreshComplete();
		} else {
			HttpEngine.getInstance().F_list_my_history_get(
					new ICommonCallback() {

						@Override
						public void onGetDataByServer(Object object) {
							// Runs before the status check, so a failed response also ends the
							// refresh.
							mListView.onRefreshComplete();
							try {
								Packet pack = (Packet) object;
								if (pack.isIsok()) { // 成功请求数据
									List<Map<String, Object>> mList = pack
											.to_list();
									// Page 1 refreshes the first ten rows and keeps the pages loaded after them;
									// a later page is added.
									if ("1".equals(s)) {
										// Min guards short lists: with 4 rows held, all 4 are
										// removed and then replaced by the new first page.
										list.subList(0, Math.min(10, list.size())).clear();
										list.addAll(0, mList);
									} else {
										list.addAll(mList);
									}
									mReceiveOrderadapter.bindData(list);
									// Only the first success after initView or a pull-down
									// attaches the adapter; later loads rely on
									// notifyDataSetChanged.
									if (pageNo == 1) {
										mListView
												.setAdapter(mReceiveOrderadapter);
									}
									pageNo++;
									mReceiveOrderadapter.notifyDataSetChanged();
								} else { // 出现错误
									// The list and pageNo are left untouched on a server error.
									PromptManager.showReturnError(pack);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}, s);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		GetListGetorderPost("1");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The requested page ignores pageNo and uses the row count: 10 rows give (10+9)/10+1 = 2,
		// and 15 rows give 3.
		pageNo++;
		// The next page of ten after the rows shown.
		GetListGetorderPost(String.valueOf((list.size() + 9) / 10 + 1));
	}

	@Override
	protected void onTimerDeal(Object obj) {
		GetListGetorderPost("1");
	}

	private class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast with the FLAG_broad action refreshes only the first page.
			GetListGetorderPost("1");
		}
	}

	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call in initView.
		unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}
}
