/*
 * Lets the user rate an order with stars, optional text and any number of server-supplied tags,
 * then posts the evaluation. initView reads the order key from the intent, wires the views and
 * requests the tag list. The tag callback replaces the shared list, binds it to the adapter and
 * attaches the adapter to the grid only on the first response. On submit, onClick joins the titles
 * of the selected tags into one string and sends it with the text and rating. The server's reply
 * comes back to onGetDataByServer, which closes the screen on success.
 */
package com.TelriLia.UI;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.TelriLia.Adapter.EvalateAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class EvalateActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Order key taken from the intent extra "key"; it is sent as the first field of the
	 * evaluation.
	 */
	public String OrderKey;
	public String mUserId;
	private EditText mContentEt;
	private Button mSubmit;
	private LinearLayout mGoBackLay;
	private RatingBar mRatingbar;
	private ProgressDialog m_ProgressDialog = null;
	private int pageNo = 1;
	/**
	 * Tag rows from the server, each read by its "tagstitle" entry; the whole list is replaced on
	 * every tag response and handed to the adapter through bindData.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private GridView mListView;
	private EvalateAdapter mAdapter;
	public ImageLoader loader;
	private DisplayImageOptions options;
	private int mLevel;
	private RelativeLayout mCouponRlay;
	private String mTip;
	private String tip;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_evaluate;
	}

	@Override
	public void initView() {
		Intent it=getIntent();
		OrderKey=it.getStringExtra("key");
		mUserId=it.getStringExtra("UserId");
		mSubmit = (Button) findViewById(R.id.submit_btn);
		mSubmit.setOnClickListener(this);
		mGoBackLay=(LinearLayout)findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		mRatingbar = (RatingBar) findViewById(R.id.ratingBar1);
		mContentEt = (EditText) findViewById(R.id.content_et);
		// Resetting it here makes the first tag response attach the adapter.
		pageNo = 1;
		mListView = (GridView) findViewById(R.id.waiter_list);
		mAdapter = new EvalateAdapter(this, loader);
		SysTaskTagsPost();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			String tip="";
			// Pairs row i of the list with row i of the adapter, whose type flag marks a selected
			// tag. The first title replaces the empty string, so no leading comma appears:
			// selecting "A" and "C" gives "A,C", and selecting none gives "".
			for(int i=0;i<list.size();i++)
			{
				if(mAdapter.list.get(i).type){
					if("".equals(tip))
					{
						tip=list.get(i).get("tagstitle").toString();
					}else
					{
						tip+=","+list.get(i).get("tagstitle").toString();
					}
					
				}
			}
			// The float rating is turned into text here, so four stars are sent as "4.0".
			TaskUserSayPost(OrderKey,tip,mContentEt.getText().toString(),mRatingbar.getRating()+"");
			break;
		case R.id.goback:
			finish();
			break;
		}
	}

	
	@Override
	public void onGetDataByServer(Object object) {
	Packet pack = ((Packet) object);
		
		if (pack.isIsok()) {
			PromptManager.showOk();
			finish();
		} else {
			PromptManager.showReturnError(pack);
		}
	}
	
	// ----------------------发表评论接口---------------------------
		private void TaskUserSayPost(String key,String tip,String content,String level) {
			// When offline, only a network error toast is shown and nothing is sent; otherwise the
			// progress dialog appears before the request starts.
			if (!CommonUtil.isNetworkConnected(this)) {
				PromptManager.showToastNetError(this);
			} else {
				PromptManager.showSystemProgressDialog(this);
				HttpEngine.getInstance().F_task_user_say(this, key, tip, content, level);
			}
		}

		// ---------------------获取评论标签-----------------------------------
		private void SysTaskTagsPost() {
			if (!CommonUtil.isNetworkConnected(this)) {
				PromptManager.showToastNetError(this);
			} else {
				PromptManager.showSystemProgressDialog(this);
				// Tag responses come back to this anonymous callback rather than to the activity's
				// onGetDataByServer, so a tag reply never closes the screen.
				HttpEngine.getInstance().F_sys_task_tags(new ICommonCallback() {
					
					@Override
					public void onGetDataByServer(Object object) {
						Packet pack = ((Packet) object);
						if (pack.isIsok()) {
							List<Map<String, Object>> mList = null;
							try {
								mList = pack.to_list();
							} catch (JSONException e) {
								// Tags that cannot be read leave the shown ones as they are.
								e.printStackTrace();
								return;
							}
							list.clear();
							list.addAll(mList);
							mAdapter.bindData(list);
							// Only the first successful response attaches the adapter; later ones
							// rely on notifyDataSetChanged to refresh the grid.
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
