/*
 * Lets the user add pictures from the gallery and publish them with a text. Each picked image is
 * copied into a new local file and uploaded at once. When BaseUpload returns the stored name,
 * onGetTitle records it twice: as a relative path for the request and as a full address for the
 * grid. Publishing joins the relative paths with commas and sends them with the "key" extra and
 * the text. On success it returns RESULT_OK to the caller.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Base.NoScrollGridAdapter;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.FileUtils;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Publishes pictures of an ended invitation, the "key" extra: each picture picked from the gallery
 * is uploaded at once, and publishing posts the uploaded names with the text.
 */
public class PublishedActivity extends BaseActivity implements View.OnClickListener, BaseUploadI {
	/**
	 * Request code for the gallery pick, checked again in onActivityResult.
	 */
	private static final int RESULT_LOAD_IMAGE = 1;
	/**
	 * Relative paths that are sent to the server. The list is appended in step with mShown, so
	 * both keep the same order.
	 */
	private final ArrayList<String> mUploaded = new ArrayList<String>();
	/**
	 * Full addresses shown by the grid adapter, which holds this same list.
	 */
	private final ArrayList<String> mShown = new ArrayList<String>();
	private GridView mGridView;
	private EditText mContentEt;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_selectimg;
	}

	@Override
	public void initView() {
		mGridView = (GridView) findViewById(R.id.noScrollgridview);
		mGridView.setAdapter(new NoScrollGridAdapter(this, mShown));
		mContentEt = (EditText) findViewById(R.id.content_et);
		((LinearLayout) findViewById(R.id.goback)).setOnClickListener(this);
		((Button) findViewById(R.id.add_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.submit_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					RESULT_LOAD_IMAGE);
			break;
		case R.id.submit_btn:
			// Publishing needs at least one uploaded picture; the text alone is not sent.
			if (mUploaded.isEmpty()) {
				PromptManager.showCheckError("请先添加图片");
				return;
			}
			StringBuilder pics = new StringBuilder();
			for (String name : mUploaded) {
				// Adds a comma only before the second and later names. Two uploads
				// "upload/files/a.png" and "upload/files/b.png" join to
				// "upload/files/a.png,upload/files/b.png".
				pics.append(pics.length() == 0 ? "" : ",").append(name);
			}
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_circle_pic_add(new ICommonCallback() {
				@Override
				public void onGetDataByServer(Object object) {
					Packet pack = (Packet) object;
					if (pack.isIsok()) {
						PromptManager.showOk();
						setResult(RESULT_OK, new Intent());
						finish();
					} else {
						PromptManager.showReturnError(pack);
					}
				}
			}, getIntent().getStringExtra("key"), pics.toString(), mContentEt.getText().toString());
			break;
		// Every other registered view is the back control.
		default:
			finish();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other requests, a cancelled pick and an empty result.
		if (requestCode != RESULT_LOAD_IMAGE || resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			// The current time in milliseconds makes each copy's file name distinct.
			File file = FileUtils.createFile("/publish" + System.currentTimeMillis() + ".png");
			// The picked content Uri is copied into a real file because the upload takes a file
			// path.
			copy(data.getData(), file);
			// Returns at once; the stored name arrives later through onGetTitle.
			BaseUpload.uploadMethod(file.getPath(), this);
		} catch (Exception e) {
			PromptManager.showCheckError("图片读取失败");
		}
	}

	private void copy(Uri uri, File file) throws Exception {
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		// Reads up to 8 KB at a time and stops as soon as read returns zero or less.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
	}

	@Override
	public void onGetTitle(String title) {
		// The two lists get their entries together, so their order stays the same.
		mUploaded.add("upload/files/" + title);
		mShown.add(Global.NetwrokAddressIP + "upload/files/" + title);
		((NoScrollGridAdapter) mGridView.getAdapter()).notifyDataSetChanged();
	}
}
