/*
 * Serializable bean for one business's service offer, holding business details, prices, distance,
 * coordinates, rating and review count. Everything is stored as text except the rating and the
 * count. The price setters strip a zero fraction from whole amounts, and setScore snaps ratings to
 * half steps the same way ServiceBean does.
 */
package com.lanvavio.clsp.bean;

import java.io.Serializable;

public class WashCarBean implements Serializable{
	private String businessID;//商户ID
	private String businessName;//商户名称
	private String businessAddress;//地址
	private String imagePath;
	private String salePrice;//售价
	private String marketPrice;//市场价
	private String distance;//距离
	private String businessServiceID;//服务ID
	/**
	 * Coordinates are kept as text here, unlike the boxed Doubles in ServiceBean.
	 */
	private String lng;//经度longitude
	private String lat;//纬度latitude
	private float score;//评分
	private int evrecordCount;//评价数量
	private String bsRelationID;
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
	public String getBusinessAddress() {
		return businessAddress;
	}
	public void setBusinessAddress(String businessAddress) {
		this.businessAddress = businessAddress;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(String price) {
		// Whole numbers are rewritten without a fraction, so "30.0" becomes "30", while "29.9" is
		// stored as given. Text that fails to parse, including null, is caught and stored
		// unchanged.
		try{
			double p = Double.parseDouble(price);
			if(p % 1 == 0){
				this.salePrice = (int)p+"";
			}else{
				this.salePrice = price;
			}
		}catch(Exception e){
			this.salePrice = price;
		}
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(String price) {
		// Same rule as setSalePrice, e.g. "45.00" is stored as "45".
		try{
			double p = Double.parseDouble(price);
			if(p % 1 == 0){
				this.marketPrice = (int)p+"";
			}else{
				this.marketPrice = price;
			}
		}catch(Exception e){
			this.marketPrice = price;
		}
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getBusinessServiceID() {
		return businessServiceID;
	}
	public void setBusinessServiceID(String businessServiceID) {
		this.businessServiceID = businessServiceID;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public float getScore() {
		return score;
	}
	// Rounds the score to whole or half steps: any fraction becomes .5
	public void setScore(float score) {
		// Example: 4.75 scales to 47, giving whole 4 and fraction 7, so 4.5 is stored. 2.0 scales
		// to 20 with fraction 0, so 2 is stored.
		int scaled = (int)(score * 10);
		int whole = scaled / 10;
		int fraction = scaled % 10;
		if(fraction == 0){
			this.score = whole;
		}else{
			this.score = whole + 0.5f;
		}
	}
	public int getEvrecordCount() {
		return evrecordCount;
	}
	public void setEvrecordCount(int evrecordCount) {
		this.evrecordCount = evrecordCount;
	}
	public String getBsRelationID() {
		return bsRelationID;
	}
	public void setBsRelationID(String bsRelationID) {
		this.bsRelationID = bsRelationID;
	}
}
