/*
 * Holds one service offer as a serializable bean: identifiers, name, prices, distance, rating,
 * review count, coordinates, business details and lists of labels and attributes. Prices can be
 * set from BigDecimal or from text, and the text setters drop a zero fraction so that whole
 * amounts carry scale 0. setScore snaps ratings to half steps before storing them. Serializing the
 * bean also writes the label and attribute lists, so their elements must be serializable too.
 */
package com.lanvavio.clsp.bean;

import android.util.Log;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ServiceBean implements Serializable{
	/**
	 * Fixed serial version, so serialized instances still match this class after recompiling as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String businessID;
	private String businessServiceID;//服务ID
	private String serviceName;//服务名称
	
	private BigDecimal marketPrice;//市场价
	private BigDecimal salePrice;//售价
	
	private String distance;//距离
	private float score;//评分
	private int evrecordCount;//评价数量
	private String bsRelationID;
	
	private String imagePath;
	
	/**
	 * Boxed Doubles, so a missing coordinate stays null rather than reading as 0.0.
	 */
	private Double longitude;//经度longitude
	private Double latitude;//纬度latitude
	
	private String businessName;
	
	private String introduce;
	
	private String saleProcessImage;//流程图
	
	private String businessIntroduce;//商户简介

	private List<ServiceLabel> label;//标签
	
	private List<ServiceAttrs> serviceAttrs;//服务属性
	
	public String getBusinessServiceID() {
		return businessServiceID;
	}

	public void setBusinessServiceID(String businessServiceID) {
		this.businessServiceID = businessServiceID;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public BigDecimal getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(BigDecimal marketPrice) {
		this.marketPrice = marketPrice;
	}
	
	/**
	 * Parses the text to a double only to test whether it is a whole number. "25.00" gives 25.0,
	 * so the value is rebuilt from "25" with scale 0. "25.50" is not whole, so it is built from
	 * the original text and keeps its scale of 2. If parsing fails, the catch retries the
	 * BigDecimal constructor on the raw text.
	 */
	public void setMarketPrice(String price){
		try{
			double p = Double.parseDouble(price);
			if(p % 1 == 0){
				this.marketPrice = new BigDecimal((int)p + "");
			}else{
				this.marketPrice = new BigDecimal(price);
			}
		}catch(Exception e){
			this.marketPrice = new BigDecimal(price);
		}
	}

	public BigDecimal getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(BigDecimal salePrice) {
		this.salePrice = salePrice;
	}
	
	/**
	 * Applies the same rule as the text overload of setMarketPrice to the sale price, e.g. "18.0"
	 * stores 18 and "18.8" stores 18.8.
	 */
	public void setSalePrice(String price){
		try{
			double p = Double.parseDouble(price);
			if(p % 1 == 0){
				this.salePrice = new BigDecimal((int)p + "");
			}else{
				this.salePrice = new BigDecimal(price);
			}
		}catch(Exception e){
			this.salePrice = new BigDecimal(price);
		}
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getBusinessID() {
		return businessID;
	}

	public void setBusinessID(String businessID) {
		this.businessID = businessID;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getSaleProcessImage() {
		return saleProcessImage;
	}

	public void setSaleProcessImage(String saleProcessImage) {
		this.saleProcessImage = saleProcessImage;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public List<ServiceLabel> getLabel() {
		return label;
	}

	public void setLabel(List<ServiceLabel> label) {
		this.label = label;
	}

	public List<ServiceAttrs> getServiceAttrs() {
		return serviceAttrs;
	}

	public void setServiceAttrs(List<ServiceAttrs> serviceAttrs) {
		this.serviceAttrs = serviceAttrs;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public float getScore() {
		return score;
	}

	// Rounds the score to whole or half steps: any fraction becomes .5
	public void setScore(float score) {
		// Worked example: 3.75 scales to 37, giving whole 3 and fraction 7, so 3.5 is stored. 4.0
		// scales to 40 with fraction 0, so 4 is stored. Because the value is truncated to tenths
		// first, 3.05 becomes 30 and is stored as 3.
		int scaled = (int)(score * 10);
		int whole = scaled / 10;
		int fraction = scaled % 10;
		// Writes the input and the three intermediate values to the error log on every call.
		Log.e("score", score+"-->s:"+scaled+"i:"+whole+",j:"+fraction);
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

	public String getBusinessIntroduce() {
		return businessIntroduce;
	}

	public void setBusinessIntroduce(String businessIntroduce) {
		this.businessIntroduce = businessIntroduce;
	}
	
}
