package com.TelriLia.util;

import org.apache.http.client.CookieStore;

/**
 * 自定义Cookiestore
 */
public class MyCookieStore {
	/**
	 * One static store shared by every caller; null until assigned.
	 */
	public static CookieStore cookieStore = null;
}
