/*
 * Holds one service line of an order: the shop-service relation id, the service name and the sale
 * price. All three are kept as text exactly as set, with plain getters and setters and no checks.
 */
package com.lanvavio.clsp.bean;

/**
 * 订单中的一项服务
 */
public class ConsumeItem {
	private String serviceID;//店铺服务关系id
	private String serviceName;
	private String salePrice;

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}
}
