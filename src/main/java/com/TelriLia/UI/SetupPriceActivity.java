/*
 * Lets the user pick a service price range and saves it to the server as a "start-end" string
 * under the setting "orderset_money". The launching Intent's "key" extra preselects one of four
 * fixed ranges or the custom option, and only the custom option fetches the saved bounds into the
 * two input fields. Row taps and the preselection both go through setOptionItem, which sets
 * mMoney. The submit button posts mMoney, or for the custom option the two typed bounds, through
 * HttpEngine and closes the activity once the server accepts it.
 */
package com.TelriLia.UI;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Fragment.StaticColor;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SetupPriceActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mGoBackLay;
	private RelativeLayout mTypeRlay1;
	private RelativeLayout mTypeRlay2;
	private RelativeLayout mTypeRlay3;
	private RelativeLayout mTypeRlay4;
	private RelativeLayout mTypeRlay5;
	private ImageView mCheckImg1;
	private ImageView mCheckImg2;
	private ImageView mCheckImg3;
	private ImageView mCheckImg4;
	private ImageView mCheckImg5;
	/**
	 * Value posted on submit: a fixed range such as "0-50", or the marker "自定义" for the custom
	 * option.
	 */
	private String mMoney;
	private RelativeLayout mCouponRlay;
	private Button mSubmitBtn;
	private ProgressDialog m_ProgressDialog = null;
	private EditText mBigEt;
	private EditText mSmallEt;
	private float big;
	private float small;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setup_price;
	}

	@Override
	public void initView() {
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mSubmitBtn.setOnClickListener(this);
		// mBigEt holds the end (upper) price and mSmallEt the start (lower) price, matching the
		// order of the "start-end" string.
		mBigEt = (EditText) findViewById(R.id.big1_et);
		mSmallEt = (EditText) findViewById(R.id.small1_et);
		// Rows and check images are looked up here, so IniView must run after the layout is set
		// and before any click or preselection.
		IniView();
	}

	void IniView() {
		// 初始化单选列表
		mTypeRlay1 = (RelativeLayout) findViewById(R.id.type_rlay1);
		mTypeRlay2 = (RelativeLayout) findViewById(R.id.type_rlay2);
		mTypeRlay3 = (RelativeLayout) findViewById(R.id.type_rlay3);
		mTypeRlay4 = (RelativeLayout) findViewById(R.id.type_rlay4);
		mTypeRlay5 = (RelativeLayout) findViewById(R.id.type_rlay5);
		mTypeRlay1.setOnClickListener(this);
		mTypeRlay2.setOnClickListener(this);
		mTypeRlay3.setOnClickListener(this);
		mTypeRlay4.setOnClickListener(this);
		mTypeRlay5.setOnClickListener(this);
		// 初始化 Check 按钮
		mCheckImg1 = (ImageView) findViewById(R.id.check_img1);
		mCheckImg2 = (ImageView) findViewById(R.id.check_img2);
		mCheckImg3 = (ImageView) findViewById(R.id.check_img3);
		mCheckImg4 = (ImageView) findViewById(R.id.check_img4);
		mCheckImg5 = (ImageView) findViewById(R.id.check_img5);
		// Each branch compares the "key" extra; any value not matched, including a missing extra,
		// falls to the custom branch.
		Intent intent = getIntent();
		if ("全部".equals(intent.getStringExtra("key"))) {
			setOptionItem(0);
		} else if ("0-50".equals(intent.getStringExtra("key"))) {
			setOptionItem(1);
		} else if ("50以上".equals(intent.getStringExtra("key"))) {
			setOptionItem(2);
		} else if ("100-500".equals(intent.getStringExtra("key"))) {
			setOptionItem(3);
		} else {
			// 自定义价格：从服务器读取已保存的价格区间
			setOptionItem(4);
			UserSetGetbothPost();
		}
		// An empty key has already passed through the custom branch, including the server request,
		// and is then switched to option 0 here, so mMoney ends as "0-0".
		if ("".equals(intent.getStringExtra("key"))) {
			setOptionItem(0);
		}
	}

	/**
	 * 服务价格设置
	 */
	void setOptionItem(int i) {
		// Each case first hides every check image, then sets mMoney; cases 0 to 3 colour row i+1
		// green through setColor, while case 4 only resets rows 1 to 4 to black. Example: option 1
		// stores "0-50" and colours row 2.
		switch (i) {
		case 0:
			clearOption();
			// Option 0, the one preselected by the "全部" key, is stored as "0-0".
			mMoney = "0-0";
			setColor(1);
			break;
		case 1:
			clearOption();
			mMoney = "0-50";
			setColor(2);
			break;
		case 2:
			clearOption();
			// The upper bound 99999 gives option 2 ("50以上") an open-ended range in the same
			// start-end format.
			mMoney = "50-99999";
			setColor(3);
			break;
		case 3:
			clearOption();
			setColor(4);
			mMoney = "100-500";
			break;
		case 4:
			clearOption();
			setTxt(mTypeRlay1);
			setTxt(mTypeRlay2);
			setTxt(mTypeRlay3);
			setTxt(mTypeRlay4);
			// "自定义" is a marker, not a range. The submit handler sends the typed bounds
			// instead.
			mMoney = "自定义";
			break;
		default:
			break;
		}
	}

	/**
	 * 高亮选中的选项
	 * 
	 * @param index
	 */
	private void setColor(int index) {
		// index must be 1 to 5; any other value leaves lay null and the findViewById call below
		// throws NullPointerException.
		RelativeLayout lay = null;
		if (index == 1) {
			lay = mTypeRlay1;
		}
		if (index == 2) {
			lay = mTypeRlay2;
		}
		if (index == 3) {
			lay = mTypeRlay3;
		}
		if (index == 4) {
			lay = mTypeRlay4;
		}
		if (index == 5) {
			lay = mTypeRlay5;
		}
		// Only rows 1 to 4 are reset to black before the chosen row turns green; row 5 keeps its
		// colour.
		setTxt(mTypeRlay1);
		setTxt(mTypeRlay2);
		setTxt(mTypeRlay3);
		setTxt(mTypeRlay4);
		TextView txt = (TextView) lay.findViewById(R.id.textView1);
		txt.setTextColor(StaticColor.colorGreen);
	}

	/**
	 * 恢复选项文字颜色
	 * 
	 * @param lay
	 */
	private void setTxt(RelativeLayout lay) {
		TextView txt = (TextView) lay.findViewById(R.id.textView1);
		txt.setTextColor(Color.BLACK);
	}

	// 清空之前的选项
	private void clearOption() {
		mCheckImg1.setVisibility(View.GONE);
		mCheckImg2.setVisibility(View.GONE);
		mCheckImg3.setVisibility(View.GONE);
		mCheckImg4.setVisibility(View.GONE);
		mCheckImg5.setVisibility(View.GONE);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Rows map to options one below their number: row 1 is option 0 and row 5 is option 4, the
		// custom one.
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.submit_btn:
			if ("自定义".equals(mMoney)) {
				// The end price is checked before the start price; only emptiness is checked, so
				// the text is sent as typed.
				if ("".equals(mBigEt.getText().toString())) {
					Toast.makeText(getApplicationContext(), "请输入终止价格",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(mSmallEt.getText().toString())) {
					Toast.makeText(getApplicationContext(), "请输入起始价格",
							Toast.LENGTH_SHORT).show();
				} else {
					// Built as start-end to match the fixed ranges. For example, start 20 and end
					// 80 give "20-80". mMoney stays "自定义", so a second submit sends the bounds
					// then typed.
					String money = mSmallEt.getText().toString() + "-"
							+ mBigEt.getText().toString();
					UserSetSavePost(money);
				}
			} else {
				UserSetSavePost(mMoney);
			}
			break;
		case R.id.type_rlay2:
			setOptionItem(1);
			break;
		case R.id.type_rlay1:
			setOptionItem(0);
			break;
		case R.id.type_rlay3:
			setOptionItem(2);
			break;
		case R.id.type_rlay4:
			setOptionItem(3);
			break;
		case R.id.type_rlay5:
			setOptionItem(4);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置服务价格
	 * 
	 * @param key
	 */
	private void UserSetSavePost(final String key) {
		// Without a network connection only a toast is shown and nothing is sent.
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemProgressDialog(this);
			// The callback casts the result to Packet; on success it shows a confirmation and
			// closes the activity, otherwise it shows the server's error and the screen stays
			// open.
			HttpEngine.getInstance().F_user_set_save(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack = (Packet) object;
					if (pack.isIsok()) {
						PromptManager.showCheckError("服务价格设置成功");
						finish();
					} else {
						PromptManager.showReturnError(pack);
					}
				}
			}, key, "orderset_money");
		}
	}

	/**
	 * 获取服务价格
	 */
	private void UserSetGetbothPost() {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemProgressDialog(this);
			// On success the saved bounds are read from the fields "orderset_money_big" and
			// "orderset_money_small" into the end and start inputs; a missing field raises
			// JSONException, which is only printed, leaving any input not yet set unchanged.
			HttpEngine.getInstance().F_user_set_getboth(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					try {
						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							JSONObject ob = pack.to_json();
							mBigEt.setText(ob.getString("orderset_money_big"));
							mSmallEt.setText(ob
									.getString("orderset_money_small"));
						} else {
							PromptManager.showReturnError(pack);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 保存一项设置
	 * 
	 * @param savewho
	 *            设置项，如"orderset_money"
	 * @param key
	 *            设置值
	 */
	private void UserSetSavePost(final String savewho, final String key) {
		// Same request as the one-argument version but with the setting name passed in; on success
		// it shows nothing and keeps the activity open, and only failures are reported.
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_user_set_save(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack = (Packet) object;
					if (pack.isIsok()) {
					} else {
						PromptManager.showReturnError(pack);
					}
				}
			}, key, savewho);
		}
	}

}
