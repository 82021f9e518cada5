/*
 * A detail screen for one invite event, identified by the string extra "key", that fills its views
 * from several asynchronous HttpEngine requests. The requests fetch the event details, the reply
 * list, up to seven participant avatars and the current user's photo, and each callback writes
 * into the views and fields it owns. A post button adds a reply and then reloads the reply list. A
 * popup lists the same participants with checkboxes, a select-all toggle and a button that sends
 * the checked phone numbers to SMSActivity. The reply list and the popup list share the pageNo
 * counter, which decides when each adapter is first attached.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.Adapter.InviteDetailedAdapter;
import com.TelriLia.Adapter.PopInviteListAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Base.MyListView;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的邀约
 * 
 */
public class MyInviteDetailedActitvity extends BaseActivity implements
		OnClickListener {

	private LinearLayout mGoBackLay;
	private RelativeLayout mCouponRlay;
	private MyListView mListView;
	private ListView mListView1;
	private ArrayList<Map<String, Object>> arrayList;
	private InviteDetailedAdapter mAdapter;
	/**
	 * Each screen keeps its own; initView resets it.
	 */
	private int pageNo = 1; // 初始化页面为第一页
	private int pageNo1 = 1;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private LinearLayout mInviteListLay;
	/**
	 * Created fresh on each open by initmPopupWindowView; onClick only checks whether it is
	 * showing, to decide between dismissing and reopening.
	 */
	private PopupWindow popupwindow;
	/**
	 * Filled from the display metrics in initView; only the width is read, as the popup's width.
	 */
	protected int mScreenHeight;
	protected int mScreenWidth;
	private Button mSubmitBtn;
	private EditText mSayEt;
	TextView mEventTitleTv;
	TextView mIsEndTv;
	TextView mShareTv;
	TextView mEventAddressTv;
	TextView mEventDateTV;
	TextView mEventMoneyTv;
	TextView mEvent_most;
	TextView mEventRemarkTv;
	TextView mPeopleCountTv;
	ImageView mO2oUserPhotoImg;
	/**
	 * These hold the raw strings from the event detail response; event_title is read again when
	 * the share text is built.
	 */
	String event_address;
	String event_date;
	String event_money;
	String event_most;
	String event_remark;
	String peopleCount;
	String o2o_user_photo;
	String event_title;
	String isend;
	private PopInviteListAdapter mPopInviteListAdapter;

	/**
	 * BaseActivity inflates this layout; no view here exists before initView runs.
	 */
	@Override
	protected int getLayoutId() {

		return R.layout.activity_my_invite_detailed;

	}

	@Override
	public void initView() {

		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		// 从网络获取内容
		even_id = getIntent().getStringExtra("key");
		// The event id from the "key" extra is the belongevent argument of every event request
		// below and the key in the share URL.
		CircleDetailPost(even_id);
		loader = ImageLoader.getInstance();
		pageNo = 1; // 初始化页面为第一页
		mListView = (MyListView) findViewById(R.id.invite_detailed_list);
		mAdapter = new InviteDetailedAdapter(MyInviteDetailedActitvity.this,
				loader);
		// The reply list adapter is attached in this request's callback, not here, once pageNo is
		// still 1 when the response arrives.
		CircleOneListSayPost(even_id);
		mInviteListLay = (LinearLayout) findViewById(R.id.invite_list_lay);
		mInviteListLay.setOnClickListener(this);
		// Only the pixel width is used later, to size the popup to the full screen width.
		DisplayMetrics metric = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		mScreenHeight = metric.heightPixels; // 屏幕高度（像素）

		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mSubmitBtn.setOnClickListener(this);
		mSayEt = (EditText) findViewById(R.id.say_et);
		mEventTitleTv = (TextView) findViewById(R.id.event_title_tv);
		mIsEndTv = (TextView) findViewById(R.id.isend_tv);
		mShareTv = (TextView) findViewById(R.id.share_tv);
		mShareTv.setOnClickListener(this);

		// Seven avatar slots and seven VIP badges are looked up, matching the seven rows the
		// participant callback fills (indexes 0 to 6).
		mHeadImg[0] = (ImageView) findViewById(R.id.head_img1);
		mHeadImg[1] = (ImageView) findViewById(R.id.head_img2);
		mHeadImg[2] = (ImageView) findViewById(R.id.head_img3);
		mHeadImg[3] = (ImageView) findViewById(R.id.head_img4);
		mHeadImg[4] = (ImageView) findViewById(R.id.head_img5);
		mHeadImg[5] = (ImageView) findViewById(R.id.head_img6);
		mHeadImg[6] = (ImageView) findViewById(R.id.head_img7);

		mVipImg[0] = (ImageView) findViewById(R.id.vip_img1);
		mVipImg[1] = (ImageView) findViewById(R.id.vip_img2);
		mVipImg[2] = (ImageView) findViewById(R.id.vip_img3);
		mVipImg[3] = (ImageView) findViewById(R.id.vip_img4);
		mVipImg[4] = (ImageView) findViewById(R.id.vip_img5);
		mVipImg[5] = (ImageView) findViewById(R.id.vip_img6);
		mVipImg[6] = (ImageView) findViewById(R.id.vip_img7);

		CircleOneListPeoples(even_id);
		mEventAddressTv = (TextView) findViewById(R.id.event_address_tv);
		mEventDateTV = (TextView) findViewById(R.id.event_date_tv);
		mEventMoneyTv = (TextView) findViewById(R.id.event_money_tv);
		mEvent_most = (TextView) findViewById(R.id.event_most_tv);
		mEventRemarkTv = (TextView) findViewById(R.id.event_remark_tv);
		mPeopleCountTv = (TextView) findViewById(R.id.peopleCount_tv);
		mEventTitleTv = (TextView) findViewById(R.id.event_title_tv);
		mO2oUserPhotoImg = (ImageView) findViewById(R.id.o2o_user_photo_img);
		// This request is keyed by the device's phone id rather than the event, and fills the
		// current user's photo.
		UserDetailByPhonePost();

	  
	}

	/**
	 * Handles back, posting a reply, sharing and toggling the participant popup; these ids are the
	 * ones registered in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			this.finish();
			break;
		case R.id.submit_btn:
			View view = getCurrentFocus();
			HideSoftInput(view.getWindowToken());
			// The text is read before the field is cleared, so the request still carries what was
			// typed; an empty string is rejected inside CircleOneAddSayPost.
			CircleOneAddSayPost(even_id, mSayEt.getText().toString());
			mSayEt.setText("");
			break;
			case R.id.share_tv:
				String key = even_id;
				String quanzi = event_title;
				// The share text embeds event_title, which stays null until the detail response
				// has arrived.
				String content = "内容 【圈子："+quanzi+"】的约伴进行中，快来看看吧" ;
				String pic = "";
				// The share link carries the event id as key plus fixed refmy=1 and dis=0
				// parameters; no picture is passed.
				String url = Global.NetwrokAddressIP+"appsmall/my_fayueW.html?key="+key+"&refmy=1&dis=0";
				showShare(url, pic, content);
 				break;
			
		case R.id.invite_list_lay:
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowView();
				popupwindow.setBackgroundDrawable(new BitmapDrawable());
				popupwindow.setFocusable(true);
				popupwindow.showAsDropDown(mGoBackLay, 0, 5);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化菜单项试图，并定义响应事件
	 */
	public void initmPopupWindowView() {
		// 获取自定义布局文件popupwindow_invite_listview.xml的视图
		View customView = getLayoutInflater().inflate(
				R.layout.popupwindow_invite_listview, null, false);
		// 创建PopupWindow实例，宽度为屏幕宽度，高度自适应

		popupwindow = new PopupWindow(customView, mScreenWidth,
				LayoutParams.WRAP_CONTENT);
		// Every way the popup closes, an outside touch or Back included, undims the window.
		undimOnDismiss(popupwindow);

		// Halving the window alpha dims the activity behind the popup; the close button sets it
		// back to 1.0.
		WindowManager.LayoutParams params = MyInviteDetailedActitvity.this
				.getWindow().getAttributes();
		// Dims the activity while the popup is open; dismissing it sets alpha back to 1.0.
		params.alpha = 0.5f; // 设置整个窗口的透明度
		MyInviteDetailedActitvity.this.getWindow()
				.setAttributes(params);

		popupwindow.setOutsideTouchable(true);
		popupwindow.showAtLocation(customView, Gravity.CENTER, 0, 0);

		// Returning false leaves touches unconsumed, so the views inside the popup still get them.
		customView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		/* 下面的是弹出后的界面中的内容操作事件 */
		loader = ImageLoader.getInstance();
		pageNo = 1; // 初始化页面为第一页
		// pageNo was just reset to 1, so the CircleInviteList response attaches
		// mPopInviteListAdapter to this list unless another response advances pageNo first.
		mListView1 = (ListView) customView.findViewById(R.id.invite_listview);
		mPopInviteListAdapter = new PopInviteListAdapter(
				MyInviteDetailedActitvity.this, loader);
		CircleInviteList(even_id);
		ImageView closeImg = (ImageView) customView.findViewById(R.id.close);
		Button mMassBtn = (Button) customView.findViewById(R.id.mass_btn);
		mMassBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(MyInviteDetailedActitvity.this, SMSActivity.class);
				Bundle bundle = new Bundle();
				String phoneStr = "";
				// The loop joins the phones of checked rows (type true) with commas, e.g. checked
				// rows with phones A and C give "A,C".
				for(int i=0;i<mPopInviteListAdapter.list.size();i++){
					if( mPopInviteListAdapter.list.get(i).type)
					{
						if( "".equals(phoneStr))
						{
							phoneStr = mPopInviteListAdapter.list.get(i).phone;
						}else{
							phoneStr = phoneStr+","+mPopInviteListAdapter.list.get(i).phone;
						}
					}
				}
				// With nothing checked the SMS screen is not started at all.
				if( !"".equals(phoneStr))
				{
					bundle.putString("phoneNum", phoneStr);//传值
					it.putExtras(bundle);
					MyInviteDetailedActitvity.this.startActivity(it);
				}
			}
		});
		closeImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupwindow.dismiss();
				WindowManager.LayoutParams params = MyInviteDetailedActitvity.this
						.getWindow().getAttributes();
				params.alpha = 1.0f; // 设置整个窗口的透明度
				MyInviteDetailedActitvity.this.getWindow()
						.setAttributes(params);
			}
		});
		
		// The view tag holds the select-all state as a Boolean, starting at false, so each tap
		// flips it.
		final ImageView allImg = (ImageView) customView.findViewById(R.id.all_img);
		allImg.setTag(false);
		allImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap sets every row's type to the opposite of the stored tag, swaps the
				// check drawable to match, then redraws the list.
				if (!(Boolean) allImg.getTag()) {
					for(int i=0;i<mPopInviteListAdapter.list.size();i++){
						mPopInviteListAdapter.list.get(i).type = true;
					}
					allImg.setBackgroundResource(R.drawable.coupon_check);
					allImg.setTag(true);
				} else {
					for(int i=0;i<mPopInviteListAdapter.list.size();i++){
						mPopInviteListAdapter.list.get(i).type = false;
					}
					allImg.setBackgroundResource(R.drawable.coupon_check1);
					allImg.setTag(false);
				}   
				mPopInviteListAdapter.notifyDataSetChanged();
				WindowManager.LayoutParams params = MyInviteDetailedActitvity.this
						.getWindow().getAttributes();
				params.alpha = 1.0f; // 设置整个窗口的透明度
				MyInviteDetailedActitvity.this.getWindow()
						.setAttributes(params);
			}
		});
	}

	/**
	 * Backing list for the reply adapter; it is cleared and refilled in place, so the adapter
	 * keeps the same list object across reloads.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Set from the intent in initView before any request, and read inside callbacks to reload
	 * replies.
	 */
	String even_id = null;

	/**
	 * 发表圈子回复
	 * 
	 * @param belongevent
	 * @param say
	 */
	private void CircleOneAddSayPost(String belongevent, String say) {
		// With no network only a toast is shown and nothing is sent, so the text the caller clears
		// is lost.
		if (!CommonUtil.isNetworkConnected(MyInviteDetailedActitvity.this)) {
			PromptManager.showToastNetError(MyInviteDetailedActitvity.this);
		} else {
			// The empty check returns before the progress dialog is shown, so no dialog is left
			// open for a rejected post.
			if (say.length() == 0) {
				PromptManager.showCheckError("请输入内容");
				return;
			}
			PromptManager
					.showSystemProgressDialog(MyInviteDetailedActitvity.this);
			HttpEngine.getInstance().F_circle_one_add_say(
					new ICommonCallback() {

						@Override
						public void onGetDataByServer(Object object) {
							Packet pack = (Packet) object;
							// On success the whole reply list is fetched again rather than the new
							// reply being appended locally.
							if (pack.isIsok()) {
								PromptManager.showOk();
								CircleOneListSayPost(even_id);
							} else {
								PromptManager.showReturnError(pack);
							}

						}
					}, belongevent, say);

		}
	}

	/**
	 * 圈子内容回复
	 * 
	 * @param belongevent
	 */
	private void CircleOneListSayPost(String belongevent) {
		// Fetches all replies for the event; each successful response replaces the list contents.
		if (!CommonUtil.isNetworkConnected(MyInviteDetailedActitvity.this)) {
			PromptManager.showToastNetError(MyInviteDetailedActitvity.this);
		} else {
			HttpEngine.getInstance().F_circle_one_list_say(
					new ICommonCallback() {

						@Override
						public void onGetDataByServer(Object object) {
							try {
								Packet pack = (Packet) object;
								if (pack.isIsok()) {
									List<Map<String, Object>> mList = pack
											.to_list_notItem();
									// Clearing before addAll makes each response a full
									// replacement, e.g. 3 old rows and 5 new ones leave exactly 5.
									list.clear();
									list.addAll(mList);
									mAdapter.bindData(list);
									// pageNo is also advanced by the invite list
									// callback, so the adapter is attached only on the first
									// response of either kind after pageNo is reset to 1. Later
									// responses just refresh rows already bound.
									if (pageNo == 1) {
										mListView.setAdapter(mAdapter);
									}
									pageNo++;
									mAdapter.notifyDataSetChanged();

								} else {
									PromptManager.showReturnError(pack);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, belongevent);

		}
	}

	/**
	 * Sized for ten, but initView fills only indexes 0 to 6.
	 */
	private ImageView mHeadImg[] = new ImageView[10];
	private ImageView mVipImg[] = new ImageView[10];

	/**
	 * 参加邀约的人员
	 * 
	 * @param belongevent
	 */
	private void CircleOneListPeoples(String belongevent) {
		// Fills the avatar row from the participant list; the popup reuses the same endpoint
		// through CircleInviteList.
		if (!CommonUtil.isNetworkConnected(MyInviteDetailedActitvity.this)) {
			PromptManager.showToastNetError(MyInviteDetailedActitvity.this);
		} else {
			HttpEngine.getInstance().F_circle_one_list_peoples(
					new ICommonCallback() {

						@Override
						public void onGetDataByServer(Object object) {
							try {
								Packet pack = (Packet) object;
								if (pack.isIsok()) {
									List<Map<String, Object>> mList = pack
											.to_list_notItem();
									// Stops at the seventh entry (i <= 6), so a list of 12
									// participants shows 7 avatars, and a list of 3 leaves slots 3
									// to 6 untouched.
									for (int i = 0; i < mList.size()
											&& i <= 6; i++) {
										String url;
										// A missing photo becomes an empty string, so only the
										// base address is requested and the builder's me_head
										// placeholders cover loading and failure.
										if (mList.get(i).get("o2o_user_photo") != null) {
											url = mList.get(i)
													.get("o2o_user_photo")
													.toString();
										} else {
											url = "";
										}
										// The options are rebuilt on every row and stored in the
										// shared options field, which UserDetailByPhonePost also
										// overwrites.
										options = new DisplayImageOptions.Builder()
												.showImageOnLoading(
														R.drawable.me_head)
												// 设置图片在下载期间显示的图片
												.showImageForEmptyUri(
														R.drawable.me_head)
												// 设置图片Uri为空或是错误的时候显示的图片
												.showImageOnFail(
														R.drawable.me_head)
												.cacheInMemory(true)
												// 设置下载的图片是否缓存在内存中
												.cacheOnDisk(true)
												// 设置下载的图片是否缓存在SD卡中
												.considerExifParams(true)
												// 是否考虑JPEG图像EXIF参数（旋转，翻转）
												.displayer(
														new RoundedBitmapDisplayer(
																50))
												// 是否設置為圓角，弧度為多少
												.bitmapConfig(
														Bitmap.Config.RGB_565)
												// 设置图片的解码类型
												.build(); // 构建完成
										mHeadImg[i].setVisibility(View.VISIBLE);
										loader.displayImage(Global.NetwrokAddressIP+url,
												mHeadImg[i], options);
										// The badge shows when o2o_isAu, converted by
										// Global.GetListIntString, is 2 or more; below 2 it is
										// GONE rather than INVISIBLE.
										if (Global.GetListIntString(mList.get(i)
												.get("o2o_isAu")) >= 2) {
											mVipImg[i]
													.setVisibility(View.VISIBLE);
										} else {
											mVipImg[i].setVisibility(View.GONE);
										}
									}

								} else {
									PromptManager.showReturnError(pack);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, belongevent);

		}
	}

	/**
	 * Backing list for the popup adapter; its rows carry the type flag and phone used by the
	 * select-all and SMS buttons.
	 */
	private ArrayList<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();

	/**
	 * 参加联系方式得人员
	 * 
	 * @param belongevent
	 */
	private void CircleInviteList(String belongevent) {
		if (!CommonUtil.isNetworkConnected(MyInviteDetailedActitvity.this)) {
			PromptManager.showToastNetError(MyInviteDetailedActitvity.this);
		} else {
			// Calls the same participant endpoint as CircleOneListPeoples, but feeds the full list
			// to the popup adapter instead of the seven avatar slots.
			HttpEngine.getInstance().F_circle_one_list_peoples(
					new ICommonCallback() {

						@Override
						public void onGetDataByServer(Object object) {
							try {
								Packet pack = (Packet) object;
								if (pack.isIsok()) {
									List<Map<String, Object>> mList = pack
											.to_list_notItem();
									// Replaced in place on each response, so the select-all and
									// SMS handlers always read the latest rows through the
									// adapter.
									list2.clear();
									list2.addAll(mList);
									mPopInviteListAdapter.bindData(list2);
									// Shares pageNo with the reply list. The popup
									// adapter is attached only if no other response has advanced
									// it since initmPopupWindowView reset it to 1.
									if (pageNo == 1) {
										mListView1
												.setAdapter(mPopInviteListAdapter);
									}
									pageNo++;
									mPopInviteListAdapter.notifyDataSetChanged();

								} else {
									PromptManager.showReturnError(pack);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, belongevent);
		}
	}


	/**
	 * Loads the current user's photo into mO2oUserPhotoImg with a 100 rounding radius and no
	 * memory cache; a missing key throws JSONException, which is caught and only printed.
	 */
	private void UserDetailByPhonePost() {
		if (!CommonUtil.isNetworkConnected(MyInviteDetailedActitvity.this)) {
			PromptManager.showToastNetError(MyInviteDetailedActitvity.this);
		} else {
			HttpEngine.getInstance().F_user_detail_by_phone(
					new ICommonCallback() {

						@Override
						public void onGetDataByServer(Object object) {
							try {
								Packet pack = (Packet) object;
								if (pack.isIsok()) {
									JSONObject ob = pack.to_json();
									// The image URL is the global base address with the returned
									// photo path appended.
									if (ob.getString("o2o_user_photo") != null) {
										options = new DisplayImageOptions.Builder()
												.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
												.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
												.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
												.bitmapConfig(
														Bitmap.Config.RGB_565) // 设置图片的解码类型
												.displayer(
														new RoundedBitmapDisplayer(
																100)) // 是否設置為圓角，弧度為多少
												.build(); // 构建完成
										loader.displayImage(Global.NetwrokAddressIP+ob
												.getString("o2o_user_photo"),
												mO2oUserPhotoImg, options);
									}

								} else {
									PromptManager.showReturnError(pack);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, Global.GetPhoneId(MyInviteDetailedActitvity.this));
		}
	}

	/**
	 * Fetches the event record and fills the address, date, money, limit, remark, count, title and
	 * status views; a missing key throws JSONException, so later fields in that response stay
	 * unset.
	 */
	private void CircleDetailPost(String belongevent) {
		if (!CommonUtil.isNetworkConnected(MyInviteDetailedActitvity.this)) {
			PromptManager.showToastNetError(MyInviteDetailedActitvity.this);
		} else {
			HttpEngine.getInstance().F_circle_detail(new ICommonCallback() {

				@Override
				public void onGetDataByServer(Object object) {
					try {
						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							JSONObject ob = pack.to_json();
							event_address = ob.getString("event_address");
							event_date = ob.getString("event_date");
							event_money = ob.getString("event_money");
							event_remark = ob.getString("event_remark");
							peopleCount = ob.getString("peopleCount");
							o2o_user_photo = ob.getString("o2o_user_photo");
							event_most = ob.getString("event_most");
							event_title = ob.getString("circle_title");
							isend = ob.getString("isend");
							mEventAddressTv.setText(event_address);

							// The date goes through Global.DelSecond before display; the raw value
							// is kept in event_date.
							String data = Global.DelSecond(event_date);
							mEventDateTV.setText(data);

							mEventMoneyTv.setText(event_money);
							mEvent_most.setText(event_most+"人");
							mEventRemarkTv.setText(event_remark);
							mPeopleCountTv.setText(peopleCount + "人");
							mEventTitleTv.setText("在"+event_title+"群发布约伴");

							// Only the exact string "1" marks the event ended; any other value,
							// null included, shows it as in progress.
							if("1".equals(isend))
							{
								mIsEndTv.setText("(已结束)");
							}else{
								mIsEndTv.setText("(进行中)");
							}
						} else {
							PromptManager.showReturnError(pack);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, belongevent);
		}
	}
}
