/*
 * Wraps the app's server requests behind one shared object. Each request method packs its
 * arguments into a list of form name-value pairs and hands the list and a relative endpoint path
 * to NetworkHelper.getJson. The returned JSONObject is then passed to a matching AnalyzeJson
 * parser, which turns it into beans, lists, a success flag or a count. Exceptions from the network
 * call are caught inside each method, and in most methods so are parsing errors, so callers see
 * failure only as a default result: null for objects and lists, false for flags, 0 for counts, or
 * a fallback message text. Most user-scoped calls send the caller's token under the key security,
 * while refreshCouponCount encrypts ApplicationHelper's token with AES itself and writes the count
 * back into ApplicationHelper. The instance keeps no per-request state, so its methods can be
 * called in any order.
 */
package com.lanvavio.clsp.utils;

import android.util.Log;

import com.lanvavio.clsp.bean.AccountBean;
import com.lanvavio.clsp.bean.ActionBean;
import com.lanvavio.clsp.bean.BannerBean;
import com.lanvavio.clsp.bean.CarBrandBean;
import com.lanvavio.clsp.bean.CarBrandSeriesBean;
import com.lanvavio.clsp.bean.CarHairdressingBean;
import com.lanvavio.clsp.bean.CarInfoBean;
import com.lanvavio.clsp.bean.CarTypeBean;
import com.lanvavio.clsp.bean.CityBean;
import com.lanvavio.clsp.bean.CommentBean;
import com.lanvavio.clsp.bean.ConsumeBean;
import com.lanvavio.clsp.bean.CouponBean;
import com.lanvavio.clsp.bean.InviteBean;
import com.lanvavio.clsp.bean.MaintenanceBean;
import com.lanvavio.clsp.bean.MessageBean;
import com.lanvavio.clsp.bean.OrderBean;
import com.lanvavio.clsp.bean.PeccancyBean;
import com.lanvavio.clsp.bean.RechargeBean;
import com.lanvavio.clsp.bean.SalePointBean;
import com.lanvavio.clsp.bean.SelectSafeBean;
import com.lanvavio.clsp.bean.ServiceBean;
import com.lanvavio.clsp.bean.ServiceHotBean;
import com.lanvavio.clsp.bean.ServiceTypeBean;
import com.lanvavio.clsp.bean.UserBean;
import com.lanvavio.clsp.bean.WashCarBean;
import com.lanvavio.clsp.bean.XiCheTypeBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.constants.C;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields besides the shared instance. Each public method returns only after
 * NetworkHelper.getJson has returned its response, so the caller's thread waits for the whole
 * round trip.
 */
public class GetData {
    // 单例模式
    private static GetData instance;

    /**
     * Private so that code outside the class obtains the object only through getInstance.
     */
    private GetData() {
    }

    public static GetData getInstance() {
        // The null check makes creation happen on the first call. Every later call returns the
        // instance stored then.
        if (instance == null) {
            instance = new GetData();
        }
        return instance;
    }

