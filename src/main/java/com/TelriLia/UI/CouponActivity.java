/*
 * Shows the coupons that can be used for an order and hands the chosen one back. initView requests
 * the list using the order amount and key from the launching intent, and the reply fills list and
 * the adapter. Pressing the submit area returns useCoupon, usePrice and thetype with RESULT_OK.
 * This class never changes those fields from their initial values of empty, "0" and empty.
 */
package com.TelriLia.UI;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.TelriLia.Adapter.CouponAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Base.MyListView;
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

public class CouponActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout mGoBackLay;

	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	public ImageLoader loader;
	private int pageNo = 1;

	private CouponAdapter mCouponAdapter;

	private ListView mListView;
	private LinearLayout mSubmitLay;
	/**
	 * Returned as the coupon, price and thetype extras by closeme; left at their defaults, they
	 * mean no coupon at a price of 0.
	 */
	public String useCoupon = "", usePrice = "0",thetype = "";

	private RelativeLayout mCouponRlay;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_coupon;
	}

	@Override
	public void initView() {

		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		loader = ImageLoader.getInstance();
		pageNo = 1;
		// Cast to MyListView, so the view with the id my_coupon_list in the layout must be of that
		// type.
		mListView = (MyListView) findViewById(R.id.my_coupon_list);
		mCouponAdapter = new CouponAdapter(this, loader);
		// The extra named mMeony supplies the amount sent as the money parameter, and mOrderKey
		// supplies the order key.
		UserCouponListPost(this.getIntent().getStringExtra("mMeony"),this.getIntent().getStringExtra("mOrderKey"));

		mSubmitLay = (LinearLayout) findViewById(R.id.submit_lay);
		mSubmitLay.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.submit_lay:
			closeme();
			break;
		}
	}

	/**
	 * Finishes with RESULT_OK even when nothing was picked, so the caller can receive an empty
	 * coupon string.
	 */
	public void closeme() {
		Intent intent = new Intent();
		intent.putExtra("coupon", useCoupon);
		intent.putExtra("price", usePrice);
		intent.putExtra("thetype", thetype);
		setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void onGetDataByServer(Object object) {
		Packet pack = (Packet) object;
		if (pack.isIsok()) {
			try {

				// An empty reply keeps the earlier rows; if it is the first reply, the adapter
				// also stays unattached.
				List<Map<String, Object>> mList = pack.to_list();
				if (mList != null && mList.size() != 0) {
					list.clear();
					list.addAll(mList);
					mCouponAdapter.bindData(list);

					if (pageNo == 1)
						mListView.setAdapter(mCouponAdapter);

					pageNo++;
					mCouponAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			PromptManager.showReturnError(pack);
		}
	}

	// 获取优惠券
	public void UserCouponListPost(String money,String mOrderKey) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		}
		PromptManager.showSystemProgressDialog(this);
		// Passing this routes the server reply to onGetDataByServer.
		HttpEngine.getInstance().F_user_coupon_can_list(this, money,mOrderKey);
	}

}
