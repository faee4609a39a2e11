/*
 * Holds one traffic-violation record as eight strings: time, place, act, code, points deducted,
 * fine, handled state and payment number. Nothing is parsed or checked here, so the points and the
 * fine stay text, and any arithmetic on them needs parsing first.
 */
package com.lanvavio.clsp.bean;

/**
 * 违章记录
 */
public class PeccancyBean {
	private String date;//时间
	private String area;//地点
	private String act;//行为
	private String code;//代码
	private String fen;//扣分
	private String money;//罚款
	/**
	 * Stored as text, so its meaning comes from whatever string is set.
	 */
	private String handled;//是否处理
	private String payNo;//缴款编号

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFen() {
		return fen;
	}

	public void setFen(String fen) {
		this.fen = fen;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getHandled() {
		return handled;
	}

	public void setHandled(String handled) {
		this.handled = handled;
	}

	public String getPayNo() {
		return payNo;
	}

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}
}
