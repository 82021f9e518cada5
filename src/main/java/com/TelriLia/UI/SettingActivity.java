/*
 * Settings screen whose rows open other screens and which handles logging out. initView looks up
 * each row and makes the activity its click listener, so onClick dispatches on the tapped view's
 * id. The address row and its divider are shown only when Global.IS_test is set. Logging out goes
 * through a confirmation dialog. On confirmation the stored user fields are blanked, the user is
 * cleared, the screen closes and two reload broadcasts are sent.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.DorreTor.AppContext;
import com.TelriLia.Base.BaseActivity;
import com.bellevo.telrilia.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mCouponRlay;// 优惠券
	private LinearLayout mGoBackLay;
	private RelativeLayout mAboutRlay;// 关于
	private RelativeLayout mHelpRlay;// 使用帮助
	private RelativeLayout mSetupNoticeRlay;// 通知管理
	private RelativeLayout mExitRlay;// 退出账号
	private RelativeLayout ip_lay;

	private View ip_lay_line;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	public void initView() {
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);

		mHelpRlay = (RelativeLayout) findViewById(R.id.help_rlay);
		mHelpRlay.setOnClickListener(this);

		mAboutRlay = (RelativeLayout) findViewById(R.id.about_rlay);
		mAboutRlay.setOnClickListener(this);

		mSetupNoticeRlay = (RelativeLayout) findViewById(R.id.setup_notice_rlay);
		mSetupNoticeRlay.setOnClickListener(this);

		mExitRlay = (RelativeLayout) findViewById(R.id.exit_rlay);
		mExitRlay.setOnClickListener(this);
		
		
		ip_lay = (RelativeLayout) findViewById(R.id.ip_lay);
		ip_lay.setOnClickListener(this);
		ip_lay_line = findViewById(R.id.ip_lay_line);
		
		// Without the test flag the row and divider keep whatever visibility the layout gives
		// them.
		if (Global.IS_test)
		{
			ip_lay.setVisibility(View.VISIBLE);
			ip_lay_line.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.setup_notice_rlay:// 通知管理
			Intent setupNoticeIntent = new Intent(getApplicationContext(),
					SetupNoticeActivity.class);
			startActivity(setupNoticeIntent);
			break;
		case R.id.help_rlay:// 帮助
			Intent helpIntent = new Intent(getApplicationContext(),
					HelpActivity.class);
			startActivity(helpIntent);
			break;
		case R.id.about_rlay:// 关于
			Intent aboutIntent = new Intent(getApplicationContext(),
					AboutActivity.class);
			startActivity(aboutIntent);
			break;
		// This row is reachable only when initView made it visible under the test flag.
		case R.id.ip_lay:
			Intent ip_Intent = new Intent(getApplicationContext(),
					ActiveUrl.class);
			startActivity(ip_Intent);
			break;
			
		case R.id.exit_rlay://退出登录
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Back or outside taps cannot dismiss the dialog, so the user must pick a button.
				// The positive button carries the "否" label and only cancels. The negative button,
				// "是", performs the logout.
				builder.setMessage("您确认要退出当前帐号吗?")
						.setCancelable(false)
						.setPositiveButton("否",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										
										dialog.cancel();
									}
								})
						.setNegativeButton("是",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										// Stored userId, phone and userName are overwritten with
										// empty strings before ClearUser runs. The screen is then
										// finished, and both reload broadcasts go out through
										// AppContext's context rather than this activity.
										Global.SaveData(getApplicationContext(),
												"userId", "");
										Global.SaveData(getApplicationContext(),
												"phone", "");
										Global.SaveData(getApplicationContext(),
												"userName", "");
										Global.ClearUser(getApplicationContext());
										finish();
										AppContext
												.sendBroad_reload_fg1(AppContext
														.context());
										AppContext
												.sendBroad_reload_fg4(AppContext.context());
										
									}
								});
				final AlertDialog alert = builder.create();alert.show();
			break;
		default:
			break;
		}
	}
}
