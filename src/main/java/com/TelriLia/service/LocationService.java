/*
 * Singleton that runs the Baidu location client and keeps the current city in shared state. init
 * registers a listener and starts periodic GPS location in bd09ll coordinates. For each non-null
 * fix, the latitude and longitude go into Global when GpsCheck is set, and a reverse geocode looks
 * up the city. The city goes to Global.cityName, to the city key of the config preferences, and to
 * Global.CurrentCity under GpsCheck. After stopListener drops the client, locating resumes only
 * once init runs again.
 */
package com.TelriLia.service;

import Domain.Global;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.DorreTor.AppContext;
import com.DorreTor.MainApp;
import com.TelriLia.util.BaiduMapUtilByRacer;
import com.TelriLia.util.Debug;
import com.TelriLia.util.LocationBean;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class LocationService {
    /**
     * Static, and replaced each time init runs.
     */
    private static MyLocationListenner myListener;
    /**
     * Scan interval in milliseconds: 50000 means one location request every 50 seconds.
     */
    private static int SEC = 50000;

    /**
     * Expects the message Bundle to hold a non-null value string; that string is trimmed before it
     * is stored in Global, in preferences and, under GpsCheck, as the current city.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            Global.cityName = val.trim();
            MainApp app = AppContext.context();
            SharedPreferences sp = app.getSharedPreferences("config", MainApp.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("city", val.trim());
            // commit writes synchronously on the handler's thread.
            editor.commit();
            if (Global.GpsCheck) {
                Global.CurrentCity = val.trim();
            }
        }
    };

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static LocationService _instance = new LocationService();

    public static LocationService getInstance() {
        return _instance;
    }

    private LocationService() {

    }

    /**
     * 定位SDK的核心类
     */
    private LocationClient mLocClient;

    public void init() {
        myListener = new MyLocationListenner();
        mLocClient = new LocationClient(AppContext.context());
        mLocClient.registerLocationListener(myListener); // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps

        // /////////////
        // 设置定位条件
        // /////////////
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(SEC); // 设定发起定位请求的间隔时间为50000ms
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 停止监听
     */
    public void stopListener() {
        // Does nothing if init never ran or the client is not running; a client that was never
        // started keeps its reference.
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();
            mLocClient = null;
        }
    }

    private void reverseGeoCode(LatLng ptCenter) {
        // The lookup is asynchronous; the city is applied in onGetSucceed, and a failed lookup
        // leaves the previous city in place.
        BaiduMapUtilByRacer.getPoisByGeoCode(ptCenter.latitude, ptCenter.longitude, new BaiduMapUtilByRacer.GeoCodePoiListener() {
            @Override
            public void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList) {
                String city = locationBean.getCity();
                // Unlike the handler path, this path stores the city without trimming it.
                Global.cityName = city;
                savePr(city);
                if (Global.GpsCheck) {
                    Global.CurrentCity = city;
                }
            }

            @Override
            public void onGetFailed() {
            }
        });
    }

    private void savePr(String mCity) {
        MainApp app = AppContext.context();
        SharedPreferences sp = app.getSharedPreferences("config", MainApp.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("city", mCity);
        editor.commit();
    }

    /**
     * 监听函数，有新位置的时候更新经纬度并反查所在城市
     */
    private class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // Coordinates are published only while GpsCheck is set, but the reverse geocode
                // runs for every non-null fix.
                if (Global.GpsCheck) {
                    Global.latitude = location.getLatitude();
                    Global.longitude = location.getLongitude();
                }
                reverseGeoCode(new LatLng(location.getLatitude(), location.getLongitude()));
                Debug.Log("定位数据是：" + location.getLatitude() + "    " + location.getLongitude());
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
