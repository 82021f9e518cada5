/* Stand-in for the Baidu map SDK (a device and map service): plain members that the app calls. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers a reverse geocode from the point it is given: the city that the system property
 * baidu.city names (default 北京) and an address made of the coordinates, with that point as the
 * one place around it.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, which asks Baidu's online service and can report a failure, this answers
     * locally, always returns true and always gives NO_ERROR.
     */
    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        final String city = System.getProperty("baidu.city", "北京");
        final String address = String.format(Locale.US, "%s(%.5f,%.5f)", city,
                option.location.latitude, option.location.longitude);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PoiInfo poi = new PoiInfo();
                poi.name = address;
                poi.address = address;
                poi.location = option.location;
                List<PoiInfo> pois = new ArrayList<PoiInfo>();
                pois.add(poi);
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(city, address, pois));
                }
            }
        });
        return true;
    }

    /**
     * Empty here, while the SDK's destroy releases the searcher.
     */
    public void destroy() {
    }
}
