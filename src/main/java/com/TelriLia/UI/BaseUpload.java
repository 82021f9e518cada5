/*
 * Posts a local file as the multipart field "file" to the server's upload address through the
 * shared HTTP client. On success the trimmed response body goes to the callback; on failure only
 * an error prompt is shown and the callback is never called.
 */
package com.TelriLia.UI;

import Domain.Global;

import com.TelriLia.engine.HttpEngine;
import com.TelriLia.util.PromptManager;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

/**
 * Uploads a picture file to the server; the callback gets the name the server stored it under.
 */
public class BaseUpload {
	public static void uploadMethod(String path, final BaseUploadI callback) {
		RequestParams params = new RequestParams();
		try {
			// RequestParams opens the file here and throws if it does not exist.
			params.put("file", new File(path));
		} catch (FileNotFoundException e) {
			PromptManager.showCheckError("图片不存在");
			// Returns before any request, so a missing file never reaches the server or the
			// callback.
			return;
		}
		HttpEngine.getInstance().client().post(Global.NetwrokAddress + "upload", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Trimmed so whitespace or line breaks around the body do not end up in the stored
				// name.
				callback.onGetTitle(responseString.trim());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				PromptManager.showCheckError("上传失败");
			}
		});
	}
}
