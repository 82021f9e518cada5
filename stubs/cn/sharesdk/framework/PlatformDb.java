/* Stand-in for ShareSDK (sign-in and sharing services): a user lookup completes with the user id that the system property sharesdk.userid names, or fails when none is set. */
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;
    String userId;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Gives the id here; ShareSDK's gives the nickname.
     */
    public String getUserName() {
        return userId;
    }

    public String getPlatformNname() {
        return platformName;
    }
}
