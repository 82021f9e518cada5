/*
 * Converts beans to and from JSON text with fastjson and reads single reply fields with org.json.
 * The field readers catch JSONException, print it and return their starting value: an empty
 * string, 0, or an empty or partial builder. A failed parse therefore looks like an empty field.
 */
package com.TelriLia.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析工具类
 */
public class ParseUtil {

	// 将实体bean转换成json字符串
	public static String parseBeanToJsonStr(Object obj) {
		if (null != obj) {
			return JSON.toJSONString(obj);
		} else {
			// A null bean gives an empty string, so the result is never null.
			return "";
		}
	}

	// 将json字符串转换成对应的javabean对象
	public static <T> T parseJsonStrToBean(String result, Class<T> clazz) {
		// Null or empty text returns null without calling fastjson.
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		return JSON.parseObject(result, clazz);
	}

	// 将json字符串转换成对应的javabean对象集合
	public static <T> List<T> parseToList(String result, Class<T> clazz) {
		return JSON.parseArray(result, clazz);
	}

	/**
	 * 解析获取指定数据域的内容
	 * 
	 * @param result
	 * @return data 字段内容，解析失败时为空串
	 */
	public static String parseSpecifiedDataContent(String result) {
		JSONObject jsonObject;
		String data = "";
		try {
			jsonObject = new JSONObject(result);
			data = jsonObject.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}


	public static int parseStatus(String result) {
		JSONObject jsonObject;
		// 0 is returned both on a parse failure and for a real code of 0.
		int code = 0;
		try {
			jsonObject = new JSONObject(result);
			// The key is the capitalized Code; getInt also accepts a numeric string such as "5".
			code = jsonObject.getInt("Code");
		} catch (JSONException e) {
			e.printStackTrace();

		}

		return code;

	}
	
	public static String parseInfo(String jsonStr){
		JSONObject jsonObject;
		String info = "";
		try {
			jsonObject = new JSONObject(jsonStr);
			info = jsonObject.getString("Info");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	public static StringBuilder parseLocation(String response) {
		JSONObject jsonObject;
		// result 数据
		String data = "";
		// addressComponent 数据
		String result = "";

		StringBuilder sBuilder = new StringBuilder();
		try {
			jsonObject = new JSONObject(response);
			data = jsonObject.getString("result");
			jsonObject = new JSONObject(data);
			result = jsonObject.getString("addressComponent");
			// Each level is read back as text and parsed again;
			// {"result":{"addressComponent":{"city":"A","district":"B"}}} gives "AB", and a
			// missing district leaves just "A".
			jsonObject = new JSONObject(result);
			sBuilder.append(jsonObject.getString("city"));
			sBuilder.append(jsonObject.getString("district"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sBuilder;
	}
}
