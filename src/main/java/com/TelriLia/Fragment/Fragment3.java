/*
 * Shows a list of posts from the user's circles, with a scrolling row of circle tabs, three sort
 * options and a header of four rotating pictures. onCreateView starts three independent requests:
 * the circle list (which fills titleList and then builds the tabs in initGroup), the top pictures
 * (which start a background thread that posts picture URLs to the main-thread handler every 5
 * seconds), and the post list (CircleNearPost). The sort taps, tab changes, pulls and the timer
 * all rewrite the static sortitem fields and call CircleNearPost again, which reads them at
 * request time. The static sortitem fields are shared by every instance, and the rotation thread
 * runs until onDestroy clears stopThread.
 */
package com.TelriLia.Fragment;

import Domain.Global;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.TelriLia.Adapter.InviteAdapter;
import com.TelriLia.TopGridView.ChannelItem;
import com.TelriLia.UI.InviteFirendActivity;
import com.TelriLia.UI.InviteSetupTitleActivity;
import com.TelriLia.UI.MyInviteActivity;
import com.TelriLia.UI.MyOnInvitationActivity;
import com.TelriLia.UI.MyShowPhotoActivity;
import com.TelriLia.UI.ShowPhotoActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.Debug;
import com.TelriLia.util.PromptManager;
import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 朋友圈
 * 
 */
