/*
 * Builds the home tab: a city label read from the "config" preferences, an advert gallery with one
 * indicator dot per advert, a top-service grid, a nearby-orders list and a user header.
 * onCreateView binds the views and creates both adapters, then sends four server requests whose
 * callbacks fill those views. reload sends the same four requests again and runs on each
 * onTimerDeal. State is shared through Global: city names, the GPS flag and the verified-user
 * flag, which the user request sets and goto_getTask reads.
 */
package com.TelriLia.Fragment;

import Domain.Global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.TelriLia.Adapter.NearbyOrderAdapter;
import com.TelriLia.Adapter.ServiceTop8Adapter;
import com.TelriLia.Base.ImgAdapter;
import com.TelriLia.Base.MyGallery;
import com.TelriLia.UI.SetupCityActivity;
import com.TelriLia.UI.WebViewActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.Debug;
import com.TelriLia.util.JsonTools;
import com.TelriLia.util.PromptManager;
import com.TelriLia.util.UIHelper;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment1 extends Fragment_base implements View.OnClickListener {

	private View view;

	private ServiceTop8Adapter madapter;

	private ListView mListView;

	private NearbyOrderAdapter mNearbyOrderadapter;

	public ScrollView sv;


	private GridView mGridView;

	private MyGallery gallery = null;
	public Context context;  
	  
	private DisplayImageOptions options;

	private ImageLoader loader;
	
	private LinearLayout get_circle,get_task;

	private TextView mCityTv;

	private LinearLayout mSetCtiy,mReceiveOrderLay,mMeLay;
	private ImageView HeadImg,mVipImg;
	/**
	 * Each fragment keeps its own. onCreateView resets it to 1, and the nearby orders
	 * list is attached to its adapter only while it equals 1.
	 */
	private int pageNo = 1;

	private ArrayList<ImageView> portImg;

	private int preSelImgIndex = 0;

	private LinearLayout ll_focus_indicator_container = null;

	private ArrayList<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();

	String mPricePop = "price asc";

	int mDistancePop = 0;

	/**
	 * Reads the stored city again, falling back to a fixed default name, and updates only the
	 * label, not Global.cityName.
	 */
	private void starttimer() {
		String cp =getActivity().getSharedPreferences("config", Context.MODE_PRIVATE)
		.getString("city", "北京");	
		mCityTv.setText(cp);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fg1, container, false);
		ll_focus_indicator_container = (LinearLayout)view.findViewById(R.id.ll_focus_indicator_container);
		// 默认Gps
		 Global.GpsCheck=true;
		
		mCityTv = (TextView) view.findViewById(R.id.city_tv);
		loader = ImageLoader.getInstance();
		gallery = (MyGallery) view.findViewById(R.id.gallery);
		
		mReceiveOrderLay=(LinearLayout) view.findViewById(R.id.receive_order_lay);
		mReceiveOrderLay.setOnClickListener(this);
		mMeLay=(LinearLayout) view.findViewById(R.id.me_lay);
		get_task=(LinearLayout) view.findViewById(R.id.picbtn_get);
		get_circle=(LinearLayout) view.findViewById(R.id.picbtn_circle);
		get_task.setOnClickListener(this);
		get_circle.setOnClickListener(this);
		mMeLay.setOnClickListener(this);
		mSetCtiy=(LinearLayout) view.findViewById(R.id.set_ctiy_lay);
		mSetCtiy.setOnClickListener(this);
		HeadImg=(ImageView) view.findViewById(R.id.head_img);
		mVipImg=(ImageView) view.findViewById(R.id.vip_img);
		String cp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("city", "");
		mCityTv.setText(cp);

		// Both globals take the stored value even when it is empty; the delayed reread below
		// changes only the label.
		Global.cityName = cp;
		Global.CurrentCity = Global.cityName;
		// With no stored city, the label is read again one second later on the main thread, and
		// then the fallback name applies if nothing was saved in between.
		if (cp.length() == 0) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					starttimer();

				}
			}, 1000);
		}

		//目前显示到哪人一页即指示器显示到哪一页
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
					int selIndex, long id) {
				// Gallery positions are reduced modulo the advert count to find the dot: with 5
				// adverts, position 12 lights dot 2. The previously lit dot is reset first, and
				// then the new index is remembered.
				selIndex = selIndex % mList_adv.size();
				portImg.get(preSelImgIndex).setImageResource(
						R.drawable.ic_focus);
				portImg.get(selIndex).setImageResource(
						R.drawable.ic_focus_select);
				preSelImgIndex = selIndex;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				  Intent it=new Intent(getActivity(), WebViewActivity.class);
					Bundle bundle = new Bundle();
					// Uses the same modulo, so a click opens the web page of the advert under the
					// lit dot, passed as the "url" extra.
					bundle.putString("url", mList_adv.get(position%mList_adv.size()).get("picOfWebUrl").toString()); 
	     	        it.putExtras(bundle);
				  startActivity(it);
			}
		});

		loader = ImageLoader.getInstance();
		// pageNo returns to 1 before the nearby-order request, so its callback attaches the
		// adapter to the list.
		pageNo = 1;
		
		mListView = (ListView) view.findViewById(R.id.nearby_order_list);
		// Both adapters are created here but attached to their views only inside the request
		// callbacks.
		mNearbyOrderadapter = new NearbyOrderAdapter(getActivity(),loader);
		
		mGridView = (GridView) view.findViewById(R.id.top8_gridview);
		madapter = new ServiceTop8Adapter(getActivity(), loader);
		
		// 置顶
		ServiceTop8Post();
		
		
		sv = (ScrollView) view.findViewById(R.id.sv);
		sv.smoothScrollTo(0, 0);
		context = getActivity();
		// 首页广告
		AdvListPost();
		
		// 个人信息接口
		UserDetailByPhonePost();
		
		// 附近订单
		TaskNearPost();
		return view;

	}

	/**
	 * Relies on the views bound in onCreateView, so it must not run before that.
	 */
	public void reload() {
		// 置顶
		ServiceTop8Post();
		
		// 首页广告
		AdvListPost();
		
		// 个人信息接口
		UserDetailByPhonePost();
		
		// 附近订单
		TaskNearPost();
		
	}

	// 接收城市选择结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode 1 matches the city picker started from set_ctiy_lay. The label always takes
		// the returned city, but Global.CurrentCity follows only while GpsCheck is false, and
		// onCreateView sets it to true.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Bundle bunde = data.getExtras();
			mCityTv.setText(bunde.getString("city"));
			if(!Global.GpsCheck)
			Global.CurrentCity = bunde.getString("city");
		}
	}

	@Override
	public void onClick(View v) {
		// receive_order_lay and picbtn_get both lead to goto_getTask. me_lay and set_ctiy_lay send
		// a logged-out user to login first. The tabs are 3 for me, 4 for tasks and 2 for circle.
		switch (v.getId()) {
		case R.id.receive_order_lay:
			goto_getTask();
			break;
		case R.id.picbtn_get:
			goto_getTask();
			break;
		case R.id.me_lay:
			if (!Global.isLogin())
				UIHelper.showLoginActivity(this.getActivity());
			else
				parentActivity().setChioceItem(3);
			break;
		case R.id.set_ctiy_lay:
			if (!Global.isLogin())
				UIHelper.showLoginActivity(this.getActivity());
			else{
			Intent it=new Intent(getActivity(), SetupCityActivity.class);
			it.putExtra("city", mCityTv.getText().toString());
			startActivityForResult(it, 1);}

			break;
		case R.id.picbtn_circle:
			goto_getCircle();
			break;
		}
	}

	/**
	 * Returns true only for a logged-in user for whom Global.getAu() holds, and then switches to
	 * tab 4. A logged-out user is sent to login; an unverified user gets an error prompt; both
	 * cases return false.
	 */
	public boolean goto_getTask() {
		if (!Global.isLogin())
			UIHelper.showLoginActivity(this.getActivity());
		else {
			if(!Global.getAu()){
				PromptManager.showCheckError("用户未认证");
				return false;
			}
			parentActivity().setChioceItem(4);
			return true;
		}

		return false;
	}

	private boolean goto_getCircle() {
		if (!Global.isLogin()) {
			UIHelper.showLoginActivity(this.getActivity());
			return false;
		} else {
			parentActivity().setChioceItem(2);
			return true;
		}

	}

	/***
	 * 初始化焦点指示容器
	 */
 private void InitFocusIndicatorContainer() {
		// The dots are rebuilt to match mList_adv, so portImg index i is the dot for advert i,
		// which the selection listener relies on.
		portImg = new ArrayList<ImageView>();
		// The new dots start with the first one as the last lit.
		preSelImgIndex = 0;
		ll_focus_indicator_container.removeAllViews();
		// 移除之前的，多次下载，会多次导致图片的添加

		for (int i = 0; i < mList_adv.size(); i++) {
			ImageView dot = new ImageView(getActivity());
			dot.setId(i);
			dot.setScaleType(ImageView.ScaleType.FIT_XY);
			dot.setLayoutParams(new LinearLayout.LayoutParams(35, 35));
			dot.setPadding(5, 5, 5, 5);
			dot.setImageResource(R.drawable.ic_focus);
			portImg.add(dot);
			ll_focus_indicator_container.addView(dot);
		}
	}
   // 首页广告加载
	private void AdvListPost() {
		// Offline, only a toast is shown, and the gallery keeps its previous adverts.
		if (!CommonUtil.isNetworkConnected(this.getActivity())) {
			PromptManager.showToastNetError(this.getActivity());
		} else {
			HttpEngine.getInstance().F_adv_list(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					// A reply that comes after the fragment left its screen has nothing to show.
					if (getActivity() == null) {
						return;
					}
					try {
						Packet pack = (Packet) object;
						if (pack.isIsok()) {

							// mList_adv is replaced before the indicator is rebuilt, so the dot
							// count follows the new advert list. On a JSONException the old
							// adverts and dots stay.
							mList_adv = pack.to_list();
							gallery.setAdapter(new ImgAdapter(getActivity(),
									mList_adv, loader));
							gallery.setFocusable(true);
							InitFocusIndicatorContainer();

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
   // 附近订单加载
	private void TaskNearPost() {
		if (!CommonUtil.isNetworkConnected(this.getActivity())) {
			PromptManager.showToastNetError(this.getActivity());
		} else {
			HttpEngine.getInstance().F_task_near_both(new ICommonCallback() {

				@SuppressWarnings("unchecked")
				@Override
				public void onGetDataByServer(Object object) {
					try {
						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							List<Map<String, Object>> mList = pack.to_list();
							// list1 is emptied and refilled in place, so the adapter keeps one
							// list object across reloads; an empty reply leaves the list empty.
							list1.clear();
							if(mList.size()!=0){
								list1.addAll(mList);
							}
							mNearbyOrderadapter.bindData(list1);
							
							// The adapter is attached only while pageNo is 1; any other reply just
							// refreshes it.
							if (pageNo == 1) {
								mListView.setAdapter(mNearbyOrderadapter);
							}
							mNearbyOrderadapter.notifyDataSetChanged();
						} else {
							PromptManager.showReturnError(pack);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, Global.longitude, Global.latitude);
		}
	}
   // 置顶加载
	private void ServiceTop8Post() {
		if (!CommonUtil.isNetworkConnected(this.getActivity())) {
			PromptManager.showToastNetError(this.getActivity());
		} else {
			HttpEngine.getInstance().F_service_top8(new ICommonCallback() {

				@SuppressWarnings("unchecked")
				@Override
				public void onGetDataByServer(Object object) {
					try {
						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							List<Map<String, Object>> mList = pack.to_list();
							// A reply of exactly seven services gets its first item appended again
							// to fill eight cells, so A..G becomes A..G,A. Other sizes pass
							// through unchanged.
							if(mList.size()==7){
								mList.add(mList.get(0));
							}
							// The list is refilled in place, then rebound and reattached, so the
							// grid redraws from the new items.
							list.clear();
							list.addAll(mList);
							madapter.bindData(list);
							mGridView.setAdapter(madapter);
							madapter.notifyDataSetChanged();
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

	/**
	 * Stays null until the first successful advert reply; both gallery listeners read it.
	 */
	public List<Map<String, Object>> mList_adv = null;
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	// 头部个人信息
	private void UserDetailByPhonePost() {
		String phone = Global.GetPhoneId(getActivity());
		String user = Global.GetUserId(getActivity());
		// The VIP badge is hidden before any reply and is shown again only when the reply marks
		// the user as verified.
		mVipImg.setVisibility(View.GONE);
		// The request goes out only when neither stored id is the literal string "null".
		if (!"null".equals(phone) && !"null".equals(user)) {
		if (!CommonUtil.isNetworkConnected(this.getActivity())) {
			PromptManager.showToastNetError(this.getActivity());
		} else {
			HttpEngine.getInstance().F_user_detail_by_phone(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					try {
							Packet pack = (Packet) object;
							if (pack.isIsok()) {
								JSONObject ob = pack.to_json();
								String o2o_user_photo = JsonTools.toString(ob,
										"o2o_user_photo");
								String o2o_user_nil = JsonTools.toString(ob,
										"o2o_user_nil");
								String o2o_user_phone = JsonTools.toString(ob,
										"o2o_user_phone");
								String o2o_isAu = JsonTools.toString(ob,
										"o2o_isAu");
								if (o2o_user_photo != null) {
									options = new DisplayImageOptions.Builder()
											.showImageOnLoading(R.drawable.me_head) // 设置图片下载期间显示的图片
											.showImageForEmptyUri(R.drawable.me_head) // 设置图片Uri为空或是错误的时候显示的图片
											.showImageOnFail(R.drawable.me_head) // 设置图片加载或解码过程中发生错误显示的图片
											.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
											.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
											.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
											.bitmapConfig(Bitmap.Config.RGB_565)
											.build();
									// The photo path is appended to Global.NetwrokAddressIP. The
									// options show the default head image while loading, on an
									// empty uri and on failure, and cache on disk only.
									loader.displayImage(
											Global.NetwrokAddressIP
													+ o2o_user_photo, HeadImg,
											options);
								}
								if (o2o_user_nil != null)
									Global.SaveData(getActivity(), "userName",
											o2o_user_nil);
								else
									Global.SaveData(getActivity(), "userName",
											"");
								Global.SaveData(getActivity(), "phone",
										o2o_user_phone);
								// o2o_isAu is converted by Global.GetListIntString. A value of 2
								// or more shows the badge and sets Global.setAu(true); a lower
								// value hides it and sets false, which goto_getTask reads later.
								if (Global.GetListIntString(o2o_isAu) >= 2) {
									mVipImg.setVisibility(View.VISIBLE);
									Global.setAu(true);
								}else{
									mVipImg.setVisibility(View.GONE);
									Global.setAu(false);
								}
							} else
								HeadImg.setImageResource(R.drawable.homepage_top_1);
					} catch (Exception e) {
						// Any exception here, including a failed cast or parse, reaches the user
						// as an error prompt with its message.
						PromptManager.showCheckError(e.getMessage());
					}

				}
			},Global.GetPhoneId(getActivity()));
		}
		}
	}

	/**
	 * Logs a timestamp and reruns all four requests through reload.
	 */
	@Override
	protected void onTimerDeal(Object object) {
		Debug.Log("Frag1"+new Date());

		reload();
		
	}
	
}
