/*
 * Centres the map on the "lat" and "lng" extras at zoom 18 and marks that point. It then asks
 * BaiduMapUtilByRacer for the address and nearby places there. The address goes into the header
 * text. Each place becomes a map with name, address, lat and lng in mPois, which the adapter
 * shows. Tapping a row returns that row's values to the caller with RESULT_OK; the back control
 * closes without a result.
 */
package com.TelriLia.UI;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.TelriLia.Adapter.BaiduPoiAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.util.BaiduMapUtilByRacer;
import com.TelriLia.util.LocationBean;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a place on the map around the "lat" and "lng" extras: the places found there are listed,
 * and the one tapped goes back to the caller as "lat", "lng" and "address".
 */
public class MapActivity1 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private MapView mMapView;
	private TextView mAddressTv;
	/**
	 * The adapter is bound to this same list object, so it is filled in place and never replaced.
	 */
	private final List<Map<String, Object>> mPois = new ArrayList<Map<String, Object>>();
	private BaiduPoiAdapter mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.choose_map;
	}

	@Override
	public void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mAddressTv = (TextView) findViewById(R.id.address_tv);
		((LinearLayout) findViewById(R.id.goback)).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.poi_list);
		mAdapter = new BaiduPoiAdapter(this, ImageLoader.getInstance());
		// Binding mPois itself is what lets a later notifyDataSetChanged show the refilled rows.
		mAdapter.bindData(mPois);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		// Both extras default to 0 when absent, so the map then centres on latitude 0, longitude
		// 0.
		double lat = getIntent().getDoubleExtra("lat", 0);
		double lng = getIntent().getDoubleExtra("lng", 0);
		LatLng center = new LatLng(lat, lng);
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().target(center).zoom(18f).build()));
		mMapView.getMap().addOverlay(new MarkerOptions().position(center)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_blue)));
		// Answers come back later through the listener. Until then the list is empty and taps
		// cannot happen.
		BaiduMapUtilByRacer.getPoisByGeoCode(lat, lng, new BaiduMapUtilByRacer.GeoCodePoiListener() {
			@Override
			public void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList) {
				mAddressTv.setText(locationBean.getAddress());
				// Cleared before refilling so each answer replaces, not adds to, the rows.
				mPois.clear();
				for (PoiInfo poi : poiList) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("name", poi.name);
					map.put("address", poi.address);
					// The coordinates are stored as boxed Doubles, which the casts in onItemClick
					// rely on.
					map.put("lat", poi.location.latitude);
					map.put("lng", poi.location.longitude);
					mPois.add(map);
				}
				// Must follow the refill so the ListView redraws from the changed list.
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onGetFailed() {
				// On failure the list keeps whatever rows it had.
				mAddressTv.setText("抱歉，未能找到结果");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List position and index in mPois match, since the adapter shows mPois in order.
		Map<String, Object> poi = mPois.get(position);
		Intent intent = new Intent();
		intent.putExtra("lat", (Double) poi.get("lat"));
		intent.putExtra("lng", (Double) poi.get("lng"));
		intent.putExtra("address", poi.get("address").toString());
		// The result must be set before finish so the caller receives it.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onPause() {
		// Keeps the map view's lifecycle in step with the activity's pause and resume.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
}
