/*
 * Holds one province that can be chosen for a violation query: its id, code and display name. The
 * code has a setter but no getter, so only the id and the name can be read back.
 */
package com.lanvavio.clsp.bean;

/**
 * 违章查询省份
 */
public class ProvinceBean {
	private String illegalProvinceID;
	private String provinceCode;
	private String provinceName;

	public String getIllegalProvinceID() {
		return illegalProvinceID;
	}

	public void setIllegalProvinceID(String illegalProvinceID) {
		this.illegalProvinceID = illegalProvinceID;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
