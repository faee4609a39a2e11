/*
 * Holds the app's fixed strings and colors in nested static classes grouped by purpose:
 * dataSaveFile names local save files and the keys inside each, url holds base addresses and
 * relative endpoint paths, jsonString holds keys and result codes read from server replies, and
 * postKey holds field names sent in requests. No code here runs logic. Every String is a constant
 * variable, so the compiler copies its value into each class that uses it, and a changed value
 * takes effect only after those classes are recompiled. Keys are exact, case-sensitive strings,
 * and a constant's name is not its value, so always look at the literal.
 */
package com.lanvavio.clsp.constants;

import android.graphics.Color;

/**
 * Declared final so it can't be subclassed; every member is static, so callers reach values
 * through qualified names such as C.url.LOGIN.
 */
public final class C {

    /**
     * 应用id
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 数据保存文件
     */
    public static class dataSaveFile {

        /**
         * 用户信息
         */
        public static class UserInfo {
            /**
             * The file name has the same text as USER_INFO, but they are separate constants, so
             * renaming the file leaves the key inside it unchanged, and the reverse.
             */
            public static final String SAVE_FILE = "userInfo";
            /**
             * Same text as jsonString.RegisterAndLogin.TOKEN, but the TOKEN fields in postKey send
             * under "security", so the storage key and the request field name are not
             * interchangeable.
             */
            public static final String TOKEN = "token";
            public static final String USER_INFO = "userInfo";
            /**
             * Each user field has its own key in the userInfo file; a reader and a writer must use
             * the same constant, since any other spelling addresses a different entry.
             */
            public static final String USER_PASSWORD = "userPassword";
            public static final String USER_NUMBER = "userNumber";
            /**
             * USER_PHONE and USER_NUMBER are different keys, so a phone and a customer number are
             * stored and read separately.
             */
            public static final String USER_PHONE = "userPhone";
            public static final String USER_PLATE = "userPlate";
            public static final String USER_NAME = "userName";
            public static final String USER_HEAD_URL = "userHeadUrl";
            public static final String USER_SEX = "userSex";
            public static final String USER_ADDRESS = "userAddress";
        }

        /**
         * 用户设置
         */
        public static class UserSetting {
            /**
             * A separate file name from UserInfo.SAVE_FILE, so a key here can share a name with
             * one in the user file without the two colliding.
             */
            public static final String SAVE_FILE = "userSetting";
            public static final String MESSAGE_SETTING = "messageSetting";
            /**
             * One key for the first-open mark, kept in the settings file rather than the user
             * file.
             */
            public static final String FIRST_OPEN = "firstOpen";
            /**
             * Longitude and latitude sit under two keys, so rebuilding one position needs both
             * reads, and writing only one leaves the pair out of step.
             */
            public static final String LNG = "lng";
            public static final String LAT = "lat";
            /**
             * The five city keys line up with the five fields of jsonString.CityList (parent ID,
             * data ID, type ID, key, value), so one city entry can be stored field by field and
             * rebuilt from these keys.
             */
            public static final String CITY_PARENT_ID = "cityParentID";
            public static final String CITY_ID = "cityID";
            public static final String CITY_TYPE_ID = "cityTypeID";
            public static final String CITY_KEY = "cityKey";
            public static final String CITY_VALUE = "cityValue";
        }

        /**
         * 车辆信息
         */
        public static class CarInfo {
            /**
             * The file name and the key inside it share one text but are separate constants, as in
             * UserInfo.
             */
            public static final String SAVE_FILE = "carInfo";
            public static final String CAR_INFO = "carInfo";
        }

        /**
         * A fourth save file, with its own name, so these keys stay apart from the user, setting
         * and car files.
         */
        public static class ProductInfo {
            public static final String SAVE_FILE = "productInfo";
            public static final String PRODUCT_FLOT_ID = "productFlotId";
            /**
             * Banner and hot-product data have separate keys, so each can be overwritten without
             * touching the other.
             */
            public static final String BANNER_JSON = "bannerJson";
            public static final String PRODUCT_HOT_JSON = "productHotJson";
        }

    }

    /**
     * Holds the only non-String constant, which is built when Floor is first loaded rather than
     * inlined at compile time.
     */
    public static class info {
        public static class Floor {
            /**
             * Color.rgb packs each triple into an opaque ARGB int, so the first entry is
             * 0xFF45C018. There are eight entries, and an index outside 0–7 throws
             * ArrayIndexOutOfBoundsException. final fixes only the array reference, so any code
             * holding it can change entries, and every other reader sees the change.
             */
            public static final int[] colors = {Color.rgb(69, 192, 24), Color.rgb(225, 90, 0), Color.rgb(0, 130, 255),
                    Color.rgb(255, 0, 170), Color.rgb(185, 60, 255), Color.rgb(70, 60, 255), Color.rgb(255, 0, 60),
                    Color.rgb(30, 170, 200)};
        }
    }

