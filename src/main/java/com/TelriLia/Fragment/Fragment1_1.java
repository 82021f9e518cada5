package com.TelriLia.Fragment;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.DorreTor.AppContext;
import com.baidu.location.BDLocation;

import java.util.List;
import java.util.Locale;

public class Fragment1_1 {

	/**
	 * 根据经纬度获取地址
	 */
	private String getAddressbyGeoPoint(BDLocation location) {
		// Returns an empty string when no address or locality is found or any exception occurs.
		// Otherwise it returns the first result's locality followed by "\n".
		String strReturn = "";
		try {
			Geocoder gc = new Geocoder(AppContext.context(), Locale.getDefault());

			Log.d("==============", location.getLatitude() + "");
			Log.d("++++++++++++++++++++", location.getLongitude() + "");
			// Asks the Geocoder for at most one result.
			List<Address> lstAddress = gc.getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			StringBuilder sb = new StringBuilder();
			if (lstAddress.size() > 0) {
				Address adsLocation = lstAddress.get(0);
				// An address without a locality adds nothing.
				if (adsLocation.getLocality() != null) {
					sb.append(adsLocation.getLocality()).append("\n");
				}
			}
			strReturn = sb.toString();
			Log.v("citycity1", strReturn + "citycity1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strReturn;
	}

}
