/*
 * Single static slot sharing one Apache HTTP cookie store, null until assigned.
 */
package com.TelriLia.util;

import org.apache.http.client.CookieStore;

/**
 * 自定义Cookiestore
 */
public class MyCookieStore {
	public static CookieStore cookieStore = null;
}