    /**
     * 服务器地址
     */
    public static class url {

        /**
         * ip与地址
         */
        public static final String SERVER_URL = "http://app.autocare.example/app/";
        /**
         * Like the server base, it ends in a slash, so a relative path without a leading slash
         * joins it with exactly one separator; a path that starts with "/" would give a double
         * slash.
         */
        public static final String IMAGE_URL = "http://weixin.autocare.example/";

        /**
         * 电子码地址
         */
        public static final String CODE_URL = "http://weixin.autocare.example/ecode/";

        /**
         * 注册
         */
        public static final String REGISTER = "register";

        /**
         * 登陆
         */
        public static final String LOGIN = "login";

        /**
         * 重置密码
         */
        public static final String RESET_PASSWORD = "retrievePassword";

        /**
         * 获取验证码
         */
        public static final String CAPTCHA = "sms/send";

        /**
         * 客户详细信息
         */
        public static final String USER_INFO = "user/getInfo";

        /**
         * 修改客户信息
         */
        public static final String USER_INFO_FIX = "user/modifyInfo";

        /**
         * 获取车辆信息
         */
        public static final String CAR_INFO = "user/car/getCarInfo";

        /**
         * 修改车辆信息
         */
        public static final String CAR_INFO_FIX = "user/car/modifyCarInfo";

        /**
         * 保养—获取保养列表
         */
        public static final String MAINTE_LIST = "user/car/mainte/getList";

        /**
         * 保养—添加保养记录
         */
        public static final String MAINTE_ADD = "user/car/mainte/add";

        /**
         * 保养—修改保养记录
         */
        public static final String MAINTE_FIX = "user/car/mainte/modify";

        /**
         * 保养—删除保养记录
         */
        public static final String MAINTE_DELETE = "user/car/mainte/delete";

        /**
         * 保养—设置下次保养
         */
        public static final String MAINTE_NEXT_TIME_SET = "user/car/mainte/setNextMainteTime";

        /**
         * 保养—保养提醒
         */
        public static final String MAINTE_REMIND = "user/car/mainte/remind";

        /**
         * 保险—修改保险点醒
         */
        public static final String INSU_REMIND = "user/car/insu/remind";

        /**
         * 保险—今年保险已续
         */
        public static final String INSU_LAST_TIME = "user/car/insu/lastInsuredDate";

        /**
         * 年检—年检提醒
         */
        public static final String INSP_REMIND = "user/car/insp/remind";

        /**
         * 年检—设置下次年检
         */
        public static String INSP_NEXT_TIME_SET = "user/car/insp/nextInspectionDate";


        /**
         * 车况—故障申报—申报故障
         */
        public static final String FAILURE_ADD = "user/car/failure/add";

        /**
         * 车况—维修预约—预约维修
         */
        public static final String REPAIR_ADD = "user/car/repair/add";

        /**
         * 账户信息
         */
        public static final String USER_ACC_INFO = "user/acc/getInfo";

        /**
         * 账户信息-储值记录
         */
        public static final String USER_ACC_RECHARGE_INFO = "user/acc/getRechargeList";

        /**
         * 消费记录
         */
        public static final String CONSUME_LIST = "user/consume/getList";

        /**
         * 消费记录-消费确认
         */
        public static final String CONSUME_CONFIRM = "user/consume/confirmConsume";

        /**
         * 消费记录-消费详情
         */
        public static final String CONSUME_DETAIL = "user/v2/consume/detail";

        /**
         * 重置密码-获取验证码
         */
        public static final String TAKE_PWD = "takePwd";

        /**
         * 车型品牌列表
         */
        public static final String CAR_TYPE = "car/getCarTypeList";

        /**
         * 城市列表
         */
        public static final String CITY_LIST = "location/listCity";

        /**
         * 信息列表
         */
        public static final String ADVER_LIST = "adver/getList";

        /**
         * Banner广告列表
         */
        public static final String BANNER_LIST = "advert/getList";

        /**
         * 热门服务
         */
        public static final String ACTIVE_LIST = "mall/service/active";

        /**
         * 保养分享
         */
        public static final String SERVICE_LIST = "car/getService";

        /**
         * 消息列表
         */
        public static final String USER_MESSAGE = "user/msg/myMsg";

        /**
         * 消息列表-未读消息数
         */
        public static final String USER_MESSAGE_NOREAD = "user/msg/nonReadCount";

        /**
         * 消息列表-设置已读消息
         */
        public static final String USER_MESSAGE_MARK_READ = "user/msg/markRead";

        /**
         * 消息列表-清空已读消息
         */
        public static final String USER_MESSAGE_CLEAN_ALL = "user/msg/cleanAll";

