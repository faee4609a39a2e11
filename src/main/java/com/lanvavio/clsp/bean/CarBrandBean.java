/*
 * Carries a brand's ID and name as two strings, read and written only through its getters and
 * setters; both start null.
 */
package com.lanvavio.clsp.bean;

/**
 * 车辆品牌
 */
public class CarBrandBean {
	private String carBrandID;
	private String carBrandName;

	public String getCarBrandID() {
		return carBrandID;
	}

	public void setCarBrandID(String carBrandID) {
		this.carBrandID = carBrandID;
	}

	public String getCarBrandName() {
		return carBrandName;
	}

	public void setCarBrandName(String carBrandName) {
		this.carBrandName = carBrandName;
	}
}
