/*
 * Keeps the logged-in session in static fields and mirrors it to the DataSave stores "userInfo",
 * "carInfo", "userSetting" and "productInfo", alongside small helpers for validation, images,
 * intents and JSON. Reads go back to storage: getToken, getUserInfo and getCarInfo reload before
 * returning, so the static fields act as caches that the stores overwrite. A token that does not
 * parse as an int triggers signOut, which clears the user and car stores. The two AsyncTasks fetch
 * user and car data from GetData with the AES-encrypted token and pass the result to the setters,
 * so readToken, getToken or setToken must have run first.
 */
package com.lanvavio.clsp.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.lanvavio.clsp.activity.LoginActivity;
import com.lanvavio.clsp.bean.CarInfoBean;
import com.lanvavio.clsp.bean.DriverBean;
import com.lanvavio.clsp.bean.SafeSelfBean2;
import com.lanvavio.clsp.bean.UserBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.DataSave;
import com.lanvavio.clsp.views.ClspDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助类
 */
public class ApplicationHelper {

	/**
	 * Created by getInstance; all state is static, so an instance is needed only to create the
	 * inner GetUserInfo and GetCarInfo tasks.
	 */
	private static ApplicationHelper instance = null;

	/**
	 * 凭证
	 */
	private static String token = null;

	/**
	 * 用户信息
	 */
	private static UserBean userInfo = null;

	/**
	 * 车辆信息
	 */
	private static CarInfoBean carInfo = null;

	/**
	 * 所在城市名称
	 */
	private static String cityName = null;

	/**
	 * 车管家信息
	 */
	private static SafeSelfBean2 safe = null;

	/**
	 * @return 获取帮助类
	 */
	public static ApplicationHelper getInstance() {
		if (instance == null)
			instance = new ApplicationHelper();
		return instance;
	}

	private ApplicationHelper() {

	}

	/**
	 * 获取凭证
	 * 
	 * @param isRead
	 *            是否要读取数据库
	 * @return
	 */
	public static String getToken(boolean isRead) {
		// isRead is ignored and storage is always reloaded. Example: a stored "12346" is returned,
		// while a stored "abc", a value outside int range such as "99999999999", or no entry runs
		// signOut and returns null.
		readToken();
		try {
			Integer.parseInt(token);
		} catch (Exception e) {
			signOut();
			token = null;
		}
		return token;
	}

	/**
	 * 从数据库读取凭证
	 */
	public static void readToken() {
		// A missing token reads as null, and parseInt(null) throws, so having no token also clears
		// the user and car stores.
		token = DataSave.getInstance().Read("userInfo", "token", null);
		try {
			Integer.parseInt(token);
		} catch (Exception e) {
			signOut();
			token = null;
		}
	}

	/**
	 * 设置凭证
	 * 
	 * @param _token
	 * @param isSave
	 *            是否保存数据库
	 */
	public static void setToken(String _token, boolean isSave) {
		// Only the in-memory copy changes unless isSave is true, and getToken rereads storage, so
		// an unsaved token is replaced on its next call.
		token = _token;
		if (isSave)
			saveToken();
	}

