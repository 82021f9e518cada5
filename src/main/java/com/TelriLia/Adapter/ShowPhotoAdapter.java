/*
 * Shows a list of posted photo events, one map per row, with the poster's avatar, phone, date,
 * text, like and people counts, a share button and a grid of up to 9 pictures. bindData stores the
 * maps and builds a parallel itemStates list, where each entry caches the picture URLs for the row
 * at the same index. A like tap rewrites "zanCount" and "iszan" in the row's map, patches the
 * visible row through updateView or updateView2, and then sends the like or cancel request.
 * getCount reads lists, so bindData must run before the adapter is shown, and setListView must run
 * before any like tap.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.TelriLia.Base.ImagePagerActivity;
import com.TelriLia.Base.NoScrollGridAdapter;
import com.TelriLia.Base.NoScrollGridView;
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

public class ShowPhotoAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> lists;
	private ViewHolder holder;
	private ImageLoader loader;
	private DisplayImageOptions options;
	/**
	 * One entry per row, kept at the same index as lists and rebuilt on every bindData.
	 */
	private ArrayList<ItemState> itemStates;
	/**
	 * Starting flag for each ItemState; false means its picture URLs are still to be built on the
	 * row's first getView.
	 */
	private boolean type = false;
	/**
	 * Set by setListView; updateView and updateView2 use it to find the on-screen child view for a
	 * row.
	 */
	private ListView mListView;

	public ShowPhotoAdapter(Context _Context, ImageLoader loader) {
		this.context = _Context;
		this.loader = loader;
	}

	/**
	 * Replaces the data and rebuilds itemStates, so URL caches from a previous list are dropped; a
	 * list of n maps gives n states.
	 */
	public void bindData(List<Map<String, Object>> list) {
		this.lists = list;
		initDate();
	}

	private void initDate() {
		itemStates = new ArrayList<ItemState>();
		for (int i = 0; i < lists.size(); i++) {
			ItemState itemState = new ItemState(type);
			itemStates.add(itemState);
		}
	}

	class ItemState {
		public static final int TYPE_CHECKED = 1;
		public static final int TYPE_NOCHECKED = 0;
		boolean type;
		ArrayList<String> imageUrls = new ArrayList<String>();

		public ItemState(boolean type) {
			this.type = type;
		}
	}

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
	public View getView(final int index, View view, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only when a new row is inflated.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_show_photo, null);
			holder = new ViewHolder();
			holder.mPhontTv = (TextView) view.findViewById(R.id.phone_tv);
			holder.mEventAddressTv = (TextView) view.findViewById(R.id.event_address_tv);
			holder.mEventDateTV = (TextView) view.findViewById(R.id.event_date_tv);
			holder.mEvent_most = (TextView) view.findViewById(R.id.event_most_tv);
			holder.mEventRemarkTv = (TextView) view.findViewById(R.id.thecontent_tv);
			holder.mZanCountTv = (TextView) view.findViewById(R.id.zanCount_tv);
			holder.gridview = (NoScrollGridView) view.findViewById(R.id.gridview);
			holder.mHeadImg = (ImageView) view.findViewById(R.id.head_img);
			holder.mZanLay = (LinearLayout) view.findViewById(R.id.zan_lay);
			holder.mPeopleCountTv = (TextView) view.findViewById(R.id.peopleCount_tv);
			holder.mZanImg = (ImageView) view.findViewById(R.id.zan_img);
			holder.EventTitleTv = (TextView) view.findViewById(R.id.event_title_tv);
			holder.mShareImg = (ImageView) view.findViewById(R.id.share_img);
			holder.mVipImg = (ImageView) view.findViewById(R.id.vip_img);
			view.setTag(holder);
		}
		// holder of this row, for use in the click listeners
		final ViewHolder rowHolder = holder;
		// "0" means not yet liked and shows show_photo_good; any other value shows
		// show_photo_good_not, the same icon updateView sets after a like.
		if ("0".equals(lists.get(index).get("iszan").toString())) {
			holder.mZanImg.setBackgroundResource(R.drawable.show_photo_good);
		} else {
			holder.mZanImg.setBackgroundResource(R.drawable.show_photo_good_not);
		}
		// The date comes from "event_date" first and is overwritten below by "o2o_user_adddate"
		// whenever that key holds a value.
		holder.mEventDateTV.setText(lists.get(index).get("event_date").toString());
		holder.mEventAddressTv.setText(lists.get(index).get("event_address").toString());
		holder.mEvent_most.setText(lists.get(index).get("event_most").toString());
		holder.mPhontTv.setText(lists.get(index).get("o2o_user_phone").toString());
        if (lists.get(index).get("o2o_user_adddate") != null) {
        	holder.mEventDateTV.setText(lists.get(index).get("o2o_user_adddate").toString());
        }
		// Rebuilt on every getView; memory and disk caching are off, and me_head stands in while
		// the avatar loads, when the URI is empty or when loading fails.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.me_head)
				.showImageForEmptyUri(R.drawable.me_head)
				.showImageOnFail(R.drawable.me_head)
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(
						new RoundedBitmapDisplayer(100))
				.build();
		// The badge shows only for values of 2 or more; for example 2 shows it and 1 hides it.
		if (Global.GetListIntString(lists.get(index).get("o2o_isAu")) >= 2) {
			holder.mVipImg.setVisibility(View.VISIBLE);
		} else {
			holder.mVipImg.setVisibility(View.GONE);
		}
		// With no "o2o_user_photo", the request URL is the bare server address, and the me_head
		// images above cover a failed load.
		String imgurl="";
		if (lists.get(index).get("o2o_user_photo")!=null) {
			imgurl=lists.get(index).get("o2o_user_photo").toString();
		}
		loader.displayImage(Global.NetwrokAddressIP + imgurl,holder.mHeadImg, options);
		holder.mEventRemarkTv.setText(lists.get(index).get("thecontent").toString());
		holder.mZanCountTv.setText(lists.get(index).get("zanCount").toString());
		holder.mPeopleCountTv.setText(lists.get(index).get("peopleCount").toString() + "人");
		holder.EventTitleTv.setText("我在【圈子：" + lists.get(index).get("event_title").toString() + "】完成的约伴");
		// 更改标记
		if (!itemStates.get(index).type) {
			// Built only once per bind. Up to 9 names from "thepic" are kept, each prefixed with
			// the server address. For example, "a.jpg,b.jpg" gives two URLs, and 12 names keep the
			// first 9. An empty "thepic" gives none.
			itemStates.get(index).type = true;
			String[] s1 = lists.get(index).get("thepic").toString().split(",");
			itemStates.get(index).imageUrls.clear();
			int j = 0;
			for (int i = 0; i < s1.length; i++) {
				j = i + 1;
				// j is the 1-based position in the split, so the limit counts positions, not kept
				// names: "a.jpg,,b.jpg" keeps two URLs, and an empty piece still uses one of the 9
				// places.
				if (j <= 9 && s1[i].length() > 0) {
					itemStates.get(index).imageUrls.add(Global.NetwrokAddressIP + s1[i]);
				}
			}
		}

		// Rows with no pictures hide the grid; otherwise a fresh NoScrollGridAdapter is set on
		// each bind, since a recycled grid may still hold another row's adapter.
		if (itemStates.get(index).imageUrls == null || itemStates.get(index).imageUrls.size() == 0) {
			holder.gridview.setVisibility(View.GONE);
		} else {
			holder.gridview.setVisibility(View.VISIBLE);
			NoScrollGridAdapter adapter = new NoScrollGridAdapter(context, itemStates.get(index).imageUrls);
			holder.gridview.setAdapter(adapter);
		}
		// Listeners are set again on every bind so that a recycled row's handlers use the current
		// index, not the row it showed before.
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				imageBrower(position, itemStates.get(index).imageUrls);
			}
		});
		holder.mZanLay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The count is read from the row's text rather than the map: with "5" shown, a
				// like stores "6" and "1", and a cancel stores "4" and "0". The map changes before
				// the request is sent, and a failed response only shows an error prompt.
				if ("0".equals(lists.get(index).get("iszan").toString())) {
					int sum = Integer.parseInt(rowHolder.mZanCountTv.getText().toString());
					lists.get(index).put("zanCount", (sum + 1) + "");
					lists.get(index).put("iszan", "1");
					updateView(index);
					CirclePicZanPost(lists.get(index).get("event_pic_id").toString(), index);
				} else {
					int sum = Integer.parseInt(rowHolder.mZanCountTv.getText().toString());
					lists.get(index).put("zanCount", (sum - 1) + "");
					lists.get(index).put("iszan", "0");
					updateView2(index);
					CirclePicZanCancelPost(lists.get(index).get("event_pic_id").toString(),index);
				}
			}
		});
		// The share link is built from "event_pic_id", and the first grid image, if any, is used as
		// the share picture.
		holder.mShareImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String key = lists.get(index).get("event_pic_id").toString();
				String quanzi = lists.get(index).get("event_title").toString();
				String pic=itemStates.get(index).imageUrls.isEmpty() ? "" : itemStates.get(index).imageUrls.get(0);
				String url=Global.NetwrokAddressIP+"appsmall/pic.html?key="+key;
				String content = "我在【圈子：" + quanzi + "】完成的约伴，快来看看吧";
				showShare(url,pic,content);
			}
		});
		return view;
	}

	/**
	 * The shared text is the content followed by the link, and an empty pic falls back to the logo
	 * under the server address.
	 */
	public void showShare(String url,String pic,String content) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle("我在" + Global.nameMe + "约了！你呢？");
		oks.setTitleUrl(url);
		oks.setText(content+url);
		// 没有图片时使用logo
		String picpath=Global.NetwrokAddressIP+"content/logo.png";
		if (pic.length()==0) {
			oks.setImageUrl(picpath);
		}else {
			oks.setImageUrl(pic);
		}
		oks.setUrl(url);
		oks.setComment("");
		oks.setSite(Global.nameMe);
		oks.setSiteUrl(Global.urlBase);
		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * The pager gets the whole URL list plus the tapped position, so it can open on that picture
	 * and page through the rest.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}
	//活动点赞功能
	private void CirclePicZanPost(String belongpic,int index) {
		// 1.判断网络
		if (!CommonUtil.isNetworkConnected(context)) {
			// Without a network only a toast is shown and no request is sent; the map and the row
			// keep the values the click handler already wrote.
			PromptManager.showToastNetError(context);
		} else {
			// 2.显示进度
			PromptManager.showSystemProgressDialog(context);

			// 3.交互
			HttpEngine.getInstance().F_circle_pic_zan(
					new ICommonCallback() {
						@Override
						public void onGetDataByServer(Object object) {
							// Only a failed packet gets a prompt; a success needs no further
							// change because the row was updated before the request.
							final Packet pack = (Packet) object;
							if (!pack.isIsok()) {
								PromptManager.showCheckError("错误");
							}
						}	
					},	belongpic);
		}
	}
	//活动取消点赞功能
	private void CirclePicZanCancelPost(String belongpic,int index) {
		// 1.判断网络
		if (!CommonUtil.isNetworkConnected(context)) {
			// Same flow as CirclePicZanPost, but for cancelling the like.
			PromptManager.showToastNetError(context);
		} else {
			// 2.显示进度
			PromptManager.showSystemProgressDialog(context);

			// 3.交互
			HttpEngine.getInstance().F_circle_pic_zan_cancel(
					new ICommonCallback() {
						@Override
						public void onGetDataByServer(Object object) {
							final Packet pack = (Packet) object;
							if (!pack.isIsok()) {
								PromptManager.showCheckError("错误");
							}
						}	
					},	belongpic);
		}
	}
	/**
	 * Converts the adapter index to a child index: with index 7 and first visible position 5, the
	 * child is 2. A row above the screen gives a negative offset and a row below it gives a null
	 * child, and both are skipped. The shown count goes up by 1 to match the map, turns gray and
	 * gets the liked icon.
	 */
	public void updateView(int index) {
		int visiblePos = mListView.getFirstVisiblePosition();
		int offset = index - visiblePos;
		if (offset >= 0) {
			View convertView = mListView.getChildAt(offset);
			if (convertView != null) {
				ViewHolder vhHolder = (ViewHolder) convertView.getTag();
				if (vhHolder != null) {
					TextView zanCountTv=(TextView) convertView.findViewById(R.id.zanCount_tv);
					int sum = Integer.parseInt(zanCountTv.getText().toString());
					zanCountTv.setText((sum + 1) + "");
					zanCountTv.setTextColor(context.getResources().getColor(com.bellevo.o2obase.R.color.gray_cc));
					ImageView zanImg=(ImageView) convertView.findViewById(R.id.zan_img);
					zanImg.setBackgroundResource(R.drawable.show_photo_good_not);
				}
			}
		}
	}
	/**
	 * Mirror of updateView for a cancel: the shown count drops by 1 and the icon goes back to
	 * show_photo_good.
	 */
	public void updateView2(int index) {
		int visiblePos = mListView.getFirstVisiblePosition();
		int offset = index - visiblePos;
		if (offset >= 0) {
			View convertView = mListView.getChildAt(offset);
			if (convertView != null) {
				ViewHolder vhHolder = (ViewHolder) convertView.getTag();
				if (vhHolder != null) {
					TextView zanCountTv=(TextView) convertView.findViewById(R.id.zanCount_tv);
					int sum = Integer.parseInt(zanCountTv.getText().toString());
					zanCountTv.setText((sum - 1) + "");
					ImageView zanImg=(ImageView) convertView.findViewById(R.id.zan_img);
					zanImg.setBackgroundResource(R.drawable.show_photo_good);
				}
			}
		}
	}
	/**
	 * Cached in each row's tag, so its view references last as long as the row is recycled.
	 */
	class ViewHolder {
		private LinearLayout mHistoricalLay;
		TextView mEventRemarkTv, 
		mEventAddressTv, mEventMoneyTv, mEventDateTV,mZanCountTv,EventTitleTv,
		mPeopleCountTv,mEvent_most,mPhontTv;
		private NoScrollGridView gridview;
		ImageView mHeadImg,mZanImg,mShareImg,mVipImg;
		LinearLayout mZanLay;
	}

	/**
	 * Must be called before any like tap, since updateView and updateView2 read mListView without
	 * a null check.
	 */
	public void setListView(ListView lisv) {
		mListView=lisv;
	}
}
