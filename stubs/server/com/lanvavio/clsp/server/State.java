/*
 * Holds in-memory accounts, orders, trades, evaluations and other records beside the catalog JSON
 * read from a file, with lookups that return the first matching catalog entry or null. One counter
 * from nextId() numbers accounts, coupons, messages and orders alike. payTrade synchronizes on
 * Server.class and either credits a top-up or passes the order to placeOrder with the part not
 * paid online. placeOrder checks the balance and coupon, deducts that part, records the order and
 * sends the account a message.
 */
package com.lanvavio.clsp.server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 替身后台的内存状态（账户、爱车、消息、优惠券、意见……）和目录数据（catalog.json）。
 * 其它业务的状态在这里加字段或加类。
 */
public class State {
	public final JSONObject catalog;
	public final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	/** 手机号 -> 未用掉的短信验证码 */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	public final List<Feedback> feedbacks = new ArrayList<Feedback>();
	/** 消费订单（已付款的），新的在后 */
	public final List<Order> orders = new ArrayList<Order>();
	/** 交易号 -> 等待在线支付的交易（充值或购买） */
	public final Map<String, Trade> trades = new LinkedHashMap<String, Trade>();
	public final List<Evaluation> evaluations = new ArrayList<Evaluation>();
	public final List<Invoice> invoices = new ArrayList<Invoice>();
	public final List<Rescue> rescues = new ArrayList<Rescue>();
	/** 已绑定的券卡序号 */
	public final List<String> boundCards = new ArrayList<String>();
	/** 车险资料照片：imageID -> (类型 -> JPEG) */
	public final Map<String, Map<String, byte[]>> insuranceImages = new LinkedHashMap<String, Map<String, byte[]>>();
	public final List<InsuranceOrder> insuranceOrders = new ArrayList<InsuranceOrder>();
	/** 账户、爱车、消息、优惠券等共用的编号 */
	private int nextId = 10001;

	State(JSONObject catalog) {
		this.catalog = catalog;
	}

