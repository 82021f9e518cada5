/*
 * Turns a past millisecond timestamp into a relative Chinese phrase.
 */
package com.TelriLia.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	/**
	 * 
	 * 求当前时间的毫秒数 与传入时间毫秒数之差 得出多久之前。
	 * 
	 * 小于60分钟时以分钟为单位，大于60分钟10小时以内时以小时为单位，大于10小时时以日期为单位
	 * 
	 * @param time
	 *            为毫秒数
	 * 
	 * @return
	 */

	public static String dayToNow(long time) {
		Calendar calendar = Calendar.getInstance();
		// Truncated whole minutes: 150 s ago gives 2; a time over a minute ahead gives a negative
		// count.
		long delta = (calendar.getTimeInMillis() - time) / (1000 * 60);
		if (delta < 60) {
			return  (delta == 0) ? "刚刚" : delta + "分钟前";
		} else {
			delta = delta / 60;
			// 599 minutes become 9 hours; from 600 minutes on, the formatted date is shown.
			if (delta < 10) {
				return delta + "小时前";
			} else {
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				return sf.format(new Date(time));
			}
		}
	}
}
