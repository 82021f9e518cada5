/*
 * Each time a broadcast arrives, logs it and asks NoticeUtils to request notices with the
 * receiving context.
 */
package com.DorreTor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.TelriLia.service.NoticeUtils;
import com.TelriLia.util.TLog;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		TLog.log("onReceive -> 收到定时获取消息");
		NoticeUtils.requestNotice(context);
	}
}
