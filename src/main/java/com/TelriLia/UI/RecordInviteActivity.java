/*
 * Shows a list of invitation records fetched once from the server for the current Global longitude
 * and latitude. initView binds the back button, creates the adapter with the shared ImageLoader
 * and starts the request. The callback replaces the list contents and attaches the adapter on the
 * first load. A result with request code 1 sends a broadcast and closes the screen.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.TelriLia.Adapter.RecordInviteAdapter;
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

public class RecordInviteActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout mGoBackLay;
	public  ImageLoader loader;
	private ListView mListView;
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private RecordInviteAdapter madapter;
	/**
	 * Page counter starting at 1. It only decides when the adapter is attached, and it advances
	 * after each successful load.
	 */
	private int pageNo = 1;
	private RelativeLayout mCouponRlay;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_record_invte;
	}

	@Override
	public void initView() {
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);

        loader = ImageLoader.getInstance();	
		pageNo = 1;
		mListView = (ListView) findViewById(R.id.record_invte_listview);
		madapter = new RecordInviteAdapter(this,loader);
		CircleListMyhistory();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On request code 1 with RESULT_OK, broadcasts action "BroadShowPhonto" with a fixed text
		// extra, then finishes via myFinish.
		if (requestCode == 1 && resultCode == RESULT_OK) {

			data.getExtras();
			String flag = "BroadShowPhonto";
			Intent it = new Intent();
			it.putExtra("data", "this is data from broadcast ");
			it.setAction(flag); // intent-filter android:name
			sendBroadcast(it);
			myFinish();

		}
	}

	public void myFinish() {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		}
	}

	private void CircleListMyhistory() {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			HttpEngine.getInstance().F_circle_list_myhistory_comit(
					new ICommonCallback() {

						@Override
						public void onGetDataByServer(Object object) {
							try {
								Packet pack = (Packet) object;
								if (pack.isIsok()) {

									List<Map<String, Object>> mList = pack
											.to_list();

									// Clears before adding, so a repeated load replaces the rows
									// instead of appending duplicates.
									list.clear();
									list.addAll(mList);

									madapter.bindData(list);

									// The adapter is attached only on the first load; later loads
									// just notify it of the changed data.
									if (pageNo == 1) {
										mListView.setAdapter(madapter);
									}
									pageNo += 1;
									madapter.notifyDataSetChanged();
								} else {
									PromptManager.showReturnError(pack);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, Global.longitude, Global.latitude);
		}
	}
}