	/**
	 * 保存凭证
	 */
	public static void saveToken() {
		DataSave.getInstance().Save("userInfo", "token", token);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param isRead
	 *            是否要读取数据库
	 * @return
	 */
	public static UserBean getUserInfo(boolean isRead) {
		// isRead is ignored; a fresh bean is built from storage on every call, so a value set with
		// setUserInfo(..., false) is replaced here.
		readUserInfo();
		return userInfo;
	}

	public static void test() {
		// Writes a fixed numeric token and a sample profile; the token parses as an int, so later
		// getToken calls keep it.
		setToken("12346", true);
		UserBean use = new UserBean();
		use.setUserAddress("成都");
		use.setUserHeadUrl("http://pic1a.nipic.com/2008-12-04/2008124215522671_2.jpg");
		use.setUserName("张君宝");
		use.setUserNumber("123456789");
		use.setUserPassword("12222");
		use.setUserPhone("212132212");
		use.setUserPlate("A2424153");
		use.setUserSex(1);
		use.saveUserToLocation();
	}

	/**
	 * 从数据库读取用户信息
	 */
	public static void readUserInfo() {
		// Missing keys come back null, except balance and prepay, which default to "0"; a
		// non-numeric couponCount is skipped and setCouponCount is not called.
		userInfo = new UserBean();
		userInfo.setUserAddress(DataSave.getInstance().Read("userInfo",
				"userAddress", null));
		userInfo.setUserHeadUrl(DataSave.getInstance().Read("userInfo",
				"userHeadUrl", null));
		userInfo.setUserName(DataSave.getInstance().Read("userInfo",
				"userName", null));
		userInfo.setUserNumber(DataSave.getInstance().Read("userInfo",
				"userNumber", null));
		userInfo.setUserPassword(DataSave.getInstance().Read("userInfo",
				"userPassword", null));
		userInfo.setUserPhone(DataSave.getInstance()
				.Read("userInfo", "userPhone", null));
		userInfo.setUserPlate(DataSave.getInstance().Read("userInfo",
				"userPlate", null));
		userInfo.setUserSex(DataSave.getInstance()
				.Read("userInfo", "userSex", null));
		userInfo.setBalance(DataSave.getInstance().Read("userInfo", "balance",
				"0"));
		userInfo.setPrePay(DataSave.getInstance().Read("userInfo", "prepay",
				"0"));
		try {
			userInfo.setCouponCount(Integer.parseInt(DataSave.getInstance()
					.Read("userInfo", "couponCount", "0")));
		} catch (Exception e) {

		}

	}

	public void getUserInfoByNetwork() {
		// The static token is set only by readToken, getToken or setToken, so one of them must run
		// first or no request is made.
		if (token != null)
			new GetUserInfo().execute();
	}

	/**
	 * A non-static inner class, so it is created through an ApplicationHelper instance.
	 */
	class GetUserInfo extends AsyncTask<String, String, UserBean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected UserBean doInBackground(String... arg) {
			// Runs off the main thread; the token is AES-encrypted before being passed to GetData,
			// and a null result leaves everything unchanged.
			return GetData.getInstance().getUserInfo(
					AES.getInstance().encrypt(token), true);
		}

		@Override
		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(UserBean result) {
			if (result != null) {
				// Runs on the main thread and persists the fetched profile to the "userInfo"
				// store.
				setUserInfo(result, true);
			}
		}

		@Override
		protected void onCancelled() {

		}
	}

	/**
	 * 获取优惠券个数
	 * 
	 * @return
	 */
	public static String getCouponCount() {
		// Uses the "couponSize" key, which is separate from the "couponCount" key that
		// saveUserInfo and readUserInfo use, so the two counts are stored independently.
		return DataSave.getInstance().Read("userInfo", "couponSize", "0");
	}

	/**
	 * 设置优惠券个数
	 */
	public static void setCouponCount(int couponCount) {
		DataSave.getInstance().Save("userInfo", "couponSize",
				couponCount + "");
	}

	/**
	 * 设置用户信息
	 * 
	 * @param userInfo
	 * @param isSave
	 *            是否保存本地
	 */
	public static void setUserInfo(UserBean userInfo, boolean isSave) {
		// If saving throws, for example a NullPointerException when userInfo is null, the
		// exception is only logged and the in-memory value stays set.
		ApplicationHelper.userInfo = userInfo;
		if (isSave)
			try {
				saveUserInfo();
			} catch (Exception e) {
				Log.i("saveUserInfo", e.toString());
			}
	}

