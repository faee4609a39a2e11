/*
 * Holds account totals as BigDecimal values parsed from strings, plus a list of RechargeBean
 * records. Each String setter converts its argument with new BigDecimal, so a null argument throws
 * NullPointerException and non-numeric text throws NumberFormatException.
 */
package com.lanvavio.clsp.bean;

import java.math.BigDecimal;
import java.util.List;

public class AccountBean {
	private BigDecimal balance;
	private BigDecimal rechargeTotal;
	private BigDecimal consumeTotal;
	private BigDecimal presentTotal;
	private List<RechargeBean> list;
	private BigDecimal order;

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(String banlance) {
		this.balance = new BigDecimal(banlance);
	}

	public BigDecimal getRechargeTotal() {
		return rechargeTotal;
	}

	public void setRechargeTotal(String rechargeTotal) {
		this.rechargeTotal = new BigDecimal(rechargeTotal);
	}

	public BigDecimal getConsumeTotal() {
		return consumeTotal;
	}

	public void setConsumeTotal(String consumeTotal) {
		this.consumeTotal = new BigDecimal(consumeTotal);
	}

	public BigDecimal getPresentTotal() {
		return presentTotal;
	}

	public void setPresentTotal(String presentTotal) {
		this.presentTotal = new BigDecimal(presentTotal);
	}

	public List<RechargeBean> getList() {
		return list;
	}

	public void setList(List<RechargeBean> list) {
		this.list = list;
	}

	public BigDecimal getOrder() {
		return order;
	}

	/**
	 * Stores the order amount negated by putting a minus sign in front, so "12.5" becomes -12.5;
	 * null or the literal text "null" gives zero instead.
	 */
	public void setOrder(String order) {
		if (order != null && !order.equals("null"))
			this.order = new BigDecimal("-" + order);
		else
			this.order = new BigDecimal(0);
	}

}
