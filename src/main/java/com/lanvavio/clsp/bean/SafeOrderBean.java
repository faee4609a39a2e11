/*
 * Holds one vehicle insurance order as string-valued fields and builds instances from server JSON
 * responses. analyzeOrderDetails reads a single order from the response's data object, including a
 * nested price block whose items become SafeDetailsBean entries. analyzeOrders maps each element
 * of the array returned by AnalyzeJson.getData into a lighter bean that carries only list fields.
 * Both parsers read with opt accessors, so absent keys become empty strings or zero instead of
 * throwing, and fields the chosen parser never touches stay null. Timestamps pass through
 * AnalyzeJson.convertTimeYMD before storage.
 */
package com.lanvavio.clsp.bean;

import com.lanvavio.clsp.cmd.AnalyzeJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单pojo类
 *
 */
public class SafeOrderBean {

    /**
     * Both parsers fill this from insuranceOrderID, and the detail parser copies the same value
     * into orderCode.
     */
    private String id;              // ID
    private String imagePath;       // 保险公司的图标路径
    private String plate;           // 车牌
    private String priceJqx;        // 交强险预估价格
    private String priceSyx;        // 商业险预估价格
    private String safeCompany;     // 保险公司
    private String priceHebao;      // 核保金额
    private String priceShifukuan;  // 实付款金额
    /**
     * Read with optInt, so a missing or non-numeric value becomes 0.
     */
    private int status;         // 订单状态
    private String orderCode;       // 订单编号
    private String time;            // 创建时间

    private String priceDiyong;     // 第一（三）者抵用券

    private String priceCcs;        // 车船税
    private String priceCcsHb;      // 车船税核保金额
    private String priceJqxHb;        // 交强险核保价格
    private String priceSyxHb;        // 商业险保价格
    private String priceTotal;        // 核保（总计）金额

    private String percentJqx;       // 交强险目前合作商返点
    private String percentSyx;       // 商业险目前合作商返点
    private String orderAddress;     // 配送地址
    private String orderContact;     // 联系人
    private String orderPhone;       // 联系电话
    private String orderDate;        // 期望取车日期
    private String remark;           // 备注

    private String reason;           // 核保失败原因

    /**
     * analyzeOrderDetails always sets this, to an empty list when price or items is absent;
     * analyzeOrders leaves it null.
     */
    private List<SafeDetailsBean> safeDetailsList;          // 险种详情

    /**
     * Neither parser in this class fills this; it changes only through setSyxList.
     */
    private List<String> syxList;           // 商业险列表

    public String getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderPhone() {
        return orderPhone;
    }

    public void setOrderPhone(String orderPhone) {
        this.orderPhone = orderPhone;
    }

    public String getOrderContact() {
        return orderContact;
    }

