/*
 * Shows one received task's details and progress, loaded from the server by the "key" intent
 * extra, and lets the user move the task's state forward. initView binds the views and then calls
 * TaskGetPost, which passes the activity itself to F_task_get. The activity's onGetDataByServer
 * then fills the screen, starts a second request for the service-type title, and replaces key and
 * task_belong with values from the server. Later taps on the start button send a state change
 * through SetChangeOnePost. The button's label decides both the state value sent and what happens
 * after success.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * 订单状态：0未接单 1已接单 2已出发 3差一步 4任务已完成待付款 -1取消
 * */
public class HistoryReceiveTaskProgressActivity extends BaseActivity
		implements View.OnClickListener {
	private ImageView mCallPhoneImg, mMessageMsmImg, mVipImg;
	private TextView mTitleTv, mPhoneTv, mUserNilTv, mTaskNeedTv, mTaskAddressTv,
			mTaskMoneyTv, mTaskDateDayTv,task_state,mTaskShowidTv;
	private LinearLayout mGoBackLay;
	private ProgressDialog m_ProgressDialog = null;
	private ImageView mUserPhotoImg;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private Button mTaskStartBtn, mTaskBtn;
	private int position;
	/** 键传递到下个页面 **/
	private String key, task_belong;
	private RelativeLayout mCouponRlay;

	private LinearLayout mStartAddressLay;
	private TextView mStartAddress;
	private LinearLayout mEndAddressLay;
	private TextView mAddressTitleTv;
	private TextView txt_address;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_history_receive_task_progress;
	}

	/**
	 * Views are bound before the request is sent, because the response handler writes straight
	 * into these fields.
	 */
	@Override
	public void initView() {
		loader = ImageLoader.getInstance();
		mTaskStartBtn = (Button) findViewById(R.id.task_start_btn);
		mTaskStartBtn.setOnClickListener(this);
		mMessageMsmImg = (ImageView) findViewById(R.id.message_msm_img);
		mMessageMsmImg.setOnClickListener(this);
		mCallPhoneImg = (ImageView) findViewById(R.id.call_phone_img);
		mCallPhoneImg.setOnClickListener(this);

		mStartAddress = (TextView) findViewById(R.id.txt_address);
		mEndAddressLay = (LinearLayout) findViewById(R.id.end_address_lay);
		mAddressTitleTv = (TextView) findViewById(R.id.textView1);
		
		txt_address = (TextView)findViewById(R.id.txt_address);
		mUserPhotoImg = (ImageView) findViewById(R.id.user_photo_img);
		mUserNilTv = (TextView) findViewById(R.id.user_nil_tv);
		mPhoneTv = (TextView) findViewById(R.id.phone_tv);
		mTaskNeedTv = (TextView) findViewById(R.id.task_need_tv);
		
		mTaskAddressTv = (TextView) findViewById(R.id.task_address_tv);
		mTaskBtn = (Button) findViewById(R.id.task_btn);
		mTaskMoneyTv = (TextView) findViewById(R.id.task_money_tv);
		mTaskDateDayTv = (TextView) findViewById(R.id.task_date_day_tv);
		task_state = (TextView)findViewById(R.id.task_state);
		mTaskShowidTv = (TextView)findViewById(R.id.task_showid_tv);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		
		mVipImg = (ImageView)findViewById(R.id.vip_img);
		// The caller must put a "key" extra in the intent. Without it, getStringExtra yields null
		// and the toString call throws.
		key = getIntent().getStringExtra("key").toString();
		TaskGetPost(key);
	}



	/**
	 * When there is no network this only shows a toast, and neither a progress dialog nor a
	 * request is started.
	 */
	private void TaskGetPost(String Key) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		}
		PromptManager.showSystemProgressDialog(this);
		HttpEngine.getInstance().F_task_get(this, Key);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.message_msm_img:
			it = new Intent(this, SMSActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("phoneNum",mPhoneTv.getText().toString());
			it.putExtras(bundle);
			startActivity(it);
			break;
		case R.id.call_phone_img:
			Global.CallPhone(mPhoneTv.getText().toString(), this);

			break;
		// The button's current text chooses the state sent. "还差一步完成任务" sends 3 and "出发" sends 2,
		// matching the state list above. Any other label, such as "已完成" or "已取消", sends nothing.
		case R.id.task_start_btn:
			if ("还差一步完成任务".equals(mTaskStartBtn.getText().toString())) {
				SetChangeOnePost(key, 3);
			} else if ("出发".equals(mTaskStartBtn.getText().toString())) {
				SetChangeOnePost(key, 2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * On success the same label check picks the next step. The final-step label opens
	 * UserPortrayActivity1 with key and task_belong and closes this screen. "出发" instead relabels
	 * the button, so the next tap sends 3. A failed packet shows the server's error.
	 */
	public void SetChangeOnePost(final String key, int state) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		}
		PromptManager.showSystemProgressDialog(this);
		HttpEngine.getInstance().F_set_change_one(new ICommonCallback() {
			@Override
			public void onGetDataByServer(Object object) {
				Packet pack = (Packet) object;
				if (pack.isIsok()) {
					if ("还差一步完成任务".equals(mTaskStartBtn.getText()
							.toString())) {
						Intent intent = new Intent(getApplicationContext(),
								UserPortrayActivity1.class);
						intent.putExtra("key", key);
						intent.putExtra("task_belong", task_belong);
						startActivity(intent);
						finish();
					} else if ("出发".equals(mTaskStartBtn.getText().toString())) {
						mTaskStartBtn.setText("还差一步完成任务");
					}

					if (m_ProgressDialog != null) {
						m_ProgressDialog.dismiss();
					}
				} else {
					PromptManager.showReturnError(pack);
				}

			}
		}, key, state);
	}


	/**
	 * Looks up the service type by the task_belong id and puts its title in the header. A
	 * malformed response is only logged.
	 */
	private void GetServiceTypeByIdPost(String key) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		}
		PromptManager.showSystemProgressDialog(this);
		HttpEngine.getInstance().F_get_servicetype_by_id(new ICommonCallback() {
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

	@Override
	public void onGetDataByServer(Object object) {
		Packet pack = (Packet) object;
		if (pack.isIsok()) {
			JSONObject ob2;
			try {
				ob2 = pack.to_json();
				// The nickname is read through JsonTools.toString, so a missing or empty value
				// falls back to "无昵称". The getString calls below throw JSONException when a field
				// is absent, which skips every later step of filling the screen.
				String nil = JsonTools.toString(ob2, "o2o_user_nil");
				if(nil==null||nil.length()==0){
					nil="无昵称";
				}
				mUserNilTv.setText(nil);
				mPhoneTv.setText(ob2.getString("o2o_user_phone"));
				// Newlines are stripped so the requirement text shows as one run.
				mTaskNeedTv.setText(ob2.getString("task_need").replace("\n", ""));
				mTaskMoneyTv.setText("￥"+ob2.getString("money_real")+"元");
				mTaskDateDayTv.setText(ob2.getString("task_date_day"));
				mTaskShowidTv.setText(ob2.getString("task_showid"));
				
				// A non-empty extrstr marks a two-address task. extrstr is JSON whose "extra"
				// field is itself a JSON string holding "address", e.g.
				// {"extra":"{\"address\":\"X\"}"}. X becomes the end address shown in
				// mTaskAddressTv, and task_address becomes the start address. Otherwise only
				// task_address is shown, as the service address.
				String extr = ob2.getString("extrstr");
				if (!"".equals(extr) && extr != null) {
					try {
						mEndAddressLay.setVisibility(View.VISIBLE);
						JSONObject jsonObject = new JSONObject(extr);
						String str = jsonObject.getString("extra");
						JSONObject jsonObject1 = new JSONObject(str);
						mAddressTitleTv.setText("起始地址：");
						mTaskAddressTv.setText(jsonObject1.getString("address"));// 设置终点地址
						mStartAddress.setText(ob2.getString("task_address"));// 设置起始地址

					} catch (JSONException e) {

						e.printStackTrace();
					}
				} else {
					mEndAddressLay.setVisibility(View.GONE);
					mAddressTitleTv.setText("服务地址：");
					txt_address.setText(ob2.getString("task_address"));
				}
				// Starts the second request, which fills the header title asynchronously.
				GetServiceTypeByIdPost(ob2.getString("task_belong"));
				if (ob2.getString("o2o_user_photo") != null) {
					// The photo is fetched from Global.NetwrokAddressIP joined with the relative
					// path. It is decoded as RGB_565 and cached neither in memory nor on disk.
					options = new DisplayImageOptions.Builder()
							.cacheInMemory(false).cacheOnDisk(false)
							.considerExifParams(true)
							.bitmapConfig(Bitmap.Config.RGB_565).build();
					loader.displayImage(Global.NetwrokAddressIP
							+ ob2.getString("o2o_user_photo"), mUserPhotoImg,
							options);
				}
				task_belong = ob2.getString("task_belong");
				// From here on, state changes use the server's task_id rather than the extra
				// passed in.
				key = ob2.getString("task_id");

				// States 2, 3, 4 and -1 relabel the button and grey it out. States 0 and 1 keep
				// the label from the layout.
				if("2".equals(ob2.getString("state"))){
					mTaskStartBtn.setText("还差一步未完成任务");
					mTaskStartBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}else if("3".equals(ob2.getString("state"))){
					mTaskStartBtn.setText("还差一步未完成任务");
					mTaskStartBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}else if("4".equals(ob2.getString("state"))){
					mTaskStartBtn.setText("已完成");
					mTaskStartBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
				
				if("-1".equals(ob2.getString("state"))){
					mTaskStartBtn.setText("已取消");
					mTaskStartBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
				// The VIP badge shows when o2o_isAu, read through Global.GetListIntString, is 2 or
				// more.
				if(Global.GetListIntString(ob2.getString("o2o_isAu"))>=2){
					mVipImg.setVisibility(View.VISIBLE);
				}else {
					mVipImg.setVisibility(View.GONE);
				}
				// parseInt throws NumberFormatException on a non-numeric state. Only JSONException
				// is caught here.
				int st = Integer.parseInt(ob2.getString("state"));
				
				String std = getState(st, ob2.getString("paymethod"),ob2.getString("ispayed"));
				task_state.setText(std);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			PromptManager.showReturnError(pack);

		}
	}
	/**
	 * Payment status is checked before the task state. For example, paymethod "货到付款" with ispayed
	 * "0" gives "已使用现金付款待确认" whatever the state, and any other paymethod with ispayed "1" gives
	 * "已付款". Only unpaid tasks fall through to the state table, e.g. 2 gives "已出发", and an unknown
	 * state gives an empty string.
	 */
	private String getState(int state,String paymethod,String ispayed) {
		if ("货到付款".equals(paymethod)&&"0".equals(ispayed)) {
			return "已使用现金付款待确认";
		}else if("货到付款".equals(paymethod)&&"1".equals(ispayed)) {
			return "已确认付款";
		}else if("1".equals(ispayed)) {
			return "已付款";
		}else {
			if (state == 0) {
				return "等待接任务";
			} else if (state == -1) {
				return "已取消！";
			} else if (1 == state) {
				return "任务已接受";
			} else if (2 == state) {
				return "已出发";
			} else if (3 == state) {
				return "差一步";
			} else if (4 == state) {
				return "订单已完成 待付款";
			} else {
				return "";
			}
		}
	}

}
