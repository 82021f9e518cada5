package com.TelriLia.UI;

/**
 * Receives the file name the server assigned to an uploaded photo.
 */
public interface BaseUploadI {  

	/**
	 * @param title 服务器返回的照片名
	 * */
	public void onGetTitle(String title);  
	
}
