/* Stand-in for ShareSDK (sign-in and sharing services): a user lookup completes with the user id that the system property sharesdk.userid names, or fails when none is set. */
package cn.sharesdk.tpl;

import java.util.HashMap;

public interface OnLoginListener {
    void onSignin(String platform, HashMap<String, Object> res);
}
