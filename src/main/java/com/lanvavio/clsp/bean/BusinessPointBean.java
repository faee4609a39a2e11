/*
 * Holds map marker data. analyzeJsonToList turns a reply's data array into beans. The fields have
 * only getters because the parser, inside the class, writes them directly.
 */
package com.lanvavio.clsp.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地图上的商家点
 */
public class BusinessPointBean {
	private String businessId;
	private String businessName;
	private double latitude;
	private double longitude;

	public String getBusinessId() {
		return businessId;
	}

	public String getBusinessName() {
		return businessName;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * <p>功能: 解析 data 数组中的全部商家点</p>
	 * A missing "data" array gives an empty list. optDouble yields NaN for a missing coordinate.
	 */
	public static List<BusinessPointBean> analyzeJsonToList(JSONObject json) {
		List<BusinessPointBean> list = new ArrayList<BusinessPointBean>();
		// optJSONArray returns null both for a missing key and for a value that is not an array.
		JSONArray array = json.optJSONArray("data");
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject jb = array.optJSONObject(i);
			BusinessPointBean bean = new BusinessPointBean();
			// optString gives "" for a missing name or ID.
			bean.businessId = jb.optString("businessID");
			bean.businessName = jb.optString("businessName");
			bean.latitude = jb.optDouble("latitude");
			bean.longitude = jb.optDouble("longitude");
			list.add(bean);
		}
		return list;
	}
}
