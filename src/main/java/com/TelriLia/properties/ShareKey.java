/*
 * Holds app ids and secrets for the WeChat, Tencent and Weibo share platforms as mutable static
 * strings.
 */
package com.TelriLia.properties;

public class ShareKey {
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    public static String TECENT_APP_ID = "YOUR_TENCENT_APP_ID";
    public static String TECENT_APP_SECRET = "YOUR_TENCENT_APP_SECRET";
    public static String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";
    public static String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
}
