/*
 * Carries one body-and-paint merchant from a JSON object to the screens. The only way to fill it
 * is the static toBean factory, which copies eight string keys. There are no setters, so a bean's
 * values are fixed once it is built.
 */
package com.lanvavio.clsp.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 钣喷商家。Coordinates stay text; the screens parse them with Double.parseDouble. Serializable
 * with no serialVersionUID, because the merchant travels in Intents as the "merchant" extra.
 */
public class MerchantBean implements Serializable {
	private String businessID;
	private String businessName;
	private String businessAddress;
	private String openTime;
	private String endTime;
	private String latitude;
	private String longitude;
	private String imagePath;

	public String getBusinessID() {
		return businessID;
	}

	public String getBusinessName() {
		return businessName;
	}

	public String getBusinessAddress() {
		return businessAddress;
	}

	public String getOpenTime() {
		return openTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * Missing keys read as "". obj must not be null.
	 */
	public static MerchantBean toBean(JSONObject obj) {
		MerchantBean bean = new MerchantBean();
		// optString gives "" for a missing key, so a partial object still yields a full bean. For
		// a non-string value such as a number it gives the value's text form, so numeric
		// coordinates still arrive as strings.
		bean.businessID = obj.optString("businessID");
		bean.businessName = obj.optString("businessName");
		bean.businessAddress = obj.optString("businessAddress");
		bean.openTime = obj.optString("openTime");
		bean.endTime = obj.optString("endTime");
		bean.latitude = obj.optString("latitude");
		bean.longitude = obj.optString("longitude");
		bean.imagePath = obj.optString("imagePath");
		return bean;
	}
}
