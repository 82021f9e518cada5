/*
 * Summarizes the user's order settings and opens an editor screen for each one. Every onResume
 * fetches all settings from the server and turns the raw values into labels, so changes made in
 * the editor screens show when the user returns. The distance, user type, price and service type
 * rows pass their current label as the "key" extra, and the distance row also passes the raw meter
 * value kept in mDistance. The address row starts MapActivity1 for a result. The picked location
 * is saved in three chained requests: longitude, then latitude, then area, each sent only after
 * the previous one succeeds.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.JsonTools;
import com.TelriLia.util.PromptManager;
import com.baidu.mapapi.map.MapFragment;
import com.bellevo.telrilia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SetupOrderActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout mDistanceRlay;
	private RelativeLayout mUserTypeRlay;
	private RelativeLayout mPriceRlay;
	private RelativeLayout mServiceTypeRlay;
	private RelativeLayout mAddressRlay;
	private LinearLayout mGoBackLay;
	private TextView mDistanceTv;
	private TextView mTypeTv;
	private TextView mMoneyTv;
	private TextView mTpTv;
	private TextView mAddressTv;
	private double mLatitude;//纬度
	private double mLongitude;//经度
	private MapFragment mapFragment;
	/**
	 * Raw meter string from the server, passed to the distance editor so it can fill its custom
	 * field.
	 */
	public String mDistance;//服务距离设置
	/**
	 * Address picked on the map while this screen is alive. While it is non-empty, it replaces the
	 * server's area in the summary.
	 */
	String mAddress = "";
	@Override
	protected int getLayoutId() {
		return R.layout.activity_setup_order;
	}

	@Override
	public void initView() {
		
		mGoBackLay=(LinearLayout) this.findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		
		mDistanceRlay=(RelativeLayout) this.findViewById(R.id.distance_rlay);
		mDistanceRlay.setOnClickListener(this);
		mUserTypeRlay=(RelativeLayout) this.findViewById(R.id.user_type_rlay);
		mUserTypeRlay.setOnClickListener(this);
		mPriceRlay=(RelativeLayout) this.findViewById(R.id.price_rlay);
		mPriceRlay.setOnClickListener(this);
		mServiceTypeRlay=(RelativeLayout) this.findViewById(R.id.service_type_rlay);
		mServiceTypeRlay.setOnClickListener(this);
		mAddressRlay=(RelativeLayout) this.findViewById(R.id.address_rlay);
		mAddressRlay.setOnClickListener(this);
		
		mDistanceTv=(TextView) this.findViewById(R.id.distance_tv);
		
		mTpTv=(TextView) this.findViewById(R.id.tp_tv);
		mTypeTv=(TextView) this.findViewById(R.id.type_tv);
		mMoneyTv=(TextView) this.findViewById(R.id.money_tv);
		mAddressTv=(TextView)findViewById(R.id.address_tv);

	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.goback:
			finish();
			 break;
		case R.id.address_rlay:
			mapFragment = new MapFragment();
			Bundle bundle = new Bundle();
			Intent intent = new Intent(getApplicationContext(),MapActivity1.class);
			bundle.putDouble("lat", Global.latitude);
			bundle.putDouble("lng", Global.longitude);
			// An empty city name only triggers a toast; the map screen still opens with that empty
			// city.
			if("".equals(Global.cityName)){
				//如果定位失败请到信号强的地方重新定位
				Toast.makeText(getApplicationContext(), "定位失败，请到信号稍好的位置重新定位", Toast.LENGTH_LONG).show();
			}
			/*如果直接点击进入地图页面的，则直接以定位城市为名称*/
			bundle.putString("city", Global.cityName);
			bundle.putString("address", "");
			//页面标记
			bundle.putInt("pageflag", 0);
			intent.putExtras(bundle);
			// onActivityResult checks for request code 1 before it reads the picked location.
			startActivityForResult(intent, 1);
			break;
		case R.id.service_type_rlay:
			
			Intent intent4 = new Intent(getApplicationContext(),ServiceTypeActivity1.class);
			intent4.putExtra("key",mTpTv.getText().toString());
			startActivity(intent4);
		     break;
		case R.id.distance_rlay:
			Intent intent3 = new Intent(getApplicationContext(),SetupDistanceActivity.class);
			intent3.putExtra("key",mDistanceTv.getText().toString());
			// Sent along with the label so the distance editor can recover kilometers for values
			// that have no preset row.
			intent3.putExtra("mDistance", mDistance);
			startActivity(intent3);
			break;
		case R.id.user_type_rlay:
			
			Intent intent2 = new Intent(getApplicationContext(),SetupUserTypeActivity.class);
			intent2.putExtra("key",mTypeTv.getText().toString());
			startActivity(intent2);
		     break;
		case R.id.price_rlay:
			
			Intent intent1 = new Intent(getApplicationContext(),SetupPriceActivity.class);
			intent1.putExtra("key",mMoneyTv.getText().toString());
			startActivity(intent1);
		     break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a pick that does not return RESULT_OK, leaves the stored
		// location untouched.
		if(requestCode==1&&resultCode==RESULT_OK){
			Bundle bunde=data.getExtras();
			mLatitude=bunde.getDouble("lat");
			mLongitude=bunde.getDouble("lng");
			mAddressTv.setText(bunde.getString("address"));
			mAddress = bunde.getString("address");
			// Starts the save chain. Latitude and area are saved from the fields set above, each
			// once the earlier request succeeds.
			UserSetSaveLongitudePost(mLongitude);
			Toast.makeText(getApplicationContext(), mAddress, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		// Runs on each resume, including returns from the editor screens started with
		// startActivity, so the summary refreshes after each edit.
		UserSetGetbothPost();
		super.onResume();
	}
	
	private void UserSetGetbothPost(){
		if(!CommonUtil.isNetworkConnected(this)){
			PromptManager.showToastNetError(this);
		}else{
			
			HttpEngine.getInstance().F_user_set_getboth(new ICommonCallback() {
				
				
				@Override
				public void onGetDataByServer(Object object) {
					try {
					    Packet pack=(Packet)object;
					     if(pack.isIsok()){
					    	 JSONObject ob=pack.to_json();
					    	 String orderset_type = JsonTools.toString(ob, "orderset_type");
					    	 String orderset_distance = JsonTools.toString(ob, "orderset_distance");
					    	 String servicetypestr = JsonTools.toString(ob, "servicetypestr");
					    	 String orderset_money = JsonTools.toString(ob, "orderset_money");
					    	 String orderset_area = JsonTools.toString(ob, "orderset_area");
					    	 // Each field is applied only when non-null; a null leaves that view's
					    	 // earlier text.
					    	 if(orderset_type != null){
					    		 // "-1" means every user type and is shown with the all label; any
					    		 // other value is shown as it is.
					    		 if("-1".equals(orderset_type)){
					    			 mTypeTv.setText("全部");
					    		 }else{
					    			 mTypeTv.setText(orderset_type);
					    		 }
					    	 }
					    	 if(orderset_distance != null){
					    		 mDistance = orderset_distance;
					    		 mDistanceSetup(orderset_distance);
					    	 }
					    	 if(servicetypestr != null){
					    		 mTpTv.setText(servicetypestr);
					    	 }
					    	 if(orderset_money != null){
					    		 mMoneySetup(orderset_money);
					    	 }
					    	 if(orderset_area != null){
					    		 mAddressTv.setText(orderset_area);
					    	 }
					    	 // Applied after orderset_area, so a location just picked overrides
					    	 // the server's area text.
					    	 if(!"".equals(mAddress)){
					    		 mAddressTv.setText(mAddress);
					    	 }
					     }
					else{
					PromptManager.showReturnError(pack);
					 }
				  	} catch (JSONException e) {
					e.printStackTrace();
				  }
			   }
		    });
		}
	}
	private void UserSetSaveLongitudePost(double key){
		if(!CommonUtil.isNetworkConnected(this)){
			PromptManager.showToastNetError(this);
		}else{
			HttpEngine.getInstance().F_user_set_save(new ICommonCallback(){
				public void onGetDataByServer(Object object) {
					Packet pack=(Packet)object;
					if(pack.isIsok()){
						// Latitude is sent only after longitude is accepted. A failure stops the
						// chain and shows the packet's error.
						UserSetSaveLatitudePost(mLatitude);
		
					}else{
						PromptManager.showReturnError(pack);
					}}
			},key,"longitude");
		}
	}
	
	private void UserSetSaveLatitudePost(double key){
		if(!CommonUtil.isNetworkConnected(this)){
			PromptManager.showToastNetError(this);
		}else{
			HttpEngine.getInstance().F_user_set_save(new ICommonCallback(){
				public void onGetDataByServer(Object object) {
					Packet pack=(Packet)object;
					if(pack.isIsok()){
						UserSetSaveAreaPost(mAddress);
					}else{
						PromptManager.showReturnError(pack);
					}}
			},key,"latitude");
		}
	}
	
	private void UserSetSaveAreaPost(String key){
			if(!CommonUtil.isNetworkConnected(this)){
				PromptManager.showToastNetError(this);
			}else{
				HttpEngine.getInstance().F_user_set_save(new ICommonCallback(){
					public void onGetDataByServer(Object object) {
						Packet pack=(Packet)object;
						if(pack.isIsok()){
							PromptManager.showCheckError("地址修改成功");
						}else{
							PromptManager.showReturnError(pack);
						}}
				},key,"orderset_area");
			}
	 }
	
	private void mMoneySetup(String money){
		// "0-0" shows the all label and "50-99999" the 50-and-above label. Other ranges, for
		// example "10-30", are shown unchanged.
		if("0-0".equals(money)){
			mMoneyTv.setText("全部");
		}else if("50-99999".equals(money)){
			mMoneyTv.setText("50以上");
		}else{
			mMoneyTv.setText(money);
		}
	}
	
	private void mDistanceSetup(String distace){
		if("-1".equals(distace)){
			mDistanceTv.setText("无距离限制");
		}else{
			// Integer division by 1000 turns meters into kilometers. For example, "10000" gives 10
			// and the default label, "2000" gives "2KM", and "1500" truncates to "1KM".
			int dis=Integer.parseInt(distace)/1000;
			if(dis==10){
				mDistanceTv.setText("系统默认");
			}else{
				mDistanceTv.setText(dis + "KM");
			}
		}
	}
}
