/*
 * Holds the prepay fields for a WeChat Pay request: app id, merchant id, prepay id, nonce, package
 * value, signature and timestamp, all as strings. The values are stored and returned without
 * change or checks, so each one reaches the payment call exactly as it was set.
 */
package com.lanvavio.clsp.bean;

/**
 * 微信支付预支付信息(PayReq 的各字段)
 */
public class WechatBean {
	private String appID;
	private String mchID;//partnerid
	private String prepayID;
	private String nonceStr;
	private String packageValue;
	private String sign;
	private String timeStamp;

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getMchID() {
		return mchID;
	}

	public void setMchID(String mchID) {
		this.mchID = mchID;
	}

	public String getPrepayID() {
		return prepayID;
	}

	public void setPrepayID(String prepayID) {
		this.prepayID = prepayID;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
