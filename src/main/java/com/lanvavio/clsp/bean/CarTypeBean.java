/*
 * The two factories build series rows and differ only in the JSON keys they read. The car-type use
 * fills key and value through their setters instead.
 */
package com.lanvavio.clsp.bean;

import org.json.JSONObject;

/**
 * Two uses share this class. As a car type from car/getCarTypeList it holds key (the code sent
 * to the server) and value (the text shown). As a row of a car series list it holds id and name;
 * isBrand marks a group header row, which has only a name. id, name and isBrand are public
 * because the list screens set them directly.
 */
public class CarTypeBean {
	public String id;
	public String name;
	/**
	 * Neither factory sets isBrand, so parsed rows are ordinary rows; a header row comes from
	 * setting this public field.
	 */
	public boolean isBrand;
	/**
	 * toBean and toBean2 leave key and value null.
	 */
	private String key;
	private String value;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Series row from the "id" and "name" keys, like BrandBean.toBean.
	 */
	public static CarTypeBean toBean(JSONObject obj) {
		CarTypeBean bean = new CarTypeBean();
		// optString gives "" for a missing key and "null" for a JSON null.
		bean.id = obj.optString("id");
		bean.name = obj.optString("name");
		return bean;
	}

	/**
	 * Variant for the "carSeriesID" and "carSeriesName" keys of v2/car/getCarBrandSeriesList.
	 */
	public static CarTypeBean toBean2(JSONObject obj) {
		CarTypeBean bean = new CarTypeBean();
		bean.id = obj.optString("carSeriesID");
		bean.name = obj.optString("carSeriesName");
		return bean;
	}
}
