/*
 * Drives a countdown on an Android button: start disables it and shows a prefix plus the seconds
 * left on each tick. Natural finish and both cancel methods re-enable it, set a closing text and
 * call the optional finish listener, so the listener fires on completion and on cancel alike.
 */
package com.TelriLia.util;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;

/**
 * 定时器按钮类
 */
public class CountDownButtonHelper {

	private CountDownTimer countDownTimer;
	private Button button;
	private OnFinishListener listener;
	/**
	 * Text restored by the no-argument cancel: the last constructor argument, or the prefix in the
	 * shorter constructor.
	 */
	private String mButtonString;

	public CountDownButtonHelper(Button button, final String defaultString, int second, int second1, String Buttonstring) {
		mButtonString =Buttonstring;
		this.button = button;
		// Ticks come every second1 seconds less 10 ms; both products are int arithmetic, so more
		// than 2147483 seconds overflows.
		countDownTimer = new CountDownTimer(second * 1000, second1 * 1000 - 10) {
			@Override
			public void onTick(long time) {
				// The added 15 ms rounds a slightly short remainder up, e.g. 58995 ms gives 59010
				// / 1000 = 59.
				button.setText(defaultString + (time + 15) / 1000 + "秒");
				Log.d("CountDownButtonHelper", "time = " + time + " text = " + (time + 15) / 1000);
			}

			@Override
			public void onFinish() {
				button.setEnabled(true);
				button.setText(Buttonstring);
				if (listener != null) {
					listener.finish();
				}
			}
		};
	}
	
	public CountDownButtonHelper(Button button, final String defaultString, int second, int second1) {
		mButtonString = defaultString;
		this.button = button;
		countDownTimer = new CountDownTimer(second * 1000, second1 * 1000 - 10) {
			@Override
			public void onTick(long time) {
				button.setText(defaultString + (time + 15) / 1000 + "秒");
				Log.d("CountDownButtonHelper", "time = " + time + " text = " + (time + 15) / 1000);
			}

			@Override
			public void onFinish() {
				button.setEnabled(true);
				button.setText(defaultString);
				if (listener != null) {
					listener.finish();
				}
			}
		};
	}

	/**
	 * 取消定时器，将按钮文字设为指定内容
	 */
	public void cancel(String mButtonString) {
		button.setEnabled(true);
		countDownTimer.cancel();
		button.setText(mButtonString);
		if (listener != null) {
			listener.finish();
		}
	}
	
	/**
	 * 取消定时器，恢复按钮原来的文字
	 */
	public void cancel() {
		button.setEnabled(true);
		countDownTimer.cancel();
		button.setText(mButtonString);
		if (listener != null) {
			listener.finish();
		}
	}

	/**
	 * 开始定时器
	 */
	public void start() {
		button.setEnabled(false);
		countDownTimer.start();
	}

	/**
	 * 设置结束监听
	 */
	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public interface OnFinishListener {
		public void finish();
	}

}
