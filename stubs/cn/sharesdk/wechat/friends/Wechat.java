/* Stand-in for ShareSDK (sign-in and sharing services): a user lookup completes with the user id that the system property sharesdk.userid names, or fails when none is set. */
package cn.sharesdk.wechat.friends;

/**
 * Only a name here; ShareSDK's Wechat extends Platform.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
