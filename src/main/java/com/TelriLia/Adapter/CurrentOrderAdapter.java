/*
 * Binds a list of task records, each a map of string keys to values, into list rows that show one
 * of two layouts depending on the task's state code. getView inflates or recycles a row, caches
 * its child views in a ViewHolder stored as the row's tag, then fills avatar, badge, amounts,
 * dates, addresses and status text from the record at that position. Listeners attached on each
 * bind look the record up again by position when tapped and open progress, user-info, dialer or
 * SMS screens. bindData must supply the list before the adapter is asked for its count, and most
 * values are read with toString, so those keys must be present and non-null.
 */
package com.TelriLia.Adapter;

import Domain.Global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.Base.XCRoundRectImageView;
import com.TelriLia.UI.OrderProgressActivityNotificaton;
import com.TelriLia.UI.SMSActivity;
import com.TelriLia.UI.TaskProgressActivity;
import com.TelriLia.UI.WaiterInfoActivity;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于显示当前任务数据
 */
public class CurrentOrderAdapter extends BaseAdapter {
	/**
	 * Task records supplied by bindData; rows and click listeners index into it by position, so it
	 * has to match what the list view last displayed.
	 */
	private List<Map<String, Object>> lists;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Avatar display options, rebuilt on each getView call rather than once.
	 */
	private DisplayImageOptions options;
	/**
	 * Holder of the row currently being bound; reassigned on every getView call, so it is
	 * meaningful only within that call, and the click listeners do not read it.
	 */
	private ViewHolder holder;
	/**
	 * Image loader passed in by the caller; it loads avatars asynchronously into the row's
	 * ImageView.
	 */
	private ImageLoader loader;

	public CurrentOrderAdapter(Context _Context, ImageLoader _loader) {
		super();
		this.context = _Context;
		this.loader = _loader;
	}

	/**
	 * Stores the list by reference without calling notifyDataSetChanged, so a list view already on
	 * screen redraws only when that is called.
	 */
	public void bindData(List<Map<String, Object>> list) {
		this.lists = list;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if bindData has not been called yet.
		return lists.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow a record when the list is replaced
		// or reordered.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final copy of the position captured by the anonymous listeners, which read the record
		// from lists at tap time.
		final int index = position;
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// below run once per inflated row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_current_order, null);
			holder = new ViewHolder();
			holder.mCurrentOrderLay1 = (LinearLayout) convertView
					.findViewById(R.id.current_order_lay1);
			holder.mCurrentOrderLay2 = (LinearLayout) convertView
					.findViewById(R.id.current_order_lay2);
			holder.current_order_lay2_top = (RelativeLayout) convertView
					.findViewById(R.id.current_order_lay2_top);
			holder.current_order_lay1_top = (RelativeLayout) convertView
					.findViewById(R.id.current_order_lay1_top);
			holder.mHeadImg = (ImageView) convertView
					.findViewById(R.id.head_img);

			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.phone_tv = (TextView) convertView
					.findViewById(R.id.phone_tv);
			holder.mTaskBelongTv = (TextView) convertView
					.findViewById(R.id.task_belong_tv);
			holder.mTaskShowidTv = (TextView) convertView
					.findViewById(R.id.task_showid_tv);
			holder.mTaskAddressTv = (TextView) convertView
					.findViewById(R.id.task_address_tv);
			holder.mTaskMoneyTv = (TextView) convertView
					.findViewById(R.id.task_money_tv);
			holder.mStateTv = (TextView) convertView
					.findViewById(R.id.state_tv1);
			holder.mNamePhoneTv = (TextView) convertView
					.findViewById(R.id.name_phone_tv);

			holder.mTaskBelong1Tv = (TextView) convertView
					.findViewById(R.id.task_belong1_tv);
			holder.mTaskShowid1Tv = (TextView) convertView
					.findViewById(R.id.task_showid1_tv);
			holder.mTaskAddress1Tv = (TextView) convertView
					.findViewById(R.id.task_address1_tv);
			holder.mTaskAddress2Tv = (TextView) convertView
					.findViewById(R.id.task_address2_tv);
			holder.mTaskAddress3Tv = (TextView) convertView
					.findViewById(R.id.task_address3_tv);
			holder.mTaskMoney1Tv = (TextView) convertView
					.findViewById(R.id.task_money1_tv);
			holder.mState1Tv = (TextView) convertView
					.findViewById(R.id.state1_tv);
			holder.mCallPhoneLay = (LinearLayout) convertView
					.findViewById(R.id.call_phone_lay);
			holder.mMessageSnsLay = (LinearLayout) convertView
					.findViewById(R.id.message_sns_lay);
			holder.mOrderCount = (TextView) convertView
					.findViewById(R.id.order_count);
			holder.mScoreTv = (TextView) convertView
					.findViewById(R.id.score_tv);
			holder.ratingBar1 = (RatingBar) convertView
					.findViewById(R.id.ratingBar1);
			holder.mTaskAddressLay = (LinearLayout) convertView
					.findViewById(R.id.task_address_lay);
			holder.mTaskAddressLay1 = (LinearLayout) convertView
					.findViewById(R.id.task_address_lay1);
			holder.mTitleAddress2Tv = (TextView) convertView
					.findViewById(R.id.title_address2_tv);
			holder.mTitleAddress3Tv = (TextView) convertView
					.findViewById(R.id.title_address3_tv);
			holder.mVipImg = (ImageView) convertView.findViewById(R.id.vip_img);

			holder.mTaskDateshow1 = (TextView) convertView
					.findViewById(R.id.task_date_show_11);
			holder.mTaskDateshow2 = (TextView) convertView
					.findViewById(R.id.task_date_show_22);

			holder.receive_3x = (XCRoundRectImageView) convertView
					.findViewById(R.id.receive_3x);
			holder.send_3x = (XCRoundRectImageView) convertView
					.findViewById(R.id.send_3x);

			holder.receive_3x1 = (XCRoundRectImageView) convertView
					.findViewById(R.id.receive_3x1);
			holder.send_3x1 = (XCRoundRectImageView) convertView
					.findViewById(R.id.send_3x1);
			// Storing the holder as the tag is what lets a recycled row skip the lookups above.
			convertView.setTag(holder);
		}

