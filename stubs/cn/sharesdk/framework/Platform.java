/* Stand-in for ShareSDK (sign-in and sharing services): a user lookup completes with the user id that the system property sharesdk.userid names, or fails when none is set. */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
        db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.userId != null;
    }

    public void removeAccount() {
        db.userId = null;
    }

    /**
     * Ignored here; in ShareSDK, SSOSetting(true) stops sign-in through the platform's installed
     * app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String userId = System.getProperty("sharesdk.userid");
                if (listener == null) {
                    return;
                }
                if (userId == null || userId.length() == 0) {
                    listener.onError(Platform.this, ACTION_USER_INFOR,
                            new IllegalStateException("no user is signed in to " + name));
                    return;
                }
                db.userId = userId;
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("id", userId);
                listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }
}
