/*
 * Shows the signed-in user's profile and lets the user change the nickname, phone, password or
 * avatar. Each resume reloads the nickname, phone and avatar from the server by phone number. The
 * nickname, phone and password rows open their own edit screens. The avatar row opens a popup
 * offering camera or gallery, and either choice goes through the system crop into a fixed file.
 * That file is shown, then uploaded through BaseUpload, and its onGetTitle callback saves the
 * server file name as the user photo and reloads the profile.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.Bimp;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.FileUtils;
import com.TelriLia.util.JsonTools;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the rows and as the BaseUploadI callback, so the upload
 * result comes back to onGetTitle on this instance.
 */
public class PersonalInformationActivty extends BaseActivity implements View.OnClickListener,BaseUploadI{
	private TextView mNameTv;
	private TextView mPhoneTv;
	private LinearLayout mGoBackLay;//返回  
	private RelativeLayout mNameRlay;//修改昵称
	private RelativeLayout mPhoneRlay;//修改电话
	private RelativeLayout mRevisePasswrodRlay;//修改密码
	private ImageLoader loader;
	private ImageView mDishPictureImg;//头像
	private RelativeLayout mReviseHead;
	private PopupWindow mPopupWindow;
	private Button mCameraBtn;
	private Button mGalleryBtn;
	private Button mCancelBtn;
	
	/**
	 * Request codes that onActivityResult switches on; both the camera and the gallery results
	 * lead into a crop, which returns with CUT_PHOTO_REQUEST_CODE.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int RESULT_LOAD_IMAGE = 1;
	private static final int CUT_PHOTO_REQUEST_CODE = 2;//裁剪
	private static final int SELECTIMG_SEARCH = 3;//查询
 
	private DisplayImageOptions options;
	/**
	 * Holds the path of the last cropped image handed to the upload.
	 */
	String imagePath = "";
	/**
	 * Set by startPhotoZoom before the crop starts and read back when the crop returns, because
	 * the crop result is taken from this file.
	 */
	private String cropImagePath;
	/**
	 * Path of the camera output file, written by photo().
	 */
	private String path = "";
	
	/**
	 * Set in photo() before the camera starts; the TAKE_PICTURE result reads it, because the
	 * camera writes to this Uri.
	 */
	private Uri photoUri;// 调用相机拍照后的照片存储的路径  
	

	@Override
	protected int getLayoutId() {
		return R.layout.activity_personal_information;
	}

	@Override
	public void initView() {
		loader = ImageLoader.getInstance();
		iniView();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the labels and avatar show the server's values again after
		// returning from an edit screen.
		UserDetailByPhonePost();
		super.onResume();
	}
	
