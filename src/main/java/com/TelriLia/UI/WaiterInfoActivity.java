/*
 * Shows one service person's profile together with a grid of that person's tags. initView sends
 * two requests with the same intent extra. The profile answer comes back to this activity's own
 * onGetDataByServer and fills the text fields, the rating and the round photo. The tag answer goes
 * to an anonymous callback that replaces the shared list and refreshes WaiterAdapter.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.Adapter.A_adapter;
import com.TelriLia.Adapter.WaiterAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.JsonTools;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WaiterInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout mGoBackLay;
	private GridView mListView;
	private TextView mO2oUserPhoneTv;
	private TextView mO2oUserAuTruenameTv;
	private TextView mCompleteTaskCountTv;
	private TextView mRatingbarTv;
	/**
	 * Neither this nor options is given a value in initView; options is built only when a profile
	 * answer arrives.
	 */
	private RelativeLayout mCouponRlay;	
	private RatingBar mRatingBar;
	private ImageView mO2oUserAuPhotoImg;
	private WaiterAdapter mAdapter;
	/**
	 * Each screen keeps its own. initView resets it so each new screen attaches the adapter on its
	 * first load.
	 */
	private int pageNo = 1;
    private ArrayList<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
	@Override
	protected int getLayoutId() {
		return R.layout.activity_waiter;
	}

	@Override
	public void initView() {
		// Must be set before the adapter is created, because WaiterAdapter receives this loader.
		loader = ImageLoader.getInstance();
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		mRatingBar = (RatingBar) findViewById(R.id.ratingBar1);
		mO2oUserPhoneTv = (TextView) findViewById(R.id.o2o_user_phone_tv);
		mO2oUserAuTruenameTv = (TextView) findViewById(R.id.o2o_user_au_truename_tv);
		mCompleteTaskCountTv = (TextView) findViewById(R.id.completeTaskCount_tv);
		mO2oUserAuPhotoImg=(ImageView) findViewById(R.id.o2o_user_au_photo_img);
		mRatingbarTv=(TextView) findViewById(R.id.ratingbar_tv);
		pageNo = 1;
		mListView = (GridView) findViewById(R.id.waiter_list);
		// Created here but attached to the grid only when the first tag answer arrives.
		mAdapter = new WaiterAdapter(this,loader);
		// Both requests use the "jiepeople" extra, once as the profile key and once as the user id
		// for tags.
		ServicePeoplePost(this.getIntent().getStringExtra("jiepeople"));
		PeopleListTagPost(this.getIntent().getStringExtra("jiepeople"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		}
	}
	public ImageLoader loader;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

	/**
	 * Receives the profile answer, since ServicePeoplePost passes this activity as the callback.
	 * Fields filled before an exception keep their new text.
	 */
	@Override
	public void onGetDataByServer(Object object) {
		Packet pack = (Packet) object;
		if (pack.isIsok()) {
			try {
				JSONObject ob = pack.to_json();
				mO2oUserPhoneTv.setText(ob.getString("o2o_user_phone"));
				mO2oUserAuTruenameTv.setText(ob.getString("o2o_user_au_truename"));
				mCompleteTaskCountTv.setText("完成任务：" + ob.getString("completeTaskCount") + "单");
				// A person never rated has no score (null or empty): the bar and its text stay empty.
				if(!A_adapter.isnull(JsonTools.toString(ob, "score"))){
					// A score that is not a number throws here. The catch then shows the message,
					// and the photo and the score text are not set.
					mRatingBar.setRating(Float.parseFloat(ob.getString("score")));
				}
		        // Rebuilt on every answer: disk cache only, RGB_565 bitmaps and corners rounded
		        // with radius 1.
		        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(1))
                .build();
		        // The photo value is a path appended to the server address in Global.
		        loader.displayImage(Global.NetwrokAddressIP+ob.getString("o2o_user_au_photo"), mO2oUserAuPhotoImg, options);
				if(!A_adapter.isnull(JsonTools.toString(ob, "score"))){
					mRatingbarTv.setText(ob.getString("score"));
				}
			} catch (Exception ex) {
				PromptManager.showCheckError(ex.getMessage());
			}
		} else {
			PromptManager.showReturnError(pack);
		}
	}

	/**
	 * Passes this activity itself as the callback, unlike the tag request.
	 */
	private void ServicePeoplePost(String key) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			HttpEngine.getInstance().F_service_people(this,
					key);
		}
	}
	/**
	 * Loads the tag list. Each success replaces the whole list, so items do not pile up across
	 * loads.
	 */
	private void PeopleListTagPost(String userid) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			HttpEngine.getInstance().F_people_list_tag(
					new ICommonCallback() {
						@Override
						public void onGetDataByServer(Object object) {
							try {
								Packet pack = (Packet) object;
								if (pack.isIsok()) {
									List<Map<String, Object>> mList = pack.to_list_items();
									list.clear();
									list.addAll(mList);
									 mAdapter.bindData(list);
									 // The adapter is attached only while pageNo is 1. The first
									 // answer sets it and moves pageNo to 2, so later answers only
									 // notify the adapter.
									 if (pageNo == 1) {
									        mListView.setAdapter(mAdapter);
									      }
									pageNo++;
									 mAdapter.notifyDataSetChanged();
								} else {
									PromptManager.showReturnError(pack);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, userid);
		}
	}
}