	/**
	 * 保存用户信息
	 */
	public static void saveUserInfo() {
		// Needs a non-null userInfo; each field is passed to Save as it is, nulls included.
		DataSave.getInstance().Save("userInfo", "userName",
				userInfo.getUserName());
		DataSave.getInstance().Save("userInfo", "userAddress",
				userInfo.getUserAddress());
		DataSave.getInstance().Save("userInfo", "userHeadUrl",
				userInfo.getUserHeadUrl());
		DataSave.getInstance().Save("userInfo", "userNumber",
				userInfo.getUserNumber());
		DataSave.getInstance().Save("userInfo", "userPassword",
				userInfo.getUserPassword());
		DataSave.getInstance().Save("userInfo", "userPhone",
				userInfo.getUserPhone());
		DataSave.getInstance().Save("userInfo", "userPlate",
				userInfo.getUserPlate());
		DataSave.getInstance().Save("userInfo", "userSex",
				userInfo.getUserSex());
		DataSave.getInstance().Save("userInfo", "balance",
				userInfo.getBalance());
		DataSave.getInstance().Save("userInfo", "prepay",
				userInfo.getPrePay());
		DataSave.getInstance().Save("userInfo", "couponCount",
				userInfo.getCouponCount() + "");
	}

	/**
	 * 获取车辆信息
	 * 
	 * @param isRead
	 *            是否读取本地
	 * @return
	 */
	public static CarInfoBean getCarInfo(boolean isRead) {
		// isRead is ignored; storage is read first, and when nothing is stored the previous
		// in-memory carInfo is returned.
		readCarInfo();
		return carInfo;
	}

	/**
	 * 从本地读取车辆信息
	 */
	public static void readCarInfo() {
		try {
			String carInfoStr = DataSave.getInstance().Read("carInfo",
					"carInfo", null);
			if (carInfoStr != null) {
				// Unparseable JSON sets carInfo to null, but a missing entry leaves it unchanged.
				carInfo = AnalyzeJson.analyzeCarInfo(
						new JSONObject(carInfoStr), false);
			}
		} catch (JSONException e) {
			carInfo = null;
		}
	}

	/**
	 * 设置车辆信息
	 * 
	 * @param carInfo
	 */
	public static void setCarInfo(CarInfoBean carInfo) {
		// Memory only: nothing is written to the "carInfo" store, so a stored entry read later by
		// readCarInfo replaces this value.
		ApplicationHelper.carInfo = carInfo;
	}

	public void getCarInfoForService() {
		if (token != null)
			new GetCarInfo().execute();
	}

	class GetCarInfo extends AsyncTask<String, String, CarInfoBean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected CarInfoBean doInBackground(String... arg) {
			// Same flow as GetUserInfo, but the fetched car info is kept in memory only.
			return GetData.getInstance().getCarInfo(
					AES.getInstance().encrypt(token), true);
		}

		@Override
		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(CarInfoBean result) {
			if (result != null) {
				setCarInfo(result);
			}
		}

