/*
 * Collects an errand order (a start address and a second address with coordinates, a date and
 * time, a requirement text and a service fee) and hands it to OrderPayActivity. Setup first asks
 * the server about unpaid orders. It then binds the views, reads the service id and title from the
 * launching intent, and repeats the unpaid check 500 ms later. Either check that finds unpaid
 * orders opens UnPalActivity and closes this screen. Addresses and requirement text come back
 * through onActivityResult, fee tiles fill the money field directly, and the Next button validates
 * everything in order before packing it into the payment intent.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.google.gson.Gson;
import com.bellevo.telrilia.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class PlaceAnOrderActivity2 extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Points at the live screen from initView until onDestroy clears it, so other classes can
	 * reach it while it exists; it is null otherwise.
	 */
	public static PlaceAnOrderActivity2 instance = null;
	private TextView mtaskAddress, mtaskAddress1, mTaskDateDayTv, mTaskNeedTv;
	private EditText mTaskMoneyEt;
	private PopupWindow mPopupWindow;
	private TextView mPopOKTv, mPopCloseTv, mTitleTv;

	private Button mNextBtn;
	/**
	 * Coordinates of the first address (request code 1) and of the second address (request code
	 * 3). They stay 0.0 until the address screen returns, and Next checks only the address text,
	 * not these values.
	 */
	private double mLatitude, mLongitude, mLatitude1, mLongitude1;
	private LinearLayout mPlaceAnOrderRlay1, mPlaceAnOrderRlay2,
			mPlaceAnOrderRlay3, mPlaceAnOrderRlay4, mGoBackLay;
	/**
	 * The arrays are sized 8 but iniView2 fills them sparsely: images 0 to 4, 6 and 7; views 0 to
	 * 4 and 6; layouts 1 to 7. Every loop and click case that reads them has to skip the empty
	 * slots.
	 */
	private ImageView[] mOrderPayMoneyImg = new ImageView[8];

	private View[] mOrderPayMoneyView = new View[8];
	private RelativeLayout[] mOrderPayMoneyRlay = new RelativeLayout[8];
	private DatePicker mDatePicker;
	private TimePicker mTimePicker;
	/**
	 * Service id and title come from the launching intent's "id" and "title" extras and are
	 * forwarded to the payment screen as task_belong and task_service.
	 */
	private String id, mTitle;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_place_an_order2;
	}

	/**
	 * Marks a fee image as the selected one. iniOrderPayMoney resets all images before each
	 * selection, so only one stays marked.
	 */
	protected void set2(ImageView im) {
		im.setBackgroundResource(R.drawable.order_pay_money_1);
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) im
				.getLayoutParams();
	}

	/**
	 * Draws a fee image in its unselected state.
	 */
	private void set2_1(ImageView im) {
		im.setBackgroundResource(R.drawable.order_pay_money_3);
	}

	@Override
	public void initView() {
		instance = this;
		// Runs the first unpaid check before the views are bound. Its callback only starts another
		// screen and finishes, so it needs no view.
		RealGetPost();
		iniView2();
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	private void iniView2() {
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);

		mPlaceAnOrderRlay1 = (LinearLayout) findViewById(R.id.place_an_order_rlay_1);
		mPlaceAnOrderRlay1.setOnClickListener(this);

		mPlaceAnOrderRlay2 = (LinearLayout) findViewById(R.id.place_an_order_rlay_2);
		mPlaceAnOrderRlay2.setOnClickListener(this);

		mPlaceAnOrderRlay3 = (LinearLayout) findViewById(R.id.place_an_order_rlay_3);
		mPlaceAnOrderRlay3.setOnClickListener(this);

		mPlaceAnOrderRlay4 = (LinearLayout) findViewById(R.id.place_an_order_rlay_4);
		mPlaceAnOrderRlay4.setOnClickListener(this);

		mNextBtn = (Button) findViewById(R.id.next_btn);
		mNextBtn.setOnClickListener(this);

		mtaskAddress = (TextView) findViewById(R.id.task_address_tv);
		mtaskAddress1 = (TextView) findViewById(R.id.task_address1_tv);
		mTaskDateDayTv = (TextView) findViewById(R.id.task_date_day_tv);
		mTaskNeedTv = (TextView) findViewById(R.id.task_need_tv);
		mTaskMoneyEt = (EditText) findViewById(R.id.task_money_et);
	
		// Starts the fee empty, so Next refuses to continue until a fee is chosen or typed.
		mTaskMoneyEt.setText("");

		mOrderPayMoneyRlay[1] = (RelativeLayout) findViewById(R.id.order_pay_money_rlay1);
		mOrderPayMoneyRlay[2] = (RelativeLayout) findViewById(R.id.order_pay_money_rlay2);
		mOrderPayMoneyRlay[3] = (RelativeLayout) findViewById(R.id.order_pay_money_rlay3);
		mOrderPayMoneyRlay[4] = (RelativeLayout) findViewById(R.id.order_pay_money_rlay4);
		mOrderPayMoneyRlay[5] = (RelativeLayout) findViewById(R.id.order_pay_money_rlay5);
		mOrderPayMoneyRlay[6] = (RelativeLayout) findViewById(R.id.order_pay_money_rlay6);
		mOrderPayMoneyRlay[7] = (RelativeLayout) findViewById(R.id.order_pay_money_rlay7);
		mOrderPayMoneyImg[0] = (ImageView) findViewById(R.id.order_pay_money_img0);
		mOrderPayMoneyImg[0].setOnClickListener(this);
		mOrderPayMoneyImg[1] = (ImageView) findViewById(R.id.order_pay_money_img1);
		mOrderPayMoneyImg[1].setOnClickListener(this);
		mOrderPayMoneyImg[2] = (ImageView) findViewById(R.id.order_pay_money_img2);
		mOrderPayMoneyImg[2].setOnClickListener(this);
		mOrderPayMoneyImg[3] = (ImageView) findViewById(R.id.order_pay_money_img3);
		mOrderPayMoneyImg[3].setOnClickListener(this);
		mOrderPayMoneyImg[4] = (ImageView) findViewById(R.id.order_pay_money_img4);
		mOrderPayMoneyImg[4].setOnClickListener(this);
		mOrderPayMoneyImg[6] = (ImageView) findViewById(R.id.order_pay_money_img6);
		mOrderPayMoneyImg[6].setOnClickListener(this);
		mOrderPayMoneyImg[7] = (ImageView) findViewById(R.id.order_pay_money_img7);
		mOrderPayMoneyImg[7].setOnClickListener(this);

		mOrderPayMoneyView[0] = (View) findViewById(R.id.View0);
		mOrderPayMoneyView[1] = (View) findViewById(R.id.View1);
		mOrderPayMoneyView[2] = (View) findViewById(R.id.View2);
		mOrderPayMoneyView[3] = (View) findViewById(R.id.View3);
		mOrderPayMoneyView[4] = (View) findViewById(R.id.View4);
		mOrderPayMoneyView[6] = (View) findViewById(R.id.View6);
		mOrderPayMoneyView[0].setOnClickListener(this);
		mOrderPayMoneyView[1].setOnClickListener(this);
		mOrderPayMoneyView[2].setOnClickListener(this);
		mOrderPayMoneyView[3].setOnClickListener(this);
		mOrderPayMoneyView[4].setOnClickListener(this);
		mOrderPayMoneyView[6].setOnClickListener(this);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		// The screen must be started with an extras bundle carrying "id" and "title".
		Bundle bundle = this.getIntent().getExtras();
		id = bundle.getString("id");
		mTitle = bundle.getString("title");
		mTitleTv.setText(mTitle);

		Global.setPricePoint(mTaskMoneyEt);

		checkPayed();

	}

	private void checkPayed() {
		// The Handler binds to the calling (UI) thread's looper. The second unpaid check runs
		// there 500 ms after setup, unless the screen was closed by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					IsHaveNotPayed();
				}
			}
		}, 500);
	}

	/**
	 * Asks the server for the number of unpaid orders and parses the reply data as an integer. Any
	 * count above zero, e.g. 1, replaces this screen with UnPalActivity, so no new order can be
	 * placed. A failed packet only shows an error prompt.
	 */
	private void IsHaveNotPayed() {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_get_ishave_not_payed(
					new ICommonCallback() {

						@Override
						public void onGetDataByServer(Object object) {
							Packet pack = (Packet) object;
							if (pack.isIsok()) {
								int count = Integer.parseInt(pack.getData()
										.toString());
								if (count > 0) {
									Intent it = new Intent(
											PlaceAnOrderActivity2.this,
											UnPalActivity.class);
									startActivity(it);
									finish();
								}
							} else {
								PromptManager.showCheckError("错误");
							}
						}
					});
		}
	}

	/**
	 * Resets the fee row before a new selection. Every present image gets the unselected drawable,
	 * layouts 1 to 7 are hidden, and views 0 to 4 and 6 get a gray background. Each loop skips
	 * index 5, and the bounds match the slots iniView2 filled.
	 */
	void iniOrderPayMoney() {
		for (int i = 0; i < 8; i++) {
			if (i != 5) {
				set2_1(mOrderPayMoneyImg[i]);
			}
		}
		for (int j = 1; j < 8; j++) {
			if (j != 5) {
				mOrderPayMoneyRlay[j].setVisibility(View.GONE);
			}
		}
		for (int k = 0; k < 7; k++) {
			if (k != 5) {
				mOrderPayMoneyView[k]
						.setBackgroundResource(com.bellevo.o2obase.R.color.gray_cc);

			}
		}

	}

	void SetView(int sum) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes match those passed in onClick: 1 fills the first address and its
		// coordinates, 3 the second address and its coordinates, and 2 the requirement text from
		// key "message_et". Cancelled results leave the fields unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK) {

			Bundle bunde = data.getExtras();
			mLatitude = bunde.getDouble("lat");
			mLongitude = bunde.getDouble("lng");
			mtaskAddress.setText(bunde.getString("address"));
		} else if (requestCode == 3 && resultCode == RESULT_OK) {

			Bundle bunde = data.getExtras();
			mLatitude1 = bunde.getDouble("lat");
			mLongitude1 = bunde.getDouble("lng");
			mtaskAddress1.setText(bunde.getString("address"));
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			Bundle bunde = data.getExtras();
			mTaskNeedTv.setText(bunde.getString("message_et"));

		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.place_an_order_rlay_1:
			Intent it = new Intent(getApplicationContext(),
					OrderAddressActivity.class);
			startActivityForResult(it, 1);
			break;
		case R.id.place_an_order_rlay_2:
			// The date-time dialog writes the picked value straight into mTaskDateDayTv, which
			// Next later validates.
			DateTimePickUtils dateTimePicKDialog = new DateTimePickUtils(
					PlaceAnOrderActivity2.this, null, mTaskDateDayTv);
			dateTimePicKDialog.dateTimePicKDialog();

			break;

		case R.id.place_an_order_rlay_3:

			Intent it3 = new Intent(getApplicationContext(),
					OrderMessageActivity.class);
			// Passes the current requirement text as "name" so the message screen can start from
			// it.
			Bundle bundle0 = new Bundle();
			String t = mTaskNeedTv.getText().toString();
			bundle0.putString("name", t);
			it3.putExtras(bundle0);
			startActivityForResult(it3, 2);
			break;

		case R.id.place_an_order_rlay_4:

			Intent it1 = new Intent(getApplicationContext(),
					OrderAddressActivity.class);
			startActivityForResult(it1, 3);
			break;

		case R.id.next_btn:

			// Checks run in order and stop at the first failure. First comes a time in the past:
			// ":00" is appended to the picked text before Global.TimeSub, and a negative result
			// rejects it. Then come an empty first address, an empty second address and an empty
			// fee.
			if (Global.TimeSub(mTaskDateDayTv.getText().toString() + ":00") < 0) {
				Toast.makeText(getApplicationContext(),
						"时光一去不复回..跑腿高手也没有时光机..请选择未来的时间", 0).show();
			} else if ("".equals(mtaskAddress.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "请输入服务地址", 0).show();
			} else if ("".equals(mtaskAddress1.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "请输入服务地址", 0).show();
			} else if ("".equals(mTaskMoneyEt.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "请选择服务费", 0).show();
			} else {
				// The first address's coordinates are sent as strings, e.g. 30.5 becomes "30.5",
				// and the requirement text has its newlines removed.
				Intent it2 = new Intent(getApplicationContext(),
						OrderPayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("task_belong", id);
				bundle.putString("task_service", mTitle);
				bundle.putString("task_address", mtaskAddress.getText()
						.toString());
				bundle.putString("task_need", mTaskNeedTv.getText().toString()
						.replace("\n", ""));
				bundle.putString("task_money", mTaskMoneyEt.getText()
						.toString());

				bundle.putString("task_date_day", mTaskDateDayTv.getText()
						.toString());
				// The second address is wrapped twice, so the "extra" string is JSON shaped like
				// {"extra":{"address":..., "longitude":..., "latitude":...}}. Its text is also
				// sent on its own as "add2".
				Map<String, Object> map = new HashMap<>();
				Map<String, Object> parames = new HashMap<String, Object>();
				map.put("address", mtaskAddress1.getText().toString());
				map.put("longitude", mLongitude1);
				map.put("latitude", mLatitude1);
				bundle.putString("add2", (mtaskAddress1.getText().toString()));
				parames.put("extra", map);
				Gson gson = new Gson();
				String jsonStr = gson.toJson(parames);
				bundle.putString("extra", jsonStr);
				bundle.putString("longitude", mLongitude + "");
				bundle.putString("latitude", mLatitude + "");
				it2.putExtras(bundle);
				startActivity(it2);

			}

			break;
		// Each strip view k selects the same fee as image k+1. View0 and image 1 both mark image 1
		// and fill 5, View1 and image 2 fill 10, View2 and image 3 fill 20, and View3 and image 4
		// fill 50. Image 0 fills 0 and image 6 fills 100.
		case R.id.View0:
			iniOrderPayMoney();
			set2(mOrderPayMoneyImg[1]);
			mTaskMoneyEt.setText("5");
			SetView(1);
			break;
		case R.id.order_pay_money_img0:
			iniOrderPayMoney();
			set2(mOrderPayMoneyImg[0]);
			mTaskMoneyEt.setText("0");
			break;

		case R.id.View1:
			iniOrderPayMoney();
			set2(mOrderPayMoneyImg[2]);
			mTaskMoneyEt.setText("10");
			SetView(2);
			break;
		case R.id.order_pay_money_img1:
			iniOrderPayMoney();
			set2(mOrderPayMoneyImg[1]);
			mTaskMoneyEt.setText("5");
			SetView(1);

			break;

		case R.id.View2:
			iniOrderPayMoney();
			set2(mOrderPayMoneyImg[3]);
			mTaskMoneyEt.setText("20");
			SetView(3);
			break;
		case R.id.order_pay_money_img2:
			iniOrderPayMoney();
			set2(mOrderPayMoneyImg[2]);
			mTaskMoneyEt.setText("10");
			SetView(2);
			break;

		case R.id.View3:
			iniOrderPayMoney();
			set2(mOrderPayMoneyImg[4]);
			mTaskMoneyEt.setText("50");
			SetView(4);
			break;
		case R.id.order_pay_money_img3:
			iniOrderPayMoney();
			set2(mOrderPayMoneyImg[3]);
			mTaskMoneyEt.setText("20");
			SetView(3);
			break;

		case R.id.View4:
			iniOrderPayMoney();
			// This screen has no fee image 5 to mark; the strip still sets its amount.
			if (mOrderPayMoneyImg[5] != null) {
				set2(mOrderPayMoneyImg[5]);
			}
			mTaskMoneyEt.setText("80");
			SetView(5);
			break;

		case R.id.order_pay_money_img4:
			iniOrderPayMoney();
			set2(mOrderPayMoneyImg[4]);
			mTaskMoneyEt.setText("50");
			SetView(4);
			break;

		// View6 and image 7 open the custom fee: layout 7 is shown and the field is cleared, so
		// Next requires the user to type an amount.
		case R.id.View6:
			iniOrderPayMoney();
			set2(mOrderPayMoneyImg[7]);
			mOrderPayMoneyRlay[7].setVisibility(View.VISIBLE);
			mTaskMoneyEt.setText("");
			SetView(7);
			break;

		case R.id.order_pay_money_img6:
			iniOrderPayMoney();
			set2(mOrderPayMoneyImg[6]);
			mTaskMoneyEt.setText("100");
			SetView(6);
			break;
		case R.id.order_pay_money_img7:
			iniOrderPayMoney();
			set2(mOrderPayMoneyImg[7]);
			mOrderPayMoneyRlay[7].setVisibility(View.VISIBLE);
			mTaskMoneyEt.setText("");
			SetView(7);
			break;
		}

	}

	/**
	 * First unpaid check, run from initView. It reads "unpayed" from the packet's JSON as a float,
	 * and any value above zero, e.g. 2.5, opens UnPalActivity and finishes. A JSON parse failure
	 * is only printed.
	 */
	private void RealGetPost() {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemLoadDialog(this);
			HttpEngine.getInstance().F_real_get(new ICommonCallback() {

				@Override
				public void onGetDataByServer(Object object) {
					try {
						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							float unpayed = Float.parseFloat((String) pack.to_json()
									.getString("unpayed"));
							if (unpayed > 0) {
								Intent it = new Intent(
										PlaceAnOrderActivity2.this,
										UnPalActivity.class);
								startActivity(it);
								finish();
							}
						} else {
							PromptManager.showCheckError("错误");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Dismisses the popup if one is held and does nothing when the field is null.
	 */
	private void getPopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
		}
	}

}