    /**
     * 注册
     */
    public JSONObject register(String Mobile, String password,
                               String inviteCode, String captcha, String plate) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("customerMobile", Mobile));
        nvps.add(new BasicNameValuePair("password", password));
        // inviteCode is optional: a null value leaves the field out of the request entirely
        // instead of sending it.
        if (inviteCode != null) {
            nvps.add(new BasicNameValuePair("inviteCode", inviteCode));
        }
        nvps.add(new BasicNameValuePair("captcha", captcha));
        nvps.add(new BasicNameValuePair("plateNumber", plate));
        JSONObject jsonobject = null;
        try {
            // Returns the raw response, so callers must read the server's result code themselves.
            // Any exception is swallowed without logging and the method returns null, which
            // callers should treat as failure.
            jsonobject = NetworkHelper.getJson("register", nvps);
        } catch (Exception e) {
        }
        return jsonobject;
    }

    /**
     * 获取验证码
     */
    public JSONObject getCaptcha(String mobile) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("mobile", mobile));
        JSONObject jsonObject = null;
        try {
            jsonObject = NetworkHelper.getJson("sms/send", nvps);
        } catch (Exception e) {
            // Unlike register, the failure is logged at info level under the tag getCaptcha before
            // null is returned.
            Log.i("getCaptcha", e.toString());
        }
        return jsonObject;
    }

    /**
     * 登录
     */
    public String login(String phone, String password) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("phone", phone));
        nvps.add(new BasicNameValuePair("password", password));
        String token = null;
        try {
            // The raw response goes straight into analyzeRegisterAndLogin, which extracts the
            // token string. A failed request or parse leaves token null, so a null return means
            // the login did not succeed.
            token = AnalyzeJson.analyzeRegisterAndLogin(NetworkHelper
                    .getJson("login", nvps));
        } catch (Exception e) {
        }
        return token;
    }

    /**
     * 重置密码
     */
    public JSONObject resetPassword(String phone, String password,
                                    String captcha) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("phone", phone));
        nvps.add(new BasicNameValuePair("password", password));
        nvps.add(new BasicNameValuePair("captcha", captcha));
        JSONObject jsonObject = null;
        try {
            // Like register, the raw response is returned for the caller to inspect, and any
            // exception yields null.
            jsonObject = NetworkHelper.getJson("retrievePassword", nvps);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * 获取客户信息
     */
    public UserBean getUserInfo(String token, boolean needSave) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        UserBean user = null;
        try {
            // The stored coupon count is refreshed before user info is requested, so fetching the
            // user also updates the count. refreshCouponCount catches its own request errors, but
            // its encryption step runs before its try. An exception there lands in this catch and
            // leaves user null without the info request being made.
            getInstance().refreshCouponCount();
            // analyzeUser returns a list, and its first element is cast to UserBean; needSave is
            // passed through to the parser unchanged. An empty list raises
            // IndexOutOfBoundsException, which the catch turns into a null result.
            user = (UserBean) AnalyzeJson.analyzeUser(
                    NetworkHelper.getJson("user/getInfo", nvps), needSave).get(0);
        } catch (Exception e) {
        }
        return user;
    }

    /**
     * 用户修改信息
     */
    public boolean setUserInfo(String token, String name, int sex,
                               String address, String head) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        nvps.add(new BasicNameValuePair("customerName", name));
        // sex is sent as decimal text, so 1 goes out as "1".
        nvps.add(new BasicNameValuePair("sex", String.valueOf(sex)));
        nvps.add(new BasicNameValuePair("customerAddress", address));
        // The head value is optional. When present it is sent as customerHead and also logged at
        // error level under the tag userHead.
        if (head != null) {
            nvps.add(new BasicNameValuePair("customerHead", head));
            Log.e("userHead", head);
        }
        boolean done = false;
        try {
            // justCode reduces the response to a success flag. A false return covers both a
            // server-side refusal and any exception.
            done = AnalyzeJson.justCode(NetworkHelper.getJson(
                    "user/modifyInfo", nvps));
        } catch (Exception e) {
        }
        return done;
    }

    /**
     * 获取财务余额
     * <p/>
     * /user/acc/getInfo
     */
    public AccountBean getAccount(String token, int pageNo, int pageSize) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        // Both paging values go out as decimal strings and are not range-checked here. A call with
        // 1 and 20 sends pageNo=1 and pageSize=20.
        nvps.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
        nvps.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        AccountBean bean = null;
        try {
            bean = AnalyzeJson.analyzeAccount(NetworkHelper.getJson(
                    "user/acc/getInfo", nvps));
        } catch (Exception e) {
            // Failures are logged as warnings under the tag getAccount, and the method then
            // returns null.
            Log.w("getAccount", e.toString());
        }
        return bean;
    }

    /**
     * 获取充值记录
     * <p/>
     * /user/acc/getRechargeList
     */
    public List<RechargeBean> getRechargeList(String token, int pageNumber,
                                              int pageSize) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        nvps.add(new BasicNameValuePair("pageNo", String.valueOf(pageNumber)));
        nvps.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        List<RechargeBean> list = null;
        try {
            // Returns whatever list analyzeRecharge builds, or null on any exception.
            list = AnalyzeJson.analyzeRecharge(NetworkHelper.getJson(
                    "user/acc/getRechargeList", nvps));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 获取消息列表
     */
    public List<MessageBean> getMessageList(String token, int pageNumber) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        // Only pageNo is sent, with no pageSize, unlike the recharge and account calls.
        nvps.add(new BasicNameValuePair("pageNo", String.valueOf(pageNumber)));
        List<MessageBean> list = null;
        try {
            list = AnalyzeJson.analyzeMessage(NetworkHelper.getJson(
                    "user/msg/myMsg", nvps));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 获取未读消息的数量
     */
    public int getMessageNoReadCount(String token) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        // Starts at 0 and stays 0 on failure, so a failed request looks the same as having no
        // unread messages.
        int result = 0;
        try {
            result = AnalyzeJson.analyzeMessageNoReadCount(NetworkHelper
                    .getJson("user/msg/nonReadCount", nvps));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 将消息置为已读
     */
    public boolean setMessageMark(String token, String id) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        // The id argument is sent under the key messageID.
        nvps.add(new BasicNameValuePair("messageID", id));
        boolean result = false;
        try {
            result = AnalyzeJson.justCode(NetworkHelper.getJson(
                    "user/msg/markRead", nvps));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 删除全部消息
     */
    public boolean setMessageClean(String token) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        boolean result = false;
        try {
            // Sends only the token, so the call applies to all of that user's messages.
            result = AnalyzeJson.justCode(NetworkHelper.getJson(
                    "user/msg/cleanAll", nvps));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取消费列表
     * <p/>
     * user/v2/consume/getList
     */
    public List<ConsumeBean> getConsumeList(String token, int pageNumber,
                                            int pageSize, Integer cousumType) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        nvps.add(new BasicNameValuePair("pageNo", String.valueOf(pageNumber)));
        nvps.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        // String concatenation turns a null cousumType into the text null instead of leaving the
        // field out. A value of 2 is sent as "2".
        nvps.add(new BasicNameValuePair("consumeType", cousumType + ""));
        List<ConsumeBean> list = null;
        try {
            list = AnalyzeJson.analyzeConsumeList(NetworkHelper.getJson(
                    "user/v2/consume/getList", nvps));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 获取消费详情
     * <p/>
     * user/v2/consume/detail
     */
    public ConsumeBean getConsumeDetail(String token, String consumeID) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        nvps.add(new BasicNameValuePair("consumeID", consumeID));
        ConsumeBean countList = null;
        try {
            // analyzeConsumeDetail yields a single ConsumeBean for the given consumeID, or the
            // method returns null on failure.
            countList = AnalyzeJson.analyzeConsumeDetail(NetworkHelper
                    .getJson("user/v2/consume/detail", nvps));
        } catch (Exception e) {
        }
        return countList;
    }

    /**
     * 确认消费
     * <p/>
     * user/consume/confirmConsume
     */
    public boolean setConsumeConfirm(String token, String consumeID) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        nvps.add(new BasicNameValuePair("consumeID", consumeID));
        boolean result = false;
        try {
            // This path has no v2 segment, unlike the list and detail calls above.
            result = AnalyzeJson.justCode(NetworkHelper.getJson(
                    "user/consume/confirmConsume", nvps));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取车辆信息详情
     * <p/>
     * user/car/getCarInfo
     */
    public CarInfoBean getCarInfo(String token, boolean needSave) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        CarInfoBean info = null;
        try {
            // needSave is passed to analyzeCarInfo together with the response, in the same way
            // getUserInfo passes it to analyzeUser.
            info = AnalyzeJson.analyzeCarInfo(NetworkHelper.getJson(
                    "user/car/getCarInfo", nvps), needSave);
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * 修改爱车信息
     * <p/>
     * user/car/modifyCarInfo
     */
    public boolean setCarInfo(String token, CarInfoBean carInfo) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        // The getters run before the try, so carInfo must not be null. A null carInfo throws
        // NullPointerException to the caller instead of returning false.
        nvps.add(new BasicNameValuePair("carID", carInfo.getId()));
        nvps.add(new BasicNameValuePair("carBrandID", carInfo.getCarBrandID()));
        nvps.add(new BasicNameValuePair("carSeriesID", carInfo
                .getCarSeriesID()));
        nvps.add(new BasicNameValuePair("carType", carInfo.getCarType()));
        nvps.add(new BasicNameValuePair("plateNumber", carInfo
                .getPlateNumber()));
        nvps.add(new BasicNameValuePair("carDriveNumber", carInfo
                .getCarDriveNumber()));
        nvps.add(new BasicNameValuePair("driveType", carInfo.getDriveType()));
        // The value of getObtainDirveTime is sent under the key obtainDriveTime.
        nvps.add(new BasicNameValuePair("obtainDriveTime", carInfo
                .getObtainDirveTime()));
        nvps.add(new BasicNameValuePair("registrationTime", carInfo
                .getRegistrationTime()));
        // lastInsuredDate is the only field guarded by a null check. Every other car field is
        // added whatever its value.
        if (carInfo.getLastInsuredDate() != null) {
            nvps.add(new BasicNameValuePair("lastInsuredDate", carInfo
                    .getLastInsuredDate()));
        }

        boolean result = false;
        try {
            result = AnalyzeJson.justCode(NetworkHelper.getJson(
                    "user/car/modifyCarInfo", nvps));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取车品牌名信息详情
     * <p/>
     * v2/car/getCarBrandList
     */
    public List<CarBrandBean> getCarBrandList(String token) {
        List<CarBrandBean> brandList = new ArrayList<CarBrandBean>();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        List<CarBrandBean> list = null;
        try {
            // The parser's list is returned as it is, or null when the request or parse fails.
            list = AnalyzeJson.analyzeCarBrandList(NetworkHelper.getJson(
                    "v2/car/getCarBrandList", nvps));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 获取车型名信息详情
     * <p/>
     * v2/car/getCarBrandSeriesList
     */
    public List<CarBrandSeriesBean> getCarBrandSeriesList(String token,
                                                          String carBrandID) {
        List<CarBrandSeriesBean> SeriesList = new ArrayList<CarBrandSeriesBean>();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        // carBrandID is the only field sent besides the token.
        nvps.add(new BasicNameValuePair("carBrandID", carBrandID));
        List<CarBrandSeriesBean> list = null;
        try {
            list = AnalyzeJson.analyzeCarBrandSeriesList(NetworkHelper
                    .getJson("v2/car/getCarBrandSeriesList", nvps));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 获取车型信息详情
     * <p/>
     * car/getCarTypeList
     */
    public List<CarTypeBean> getCarTypeList() {
        List<CarTypeBean> carType = new ArrayList<CarTypeBean>();
        List<CarTypeBean> list = null;
        try {
            // Uses the getJson overload that takes only a path, so no token or form fields are
            // sent.
            list = AnalyzeJson.analyzeCarType(NetworkHelper
                    .getJson("car/getCarTypeList"));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 获取保养记录列表
     * <p/>
     * user/car/mainte/getList
     */
    public List<MaintenanceBean> getMainteList(String token, String pageNumber,
                                               String pageSize) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        // Unlike the other paged calls, page number and size arrive as strings and are sent
        // unchanged.
        nvps.add(new BasicNameValuePair("pageNo", pageNumber));
        nvps.add(new BasicNameValuePair("pageSize", pageSize));
        List<MaintenanceBean> list = null;
        try {
            list = AnalyzeJson.analyzeMaintenance(NetworkHelper.getJson(
                    "user/car/mainte/getList", nvps));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 用户添加保养记录本
     * <p/>
     * user/car/mainte/add
     */
    public boolean setAddMainte(String token, MaintenanceBean bean) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        // Each field is read straight from the bean.
        nvps.add(new BasicNameValuePair("maintenanceDate", bean.getDate()));
        nvps.add(new BasicNameValuePair("maintenanceContent", bean.getContent()));
        nvps.add(new BasicNameValuePair("maintenanceMileage", bean.getMileage()));
        // getCost() is dereferenced for toString before the try, so a bean with a null cost throws
        // to the caller instead of returning false.
        nvps.add(new BasicNameValuePair("maintenanceCost", bean.getCost().toString()));
        boolean result = false;
        try {
            result = AnalyzeJson.justCode(NetworkHelper.getJson(
                    "user/car/mainte/add", nvps));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 用户编辑保养记录本
     * <p/>
     * user/car/mainte/modify
     */
    public boolean setFixMainte(String token, MaintenanceBean bean) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        // Sends the same fields as setAddMainte plus maintenanceID from the bean.
        nvps.add(new BasicNameValuePair("maintenanceID", bean.getId()));
        nvps.add(new BasicNameValuePair("maintenanceDate", bean.getDate()));
        nvps.add(new BasicNameValuePair("maintenanceContent", bean.getContent()));
        nvps.add(new BasicNameValuePair("maintenanceMileage", bean.getMileage()));
        nvps.add(new BasicNameValuePair("maintenanceCost", bean.getCost().toString()));
        boolean result = false;
        try {
            result = AnalyzeJson.justCode(NetworkHelper.getJson(
                    "user/car/mainte/modify", nvps));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 用户删除保养记录本
     * <p/>
     * user/car/mainte/delete
     */
    public boolean setDelMainte(String token, MaintenanceBean bean) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        // Only the bean's id is read, so its other fields may be unset.
        nvps.add(new BasicNameValuePair("maintenanceID", bean.getId()));
        boolean result = false;
        try {
            result = AnalyzeJson.justCode(NetworkHelper.getJson(
                    "user/car/mainte/delete", nvps));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 用户设置下次年检时间
     */
    public boolean setNextInsDate(String token, String date) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // This call sends the token argument under the key token rather than security. Its path
        // comes from the constant C.url.INSP_NEXT_TIME_SET instead of a literal.
        nvps.add(new BasicNameValuePair("token", token));
        nvps.add(new BasicNameValuePair("nextInspectionDate", date));
        boolean result = false;
        try {
            result = AnalyzeJson.justCode(NetworkHelper.getJson(
                    C.url.INSP_NEXT_TIME_SET, nvps));
        } catch (Exception e) {
        }
        return result;
    }

    // 上次保险到期时间
    public boolean setLastInsuDate(String token, String date) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("token", token));
        // Also keyed by token rather than security. The date goes out as LastInsuredDate with a
        // capital L, unlike the lastInsuredDate field in setCarInfo.
        nvps.add(new BasicNameValuePair("LastInsuredDate", date));
        boolean result = false;
        try {
            result = AnalyzeJson.justCode(NetworkHelper.getJson(
                    "user/car/insu/lastInsuredDate", nvps));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 用户维修申请
     * <p/>
     * user/car/repair/add
     */
    public boolean getRepair(String token, String repairContent,
                             String repairName, String repairMobile, String plateNumber) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        nvps.add(new BasicNameValuePair("repairContent", repairContent));
        nvps.add(new BasicNameValuePair("repairName", repairName));
        nvps.add(new BasicNameValuePair("repairMobile", repairMobile));
        // All five fields are added without null checks, and the method returns only the success
        // flag from justCode.
        nvps.add(new BasicNameValuePair("plateNumber", plateNumber));
        boolean result = false;
        try {
            result = AnalyzeJson.justCode(NetworkHelper.getJson(
                    "user/car/repair/add", nvps));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 用户故障申请
     * <p/>
     * user/car/failure/add
     */
    public boolean getFailure(String token, String declarationName,
                              String declarationMobile, String plateNumber) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        nvps.add(new BasicNameValuePair("declarationName", declarationName));
        nvps.add(new BasicNameValuePair("declarationMobile", declarationMobile));
        // Posts to the same failure path as getTroubleHelp but sends only the name, mobile and
        // plate fields.
        nvps.add(new BasicNameValuePair("plateNumber", plateNumber));
        boolean result = false;
        try {
            result = AnalyzeJson.justCode(NetworkHelper.getJson(
                    "user/car/failure/add", nvps));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取洗车类型列表
     * <p/>
     * car/getService
     */
    public List<XiCheTypeBean> getXiCheTypeList() {
        List<XiCheTypeBean> XicheType = new ArrayList<XiCheTypeBean>();
        List<XiCheTypeBean> list = null;
        try {
            // No fields are sent; the whole list comes from the path alone.
            list = AnalyzeJson.analyzeXiCheType(NetworkHelper
                    .getJson("car/getService"));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 获取附近保养类型列表
     * <p/>
     * mall/service/getCategory
     */
    public List<ServiceTypeBean> getServiceTypeList() {
        List<ServiceTypeBean> serviceTypeList = new ArrayList<ServiceTypeBean>();
        List<ServiceTypeBean> list = null;
        try {
            // Like getXiCheTypeList, this call sends no fields and parses the response with its
            // own analyzer.
            list = AnalyzeJson.analyzeServiceType(NetworkHelper
                    .getJson("mall/service/getCategory"));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 查询服务详情信息
     * <p>
     * 参数 businessServiceID
     */
    public ServiceBean getServiceInfo(String businessID) {
        ServiceBean serviceBean = new ServiceBean();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The businessID argument is sent under the key businessServiceID, with no token.
        nvps.add(new BasicNameValuePair("businessServiceID", businessID));
        ServiceBean info = null;
        try {
            info = AnalyzeJson.analyzeServiceInfo(NetworkHelper.getJson(
                    "mall/service/detail", nvps));
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * 查询服务列表
     */
    public List<ServiceBean> getServiceList(String serviceName[],
                                            String categoryID, int pageNumber, int pageSize, int sortByGood,
                                            int sortByPrice, int sortByDistance) {
        List<ServiceBean> serviceList = new ArrayList<ServiceBean>();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // Each array element becomes its own serviceName field. An array of "a" and "b" sends
        // serviceName=a and serviceName=b, while a null array sends none.
        if (serviceName != null) {
            for (String string : serviceName) {
                nvps.add(new BasicNameValuePair("serviceName", string));
            }
        }
        // A null categoryID is left out instead of being sent.
        if (categoryID != null) {
            nvps.add(new BasicNameValuePair("categoryID", categoryID));
        }
        nvps.add(new BasicNameValuePair("pageNo", String.valueOf(pageNumber)));
        nvps.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        // The three sort flags are joined with hyphens in the fixed order good, price, distance.
        // For example 1, 0 and 2 become "1-0-2".
        nvps.add(new BasicNameValuePair("sort", sortByGood + "-" + sortByPrice + "-" + sortByDistance));

        List<ServiceBean> list = null;
        try {
            list = AnalyzeJson.analyzeServiceList(NetworkHelper.getJson(
                    "mall/service/search", nvps));
        } catch (Exception e) {
        }
        return list;
    }


    /**
     * 查询保养列表
     * <p>
     * mall/service/carMaintain
     */
    public List<ServiceBean> getMaintainList(String city, String sortField,
                                             String sortType, double longitude, double latitude, int pageNo,
                                             int pageSize, String businessName) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("city", city));
        nvps.add(new BasicNameValuePair("sortField", sortField));
        nvps.add(new BasicNameValuePair("sortType", sortType));
        // Coordinates are sent through String.valueOf, so 120.5 goes out as "120.5".
        nvps.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
        nvps.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
        nvps.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
        nvps.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        nvps.add(new BasicNameValuePair("businessName", businessName));

        List<ServiceBean> list = null;
        try {
            // Shares analyzeServiceList with getServiceList, so both requests produce ServiceBean
            // lists even though their paths and fields differ.
            list = AnalyzeJson.analyzeServiceList(NetworkHelper.getJson(
                    "mall/service/carMaintain", nvps));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 获取订单列表
     * <p>
     * /user/consume/myOrders
     */
    public List<OrderBean> getOrderList(String token, int pageNumber,
                                        int pageSize, int isConsume) {
        List<OrderBean> orderList = new ArrayList<OrderBean>();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        nvps.add(new BasicNameValuePair("pageNo", String.valueOf(pageNumber)));
        nvps.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        // isConsume is sent as decimal text next to the paging values.
        nvps.add(new BasicNameValuePair("isConsume", String.valueOf(isConsume)));
        List<OrderBean> list = null;
        try {
            list = AnalyzeJson.analyzeOrderList(NetworkHelper.getJson(
                    "user/consume/myOrders", nvps));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 获取服务热推信息 参数location
     */
    public List<ServiceHotBean> getServiceHotList(String location) {
        List<ServiceHotBean> serviceHotList = new ArrayList<ServiceHotBean>();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("location", location));
        List<ServiceHotBean> list = null;
        try {
            // The parser receives true as its second argument.
            list = AnalyzeJson.analyzeHotList(NetworkHelper.getJson(
                    "mall/service/active", nvps), true);
            // This log line runs only when both the request and the parse finish without an
            // exception.
            Log.e("setHot", "finish");
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 获取首页轮播图信息
     */
    public List<BannerBean> getBannerList() {
        List<BannerBean> displayList = new ArrayList<BannerBean>();
        List<BannerBean> list = null;
        try {
            // No fields are sent, and analyzeBannerList receives true as its second argument.
            list = AnalyzeJson.analyzeBannerList(NetworkHelper
                    .getJson("advert/getList"), true);
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 获取首页轮播图信息
     * 参数type为"3"
     */
    public List<BannerBean> getBannerList2() {
        List<BannerBean> displayList = new ArrayList<BannerBean>();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // Sends the fixed value "3" as type. It uses a different path and parser from
        // getBannerList, though both return BannerBean lists.
        nvps.add(new BasicNameValuePair("type", "3"));
        List<BannerBean> list = null;
        try {
            list = AnalyzeJson.analyzeBannerList2(NetworkHelper
                    .getJson("v2/activity/news/getList", nvps), true);
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 获取营业厅列表
     * <p>
     * /discover/salePoint 无参数
     */
    public List<SalePointBean> getSalePointList() {
        List<SalePointBean> pointBeans = new ArrayList<SalePointBean>();
        List<SalePointBean> list = null;
        try {
            // No fields are sent. The result is the parser's list, or null on failure.
            list = AnalyzeJson.analyzeSalePointList(NetworkHelper
                    .getJson("discover/salePoint"));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 获取城市列表
     * <p>
     * location/listCity 无参数
     */
    public List<CityBean> getCityList() {
        List<CityBean> cities = new ArrayList<CityBean>();
        List<CityBean> list = null;
        try {
            // No fields are sent. The result is the parser's list, or null on failure.
            list = AnalyzeJson
                    .analyzeCityList(NetworkHelper
                            .getJson("location/listCity"));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 获取支持违章查询的省份和城市列表
     */
    public List<Object> getCityList2(String token) {
        List<Object> cityList = new ArrayList<Object>();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        List<Object> list = null;
        try {
            // The result is an untyped List<Object> exactly as analyzeCityList2 builds it, so
            // callers must know which element types that parser puts in.
            list = AnalyzeJson.analyzeCityList2(
                    NetworkHelper.getJson("user/illegal/getProvinceAndCity",
                            nvps));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 违章检查
     */
    public List<PeccancyBean> getPeccancyList(String token, String cityCode,
                                              String plate, String classno, String engineno, String registNo) {
        List<PeccancyBean> peccancyLish = new ArrayList<PeccancyBean>();

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        nvps.add(new BasicNameValuePair("cityCode", cityCode));
        nvps.add(new BasicNameValuePair("plateNumber", plate));
        nvps.add(new BasicNameValuePair("classNo", classno));
        // engineNo and registNo are optional and left out when null. cityCode, plate and classno
        // are always added.
        if (engineno != null) {
            nvps.add(new BasicNameValuePair("engineNo", engineno));
        }
        if (registNo != null){
            nvps.add(new BasicNameValuePair("registNo",registNo));
        }
        List<PeccancyBean> list = null;
        try {
            list = AnalyzeJson.analyzePeccancy(NetworkHelper.getJson(
                    "user/illegal/query", nvps));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 应急救援
     */
    public boolean getTroubleHelp(String token, String plateNumber,
                                  String name, String phone, String cityName, String message, String address, Integer source) {
        boolean result = false;
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        nvps.add(new BasicNameValuePair("plateNumber", plateNumber));
        // Name and phone go under the declarationName and declarationMobile keys, the same keys
        // getFailure uses.
        nvps.add(new BasicNameValuePair("declarationName", name));
        nvps.add(new BasicNameValuePair("declarationMobile", phone));
        nvps.add(new BasicNameValuePair("cityName", cityName));
        nvps.add(new BasicNameValuePair("rescueAddress", address));
        nvps.add(new BasicNameValuePair("requirement", message));
        // Concatenation sends a null source as the text null. A source of 1 goes out as "1".
        nvps.add(new BasicNameValuePair("source", source + ""));
        try {
            // Posts to the same path as getFailure, adding city, rescue address, requirement and
            // source fields.
            result = AnalyzeJson.justCode(NetworkHelper.getJson(
                    "user/car/failure/add", nvps));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 维修申请
     */
    public boolean getCarFix(String token, String plateNumber, String name,
                             String phone, String cityName, String message) {
        boolean result = false;
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        nvps.add(new BasicNameValuePair("plateNumber", plateNumber));
        // Posts to the same path as getRepair, but the name goes under repairMember instead of
        // repairName and a cityName field is added.
        nvps.add(new BasicNameValuePair("repairMember", name));
        nvps.add(new BasicNameValuePair("repairMobile", phone));
        nvps.add(new BasicNameValuePair("cityName", cityName));
        nvps.add(new BasicNameValuePair("repairContent", message));
        try {
            result = AnalyzeJson.justCode(NetworkHelper.getJson(
                    "user/car/repair/add", nvps));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取洗车列表
     */
    public List<WashCarBean> getWashCarList(String cityName, Double longitude,
                                            Double latitude, String carType, String sortField, String sortType,
                                            int pageNo, int pageSize, String businessName) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("cityName", cityName));
        // longitude and latitude are Double objects dereferenced before the try, so a null value
        // throws NullPointerException to the caller. Double.toString sends 31.2 as "31.2".
        nvps.add(new BasicNameValuePair("longitude", longitude.toString()));
        nvps.add(new BasicNameValuePair("latitude", latitude.toString()));
        nvps.add(new BasicNameValuePair("carType", carType));
        nvps.add(new BasicNameValuePair("sortField", sortField));
        nvps.add(new BasicNameValuePair("sortType", sortType));
        nvps.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
        nvps.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        nvps.add(new BasicNameValuePair("businessName", businessName));
        List<WashCarBean> list = null;
        try {
            list = AnalyzeJson.analyzeWashCarList(NetworkHelper.getJson(
                    "service/washCar", nvps));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 美容列表
     */
    public List<CarHairdressingBean> getCatHairdressingList(
            String businessServiceID, String cityName, Double longitude, Double latitude, String carType,
            String sortField, String sortType, int pageNo, int pageSize, String businessName) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("businessServiceID", businessServiceID));
        nvps.add(new BasicNameValuePair("cityName", cityName));
        // As in getWashCarList, null coordinates throw before the request because toString runs
        // outside the try.
        nvps.add(new BasicNameValuePair("longitude", longitude.toString()));
        nvps.add(new BasicNameValuePair("latitude", latitude.toString()));
        nvps.add(new BasicNameValuePair("carType", carType));
        nvps.add(new BasicNameValuePair("sortField", sortField));
        nvps.add(new BasicNameValuePair("sortType", sortType));
        nvps.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
        nvps.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        nvps.add(new BasicNameValuePair("businessName", businessName));
        List<CarHairdressingBean> list = null;
        try {
            // Apart from the extra businessServiceID field and the path, this follows
            // getWashCarList. The response is parsed by ananlyzeCarHairdressingList.
            list = AnalyzeJson.ananlyzeCarHairdressingList(NetworkHelper.getJson(
                    "service/cosmetology", nvps));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 优惠活动列表
     */
    public List<ActionBean> getActionList(String cityName) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The city field is left out when cityName is null or equals the literal 定位失败, so that
        // text is never sent as a city. In those cases the request carries no fields at all.
        if (cityName != null && !cityName.equals("定位失败")) {
            nvps.add(new BasicNameValuePair("cityName", cityName));
        }
        List<ActionBean> list = null;
        try {
            list = AnalyzeJson.analyzeActionList(NetworkHelper.getJson(
                    "activity/news/getActivityNewsList", nvps));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 优惠活动详情
     */
    public ActionBean getActionInfo(String id) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // A null id results in a request with an empty field list.
        if (id != null) {
            nvps.add(new BasicNameValuePair("activityNewsId", id));
        }
        ActionBean action = null;
        try {
            action = AnalyzeJson.analyzeActionInfo(NetworkHelper.getJson(
                    "activity/news/getActivityNews", nvps));
        } catch (Exception e) {
        }
        return action;
    }

    /**
     * 获取邀请信息
     */
    public InviteBean getInviteInfo(String token) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        InviteBean action = null;
        try {
            // Sends only the token; the parsed InviteBean is returned, or null on failure.
            action = AnalyzeJson.analyzeInviteInfo(NetworkHelper.getJson(
                    "user/share/register", nvps));
        } catch (Exception e) {
        }
        return action;
    }

    /**
     * 查看全部优惠券列表
     */
    public List<CouponBean> getAllCoupons(String token, int pageNumber, int pageSize, int status) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        nvps.add(new BasicNameValuePair("pageNo", String.valueOf(pageNumber)));
        nvps.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        // status is sent as decimal text together with the paging values.
        nvps.add(new BasicNameValuePair("status", String.valueOf(status)));
        List<CouponBean> list = null;
        try {
            list = AnalyzeJson.analyzeCoupons(NetworkHelper.getJson(
                    "user/coupon/v2/myCoupon", nvps));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 查看可用优惠券
     */
    public List<CouponBean> getUsableCoupons(String token, String businessID,
                                             String serviceIDs, String carType, String isService) {
        // This overload sends five fields. The six-argument overload below adds buyPrice, and both
        // parse the response with analyzeCoupons.
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        nvps.add(new BasicNameValuePair("businessID", businessID));
        nvps.add(new BasicNameValuePair("serviceIDs", serviceIDs));
        nvps.add(new BasicNameValuePair("carType", carType));
        nvps.add(new BasicNameValuePair("isService", isService));
        List<CouponBean> list = null;
        try {
            list = AnalyzeJson.analyzeCoupons(NetworkHelper.getJson(
                    "user/coupon/v2/usableCoupon", nvps));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 查看可用优惠券
     */
    public List<CouponBean> getUsableCoupons(String token, String businessID,
                                             String serviceIDs, String carType, String isService, String buyPrice) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        nvps.add(new BasicNameValuePair("businessID", businessID));
        nvps.add(new BasicNameValuePair("serviceIDs", serviceIDs));
        nvps.add(new BasicNameValuePair("carType", carType));
        nvps.add(new BasicNameValuePair("isService", isService));
        // The only field that sets this overload apart from the five-argument one; it posts to the
        // same path.
        nvps.add(new BasicNameValuePair("buyPrice", buyPrice));
        List<CouponBean> list = null;
        try {
            list = AnalyzeJson.analyzeCoupons(NetworkHelper.getJson(
                    "user/coupon/v2/usableCoupon", nvps));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 添加优惠券
     */
    public String addCoupons(String token, String couponNo, String captcha) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        nvps.add(new BasicNameValuePair("couponNo", couponNo));
        nvps.add(new BasicNameValuePair("captcha", captcha));
        // The return text starts as 网络错误, so that text is returned whenever the request or parse
        // throws.
        String msg = "网络错误";
        try {
            JSONObject json = NetworkHelper.getJson(
                    "user/coupon/bindingCoupon", nvps);
            // A success code yields the fixed text 添加成功. Otherwise the method returns the text
            // justMessage reads from the same response.
            msg = AnalyzeJson.justCode(json) ? "添加成功" : AnalyzeJson
                    .justMessage(json);
        } catch (Exception e) {
        }
        return msg;
    }

    /**
     * 评价
     */
    public String comment(String token, String id, String businessServiceID,
                          int score, String content) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("security", token));
        nvps.add(new BasicNameValuePair("consumeID", id));
        nvps.add(new BasicNameValuePair("businessServiceID", businessServiceID));
        nvps.add(new BasicNameValuePair("score", String.valueOf(score)));
        // The review text is sent under the key pjnr, with the score as decimal text.
        nvps.add(new BasicNameValuePair("pjnr", content));
        String msg = "网络错误";
        try {
            JSONObject json = NetworkHelper.getJson(
                    "user/evaluation/post", nvps);
            // Follows the same pattern as addCoupons: fixed text on success, justMessage's text
            // otherwise, and the initial fallback text if an exception occurs.
            msg = AnalyzeJson.justCode(json) ? "评价成功" : AnalyzeJson
                    .justMessage(json);
        } catch (Exception e) {
        }
        return msg;
    }

    /**
     * 获取评论列表
     */
    public List<CommentBean> getComments(String businessID,
                                         String businessServiceID, int pageSize, int pageNo) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // No token is sent. pageSize is added before pageNo, the reverse of the other paged calls.
        nvps.add(new BasicNameValuePair("businessID", businessID));
        nvps.add(new BasicNameValuePair("businessServiceID", businessServiceID));
        nvps.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        nvps.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
        List<CommentBean> list = null;
        try {
            list = AnalyzeJson.analyzeComments(NetworkHelper.getJson(
                    "evaluation/getEvaluationList", nvps));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 刷新优惠券数量标签
     */
    public int refreshCouponCount() {
        JSONObject json;
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The security value is the AES-encrypted result of ApplicationHelper.getToken(true), not
        // a token passed in. It is computed before the try, so an exception here reaches the
        // caller.
        String security = AES.getInstance().encrypt(ApplicationHelper.getToken(true));
        nvps.add(new BasicNameValuePair("security", security));

        int couponCount = 0;
        try {
            json = NetworkHelper.getJson("user/coupon/getCount", nvps);
            // The count is the first element of the data array. optInt gives 0 when that element
            // is missing or not numeric, while a missing data array makes getJSONArray throw and
            // lands in the catch.
            couponCount = json.getJSONArray("data").optInt(0);
            // The count is stored in ApplicationHelper only after the request and parse succeed.
            ApplicationHelper.setCouponCount(couponCount);
        } catch (Exception e) {
            // On failure the method returns 0 but leaves the count already stored in
            // ApplicationHelper unchanged.
            couponCount = 0;
        }
        return couponCount;
    }

    /**
     * Requests the detail of one service for a given business and car type, without a token, and
     * parses it with ananlyzeServiceDetail. Returns null if the request or parse throws.
     */
    public CarHairdressingBean getServiceDetail(String businessId, String serviceId, String carType) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("businessID", businessId));
        nvps.add(new BasicNameValuePair("businessServiceID", serviceId));
        nvps.add(new BasicNameValuePair("carType", carType));

        CarHairdressingBean itemInfo = null;
        try {
            JSONObject json = NetworkHelper.getJson(
                    "service/detail", nvps);
            itemInfo = AnalyzeJson.ananlyzeServiceDetail(json);
        } catch (Exception e) {
        }
        return itemInfo;
    }

    /**
     * 获取可选择的车险公司列表
     */
    public static List<SelectSafeBean> getSafeCompanys() {
        // Unlike the other methods, this one is static and parses the response inline instead of
        // through a dedicated AnalyzeJson method.
        List<SelectSafeBean> vs = new ArrayList<>();
        JSONObject json = null;
        try {
            json = NetworkHelper.getJson("");
        } catch (Exception e) {
        }
        // A null return marks failure, both when no JSON comes back and when justCode reports
        // failure. A successful response with an empty data array gives an empty list instead.
        if (json == null) {
            vs = null;
        } else {
            if (AnalyzeJson.justCode(json)) {
                JSONArray arr = AnalyzeJson.getData(json);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jb = arr.optJSONObject(i);
                    SelectSafeBean ssb = new SelectSafeBean();
                    // Each array element is copied field by field into a new SelectSafeBean, which
                    // is appended to the list in response order.
                    ssb.setId(jb.optString("configID"));
                    ssb.setName(jb.optString("insuranceCompanName"));
                    ssb.setImagePath(jb.optString("insuranceIcon"));
                    ssb.setNumberShang(jb.optString("businessPercent"));
                    ssb.setNumberJiao(jb.optString("compulsoryPercent"));
                    // Only the exact text "1" sets the recommend flag. Any other value, including
                    // a missing key, leaves it false.
                    if ("1".equals(jb.optString("recommend"))) {
                        ssb.setRecommend(true);
                    } else {
                        ssb.setRecommend(false);
                    }
                    vs.add(ssb);
                }
            } else {
                vs = null;
            }
        }
        return vs;
    }
}
