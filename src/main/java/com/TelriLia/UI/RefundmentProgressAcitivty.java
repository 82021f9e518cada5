/*
 * Shows the state of an existing complaint or refund, fetched by the "key" extra. The server
 * packet's JSON is turned into text: `tp` becomes complaint or refund, `state` becomes a status
 * label, and the service reply and show id are shown as received. The back button only closes the
 * screen.
 */
package com.TelriLia.UI;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundmentProgressAcitivty extends BaseActivity implements
		View.OnClickListener {
	private TextView mTpTv;
	private TextView mServiceQuestionTv;
	private TextView mOtherQuestionTv;
	private TextView mStateTv;
	private TextView mShowIdTv;
	private LinearLayout mGoBackLay;
	private TextView mServiceMessage;

	@Override
	protected int getLayoutId() {

		return R.layout.activity_refundment_progress;
	}

	@Override
	public void initView() {

		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		Intent it = this.getIntent();
		String key = it.getStringExtra("key");
		this.GetTousuTaskPost(key);
		mTpTv = (TextView) findViewById(R.id.tp_tv);
		mServiceQuestionTv = (TextView) findViewById(R.id.service_question_tv);
		mOtherQuestionTv = (TextView) findViewById(R.id.other_question_tv);
		mStateTv = (TextView) findViewById(R.id.state_tv);
		mShowIdTv = (TextView) findViewById(R.id.show_id_tv);
		mServiceMessage = (TextView) findViewById(R.id.service_message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * With no network only a toast is shown and no request is made.
	 */
	public void GetTousuTaskPost(String Key) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_get_tousu_task(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					try {
						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							// All six fields are read before any view changes, so one missing key
							// throws `JSONException` and leaves every view untouched.
							JSONObject ob = pack.to_json();
							String other_question = ob.getString("other_question");
							String service_question = ob
									.getString("service_question");
							int tp = ob.getInt("tp");
							int state = ob.getInt("state");
							String other = ob.getString("other");
							String task_showid = ob.getString("task_showid");
							mServiceQuestionTv.setText(service_question);
							mOtherQuestionTv.setText(other_question);
							// 0 shows complaint; any other value, for example 1, shows refund.
							if (tp == 0) {
								mTpTv.setText("投诉");
							} else {
								mTpTv.setText("退款");
							}
							// 0 means in progress and 1 processed; any other value, for example 2,
							// shows the cancelled label.
							if (state == 0) {
								mStateTv.setText("处理中");
							} else if (state == 1) {
								mStateTv.setText("已处理");
							} else {
								mStateTv.setText("投诉已取消");
							}
							mServiceMessage.setText(other);
							mShowIdTv.setText(task_showid);
						} else {
							PromptManager.showCheckError("错误");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, Key);
		}
	}
}
