/*
 * Lists tasks awaiting cash payment and opens CashPayActivity for the tapped one. initView builds
 * the adapter and requests the list at once. The callback replaces the contents of list, rebinds
 * the adapter, and attaches it to the ListView on the first successful response only. onItemClick
 * copies six string fields from the tapped row into intent extras, then finishes this screen, so
 * leaving the payment screen does not return here.
 */
package com.TelriLia.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.TelriLia.Adapter.CashPayListAdapter;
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

public class CashPayListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout mGoBackLay;
	private RelativeLayout mCouponRlay;
	/**
	 * Backs both the adapter and onItemClick; a tap's position indexes straight into it, so it
	 * must match the rows the ListView shows.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> arrayList;

	public ImageLoader loader;
	/**
	 * Each screen keeps its own. initView resets it to 1 so the first response attaches the
	 * adapter.
	 */
	private int pageNo = 1;

	private CashPayListAdapter mAdapter;

	private ListView mListView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cash_pay_list;
	}

	@Override
	public void initView() {

		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		loader = ImageLoader.getInstance();
		
		pageNo = 1;
		mListView = (ListView)findViewById(R.id.message_list);
		mListView.setOnItemClickListener(this);
		mAdapter = new CashPayListAdapter(this,loader);
		
		PayMethodListPost();
	}

	/**
	 * Only shows a toast when offline; otherwise it shows a progress dialog and fetches the whole
	 * list in one request.
	 */
	public void PayMethodListPost() {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		}
		PromptManager.showSystemProgressDialog(this);

		HttpEngine.getInstance().F_pay_method_list(
				new ICommonCallback() {
					@Override
					public void onGetDataByServer(Object object) {

						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							List<Map<String, Object>> mList = null;
							try {
								// A JSON error leaves mList null, and the steps below then produce
								// an empty list instead of keeping stale rows.
								mList = pack.to_list();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Cleared on every response instead of appended to, so a repeated call
							// replaces the rows rather than duplicating them.
							list.clear();
							if (mList != null)
								list.addAll(mList);
							mAdapter.bindData(list);
							if(pageNo==1)
								mListView.setAdapter(mAdapter);
							// After the first success pageNo is 2, so later responses reuse the
							// adapter that is already attached and only notify it.
							pageNo++;
							mAdapter.notifyDataSetChanged();
						} else {
							PromptManager.showReturnError(pack);
						}

						
					}
				});

		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent(this, CashPayActivity.class);
		Bundle bundle = new Bundle();
		// Every row map from the server must carry task_id, title, pay_sub, task_address,
		// task_date_day and pay_money, because toString on a missing value throws a
		// NullPointerException.
		intent.putExtra("task_id", list.get(position).get("task_id").toString());
		intent.putExtra("title", list.get(position).get("title").toString());
		intent.putExtra("pay_sub", list.get(position).get("pay_sub").toString());
		intent.putExtra("task_address", list.get(position).get("task_address").toString());
		intent.putExtra("task_date_day", list.get(position).get("task_date_day").toString());
		intent.putExtra("pay_money", list.get(position).get("pay_money").toString());

		startActivity(intent);
		this.finish();
	}

}