        /**
         * 服務列表
         */
        public static final String MALL_CATEGORY = "mall/service/getCategory";

        /**
         * 商城服务搜索
         */
        public static final String MALL_SEARCH = "mall/service/search";

        /**
         * 精品详情
         */
        public static final String MALL_DETAIL = "mall/service/detail";

        /**
         * 精品推荐
         */
        public static final String MALL_REFERRAL = "mall/service/referral";

        /**
         * 支付宝支付成功回调
         */
        public static final String ALIPAY_POSTBACK = "http://app.autocare.example/app/recharge/v2/notify/alipay";

        /**
         * 开具发票列表
         */
        public static final String GET_BILL_LIST = "user/invoiceApplication/list";

        /**
         * 可申请开票金额
         */
        public static final String CAN_APPLY_BILL_MONYE = "user/invoiceApplication/getApplyInvoiceMoney";

        /**
         * 申请发票
         */
        public static final String COMMIT_APPLY_BILL = "user/invoiceApplication/save";

        /**
         * 我的保险列表
         */
        public static final String GET_INSURANCE_ORDER_LIST = "user/v2/insurance/getInsuranceOrderList";

        /**
         * 我的保险详情
         */
        public static final String GET_INSURANCE_ORDER_DETAIL = "user/v2/insurance/getInsuranceOrderDetail";

        /**
         * 获取车辆检测配置
         */
        public static final String GET_CONFIG = "v2/vehicleDetection/getConfig";

        /**
         * 主页
         */
        public static final String DISCOVER_SALE_POINT = "discover/salePoint";

        /**
         * 补充信息
         */
        public static final String SUPPLY_INFOV2 = "user/v2/insurance/supplyInfoV2";

        /**
         * 生成订单
         */
        public static final String SAVE = "user/v2/insurance/save";

        /**
         * 安心估
         */
        public static final String CALC_SAFE = "v2/calculate";

        /**
         * 车型品牌列表
         */
        public static final String CAR_BRAND_LIST = "v2/car/getCarBrandList";

        /**
         * 车系列表
         */
        public static final String CAR_BRAND_SERIES_LIST = "v2/car/getCarBrandSeriesList";

        /**
         * 客户优惠券列表-根据服务类型
         */
        public static final String GET_MYCOUPON = "user/v2/coupon/myCoupon";

        /**
         * 获取咨询项目
         */
        public static final String GET_ASKPRICE_ITEM = "v2/getInsuranceItem";

        /**
         * 获取保险公司配置
         */
        public static final String GET_INSU_COMP_CONF = "";

        /**
         * 支付预下单
         */
        public static final String PRE_ORDER = "user/v2/pay/preOrder";

        /**
         * 获取匹配的门店
         */
        public static final String BUSINESS_MAP_BY_SERVICE = "v2/service/getBusinessMapByService";

        /**
         * 安心默认查询
         */
        public static final String SAFE_SELF_DETAILS = "user/v2/consume/deatil";

        /**
         * 获取服务商户列表详情
         */
        public static final String BUSINESS_MAP_DETAIL_BY_SERVICE = "v2/service/getBusinessDetailByService";
        /**
         * 获取用户评论
         */
        public static final String GET_PERSON_EVALUATION = "user/v2/evaluation/getEvaluationByUser";
        /**
         * 获取用户订单详情
         */
        public static final String GET_PERSON_ORDER = "user/v2/consume/getList";

        /**
         * 可用优惠券
         */
        public static final String USABLE_COUPON = "user/coupon/v2/usableCoupon";
        /**
         * 修改手机号
         */
        public static final String GET_CHANGE_PERSON_PHONE_NUMBER = "user/v2/changePhone";
    }

    /**
     * 请求中通用的键名
     */
    public static class jsonString {

        /**
         * 查询结果
         */
        public static class Utils {
            /**
             * The result codes are Strings, not ints, so they must be tested with equals, as in
             * SECCESS.equals(code). A code held as an Integer 0 never equals "0". FALL, SECCESS,
             * SERVER_ERROR and NEED_LOGIN are four distinct values.
             */
            public static final String FALL = "1";
            /**
             * The value is "0" while FALL is "1"; swapping these two literals would invert every
             * success check that uses them.
             */
            public static final String SECCESS = "0";
            public static final String SERVER_ERROR = "9";
            /**
             * A separate code from FALL, so a check for plain failure alone never matches this
             * case.
             */
            public static final String NEED_LOGIN = "2";
            /**
             * The envelope keys: the status is read under CODE, the text under MASSAGE (whose
             * value is "msg"), and the payload under RESULT or DATA, depending on the endpoint.
             */
            public static final String CODE = "code";
            public static final String MASSAGE = "msg";
            public static final String RESULT = "result";
            public static final String DATA = "data";
            /**
             * PAGE_NUMBER and PAGE_SIZE have the same strings as the paging fields in postKey, so
             * the request and the reply use one pair of names.
             */
            public static final String PAGE = "page";
            public static final String PAGE_NUMBER = "pageNo";
            public static final String PAGE_SIZE = "pageSize";
            /**
             * TOTAL_ROW counts rows and TOTAL_PAGE counts pages; for example, 45 rows at pageSize
             * 10 fill 5 pages, the last one holding 5 rows.
             */
            public static final String TOTAL_PAGE = "totalPage";
            public static final String TOTAL_ROW = "totalRow";
        }

