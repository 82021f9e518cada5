/*
 * A list adapter shows nearby orders. Each row is either a paid task or a companion invitation.
 * bindData stores the row maps, and initDate marks a row as a task when its "isevent" is "0". The
 * layout holds both variants, view1 and view2. getView fills the fields of both on every bind and
 * then shows only the one matching the row's flag. Both action buttons send a logged-out user to
 * LoginActivity. A logged-in user is sent to a MainActivity tab chosen by "isevent" and by the
 * user's authentication state, so the context must be a MainActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.UI.LoginActivity;
import com.TelriLia.UI.MainActivity;
import com.TelriLia.util.PromptManager;
import com.TelriLia.util.StringUtils;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NearbyOrderAdapter extends BaseAdapter {
	private List<Map<String, Object>> lists;
	private ViewHolder holder;
	private ArrayList<OrderItem> list;
	private DisplayImageOptions options = null;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private Context context;

	/**
	 * Call before the list view queries the adapter. initDate reads "isevent" from every row with
	 * toString, so each row must carry that key.
	 */
	public void bindData(List<Map<String, Object>> list) {
		lists = list;
		initDate();
	}

	private void initDate() {
		list = new ArrayList<OrderItem>();
		for (int i = 0; i < lists.size(); i++) {
			 OrderItem p = new OrderItem(false);
			 // Only the exact string "0" marks a task row. Any other value, such as "1" or "2",
			 // gives the companion layout.
			 if("0".equals(lists.get(i).get("isevent").toString())){
				 p = new OrderItem(true);
			 }
		
			list.add(p);
		}
	}

	public NearbyOrderAdapter(Context _Context, ImageLoader loader) {
		context = _Context;
		this.loader = loader;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		
		// The holder is reused from the tag on recycled views, so findViewById runs only when a
		// row is inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_nearby_order, null);

			holder = new ViewHolder();
			holder.view1 = (RelativeLayout) convertView.findViewById(R.id.view1);
			holder.view2 = (RelativeLayout) convertView.findViewById(R.id.view2);
			holder.mButton1 = (LinearLayout) convertView.findViewById(R.id.button1);
			holder.mButTypeTv = (TextView) convertView.findViewById(R.id.but_type_tv);
			holder.mDaskDateDetailTv = (TextView) convertView.findViewById(R.id.task_date_detail_tv);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.mTaskMoneyTv = (TextView) convertView.findViewById(R.id.task_money_tv);
			holder.detail_tv = (TextView) convertView.findViewById(R.id.detail_tv);
			
			holder.mHeadImg = (ImageView) convertView.findViewById(R.id.head_img);
			holder.mVipImg=(ImageView) convertView.findViewById(R.id.vip_img);
			holder.nick_tv = (TextView) convertView.findViewById(R.id.nick_tv);
			holder.taskDateShow = (TextView) convertView.findViewById(R.id.task_date_show);
			holder.mDisTv = (TextView) convertView.findViewById(R.id.dis_tv);
			holder.mTaskAddressTv = (TextView) convertView.findViewById(R.id.task_address_tv);
			holder.mTaskAddressTv0 = (TextView) convertView.findViewById(R.id.task_address_tv0);
			
			holder.mHeadImg2 = (ImageView) convertView.findViewById(R.id.head_img2);
			holder.nick_tv2 = (TextView) convertView.findViewById(R.id.nick_tv2);
			holder.mTitleTv2 = (TextView) convertView.findViewById(R.id.title_tv2);
			holder.detail_tv2 = (TextView) convertView.findViewById(R.id.detail_tv2);
			holder.taskDateShow2 = (TextView) convertView.findViewById(R.id.task_date_show2);
			holder.peopletv = (TextView) convertView.findViewById(R.id.people_tv);
			holder.mDaskDateDetailTv2 = (TextView) convertView.findViewById(R.id.task_date_detail_tv2);
			holder.mButton2 = (LinearLayout) convertView.findViewById(R.id.button2);

			convertView.setTag(holder);

		}
		
		
		
		
		String add = lists.get(position).get("address").toString();
		// Addresses longer than 19 characters are cut. For example, a 25-character address becomes
		// its first 19 characters plus "...", 22 in all. The cut text fills both address views.
		if(add.length()>19){
			add =add.substring(0, 19)+"...";
		}
		holder.mTaskAddressTv0.setText(add);
		
		// "dis" is parsed as a float and truncated toward zero, so "123.9" becomes 123 before
		// GetDisStr formats it.
		int dis = (int) Float.parseFloat(lists.get(position).get("dis").toString());
		String detail = lists.get(position).get("taskremark").toString();
		// The server may send the literal text "null". That case and an empty remark both hide the
		// detail view, and the same test is repeated for the second layout.
		if (detail.length() == 0 || detail.equals("null")) {
			holder.detail_tv.setText("");
			holder.detail_tv.setVisibility(View.GONE);
		} else {
			holder.detail_tv.setVisibility(View.VISIBLE);
			holder.detail_tv.setText(detail);
	
		}
		
        lists.get(position).get("title").toString();
		
		holder.mTitleTv.setText(lists.get(position).get("title").toString()
			+ "");
		
		String data = lists.get(position).get("createdate").toString();
		// The friendly form of createdate is computed once and shown in both layouts' date fields.
		String dataF = StringUtils.friendly_time(data);
		holder.mDaskDateDetailTv.setText(dataF);
		
	    String nick = lists.get(position).get("o2o_user_nil").toString();
	    
	    holder.nick_tv.setText(nick);
	    
	    String dateShow = lists.get(position).get("dat").toString();
	    String dateShow2 = Global.DelSecond(dateShow);
	    
	    holder.taskDateShow.setText(dateShow2);
	    
	    // 一下为图片是否显示逻辑
	    
	    String url = "";
	    if(lists.get(position).get("o2o_user_photo")!=null){
	    	url = lists.get(position).get("o2o_user_photo").toString();
	    }
	    
		// Unlike the photo adapter, this has no rounded displayer. The same URL and options load
		// both head images.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.me_head)
		.showImageForEmptyUri(R.drawable.me_head)
		.showImageOnFail(R.drawable.me_head) 
		.cacheInMemory(true) 
		.cacheOnDisk(true) 
		.considerExifParams(true) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		loader.displayImage(Global.NetwrokAddressIP + url, holder.mHeadImg, options);
		
		loader.displayImage(Global.NetwrokAddressIP + url, holder.mHeadImg2, options);
		
		
		/////第二个布局赋值。
		
		holder.nick_tv2.setText(nick);
		holder.mTitleTv2.setText(lists.get(position).get("title").toString()
		+ "");
		if (detail.length() == 0 || detail.equals("null")) {
			holder.detail_tv2.setText("");
			holder.detail_tv2.setVisibility(View.GONE);
		} else {
			holder.detail_tv2.setVisibility(View.VISIBLE);
			holder.detail_tv2.setText(detail);
	
		}
		holder.taskDateShow2.setText(dateShow2);
		
		// taskmost "5" and ct "3" give "5人(3人已参加)".
		String allcount = lists.get(position).get("taskmost").toString()+"人(";
		String canjia = lists.get(position).get("ct").toString()+"人已参加)";
		holder.peopletv.setText(allcount+canjia);
		holder.mTaskAddressTv.setText(add);
		holder.mDaskDateDetailTv2.setText(dataF);
		holder.mDisTv.setText(""+Global.GetDisStr(dis));
		
		
		// Checked at click time, not at bind time, so a login that happens after the bind takes
		// effect. An "isevent" of "1" opens tab 2. Otherwise, unauthenticated users get a prompt
		// and authenticated users open tab 4.
		holder.mButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it;
				if(!Global.isLogin()){
					it = new Intent(context, LoginActivity.class);
					context.startActivity(it);
				}else{
					if("1".equals(lists.get(position).get("isevent").toString())){
						//圈子任务
						 MainActivity p = (MainActivity) context;
						 p.setChioceItem(2);
					}else{
						//普通任务
						 MainActivity p = (MainActivity) context;
						 if(!Global.getAu()){
							 PromptManager
								.showCheckError("用户未认证");
						 }else{
							 p.setChioceItem(4);
						 }
						
					}
				}
				
			}
		});
		
		// Same login and tab logic as mButton1, for the companion layout.
		holder.mButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it;
				if(!Global.isLogin()){
					it = new Intent(context, LoginActivity.class);
					context.startActivity(it);
				}else{
					if("1".equals(lists.get(position).get("isevent").toString())){
						//圈子任务
						 MainActivity p = (MainActivity) context;
						 p.setChioceItem(2);
					}else{
						//普通任务
						 MainActivity p = (MainActivity) context;
						 if(!Global.getAu()){
							 PromptManager
								.showCheckError("用户未认证");
						 }else{
							 p.setChioceItem(4);
						 }
					}
					
				}
				
			}
		});
		
		// A task row shows view1 with the money prefixed by a label. A companion row shows view2
		// with the raw taskmoney text.
		if(list.get(position).type){
			holder.mButTypeTv.setText("接任务");
			holder.mTaskMoneyTv.setText("任务金额：¥ "+lists.get(position).get("taskmoney").toString());
			holder.view1.setVisibility(View.VISIBLE);
			holder.view2.setVisibility(View.GONE);
		}else{
			holder.mButTypeTv.setText(" 约 伴 ");
			holder.mTaskMoneyTv.setText(lists.get(position).get("taskmoney").toString());
			holder.view1.setVisibility(View.GONE);
			holder.view2.setVisibility(View.VISIBLE);
			
		}
		
		// The same VIP rule as the photo adapter applies: o2o_isAu of 2 or more shows the badge.
		int isvip = Global.GetListIntString(lists.get(position).get("o2o_isAu"));
	    if(isvip>=2){
	    	holder.mVipImg.setVisibility(View.VISIBLE);
	    	
	    }else{
	    	holder.mVipImg.setVisibility(View.GONE);
	    }
	    
		return convertView;
	}

	/**
	 * Holds the child views of both layout variants, since a recycled view may switch between
	 * them.
	 */
	class ViewHolder {
		private ImageView mHeadImg;
		private ImageView mHeadImg2;
		private TextView nick_tv;
		private TextView nick_tv2;
		private TextView taskDateShow; //时间
		private TextView taskDateShow2; //时间2
		private TextView mTaskAddressTv; //地址
		private TextView mTaskAddressTv0; //地址
		private TextView mDisTv;
		private TextView mTitleTv; //标题
		private TextView mTitleTv2; //标题2
		private TextView detail_tv;//默认详情
		private TextView detail_tv2;//默认详情
		private TextView peopletv; //所招人数 及参加人数
		private TextView mTaskMoneyTv;//任务金额。
		private TextView mDaskDateDetailTv2;//发布时间
		private TextView mDaskDateDetailTv;//发布时间
		private TextView mButTypeTv;//按钮文字
		private LinearLayout mButton1; //接任务按钮
		private LinearLayout mButton2; //约伴按钮
		private RelativeLayout view1;//接任务静态布局
		private RelativeLayout view2;//约伴静态布局
		private ImageView mVipImg;
		
	}
	

	/**
	 * One per row, index-aligned with lists. type is true for task rows, that is when "isevent" is
	 * "0".
	 */
	class OrderItem {
		public static final int TYPE_NOCHECKED = 0;
		public static final int TYPE_CHECKED = 1;
		boolean type;

		public OrderItem(boolean type) {
			this.type = type;
		}
	}
}
