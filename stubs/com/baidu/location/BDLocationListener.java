/* Stand-in for the Baidu map SDK (a device and map service): plain members that the app calls. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
