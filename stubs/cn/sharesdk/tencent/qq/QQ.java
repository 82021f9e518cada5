/* Stand-in for ShareSDK (sign-in and sharing services): a user lookup completes with the user id that the system property sharesdk.userid names, or fails when none is set. */
package cn.sharesdk.tencent.qq;

/**
 * Only a name here; ShareSDK's QQ extends Platform.
 */
public class QQ {
    public static final String NAME = "QQ";
}
