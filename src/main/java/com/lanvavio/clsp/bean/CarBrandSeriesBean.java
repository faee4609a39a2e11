/*
 * Holds one car series record as plain strings; only the parent ID is normalised when it is set.
 */
package com.lanvavio.clsp.bean;

public class CarBrandSeriesBean {
	/** 车系ID */
	private String carSeriesID;
	/** 品牌ID */
	private String carBrandID;
	/** 车系名称 */
	private String carSeriesName;
	/** 图标路径 */
	private String imagePath;
	/** 父级ID */
	private String parentCarSeriesID;

	public String getCarSeriesID() {
		return carSeriesID;
	}

	public void setCarSeriesID(String carSeriesID) {
		this.carSeriesID = carSeriesID;
	}

	public String getCarBrandID() {
		return carBrandID;
	}

	public void setCarBrandID(String carBrandID) {
		this.carBrandID = carBrandID;
	}

	public String getCarSeriesName() {
		return carSeriesName;
	}

	public void setCarSeriesName(String carSeriesName) {
		this.carSeriesName = carSeriesName;
	}

	public String getParentCarSeriesID() {
		return parentCarSeriesID;
	}

	/**
	 * An empty string is stored as null, so getParentCarSeriesID returns null both when nothing
	 * was set and when an empty string was given. A null argument throws NullPointerException from
	 * equals.
	 */
	public void setParentCarSeriesID(String parentCarSeriesID) {
		if (parentCarSeriesID.equals(""))
			this.parentCarSeriesID = null;
		else
			this.parentCarSeriesID = parentCarSeriesID;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

}
