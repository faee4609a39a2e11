/*
 * Holds a shop's service offer for display and for passing as a Serializable. The price setters
 * drop a zero fraction, setScore snaps a rating to whole or half steps, and the nested JsonString
 * class lists the JSON key names to read these values by. All other fields are stored as given.
 */
package com.lanvavio.clsp.bean;

import android.util.Log;

import java.io.Serializable;

public class CarHairdressingBean implements Serializable{
	private String bsRelationID;// 商家服务关系主键ID
	private String businessID;//店铺ID
	private String businessName;// 商家名称
	private String marketPrice;// 市场价
	private String salePrice;// 销售价格
	private String businessServiceID;//服务id
	
	/**
	 * Some keys differ from the field names: name maps to businessName, lat to latitude and
	 * instroduce to businessIntroduce. Parsing code must use these constants, not the field names.
	 */
	public static class JsonString{
		public final static String bsRelationID="bsRelationID";
		public final static String businessID="businessID";
		public final static String name="businessName";
		public final static String marketPrice="marketPrice";
		public final static String salePrice="salePrice";
		public final static String businessAddress="businessAddress";
		public final static String lat="latitude";
		public final static String lng="longitude";
		public final static String iamgePath="imagePath";
		public final static String distance="distance";
		public final static String instroduce="businessIntroduce";
	}
	
	private String businessAddress;// 商家地址
	private String lat;// 纬度
	private String lng;// 经度
	private String imagePath;// 图片路径
	private String distance;// 距离
	private float score;
	private int evrecordCount;
	private String introduce;

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	/**
	 * @param marketPrice 
	 * 	该价格如果是16.00 则修改为16，其他是小数的则保留
	 */
	public void setMarketPrice(String marketPrice) {
		// Whole values are rewritten without decimals, so "16.00" becomes "16" while "16.50" stays
		// as given. Text that does not parse is stored unchanged by the catch; this includes null,
		// which makes parseDouble throw.
		try {
			double price = Double.parseDouble(marketPrice);
			if (price % 1 ==0) {
				this.marketPrice = (int)price + "";
			}else {
				this.marketPrice = marketPrice;
			}
		} catch (Exception e) {
			this.marketPrice = marketPrice;
		}
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getBsRelationID() {
		return bsRelationID;
	}

	public void setBsRelationID(String bsRelationID) {
		this.bsRelationID = bsRelationID;
	}

	public String getBusinessID() {
		return businessID;
	}

	public void setBusinessID(String businessID) {
		this.businessID = businessID;
	}

	public String getSalePrice() {
		return salePrice;
	}

	/**
	 * Same rule as setMarketPrice: "25.0" becomes "25", and unparseable input is kept as it is.
	 */
	public void setSalePrice(String salePrice) {
		try {
			double price = Double.parseDouble(salePrice);
			if (price % 1 ==0) {
				this.salePrice = (int)price + "";
			}else {
				this.salePrice = salePrice;
			}
		} catch (Exception e) {
			this.salePrice = salePrice;
		}
	}

	public String getBusinessAddress() {
		return businessAddress;
	}

	public void setBusinessAddress(String businessAddress) {
		this.businessAddress = businessAddress;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		// Truncates to tenths and splits the result into a whole digit and a tenth digit. For 3.7,
		// s=37, i=3 and j=7, so 3.5 is stored; for 4.0, j=0, so 4 is stored. Any nonzero tenth
		// from 3.1 to 3.9 becomes 3.5 and never rounds up to the next whole number.
		int s=(int)(score*10);
		int i=s/10;
		int j=s%10;
		Log.e("score", score+"-->s:"+s+"i:"+i+",j:"+j);
		if(j==0){
			this.score=i;
		}else{
			this.score=i+0.5f;
		}
	}

	public int getEvrecordCount() {
		return evrecordCount;
	}

	public void setEvrecordCount(int evrecordCount) {
		this.evrecordCount = evrecordCount;
	}

	public String getBusinessServiceID() {
		return businessServiceID;
	}

	public void setBusinessServiceID(String businessServiceID) {
		this.businessServiceID = businessServiceID;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

}
