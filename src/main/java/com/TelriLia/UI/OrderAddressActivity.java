/*
 * Lets the user choose where a service order goes and hands that choice back to the calling
 * screen. The saved addresses are loaded from the server into a list, and the default entry
 * prefills the form. Tapping an entry also fills the form and sets mLatitude and mLongitude, and
 * so does picking a point on the map screen opened for request code 1. Submit posts the form as a
 * new saved address when it matches no list entry, then returns the coordinates and combined
 * address text. A Baidu location client runs meanwhile and reverse geocodes each new fix.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TelriLia.Adapter.OrderAddressAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class OrderAddressActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,OnGetGeoCoderResultListener{

	private LinearLayout mGoBackLay;
	private ListView mListView;
	private OrderAddressAdapter mOrderAddressAdapter; 
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Each screen keeps its own. initView resets it to 1 so that the first successful list load
	 * attaches the adapter.
	 */
	private int pageNo = 1;
	private Button mSubmitBtn;
	private EditText mAddressEt;
	private TextView mServiceAddressTv;
	private RelativeLayout mOrderAddressRlay;
	private MapFragment mapFragment;
	private ArrayList<Map<String, Object>> arrayList;
	public ImageLoader loader;
	private double mLatitude,mLongitude;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_address;
	}

	@Override
	public void initView() {
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		mOrderAddressRlay = (RelativeLayout) findViewById(R.id.order_address_rlay);
		mOrderAddressRlay.setOnClickListener(this);
		loader = ImageLoader.getInstance();
		pageNo = 1;
		mListView = (ListView)findViewById(R.id.address_list);
		mListView.setOnItemClickListener(this);
		mOrderAddressAdapter = new OrderAddressAdapter(OrderAddressActivity.this, loader);
		
		// The list request is sent before the location client starts; its callback fills list,
		// which isAddress and onItemClick read.
		UserAddressListPost();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener); //注册监听类
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fresh fix every 10000 ms, so a moving device reports about every 10 seconds.
		option.setScanSpan(10000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		// 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // Results of reverse geocode requests come back to onGetReverseGeoCodeResult on this
        // screen.
        mSearch.setOnGetGeoCodeResultListener(this);
		
		 mServiceAddressTv = (TextView)findViewById(R.id.service_address_tv);
		 mAddressEt = (EditText)findViewById(R.id.address_et);
		 
		 mSubmitBtn = (Button)findViewById(R.id.submit_btn);
		 mSubmitBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// The location scan and the search end with this screen.
		mLocClient.stop();
		mSearch.destroy();
		super.onDestroy();
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the map screen started from order_address_rlay, and only a RESULT_OK
		// reply carries the lat, lng and address extras. The detail field is cleared because it
		// belonged to the earlier point.
		if (requestCode == 1)
		{

			if (resultCode == RESULT_OK)
			{
				Bundle bunde = data.getExtras();
				mLatitude = bunde.getDouble("lat");
				mLongitude = bunde.getDouble("lng");
				mServiceAddressTv.setText(bunde.getString("address"));
				mAddressEt.setText("");
			}
		}
	}
	
	
/**
 * Posts the form as a new saved address with the current mLatitude and mLongitude; on success this
 * screen finishes, otherwise a fixed error prompt appears.
 */
private void UserAddressAddPost(String phone,String name,String address_gps,String address_detail,String isdefault) 
	
