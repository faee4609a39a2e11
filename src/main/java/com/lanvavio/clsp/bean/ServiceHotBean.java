/*
 * Holds one popular service for a list: the shop-service relation id, name, image path, sale price
 * and a second price in rebate, all as strings. The image accessors keep the field's spelling, so
 * callers use getImgaePath and setImgaePath.
 */
package com.lanvavio.clsp.bean;

/**
 * 热门服务。rebate holds the market (original) price in analyzeHotList.
 */
public class ServiceHotBean {
	private String id;//店铺服务关系id
	private String name;
	private String imgaePath;
	private String price;
	private String rebate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgaePath() {
		return imgaePath;
	}

	public void setImgaePath(String imgaePath) {
		this.imgaePath = imgaePath;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}
}
