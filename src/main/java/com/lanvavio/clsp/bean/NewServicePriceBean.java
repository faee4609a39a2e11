/*
 * Holds the market and sale price of one service for one car-type code. Both prices are doubles,
 * so sums and comparisons of them carry binary floating-point rounding.
 */
package com.lanvavio.clsp.bean;

/**
 * 一种车型的服务价格。carType: 1001 标准, 1002 SUV, 1003 七座
 */
public class NewServicePriceBean {
	private int carType;
	private double marketPrice;
	private double salePrice;

	public int getCarType() {
		return carType;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}
}