	static JSONObject readCatalog(String file) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
	}

	public int nextId() {
		return nextId++;
	}

	public Account byMobile(String mobile) {
		for (Account a : accounts.values()) {
			if (a.mobile.equals(mobile)) {
				return a;
			}
		}
		return null;
	}

	public Account byInviteCode(String code) {
		for (Account a : accounts.values()) {
			if (a.inviteCode.equalsIgnoreCase(code)) {
				return a;
			}
		}
		return null;
	}

	public Account newAccount(String mobile, String password) {
		Account a = new Account(nextId(), mobile, password);
		accounts.put(a.id, a);
		return a;
	}

	/** 按目录里的券批次发一张券，从今天起 days 天有效 */
	public Coupon grantCoupon(Account a, String couponNo) {
		JSONObject batch = find(catalog.optJSONArray("coupons"), "couponNo", couponNo);
		Coupon c = new Coupon();
		c.id = nextId();
		c.couponNo = couponNo;
		c.name = batch.optString("name");
		c.money = new BigDecimal(batch.optString("money"));
		c.criteria = new BigDecimal(batch.optString("criteria"));
		c.startTime = LocalDate.now().toString();
		c.endTime = LocalDate.now().plusDays(batch.optInt("days")).toString();
		c.scope = batch.optString("scope");
		c.color = batch.optString("color");
		a.coupons.add(c);
		return c;
	}

	/** 数组里 key 的文本等于 value 的第一项，没有为 null */
	public static JSONObject find(JSONArray array, String key, String value) {
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item.optString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	/** 目录里 catalog[list] 中 key 为 id 的一项，没有为 null */
	public JSONObject item(String list, String key, String id) {
		return find(catalog.optJSONArray(list), key, id);
	}

	public JSONObject store(String id) {
		return item("stores", "id", id);
	}

	public JSONObject service(String id) {
		return item("services", "id", id);
	}

	public JSONObject goods(String id) {
		return item("goods", "id", id);
	}

	/** 目录里的券批次 */
	public JSONObject couponBatch(String couponNo) {
		return item("coupons", "couponNo", couponNo);
	}

	public Order order(Account a, String id) {
		for (Order o : orders) {
			if (o.accountId == a.id && String.valueOf(o.id).equals(id)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * 下单付款：余额付 balancePart（须够），用掉券，订单记入，预付款增加，发消息。
	 * 余额购买和在线支付到账都走这里。
	 */
	public void placeOrder(Account a, Order o, BigDecimal balancePart) throws Server.Fail {
		if (a.balance.compareTo(balancePart) < 0) {
			throw new Server.Fail("余额不足");
		}
		Coupon coupon = o.couponId == null ? null : a.coupon(o.couponId);
		if (o.couponId != null && (coupon == null || coupon.status() != 1)) {
			throw new Server.Fail("优惠券不可用");
		}
		if (coupon != null) {
			coupon.used = true;
		}
		if (balancePart.signum() > 0) {
			a.balance = a.balance.subtract(balancePart);
			a.addRecord("消费-" + o.storeName, balancePart.negate(), "consume");
		}
		o.id = nextId();
		o.createTime = Instant.now().toEpochMilli();
		orders.add(o);
		a.prePay = a.prePay.add(o.realPay());
		a.addMessage("订单支付成功", "您在" + o.storeName + "购买的" + o.itemNames() + "已支付" + Server.money(o.realPay())
				+ "元，消费码" + o.code + "，请到店出示。");
	}

	/**
	 * 支付平台通知交易 tradeNo 已付款（替身里由测试调用）：充值入账，或按交易下单（余额部分此时扣除）。
	 * 与接口一样在 Server.class 上同步。
	 */
	public void payTrade(String tradeNo) throws Server.Fail {
		synchronized (Server.class) {
			Trade t = trades.get(tradeNo);
			if (t == null || t.paid) {
				throw new Server.Fail("交易不存在或已支付");
			}
			Account a = accounts.get(t.accountId);
			if (t.order == null) {
				a.balance = a.balance.add(t.money);
				a.addRecord("充值", t.money, "recharge");
				a.addMessage("充值成功", "您已成功充值" + Server.money(t.money) + "元，当前余额" + Server.money(a.balance) + "元。");
			} else {
				placeOrder(a, t.order, t.order.realPay().subtract(t.money));
			}
			t.paid = true;
		}
	}

	/** 门店服务的评价：[条数, 平均分]，没有评价时平均分取目录里门店的评分 */
	public double[] rating(JSONObject store, String serviceId) {
		int n = 0;
		double sum = 0;
		for (Evaluation e : evaluations) {
			if (e.storeId.equals(store.optString("id")) && e.serviceId.equals(serviceId)) {
				n++;
				sum += e.score;
			}
		}
		return new double[] { n, n == 0 ? store.optDouble("score") : sum / n };
	}

	/** 目录里的品牌 */
	public JSONObject brand(String id) {
		return find(catalog.optJSONArray("brands"), "id", id);
	}

	/** 目录里某品牌下的车系 */
	public JSONObject series(String brandId, String seriesId) {
		JSONObject brand = brand(brandId);
		return brand == null ? null : find(brand.optJSONArray("series"), "id", seriesId);
	}

	/** 车辆类型代码（1001 等）的名称，未知为 null */
	public String carTypeValue(String key) {
		JSONObject type = find(catalog.optJSONArray("carTypes"), "key", key);
		return type == null ? null : type.optString("value");
	}

	public static class Account {
		public final int id;
		public String mobile;
		public String password;
		public String name = "";
		public int sex;
		public String address = "";
		/** 头像 JPEG，没有为 null；每次换头像 headVersion 加一，地址随之变 */
		public byte[] head;
		public int headVersion;
		public final String inviteCode;
		/** 注册时填的邀请人，没有为 null */
		public Integer invitedBy;
		public BigDecimal balance = BigDecimal.ZERO;
		public BigDecimal prePay = BigDecimal.ZERO;
		public Car car;
		public final List<Message> messages = new ArrayList<Message>();
		public final List<Coupon> coupons = new ArrayList<Coupon>();
		/** 余额变动（充值、消费），新的在后 */
		public final List<Record> records = new ArrayList<Record>();

		Account(int id, String mobile, String password) {
			this.id = id;
			this.mobile = mobile;
			this.password = password;
			this.inviteCode = "CL" + id;
		}

		/** 会员号 */
		public String number() {
			return String.format("%08d", id);
		}

		/** 头像的绝对地址（本服务器上），没有头像为 "" */
		public String headUrl() {
			return head == null ? "" : Server.baseUrl() + "/upload/head/" + id + "_" + headVersion + ".jpg";
		}

		public Message addMessage(String title, String content) {
			Message m = new Message();
			m.id = Server.state().nextId();
			m.title = title;
			m.content = content;
			m.createTime = Instant.now().toEpochMilli();
			messages.add(m);
			return m;
		}

		public Record addRecord(String name, BigDecimal amount, String kind) {
			Record r = new Record();
			r.name = name;
			r.amount = amount;
			r.kind = kind;
			r.time = Instant.now().toEpochMilli();
			records.add(r);
			return r;
		}

		public Coupon coupon(int id) {
			for (Coupon c : coupons) {
				if (c.id == id) {
					return c;
				}
			}
			return null;
		}

		/** 可用（未用、未过期）的券数 */
		public int usableCoupons() {
			int n = 0;
			for (Coupon c : coupons) {
				if (c.status() == 1) {
					n++;
				}
			}
			return n;
		}
	}

	public static class Car {
		public int id;
		public String plateNumber = "";
		public String carBrandID = "";
		public String carSeriesID = "";
		public String carType = "";
		public String carDriveNumber = "";
		public String driveType = "";
		public String customerName = "";
		public String customerMobile = "";
		public String obtainDriveTime = "";
		public String registrationTime = "";
		public String lastInsuredDate = "";
	}

	public static class Message {
		public int id;
		public String title;
		public String content;
		public long createTime;
		public boolean read;
	}

	public static class Coupon {
		public int id;
		public String couponNo;
		public String name;
		public BigDecimal money;
		/** 满多少可用 */
		public BigDecimal criteria;
		/** yyyy-MM-dd */
		public String startTime;
		public String endTime;
		public String scope;
		public String color;
		public boolean used;

		/** 1 可用，2 已用，3 过期 */
		public int status() {
			if (used) {
				return 2;
			}
			return LocalDate.parse(endTime).isBefore(LocalDate.now()) ? 3 : 1;
		}
	}

	public static class Feedback {
		public final int customerId;
		public final String content;
		public final long time;

		Feedback(int customerId, String content, long time) {
			this.customerId = customerId;
			this.content = content;
			this.time = time;
		}
	}

	public static class Record {
		public String name;
		/** 正为入账，负为支出 */
		public BigDecimal amount;
		/** recharge / consume */
		public String kind;
		public long time;
	}

	public static class Item {
		public final String serviceId;
		public final String name;
		public final BigDecimal price;

		public Item(String serviceId, String name, BigDecimal price) {
			this.serviceId = serviceId;
			this.name = name;
			this.price = price;
		}
	}

	/** 消费订单 */
	public static class Order {
		public int id;
		public int accountId;
		/** 1 洗车，2 商品，3 服务（美容），4 车辆检测，5 自费钣喷 */
		public int consumeType;
		/** 到店出示的消费码 */
		public String code;
		public String storeId;
		public String storeName;
		public String image;
		public final List<Item> items = new ArrayList<Item>();
		public Integer couponId;
		public BigDecimal couponMoney = BigDecimal.ZERO;
		/** 下单时带的内容（检测的车牌联系人、钣喷的配件），没有为 null */
		public JSONObject content;
		public long createTime;
		/** 已结算（确认消费） */
		public boolean consumed;
		public boolean evaluated;

		public BigDecimal price() {
			BigDecimal sum = BigDecimal.ZERO;
			for (Item i : items) {
				sum = sum.add(i.price);
			}
			return sum;
		}

		/** 实付：原价减券，不低于 0 */
		public BigDecimal realPay() {
			return price().subtract(couponMoney).max(BigDecimal.ZERO);
		}

		public String itemNames() {
			StringBuilder sb = new StringBuilder();
			for (Item i : items) {
				sb.append(sb.length() == 0 ? "" : "、").append(i.name);
			}
			return sb.toString();
		}
	}

	/** 等待在线支付的交易；order 为 null 是充值 */
	public static class Trade {
		public String tradeNo;
		public int accountId;
		/** 在线支付的金额 */
		public BigDecimal money;
		public Order order;
		public boolean paid;
	}

	public static class Evaluation {
		public int accountId;
		public int orderId;
		public String storeId;
		public String serviceId;
		public int score;
		public String content;
		public long time;
	}

	public static class Invoice {
		public int id;
		public int accountId;
		public BigDecimal amount;
		public String title;
		public String name;
		public String mobile;
		public String address;
		public BigDecimal courierCost;
		public long createTime;
		/** 0 已申请，1 开票中 */
		public int state;
	}

	public static class Rescue {
		public Integer accountId;
		public String plateNumber;
		public String name;
		public String mobile;
		public String city;
		public String address;
		public String requirement;
		public long time;
	}

	/** 车险订单：询价要素和投保资料原样保存在 form 里 */
	public static class InsuranceOrder {
		public int id;
		public int accountId;
		public String configID;
		public JSONObject form;
		/** 算价结果（与 v2/calculate 的 data 相同） */
		public JSONObject price;
		/** 1 核保中，2 待付款，3 已付款，4 已完成，5 已失效，6 拒绝 */
		public int status;
		public long createTime;
		public String reason = "";
	}
}
