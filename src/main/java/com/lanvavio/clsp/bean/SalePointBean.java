/*
 * Holds one sales outlet for the map screen: name, address, contact, phone and a position as two
 * doubles. Unlike MerchantBean, the coordinates are already numbers, so nothing is parsed here. An
 * unset latitude or longitude reads as 0.0, which is a real point on the map rather than a missing
 * one.
 */
package com.lanvavio.clsp.bean;

/**
 * 销售网点。Coordinates are GCJ-02; fragment.Point converts them to BD-09.
 */
public class SalePointBean {
	private String businessName;
	private String businessAddress;
	private String businessContact;
	private String businessTelphone;
	private double latitude;
	private double longitude;

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getBusinessAddress() {
		return businessAddress;
	}

	public void setBusinessAddress(String businessAddress) {
		this.businessAddress = businessAddress;
	}

	public String getBusinessContact() {
		return businessContact;
	}

	public void setBusinessContact(String businessContact) {
		this.businessContact = businessContact;
	}

	public String getBusinessTelphone() {
		return businessTelphone;
	}

	public void setBusinessTelphone(String businessTelphone) {
		this.businessTelphone = businessTelphone;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
