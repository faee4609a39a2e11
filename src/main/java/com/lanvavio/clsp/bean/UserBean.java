/*
 * Holds a user's profile and account figures, and persists the profile through DataSave under the
 * store named by file. readUserFromLocation and saveUserToLocation move the same eight profile
 * fields in and out of that store, while balance, coupon count and prepay stay only in memory.
 * Some getters replace missing values with a placeholder text, and the plate setter upper-cases
 * its input.
 */
package com.lanvavio.clsp.bean;

import android.annotation.SuppressLint;

import com.lanvavio.clsp.cmd.DataSave;

public class UserBean {
	/**
	 * Store name passed to every DataSave read and write, so reads find what saves wrote.
	 */
	static final String file = "userInfo";
	private String userNumber;
	private String userName;
	private String userSex;
	private String userAddress;
	private String userHeadUrl;
	private String userPhone;
	private String userPassword;
	private String userPlate;
	
	private String balance;
	private int couponCount;
	private String prePay;
	public String getUserNumber() {
		return userNumber;
	}
	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}
	public String getUserName() {
		// Treats both null and the literal text "null" as unset and returns a placeholder instead.
		if(userName == null || userName.equals("null"))
			return "未设置";
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserSex() {
		// Only null is checked here, so a stored "null" text is returned as is.
		if(userSex == null)
			return "未设置";
		return userSex;
	}
	public void setUserSex(int userSex) {
		// Maps the numeric code: 1 and 2 give the two sex labels, and any other value gives the
		// same placeholder the getters use.
		switch (userSex) {
		case 1:
			this.userSex = "男";
			break;
		case 2:
			this.userSex = "女";
			break;

		default:
			this.userSex = "未设置";
			break;
		}
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserAddress() {
		if(userAddress == null || userAddress.equals("null"))
			return "未设置";
		return userAddress;
	}
	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}
	public String getUserHeadUrl() {
		return userHeadUrl;
	}
	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public String getUserPlate() {
		return userPlate;
	}
	@SuppressLint("DefaultLocale") 
	public void setUserPlate(String userPlate) {
		// A null or "null" input leaves the previous plate unchanged. Any other input is stored
		// upper-cased, e.g. "ab123" becomes "AB123".
		if(userPlate!=null && !userPlate.equals("null"))
			this.userPlate = userPlate.toUpperCase();
	}
	
	public boolean readUserFromLocation(){
		// Values are written straight into the fields without going through the setters, so a
		// stored plate is not upper-cased again and the stored sex text is kept as saved.
		userNumber=DataSave.getInstance().Read(file, "userNumber", null);
        userName=DataSave.getInstance().Read(file, "userName",null);
        userPassword=DataSave.getInstance().Read(file, "userPassword",null);
        userPhone=DataSave.getInstance().Read(file, "userPhone",null);
        userPlate=DataSave.getInstance().Read(file, "userPlate",null);
        userSex=DataSave.getInstance().Read(file,"userSex",null);
        userAddress=DataSave.getInstance().Read(file,"userAddress",null);
        userHeadUrl=DataSave.getInstance().Read(file, "userHeadUrl", null);
        // A missing user name is taken to mean that no profile was saved, although every field has
        // already been overwritten by the reads above.
        if(userName==null){
        	return false;
        }
        return true;
	}
	
	public boolean saveUserToLocation(){
		DataSave.getInstance().Save(file, "userNumber", userNumber);
		DataSave.getInstance().Save(file, "userName", userName);
		DataSave.getInstance().Save(file, "userPassword", userPassword);
		DataSave.getInstance().Save(file, "userPhone", userPhone);
		DataSave.getInstance().Save(file, "userPlate", userPlate);
		DataSave.getInstance().Save(file, "userSex", userSex);
		DataSave.getInstance().Save(file, "userAddress", userAddress);
		DataSave.getInstance().Save(file, "userHeadUrl", userHeadUrl);
		// Returns true whatever DataSave did.
		return true;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getPrePay() {
		return prePay;
	}
	public void setPrePay(String prepay) {
		this.prePay = prepay;
	}
	public int getCouponCount() {
		return couponCount;
	}
	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}
	
}
