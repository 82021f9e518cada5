/*
 * Lets the user pick a city in one of three ways: live positioning, a bundled city list, or up to
 * three hot cities fetched from the server. The choice lives only in the address TextView until
 * the back button returns it to the caller and posts it to the server as a hot city.
 * Global.GpsCheck is shared state. While it is true, each location fix is reverse-geocoded on a
 * worker thread, and the handler writes the city to the view, Global.cityName and the "config"
 * preferences. A manual pick sets it false, so later fixes are ignored.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.Adapter.CityAdapter;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.bellevo.telrilia.R;
import com.liucanwen.citylist.data.CityData;
import com.liucanwen.citylist.model.CityItem;
import com.liucanwen.citylist.widget.ContactItemInterface;
import com.liucanwen.citylist.widget.ContactListViewImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class SetupCityActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MainActivity2";
	private Context context_ = this;

	private ContactListViewImpl listview;
	private EditText searchBox;
	private String searchString;

	private Object searchLock = new Object();
	boolean inSearchMode = false;
	/**
	 * The full list comes from CityData. filterList holds search matches and is the list indexed
	 * while inSearchMode is true.
	 */
	List<ContactItemInterface> contactList;
	List<ContactItemInterface> filterList;

	private RelativeLayout mCouponRlay;
	private LinearLayout mGoBackLay;
	private TextView mAddressTv;// 定位地址
	private RelativeLayout mGpsCheckRel;// 设置定位
	private TextView mGpsChenckTv;// 定位状态

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setup_city;
	}

	@Override
	public void initView() {
		filterList = new ArrayList<ContactItemInterface>();
		contactList = CityData.getSampleContactList();
		CityAdapter cityAdapter = new CityAdapter(this, com.bellevo.o2obase.R.layout.city_item,
				contactList);
		listview = (ContactListViewImpl) findViewById(R.id.city_listview);
		listview.setFastScrollEnabled(true);
		listview.setAdapter(cityAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				// The position refers to whichever list backs the adapter currently on the list
				// view, so inSearchMode must match that adapter.
				List<ContactItemInterface> list = inSearchMode ? filterList : contactList;
				mAddressTv.setText(list.get(position).getDisplayInfo());
				// With the flag off, the location listener ignores further fixes, so this choice
				// is not overwritten; the location client itself keeps running.
				Global.GpsCheck = false;
				mGpsChenckTv.setText("点此重启实时定位");
			}
		});
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);

		mAddressTv = (TextView) findViewById(R.id.address_tv);
		// The caller's city is the starting value; it is null if no "city" extra was passed.
		String city = getIntent().getStringExtra("city");
		mAddressTv.setText(city);

		mGpsChenckTv = (TextView) findViewById(R.id.gps_check_tv);
		// Global.GpsCheck outlives this screen, so the label shows whatever state was last set.
		if (Global.GpsCheck) {
			mGpsChenckTv.setText("已启动实时定位");
		} else {
			mGpsChenckTv.setText("点此重启实时定位");
		}
		mGpsCheckRel = (RelativeLayout) findViewById(R.id.gps_check_rel);
		mGpsCheckRel.setOnClickListener(this);

		// The three hot-city views must be assigned before GetHotCityPost, whose callback writes
		// into this array.
		mCityTv[0] = (TextView) findViewById(R.id.city_tv1);
		mCityTv[1] = (TextView) findViewById(R.id.city_tv2);
		mCityTv[2] = (TextView) findViewById(R.id.city_tv3);
		mCityTv[0].setOnClickListener(this);
		mCityTv[1].setOnClickListener(this);
		mCityTv[2].setOnClickListener(this);

		GetHotCityPost();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			// Whatever the address view shows is both posted as a hot city and returned, whether
			// it came from positioning or a manual pick.
			AddHotCityPost(mAddressTv.getText().toString());// 添加热门城市
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtra("city", mAddressTv.getText().toString());
			// The caller reads the choice from the "city" extra together with RESULT_OK.
			setResult(RESULT_OK, intent);
			finish();

			break;
		// 开启/关闭定位
		case R.id.gps_check_rel:
			if (Global.GpsCheck) {
				Global.GpsCheck = false;
				mGpsChenckTv.setText("点此重启实时定位");
				if (mLocClient != null) {
					// Stopping the client ends the fixes; the listener would ignore them anyway
					// once the flag is false.
					mLocClient.stop();
				}
			} else {
				// Turning positioning on restores the city passed in by the caller. It then
				// requests a bd09ll fix every 10000 ms (10 s). Turning it off stops that client.
				mGpsChenckTv.setText("已启动实时定位");
				String city = getIntent().getStringExtra("city");
				mAddressTv.setText(city);
				Global.GpsCheck = true;
				// A client is created only here; onDestroy and the switch-off branch stop the one
				// currently held in mLocClient.
				mLocClient = new LocationClient(this);
				mLocClient.registerLocationListener(myListener);
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);// 打开GPS
				option.setCoorType("bd09ll"); // 设置坐标类型
				option.setScanSpan(10000);
				mLocClient.setLocOption(option);
				mLocClient.start();

			}
			break;
		case R.id.city_tv1:
			// "".endsWith(s) is true only when s is empty, so a slot with empty text is ignored.
			if (!"".endsWith(mCityTv[0].getText().toString())) {
				mAddressTv.setText(mCityTv[0].getText().toString());
				Global.GpsCheck = false;
				mGpsChenckTv.setText("点此重启实时定位");
			}
			break;
		case R.id.city_tv2:
			if (!"".endsWith(mCityTv[1].getText().toString())) {
				mAddressTv.setText(mCityTv[1].getText().toString());
				Global.GpsCheck = false;
				mGpsChenckTv.setText("点此重启实时定位");
			}
			break;
		case R.id.city_tv3:
			if (!"".endsWith(mCityTv[2].getText().toString())) {
				mAddressTv.setText(mCityTv[2].getText().toString());
				Global.GpsCheck = false;
				mGpsChenckTv.setText("点此重启实时定位");
			}
			break;

		default:
			break;
		}
	}

	// ///////////////////////////////////定位//////////////////////////////////////

	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	boolean isFirstLoc = true;// 是否首次定位
	private TextView[] mCityTv = new TextView[3];

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// The fix goes into the shared field, and the worker thread reads that field when it
			// runs, so it geocodes the latest fix at that moment, not necessarily this one.
			mLocation = location;
			if (Global.GpsCheck) {
				Global.latitude = location.getLatitude();
				Global.longitude = location.getLongitude();
				Log.i("TAG", location.getLatitude() + "    "
						+ location.getLongitude());
				// Geocoder lookups block, so they run off the main thread. The result comes back
				// through handler, which was created with the activity on the main thread and may
				// touch the views.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						Bundle b = new Bundle();// 存放数据
						b.putString("value", getAddressbyGeoPoint(mLocation));
						msg.setData(b);
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	GeoCoder mSearch = null;
	BDLocation mLocation = new BDLocation();
	String mPricePop = "price asc";
	int mDistancePop = 0;

	/**
	 * Returns the locality of the first reverse-geocoded address plus a newline; for example, a
	 * locality of X gives "X\n". With no address, no locality or any exception, it returns the
	 * empty string, never null.
	 */
	public String getAddressbyGeoPoint(BDLocation location) {
		String strReturn = "";
		try {
			Geocoder gc = new Geocoder(this, Locale.getDefault());
			Log.d("==============", location.getLatitude() + "");
			Log.d("++++++++++++++++++++", location.getLongitude() + "");
			List<Address> lstAddress = gc.getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			StringBuilder sb = new StringBuilder();
			if (lstAddress.size() > 0) {
				Address adsLocation = lstAddress.get(0);
				for (int i = 0; i < adsLocation.getMaxAddressLineIndex(); i++) {
				}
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

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			// val cannot be null, because getAddressbyGeoPoint always returns a string; trim drops
			// the trailing newline it appends.
			String val = b.getString("value");
			// A lookup that found no city keeps the one shown.
			if (val.trim().length() == 0) {
				return;
			}
			// The city is published three ways: as the global cityName, under the "city" key of
			// the private "config" preferences, and in the address view.
			Global.cityName = val.trim();
			SharedPreferences sp = getSharedPreferences("config",
					Context.MODE_PRIVATE);
			// 向SharedPreferences中写入键值对
			SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
			editor.putString("city", val.trim());
			// commit writes synchronously on the main thread, and its boolean result is ignored.
			editor.commit();
			mAddressTv.setText(val.trim());
		}
	};

	@Override
	protected void onDestroy() {
		// Positioning started here ends with this screen.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	// 添加热门城市
	public void AddHotCityPost(String city) {
		// Without a network only a toast is shown and nothing is posted; the caller still finishes
		// the screen afterwards.
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_add_hot_city(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack = (Packet) object;
					// A successful reply needs no handling; only failures are reported.
					if (!pack.isIsok()) {
						PromptManager.showReturnError(pack);
					}
				}
			}, city);
		}
	}

	// 获取热门城市
	public void GetHotCityPost() {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_get_hot_city(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					try {

						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							List<Map<String, Object>> mList = pack.to_list();
							// Fills at most three slots, in server order. For example, a two-entry
							// list sets the first two views and leaves the third unchanged. An
							// entry without citytitle also leaves its slot unchanged.
							for (int i = 0; i < 3 && i < mList.size(); i++) {
								if (mList.get(i).get("citytitle") != null) {
									mCityTv[i].setText(mList.get(i)
											.get("citytitle").toString());
								}
							}

						} else {
							PromptManager.showReturnError(pack);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	// 城市列表搜索
	private class SearchListTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			filterList.clear();
			String keyword = params[0];

			inSearchMode = (keyword.length() > 0);
			if (inSearchMode) {
				for (ContactItemInterface contact : contactList) {
					CityItem person = (CityItem) contact;
					boolean isPinyinFullContains = person.getFullName()
							.toUpperCase().indexOf(keyword) > -1;
					boolean isNickNameContains = person.getNickName().indexOf(
							keyword) > -1;
					// 如果全拼和昵称(北京)都不包含关键字,则不添加
					if (!isPinyinFullContains && !isNickNameContains) {
						continue;
					}
					filterList.add(contact);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			synchronized (searchLock) {
				if (inSearchMode) {

					CityAdapter filteredAdapter = new CityAdapter(context_,
							com.bellevo.o2obase.R.layout.city_item, filterList);

					filteredAdapter.setInSearchMode(true);
					listview.setInSearchMode(true);
					listview.setAdapter(filteredAdapter);

				} else {
					CityAdapter adapter = new CityAdapter(context_,
							com.bellevo.o2obase.R.layout.city_item, contactList);

					adapter.setInSearchMode(false);
					listview.setInSearchMode(false);
					listview.setAdapter(adapter);
				}

			}

		}
	}
}
