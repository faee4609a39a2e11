/*
 * Holds a consumption order for both the list and the detail screen. Paired setters for time and
 * the two flags absorb the different JSON types of the two replies. A long time is formatted once
 * when it is set, so getTime always returns display text. Prices stay as the server's text. The
 * coordinates stay 0.0 until they are set, unlike the optDouble-based beans, which give NaN for a
 * missing value.
 */
package com.lanvavio.clsp.bean;

import java.util.List;

import com.lanvavio.clsp.cmd.AnalyzeJson;

/**
 * 消费订单。The list reply gives createTime in milliseconds and isConsume as a boolean; the
 * detail reply hands both over as text, so time and the two flags have a String setter too.
 */
public class ConsumeBean {
	private String id;//消费ID
	private String code;//消费码
	private String orderCode;//订单号
	private String time;//下单时间
	/**
	 * false until set, both here and for evaluation.
	 */
	private boolean consume;//是否已结算
	private boolean evaluation;//是否已评价
	private String imagePath;
	private String ecodeUrl;//二维码
	private String consumePrice;
	/**
	 * The price fields are independent strings; nothing here checks how price, coupon, total and
	 * real payment relate to each other.
	 */
	private String price;
	private String realPayMoney;
	private String payTotal;
	private String couponPrice;
	private String name;//商家名称
	private String address;
	private String telphone;
	private double lat;
	private double lng;
	private String businessName;
	private String businessImagePath;
	private String businessServiceID;
	private String serviceName;
	/**
	 * Null until set.
	 */
	private List<ConsumeItem> consumeItems;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Milliseconds, formatted like AnalyzeJson.convertTime ("yyyy-MM-dd HH:mm").
	 */
	public void setTime(long time) {
		// Java picks this overload for a long argument and the String one for text. Either way,
		// time ends up holding display text.
		this.time = AnalyzeJson.convertTime(time);
	}

	/**
	 * Text is kept as given.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	public boolean isConsume() {
		return consume;
	}

	public void setConsume(boolean consume) {
		this.consume = consume;
	}

	/**
	 * Only "true" (any case) counts as settled, as with JSONObject.optBoolean.
	 */
	public void setConsume(String consume) {
		// For example, "TRUE" gives true, while "1", "yes" and null all give false.
		this.consume = Boolean.parseBoolean(consume);
	}

	public boolean isEvaluation() {
		return evaluation;
	}

	public void setEvaluation(boolean evaluation) {
		this.evaluation = evaluation;
	}

	/**
	 * Only "true" (any case) counts as evaluated.
	 */
	public void setEvaluation(String evaluation) {
		// Same parsing as setConsume(String): "1" or null gives false.
		this.evaluation = Boolean.parseBoolean(evaluation);
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getEcodeUrl() {
		return ecodeUrl;
	}

	public void setEcodeUrl(String ecodeUrl) {
		this.ecodeUrl = ecodeUrl;
	}

	public void setConsumePrice(String consumePrice) {
		this.consumePrice = consumePrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRealPayMoney() {
		return realPayMoney;
	}

	public void setRealPayMoney(String realPayMoney) {
		this.realPayMoney = realPayMoney;
	}

	public String getPayTotal() {
		return payTotal;
	}

	public void setPayTotal(String payTotal) {
		this.payTotal = payTotal;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getBusinessImagePath() {
		return businessImagePath;
	}

	public void setBusinessImagePath(String businessImagePath) {
		this.businessImagePath = businessImagePath;
	}

	public String getBusinessServiceID() {
		return businessServiceID;
	}

	public void setBusinessServiceID(String businessServiceID) {
		this.businessServiceID = businessServiceID;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public List<ConsumeItem> getConsumeItems() {
		return consumeItems;
	}

	public void setConsumeItems(List<ConsumeItem> consumeItems) {
		// The caller's list is stored by reference, so later changes to that list show through
		// getConsumeItems.
		this.consumeItems = consumeItems;
	}
}