    public void setOrderContact(String orderContact) {
        this.orderContact = orderContact;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPercentJqx() {
        return percentJqx;
    }

    public void setPercentJqx(String percentJqx) {
        this.percentJqx = percentJqx;
    }

    public String getPercentSyx() {
        return percentSyx;
    }

    public void setPercentSyx(String percentSyx) {
        this.percentSyx = percentSyx;
    }

    public String getPriceJqxHb() {
        return priceJqxHb;
    }

    public void setPriceJqxHb(String priceJqxHb) {
        this.priceJqxHb = priceJqxHb;
    }

    public String getPriceSyxHb() {
        return priceSyxHb;
    }

    public void setPriceSyxHb(String priceSyxHb) {
        this.priceSyxHb = priceSyxHb;
    }

    public String getPriceCcs() {
        return priceCcs;
    }

    public void setPriceCcs(String priceCcs) {
        this.priceCcs = priceCcs;
    }

    public String getPriceCcsHb() {
        return priceCcsHb;
    }

    public void setPriceCcsHb(String priceCcsHb) {
        this.priceCcsHb = priceCcsHb;
    }

    /**
     * 保险订单的状态
     */
    public static class Status {
        public static final String OVER_TIME = "overTime";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        // Stores the argument behind a fixed image host prefix, so the getter returns a full URL
        // rather than the value passed in. An empty string from optString yields just the prefix,
        // and a value that is already a full URL would be prefixed again.
        this.imagePath = "http://img.example/" + imagePath;
    }

    public String getSafeCompany() {
        return safeCompany;
    }

    public void setSafeCompany(String safeCompany) {
        this.safeCompany = safeCompany;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getPriceJqx() {
        return priceJqx;
    }

    public void setPriceJqx(String priceJqx) {
        this.priceJqx = priceJqx;
    }

    public String getPriceSyx() {
        return priceSyx;
    }

    public void setPriceSyx(String priceSyx) {
        this.priceSyx = priceSyx;
    }

    public String getPriceHebao() {
        return priceHebao;
    }

    public void setPriceHebao(String priceHebao) {
        this.priceHebao = priceHebao;
    }

    public String getPriceShifukuan() {
        return priceShifukuan;
    }

    public void setPriceShifukuan(String priceShifukuan) {
        this.priceShifukuan = priceShifukuan;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<String> getSyxList() {
        return syxList;
    }

    public void setSyxList(List<String> syxList) {
        this.syxList = syxList;
    }

    public String getPriceDiyong() {
        return priceDiyong;
    }

    public void setPriceDiyong(String priceDiyong) {
        this.priceDiyong = priceDiyong;
    }

    public List<SafeDetailsBean> getSafeDetailsList() {
        return safeDetailsList;
    }

    public void setSafeDetailsList(List<SafeDetailsBean> safeDetailsList) {
        this.safeDetailsList = safeDetailsList;
    }

    public String getPriceTotal() {
        return priceTotal;
    }

    public void setPriceTotal(String priceTotal) {
        this.priceTotal = priceTotal;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * JSON key names shared by the two parsers below; a renamed server key must be changed here.
     */
    public static final String INSURANCE_ORDER_ID = "insuranceOrderID";
    public static final String INSURANCE_ICON = "insuranceIcon";            // 保险公司图标
    public static final String PLATE_NUMBER = "plateNumber";                // 车牌号
    public static final String COMPULSORY_INSURANCE = "jqxMoney";           // 交强险预估费用
    public static final String SHANG_YE_XIAN = "syxMoney";                  // 商业险预估费用
    public static final String INSURANCE_COMPAN_NAME = "insuranceCompanName";   // 保险公司名称
    public static final String VOUCHING_AMOUNT = "vouchingAmount";          // 核保金额
    public static final String SHIFUKUAN = "realPayAmount";                 // 实付款
    public static final String ORDER_STATUS = "orderStatus";                // 订单状态
    public static final String ORDER_AMOUNT = "orderAmount";                // 订单金额
    public static final String DEDUCTIBLE_AMOUNT = "deductibleAmount";       // 第一（三）者抵用券
    

    /**
     * 解析保险订单详情
     */
    public static SafeOrderBean analyzeOrderDetails(JSONObject response) {
        // Expects the response to carry a data object, because data is dereferenced directly on
        // the next lines.
        JSONObject data = response.optJSONObject("data");
        SafeOrderBean bean = new SafeOrderBean();
        bean.setId(data.optString(INSURANCE_ORDER_ID));
        // Order code and id come from the same key, so the two getters return equal values for
        // detail beans.
        bean.setOrderCode(data.optString(INSURANCE_ORDER_ID));
        bean.setPlate(data.optString(PLATE_NUMBER));
        // ---- 各项金额
        JSONObject price = data.optJSONObject("price");
        // When price is absent, every price field stays null rather than empty, which tells a
        // missing block apart from a missing key. Example: price
        // {"ccs":{"money":"5","auditMoney":"4"}} gives priceCcs "5" and priceCcsHb "4", and leaves
        // the jqx fields null.
        if (price != null) {    // 如果存在的话
            JSONObject ccs = price.optJSONObject("ccs");
            if (ccs != null) {
                bean.setPriceCcs(ccs.optString("money"));
                bean.setPriceCcsHb(ccs.optString("auditMoney"));
            }
            JSONObject jqx = price.optJSONObject("jqx");
            if (jqx != null) {
                bean.setPriceJqx(jqx.optString("money"));
                bean.setPriceJqxHb(jqx.optString("auditMoney"));
            }
            // Unlike ccs and jqx, which are nested objects with money and auditMoney, the
            // commercial amounts sit as plain values directly under price.
            bean.setPriceSyx(price.optString("syx"));
            bean.setPriceSyxHb(price.optString("auditSyx"));
            bean.setPriceTotal(price.optString("total"));
            // priceTotal takes the estimated total, while priceHebao takes the audited total from
            // auditTotal.
            bean.setPriceHebao(price.optString("auditTotal"));
        }
        // ---- 险种
        JSONArray array = price != null ? price.optJSONArray("items") : null;
        List<SafeDetailsBean> list = new ArrayList<SafeDetailsBean>();
        if (array != null) {
            // Each element becomes one SafeDetailsBean. For example,
            // {"name":"A","money":"100","auditMoney":"90"} gives name A, price 100 and audited
            // price 90, kept in array order.
            for (int i = 0; i < array.length(); i++) {
                JSONObject temp = array.optJSONObject(i);
                SafeDetailsBean bean1 = new SafeDetailsBean();
                bean1.setName(temp.optString("name"));
                bean1.setPrice(temp.optString("money"));
                bean1.setPriceHebao(temp.optString("auditMoney"));
                list.add(bean1);
            }
        }
        bean.setSafeDetailsList(list);

        bean.setSafeCompany(data.optString(INSURANCE_COMPAN_NAME));
        // Missing status becomes 0 through optInt.
        bean.setStatus(data.optInt(ORDER_STATUS));
        // createTime is read as a long timestamp; when it is absent, optLong passes 0 to the
        // converter.
        bean.setTime(AnalyzeJson.convertTimeYMD(data.optLong("createTime")));
        bean.setPercentJqx(data.optString("compulsoryPercent"));
        bean.setPercentSyx(data.optString("businessPercent"));
        bean.setRemark(data.optString("remark"));
        // The detail view takes the paid amount from payAmount, whereas the list parser fills the
        // same field from orderAmount.
        bean.setPriceShifukuan(data.optString("payAmount"));    // 实付款
        bean.setPriceDiyong(data.optString(DEDUCTIBLE_AMOUNT));
        bean.setOrderAddress(data.optString("address"));
        // The expected pickup date goes through the same timestamp conversion as the creation
        // time, with 0 when sendTime is absent.
        bean.setOrderDate(AnalyzeJson.convertTimeYMD(data.optLong("sendTime")));
        bean.setOrderContact(data.optString("linkman"));
        bean.setOrderPhone(data.optString("mobile"));
        // The audit failure reason comes from the reserve2 key.
        bean.setReason(data.optString("reserve2"));
        return bean;
    }

    /**
     * 解析保险订单列表
     */
    public static List<SafeOrderBean> analyzeOrders(JSONObject response) {
        List<SafeOrderBean> list = new ArrayList<SafeOrderBean>();
        // Loops over whatever array getData returns; one bean is produced per element, in order.
        JSONArray array = AnalyzeJson.getData(response);
        for (int i = 0; i < array.length(); i++) {
            SafeOrderBean bean = new SafeOrderBean();
            JSONObject jb = array.optJSONObject(i);
            bean.setId(jb.optString(INSURANCE_ORDER_ID));
            // Goes through setImagePath, so the stored path gains the image host prefix.
            bean.setImagePath(jb.optString(INSURANCE_ICON));
            bean.setPlate(jb.optString(PLATE_NUMBER));
            bean.setPriceJqx(jb.optString(COMPULSORY_INSURANCE));
            bean.setPriceSyx(jb.optString(SHANG_YE_XIAN));
            bean.setSafeCompany(jb.optString(INSURANCE_COMPAN_NAME));
            bean.setStatus(jb.optInt(ORDER_STATUS));
            bean.setPriceHebao(jb.optString(VOUCHING_AMOUNT));
            // In list entries, the paid amount field holds orderAmount, not the realPayAmount key
            // named by SHIFUKUAN.
            bean.setPriceShifukuan(jb.optString(ORDER_AMOUNT));
            list.add(bean);
        }
        // Returns an empty list when the data array has no elements; list beans leave the price
        // breakdown, contact, date and detail fields null.
        return list;
    }
}
