/* Stand-in for the Baidu map SDK (a device and map service): plain members that the app calls. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /**
     * Does nothing here; Baidu's sets up the map engine.
     */
    public static void initialize(Context context) {
    }
}
