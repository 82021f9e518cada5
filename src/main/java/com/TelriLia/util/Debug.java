package com.TelriLia.util;

import Domain.Global;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 调试工具类
 */
public class Debug {

	public static final String CUS_TAG = "LogTAG_show";

	/**
	 * 显示一个提示用的Toast , 可设置长短Toast
	 * 
	 * @param context
	 * @param isLong
	 *            是否长消息
	 * @param strs
	 *            显示内容
	 */
	public static void toast(Context context, boolean isLong, String strs) {
		Toast.makeText(context, strs, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * 调试模式下输出一条LOG.
	 * 
	 * @param strs
	 */
	public static void Log(String strs) {
		// Only logs when Global.isDebug is set; toast and systemOut always run regardless of that
		// flag.
		if (Global.isDebug) {
			Log.i(CUS_TAG, strs);
		}
	}

	public static void systemOut(String strs) {
		System.out.println(strs);
	}
}
