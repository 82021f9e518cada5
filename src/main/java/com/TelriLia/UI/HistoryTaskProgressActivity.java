/*
 * Shows one past task's details and lets the user evaluate it, pay for it, or complain and ask for
 * a refund. initView reads the "key" extra and calls TaskGetPost, whose server reply comes back to
 * this activity's onGetDataByServer. That method fills the views, asks for the service title
 * through GetServiceTypeByIdPost, and stores state and the evaluate and complaint flags. The click
 * handlers read those stored values, so until a reply has been handled state is 0 and the flags
 * are null. The pay button does not use the stored values: it fetches the task again through
 * TaskGetIsPayPost.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.Adapter.A_adapter;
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

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryTaskProgressActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The "key" extra, kept as received; the evaluate, pay and refund screens are opened with it.
	 */
	private String mOrderKey;
	private TextView mRefundmentImg,mEvalateImg,mPayImg;

	private TextView task_state_tv;
	private TextView mTaskMoneyTv;
	private TextView mTaskDateDayTv;
	private TextView mTaskShowidTv;
	private TextView service_address_tv1;
	private TextView mTitleTv;


	private ImageView mUserPhotoImg;
	private TextView mUserNilTv, mPhoneTv;
	private TextView mTaskNeedTv;
	private TextView mTaskAddressTv;
	private Button mTaskBtn;
	private ImageView mMessageMsmImg;
	private ImageView mCallPhoneImg;
	private RelativeLayout mCouponRlay;
	private LinearLayout mGoBackLay;
	private RelativeLayout mWaiterRlay;

	private ImageView mVipImg;

	private ProgressDialog m_ProgressDialog = null;
	private DisplayImageOptions options;
	private ImageLoader loader;

	/**
	 * Static reference to the most recently initialized instance, set at the start of initView.
	 */
	public static Context mContext;
	private String task_belong;
	/**
	 * Starts as the "key" extra and is replaced by the reply's task_id after each successful load;
	 * UPdateTask reloads with it.
	 */
	private String key;

	private RatingBar mRatingBar;
	private String mUserId = "";
	private int position;
	/**
	 * Parsed from the reply's "state". It is 0 before any reply, so evaluate and refund then
	 * report the task as cancelled; -1 hides the action buttons.
	 */
	private int state;
	private String is_pay;
	private String is_say;
	private String is_tousu;
	private LinearLayout end_address_lay;
	private TextView start_address;
	private LinearLayout start_address_lay;
	private TextView textView1;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_task_progress_history2;
	}

	@Override
	public void initView() {

		mContext = this;

		mRefundmentImg = (TextView) findViewById(R.id.refundment_img);
		mRefundmentImg.setOnClickListener(this);

		mEvalateImg = (TextView) findViewById(R.id.evalate_img);
		mEvalateImg.setOnClickListener(this);

		mPayImg = (TextView) findViewById(R.id.pay_img);
		mPayImg.setOnClickListener(this);

		mOrderKey = getIntent().getStringExtra("key");

		loader = ImageLoader.getInstance();
		mRatingBar = (RatingBar) findViewById(R.id.ratingBar1);

		mWaiterRlay = (RelativeLayout) findViewById(R.id.waiter_rlay);

		mMessageMsmImg = (ImageView) findViewById(R.id.message_msm_img);
		mMessageMsmImg.setOnClickListener(this);

		mCallPhoneImg = (ImageView) findViewById(R.id.call_phone_img);
		mCallPhoneImg.setOnClickListener(this);

		mUserPhotoImg = (ImageView) findViewById(R.id.user_photo_img);
		mUserNilTv = (TextView) findViewById(R.id.user_nil_tv);
		mPhoneTv = (TextView) findViewById(R.id.phone_tv);
		mTaskNeedTv = (TextView) findViewById(R.id.task_need_tv);
		service_address_tv1 = (TextView) findViewById(R.id.service_address_tv1);
		task_state_tv = (TextView) findViewById(R.id.task_state_tv);
		mTaskAddressTv = (TextView) findViewById(R.id.task_address_tv);
		mTaskBtn = (Button) findViewById(R.id.task_btn);
		mTaskMoneyTv = (TextView) findViewById(R.id.task_money_tv);
		mTaskDateDayTv = (TextView) findViewById(R.id.task_date_day_tv);
		mTaskShowidTv = (TextView) findViewById(R.id.task_showid_tv);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		// Reads the same extra as mOrderKey, but this copy is the one sent in requests and may
		// later be overwritten.
		key = getIntent().getStringExtra("key").toString();

		// The activity passes itself as the callback, so the reply is handled by onGetDataByServer
		// below.
		TaskGetPost(key);
		
		start_address = (TextView) findViewById(R.id.start_address);
		end_address_lay = (LinearLayout) findViewById(R.id.end_address_lay);
		textView1 = (TextView) findViewById(R.id.textView1);

		mVipImg = (ImageView) findViewById(R.id.vip_img);

	}
	/**
	 * Reloads with key, which after the first load holds the reply's task_id rather than the
	 * intent extra.
	 */
	public void UPdateTask() {
		TaskGetPost(key);
	}
	

	@Override
	public void onClick(View v) {
		Intent it = null;
		Bundle bundle = null;

		switch (v.getId()) {

		case R.id.goback:
			finish();

			break;
		case R.id.message_msm_img:
			it = new Intent(this, SMSActivity.class);
			bundle = new Bundle();
			bundle.putString("phoneNum", mPhoneTv.getText().toString());
			it.putExtras(bundle);
			startActivity(it);

			break;
		case R.id.call_phone_img:
			Global.CallPhone(mPhoneTv.getText().toString(), this);

			break;
		case R.id.look_rlay:

			it = new Intent(getApplicationContext(), PathActivity.class);
			startActivity(it);

			break;
		case R.id.evalate_img:
			// Evaluation needs a positive state and is_say not equal to "1". An is_say of "1"
			// means an evaluation already exists, and the user gets an error instead of a second
			// one.
			if(state>0){
				if ("1".equals(is_say)) {
					PromptManager.showCheckError("对不起，您已经评价过了，不能够重复评价喔！");
				
				}else {
					Intent intent = new Intent(
							getApplicationContext(),
							EvalateActivity.class);
					intent.putExtra("key", mOrderKey);
					intent.putExtra("UserId", mUserId);
					startActivity(intent);	
				}

			} else {
				PromptManager.showCheckError("任务已取消，不能进行评价！");
			}

			break;
		case R.id.pay_img:

			// Payment status is checked again on the server here rather than read from the last
			// loaded reply.
			TaskGetIsPayPost(mOrderKey);

			break;
		case R.id.refundment_img:
			// When is_tousu is "1", a complaint already exists and its progress screen opens with
			// only the key. Otherwise the application screen also gets the shown task id text.
			if (state > 0) {
				if ("1".equals(is_tousu)) {
					Intent intent = new Intent(getApplicationContext(),
							RefundmentProgressAcitivty.class);
					intent.putExtra("key", mOrderKey);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(),
							RefundmentAcitivty.class);
					intent.putExtra("TaskShowid", mTaskShowidTv.getText());
					intent.putExtra("key", mOrderKey);// 用于申请退款定位该订单
					startActivity(intent);
				}

			} else {
				PromptManager.showCheckError("任务已取消，不能进行投诉！");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Fetches the service type named by the task's task_belong and shows its "title" as the screen
	 * title. When offline it shows a toast and sends nothing.
	 */
	private void GetServiceTypeByIdPost(String key) {

		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		} else {
			PromptManager.showSystemProgressDialog(this);
		}

		HttpEngine.getInstance().F_get_servicetype_by_id(
				new ICommonCallback() {
					@Override
					public void onGetDataByServer(Object object) {
						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							JSONObject ob;
							try {
								ob = pack.to_json();
								mTitleTv.setText(ob.getString("title"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							PromptManager.showReturnError(pack);
						}
					}

				}, key);
	}

	/**
	 * When offline it shows a toast and returns without a request, so the views keep what they
	 * last showed.
	 */
	private void TaskGetPost(String Key) {

		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		} else {
			PromptManager.showSystemProgressDialog(this);
		}

		HttpEngine.getInstance().F_task_get(this,Key);
	}

	@Override
	public void onGetDataByServer(Object object) {
		Packet pack = (Packet) object;
		if (pack.isIsok()) 
		{
			JSONObject ob = pack.to_json();
			try {
				// 服务者信息
				JSONObject ob1 = null;
				// org.json's get throws if the key is missing, which aborts the whole fill. A JSON
				// null value prints as "null", and in that case ob1 stays null and the worker
				// section is skipped.
				Object obd = ob.get("getTaskUserObj");
				if (obd != null && !obd.toString().equals("null")) {
					ob1 = ob.getJSONObject("getTaskUserObj");
				}
				if (ob1 != null) {
					String nil = ob1.getString("o2o_user_nil");
					if (nil != null) {
						mPhoneTv.setText(ob1.getString("o2o_user_phone"));

						mWaiterRlay.setVisibility(View.VISIBLE);

						String peopleGetCount = JsonTools.toString(ob,
								"peopleGetCount");
						if (peopleGetCount == null) {
							peopleGetCount = "0";
						}
						// An empty or literal "null" nickname falls back to the real name. With a
						// nickname "abc" and peopleGetCount "12" the label reads "abc(12单)"; a
						// null count gives "(0单)".
						if (nil.length() == 0 || nil.equals("null")) {
							nil = ob1.getString("o2o_user_au_truename");
						}
						mUserNilTv.setText(nil + "(" + peopleGetCount + "单)");

					} else {
						mUserNilTv.setText("无");

					}
					// A worker not yet rated has no score (null or empty), and the bar stays empty.
					if (!A_adapter.isnull(JsonTools.toString(ob1, "score"))) {
						mRatingBar
								.setRating(Float.parseFloat(ob1.getString("score")));
					}
					// This id is passed to the evaluation screen as "UserId".
					mUserId = ob1.getString("o2o_user_id");
				}

				// Line breaks are removed so the text shows as one line.
				mTaskNeedTv.setText(ob.getString("task_need").replace("\n", ""));
				service_address_tv1.setText(ob.getString("task_address").replace(
						"\n", ""));

				// Global.Getstate turns the state code into a label. The "任务状态：" prefix is removed
				// because the layout shows the value on its own.
				String stat = Global.Getstate(ob.getString("state")).replace(
						"任务状态：", "");
				task_state_tv.setText(stat);

				mTaskMoneyTv.setText("￥" + ob.getString("task_money") + "元");
				mTaskDateDayTv.setText(ob.getString("task_date_day"));
				mTaskShowidTv.setText(ob.getString("task_showid"));
				// A non-empty extrstr marks a task with two addresses. extrstr is JSON whose
				// "extra" field is itself a JSON string holding "address"; that becomes the end
				// address, and task_address is relabelled as the start.
				if(! "".equals(ob.getString("extrstr")) && ob.getString("extrstr") != null){
					String obj = ob.getString("extrstr");
					try {
						end_address_lay.setVisibility(View.VISIBLE);
						JSONObject arr = new JSONObject(obj.toString());

						String str = arr.getString("extra");
						JSONObject jsonObject = new JSONObject(str);
						textView1.setText("起始地址：");
						mTaskAddressTv.setText(jsonObject.getString("address"));
						start_address.setText(ob.getString("task_address"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					end_address_lay.setVisibility(View.GONE);
					textView1.setText("服务地址：");
					start_address.setText(ob.getString("task_address"));
				}
				
				// A second request that fills the title once it returns.
				GetServiceTypeByIdPost(ob.getString("task_belong"));

				// 任务状态
				state = Integer.parseInt(ob.getString("state"));
				// Only -1 hides the buttons, and nothing here shows them again on a later reply.
				if (state == -1) {
					mRefundmentImg.setVisibility(View.GONE);
					mEvalateImg.setVisibility(View.GONE);
					mPayImg.setVisibility(View.GONE);
				}

				// The photo path is relative and is joined to Global.NetwrokAddressIP. It is
				// loaded with memory and disk caching off and RGB_565 to reduce bitmap memory.
				if (ob1 != null && ob1.getString("o2o_user_photo") != null) {
					options = new DisplayImageOptions.Builder()
							.cacheInMemory(false).cacheOnDisk(false)
							.considerExifParams(true)
							.bitmapConfig(Bitmap.Config.RGB_565).build();
					loader.displayImage(
							Global.NetwrokAddressIP
									+ ob1.getString("o2o_user_photo"),
							mUserPhotoImg, options);
				}

				// The VIP badge shows when o2o_isAu, converted by Global.GetListIntString, is 2 or
				// more.
				if (Global.GetListIntString(ob.getString("o2o_isAu")) >= 2) {

					mVipImg.setVisibility(View.VISIBLE);

				} else {

					mVipImg.setVisibility(View.GONE);

				}

				// These are set last, so if any earlier read throws, the click handlers keep the
				// previous values, or null on the first load.
				task_belong = ob.getString("task_belong");
				key = ob.getString("task_id");
				
				is_tousu = ob.getString("is_tousu");
				is_say = ob.getString("is_say");
				is_pay = ob.getString("ispayed");
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			PromptManager.showReturnError(pack);
		}
	}

	/**
	 * Sends the same task request as TaskGetPost but with its own callback. An ispayed of 0 opens
	 * the payment screen with task_id set to mOrderKey; any other value shows an "already paid"
	 * error.
	 */
	private void TaskGetIsPayPost(String Key) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		} else {
			PromptManager.showSystemProgressDialog(this);
		}
		HttpEngine.getInstance().F_task_get(new ICommonCallback() {
			@Override
			public void onGetDataByServer(Object object) {
				Packet pack = (Packet) object;
				if (pack.isIsok()) {
					JSONObject ob;
					try {
						ob = pack.to_json();
						if (ob.getInt("ispayed") == 0) {
							Intent intent1 = new Intent(
									HistoryTaskProgressActivity.this,
									com.TelriLia.UI.OrderPayActivity2.class);
							intent1.putExtra("task_id", mOrderKey);
							startActivity(intent1);
						} else {

							PromptManager.showCheckError("已付款,不可重复支付");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				} else {
					PromptManager.showReturnError(pack);
				}
			}
		}, Key);
	}
}
