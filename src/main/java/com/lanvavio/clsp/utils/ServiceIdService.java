/*
 * Fetches the vehicle and paint IDs for the current user and caches them in MyApplication's
 * settings. getId posts the AES-encrypted token, saveID stores the IDs from a response, and getID
 * returns "" until saveID has run.
 */
package com.lanvavio.clsp.utils;

import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceIdService {
	
	static String url = "http://api.service.example/app/user/v2/getId/get";
	
	public static void getId(String TAG, final VolleyListener listener) {
		// 获取凭证
		String security = ApplicationHelper.getToken(true);
		security = AES.getInstance().encrypt(security);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("security", security);
		VolleyHelper.postWithCircle(TAG, url, map, listener, true);
	}
	
	public static void saveID(JSONObject od) {
		// data:[{vehicleID, paintID}]
		JSONArray array = od.optJSONArray("data");
		// Only the first element of "data" is used; optString stores "" for a missing key.
		JSONObject data = array.optJSONObject(0);
		MyApplication.getInstance().editor.putString("vehicleID", data.optString("vehicleID"));
		MyApplication.getInstance().editor.putString("paintID", data.optString("paintID"));
		MyApplication.getInstance().editor.commit();
	}
	
	
	// 1: vehicleID, 2: paintID
	public static String getID(int mark) {
		String res = "";
		
		// Any mark other than 1 or 2 returns "".
		switch(mark) {
		case 1:
			res = MyApplication.getInstance().mSettings.getString("vehicleID", "");
			break;
		case 2:
			res = MyApplication.getInstance().mSettings.getString("paintID", "");
			break;
		}
		
		return res;
	}
}
