/* Stand-in for Umeng analytics: does nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static class UMAnalyticsConfig {
        public UMAnalyticsConfig(Context context, String appkey, String channel) {
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    /**
     * Does nothing here, while Umeng's own onResume starts timing a session.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
