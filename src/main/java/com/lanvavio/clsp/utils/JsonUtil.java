/*
 * Returns the "data" array of a response object, throwing JSONException when it is absent or not
 * an array.
 */
package com.lanvavio.clsp.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	// 取出json对象中的data数组
	public static JSONArray getData(JSONObject od) throws JSONException {
		JSONArray data;
		data = od.getJSONArray("data");
		return data;
	}
}
