/*
 * Lets the user pick one of three preset complaint reasons or type their own, then sends that text
 * as a complaint. IssuetSum holds the chosen preset index 0 to 2, or 3 when the free-text field is
 * chosen; SetIssueIniView greys all presets and highlights one, while clicking or typing in the
 * text field greys them all. Submit sends either the label shown on the chosen preset or the typed
 * text through F_send_msg and closes the screen when the server accepts it. The two service-type
 * boxes follow the same clear-then-mark pattern through SetIniView and SetType.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Base.MyTextWatcher;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

public class RemainingSumComplainAcitivty extends BaseActivity implements
		android.view.View.OnClickListener {
	private LinearLayout mGoBackLay; // 返回
	private LinearLayout mHistoryComplainLay; // 历史纪录
	private Button mSubmitBtn; // 提交按钮
	private EditText IssueEt;
	private LinearLayout[] ServiceTypeLay = new LinearLayout[2];
	private ImageView[] CheckImg = new ImageView[2]; // 是否选中
	private TextView[] TyepTv = new TextView[2]; // 服务类型
	private boolean[] type = new boolean[2];
	private LinearLayout[] IssueTypeLay = new LinearLayout[3];
	private ImageView[] IssueCheckImg = new ImageView[3]; // 是否选中
	private TextView[] IssueTyepTv = new TextView[3]; // 投诉类型
	private boolean[] Issuetype = new boolean[3];
	/**
	 * Besides 0 to 2, the value 3 means the typed reason is chosen; submit branches on exactly
	 * these values.
	 */
	private int IssuetSum=0;// 投诉类型索引
	private ProgressDialog m_ProgressDialog = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_remaining_sum_complain;
	}

	@Override
	public void initView() {
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		mHistoryComplainLay = (LinearLayout) findViewById(R.id.history_complain_lay);
		mHistoryComplainLay.setOnClickListener(this);
		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mSubmitBtn.setOnClickListener(this);
		// Preset 0 is highlighted here before the text field is bound, so the screen opens with
		// the first reason chosen.
		IniIssueView();
		IssueEt= (EditText) findViewById(R.id.issue_et);
		// Typing a reason chooses it, also when the tap that focused the field fired no click.
		IssueEt.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void afterChanged(Editable s) {
				// Once IssuetSum is 3 the guard stops performClick from running on every
				// keystroke; deleting all text does not switch back to a preset.
				if (s.length() > 0 && IssuetSum != 3) {
					IssueEt.performClick();
				}
			}
		});
		IssueEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the typed-reason mode and greys all three presets, leaving every Issuetype
				// flag false.
				IssuetSum=3;
				for (int i = 0; i < 3; i++) {
					IssueTypeLay[i].setBackgroundResource(R.drawable.circular_bead_grey);
					IssueTyepTv[i].setTextColor(Global.Gray_7d);
					IssueCheckImg[i].setVisibility(View.GONE);
					Issuetype[i]= false;
				}
			}
		});
	}

	/**
	 * 初始化控件
	 * */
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
		SetIssueIniView(0);

	}

	/** 初始化控件 */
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

	// 设置对应索引控件背景
	private void SetIssueIniView(int sum) {
		// Each preset is cleared first so exactly one stays highlighted after SetIssueType; sum
		// must be 0 to 2 or the array access fails.
		for (int i = 0; i < 3; i++) {
			IssueTypeLay[i].setBackgroundResource(R.drawable.circular_bead_grey);
			IssueTyepTv[i].setTextColor(Global.Gray_7d);
			IssueCheckImg[i].setVisibility(View.GONE);
			Issuetype[i] = false;
		}
		SetIssueType(sum);
	}

	// 设置对应投诉类型
	private void SetIssueType(int i) {
		// Recording the index here is what lets submit pick the matching label, for example index
		// 1 sends the text of IssueTyepTv[1].
		IssuetSum=i;
		IssueTypeLay[i].setBackgroundResource(R.drawable.circular_bead_red);
		IssueTyepTv[i].setTextColor(Global.Red_54);
		IssueCheckImg[i].setVisibility(View.VISIBLE);
		Issuetype[i] = true;

	}
	// 设置对应索引控件背景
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

	// 设置对应服务类型
	private void SetType(int i) {
		// Marks one box without clearing the other; the click handlers reach it through
		// SetIniView, which clears both first.
		ServiceTypeLay[i].setBackgroundResource(R.drawable.circular_bead_red);
		TyepTv[i].setTextColor(Global.Red_54);
		CheckImg[i].setVisibility(View.VISIBLE);
		type[i] = true;

	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.submit_btn:// 提交
			// With the typed reason chosen, empty text shows a toast and nothing is sent;
			// otherwise the typed text is sent as it stands.
			if (IssuetSum==3) {
				if("".equals(IssueEt.getText().toString()))
					Toast.makeText(RemainingSumComplainAcitivty.this,"请输入或选择投诉原因！",Toast.LENGTH_SHORT).show();
				else
					SendMsgPost(IssueEt.getText().toString());
			}else
				SendMsgPost(IssueTyepTv[IssuetSum].getText().toString());
			break;
		case R.id.linearLayout1:
			SetIniView(0);
			break;
		case R.id.linearLayout2:
			SetIniView(1);

		case R.id.issue_lay1:
			SetIssueIniView(0);
			break;
		case R.id.issue_lay2:
			SetIssueIniView(1);
			break;
		case R.id.issue_lay3:
			SetIssueIniView(2);
			break;
		case R.id.history_complain_lay:
			it = new Intent(getApplicationContext(),
					HistoryComplainActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	/**
	 * 发送投诉
	 */
	public void SendMsgPost(final String msg) {
		// Offline taps show the network error and send nothing, so the chosen reason and typed
		// text stay as they were.
		if (!CommonUtil.isNetworkConnected(RemainingSumComplainAcitivty.this)) {
			PromptManager
					.showToastNetError(RemainingSumComplainAcitivty.this);
			return;
		}
		PromptManager
				.showSystemProgressDialog(RemainingSumComplainAcitivty.this);
		HttpEngine.getInstance().F_send_msg(new ICommonCallback() {

			@Override
			public void onGetDataByServer(Object object) {
				Packet pack = (Packet) object;
				// Success shows a confirmation and closes the screen; a failure shows a generic
				// error and keeps the inputs for another try.
				if (pack.isIsok()) {
					PromptManager.showCheckError("投诉已经提交!");
					RemainingSumComplainAcitivty.this.finish();
				
				} else {
					PromptManager.showCheckError("错误");
				}
			}

		}, msg);
	}
}
