/*
 * Collects an identity-verification application: real name, ID number, an address picked on a map
 * screen and four pictures (ID held in hand, ID front, ID back, half-body photo). Tapping a
 * picture view sets card_type and opens a picture popup, and the camera or gallery result goes to
 * a square crop activity. When the crop returns, the picture is shown and uploaded, and the
 * upload's reply fills the matching ServerPath field through onGetTitle. Submit checks every field
 * and path in a fixed order, then posts them through HttpEngine, and the server's answer arrives
 * in onGetDataByServer.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.PopupWindow.PopupWindowAddPicture;
import com.TelriLia.UI.Static.LegActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.model.Packet;
import com.TelriLia.util.Bimp;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.FileUtils;
import com.TelriLia.util.PromptManager;
import com.baidu.mapapi.map.MapFragment;
import com.bellevo.telrilia.R;

import java.io.File;

public class ApplyActivity extends BaseActivity implements View.OnClickListener{
	
    /**
     * Request codes must differ so onActivityResult can route results: 0 is the camera, 1 the
     * gallery, 2 (CUT_PHOTO_REQUEST_CODE) the crop and 5 the map screen.
     */
    private static final int RESULT_LOAD_IMAGE = 1;//加载系统相册
    private static final int TAKE_PICTURE = 0;//拍照
	private TextView gotoprotocol;//用户服务协议
	private LinearLayout mGoBackLay;//返回
	private ImageView mHeadImg;//半身照
	private ImageView mCardIdImg;//手持身份证照
	private ImageView mCardIdImg2;//身份证正面
	private ImageView mTheBackCardIdImg;//身份证背面
	private CheckBox mAcceptCb;//同意接协议
	private Button mSubmitBtn;//申请认证
	private EditText mIdcardEt;//身份证号码
	private EditText mTruenameEt;//真实姓名
	private RelativeLayout mAddressRlay;//常用地址
	private TextView mAddressTv;//常用地址显示
	private MapFragment mapFragment;//地图
	//经纬度
	private double mLatitude;
	private double mLongitude;
	
	/**
	 * Local paths of the cropped pictures; after a crop, the chosen slot holds the value of
	 * cropImagePath.
	 */
	String imagePath1="";//手持身份证照
	String imagePath2="";//身份证正面照
	String imagePath3="";//身份证背面照
	String imagePath4="";//半身照
	/**
	 * Stay empty until that slot's upload answers, so submit treats an empty path as a picture not
	 * yet uploaded.
	 */
	String ServerPath1="";//手持身份证照服务器路径
	String ServerPath2="";//身份证正面照服务器路径
	String ServerPath3="";//身份证背面照服务器路径
	String ServerPath4="";//半身照服务器路径
	/**
	 * Slot selector. It is set when a picture popup opens and read when the crop returns; each
	 * upload then answers into the slot it was started for.
	 */
	int card_type = 0; // 0 手持身份证照， 1 身份证正面照, 2 身份证背面照，3 半身照
	/**
	 * Set by photo() to the file the camera is told to write.
	 */
	private String path = "";
    /**
     * Camera output URI, handed to the crop when the camera returns OK.
     */
    private Uri photoUri;
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_apply;
	}
	@Override
	public void initView() {
		gotoprotocol=(TextView) findViewById(R.id.gotoprotocol);
		gotoprotocol.setOnClickListener(this);
		mGoBackLay=(LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		mHeadImg=(ImageView) findViewById(R.id.head_img);
		mHeadImg.setOnClickListener(this);
		mCardIdImg=(ImageView) findViewById(R.id.card_id_img);
		mCardIdImg.setOnClickListener(this);
		mCardIdImg2=(ImageView) findViewById(R.id.card_id_img2);
		mCardIdImg2.setOnClickListener(this);
		mTheBackCardIdImg=(ImageView) findViewById(R.id.the_back_card_id_img);
		mTheBackCardIdImg.setOnClickListener(this);
		mSubmitBtn=(Button) findViewById(R.id.submit_btn);
		mSubmitBtn.setOnClickListener(this);
		mAddressTv=(TextView) findViewById(R.id.address_tv);
		mAddressRlay=(RelativeLayout) findViewById(R.id.address_rlay);
		mAddressRlay.setOnClickListener(this);
		mTruenameEt=(EditText) findViewById(R.id.truename_et);
		mIdcardEt=(EditText) findViewById(R.id.idcard_et);
		mAcceptCb=(CheckBox) findViewById(R.id.accept_cb);
		//颜色设置为可执行
		mSubmitBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
		// Only recolors the button; the submit branch reads isChecked itself, so the color does
		// not gate submission.
		mAcceptCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					//颜色设置为可执行
					mSubmitBtn.setBackgroundResource(R.drawable.circular_bead_red_fill);
				}
				else{
					//颜色设置为不可执行
					mSubmitBtn.setBackgroundResource(R.drawable.circular_bead_grey_fill);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.goback://退出
			finish();
			break;
		case R.id.submit_btn://申请认证
			//同意接协议
			if(!mAcceptCb.isChecked()){
				PromptManager.showCheckError("请先选择同意");  
				return;
			}
			//身份证号
			if("".equals(mIdcardEt.getText().toString().trim())){
				PromptManager.showCheckError("请选择输入身份证号");  
				return;
			}
			//真实姓名
			if("".equals(mTruenameEt.getText().toString().trim())){
				PromptManager.showCheckError("请选择输入真实姓名"); 
				return;
			}
			//地址
			if("".equals(mAddressTv.getText().toString())){
				PromptManager.showCheckError("请选择地址"); 
				return;
			}
			//半身照（上传完成后才有服务器路径）
			if("".equals(ServerPath4)){
				PromptManager.showCheckError("请上传上半身工作照"); 
				return;
			}
			//手持身份证照
			if("".equals(ServerPath1)){
				PromptManager.showCheckError("请上传手持身份证照"); 
				return;
			}
			//身份证正面照
			if("".equals(ServerPath2)){
				PromptManager.showCheckError("请上传身份证正面照");  
				return;
			}
			//身份证背面照
			if("".equals(ServerPath3)){
				PromptManager.showCheckError("请上传身份证背面照");  
				return;
			}
			//提交
			UserAddAuPost();
			break;
		case R.id.head_img://半身照
			// card_type is set during the same click that opens the popup, so it is in place
			// before any picture result can come back.
			PopupWindowAddPicture mPop = new PopupWindowAddPicture(getWindow());
			mPop.initAddPicturePopuptWindow(this,v);
			card_type = 3;
			break;
		case R.id.address_rlay://定位
			mapFragment=new MapFragment();
			Bundle bundle=new Bundle();
			// The map screen gets the global location and answers with request code 5, handled in
			// onActivityResult.
			Intent intent=new Intent(getApplicationContext(),MapActivity1.class);	
			//定位的经纬度
			bundle.putDouble("lat",Global.latitude);
			bundle.putDouble("lng",Global.longitude);
			// When the global city name is empty, a prompt is shown and the map screen is not
			// started.
			if("".equals(Global.cityName.toString())){
				PromptManager.showCheckError("定位失败，请到信号稍好的位置重新定位"); 
				return;
			}
            bundle.putString("city", Global.cityName); 
			bundle.putString("address", ""); 
			bundle.putInt("pageflag", 0);
			intent.putExtras(bundle); 
			startActivityForResult(intent, 5);			
			break;
		case R.id.card_id_img://手持身份证
			PopupWindowAddPicture mPop1 = new PopupWindowAddPicture(getWindow());
			mPop1.initAddPicturePopuptWindow(this,v);
			card_type = 0;
			break;
		case R.id.card_id_img2://身份证正面
			PopupWindowAddPicture mPop2 = new PopupWindowAddPicture(getWindow());
			mPop2.initAddPicturePopuptWindow(this,v);
			card_type = 1;
			break;
		case R.id.the_back_card_id_img://身份证背面
			PopupWindowAddPicture mPop3 = new PopupWindowAddPicture(getWindow());
			mPop3.initAddPicturePopuptWindow(this,v);
			card_type = 2;
			break;
		case R.id.gotoprotocol://查看协议
			//server page
			Intent it=new Intent(getApplicationContext(),LegActivity.class);
			// The protocol screen receives Global.about_protocol under "key" and a fixed title.
			it.putExtra("key",Global.about_protocol);//link
			it.putExtra("title", "用户服务协议");
			startActivity(it);
			break;
		}
	}
	
	@Override
	public void onGetDataByServer(Object object) {
		// Answer to the submit post: success shows a prompt and closes the screen, failure shows
		// the packet's error.
		Packet pack=(Packet) object;
		if(pack.isIsok()){
			PromptManager.showOk(); 
			finish();
		}else {  
			PromptManager.showReturnError(pack);   
		}  
	}
	/**
	 * 提交
	 */
	private void UserAddAuPost() {
		String area = mAddressTv.getText().toString();
		// The tag is written by the map result as longitude then latitude, so a tag of
		// "116.4,39.9" gives area_long 116.4 and area_lat 39.9.
		String[] sp = mAddressTv.getTag().toString().split(",");
		String truename=mTruenameEt.getText().toString();
		String idcard=mIdcardEt.getText().toString();
		String photo=ServerPath4;//半身照
		String idcardhand=ServerPath1;//手持身份证照
		String idcardup=ServerPath2;//身份证正面照
		String idcarddown=ServerPath3;//身份证背面照
		float area_lat=Float.parseFloat(sp[1]);
		float area_long = Float.parseFloat(sp[0]);
		// Without a network only a toast is shown, and no progress dialog or request is started.
		if(!CommonUtil.isNetworkConnected(ApplyActivity.this)){  
			PromptManager.showToastNetError(ApplyActivity.this);    
		}else{         		
			PromptManager.showSystemProgressDialog(this);//事件框
			HttpEngine.getInstance().F_userAddAu(ApplyActivity.this,area, truename, idcard, photo, idcardhand, idcardup, idcarddown, area_long, area_lat);
		}
		
	}
	//获取系统拍照函数
    public void photo() {
        try {
            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // A target file is made only when external storage is mounted; otherwise file stays
            // null and the camera is not opened.
            String sdcardState = Environment.getExternalStorageState();
            String sdcardPathDir = Environment.getExternalStorageDirectory()
                    .getPath() + "/tempImage/";
            File file = null;
            if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                // 有sd卡，是否有tempImage文件夹
                File fileDir = new File(sdcardPathDir);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                // 以当前时间命名照片文件
                file = new File(sdcardPathDir + System.currentTimeMillis()
                        + ".JPEG");
            }
            if (file != null) {
                path = file.getPath();
                photoUri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(openCameraIntent, TAKE_PICTURE);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case TAKE_PICTURE://拍照
            // Crops the file the camera wrote to, through the URI saved in photo().
            if (resultCode == RESULT_OK) {
                startPhotoZoom(photoUri);
            }

            break;
        case RESULT_LOAD_IMAGE://相册
            // The gallery returns the picked image's URI in the intent data; with no data or no
            // URI nothing happens.
            if (resultCode == RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    startPhotoZoom(selectedImage);
                }
            }
            break;
        case CUT_PHOTO_REQUEST_CODE:// 处理返回的图片并显示
            if (resultCode == RESULT_OK) {
                // The crop writes to cropImagePath and may return no intent. Every crop overwrites
                // the same file, and that same path is stored in whichever imagePath slot is chosen.
                Bitmap mybitmap = Bimp.getLoacalBitmap(cropImagePath);
                // card_type is the slot chosen by the last picture tap; a value outside 0 to 3
                // shows and uploads nothing.
                if (card_type == 0) {
                    mCardIdImg.setImageBitmap(mybitmap);
                    imagePath1 = cropImagePath;
                    // The upload answers into this slot, whichever popup is open by then.
                    BaseUpload.uploadMethod(imagePath1, uploadTo(0));
                }  else if (card_type == 1) {
                    mCardIdImg2.setImageBitmap(mybitmap);
                    imagePath2 = cropImagePath;
                    BaseUpload.uploadMethod(imagePath2, uploadTo(1));
                } else if (card_type == 2) {
                    mTheBackCardIdImg.setImageBitmap(mybitmap);
                    imagePath3 = cropImagePath;
                    BaseUpload.uploadMethod(imagePath3, uploadTo(2));
                } else if (card_type == 3) {
                    mHeadImg.setImageBitmap(mybitmap);
                    imagePath4 = cropImagePath;
                    BaseUpload.uploadMethod(imagePath4, uploadTo(3));
                }
            }
            break;
            //地址地图选择
		case 5:
			// The map result supplies lat, lng and address; the tag keeps longitude first because
			// UserAddAuPost reads it in that order.
			if(resultCode==RESULT_OK){
				Bundle bunde = data.getExtras();
				mLatitude = bunde.getDouble("lat");					
				mLongitude = bunde.getDouble("lng");
				mAddressTv.setText(bunde.getString("address"));
				mAddressTv.setTag(mLongitude + "," + mLatitude);
			}
			break;
        }
    }
   
    /**
     * Set in startPhotoZoom and read when the crop result arrives, so both must use the same file.
     */
    private String cropImagePath;
    private static final int CUT_PHOTO_REQUEST_CODE = 2;
    private void startPhotoZoom(Uri uri) {
        try {
            // cropImagePath is the path read back after the crop; imageUri is where the crop
            // activity writes its result.
            cropImagePath = FileUtils.SDPATH + "/temp4" + ".png";
            Uri imageUri = Uri.fromFile(FileUtils.createFile("/temp4" + ".png"));
            // Requests a 1:1 crop scaled to 480 by 480 and written to imageUri; with return-data
            // false, the picture is read back from the file instead of the intent.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 480);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

	@Override
	public void onDestroy() {
		// Removes the FileUtils directories when the screen is destroyed; this includes the crop
		// file, since it lives under SDPATH.
		FileUtils.deleteDir(FileUtils.SDPATH);
		FileUtils.deleteDir(FileUtils.SDPATH1);
		super.onDestroy();
	}
	
	/** The upload of one slot's picture answers into that slot. */
	private BaseUploadI uploadTo(final int slot) {
		return new BaseUploadI() {
			@Override
			public void onGetTitle(String msg) {
				// The slot is captured when the upload starts, so the reply goes to that slot even
				// if card_type has changed since.
				ApplyActivity.this.onGetTitle(slot, msg);
			}
		};
	}

	/**
	 * The server's file name gets a fixed prefix: "a.png" becomes "upload/files/a.png", stored in
	 * the slot the picture was uploaded for.
	 */
	public void onGetTitle(int slot, String msg) {
		// Slots outside 0 to 3 are ignored, leaving all server paths unchanged.
		if(slot == 0){
			ServerPath1 = "upload/files/" + msg;
		} else  if(slot == 1){
			ServerPath2 = "upload/files/" +  msg;
		} else  if(slot == 2){
			ServerPath3 = "upload/files/" +  msg;
		} else  if(slot == 3){
			ServerPath4 = "upload/files/" +  msg;
		}
	}
}
