/*
 * Shows the user's withdrawal records in a list. initView sets up the adapter and sends the
 * request with this activity as the callback, so the reply lands in onGetDataByServer. There the
 * rows are appended to list, which is cleared only while pageNo is 1, and the adapter is attached
 * on the first non-empty reply. Item taps are accepted but do nothing.
 */
package com.TelriLia.UI;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.TelriLia.Adapter.CashStatusAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CashStatusActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private LinearLayout mGoBackLay;
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> arrayList;

	public ImageLoader loader;
	private int pageNo = 1;

	private CashStatusAdapter mAdapter;

	private ListView mListView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cash_status;
	}

	@Override
	public void initView() {

		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		loader = ImageLoader.getInstance();

		pageNo = 1;
		mListView = (ListView) findViewById(R.id.current_order_list);
		mAdapter = new CashStatusAdapter(this, loader);
		ListOneGetmoneyPost();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;
		}
	}

	/**
	 * When pageNo is 1 the list is cleared first. An empty or null reply only shows a no-more-data
	 * toast and leaves pageNo unchanged, so in that case the adapter is not attached.
	 */
	@Override
	public void onGetDataByServer(Object object) {
		try {
			Packet pack = (Packet) object;
			if (pack.isIsok()) {
				// Parsed with to_list_items; a JSONException here skips the whole update and is
				// only printed.
				List<Map<String, Object>> mList = pack.to_list_items();
				if (pageNo == 1) {
					list.clear();
				}

				if (mList == null || mList.size() == 0) {
					PromptManager.showCheckError("没有更多数据!");
				} else {
					list.addAll(mList);
					mAdapter.bindData(list);
					if (pageNo == 1)
						mListView.setAdapter(mAdapter);
					// Grows only after a non-empty reply, so once pageNo is above 1 a later reply
					// appends to the existing rows instead of replacing them.
					pageNo++;
					mAdapter.notifyDataSetChanged();
				}

			} else {
				PromptManager.showReturnError(pack);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取提现记录
	public void ListOneGetmoneyPost() {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		}
		PromptManager.showSystemProgressDialog(this);
		// Passing this makes onGetDataByServer receive the server reply.
		HttpEngine.getInstance().F_list_one_getmoney(this);
	}

}