	/**
	 * Binds the views and registers this activity as the click listener for back and for the four
	 * editable rows.
	 */
	void iniView(){


		
		mNameTv = (TextView)findViewById(R.id.name_tv);
		mPhoneTv = (TextView)findViewById(R.id.phone_tv);
		
		mGoBackLay = (LinearLayout)findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		mNameRlay = (RelativeLayout)findViewById(R.id.name_rlay);
		mNameRlay.setOnClickListener(this);
		mPhoneRlay = (RelativeLayout)findViewById(R.id.phone_rlay);
		mPhoneRlay.setOnClickListener(this);
		mRevisePasswrodRlay = (RelativeLayout)findViewById(R.id.revise_passwrod_rlay);
		mRevisePasswrodRlay.setOnClickListener(this);
		
		mReviseHead=(RelativeLayout) findViewById(R.id.revise_head_rlay);
		mReviseHead.setOnClickListener(this);
		mDishPictureImg = (ImageView)findViewById(R.id.head_img);
		
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.goback://返回	
				finish();
				break;
			case R.id.revise_head_rlay://修改用户头像
				 // Any popup still open is dismissed before a new one is built, so two popups do
				 // not stack.
				 getPopupWindowInstance();
				 initAddPicturePopuptWindow();
				 LinearLayout ll_viewArea = (LinearLayout) findViewById(R.id.laytemp1); 
				 // The popup is created with size 0x0, so its width is taken here from laytemp1 as
				 // measured at click time, and its height wraps the buttons.
				 mPopupWindow.setWidth(ll_viewArea.getWidth());
			     mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT); 
			     // A background drawable plus focus lets a touch outside the popup close it.
			     mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); 
			     mPopupWindow.setFocusable(true);
			     mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			     break;
			case R.id.revise_passwrod_rlay://修改密码
				intent = new Intent(getApplicationContext(), RevisePassWordActivty.class);
				startActivity(intent);
				break;
			case R.id.name_rlay://修改昵称
				intent = new Intent(getApplicationContext(), ReviseNameActivty.class);
				// The current label text goes along as the "name" extra, so the edit screen can
				// start from it.
				intent.putExtra("name", mNameTv.getText().toString());
				startActivity(intent);
				break;
			case R.id.phone_rlay://修改电话
				intent = new Intent(getApplicationContext(), RevisePhoneActivty1.class);
				intent.putExtra("phone", mPhoneTv.getText().toString());
				startActivity(intent);
				break;
		default:
			break;
		}
	}
	/**
	 * Only dismisses an existing popup; the new one is created by initAddPicturePopuptWindow.
	 */
	private void getPopupWindowInstance()
	{
		if (null != mPopupWindow)
		{
			mPopupWindow.dismiss();
			
		}
	}
	
	   private void initAddPicturePopuptWindow()
	    {

	        // 获取自定义布局文件popwindow_add_picture.xml的视图
	        View customView = LayoutInflater.from(this).inflate(R.layout.popwindow_add_picture, null);
	        // Built at 0x0 size; onClick sets the real size after this returns, so the order of
	        // those calls matters.
	        mPopupWindow = new PopupWindow(customView, 0, 0, true);

	        // 设置PopupWindow外部区域是否可触摸
	        mPopupWindow.setOutsideTouchable(true);
	        // Returning false leaves touches unconsumed, so they still reach the buttons.
	        customView.setOnTouchListener(new View.OnTouchListener()
	        {

	            @Override
	            public boolean onTouch(View v, MotionEvent event)
	            {
	                return false;
	            }
	        });
	        mCameraBtn = (Button) customView.findViewById(R.id.btn_camera);
	        mGalleryBtn = (Button) customView.findViewById(R.id.btn_gallery);
	        mCancelBtn= (Button) customView.findViewById(R.id.btn_cancel);
	        mCameraBtn.setOnClickListener(new View.OnClickListener()
	        {

	            @Override
	            public void onClick(View view)
	            {
	            
	            	mPopupWindow.dismiss();
	            	photo();
	              
	            }
	        });
	        mGalleryBtn.setOnClickListener(new View.OnClickListener()
	        {

	            @Override
	            public void onClick(View view)
	            {
	                mPopupWindow.dismiss();
	                // The picked image comes back as a content Uri in the result Intent under
	                // RESULT_LOAD_IMAGE.
	                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	                startActivityForResult(i, RESULT_LOAD_IMAGE);
	            }
	        });
	        mCancelBtn.setOnClickListener(new View.OnClickListener()
	        {

	            @Override
	            public void onClick(View view)
	            {
	                mPopupWindow.dismiss();
	            }
	        });
	    }
	   /**
	    * Creates "<external storage>/tempImage/<current millis>.JPEG" and asks the camera to write
	    * there. When storage is not mounted, file stays null and no camera is started. Any
	    * exception is only printed.
	    */
	   public void photo() 
	
       { 
		   
		   try{  
			   Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
	       
		   String sdcardState = Environment.getExternalStorageState();  
		   String sdcardPathDir = Environment.getExternalStorageDirectory().getPath()+"/tempImage/";  
		   File file = null;  
		   if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {  
	           // 有sd卡，是否有tempImage文件夹  
	           File fileDir = new File(sdcardPathDir);  
	           
	           if(!fileDir.exists())  
	           {  
	               fileDir.mkdirs();  
	           }  
	            // 以当前时间命名照片文件  
	           file = new File(sdcardPathDir + System.currentTimeMillis() + ".JPEG");  
	       }  
	       
	       if(file != null) {  
	           path=file.getPath();  
	           // 从文件中创建uri  
	           photoUri = Uri.fromFile(file);  
	       
	           // The camera writes the full image to this file, so the TAKE_PICTURE result uses
	           // photoUri rather than the returned Intent.
	           openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);  
	           // 开启系统拍照的Activity  
	           startActivityForResult(openCameraIntent, TAKE_PICTURE);  
	       }  
		   }catch(Exception e){
			   e.printStackTrace();
			   
		   }

       } 
	   @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		    switch(requestCode){
	    	case TAKE_PICTURE://相机
	    		// A cancelled camera leaves the empty path set but starts no crop.
	    		if (resultCode == RESULT_OK) {  
	                // 直接裁剪  
	                startPhotoZoom(photoUri);  
	            }  
	    		
	    		break;
		    case RESULT_LOAD_IMAGE: //本地相册
		    	// Both the Intent and its Uri are checked, since the picker can return without
		    	// data.
		    	if (resultCode == Activity.RESULT_OK&&null != data) {  
	                Uri uri = data.getData(); 
	                if(uri != null) {  
	                    startPhotoZoom(uri);  
	                }    
              }   	
		    	break;
		  
	        // The cropped image is read from cropImagePath, the file passed as the crop output,
	        // not from the returned Intent, which the crop may leave out.
	        case CUT_PHOTO_REQUEST_CODE:
	            // On a cancelled crop, nothing is shown or uploaded and the current avatar stays.
	            if (resultCode == Activity.RESULT_OK) {  
	                Bitmap bitmap = Bimp.getLoacalBitmap(cropImagePath);  
	                mDishPictureImg.setImageBitmap(bitmap);
	             
	               imagePath =cropImagePath;
	               // The upload reports back through this activity's onGetTitle.
	               BaseUpload.uploadMethod(imagePath,PersonalInformationActivty.this);
	                       
	           }  
	        	
	        	break;
	        default:
	        	break;
		    }
		   
		}
		@Override
		public void onGetTitle(String msg) {
			// Prefixes the name returned by the upload, e.g. "a.png" becomes "upload/files/a.png",
			// and saves it as the user photo.
			UserPhotoPost("upload/files/"+msg);
		}
		/** 
	     * 调用系统裁剪图片的功能方法 
	     *  
	     * @param uri 
	     */  
	    private void startPhotoZoom(Uri uri) { 
	    	
	    	try {    		
	    		 // Every crop writes to the same temp4.png under FileUtils.SDPATH, replacing the
	    		 // previous one. cropImagePath is set before the crop starts so onActivityResult
	    		 // can find the file.
	    		 cropImagePath = FileUtils.SDPATH+"/temp4.png";
	    		 Uri imageUri = Uri.fromFile(FileUtils.createFile("/temp4.png"));
	        Intent intent = new Intent("com.android.camera.action.CROP");  
	        intent.setDataAndType(uri, "image/*");  
	        // 下面这个crop=true是设置在开启的Intent中设置显示的view可以剪裁  
	        intent.putExtra("crop", "true");  
	        
	        // aspectX aspectY 是宽高的比例  

	        intent.putExtra("aspectX", 1);  
	        // A 1:1 aspect with a 480x480 output gives a square avatar.
	        intent.putExtra("aspectY", 1);  
	        // outputX outputY 是裁剪图片宽高  
	        intent.putExtra("outputX", 480);  
	        intent.putExtra("outputY", 480);  
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
	        
	        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
	        intent.putExtra("noFaceDetection", false); // no face detection  
	       
	        // The cropped bitmap is not returned in the Intent; the result is read only from the
	        // EXTRA_OUTPUT file.
	        intent.putExtra("return-data", false);  //此处要设置false  
	        startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);  
	    	} 
	    	catch(Exception ex)
	    	{	    		
	    		// If building the file or Intent throws, the message is shown as a toast and no
	    		// crop starts.
	    		Toast.makeText(getApplicationContext(),ex.getMessage(), Toast.LENGTH_LONG).show();
	    		
	    	}
	            
	    }  
	  
		@Override
		public void onDestroy() {
		    // Removes both FileUtils directories, including the crop output file, when the screen
		    // is destroyed.
		    FileUtils.deleteDir(FileUtils.SDPATH);
		    FileUtils.deleteDir(FileUtils.SDPATH1);
		    super.onDestroy();
		}
	  
	  /**
	   * Sends the stored photo path when online. On success it reloads the profile so the avatar
	   * shows the server's value; otherwise it shows a check error.
	   */
	  private void UserPhotoPost(String photo){
		  
		  if(!CommonUtil.isNetworkConnected(this))
		  {
			  PromptManager.showToastNetError(this);
		  }
		  else {

		
			HttpEngine.getInstance().F_user_photo(new ICommonCallback(){
				@Override
				public void onGetDataByServer(Object object) {
				  Packet pack=(Packet) object;
		
				if(pack.isIsok())
				{
					UserDetailByPhonePost();				

				}else {	
					PromptManager.showCheckError("错误");
				 	} 
				} },photo);
		  }
		
	  } 
	  
	  private void UserDetailByPhonePost(){
		  
		  String phone =Global.GetPhoneId(getApplicationContext());
		  
		  String user =Global.GetUserId(getApplicationContext());
		  
		  if(phone=="null"||user=="null"){
			  return;
		  }
		  if(!CommonUtil.isNetworkConnected(this))
		  {
			  PromptManager.showToastNetError(this);
		  }
		  else {
		
		
			// Looks the user up by phone and fills the nickname, phone and avatar from the
			// returned JSON.
			HttpEngine.getInstance().F_user_detail_by_phone(new ICommonCallback(){
				@Override
				public void onGetDataByServer(Object object) {
				  Packet pack;
				try {
					pack = (Packet) object;
			
				if(pack.isIsok())
				{
					JSONObject ob = pack.to_json();
					
					String o2o_user_nil = JsonTools.toString(ob, "o2o_user_nil");
					String o2o_user_phone = JsonTools.toString(ob, "o2o_user_phone");
					String o2o_user_photo = JsonTools.toString(ob, "o2o_user_photo");
					// A missing nickname shows as empty text.
					if(o2o_user_nil!=null){
						mNameTv.setText(o2o_user_nil);						
					}else {
						mNameTv.setText("");
					}		
					mPhoneTv.setText(o2o_user_phone);
					if(o2o_user_photo!=null){
						  // Memory and disk caching are off, so each load fetches the avatar from
						  // the server and not from a cached copy.
						  options = new DisplayImageOptions.Builder()  
					        .cacheInMemory(false)  
					        .cacheOnDisk(false)
					        .considerExifParams(true)  
					        .bitmapConfig(Bitmap.Config.RGB_565) 
					        .build(); 
					        // The image URL is Global.NetwrokAddressIP followed by the stored
					        // path, such as "upload/files/a.png".
					        loader.displayImage(Global.NetwrokAddressIP+o2o_user_photo, mDishPictureImg, options);
					}
					
				}else {	
					// Failed responses go to PromptManager.showReturnError, and the labels keep
					// their old values.
					PromptManager.showReturnError(pack);
				 	} 
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			} },phone);
		  }
		
	  } 
}
