package com.lanvavio.clsp.server;

import com.lanvavio.clsp.server.Server.Fail;
import com.lanvavio.clsp.server.State.Account;
import com.lanvavio.clsp.server.State.InsuranceOrder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 替身后台：车险（询价要素、算价、保险公司、资料照片上传、提交投保、我的车险订单和详情、再次投保的资料）。
 * 算价的两个接口用另一种信封：顶层 code "1000" 为成功。
 */
public class InsuranceApi {
	static final List<String> IMAGE_TYPES = Arrays.asList("DLF", "ICF", "PF1", "PF2", "PF3", "DLB", "ICB", "PB1",
			"PB2", "PB3", "OTHER");

	static void routes() {
		Server.on("v2/getInsuranceItem", InsuranceApi::items);
		Server.on("v2/calculate", InsuranceApi::calculate);
		Server.on("", InsuranceApi::insurers);
		Server.on("user/v2/insurance/supplyInfoV2", InsuranceApi::supplyImage);
		Server.on("user/v2/insurance/save", InsuranceApi::save);
		Server.on("user/v2/insurance/getInsuranceOrderList", InsuranceApi::orderList);
		Server.on("user/v2/insurance/getInsuranceOrderDetail", InsuranceApi::orderDetail);
		Server.on("user/v2/consume/deatil", InsuranceApi::orderForm);
	}

	static JSONObject insurance() throws Exception {
		return Server.state().catalog.getJSONObject("insurance");
	}

