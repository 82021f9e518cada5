/*
 * Lets the user file a complaint or refund request for one order, picked by the "key" extra, and
 * sends it to the server. Two service options and three issue options act as single-choice groups:
 * a tap resets its group to grey and unchecked, then highlights one entry. Each tap updates `tp`
 * or `question`, and the submit button sends those with the free text through
 * `TaskUserComplainPost`. A successful reply closes the screen.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

public class RefundmentAcitivty extends BaseActivity implements View.OnClickListener {

	/**
	 * Index 0 is the complaint option and index 1 the refund option; the parallel arrays below
	 * share these indexes.
	 */
	private LinearLayout[] ServiceTypeLay = new LinearLayout[2]; // 投诉布局和退款按钮
	private ImageView[] CheckImg = new ImageView[2];// 被选中
	private TextView[] TyepTv = new TextView[2];// TextView
	private boolean[] type = new boolean[2];
	/**
	 * One entry per issue option, in the order of the `issue_lay1`–`issue_lay3` ids.
	 */
	private LinearLayout[] IssueTypeLay = new LinearLayout[3]; // 问题布局
	private ImageView[] IssueCheckImg = new ImageView[3];// 被选中
	private TextView[] IssueTyepTv = new TextView[3];// TextView
	private boolean[] Issuetype = new boolean[3];

	private LinearLayout mGoBackLay;
	private String mOrderKey;
	private Button mSubmitBtn;
	private EditText IssueEt;
	/**
	 * Holds the displayed text of the selected issue option, not its index, and is sent to the
	 * server as-is.
	 */
	private String question;
	/**
	 * Only the service-option clicks change this; the default 0 matches the `SetType(0)` highlight
	 * made during init.
	 */
	private int tp = 0; // 类型 0投诉 1退款
	private TextView mTaskShowId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_refundment;
	}

	@Override
	public void initView() {
		Intent it = this.getIntent();
		// Stays null if the extra is absent and is passed unchanged to the request.
		mOrderKey = it.getStringExtra("key");
		IssueEt = (EditText) findViewById(R.id.issue_et);
		IssueEt.clearFocus();
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mSubmitBtn.setOnClickListener(this);
		mTaskShowId = (TextView) findViewById(R.id.task_show_id_tv);
		mTaskShowId.setText(it.getStringExtra("TaskShowid"));
		// Each group gets its index-0 entry highlighted here, so the screen opens with a selection
		// in both.
		IniCheckButtonView();
		IniIssueView();
	}

	private void IniIssueView() {
		IssueTypeLay[0] = (LinearLayout) findViewById(R.id.issue_lay1);
		IssueTypeLay[1] = (LinearLayout) findViewById(R.id.issue_lay2);
		IssueTypeLay[2] = (LinearLayout) findViewById(R.id.issue_lay3);
		for (int i = 0; i < 3; i++) {
			IssueTypeLay[i].setOnClickListener(this);
		}
		IssueCheckImg[0] = (ImageView) findViewById(R.id.check_issue_img1);
		IssueCheckImg[1] = (ImageView) findViewById(R.id.check_issue_img2);
		IssueCheckImg[2] = (ImageView) findViewById(R.id.check_issue_img3);
		IssueTyepTv[0] = (TextView) findViewById(R.id.type_issue_tv_1);
		IssueTyepTv[1] = (TextView) findViewById(R.id.type_issue_tv_2);
		IssueTyepTv[2] = (TextView) findViewById(R.id.type_issue_tv_3);
		for (int i = 0; i < 3; i++) {
			Issuetype[i] = false;
		}
		// This also sets `question`, so a submit without any issue tap still sends the first
		// option's text.
		SetIssueIniView(0);
	}

	private void IniCheckButtonView() {
		ServiceTypeLay[0] = (LinearLayout) findViewById(R.id.linearLayout1);
		ServiceTypeLay[1] = (LinearLayout) findViewById(R.id.linearLayout2);
		for (int i = 0; i < 2; i++) {
			ServiceTypeLay[i].setOnClickListener(this);
		}
		CheckImg[0] = (ImageView) findViewById(R.id.check_img1);
		CheckImg[1] = (ImageView) findViewById(R.id.check_img2);
		TyepTv[0] = (TextView) findViewById(R.id.type_tv1_1);
		TyepTv[1] = (TextView) findViewById(R.id.type_tv1_2);
		for (int i = 0; i < 2; i++) {
			type[i] = false;
		}
		SetType(0);
	}

	/**
	 * `sum` must be 0–2, or the array lookup throws; the group is cleared first so only one entry
	 * stays highlighted.
	 */
	private void SetIssueIniView(int sum) {
		for (int i = 0; i < 3; i++) {
			IssueTypeLay[i]
					.setBackgroundResource(R.drawable.circular_bead_grey);
			IssueTyepTv[i].setTextColor(Global.Gray_7d);
			IssueCheckImg[i].setVisibility(View.GONE);
			Issuetype[i] = false;
		}
		// 记录所选问题的文字
		question = IssueTyepTv[sum].getText().toString();
		SetIssueType(sum);
	}

	private void SetIssueType(int i) {
		IssueTypeLay[i].setBackgroundResource(R.drawable.circular_bead_red);
		IssueTyepTv[i].setTextColor(Global.Red_54);
		IssueCheckImg[i].setVisibility(View.VISIBLE);
		Issuetype[i] = true;
	}

	/**
	 * Accepts only 0 or 1; it changes the display but not `tp`, which the click handler sets next.
	 */
	private void SetIniView(int sum) {
		for (int i = 0; i < 2; i++) {
			ServiceTypeLay[i]
					.setBackgroundResource(R.drawable.circular_bead_grey);
			TyepTv[i].setTextColor(Global.Gray_7d);
			CheckImg[i].setVisibility(View.GONE);
			type[i] = false;
		}
		SetType(sum);
	}

	/**
	 * This only highlights and does not clear the other entry, so it relies on the reset in
	 * `SetIniView` or on running once at init.
	 */
	private void SetType(int i) {
		ServiceTypeLay[i].setBackgroundResource(R.drawable.circular_bead_red);
		TyepTv[i].setTextColor(Global.Red_54);
		CheckImg[i].setVisibility(View.VISIBLE);
		type[i] = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			this.finish();
			break;
		case R.id.submit_btn:
			// An empty text field is sent as an empty string.
			this.TaskUserComplainPost(mOrderKey, tp, question, IssueEt
					.getText().toString());
			break;
		case R.id.linearLayout1:
			SetIniView(0);
			tp = 0;
			break;
		case R.id.linearLayout2:
			SetIniView(1);
			tp = 1;
			break;
		case R.id.issue_lay1:
			SetIssueIniView(0);
			break;
		case R.id.issue_lay2:
			SetIssueIniView(1);
			break;
		case R.id.issue_lay3:
			SetIssueIniView(2);
			break;
		default:
			break;
		}
	}

	/**
	 * The `tp` parameter shadows the field of the same name; with no network only a toast is shown
	 * and nothing is sent.
	 */
	public void TaskUserComplainPost(String key, int tp, String question,
			String other) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_send_tousu_task(
					new ICommonCallback() {
						@Override
						public void onGetDataByServer(Object object) {
							Packet pack = (Packet) object;
							// On failure the screen stays open with its selections, so the user
							// can submit again.
							if (pack.isIsok()) {
								PromptManager.showCheckError("反馈成功!");
								RefundmentAcitivty.this.finish();
							} else {
								PromptManager.showCheckError("错误");

							}
						}
					}, key, tp, question, other);
		}
	}
}
