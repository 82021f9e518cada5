/*
 * Shows the current user's complaint list. initView gets the shared ImageLoader instance, builds
 * the adapter with it and requests the list once. The request callback replaces the list with the
 * returned items, attaches the adapter on the first response and refreshes it. Item taps have no
 * effect, and the back button closes the screen.
 */
package com.TelriLia.UI;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.TelriLia.Adapter.HistoryComplainAdapter;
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

public class HistoryComplainActivity extends BaseActivity implements
AdapterView.OnItemClickListener,View.OnClickListener {
	private LinearLayout mGoBackLay;

	// ---------------------------投诉列表----------------------
	private ListView mListView;
	private HistoryComplainAdapter mAdapter;
	// ---------------------------数据集------------------------
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> arrayList;
	/**
	 * Each screen keeps its own. initView resets it so the first response
	 * attaches the adapter.
	 */
	private int pageNo = 1;
	public ImageLoader loader;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_history_complain;
	}

	@Override
	public void initView() {
		mGoBackLay=(LinearLayout)findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		// The adapter is created with this loader, so it must be set before the adapter is built
		// on the following lines.
		loader = ImageLoader.getInstance();
		pageNo = 1;
		// ---------------------------------listview的显示---------------------------------
		mListView = (ListView) findViewById(R.id.current_order_list);
		mAdapter = new HistoryComplainAdapter(this, loader);
		FetMyTousuPost();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.goback:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

	}
	
	// ----------------------我的投诉列表 web ----------------------------
		public void FetMyTousuPost() {
			// When offline, only a network error toast is shown; otherwise the progress dialog
			// appears before the request starts.
			if (!CommonUtil.isNetworkConnected(this)) {
				PromptManager.showToastNetError(this);
			} else {
				PromptManager.showSystemProgressDialog(this);
				HttpEngine.getInstance().F_get_my_tousu(new ICommonCallback() {
					
					@Override
					public void onGetDataByServer(Object object) {
						Packet pack = ((Packet) object);
						if (pack.isIsok()) {
							List<Map<String, Object>> mList = null;
							try {
								// The complaint rows are read with to_list_items, unlike the tag
								// list in EvalateActivity, which is read with to_list.
								mList = pack.to_list_items();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							list.clear();
							list.addAll(mList);
							mAdapter.bindData(list);
							// Only the first successful response attaches the adapter; later ones
							// refresh the list through notifyDataSetChanged.
							if (pageNo == 1) {
								mListView.setAdapter(mAdapter);
							}
							pageNo++;
							mAdapter.notifyDataSetChanged();
						} else {
							PromptManager.showReturnError(pack);
						}
					}
				});
			}
		}
}
