/* Stand-in for the Baidu map SDK (a device and map service): plain members that the app calls. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    int scanSpan;

    public void setOpenGps(boolean open) {
    }

    /**
     * Ignored here; Baidu's sets the coordinate type of reports.
     */
    public void setCoorType(String type) {
    }

    public void setScanSpan(int span) {
        scanSpan = span;
    }
}
