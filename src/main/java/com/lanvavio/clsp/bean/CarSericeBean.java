/*
 * Converts paint service items between JSON and beans. toBean reads one item and normalises its
 * price, and the two toJson overloads write the same four fields plus a num count as a string.
 */
package com.lanvavio.clsp.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CarSericeBean {
	public String id;
	public String standPrice;
	public String code;
	public String paintItemName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStandPrice() {
		return standPrice;
	}

	public void setStandPrice(String standPrice) {
		this.standPrice = standPrice;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPaintItemName() {
		return paintItemName;
	}

	public void setPaintItemName(String paintItemName) {
		this.paintItemName = paintItemName;
	}

	@Override
	public String toString() {
		return "CarSericeBean [id=" + id + ", standPrice=" + standPrice
				+ ", code=" + code + ", paintItemName=" + paintItemName + "]";
	}

	public static CarSericeBean toBean(JSONObject obj) {
		CarSericeBean bean = new CarSericeBean();
		bean.id = obj.optString("id");
		bean.code = obj.optString("code");
		// A missing standPrice gives an empty string from optString, which makes parseDouble throw
		// NumberFormatException. That exception is unchecked and propagates to the caller.
		String op = obj.optString("standPrice");
		double price = Double.parseDouble(op);
		// The round trip through double normalises the text: "120" becomes "120.0" and "99.50"
		// becomes "99.5".
		bean.standPrice = price + "";
		bean.paintItemName = obj.optString("paintItemName");
		Log.i("info", bean.toString());
		return bean;
	}

	/**
	 * Writes num as "1"; the overload below writes the given count instead, for example "3" for
	 * num 3.
	 */
	public static JSONObject toJson(CarSericeBean bean) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("id", bean.id);
		obj.put("code", bean.code);
		obj.put("standPrice", bean.standPrice);
		obj.put("paintItemName", bean.paintItemName);
		obj.put("num", "1");
		return obj;
	}

	/**
	 * 构建带选择个数的 json
	 */
	public static JSONObject toJson(CarSericeBean bean, int num)
			throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("id", bean.id);
		obj.put("code", bean.code);
		obj.put("standPrice", bean.standPrice);
		obj.put("paintItemName", bean.paintItemName);
		obj.put("num", num + "");
		return obj;
	}
}
