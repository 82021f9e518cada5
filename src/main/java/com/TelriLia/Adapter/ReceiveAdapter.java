/*
 * Binds a list of task maps to rows of the item_receive layout and reuses each row's views through
 * a holder kept in the view tag. Each row shows the publisher, title, need, amount, deadline,
 * relative creation time and one or two addresses with a distance, and loads the avatar through
 * the supplied ImageLoader. The row button starts a two-step server flow. ApplyUserAuPost fetches
 * the user's verification status, and only a status of "2" goes on to TaskGetPost, which claims
 * the task and then switches MainActivity to item 1. bindData must run before the list asks for
 * getCount.
 */
package com.TelriLia.Adapter;

import Domain.Global;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.TelriLia.UI.ApplyActivity;
import com.TelriLia.UI.MainActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.JsonTools;
import com.TelriLia.util.PromptManager;
import com.TelriLia.util.StringUtils;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面，“待接任务”里的每一行的工具类
 * 
 */
public class ReceiveAdapter extends BaseAdapter {

	/**
	 * Used for inflating rows, network checks, prompts and starting activities; TaskGetPost casts
	 * it to MainActivity, so the adapter must be created with that activity.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Set only by bindData; getCount dereferences it, so it stays null until then. Rows are read
	 * by key, and each key used with toString must be present and non-null.
	 */
	private List<Map<String, Object>> lists;
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Shared across calls and overwritten on every getView, so only the current call's row may be
	 * read through it.
	 */
	private ViewHolder holder;
	private ImageLoader loader;
	private DisplayImageOptions options;

