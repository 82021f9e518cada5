/*
 * Screen for adding a delivery address. The user enters a recipient name, detailed address and
 * phone, picks the address on a map screen and chooses one of two radio buttons, then submits.
 * Tapping the address row starts MapActivity1 with request code 1, and onActivityResult copies the
 * returned coordinates and address text back. Submitting validates the fields, checks the network,
 * shows a progress dialog and posts through HttpEngine. onGetDataByServer closes the screen on
 * success or shows the returned error.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.TelriLia.util.StringUtils;
import com.baidu.mapapi.map.MapFragment;
import com.bellevo.telrilia.R;

public class AddAddressActivity extends BaseActivity implements android.view.View.OnClickListener{
    private Button mSubmitImg;
    private TextView mAddressGps;
    private RelativeLayout mAddressRel;
    private LinearLayout mGoBackLay;
    private ProgressDialog m_ProgressDialog=null;
    private EditText mPhoneEt,mNameEt,mAddressDetail;
    /**
     * These stay 0.0 unless the map screen returns a location, and they are sent with the post
     * either way.
     */
    private double mLongitude, mLatitude;
    private MapFragment mapFragment;
    private RadioButton mRbtn1,mRbtn2;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    public void initView() {
        mSubmitImg=(Button)findViewById(R.id.submit_btn);
        mSubmitImg.setOnClickListener(this);
        mGoBackLay=(LinearLayout)findViewById(R.id.goback);
        mGoBackLay.setOnClickListener(this);
        mAddressRel=(RelativeLayout)findViewById(R.id.address_rel);
        mAddressRel.setOnClickListener(this);
        mAddressGps=(TextView)findViewById(R.id.address_gps);
        mAddressGps.setOnClickListener(this);
        mPhoneEt=(EditText)findViewById(R.id.phone_et);    
        mNameEt=(EditText)findViewById(R.id.name_et);
        mAddressDetail=(EditText)findViewById(R.id.address_detail);     
        mRbtn1=(RadioButton)findViewById(R.id.rbtn1);
        mRbtn2=(RadioButton)findViewById(R.id.rbtn2);
        // On submit, a checked rbtn1 is sent as isdefault "1"; otherwise "0" is sent.
        mRbtn1.setChecked(true);//默认选中
    }
    /**
     * Opens the map screen with the global latitude, longitude and city name, an empty address and
     * pageflag 0. Request code 1 is the code onActivityResult checks.
     */
    private void click_rel()
    {
        mapFragment =new MapFragment();
        Bundle bundle=new Bundle();
        Intent intent = new Intent(getApplicationContext(), MapActivity1.class);
        bundle.putDouble("lat",Global.latitude);
        bundle.putDouble("lng",Global.longitude);
        // An empty global city name is treated as a failed location fix, so only an error prompt
        // is shown and the map is not opened.
        if("".equals(Global.cityName.toString())){
            PromptManager.showCheckError("定位失败，请到信号稍好的位置重新定位");
        }else {
            bundle.putString("city", Global.cityName);
            bundle.putString("address", "");
            bundle.putInt("pageflag", 0);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }
    private void click_submit()
    {
        // Checks run in the order name, map address, detail, phone. The first empty field shows
        // its own prompt and returns, so each tap shows one prompt and sends nothing.
        if(StringUtils.isEmpty(mNameEt.getText().toString()))
        {
            PromptManager.showCheckError("接收人姓名不能为空");
            return;
        }

        if(StringUtils.isEmpty(mAddressGps.getText().toString())) 
        {
            PromptManager.showCheckError("地址不能为空");
            return;
        }     
        if(StringUtils.isEmpty(mAddressDetail.getText().toString()))
        {
            PromptManager.showCheckError("门牌号及楼层不能为空");
            return;
        }     
        if(StringUtils.isEmpty(mPhoneEt.getText().toString()))
        {
            PromptManager.showCheckError("电话不能为空");
            return;
        }
        // The phone is passed first to match the UserAddressAddPost signature.
        UserAddressAddPost(mPhoneEt.getText().toString(),mNameEt.getText().toString(),
                mAddressGps.getText().toString(),mAddressDetail.getText().toString(),mRbtn1.isChecked()?"1":"0");
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.goback:
                finish();
                break;
            case R.id.address_rel:
                click_rel();
                break;
            case R.id.submit_btn:
                click_submit();
                break;

        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        // Only a successful reply to request 1 updates the screen; cancelling the map keeps the
        // earlier address and coordinates.
        if(requestCode==1 && resultCode== Activity.RESULT_OK)
        {
            Bundle bunde = data.getExtras();
            //纬度、经度
            mLatitude = bunde.getDouble("lat");
            mLongitude = bunde.getDouble("lng");
            //地址
            mAddressGps.setText(bunde.getString("address"));
        }
    }
    @Override
    public void onGetDataByServer(Object object) {
        // The server reply is read as a Packet. isIsok decides between an OK prompt with closing
        // and showing the packet's error.
        Packet pack=(Packet)object;	
        if(pack.isIsok())
        {
            PromptManager.showOk();
            finish();
        }
        else
        {
            PromptManager.showReturnError(pack);
        }
    }
    private void UserAddressAddPost(String phone,String name,String address_gps,String address_detail,
                                    String isdefault){
        // Without a connection, only a network toast is shown and no request is sent.
        if (!CommonUtil.isNetworkConnected(this)) {
            PromptManager.showToastNetError(this);
        } else
        {
            PromptManager.showSystemProgressDialog(this);
            // HttpEngine receives the name before the phone and the longitude before the latitude;
            // the coordinates come from the fields set in onActivityResult.
            HttpEngine.getInstance().F_user_address_add(this, name, phone, address_gps, address_detail, isdefault,mLongitude,mLatitude);
        }
    }
}
