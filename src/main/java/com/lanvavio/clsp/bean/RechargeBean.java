/*
 * Holds one fund-record row: a description, a signed amount and a display time. setMoney parses
 * text into BigDecimal so that the sign and decimal digits are kept exactly. setTime keeps only
 * the formatted text of its millisecond input.
 */
package com.lanvavio.clsp.bean;

import java.math.BigDecimal;

import com.lanvavio.clsp.cmd.AnalyzeJson;

/**
 * 资金记录。A negative money is an expense.
 */
public class RechargeBean {
	private String desc;
	private BigDecimal money;
	private String time;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public BigDecimal getMoney() {
		return money;
	}

	/**
	 * money must be numeric: new BigDecimal throws NumberFormatException otherwise, "" included.
	 */
	public void setMoney(String money) {
		this.money = new BigDecimal(money);
	}

	public String getTime() {
		return time;
	}

	/**
	 * Milliseconds, formatted like AnalyzeJson.convertTime ("yyyy-MM-dd HH:mm").
	 */
	public void setTime(long time) {
		this.time = AnalyzeJson.convertTime(time);
	}
}