        /**
         * 注册和登录所返回参数的键值
         */
        public static class RegisterAndLogin {
            /**
             * The only key in this group; the same text is used as the storage key in
             * dataSaveFile.UserInfo.TOKEN.
             */
            public static final String TOKEN = "token";
        }

        /**
         * 城市列表
         */
        public static class CityList {
            /**
             * KEY and VALUE have the same strings as in CarType, so code that reads
             * dictionaryKey/dictionaryValue pairs fits both the city list and the car type list.
             */
            public static final String DATA_ID = "dictionaryDataID";
            public static final String TYPE_ID = "dictionaryTypeID";
            public static final String PARENT_ID = "parentDictionaryDataID";
            public static final String KEY = "dictionaryKey";
            public static final String VALUE = "dictionaryValue";
        }

        /**
         * 客户详细信息
         */
        public static class User {
            /**
             * NAME, ADDRESS and SEX have the same strings as postKey.SetUserInfo, so an edited
             * value goes back under the key it was read from.
             */
            public static final String HEAD = "customerHead";
            public static final String MOBILE = "customerMobile";
            public static final String NAME = "customerName";
            public static final String ADDRESS = "customerAddress";
            /**
             * Read under "customerNumber", which has no field in SetUserInfo, so it can be read
             * here but not changed through that request.
             */
            public static final String NUMBER = "customerNumber";
            public static final String SEX = "sex";
        }

        /**
         * 车辆信息
         */
        public static class CarInfo {
            /**
             * ID has the same text as postKey.CarInfo.CAR_ID and CarInfoFix.CAR_ID, so a car's ID
             * read here can be sent back unchanged.
             */
            public static final String ID = "carID";
            public static final String CAR_BRAND_ID = "carBrandID";
            public static final String CAR_BRAND_NAME = "carBrandName";
            public static final String CAR_SERIES_ID = "carSeriesID";
            public static final String CAR_SERIES_NAME = "carSeriesName";
            public static final String PLATE_NUMBER = "plateNumber";
            public static final String CAR_DRIVE_NUMBER = "carDriveNumber";
            public static final String CAR_TYPE = "carType";
            /**
             * CAR_TYPE and CAR_TYPE_VALUE are separate keys in one car record, and both must be
             * read to get the type and its value.
             */
            public static final String CAR_TYPE_VALUE = "carTypeValue";
            public static final String OBTAIN_DRIVE_TIME = "obtainDriveTime";
            public static final String REGISTRATION_TIME = "registrationTime";
            /**
             * The reply uses "lastInsuredDate", but postKey.CarInfoFix sends "lastInsureDate", so
             * copying a parsed record into an edit request needs this one key renamed.
             */
            public static final String LAST_INSURED_DATE = "lastInsuredDate";
            /**
             * CUSTOMER_NAME and CUSTOMER_MOBILE have the same strings as User.NAME and
             * User.MOBILE, so the car record repeats the customer fields under the same names.
             */
            public static final String CUSTOMER_NAME = "customerName";
            public static final String CUSTOMER_MOBILE = "customerMobile";
            public static final String DRIVE_TYPE = "driveType";
        }

        /**
         * 车型品牌
         */
        public static class CarBrand {
            /**
             * Same strings as the brand keys in CarInfo, so a brand list entry and a car record
             * name the brand fields alike.
             */
            public static final String CAR_BRAND_ID = "carBrandID";
            public static final String CAR_BRAND_NAME = "carBrandName";
        }

        /**
         * 车型
         */
        public static class CarType {
            /**
             * The same dictionary key pair as CityList.KEY and CityList.VALUE.
             */
            public static final String KEY = "dictionaryKey";
            public static final String VALUE = "dictionaryValue";
        }

        /**
         * 车系
         */
        public static class CarSeries {
            /**
             * PARENT_CAR_SERIES_ID has the same text as postKey.CarInfo.PARENT_CAR_SERIES_ID, so a
             * series read here can be sent back as a parent in a request.
             */
            public final static String PARENT_CAR_SERIES_ID = "parentCarSeriesID";
            public final static String CAR_SERIES_ID = "carSeriesID";
            public final static String CAR_SERIES_NAME = "carSeriesName";
            /**
             * Unlike the other IMAGE_PATH constants, whose value is "imagePath", this one reads
             * the key "localPathName".
             */
            public final static String IMAGE_PATH = "localPathName";
            public final static String CAR_BRAND_ID = "carBrandID";
        }

