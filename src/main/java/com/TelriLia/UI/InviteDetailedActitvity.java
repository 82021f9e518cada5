/*
 * Shows one outing invitation whose details arrive as intent extras, and lets the user join it,
 * post a message, share it and see who signed up. initView copies the extras into string fields,
 * fills the header views, then starts two server requests: one for up to seven participant avatars
 * and one for the message list. Each request goes through HttpEngine and answers with a Packet on
 * a callback; a successful packet becomes a list of maps, and a failed one is shown through
 * PromptManager. Posting a message fetches the message list again on success. Tapping the sign-up
 * strip builds a popup that lists every participant, and the pageNo field, shared by both lists,
 * makes each list call setAdapter only on its first reply after a reset.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.Adapter.A_adapter;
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

/**
 * 邀约详情
 */
public class InviteDetailedActitvity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mGoBackLay;
	// 报名列表
	private LinearLayout mInviteListLay;
	private ArrayList<Map<String, Object>> arrayList;
	/**
	 * Raw intent extras, read once in initView; even_id, event_title and isyue are used again
	 * later by the click handlers and requests.
	 */
	String dis, event_address, event_date, event_money, event_remark,
			peopleCount, o2o_user_photo, event_most, event_title,
			o2o_user_nil, o2o_isAu, even_id, isyue;

	public ImageLoader loader;
	private DisplayImageOptions options;

	private MyListView mListView;

	private InviteDetailedAdapter mAdapter;
	/**
	 * Backing list for mAdapter; each message reply clears and refills it, so a reload replaces
	 * the list rather than appending to it.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Each screen keeps its own, shared by its message list and its popup list. It only decides
	 * when setAdapter runs. It is reset to 1 in initView and again whenever the popup is built.
	 */
	private int pageNo = 1;
	private int pageNo1 = 1;
	private ProgressDialog m_ProgressDialog = null;

	private EditText mSayEt;
	private Button mSubmitBtn;

	// 地址
	TextView mEventAddressTv,
	// 时间
			mEventDateTV,
			// 费用
			mEventMoneyTv,
			// 要求
			mEvent_most,
			// 说明
			mEventRemarkTv,
			// 人数
			mPeopleCountTv,
			// 标题
			mEventTitleTv,
			// 用户昵称
			mO2oUserNilTv, mDisTV;// 距离
	ImageView mO2OUserPhotoTv,
	// 邀请按钮
			mShareTv,
			// vip
			mVipImg;
	Button mOnInvitationBtn;
	/**
	 * Both arrays hold ten slots, but initView fills only indices 0 to 6 and the participant loop
	 * stops after index 6, so the upper slots stay null.
	 */
	private ImageView[] mHeadImg = new ImageView[10];
	private ImageView mVipImgAry[] = new ImageView[10];
	private RelativeLayout mCouponRlay;
	private ListView mListView1;

	private PopupWindow popupwindow;
	/**
	 * Filled from the display metrics in initView; the width becomes the popup width.
	 */
	protected int mScreenWidth;
	protected int mScreenHeight;
	/**
	 * Backing list for the popup adapter, replaced in full on each reply.
	 */
	private ArrayList<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
	private PopInviteListAdapter mPopInviteListAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_invite_detailed;
	}

	@Override
	public void initView() {
		loader = ImageLoader.getInstance();
		pageNo = 1;
		mInviteListLay = (LinearLayout) findViewById(R.id.invite_list_lay);
		mInviteListLay.setOnClickListener(this);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;

		// 获得传递进来的数据
		Intent it = getIntent();
		// even_id is the key for every request and for the share link.
		even_id = it.getStringExtra("even_id");
		event_address = it.getStringExtra("event_address");
		event_date = it.getStringExtra("event_date");
		event_money = it.getStringExtra("event_money");
		event_remark = it.getStringExtra("event_remark");
		peopleCount = it.getStringExtra("peopleCount");
		o2o_user_photo = it.getStringExtra("o2o_user_photo");
		event_most = it.getStringExtra("event_most");
		event_title = it.getStringExtra("event_title");
		o2o_user_nil = it.getStringExtra("o2o_user_nil");
		o2o_isAu = it.getStringExtra("o2o_isAu");
		isyue = it.getStringExtra("isyue");
		// 距离
		dis = it.getStringExtra("dis");
		// This second read overwrites the "peopleCount" extra, so the count shown below comes from
		// the "ct" extra.
		peopleCount = it.getStringExtra("ct");

		mGoBackLay = (ImageView) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);

		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mSubmitBtn.setOnClickListener(this);

		mSayEt = (EditText) findViewById(R.id.say_et);

		mEventAddressTv = (TextView) findViewById(R.id.event_address_tv);
		mEventDateTV = (TextView) findViewById(R.id.event_date_tv);
		mEventMoneyTv = (TextView) findViewById(R.id.event_money_tv);
		mEvent_most = (TextView) findViewById(R.id.event_most_tv);
		mEventRemarkTv = (TextView) findViewById(R.id.event_remark_tv);
		mPeopleCountTv = (TextView) findViewById(R.id.peopleCount_tv);
		mEventTitleTv = (TextView) findViewById(R.id.event_title_tv);
		mO2OUserPhotoTv = (ImageView) findViewById(R.id.o2o_user_photo_tv);
		mO2oUserNilTv = (TextView) findViewById(R.id.o2o_user_nil_tv);
		mDisTV = (TextView) findViewById(R.id.dis_tv);
		mOnInvitationBtn = (Button) findViewById(R.id.on_invitation_btn);
		mOnInvitationBtn.setOnClickListener(this);
		mShareTv = (ImageView) findViewById(R.id.share_tv);
		mShareTv.setOnClickListener(this);
		mVipImg = (ImageView) findViewById(R.id.vip_img);
		// 绑定数据
		if ("0".equals(isyue)) {
			// Only "0" leaves the button in its join state; any other value, null included, shows
			// it as already joined, and "0".equals avoids a null dereference.
			mOnInvitationBtn.setText("应约");

		} else {
			mOnInvitationBtn.setText("已应约");
			mOnInvitationBtn
					.setBackgroundResource(R.drawable.circular_bead_white_fill);
		}

		String url;
		// A null path becomes "", because string concatenation would otherwise put the text "null"
		// into the image URL.
		if (o2o_user_photo == null) {
			url = "";
		} else {
			url = o2o_user_photo;
		}
		// 创建图片显示参数
		options = new DisplayImageOptions.Builder()
				// 加载过程显示的图片
				.showImageOnLoading(R.drawable.me_head)
				// uri为空时显示的图片
				.showImageForEmptyUri(R.drawable.me_head)
				// 加载失败时显示的图片
				.showImageOnFail(R.drawable.me_head)
				// 设定是否将图片缓存在内存、外存中
				.cacheInMemory(true).cacheOnDisk(true)
				// 是否考虑exif, 对jpeg图像是重要的。
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(100))// 圆角
				// 设置图片解码格式
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The photo value is a path appended to the server base address.
		loader.displayImage(Global.NetwrokAddressIP + url,
				mO2OUserPhotoTv, options);

		// The badge shows only when the o2o_isAu value is 2 or more; the participant avatars use
		// the same rule.
		if (Global.GetListIntString(o2o_isAu) >= 2) {
			this.mVipImg.setVisibility(View.VISIBLE);
		} else {
			this.mVipImg.setVisibility(View.GONE);
		}
		mEventAddressTv.setText(event_address);

		String data = Global.DelSecond(event_date);
		((TextView) mEventDateTV).setText(data);// 格式化时间

		mEventMoneyTv.setText(event_money);

		mEvent_most.setText(event_most);

		mEventRemarkTv.setText(event_remark);

		mPeopleCountTv.setText(peopleCount + "人");

		mO2oUserNilTv.setText(o2o_user_nil);

		mEventTitleTv.setText("在" + event_title + "群发布约伴");

		// A missing or empty dis shows no distance. The cast truncates toward zero, so "1234.9" is
		// shown as 1234.
		if (!A_adapter.isnull(dis)) {
			float fDis = Float.parseFloat(dis);

			((TextView) mDisTV).setText("距离你" + Global.GetDisStr((int) fDis));// 距离
		}

		mHeadImg[0] = (ImageView) findViewById(R.id.head_img1);
		mHeadImg[1] = (ImageView) findViewById(R.id.head_img2);
		mHeadImg[2] = (ImageView) findViewById(R.id.head_img3);
		mHeadImg[3] = (ImageView) findViewById(R.id.head_img4);
		mHeadImg[4] = (ImageView) findViewById(R.id.head_img5);
		mHeadImg[5] = (ImageView) findViewById(R.id.head_img6);
		mHeadImg[6] = (ImageView) findViewById(R.id.head_img7);

		mVipImgAry[0] = (ImageView) findViewById(R.id.vip_img1);
		mVipImgAry[1] = (ImageView) findViewById(R.id.vip_img2);
		mVipImgAry[2] = (ImageView) findViewById(R.id.vip_img3);
		mVipImgAry[3] = (ImageView) findViewById(R.id.vip_img4);
		mVipImgAry[4] = (ImageView) findViewById(R.id.vip_img5);
		mVipImgAry[5] = (ImageView) findViewById(R.id.vip_img6);
		mVipImgAry[6] = (ImageView) findViewById(R.id.vip_img7);

		CircleOneListPeoples(even_id);

		// mListView and mAdapter must be set before the next call, because its callback
		// dereferences both.
		mListView = (MyListView) findViewById(R.id.invite_detailed_list);
		mAdapter = new InviteDetailedAdapter(this, loader);
		CircleOneListSayPost(even_id);
	}

	/**
	 * Does nothing but show a toast when offline. A successful reply replaces the message list,
	 * rebinds the adapter and refreshes the view; a failed packet shows its error, and a
	 * JSONException is only printed, leaving the list as it was.
	 */
	private void CircleOneListSayPost(String belongevent) {

		// 如果网络连接不可用，将无法发起请求
		if (!CommonUtil.isNetworkConnected(this)) {

			PromptManager.showToastNetError(this);

			return;
		}

		HttpEngine.getInstance().F_circle_one_list_say(new ICommonCallback() {

			@Override
			public void onGetDataByServer(Object object) {
				try {

					Packet pack = (Packet) object;
					if (pack.isIsok()) {
						List<Map<String, Object>> mList = pack.to_list();

						InviteDetailedActitvity.this.list.clear();
						InviteDetailedActitvity.this.list.addAll(mList);
						InviteDetailedActitvity.this.mAdapter.bindData(list);
						// Trace: initView resets pageNo to 1, so the first reply attaches the
						// adapter and pageNo becomes 2; a reload after posting then only notifies
						// the adapter.
						if (pageNo == 1) {
							InviteDetailedActitvity.this.mListView
									.setAdapter(mAdapter);
						}
						pageNo++;
						InviteDetailedActitvity.this.mAdapter
								.notifyDataSetChanged();

						return;
					}
					PromptManager.showReturnError(pack);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, belongevent);
	}

	// 获得参与人列表
	private void CircleOneListPeoples(String belongevent) {
		// 如果网络连接不可用，将无法发起请求
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		}
		// Shares its endpoint with CircleInviteList, but this reply only feeds the avatar row in
		// the header.
		HttpEngine.getInstance().F_circle_one_list_peoples(
				new ICommonCallback() {
					@Override
					public void onGetDataByServer(Object object) {
						try {
							Packet pack = (Packet) object;
							if (pack.isIsok()) {

								List<Map<String, Object>> mList = pack
										.to_list();
								for (int i = 0; i < mList.size(); i++) {
									// Caps the row at seven entries (indices 0 to 6). With nine
									// participants, the first seven are shown; with three, slots 3
									// to 6 keep whatever visibility the layout gave them.
									if (i > 6) {
										break;
									}
									Object otemp = mList.get(i).get(
											"o2o_user_photo");
									String url = "";
									// A missing photo gives an empty URL, which the options below
									// render with the empty-URI placeholder.
									if (!A_adapter.isnull(otemp)) {
										url = mList.get(i)
												.get("o2o_user_photo")
												.toString();
									}
									// Rebuilt for each avatar with a corner radius of 50, and it
									// replaces the options field that the header photo used with
									// radius 100.
									options = new DisplayImageOptions.Builder()
											// 加载过程显示的图片
											.showImageOnLoading(
													R.drawable.me_head)
											// uri为空时显示的图片
											.showImageForEmptyUri(
													R.drawable.me_head)
											// 加载失败时显示的图片
											.showImageOnFail(R.drawable.me_head)
											// 设定是否将图片缓存在内存、外存中
											.cacheInMemory(true).cacheOnDisk(true)
											// 是否考虑exif, 对jpeg图像是重要的。
											.considerExifParams(true)
											.displayer(
													new RoundedBitmapDisplayer(
															50))// 圆角
											// 设置图片解码格式
											.bitmapConfig(Bitmap.Config.RGB_565)
											.build();
									// Only slots that have a returned entry are made visible here.
									mHeadImg[i].setVisibility(View.VISIBLE);
									loader.displayImage(Global.NetwrokAddressIP
											+ url, mHeadImg[i], options);

									if (Global.GetListIntString(mList.get(i)
											.get("o2o_isAu")) >= 2) {
										mVipImgAry[i]
												.setVisibility(View.VISIBLE);
									} else {
										mVipImgAry[i].setVisibility(View.GONE);
									}

								}
								return;
							}
							PromptManager.showReturnError(pack);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, belongevent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.goback:
			this.finish();
			break;

		case R.id.submit_btn:
			// The focused view supplies the window token used to close the soft keyboard.
			View view = this.getCurrentFocus();
			HideSoftInput(view.getWindowToken());
			// The text is read before the next line clears the field, so the request gets what the
			// user typed.
			CircleOneAddSayPost(even_id, mSayEt.getText().toString());
			mSayEt.setText("");
			break;
		case R.id.share_tv:
			String key = even_id, quanzi = event_title, pic = "";
			// The link carries the event id as key, with fixed refmy and dis values; pic stays
			// empty.
			String url = Global.NetwrokAddressIP
					+ "appsmall/my_fayueW.html?key=" + key + "&refmy=1&dis=0";
			String content = "内容 【圈子："
					+ quanzi
					+ "】的约伴进行中，快来看看吧";

			showShare(url, pic, content);

			break;
		case R.id.on_invitation_btn:

			// Only the not-yet-joined state sends a request; in any other state the tap does
			// nothing.
			if ("0".equals(isyue)) {
				CircleOneAttendPost(even_id);
			}

			break;

		case R.id.invite_list_lay:
			// Toggles the popup; each opening builds a new PopupWindow, so the participant list is
			// fetched again every time.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				initmPopupWindowView();
				// A background drawable together with focus lets PopupWindow handle outside
				// touches and Back; the popup is then anchored 5 pixels below the back arrow.
				popupwindow.setBackgroundDrawable(new BitmapDrawable());
				popupwindow.setFocusable(true);
				popupwindow.showAsDropDown(mGoBackLay, 0, 5);
			}
			break;

		}
	}

	/**
	 * Inflates the popup layout at full screen width, dims the activity window and shows the popup
	 * centred. It then resets pageNo, creates the popup adapter and requests the participant list.
	 * The close icon dismisses the popup and restores full opacity.
	 */
	private void initmPopupWindowView() {
		// 获取自定义布局文件的视图
		View customView = getLayoutInflater().inflate(
				R.layout.popupwindow_invite_listview, null, false);
		// 创建PopupWindow实例,宽度为屏幕宽度,高度自适应
		popupwindow = new PopupWindow(customView, mScreenWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Every way the popup closes, an outside touch or Back included, undims the window.
		undimOnDismiss(popupwindow);

		// Alpha 0.5 half-dims the whole activity window while the popup is open; the close handler
		// sets it back to 1.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 当弹出Popupwindow时，背景变半透明
		params.alpha = 0.5f;
		getWindow().setAttributes(params);

		// 设置允许在外点击消失
		popupwindow.setOutsideTouchable(true);

		popupwindow.showAtLocation(customView, Gravity.CENTER, 0, 0);

		// Returning false lets touches carry on to the popup's child views.
		customView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		loader = ImageLoader.getInstance();
		// Resetting pageNo makes the popup's first reply attach its adapter; the message list
		// shares this counter.
		pageNo = 1;

		mListView1 = (ListView) customView.findViewById(R.id.invite_listview);
		mPopInviteListAdapter = new PopInviteListAdapter(this, loader);

		// The request starts only after mListView1 and mPopInviteListAdapter exist, because its
		// callback uses both.
		CircleInviteList(even_id);

		ImageView btton1 = (ImageView) customView.findViewById(R.id.close);
		btton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupwindow.dismiss();
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				// 关闭Popupwindow时，恢复背景透明度
				params.alpha = 1f;
				getWindow().setAttributes(params);

			}
		});

	}

	/**
	 * Stops with a toast when offline or when the text is empty. Otherwise it shows a progress
	 * dialog and posts the message; on success it reloads the message list from the server instead
	 * of adding the new message locally.
	 */
	private void CircleOneAddSayPost(String belongevent, String say) {
		// 如果网络连接不可用，将无法发起请求

		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		}

		// Only a zero-length string is rejected, so text made only of spaces is still sent.
		if (say.length() == 0) {
			PromptManager.showCheckError("请输入留言内容！");
			return;
		}
		PromptManager.showSystemProgressDialog(this);
		HttpEngine.getInstance().F_circle_one_add_say(new ICommonCallback() {
			@Override
			public void onGetDataByServer(Object object) {
				Packet pack = (Packet) object;
				if (pack.isIsok()) {
					// Uses the even_id field rather than the parameter; onClick passes that same
					// field, so the two match.
					CircleOneListSayPost(even_id);
					return;
				}
				PromptManager.showReturnError(pack);
			}
		}, belongevent, say);
	}

	// 报名列表
	private void CircleInviteList(String belongevent) {
		// 如果网络连接不可用，将无法发起请求
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		}
		// Same endpoint as the avatar row, but here the whole list goes into the popup with no
		// seven-entry cap.
		HttpEngine.getInstance().F_circle_one_list_peoples(
				new ICommonCallback() {
					@Override
					public void onGetDataByServer(Object object) {
						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							List<Map<String, Object>> mList = null;

							try {
								mList = pack.to_list();

							} catch (JSONException e) {
								e.printStackTrace();
							}

							InviteDetailedActitvity.this.list1.clear();
							InviteDetailedActitvity.this.list1.addAll(mList);
							InviteDetailedActitvity.this.mPopInviteListAdapter
									.bindData(list1);
							// Because pageNo is shared, opening the popup after the message list
							// has loaded still works: the reset to 1 lets this reply attach the
							// popup adapter.
							if (pageNo == 1) {
								InviteDetailedActitvity.this.mListView1
										.setAdapter(mPopInviteListAdapter);
							}
							pageNo++;
							mPopInviteListAdapter.notifyDataSetChanged();
							return;
						}
						PromptManager.showReturnError(pack);
					}
				}, belongevent);
	}

	// 报名
	private void CircleOneAttendPost(String belongevent) {
		// 如果网络连接不可用，将无法发起请求
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
			return;
		}
		// The progress dialog is shown before the join request is sent.
		PromptManager.showSystemProgressDialog(this);

		HttpEngine.getInstance().F_circle_one_attend(new ICommonCallback() {

			@Override
			public void onGetDataByServer(Object object) {
				Packet pack = (Packet) object;
				// On success the button switches to the joined text and white background; isyue
				// keeps the value read from the intent.
				if (pack.isIsok()) {
					PromptManager.showCheckError("已应约");

					mOnInvitationBtn.setText("已应约");
					mOnInvitationBtn
							.setBackgroundResource(R.drawable.circular_bead_white_fill);
					return;
				}

				PromptManager.showReturnError(pack);
			}
		}, belongevent);
	}
}
