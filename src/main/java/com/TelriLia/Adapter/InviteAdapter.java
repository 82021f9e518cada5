/*
 * Shows a list of invitation events from bound maps and lets the user answer one. bindData stores
 * the maps and builds a parallel list of InviteItem flags, all false, one per event, so flag
 * indices match row positions. getView fills each recycled row with the creator's avatar and name,
 * time since creation, event text, date, shortened address, head count and distance. It also sets
 * two clicks: the attend button calls CircleOneAttendPost with the event's even_id, and the row's
 * button area opens InviteDetailedActitvity with the event fields as string extras.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.UI.InviteDetailedActitvity;
import com.TelriLia.UI.MainActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.TelriLia.util.StringUtils;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 邀约列表的Adapter
 */
public class InviteAdapter extends BaseAdapter {

	private Context context;// 上下文
	private ViewHolder holder;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader loader;
	/**
	 * Holds one flag per entry of list1 and is rebuilt on every bindData; CircleOneAttendPost sets
	 * the flag of the answered row.
	 */
	private ArrayList<InviteItem> list;//记录选中状态列表

	private List<Map<String, Object>> list1;

	public InviteAdapter(Context _Context,ImageLoader loader){
		this.context = _Context;
		this.loader = loader;
		
	}
	
	/**
	 * Must run after list1 is set; a list of 3 maps yields 3 unchecked items at positions 0 to 2.
	 */
	private void initDate(){
		list=new ArrayList<InviteItem>();
		for(int i=0;i<list1.size();++i){
			InviteItem item=new InviteItem(false);
			list.add(item);			
		}
	}
   
	public void bindData(List<Map<String, Object>> list) {
		this.list1 = list;
		initDate();
		
	}