        /**
         * 保养列表
         */
        public static class MainteList {
            /**
             * The same five strings as in postKey.MainteAddOrFix, so a fetched record can be
             * posted back for editing under identical field names, with its ID included.
             */
            public static final String ID = "maintenanceID";
            public static final String DATE = "maintenanceDate";
            public static final String MILEAGE = "maintenanceMileage";
            public static final String COST = "maintenanceCost";
            public static final String CONTENT = "maintenanceContent";
        }

        /**
         * 保养提醒
         */
        public static class MainteRemind {
            /**
             * Two keys: the reminder text and a status value.
             */
            public static final String REMIND_MSG = "remindMsg";
            public static final String STATUS = "status";
        }

        /**
         * 账户信息
         */
        public static class Account {
            /**
             * Four totals, each under its own key; BALANCE is a field of its own and is not
             * computed here from the other three.
             */
            public static final String BALANCE = "balance";
            public static final String RECHARGE = "rechargeTotal";
            public static final String PRESENT = "presentTotal";
            public static final String CONSUME = "consumeTotal";
        }

        /**
         * 储值记录
         */
        public static class Recharge {
            /**
             * MONEY reads the key "rechargeAccount", so its name and its key differ.
             */
            public static final String TIME = "rechargeTime";
            public static final String DESC = "rechargeDesc";
            public static final String MONEY = "rechargeAccount";
        }

        /**
         * 消费记录
         */
        public static class Consume {
            /**
             * ID has the same text as Order.CONSUME_ID and as the consumeID request field, so a
             * record from this list can be used directly in a detail or confirm request.
             */
            public static final String ID = "consumeID";
            public static final String NAME = "businessName";
            public static final String TELPHONE = "businessTelphone";
            public static final String ADDRESS = "businessAddress";
            public static final String PRICE = "consumePrice";
            public static final String TIME = "createTime";
            public static final String CODE = "consumeCode";
            public static final String ITEMS = "consumeItems";
            /**
             * Same key as postKey.Order.IS_CONSUME, so one name both filters the list in a request
             * and marks each record in the reply.
             */
            public static final String IS_CONSUME = "isConsume";
            public static final String ECODE_URL = "ecodeURL";
            public static final String ITEMS_NAME = "serviceName";
            public static final String ITEMS_PRICE = "salePrice";

        }

        /**
         * 商家列表
         */
        public static class SalePoint {
            /**
             * Coordinates come as two separate keys, as they are stored in
             * dataSaveFile.UserSetting.
             */
            public static final String LONGITUDE = "longitude";
            public static final String LATITUDE = "latitude";
            public static final String BUSINESS_TELPHONE = "businessTelphone";
            public static final String BUSINESS_CONTACT = "businessContact";
            public static final String BUSINESS_ADDRESS = "businessAddress";
            public static final String BUSINESS_NAME = "businessName";

        }

        /**
         * Banner
         */
        public static class Banner {
            /**
             * BUSINESS_SERVICE_ID has the same text as the service ID keys in XiCheType,
             * ServiceHot, Order and Service, so an ID taken from a banner matches the ID in those
             * replies.
             */
            public static final String TITLE = "title";
            public static final String BUSINESS_SERVICE_ID = "businessServiceID";
            public static final String IMAGE_PATH = "imagePath";
            public static final String TYPE = "type";
            public static final String URL = "url";
        }

        /**
         * 商城一级标签
         */
        public static class ServiceType {
            /**
             * ID reads "categoryID", the same text as Service.CATEGORY_ID and
             * postKey.Service.CATEGORY_ID, so a category read here can be sent as a filter.
             */
            public static final String ID = "categoryID";
            public static final String NAME = "categoryName";
            public static final String IMAGE_PATH = "imagePath";
            public static final String INTRODUCE = "introduce";
        }

        /**
         * 洗车类型
         */
        public static class XiCheType {
            /**
             * ID reads "businessServiceID", not "id", and NAME reads "serviceName", so these
             * constant names do not match their keys.
             */
            public static final String ID = "businessServiceID";
            public static final String NAME = "serviceName";
            public static final String CONTENT = "serviceContent";
            public static final String IMAGE_PATH = "imagePath";
        }

        /**
         * 消息列表
         */

        public static class Message {
            /**
             * IS_READ reads the key "isReader"; ID has the same text as postKey.MarkMessage.ID, so
             * a message's ID can be passed straight to the mark-read request.
             */
            public static final String ID = "messageID";
            public static final String TITLE = "messageTitle";
            public static final String CONTENT = "messageContent";
            public static final String IS_READ = "isReader";
        }

