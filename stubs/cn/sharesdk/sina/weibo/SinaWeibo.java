/* Stand-in for ShareSDK (sign-in and sharing services): a user lookup completes with the user id that the system property sharesdk.userid names, or fails when none is set. */
package cn.sharesdk.sina.weibo;

/**
 * Only a name here; ShareSDK's SinaWeibo extends Platform.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
