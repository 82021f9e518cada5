/*
 * Splash screen that waits a delay and then opens MainActivity, unless an update dialog has taken
 * over. initVariable reads the first-use flag, which shortens the delay, and loads any cached user
 * into Global.mGlobalUser. addListener schedules the delayed handler message, and loadData runs
 * checkVersion and autoLogin, which refreshes the cached user from the server in the background.
 * The handler, isNewVersion and showUpdateDialog share hasNewVersion, so the timer does not
 * navigate while an update was detected.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.db.UserDao;
import com.TelriLia.dialog.MyAlertDialog;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.ExtraBean;
import com.TelriLia.model.User;
import com.TelriLia.util.CommonUtil;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class LaunchActivity extends BaseActivity {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private boolean isFirstUse;
	private ImageView ivBanner;
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
	private boolean hasNewVersion = false;
	private boolean isVisible = true;
	private boolean isClickable = false;
	/**
	 * Static, so the 500 ms first-use value set in initVariable stays for later launches in the
	 * same process.
	 */
	private static int DELAY_TIME = 3500;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	protected void initView() {
		ivBanner = (ImageView) findViewById(R.id.iv_banner);
	}

	@Override
	protected void initVariable() {

		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		editor = sp.edit();
		isFirstUse = sp.getBoolean("isFirstUse", true);

		if (isFirstUse) {
			DELAY_TIME = 500;
		}

		UserDao userDao = UserDao.getInstance(getApplicationContext());
		// A cached user is made global so that autoLogin has a randId to send.
		if (userDao.query() != null) {
			Global.mGlobalUser = userDao.query();
		}

	}

	@Override
	protected void setAttribute() {
	}

	@Override
	protected void addListener() {
		mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
	}

	@Override
	protected void loadData() {
		checkVersion();
		autoLogin();
		
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Drops the delayed message if the screen is already closing, for example when the
			// user left during the wait.
			if (LaunchActivity.this.isFinishing()) {
				return true;
			}
			if (!hasNewVersion) {
				// Navigation happens only when no update was detected and isClickable is still
				// false.
				if (!isClickable) { // 判断是否点击
					Intent intent;
					if (isFirstUse) {
						intent = new Intent(LaunchActivity.this,
								MainActivity.class);
					} else {
						intent = new Intent(LaunchActivity.this,
								MainActivity.class);
					}
					startActivity(intent);
					finish();
				}
			}
			return true;
		}
	});

	private void getdynamicAD() {
	}

	private void checkVersion() {
	}

	/**
	 * Compares the server's version string with the installed one by exact equality, so any
	 * difference counts as new: "1.2" against an installed "1.2.0" triggers the dialog.
	 */
	private void isNewVersion(String json, String down) {
		String version = CommonUtil.getVersion(LaunchActivity.this);
		if (!json.equals(version)) {
			hasNewVersion = true;
			showUpdateDialog(down);
		}

	}

	private void showUpdateDialog(final String url) {
		hasNewVersion = true;
		final MyAlertDialog dialog = new MyAlertDialog(this, "提示", "检测到新版本，是否立即更新？");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setListener("好的", "不用", new MyAlertDialog.OnSelectListener() {

			@Override
			public void onSelect(Dialog dialog, int which) {
				dialog.dismiss();
				// Choice 0 opens the download URL in a viewer and closes the splash; choice 1
				// continues to MainActivity; any other value only dismisses the dialog.
				if (which == 0) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					finish();
				} else if (which == 1) {
					Intent intent;
					if (isFirstUse) {
						intent = new Intent(LaunchActivity.this,
								MainActivity.class);
					} else {
						intent = new Intent(LaunchActivity.this,
								MainActivity.class);
					}
					startActivity(intent);
					finish();
				}

			}
		});
		// hasNewVersion is already set at this point, so the timer skips navigation whether or not
		// the dialog is shown.
		if (isVisible && !isFinishing()) {
			dialog.show();
		}
	}

	private void loadImage(String imageUrl, final String detailNewsUrl) {
	}
	/**
	 * Runs without waiting; navigation does not depend on its result. On code 1 a relative image
	 * path gets Global.NetwrokAddressIP prepended, so "/a.jpg" becomes that address followed by
	 * "/a.jpg", before the cached user is updated.
	 */
	private void autoLogin() {
		if (Global.mGlobalUser != null){
			final String randId = Global.mGlobalUser.getRandId();
	        HttpEngine.getInstance().login(randId, new ICommonCallback(){
	
				@Override
				public void onGetDataByServer(Object object) {
					User user = (User)object;
					ExtraBean extraBean = user.getExtraBean();
					if (extraBean.code == 1) {
						if(!user.getImg().contains("http")){
							user.setImg(Global.NetwrokAddressIP+ user.getImg());
						}
						CommonUtil.updateCacheUser(getApplicationContext(), user);
					}
				}
	        });
		}
	}
}
