/*
 * Base of the app's screens. Subclasses supply the layout and the start-up steps. TimerDeal is
 * created before initView, so those steps may already call startTimer or stopTimer. onPause stops
 * the timer and only then runs pause. The class is also a request callback, whose replies
 * subclasses take by overriding onGetDataByServer. Its helpers cover missing-text display, image
 * options, price-choice colors, sharing, popup undimming and the confirm dialog.
 */
package com.TelriLia.Base;

import Domain.BankCardDialog;
import Domain.Global;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.TelriLia.Fragment.Itel;
import com.TelriLia.Fragment.StaticColor;
import com.TelriLia.Fragment.TimerDeal;
import com.TelriLia.engine.ICommonCallback;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.regex.Pattern;

/**
 * Template of every screen: onCreate sets the layout, then runs initView, initVariable,
 * setAttribute, addListener and loadData in that order. While resumed, onTimerDeal runs every
 * setSpanSecond seconds.
 */
public abstract class BaseActivity extends FragmentActivity implements ICommonCallback {

	private TimerDeal timerDeal;
	/** The state onCreate was given. */
	protected Bundle _bl;

	protected abstract int getLayoutId();

	protected abstract void initView();

	protected void initVariable() {
	}

	protected void setAttribute() {
	}

	protected void addListener() {
	}

	protected void loadData() {
	}

	/** Seconds between two onTimerDeal calls. */
	protected int setSpanSecond() {
		return 10;
	}

	protected void onTimerDeal(Object object) {
	}

	/** Screens that send themselves as the callback of a request get its reply here. */
	@Override
	public void onGetDataByServer(Object responsePacket) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null on a fresh start; holds the saved state after the screen is recreated.
		_bl = savedInstanceState;
		// requestWindowFeature must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		// setSpanSecond is read once per onCreate; the interval is fixed for this instance.
		timerDeal = new TimerDeal(new Itel() {
			@Override
			public void onTimer(Object object) {
				onTimerDeal(object);
			}
		}, setSpanSecond());
		// Runs after the content view is set, so initView can find its views and the later steps
		// can use them.
		initView();
		initVariable();
		setAttribute();
		addListener();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopTimer();
		pause();
	}

	/** Runs when the screen pauses. */
	protected void pause() {
	}

	public void startTimer() {
		timerDeal.start();
	}

	public void stopTimer() {
		timerDeal.stop();
	}

	public void HideSoftInput(IBinder token) {
		// A null token, as from a view not yet attached, does nothing.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** The value as text, null for a missing or JSON null value. */
	public String object2str(Object object) {
		if (object == null || "null".equals(object.toString())) {
			return null;
		}
		return object.toString();
	}

	/** Eleven digits starting with 1. */
	public boolean isMobileNO(String mobiles) {
		// Null returns false instead of throwing, and the pattern must match the whole text.
		return mobiles != null && Pattern.matches("^1[0-9]{10}$", mobiles);
	}

	/** Sets the text, or leaves the view empty for a missing value. */
	public void setText(TextView textView, String text) {
		// The text "null" also shows as empty, because object2str treats it as missing.
		textView.setText(object2str(text) == null ? "" : text);
	}

	public DisplayImageOptions getOptionPhoto() {
		// The head picture stands in while loading, for an empty URI and on failure. Pictures are
		// cached on disk but not in memory, and RGB_565 uses two bytes per pixel.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.me_head)
				.showImageForEmptyUri(R.drawable.me_head).showImageOnFail(R.drawable.me_head)
				.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** Marks a price choice as selected. */
	public void setChoose(TextView textView) {
		// Paired with setChoose_not, which restores gray text on white.
		textView.setTextColor(0xffffffff);
		textView.setBackgroundColor(StaticColor.colorBlue);
	}

	public void setChoose_not(TextView textView) {
		textView.setTextColor(Global.Gray_7d);
		textView.setBackgroundColor(0xffffffff);
	}

	/** Opens the share panel; an empty pic falls back to the server logo. */
	public void showShare(String url, String pic, String content) {
		// pic must be non-null because its length is read. The title puts Global.nameMe into a
		// fixed text, and the share text ends with the URL.
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle("我在" + Global.nameMe + "约了！你呢？");
		oks.setTitleUrl(url);
		oks.setText(content + url);
		oks.setImageUrl(pic.length() == 0 ? Global.NetwrokAddressIP + "content/logo.png" : pic);
		oks.setUrl(url);
		oks.setComment("");
		oks.setSite(Global.nameMe);
		oks.setSiteUrl(Global.urlBase);
		oks.show(this);
	}

	/** Every way the popup closes, an outside touch or Back included, undims this screen. */
	public void undimOnDismiss(PopupWindow popup) {
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full opacity to this screen's window, whatever alpha it had.
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
	}

	/** Asks to confirm the message; confirm runs the callback. */
	public void openSureDialog(String message, BankCardDialog.Dialogcallback callback) {
		new BankCardDialog(this, message, callback).show();
	}
}
