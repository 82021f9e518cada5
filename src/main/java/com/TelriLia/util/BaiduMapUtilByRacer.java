/*
 * Runs one reverse geocode for a point. It reports either a LocationBean with the city, the
 * address and the given coordinates plus the nearby places, or onGetFailed.
 */
package com.TelriLia.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

/**
 * Reverse geocodes a point into a LocationBean and the places around it.
 */
public class BaiduMapUtilByRacer {

	public interface GeoCodePoiListener {
		void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList);

		void onGetFailed();
	}

	public static void getPoisByGeoCode(final double lat, final double lon, final GeoCodePoiListener listener) {
		// A new GeoCoder for each call; the result listener destroys it once the answer arrives.
		final GeoCoder geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				geoCoder.destroy();
				// A null result or any error code other than NO_ERROR goes to onGetFailed, and
				// nothing else is reported.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					listener.onGetFailed();
					return;
				}
				LocationBean bean = new LocationBean();
				bean.setCity(result.getAddressDetail().city);
				bean.setAddress(result.getAddress());
				// The stored coordinates are the ones asked about, not any that the result
				// carries.
				bean.setLatitude(lat);
				bean.setLongitude(lon);
				listener.onGetSucceed(bean, result.getPoiList());
			}
		});
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lon)));
	}
}
