/*
 * Holds one invoice request, filled field by field through setters. Amount, state and times stay
 * as the server's text. Any arithmetic on the amount or formatting of the millisecond times is
 * left to the code that reads them.
 */
package com.lanvavio.clsp.bean;

/**
 * 发票申请记录。数字和时间都以文字保存，时间为毫秒数。
 */
public class BillBean {
	private String id;
	private String invoiceAmount;//发票金额
	private String invoiceTitle;//发票抬头
	private String auditOper;
	private String auditTime;
	private String name;
	private String mobile;
	private String courierAddress;
	private String courierCost;
	private String createTime;
	/**
	 * The state is kept as the server's raw value; nothing here maps it to a label.
	 */
	private String invoiceState;
	private String customerID;

	public void setId(String id) {
		this.id = id;
	}

	public String getInvoiceAmount() {
		return invoiceAmount;
	}

	public void setInvoiceAmount(String invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public void setAuditOper(String auditOper) {
		this.auditOper = auditOper;
	}

	public String getAuditTime() {
		return auditTime;
	}

	public void setAuditTime(String auditTime) {
		this.auditTime = auditTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCourierAddress(String courierAddress) {
		this.courierAddress = courierAddress;
	}

	public void setCourierCost(String courierCost) {
		this.courierCost = courierCost;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getInvoiceState() {
		return invoiceState;
	}

	public void setInvoiceState(String invoiceState) {
		this.invoiceState = invoiceState;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}
}
