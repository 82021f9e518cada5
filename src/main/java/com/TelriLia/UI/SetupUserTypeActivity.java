/*
 * Lets the user choose one of six client types and saves the choice to the server under the
 * setting "orderset_type". setOptionItem hides all check images, shows the one for the chosen row
 * and stores the value in mUserType. The launching Intent's "key" extra preselects a row, and the
 * submit button posts mUserType through HttpEngine, closing the activity once the server accepts
 * it.
 */
package com.TelriLia.UI;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

public class SetupUserTypeActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mGoBackLay;
	private RelativeLayout mTypeRlay1;
	private RelativeLayout mTypeRlay2;
	private RelativeLayout mTypeRlay3;
	private RelativeLayout mTypeRlay4;
	private RelativeLayout mTypeRlay5;
	private RelativeLayout mTypeRlay6;
	private ImageView mCheckImg1;
	private ImageView mCheckImg2;
	private ImageView mCheckImg3;
	private ImageView mCheckImg4;
	private ImageView mCheckImg5;
	private ImageView mCheckImg6;
	/**
	 * Value posted on submit: "-1" for the "全部" option, otherwise the option's label text such as
	 * "男".
	 */
	private String mUserType;
	private RelativeLayout mCouponRlay;
	private Button mSubmitBtn;
	private ProgressDialog m_ProgressDialog = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setup_user_type;
	}

	@Override
	public void initView() {
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		/**
		 * 初始化 行控件
		 */
		IniView();
		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mSubmitBtn.setOnClickListener(this);
		// IniView has already selected option 0, so a missing or unmatched key keeps it; the
		// matched labels map in order to options 1 to 5.
		Intent intent = getIntent();
		if ("全部".equals(intent.getStringExtra("key"))) {
			setOptionItem(0);
		} else if ("男".equals(intent.getStringExtra("key"))) {
			setOptionItem(1);
		} else if ("女".equals(intent.getStringExtra("key"))) {
			setOptionItem(2);
		} else if ("涉及孩子".equals(intent.getStringExtra("key"))) {
			setOptionItem(3);
		} else if ("涉及老人".equals(intent.getStringExtra("key"))) {
			setOptionItem(4);
		} else if ("涉及病人".equals(intent.getStringExtra("key"))) {
			setOptionItem(5);
		} else {
			setOptionItem(0);
		}
	}

	/**
	 * 初始化 行控件
	 */
	void IniView() {
		// 初始化单选列表
		mTypeRlay1 = (RelativeLayout) findViewById(R.id.user_type_rlay1);
		mTypeRlay2 = (RelativeLayout) findViewById(R.id.user_type_rlay2);
		mTypeRlay3 = (RelativeLayout) findViewById(R.id.user_type_rlay3);
		mTypeRlay4 = (RelativeLayout) findViewById(R.id.user_type_rlay4);
		mTypeRlay5 = (RelativeLayout) findViewById(R.id.user_type_rlay5);
		mTypeRlay6 = (RelativeLayout) findViewById(R.id.user_type_rlay6);
		mTypeRlay1.setOnClickListener(this);
		mTypeRlay2.setOnClickListener(this);
		mTypeRlay3.setOnClickListener(this);
		mTypeRlay4.setOnClickListener(this);
		mTypeRlay5.setOnClickListener(this);
		mTypeRlay6.setOnClickListener(this);
		// 初始化 Check 按钮
		mCheckImg1 = (ImageView) findViewById(R.id.check_img1);
		mCheckImg2 = (ImageView) findViewById(R.id.check_img2);
		mCheckImg3 = (ImageView) findViewById(R.id.check_img3);
		mCheckImg4 = (ImageView) findViewById(R.id.check_img4);
		mCheckImg5 = (ImageView) findViewById(R.id.check_img5);
		mCheckImg6 = (ImageView) findViewById(R.id.check_img6);
		// 清空原来的图标
		clearOption();
		setOptionItem(0);
	}

	/**
	 * 用户类型设置
	 */
	void setOptionItem(int i) {
		// Example: option 3 hides all six check images, shows the fourth and stores "涉及孩子". Values
		// outside 0 to 5 change nothing.
		switch (i) {
		case 0:
			clearOption();
			mCheckImg1.setVisibility(View.VISIBLE);
			// The "全部" option is sent as "-1" rather than its label.
			mUserType = "-1";
			break;
		case 1:
			clearOption();
			mCheckImg2.setVisibility(View.VISIBLE);
			mUserType = "男";
			break;
		case 2:
			clearOption();
			mCheckImg3.setVisibility(View.VISIBLE);
			mUserType = "女";
			break;
		case 3:
			clearOption();
			mCheckImg4.setVisibility(View.VISIBLE);
			mUserType = "涉及孩子";
			break;
		case 4:
			clearOption();
			mCheckImg5.setVisibility(View.VISIBLE);
			mUserType = "涉及老人";
			break;
		case 5:
			clearOption();
			mCheckImg6.setVisibility(View.VISIBLE);
			mUserType = "涉及病人";
			break;
		default:
			break;
		}
	}

	// 清空之前的选项
	private void clearOption() {
		mCheckImg1.setVisibility(View.GONE);
		mCheckImg2.setVisibility(View.GONE);
		mCheckImg3.setVisibility(View.GONE);
		mCheckImg4.setVisibility(View.GONE);
		mCheckImg5.setVisibility(View.GONE);
		mCheckImg6.setVisibility(View.GONE);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Row n maps to option n-1, so row 1 selects option 0 ("-1").
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.submit_btn:
			UserSetSavePost(mUserType);
			break;
		case R.id.user_type_rlay1:
			setOptionItem(0);
			break;
		case R.id.user_type_rlay2:
			setOptionItem(1);
			break;
		case R.id.user_type_rlay3:
			setOptionItem(2);
			break;
		case R.id.user_type_rlay4:
			setOptionItem(3);
			break;
		case R.id.user_type_rlay5:
			setOptionItem(4);
			break;
		case R.id.user_type_rlay6:
			setOptionItem(5);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置服务类别
	 * 
	 * @param key
	 *            选中的类别
	 */
	public void UserSetSavePost(final String key) {
		// Without a network connection only a toast is shown and nothing is sent; otherwise a
		// progress dialog is shown and the type is posted.
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_user_set_save(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					// On success a confirmation is shown and the activity closes; otherwise the
					// server's error is shown and the screen stays open for another try.
					Packet pack = (Packet) object;
					if (pack.isIsok()) {
						PromptManager.showCheckError("服务类别设置成功");
						finish();
					} else {
						PromptManager.showReturnError(pack);
					}
				}
			}, key, "orderset_type");
		}
	}

}