	/**
	 * 
	 * @param _Context
	 *            上下文
	 * @param loader
	 *            下载图片的类
	 */
	public ReceiveAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;

	}

	/**
	 * Keeps the caller's list reference; the adapter does not notify the list view itself.
	 */
	public void bindData(List<Map<String, Object>> list) {
		this.lists = list;
	}

	public int getCount() {
		return lists.size();
	}

	public Map<String, Object> getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		// The id is the row position, so ids shift when the list changes.
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in the tag, so the findViewById lookups run
		// only for newly inflated rows.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_receive, null);

			holder = new ViewHolder();
			holder.mUserNilTv = (TextView) convertView
					.findViewById(R.id.user_nil_tv);// 发布者
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.title_tv);// 标题
			holder.mTaskNeedTv = (TextView) convertView
					.findViewById(R.id.task_need_tv);// 任务内容
			holder.mTaskAddressTv = (TextView) convertView
					.findViewById(R.id.task_address_tv);// 任务地址

			holder.mTaskBtn = (Button) convertView.findViewById(R.id.task_btn);// 领取任务
			holder.mTaskMoneyTv = (TextView) convertView
					.findViewById(R.id.task_money_tv);// 任务佣金
			holder.mTaskDateDayTv = (TextView) convertView
					.findViewById(R.id.task_date_day_tv);// 任务期限

			holder.mO2oUserPhone = (ImageView) convertView
					.findViewById(R.id.o2o_user_photo_img);// 所发布任务者的照片
			holder.mStartAddress = (TextView) convertView
					.findViewById(R.id.start_address);
			holder.mAddressTitleTv = (TextView) convertView
					.findViewById(R.id.address_title_tv);
			holder.task_address_title_tv = (TextView) convertView
					.findViewById(R.id.task_address_title_tv);
			holder.mVipImg = (ImageView) convertView.findViewById(R.id.vip_img);
			// 时间
			holder.createdate_tv = (TextView) convertView.findViewById(R.id.createdate_tv);

			convertView.setTag(holder);
		}

		// Status values of 2 or above show the badge; for example 1 hides it and 3 shows it.
		int isau_t = Global.GetListIntString(lists.get(position).get(
				"o2o_isAu"));
		if (isau_t >= 2) {
			holder.mVipImg.setVisibility(View.VISIBLE);
		} else {
			holder.mVipImg.setVisibility(View.GONE);
		}

		Object otemp = lists.get(position).get("o2o_user_nil");
		// When A_adapter.isnull accepts the nickname value, the publisher's phone number is shown
		// in its place.
		if (A_adapter.isnull(otemp)) {
			holder.mUserNilTv.setText(lists.get(position).get("o2o_user_phone")
					.toString());
		} else {
			holder.mUserNilTv.setText(otemp.toString());
		}

		holder.mTitleTv.setText(new StringBuilder().append(
				lists.get(position).get("title").toString()).toString());
		// Line breaks are stripped, so "a\nb" displays as "ab".
		String taskNeedStr = lists.get(position).get("task_need").toString()
				.replace("\n", "");
		holder.mTaskNeedTv.setText(taskNeedStr);
		holder.mTaskBtn = (Button) convertView.findViewById(R.id.task_btn);
		holder.mTaskBtn.bringToFront();// 将领取任务按钮置于前端
		holder.mTaskMoneyTv.setText(new StringBuilder("任务金额：¥"
				+ lists.get(position).get("task_money").toString()).toString());
		String data = Global.DelSecond(lists.get(position).get("task_date_day")
				.toString());
		holder.mTaskDateDayTv.setText(data);

		String dshow=StringUtils.friendly_time(lists.get(position).get(
				"createdate").toString());
		holder.createdate_tv.setText(dshow);

		// longitude, latitude and dis must parse as floats or a NumberFormatException is thrown;
		// dis is truncated, so "1234.8" becomes 1234.
		float lo = Float.parseFloat(lists.get(position).get("longitude")
				.toString());
		float lat = Float.parseFloat(lists.get(position).get("latitude")
				.toString());
		int dis = (int) Float.parseFloat(lists.get(position).get("dis")
				.toString());
		// Both coordinates at 0 mark a task with no location; dis is set to -1 to select the
		// "无需地址" text below.
		if (lo == 0 && lat == 0) {
			dis = -1;
		}
		// The equals call is safe on null, so both a missing and an empty extrstr take the
		// single-address layout.
		if ("".equals(lists.get(position).get("extrstr"))
				|| lists.get(position).get("extrstr") == null) {// 没有起始地址
			holder.mAddressTitleTv.setVisibility(View.GONE);
			holder.task_address_title_tv.setVisibility(View.GONE);
			holder.mAddressTitleTv.setText("");
			holder.mTaskAddressTv.setVisibility(View.GONE);
			String mStartAddressStr = lists.get(position).get("task_address")
					.toString() + "  (距离" + Global.GetDisStr(dis) + ")";
			// The address text built above is discarded for a task with no location.
			if (dis == -1) {
				mStartAddressStr = "无需地址";
			}
			holder.mStartAddress.setText(mStartAddressStr);
		} else {// 有起始地址
			// extrstr is a JSON object whose "extra" value is itself a JSON string carrying
			// "address", the end address; for example {"extra":"{\"address\":\"X\"}"} shows X.
			Object extrstr = lists.get(position).get("extrstr");
			try {
				JSONObject jsonObject = new JSONObject(extrstr.toString());
				
				String str = jsonObject.getString("extra");
				JSONObject jsonObject1 = new JSONObject(str);
				// Visibilities change only after both parses succeed; on a JSONException the title
				// and address views keep whatever state the recycled row had.
				holder.mAddressTitleTv.setVisibility(View.VISIBLE);
				holder.task_address_title_tv.setVisibility(View.VISIBLE);
				holder.mAddressTitleTv.setText("起始地址：");
				holder.task_address_title_tv.setText("终止地址：");
				String mStartAddressStr = lists.get(position).get("task_address")
						.toString() + "  (距离" + Global.GetDisStr(dis) + ")";
				String address2 = jsonObject1.getString("address");
				holder.mStartAddress.setText(mStartAddressStr);
				holder.mTaskAddressTv.setVisibility(View.VISIBLE);
				holder.mTaskAddressTv.setText(address2);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		// ----------图片下载
		// UIL开源加载异步图片
		// 配置UIL
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.me_head)
				.showImageForEmptyUri(R.drawable.me_head)
				.showImageOnFail(R.drawable.me_head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100))
				// 设置成圆角图片
				.build();
		// The photo path is appended to Global.NetwrokAddressIP; with no path the base address
		// alone is requested, and me_head is shown while loading, for an empty URI and on failure.
		if (lists.get(position).get("o2o_user_photo") != null) {
			loader.displayImage(
					Global.NetwrokAddressIP
							+ lists.get(position).get("o2o_user_photo")
									.toString(), holder.mO2oUserPhone, options);
		} else {
			loader.displayImage(Global.NetwrokAddressIP + "", holder.mO2oUserPhone,
					options);
		}

		// The listener is replaced on every bind, so the captured position always matches the row
		// currently shown.
		holder.mTaskBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The task id goes through the verification check first, not straight to the claim
				// request.
				ApplyUserAuPost(lists.get(position).get("task_id").toString());

			}
		}); // 最终确认领取任务

		return convertView;
	}

	/**
	 * 領取任務
	 */
	private void TaskGetPost(final String Key) {

		if (!CommonUtil.isNetworkConnected(context)) {
			PromptManager.showToastNetError(context);
		} else {

			PromptManager.showSystemProgressDialog(context);

			// 验证--信息
			HttpEngine.getInstance().F_set_getone(
					new ICommonCallback() {
						@Override
						public void onGetDataByServer(Object object) {

							// The callback hands back a Packet, and isIsok alone decides between
							// success and the generic error.
							Packet pack = (Packet) object;

							if (pack.isIsok()) {
								PromptManager.showCheckError("接取任务成功!");
								// The cast requires the adapter's context to be MainActivity,
								// otherwise a ClassCastException is thrown here.
								Global.updateOdrerT1(context);
								((MainActivity) context).setChioceItem(1);
							} else {
								// 验证失败
								PromptManager.showCheckError("错误");
							}

						}
					}, Key

			);

		}
	}
	
	/**跳转認證
	 * */
	private void ApplyUserAuPost(final String Key){
		if (!CommonUtil.isNetworkConnected(context)) {
			PromptManager.showToastNetError(context);
		} else {

			PromptManager.showSystemProgressDialog(context);

			// 验证--信息
			HttpEngine.getInstance().F_user_au(
					new ICommonCallback() {
						@Override
						public void onGetDataByServer(Object object) {
							try {
								
								Packet pack = (Packet) object;

								if (pack.isIsok()) {
									JSONObject ob = pack.to_json();
									String o2o_isAu = JsonTools.toString(ob,
											"o2o_isAu");
									// A null or "0" status means no application yet, so
									// ApplyActivity is opened; "1" is pending; "2" claims the
									// task; "-1" shows the rejection reason and reopens
									// ApplyActivity; "-2" to "-4" only show a message; any other
									// value does nothing.
									if(o2o_isAu==null||"0".equals(o2o_isAu)){
										PromptManager.showCheckError("您还没有申请认证，要申请认证后才能接单哟！");
										Intent intent = new Intent(context,
												ApplyActivity.class);
										context.startActivity(intent);
									}
									else if("1".equals(o2o_isAu)){
										PromptManager.showCheckError("正在审查中，要通过后才能接单哟！");
									}
									else if("2".equals(o2o_isAu)){
										TaskGetPost(Key);
									}
									else if("-1".equals(o2o_isAu)){
										String reason = JsonTools.toString(ob,
												"reason");
										PromptManager.showCheckError("对不起！您的申查未能通过，请重新申请！原因："+reason);
										Intent intent = new Intent(context,
												ApplyActivity.class);
										context.startActivity(intent);
									}
									else if("-2".equals(o2o_isAu)){
										PromptManager.showCheckError("对不起！由于您没有交纳手续费，请交纳后再来接单！");
									}else if("-3".equals(o2o_isAu)){
										PromptManager.showCheckError("对不起！由于您有任务出现投诉，请联系客户解决后再来接单！");
									}	
									else if("-4".equals(o2o_isAu)){
										PromptManager.showCheckError("对不起！您有帐号出现问题暂时不能接单，请联系客户解决后再来接单！");
									}								
								} else {
									// 验证失败
									PromptManager.showCheckError("错误");
								}
							} catch (JSONException e) {
								// A failure in to_json is only printed, so the user sees no
								// message.
								e.printStackTrace();
							}
						}
					}
			);

		}
	}

	// 控件类
	class ViewHolder {
		/**
		 * Caches one row's child views so recycled rows skip the findViewById lookups.
		 */
		private TextView mUserNilTv;// o2o_user_nil 昵称
		private TextView mTitleTv;// title
		private TextView mTaskNeedTv;// task_need
		private TextView mTaskAddressTv;// task_address
		private Button mTaskBtn;// 领取任务按钮
		private TextView mTaskMoneyTv;// task_money 执行用户佣金
		private TextView mTaskDateDayTv;// task_date_day 任务期限
		private ImageView mO2oUserPhone;// o2o_user_photo 发布任务者的照片
		private TextView mStartAddress;
		private TextView mAddressTitleTv;
		private TextView task_address_title_tv;
		private ImageView mVipImg;
		private TextView createdate_tv;//发布时间
	}
	
	private class extra {
		public String address;
		public String latitude;
		public String longitude;
	}

}
