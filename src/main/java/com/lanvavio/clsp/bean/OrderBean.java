/*
 * Holds one consumption order for display, pairing the order ID and creation time with the shop's
 * name, phone, address and image and the service details.
 */
package com.lanvavio.clsp.bean;

/**
 * Every field is a String that is stored and returned unchanged. Timestamps and IDs keep whatever
 * format the source supplied, and null values pass straight through to callers.
 */
public class OrderBean {
	private String consumeId;
	private String createTime;
	private String businessTelphone;
	private String businessAddress;
	private String imagePath;
	private String businessName;
	private String serviceName;
	private String businessServiceID;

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

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getBusinessAddress() {
		return businessAddress;
	}

	public void setBusinessAddress(String businessAddress) {
		this.businessAddress = businessAddress;
	}

	public String getBusinessTelphone() {
		return businessTelphone;
	}

	public void setBusinessTelphone(String businessTelphone) {
		this.businessTelphone = businessTelphone;
	}

	public String getConsumeId() {
		return consumeId;
	}

	public void setConsumeId(String consumeId) {
		this.consumeId = consumeId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