        /**
         * 消息未读总数
         */
        public static class MessageNoRead {
            /**
             * A single count field, read from the unread-count reply.
             */
            public static final String COUNT = "count";
        }


        /**
         * Shares its business and service keys with Consume and Service, so the same string reads
         * the same field across order, consume and service replies.
         */
        public static class Order {
            public static final String CONSUME_ID = "consumeID";
            public static final String BUSINESS_NAME = "businessName";
            public static final String BUSINESS_TELPHONE = "businessTelphone";
            public static final String BUSINESS_ADDRESS = "businessAddress";
            public static final String SERVICE_NAME = "serviceName";
            public static final String IMAGE_PATH = "imagePath";
            public static final String CREATE_TIME = "createTime";
            public static final String BUSINESS_SERVICE_ID = "businessServiceID";
        }

        /**
         * 获取车辆检测配置--商户列表
         */
        public static class ServiceHot {
            /**
             * SERVICE_ID reads "businessServiceID"; REBATE and PRICE are separate keys.
             */
            public static final String SERVICE_ID = "businessServiceID";
            public static final String IMAGE_PATH = "imagePath";
            public static final String REBATE = "rebate";
            public static final String PRICE = "price";
        }

        /**
         * LATITUDE and LONGITUDE match SalePoint's keys, and BUSINESS_INTRODUCE is a separate key
         * from INTRODUCE.
         */
        public static class Service {
            public static final String CATEGORY_ID = "categoryID";
            public static final String BUSINESS_SERVICE_ID = "businessServiceID";
            public static final String BUSINESS_ID = "businessID";
            public static final String BUSINESS_NAME = "businessName";
            public static final String IMAGE_PATH = "imagePath";
            public static final String INTRODUCE = "introduce";
            public static final String SERVICE_NAME = "serviceName";
            public static final String SERVICE_ATTRS = "serviceAttrs";
            public static final String SALE_PRICE = "salePrice";
            public static final String SALE_PROCESS_IMAGE = "saleProcessImage";
            public static final String MARKET_PRICE = "marketPrice";
            /**
             * LABEL_NAME, LABEL_ID and LABEL_IMAGE read keys spelled "lable…", while LABEL_PRO
             * reads "labelPro"; matching is exact, so each literal must stay as it is.
             */
            public static final String LABEL_NAME = "lableName";
            public static final String LABEL_PRO = "labelPro";
            public static final String LABEL_ID = "lableID";
            public static final String LABEL_IMAGE = "lableImage";
            public static final String ATTRIBUTE_NAME = "attributeName";
            public static final String ATTRIBUTE_VALUE = "attributeValue";
            public static final String LATITUDE = "latitude";
            public static final String LONGITUDE = "longitude";
            public static final String BUSINESS_INTRODUCE = "businessIntroduce";
        }


    }

    /**
     * post上传中通用的参数
     */
    public static class postKey {

        /**
         * 自由参数
         */
        public static class Order {
            /**
             * TOKEN sends "security", the same field name that every TOKEN constant in postKey
             * uses.
             */
            public static final String TOKEN = "security";
            public static final String PAGE_NUMBER = "pageNo";
            public static final String PAGE_SIZE = "pageSize";
            public static final String IS_CONSUME = "isConsume";
        }

        /**
         * 注册
         */
        public static class Register {
            /**
             * Registration sends the phone number as "customerMobile", while Login and
             * ResetPassword send it as "phone".
             */
            public static final String MOBILE = "customerMobile";
            public static final String PLATE_NUMBER = "plateNumber";
            public static final String CAPTCHA = "captcha";
            public static final String PASSWORD = "password";
            public static final String INVITE_CODE = "inviteCode";
            /**
             * Has the same value as PLATE_NUMBER, so both constants write the one "plateNumber"
             * field.
             */
            public static final String PLATE = "plateNumber";
        }

        /**
         * 登陆
         */
        public static class Login {
            /**
             * The field is "phone", unlike Register.MOBILE.
             */
            public static final String PHONE = "phone";
            public static final String PASSWORD = "password";
        }

        /**
         * 重置密码
         */
        public static class ResetPassword {
            /**
             * The same "phone" and "password" names as Login, plus the captcha field that Register
             * also uses.
             */
            public static final String PHONE = "phone";
            public static final String PASSWORD = "password";
            public static final String CAPTCHA = "captcha";
        }

        /**
         * 保养—列表
         */
        public static class MainteList {
            /**
             * The same three strings as GetRechargeList, and the same paging names as
             * jsonString.Utils.
             */
            public static final String TOKEN = "security";
            public static final String PAGE_NUMBER = "pageNo";
            public static final String PAGE_SIZE = "pageSize";
        }


