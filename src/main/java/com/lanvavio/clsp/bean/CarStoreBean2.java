/*
 * Booking-side copy of a store with prices held as BigDecimal, so order amounts can be computed
 * exactly. Every field is private and set one at a time through setters. Several fields have
 * setters but no getters, so they are carried along rather than read back here.
 */
package com.lanvavio.clsp.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 检测门店下单用的副本，价格为 BigDecimal。CarServiceActivity copies a CarStoreBean into it and
 * passes it to BuyCarServiceActivity in a Bundle, so it is Serializable (no serialVersionUID).
 */
public class CarStoreBean2 implements Serializable {
	/**
	 * Every field is a String, a BigDecimal or a primitive, all of which are serializable, so the
	 * Bundle transfer works.
	 */
	private String businessID;
	private String businessName;
	private String businessAddress;
	private String businessServiceID;
	private String imagePath;
	/**
	 * BigDecimal keeps decimal prices exact: 0.1 plus 0.2 gives 0.3, where double arithmetic gives
	 * 0.30000000000000004.
	 */
	private BigDecimal salePrice;
	private BigDecimal marketPrice;
	private String distance;
	private String openTime;
	private String endTime;
	private double latitude;
	private double longitude;

	public String getBusinessID() {
		return businessID;
	}

	public void setBusinessID(String businessID) {
		this.businessID = businessID;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public void setBusinessAddress(String businessAddress) {
		this.businessAddress = businessAddress;
	}

	public void setBusinessServiceID(String businessServiceID) {
		this.businessServiceID = businessServiceID;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public BigDecimal getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(BigDecimal salePrice) {
		this.salePrice = salePrice;
	}

	public BigDecimal getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(BigDecimal marketPrice) {
		this.marketPrice = marketPrice;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
