/*
 * Lets the user pick a circle from a grid and returns the choice to the caller. initView requests
 * every circle with this activity as the callback, and onGetDataByServer fills list and attaches
 * the adapter on the first non-empty reply. A tap puts the circle's title and id in the result
 * intent and finishes with RESULT_OK, so the caller must start this screen for a result.
 */
package com.TelriLia.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TelriLia.Adapter.ChannelSelectAdapter;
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

public class ChannelSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout mGoBackLay;

	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	public ImageLoader loader;
	private int pageNo = 1;

	private ChannelSelectAdapter mChannelAdapter;

	private GridView mListView;
	private LinearLayout mSubmitLay;
	public String useCoupon = "", usePrice = "0";

	private RelativeLayout mCouponRlay;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_channel_select;
	}

	@Override
	public void initView() {

		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		loader = ImageLoader.getInstance();
		
		pageNo = 1;
		mListView = (GridView)findViewById(R.id.channel_list);
		mListView.setOnItemClickListener(this);
		mChannelAdapter = new ChannelSelectAdapter(this,loader);
		CircleListMyPost();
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
	public void onGetDataByServer(Object object) {
		Packet pack = (Packet) object;
		if (pack.isIsok()) {
			try {

				// Parsed with to_list_notItem; an empty or null reply, or a JSONException, leaves
				// the current grid contents unchanged.
				List<Map<String, Object>> mList = pack.to_list_notItem();
				if (mList != null && mList.size() != 0) {
					list.clear();
					list.addAll(mList);
					mChannelAdapter.bindData(list);

					// pageNo is 1 only before the first filled reply, so the adapter is attached
					// once and later replies just notify it.
					if (pageNo == 1)
						mListView.setAdapter(mChannelAdapter);

					pageNo++;
					mChannelAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			PromptManager.showReturnError(pack);
		}
	}

	// 获取圈子
	private void CircleListMyPost() {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		}
		PromptManager.showSystemProgressDialog(this);
		// Fetches the full circle list in a single request; no page number is sent with it.
		HttpEngine.getInstance().F_circle_list_all(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		intent.putExtra("circle_title", list.get(position).get("circle_title").toString());
		// The server's circle_id is returned under the key belong_circle, so the caller must read
		// that key to get the id.
		intent.putExtra("belong_circle", list.get(position).get("circle_id").toString());
		setResult(Activity.RESULT_OK, intent);

		this.finish();
	}
}