        /**
         * 保养—修改添加
         */
        public static class MainteAddOrFix {
            /**
             * ID is needed only to address an existing record when editing; the other four fields
             * are shared by add and edit.
             */
            public static final String TOKEN = "security";
            public static final String ID = "maintenanceID";
            public static final String DATE = "maintenanceDate";
            public static final String MILEAGE = "maintenanceMileage";
            public static final String COST = "maintenanceCost";
            public static final String CONTENT = "maintenanceContent";
        }

        /**
         * 获取个人信息
         */
        public static class GetUserInfo {
            /**
             * The request carries nothing but the token field.
             */
            public static final String TOKEN = "security";
        }

        /**
         * 修改个人信息
         */
        public static class SetUserInfo {
            /**
             * Only name, address and sex are sent; the reply fields MOBILE, HEAD and NUMBER have
             * no counterpart here.
             */
            public static final String TOKEN = "security";
            public static final String NAME = "customerName";
            public static final String ADDRESS = "customerAddress";
            public static final String SEX = "sex";
        }


        /**
         * 获取车辆信息
         */
        public static class CarInfo {
            /**
             * CAR_BRAND_ID and PARENT_CAR_SERIES_ID share this group with CAR_ID, and each has the
             * same text as the matching jsonString key.
             */
            public static final String TOKEN = "security";
            public static final String CAR_ID = "carID";
            public static final String CAR_BRAND_ID = "carBrandID";
            public static final String PARENT_CAR_SERIES_ID = "parentCarSeriesID";
        }

        /**
         * Mostly mirrors jsonString.CarInfo, with the same strings for ID, plate, brand, series,
         * dates, drive number, type and drive type.
         */
        public static class CarInfoFix {
            public static final String TOKEN = "security";
            public static final String CAR_ID = "carID";
            public static final String PLATE_NUMBER = "plateNumber";
            public static final String CAR_BRAND_ID = "carBrandID";
            public static final String CAR_SERIES_ID = "carSeriesID";
            public static final String OBTAIN_DRIVE_TIME = "obtainDriveTime";
            public static final String REGISTRATION_TIME = "registrationTime";
            /**
             * Sends "lastInsureDate", which differs from the reply key "lastInsuredDate".
             */
            public static final String LAST_INSURE_DATE = "lastInsureDate";
            public static final String CAR_DRIVE_NUMBER = "carDriveNumber";
            public static final String CAR_TYPE = "carType";
            public static final String DRIVE_TYPE = "driveType";
        }

        /**
         * 消息列表
         */
        public static class Message {
            /**
             * Paging here sends only pageNo; no pageSize field is defined for messages.
             */
            public static final String TOKEN = "security";
            public static final String PAGE_NUMBER = "pageNo";
        }

        /**
         * 消息标识为已读
         */
        public static class MarkMessage {
            /**
             * ID has the same text as jsonString.Message.ID.
             */
            public static final String TOKEN = "security";
            public static final String ID = "messageID";
        }

        /**
         * 消息未读总数
         */
        public static class MessageNoRead {
            /**
             * The unread-count request carries only the token.
             */
            public static final String TOKEN = "security";
        }

        /**
         * 消息清空
         */
        public static class MessageClean {
            /**
             * The clear request carries only the token.
             */
            public static final String TOKEN = "security";
        }

        /**
         * 服务列表
         */
        public static class Service {
            /**
             * This group has no TOKEN field, unlike most request groups here, and its paging names
             * match Consume and MainteList.
             */
            public static final String CATEGORY_ID = "categoryID";
            public static final String SERVICE_NAME = "serviceName";
            public static final String BUSINESS_SERVICE_ID = "businessServiceID";
            /**
             * Sent with one of the three values in the nested SORT class.
             */
            public static final String SORT = "sort";
            public static final String PAGE_NUMBER = "pageNo";
            public static final String PAGE_SIZE = "pageSize";

            /**
             * Values for the "sort" field, all Strings: "0" for normal order, "1" for SORT_UP, "2"
             * for SORT_DOWN.
             */
            public static class SORT {
                public static final String SORT_NORMAL = "0";
                public static final String SORT_UP = "1";
                public static final String SORT_DOWN = "2";
            }
        }

        /**
         * 消费记录
         */
        public static class Consume {
            /**
             * CONSUME_ID and the paging fields share one group, so a list request and a
             * single-record request can be built from the same constants.
             */
            public static final String TOKEN = "security";
            public static final String CONSUME_ID = "consumeID";
            public static final String PAGE_SIZE = "pageSize";
            public static final String PAGE_NUMBER = "pageNo";
        }

