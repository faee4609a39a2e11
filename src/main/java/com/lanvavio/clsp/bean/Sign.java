/*
 * Map marker data: a name, an info text, current and previous price strings and a LatLng position.
 * The constructor sets all public fields, and toString prints all five.
 */
package com.lanvavio.clsp.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * 标记
 */
public class Sign {
	public String name;
	public String info;
	public String price;
	public String priceOld;
	public LatLng ll;

	public Sign(String name, String info, String price,String priceOld,	LatLng ll) {
		this.name = name;
		this.info = info;
		this.price = price;
		this.priceOld = priceOld;
		this.ll = ll;
	}

	@Override
	public String toString() {
		return "Sign [name=" + name + ", info=" + info + ", price=" + price
				+ ", priceOld=" + priceOld + ", ll=" + ll + "]";
	}

}