public class Fragment3 extends Fragment_base implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Underline indicator under the checked tab; it slides from tab to tab with a translate
	 * animation.
	 */
	private ImageView mImageView;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout layout;
	private View view;
	private RadioGroup myRadioGroup;
	private LinearLayout titleLayout;

	/**
	 * Left x of the last checked tab, used as the start point of the next underline animation;
	 * starts at 0, the first tab's position.
	 */
	private float mCurrentCheckedRadioLeft;
	private PullToRefreshListView mListView;

	/**
	 * Created anew in each onCreateView, but attached to the list only by a successful list
	 * response that arrives while pageNo is 1.
	 */
	public InviteAdapter mAdapter1;

	private Button mInviteBtn;

	private ImageView mInviteInfoImg;
	/**
	 * Sort rows: lay1 asks for sort "3", lay2 for sort "1" and lay3 for sort "2"; lay2 and lay3
	 * each show a direction arrow in mTv2_1 or mTv3_1.
	 */
	private LinearLayout mLay1, mLay2, mLay3;

	private TextView mTv1, mTv2, mTv2_1, mTv3, mTv3_1;

	private ImageView mShowPhotoImg5;
	private ImageView mAddCoterieImg;

	// 弹出窗口
	private PopupWindow popupwindow;

	/** 排序方式，1网络距离，2时间，3热度 */
	// 默认为最热
	public static class sortitem {
		/**
		 * Static, so every instance shares these values and they outlive the fragment; only
		 * CircleNearPost reads them, when each request is built, while onClick and the tab
		 * listener write them.
		 */
		public static String sort = "3";
		/** 排序顺序，1升序，2降序 */
		public static String order = "2";
		/**
		 * Empty until a sort row or tab sets it; the first "nearby" tab sets it to "-1".
		 */
		public static String circle_id = "";
	}

	/**
	 * Backing list handed to the adapter; each list response clears and refills it, so a pull-up
	 * replaces the content rather than appending to it.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> arrayList;
	private ViewPager pager = null;

	private TextView textView;
	public ImageLoader loader;
	private DisplayImageOptions options;

	/**
	 * Direction toggles for lay2 and lay3: on 1 the next tap asks for order "2" and shows ▲, on 0
	 * it asks for order "1" and shows ▼.
	 */
	private int lay2type = 0, lay3type = 0;
	/**
	 * Base id for tab buttons: tab i gets id 1000 + i, which the checked-change listener uses to
	 * find the button again.
	 */
	private int _id = 1000;
	
	// 手机的分辨率
	protected int mScreenWidth;
	protected int mScreenHeight;
	private ProgressDialog m_ProgressDialog = null;

	/**
	 * The four header picture slots; the handler's "sum" value indexes this array and is always 0
	 * to 3.
	 */
	private ImageView[] mCircleTopImg = new ImageView[4];

	BDLocation mLocation = new BDLocation();

	/**
	 * Pictures from the latest top-picture response; the rotation thread reads this field on each
	 * pass instead of a copy.
	 */
	List<Map<String, Object>> mListImg = null;

	// 判断线程是否连续换图，默认为true
	boolean stopThread = true;
	/**
	 * Each fragment keeps its own. It is reset to 1 in onCreateView and on pull-down, and
	 * it only decides whether the next list response attaches the adapter. It is never sent with
	 * the request.
	 */
	private int pageNo = 1;

	/**
	 * Circle id of the checked tab; each sort-row tap copies it into sortitem.circle_id.
	 */
	public String belong_circle = ""; // 所属圈子

	/**
	 * One map per tab with the keys id, title and belong_circle; each map is set as its radio
	 * button's tag.
	 */
	private List<Map<String, Object>> titleList = new ArrayList<Map<String, Object>>();

	/**
	 * Builds the view and starts all three requests; none of them waits for the others, so the
	 * tabs and header pictures appear whenever their responses arrive.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fg3, container, false);

		loader = ImageLoader.getInstance();

		/*********** 初始化上下拉ListView控件 *************/

		// 点击刷新变量归1
		pageNo = 1;
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.invite_list);
		// Only the end (pull-up) loading layout gets these labels, because
		// getLoadingLayoutProxy(false, true) leaves out the start (pull-down) layout.
		mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多!");
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"加载中...");
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放加载");
		mListView.setOnRefreshListener(this);

		/**************** 适配器 *****************/

		mAdapter1 = new InviteAdapter(getActivity(), loader);

		// 初始话全部
		belong_circle = "";

		// Must run after the inflate because it looks up the sort rows in view; it also highlights
		// lay1 as the default sort.
		iniControl();

		mInviteBtn = (Button) view.findViewById(R.id.invite_btn);
		mInviteBtn.setOnClickListener(this);

		mInviteInfoImg = (ImageView) view.findViewById(R.id.invite_info_img);
		mInviteInfoImg.setOnClickListener(this);

		mShowPhotoImg5 = (ImageView) view.findViewById(R.id.show_photo_img5);
		mShowPhotoImg5.setOnClickListener(this);

		mAddCoterieImg = (ImageView) view.findViewById(R.id.add_coterie_img);
		mAddCoterieImg.setOnClickListener(this);

		/* 通过DisplayMetrics类 */
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
		// Starting both toggles at 1 makes the first tap on distance or time ask for descending
		// order (order "2").
		lay2type = 1;
		lay3type = 1;

		mCircleTopImg[0] = (ImageView) view.findViewById(R.id.circle_top1_img);
		mCircleTopImg[1] = (ImageView) view.findViewById(R.id.circle_top2_img);
		mCircleTopImg[2] = (ImageView) view.findViewById(R.id.circle_top3_img);
		mCircleTopImg[3] = (ImageView) view.findViewById(R.id.circle_top4_img);

		// Its callback fills titleList and calls initGroup, so the tab row stays empty until that
		// response arrives.
		CircleListMyPost();

		// 获取头部当前四张图片

		CirclePicListTop();

		// Uses whatever sortitem holds now, which can be a sort or circle chosen in an earlier
		// instance, since those fields are static.
		CircleNearPost();

		return view;
	}

	@Override
	public void onDestroy() {
		// Ends the rotation loop; the thread checks the flag only once per cycle, so it can sleep
		// up to 5 more seconds before it exits.
		stopThread = false;
		super.onDestroy();
	}

	/* 初始化RadioGroup */
	private void initGroup() {

		titleLayout = (LinearLayout) view.findViewById(R.id.title_lay);
		layout = (LinearLayout) view.findViewById(R.id.lay);
		mImageView = (ImageView) view.findViewById(R.id.img1);
		mHorizontalScrollView = (HorizontalScrollView) view
				.findViewById(R.id.horizontalScrollView);

		myRadioGroup = new RadioGroup(getActivity());
		myRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
		// Clears the old group first, so a later reloadTop rebuilds the tab row instead of adding
		// a second one.
		layout.removeAllViews();
		layout.addView(myRadioGroup);

		for (int i = 0; i < titleList.size(); i++) {

			Map<String, Object> map = titleList.get(i);
			RadioButton radio = new RadioButton(getActivity());
			radio.setBackgroundResource(R.drawable.radiobtn_selector);
			// 隐藏本身的按钮样式
			radio.setButtonDrawable(android.R.color.transparent);
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 17);
			radio.setLayoutParams(l);
			radio.setGravity(Gravity.CENTER);
			radio.setPadding(20, 15, 20, 15);
			// Ids 1000, 1001, … follow the titleList order, so the first tab ("nearby") is always
			// 1000.
			radio.setId(_id + i);
			radio.setText("" + map.get("title"));
			radio.setTextColor(StaticColor.colorBlack);

			// The listener reads belong_circle from this tag, not from the button text.
			radio.setTag(map);
			// The first tab is checked before the listener is registered below, so building the
			// tabs never fires an extra list request; the underline width is worked out from the
			// measured text plus padding because the new button has not been laid out yet.
			if (i == 0) { // 默认为选中

				radio.setChecked(true);
				// 计算宽度
				int itemWidth = (int) radio.getPaint()
						.measureText("" + map.get("title"));
				mImageView.setLayoutParams(new LinearLayout.LayoutParams(radio
						.getPaddingLeft()
						+ itemWidth
						+ radio.getPaddingRight(), 4));
				radio.setTextColor(StaticColor.colorBlue);

			}

			myRadioGroup.addView(radio);
		}

		myRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {

						int radioButtonId = group.getCheckedRadioButtonId();
						RadioButton rb = (RadioButton) view
								.findViewById(radioButtonId);

						Map<String, Object> selectMap = (Map<String, Object>) rb
								.getTag();
						// For the "nearby" tab this is "-1"; the request keeps the current sort
						// and order, so the highlighted sort row still matches.
						belong_circle = selectMap.get("belong_circle")
								.toString();

						sortitem.circle_id = selectMap.get("belong_circle")
								.toString();

						CircleNearPost();

						// 先重置所有item的字体颜色，再高亮选中项
						iniRadioGroup();

						rb.setTextColor(StaticColor.colorBlue);

						// Moves the underline from the old tab's left edge to the new one over 300
						// ms; fillAfter keeps it drawn at the end point, because a translate
						// animation does not move the view's real layout position. Example: from 0
						// to a tab at 180 px it slides 0 → 180.
						AnimationSet animationSet = new AnimationSet(true);
						TranslateAnimation translateAnimation = new TranslateAnimation(
								mCurrentCheckedRadioLeft, rb.getLeft(), 0f, 0f);
						animationSet.addAnimation(translateAnimation);
						animationSet.setFillBefore(true);
						animationSet.setFillAfter(true);
						animationSet.setDuration(300);
						mImageView.startAnimation(animationSet);

						mCurrentCheckedRadioLeft = rb.getLeft();
						// Scrolls so that the checked tab sits the rdo2 dimension in from the left
						// edge; a negative result simply scrolls to the start.
						mHorizontalScrollView.smoothScrollTo(
								(int) mCurrentCheckedRadioLeft
										- (int) getResources().getDimension(
												R.dimen.rdo2), 0);

						// Resizes the underline to the checked tab's measured width after the move
						// starts.
						mImageView.setLayoutParams(new LinearLayout.LayoutParams(
								rb.getRight() - rb.getLeft(), 4));

					}
				});

	}

	// 初始化RadioGroup中item的状态
	void iniRadioGroup() {
		// Resets every tab to black so that only the button colored next stays blue.
		for (int i = 0; i < myRadioGroup.getChildCount(); i++) {
			RadioButton radio = (RadioButton) myRadioGroup.getChildAt(i);
			radio.setTextColor(StaticColor.colorBlack);
		}
	}

	void iniControl() {

		mLay1 = (LinearLayout) view.findViewById(R.id.lay1);
		mLay2 = (LinearLayout) view.findViewById(R.id.lay2);
		mLay3 = (LinearLayout) view.findViewById(R.id.lay3);

		mTv1 = (TextView) view.findViewById(R.id.lay1_tv);
		mTv2 = (TextView) view.findViewById(R.id.lay2_tv);
		mTv2_1 = (TextView) view.findViewById(R.id.lay2_tv1);
		mTv3 = (TextView) view.findViewById(R.id.lay3_tv);
		mTv3_1 = (TextView) view.findViewById(R.id.lay3_tv1);

		mLay1.setOnClickListener(this);
		mLay2.setOnClickListener(this);
		mLay3.setOnClickListener(this);

		setOptionItem(0);
	}

	/**
	 * Highlights one sort row in green after clearing all of them; values other than 0, 1 and 2
	 * change nothing, not even the clear.
	 */
	void setOptionItem(int i) {
		switch (i) {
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
		}
	}

	void clearOption() {
		mTv1.setTextColor(Global.Gray_7d);
		mTv2.setTextColor(Global.Gray_7d);
		mTv2_1.setTextColor(Global.Gray_7d);
		mTv3.setTextColor(Global.Gray_7d);
		mTv3_1.setTextColor(Global.Gray_7d);
	}

	/**
	 * Sort-row taps change sortitem and fetch the list again; the other views open screens or the
	 * popup.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.lay1:

			// Choosing "hottest" does not reset lay2type or lay3type, so those arrows keep their
			// last direction.
			setOptionItem(0);
			sortitem.sort = "3";
			sortitem.order = "2";
			sortitem.circle_id = belong_circle;
			CircleNearPost();

			break;
		case R.id.lay2:
			// Trace from the onCreateView state (1): first tap takes the else branch, sends sort
			// "1" with order "2", shows ▲ and sets 0; the next tap sends order "1", shows ▼ and
			// sets 1.
			if (lay2type == 0) {
				mTv2_1.setText("▼");
				lay2type = 1;
				sortitem.sort = "1";
				sortitem.order = "1";
				sortitem.circle_id = belong_circle;
				CircleNearPost();
			} else {
				lay2type = 0;
				mTv2_1.setText("▲");
				sortitem.sort = "1";
				sortitem.order = "2";
				sortitem.circle_id = belong_circle;
				CircleNearPost();
			}

			setOptionItem(1);

			break;
		case R.id.lay3:
			if (lay3type == 0) {
				mTv3_1.setText("▼");
				lay3type = 1;
				sortitem.sort = "2";
				sortitem.order = "1";
				sortitem.circle_id = belong_circle;
				CircleNearPost();
			} else {
				lay3type = 0;
				mTv3_1.setText("▲");
				sortitem.sort = "2";
				sortitem.order = "2";
				sortitem.circle_id = belong_circle;
				CircleNearPost();
			}

			setOptionItem(2);

			break;

		case R.id.invite_btn:

			intent = new Intent(getActivity(), InviteFirendActivity.class);
			startActivity(intent);
			break;
		case R.id.invite_info_img:

			// 加载PopupWindow
			initmPopupWindowView();

			break;
		case R.id.add_coterie_img:

			intent = new Intent(getActivity(), InviteSetupTitleActivity.class);
			startActivity(intent);

			break;
		case R.id.show_photo_img5:

			intent = new Intent(getActivity(), ShowPhotoActivity.class);
			startActivity(intent);

			break;
		}

	}

	/**
	 * Builds a new popup on each tap and dims the activity window to alpha 0.5; every exit path
	 * (dismiss, touching the content, choosing an item) sets alpha back to 1.
	 */
	private void initmPopupWindowView() {
		// 获取自定义布局文件的视图
		View customView = getActivity().getLayoutInflater().inflate(
				R.layout.popupwindow_invite_info, null, false);
		// 创建一个宽、高都自适应内容的PopupWindow
		popupwindow = new PopupWindow(customView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Restores alpha for dismissals started by the popup itself, such as a touch outside it or
		// the back key.
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				closepopupwindow();

			}
		});

		// 获取当前Activity对象的WindowManager.LayoutParams对象
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		// 界面透明度
		params.alpha = 0.5f;
		// 设置Activity的背景
		getActivity().getWindow().setAttributes(params);
		// 设置touch外面可响应事件
		popupwindow.setOutsideTouchable(true);

		// 设置.xml与pop的背景图一致
		Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.bg_popup_window);
		Drawable drawable = new BitmapDrawable(getActivity().getResources(),
				bmp);
		// A background drawable, together with setOutsideTouchable and setFocusable, is what lets
		// an outside touch close the popup.
		popupwindow.setBackgroundDrawable(drawable);

		popupwindow.setFocusable(true);

		// 显示PopupWindow
		popupwindow.showAsDropDown(mInviteInfoImg);// 可以设置位置

		// 设置.xml的OnTouchListener
		customView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// dismiss() also triggers onDismiss above, so alpha is restored twice here;
				// returning false leaves the event unconsumed.
				popupwindow.dismiss();
				// 获取当前Activity对象的WindowManager.LayoutParams对象
				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				// 界面透明度
				params.alpha = 1f;
				// 设置Activity的背景
				getActivity().getWindow().setAttributes(params);

				return false;
			}
		});

		// 监听menu中控件的事件
		LinearLayout InviteInfoLay1 = (LinearLayout) customView
				.findViewById(R.id.invite_info_lay_1);

		LinearLayout InviteInfoLay2 = (LinearLayout) customView
				.findViewById(R.id.invite_info_lay_2);
		LinearLayout InviteInfoLay3 = (LinearLayout) customView
				.findViewById(R.id.invite_info_lay_3);

		// Each item opens its own screen, then closes the popup and restores the window alpha.
		InviteInfoLay1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), MyInviteActivity.class);
				startActivity(intent);
				popupwindow.dismiss();
				// 获取当前Activity对象的WindowManager.LayoutParams对象
				WindowManager.LayoutParams params = getActivity().getWindow()
						.getAttributes();
				// 界面透明度
				params.alpha = 1f;
				// 设置Activity的背景
				getActivity().getWindow().setAttributes(params);
			}

		});

		InviteInfoLay2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						MyOnInvitationActivity.class);
				startActivity(intent);
				popupwindow.dismiss();
				// 获取当前Activity对象的WindowManager.LayoutParams对象
				WindowManager.LayoutParams params = getActivity().getWindow()
						.getAttributes();
				// 界面透明度
				params.alpha = 1f;
				// 设置Activity的背景
				getActivity().getWindow().setAttributes(params);

			}

		});

		InviteInfoLay3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						MyShowPhotoActivity.class);
				startActivity(intent);
				popupwindow.dismiss();
				// 获取当前Activity对象的WindowManager.LayoutParams对象
				WindowManager.LayoutParams params = getActivity().getWindow()
						.getAttributes();
				// 界面透明度
				params.alpha = 1f;
				// 设置Activity的背景
				getActivity().getWindow().setAttributes(params);

			}

		});

	}

	/**
	 * Puts the activity window back to full opacity after the popup is dismissed.
	 */
	private void closepopupwindow() {
		// 获取当前Activity对象的WindowManager.LayoutParams对象
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		// 界面透明度
		params.alpha = 1f;
		// 设置Activity的背景
		getActivity().getWindow().setAttributes(params);

	}

	// 获取附近列表
	private void CircleNearPost() {

		// 设置默认参数
		String sort = sortitem.sort;
		// The values are read when this method is called; a later sortitem change affects only
		// later requests.
		String order = sortitem.order;
		String circle_id = sortitem.circle_id;

		// Offline, only a toast is shown, the pull ends and no request is made.
		if (!CommonUtil.isNetworkConnected(getActivity())) {

			PromptManager.showToastNetError(getActivity());
			// Ends any running pull animation so the list does not stay in its refreshing state
			// while offline.
			mListView.onRefreshComplete();

		} else {

			ICommonCallback icc = new ICommonCallback() {

				@Override
				public void onGetDataByServer(Object object) {
					try {
						Packet pack = (Packet) object;
						// On success the whole list is replaced with the response, whether the
						// call came from a pull-up, a pull-down, a tab, a sort tap or the timer.
						if (pack.isIsok()) {
							List<Map<String, Object>> mList = pack.to_list();
							list.clear();

							list.addAll(mList);
							mAdapter1.bindData(list);

							// pageNo is 1 after onCreateView or a pull-down, so that response
							// attaches the adapter and moves pageNo to 2; later responses only
							// refresh the data until a pull-down resets it.
							if (pageNo == 1) {
								mListView.setAdapter(mAdapter1);
							}
							pageNo++;

							mAdapter1.notifyDataSetChanged();
							// Every path of this callback ends the pull animation, including
							// server errors and JSON errors.
							mListView.onRefreshComplete();

						} else {
							PromptManager.showReturnError(pack);
							mListView.onRefreshComplete();
						}

					} catch (JSONException e) {
						mListView.onRefreshComplete();
						PromptManager.showCheckError("F_circle_near_sort"
								+ e.getMessage());
					}
				}
			};

			// Position comes from Global.longitude and Global.latitude; no page number is sent, so
			// repeated calls with the same sortitem return the same first page.
			HttpEngine.getInstance().F_circle_near_sort(icc, Global.longitude,
					Global.latitude, sort, order, circle_id);

		}

	}

	// 获取圈子最热秀照下拉列表
	private void CirclePicListTop() {

		// Offline, only a toast is shown; the header keeps whatever images it already has.
		if (!CommonUtil.isNetworkConnected(getActivity())) {

			PromptManager.showToastNetError(getActivity());

		} else {

			ICommonCallback icc = new ICommonCallback() {

				@Override
				public void onGetDataByServer(Object object) {
					try {
						Packet pack = (Packet) object;
						if (pack.isIsok()) {

							List<Map<String, Object>> mList = pack
									.to_list_items();

							// Stored in a field so the rotation thread below reads the current
							// list on each pass.
							mListImg = mList;

							// With an empty result no thread is started, so the four header slots
							// stay as laid out.
							if (mList.size() != 0) {

								// 创建并开启一个线程，每5秒轮换一组四张图片
								Thread thread = new Thread(new Runnable() {

									@Override
									public void run() {

										// sum picks a group of four pictures, cycling 0, 1, 2;
										// group g fills slots 0–3 from items 4g to 4g+3. Example
										// with 10 items: group 0 shows 0–3, group 1 shows 4–7,
										// group 2 sets only slots 0 and 1 from items 8 and 9, and
										// slots 2 and 3 keep their earlier images; items after the
										// twelfth are never shown.
										int sum = 0;
										while (stopThread) {
											if (sum >= 3) {
												sum = 0;
											}

											for (int i = 0; i < 4; i++) {

												if (mListImg
														.size() > (sum * 4 + i)) {

													String url;
													if (mListImg.get(
															(sum * 4 + i)).get(
															"thepic") == null) {
														url = "";
													} else {
														url = mListImg.get(
																(sum * 4 + i))
																.get("thepic")
																.toString();
													}

													// Only the first comma-separated entry of "thepic"
													// is used, joined to Global.NetwrokAddressIP.
													String[] url_1 = url
															.split(",");
													// 要使用Message,
													// 因为子线程要往主线程发一个消息执行一段代码。
													Message msg1 = new Message();

													Bundle data = new Bundle();
													data.putString(
															"value",
															Global.NetwrokAddressIP
																	+ url_1[0]);
													// Key "sum" carries the slot index i (0–3), not the
													// group counter.
													data.putInt("sum", i);

													msg1.setData(data);

													// The handler was created with this fragment on the
													// main thread, so image loading into the views
													// happens there rather than on this thread.
													handler.sendMessage(msg1);// 发送这个消息
												}
											}
											sum++;
											try {
												// Waits 5 seconds between groups; an interrupt only
												// logs and the loop goes on.
												Thread.sleep(5000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}

									}
								});
								thread.start();

							}

						} else {
							PromptManager.showReturnError(pack);
						}
					} catch (JSONException e) {
						PromptManager.showCheckError("F_circle_pic_list_top"
								+ e.getMessage());
					}
				}
			};

			HttpEngine.getInstance().F_circle_pic_list_top(icc,
					Global.longitude, Global.latitude);

		}
	}

	// 获取我参与的列表
	private void CircleListMyPost() {

		// Offline, only a toast is shown and the tab row is not built.
		if (!CommonUtil.isNetworkConnected(getActivity())) {

			PromptManager.showToastNetError(getActivity());

		} else {

			ICommonCallback icc = new ICommonCallback() {

				@Override
				public void onGetDataByServer(Object object) {
					try {
						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							List<Map<String, Object>> mList = pack.to_list();

							// Cleared only after a successful response, so on a failure the old
							// entries stay.
							titleList.clear();

							ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
							for (int i = 0; i < mList.size(); i++) {

								// Falls back to 10 when "ordered" is missing or not a number; ".0"
								// is stripped so that a value such as "3.0" parses as 3.
								int order = 10;
								try {
									order = Integer.parseInt(mList.get(i)
											.get("ordered").toString()
											.replace(".0", ""));
								} catch (Exception e) {
								}

								// Only getName and getCircle_id are read back from these items
								// when the tabs are built below.
								userChannelList.add(new ChannelItem(Integer
										.parseInt(mList.get(i).get("showno")
												.toString().replace(".0", "")),
										mList.get(i).get("circle_title")
												.toString(), order,
										1, mList.get(i)
												.get("belong_circle").toString()));

							}

							// 默认附近
							Map<String, Object> map = new HashMap<String, Object>();
							// "Nearby" is always the first entry, so it becomes the default
							// checked tab and id 1000; choosing it sends circle id "-1".
							map.put("id", -1);
							map.put("title", "附近");
							map.put("belong_circle", "-1");
							titleList.add(map);

							for (int i = 0; i < userChannelList.size(); i++) {
								Map<String, Object> map1 = new HashMap<String, Object>();
								map1.put("id", i);
								map1.put("title", userChannelList.get(i)
										.getName());
								map1.put("belong_circle",
										userChannelList.get(i).getCircle_id());
								titleList.add(map1);
							}

						} else {
							PromptManager.showReturnError(pack);
							// Server and JSON errors return before initGroup, so the tabs already
							// on screen stay as they are.
							return;
						}

					} catch (JSONException e) {
						PromptManager.showCheckError("F_circle_list_my"
								+ e.getMessage());
						return;
					}

					// Runs after every successful response, even one with no circles, which leaves
					// only the "nearby" tab.
					initGroup();

					return;
				}
			};

			HttpEngine.getInstance().F_circle_list_my(icc);

		}

	}

	/**
	 * Fetches the list again with the current sortitem values; belong_circle is not reset.
	 */
	public void reload() {

		CircleNearPost();
	}

	/**
	 * Rebuilds the tabs; the new first tab is checked, but belong_circle and sortitem.circle_id
	 * keep the earlier selection until a tab or sort row is tapped.
	 */
	public void reloadTop() {

		CircleListMyPost();
	}

	/**
	 * Timer hook; each tick logs the time and fetches the list again with the current sort.
	 */
	@Override
	protected void onTimerDeal(Object object) {
		Debug.Log("Frag3" + (new Date()));
		reload();
	}

	/**
	 * Runs on the main thread and puts the URL from each message into the header slot that the
	 * message names.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 拿到子线程发过来的Message里面的值,获取值先获取到Bundle对象
			Bundle data = msg.getData();
			String val = data.getString("value");
			int sum = data.getInt("sum");

			// Rebuilt for every message; images are cached in memory and on disk and decoded as
			// RGB_565 to halve memory per pixel.
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(1))
					.build();

			loader.displayImage(val, mCircleTopImg[sum], options);

		}

	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting to 1 makes the next successful response attach the adapter to the list again.
		pageNo = 1;
		CircleNearPost();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Leaves pageNo as it is, and the request carries no page, so a pull-up reloads the same
		// sorted list.
		CircleNearPost();
	}

}
