/*
 * Fetches the first-level service types and shows their titles in a multiple-choice list. Rows
 * whose titles appear in the comma-separated "key" extra start ticked. Submitting joins the ids of
 * the ticked rows with commas and saves them as the "orderset_servicetype" user setting, closing
 * on success.
 */
package com.TelriLia.UI;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Picks the service types a worker takes orders of; the "key" extra holds the chosen titles. The
 * ids are saved as the "orderset_servicetype" setting.
 */
public class ServiceTypeActivity1 extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	/**
	 * Replaced by the server's list. Its index i is row i of the list view, and that pairing is
	 * what submit uses to turn ticks into ids.
	 */
	private List<Map<String, Object>> mTypes = new ArrayList<Map<String, Object>>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_service_type;
	}

	@Override
	public void initView() {
		mListView = (ListView) findViewById(R.id.service_type_list);
		// Lets the list view itself keep the ticked state of every row.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		((LinearLayout) findViewById(R.id.goback)).setOnClickListener(this);
		((Button) findViewById(R.id.submit_btn)).setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		}
		HttpEngine.getInstance().F_service_type_first(new ICommonCallback() {
			@Override
			public void onGetDataByServer(Object object) {
				Packet pack = (Packet) object;
				if (!pack.isIsok()) {
					PromptManager.showReturnError(pack);
					return;
				}
				try {
					// On a parse error the load stops, and no adapter is set.
					mTypes = pack.to_list();
				} catch (JSONException e) {
					return;
				}
				List<String> titles = new ArrayList<String>();
				for (Map<String, Object> type : mTypes) {
					titles.add(type.get("title").toString());
				}
				mListView.setAdapter(new ArrayAdapter<String>(ServiceTypeActivity1.this,
						android.R.layout.simple_list_item_multiple_choice, titles));
				// A missing extra becomes the empty string, which splits to a single empty entry
				// and so ticks nothing unless a title is empty.
				String key = getIntent().getStringExtra("key");
				List<String> chosen = Arrays.asList((key == null ? "" : key).split(","));
				for (int i = 0; i < titles.size(); i++) {
					// Ticks row i only on an exact, case-sensitive title match. With key "A,C" and
					// titles A, B, C, rows 0 and 2 start ticked.
					mListView.setItemChecked(i, chosen.contains(titles.get(i)));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back control is the only other registered view.
		if (v.getId() != R.id.submit_btn) {
			finish();
			return;
		}
		StringBuilder ids = new StringBuilder();
		// Before the types load, mTypes is empty and an empty id string would be saved.
		for (int i = 0; i < mTypes.size(); i++) {
			if (mListView.isItemChecked(i)) {
				// Ticked rows 0 and 2 with ids 3 and 7 join to "3,7".
				ids.append(ids.length() == 0 ? "" : ",").append(mTypes.get(i).get("id"));
			}
		}
		PromptManager.showSystemProgressDialog(this);
		HttpEngine.getInstance().F_user_set_save(new ICommonCallback() {
			@Override
			public void onGetDataByServer(Object object) {
				Packet pack = (Packet) object;
				if (pack.isIsok()) {
					PromptManager.showOk();
					finish();
				} else {
					PromptManager.showReturnError(pack);
				}
			}
		}, ids.toString(), "orderset_servicetype");
	}
}
