/*
 * Shows a paged list of photo posts from the server, ordered by the tab in use ("zan", "date" or
 * "juli") or narrowed to a circle picked from a popup list. Every query goes through
 * Circle_pic_list_allPost with the fields belongCircle, mOrder and mOrderDesc. Tab clicks, popup
 * picks, pull-down refresh and the broadcast each set pageNo to 1 and clear list before calling
 * it, while pull-up reuses those fields for the next page. The response callback appends to list
 * and advances pageNo, so all paging state lives in these shared fields. initView must run first,
 * since it creates the adapter, measures the screen and registers the receiver that onDestroy
 * removes.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.Adapter.ShowPhotoAdapter;
import com.TelriLia.Adapter.ShowPhotoPopdAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Base.PullToRefreshView;
import com.TelriLia.Fragment.StaticColor;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ShowPhotoActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	// 界面控件
	private LinearLayout mGoBackLay;
	private RelativeLayout mCouponRlay;
	private LinearLayout mLay1;
	private LinearLayout mLay2;
	private LinearLayout mLay3;
	private LinearLayout mLay4;
	
	private TextView mTv1;
	private TextView mTv2;
	private TextView mTv2_1;
	private TextView mTv3;
	private TextView mTv3_1;
	private TextView mTv4;
	private ImageView mLayImg;

	private ListView mListView;
	private Button mShowBtn;
	/**
	 * Static handle to the running screen, set in initView and set back to null in onDestroy.
	 */
	public static ShowPhotoActivity mContext = null;
	private ShowPhotoAdapter madapter;
	private ShowPhotoPopdAdapter ShowPhotoPopAdapter;
	private ListView mShowPhotoPopListView1;
	// popupwindow
	private PopupWindow popupwindow;
	/**
	 * Screen size in pixels, measured in initView; the filter popup takes the full width and half
	 * of this height.
	 */
	protected int mScreenWidth;
	protected int mScreenHeight;// 屏幕高
	public ImageLoader loader;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Each screen keeps its own. It is reset to 1 for every new query and advances only after a
	 * successful response.
	 */
	private int pageNo = 1;
	/** The filter popup's own counter: its first circle list attaches the popup's adapter. */
	private int popPageNo = 1;
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Circles for the filter popup, replaced by each CircleListMyPost response; popup item clicks
	 * index into it by position, so it must hold the same rows the popup adapter shows.
	 */
	private ArrayList<Map<String, Object>> circlelist = new ArrayList<Map<String, Object>>();
	/**
	 * The tabs and the popup overwrite these before each new query, so pull-up paging keeps
	 * whatever order and circle were chosen last.
	 */
	private String mOrder = "zan";
	private String mOrderDesc = "asc";
	private String belongCircle = "";
	/**
	 * Date tab toggle as the click handler uses it: 0 means the next tap requests "asc" and stores
	 * 1, and 1 means the next tap requests "desc" and stores 0.
	 */
	private int lay2type = 0;// 1:升序  0:降序
	/**
	 * Same toggle scheme for the distance tab's "juli" order.
	 */
	private int lay3type = 0;// 1:升序  0:降序
	private ArrayList<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
	
	// 广播接收器
	private ReceiveBroadCast receiveBroadCast;
	/**
	 * Any broadcast with action flag reloads the list from page 1, keeping the current order and
	 * circle.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			updatePostList();
		}
	}
	/**
	 * Action string the receiver registered in initView listens for; a sender must use exactly
	 * this value.
	 */
	String flag = "BroadShowPhonto";
	
	@Override
	protected void onDestroy() {
		mContext = null;
		// Undoes the registration made in initView, so the receiver does not stay registered once
		// the activity is destroyed.
		unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}
	

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_show_photo;
	}

	

	@Override
	public void initView() {
		
		mContext = this;
		// 初始化控件
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		
		// 下拉刷新
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		
		iniControl();
		
		loader = ImageLoader.getInstance();
		pageNo = 1;
		mListView = (ListView) findViewById(R.id.show_photo_listview);
		madapter = new ShowPhotoAdapter(ShowPhotoActivity.this, loader);
		madapter.setListView(mListView);
		// madapter and mListView are set before the first request, because its response callback
		// binds data to madapter and attaches it to mListView on page 1.
		updatePostList();
		mShowBtn = (Button) findViewById(R.id.show_btn);
		mShowBtn.setOnClickListener(this);
		
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;// 屏幕高（像素，如：800p）
		
		lay2type = 0;
		lay3type = 0;
		
		// 注册广播接收器
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(flag);
		registerReceiver(receiveBroadCast, filter);
		
	}

	// 更新列表数据
		private void updatePostList() {
			// Reloads from page 1 in the current order and circle (first "zan"/"asc", no circle),
			// the ones loadPageList pages through and the tabs show.
			pageNo = 1;
			list.clear();
			Circle_pic_list_allPost(pageNo, belongCircle, mOrder, mOrderDesc);
		}

		/**
		 * Requests whatever page pageNo holds, which the previous successful response already
		 * advanced; e.g. after page 1 loads pageNo is 2, so this fetches page 2 and appends it to
		 * list.
		 */
		private void loadPageList() {
			Circle_pic_list_allPost(pageNo, belongCircle, mOrder, mOrderDesc);

		}
	 /**
	  * The parameter is named pageNo1 so it does not shadow the field pageNo, which the callback
	  * reads when the response arrives. Results are appended to list, so callers clear it first
	  * for a new query. When offline, no request is sent and no progress dialog is shown.
	  */
	 private void Circle_pic_list_allPost(int pageNo1, String belongCircle,String order,String orderDesc) {

			if (!CommonUtil.isNetworkConnected(this)) {
				PromptManager.showToastNetError(this);
				return;
			}

			// 显示进度条
			PromptManager.showSystemProgressDialog(this);

			HttpEngine.getInstance().F_circle_pic_list_all(
					new ICommonCallback() {

						@Override
						public void onGetDataByServer(Object object) {
							try {
								Packet pack = (Packet) object;
								if (pack.isIsok()) {
									List<Map<String, Object>> mList = pack.to_list_items();
									list.addAll(mList);
									madapter.bindData(list);
									// This reads the field, not pageNo1, so the adapter is
									// attached for the first page of each query and later pages
									// only notify it.
									if (pageNo == 1) {
										mListView.setAdapter(madapter);
									}
									// Advances only on success, so after a server error the next
									// pull-up asks for the same page again.
									pageNo++;
									madapter.notifyDataSetChanged();
								} else {
									PromptManager.showReturnError(pack);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, pageNo1, belongCircle, order, orderDesc,Global.longitude,Global.latitude);

		}
	

	 
	 
	// 初始化控件
	void iniControl() {
		mLay1 = (LinearLayout) findViewById(R.id.lay1);
		mLay2 = (LinearLayout) findViewById(R.id.lay2);
		mLay3 = (LinearLayout) findViewById(R.id.lay3);
		mLay4 = (LinearLayout) findViewById(R.id.lay4);

		mTv1 = (TextView) findViewById(R.id.lay1_tv);
		mTv2 = (TextView) findViewById(R.id.lay2_tv);
		mTv3 = (TextView) findViewById(R.id.lay3_tv);
		mTv4 = (TextView) findViewById(R.id.lay4_tv);
		mTv2_1 = (TextView) findViewById(R.id.lay2_tv1);
		mTv3_1 = (TextView) findViewById(R.id.lay3_tv1);
		 

		mLay1.setOnClickListener(this);
		mLay2.setOnClickListener(this);
		mLay3.setOnClickListener(this);
		mLay4.setOnClickListener(this);

		mLayImg = (ImageView) findViewById(R.id.lay4_img);

		// Highlights the first tab to match the initial "zan" query that initView sends.
		setOptionItem(0);

	}

	// 选择类别
	void setOptionItem(int type) {
		// Each case resets every tab to gray through clearOption and then colors one tab; case 3
		// also swaps the filter icon. Any other value leaves the highlighting unchanged.
		switch (type) {
		case 0:
			clearOption();
			mTv1.setTextColor(StaticColor.colorGreen);
			break;

		case 1:
			clearOption();
			mTv2.setTextColor(StaticColor.colorGreen);
			mTv2_1.setTextColor(StaticColor.colorGreen);

			break;

		case 2:
			clearOption();
			mTv3.setTextColor(StaticColor.colorGreen);
			mTv3_1.setTextColor(StaticColor.colorGreen);

			break;

		case 3:
			clearOption();
			mTv4.setTextColor(StaticColor.colorGreen);
			mLayImg.setBackgroundResource(R.drawable.show_photo1_1);
			break;

		default:
			break;
		}
	}

	// 清除组件
	void clearOption() {
		// Sets all six labels to gray and the filter icon to its plain drawable, the neutral state
		// that setOptionItem then colors.
		mTv1.setTextColor(Global.Gray_7d);
		mTv2.setTextColor(Global.Gray_7d);
		mTv3.setTextColor(Global.Gray_7d);
		mTv4.setTextColor(Global.Gray_7d);
		mTv2_1.setTextColor(Global.Gray_7d);
		mTv3_1.setTextColor(Global.Gray_7d);
		mLayImg.setBackgroundResource(R.drawable.show_photo1);
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.show_btn:
			Intent intent = new Intent(getApplicationContext(),RecordInviteActivity.class);
			startActivity(intent);
			break;

		case R.id.lay1://最热
			setOptionItem(0);
			
			// Resets the circle filter along with the order, so choosing this tab drops any circle
			// picked in the popup.
			list.clear();
			belongCircle = "";
			mOrder = "zan";
			mOrderDesc = "asc";
			pageNo = 1;
			Circle_pic_list_allPost(pageNo, "","zan", "asc");
			
			break;

		case R.id.lay2://时间
			
			// Example: first tap with lay2type 0 shows "▼", stores 1 and requests "date"/"asc"
			// from page 1; the next tap shows "▲", stores 0 and requests "date"/"desc". Each tap
			// also clears the circle filter.
			if(lay2type == 0){//降序 点击后升序（从早到晚）
				
				mTv2_1.setText("▼");
				lay2type = 1;
				
				pageNo = 1;
				list.clear();
				belongCircle = "";
				mOrder = "date";
				mOrderDesc = "asc";
				Circle_pic_list_allPost(pageNo, "", "date", "asc");
				
			}else{//升序 点击后降序（从晚到早）
				lay2type = 0;
				mTv2_1.setText("▲");
				pageNo = 1;
				list.clear();
				belongCircle = "";
				mOrder = "date";
				mOrderDesc = "desc";
				Circle_pic_list_allPost(pageNo, "", "date", "desc");
			}
			// setOptionItem only recolors the labels, so the arrow text just set stays in place.
			setOptionItem(1);
			
			break;
			
		case R.id.lay3://距离
			
			// Same toggle as the date tab, for "juli": 0 sends "asc" and stores 1, while 1 sends
			// "desc" and stores 0; the circle filter is cleared either way.
			if(lay3type == 0){//降序 点击后升序（从远到近）
				
				mTv3_1.setText("▼");
				lay3type = 1;
				
				pageNo = 1;
				list.clear();
				belongCircle = "";
				mOrder = "juli";
				mOrderDesc = "asc";
				Circle_pic_list_allPost(pageNo, "", "juli", "asc");
				
			}else{//升序 点击后降序（从近到远）
				
				lay3type = 0;
				mTv3_1.setText("▲");
				pageNo = 1;
				list.clear();
				belongCircle = "";
				mOrder = "juli";
				mOrderDesc = "desc";
				Circle_pic_list_allPost(pageNo, "", "juli", "desc");
			}
			
			setOptionItem(2);

			break;

		case R.id.lay4://筛选
			// The filter tab is highlighted even when this tap only closes an open popup, and it
			// stays highlighted after the popup closes.
			setOptionItem(3);
			
			// A tap while the popup is showing only closes it; otherwise a new popup is built and
			// a new circle request is sent.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				return;
			} else {
				initmPopupWindowView();// 初始化PopupWindow视图 
				popupwindow.setBackgroundDrawable(new BitmapDrawable()); 
				popupwindow.setFocusable(true);// 设置是否允许在外点击使其消失
				popupwindow.showAsDropDown(mGoBackLay, 0, 5);
			}

			break;

		default:
			break;
		}
	}
	

	/**
	 * Closes the popup and restores full window opacity, undoing the dimming set when it opened;
	 * popupwindow must already have been built by the filter tab.
	 */
	public void PopClose() {
		popupwindow.dismiss();

		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.alpha = 1f;
		this.getWindow().setAttributes(params);
	}

	public void initmPopupWindowView() {

		View customView = getLayoutInflater().inflate(
				R.layout.popupwindow_show_photo_listview, null, false);
		// 创建PopupWindow实例
		popupwindow = new PopupWindow(customView, mScreenWidth, mScreenHeight/2);
		// Every way the popup closes, an outside touch or Back included, undims the window.
		undimOnDismiss(popupwindow);

		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// Dims the activity behind the popup until it is dismissed.
		params.alpha = 0.5f;
		this.getWindow().setAttributes(params);

		// 点击其他地方消失
		
		popupwindow.setOutsideTouchable(true);
		popupwindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
		// Returning false consumes nothing, so the view handles its touches as usual.
		customView.setOnTouchListener(new View.OnTouchListener() {// 用来拦截控件的触屏事件

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Reset for each new popup, so its fresh list view gets the new adapter when the circle
		// list arrives.
		popPageNo = 1;
		ShowPhotoPopAdapter = new ShowPhotoPopdAdapter(ShowPhotoActivity.this, loader);
		mShowPhotoPopListView1 = (ListView) customView.findViewById(R.id.show_phtop_pop_list);
		
		// Starts the circle fetch; the item click listener below is attached before any data
		// arrives, and taps index into circlelist.
		CircleListMyPost();

		// 取消
		ImageView btton1 = (ImageView) customView.findViewById(R.id.close);
		// Closes and undims the window the same way PopClose does.
		btton1.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupwindow.dismiss();

				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}

		});
		
		mShowPhotoPopListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picking a circle keeps the current sort order but restarts at page 1; the tapped
				// row's belong_circle becomes the filter for this load and for later pull-up
				// pages.
				pageNo = 1;
				list.clear();
				belongCircle = circlelist.get(position).get("belong_circle").toString();
				
				Circle_pic_list_allPost(pageNo, circlelist.get(position).get("belong_circle").toString(), mOrder, mOrderDesc);
				popupwindow.dismiss();
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
				
			}
		});
	}
	
	// 更新数据
	public void CircleListMyPost() {
		// Offline, the popup is already showing but its list view gets no adapter and stays empty.
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		}
		// 显示进度条
		PromptManager.showSystemProgressDialog(this);
		HttpEngine.getInstance().F_circle_list_my(new ICommonCallback() {
					@Override
					public void onGetDataByServer(Object object) {
						try {
							Packet pack = (Packet) object;
							if (pack.isIsok()) {
								List<Map<String, Object>> mList = pack.to_list();
								// Replaces rather than appends, so reopening the popup does not
								// duplicate circles.
								circlelist.clear();
								circlelist.addAll(mList);
								
								// The row titled "附近" is relabeled "全部" and given an empty
								// belong_circle, so picking it sends the same empty circle value
								// the tabs use.
								for (int i = 0 ; i < circlelist.size(); i++) {
									if ("附近".equals(circlelist.get(i).get("circle_title").toString())) {
										circlelist.get(i).put("circle_title", "全部");
										circlelist.get(i).put("belong_circle", "");
									}
								}
								ShowPhotoPopAdapter.bindData(circlelist);
								if (popPageNo == 1) {
									mShowPhotoPopListView1
											.setAdapter(ShowPhotoPopAdapter);
								}
								popPageNo++;
								ShowPhotoPopAdapter.notifyDataSetChanged();
							} else {
								PromptManager.showReturnError(pack);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}
	
	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
			// Waits 500 ms, stamps the header with the current time, then reloads page 1 with the
			// current order and circle.
			mPullToRefreshView.postDelayed(new Runnable() {

				@Override
				public void run() {

					mPullToRefreshView.onHeaderRefreshComplete("更新于:"
							+ Calendar.getInstance().getTime()
									.toLocaleString());
					mPullToRefreshView.onHeaderRefreshComplete();
					updatePostList();
				}
			}, 500);
		}

		@Override
		public void onFooterRefresh(final PullToRefreshView view) {
			// After 500 ms, closes the footer and fetches the page held in pageNo; offline,
			// nothing is appended.
			mPullToRefreshView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullToRefreshView.onFooterRefreshComplete();
					loadPageList();
				}
			}, 500);
		}


}
