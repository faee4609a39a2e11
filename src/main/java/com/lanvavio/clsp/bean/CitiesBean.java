/*
 * Holds one city's rules for traffic-violation lookup: which vehicle identifiers must be entered
 * and how many characters of each. The rules come in pairs: engine with engineNo, classa with
 * classNo, regist with registNo. For example, engine 1 with engineNo 6 asks for 6 characters of
 * the engine number, and engineNo 0 asks for all of it.
 */
package com.lanvavio.clsp.bean;

/**
 * 违章查询城市。engine/classa/regist 为 1 时需要填写发动机号/车架号/证书号，
 * engineNo/classNo/registNo 为需要的位数(0 表示全部)。
 */
public class CitiesBean {
	private String illegalCityID;
	private String illegalProvinceID;
	private String cityName;
	private String cityCod;
	private String abbr;
	/**
	 * All six int fields are 0 until set, so an unset flag reads as not required.
	 */
	private int engine;
	private int engineNo;
	private int classa;
	private int classNo;
	private int regist;
	private int registNo;

	public void setIllegalCityID(String illegalCityID) {
		this.illegalCityID = illegalCityID;
	}

	public String getIllegalProvinceID() {
		return illegalProvinceID;
	}

	public void setIllegalProvinceID(String illegalProvinceID) {
		this.illegalProvinceID = illegalProvinceID;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCod() {
		return cityCod;
	}

	public void setCityCod(String cityCod) {
		this.cityCod = cityCod;
	}

	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}

	public int getEngine() {
		return engine;
	}

	public void setEngine(int engine) {
		this.engine = engine;
	}

	public int getEngineNo() {
		return engineNo;
	}

	public void setEngineNo(int engineNo) {
		this.engineNo = engineNo;
	}

	public int getClassa() {
		return classa;
	}

	public void setClassa(int classa) {
		this.classa = classa;
	}

	public int getClassNo() {
		return classNo;
	}

	public void setClassNo(int classNo) {
		this.classNo = classNo;
	}

	public int getRegist() {
		return regist;
	}

	public void setRegist(int regist) {
		this.regist = regist;
	}

	public int getRegistNo() {
		return registNo;
	}

	public void setRegistNo(int registNo) {
		this.registNo = registNo;
	}
}
