/* Stand-in for the Baidu map SDK (a device and map service): plain members that the app calls. */
package com.baidu.mapapi.map;

public class UiSettings {
    /**
     * Both setters ignore their flag here, while in the SDK they switch zoom gestures and the
     * compass.
     */
    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