		@Override
		protected void onCancelled() {

		}
	}

	public static boolean isFirstOpen() {
		// True until setOpened stores any value; clearUserSetting makes it true again and also
		// drops the city and message settings.
		boolean isOpend = true;
		String isFirst = DataSave.getInstance().Read("userSetting",
				"firstOpen", null);
		if (isFirst == null)
			isOpend = true;
		else
			isOpend = false;
		return isOpend;
	}

	public static boolean isLogined() {
		boolean isLogined = true;
		// Only checks that some token is stored, without the int check that getToken applies.
		String isFirst = DataSave.getInstance().Read("userInfo", "token", null);
		if (isFirst == null)
			isLogined = false;
		else
			isLogined = true;
		return isLogined;
	}

	public static void setOpened() {
		DataSave.getInstance().Save("userSetting", "firstOpen", "not");
	}

	public static void clearUserSetting() {
		DataSave.getInstance().clearData("userSetting");
	}

	public static void clearUserInfo() {
		DataSave.getInstance().clearData("userInfo");
	}

	public static void clearProductInfo() {
		DataSave.getInstance().clearData("productInfo");
	}

	public static void clearCarInfo() {
		DataSave.getInstance().clearData("carInfo");
	}

	/**
	 * 清空
	 */
	public static void signOut() {
		// The token lives in the "userInfo" store, so it is removed too; "userSetting" and
		// "productInfo" stay, and the in-memory token and userInfo are not reset here.
		clearUserInfo();
		clearCarInfo();
		carInfo = null;
	}

	/**
	 * 检查是否是手机号码
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean isPhoneNum(String phone) {
		boolean isPhone = false;
		try {
			// matches() needs the whole input to fit one branch: 11-digit mobile numbers such as
			// 13812345678, or landlines like 010-12345678 and 0571-1234567. A null input throws
			// inside the try and gives false.
			String num = "^(((1[3-9][0-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$";
			Pattern p = Pattern.compile(num);
			Matcher m = p.matcher(phone);
			isPhone = m.matches();
		} catch (Exception e) {
			isPhone = false;
		}
		return isPhone;
	}

	/**
	 * 检查是否是金额
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean isMoney(String phone) {
		boolean isMoney = false;
		try {
			// Up to ten integer digits without a leading zero, or a single 0, plus one or two
			// decimals: "0.5" and "1234567890.99" pass, while "012" and "12.345" fail.
			String num = "^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$";
			Pattern p = Pattern.compile(num);
			Matcher m = p.matcher(phone);
			isMoney = m.matches();
		} catch (Exception e) {
			isMoney = false;
		}
		return isMoney;
	}

	public static void download(String url, Context mContext) {
		// Opens the URL with whichever app handles ACTION_VIEW; mContext must be able to start an
		// activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		mContext.startActivity(intent);
	}

	/**
	 * 判断是否登录，未登录时提示去登录
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLogined(final Context context) {
		// getToken may sign out as a side effect. The dialog is shown and false is returned at
		// once; OK dismisses it and opens LoginActivity, while cancel only dismisses it.
		if (isEmpty(getToken(true))) {
			ClspDialog.getInstance().show(context, "请先登录",
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ClspDialog.getInstance().dismiss();
							context.startActivity(new Intent(context, LoginActivity.class));
						}
			});
			ClspDialog.getInstance().setCancelOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ClspDialog.getInstance().dismiss();
				}
			});
			return false;
		}
		return true;
	}

	/**
	 * 拨打电话
	 * @param context
	 * @param num
	 */
	public static void callPhone(Context context, String num) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Uri uri = Uri.parse("tel:" + num);
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		context.startActivity(it);
	}

	/**
	 * 读取当前城市
	 */
	public static void readCityName() {
		cityName = DataSave.getInstance().Read("userSetting", "cityValue", null);
	}

	/**
	 * 获取当前城市
	 */
	public static String getCityName() {
		// cityName is filled only by readCityName or setCityName; before that a fixed placeholder
		// text is returned instead of null.
		if(cityName == null) return "定位失败";
		return cityName;
	}

	public static void setCityName(String _cityName) {
		cityName = _cityName;
		saveCityName();
	}

	/**
	 * 保存当前城市
	 */
	public static void saveCityName() {
		DataSave.getInstance().Save("userSetting", "cityValue", cityName);
	}

	public static void saveHot(String hot) {
		DataSave.getInstance().Save("productInfo", "productHotJson", hot);
	}

	public static String readHot() {
		return DataSave.getInstance().Read("productInfo", "productHotJson",
				null);
	}

	public static void saveBanner(String banner) {
		DataSave.getInstance().Save("productInfo", "bannerJson", banner);
	}

	public static String readBanner() {
		return DataSave.getInstance().Read("productInfo", "bannerJson", null);
	}

	public static boolean isEmpty(String s) {
		// Treats the literal text "null" and the "未设置" placeholder the same as null or "".
		return s == null || s.length() == 0 || s.equals("null")
				|| s.equals("未设置");
	}

	public static boolean getMessageSetting() {
		String isOpen = DataSave.getInstance().Read("userSetting",
				"messageSetting", null);
		// Stored inversely: "1" means off, while "0" or no entry means on, so the setting defaults
		// to on.
		if (isOpen != null && isOpen.equals("1")) {
			return false;
		}
		return true;
	}

	public static void setMessageSetting(boolean isOpen) {
		if (isOpen) {
			DataSave.getInstance().Save("userSetting",
					"messageSetting", "0");
		} else {
			DataSave.getInstance().Save("userSetting",
					"messageSetting", "1");
		}
	}

	public static String disposeImage(Bitmap bitmap) {
		String imageSource = "";
		if (bitmap == null) {
			Log.e("disposeImage", "NULL!");
			return imageSource;
		}
		ByteArrayOutputStream os = null;
		try {
			os = new ByteArrayOutputStream();
			// JPEG at quality 50; Base64.DEFAULT inserts line breaks into the output. The method
			// returns "" when the bitmap is null or compression fails.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
			byte[] b = os.toByteArray();
			imageSource = new String(Base64.encode(b, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e("disposeImage", e.toString());
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return imageSource;
	}

	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		// BitmapFactory returns null when the decoded bytes are not a readable image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static boolean isIdCard(String IDStr) {
		if (isEmpty(IDStr)) {
			return false;
		}
		// Only the 18-character form is accepted; each of the first 17 characters must be a single
		// digit, or the parse below fails and false is returned.
		if (IDStr.length() != 18) {
			return false;
		}
		int[] i_card_number = new int[IDStr.length() - 1];// 用数组集合存放前17位
		char[] c_card_number = IDStr.toCharArray();
		try {
			for (int i = 0; i < IDStr.length() - 1; i++) {
				i_card_number[i] = Integer.parseInt(Character
						.toString(c_card_number[i]));
			}
		} catch (NumberFormatException e) {
			return false;
		}

		// The weighted sum mod 11 selects the expected last character. Example: a sum of 100 gives
		// 100 % 11 = 1, so the 18th character must be '0'; a remainder of 2 expects 'x', matched
		// case-insensitively.
		int[] key = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 }; // 前17位与加权因子对应相乘
		char nTail = '0';
		int num = 0;
		int mod = 0;

		for (int i = 0; i < i_card_number.length; i++) {
			num = num + i_card_number[i] * key[i];
		}
		mod = num % 11;
		switch (mod) {
		case 0:
			nTail = '1';
			break;
		case 1:
			nTail = '0';
			break;
		case 2:
			nTail = 'x';
			break;
		case 3:
			nTail = '9';
			break;
		case 4:
			nTail = '8';
			break;
		case 5:
			nTail = '7';
			break;
		case 6:
			nTail = '6';
			break;
		case 7:
			nTail = '5';
			break;
		case 8:
			nTail = '4';
			break;
		case 9:
			nTail = '3';
			break;
		case 10:
			nTail = '2';
			break;

		}
		if (Character.toString(nTail).equalsIgnoreCase(
				IDStr.substring(17, IDStr.length()))) {
			return true;
		} else {
			return false;
		}
	}

	public static SafeSelfBean2 getSafeSelfBean() {
		return safe;
	}

	/**
	 * Held in memory only; nothing here persists it.
	 */
	public static void setSafeSelfBean(SafeSelfBean2 _safe) {
		safe = _safe;
	}

	/**
	 * 驾驶人列表转成JSON数组
	 * jsry:驾驶人 -> driverName, jszh:驾驶证号 -> drivingNumber,
	 * lzrq:领证日期 -> certificationDate, jzlx:准驾车型 -> driveType
	 * 
	 * @param beans
	 * @return
	 */
	public static String driverToJson(List<DriverBean> beans) {
		// Built by string concatenation: an empty list gives "[]", two drivers give [{...},{...}]
		// with a comma only between objects, and a null getter value becomes the quoted text
		// "null".
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < beans.size(); i++) {
			DriverBean driverBean = beans.get(i);
			sb.append("{");
			sb.append("\"" + "driverName" + "\"" + ":" + "\""
					+ driverBean.getJsry() + "\"" + ",");
			sb.append("\"" + "drivingNumber" + "\"" + ":" + "\""
					+ driverBean.getJszh() + "\"" + ",");
			sb.append("\"" + "certificationDate" + "\"" + ":" + "\""
					+ driverBean.getLzrq() + "\"" + ",");
			sb.append("\"" + "driveType" + "\"" + ":" + "\""
					+ driverBean.getJzlx() + "\"");
			if (i == beans.size() - 1) {
				sb.append("}");
			} else {
				sb.append("},");
			}
		}
		sb.append("]");
		return sb.toString();
	}

}
