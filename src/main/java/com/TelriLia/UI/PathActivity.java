/*
 * Shows map markers for a task location passed in the launching intent, plus a marker at the
 * position held in Global.latitude and Global.longitude. initView reads start and end coordinates
 * from the intent extras and, depending on whether an end latitude is present, draws one or two
 * addresses. Both drawing paths add markers at z-index 5, enable zoom gestures and the compass,
 * and centre the map on the start point. The MapView's pause, resume and destroy calls follow the
 * activity lifecycle, so mMapView must be set by initView before any of them run.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.bellevo.telrilia.R;

/**
 * 在地图上标注任务地址与当前位置
 */
public class PathActivity extends BaseActivity implements
		View.OnClickListener {
	private MapView mMapView;
	private BaiduMap mBaidumap;
	private LinearLayout mGoBackLay;
	private UiSettings mUiSettings;
	private Marker mMarkerA;
	private Marker mMarkerB;
	private Marker mMarkerC;


	int nodeIndex = -1;
	RouteLine route = null;
	OverlayManager routeOverlay = null;
	boolean useDefaultIcon = false;
	private TextView popupText = null;
	RoutePlanSearch mSearch = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_path;

	}

	@Override
	public void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaidumap = mMapView.getMap();
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);

		// Missing extras default to 0.0, so a launch with no coordinates still draws a marker, at
		// latitude 0 and longitude 0.
		Double stLatitude = getIntent()
				.getDoubleExtra("stLatitude", 0.0d);
		Double stLongitude = getIntent().getDoubleExtra(
				"stLongitude", 0.0d);
		
		
		Double endLatitude = getIntent().getDoubleExtra("endLatitude", 0.0d);
		Double endLongitude = getIntent().getDoubleExtra("endLongitude", 0.0d);
		
		// 没有终点时只标注一个地址
		if(endLatitude==0){
			oneAddress(stLatitude,stLongitude);
		}
		else {
			towAddress(stLatitude,stLongitude,endLatitude,endLongitude);
		}
		
	}

	/**
	 * Adds the task-address marker at the given point and a blue marker at the Global position,
	 * then centres the map on the task address.
	 */
	private void oneAddress(Double stLatitude, Double stLongitude){
		BitmapDescriptor bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.tesk_address_);
		BitmapDescriptor bdB = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_blue);
		LatLng llA = new LatLng(stLatitude, stLongitude);
		LatLng llB = new LatLng(Global.latitude, Global.longitude);
		

		// 构建MarkerOption，用于在地图上添加
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
				.zIndex(5);

		mMarkerA = (Marker) (mBaidumap.addOverlay(ooA));
		
		ooA = new MarkerOptions().position(llB).icon(bdB)
				.zIndex(5);

		mMarkerA = (Marker) (mBaidumap.addOverlay(ooA));
		
		mBaidumap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mUiSettings = mBaidumap.getUiSettings();
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setCompassEnabled(true);
		// Zoom 18 is close in and only llA is targeted, so the Global marker is visible only when
		// it lies near the task address.
		mBaidumap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().target(llA)
				.zoom(18f).build()));
	}
	
	/**
	 * Works like oneAddress, but uses separate start and end icons and adds the Global marker as a
	 * third point; all three share z-index 5.
	 */
	private void towAddress(Double stLatitude, Double stLongitude, Double endLatitude, Double endLongitude){
		BitmapDescriptor bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.st_address);
		BitmapDescriptor bdB = BitmapDescriptorFactory
				.fromResource(R.drawable.en_address);
		
		BitmapDescriptor bdC = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_blue);
		LatLng llA = new LatLng(stLatitude, stLongitude);
		LatLng llB = new LatLng(endLatitude, endLongitude);
		LatLng llC = new LatLng(Global.latitude, Global.longitude);
		

		// 构建MarkerOption，用于在地图上添加
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
				.zIndex(5);

		mMarkerA = (Marker) (mBaidumap.addOverlay(ooA));
		
		ooA = new MarkerOptions().position(llB).icon(bdB)
				.zIndex(5);

		mMarkerA = (Marker) (mBaidumap.addOverlay(ooA));
		
		
		ooA = new MarkerOptions().position(llC).icon(bdC)
				.zIndex(5);

		mMarkerA = (Marker) (mBaidumap.addOverlay(ooA));
		
		mBaidumap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mUiSettings = mBaidumap.getUiSettings();
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setCompassEnabled(true);
		// Centres on the start point only, so at zoom 18 the end point may lie off-screen until
		// the user pans or zooms out.
		mBaidumap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().target(llA)
				.zoom(18f).build()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Casts the clicked view to CheckBox, so it must only be wired to a CheckBox; its checked
	 * state turns the traffic layer on or off.
	 */
	public void setTraffic(View view) {
		boolean checked = ((CheckBox) view).isChecked();
		mBaidumap.setTrafficEnabled(checked);
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the map view before the activity's own teardown; mMapView is only assigned in
		// initView.
		mMapView.onDestroy();
		super.onDestroy();
	}

}
