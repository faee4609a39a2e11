/*
 * Holds one motor-insurance application as plain strings: coverage choices, vehicle details, the
 * people involved, drivers and transfer data. getNvps flattens the current field values into form
 * name-value pairs for an HTTP request, with an encrypted token first. analyzeSafeSelfBean goes
 * the other way and builds a bean from the "data" object of a JSON response, using the same wire
 * keys. isEqual compares the owner against the applicant and the insured person. The fields are
 * the only shared state, so whatever the setters or the parser leave in them is exactly what
 * getNvps sends.
 */
package com.lanvavio.clsp.bean;

import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SafeSelfBean2 {
	/**
	 * Sent on every call to getNvps, whatever the coverage marks say; analyzeSafeSelfBean never
	 * fills this field or the next two.
	 */
	private String compulsoryInsurance;
	private String transportRoyalities;
	private String businessInsurance;
	/**
	 * Only the exact string "1" switches this cover on in getNvps. Any other value, including
	 * null, sends the mark alone.
	 */
	private String damageInsuranceMark;
	private String damageInsuranceCost;// 车损保险费
	private String damageInsuranceFranchise;// 车损保险免赔额
	private String thirdInsuranceMark;// 第三者
	/**
	 * Amount for the cover marked by thirdInsuranceMark; it is sent only when that mark is "1".
	 */
	private String thirdInsurance;
	private String thirdInsuranceFranchise;
	private String stolenRescueInsuranceMark;// 盗抢
	private String stolenRescueInsuranceFranchise;
	private String liabilityInsuranceMark;// 车上人员责任险（司机）
	private String liabilityInsuranceFranchise;
	/**
	 * getNvps sends this under the wire key "libilityInsuranceDricer", not under the field name,
	 * so renaming the field must leave that key as it is.
	 */
	private String liabilityInsuranceDricer;
	private String liabilityInsurancePassenger;
	private String bodyInsuranceMark;// 车身划痕险
	private String bodyInsuranceFranchise;
	private String glassInsuranceMark;// 玻璃险
	/**
	 * Glass cover has an amount but no franchise field, so its block in getNvps never adds a
	 * franchise pair.
	 */
	private String glassInsurance;
	private String naturalLossRiskMark;// 自然损失险
	private String naturalLossRiskFranchise;
	private String liabilityInsurancePMark;// 车上人员责任险（乘客）
	private String liabilityInsurancePFranchise;
	/**
	 * Travels as "configID" in both directions, in getNvps and in analyzeSafeSelfBean.
	 */
	private String safeCompanyId;
	private String moneyCcs;
	private String moneyTotal;
	private String startingtime;
	private String driverArea;
	/**
	 * Uppercased by getNvps, so it must be non-null before that call.
	 */
	private String plateNumber;
	private String purchaseDate;
	private String vehiclePrice;
	private String mobile;
	private String moneySyx;// 商业险保费
	/**
	 * Wire key "brandModel" in both directions.
	 */
	private String changpaixinhao;
	private String moneyJqx;
	/**
	 * Wire key "engineNumber"; uppercased on send, so it must be non-null.
	 */
	private String fadongjihao;
	/**
	 * Wire key "VIN"; uppercased on send, so it must be non-null.
	 */
	private String vin;
	private String initialRegistrationDate;
	private String seating;
	/**
	 * Wire keys for this group: chezhuxingming/chezhushenfenzheng are "carName"/"carIDNumber",
	 * toubaoren fields are "name"/"IDNumber", beibaoxianren fields are
	 * "insuredName"/"insuredIDNumber". Every ID-number field is uppercased on send.
	 */
	private String chezhuxingming;
	private String chezhushenfenzheng;
	private String toubaorenxingming;
	private String toubaorenshenfenzheng;
	private String beibaoxianrenxingming;
	private String beibaoxianrenshenfenzheng;
	/**
	 * Filled only by analyzeSafeSelfBean. getNvps never reads this list; it sends driversJson, and
	 * nothing in this class builds one from the other.
	 */
	private List<DriverBean> drivers;
	/**
	 * Sent unchanged as "driverInfos". A bean produced by analyzeSafeSelfBean leaves this null, so
	 * a caller must set it before getNvps to send any drivers.
	 */
	private String driversJson;
	/**
	 * Sent as "transferDate" only when isTransfer is exactly 1. It is otherwise left out even if
	 * it holds a value.
	 */
	private String transferTime;
	/**
	 * Three-state flag: -1 means never set, and the boolean setter writes 1 or 0. getNvps sends
	 * the number as text, so an untouched bean sends "-1".
	 */
	private int isTransfer=-1;
	/**
	 * Sent as "insuranceOrderID" only when non-null. analyzeSafeSelfBean fills it with optString,
	 * which gives "" for a missing key, so a parsed bean always sends the key, possibly empty.
	 */
	private String orderId;
	private String remark;
	/**
	 * Amount for the cover marked by bodyInsuranceMark; sent only when that mark is "1".
	 */
	private String bodyInsuranceValue;
	private List<SafeDetailsBean> safeDetailsList;
	/**
	 * Wire key "imageID"; sent even when null.
	 */
	private String imageId;
	
	
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getCompulsoryInsurance() {
		return compulsoryInsurance;
	}
	public void setCompulsoryInsurance(String compulsoryInsurance) {
		this.compulsoryInsurance = compulsoryInsurance;
	}
	public String getTransportRoyalities() {
		return transportRoyalities;
	}
	public void setTransportRoyalities(String transportRoyalities) {
		this.transportRoyalities = transportRoyalities;
	}
	public String getBusinessInsurance() {
		return businessInsurance;
	}
	public void setBusinessInsurance(String businessInsurance) {
		this.businessInsurance = businessInsurance;
	}
	public String getDamageInsuranceMark() {
		return damageInsuranceMark;
	}
	public void setDamageInsuranceMark(String damageInsuranceMark) {
		this.damageInsuranceMark = damageInsuranceMark;
	}
	public String getDamageInsuranceCost() {
		return damageInsuranceCost;
	}
	public void setDamageInsuranceCost(String damageInsuranceCost) {
		this.damageInsuranceCost = damageInsuranceCost;
	}
	public String getDamageInsuranceFranchise() {
		return damageInsuranceFranchise;
	}
	public void setDamageInsuranceFranchise(String damageInsuranceFranchise) {
		this.damageInsuranceFranchise = damageInsuranceFranchise;
	}
	public String getThirdInsuranceMark() {
		return thirdInsuranceMark;
	}
	public void setThirdInsuranceMark(String thirdInsuranceMark) {
		this.thirdInsuranceMark = thirdInsuranceMark;
	}
	public String getThirdInsurance() {
		return thirdInsurance;
	}
	public void setThirdInsurance(String thirdInsurance) {
		this.thirdInsurance = thirdInsurance;
	}
	public String getThirdInsuranceFranchise() {
		return thirdInsuranceFranchise;
	}
	public void setThirdInsuranceFranchise(String thirdInsuranceFranchise) {
		this.thirdInsuranceFranchise = thirdInsuranceFranchise;
	}
	public String getStolenRescueInsuranceMark() {
		return stolenRescueInsuranceMark;
	}
	public void setStolenRescueInsuranceMark(String stolenRescueInsuranceMark) {
		this.stolenRescueInsuranceMark = stolenRescueInsuranceMark;
	}
	public String getStolenRescueInsuranceFranchise() {
		return stolenRescueInsuranceFranchise;
	}
	public void setStolenRescueInsuranceFranchise(
			String stolenRescueInsuranceFranchise) {
		this.stolenRescueInsuranceFranchise = stolenRescueInsuranceFranchise;
	}
	public String getLiabilityInsuranceMark() {
		return liabilityInsuranceMark;
	}
	public void setLiabilityInsuranceMark(String liabilityInsuranceMark) {
		this.liabilityInsuranceMark = liabilityInsuranceMark;
	}
	public String getLiabilityInsuranceFranchise() {
		return liabilityInsuranceFranchise;
	}
	public void setLiabilityInsuranceFranchise(String liabilityInsuranceFranchise) {
		this.liabilityInsuranceFranchise = liabilityInsuranceFranchise;
	}
	
	
	public String getLiabilityInsuranceDricer() {
		return liabilityInsuranceDricer;
	}
	public void setLiabilityInsuranceDricer(String liabilityInsuranceDricer) {
		this.liabilityInsuranceDricer = liabilityInsuranceDricer;
	}
	public String getLiabilityInsurancePassenger() {
		return liabilityInsurancePassenger;
	}
	public void setLiabilityInsurancePassenger(String liabilityInsurancePassenger) {
		this.liabilityInsurancePassenger = liabilityInsurancePassenger;
	}
	public String getBodyInsuranceMark() {
		return bodyInsuranceMark;
	}
	public void setBodyInsuranceMark(String bodyInsuranceMark) {
		this.bodyInsuranceMark = bodyInsuranceMark;
	}
	public String getBodyInsuranceFranchise() {
		return bodyInsuranceFranchise;
	}
	public void setBodyInsuranceFranchise(String bodyInsuranceFranchise) {
		this.bodyInsuranceFranchise = bodyInsuranceFranchise;
	}
	public String getGlassInsuranceMark() {
		return glassInsuranceMark;
	}
	public void setGlassInsuranceMark(String glassInsuranceMark) {
		this.glassInsuranceMark = glassInsuranceMark;
	}
	public String getGlassInsurance() {
		return glassInsurance;
	}
	public void setGlassInsurance(String glassInsurance) {
		this.glassInsurance = glassInsurance;
	}
	public String getNaturalLossRiskMark() {
		return naturalLossRiskMark;
	}
	public void setNaturalLossRiskMark(String naturalLossRiskMark) {
		this.naturalLossRiskMark = naturalLossRiskMark;
	}
	public String getNaturalLossRiskFranchise() {
		return naturalLossRiskFranchise;
	}
	public void setNaturalLossRiskFranchise(String naturalLossRiskFranchise) {
		this.naturalLossRiskFranchise = naturalLossRiskFranchise;
	}
	public String getSafeCompanyId() {
		return safeCompanyId;
	}
	public void setSafeCompanyId(String safeCompanyId) {
		this.safeCompanyId = safeCompanyId;
	}
	public String getLiabilityInsurancePMark() {
		return liabilityInsurancePMark;
	}
	public void setLiabilityInsurancePMark(String liabilityInsurancePMark) {
		this.liabilityInsurancePMark = liabilityInsurancePMark;
	}
	public String getLiabilityInsurancePFranchise() {
		return liabilityInsurancePFranchise;
	}
	public void setLiabilityInsurancePFranchise(String liabilityInsurancePFranchise) {
		this.liabilityInsurancePFranchise = liabilityInsurancePFranchise;
	}
	public String getMoneyCcs() {
		return moneyCcs;
	}
	public void setMoneyCcs(String moneyCcs) {
		this.moneyCcs = moneyCcs;
	}
	public String getMoneyTotal() {
		return moneyTotal;
	}
	public void setMoneyTotal(String moneyTotal) {
		this.moneyTotal = moneyTotal;
	}
	public String getPlateNumber() {
		return plateNumber;
	}
	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}
	public String getPurchaseDate() {
		return purchaseDate;
	}
	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}
	public String getVehiclePrice() {
		return vehiclePrice;
	}
	public void setVehiclePrice(String vehiclePrice) {
		this.vehiclePrice = vehiclePrice;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMoneySyx() {
		return moneySyx;
	}
	public void setMoneySyx(String moneySyx) {
		this.moneySyx = moneySyx;
	}
	public String getMoneyJqx() {
		return moneyJqx;
	}
	public void setMoneyJqx(String moneyJqx) {
		this.moneyJqx = moneyJqx;
	}
	public String getChangpaixinhao() {
		return changpaixinhao;
	}
	public void setChangpaixinhao(String changpaixinhao) {
		this.changpaixinhao = changpaixinhao;
	}
	public String getFadongjihao() {
		return fadongjihao;
	}
	public void setFadongjihao(String fadongjihao) {
		this.fadongjihao = fadongjihao;
	}
	public String getVin() {
		return vin;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public String getInitialRegistrationDate() {
		return initialRegistrationDate;
	}
	public void setInitialRegistrationDate(String initialRegistrationDate) {
		this.initialRegistrationDate = initialRegistrationDate;
	}
	public String getSeating() {
		return seating;
	}
	public void setSeating(String seating) {
		this.seating = seating;
	}
	
	public String getChezhuxingming() {
		return chezhuxingming;
	}
	public void setChezhuxingming(String chezhuxingming) {
		this.chezhuxingming = chezhuxingming;
	}
	public String getChezhushenfenzheng() {
		return chezhushenfenzheng;
	}
	public void setChezhushenfenzheng(String chezhushenfenzheng) {
		this.chezhushenfenzheng = chezhushenfenzheng;
	}
	public String getToubaorenxingming() {
		return toubaorenxingming;
	}
	public void setToubaorenxingming(String toubaorenxingming) {
		this.toubaorenxingming = toubaorenxingming;
	}
	public String getToubaorenshenfenzheng() {
		return toubaorenshenfenzheng;
	}
	public void setToubaorenshenfenzheng(String toubaorenshenfenzheng) {
		this.toubaorenshenfenzheng = toubaorenshenfenzheng;
	}
	public String getBeibaoxianrenxingming() {
		return beibaoxianrenxingming;
	}
	public void setBeibaoxianrenxingming(String beibaoxianrenxingming) {
		this.beibaoxianrenxingming = beibaoxianrenxingming;
	}
	public String getBeibaoxianrenshenfenzheng() {
		return beibaoxianrenshenfenzheng;
	}
	public void setBeibaoxianrenshenfenzheng(String beibaoxianrenshenfenzheng) {
		this.beibaoxianrenshenfenzheng = beibaoxianrenshenfenzheng;
	}
	public List<DriverBean> getDrivers() {
		return drivers;
	}
	public void setDrivers(List<DriverBean> drivers) {
		this.drivers = drivers;
	}
	public String getDriversJson() {
		return driversJson;
	}
	public void setDriversJson(String driversJson) {
		this.driversJson = driversJson;
	}
	
	public String getStartingtime() {
		return startingtime;
	}
	public void setStartingtime(String startingtime) {
		this.startingtime = startingtime;
	}
	public String getDriverArea() {
		return driverArea;
	}
	public void setDriverArea(String driverArea) {
		this.driverArea = driverArea;
	}
	
	public String getTransferTime() {
		return transferTime;
	}
	public void setTransferTime(String transferTime) {
		this.transferTime = transferTime;
	}
	public int getIsTransfer() {
		return isTransfer;
	}
	public void setIsTransfer(int isTransfer) {
		this.isTransfer = isTransfer;
	}
	/**
	 * Overload used by analyzeSafeSelfBean through optBoolean. A missing or false "isTransfer"
	 * therefore gives 0, never -1, so a parsed bean always holds 0 or 1.
	 */
	public void setIsTransfer(boolean isTransfer){
		if(isTransfer){
			this.isTransfer=1;
		}else{
			this.isTransfer=0;
		}
	}
	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Returns true when the owner's ID number or name is empty, because there is then nothing to
	 * compare. Otherwise it returns true only when the owner's name and ID both match those of the
	 * insured person and of the applicant. Example: owner "A"/"1", applicant "A"/"1", insured
	 * "B"/"1" gives false, because the name "B" fails against "A".
	 */
	public boolean isEqual() {
		return ApplicationHelper.isEmpty(chezhushenfenzheng) || ApplicationHelper.isEmpty(chezhuxingming) || 
				(chezhuxingming.equals(beibaoxianrenxingming) && chezhuxingming.equals(toubaorenxingming) && 
						chezhushenfenzheng.equals(beibaoxianrenshenfenzheng)
						&& chezhushenfenzheng.equals(toubaorenshenfenzheng));
	}
	public String getBodyInsuranceValue() {
		return bodyInsuranceValue;
	}
	public void setBodyInsuranceValue(String bodyInsuranceValue) {
		this.bodyInsuranceValue = bodyInsuranceValue;
	}
	
	public List<SafeDetailsBean> getSafeDetailsList() {
		return safeDetailsList;
	}
	public void setSafeDetailsList(List<SafeDetailsBean> safeDetailsList) {
		this.safeDetailsList = safeDetailsList;
	}

	/**
	 * Builds the request body in a fixed order: the token pair first, then the base insurance
	 * values, eight coverage blocks, vehicle and people data, and finally the transfer, order,
	 * remark and image pairs. Each call fetches and encrypts the token again, so the result should
	 * not be cached and reused.
	 */
	public List<NameValuePair> getNvps(){
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The token from ApplicationHelper.getToken(true) is encrypted with the AES helper's
		// shared instance before it goes out under "security".
		nvps.add(new BasicNameValuePair("security", AES.getInstance().encrypt(ApplicationHelper.getToken(true))));
		nvps.add(new BasicNameValuePair("compulsoryInsurance", compulsoryInsurance));
		nvps.add(new BasicNameValuePair("transportRoyalities", transportRoyalities));
		nvps.add(new BasicNameValuePair("businessInsurance",businessInsurance));
		// Each coverage block follows one pattern. When the mark is "1", it sends the mark, the
		// amount where one exists and the franchise only if non-empty. Otherwise it sends the mark
		// alone. Example: mark "1", cost "3000", franchise empty gives two pairs,
		// damageInsuranceMark=1 and damageInsuranceCost=3000.
		if("1".equals(damageInsuranceMark)){
			nvps.add(new BasicNameValuePair("damageInsuranceMark",damageInsuranceMark));
			nvps.add(new BasicNameValuePair("damageInsuranceCost",damageInsuranceCost));
			if(!ApplicationHelper.isEmpty(damageInsuranceFranchise)){
				nvps.add(new BasicNameValuePair("damageInsuranceFranchise",damageInsuranceFranchise));
			}
		}else{
			nvps.add(new BasicNameValuePair("damageInsuranceMark",damageInsuranceMark));
		}
		if("1".equals(thirdInsuranceMark)){
			nvps.add(new BasicNameValuePair("thirdInsuranceMark", thirdInsuranceMark));
			nvps.add(new BasicNameValuePair("thirdInsurance", thirdInsurance));
			if(!ApplicationHelper.isEmpty(thirdInsuranceFranchise)){
				nvps.add(new BasicNameValuePair("thirdInsuranceFranchise",thirdInsuranceFranchise));
			}
		}else{
			nvps.add(new BasicNameValuePair("thirdInsuranceMark",thirdInsuranceMark));
		}
		
		// Stolen-rescue cover has no amount field, so only the mark and an optional franchise are
		// sent.
		if("1".equals(stolenRescueInsuranceMark)){
			nvps.add(new BasicNameValuePair("stolenRescueInsuranceMark", stolenRescueInsuranceMark));
			if(!ApplicationHelper.isEmpty(stolenRescueInsuranceFranchise)){
				nvps.add(new BasicNameValuePair("stolenRescueInsuranceFranchise",stolenRescueInsuranceFranchise));
			}
		}else{
			nvps.add(new BasicNameValuePair("stolenRescueInsuranceMark", stolenRescueInsuranceMark));
		}
		
		// The driver-liability block pairs with liabilityInsuranceDricer. The next block, keyed by
		// liabilityInsurancePMark, pairs with liabilityInsurancePassenger.
		if("1".equals(liabilityInsuranceMark)){
			nvps.add(new BasicNameValuePair("liabilityInsuranceMark", liabilityInsuranceMark));
			nvps.add(new BasicNameValuePair("libilityInsuranceDricer", liabilityInsuranceDricer));
			if(!ApplicationHelper.isEmpty(liabilityInsuranceFranchise)){
				nvps.add(new BasicNameValuePair("liabilityInsuranceFranchise",liabilityInsuranceFranchise));
			}
		}else{
			nvps.add(new BasicNameValuePair("liabilityInsuranceMark", liabilityInsuranceMark));
		}
		if("1".equals(liabilityInsurancePMark)){
			nvps.add(new BasicNameValuePair("liabilityInsurancePMark", liabilityInsurancePMark));
			nvps.add(new BasicNameValuePair("liabilityInsurancePassenger", liabilityInsurancePassenger));
			if(!ApplicationHelper.isEmpty(liabilityInsurancePFranchise)){
				nvps.add(new BasicNameValuePair("liabilityInsurancePFranchise",liabilityInsurancePFranchise));
			}
		}else{
			nvps.add(new BasicNameValuePair("liabilityInsurancePMark", liabilityInsurancePMark));
		}
		if("1".equals(bodyInsuranceMark)){
			nvps.add(new BasicNameValuePair("bodyInsuranceMark",bodyInsuranceMark));
			nvps.add(new BasicNameValuePair("bodyInsuranceValue", bodyInsuranceValue));
			if(!ApplicationHelper.isEmpty(bodyInsuranceFranchise)){
				nvps.add(new BasicNameValuePair("bodyInsuranceFranchise",bodyInsuranceFranchise));
			}
		}else{
			nvps.add(new BasicNameValuePair("bodyInsuranceMark", bodyInsuranceMark));
		}
		if("1".equals(glassInsuranceMark)){
			nvps.add(new BasicNameValuePair("glassInsuranceMark",glassInsuranceMark));
			nvps.add(new BasicNameValuePair("glassInsurance",glassInsurance));
		}else{
			nvps.add(new BasicNameValuePair("glassInsuranceMark",glassInsuranceMark));
		}
		// Natural-loss cover, like stolen-rescue, sends only the mark and an optional franchise.
		if("1".equals(naturalLossRiskMark)){
			nvps.add(new BasicNameValuePair("naturalLossRiskMark",naturalLossRiskMark));
			if(!ApplicationHelper.isEmpty(naturalLossRiskFranchise)){
				nvps.add(new BasicNameValuePair("naturalLossRiskFranchise",naturalLossRiskFranchise));
			}
		}else{
			nvps.add(new BasicNameValuePair("naturalLossRiskMark",naturalLossRiskMark));
		}
		// Any of the six uppercased values from here on that is null makes this method throw
		// NullPointerException. Those six are plateNumber, fadongjihao, vin and the three ID
		// numbers, so all of them must be set first.
		nvps.add(new BasicNameValuePair("plateNumber",plateNumber.toUpperCase()));
		nvps.add(new BasicNameValuePair("purchaseDate", purchaseDate));
		nvps.add(new BasicNameValuePair("vehiclePrice", vehiclePrice));
		nvps.add(new BasicNameValuePair("mobile", mobile));
		nvps.add(new BasicNameValuePair("configID", safeCompanyId));
		nvps.add(new BasicNameValuePair("brandModel", changpaixinhao));
		nvps.add(new BasicNameValuePair("engineNumber", fadongjihao.toUpperCase()));
		nvps.add(new BasicNameValuePair("VIN", vin.toUpperCase()));
		nvps.add(new BasicNameValuePair("initialRegistrationDate", initialRegistrationDate));
		nvps.add(new BasicNameValuePair("seating", seating));
		nvps.add(new BasicNameValuePair("name",toubaorenxingming));
		nvps.add(new BasicNameValuePair("IDNumber",toubaorenshenfenzheng.toUpperCase()));
		nvps.add(new BasicNameValuePair("carName",chezhuxingming));
		nvps.add(new BasicNameValuePair("carIDNumber",chezhushenfenzheng.toUpperCase()));
		nvps.add(new BasicNameValuePair("insuredName",beibaoxianrenxingming));
		nvps.add(new BasicNameValuePair("insuredIDNumber",beibaoxianrenshenfenzheng.toUpperCase()));
		// Sent as the raw string stored in driversJson; the drivers list plays no part here.
		nvps.add(new BasicNameValuePair("driverInfos",driversJson));
		nvps.add(new BasicNameValuePair("startingtime",startingtime));
		nvps.add(new BasicNameValuePair("driverArea",driverArea));
		// String concatenation turns the int into its decimal text, for example 1 becomes "1" and
		// the unset value becomes "-1".
		nvps.add(new BasicNameValuePair("isTransfer",isTransfer+""));
		if(isTransfer==1){
			nvps.add(new BasicNameValuePair("transferDate", transferTime));
		}
		if(orderId!=null){
			nvps.add(new BasicNameValuePair("insuranceOrderID", orderId));
		}
		nvps.add(new BasicNameValuePair("remark", remark));
		nvps.add(new BasicNameValuePair("imageID", imageId));
		return nvps;
	}
	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	/**
	 * Requires a "data" object inside j; if it is absent, json is null and the first optString
	 * call throws. Only vehicle, people, driver, transfer, remark and image fields are read. The
	 * coverage marks, amounts and money fields are left null, so getNvps on a freshly parsed bean
	 * sends null marks.
	 */
	public static SafeSelfBean2 analyzeSafeSelfBean(JSONObject j){
		JSONObject json = j.optJSONObject("data");
		SafeSelfBean2 bean = new SafeSelfBean2();
		bean.setChangpaixinhao(json.optString("brandModel"));
		bean.setChezhushenfenzheng(json.optString("carIDNumber"));
		bean.setChezhuxingming(json.optString("carName"));
		bean.setDriverArea(json.optString("driverArea"));
		// "driverInfos" must be present as an array. optJSONArray returns null otherwise, and
		// drivers.length() would then throw.
		JSONArray drivers = json.optJSONArray("driverInfos");
		List<DriverBean> driverList = new ArrayList<DriverBean>();
		// Each array element becomes one DriverBean, filled from the keys driverName,
		// drivingNumber, certificationDate and driveType in that order. certificationDate is read
		// as a long and passed through AnalyzeJson.convertTimeYMD.
		for(int i=0;i<drivers.length();i++){
			// optJSONObject returns null for an element that is not an object, and the following
			// optString call would then throw.
			JSONObject jb = drivers.optJSONObject(i);
			DriverBean db = new DriverBean();
			db.setJsry(jb.optString("driverName"));
			db.setJszh(jb.optString("drivingNumber"));
			db.setLzrq(AnalyzeJson.convertTimeYMD(jb.optLong("certificationDate")));
			db.setJzlx(jb.optString("driveType"));
			driverList.add(db);
		}
		bean.setDrivers(driverList);
		bean.setFadongjihao(json.optString("engineNumber"));
		
		// Three of the dates are read as numeric longs and converted with
		// AnalyzeJson.convertTimeYMD: initialRegistrationDate, startingtime and transferDate. A
		// missing key reaches the converter as 0 because of optLong. purchaseDate, by contrast, is
		// copied as a string without conversion.
		bean.setInitialRegistrationDate(AnalyzeJson.convertTimeYMD(json.optLong("initialRegistrationDate")));
		
		bean.setIsTransfer(json.optBoolean("isTransfer"));
		bean.setMobile(json.optString("mobile"));
		bean.setOrderId(json.optString("insuranceOrderID"));
		// optString yields "" for missing keys, so the fields that getNvps uppercases are never
		// null on a parsed bean.
		bean.setPlateNumber(json.optString("plateNumber"));
		bean.setPurchaseDate(json.optString("purchaseDate"));
		bean.setSafeCompanyId(json.optString("configID"));
		bean.setSeating(json.optString("seating"));
		
		bean.setStartingtime(AnalyzeJson.convertTimeYMD(json.optLong("startingtime")));
		
		bean.setToubaorenxingming(json.optString("name"));
		bean.setToubaorenshenfenzheng(json.optString("IDNumber"));
		bean.setVehiclePrice(json.optString("vehiclePrice"));
		bean.setVin(json.optString("VIN"));
		// transferDate is converted even when isTransfer is false. getNvps still omits it unless
		// isTransfer is 1.
		bean.setTransferTime(AnalyzeJson.convertTimeYMD(json.optLong("transferDate")));
		bean.setRemark(json.optString("remark"));
		bean.setBeibaoxianrenshenfenzheng(json.optString("insuredIDNumber"));
		bean.setBeibaoxianrenxingming(json.optString("insuredName"));
		bean.setImageId(json.optString("imageID"));
		return bean;
	}
}
