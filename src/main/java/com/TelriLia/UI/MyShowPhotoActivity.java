/*
 * Lists the user's own photo history from the server and offers a button to the screen for posting
 * a new photo. initView creates the adapter and loads the list, and onRestart loads it again when
 * the user comes back, for instance from the posting screen. Each load replaces the whole list.
 * pageNo only decides whether the adapter still needs to be attached to the ListView.
 */
package com.TelriLia.UI;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.TelriLia.Adapter.MyShowPhotoAdapter;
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

public class MyShowPhotoActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout mGoBackLay;
	private RelativeLayout mCouponRlay;
	private ListView mListView;
	private MyShowPhotoAdapter madapter;
	/**
	 * Each screen keeps its own. initView resets it to 1 so that the first successful load of this
	 * screen attaches the adapter.
	 */
	private int pageNo = 1;
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Button mShowBtn;
	public ImageLoader loader;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_show_photo;
	}

	@Override
	public void initView() {
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		loader = ImageLoader.getInstance();
		pageNo = 1;
		mListView = (ListView)findViewById(R.id.show_photo_listview);
		// The adapter is created once and reused across reloads; only its data is rebound.
		madapter = new MyShowPhotoAdapter(this,loader);
		
		CircleListMypichistoryPost();
		
		mShowBtn = (Button)findViewById(R.id.show_btn);
		mShowBtn.setOnClickListener(this);
	}
	
	protected void onRestart() {
		
		// Reloading here lets a photo posted on the screen opened by show_btn appear on return.
		CircleListMypichistoryPost();
		 super.onRestart();
	}

	public void CircleListMypichistoryPost() {

		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(MyShowPhotoActivity.this);
		} else {
			PromptManager.showSystemProgressDialog(MyShowPhotoActivity.this);
			HttpEngine.getInstance().F_circle_list_mypichistory(new ICommonCallback() {
				
				

				@Override
				public void onGetDataByServer(Object object) {
					try {
						Packet pack = (Packet) object;
						if (pack.isIsok()) 
						{
							List<Map<String, Object>> mList = pack.to_list();
							// Clearing before adding means each response replaces the shown
							// entries rather than appending to them; an empty response empties the
							// list.
							list.clear();
							list.addAll(mList);
							madapter.bindData(list);
							
							// pageNo is 1 only until the first successful load, so the adapter is
							// attached once; later loads, e.g. from onRestart, just move pageNo on
							// to 3, 4 and so on and notify the adapter.
							if (pageNo==1) 
							{
								mListView.setAdapter(madapter);
							}
							pageNo++;
							madapter.notifyDataSetChanged();
						} 
						else 
						{
							PromptManager.showReturnError(pack);
						}
					} catch (JSONException e) 
					{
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
		case R.id.show_btn:
			Intent intent = new Intent(getApplicationContext(), ShowPhotoActivity.class);
			startActivity(intent);
			break;

		}
	}
	
}
