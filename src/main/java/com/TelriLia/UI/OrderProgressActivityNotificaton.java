/*
 * Shows one order's progress as two swipeable pages, each the window of a child activity started
 * in a LocalActivityManager, with a TabHost kept in step as the page selector. On each timer
 * callback, the visible child is told to refresh and the task is fetched from the server; the
 * reply goes through a Handler, which updates an elapsed-time label. The first time ten minutes
 * have passed since the order was created, a popup opens offering to wait, raise the fee through a
 * second popup, or close the order. Each popup dims the window to half alpha, and dismissing it
 * restores full alpha.
 */
package com.TelriLia.UI;

import Domain.Global;
import Domain.OrderClose1;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.Debug;
import com.TelriLia.util.PromptManager;
import com.TelriLia.util.TimeZoneUtil;
import com.bellevo.telrilia.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OrderProgressActivityNotificaton extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Static handle to the most recent instance, set in initView, so other classes can reach this
	 * activity.
	 */
	public static OrderProgressActivityNotificaton mContext;
	private LinearLayout mGoBackLay;
	/**
	 * Read only once, in initView. It is passed to both child pages and to every server request
	 * this activity makes.
	 */
	public String mOrderKey;
	/**
	 * Filled from the display metrics in initView. Later used to size the popups: screen width
	 * minus 100 px for the first popup, full width for the others.
	 */
	protected int mScreenWidth;
	protected int mScreenHeight;
	TextView mtimingTv;

	@Override
	protected int getLayoutId() {

		return R.layout.activity_order_progress;
	}

	/**
	 * Hosts the two child activities whose decor views become the pager pages.
	 */
	LocalActivityManager manager = null;
	TabHost tabHost = null;
	/**
	 * Page order matters: index 0 is tab "A" and index 1 is tab "B". The tab listener and the page
	 * listener both map between them by position.
	 */
	List<View> listViews;
	private ViewPager pager = null;
	private LinearLayout mTimeShowLay;

	@Override
	protected void initView() {
		mContext = this;
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		mtimingTv = (TextView) findViewById(R.id.timing_tv);
		mTimeShowLay = (LinearLayout) findViewById(R.id.time_show_lay);
		Intent intent = getIntent();
		// getExtras returns null when the intent carries no extras, so the launching intent must
		// include the "key" extra or this line throws.
		mOrderKey = intent.getExtras().getString("key");
		DisplayMetrics metric = new DisplayMetrics();
		// 取得窗口属性
		OrderProgressActivityNotificaton.this.getWindowManager()
				.getDefaultDisplay().getMetrics(metric);
		// 窗口的宽度
		mScreenWidth = metric.widthPixels;
		// 窗口高度
		mScreenHeight = metric.heightPixels;

		pager = (ViewPager) findViewById(R.id.viewpager);

		listViews = new ArrayList<View>();

		manager = new LocalActivityManager(this, true);
		// The manager must receive its create dispatch before getView starts any activity in it.
		manager.dispatchCreate(_bl);
		Intent i1 = new Intent(this, TabOrderPorgressActivity1_1.class);
		i1.putExtra("key", mOrderKey);
		// The id "A" here matches the tab spec "A" below, and the page is added at index 0.
		listViews.add(getView("A", i1));

		Intent i2 = new Intent(this, TabOrderPorgressActivity2.class);
		i2.putExtra("key", mOrderKey);
		listViews.add(getView("B", i2));

		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		// The setup overload that takes the manager is needed because tab contents are given as
		// intents.
		tabHost.setup(manager);
		tabHost.getTabWidget().setDividerDrawable(null); // 取消底部分割线
		// 为每个Tab按钮设置文字和内容

		RelativeLayout tabIndicator1 = (RelativeLayout) LayoutInflater.from(
				OrderProgressActivityNotificaton.this).inflate(
				R.layout.tabwidget, null);
		TextView title1 = (TextView) tabIndicator1.findViewById(R.id.tv_title);
		title1.setText("任务详情");
		RelativeLayout tabIndicator2 = (RelativeLayout) LayoutInflater.from(
				OrderProgressActivityNotificaton.this).inflate(
				R.layout.tabwidget, null);
		TextView title2 = (TextView) tabIndicator2.findViewById(R.id.tv_title);
		title2.setText("任务状态");
		// Both tabs use the same placeholder intent. The content the user actually sees comes from
		// the ViewPager, so the tabs only act as indicators.
		Intent intent4 = new Intent(this, EmptyActivity.class);
		tabHost.addTab(tabHost.newTabSpec("A").setIndicator(tabIndicator1)
				.setContent(intent4));
		tabHost.addTab(tabHost.newTabSpec("B").setIndicator(tabIndicator2)
				.setContent(intent4));

		pager.setAdapter(new MyPageAdapter(listViews));
		// Swiping a page selects the matching tab. The tab listener below does the reverse,
		// keeping both views on the same index.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tabHost.setCurrentTab(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// ViewPager raises any limit below 1 to its default of 1, so both pages stay attached
		// here.
		pager.setOffscreenPageLimit(0);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Switching tabs moves the pager and calls the child's static mTab1 right away, so
				// the newly shown page refreshes without waiting for the next tick. The child must
				// already have set mTab1.
				if ("A".equals(tabId)) {
					pager.setCurrentItem(0);
					TabOrderPorgressActivity1_1.mTab1.onTimerDeal();
				}
				if ("B".equals(tabId)) {
					pager.setCurrentItem(1);
					TabOrderPorgressActivity2.mTab1.onTimerDeal();
				}

			}
		});
		pager.setCurrentItem(0);
	}

	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		// Later getIntent calls return this intent, but mOrderKey keeps the value read in
		// initView.
		setIntent(intent);

	}

	@Override
	protected void pause() {
		// Closes both popups when the activity pauses. Each close restores full window alpha if
		// that popup was showing.
		closePopupWindow1();
		closePopupWindow();
	}

	private PopupWindow popupwindow;

	@SuppressWarnings("deprecation")
	private void showPopupWindow(Context mContext) {
		// Acts as a toggle. A showing popup is dismissed; otherwise a new one is built, and
		// building it already places it at the screen center.
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
			return;
		} else {
			initmPopupWindowView();
			popupwindow.setBackgroundDrawable(new BitmapDrawable());
			popupwindow.setFocusable(true);
			popupwindow.showAsDropDown(mGoBackLay, 0, 5);
		}
	}

	/**
	 * Set after the overdue popup first opens and never cleared, so the popup opens at most once
	 * per activity instance.
	 */
	private boolean isshow = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			// Sets a global flag before finishing, for other screens to read.
			Global.gotoFg2Check = true;
			finish();
			break;

		default:
			break;
		}
	}

	// 拦截所有按键，返回键时关闭页面
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Global.gotoFg2Check = true;
			finish();
		}

		// Returning true consumes every key, not just back. All other keys do nothing here.
		return true;
	}

	/**
	 * Serves the fixed list of child decor views. Each view is also the key object returned from
	 * instantiateItem, so isViewFromObject can compare by identity.
	 */
	private class MyPageAdapter extends PagerAdapter {
		private List<View> list;

		private MyPageAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(list.get(arg1));

		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(list.get(arg1));

			return list.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is saved, and restoreState ignores what it
			// receives.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	private View getView(String id, Intent intent) {
		// Starts the child activity under the given id and returns its window's decor view, which
		// the pager adds as a page.
		return manager.startActivity(id, intent).getDecorView();
	}

	/************* 定时器 ***************/
	private Handler handler = new Handler() {

		// Runs on the thread that created the activity, so views can be changed here with data
		// posted from the server callback.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle data = msg.getData();
			String createdate = data.getString("createdate");
			String nowdata = data.getString("nowdata");
			String state = data.getString("state");

			// Only state "0" keeps the timer row visible; any other state, including null, hides
			// it.
			if (!"0".equals(state)) {
				mTimeShowLay.setVisibility(View.GONE);
			} else {

				Date d1 = TimeZoneUtil.nowDate();
				// A null result means the server time could not be parsed. The error is shown and
				// the label is left unchanged.
				Date sverData = TimeZoneUtil.str2Date(nowdata);

				if (sverData == null) {
					PromptManager.showCheckError("错误: 服务器nowdata");
					return;
				}
				// Offset between the device clock and the server clock. Example: device at
				// 12:00:05 and server at 12:00:00 gives 5000 ms.
				long timeSpan = d1.getTime() - sverData.getTime();
				// Both helpers read the current time again and apply the same offset, so the label
				// and the threshold check agree to within milliseconds.
				String span = TimeSub(createdate, timeSpan);
				boolean isOK = getTime(createdate, timeSpan);
				if (isOK) {
					mtimingTv.setText(span);
					if (!isshow) {
						showPopupWindow(getApplicationContext());
						isshow = true;
					}
				} else {
					// The label text is the same either way; only the popup depends on the
					// threshold.
					mtimingTv.setText(span);
				}
			}
		}
	};

	/**
	 * 间隔的秒数
	 */
	@Override
	protected int setSpanSecond() {

		// Interval value handed to the base class for its timer.
		return 1;
	}

	/**
	 * 定时回调
	 */
	@Override
	protected void onTimerDeal(Object object) {
		Debug.Log("OrderProgressActivityNotificaton" + new Date());
		// Only the page currently shown is asked to refresh.
		if (pager.getCurrentItem() == 0) {
			TabOrderPorgressActivity1_1.mTab1.onTimerDeal();
		}
		if (pager.getCurrentItem() == 1) {
			TabOrderPorgressActivity2.mTab1.onTimerDeal();
		}

		// Every tick also sends a new server request, so a slow network can have several requests
		// in flight.
		TaskGetPost_timer(mOrderKey);
	}

	private void TaskGetPost_timer(String Key) {

		// With no network, the error toast repeats on each tick.
		if (!CommonUtil.isNetworkConnected(this)) {

			PromptManager.showToastNetError(this);

		} else {
			HttpEngine.getInstance().F_task_get(new ICommonCallback() {

				@Override
				public void onGetDataByServer(Object object) {
					try {
						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							JSONObject ob = pack.to_json();

							// getString throws if a key is missing. The catch below then shows the
							// exception message, and no message is posted.
							String createdate = ob.getString("createdate");
							String nowdata = ob.getString("nowdata");
							String state = ob.getString("state");

							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("createdate", createdate);
							data.putString("nowdata", nowdata);
							data.putString("state", state);
							msg.setData(data);
							// Hands the fields to the handler so the view updates run on its
							// thread rather than in the callback.
							handler.sendMessage(msg);
						} else {
							PromptManager.showCheckError("错误");
						}
					} catch (Exception e) {
						PromptManager.showCheckError(e.getMessage());
					}

				}
			}, Key);
		}
	}

	/**
	 * Shifts the creation time by the clock offset, then splits the elapsed time into days, hours,
	 * minutes and seconds, but only minutes and seconds are shown. Example: a diff of 3,725,000 ms
	 * gives 0 days, 1 hour, 2 minutes and 5 seconds, and the label shows 2分5秒. A parse failure
	 * returns the empty string.
	 */
	private String TimeSub(String time1, long TimeDisparity) {
		String s = "";
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1;
		try {
			d1 = new Date(System.currentTimeMillis());
			// The pattern has no zone, so the creation time is read in the device's default time
			// zone.
			Date d2 = df.parse(time1);
			d2.setTime(d2.getTime() + TimeDisparity);

			long diff = d1.getTime() - d2.getTime();
			// The products are int arithmetic. The largest, 86,400,000, still fits in an int
			// before it is widened to long.
			long msPerDay = 1000 * 60 * 60 * 24;
			long msPerHour = 1000 * 60 * 60;
			long msPerMinute = 1000 * 60;
			long days = diff / msPerDay;
			long hours = (diff - (days * msPerDay)) / msPerHour;
			long minutes = (diff - (days * msPerDay) - (hours * msPerHour)) / msPerMinute;
			long second = (diff - (days * msPerDay) - (hours * msPerHour) - (minutes * msPerMinute)) / 1000;
			s = "您的任务已经  " + minutes + "分" + second + "秒" + " 没人接";
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Applies the same offset as TimeSub. A parse failure returns false.
	 */
	private boolean getTime(String time1, long TimeDisparity) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1;
		try {
			d1 = new Date(System.currentTimeMillis());
			Date d2 = df.parse(time1);
			d2.setTime(d2.getTime() + TimeDisparity);

			long diff = d1.getTime() - d2.getTime();
			long msPerDay = 1000 * 60 * 60 * 24;
			long msPerMinute = 1000 * 60;
			// If the creation time is in the future, diff is negative and days truncates to 0.
			// sinceDay is then negative, so the method returns false.
			long days = diff / msPerDay;
			// The elapsed milliseconds left after whole days are removed. The popup threshold is
			// 10 minutes, or 600000 ms: 11 min elapsed gives 660000 and returns true, and the
			// count starts again after each full day.
			long sinceDay = (diff - (days * msPerDay));
			if (sinceDay > (msPerMinute * 10)) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Does nothing unless the first popup is currently showing.
	 */
	public void closePopupWindow() {
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
			WindowManager.LayoutParams lp = this.getWindow().getAttributes();
			lp.alpha = 1f;
			this.getWindow().setAttributes(lp);

		}
	}

	// 初始化PopupWindow
	@SuppressLint("NewApi")
	public void initmPopupWindowView() {
		// Builds the center popup with three actions. The popup is shown inside this method, so
		// callers get it already visible.
		View customView = getLayoutInflater().inflate(
				R.layout.popupwindow_order_time_over, null, false);
		popupwindow = new PopupWindow(customView, mScreenWidth - 100,
				WindowManager.LayoutParams.WRAP_CONTENT);

		// 弹框关闭时的事件，弹框关闭后背景复原，不然背景一直是半透明状态
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				hide();
			}
		});

		// Dims the whole window behind the popup. The dismiss listener set above undoes this
		// through hide.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.5f;
		this.getWindow().setAttributes(lp);

		// 设置点击弹框外部取消弹框
		popupwindow.setOutsideTouchable(true);

		// 设置显示位置
		popupwindow.showAtLocation(customView, Gravity.CENTER, 0, 0);

		// Returning false lets touches reach the views and the popup's outside-touch handling.
		customView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		Button btton1 = (Button) customView.findViewById(R.id.wait_btn);
		Button btton2 = (Button) customView.findViewById(R.id.raises_btn);
		Button btton3 = (Button) customView.findViewById(R.id.close_order_btn);

		btton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sends the wait request, then closes the popup and restores full alpha.
				TaskUserPost_waite(mOrderKey);
				popupwindow.dismiss();
				WindowManager.LayoutParams lp = OrderProgressActivityNotificaton.this
						.getWindow().getAttributes();
				lp.alpha = 1f;
				OrderProgressActivityNotificaton.this.getWindow().setAttributes(
						lp);
			}
		});

		btton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closes the center popup first, then toggles the fee popup. When a new fee popup
				// is built, it shows itself at the bottom.
				closePopupWindow();
				if (popupwindow1 != null && popupwindow1.isShowing()) {
					popupwindow1.dismiss();
					return;
				} else {
					initmPopupWindowView1();
					popupwindow1.setBackgroundDrawable(new BitmapDrawable());
					popupwindow1.setFocusable(true);
					popupwindow1.showAsDropDown(mGoBackLay, 0, 5);
				}
			}
		});

		btton3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Closes the center popup first. If the fee popup happens to be showing, this tap
				// only dismisses it; otherwise the close-order dialog opens.
				closePopupWindow();
				if (popupwindow1 != null && popupwindow1.isShowing()) {
					popupwindow1.dismiss();
					return;
				} else {
					OrderClose1 mOrderClose = new OrderClose1(
							OrderProgressActivityNotificaton.this);
					mOrderClose
							.showCloseDialog(OrderProgressActivityNotificaton.this);
				}
			}

		});

	}

	@SuppressLint("NewApi")
	public void initmPopupWindowView1() {
		// 获取自定义布局的视图
		View customView1 = getLayoutInflater().inflate(
				R.layout.popupwindow_order_time_over_1, null, false);
		// 创建PopupWindow实例
		popupwindow1 = new PopupWindow(customView1, mScreenWidth, 600);

		// 弹框关闭时的事件，弹框关闭后背景复原，不然背景一直是半透明状态
		popupwindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				hide();
			}
		});

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.5f;
		this.getWindow().setAttributes(lp);

		// 设置点击弹框外部取消弹框
		popupwindow1.setOutsideTouchable(true);

		// 设置好参数之后再show
		popupwindow1.showAtLocation(customView1, Gravity.BOTTOM, 0, 0);
		// Reset each time the fee popup is built, so a choice from an earlier opening is never
		// sent.
		money = 0;
		customView1.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		PriceTV1 = (TextView) customView1.findViewById(R.id.price_tv_1);
		PriceTV2 = (TextView) customView1.findViewById(R.id.price_tv_2);
		PriceTV3 = (TextView) customView1.findViewById(R.id.price_tv_3);
		PriceTV4 = (TextView) customView1.findViewById(R.id.price_tv_4);
		OKTv = (TextView) customView1.findViewById(R.id.OK_Tv);
		CloseTv = (TextView) customView1.findViewById(R.id.close_Tv);

		// Each price clears all four highlights through iniPriceTV, marks the tapped one, and sets
		// the amount to 5, 10, 15 or 20.
		PriceTV1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iniPriceTV();
				setChoose(PriceTV1);
				money = 5;
			}
		});

		PriceTV2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iniPriceTV();
				setChoose(PriceTV2);
				money = 10;
			}
		});

		PriceTV3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iniPriceTV();
				setChoose(PriceTV3);
				money = 15;
			}
		});

		PriceTV4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iniPriceTV();
				setChoose(PriceTV4);
				money = 20;
			}
		});

		OKTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// If no amount was picked, money is 0 and no request is sent; the popups still
				// close.
				if (money > 0) {
					TaskUserAddMoneyPost(mOrderKey, "" + money);
				}
				popupwindow1.dismiss();
				WindowManager.LayoutParams lp = OrderProgressActivityNotificaton.this
						.getWindow().getAttributes();
				lp.alpha = 1f;
				OrderProgressActivityNotificaton.this.getWindow().setAttributes(
						lp);
				// Also closes the center popup if it is still showing.
				closePopupWindow();
			}
		});

		CloseTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupwindow1.dismiss();
				WindowManager.LayoutParams lp = OrderProgressActivityNotificaton.this
						.getWindow().getAttributes();
				lp.alpha = 1f;
				OrderProgressActivityNotificaton.this.getWindow().setAttributes(
						lp);
			}
		});
	}

	TextView PriceTV1;
	TextView PriceTV2;
	TextView PriceTV3;
	TextView PriceTV4;
	TextView OKTv;
	TextView CloseTv;
	/**
	 * Holds the amount chosen in the fee popup. It is sent as a string only when positive.
	 */
	private int money = 0;

	/**
	 * Clears the selection on all four price labels before a new one is marked.
	 */
	void iniPriceTV() {
		setChoose_not(PriceTV1);
		setChoose_not(PriceTV2);
		setChoose_not(PriceTV3);
		setChoose_not(PriceTV4);
	}

	/**
	 * Shared by the fee popup and the close-or-wait popup. Building either one replaces the
	 * reference, so closePopupWindow1 only reaches the most recent.
	 */
	private PopupWindow popupwindow1;

	// 恢复窗口不透明
	private void hide() {
		// Restores full window alpha. Used as the dismiss listener for every popup.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 1f;
		this.getWindow().setAttributes(lp);
	}

	/**
	 * Builds the close-or-wait popup at the bottom, again stored in popupwindow1.
	 */
	@SuppressLint("NewApi")
	private void initmPopupWindowView2() {
		// 获取自定义布局的视图
		View customView1 = getLayoutInflater().inflate(
				R.layout.popupwindow_order_time_over_2, null, false);
		// 创建PopupWindow实例
		popupwindow1 = new PopupWindow(customView1, mScreenWidth,
				WindowManager.LayoutParams.WRAP_CONTENT);

		// 弹框关闭时的事件，弹框关闭后背景复原，不然背景一直是半透明状态
		popupwindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				hide();
			}
		});

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.5f;
		this.getWindow().setAttributes(lp);

		// 设置点击弹框外部取消弹框
		popupwindow1.setOutsideTouchable(true);

		// 设置好参数之后再show
		popupwindow1.showAtLocation(customView1, Gravity.BOTTOM, 0, 0);

		customView1.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		TextView CloseOrderTv = (TextView) customView1
				.findViewById(R.id.close_order_tv);

		TextView WaitTv = (TextView) customView1.findViewById(R.id.wait_tv);

		// Closing dismisses both popups, then sends the cancel request. A successful reply
		// finishes the activity.
		CloseOrderTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupwindow1.dismiss();
				WindowManager.LayoutParams lp = OrderProgressActivityNotificaton.this
						.getWindow().getAttributes();
				lp.alpha = 1f;
				OrderProgressActivityNotificaton.this.getWindow().setAttributes(
						lp);
				closePopupWindow();
				TaskUserPost_cancel(mOrderKey);
			}
		});

		// Waiting only dismisses the popups; no request is sent.
		WaitTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupwindow1.dismiss();
				WindowManager.LayoutParams lp = OrderProgressActivityNotificaton.this
						.getWindow().getAttributes();
				lp.alpha = 1f;
				OrderProgressActivityNotificaton.this.getWindow().setAttributes(
						lp);
				closePopupWindow();
			}
		});
	}

	/**
	 * Does nothing unless popupwindow1 is currently showing.
	 */
	private void closePopupWindow1() {
		if (popupwindow1 != null && popupwindow1.isShowing()) {
			popupwindow1.dismiss();
			WindowManager.LayoutParams lp = this.getWindow().getAttributes();
			lp.alpha = 1f;
			this.getWindow().setAttributes(lp);

		}
	}

	/**
	 * Shows a progress dialog, then sends the new fee as a string. Both success and failure are
	 * reported through showCheckError.
	 */
	private void TaskUserAddMoneyPost(String key, String money) {

		if (!CommonUtil.isNetworkConnected(OrderProgressActivityNotificaton.this)) {

			PromptManager
					.showToastNetError(OrderProgressActivityNotificaton.this);

		} else {
			PromptManager
					.showSystemProgressDialog(OrderProgressActivityNotificaton.this);
			HttpEngine.getInstance().F_task_user_addmoney(
					new ICommonCallback() {

						@Override
						public void onGetDataByServer(Object object) {
							Packet pack = (Packet) object;

							if (pack.isIsok()) {

								PromptManager.showCheckError("服务费提高成功!");
							} else {
								PromptManager.showCheckError("错误");
							}

						}
					}, key, money);

		}
	}

	/**
	 * Sends the wait request; only a failed reply is reported.
	 */
	private void TaskUserPost_waite(String key) {

		if (!CommonUtil.isNetworkConnected(OrderProgressActivityNotificaton.this)) {

			PromptManager
					.showToastNetError(OrderProgressActivityNotificaton.this);

		} else {
			PromptManager
					.showSystemProgressDialog(OrderProgressActivityNotificaton.this);
			HttpEngine.getInstance().F_task_user_wait(new ICommonCallback() {

				@Override
				public void onGetDataByServer(Object object) {
					Packet pack = (Packet) object;

					if (!pack.isIsok()) {
						PromptManager.showCheckError("错误");
					}

				}
			}, key);

		}

	}

	/**
	 * Sends a cancel request with an empty third argument. On success the activity finishes; on
	 * failure an error is shown.
	 */
	private void TaskUserPost_cancel(String key) {

		if (!CommonUtil.isNetworkConnected(OrderProgressActivityNotificaton.this)) {

			PromptManager
					.showToastNetError(OrderProgressActivityNotificaton.this);

		} else {
			PromptManager
					.showSystemProgressDialog(OrderProgressActivityNotificaton.this);
			HttpEngine.getInstance().F_task_user_cancel(new ICommonCallback() {

				@Override
				public void onGetDataByServer(Object object) {
					Packet pack = (Packet) object;

					if (pack.isIsok()) {
						finish();
					} else {
						PromptManager.showCheckError("错误");
					}

				}
			}, key, "");

		}

	}
}
