/*
 * Shows a list of invitations, each row built from a map of server fields with up to seven
 * participant avatars. bindData stores the rows, rebuilds the parallel InviteItem list, then sends
 * one participant request per row. Each reply fills that row's InviteItem and calls
 * notifyDataSetChanged, so getView redraws with the avatars. getView reads the row map for its
 * text and the InviteItem for its avatars and badges. It also wires clicks to a detail screen, a
 * picture-sharing screen or a cancel dialog.
 */
package com.TelriLia.Adapter;

import Domain.Global;
import Domain.MyInviteClose;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.UI.MyInviteActivity;
import com.TelriLia.UI.MyInviteDetailedActitvity;
import com.TelriLia.UI.PublishedActivity;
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
 * The holder field is shared by all getView calls and only points at the row being bound at that
 * moment.
 */
public class MyInviteAdapter extends BaseAdapter {
	private List<Map<String, Object>> lists;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private ProgressDialog m_ProgressDialog = null;
	private Context context;
	/**
	 * Per-row participant state filled by a server reply: photo paths in imgStr and status values
	 * in o2o_isAu, one slot per avatar. The constructor starts every photo path as an empty
	 * string.
	 */
	class InviteItem{
		public static final int TYPE_NOCHECKED = 0;
		public static final int TYPE_CHECKED = 1;
		int o2o_isAu[] = new int[10];
		int sum=0;
		boolean type;
		String[] imgStr = new String[10];

		
		public InviteItem(boolean type){
			this.type = type;
			for (int j = 0; j < 10; j++) {
				imgStr[j]="";
			}
		}
	}
	/**
	 * Runs parallel to lists, with the same size and order, so a row index picks both its map and
	 * its participant state.
	 */
	private ArrayList<InviteItem> lista;
	public MyInviteAdapter(Context _Context , ImageLoader loader ) {
		context = _Context;
		this.loader = loader;
	}
	private ImageLoader loader ;
	private DisplayImageOptions options;
	/**
	 * Each map must hold a non-null "even_id", or toString throws. lista is rebuilt before the
	 * requests go out because every reply writes into lista by row index.
	 */
	public void bindData(List<Map<String, Object>> list ) {
		this.lists = list;
		initDate();
		for (int i = 0; i <list.size(); i++) {
			CircleOneListPeoples(list.get(i).get("even_id").toString(),i);
		}		
	}
	private void initDate(){
		lista = new ArrayList<InviteItem>();
		for (int i=0;i<lists.size();i++) {
			InviteItem lm = new InviteItem(false);
			lista.add(lm);
		}
	}
	/**
	 * lists stays null until bindData runs, so it must run before the list view asks for a count.
	 */
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final copy so the click listeners below can capture the row position.
		final int index=position;
		// A recycled view already carries its holder as a tag, so only a new view is inflated and
		// looked up.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_invite, null);
			holder = new ViewHolder();
			holder.mMyInviteDetatiledLay = (LinearLayout) convertView
					.findViewById(R.id.my_invite_detatiled_lay);
			holder.mEventAddressTv = (TextView) convertView
					.findViewById(R.id.event_address_tv);
			holder.mEventDateTV = (TextView) convertView
					.findViewById(R.id.event_date_tv);
			holder.circle_detail_tv = (TextView) convertView
					.findViewById(R.id.circle_detail_tv);
			holder.mEventMoneyTv = (TextView) convertView
					.findViewById(R.id.event_money_tv);
			holder.mEvent_most = (TextView) convertView
					.findViewById(R.id.event_most_tv);
			holder.mEventRemarkTv = (TextView) convertView
					.findViewById(R.id.event_remark_tv);
			holder.mHeadImg[0] = (ImageView) convertView
					.findViewById(R.id.head_img1);
			holder.mHeadImg[1] = (ImageView) convertView
					.findViewById(R.id.head_img2);
			holder.mHeadImg[2] = (ImageView) convertView
					.findViewById(R.id.head_img3);
			holder.mHeadImg[3] = (ImageView) convertView
					.findViewById(R.id.head_img4);
			holder.mHeadImg[4] = (ImageView) convertView
					.findViewById(R.id.head_img5);
			holder.mHeadImg[5] = (ImageView) convertView
					.findViewById(R.id.head_img6);
			holder.mHeadImg[6] = (ImageView) convertView
					.findViewById(R.id.head_img7);
			holder.mVipImg[0] = (ImageView) convertView
					.findViewById(R.id.vip_img1);
			holder.mVipImg[1] = (ImageView) convertView
					.findViewById(R.id.vip_img2);
			holder.mVipImg[2] = (ImageView) convertView
					.findViewById(R.id.vip_img3);
			holder.mVipImg[3] = (ImageView) convertView
					.findViewById(R.id.vip_img4);
			holder.mVipImg[4] = (ImageView) convertView
					.findViewById(R.id.vip_img5);
			holder.mVipImg[5] = (ImageView) convertView
					.findViewById(R.id.vip_img6);
			holder.mVipImg[6] = (ImageView) convertView
					.findViewById(R.id.vip_img7);
			holder.mPeopleCountTv = (TextView) convertView
					.findViewById(R.id.peopleCount_tv);
			holder.mCircleTitleTv = (TextView) convertView
					.findViewById(R.id.circle_title_tv);
			holder.mDelBtn = (Button) convertView
					.findViewById(R.id.del_btn);
			holder.mIsEndTv = (TextView) convertView
					.findViewById(R.id.isend_tv);
			convertView.setTag(holder);
		}
		// Each of these keys must be present in the row map, since toString on a missing value
		// throws.
		holder.mEventAddressTv.setText(lists.get(index).get("event_address")
				.toString());
		holder.mEventDateTV.setText(lists.get(index).get("event_date")
				.toString());
		holder.circle_detail_tv.setText(lists.get(index).get("circle_title")
				.toString());
		holder.mEventMoneyTv.setText(lists.get(index).get("event_money")
				.toString());
		holder.mEvent_most.setText(lists.get(index).get("event_most")
				.toString()+"人");
		holder.mEventRemarkTv.setText(lists.get(index).get("event_remark")
				.toString());
		holder.mPeopleCountTv.setText("已有"+lists.get(index).get("peopleCount").toString()+"人应约");
		// A value of "1" marks the invitation as ended. Both branches set the text and the
		// background, so a recycled view never keeps the other state.
		if ("1".equals(lists.get(index).get("isouttime").toString())) {
			holder.mIsEndTv.setText("(已结束)");
			holder.mDelBtn.setText("晒图片");
			holder.mDelBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
		}else {
			holder.mIsEndTv.setText("(进行中)");
			holder.mDelBtn.setText("取消");
			holder.mDelBtn.setBackgroundResource(R.drawable.circular_bead_grey_cor_fill);
		}
		holder.mCircleTitleTv.setText("我在圈子" +lists.get(index)
						.get("circle_title").toString() + "发布的约伴");
		options = new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showImageOnLoading(R.drawable.me_head)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.me_head)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.me_head)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 设置是否考虑图片的EXIF参数
				.considerExifParams(true)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片显示为圆角
				.displayer(new RoundedBitmapDisplayer(50))
				.build();
		// All seven avatars are hidden first, so a recycled view does not keep the previous row's
		// faces.
		for (int i = 0; i < 7; i++) {
			holder.mHeadImg[i].setVisibility(View.GONE);
		}
		for (int i = 0; i < 7; i++) {
			// The URL is the server address joined with the stored path. All seven slots are
			// requested, including those with no photo.
			loader.displayImage(Global.NetwrokAddressIP
					+ lista.get(position).imgStr[i], holder.mHeadImg[i],
					options);
				// Only non-null paths are shown. A reply replaces imgStr with a fresh array, so
				// slots beyond the people returned stay null and hidden.
				if(lista.get(position).imgStr[i] != null)
					holder.mHeadImg[i].setVisibility(View.VISIBLE);

			// A status of 2 or more shows the badge. For example, 2 shows it and 1 hides it.
			if(lista.get(index).o2o_isAu[i]>=2)
				holder.mVipImg[i].setVisibility(View.VISIBLE);
			else
				holder.mVipImg[i].setVisibility(View.GONE);
		}
		// Tapping the row opens the detail screen with the row's "even_id" under "key".
		holder.mMyInviteDetatiledLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,MyInviteDetailedActitvity.class);
				intent.putExtra("key", lists.get(index).get("even_id").toString());
				context.startActivity(intent);			}
		});
		holder.mDelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Ended invitations go to the picture-sharing screen. Ongoing ones open the cancel
				// dialog for the same event id.
				if ("1".equals(lists.get(index).get("isouttime").toString())) {	//结束了,晒图片
					Intent it = new Intent(context,PublishedActivity.class);
					it.putExtra("key", lists.get(index).get("even_id").toString());
					context.startActivity(it);
						
				}else {
					MyInviteClose mOrderClose = new MyInviteClose(context);
					mOrderClose.ShowDialog(lists.get(index).get("even_id").toString());			}
			
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout mMyInviteDetatiledLay;
		TextView mEventAddressTv;
		TextView mEvent_most;
		TextView mEventDateTV;
		TextView circle_detail_tv;
		TextView mEventMoneyTv;
		TextView mEventRemarkTv;
		TextView mPeopleCountTv;
		TextView mCircleTitleTv;
		Button   mDelBtn;
		TextView mIsEndTv;
		/**
		 * Sized 10, but getView binds and reads only the first seven entries.
		 */
		ImageView[] mHeadImg = new ImageView[10];
		ImageView[] mVipImg = new ImageView[10];
	}
	
	/**
	 * Fetches the participants of event belongevent and stores up to seven of them in lista at
	 * index, then redraws the list. With no network it only shows a toast.
	 */
	private void CircleOneListPeoples(String belongevent,final int index){
				// 判断网络
				if (!CommonUtil.isNetworkConnected(context)) {
					PromptManager.showToastNetError(context);
				}// 开始获取人员
				else {
					// The rows this request answers for; a later bindData makes a new list.
					final ArrayList<InviteItem> rows = lista;
					HttpEngine.getInstance().F_circle_one_list_peoples(
						new ICommonCallback() {
							@Override
							public void onGetDataByServer(Object object) {
								// A reply for an older binding is dropped, because its index would
								// land on a row of the new list.
								if (rows != lista) {
									return;
								}
								try {
									Packet pack = (Packet) object;
									if (pack.isIsok()) {// 成功
										List<Map<String, Object>> mList = pack
												.to_list();
										// Counters and paths are reset before filling, so a reply
										// with fewer people than before leaves no stale avatars.
										lista.get(index).sum=0;
										lista.get(index).imgStr = new String[10];											
										// 最多显示7个头像
										for (int i = 0; i < mList.size(); i++) {
											// Stops at seven to match the seven avatar slots. For
											// example, nine people fill indices 0 to 6 only.
											if(i > 6)	break;
											if (mList.get(i).get("o2o_user_photo") != null) {
												String str = mList.get(i)
														.get("o2o_user_photo")
														.toString();
												lista.get(index).imgStr[i]=str;
												lista.get(index).sum++;
												
												lista.get(index).o2o_isAu[i] = Global.GetListIntString(mList.get(i).get("o2o_isAu"));
											}else {
												lista.get(index).o2o_isAu[i] = Global.GetListIntString(mList.get(i).get("o2o_isAu"));
												lista.get(index).imgStr[i]="";		
												lista.get(index).sum++;
											}
										}
										// Redraw is needed because the reply arrives after the
										// rows were first drawn.
										MyInviteAdapter.this.notifyDataSetChanged();// 重绘listView，否则图像不会显示		
										
									} else {// 失败，返回码，说明信息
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
	 * Deletes the event given by key. On success it reloads the list through MyInviteActivity, so
	 * context must be that activity or the cast throws.
	 */
	private void EventAddDelPost(String key){
		// 判断网络
		if (!CommonUtil.isNetworkConnected(context)) {
			PromptManager.showToastNetError(context);
		}// 开始删除
		else {
			// The progress dialog is shown before the request goes out.
			PromptManager.showSystemProgressDialog(context);
			HttpEngine.getInstance().F_event_add_del(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack = (Packet) object;
					if (pack.isIsok()) {// 成功

						PromptManager.showCheckError("删除成功!");	
						((MyInviteActivity)context).CircleListMyAddhistoryPost();//重新加载数据
					} else {// 失败
						PromptManager.showCheckError("错误");
					}
				}
			},key);
		}
	}
	
}
