/*
 * Holds four string values behind getters and setters; each setter stores its argument unchanged,
 * with no parsing, trimming or null handling.
 */
package com.lanvavio.clsp.bean;

public class DriverBean {
	private String jsry;
	private String jszh;
	private String lzrq;
	private String jzlx;

	public String getJsry() {
		return jsry;
	}

	public void setJsry(String jsry) {
		this.jsry = jsry;
	}

	public String getJszh() {
		return jszh;
	}

	public void setJszh(String jszh) {
		this.jszh = jszh;
	}

	public String getLzrq() {
		return lzrq;
	}

	public void setLzrq(String lzrq) {
		this.lzrq = lzrq;
	}

	public String getJzlx() {
		return jzlx;
	}

	public void setJzlx(String jzlx) {
		this.jzlx = jzlx;
	}

}
