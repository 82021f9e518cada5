/*
 * A list adapter shows a user's posted photo entries. bindData stores the row maps and builds a
 * parallel list of PhotoItem caches, one per row. getView fills a recycled row layout: a header
 * image, text fields and a non-scrolling grid of up to nine photo URLs, which are built once per
 * bind and then reused. Each row also wires three actions. A grid tap opens the image pager, the
 * delete link confirms and then posts a deletion, and the share icon opens a share sheet. After a
 * successful delete, the context, which must be a MyShowPhotoActivity, reloads the list.
 */
package com.TelriLia.Adapter;

import Domain.Global;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.TelriLia.Base.ImagePagerActivity;
import com.TelriLia.Base.NoScrollGridAdapter;
import com.TelriLia.Base.NoScrollGridView;
import com.TelriLia.UI.MyShowPhotoActivity;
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

public class MyShowPhotoAdapter extends BaseAdapter {
	private List<Map<String, Object>> lists;
	private ViewHolder holder;
	private ArrayList<PhotoItem> lista;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private Context context;
	private boolean type=false;
	
	/**
	 * Must run before the list view queries the adapter, because getCount and getView read both
	 * lists. A fresh PhotoItem list drops any URLs cached from an earlier bind.
	 */
	public void bindData(List<Map<String, Object>> list) {
		lists = list;
		initDate();
	}
	private void initDate() {
		 lista = new ArrayList<PhotoItem>();
		 // One PhotoItem per row keeps lista index-aligned with lists, so getView can use the same
		 // position for both.
		 for (int i = 0; i < lists.size(); i++) {
			PhotoItem p=new PhotoItem(false);
			lista.add(p);
		}
	}

	public MyShowPhotoAdapter(Context _Context, ImageLoader loader)
	{
		context = _Context;
		this.loader = loader;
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

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Captured by the click listeners. They are set again on every bind, so a recycled view
		// always acts on the row it now shows.
		final int index=position;
		if (convertView != null)
		{
			// The holder was attached with setTag when the view was inflated, so findViewById runs
			// only for new views.
			holder = (ViewHolder) convertView.getTag();
		}
		else
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_show_photo, null);
			
