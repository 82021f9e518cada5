/*
 * Shows a server-fetched list of orders in a ListView, sorted by one of three tabs, with a city
 * label and entry points to the city and order setup screens. onCreateView inflates the layout and
 * calls iniControl, which wires the tabs and runs the first fetch. Tab taps, pull-down refresh and
 * the timer inherited from Fragment_base all end in GetListGetorderPost. Tab taps pass their own
 * codes and then store them in sort and order, so later refreshes and timer ticks repeat the same
 * query. Each successful response replaces the shared list as a whole and rebinds it to the
 * adapter.
 */
package com.TelriLia.Fragment;

import Domain.Global;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.TelriLia.Adapter.ReceiveAdapter;
import com.TelriLia.Base.PullToRefreshView;
import com.TelriLia.UI.SetupCityActivity;
import com.TelriLia.UI.SetupOrderActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.Debug;
import com.TelriLia.util.PromptManager;
import com.TelriLia.util.UIHelper;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class Fragment5 extends Fragment_base implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	private View view;
	private LinearLayout mLay1,mLay2,mLay3,mPublishOrderLay;
	private TextView mTv1,mTv2,mTv3,mTv2_1,mTv3_1;
	private LinearLayout mSetCtiy;
	//设置抢单
	private LinearLayout mSetupOrderLay;
	//设置城市
	private TextView mCityTv;
	
	private ReceiveAdapter mReceiveadapter;
	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;
	LocalActivityManager manager = null;
	TabHost tabHost = null;
	private ViewPager pager = null;
	List<View> listViews;
	
	/**
	 * Each fragment keeps its own. iniControl resets it to 1, so the adapter is attached
	 * on the first successful load after each view is created.
	 */
	private int pageNo = 1;
	public ImageLoader loader;
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	/**
	 * Arrow state for the second and third tabs. A value of 0 means the next tap shows ▼ and
	 * requests order "1". A value of 1 means it shows ▲ and requests order "2".
	 */
	private int lay2type = 0,lay3type = 0;
	
	BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	LocationClient mLocClient;
	boolean isFirstLoc = true;
	GeoCoder mSearch = null;
	BDLocation mLocation = new BDLocation();
	private ProgressDialog m_ProgressDialog = null;
	boolean checkSetupOrder = false;
	
	// 收到城市名后保存到全局和配置中并显示
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			Global.cityName = val.trim();
			// Uses getActivity(), so the fragment must still be attached when a message arrives.
			SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("city", val.trim());
			editor.commit();
			mCityTv.setText(val.trim());
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
																																				
		view = inflater.inflate(R.layout.fg5, container,false);
		pager=(ViewPager) view.findViewById(R.id.viewpager);
		// Must run after inflation, because iniControl looks up every control from view. It starts
		// the first fetch before the pull-to-refresh listeners below are registered.
		iniControl();
		mSetCtiy = (LinearLayout) view.findViewById(R.id.set_ctiy_lay);
		mSetCtiy.setOnClickListener(this);
		
		mCityTv = (TextView) view.findViewById(R.id.city_tv);
		SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		// Shows the last city saved in the "config" preferences, or an empty label if none was
		// stored.
		mCityTv.setText(sp.getString("city", ""));
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		return view;
	}	
	
	public void UpdateF5(){
	}
	
	/**
	 * 初始化tab和listview
	 */
	private void iniControl(){
		
		mPublishOrderLay = (LinearLayout) view.findViewById(R.id.publish_order_lay);
		mPublishOrderLay.setOnClickListener(this);
		mLay1 = (LinearLayout) view.findViewById(R.id.lay1);
		mLay2 = (LinearLayout) view.findViewById(R.id.lay2);
		mLay3 = (LinearLayout) view.findViewById(R.id.lay3);
		mTv1 = (TextView) view.findViewById(R.id.lay1_tv);
		mTv2 = (TextView) view.findViewById(R.id.lay2_tv);
		mTv3 = (TextView) view.findViewById(R.id.lay3_tv);
		mTv2_1 = (TextView) view.findViewById(R.id.lay2_tv1);
		mTv3_1 = (TextView) view.findViewById(R.id.lay3_tv1);
		
		mLay1.setOnClickListener(this);
		mLay2.setOnClickListener(this);
		mLay3.setOnClickListener(this);

		// Highlights the first tab, which matches the default sort "3" and order "1" held in the
		// fields.
		setOptionItem(0);
		
		
		//设置抢单
		mSetupOrderLay = (LinearLayout) view.findViewById(R.id.setup_order_lay);
		mSetupOrderLay.setOnClickListener(this);

		loader = ImageLoader.getInstance();
		pageNo = 1;
		mListView = (ListView) view.findViewById(R.id.receive_list);
		mReceiveadapter = new ReceiveAdapter(getActivity(),loader);
		// Both arrow states start at 1, so the first tap on tab two or three takes the else branch
		// and requests order "2".
		lay2type = 1;
		lay3type = 1;
		// Uses the current sort and order fields, which keep whatever an earlier tap stored if
		// only the view is recreated.
		FunGetList();
	}
	
	/**
	 * 当前显示第几个项目
	 * @param item  默认为0，布局从零开始
	 */
	void setOptionItem(int item){
		// Any item outside 0 to 2 changes no colours. Each valid case clears all five labels
		// first, so only the chosen tab stays blue.
		switch(item){
		case 0:
			clearOption();
			mTv1.setTextColor(StaticColor.colorBlue);
		break;

		case 1:
			clearOption();
			mTv2.setTextColor(StaticColor.colorBlue);
			mTv2_1.setTextColor(StaticColor.colorBlue);
		break;
		
		case 2:
			clearOption();
			mTv3.setTextColor(StaticColor.colorBlue);
			mTv3_1.setTextColor(StaticColor.colorBlue);
		break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one onClick uses to start SetupCityActivity. On RESULT_OK, data
		// must carry extras with a "city" entry. That entry is shown and is copied to
		// Global.CurrentCity only while Global.GpsCheck is false.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {					
				Bundle bunde = data.getExtras();
				mCityTv.setText(bunde.getString("city"));
				if(!Global.GpsCheck)
					Global.CurrentCity = bunde.getString("city");
			}
		}
	}
	
	/**
	 * 全部字体颜色为默认颜色
	 */
	void clearOption(){
		mTv1.setTextColor(Global.Gray_7d);
		mTv2.setTextColor(Global.Gray_7d);
		mTv3.setTextColor(Global.Gray_7d);
		mTv2_1.setTextColor(Global.Gray_7d);
		mTv3_1.setTextColor(Global.Gray_7d);
	}

	@Override
	public void onClick(View v) {
		// Each tab requests the list first and then stores its codes in sort and order, which
		// later refreshes reuse.
		switch(v.getId()){
		case R.id.lay1:
			setOptionItem(0);
			// Tab one always requests sort "3" with order "1" and has no direction toggle.
			GetListGetorderPost("3","1");
			sort = "3";
			order = "1";
			break;
		case R.id.lay2:
			// Example: from lay2type 0, a tap shows ▼, requests ("1","1") and sets lay2type to 1.
			// The next tap shows ▲, requests ("1","2") and sets it back to 0.
			if(lay2type == 0){
				mTv2_1.setText("▼");
				GetListGetorderPost("1","1");
				lay2type = 1;
				sort = "1";
				order = "1";
			} else{	
				lay2type = 0;
				GetListGetorderPost("1","2");
				mTv2_1.setText("▲");
				sort = "1";
				order = "2";
			}
			setOptionItem(1);
			break;
		case R.id.lay3:
			if(lay3type == 0){
				mTv3_1.setText("▼");
				GetListGetorderPost("2","1");
				sort = "2";
				order = "1";
				lay3type = 1;
			} else{	
				lay3type = 0;
				mTv3_1.setText("▲");
				GetListGetorderPost("2","2");
				sort = "2";
				order = "2";
			}
			setOptionItem(2);
			break;
		case R.id.set_ctiy_lay:
			// Choosing a city needs a login; otherwise the login screen opens instead.
			if (!Global.isLogin()) {
				UIHelper.showLoginActivity(getActivity());
			}else{
				Intent it = new Intent(getActivity(), SetupCityActivity.class);
				it.putExtra("city", mCityTv.getText().toString());
				// Request code 1 routes the chosen city back through onActivityResult.
				startActivityForResult(it, 1);
			}
			break;
		case R.id.publish_order_lay:
			// Switches the parent MainActivity to item 0 rather than opening a new screen.
			this.parentActivity().setChioceItem(0);
			break;
		case R.id.setup_order_lay:
			Intent intent = new Intent(getActivity(), SetupOrderActivity.class);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Checks connectivity, then asks HttpEngine for orders near Global.longitude and
	 * Global.latitude with the given codes. Without a network, only a toast is shown and the list
	 * keeps its current rows.
	 */
	private void GetListGetorderPost(String sort,String order){
		if(!CommonUtil.isNetworkConnected(getActivity())){
			PromptManager.showToastNetError(getActivity());
		}else {
			HttpEngine.getInstance().F_get_list_getorder(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack = (Packet) object;
					try {
						if(pack.isIsok()){
							List<Map<String, Object>> mList = pack.to_list();
							// Replaces rather than appends, so each response becomes the whole
							// list. pageNo only decides when the adapter is first attached.
							list.clear();
							list.addAll(mList);
							mReceiveadapter.bindData(list);
							if (pageNo == 1) {
								mListView.setAdapter(mReceiveadapter);
							}
							pageNo++;
							mReceiveadapter.notifyDataSetChanged();
						} else {
							String string = "接单设置不完整，请先完善接单参数。";
							// Only a failure whose data equals this exact message is handled. The
							// parent returns to item 0 and SetupOrderActivity opens; any other
							// failure message is ignored.
							if(string.equals(pack.getData().toString())){
								// 恢复到接单页
								parentActivity().setChioceItem(0);
								// 转到接单设置页
								Intent intent = new Intent(getActivity(), SetupOrderActivity.class);
								startActivity(intent);
							}
						}
					} catch (JSONException e) {
						// When reading the packet throws, a prompt appears only if the data text
						// is exactly "Errornull"; other errors are dropped.
						if(("Error"+"null").equals(pack.getData().toString())){
							PromptManager.showCheckError("还没有设置,接单设置请先设置。");
						}
					}
				}
			},Global.longitude,Global.latitude,sort,order);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
		// Waits 500 ms, ends the header animation, then refetches with the stored sort and order.
		// The request completes later in its callback, so the spinner stops before new data
		// arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("更新于:"+Calendar.getInstance().getTime().toLocaleString());
				mPullToRefreshView.onHeaderRefreshComplete();
				//请求刷新数据
				GetListGetorderPost(sort,order);
			}
		}, 500);
		
	}

	/**
	 * footer 刷新监听
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull loads no further page; it only ends the footer animation after 500 ms.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 500);
	}

	
	
	/**
	 * The defaults match tab one. onClick overwrites them, and header refresh and timer ticks read
	 * them.
	 */
	String sort = "3";
	String order = "1";

	@Override
	protected void onTimerDeal(Object object) {
		Debug.Log("Frag5"+new Date());
		FunGetList();
	}
	

	
	private void FunGetList()
	{
		//更新页面相关内容
		GetListGetorderPost(sort,order);
	}
}
