/*
 * Turns server JSON responses into the app's bean objects and lists, and adds helpers for
 * timestamps and status checks. Almost every parser expects an envelope in which a "result" object
 * carries "code" and "msg", and a "data" array holds the payload. Only a code of "0" counts as
 * success, and only then is "data" read. Several parsers also push what they parse into
 * ApplicationHelper or DataSave, so parsing can change app-wide state. Every member is static, and
 * the class keeps no state of its own.
 */
package com.lanvavio.clsp.cmd;

import android.util.Log;

import com.lanvavio.clsp.bean.AccountBean;
import com.lanvavio.clsp.bean.ActionBean;
import com.lanvavio.clsp.bean.BannerBean;
import com.lanvavio.clsp.bean.CarBrandBean;
import com.lanvavio.clsp.bean.CarBrandSeriesBean;
import com.lanvavio.clsp.bean.CarHairdressingBean;
import com.lanvavio.clsp.bean.CarInfoBean;
import com.lanvavio.clsp.bean.CarTypeBean;
import com.lanvavio.clsp.bean.CitiesBean;
import com.lanvavio.clsp.bean.CityBean;
import com.lanvavio.clsp.bean.CommentBean;
import com.lanvavio.clsp.bean.ConsumeBean;
import com.lanvavio.clsp.bean.ConsumeItem;
import com.lanvavio.clsp.bean.CouponBean;
import com.lanvavio.clsp.bean.InviteBean;
import com.lanvavio.clsp.bean.MaintenanceBean;
import com.lanvavio.clsp.bean.MessageBean;
import com.lanvavio.clsp.bean.OrderBean;
import com.lanvavio.clsp.bean.PeccancyBean;
import com.lanvavio.clsp.bean.ProvinceBean;
import com.lanvavio.clsp.bean.RechargeBean;
import com.lanvavio.clsp.bean.SalePointBean;
import com.lanvavio.clsp.bean.ServiceAttrs;
import com.lanvavio.clsp.bean.ServiceBean;
import com.lanvavio.clsp.bean.ServiceHotBean;
import com.lanvavio.clsp.bean.ServiceLabel;
import com.lanvavio.clsp.bean.ServiceTypeBean;
import com.lanvavio.clsp.bean.UserBean;
import com.lanvavio.clsp.bean.WashCarBean;
import com.lanvavio.clsp.bean.XiCheTypeBean;
import com.lanvavio.clsp.utils.ApplicationHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Failure handling differs from method to method. Depending on the parser, a bad response yields
 * null, an empty or partly filled list, a default value, or an exception thrown to the caller.
 * Check the specific method before relying on null as the only failure signal.
 */
public final class AnalyzeJson {

	public static JSONObject toJSONObject(String json) {
		JSONObject object = null;

		// Any exception during parsing is swallowed and null is returned. Several parsers below
		// dereference their argument outside a try block, so check this result for null before
		// passing it on.
		try {
			object = new JSONObject(json);
		} catch (Exception ex) {

		}

		return object;
	}

	public static JSONArray getData(JSONObject json) {
		// Returns null when "data" is absent or not an array. Callers such as analyzeCoupons and
		// analyzeComments then throw a NullPointerException if a success response lacks it.
		return json.optJSONArray("data");
	}

	public static String convertTime(long time) {
		// Formats epoch milliseconds in the device's default time zone and locale. A new
		// SimpleDateFormat is built per call, so no formatter instance is shared between calls.
		// For example, 0 in a UTC zone gives "1970-01-01 00:00".
		Date date = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sf.format(date);
	}

	public static String convertTimeYMD(long time) {
		// Same conversion with the date only. analyzeActionList uses it for the list date, while
		// analyzeActionInfo uses the full form.
		Date date = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(date);
	}

	public static String convertTimeShort(long time) {
		// Keeps month and day only, so the same day in different years produces the same text.
		Date date = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("MM-dd");
		return sf.format(date);
	}