			holder = new ViewHolder();
			holder.mPhontTv = (TextView) convertView.findViewById(R.id.phone_tv);
			holder.mEventAddressTv = (TextView) convertView.findViewById(R.id.event_address_tv);
			holder.mEventDateTV = (TextView) convertView.findViewById(R.id.event_date_tv);
			holder.mEvent_most = (TextView) convertView.findViewById(R.id.event_most_tv);
			holder.mEventRemarkTv = (TextView) convertView.findViewById(R.id.thecontent_tv);
			holder.mZanCountTv = (TextView) convertView.findViewById(R.id.zanCount_tv);
			holder.gridview=(NoScrollGridView) convertView.findViewById(R.id.gridview);
			holder.mHeadImg=(ImageView) convertView.findViewById(R.id.head_img);
			holder.mPeopleCountTv=(TextView) convertView.findViewById(R.id.peopleCount_tv);
			holder.mDelLay=(LinearLayout) convertView.findViewById(R.id.del_lay);
			holder.EventTitleTv=(TextView) convertView.findViewById(R.id.event_title_tv);
			holder.mShareImg=(ImageView) convertView.findViewById(R.id.share_img);
			holder.mVipImg=(ImageView) convertView.findViewById(R.id.vip_img);
			convertView.setTag(holder);
			
		}
	    // An o2o_isAu value of 2 or more shows the VIP badge. Lower values hide it, so a recycled
	    // view does not keep a stale badge.
	    int isvip = Global.GetListIntString(lists.get(index).get("o2o_isAu"));
	    if(isvip>=2){
	    	holder.mVipImg.setVisibility(View.VISIBLE);
	    	
	    }else{
	    	holder.mVipImg.setVisibility(View.GONE);
	    }
	    
		// URLs are built once per bind. "thepic" is a comma-separated list of paths, capped at 9,
		// each prefixed with the server address. For example, "a.jpg,b.jpg" gives 2 URLs. An empty
		// "thepic" gives none.
		if (!lista.get(index).type) {
			// Setting the flag first means later scrolls back to this row reuse the cached
			// imageUrls instead of splitting "thepic" again.
			lista.get(index).type=true;
			String [] s=lists.get(index).get("thepic").toString().split(",");
			lista.get(index).imageUrls.clear();
			// The cap counts raw pieces, not kept URLs. For "a.jpg,,b.jpg" the empty middle piece
			// uses one of the nine slots but adds nothing, so the result is 2 URLs.
			for (int i = 0; i < s.length&&i<9; i++) {
				if (s[i].length() > 0) {
					lista.get(index).imageUrls.add(Global.NetwrokAddressIP+s[i]);
				}
			}
			
		}
		holder.mEventDateTV.setText(lists.get(index).get("event_date").toString());
		holder.mEventAddressTv.setText(lists.get(index).get("event_address").toString());
		holder.mEvent_most.setText(lists.get(index).get("event_most").toString());
		holder.EventTitleTv.setText("我在【圈子："+lists.get(index).get("event_title").toString()+"】完成的约伴");
		holder.mZanCountTv.setText(lists.get(index).get("zancount").toString());
		// A new grid adapter is created on every bind, but it wraps the same cached URL list.
		holder.gridview.setAdapter(new NoScrollGridAdapter(context,lista.get(index).imageUrls));
		holder.mPhontTv.setText(lists.get(index).get("o2o_user_phone").toString());
		holder.mPeopleCountTv.setText(lists.get(index).get("yueCount").toString()+"人");
		// When o2o_user_adddate is present, it overwrites the event_date text set above.
		if(lists.get(index).get("o2o_user_adddate")!=null){
			holder.mEventDateTV.setText(lists.get(index).get("o2o_user_adddate").toString());
		}
		
		// Rebuilt on every bind into a shared field. RoundedBitmapDisplayer(100) uses a 100-pixel
		// corner radius, which rounds the head image.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.me_head) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.me_head)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.me_head) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.displayer(new RoundedBitmapDisplayer(100))
		.build(); // 构建完成
		String url="";
		// With no o2o_user_photo, the URL passed to the loader is just the server address.
		if(lists.get(index).get("o2o_user_photo")!=null){
			url=lists.get(index).get("o2o_user_photo").toString();
		}
		
		loader.displayImage(Global.NetwrokAddressIP+url,
				holder.mHeadImg,options);
		holder.mEventRemarkTv.setText(lists.get(index).get("thecontent").toString());
		
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The inner position is the tapped photo's index within this row's grid, not the
				// list row.
				imageBrower(position, lista.get(index).imageUrls);
			}
			});
		
		holder.mDelLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// The button labelled "否" only dismisses the dialog. The one labelled "是" sends
				// the row's event_pic_id for deletion.
				builder.setMessage("您确认要删除当前这个晒图吗?")
				       .setCancelable(false)
				       .setPositiveButton("否", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       })
				       .setNegativeButton("是", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   String key=lists.get(index).get("event_pic_id").toString();
				        	   MypicDelPost(key);
				           }
				       }).show();
				builder.create();
				
			}
		});
		
		holder.mShareImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String key=lists.get(index).get("event_pic_id").toString();
				String quanzi=lists.get(index).get("event_title").toString();
				// The first cached URL becomes the share image; without one the logo is shared.
				String pic=lista.get(index).imageUrls.isEmpty() ? "" : lista.get(index).imageUrls.get(0);
				// The shared link points at the server page for this entry, keyed by event_pic_id.
				String url=Global.NetwrokAddressIP+"appsmall/pic.html?key="+key;
				String content="我在【圈子："+quanzi+"】完成的约伴，快来看看吧";
				showShare(url,pic,content);
			}
		});
		
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so each bind only sets content.
	 */
	class ViewHolder {
		TextView mPhontTv;
		TextView EventTitleTv;
		TextView mEventAddressTv;
		TextView mEventRemarkTv;
		TextView mEventMoneyTv;
		TextView mPeopleCountTv;
		TextView mZanCountTv;
		LinearLayout mZanLay;
		LinearLayout mDelLay;
		TextView mEvent_most;
		private LinearLayout mHistoricalLay;
		TextView mEventDateTV;
		ImageView mHeadImg;
		ImageView mShareImg;
		ImageView mVipImg;
		private NoScrollGridView gridview;
		
	}
	
	/**
	 * Per-row cache. type marks whether imageUrls has been built from "thepic" since the last
	 * bindData.
	 */
	class PhotoItem{
		ArrayList<String> imageUrls;
		public PhotoItem(boolean type) {
			imageUrls=new ArrayList<String>();
			this.type=type;	
		}
		public static final int TYPE_NOCHECKED=0;
		public static final int TYPE_CHECKED=1;
		boolean type;
	}
	/**
	 * Builds a ShareSDK OnekeyShare sheet. The link is appended to the text as well as set as the
	 * title and page URL. An empty pic falls back to the server's logo.
	 */
	public void showShare(String url,String pic,String content) {
		OnekeyShare oks;
	    oks = new OnekeyShare();
	    //平台分享内容
		oks.setTitle("我在"+Global.nameMe+"约了！你呢？");
		oks.setTitleUrl(url);
		oks.setText(content+url);
		String picpath = Global.NetwrokAddressIP+"content/logo.png";
		if (pic.length() == 0) {
			oks.setImageUrl(picpath);
			}else
			oks.setImageUrl(pic);
		oks.setUrl(url);
	    oks.setComment("");//我对此分享内容的评论  
	    oks.setSite(Global.nameMe);  //QZone分享完之后返回应用时提示框上显示的名称  
	    oks.setSiteUrl(Global.urlBase);//QZone分享参数  
		
	    oks.show(context);
	}
	
	 
	/**
	 * ImagePagerActivity receives the whole URL list under "image_urls" and the starting page
	 * under "image_index".
	 */
	protected void imageBrower(int position, ArrayList<String>  urls2) {
		Intent intent = new Intent(context,ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}
	/**
	 * With no network, only an error toast is shown. Otherwise a progress dialog appears and the
	 * deletion runs through HttpEngine with the entry key.
	 */
	private void MypicDelPost(String key) {
		if (!CommonUtil.isNetworkConnected(context))
		{
			PromptManager.showToastNetError(context);
		}
		else
		{
			PromptManager.showSystemProgressDialog(context);
			HttpEngine.getInstance().F_mypic_del(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object)
				{
					Packet pack = (Packet) object;
					// On success, the cast requires the context to be a MyShowPhotoActivity. Its
					// CircleListMypichistoryPost reloads the list, which is expected to call
					// bindData again.
					if (pack.isIsok())
					{
						PromptManager.showCheckError("成功!");
						((MyShowPhotoActivity) context)
						.CircleListMypichistoryPost();
					}
					else
					{
						PromptManager.showCheckError("错误");
					}
				}
			}, key);
		}
	}
}
