/*
 * Shows the account screen: onCreateView inflates the layout and IniView binds each row, registers
 * this fragment as their click listener and sends two server requests. UserAuPost fetches the
 * verification status; UserDetailByPhonePost fetches the profile details, the two counts and the
 * avatar. onClick sends logged-out users to login and otherwise opens the matching activity; the
 * order-setup row also needs Global.getAu(), which UserAuPost sets from the server reply. reload
 * repeats the same two requests, and each reply reaches an ICommonCallback that writes straight
 * into the views.
 */
package com.TelriLia.Fragment;

import Domain.Global;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.UI.ApplyActivity;
import com.TelriLia.UI.LoginActivity;
import com.TelriLia.UI.MessageActivity;
import com.TelriLia.UI.MyAddressActivity;
import com.TelriLia.UI.MyCouponActivity;
import com.TelriLia.UI.MyRemainingSumActivity;
import com.TelriLia.UI.PersonalInformationActivty;
import com.TelriLia.UI.SettingActivity;
import com.TelriLia.UI.SetupOrderActivity;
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

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 * 
 * */
public class Fragment4 extends Fragment_base implements View.OnClickListener {

	/**
	 * Root of the inflated layout; IniView looks up every child view from it, so it must be
	 * assigned before IniView runs.
	 */
	private View view;
	/**
	 * Shared ImageLoader instance, used here only to load the avatar into mPersonalInformationImg.
	 */
	private ImageLoader loader;

	/** 登录 */
	private TextView mLoginTv;
	/** 个人信息 */
	private ImageView mPersonalInformationImg;

	/** 优惠券 */
	private RelativeLayout mCouponRlay;
	/** 申请验证 */
	private RelativeLayout mApplayRlay;
	/** 我的消息 */
	private RelativeLayout mMessageRlay;

	/** 我的余额 */
	private RelativeLayout mRemainingSumRlay;
	/** 我的地址 */
	private RelativeLayout mAddressRlay;
	/** 设置订单 */
	private RelativeLayout mSetupOrderRlay;
	/** 设置 */
	private RelativeLayout mSettingRlay;

	/** 优惠券数量 */
	private TextView mCountYouhui;
	/** 地址数量 */
	private TextView mCountAddress;

	/**
	 * Badge that UserDetailByPhonePost shows or hides from the o2o_isAu value in the detail reply.
	 */
	private ImageView mVipImg;
	/**
	 * Status label that both UserAuPost and ApplyUserAuPost rewrite from the server's o2o_isAu
	 * value.
	 */
	private TextView mIsAuTv;
	private TextView user_name_tv;
	private TextView user_phone_tv;
	