	/**
	 * 登录和注册和编辑用户信息的json解析 获取返回状态
	 * 
	 * @param json
	 * @return 用户的token
	 */
	public static String analyzeRegisterAndLogin(JSONObject json) {
		// The returned string has two meanings. On code "0" it is the token of the first "data"
		// entry; otherwise it is the server's "msg" from justMessage, which may be null. Callers
		// must check the code themselves, for example with justCode, to know which one they
		// received.
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			String rlt;
			if (code.equals("0")) {
				JSONArray jsonArray = json.getJSONArray("data");

				// opt(0) yields null for an empty array, and the cast fails for a non-object
				// entry. Both raise runtime exceptions that the Throwable catch turns into null.
				rlt = ((JSONObject) jsonArray.opt(0)).getString("token");
			} else {
				rlt = justMessage(json);
			}

			return rlt;
		} catch (JSONException e) {
			return null;
		} catch (Throwable t) {
			return null;
		}
	}

	public static List<UserBean> analyzeUser(JSONObject json, boolean needSave) {
		List<UserBean> list = new ArrayList<UserBean>();

		// A non-zero code logs the message and returns null. A JSONException from a missing
		// "result", "code" or "data" also gives null.
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray jsonArray = json.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					UserBean user = new UserBean();

					JSONObject jsons = (JSONObject) jsonArray.opt(i);

					user.setUserName(jsons.optString("customerName"));
					user.setUserHeadUrl(jsons.optString("customerHead"));
					user.setUserNumber(jsons.optString("customerNumber"));
					// optInt and optString fall back to 0 and the empty string, so missing user
					// fields never fail the parse.
					user.setUserSex(jsons.optInt("sex"));
					user.setUserPhone(jsons.optString("customerMobile"));
					user.setUserAddress(jsons.optString("customerAddress"));
					user.setBalance(jsons.optString("balance"));
					user.setPrePay(jsons.optString("prePayTotal"));
					user.setCouponCount(jsons.optInt("couponCount"));
					list.add(user);

					// This call runs on every pass and always passes the first parsed user. The
					// helper therefore receives that same bean once per array entry, and later
					// entries appear only in the returned list.
					ApplicationHelper.setUserInfo(list.get(0), needSave);
				}
			} else {
				Log.w("analyzenUser", jsonResult.getString("msg"));
				list = null;
			}

			return list;
		} catch (JSONException e) {
			return null;
		} catch (Throwable t) {
			// Failures other than JSONException, such as a null or non-object entry in "data",
			// return the users parsed up to that point instead of null.
			return list;
		}
	}

	public static boolean justCode(JSONObject json) {
		boolean success = false;
		try {
			// optJSONObject gives null when "result" is missing, and the resulting
			// NullPointerException is swallowed, so a malformed response or a null argument counts
			// as failure. Codes are compared as text: a numeric 0 reads as "0", but "00" would not
			// match.
			String code = json.optJSONObject("result").optString("code");
			Log.i("justCode", code);
			if (code.equals("0")) {
				success = true;
			}
		} catch (Exception ex) {

		}
		return success;
	}

	public static boolean justCode2(JSONObject json) {
		boolean success = false;
		try {
			// Reads a flat response whose "code" sits at the top level rather than inside
			// "result". Only "1000" counts as success.
			String code = json.optString("code");
			Log.i("justCode", code);
			if (code.equals("1000")) {
				success = true;
			}
		} catch (Exception ex) {

		}
		return success;
	}

	public static String justMessage(JSONObject json) {
		try {
			// Returns null, not an empty string, when "result" or its "msg" is missing.
			JSONObject jsonResult = json.getJSONObject("result");
			String message = jsonResult.getString("msg");
			return message;

		} catch (JSONException e) {
			return null;
		} catch (Throwable t) {
			return null;
		}
	}

	public static String justMessage2(JSONObject json) {
		try {

			// Flat variant that reads "msg" from the top level, matching the layout that justCode2
			// checks.
			String message = json.getString("msg");
			return message;

		} catch (JSONException e) {
			return null;
		} catch (Throwable t) {
			return null;
		}
	}

	public static AccountBean analyzeAccount(JSONObject json) {
		AccountBean account = new AccountBean();
		try {
			JSONObject jsonResult = json.getJSONObject("result");

			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray jsonArray = json.getJSONArray("data");

				// Only the first "data" entry is used. An empty array gives null here, and the
				// NullPointerException on first use becomes a null account in the catch.
				JSONObject jsons = jsonArray.optJSONObject(0);

				account.setBalance(jsons.optString("balance"));
				account.setRechargeTotal(jsons.optString("rechargeTotal"));
				account.setConsumeTotal(jsons.optString("consumeTotal"));
				account.setPresentTotal(jsons.optString("presentTotal"));
				account.setOrder(jsons.optString("prePayTotal"));

				// The "record" history is optional. When it is absent, the account still gets an
				// empty list rather than null, so callers can iterate it without a check.
				JSONArray listArr = jsons.optJSONArray("record");
				List<RechargeBean> listRecharge = new ArrayList<RechargeBean>();
				if (listArr != null) {
					for (int j = 0; j < listArr.length(); j++) {
						JSONObject jb = listArr.optJSONObject(j);
						RechargeBean recharge = new RechargeBean();
						recharge.setDesc(jb.optString("name"));
						recharge.setMoney(jb.optString("account"));
						// A missing operateTime becomes 0. A non-object record entry leaves jb
						// null and fails the whole account.
						recharge.setTime(jb.optLong("operateTime"));
						listRecharge.add(recharge);
					}
				}
				account.setList(listRecharge);

			} else {
				Log.w("analyzeAccount", jsonResult.optString("msg"));
				account = null;
			}
		} catch (Exception ex) {
			// Every exception is logged, and the account is discarded as null.
			Log.w("analyzeAccount", ex.toString());
			account = null;
		}
		return account;
	}

	public static List<RechargeBean> analyzeRecharge(JSONObject json) {
		List<RechargeBean> list = new ArrayList<RechargeBean>();

		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray jsonArray = json.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					RechargeBean rechargeBean = new RechargeBean();
					JSONObject jsons = (JSONObject) jsonArray.opt(i);
					// getString is strict here. A missing rechargeDesc or rechargeAccount throws
					// JSONException and returns null for the whole list, whereas a missing
					// rechargeTime simply becomes 0.
					rechargeBean.setDesc(jsons.getString("rechargeDesc"));
					rechargeBean.setTime(jsons.optLong("rechargeTime"));
					rechargeBean.setMoney(jsons.getString("rechargeAccount"));
					list.add(rechargeBean);
				}
			} else {
				Log.w("analyzeRecharge", jsonResult.getString("msg"));
				list = null;
			}

			return list;
		} catch (JSONException e) {
			return null;
		} catch (Throwable t) {
			// Non-JSON exceptions, such as a null entry, return the records gathered so far.
			return list;
		}
	}

	public static List<MessageBean> analyzeMessage(JSONObject json) {
		List<MessageBean> list = new ArrayList<MessageBean>();

		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				// optJSONArray gives null for a missing "data". The length call then throws a
				// NullPointerException, which the Throwable catch turns into the still-empty list
				// rather than null.
				JSONArray jsonArray = json.optJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsons = jsonArray.optJSONObject(i);
					MessageBean messageBean = new MessageBean();
					messageBean.setId(jsons.optString("messageID"));
					messageBean.setTitle(jsons.optString("messageTitle"));
					messageBean.setContent(jsons.optString("messageContent"));
					messageBean.setTime(jsons.optLong("createTime"));
					// The server key is spelled "isReader". A missing or non-boolean value reads
					// as false.
					messageBean.setIsRead(jsons.optBoolean("isReader"));
					list.add(messageBean);
				}
			} else {
				Log.w("analyzeMessage", jsonResult.getString("msg"));
				list = null;
			}

			return list;
		} catch (JSONException e) {
			return null;
		} catch (Throwable t) {
			return list;
		}
	}

	public static int analyzeMessageNoReadCount(JSONObject json) {
		int i = 0;
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray jsonArray = json.getJSONArray("data");
				JSONObject jsons = jsonArray.optJSONObject(0);
				// The count is read as text and then parsed, so 3 or "3" both give 3, while "3.0"
				// or a missing field throws and falls back to 0. A non-zero code also gives 0, so
				// callers cannot tell a failure from a count of zero.
				i = Integer.parseInt(jsons.getString("count"));
			}
		} catch (Exception ex) {
			i = 0;
		}

		return i;
	}

	public static List<ConsumeBean> analyzeConsumeList(JSONObject json) {
		List<ConsumeBean> list = new ArrayList<ConsumeBean>();

		JSONObject jsonResult;
		try {
			jsonResult = json.getJSONObject("result");

			String code = jsonResult.getString("code");
			// Only a "0" code returns the list. Any other code falls through to the final return
			// null, and so does any exception.
			if (code.equals("0")) {
				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.optJSONObject(i);
					ConsumeBean bean = new ConsumeBean();
					bean.setId(obj.optString("consumeID"));
					bean.setCode(obj.optString("consumeCode"));
					// createTime is kept as epoch milliseconds and isConsume as a boolean.
					// analyzeConsumeDetail passes both as strings instead.
					bean.setTime(obj.optLong("createTime"));
					bean.setConsume(obj.optBoolean("isConsume"));
					bean.setImagePath(obj.optString("imagePath"));
					bean.setEvaluation(obj.optString("isEvaluation"));
					bean.setConsumePrice(obj.optString("consumePrice"));
					bean.setRealPayMoney(obj.optString("realPayMoney"));
					bean.setBusinessName(obj.optString("businessName"));
					bean.setBusinessImagePath(obj.optString("businessImagePath"));
					bean.setBusinessServiceID(obj
							.optString("businessServiceID"));
					bean.setServiceName(obj.optString("serviceName"));

					List<ConsumeItem> items = new ArrayList<ConsumeItem>();
					JSONArray itemsArray = obj.optJSONArray("consumeItems");
					// consumeItems is effectively required. When it is absent, optJSONArray
					// returns null and the length call throws, so the whole list becomes null, not
					// just this entry.
					for (int j = 0; j < itemsArray.length(); j++) {
						ConsumeItem item = new ConsumeItem();
						JSONObject iObj = itemsArray.getJSONObject(j);
						item.setServiceName(iObj.optString("serviceName"));
						item.setSalePrice(iObj.optString("salePrice"));
						item.setServiceID(iObj
								.optString("businessServiceID"));
						items.add(item);
					}
					bean.setConsumeItems(items);

					list.add(bean);
				}

				return list;
			}
		} catch (Exception e) {
			return null;
		}

		return null;
	}

	public static ConsumeBean analyzeConsumeDetail(JSONObject json) {
		ConsumeBean bean = new ConsumeBean();
		JSONObject jsonResult;
		try {
			jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray jsonArray = json.getJSONArray("data");
				// getJSONObject(0) throws on an empty "data" array, which the catch turns into a
				// null bean.
				JSONObject obj = jsonArray.getJSONObject(0);
				bean.setId(obj.optString("consumeID"));
				bean.setCode(obj.optString("consumeCode"));
				// Unlike the list parser, createTime and isConsume are passed on as strings here.
				bean.setTime(obj.optString("createTime"));
				bean.setConsume(obj.optString("isConsume"));
				bean.setEcodeUrl(obj.optString("ecodeURL"));
				bean.setPrice(obj.optString("consumePrice"));
				bean.setName(obj.optString("businessName"));
				bean.setAddress(obj.optString("businessAddress"));
				bean.setTelphone(obj.optString("businessTelphone"));
				// A missing coordinate becomes NaN from optDouble rather than 0.
				bean.setLat(obj.optDouble("latitude"));
				bean.setLng(obj.optDouble("longitude"));
				bean.setPayTotal(obj.optString("realPayMoney"));
				bean.setCouponPrice(obj.optString("couponMoney"));
				// orderCode is filled from the same consumeID key as id, so both fields hold one
				// value.
				bean.setOrderCode(obj.optString("consumeID"));

				bean.setBusinessImagePath(obj.optString("businessImagePath"));
				bean.setEvaluation(obj.optString("isEvaluation"));
				bean.setBusinessServiceID(obj.optString("businessServiceID"));

				List<ConsumeItem> items = new ArrayList<ConsumeItem>();
				JSONArray itemsArray = obj.optJSONArray("consumeItems");
				// As in the list parser, a missing consumeItems array throws, and the method
				// returns null.
				for (int i = 0; i < itemsArray.length(); i++) {
					ConsumeItem item = new ConsumeItem();
					JSONObject iObj = itemsArray.getJSONObject(i);
					item.setServiceName(iObj.optString("serviceName"));
					item.setSalePrice(iObj.optString("salePrice"));
					item.setServiceID(iObj.optString("businessServiceID"));
					items.add(item);
				}
				bean.setConsumeItems(items);
			} else {
				bean = null;
			}
		} catch (Exception e) {
			bean = null;
		}

		return bean;
	}

	public static CarInfoBean analyzeCarInfo(JSONObject json,
			boolean needSave) {
		CarInfoBean bean = new CarInfoBean();
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray jsonArray = json.getJSONArray("data");
				JSONObject obj = jsonArray.getJSONObject(0);

				// Every field uses getString, so a single missing key among these fifteen throws,
				// and the method returns null before any shared state is touched.
				bean.setId(obj.getString("carID"));
				bean.setPlateNumber(obj.getString("plateNumber"));
				bean.setCarBrandID(obj.getString("carBrandID"));
				bean.setCarBrandName(obj.getString("carBrandName"));
				bean.setCarSeriesID(obj.getString("carSeriesID"));
				bean.setCarSeriesName(obj.getString("carSeriesName"));
				bean.setCarDriveNumber(obj.getString("carDriveNumber"));
				bean.setCarType(obj.getString("carType"));
				bean.setCarTypeValue(obj.getString("carTypeValue"));
				bean.setDriveType(obj.getString("driveType"));
				bean.setCustomerName(obj.getString("customerName"));
				bean.setCustomerMobile(obj.getString("customerMobile"));
				bean.setObtainDirveTime(obj.getString("obtainDriveTime"));
				bean.setRegistrationTime(obj.getString("registrationTime"));
				bean.setLastInsuredDate(obj.getString("lastInsuredDate"));

				// The app-wide car info is updated first, and then the whole response text, not
				// just the bean, is stored under the "carInfo" key. Both steps run only after
				// every field has parsed.
				ApplicationHelper.setCarInfo(bean);

				DataSave.getInstance().Save("carInfo", "carInfo",
						json.toString());
			} else {
				bean = null;
			}
		} catch (Exception e) {
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}

	public static List<CarBrandBean> analyzeCarBrandList(JSONObject json) {
		List<CarBrandBean> list = new ArrayList<CarBrandBean>();
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					CarBrandBean bean = new CarBrandBean();
					JSONObject obj = jsonArray.getJSONObject(i);
					// Strict reads: one entry missing either key turns the entire list into null.
					bean.setCarBrandID(obj.getString("carBrandID"));
					bean.setCarBrandName(obj.getString("carBrandName"));
					list.add(bean);
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	public static List<CarBrandSeriesBean> analyzeCarBrandSeriesList(
			JSONObject json) {
		List<CarBrandSeriesBean> list = new ArrayList<CarBrandSeriesBean>();
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					CarBrandSeriesBean bean = new CarBrandSeriesBean();
					bean.setCarBrandID(obj.getString("carBrandID"));
					bean.setCarSeriesID(obj.getString("carSeriesID"));
					bean.setCarSeriesName(obj.getString("carSeriesName"));
					bean.setParentCarSeriesID(obj
							.getString("parentCarSeriesID"));
					// The image path comes from the "localPathName" key. Like the other four
					// fields, it is required for every entry.
					bean.setImagePath(obj.getString("localPathName"));
					list.add(bean);
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	public static List<CarTypeBean> analyzeCarType(JSONObject json) {
		List<CarTypeBean> list = new ArrayList<CarTypeBean>();
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					CarTypeBean bean = new CarTypeBean();
					// Each entry is a dictionary key/value pair read strictly, so a missing key
					// returns null for the whole list.
					bean.setKey(jsonObject.getString("dictionaryKey"));
					bean.setValue(jsonObject.getString("dictionaryValue"));
					list.add(bean);
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	public static List<MaintenanceBean> analyzeMaintenance(JSONObject json) {
		List<MaintenanceBean> list = new ArrayList<MaintenanceBean>();
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			// This method has no else branch. A non-zero code returns the empty list rather than
			// null, so an empty result can mean either an error code or no records.
			if (code.equals("0")) {
				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					MaintenanceBean bean = new MaintenanceBean();
					bean.setId(obj.getString("maintenanceID"));
					bean.setDate(obj.getString("maintenanceDate"));
					bean.setContent(obj.getString("maintenanceContent"));
					bean.setCost(obj.getString("maintenanceCost"));
					bean.setMileage(obj.getString("maintenanceMileage"));
					list.add(bean);
				}
			}
		} catch (Exception e) {
			list = null;
		}

		return list;
	}

	public static List<XiCheTypeBean> analyzeXiCheType(JSONObject json) {
		List<XiCheTypeBean> list = new ArrayList<XiCheTypeBean>();
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray jArray = json.getJSONArray("data");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject obj = jArray.getJSONObject(i);
					XiCheTypeBean bean = new XiCheTypeBean();
					// Each entry needs all four keys; any missing one turns the whole result into
					// null.
					bean.setId(obj.getString("businessServiceID"));
					bean.setContent(obj.getString("serviceContent"));
					bean.setName(obj.getString("serviceName"));
					bean.setImagePath(obj.getString("imagePath"));
					list.add(bean);
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			list = null;
		}

		return list;
	}

	public static List<ServiceHotBean> analyzeServiceHot(JSONObject json) {
		List<ServiceHotBean> list = new ArrayList<ServiceHotBean>();
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray ja = json.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					ServiceHotBean bean = new ServiceHotBean();
					bean.setId(obj.getString("businessServiceID"));
					// This variant reads "price" and "rebate" directly. analyzeHotList fills the
					// same bean fields from salePrice and marketPrice.
					bean.setPrice(obj.getString("price"));
					bean.setRebate(obj.getString("rebate"));
					bean.setImgaePath(obj.getString("imagePath"));
					list.add(bean);
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	public static List<ServiceTypeBean> analyzeServiceType(JSONObject json) {
		List<ServiceTypeBean> list = new ArrayList<ServiceTypeBean>();
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray ja = json.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					ServiceTypeBean bean = new ServiceTypeBean();
					// Strict reads: each category needs an ID, a name, introduce text and an image
					// path, or the result is null.
					bean.setId(obj.getString("categoryID"));
					bean.setName(obj.getString("categoryName"));
					bean.setIntroduce(obj.getString("introduce"));
					bean.setImagePath(obj.getString("imagePath"));
					list.add(bean);
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	public static List<ServiceBean> analyzeServiceList(JSONObject json) {
		List<ServiceBean> list = new ArrayList<ServiceBean>();
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray ja = json.getJSONArray("data");
				ServiceBean bean;
				for (int i = 0; i < ja.length(); i++) {
					bean = new ServiceBean();
					JSONObject obj = ja.getJSONObject(i);
					bean.setBusinessServiceID(obj
							.optString("businessServiceID"));
					bean.setBusinessID(obj.optString("businessID"));
					bean.setServiceName(obj.optString("serviceName"));
					bean.setSalePrice(obj.optString("salePrice"));
					bean.setMarketPrice(obj.optString("marketPrice"));
					bean.setImagePath(obj.optString("imagePath"));
					bean.setDistance(obj.optString("distance"));
					// A missing score becomes NaN after the float cast, and a missing
					// evrecordCount becomes 0.
					bean.setScore((float) obj.optDouble("score"));
					bean.setEvrecordCount(obj.optInt("evrecordCount"));
					bean.setBsRelationID(obj.optString("bsRelationID"));

					// labelPro is optional. When it is absent, the bean still gets an empty label
					// list. Label keys use the server's "lable" spelling.
					JSONArray labelArray = obj.optJSONArray("labelPro");
					List<ServiceLabel> listLabel = new ArrayList<ServiceLabel>();
					if (labelArray == null) {
						Log.e("label", "null");
					} else {
						Log.e("label", "not null");
						for (int j = 0; j < labelArray.length(); j++) {
							ServiceLabel sl = new ServiceLabel();
							// getJSONObject throws for a non-object label entry, which discards
							// the whole service list as null.
							JSONObject lObj = labelArray.getJSONObject(j);
							sl.setLabelID(lObj.optString("lableID"));
							sl.setLabelName(lObj.optString("lableName"));
							sl.setLabelImage(lObj.optString("lableImage"));
							listLabel.add(sl);
						}
					}

					bean.setLabel(listLabel);

					list.add(bean);
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	public static ServiceBean analyzeServiceInfo(JSONObject json) {
		ServiceBean bean = new ServiceBean();
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray ja = json.getJSONArray("data");
				// All entries write into the single bean, so with several entries the last one's
				// fields win. For example, two entries leave the second entry's name and price.
				// With an empty array and code "0", an unfilled bean is returned rather than null.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					bean.setBusinessServiceID(obj
							.optString("businessServiceID"));
					bean.setServiceName(obj.optString("serviceName"));
					bean.setSalePrice(obj.optString("salePrice"));
					bean.setMarketPrice(obj.optString("marketPrice"));
					// The image comes from the "localPath" key here, not "imagePath" as in
					// analyzeServiceList.
					bean.setImagePath(obj.optString("localPath"));
					bean.setBusinessID(obj.optString("businessID"));
					bean.setBusinessName(obj.optString("businessName"));
					bean.setLongitude(obj.optDouble("longitude"));
					bean.setLatitude(obj.optDouble("latitude"));
					bean.setIntroduce(obj.optString("introduce"));
					bean.setBusinessIntroduce(obj
							.optString("businessIntroduce"));
					bean.setSaleProcessImage(obj.optString("saleProcess"));
					bean.setEvrecordCount(obj.optInt("evrecordCount"));
					bean.setScore((float) obj.optDouble("score"));

					// Labels and attributes are set only when present. A later entry without them
					// keeps those of an earlier entry, and a response without them leaves those
					// fields unset.
					JSONArray labelArray = obj.optJSONArray("labelPro");
					if (labelArray != null) {
						List<ServiceLabel> listLabel = new ArrayList<ServiceLabel>();
						for (int j = 0; j < labelArray.length(); j++) {
							ServiceLabel sl = new ServiceLabel();
							JSONObject lObj = labelArray.getJSONObject(j);
							sl.setLabelID(lObj.optString("lableID"));
							sl.setLabelName(lObj.optString("lableName"));
							sl.setLabelImage(lObj.optString("lableImage"));
							listLabel.add(sl);
						}
						bean.setLabel(listLabel);
					}

					JSONArray attrsArray = obj.optJSONArray("attributes");
					if (attrsArray != null) {
						List<ServiceAttrs> listAttrs = new ArrayList<ServiceAttrs>();
						for (int k = 0; k < attrsArray.length(); k++) {
							ServiceAttrs sa = new ServiceAttrs();
							JSONObject aObj = attrsArray.getJSONObject(k);
							// Attribute name and value are strict, so one missing key makes the
							// whole method return null.
							sa.setAttributeName(aObj.getString("attributeName"));
							sa.setAttributeValue(aObj
									.getString("attributeValue"));
							listAttrs.add(sa);
						}
						bean.setServiceAttrs(listAttrs);
					}
				}
			} else {
				bean = null;
			}
		} catch (Exception e) {
			bean = null;
		}
		return bean;
	}

	public static List<OrderBean> analyzeOrderList(JSONObject json) {
		List<OrderBean> list = new ArrayList<OrderBean>();
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray ja = json.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					OrderBean bean = new OrderBean();
					// Strict getString reads throughout. createTime stays in the server's string
					// form instead of being converted.
					bean.setBusinessServiceID(obj
							.getString("businessServiceID"));
					bean.setServiceName(obj.getString("serviceName"));
					bean.setBusinessName(obj.getString("businessName"));
					bean.setImagePath(obj.getString("imagePath"));
					bean.setBusinessAddress(obj.getString("businessAddress"));
					bean.setBusinessTelphone(obj.getString("businessTelphone"));
					bean.setConsumeId(obj.getString("consumeID"));
					bean.setCreateTime(obj.getString("createTime"));
					list.add(bean);
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	public static List<BannerBean> analyzeBannerList(JSONObject json,
			boolean needSave) {
		List<BannerBean> list = new ArrayList<BannerBean>();
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray ja = json.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					BannerBean bean = new BannerBean();
					// Fields use optString, so missing keys become empty strings instead of
					// failing the parse.
					bean.setImagePath(obj.optString("imagePath"));
					bean.setUrl(obj.optString("url"));
					bean.setTitle(obj.optString("title"));
					list.add(bean);
				}

				// The raw response is saved only after every entry has parsed and only when
				// needSave is set. A parse that throws never reaches this write.
				if (needSave) {
					ApplicationHelper.saveBanner(json.toString());
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	public static List<BannerBean> analyzeBannerList2(JSONObject json,
			boolean needSave) {
		List<BannerBean> list = new ArrayList<BannerBean>();
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray ja = json.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					BannerBean bean = new BannerBean();
					// Reads activity-news keys into the same bean fields that analyzeBannerList
					// fills from imagePath, url and title.
					bean.setImagePath(obj.optString("activityPicture"));
					bean.setUrl(obj.optString("activityNewsLink"));
					bean.setTitle(obj.optString("activityNewsTitle"));
					list.add(bean);
				}

				if (needSave) {
					// Writes through the same ApplicationHelper.saveBanner as analyzeBannerList.
					// The stored text may therefore use either key layout, depending on which
					// parser saved last.
					ApplicationHelper.saveBanner(json.toString());
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	public static List<ServiceHotBean> analyzeHotList(JSONObject json,
			boolean needSave) {
		List<ServiceHotBean> list = new ArrayList<ServiceHotBean>();
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray ja = json.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					ServiceHotBean bean = new ServiceHotBean();
					bean.setId(obj.optString("businessServiceID"));
					bean.setImgaePath(obj.optString("imagePath"));
					bean.setName(obj.optString("serviceName"));
					// salePrice goes into price and marketPrice into rebate, so here the rebate
					// field holds a market price, unlike in analyzeServiceHot.
					bean.setPrice(obj.optString("salePrice"));
					bean.setRebate(obj.optString("marketPrice"));
					list.add(bean);
				}

				if (needSave) {
					// Saved only when needSave is set and every entry has parsed.
					ApplicationHelper.saveHot(json.toString());
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	public static List<SalePointBean> analyzeSalePointList(JSONObject json) {
		List<SalePointBean> list = new ArrayList<SalePointBean>();
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			if (code.equals("0")) {
				JSONArray ja = json.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					SalePointBean bean = new SalePointBean();
					bean.setBusinessName(obj.optString("businessName"));
					bean.setBusinessAddress(obj.optString("businessAddress"));
					bean.setBusinessContact(obj.optString("businessContact"));
					bean.setBusinessTelphone(obj.optString("businessTelphone"));
					// Coordinates are doubles and become NaN when absent. The text fields fall
					// back to empty strings.
					bean.setLongitude(obj.optDouble("longitude"));
					bean.setLatitude(obj.optDouble("latitude"));
					list.add(bean);
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	public static List<CityBean> analyzeCityList(JSONObject json) {
		List<CityBean> list = new ArrayList<CityBean>();
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.getString("code");
			// All fields use optString, so only a missing "result", "code" or "data", or a
			// non-object entry, makes this return null.
			if (code.equals("0")) {
				JSONArray ja = json.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject obj = ja.getJSONObject(i);
					CityBean bean = new CityBean();
					bean.setDictionaryDataID(obj.optString("dictionaryDataID"));
					bean.setDictionaryTypeID(obj.optString("dictionaryTypeID"));
					bean.setParentDictionaryDataID(obj
							.optString("parentDictionaryDataID"));
					bean.setDictionaryKey(obj.optString("dictionaryKey"));
					bean.setDictionaryValue(obj.optString("dictionaryValue"));
					list.add(bean);
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	public static List<Object> analyzeCityList2(JSONObject json) {
		List<Object> list = new ArrayList<Object>();
		// Returns a two-element list, both taken from the first "data" entry. Element 0 is a List
		// of ProvinceBean and element 1 is a List of CitiesBean, so callers must cast each element
		// by index.
		try {
			JSONObject jsonResult = json.getJSONObject("result");
			String code = jsonResult.optString("code");
			Log.i("code", code);
			if (code.equals("0")) {
				JSONArray jarray = json.getJSONArray("data");
				Log.i("a", ".");
				JSONObject jb=jarray.getJSONObject(0);
				Log.i("a", "0");
				// cities is required through getJSONArray. provinces is read with optJSONArray,
				// but the toString in the following log call throws when it is missing, so both
				// arrays are effectively required, and a missing one gives null.
				JSONArray shiArray=jb.getJSONArray("cities");
				Log.i("a", "1");
				JSONArray shengArray = jb.optJSONArray("provinces");
				Log.i("a", "00:"+shengArray.toString());
				List<ProvinceBean> pL = new ArrayList<ProvinceBean>();
				for (int i = 0; i < shengArray.length(); i++) {
					JSONObject obj = shengArray.getJSONObject(i);
					ProvinceBean bean = new ProvinceBean();
					bean.setIllegalProvinceID(obj.optString("illegalProvinceID"));
					bean.setProvinceCode(obj
							.optString("provinceCode"));
					bean.setProvinceName(obj
							.optString("provinceName"));
					pL.add(bean);
				}
				Log.i("a", "2");
				List<CitiesBean> cL = new ArrayList<CitiesBean>();
				for (int i = 0; i < shiArray.length(); i++) {
					JSONObject obj = shiArray.getJSONObject(i);
					CitiesBean bean = new CitiesBean();
					bean.setIllegalCityID(obj.optString("illegalCityID"));
					bean.setIllegalProvinceID(obj.optString("illegalProvinceID"));
					bean.setCityName(obj
							.optString("city_name"));
					bean.setCityCod(obj
							.optString("city_code"));
					bean.setAbbr(obj
							.optString("abbr"));
					// These six counters are read as ints and default to 0 when absent or not
					// numeric.
					bean.setEngine(obj.optInt("engine"));
					bean.setEngineNo(obj.optInt("engineNo"));
					bean.setClassa(obj.optInt("classa"));
					bean.setClassNo(obj.optInt("classNo"));
					bean.setRegist(obj.optInt("regist"));
					bean.setRegistNo(obj.optInt("registNo"));
					cL.add(bean);
				}
				// Order matters: provinces go in first at index 0 and cities second at index 1.
				list.add(pL);
				list.add(cL);
			} else {
				list = null;
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	public static List<PeccancyBean> analyzePeccancy(JSONObject json) {
		List<PeccancyBean> list = new ArrayList<PeccancyBean>();
		// result is fetched before the try, so a null argument throws to the caller. A missing
		// "result" fails only inside the try and gives null.
		JSONObject jsonResult = json.optJSONObject("result");
		try {
			String code = jsonResult.optString("code");
			Log.i("code", code);

			if (code.equals("0")) {
				// A missing "data" makes the length call throw inside the try, so the method
				// returns null.
				JSONArray ja = json.optJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jb = ja.optJSONObject(i);
					PeccancyBean bean = new PeccancyBean();
					bean.setDate(jb.optString("date"));
					Log.i("date", jb.optString("date"));
					bean.setArea(jb.optString("area"));
					bean.setAct(jb.optString("act"));
					bean.setCode(jb.optString("code"));
					bean.setFen(jb.optString("fen"));
					bean.setMoney(jb.optString("money"));
					bean.setHandled(jb.optString("handled"));
					// The pay number key is capitalised as "PayNo", unlike the other keys.
					bean.setPayNo(jb.optString("PayNo"));

					list.add(bean);
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	public static List<WashCarBean> analyzeWashCarList(JSONObject json) {
		List<WashCarBean> list = new ArrayList<WashCarBean>();
		// Unlike most parsers here, this method has no try block. A missing "result", or a missing
		// "data" with code "0", throws a NullPointerException to the caller instead of returning
		// null.
		JSONObject jsonResult = json.optJSONObject("result");
		String code = jsonResult.optString("code");
		if (code.equals("0")) {
			JSONArray ja = json.optJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jb = ja.optJSONObject(i);
				WashCarBean bean = new WashCarBean();
				bean.setBusinessID(jb.optString("businessID"));
				bean.setBusinessAddress(jb.optString("businessAddress"));
				bean.setBusinessServiceID(jb.optString("businessServiceID"));
				bean.setBusinessName(jb.optString("businessName"));
				bean.setImagePath(jb.optString("imagePath"));
				bean.setSalePrice(jb.optString("salePrice"));
				bean.setMarketPrice(jb.optString("marketPrice"));
				bean.setDistance(jb.optString("distance"));
				// Coordinates stay strings here, while score is a float that becomes NaN when
				// absent.
				bean.setLng(jb.optString("longitude"));
				bean.setLat(jb.optString("latitude"));
				bean.setScore((float) jb.optDouble("score"));
				bean.setEvrecordCount(jb.optInt("evrecordCount"));
				bean.setBsRelationID(jb.optString("bsRelationID"));
				list.add(bean);
			}

			return list;
		}
		return null;
	}

	public static List<CarHairdressingBean> ananlyzeCarHairdressingList(
			JSONObject json) {
		List<CarHairdressingBean> list = new ArrayList<CarHairdressingBean>();
		// No try block: a missing "result" or "data" propagates a NullPointerException. A non-zero
		// code returns null.
		JSONObject jsonResult = json.optJSONObject("result");
		String code = jsonResult.optString("code");
		if (code.equals("0")) {
			JSONArray ja = json.optJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jb = ja.optJSONObject(i);
				CarHairdressingBean bean = new CarHairdressingBean();
				bean.setBsRelationID(jb.optString("bsRelationID"));
				bean.setBusinessAddress(jb.optString("businessAddress"));
				bean.setBusinessID(jb.optString("businessID"));
				bean.setBusinessName(jb.optString("businessName"));
				bean.setDistance(jb.optString("distance"));
				bean.setImagePath(jb.optString("imagePath"));
				bean.setMarketPrice(jb.optString("marketPrice"));
				bean.setBusinessServiceID(jb.optString("businessServiceID"));
				bean.setSalePrice(jb.optString("salePrice"));
				bean.setLat(jb.optString("latitude"));
				bean.setLng(jb.optString("longitude"));
				bean.setScore((float) jb.optDouble("score"));
				bean.setEvrecordCount(jb.optInt("evrecordCount"));
				list.add(bean);
			}

			return list;
		}
		return null;
	}

	public static String analyzeTradeNumber(JSONObject json) {
		String s = null;
		// A missing "result" throws before the try. Otherwise null means a non-zero code or a
		// missing data array, entry or tradeNo, all of which the catch swallows.
		JSONObject jsonResult = json.optJSONObject("result");
		String code = jsonResult.optString("code");
		if (code.equals("0")) {
			JSONArray array = json.optJSONArray("data");
			try {
				s = array.optJSONObject(0).getString("tradeNo");
			} catch (Exception ex) {

			}

		}
		return s;
	}

	public static List<ActionBean> analyzeActionList(JSONObject json) {
		List<ActionBean> list = new ArrayList<ActionBean>();
		JSONObject jsonResult = json.optJSONObject("result");
		String code = jsonResult.optString("code");
		if (code.equals("0")) {
			// No try block: a missing "result" or "data" throws to the caller, and a non-zero code
			// returns null.
			JSONArray ja = json.optJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jb = ja.optJSONObject(i);
				ActionBean bean = new ActionBean();
				bean.setID(jb.optString("activityNewsId"));
				bean.setTitle(jb.optString("activityNewsTitle"));
				// The list date is shortened to yyyy-MM-dd, while the edit date keeps hours and
				// minutes. Missing timestamps read as 0 and format as the epoch start in the local
				// zone.
				bean.setDate(convertTimeYMD(jb.optLong("activityNewsDate")));
				bean.setEditDate(convertTime(jb.optLong("activityNewsEditDate")));
				bean.setType(jb.optString("activityNewsType"));
				bean.setLinkType(jb.optString("activityNewsLinkType"));
				bean.setLink(jb.optString("activityNewsLink"));
				bean.setStatus(jb.optString("status"));
				list.add(bean);
			}

			return list;
		}
		return null;
	}

	public static ActionBean analyzeActionInfo(JSONObject json) {
		ActionBean bean=null;
		JSONObject jsonResult = json.optJSONObject("result");
		String code = jsonResult.optString("code");
		if (code.equals("0")) {
			// The chained calls throw to the caller when "data" is missing. An empty array leaves
			// jb null, so the first field read throws.
			JSONObject jb = json.optJSONArray("data").optJSONObject(0);
			bean=new ActionBean();
			bean.setID(jb.optString("activityNewsId"));
			bean.setTitle(jb.optString("activityNewsTitle"));
			// Both dates use the full yyyy-MM-dd HH:mm form here, unlike in analyzeActionList.
			bean.setDate(convertTime(jb.optLong("activityNewsDate")));
			bean.setEditDate(convertTime(jb.optLong("activityNewsEditDate")));
			bean.setType(jb.optString("activityNewsType"));
			bean.setLinkType(jb.optString("activityNewsLinkType"));
			bean.setLink(jb.optString("activityNewsLink"));
			bean.setStatus(jb.optString("status"));
			// The body text comes from the "activityNewsContext" key.
			bean.setContent(jb.optString("activityNewsContext"));
		}
		return bean;
	}

	public static InviteBean analyzeInviteInfo(JSONObject json) {
		InviteBean bean = new InviteBean();
		// justCode swallows a missing "result", so this method yields null rather than throwing
		// for a malformed response.
		if (justCode(json)) {
			JSONArray array = json.optJSONArray("data");
			try {
				// A missing or empty "data" gives null here. The NullPointerException on first use
				// is caught and becomes a null bean.
				JSONObject jb = array.optJSONObject(0);
				bean.setInviteCode(jb.optString("inviteCode"));
				bean.setShareURL(jb.optString("shareURL"));
				bean.setShareMsg(jb.optString("shareMsg"));
				bean.setMsg(jb.optString("msg"));
			} catch (Exception ex) {
				bean = null;
			}
		} else {
			bean = null;
		}

		return bean;
	}

	public static List<CouponBean> analyzeCoupons(JSONObject json) {
		List<CouponBean> list = new ArrayList<CouponBean>();
		if (justCode(json)) {
			// Success is decided by justCode. A success response without "data" then throws from
			// data.length(), because there is no try block.
			JSONArray data = getData(json);
			for (int i = 0; i < data.length(); i++) {
				JSONObject jb = data.optJSONObject(i);
				CouponBean bean = new CouponBean();
				// BigDecimal parses the text exactly, so "10.50" keeps scale 2. A missing value
				// yields the empty string, whose NumberFormatException is not caught and reaches
				// the caller.
				bean.setCriteria(new BigDecimal(jb.optString("useCriteria")));
				bean.setEndTime(jb.optString("endTime"));
				bean.setStartTime(jb.optString("startTime"));
				bean.setType(jb.optString("couponName"));
				bean.setValue(new BigDecimal(jb.optString("couponMoney")));
				bean.setUseScope(jb.optString("useScope"));
				bean.setId(jb.optString("customerCouponID"));
				bean.setColor(jb.optString("color"));
				list.add(bean);
			}
			return list;
		}
		return null;
	}

	public static List<CommentBean> analyzeComments(JSONObject json) {
		List<CommentBean> list = new ArrayList<CommentBean>();
		if (justCode(json)) {
			JSONArray data = getData(json);
			for (int i = 0; i < data.length(); i++) {
				JSONObject jb = data.optJSONObject(i);
				CommentBean bean = new CommentBean();
				bean.setComment(jb.optString("evaluationContent"));
				bean.setHead(jb.optString("customerHead"));
				bean.setName(jb.optString("customerName"));
				// The time is formatted through convertTime, and a missing score becomes NaN after
				// the float cast.
				bean.setTime(convertTime(jb.optLong("evaluationTime")));
				bean.setRating((float) jb.optDouble("evaluationScore"));
				list.add(bean);
			}
			return list;
		}
		return null;
	}

	public static CarHairdressingBean ananlyzeServiceDetail(JSONObject json) {
		CarHairdressingBean bean = null;
		// Every entry is parsed into the list, but only the first is returned. The result is null
		// for a non-zero code or an empty array.
		List<CarHairdressingBean> list = new ArrayList<CarHairdressingBean>();
		JSONObject jsonResult = json.optJSONObject("result");
		// A missing "result", or a missing "data" with code "0", throws a NullPointerException to
		// the caller because there is no try block.
		String code = jsonResult.optString("code");
		if (code.equals("0")) {
			JSONArray ja = json.optJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jb = ja.optJSONObject(i);
				CarHairdressingBean bean1 = new CarHairdressingBean();
				bean1.setBsRelationID(jb.optString("bsRelationID"));
				bean1.setBusinessAddress(jb.optString("businessAddress"));
				bean1.setBusinessID(jb.optString("businessID"));
				bean1.setBusinessName(jb.optString("businessName"));
				bean1.setDistance(jb.optString("distance"));
				bean1.setImagePath(jb.optString("imagePath"));
				bean1.setMarketPrice(jb.optString("marketPrice"));
				bean1.setBusinessServiceID(jb.optString("businessServiceID"));
				// The introduce field takes its text from businessIntroduce here.
				bean1.setIntroduce(jb.optString("businessIntroduce"));
				bean1.setSalePrice(jb.optString("salePrice"));
				bean1.setLat(jb.optString("latitude"));
				bean1.setLng(jb.optString("longitude"));
				bean1.setScore((float) jb.optDouble("score"));
				bean1.setEvrecordCount(jb.optInt("evrecordCount"));
				list.add(bean1);
			}

			if (list != null && list.size() > 0) {
				bean = list.get(0);
			}
			return bean;
		}
		return bean;
	}
}
