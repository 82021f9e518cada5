/*
 * Reads org.json values in three ways: one key as text, one object as a HashMap of its top-level
 * entries, and an array as a list of such maps. listKeyMaps parses the text and takes the array
 * under the key. It then hands the array to listKeyMap, which converts each object entry with
 * getMapForJson.
 */
package com.TelriLia.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns org.json values into maps and lists.
 */
public class JsonTools {

	/** The value under key as text, null when it is missing. */
	public static String toString(JSONObject json, String key) throws JSONException {
		// A key that is present but holds JSON null also gives null, the same as a missing key.
		if (json == null || !json.has(key) || json.isNull(key)) {
			return null;
		}
		return json.optString(key);
	}

	public static Map<String, Object> getMapForJson(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Values are kept as org.json holds them, so nested objects and arrays stay JSONObject
			// and JSONArray rather than becoming maps.
			map.put(key, json.get(key));
		}
		return map;
	}

	public static List<Map<String, Object>> listKeyMap(JSONArray array) throws JSONException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject gives null for entries that are not objects, so such entries are
			// skipped and the list can be shorter than the array.
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				list.add(getMapForJson(item));
			}
		}
		return list;
	}

	/** The array under key of the JSON text as a list of maps, empty when it cannot be read. */
	public static List<Map<String, Object>> listKeyMaps(String key, String jsonString) {
		try {
			return listKeyMap(new JSONObject(jsonString).getJSONArray(key));
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<Map<String, Object>>();
		}
	}
}