	/**
	 * Rebuilt on each successful detail reply that carries a photo, with memory and disk caching
	 * turned off.
	 */
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment container adds the returned view itself.
		view = inflater.inflate(R.layout.fg4, container, false);
		// Runs after view is assigned, because every lookup in IniView goes through that field.
		this.IniView();
		return view;
	}

	private void IniView() {
		loader = ImageLoader.getInstance();
		mLoginTv = (TextView) view.findViewById(R.id.login_tv);
		user_name_tv=(TextView) view.findViewById(R.id.user_name_tv);
		user_phone_tv=(TextView) view.findViewById(R.id.user_phone_tv);
		mLoginTv.setOnClickListener(this);

		mPersonalInformationImg = (ImageView) view
				.findViewById(R.id.personal_information_img);
		mPersonalInformationImg.setOnClickListener(this);

		mCouponRlay = (RelativeLayout) view.findViewById(R.id.coupon_rlay);
		mCouponRlay.setOnClickListener(this);

		mApplayRlay = (RelativeLayout) view.findViewById(R.id.applay_rlay);
		mApplayRlay.setOnClickListener(this);

		mMessageRlay = (RelativeLayout) view.findViewById(R.id.message_rlay);
		mMessageRlay.setOnClickListener(this);

		mRemainingSumRlay = (RelativeLayout) view
				.findViewById(R.id.remaining_sum_rlay);
		mRemainingSumRlay.setOnClickListener(this);

		mAddressRlay = (RelativeLayout) view.findViewById(R.id.address_rlay);
		mAddressRlay.setOnClickListener(this);

		mSetupOrderRlay = (RelativeLayout) view
				.findViewById(R.id.setup_order_rlay);
		mSetupOrderRlay.setOnClickListener(this);

		mSettingRlay = (RelativeLayout) view.findViewById(R.id.setting_rlay);
		mSettingRlay.setOnClickListener(this);

		mCountYouhui = (TextView) view.findViewById(R.id.count_youhui);

		mCountAddress = (TextView) view.findViewById(R.id.count_address);

		mIsAuTv = (TextView) view.findViewById(R.id.isAu_tv);

		mVipImg = (ImageView) view.findViewById(R.id.vip_img);
		// Status is requested before details; the two callbacks write mostly separate views, so
		// their replies do not overwrite each other's results.
		this.UserAuPost();
		this.UserDetailByPhonePost();
	}

	@Override
	public void onClick(View v) {
		// Each row except the head image and the login text first checks Global.isLogin() and
		// shows the login screen instead of its target.
		switch (v.getId()) {
		case R.id.coupon_rlay:
			// 优惠券
			if (!Global.isLogin()) {
				UIHelper.showLoginActivity(getActivity());
				return;
			}

			Intent intent = new Intent(getActivity(), MyCouponActivity.class);
			startActivity(intent);
			break;

		case R.id.applay_rlay:
			// 申请验证
			if (!Global.isLogin()) {
				UIHelper.showLoginActivity(getActivity());
				return;
			}
			// Does not open ApplyActivity directly: ApplyUserAuPost asks the server for the
			// current status and opens it only for a missing, "0" or "-1" status.
			this.ApplyUserAuPost();

			break;

		case R.id.remaining_sum_rlay:
			// 余额

			if (!Global.isLogin()) {
				UIHelper.showLoginActivity(getActivity());
				return;
			}

			Intent intent1 = new Intent(getActivity(),
					MyRemainingSumActivity.class);
			startActivity(intent1);
			break;

		case R.id.message_rlay:
			// 我的消息

			if (!Global.isLogin()) {
				UIHelper.showLoginActivity(getActivity());
				return;
			}

			Intent intent2 = new Intent(getActivity(), MessageActivity.class);
			startActivity(intent2);
			break;

		case R.id.setup_order_rlay:
			// 订单设置

			if (!Global.isLogin()) {
				UIHelper.showLoginActivity(getActivity());
				// Global.getAu() holds the last status stored by UserAuPost, which is true only
				// for status "2", so a pending or rejected user gets the error prompt.
				return;
			} else if (!Global.getAu()) {

				PromptManager.showCheckError("用户未认证");

				return;
			}

			Intent intent3 = new Intent(getActivity(), SetupOrderActivity.class);
			startActivity(intent3);
			break;

		case R.id.setting_rlay:
			// 设置
			if (!Global.isLogin()) {
				UIHelper.showLoginActivity(getActivity());
				return;
			}

			Intent intent4 = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent4);
			break;

		case R.id.address_rlay:
			// 我的地址

			if (!Global.isLogin()) {
				UIHelper.showLoginActivity(getActivity());
				return;
			}

			Intent intent5 = new Intent(getActivity(), MyAddressActivity.class);
			startActivity(intent5);
			break;

		// The head image and the login text share one rule: logged-out users start LoginActivity
		// directly, logged-in users get PersonalInformationActivty.
		case R.id.personal_information_img:
			// 我的

			if (!Global.isLogin()) {
				// 到登录界面
				Intent it = new Intent(getActivity(), LoginActivity.class);
				startActivity(it);

			} else {
				// 到个人信息
				Intent intent6 = new Intent(getActivity(),
						PersonalInformationActivty.class);
				startActivity(intent6);
			}
			break;

		case R.id.login_tv:
			if (Global.isLogin()) {
				// 到个人信息
				Intent it = new Intent(getActivity(),
						PersonalInformationActivty.class);
				startActivity(it);
			} else {

				// 到登录界面
				Intent it = new Intent(getActivity(), LoginActivity.class);
				startActivity(it);
			}

			break;

		default:
			break;
		}

	}

	private void UserDetailByPhonePost() {
		// Both IDs must be present; an empty string or the literal text "null" in either counts as
		// logged out.
		final String phone = Global.GetPhoneId(getActivity());
		final String user =Global.GetUserId(getActivity());
		
		// Logged-out reset: restores the login prompt and the default head image, hides the name,
		// phone and badge, zeros both counts and clears the status label.
		if (phone.length() == 0 || user.length() == 0) {
			mLoginTv.setText("请点击登录");
			mVipImg.setVisibility(View.GONE);
			mLoginTv.setVisibility(View.VISIBLE);
			mPersonalInformationImg.setImageResource(R.drawable.me_head);
			user_name_tv.setVisibility(View.GONE);
			user_phone_tv.setVisibility(View.GONE);
			mCountYouhui.setText("0");
			mCountAddress.setText("0");
			mIsAuTv.setText("");
			return;
		}

		// Same reset as above, for IDs saved as the string "null".
		if (phone.equals("null")||user.equals("null")) {
			mLoginTv.setText("请点击登录");
			mVipImg.setVisibility(View.GONE);
			mLoginTv.setVisibility(View.VISIBLE);
			mPersonalInformationImg.setImageResource(R.drawable.me_head);
			user_name_tv.setVisibility(View.GONE);
			user_phone_tv.setVisibility(View.GONE);
			mCountYouhui.setText("0");
			mCountAddress.setText("0");
			mIsAuTv.setText("");
			return;
		}
		
		// Without a network only a toast appears, and the views keep whatever they showed before.
		if (!CommonUtil.isNetworkConnected(getActivity())) {
			// 判断网络是否连接
			PromptManager.showToastNetError(getActivity());
		} else {
			// The phone ID is the request argument; the reply object is cast to Packet before use.
			HttpEngine.getInstance().F_user_detail_by_phone(
					new ICommonCallback() {

						@Override
						public void onGetDataByServer(Object object) {

							try {

								Packet pack = (Packet) object;

								if (pack.isIsok()) {

									// 返回数据正常

									JSONObject ob = pack.to_json();

									
									String count_youhui = JsonTools.toString(ob,
											"count_youhui");
									String count_address = JsonTools.toString(
											ob, "count_address");
									String o2o_user_nil=JsonTools.toString(ob, "o2o_user_nil");
									String o2o_user_phone=JsonTools.toString(ob, "o2o_user_phone");
	
									String o2o_isAu = JsonTools.toString(ob,
											"o2o_isAu");
									String o2o_user_photo = JsonTools.toString(ob,
											"o2o_user_photo");
									
									
									mCountYouhui.setText(count_youhui);
									mCountAddress.setText(count_address);
									mLoginTv.setVisibility(View.GONE);
									user_name_tv.setVisibility(View.VISIBLE);
									user_phone_tv.setVisibility(View.VISIBLE);
									user_name_tv.setText(o2o_user_nil);
									user_phone_tv.setText(o2o_user_phone);
									// The avatar loads only when the reply has a photo path, which
									// is appended to Global.NetwrokAddressIP to form the URL.
									if (o2o_user_photo != null) {
										options = new DisplayImageOptions.Builder()
												.cacheInMemory(false) //不缓存到内存
												.cacheOnDisk(false)//不缓存到sdcard
														.considerExifParams(true)
														// 考虑照片的旋转
														.bitmapConfig(Bitmap.Config.RGB_565)
														.build();// 创建显示配置
										loader.displayImage(Global.NetwrokAddressIP+o2o_user_photo, mPersonalInformationImg,options);
									}
									
									
									// The badge shows when Global.GetListIntString gives 2 or more
									// for o2o_isAu; "2" is the value UserAuPost treats as
									// approved, while "1" and "-1" hide it.
									if (Global.GetListIntString(o2o_isAu) >= 2) {
										mVipImg.setVisibility(View.VISIBLE);
									} else {
										mVipImg.setVisibility(View.GONE);
									}

								} else {
									
									
									// On a failed reply only the prompt text, badge and head image
									// are reset; the counts, name and phone views keep their
									// previous content.
									mLoginTv.setText("请点击登录");
									mVipImg.setVisibility(View.GONE);
									mPersonalInformationImg.setImageResource(R.drawable.me_head);
								}

							} catch (JSONException e) {
								// A JSONException is only printed, so any views already updated
								// before the failure stay as they are.
								e.printStackTrace();
							}

						}
					}, phone);
		}
	}

	// 用户认证状态
	private void UserAuPost() {
		final String phone = Global.GetPhoneId(getActivity());
		final String user = Global.GetUserId(getActivity());
		// Runs only when both IDs are non-empty and not "null"; otherwise the label and Global's
		// flag stay unchanged.
		if (phone.length() != 0 && user.length() != 0) {
			if (phone.equals("null")||user.equals("null"))
				return;

			if (!CommonUtil.isNetworkConnected(getActivity())) {
				// 判断网络是否连接
				PromptManager.showToastNetError(getActivity());
			} else {
				HttpEngine.getInstance().F_user_au(new ICommonCallback() {

					@Override
					public void onGetDataByServer(Object object) {

						try {
							Packet pack = (Packet) object;

							// A non-ok reply is ignored here, while ApplyUserAuPost shows it
							// through PromptManager.showReturnError.
							if (pack.isIsok()) {
								// 返回数据正常

								JSONObject ob = pack.to_json();

								String o2o_isAu = JsonTools.toString(ob,
										"o2o_isAu");

								// Status mapping: missing or "0" means not applied, "1" pending,
								// "2" approved, "-1" rejected. Only "2" calls Global.setAu(true),
								// which unlocks the order-setup row; any other value changes
								// neither the label nor the flag.
								if (o2o_isAu == null
										|| "0".equals(o2o_isAu))// 未申请
								{
									mIsAuTv.setText("立即申请");
									Global.setAu(false);
								} else {
									if ("1".equals(o2o_isAu))// 正在审核中
									{
										mIsAuTv.setText("申请中");
										Global.setAu(false);
									} else if ("2".equals(o2o_isAu))// 通过
									{
										mIsAuTv.setText("申请通过");
										Global.setAu(true);
									} else if ("-1".equals(o2o_isAu))// 未通过
									{
										mIsAuTv.setText("申请未通过");
										Global.setAu(false);
									}

								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

			}
		}
	}

	// 申请
	private void ApplyUserAuPost() {
		final String phone = Global.GetPhoneId(getActivity());
		final String user = Global.GetUserId(getActivity());
		// Checks only for the literal "null", not for empty strings, because onClick already
		// requires Global.isLogin() before calling this.
		if (!"null".equals(phone) && !"null".equals(user)) {
			if (!CommonUtil.isNetworkConnected(getActivity())) {
				// 判断网络是否连接
				PromptManager.showToastNetError(getActivity());
			} else {
				// Sends the same F_user_au request as UserAuPost but acts on the result: missing
				// or "0" opens ApplyActivity, "1" shows a waiting prompt and "-1" shows the
				// rejection reason and reopens ApplyActivity.
				HttpEngine.getInstance().F_user_au(new ICommonCallback() {

					@Override
					public void onGetDataByServer(Object object) {

						try {
							Packet pack = (Packet) object;

							if (pack.isIsok()) {
								// 返回数据正常

								JSONObject ob = pack.to_json();

								String o2o_isAu = JsonTools.toString(ob,
										"o2o_isAu");
								String reason = JsonTools.toString(ob, "reason");

								if (o2o_isAu == null
										|| "0".equals(o2o_isAu))// 未申请
								{
									mIsAuTv.setText("立即申请");
									Intent intent = new Intent(getActivity(),
											ApplyActivity.class);
									startActivity(intent);
								} else {
									if ("1".equals(o2o_isAu))// 正在审核中
									{
										mIsAuTv.setText("申请中");
										PromptManager.showCheckError("正在审查中，请等待。");
									} else if ("2".equals(o2o_isAu))// 通过
									{
										// Approved: only the label changes; there is no navigation
										// and Global.setAu is left to UserAuPost.
										mIsAuTv.setText("申请通过");
									} else if ("-1".equals(o2o_isAu))// 未通过
									{
										mIsAuTv.setText("申请未通过");
										// The server's reason field is appended to the message, so
										// the user sees why the last application failed.
										PromptManager.showCheckError("申请未通过，请重新申请！原因："
												+ reason);

										Intent intent = new Intent(
												getActivity(),
												ApplyActivity.class);
										startActivity(intent);

									}
								}

							} else {
								// 返回数据出错
								PromptManager.showReturnError(pack);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

			}
		}
	}
	
	/**
	 * 刷新界面
	 * */
	public void reload()
	{
		// Same request order as IniView, so a refresh redraws the status label and the profile
		// header the same way as first display.
		this.UserAuPost();
		this.UserDetailByPhonePost();
	}

	@Override
	protected void onTimerDeal(Object object) {
		// Only logs the fragment tag with the current time; when this runs is decided by
		// Fragment_base.
		Debug.Log("Frag4"+(new Date()));
	}
}
