/*
 * Holds one maintenance record (id, date, content, cost and mileage) as unparsed strings. Nothing
 * here converts or checks them, so code that needs numbers must parse cost and mileage itself.
 */
package com.lanvavio.clsp.bean;

/**
 * 保养记录。All values are kept as the text the server sends.
 */
public class MaintenanceBean {
	private String id;
	private String date;//保养日期
	private String content;//保养内容
	private String cost;//费用
	private String mileage;//里程

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
}