		/************* 头像显示 ***************/
		Object otemp = lists.get(index).get("o2o_user_photo");
		String url = "";
		// A missing photo leaves only the base address as the URL; the options below show the
		// default head image while loading, for an empty URI and on failure.
		if (A_adapter.isnull(otemp)) {
			url = "";
		} else {
			url = lists.get(index).get("o2o_user_photo").toString();
		}

		// Memory and disk caching avoid refetching an avatar each time its row is recycled, and
		// RGB_565 uses half the memory per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.me_head)
				.showImageForEmptyUri(R.drawable.me_head)
				.showImageOnFail(R.drawable.me_head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		loader.displayImage(Global.NetwrokAddressIP + url, holder.mHeadImg,
				options);

		/************* vip显示 ***************/
		// Every row needs o2o_isAu; a missing key throws a NullPointerException here.
		String st = lists.get(index).get("o2o_isAu").toString();
		// A value of 2 or more shows the badge, e.g. "3" shows it and "1" hides it; GONE also
		// frees the badge's space in the layout.
		if (Global.GetListIntString(st) >= 2) {
			holder.mVipImg.setVisibility(View.VISIBLE);
		} else {
			holder.mVipImg.setVisibility(View.GONE);
		}

		// State "0" shows the first layout and hides the second; any other state shows the second,
		// which adds the contact's name, phone, order count and rating.
		if ("0".equals(lists.get(index).get("state").toString())) {
			holder.mCurrentOrderLay1.setVisibility(View.VISIBLE);
			holder.mCurrentOrderLay2.setVisibility(View.GONE);

			// isget "1" shows money_real with the receive icon; any other value shows task_money
			// with the send icon. INVISIBLE keeps the hidden icon's space so the row does not
			// shift.
			if ("1".equals(lists.get(index).get("isget").toString())) {
				holder.mTaskShowid1Tv.setText("任务编号  "
						+ lists.get(index).get("task_showid").toString());
				holder.mTaskMoney1Tv.setText("任务金额：¥ "
						+ lists.get(index).get("money_real").toString());
				holder.receive_3x.setVisibility(View.VISIBLE);
				holder.send_3x.setVisibility(View.INVISIBLE);
			} else {
				holder.mTaskShowid1Tv.setText("任务编号  "
						+ lists.get(index).get("task_showid").toString());
				holder.mTaskMoney1Tv.setText("任务金额：¥ "
						+ lists.get(index).get("task_money").toString());
				holder.receive_3x.setVisibility(View.INVISIBLE);
				holder.send_3x.setVisibility(View.VISIBLE);
			}

			// task_date_day is passed through Global.DelSecond before display and must be present
			// in every record.
			String dataF = Global.DelSecond(lists.get(index)
					.get("task_date_day").toString());
			holder.mTaskDateshow1.setText(dataF);

			// A non-empty extrstr means two addresses: extrstr is JSON whose "extra" field is
			// itself a JSON string, e.g. {"extra":"{\"address\":\"B\"}"} makes the second line the
			// end-address label plus B and the first line the start-address label plus
			// task_address.
			if (!"".equals(lists.get(index).get("extrstr"))
					&& lists.get(index).get("extrstr") != null) {
				Object obj = lists.get(index).get("extrstr");
				try {
					holder.mTaskAddress2Tv.setVisibility(View.VISIBLE);
					JSONObject jsonObject1 = new JSONObject(obj.toString());
					String str = jsonObject1.getString("extra");
					JSONObject jsonObject11 = new JSONObject(str);
					holder.mTitleAddress2Tv.setText("");
					holder.mTaskAddress2Tv.setText("终止地址: "
							+ jsonObject11.getString("address"));
					holder.mTaskAddress1Tv.setText("起始地址: "
							+ lists.get(index).get("task_address").toString());
				} catch (JSONException e) {
					// A malformed extrstr is only logged, and the row is still returned.
					e.printStackTrace();
				}
			} else {
				// Without extrstr, task_address is shown alone without a start label and the
				// end-address line is removed.
				holder.mTaskAddress1Tv.setText(lists.get(index)
						.get("task_address").toString());
				holder.mTaskAddress2Tv.setVisibility(View.GONE);
			}

			holder.mState1Tv.setText(Getstate(lists.get(index).get("state")
					.toString()));
			// A cash-on-delivery order whose ispayed is "0" replaces the Getstate label with the
			// cash-awaiting-confirmation message.
			if ("货到付款".equals(Global.isStrNull(lists.get(index).get(
					"paymethod")))
					&& "0".equals(lists.get(index).get("ispayed").toString())) {
				holder.mState1Tv.setText("使用现金付款待确认");
			}
			holder.mTaskBelong1Tv.setText(lists.get(index).get("title")
					.toString());

		} else {
			String nil = "";
			holder.mCurrentOrderLay1.setVisibility(View.GONE);
			holder.mCurrentOrderLay2.setVisibility(View.VISIBLE);
			// Both the literal string "null" and an empty value fall back to the no-nickname
			// label.
			nil = lists.get(index).get("o2o_user_nil").toString();
			if (nil.equals("null") || nil.equals("")) {
				nil = "无昵称";
			}
			if ("1".equals(lists.get(index).get("isget").toString())) {
				holder.mTaskShowidTv.setText("任务编号："
						+ lists.get(index).get("task_showid").toString());
				holder.mTaskMoneyTv.setText("任务金额：¥ "
						+ lists.get(index).get("money_real").toString());
				holder.receive_3x1.setVisibility(View.VISIBLE);
				holder.send_3x1.setVisibility(View.INVISIBLE);
			} else {
				holder.mTaskShowidTv.setText("任务编号："
						+ lists.get(index).get("task_showid").toString());
				// When isget is not "1", the name shown becomes o2o_user_au_truename instead, with
				// no fallback for an empty value.
				nil = lists.get(index).get("o2o_user_au_truename").toString();
				holder.mTaskMoneyTv.setText("任务金额：¥ "
						+ lists.get(index).get("task_money").toString());
				holder.receive_3x1.setVisibility(View.INVISIBLE);
				holder.send_3x1.setVisibility(View.VISIBLE);
			}

			String dataF = Global.DelSecond(lists.get(index)
					.get("task_date_day").toString());
			holder.mTaskDateshow2.setText(dataF);

			if (!"".equals(lists.get(index).get("extrstr"))
					&& lists.get(index).get("extrstr") != null) {
				Object obj = lists.get(index).get("extrstr");
				try {
					holder.mTaskAddress3Tv.setVisibility(View.VISIBLE);
					JSONObject jsonObject1 = new JSONObject(obj.toString());
					String str = jsonObject1.getString("extra");
					JSONObject jsonObject11 = new JSONObject(str);
					holder.mTitleAddress3Tv.setText("");
					holder.mTaskAddress3Tv.setText("终止地址："
							+ jsonObject11.getString("address"));
					holder.mTaskAddressTv.setText("起始地址："
							+ lists.get(index).get("task_address").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				holder.mTaskAddressTv.setText(lists.get(index)
						.get("task_address").toString());
				holder.mTaskAddress3Tv.setVisibility(View.GONE);
			}

			holder.mStateTv.setText(Getstate(lists.get(index).get("state")
					.toString()));
			// Same cash-on-delivery override as in the first layout, using this layout's wording.
			if ("货到付款".equals(Global.isStrNull(lists.get(index).get(
					"paymethod")))
					&& "0".equals(lists.get(index).get("ispayed").toString())) {
				holder.mStateTv.setText("已使用现金付款等待确认");
			}
			holder.mTaskBelongTv.setText(lists.get(index).get("title")
					.toString());

			// GetOrderCount is wrapped in parentheses with the order unit, e.g. 12 becomes
			// "(12单)".
			holder.mOrderCount.setText("("
					+ lists.get(index).get("GetOrderCount").toString() + "单)");
			holder.mScoreTv.setText(lists.get(index).get("GetLevelScore")
					.toString());
			String phone = lists.get(index).get("o2o_user_phone").toString();
			holder.name_tv.setText(nil);
			holder.phone_tv.setText(phone);
			// The same value is shown as text in mScoreTv; a worker not yet rated has none, and the
			// bar is empty.
			holder.ratingBar1.setRating(A_adapter.isnull(lists.get(index).get("GetLevelScore")) ? 0
					: Float.parseFloat(lists.get(index).get(
					"GetLevelScore").toString()));

			// A null or "null" nickname shows the phone alone; otherwise the line reads 【nick】
			// followed by the phone.
			Object ob2 = lists.get(index).get("o2o_user_nil");
			if (ob2 == null || ob2.toString().equals("null")) {
				if (lists.get(index).get("o2o_user_phone") != null) {
					holder.mNamePhoneTv.setText(lists.get(index)
							.get("o2o_user_phone").toString());
				}
			} else {
				holder.mNamePhoneTv.setText("【"
						+ lists.get(index).get("o2o_user_nil").toString()
						+ "】"
						+ lists.get(index).get("o2o_user_phone").toString());
			}

		}

		// The detail listener is attached only while the top area is visible; it is set again on
		// each bind so a recycled row opens the task at its current position, not its previous
		// one.
		if (holder.current_order_lay1_top.getVisibility() == View.VISIBLE) {
			holder.current_order_lay1_top
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The task creator opens the order-progress screen and anyone else the
							// task-progress screen; both receive task_id under "key".
							if (Global.GetUserId(context).equals(
									lists.get(index).get("createpeople")
											.toString())) {
								Intent intent = new Intent(context,
										OrderProgressActivityNotificaton.class);
								intent.putExtra("key", lists.get(index)
										.get("task_id").toString());
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										TaskProgressActivity.class);
								intent.putExtra("key", lists.get(index)
										.get("task_id").toString());
								context.startActivity(intent);
							}

						}
					});
		}

		// Same routing as the first layout's top area, for the second layout.
		if (holder.current_order_lay2_top.getVisibility() == View.VISIBLE) {
			holder.current_order_lay2_top
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (Global.GetUserId(context).equals(
									lists.get(index).get("createpeople")
											.toString())) {
								Intent intent = new Intent(context,
										OrderProgressActivityNotificaton.class);
								intent.putExtra("key", lists.get(index)
										.get("task_id").toString());
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										TaskProgressActivity.class);
								intent.putExtra("key", lists.get(index)
										.get("task_id").toString());
								context.startActivity(intent);
							}

						}
					});
		}

		// Avatar taps do anything only when o2o_isAu is 2 or more.
		holder.mHeadImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Global.GetListIntString(lists.get(index).get("o2o_isAu")) >= 2) {
					Intent intent = new Intent(context,
							WaiterInfoActivity.class);
					String jiedan = lists.get(index).get("jiepeople")
							.toString();
					String createpeople = lists.get(index)
							.get("createpeople").toString();

					// The creator is shown the jiepeople user; anyone else continues only when
					// o2o_isAu is exactly "2" and is shown createpeople, so a value such as "3"
					// opens nothing for them.
					if (Global.GetUserId(context).equals(
							lists.get(index).get("createpeople").toString())) {
						intent.putExtra("jiepeople", jiedan);

					} else {
						if (!lists.get(index).get("o2o_isAu").toString()
								.equals("2")) {
							return;
						}
						intent.putExtra("jiepeople", createpeople);
					}
					context.startActivity(intent);
				}
			}
		});

		// Reads o2o_user_phone at tap time and hands it to Global.CallPhone.
		holder.mCallPhoneLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String phone = lists.get(index).get("o2o_user_phone")
						.toString();
				Global.CallPhone(phone, context);
			}
		});
		// Opens the SMS screen with the phone number passed under "phoneNum".
		holder.mMessageSnsLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(context, SMSActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("phoneNum", lists.get(index)
						.get("o2o_user_phone").toString());
				it.putExtras(bundle);
				context.startActivity(it);
			}
		});

		return convertView;
	}

	/**
	 * Cached child views of one inflated row, covering both layouts since a recycled row may
	 * switch between them.
	 */
	class ViewHolder {
		private LinearLayout mCurrentOrderLay1;
		private LinearLayout mCurrentOrderLay2;
		private RelativeLayout current_order_lay1_top;
		private RelativeLayout current_order_lay2_top;
		private TextView mNamePhoneTv;
		private ImageView mHeadImg;
		private LinearLayout mCallPhoneLay;
		private LinearLayout mMessageSnsLay;
		private TextView name_tv;
		private TextView phone_tv;
		private TextView mTaskBelongTv;
		private TextView mTaskShowidTv;
		private TextView mTaskAddressTv;
		private TextView mTaskMoneyTv;
		private TextView mStateTv;
		private RatingBar ratingBar1;
		private TextView mOrderCount;
		private TextView mScoreTv;

		private TextView mTaskBelong1Tv;
		private TextView mTaskShowid1Tv;
		private TextView mTaskAddress1Tv;
		private TextView mTaskAddress2Tv;
		private TextView mTaskAddress3Tv;
		private TextView mTaskMoney1Tv;
		private TextView mState1Tv;
		private LinearLayout mTaskAddressLay;
		private LinearLayout mTaskAddressLay1;
		private TextView mTitleAddress2Tv;
		private TextView mTitleAddress3Tv;
		private ImageView mVipImg;
		private XCRoundRectImageView receive_3x;
		private XCRoundRectImageView send_3x;
		private XCRoundRectImageView receive_3x1;
		private XCRoundRectImageView send_3x1;

		private TextView mTaskDateshow1;
		private TextView mTaskDateshow2;

	}

	/**
	 * Maps a state code to its display label: "-1" through "4" each have their own label, and any
	 * other value, including null, keeps the default set first; static, so it needs no adapter
	 * instance.
	 */
	public static String Getstate(String state) {
		String str = "等待接";
		if ("-1".equals(state)) {
			str = "已取消";
		} else if ("0".equals(state)) {
			str = "等待";
		} else if ("1".equals(state)) {
			str = "已接受";
		} else if ("2".equals(state)) {
			str = "已出发";
		} else if ("3".equals(state)) {
			str = "差一步";
		} else if ("4".equals(state)) {
			str = "未支付";
		}
		return str;
	}

}
