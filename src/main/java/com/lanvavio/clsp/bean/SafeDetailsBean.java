/*
 * Holds one insurance line for a list row: the coverage name, the quoted amount and the
 * underwritten amount. All three are display strings that are set and read unchanged.
 */
package com.lanvavio.clsp.bean;

/**
 * 险种详情：名称、报价金额、核保金额。The getters are for adapter.SafeDetailsAdapter.
 */
public class SafeDetailsBean {
	private String name;
	private String price;
	private String priceHebao;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceHebao() {
		return priceHebao;
	}

	public void setPriceHebao(String priceHebao) {
		this.priceHebao = priceHebao;
	}
}
