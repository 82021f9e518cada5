/*
 * Shows the user's published events as list rows, each with event details, the publisher's photo,
 * a VIP badge and up to seven participant head images. bindData stores the rows, builds a parallel
 * list of ItemInfo records (one per row) and sends one server request per row for that event's
 * participants. Each reply fills its row's ItemInfo and calls notifyDataSetChanged, so getView
 * redraws the row with the head images. getView reads both lists by the same position, so they
 * must stay the same length. A photo button opens PublishedActivity for the row's event, and a
 * share icon opens the one-key share sheet.
 */
package com.TelriLia.Adapter;

import Domain.Global;

import android.annotation.SuppressLint;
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

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.TelriLia.UI.PublishedActivity;
import com.TelriLia.UI.RecordInviteActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.TelriLia.util.StringUtils;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

//我的发布的适配器
public class RecordInviteAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> lists;
	private LayoutInflater inflater;
	/**
	 * Shared by getView and btClick; it points at the holder of whichever row was bound last, not
	 * at any particular row.
	 */
	private ViewHolder holder;
	private DisplayImageOptions options;
	private ImageLoader loader;
	
	public RecordInviteAdapter(Context _Context,ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}
	/**
	 * Must be called before the adapter is attached, since getCount reads lists. Every row needs
	 * an even_id. initDate runs first so that lista already has a slot for each index a reply will
	 * write to.
	 */
	public void bindData(List<Map<String, Object>> list) {
		this.lists = list;
		initDate();
		// One request per row. With no network, each row shows its own network-error toast and
		// keeps the ItemInfo that initDate gave it.
		for(int i=0;i<list.size();i++){
			CircleOneListPeoples(list.get(i).get("even_id").toString(),i);
		}
	}
	/**
	 * Parallel to lists: entry i holds the participant photos for row i. Each bindData replaces
	 * the whole list.
	 */
	private ArrayList<ItemInfo> lista;
	private void initDate() {
		lista = new ArrayList<ItemInfo>();
		for (int i = 0; i < lists.size(); i++) {
			ItemInfo mInfo = new ItemInfo(false);
			lista.add(mInfo);
		}
	}
	public int getCount() {
		return lists.size();
	}

	public Map<String, Object> getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views keep their holder in the tag; only new views inflate the layout and look
		// up their children.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_record_invite, null);
			holder = new ViewHolder();
			holder.mShowPhotoBtn = (Button) convertView.findViewById(R.id.show_photo_btn);
			holder.mEventAddressTv = (TextView) convertView.findViewById(R.id.event_address_tv);
			holder.mEventDateTV = (TextView) convertView.findViewById(R.id.event_date_tv);
			holder.mEventMoneyTv = (TextView) convertView.findViewById(R.id.event_money_tv);
			holder.mEvent_most = (TextView) convertView.findViewById(R.id.event_most_tv);
			holder.mEventRemarkTv = (TextView) convertView.findViewById(R.id.event_remark_tv);
			holder.mO2oUserPhone = (TextView) convertView.findViewById(R.id.o2o_user_phone);
			holder.mO2oUserPhoto = (ImageView) convertView.findViewById(R.id.o2o_user_photo_img);
			holder.mPeopleCountTv = (TextView) convertView.findViewById(R.id.peopleCount_tv);
			holder.event_state = (TextView) convertView.findViewById(R.id.event_state);
			holder.mHeadImg[0] = (ImageView) convertView.findViewById(R.id.head_img1);
			holder.mHeadImg[1] = (ImageView) convertView.findViewById(R.id.head_img2);
			holder.mHeadImg[2] = (ImageView) convertView.findViewById(R.id.head_img3);
			holder.mHeadImg[3] = (ImageView) convertView.findViewById(R.id.head_img4);
			holder.mHeadImg[4] = (ImageView) convertView.findViewById(R.id.head_img5);
			holder.mHeadImg[5] = (ImageView) convertView.findViewById(R.id.head_img6);
			holder.mHeadImg[6] = (ImageView) convertView.findViewById(R.id.head_img7);
			holder.mCircleTitleTv = (TextView) convertView.findViewById(R.id.circle_title_tv);
			holder.mVipImg = (ImageView) convertView.findViewById(R.id.vip_img);
			holder.mShareImg = (ImageView) convertView.findViewById(R.id.share_img);
			convertView.setTag(holder);
		}
		// 复用的view也要绑定当前位置
		holder.mShowPhotoBtn.setOnClickListener(new btClick(position));
		holder.mEventAddressTv.setText(lists.get(position).get("event_address").toString());
		// event_date goes through StringUtils.friendly_time before display.
		String dat = lists.get(position).get("event_date").toString();
		String dateF = StringUtils.friendly_time(dat);
		holder.mEventDateTV.setText(dateF);
		holder.mEventMoneyTv.setText(lists.get(position).get("event_money").toString());
		holder.mEvent_most.setText(lists.get(position).get("event_most").toString());
		holder.mEventRemarkTv.setText(lists.get(position).get("event_remark").toString());
		holder.mO2oUserPhone.setText(lists.get(position).get("o2o_user_phone").toString());
		holder.mCircleTitleTv.setText(lists.get(position).get("circle_title").toString());
		holder.mPeopleCountTv.setText(lists.get(position).get("peopleCount").toString()+"人");
		// isouttime 0 means in progress and 1 means finished. Any other value sets no text, so a
		// recycled view keeps the label from the row it showed before.
		String state=lists.get(position).get("isouttime").toString();
		if(state.equals("0")){
			holder.event_state.setText("(进行中..)");
		}
		if(state.equals("1")){
			holder.event_state.setText("(已完成)");
		}
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.me_head).showImageForEmptyUri(R.drawable.me_head)
		.showImageOnFail(R.drawable.me_head).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(50))
		.build();
		// Hide all seven first so a recycled row shows only the slots its own data fills.
		for(int i = 0; i < 7; i++){
			holder.mHeadImg[i].setVisibility(View.GONE);
		}
		// A slot is shown only when its string is non-null. Slots still holding the strings set by
		// ItemInfo's constructor are non-null, so all seven show until the row's reply arrives.
		// After that, photos for members 0 and 2 and none for member 1 leave slots 0 and 2 visible
		// and slot 1 hidden.
		for(int i = 0; i < 7; i++){
			loader.displayImage(Global.NetwrokAddressIP
					+ lista.get(position).imgStr[i], holder.mHeadImg[i],
					options);
			if(lista.get(position).imgStr[i]!=null){
			holder.mHeadImg[i].setVisibility(View.VISIBLE);
			}
			
		}
		// The publisher photo gets its own options with a larger corner radius. When the key is
		// absent, the ImageView keeps whatever it showed before.
		if(lists.get(position).get("o2o_user_photo") != null){
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.me_head).showImageForEmptyUri(R.drawable.me_head)
			.showImageOnFail(R.drawable.me_head).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(100)).build();
			loader.displayImage(Global.NetwrokAddressIP + lists.get(position).get("o2o_user_photo").toString(), 
					holder.mO2oUserPhoto, options);
		}
		// The row's o2o_isAu is converted to an int by Global.GetListIntString; a value of 2 or
		// more shows the VIP badge.
		if(Global.GetListIntString(lists.get(position).get("o2o_isAu")) >= 2){
			holder.mVipImg.setVisibility(View.VISIBLE);
		}else{
			holder.mVipImg.setVisibility(View.GONE);
		}
		holder.mShareImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		return convertView;
	}
	/**
	 * Holds the position fixed when getView bound the row, so a click opens that row's event even
	 * though holder has moved on.
	 */
	class btClick implements View.OnClickListener {
		private int position;

		public btClick(int pos) {
			position = pos;
		}

		public void onClick(View v) {
			int vid = v.getId();
			final int index = position;
			// Every row's button has the same id, so comparing against the last-bound holder still
			// matches.
			if (vid == holder.mShowPhotoBtn.getId()) {
				// PublishedActivity receives the row's even_id under key. context must be a
				// RecordInviteActivity, because the result is requested from it with code 1.
				Intent intent = new Intent(context,PublishedActivity.class);
				intent.putExtra("key", lists.get(index).get("even_id").toString());
				((RecordInviteActivity)context).startActivityForResult(intent, 1);
			}
		}
	}

	class ViewHolder {
		private Button mShowPhotoBtn;
		TextView mEventDateTV,mEvent_most;
		TextView  mEventAddressTv;
		TextView mEventMoneyTv;
		TextView mPeopleCountTv;
		TextView mEventRemarkTv;
		/**
		 * Ten slots are allocated, but getView fills and reads only the first seven.
		 */
		ImageView[] mHeadImg = new ImageView[10];
		TextView mO2oUserPhone;
		TextView mCircleTitleTv;
		ImageView mShareImg;
		TextView mDisTv;
		TextView event_state;
		ImageView mO2oUserPhoto;
		private ImageView mVipImg;
		private LinearLayout mHistoricalLay;
	}
	/**
	 * Builds a one-key share sheet titled with the app name from Global.nameMe and shows it over
	 * context; it carries nothing from the clicked row.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		// title标题
		oks.setTitle(Global.nameMe);
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.share-site.example/");
		// text是分享文本
		oks.setText("我在"+Global.nameMe+"约了！你呢？");
		// 分享网络图片
		oks.setImageUrl(Global.NetwrokAddressIP+"content/logo.png");
		// url是分享的链接
		oks.setUrl("http://www.share-site.example/");
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(Global.nameMe);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.share-site.example/");
		// 启动分享GUI
		oks.show(context);
	}
	/**
	 * Per-row participant data: imgStr holds photo paths by member slot, and sum counts how many
	 * were filled.
	 */
	class ItemInfo {
		// 0代表未选。 1代表选中
		public final static int TYPE_CHECKED = 1;
		public final static int TYPE_NOCHECKED = 0;
		int sum = 0;
		String imgStr[] = new String[10];
		boolean type;

		public ItemInfo(boolean type) {
			super();
			this.type = type;
			for(int i = 0; i < 10; i++){
				imgStr[i] = "";
			}
		}

	}
	/**
	 * Asks the server for the participants of event belongevent and stores up to seven photo paths
	 * into lista at index.
	 */
	private void CircleOneListPeoples(String belongevent,final int index){
		if (!CommonUtil.isNetworkConnected(context)) {
			PromptManager.showToastNetError(context);
		} else {
			// The rows this request answers for; a later bindData makes a new list.
			final ArrayList<ItemInfo> rows = lista;
			HttpEngine.getInstance().F_circle_one_list_peoples(
					new ICommonCallback() {
						public void onGetDataByServer(Object object) {
							// A reply for a list that a later bindData has replaced is dropped, so
							// its index cannot land on the wrong row.
							if (rows != lista) {
								return;
							}
							try {
								Packet pack = (Packet) object;
								if (pack.isIsok()) {
									List<Map<String, Object>> mList = pack
											.to_list();
										// Starting from a fresh array of nulls means only members
										// with a photo become visible in getView.
										lista.get(index).sum=0;
										lista.get(index).imgStr=new String[10];
									for (int i = 0; i < mList.size(); i++) {
										// Stops after the first seven members, one for each head
										// image view.
										if (i > 6)
											break;
										// Members without a photo are skipped but still use up
										// their slot index, which leaves a null gap.
										if(mList.get(i).get("o2o_user_photo") != null){
										String photo = mList.get(i).get("o2o_user_photo").toString();
										lista.get(index).imgStr[i]=photo;
										lista.get(index).sum++;
										}
										
									}
									// Redraws the list so getView picks up the new head images.
									notifyDataSetChanged();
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
