/*
 * Shows a bottom popup for adding a picture, with camera, gallery and cancel buttons, and dims the
 * host window to half opacity while it is open. initAddPicturePopuptWindow builds and shows the
 * popup. Each button restores brightness and dismisses the popup. The camera button then calls
 * back into the ApplyActivity, and the gallery button starts the system picker for a result. photo
 * starts the camera, which writes to a timestamped file on external storage, and keeps that file's
 * path and URI in this object.
 */
package com.TelriLia.PopupWindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.TelriLia.UI.ApplyActivity;
import com.bellevo.telrilia.R;

import java.io.File;

/**
 * 添加照片
 */
public class PopupWindowAddPicture {
    /**
     * Request code for the camera capture started by photo; the result comes back to the calling
     * activity's onActivityResult.
     */
    private static final int	TAKE_PICTURE = 0;	//拍照
    /**
     * Request code that the gallery button sends with its ACTION_PICK intent.
     */
    private static final int	RESULT_LOAD_IMAGE = 1;//相册
    private static final int	CUT_PHOTO_REQUEST_CODE = 2;//裁剪
    private static final int	SELECTIMG_SEARCH = 3;

    private PopupWindow	mPopupWindow;
    private Button		mCameraBtn; //拍照
    private Button		mGalleryBtn; //相册
    private Button		mCancelBtn; //取消
    /**
     * Window whose alpha is set to 0.5 when the popup opens and back to 1 when it closes.
     */
    private Window win;
    /**
     * Set by photo to the camera output file; path holds the same file as a string.
     */
    private Uri photoUri;
    private String	path = "";

    public PopupWindowAddPicture(Window w){
        this.win=w;
    }

    //恢复背景亮度
    public void closepopupwindow() {
        // The button handlers call this and then dismiss(), whose listener calls it again.
        WindowManager.LayoutParams params = win.getAttributes();
        params.alpha = 1f;
        win.setAttributes(params);
    }

    public void initAddPicturePopuptWindow(final ApplyActivity context, View v) {
        View customView = LayoutInflater.from(context).inflate(R.layout.popwindow_add_picture, null);
        // An earlier popup is dismissed first, so only one instance is shown at a time.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }

        mPopupWindow = new PopupWindow(customView, 0, 0, true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                closepopupwindow();
            }
        });

        //设置背景颜色变暗
        WindowManager.LayoutParams params = win.getAttributes();
        params.alpha = 0.5f;
        win.setAttributes(params);

        mPopupWindow.setOutsideTouchable(true);
        LinearLayout ll_viewArea=(LinearLayout)context.findViewById(R.id.laytemp1);
        // Copies the width of the activity's laytemp1 view; before that view is laid out,
        // getWidth() returns 0.
        mPopupWindow.setWidth(ll_viewArea.getWidth());
        mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // With a background drawable set, PopupWindow handles outside touches and the back key, so
        // setOutsideTouchable can dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);

        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        customView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the buttons inside still receive
                // it.
                return false;
            }
        });

        // ui
        mCameraBtn = (Button) customView
                .findViewById(R.id.btn_camera);
        mGalleryBtn = (Button) customView
                .findViewById(R.id.btn_gallery);
        mCancelBtn = (Button) customView
                .findViewById(R.id.btn_cancel);

        mCameraBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                closepopupwindow();
                mPopupWindow.dismiss();
                context.photo();
            }
        });

        mGalleryBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                closepopupwindow();
                mPopupWindow.dismiss();

                // ACTION_PICK on the external images URI opens a picker, and the chosen image
                // reaches the activity's onActivityResult with request code 1.
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
               context.startActivityForResult(i, RESULT_LOAD_IMAGE);
            }
        });

        mCancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                closepopupwindow();
                mPopupWindow.dismiss();
            }
        });

    }

    //相机
    public void photo(Context context) {
        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String state = Environment.getExternalStorageState();
            String dirName = new StringBuilder().append(Environment
                    .getExternalStorageDirectory().getPath()).append("/tempImage/")
                    .toString();
            File dir = null;
            File path = null;
            // A file is chosen only when external storage is mounted; otherwise path stays null
            // and no camera intent is sent.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                dir = new File(dirName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The name is the current time in milliseconds. A clock value of 1234, for
                // example, gives dirName followed by 1234.JPEG, so each capture gets a new file.
                path = new File(new StringBuilder().append(dirName)
                        .append(System.currentTimeMillis()).append(".JPEG")
                        .toString());
            }
            if (path != null) {
                this.path=path.getPath();
                photoUri = Uri.fromFile(path);
                // EXTRA_OUTPUT makes the camera app write the full image to photoUri. The context
                // must be an Activity for the cast that follows.
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
                ((Activity) context).startActivityForResult(openCameraIntent,TAKE_PICTURE );

            }
        } catch (Exception e) {
            // Any exception is printed and ends the call without starting the camera.
            e.printStackTrace();
            return;
        }
    }
}
