/* Stand-in for ShareSDK (sign-in and sharing services): a user lookup completes with the user id that the system property sharesdk.userid names, or fails when none is set. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    /**
     * Does nothing here, unlike ShareSDK's setup call.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