	/** 顶层 code 的信封 */
	static JSONObject reply2(String code, String msg, JSONObject data) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg).put("data", data);
	}

	/** 目录里的选项只给 paraName 和 key（paraID 或 paraValue） */
	static JSONArray options(JSONArray list, String key) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			out.put(new JSONObject().put("paraName", list.getJSONObject(i).getString("paraName")).put(key,
					list.getJSONObject(i).getString(key)));
		}
		return out;
	}

	static JSONObject bjmp(String id) throws Exception {
		return new JSONObject().put("paraID", "BJ_" + id);
	}

	static JSONObject items(Call c) throws Exception {
		JSONObject ins = insurance();
		JSONObject d = new JSONObject();
		d.put("jqx", options(ins.getJSONArray("jqx"), "paraID"));
		d.put("syx", options(ins.getJSONArray("syx"), "paraID"));
		d.put("ccs", options(ins.getJSONArray("ccs"), "paraID"));
		d.put("blddpsx", new JSONObject().put("items", options(ins.getJSONArray("glass"), "paraID")));
		d.put("cshhx", new JSONObject().put("items", options(ins.getJSONArray("scratch"), "paraValue"))
				.put("bjmp", bjmp("CSHHX")));
		d.put("csryzrx", new JSONObject().put("ck", options(ins.getJSONArray("seats"), "paraID"))
				.put("sj", options(ins.getJSONArray("seats"), "paraID")).put("bjmp", bjmp("CSRYZRX")));
		d.put("dszzrx", new JSONObject().put("items", options(ins.getJSONArray("third"), "paraID"))
				.put("bjmp", bjmp("DSZZRX")));
		d.put("qcdqx", new JSONObject().put("bjmp", bjmp("QCDQX")));
		d.put("zrssx", new JSONObject().put("bjmp", bjmp("ZRSSX")));
		d.put("jdcssx", new JSONObject().put("bjmp", bjmp("JDCSSX")));
		return reply2("1000", "", d);
	}

	static BigDecimal amount(Call c, String key, String msg) throws Fail {
		try {
			BigDecimal value = new BigDecimal(c.get(key, "").trim());
			if (value.signum() > 0) {
				return value;
			}
		} catch (NumberFormatException e) {
		}
		throw new Fail(msg);
	}

	static JSONObject option(JSONArray list, String key, String value, String msg) throws Fail {
		JSONObject o = State.find(list, key, value == null ? "" : value);
		if (o == null) {
			throw new Fail(msg);
		}
		return o;
	}

	static BigDecimal dec(JSONObject o, String key) throws Exception {
		return new BigDecimal(o.getString(key));
	}

	/** 一项商业险（乘上年出险系数）；带了不计免赔时再加一项 */
	static void add(Map<String, BigDecimal> items, Call c, String name, BigDecimal money, String franchiseKey,
			BigDecimal syxRate) throws Exception {
		items.put(name, money.multiply(syxRate));
		if (franchiseKey != null && c.get(franchiseKey, "").length() > 0) {
			items.put("不计免赔(" + name + ")", money.multiply(dec(insurance(), "bjmpRate")).multiply(syxRate));
		}
	}

	/**
	 * 按询价要素算价：交强险 = 基价 x 系数，车船税按排量，商业险各项按目录的费率（车价、保额以万元计），
	 * 乘上年出险系数；total 为三者之和。
	 */
	static JSONObject price(Call c) throws Exception {
		JSONObject ins = insurance();
		BigDecimal car = amount(c, "vehiclePrice", "请检查车价").multiply(new BigDecimal(10000));
		JSONObject jqx = option(ins.getJSONArray("jqx"), "paraID", c.get("compulsoryInsurance"), "请选择交强险");
		JSONObject ccs = option(ins.getJSONArray("ccs"), "paraID", c.get("transportRoyalities"), "请选择车船税");
		BigDecimal rate = dec(option(ins.getJSONArray("syx"), "paraID", c.get("businessInsurance"), "请选择商业险"),
				"rate");
		Map<String, BigDecimal> items = new LinkedHashMap<String, BigDecimal>();
		if ("1".equals(c.get("damageInsuranceMark"))) {
			BigDecimal cost = amount(c, "damageInsuranceCost", "请填写机动车损失险金额").multiply(new BigDecimal(10000));
			add(items, c, "机动车损失险", dec(ins, "damageBase").add(cost.multiply(dec(ins, "damageRate"))),
					"damageInsuranceFranchise", rate);
		}
		if ("1".equals(c.get("thirdInsuranceMark"))) {
			JSONObject third = option(ins.getJSONArray("third"), "paraID", c.get("thirdInsurance"), "请选择第三者责任险保额");
			add(items, c, "第三者责任险" + third.getString("paraName"), dec(third, "money"), "thirdInsuranceFranchise",
					rate);
		}
		if ("1".equals(c.get("stolenRescueInsuranceMark"))) {
			add(items, c, "全车盗抢险", dec(ins, "theftBase").add(car.multiply(dec(ins, "theftRate"))),
					"stolenRescueInsuranceFranchise", rate);
		}
		if ("1".equals(c.get("liabilityInsuranceMark"))) {
			BigDecimal wan = amount(c, "libilityInsuranceDricer", "请填写司机座位责任险价格");
			add(items, c, "司机座位责任险", wan.multiply(dec(ins, "driverPerWan")), "liabilityInsuranceFranchise", rate);
		}
		if ("1".equals(c.get("liabilityInsurancePMark"))) {
			BigDecimal wan = amount(c, "liabilityInsurancePassenger", "请填写乘客座位责任险价格");
			add(items, c, "乘客座位责任险", wan.multiply(dec(ins, "passengerPerWan")), "liabilityInsurancePFranchise",
					rate);
		}
		if ("1".equals(c.get("bodyInsuranceMark"))) {
			JSONObject scratch = option(ins.getJSONArray("scratch"), "paraValue", c.get("bodyInsuranceValue"),
					"请选择车身划痕险保额");
			add(items, c, "车身划痕险" + scratch.getString("paraName"), dec(scratch, "money"), "bodyInsuranceFranchise",
					rate);
		}
		if ("1".equals(c.get("glassInsuranceMark"))) {
			JSONObject glass = option(ins.getJSONArray("glass"), "paraID", c.get("glassInsurance"), "请选择玻璃类型");
			add(items, c, "玻璃单独破碎险(" + glass.getString("paraName") + ")", car.multiply(dec(glass, "rate")), null,
					rate);
		}
		if ("1".equals(c.get("naturalLossRiskMark"))) {
			add(items, c, "自燃损失险", car.multiply(dec(ins, "naturalRate")), "naturalLossRiskFranchise", rate);
		}
		BigDecimal syx = BigDecimal.ZERO;
		JSONArray list = new JSONArray();
		for (Map.Entry<String, BigDecimal> e : items.entrySet()) {
			BigDecimal money = e.getValue().setScale(2, RoundingMode.HALF_UP);
			syx = syx.add(money);
			list.put(new JSONObject().put("name", e.getKey()).put("money", Server.money(money)));
		}
		BigDecimal jqxMoney = dec(ins, "jqxBase").multiply(dec(jqx, "rate")).setScale(2, RoundingMode.HALF_UP);
		BigDecimal ccsMoney = dec(ccs, "money");
		JSONObject d = new JSONObject();
		d.put("jqx", new JSONObject().put("money", Server.money(jqxMoney)));
		d.put("ccs", new JSONObject().put("money", Server.money(ccsMoney)));
		d.put("syx", Server.money(syx));
		d.put("items", list);
		d.put("total", Server.money(jqxMoney.add(ccsMoney).add(syx)));
		return d;
	}

	static JSONObject calculate(Call c) throws Exception {
		if (!AccountApi.isMobile(c.get("mobile", "").trim())) {
			return reply2("1001", "请输入正确的手机号码", new JSONObject());
		}
		try {
			return reply2("1000", "", price(c));
		} catch (Fail f) {
			return reply2("1001", f.getMessage(), new JSONObject());
		}
	}

	/** 保险公司（图标为本服务器上的绝对地址） */
	static JSONObject insurers(Call c) throws Exception {
		JSONArray insurers = Server.state().catalog.getJSONArray("insurers");
		JSONArray data = new JSONArray();
		for (int i = 0; i < insurers.length(); i++) {
			JSONObject ins = insurers.getJSONObject(i);
			data.put(new JSONObject().put("configID", ins.getString("configID"))
					.put("insuranceCompanName", ins.getString("name"))
					.put("insuranceIcon", Server.baseUrl() + "/" + ins.getString("icon"))
					.put("businessPercent", ins.getString("businessPercent"))
					.put("compulsoryPercent", ins.getString("compulsoryPercent"))
					.put("recommend", ins.getBoolean("recommend") ? "1" : "0"));
		}
		return Server.ok("", data);
	}

	/** 一张资料照片（Base64 JPEG）存进 imageID 那一组（没有 imageID 时开一组），回答带顶层 imageID */
	static JSONObject supplyImage(Call c) throws Exception {
		c.needUser();
		State s = Server.state();
		String type = c.get("type", "");
		if (!IMAGE_TYPES.contains(type)) {
			throw new Fail("照片类型不正确");
		}
		byte[] jpeg;
		try {
			jpeg = Base64.getMimeDecoder().decode(c.get("imageStr", ""));
		} catch (IllegalArgumentException e) {
			jpeg = new byte[0];
		}
		if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
			throw new Fail("照片格式错误");
		}
		String id = c.get("imageID", "").trim();
		if (id.length() == 0) {
			id = String.valueOf(s.nextId());
			s.insuranceImages.put(id, new LinkedHashMap<String, byte[]>());
		}
		Map<String, byte[]> group = s.insuranceImages.get(id);
		if (group == null) {
			throw new Fail("照片组不存在");
		}
		group.put(type, jpeg);
		return Server.ok("上传成功").put("imageID", id);
	}

	static InsuranceOrder ownOrder(Account a, String id) {
		for (InsuranceOrder o : Server.state().insuranceOrders) {
			if (o.accountId == a.id && String.valueOf(o.id).equals(id)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * 提交投保：保险公司、算价要素、投保人和车辆资料须齐；带自己订单的 insuranceOrderID 时是再次投保，
	 * 该订单换成新资料重新核保，否则开新订单。状态为核保中。
	 */
	static JSONObject save(Call c) throws Exception {
		Account a = c.needUser();
		State s = Server.state();
		JSONObject insurer = State.find(s.catalog.getJSONArray("insurers"), "configID", c.get("configID", ""));
		if (insurer == null) {
			throw new Fail("请选择保险公司");
		}
		JSONObject price = price(c);
		if (!AccountApi.isMobile(c.get("mobile", "").trim())) {
			throw new Fail("请输入正确的手机号码");
		}
		c.need("name", "请填写投保人姓名");
		if (c.get("IDNumber", "").trim().length() != 18) {
			throw new Fail("请检查投保人身份证号");
		}
		if (c.get("VIN", "").trim().length() != 17) {
			throw new Fail("请检查车架号");
		}
		c.need("engineNumber", "请填写发动机号");
		try {
			new JSONArray(c.get("driverInfos", "[]").trim().length() == 0 ? "[]" : c.get("driverInfos"));
		} catch (Exception e) {
			throw new Fail("驾驶人信息不正确");
		}
		String imageId = c.get("imageID", "").trim();
		if (imageId.length() > 0 && !s.insuranceImages.containsKey(imageId)) {
			throw new Fail("请重新上传照片");
		}
		InsuranceOrder o = ownOrder(a, c.get("insuranceOrderID", "").trim());
		if (o == null) {
			o = new InsuranceOrder();
			o.id = s.nextId();
			o.accountId = a.id;
			s.insuranceOrders.add(o);
		}
		JSONObject form = new JSONObject();
		for (String key : c.params.keySet()) {
			if (!key.equals("security") && !key.equals("registerSource")) {
				form.put(key, c.get(key));
			}
		}
		o.configID = insurer.getString("configID");
		o.form = form;
		o.price = price;
		o.status = 1;
		o.reason = "";
		o.createTime = Instant.now().toEpochMilli();
		a.addMessage("车险订单已提交", "您的" + form.optString("plateNumber") + "车险订单（" + insurer.getString("name")
				+ "，预估" + price.getString("total") + "元）已提交，正在核保。");
		return Server.ok("提交成功");
	}

	static JSONObject insurer(InsuranceOrder o) throws Exception {
		return State.find(Server.state().catalog.getJSONArray("insurers"), "configID", o.configID);
	}

	/** 自己的车险订单，新的在前（分页参数是 pageNumber） */
	static JSONObject orderList(Call c) throws Exception {
		Account a = c.needUser();
		List<InsuranceOrder> orders = Server.state().insuranceOrders;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			InsuranceOrder o = orders.get(i);
			if (o.accountId != a.id) {
				continue;
			}
			JSONObject ins = insurer(o);
			JSONObject j = new JSONObject();
			j.put("insuranceOrderID", String.valueOf(o.id));
			j.put("insuranceIcon", ins.getString("icon"));
			j.put("insuranceCompanName", ins.getString("name"));
			j.put("plateNumber", o.form.optString("plateNumber"));
			j.put("jqxMoney", o.price.getJSONObject("jqx").getString("money"));
			j.put("syxMoney", o.price.getString("syx"));
			j.put("orderAmount", o.price.getString("total"));
			j.put("vouchingAmount", "-");
			j.put("orderStatus", o.status);
			rows.add(j);
		}
		return Server.ok("", Server.page(rows, c.getInt("pageNumber", 1), c.getInt("pageSize", 10)));
	}

	/** data 为对象的信封 */
	static JSONObject replyObject(JSONObject data) throws Exception {
		return Server.ok("").put("data", data);
	}

	/** 订单详情（insuranceOrderID 加密）；核保前的核保金额为 "-" */
	static JSONObject orderDetail(Call c) throws Exception {
		InsuranceOrder o = ownOrder(c.needUser(), c.aes("insuranceOrderID"));
		if (o == null) {
			throw new Fail("订单不存在");
		}
		JSONObject ins = insurer(o);
		JSONObject p = o.price;
		JSONArray items = new JSONArray();
		for (int i = 0; i < p.getJSONArray("items").length(); i++) {
			JSONObject item = p.getJSONArray("items").getJSONObject(i);
			items.put(new JSONObject(item.toString()).put("auditMoney", "-"));
		}
		JSONObject price = new JSONObject();
		price.put("jqx", new JSONObject().put("money", p.getJSONObject("jqx").getString("money")).put("auditMoney", "-"));
		price.put("ccs", new JSONObject().put("money", p.getJSONObject("ccs").getString("money")).put("auditMoney", "-"));
		price.put("syx", p.getString("syx"));
		price.put("auditSyx", "-");
		price.put("total", p.getString("total"));
		price.put("auditTotal", "-");
		price.put("items", items);
		JSONObject d = new JSONObject();
		d.put("insuranceOrderID", String.valueOf(o.id));
		d.put("plateNumber", o.form.optString("plateNumber"));
		d.put("price", price);
		d.put("insuranceCompanName", ins.getString("name"));
		d.put("orderStatus", o.status);
		d.put("createTime", o.createTime);
		d.put("compulsoryPercent", ins.getString("compulsoryPercent"));
		d.put("businessPercent", ins.getString("businessPercent"));
		d.put("remark", o.form.optString("remark"));
		d.put("payAmount", "0.00");
		d.put("deductibleAmount", "0.00");
		d.put("address", "");
		d.put("sendTime", 0);
		d.put("linkman", o.form.optString("name"));
		d.put("mobile", o.form.optString("mobile"));
		d.put("reserve2", o.reason);
		return replyObject(d);
	}

	/** yyyy-MM-dd 的当天零点毫秒数，认不出为 0 */
	static long millis(String date) {
		try {
			return LocalDate.parse(date.trim()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		} catch (Exception e) {
			return 0;
		}
	}

	/** 再次投保用的原资料（insuranceOrderID 加密），日期为毫秒 */
	static JSONObject orderForm(Call c) throws Exception {
		InsuranceOrder o = ownOrder(c.needUser(), c.aes("insuranceOrderID"));
		if (o == null) {
			throw new Fail("订单不存在");
		}
		JSONObject f = o.form;
		JSONArray drivers = new JSONArray();
		try {
			JSONArray given = new JSONArray(f.optString("driverInfos"));
			for (int i = 0; i < given.length(); i++) {
				JSONObject d = given.getJSONObject(i);
				drivers.put(new JSONObject().put("driverName", d.optString("driverName"))
						.put("drivingNumber", d.optString("drivingNumber"))
						.put("certificationDate", millis(d.optString("certificationDate")))
						.put("driveType", d.optString("driveType")));
			}
		} catch (Exception e) {
		}
		JSONObject d = new JSONObject();
		d.put("insuranceOrderID", String.valueOf(o.id));
		d.put("configID", o.configID);
		for (String key : new String[] { "brandModel", "carIDNumber", "carName", "driverArea", "engineNumber",
				"mobile", "plateNumber", "purchaseDate", "seating", "name", "IDNumber", "vehiclePrice", "VIN",
				"remark", "insuredIDNumber", "insuredName", "imageID" }) {
			d.put(key, f.optString(key));
		}
		d.put("driverInfos", drivers);
		d.put("isTransfer", "1".equals(f.optString("isTransfer")));
		d.put("initialRegistrationDate", millis(f.optString("initialRegistrationDate")));
		d.put("startingtime", millis(f.optString("startingtime")));
		d.put("transferDate", millis(f.optString("transferDate")));
		return replyObject(d);
	}
}
