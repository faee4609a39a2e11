/*
 * Holds one entry of the city dictionary. parentDictionaryDataID links a city to its province's
 * dictionaryDataID, which gives the list two levels.
 */
package com.lanvavio.clsp.bean;

/**
 * 城市字典项。A province has no parent: its parentDictionaryDataID is null or the text "null"
 * (optString turns a JSON null into "null").
 */
public class CityBean {
	private String dictionaryDataID;
	private String dictionaryTypeID;
	/**
	 * For a city this holds the province's dictionaryDataID.
	 */
	private String parentDictionaryDataID;
	private String dictionaryKey;
	private String dictionaryValue;//城市名

	public String getDictionaryDataID() {
		return dictionaryDataID;
	}

	public void setDictionaryDataID(String dictionaryDataID) {
		this.dictionaryDataID = dictionaryDataID;
	}

	public void setDictionaryTypeID(String dictionaryTypeID) {
		this.dictionaryTypeID = dictionaryTypeID;
	}

	public String getParentDictionaryDataID() {
		return parentDictionaryDataID;
	}

	public void setParentDictionaryDataID(String parentDictionaryDataID) {
		this.parentDictionaryDataID = parentDictionaryDataID;
	}

	public void setDictionaryKey(String dictionaryKey) {
		this.dictionaryKey = dictionaryKey;
	}

	public String getDictionaryValue() {
		return dictionaryValue;
	}

	public void setDictionaryValue(String dictionaryValue) {
		this.dictionaryValue = dictionaryValue;
	}
}
