/*
 * Feeds a list of posted invitations into list rows. Each row is backed by a map from the server
 * with keys such as even_id, event_address and isouttime. bindData stores the maps, creates one
 * ItemState per row through initDate, then starts one attendee request per row through
 * CircleOneListPeoples. Each reply fills that row's ItemState and calls notifyDataSetChanged.
 * getView reads the map for text and click targets, and reads the ItemState for up to seven
 * attendee avatars and their badges, so both lists must stay the same length.
 */
package com.TelriLia.Adapter;

import Domain.Global;
import Domain.MyOnInvitationClose;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.UI.MyOnInvitationActivity;
import com.TelriLia.UI.MyOnInvitationDetailedActitvity;
import com.TelriLia.UI.PublishedActivity;
import com.TelriLia.UI.SMSActivity;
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
 * 发单信息适配器
 */
public class MyOnInvitationAdapter extends BaseAdapter
{

	/**
	 * Per-row attendee state, kept in step with lists by index; bindData replaces the whole list,
	 * which lets older replies tell that they are stale.
	 */
	private ArrayList<ItemState> lista;
	private LayoutInflater inflater;
	/**
	 * Holder of the row currently being drawn; getView reassigns it on every call, and the click
	 * listeners capture only the row index, not this field.
	 */
	private ViewHolder holder;
	/**
	 * Row data; getCount and getItem dereference it directly, so bindData must run before the
	 * adapter is attached to a list.
	 */
	private List<Map<String, Object>> lists;
	private ProgressDialog m_ProgressDialog = null;
	private Context context;
	private ImageLoader loader;
	/**
	 * Rebuilt twice in every getView call: first for the poster's photo, then for the attendee
	 * avatars.
	 */
	private DisplayImageOptions options;

	public MyOnInvitationAdapter(Context _Context, ImageLoader loader)
	{
		context = _Context;
		this.loader = loader;
	}

	/**
	 * Replaces the data and starts one network request per row; an empty list makes no request and
	 * shows no rows. Each map must hold an even_id, whose toString is sent as the event key.
	 */
	public void bindData(List<Map<String, Object>> list)
	{
		lists = list;
		// Runs before the requests start, so every callback finds its ItemState at its index.
		initDate();
		for (int i = 0; i < list.size(); i++)
		{
			CircleOneListPeoples(list.get(i).get("even_id").toString(), i);
		}
	}

	/**
	 * Builds a fresh ItemState list the same size as lists; because it is a new list object,
	 * replies to earlier requests drop their results.
	 */
	private void initDate()
	{
		lista = new ArrayList<MyOnInvitationAdapter.ItemState>();
		for (int i = 0; i < lists.size(); i++)
		{
			ItemState item = new ItemState(false);
			lista.add(item);
		}
	}

	@Override
	public int getCount()
	{
		return lists.size();
	}

