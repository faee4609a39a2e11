/*
 * Builds a shop's service offer from a server response. analyzeJsonToBean takes only the first
 * entry of the data array, copies shop details, location, distance and score through the setters,
 * and turns the nested prices array into NewServicePriceBean objects. setScore snaps the rating to
 * whole or half steps, so parsed scores reach the bean already rounded.
 */
package com.lanvavio.clsp.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* 
* 类的描述：新的服务订单的bean
*/
public class NewServiceBean {


	/**
	 *新的服务订单标记的bean
	 */
	private String businessContact;
	private String businessAddress;	
	private String businessTelphone;//联系方式
	private String businessName;//店名
	private String businessID;//店铺id
	private String businessServiceID;//店铺服务关系id
	private String imagePath;//店铺图片
	private float score;
	private double latitude;
	private double longitude;
	private double distance;
	private List<NewServicePriceBean> prices;
	
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getBusinessServiceID() {
		return businessServiceID;
	}
	public void setBusinessServiceID(String businessServiceID) {
		this.businessServiceID = businessServiceID;
	}
	public String getBusinessContact() {
		return businessContact;
	}
	public void setBusinessContact(String businessContact) {
		this.businessContact = businessContact;
	}
	public String getBusinessID() {
		return businessID;
	}
	public void setBusinessID(String businessID) {
		this.businessID = businessID;
	}
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public String getBusinessTelphone() {
		return businessTelphone;
	}
	public void setBusinessTelphone(String businessTelphone) {
		this.businessTelphone = businessTelphone;
	}
	public String getBusinessAddress() {
		return businessAddress;
	}
	public void setBusinessAddress(String businessAddress) {
		this.businessAddress = businessAddress;
	}
	public List<NewServicePriceBean> getPrices() {
		return prices;
	}
	public void setPrices(List<NewServicePriceBean> prices) {
		this.prices = prices;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public float getScore() {
		return score;
	}
	/**
	 * Keeps the whole part and adds 0.5 for any nonzero tenth. For 4.2, s=42, i=4 and j=2, so 4.5
	 * is stored; for 4.0, 4 is stored.
	 */
	public void setScore(float score) {
		int s=(int)(score*10);
		int i=s/10;
		int j=s%10;
		if(j==0){
			this.score=i;
		}else{
			this.score=i+0.5f;
		}
	}
	
	
	/**
	* <p>功能: 解析 data 数组中的第一条数据</p>
	 */
	public static NewServiceBean analyzeJsonToBean(JSONObject json){
		NewServiceBean newServiceBean = new NewServiceBean();
		JSONArray array = json.optJSONArray("data");
		// A missing or empty data array returns a bean with default values: null strings, zero
		// numbers and a null prices list. A parsed bean differs here, because its prices list is
		// never null.
		if (array == null || array.length() == 0) {
			return newServiceBean;
		}
		// Only index 0 is read. If that entry is not a JSON object, optJSONObject returns null and
		// the next line throws NullPointerException.
		JSONObject jb = array.optJSONObject(0);
		newServiceBean.setImagePath(jb.optString("imagePath"));
		newServiceBean.setBusinessAddress(jb.optString("businessAddress"));
		newServiceBean.setBusinessContact(jb.optString("businessContact"));
		newServiceBean.setBusinessID(jb.optString("businessID"));
		newServiceBean.setBusinessName(jb.optString("businessName"));
		newServiceBean.setBusinessServiceID(jb.optString("businessServiceID"));
		newServiceBean.setBusinessTelphone(jb.optString("businessTelphone"));
		// optDouble returns NaN for missing or non-numeric values, so distance, latitude and
		// longitude can be NaN. The score becomes 0 instead, because in setScore NaN times 10
		// casts to int 0.
		newServiceBean.setDistance(jb.optDouble("distance"));
		newServiceBean.setLatitude(jb.optDouble("latitude"));
		newServiceBean.setLongitude(jb.optDouble("longitude"));
		newServiceBean.setScore((float) jb.optDouble("score"));
		List<NewServicePriceBean> prices = new ArrayList<NewServicePriceBean>();
		JSONArray arr = jb.optJSONArray("prices");
		if (arr != null && arr.length() != 0) {
			for (int i = 0; i < arr.length(); i++) {
				NewServicePriceBean bean = new NewServicePriceBean();
				JSONObject jsonObject = arr.optJSONObject(i);
				// A missing carType reads as 0 and missing prices read as NaN. An array entry that
				// is not an object makes jsonObject null and throws here.
				bean.setCarType(jsonObject.optInt("carType"));
				bean.setMarketPrice(jsonObject.optDouble("marketPrice"));
				bean.setSalePrice(jsonObject.optDouble("salePrice"));
				prices.add(bean);
			}
		}
		newServiceBean.setPrices(prices);
		return newServiceBean;
	}
}
