/*
 * Static helpers: a null test that treats null, the text "null" and empty text alike, and a reader
 * for an address nested inside a JSON string.
 */
package com.TelriLia.Adapter;

import org.json.JSONException;
import org.json.JSONObject;

public class A_adapter{
	/**
	 * 判定一个对象是否为空
	 */
	public static boolean isnull(Object value){
		// toString is used for the checks, so a value whose text is "null" or empty counts as
		// null.
		if(value==null||value.toString().equals("null")||value.toString().length()==0){
			return true;
		}
		return false;
	}
	
	/**
	 * 获取JSON中extra里的地址信息，解析失败时返回空串
	 */
	public static String getAdd(String extr){
		String address = "";
		try {
			JSONObject obj = new JSONObject(extr);
			// The "extra" field is itself JSON text and is parsed a second time; any failure
			// leaves the address as "".
			JSONObject extra = new JSONObject(obj.getString("extra"));
			address = extra.getString("address");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return address;
	}
	
}
