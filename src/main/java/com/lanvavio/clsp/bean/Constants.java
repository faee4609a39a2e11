/*
 * Gathers the app's shared string keys, status codes, storage names, a color table and server
 * paths into nested static classes, read as Constants.Group.Sub.NAME. JsonString names the fields
 * looked up in server JSON replies, PostKey names the parameters sent with requests, DataSaveFile
 * names stores and the keys inside them, and Url gives the server addresses and paths. The classes
 * hold no instance state and have no methods, so there is no call order to follow. Each String
 * field is a final literal, which Java copies into every class that reads it when that class is
 * compiled.
 */
package com.lanvavio.clsp.bean;

import android.graphics.Color;

/**
 * Final so it cannot be extended; everything in it is static and is read through the class name.
 */
public final class Constants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Keys read from server reply JSON. The same text often appears in several groups, for example
	 * "businessServiceID" in Service, Banner, XiCheType, ServiceHot and Order. Each group lists
	 * only the fields one reply carries, so a rename on the server means changing every copy.
	 */
	public static class JsonString {
		public static class RegisterAndLogin {
			public static final String TOKEN = "token";
		}

		/**
		 * A city entry carries its own data ID, a parent ID and a type ID next to its key and
		 * display value.
		 */
		public static class CityList {
			public static final String KEY = "dictionaryKey";
			public static final String DATA_ID = "dictionaryDataID";
			public static final String PARENT_ID = "parentDictionaryDataID";
			public static final String TYPE_ID = "dictionaryTypeID";
			public static final String VALUE = "dictionaryValue";
		}

		public static class User {
			public static final String NUMBER = "customerNumber";
			public static final String NAME = "customerName";
			public static final String SEX = "sex";
			public static final String HEAD = "customerHead";
			public static final String ADDRESS = "customerAddress";
			public static final String MOBILE = "customerMobile";
		}
		
		public static class CarBrand {
			public static final String CAR_BRAND_ID = "carBrandID";
			public static final String CAR_BRAND_NAME = "carBrandName";
		}
		
		/**
		 * Holds both the brand ID and a parent series ID, so one entry can refer to a brand and to
		 * another series. IMAGE_PATH here maps to "localPathName", not to "imagePath" as in the
		 * other groups, so the two cannot be swapped.
		 */
		public static class CarSeries {
			public static final String CAR_SERIES_ID = "carSeriesID";
			public static final String CAR_SERIES_NAME = "carSeriesName";
			public static final String CAR_BRAND_ID = "carBrandID";
			public static final String PARENT_CAR_SERIES_ID = "parentCarSeriesID";
			public static final String IMAGE_PATH = "localPathName";
		}

		/**
		 * The same two field names as CityList.KEY and CityList.VALUE, so one reading routine
		 * could serve both lists.
		 */
		public static class CarType {
			public static final String KEY = "dictionaryKey";
			public static final String VALUE = "dictionaryValue";
		}

		/**
		 * Keys shared by every reply (message, data, code, result) plus the paging fields,
		 * followed by the status values.
		 */
		public static class Utils {
			public static final String MASSAGE = "msg";
			public static final String DATA = "data";
			public static final String CODE = "code";
			public static final String RESULT = "result";
			public static final String PAGE = "page";
			public static final String TOTAL_ROW = "totalRow";
			public static final String PAGE_NUMBER = "pageNo";
			public static final String PAGE_SIZE = "pageSize";
			
			public static final String TOTAL_PAGE = "totalPage";

			/**
			 * Status values are strings ("0", "1", "2", "9"), so a check must compare text with
			 * equals(); a number read from JSON has to be turned into a string before it can
			 * match.
			 */
			public static final String SECCESS = "0";
			public static final String FALL = "1";
			public static final String NEED_LOGIN = "2";
			public static final String SERVER_ERROR = "9";
		}
		
		public static class Service {
			public static final String BUSINESS_SERVICE_ID = "businessServiceID";
			public static final String BUSINESS_NAME = "businessName";
			public static final String SERVICE_NAME = "serviceName";
			public static final String MARKET_PRICE = "marketPrice";
			public static final String SALE_PRICE = "salePrice";
			public static final String INTRODUCE = "introduce";
			public static final String SALE_PROCESS_IMAGE = "saleProcessImage";
			public static final String SERVICE_ATTRS = "serviceAttrs";
			public static final String BUSINESS_ID = "businessID";
			/**
			 * The three label keys are spelled "lable...", while LABEL_PRO below uses "label";
			 * JSON lookups match text exactly, so each must stay as written.
			 */
			public static final String LABEL_ID = "lableID";
			public static final String LABEL_NAME = "lableName";
			public static final String LABEL_IMAGE = "lableImage";
			public static final String IMAGE_PATH = "imagePath";
			public static final String ATTRIBUTE_NAME = "attributeName";
			public static final String ATTRIBUTE_VALUE = "attributeValue";
			public static final String LATITUDE = "latitude";
			public static final String LONGITUDE = "longitude";
			
			public static final String LABEL_PRO = "labelPro";
		}
		
		public static class Banner {
			public static final String TITLE = "title";
			public static final String IMAGE_PATH = "imagePath";
			public static final String TYPE = "type";
			public static final String URL = "url";
			public static final String BUSINESS_SERVICE_ID = "businessServiceID";
		}
		
		public static class ServiceType {
			public static final String ID = "categoryID";
			public static final String NAME = "categoryName";
			public static final String INTRODUCE = "introduce";
			public static final String IMAGE_PATH= "imagePath";
		}
		
		/**
		 * Reads the same field names as Service and Order ("businessServiceID", "serviceName",
		 * "imagePath"), but takes its text from "serviceContent".
		 */
		public static class XiCheType {
			public static final String ID = "businessServiceID";
			public static final String NAME = "serviceName";
			public static final String CONTENT = "serviceContent";
			public static final String IMAGE_PATH = "imagePath";
		}
		
		public static class ServiceHot {
			public static final String IMAGE_PATH = "imagePath";
			public static final String SERVICE_ID = "businessServiceID";
			public static final String REBATE = "rebate";
			public static final String PRICE = "price";
		}
		
		/**
		 * Car details as returned by the server; CAR_TYPE and CAR_TYPE_VALUE are two separate
		 * fields, and the car's own ID comes from "carID".
		 */
		public static class CarInfo {
			public static final String CAR_BRAND_ID = "carBrandID";
			public static final String CAR_BRAND_NAME = "carBrandName";
			public static final String CAR_SERIES_NAME = "carSeriesName";
			public static final String CAR_SERIES_ID = "carSeriesID";
			public static final String CAR_DRIVE_NUMBER = "carDriveNumber";
			public static final String PLATE_NUMBER = "plateNumber";
			public static final String REGISTRATION_TIME = "registrationTime";
			public static final String OBTAIN_DRIVE_TIME = "obtainDriveTime";
			public static final String DRIVE_TYPE = "driveType";
			/**
			 * The reply names this field "lastInsuredDate", while PostKey.CarInfoFix sends
			 * "lastInsureDate", so a value read here goes back under a different key.
			 */
			public static final String LAST_INSURED_DATE = "lastInsuredDate";
			public static final String CUSTOMER_MOBILE = "customerMobile";
			public static final String CUSTOMER_NAME = "customerName";
			public static final String CAR_TYPE = "carType";
			public static final String CAR_TYPE_VALUE = "carTypeValue";;
			
			public static final String ID = "carID";
		}
		
		public static class MainteRemind {
			public static final String STATUS = "status";
			public static final String REMIND_MSG = "remindMsg";
		}
		
		public static class MainteList {
			public static final String ID = "maintenanceID";
			public static final String CONTENT = "maintenanceContent";
			public static final String COST = "maintenanceCost";
			public static final String MILEAGE = "maintenanceMileage";
			public static final String DATE = "maintenanceDate";
		}
		
		public static class Message {
			public static final String TITLE = "messageTitle";
			public static final String CONTENT = "messageContent";
			public static final String ID = "messageID";
			/**
			 * The read flag is looked up under "isReader", so it is read with this constant and
			 * not with a name spelled from the field.
			 */
			public static final String IS_READ = "isReader";
		}
		
		public static class MessageNoRead {
			public static final String COUNT = "count";
		}
		
		public static class Order {
			public static final String BUSINESS_ADDRESS = "businessAddress";
			public static final String BUSINESS_SERVICE_ID = "businessServiceID";
			public static final String BUSINESS_TELPHONE = "businessTelphone";
			public static final String BUSINESS_NAME = "businessName";
			public static final String SERVICE_NAME = "serviceName";
			public static final String IMAGE_PATH = "imagePath";
			public static final String CONSUME_ID = "consumeID";
			public static final String CREATE_TIME = "createTime";
		}
		
		/**
		 * ID and CODE are separate fields ("consumeID" and "consumeCode"). ITEMS_NAME and
		 * ITEMS_PRICE reuse the "serviceName" and "salePrice" names that Service uses.
		 */
		public static class Consume {
			public static final String ID = "consumeID";
			public static final String ITEMS = "consumeItems";
			public static final String ITEMS_NAME = "serviceName";
			public static final String ITEMS_PRICE = "salePrice";
			public static final String TIME = "createTime";
			public static final String CODE = "consumeCode";
			public static final String PRICE = "consumePrice";
			public static final String ADDRESS = "businessAddress";
			public static final String TELPHONE = "businessTelphone";
			public static final String NAME = "businessName";
			public static final String IS_CONSUME = "isConsume";
			public static final String ECODE_URL = "ecodeURL";
		}
		
		public static class Account {
			public static final String BALANCE = "balance";
			public static final String PRESENT = "presentTotal";
			public static final String CONSUME = "consumeTotal";
			public static final String RECHARGE = "rechargeTotal";
		}
		
		public static class Recharge {
			public static final String MONEY = "rechargeAccount";
			public static final String TIME = "rechargeTime";
			public static final String DESC = "rechargeDesc";
		}
		
		public static class SalePoint {
			public static final String BUSINESS_NAME = "businessName";
			public static final String BUSINESS_TELPHONE = "businessTelphone";
			public static final String BUSINESS_ADDRESS = "businessAddress";
			public static final String LATITUDE = "latitude";
			public static final String LONGITUDE = "longitude";
			public static final String BUSINESS_CONTACT = "businessContact";
		}
	}

	/**
	 * Each inner class gives a SAVE_FILE name for a local store plus the key names used inside it.
	 * In UserInfo and CarInfo the file name and one key share the same text ("userInfo",
	 * "carInfo"), but one picks the store and the other picks an entry within it.
	 */
	public static class DataSaveFile {
		public static class UserInfo {
			public static final String SAVE_FILE = "userInfo";
			public static final String USER_INFO = "userInfo";
			/**
			 * The login token is stored under "token", read from replies under "token"
			 * (JsonString.RegisterAndLogin), and sent under "security" (the PostKey groups), so
			 * one value goes under three names.
			 */
			public static final String TOKEN = "token";
			public static final String USER_NUMBER = "userNumber";
			public static final String USER_PASSWORD = "userPassword";
			public static final String USER_NAME = "userName";
			public static final String USER_ADDRESS = "userAddress";
			public static final String USER_SEX = "userSex";
			public static final String USER_PHONE = "userPhone";
			public static final String USER_HEAD_URL = "userHeadUrl";
			public static final String USER_PLATE = "userPlate";
		}

		public static class UserSetting {
			/**
			 * The chosen city is kept as five separate keys, one for each piece the CityList reply
			 * gives, instead of as one JSON text.
			 */
			public static final String SAVE_FILE = "userSetting";
			public static final String CITY_KEY = "cityKey";
			public static final String CITY_VALUE = "cityValue";
			public static final String CITY_TYPE_ID = "cityTypeID";
			public static final String CITY_PARENT_ID = "cityParentID";
			public static final String CITY_ID = "cityID";
			public static final String FIRST_OPEN = "firstOpen";
			public static final String MESSAGE_SETTING = "messageSetting";
		}

		public static class CarInfo {
			public static final String SAVE_FILE = "carInfo";
			public static final String CAR_INFO = "carInfo";
		}
		
		public static class ProductInfo {
			public static final String SAVE_FILE = "productInfo";
			public static final String PRODUCT_FLOT_ID = "productFlotId";
			public static final String PRODUCT_HOT_JSON = "productHotJson";
		}
	}

	public static class Info {
		/**
		 * Color.rgb packs full alpha and the three channels into one int, so the first entry is
		 * opaque 0xFF45C018 (69 = 0x45, 192 = 0xC0, 24 = 0x18). There are eight entries; an index
		 * from 0 to 7 stays in range. The array is a static final reference, so its elements can
		 * still be reassigned at run time.
		 */
		public static class Floor {
			// Accent colors used for the product floors
			public static final int[] colors = {Color.rgb(69, 192, 24), Color.rgb(225, 90, 0), Color.rgb(0, 130, 255),
					Color.rgb(255, 0, 170), Color.rgb(185, 60, 255), Color.rgb(70, 60, 255), Color.rgb(255, 0, 60),
					Color.rgb(30, 170, 200)};
		}
	}

	/**
	 * Parameter names sent with requests. Every request that needs the user sends the token as
	 * "security". Login and ResetPassword send the number as "phone", while Register sends
	 * "customerMobile".
	 */
	public static class PostKey {
		public static class Register {
			public static final String MOBILE = "customerMobile";
			public static final String CAPTCHA = "captcha";
			public static final String PASSWORD = "password";
			public static final String PLATE_NUMBER = "plateNumber";
			/**
			 * Same text as PLATE_NUMBER, so either constant sends the same "plateNumber"
			 * parameter.
			 */
			public static final String PLATE = "plateNumber";
			public static final String INVITE_CODE = "inviteCode";
		}

		public static class ResetPassword {
			public static final String PHONE = "phone";
			public static final String CAPTCHA = "captcha";
			public static final String PASSWORD = "password";
		}

		public static class Login {
			public static final String PHONE = "phone";
			public static final String PASSWORD = "password";
		}
		
		/**
		 * Paged list query: PAGE_NUMBER and PAGE_SIZE use the same "pageNo" and "pageSize" names
		 * as the reply paging keys in JsonString.Utils.
		 */
		public static class Service {
			public static final String PAGE_NUMBER = "pageNo";
			public static final String PAGE_SIZE = "pageSize";
			public static final String CATEGORY_ID = "categoryID";
			public static final String SORT = "sort";
			public static final String SERVICE_NAME = "serviceName";
			public static final String BUSINESS_SERVICE_ID = "businessServiceID";
			
			/**
			 * The values sent for the "sort" parameter: "0" normal, "1" up, "2" down. This class
			 * shares the name SORT with the String field above. In an expression, Java reads
			 * Service.SORT as that field, so these values are reached through an import of this
			 * class.
			 */
			public static class SORT {
				public static final String SORT_NORMAL = "0";
				public static final String SORT_UP = "1";
				public static final String SORT_DOWN = "2";
			}
		}
		
		public static class ServiceHot {
			public static final String TYPE = "type";
			
			/**
			 * Values sent under TYPE: "1" for hot, "2" for special.
			 */
			public static final String TYPE_HOT = "1";
			public static final String TYPE_SPECIAL = "2";
		}

		public static class GetUserInfo {
			public static final String TOKEN = "security";
		}
		
		public static class SetUserInfo {
			public static final String TOKEN = "security";
			public static final String NAME = "customerName";
			public static final String ADDRESS = "customerAddress";
			public static final String SEX = "sex";
		}
		
		/**
		 * Reads a car by ID, brand ID or parent series ID. CarInfoFix below sends the full set of
		 * editable car fields under the same "security" token.
		 */
		public static class CarInfo {
			public static final String TOKEN = "security";
			public static final String CAR_ID = "carID";
			public static final String CAR_BRAND_ID = "carBrandID";
			public static final String PARENT_CAR_SERIES_ID = "parentCarSeriesID";
		}
		
		public static class CarInfoFix {
			public static final String TOKEN = "security";
			public static final String CAR_ID = "carID";
			public static final String CAR_BRAND_ID = "carBrandID";
			public static final String CAR_SERIES_ID = "carSeriesID";
			public static final String CAR_TYPE = "carType";
			public static final String CAR_DRIVE_NUMBER = "carDriveNumber";
			public static final String PLATE_NUMBER = "plateNumber";
			public static final String REGISTRATION_TIME = "registrationTime";
			public static final String OBTAIN_DRIVE_TIME = "obtainDriveTime";
			public static final String DRIVE_TYPE = "driveType";
			public static final String LAST_INSURE_DATE = "lastInsureDate";
		}
		
		public static class MainteList {
			public static final String TOKEN = "security";
			public static final String PAGE_NUMBER = "pageNo";
			public static final String PAGE_SIZE = "pageSize";
		}
		
		/**
		 * Used for both adding and changing a maintenance record; ID is the "maintenanceID" of the
		 * record to change.
		 */
		public static class MainteAddOrFix {
			public static final String TOKEN = "security";
			public static final String ID = "maintenanceID";
			public static final String DATE = "maintenanceDate";
			public static final String CONTENT = "maintenanceContent";
			public static final String COST = "maintenanceCost";
			public static final String MILEAGE = "maintenanceMileage";
		}
		
		public static class Message {
			public static final String TOKEN = "security";
			public static final String PAGE_NUMBER = "pageNo";
		}
		
		public static class MessageNoRead {
			public static final String TOKEN = "security";
		}
		
		public static class MessageClean {
			public static final String TOKEN = "security";
		}
		
		public static class MarkMessage {
			public static final String TOKEN = "security";
			public static final String ID = "messageID";
		}
		
		/**
		 * IS_CONSUME sends "isConsume", the same name the Consume reply uses for its flag,
		 * alongside the usual paging parameters.
		 */
		public static class Order {
			public static final String TOKEN = "security";
			public static final String PAGE_NUMBER = "pageNo";
			public static final String PAGE_SIZE = "pageSize";
			public static final String IS_CONSUME = "isConsume";
		}
		
		public static class Consume {
			public static final String TOKEN = "security";
			public static final String CONSUME_ID = "consumeID";
			public static final String PAGE_NUMBER = "pageNo";
			public static final String PAGE_SIZE = "pageSize";
		}
		
		public static class GetRechargeList {
			public static final String TOKEN = "security";
			public static final String PAGE_NUMBER = "pageNo";
			public static final String PAGE_SIZE = "pageSize";
		}
		
		public static class CarRepair {
			public static final String TOKEN = "security";
			public static final String REPAIR_NAME = "repairName";
			public static final String REPAIR_MOBILE = "repairMobile";
			public static final String PLATE_NUMBER = "plateNumber";
			public static final String REPAIR_CONTENT = "repairContent";
		}
		
		public static class CarFailure {
			public static final String TOKEN = "security";
			public static final String DECLARATION_NAME = "declarationName";
			public static final String DECLARATION_MOBILE = "declarationMobile";
			public static final String PLATE_NUMBER = "plateNumber";
		}
	}

	/**
	 * SERVER_URL and IMAGE_URL are base addresses, and the other names are paths relative to
	 * SERVER_URL. Because the base ends with "/", a path joined to it starts without one, as
	 * ALIPAY_POSTBACK shows. As compile-time constants, a changed base only reaches readers once
	 * they are recompiled.
	 */
	public static class Url {
		public static final String IMAGE_URL = "http://weixin.carshop.example/";
		public static final String SERVER_URL = "http://app.carshop.example/app/";
		public static final String ADVER_LIST = "adver/getList";
		public static final String DISCOVER_SALE_POINT = "discover/salePoint";
		public static final String CITY_LIST = "location/listCity";
		public static final String CAR_BRAND_LIST = "car/getCarBrandList";
		public static final String CAR_BRAND_SERIES_LIST = "/car/getCarBrandSeriesList";
		public static final String SERVICE_LIST = "car/getService";
		public static final String CAR_TYPE = "car/getCarTypeList";
		public static final String LOGIN = "login";
		public static final String REGISTER = "register";
		public static final String TAKE_PWD = "takePwd";
		public static final String CAPTCHA = "sms/send";
		public static final String RESET_PASSWORD = "retrievePassword";

		/**
		 * Paths under "user/" cover the account, car, message, consume and fault-report requests
		 * whose PostKey groups carry the "security" token; login, register and password paths sit
		 * at the root.
		 */
		public static final String USER_INFO = "user/getInfo";
		public static final String USER_INFO_FIX = "user/modifyInfo";

		public static final String CAR_INFO = "user/car/getCarInfo";
		public static final String CAR_INFO_FIX = "user/car/modifyCarInfo";

		public static final String MAINTE_LIST = "user/car/mainte/getList";
		public static final String MAINTE_REMIND = "user/car/mainte/remind";
		public static final String MAINTE_ADD = "user/car/mainte/add";
		public static final String MAINTE_DELETE = "user/car/mainte/delete";
		public static final String MAINTE_FIX = "user/car/mainte/modify";
		/**
		 * Maintenance, inspection and insurance reminders each have their own path under
		 * "user/car/", split into mainte, insp and insu.
		 */
		public static final String MAINTE_NEXT_TIME_SET = "user/car/mainte/setNextMainteTime";
		public static String INSP_NEXT_TIME_SET = "user/car/insp/nextInspectionDate";
		public static final String INSU_REMIND = "user/car/insu/remind";
		public static final String INSU_LAST_TIME = "user/car/insu/lastInsuredDate";
		public static final String INSP_REMIND = "user/car/insp/remind";

		public static final String USER_MESSAGE = "user/msg/myMsg";
		public static final String USER_MESSAGE_NOREAD = "user/msg/nonReadCount";
		public static final String USER_MESSAGE_MARK_READ = "user/msg/markRead";
		public static final String USER_MESSAGE_CLEAN_ALL = "user/msg/cleanAll";
		public static final String USER_ACC_INFO = "user/acc/getInfo";
		public static final String USER_ACC_RECHARGE_INFO = "user/acc/getRechargeList";

		public static final String ORDER_LIST = "user/consume/myOrders";

		public static final String CONSUME_LIST = "user/consume/getList";
		public static final String CONSUME_DETAIL = "user/consume/detail";
		
		/**
		 * A separate path from CONSUME_LIST and CONSUME_DETAIL; its request parameters are not
		 * given in PostKey.
		 */
		public static final String CONSUME_CONFIRM = "user/consume/confirmConsume";
		
		public static final String MALL_CATEGORY = "mall/service/getCategory";
		public static final String MALL_DETAIL = "mall/service/detail";
		public static final String MALL_SEARCH = "mall/service/search";
		public static final String ACTIVE_LIST = "mall/service/active";
		public static final String MALL_REFERRAL = "mall/service/referral";
		
		public static final String REPAIR_ADD = "user/car/repair/add";
		public static final String FAILURE_ADD = "user/car/failure/add";
		
		/**
		 * The only address built here: SERVER_URL plus the path, joined at compile time because
		 * both parts are constant strings.
		 */
		public static final String ALIPAY_POSTBACK = SERVER_URL + "recharge/notify/alipay";
		/**
		 * A complete address of its own, on the same host as IMAGE_URL, not a path to be joined to
		 * SERVER_URL.
		 */
		public static final String CODE_URL = "http://weixin.carshop.example/ecode/";
	}
}