	@Override
	public int getCount() {
		return list1.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		final int index=position;
		if(convertView!=null){
			holder=(ViewHolder)convertView.getTag();
		}else{
			convertView=LayoutInflater.from(context).inflate(
				R.layout.item_invite_order, null);
		    holder=new ViewHolder();
		    holder.mHeadImg=(ImageView)convertView.findViewById(R.id.head_img);
		    holder.mCreatedateTv=(TextView)convertView.findViewById(R.id.createdate_tv);
		    holder.mNameTv=(TextView)convertView.findViewById(R.id.name_tv);
		    holder.mTitleTv=(TextView)convertView.findViewById(R.id.title_tv);
		    holder.mEventMoney=(TextView)convertView.findViewById(R.id.event_money);
		    holder.mEventAddress=(TextView)convertView.findViewById(R.id.event_address);
		    holder.mDisTv=(TextView)convertView.findViewById(R.id.dis_tv);
		    holder.mCircleOneAttendTtn=(Button)convertView.findViewById(R.id.circle_one_attend_btn);
		    holder.mCircleOneAttendTtn.bringToFront();
		    
		    holder.mPeopleSumTv=(TextView)convertView.findViewById(R.id.people_sum_tv);
		    holder.mCurrentNumberTv=(TextView)convertView.findViewById(R.id.current_number_tv);	 
		    holder.mTitleTv=(TextView)convertView.findViewById(R.id.title_tv);
		    
		    holder.mButtonRel=(RelativeLayout)convertView.findViewById(R.id.button_rel);
		    holder.mVipImg=(ImageView)convertView.findViewById(R.id.vip_img);  
		    holder.textView3=(TextView)convertView.findViewById(R.id.textView3);
		    holder.mEventAddress2=(TextView)convertView.findViewById(R.id.event_address2);
		    holder.mEventDate=(TextView)convertView.findViewById(R.id.event_date);
	
		    convertView.setTag(holder);
		}
		
		String st=list1.get(index).get("createdate").toString();
		
		String dshow=StringUtils.friendly_time(st);
		holder.mCreatedateTv.setText(dshow);
		Object otemp=list1.get(index).get("o2o_user_nil");
		// A creator without a nickname, as judged by A_adapter.isnull, is shown by phone number.
		if(A_adapter.isnull(otemp)){
			holder.mNameTv.setText(list1.get(index).get("o2o_user_phone").toString()); 		
		}else{
			holder.mNameTv.setText(list1.get(index).get("o2o_user_nil").toString());
		}
		
		if(list1.get(index).get("title")!=null){
	        holder.mTitleTv.setText(list1.get(index).get("title").toString());		
		}		
		
		// The event remark is shown in the view held as mEventMoney.
		String note=list1.get(index).get("event_remark").toString();
		holder.mEventMoney.setText(note);
		
		String event_date=list1.get(index).get("event_date").toString();
		String data=Global.DelSecond(event_date);
		holder.mEventDate.setText(data);
		
		String add=list1.get(index).get("event_address").toString();	
		// Addresses longer than 20 characters are cut, so a 25-character address shows its first
		// 20 followed by three dots.
		if(add.length()>20){
			add=add.substring(0, 20)+"...";
		}
		holder.mEventAddress2.setText(add);
		

		
		
		// For event_most 10 and ct 3 the text reads 10人(3人已参加).
		String allcount=list1.get(index).get("event_most").toString()+"人(";
		String canjia=list1.get(index).get("ct").toString()+"人";
		holder.textView3.setText(allcount+canjia+"已参加)");
		// This runs after the title check above, so the title shown is always circle_title.
		holder.mTitleTv.setText(list1.get(index).get("circle_title").toString());
		
		if(list1.get(index).get("dis")!=null){
			// The distance is parsed as a float and cut toward zero, so 1234.7 becomes 1234 before
			// Global.GetDisStr formats it. A row without dis keeps the distance text it had before
			// recycling.
			int dis=(int) Float.parseFloat(list1.get(index).get("dis").toString());
		     holder.mDisTv.setText(Global.GetDisStr(dis));		
	     }
		
		
		 String url="";
		 // A missing photo leaves url empty, and the request still carries the
		 // Global.NetwrokAddressIP prefix.
		 if(list1.get(index).get("o2o_user_photo") ==null){
			 url="";
		 }else{
		     url=list1.get(index).get("o2o_user_photo").toString();
		 }
		   // Options are rebuilt for each row. me_head stands in while loading, for an empty
		   // address and on failure. Images are cached in memory and on disk as RGB_565, which
		   // takes two bytes per pixel instead of four.
		   options=new DisplayImageOptions.Builder()
		     .showImageOnLoading(R.drawable.me_head)
		     .showImageForEmptyUri(R.drawable.me_head)
		     .showImageOnFail(R.drawable.me_head)
		     .cacheInMemory(true)
		     .cacheOnDisk(true)
		     .considerExifParams(true)
		     .bitmapConfig(Bitmap.Config.RGB_565)
		     .build();
		 loader.displayImage(Global.NetwrokAddressIP+url, holder.mHeadImg,options);
		
		holder.mCircleOneAttendTtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {				
				CircleOneAttendPost(list1.get(index).get("even_id").toString(),index);
				
			}
		});
		
		// An isyue of 0 labels the button 应约 and any other value 已应约; the InviteItem flags play no
		// part in the label.
		if("0".equals(list1.get(index).get("isyue").toString())){
			holder.mCircleOneAttendTtn.setText("应约");
		}else{
			holder.mCircleOneAttendTtn.setText("已应约");
		}
		if(Global.GetListIntString(list1.get(index).get("o2o_isAu")) >=2){ //大于中级认证服务么？
			holder.mVipImg.setVisibility(View.VISIBLE);
		}else{
			holder.mVipImg.setVisibility(View.GONE);
		}
		

		holder.mButtonRel.setOnClickListener(new View.OnClickListener() {    //详细点击事件
			
			@Override
			public void onClick(View v) {	
				
				// Every extra is passed as a string; event_title carries circle_title, and
				// peopleCount is always empty.
				Intent intent = new Intent(context,InviteDetailedActitvity.class);
				intent.putExtra("even_id", list1.get(index).get("even_id").toString());
				intent.putExtra("event_address", list1.get(index).get("event_address").toString());
				intent.putExtra("event_date", list1.get(index).get("event_date").toString());
				intent.putExtra("event_money", list1.get(index).get("event_money").toString());
				intent.putExtra("event_remark", list1.get(index).get("event_remark").toString());
				
				intent.putExtra("isyue", list1.get(index).get("isyue").toString());
				// A record without a distance passes an empty one.
				intent.putExtra("dis", A_adapter.isnull(list1.get(index).get("dis")) ? "" : list1.get(index).get("dis").toString());
				
				
				intent.putExtra("ct", list1.get(index).get("ct").toString());
				
				intent.putExtra("o2o_isAu", list1.get(index).get("o2o_isAu").toString());
				
				Object o2o_user_nil=list1.get(index).get("o2o_user_nil");
				Object o2o_user_photo=list1.get(index).get("o2o_user_photo");
				// A missing nickname or photo is sent as an empty string, so the detail screen
				// receives both keys in every case.
				if(A_adapter.isnull(o2o_user_nil)){
				  intent.putExtra("o2o_user_nil", "");
				}else{
				  intent.putExtra("o2o_user_nil", list1.get(index).get("o2o_user_nil").toString());		
				}		
				
				
				
				intent.putExtra("peopleCount", "");
				if(A_adapter.isnull(o2o_user_photo)){
				  intent.putExtra("o2o_user_photo", "");
				}else{
				  intent.putExtra("o2o_user_photo", list1.get(index).get("o2o_user_photo").toString());
				}		
				
				intent.putExtra("event_most", list1.get(index).get("event_most").toString());				
				intent.putExtra("event_title", list1.get(index).get("circle_title").toString());
				context.startActivity(intent);				
			} 
		});		
		
		
		return convertView;
	}

	class ViewHolder {
		private ImageView mHeadImg;
		private TextView mCreatedateTv; //创建时间
		private TextView mNameTv;//名称
		private TextView mTitleTv;//应约标题
		private TextView mEventMoney;
		private TextView mEventAddress;
		private TextView mEventDate;
		private TextView mDisTv;   //距离
		private Button mCircleOneAttendTtn; //应约
		private TextView mPeopleSumTv;
		private TextView mCurrentNumberTv;
		private RelativeLayout mButtonRel;
		private ImageView mVipImg;
		private TextView textView3;
		private TextView title_tv;
		private TextView mEventAddress2;
		
	}
	
	/**
	 * 应约
	 */
	private void CircleOneAttendPost(String belongevent,final int index) {
		// Without a network only a toast appears and no request is made.
		if (!CommonUtil.isNetworkConnected(context)) {
			PromptManager.showToastNetError(context);
		} else {
			PromptManager.showSystemProgressDialog(context);
			HttpEngine.getInstance().F_circle_one_attend(
					new ICommonCallback() {
						
						@Override
						public void onGetDataByServer(Object object) {
							Packet pack = (Packet) object;
							// On success the host must be MainActivity, since context is cast to
							// it to reload its fg3_event list; any other host throws
							// ClassCastException.
							if(pack.isIsok()){
								PromptManager.showCheckError("已应约!");
								list.get(index).type=true;
								((MainActivity)context).fg3_event.reload();
								
							}else{
								PromptManager.showCheckError("错误");
							}
							
							// The flag is set again outside the branch, so a failed answer also
							// marks the row before the list redraws.
							list.get(index).type=true;
							InviteAdapter.this.notifyDataSetChanged();
							
						}
					}, belongevent);
			

		}

	}
	
	/**
	 * Holds one row's flag as a boolean, set true once an attend reply arrives for that row.
	 */
	class InviteItem {
		public static final int TYPE_NOCHECKED=0;//未选中状态
		public static final int TYPE_CHECKED=1;//已选中状态
		boolean type=false;//记录选中状态
		public InviteItem(boolean type) {
			this.type=type;
		}	
	}	

}