{

	if (!CommonUtil.isNetworkConnected(this))
	{
		PromptManager.showToastNetError(this);
	}
	else
	{
		PromptManager.showSystemProgressDialog(this);
		HttpEngine.getInstance().F_user_address_add(new ICommonCallback()
			{

				@Override
				public void onGetDataByServer(Object object)
				{
					Packet pack = (Packet) object;
					if (pack.isIsok())
					{
				
						OrderAddressActivity.this.finish();
					}
					else
					{
						PromptManager.showCheckError("错误");
					}

				}
			}, name, phone, address_gps, address_detail, isdefault, mLongitude, mLatitude);

	}

}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.submit_btn:
			// isAddress returns true only when no saved entry has this exact GPS and detail pair,
			// so a chosen saved address is not posted again; new ones go in with isdefault "0".
			if(isAddress(mServiceAddressTv.getText().toString(), mAddressEt.getText().toString()))
			{
				UserAddressAddPost(Global.GetData(context, "phone")
						, Global.GetData(context, "userName")
						, mServiceAddressTv.getText().toString()
						, mAddressEt.getText().toString()
						, "0");
			}
			
			// The result is set whether or not an add request went out, without waiting for its
			// reply.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putDouble("lat", mLatitude);
			bundle.putDouble("lng", mLongitude);
			intent.putExtras(bundle);
			// The returned address joins the two parts with no separator, e.g. GPS part "Main St"
			// and detail "No. 3" give "Main StNo. 3".
			intent.putExtra("address", mServiceAddressTv.getText().toString()+mAddressEt.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.order_address_rlay:
			mapFragment = new MapFragment(); 
			Bundle bundle1=new Bundle();
			Intent intent1 = new Intent(getApplicationContext(), MapActivity1.class);
			
			bundle1.putDouble("lat", Global.latitude);
			bundle1.putDouble("lng", Global.longitude);
			// With an empty city name the user is warned to retry locating, yet the map screen
			// still opens with the stored coordinates.
			if("".equals(Global.cityName.toString()))
			{
				Toast.makeText(getApplicationContext(), "定位失败，请到信号稍好的位置重新定位",Toast.LENGTH_LONG).show();
			}
			bundle1.putString("city", Global.cityName);
			bundle1.putString("address", "");
			bundle1.putInt("pageflag", 0);
			intent1.putExtras(bundle1);
			startActivityForResult(intent1, 1);
			
			break;
		}
	}
	/**
	 * Scans list in order and stops at the first entry whose address_gps and address_other both
	 * equal the given strings, returning false; an empty list, or no match, gives true. For
	 * example, a list holding ("A", "1") returns false for ("A", "1") and true for ("A", "2").
	 */
	private boolean isAddress(String address_gps,String address_other)
	{
		boolean flag = true;
		for(int i=0; i<list.size(); i++)
		{
			if(address_gps.equals(list.get(i).get("address_gps").toString()) 
					&& address_other.equals(list.get(i).get("address_other").toString()))
			{
				flag = false;
				break;
			}
			
		}
		return flag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// position indexes list directly; the chosen entry fills both fields and replaces
		// mLatitude and mLongitude.
		mServiceAddressTv.setText(list.get(position).get("address_gps").toString());
		mAddressEt.setText(list.get(position).get("address_other").toString());
		mLatitude = Double.parseDouble(list.get(position).get("address_gps_latitude").toString());
		mLongitude = Double.parseDouble(list.get(position).get("address_gps_longitude").toString());
		
	}
	// 定位的SDK
			LocationClient mLocClient;
			/**
			 * Used as the context for Global.GetData when submitting.
			 */
			public Context context = this;
			public MyLocationListenner myListener = new MyLocationListenner();
			/**
			 * The last fix acted on; the listener compares each new fix with it to skip repeats.
			 */
			BDLocation mLocation = new BDLocation();
			boolean isFirstLoc = true;
			// 搜索相关
		    GeoCoder mSearch = null;
		    private LocationClientOption.LocationMode mCurrentMode;
		    BitmapDescriptor mCurrentMarker;
			
		    
			@Override
		    public void onGetGeoCodeResult(GeoCodeResult result) {
		    }

		    @Override
		    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		        // Only a missing or failed reverse geocode result is acted on, with a toast; a
		        // successful result is not read.
		        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
		            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		            return;
		        }
		    }
	public class MyLocationListenner implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// Null fixes are ignored, and a fix at exactly the same latitude and longitude as the
			// stored one is skipped, so only moves start a reverse geocode.
			if (location == null)
			{
				return;
			}
			if (location.getLatitude() != mLocation.getLatitude() || location.getLongitude() != mLocation.getLongitude())
			{
				mLocation = location;
			
				// After the assignment above, mLocation is location, so both coordinates come from
				// the new fix.
				LatLng ptCenter = new LatLng(location.getLatitude(), mLocation.getLongitude());
	            // 反Geo搜索
	            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
	                    .location(ptCenter));
				Log.i("TAG", location.getLatitude() + "    " + location.getLongitude());

			}
		}

		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}
/**
 * Asks the platform Geocoder for at most one address at the fix and returns its locality followed
 * by a newline. No result, a result without a locality, or any exception thrown along the way
 * gives the empty string.
 */
public String getAddressbyGeoPoint(BDLocation location)
{

	String strReturn = "";
	try
	{
		Geocoder gc = new Geocoder(this, Locale.getDefault());

		Log.d("==============", location.getLatitude() + "");

		Log.d("++++++++++++++++++++", location.getLongitude() + "");
		List<Address> lstAddress = null;

		lstAddress = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

		StringBuilder sb = new StringBuilder();

		if (lstAddress.size() > 0)
		{

			Address adsLocation = lstAddress.get(0);

			for (int i = 0; i < adsLocation.getMaxAddressLineIndex(); i++)
			{

			}
			// An address without a locality adds nothing.
			if (adsLocation.getLocality() != null) {
				sb.append(adsLocation.getLocality()).append("\n");
			}

		}
		strReturn = sb.toString();
		Log.v("citycity1", strReturn + "citycity1");

	}
	catch (Exception e)
	{

		e.printStackTrace();

	}

	return strReturn;
}
	/**
	 * Replaces list with the server's addresses and attaches the adapter on the first load only.
	 * It then prefills the form from entries whose is_default is the string "1"; if several are,
	 * the last one wins.
	 */
	private void UserAddressListPost() 
		
	{

		if (!CommonUtil.isNetworkConnected(this))
		{
			PromptManager.showToastNetError(OrderAddressActivity.this);
		}
		else
		{
			PromptManager.showSystemProgressDialog(OrderAddressActivity.this);
			HttpEngine.getInstance().F_user_address_list(new ICommonCallback()
				{

					@Override
					public void onGetDataByServer(Object object)
					{

						try
						{
							Packet pack = (Packet) object;
							if (pack.isIsok())
							{
								List<Map<String, Object>> mList = pack.to_list();


								list.clear();
								list.addAll(mList);
								mOrderAddressAdapter.bindData(list);
								if (pageNo == 1)
								{
									mListView.setAdapter(mOrderAddressAdapter);
								}
								pageNo++;
								mOrderAddressAdapter.notifyDataSetChanged();
								for(int i = 0; i < list.size(); i++)
								{
									if("1".equals(list.get(i).get("is_default")))
									{
										
										mServiceAddressTv.setText(list.get(i).get("address_gps").toString());
										mAddressEt.setText(list.get(i).get("address_other").toString());

										// Parsed from text, as in onItemClick, so numbers and
										// strings both work.
										mLatitude = Double.parseDouble(list.get(i).get("address_gps_latitude").toString());
										mLongitude = Double.parseDouble(list.get(i).get("address_gps_longitude").toString());
									}
								}
							}
							else
							{
								PromptManager.showReturnError(pack);
							}

						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
				});

		}

	}
	
}