        /**
         * 储值记录
         */
        public static class GetRechargeList {
            /**
             * Same field names as MainteList.
             */
            public static final String TOKEN = "security";
            public static final String PAGE_NUMBER = "pageNo";
            public static final String PAGE_SIZE = "pageSize";
        }

        /**
         * 打开首页精品
         */
        public static class ServiceHot {
            /**
             * TYPE names the field, while TYPE_HOT "1" and TYPE_SPECIAL "2" are the two values it
             * can carry, kept as Strings.
             */
            public static final String TYPE = "type";
            public static final String TYPE_HOT = "1";
            public static final String TYPE_SPECIAL = "2";
        }

        /**
         * 车辆故障
         */
        public static class CarFailure {
            /**
             * Declaration fields carry a "declaration" prefix, so they do not share names with the
             * "repair" fields of CarRepair, though both send the plate under "plateNumber".
             */
            public static final String TOKEN = "security";
            public static final String DECLARATION_MOBILE = "declarationMobile";
            public static final String DECLARATION_NAME = "declarationName";
            public static final String PLATE_NUMBER = "plateNumber";
        }

        /**
         * 车辆维修
         */
        public static class CarRepair {
            /**
             * Name, mobile and content fields all carry the "repair" prefix; plate and token match
             * the other groups.
             */
            public static final String TOKEN = "security";
            public static final String REPAIR_MOBILE = "repairMobile";
            public static final String REPAIR_NAME = "repairName";
            public static final String REPAIR_CONTENT = "repairContent";
            public static final String PLATE_NUMBER = "plateNumber";
        }

        /**
         * 安心
         */
        public static class Safe {
            /**
             * CAR_ID_NUMBER and PLATE_NUMBER are separate fields, so filling one does not fill the
             * other.
             */
            public static final String CAR_NAME = "carName";//车名
            public static final String CAR_ID_NUMBER = "carIDNumber";//车牌号
            public static final String PLATE_NUMBER = "plateNumber";//牌照号
            public static final String BRAND_MODEL = "brandModel";//品牌型号
            /**
             * The key is all lowercase, "startingtime", unlike the camel case of its neighbors,
             * and matching is case-sensitive.
             */
            public static final String STARTING_TIME = "startingtime";//起保时间
            /**
             * ID_NUMBER sends "IDNumber" and VIN sends "VIN", both starting in upper case; the
             * literals must keep that case.
             */
            public static final String ID_NUMBER = "IDNumber";//用户身份证号
            public static final String IS_TRANSFER = "isTransfer";//是否已过户
            public static final String TRANSFER_DATE = "transferDate";//过户时间
            public static final String PURCHASE_DATE = "purchaseDate";//购车时间
            public static final String COMPULSORY_INSURANCE = "compulsoryInsurance";//交强险

            public static final String VIN = "VIN"; //车架号
            public static final String THIRD_INSURANCE = "thirdInsurance"; //第三方险
            public static final String DRIVER_AREA = "driverArea";//驾乘人座位
            public static final String ENGINE_NUMBER = "engineNumber";//发动机号
            public static final String INITIAL_REGISTRATION_DATE = "initialRegistrationDate";//初始登记日期
            public static final String SEATING = "seating";//座位数
            /**
             * The two amounts go as separate fields, jqxMoney and syxMoney.
             */
            public static final String MONEY_JQX = "jqxMoney"; //交强险金额
            public static final String MONEY_SYX = "syxMoney"; //商业险金额


            /**
             * NAME and MOBILE are the plain keys "name" and "mobile", unlike the "customer…" keys
             * used by Register and jsonString.User.
             */
            public static final String NAME = "name";
            /**
             * A single key for the driver details, set apart from the single-value fields around
             * it.
             */
            public static final String DRIVER_INFOS = "driverInfos";
            public static final String BODY_INSURANCE = "bodyInsurance";//车损险
            public static final String LIABILITY_INSURANCE = "liabilityInsurance";//三者险
            public static final String DAMAGE_INSURANCE = "damageInsurance";//司乘险
            public static final String EXCLUDING_INSURANCE = "excludingInsurance";//不计免赔
            public static final String NATURA_LOSS_RISK = "naturalLossRisk";//自燃损失险
            public static final String STOLEN_RESCUE_INSURANCE = "stolenRescueInsurance";//盗抢险
            public static final String GLASS_INSURANCE = "glassInsurance";//玻璃险
            public static final String MOBILE = "mobile";
            /**
             * CONFIG_ID, INSURANCE_ORDER_ID, REMARK and IMAGE_ID end the Safe fields, each under
             * its own camel-case key.
             */
            public static final String CONFIG_ID = "configID";
            public static final String INSURANCE_ORDER_ID = "insuranceOrderID";
            public static final String REMARK = "remark";
            public static final String IMAGE_ID = "imageID";

        }

    }
}
