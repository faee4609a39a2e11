/*
 * Holds one inspection store as sent by the server. toBean builds it from JSON, and the list
 * screens then read and change the public fields. isChecked is selection state for the list and is
 * not read from JSON. Serializable covers every field, including isChecked, when the bean travels
 * in a Bundle.
 */
package com.lanvavio.clsp.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 检测门店。Fields are public: the store lists read and write them directly. Serializable with no
 * serialVersionUID, because the store list passes it to StoreInfoActivity in a Bundle.
 */
public class CarStoreBean implements Serializable {
	public String businessID;//商户ID
	public String businessName;//商户名称
	public String businessAddress;//地址
	public String businessServiceID;//服务ID
	public String imagePath;
	/**
	 * Kept as text exactly as the server sent it; this class does no conversion.
	 */
	public String salePrice;//售价
	public String marketPrice;//市场价
	public String distance;//距离(米)
	public String openTime;//营业开始
	public String endTime;//营业结束
	public double latitude;
	public double longitude;
	/** 列表中是否选中 */
	public boolean isChecked;

	public String getBusinessID() {
		return businessID;
	}

	public String getBusinessName() {
		return businessName;
	}

	public String getBusinessAddress() {
		return businessAddress;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public String getDistance() {
		return distance;
	}

	public String getOpenTime() {
		return openTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Missing keys read as "" (and NaN for the coordinates). salePrice and marketPrice must be
	 * numeric, since the booking screen turns them into BigDecimal; distance must be numeric for
	 * the list's kilometre display.
	 */
	public static CarStoreBean toBean(JSONObject obj) {
		// A fresh bean is made on each call, so isChecked always starts false.
		CarStoreBean bean = new CarStoreBean();
		// optString gives "" for a missing key, but a JSON null comes out as the text "null".
		bean.businessID = obj.optString("businessID");
		bean.businessName = obj.optString("businessName");
		bean.businessAddress = obj.optString("businessAddress");
		bean.businessServiceID = obj.optString("businessServiceID");
		bean.imagePath = obj.optString("imagePath");
		bean.salePrice = obj.optString("salePrice");
		bean.marketPrice = obj.optString("marketPrice");
		bean.distance = obj.optString("distance");
		bean.openTime = obj.optString("openTime");
		bean.endTime = obj.optString("endTime");
		bean.latitude = obj.optDouble("latitude");
		bean.longitude = obj.optDouble("longitude");
		return bean;
	}
}
