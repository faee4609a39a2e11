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
}