	@Override
	public Map<String, Object> getItem(int position)
	{
		return lists.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Fills one row: text from the map, seven avatar slots and badges from the ItemState at the
	 * same position, and handlers for call, SMS, detail and the close/share button. The handlers
	 * are set again on every call because a recycled view keeps the handlers of the row it last
	 * showed.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final int index = position;
		// A recycled view already carries its ViewHolder as its tag, so the findViewById lookups
		// run only once per inflated view.
		if (convertView != null)
		{
			holder = (ViewHolder) convertView.getTag();
		}
		else
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_on_invitation, null);
			holder = new ViewHolder();
			holder.mOnInvitationLay = (LinearLayout) convertView.findViewById(R.id.on_invitation_lay);
			holder.mEventAddressTv = (TextView) convertView.findViewById(R.id.event_address_tv);
			holder.mEventDateTV = (TextView) convertView.findViewById(R.id.event_date_tv);
			holder.mEventMoneyTv = (TextView) convertView.findViewById(R.id.event_money_tv);
			holder.mEvent_most = (TextView) convertView.findViewById(R.id.event_most_tv);
			holder.mEventRemarkTv = (TextView) convertView.findViewById(R.id.event_remark_tv);
			holder.mHeadImg[0] = (ImageView) convertView.findViewById(R.id.head_img1);
			holder.mHeadImg[1] = (ImageView) convertView.findViewById(R.id.head_img2);
			holder.mHeadImg[2] = (ImageView) convertView.findViewById(R.id.head_img3);
			holder.mHeadImg[3] = (ImageView) convertView.findViewById(R.id.head_img4);
			holder.mHeadImg[4] = (ImageView) convertView.findViewById(R.id.head_img5);
			holder.mHeadImg[5] = (ImageView) convertView.findViewById(R.id.head_img6);
			holder.mHeadImg[6] = (ImageView) convertView.findViewById(R.id.head_img7);
			holder.mVipImg[0] = (ImageView) convertView.findViewById(R.id.vip_img1);
			holder.mVipImg[1] = (ImageView) convertView.findViewById(R.id.vip_img2);
			holder.mVipImg[2] = (ImageView) convertView.findViewById(R.id.vip_img3);
			holder.mVipImg[3] = (ImageView) convertView.findViewById(R.id.vip_img4);
			holder.mVipImg[4] = (ImageView) convertView.findViewById(R.id.vip_img5);
			holder.mVipImg[5] = (ImageView) convertView.findViewById(R.id.vip_img6);
			holder.mVipImg[6] = (ImageView) convertView.findViewById(R.id.vip_img7);
			holder.mPeopleCountTv = (TextView) convertView.findViewById(R.id.peopleCount_tv);
			holder.mO2oUserPhotoImg = (ImageView) convertView.findViewById(R.id.o2o_user_photo_img);
			holder.mO2oUserPhone = (TextView) convertView.findViewById(R.id.o2o_user_photo_tv);
			holder.mCircleTitleTv = (TextView) convertView.findViewById(R.id.circle_title_tv);// 所属圈子
			holder.mDisTv = (TextView) convertView.findViewById(R.id.dis_tv);
			holder.mCloseBtn = (Button) convertView.findViewById(R.id.close_btn);
			holder.isEndTv = (TextView) convertView.findViewById(R.id.isend_tv);
			holder.mPhoneImg = (ImageView) convertView.findViewById(R.id.phone_img);
			holder.mPhoneImg = (ImageView) convertView.findViewById(R.id.phone_img);
			holder.mSmsgImg = (ImageView) convertView.findViewById(R.id.smsg_img);
			convertView.setTag(holder);
		}
		// 给电话添加事件
		holder.mPhoneImg.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Global.CallPhone(lists.get(index).get("o2o_user_phone").toString(), context);
			}
		});
		// 给短信添加事件
		holder.mSmsgImg.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent it = new Intent(context, SMSActivity.class);
				Bundle bundle = new Bundle();// 传递数据
				bundle.putString("phoneNum", lists.get(index).get("o2o_user_phone").toString());
				it.putExtras(bundle);
				context.startActivity(it);
			}
		});
		// Opens the detail screen and copies the map values into extras; toString is called on
		// each key read here, so each one must be present.
		holder.mOnInvitationLay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(context, MyOnInvitationDetailedActitvity.class);
				intent.putExtra("even_id", lists.get(index).get("even_id").toString());
				intent.putExtra("event_address", lists.get(index).get("event_address").toString());
				intent.putExtra("event_date", lists.get(index).get("event_date").toString());
				intent.putExtra("event_money", lists.get(index).get("event_money").toString());
				intent.putExtra("event_remark", lists.get(index).get("event_remark").toString());
				intent.putExtra("peopleCount", lists.get(index).get("peopleCount").toString());

				Object o2o_user_photo = lists.get(index).get("o2o_user_photo");
				Object o2o_user_nil = lists.get(index).get("o2o_user_nil");

				// When A_adapter.isnull is true, the photo extra is sent as an empty string, while
				// the nickname extra falls back to the phone number.
				if (!A_adapter.isnull(o2o_user_photo))
				{
					intent.putExtra("o2o_user_photo", lists.get(index).get("o2o_user_photo").toString());
				}
				else
				{
					intent.putExtra("o2o_user_photo", "");
				}

				if (!A_adapter.isnull(o2o_user_nil))
				{
					intent.putExtra("o2o_user_nil", lists.get(index).get("o2o_user_nil").toString());
				}
				else
				{
					intent.putExtra("o2o_user_nil", lists.get(index).get("o2o_user_phone").toString());
				}
				intent.putExtra("o2o_user_phone", lists.get(index).get("o2o_user_phone").toString());
				intent.putExtra("event_most", lists.get(index).get("event_most").toString());
				// The detail screen receives isouttime under the name isend.
				intent.putExtra("isend", lists.get(index).get("isouttime").toString());
				intent.putExtra("dis", lists.get(index).get("dis").toString());
				intent.putExtra("o2o_isAu", lists.get(index).get("o2o_isAu").toString());
				intent.putExtra("circle_title", lists.get(index).get("circle_title").toString());
				context.startActivity(intent);
			}
		});
		// eventAddress
		String add = lists.get(index).get("event_address").toString();
		// Shows at most the first five characters; for example, an eight-character address keeps
		// only characters 0 to 4.
		if (add.length() > 5)
		{
			add = add.substring(0, 5);
		}
		holder.mEventAddressTv.setText(add);
		holder.mEventDateTV.setText(lists.get(index).get("event_date").toString());// eventDate
		holder.mEventMoneyTv.setText(lists.get(index).get("event_money").toString());// eventMoney
		holder.mEvent_most.setText(lists.get(index).get("event_most").toString() + "人"); // eventMore
		holder.mEventRemarkTv.setText(lists.get(index).get("event_remark").toString()); // eventRemark
		holder.mPeopleCountTv.setText("已有" + lists.get(index).get("peopleCount").toString() + "人应约");
		holder.mCircleTitleTv.setText(lists.get(index).get("circle_title").toString());

		// The distance text is parsed as a float and truncated toward zero before it is formatted;
		// for example, "1234.7" becomes 1234.
		int dis = (int) Float.parseFloat(lists.get(index).get("dis").toString());

		holder.mDisTv.setText("距离" + Global.GetDisStr(dis));

		// An isouttime of "1" marks an ended invitation, and the button offers photo sharing; any
		// other value counts as ongoing, and the button cancels.
		if ("1".equals(lists.get(index).get("isouttime").toString()))
		{
			holder.isEndTv.setText("(已结束)");
			holder.mCloseBtn.setText("晒图片");
			holder.mCloseBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);

		}
		else
		{
			holder.isEndTv.setText("(进行中)");
			holder.mCloseBtn.setText("取消");
			holder.mCloseBtn.setBackgroundResource(R.drawable.circular_bead_grey_cor_fill);

		}
		if (lists.get(index).get("o2o_user_phone") != null)
		{
			holder.mO2oUserPhone.setText(lists.get(index).get("o2o_user_phone").toString());
		}

		String url = "";

		if (lists.get(index).get("o2o_user_photo") != null)
		{
			url = lists.get(index).get("o2o_user_photo").toString();
		}

		// The poster's photo skips memory and disk caching and uses corner radius 100; when the
		// photo key is absent, url stays empty and only the address prefix is requested.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).showImageOnLoading(R.drawable.me_head).showImageForEmptyUri(R.drawable.me_head)
				.showImageOnFail(R.drawable.me_head).cacheOnDisk(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100)).build();

		loader.displayImage(Global.NetwrokAddressIP + url, holder.mO2oUserPhotoImg, options);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.me_head).showImageForEmptyUri(R.drawable.me_head).showImageOnFail(R.drawable.me_head).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(50)).build();
		// All seven slots are hidden first, so a recycled view does not keep avatars from another
		// row.
		for (int i = 0; i < 7; i++)
		{
			holder.mHeadImg[i].setVisibility(View.GONE);
		}
		// Before the attendee reply arrives, each slot holds "" from the ItemState constructor and
		// is shown. After the reply, slots past the returned count are null and stay hidden. A
		// badge appears when the slot's o2o_isAu is 2 or more.
		for (int i = 0; i < 7; i++)
		{
			loader.displayImage(Global.NetwrokAddressIP + lista.get(position).imgStr[i], holder.mHeadImg[i], options);
			if (lista.get(position).imgStr[i] != null)
			{
				holder.mHeadImg[i].setVisibility(View.VISIBLE);
			}
			if (lista.get(index).o2o_isAu[i] >= 2)
			{
				holder.mVipImg[i].setVisibility(View.VISIBLE);
			}
			else
			{
				holder.mVipImg[i].setVisibility(View.GONE);
			}
		}

		holder.mCloseBtn.setOnClickListener(new View.OnClickListener()
		{// 取消或者晒美图按钮事件
			@Override
			public void onClick(View arg0)
			{
				// isouttime is read again at click time, so the action follows the data held for
				// this index when the button is pressed.
				if ("1".equals(lists.get(index).get("isouttime").toString()))
				{
					Intent it = new Intent(context, PublishedActivity.class);
					it.putExtra("key", lists.get(index).get("even_id").toString());
					context.startActivity(it);
				}
				else
				{
					// 弹出dialog
					MyOnInvitationClose mOrderClose = new MyOnInvitationClose(context);
					mOrderClose.ShowDialog(lists.get(index).get("even_id").toString());
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views; the avatar and badge arrays have ten entries, of which getView
	 * fills and uses only the first seven.
	 */
	class ViewHolder
	{
		LinearLayout mOnInvitationLay; // 发单视图
		TextView mEventAddressTv;
		TextView mEventDateTV;
		TextView mEventMoneyTv;
		TextView mEvent_most;
		TextView mEventRemarkTv;
		ImageView[] mHeadImg = new ImageView[10];
		ImageView[] mVipImg = new ImageView[10];
		TextView mPeopleCountTv;

		ImageView mO2oUserPhotoImg;

		TextView mO2oUserPhone;

		String mPeoplesStr;
		TextView mCircleTitleTv;
		TextView mDisTv;
		Button mCloseBtn;

		TextView isEndTv;

		ImageView mPhoneImg;
		ImageView mSmsgImg;

	}

	// 数据初始化
	class ItemState
	{

		public static final int TYPE_CHECKED = 1;

		public static final int TYPE_NOCHECKED = 0;

		/**
		 * Badge level per slot, taken from each attendee's o2o_isAu and compared against 2 in
		 * getView.
		 */
		int[] o2o_isAu = new int[10];
		/**
		 * Number of attendees written into the slots by the last reply, at most seven.
		 */
		int sum = 0;
		/**
		 * Avatar path per slot; every entry starts as "", and a reply resets the array so slots it
		 * does not fill are null.
		 */
		String imgStr[] = new String[10];
		boolean type;

		public ItemState(boolean type)
		{
			this.type = type;
			for (int j = 0; j < 10; j++)
			{
				imgStr[j] = "";
			}
		}
	}

	/**
	 * Requests the attendees of one event and writes them into the ItemState at index. Without a
	 * network connection only a toast is shown, and the row keeps its initial state.
	 */
	private void CircleOneListPeoples(String belongevent, final int index)
	{
		if (!CommonUtil.isNetworkConnected(context))
		{
			PromptManager.showToastNetError(context);
		}
		else
		{
			// The rows this request answers for; a later bindData makes a new list.
			final ArrayList<MyOnInvitationAdapter.ItemState> rows = lista;
			HttpEngine.getInstance().F_circle_one_list_peoples(new ICommonCallback()
			{

				@Override
				public void onGetDataByServer(Object object)
				{
					// Drops the reply when bindData has since replaced lista, because index would
					// then point into different data.
					if (rows != lista)
					{
						return;
					}
					try
					{
						Packet pack = (Packet) object;
						if (pack.isIsok())
						{
							List<Map<String, Object>> mList = pack.to_list();
							lista.get(index).sum = 0;
							lista.get(index).imgStr = new String[10];
							// Takes at most seven attendees; for example, if ten are returned,
							// only the first seven fill slots 0 to 6.
							for (int i = 0; i < mList.size() && i <= 6; i++)
							{
								// Both branches count the attendee and store its badge level; a
								// missing photo stores "", so the slot is still shown.
								if (mList.get(i).get("o2o_user_photo") != null)
								{
									String str = mList.get(i).get("o2o_user_photo").toString();
									lista.get(index).o2o_isAu[i] = Global.GetListIntString(mList.get(i).get("o2o_isAu"));
									lista.get(index).imgStr[i] = str;
									lista.get(index).sum++;
								}
								else
								{
									lista.get(index).o2o_isAu[i] = Global.GetListIntString(mList.get(i).get("o2o_isAu"));
									lista.get(index).imgStr[i] = "";
									lista.get(index).sum++;
								}
							}
							// Redraws the list so that getView reads the new slots and badges.
							notifyDataSetChanged();
						}
						else
						{
							PromptManager.showReturnError(pack);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}, belongevent);
		}
	}

	/**
	 * Asks the server to remove the event, showing a progress dialog first; on success the hosting
	 * context, cast to MyOnInvitationActivity, reloads its list.
	 */
	private void CircleOneExitPost(String belongevent)
	{
		if (!CommonUtil.isNetworkConnected(context))
		{
			PromptManager.showToastNetError(context);
		}
		else
		{
			PromptManager.showSystemProgressDialog(context);
			HttpEngine.getInstance().F_circle_one_exit(new ICommonCallback()
			{
				@Override
				public void onGetDataByServer(Object object)
				{
					Packet pack = (Packet) object;
					if (pack.isIsok())
					{
						PromptManager.showCheckError("删除成功!");
						((MyOnInvitationActivity) context).CircleListMyhistoryPost();
					}
					else
					{
						PromptManager.showCheckError("错误");
					}
				}
			}, belongevent);
		}
	}

}
