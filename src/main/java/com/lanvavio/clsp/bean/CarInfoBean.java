/*
 * Holds a user's vehicle record as strings. The plate, brand name and series name getters return
 * the notSetting placeholder when ApplicationHelper.isEmpty flags the stored value, so display
 * code gets text in place of an empty value. Every other getter returns the raw value.
 */
package com.lanvavio.clsp.bean;

import com.lanvavio.clsp.utils.ApplicationHelper;

public class CarInfoBean {
	/** 记录ID */
	private String id;
	/** 车牌号码 */
	private String plateNumber;
	/** 品牌ID */
	private String carBrandID;
	/** 品牌名称 */
	private String carBrandName;
	/** 车系ID */
	private String carSeriesID;
	/** 车系名称 */
	private String carSeriesName;
	/** 车辆驱动 */
	private String driveType;
	/** 发动机号 */
	private String carDriveNumber;
	/** 车辆类型 */
	private String carType;
	/** 车辆类型值 */
	private String carTypeValue;
	/** 车主姓名 */
	private String customerName;
	/** 车主手机号 */
	private String customerMobile;
	/** 取得行驶证时间 */
	private String obtainDirveTime;
	/** 上次保险日期 */
	private String lastInsuredDate;
	/** 上次车检日期 */
	private String registrationTime;

	/**
	 * Public placeholder text returned by three getters. Because those getters replace whatever
	 * isEmpty flags, callers can compare a result against this constant to tell that a field is
	 * unset.
	 */
	public static final String notSetting = "未设置";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The placeholder is applied only when the value is read. The field keeps whatever the setter
	 * stored, so a later setPlateNumber with real text takes effect.
	 */
	public String getPlateNumber() {
		return ApplicationHelper.isEmpty(plateNumber) ? notSetting
				: plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getCarBrandID() {
		return carBrandID;
	}

	public void setCarBrandID(String carBrandID) {
		this.carBrandID = carBrandID;
	}

	public String getCarBrandName() {
		return ApplicationHelper.isEmpty(carBrandName) ? notSetting
				: carBrandName;
	}

	public void setCarBrandName(String carBrandName) {
		this.carBrandName = carBrandName;
	}

	public String getCarSeriesID() {
		return carSeriesID;
	}

	public void setCarSeriesID(String carSeriesID) {
		this.carSeriesID = carSeriesID;
	}

	public String getCarSeriesName() {
		return ApplicationHelper.isEmpty(carSeriesName) ? notSetting
				: carSeriesName;
	}

	public void setCarSeriesName(String carSeriesName) {
		this.carSeriesName = carSeriesName;
	}

	public String getCarDriveNumber() {
		return carDriveNumber;
	}

	public void setCarDriveNumber(String carDriveNumber) {
		this.carDriveNumber = carDriveNumber;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarTypeValue() {
		return carTypeValue;
	}

	public void setCarTypeValue(String carTypeValue) {
		this.carTypeValue = carTypeValue;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	public String getObtainDirveTime() {
		return obtainDirveTime;
	}

	public void setObtainDirveTime(String obtainDirveTime) {
		this.obtainDirveTime = obtainDirveTime;
	}

	public String getRegistrationTime() {
		return registrationTime;
	}

	public void setRegistrationTime(String registrationTime) {
		this.registrationTime = registrationTime;
	}

	public String getLastInsuredDate() {
		return lastInsuredDate;
	}

	/**
	 * An empty string is stored as null, so an unset date reads the same however it arrived. A
	 * null argument throws NullPointerException from equals, unlike the other setters, which
	 * accept null.
	 */
	public void setLastInsuredDate(String lastInsuredDate) {
		if (lastInsuredDate.equals(""))
			this.lastInsuredDate = null;
		else
			this.lastInsuredDate = lastInsuredDate;
	}

	public String getDriveType() {
		return driveType;
	}

	public void setDriveType(String driveType) {
		this.driveType = driveType;
	}

}
