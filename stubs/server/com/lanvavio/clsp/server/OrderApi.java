package com.lanvavio.clsp.server;

import com.lanvavio.clsp.server.Server.Content;
import com.lanvavio.clsp.server.Server.Fail;
import com.lanvavio.clsp.server.State.Account;
import com.lanvavio.clsp.server.State.Coupon;
import com.lanvavio.clsp.server.State.Evaluation;
import com.lanvavio.clsp.server.State.Item;
import com.lanvavio.clsp.server.State.Order;
import com.lanvavio.clsp.server.State.Trade;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 替身后台：下单和付款（余额购买、在线支付的预下单和微信预支付信息、充值）、订单列表与详情、结算、评价、
 * 可用优惠券、邀请好友、道路救援申请，以及订单消费码的图片（/ecode/）和邀请页（/share/）。
 */
public class OrderApi {
	private static final Random RANDOM = new Random();
	private static final DateTimeFormatter TRADE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private static final DateTimeFormatter SHOW_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static void routes() {
		Server.on("user/v2/pay/preOrder", OrderApi::preOrder);
		Server.on("user/pay/preOrder", OrderApi::preOrder);
		Server.on("user/v2/pay/buyService", OrderApi::buyService);
		Server.on("user/v2/pay/buyGoods", OrderApi::buyGoods);
		Server.on("user/pay/getWeixinPreNo", OrderApi::weixinPreNo);
		Server.on("user/v2/consume/getList", OrderApi::consumeList);
		Server.on("user/v2/consume/detail", OrderApi::consumeDetail);
		Server.on("user/v2/pay/tradeConfirm", OrderApi::tradeConfirm);
		Server.on("user/evaluation/post", OrderApi::evaluate);
		Server.on("user/v2/evaluation/getEvaluationByUser", OrderApi::evaluationByUser);
		Server.on("user/coupon/v2/usableCoupon", OrderApi::usableCoupons);
		Server.on("user/share/register", OrderApi::share);
		Server.on("user/car/failure/add", OrderApi::rescue);
		Server.page("ecode/", OrderApi::ecode);
		Server.page("share/", OrderApi::sharePage);
	}

	// ---------------- 算价 ----------------

	/** 服务的消费类型：1 洗车，3 美容等服务，4 车辆检测，5 自费钣喷（商品是 2） */
	static int consumeType(JSONObject service) throws Exception {
		switch (service.getString("category")) {
		case "wash":
			return 1;
		case "inspection":
			return 4;
		case "paint":
			return 5;
		default:
			return 3;
		}
	}

	static String newCode() {
		while (true) {
			String code = String.format("%08d", RANDOM.nextInt(100000000));
			boolean used = false;
			for (Order o : Server.state().orders) {
				used |= o.code.equals(code);
			}
			if (!used) {
				return code;
			}
		}
	}

	/**
	 * 按请求算出一张还没付款的订单。goods 为 true 时 ids 是一个商品编号；否则是逗号分隔的服务编号，
	 * 价格按门店和车型，检测和钣喷另带 consumeContent（钣喷的配件、接送地址），isShuttleService 为 "1" 加接送费。
	 */
	static Order quote(Account a, boolean goods, String ids, String storeId, String carType, String content,
			String shuttle) throws Exception {
		State s = Server.state();
		JSONObject store = s.store(storeId == null ? "" : storeId);
		Order o = new Order();
		o.accountId = a.id;
		if (goods) {
			JSONObject g = s.goods(ids == null ? "" : ids);
			if (g == null || store == null || !g.getString("store").equals(store.getString("id"))) {
				throw new Fail("该商品已下架");
			}
			o.consumeType = 2;
			o.image = g.getString("image");
			o.items.add(new Item(g.getString("id"), g.getString("name"), new BigDecimal(g.getString("salePrice"))));
		} else {
			if (store == null) {
				throw new Fail("请选择门店");
			}
			for (String id : (ids == null ? "" : ids).split(",")) {
				JSONObject service = s.service(id.trim());
				if (service == null || !store.getJSONObject("services").has(service.getString("id"))) {
					throw new Fail("该门店暂不提供此服务");
				}
				o.consumeType = consumeType(service);
				o.image = service.getString("image");
				if (o.consumeType == 5) {
					paintItems(o, service, content, shuttle);
				} else {
					BigDecimal price = ShopApi.price(store, service.getString("id"), carType);
					if (price == null) {
						throw new Fail("该门店暂不提供此车型的服务");
					}
					o.items.add(new Item(service.getString("id"), service.getString("name"), price));
				}
			}
			if (o.consumeType == 4) {
				o.content = json(content);
				if (o.content == null || o.content.optString("plateNumber").trim().length() == 0) {
					throw new Fail("请填写车牌号");
				}
			}
		}
		o.storeId = store.getString("id");
		o.storeName = store.getString("name");
		o.code = newCode();
		return o;
	}

	static JSONObject json(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
	}

	/** 钣喷：consumeContent 里每个部位按车系品牌的价格乘数量，要接送时加接送费 */
	static void paintItems(Order o, JSONObject service, String content, String shuttle) throws Exception {
		State s = Server.state();
		o.content = json(content);
		JSONArray parts = o.content == null ? null : o.content.optJSONArray("item");
		if (parts == null || parts.length() == 0) {
			throw new Fail("请选择喷漆部位");
		}
		JSONObject brand = ShopApi.brandOfSeries(o.content.optString("seriesID"));
		if (brand == null) {
			throw new Fail("请选择车型");
		}
		for (int i = 0; i < parts.length(); i++) {
			JSONObject part = State.find(s.catalog.getJSONArray("paintParts"), "code",
					parts.getJSONObject(i).optString("code"));
			int num = parts.getJSONObject(i).optInt("num", 1);
			if (part == null || num < 1) {
				throw new Fail("喷漆部位不正确");
			}
			o.items.add(new Item(service.getString("id"), part.getString("name") + (num > 1 ? "x" + num : ""),
					ShopApi.paintPrice(brand, part).multiply(new BigDecimal(num))));
		}
		if ("1".equals(shuttle)) {
			if (o.content.optString("shuttleAddress").trim().length() == 0) {
				throw new Fail("请输入接送地址");
			}
			o.items.add(new Item(service.getString("id"), "上门接送车",
					new BigDecimal(s.catalog.getString("shuttleServicePrice"))));
		}
	}

	/** 券批次允许的消费类型里有 consumeType（批次没写则都可以），且订单价够用券的门槛 */
	static boolean usable(Coupon coupon, int consumeType, BigDecimal price) throws Exception {
		JSONArray types = Server.state().couponBatch(coupon.couponNo).optJSONArray("consumeTypes");
		boolean typeOk = types == null;
		for (int i = 0; types != null && i < types.length(); i++) {
			typeOk |= types.getInt(i) == consumeType;
		}
		return coupon.status() == 1 && typeOk && coupon.criteria.compareTo(price) <= 0;
	}

	/** 请求带了 customerCouponID 时用这张券 */
	static void applyCoupon(Call c, Account a, Order o) throws Exception {
		String id = c.get("customerCouponID", "").trim();
		if (id.length() == 0) {
			return;
		}
		Coupon coupon = null;
		try {
			coupon = a.coupon(Integer.parseInt(id));
		} catch (NumberFormatException e) {
		}
		if (coupon == null || !usable(coupon, o.consumeType, o.price())) {
			throw new Fail("优惠券不可用");
		}
		o.couponId = coupon.id;
		o.couponMoney = coupon.money;
	}

	static boolean isGoods(Call c) {
		return "2".equals(c.get("goodsType")) || "2".equals(c.get("consumeType"));
	}

	// ---------------- 付款 ----------------

	/**
	 * 在线支付前下单：type 1 充值 money；type 2 购买，money 是在线付的部分，其余（实付减 money）到账时从余额扣。
	 */
	static JSONObject preOrder(Call c) throws Exception {
		Account a = c.needUser();
		State s = Server.state();
		BigDecimal money;
		try {
			money = new BigDecimal(c.get("money", "").trim());
		} catch (NumberFormatException e) {
			throw new Fail("金额不正确");
		}
		if (money.signum() <= 0) {
			throw new Fail("金额不正确");
		}
		Trade t = new Trade();
		t.accountId = a.id;
		t.money = money;
		if (!"1".equals(c.get("type"))) {
			Order o = quote(a, isGoods(c), c.get("businessServiceID"), c.get("businessID"), c.get("carType"),
					c.get("consumeContent"), c.get("isShuttleService"));
			applyCoupon(c, a, o);
			if (money.compareTo(o.realPay()) > 0) {
				throw new Fail("金额不正确");
			}
			if (a.balance.compareTo(o.realPay().subtract(money)) < 0) {
				throw new Fail("余额不足");
			}
			t.order = o;
		}
		t.tradeNo = Instant.now().atZone(ZoneId.systemDefault()).format(TRADE_TIME) + s.nextId();
		s.trades.put(t.tradeNo, t);
		return Server.ok("", new JSONObject().put("tradeNo", t.tradeNo));
	}

	/** 余额购买服务（洗车、美容、检测、钣喷） */
	static JSONObject buyService(Call c) throws Exception {
		Account a = c.needUser();
		Order o = quote(a, false, c.get("serviceIDs"), c.get("businessID"), c.get("carType"),
				c.get("consumeContent"), c.get("isShuttleService"));
		applyCoupon(c, a, o);
		Server.state().placeOrder(a, o, o.realPay());
		return Server.ok("支付成功", new JSONObject().put("consumeID", String.valueOf(o.id)));
	}

	/** 余额购买商品 */
	static JSONObject buyGoods(Call c) throws Exception {
		Account a = c.needUser();
		Order o = quote(a, true, c.get("businessServiceID"), c.get("businessID"), null, null, null);
		applyCoupon(c, a, o);
		Server.state().placeOrder(a, o, o.realPay());
		return Server.ok("支付成功", new JSONObject().put("consumeID", String.valueOf(o.id)));
	}

	/** 微信的预支付信息（交易须是自己的、还没付款），sign 为各项加商户密钥的 MD5 */
	static JSONObject weixinPreNo(Call c) throws Exception {
		Account a = c.needUser();
		Trade t = Server.state().trades.get(c.get("tradeNo", ""));
		if (t == null || t.accountId != a.id) {
			throw new Fail("订单不存在");
		}
		if (t.paid) {
			throw new Fail("订单已支付");
		}
		JSONObject wechat = Server.state().catalog.getJSONObject("wechat");
		String nonce = Long.toHexString(RANDOM.nextLong());
		String timestamp = String.valueOf(Instant.now().getEpochSecond());
		String prepay = "wx" + t.tradeNo;
		String text = "appid=" + wechat.getString("appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
				+ wechat.getString("partnerid") + "&prepayid=" + prepay + "&timestamp=" + timestamp + "&key="
				+ wechat.getString("key");
		StringBuilder sign = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sign.append(String.format("%02X", b));
		}
		JSONObject o = new JSONObject();
		o.put("appid", wechat.getString("appid"));
		o.put("partnerid", wechat.getString("partnerid"));
		o.put("prepayid", prepay);
		o.put("noncestr", nonce);
		o.put("package", "Sign=WXPay");
		o.put("timestamp", timestamp);
		o.put("sign", sign.toString());
		return Server.ok("", o);
	}

	// ---------------- 订单 ----------------

	/** 订单页的类型：1 服务（洗车、商品、美容），2 到 5 各自一类，其它（0、"null"）全部 */
	static boolean inTab(Order o, String tab) {
		switch (tab) {
		case "1":
			return o.consumeType <= 3;
		case "2":
		case "3":
		case "4":
		case "5":
			return o.consumeType == Integer.parseInt(tab);
		default:
			return true;
		}
	}

	static JSONObject orderJson(Order o) throws Exception {
		JSONObject store = Server.state().store(o.storeId);
		JSONArray items = new JSONArray();
		for (Item i : o.items) {
			items.put(new JSONObject().put("serviceName", i.name).put("salePrice", Server.money(i.price))
					.put("businessServiceID", i.serviceId));
		}
		JSONObject j = new JSONObject();
		j.put("consumeID", String.valueOf(o.id));
		j.put("consumeCode", o.code);
		j.put("createTime", o.createTime);
		j.put("isConsume", o.consumed);
		j.put("isEvaluation", o.evaluated);
		j.put("imagePath", o.image);
		j.put("consumePrice", Server.money(o.price()));
		j.put("realPayMoney", Server.money(o.realPay()));
		j.put("businessName", o.storeName);
		j.put("businessImagePath", store.getString("image"));
		j.put("businessServiceID", o.items.get(0).serviceId);
		j.put("serviceName", o.itemNames());
		j.put("consumeItems", items);
		return j;
	}

	/** 自己的订单，新的在前 */
	static JSONObject consumeList(Call c) throws Exception {
		Account a = c.needUser();
		List<Order> orders = Server.state().orders;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (o.accountId == a.id && inTab(o, c.get("consumeType", ""))) {
				rows.add(orderJson(o));
			}
		}
		return Server.ok("", Server.page(rows, c.getInt("pageNo", 1), c.getInt("pageSize", 10)));
	}

	static Order ownOrder(Call c, Account a) throws Fail {
		Order o = Server.state().order(a, c.get("consumeID", "").trim());
		if (o == null) {
			throw new Fail("订单不存在");
		}
		return o;
	}

	/** 订单详情：多门店地址电话位置、券额、消费码图片名，createTime 为文本 */
	static JSONObject consumeDetail(Call c) throws Exception {
		Order o = ownOrder(c, c.needUser());
		JSONObject store = Server.state().store(o.storeId);
		JSONObject j = orderJson(o);
		j.put("createTime", Instant.ofEpochMilli(o.createTime).atZone(ZoneId.systemDefault()).format(SHOW_TIME));
		j.put("ecodeURL", o.code + ".png");
		j.put("businessAddress", store.getString("address"));
		j.put("businessTelphone", store.getString("tel"));
		j.put("latitude", store.getDouble("lat"));
		j.put("longitude", store.getDouble("lng"));
		j.put("couponMoney", Server.money(o.couponMoney.min(o.price())));
		return Server.ok("", j);
	}

	/** 结算（到店消费后确认）：款项付给商家，预付款减少 */
	static JSONObject tradeConfirm(Call c) throws Exception {
		Account a = c.needUser();
		Order o = ownOrder(c, a);
		if (o.consumed) {
			throw new Fail("订单已结算");
		}
		o.consumed = true;
		a.prePay = a.prePay.subtract(o.realPay());
		return Server.ok("结算成功");
	}

	/** 评价已结算的订单：每个服务（或商品）一条，1 到 5 分 */
	static JSONObject evaluate(Call c) throws Exception {
		Account a = c.needUser();
		State s = Server.state();
		Order o = ownOrder(c, a);
		int score = c.getInt("score", 0);
		if (!o.consumed) {
			throw new Fail("订单结算后才能评价");
		}
		if (o.evaluated) {
			throw new Fail("该订单已评价");
		}
		if (score < 1 || score > 5) {
			throw new Fail("请选择评分");
		}
		Set<String> ids = new LinkedHashSet<String>();
		for (Item i : o.items) {
			ids.add(i.serviceId);
		}
		// 请求里列的服务中属于这张订单的；一个也没有时为订单的全部服务
		Set<String> asked = new LinkedHashSet<String>();
		for (String id : c.get("businessServiceID", "").split(",")) {
			if (ids.contains(id.trim())) {
				asked.add(id.trim());
			}
		}
		for (String id : asked.isEmpty() ? ids : asked) {
			Evaluation e = new Evaluation();
			e.accountId = a.id;
			e.orderId = o.id;
			e.storeId = o.storeId;
			e.serviceId = id;
			e.score = score;
			e.content = c.get("pjnr", "").trim();
			e.time = Instant.now().toEpochMilli();
			s.evaluations.add(e);
		}
		o.evaluated = true;
		return Server.ok("评价成功");
	}

	/** 自己对这张订单的评价（键名小写） */
	static JSONObject evaluationByUser(Call c) throws Exception {
		Order o = ownOrder(c, c.needUser());
		for (Evaluation e : Server.state().evaluations) {
			if (e.orderId == o.id) {
				return Server.ok("", new JSONObject().put("evaluationscore", e.score)
						.put("evaluationcontent", e.content));
			}
		}
		throw new Fail("该订单还没有评价");
	}

	/**
	 * 这次购买能用的券：isService "0" 是商品（serviceIDs 为商品编号），否则是服务；钣喷按 buyPrice 算门槛。
	 */
	static JSONObject usableCoupons(Call c) throws Exception {
		Account a = c.needUser();
		State s = Server.state();
		int type;
		BigDecimal price;
		if ("0".equals(c.get("isService"))) {
			JSONObject g = s.goods(c.get("serviceIDs", ""));
			if (g == null) {
				throw new Fail("该商品已下架");
			}
			type = 2;
			price = new BigDecimal(g.getString("salePrice"));
		} else {
			JSONObject service = s.service(c.get("serviceIDs", "").split(",")[0].trim());
			if (service == null) {
				throw new Fail("服务不存在");
			}
			type = consumeType(service);
			if (type == 5) {
				try {
					price = new BigDecimal(c.get("buyPrice", "").trim());
				} catch (NumberFormatException e) {
					price = BigDecimal.ZERO;
				}
			} else {
				JSONObject store = s.store(c.get("businessID", ""));
				price = BigDecimal.ZERO;
				for (String id : c.get("serviceIDs", "").split(",")) {
					BigDecimal p = store == null ? null : ShopApi.price(store, id.trim(), c.get("carType"));
					if (p == null) {
						throw new Fail("该门店暂不提供此服务");
					}
					price = price.add(p);
				}
			}
		}
		JSONArray data = new JSONArray();
		for (Coupon coupon : a.coupons) {
			if (usable(coupon, type, price)) {
				data.put(WalletApi.couponJson(coupon));
			}
		}
		return Server.ok("", data);
	}

	// ---------------- 邀请、救援 ----------------

	/** 注册礼券的名称，如 "洗车代金券" */
	static String registerGifts() throws Exception {
		JSONArray gifts = Server.state().catalog.getJSONArray("registerCoupons");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < gifts.length(); i++) {
			text.append(i == 0 ? "" : "、").append(Server.state().couponBatch(gifts.getString(i)).getString("name"));
		}
		return text.toString();
	}

	/** 邀请码、邀请页地址、分享文字，和已邀请的人数 */
	static JSONObject share(Call c) throws Exception {
		Account a = c.needUser();
		int invited = 0;
		for (Account other : Server.state().accounts.values()) {
			if (other.invitedBy != null && other.invitedBy == a.id) {
				invited++;
			}
		}
		JSONObject o = new JSONObject();
		o.put("inviteCode", a.inviteCode);
		o.put("shareURL", Server.baseUrl() + "/share/" + a.inviteCode + ".html");
		o.put("shareMsg", "洗车、保养、年检一站搞定，注册时填我的邀请码" + a.inviteCode + "即送" + registerGifts() + "！");
		o.put("msg", "您的邀请码是" + a.inviteCode + "，已成功邀请" + invited + "位好友。");
		return Server.ok("", o);
	}

	/** /share/<邀请码>.html：邀请注册页 */
	static Content sharePage(String name) throws Exception {
		Account a = Server.state().byInviteCode(name.replace(".html", ""));
		if (a == null || !name.endsWith(".html")) {
			return null;
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>邀请注册</title></head><body><h3>好友邀请您注册</h3><p>"
				+ "注册时填写邀请码 <b>" + a.inviteCode + "</b>，即送" + registerGifts() + "。</p></body></html>";
		return new Content("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** 道路救援申请：联系电话和所在位置必填，登录的用户收到受理消息 */
	static JSONObject rescue(Call c) throws Exception {
		Account a = c.user();
		State.Rescue r = new State.Rescue();
		r.accountId = a == null ? null : a.id;
		r.plateNumber = c.get("plateNumber", "").trim().toUpperCase();
		r.name = c.get("declarationName", "").trim();
		r.mobile = c.get("declarationMobile", "").trim();
		r.city = c.get("cityName", "").trim();
		r.address = c.need("rescueAddress", "请输入您的位置");
		r.requirement = c.get("requirement", "").trim();
		r.time = Instant.now().toEpochMilli();
		if (!AccountApi.isMobile(r.mobile)) {
			throw new Fail("请输入正确的手机号码");
		}
		Server.state().rescues.add(r);
		if (a != null) {
			a.addMessage("救援申请已受理", "您在" + r.address + "的救援申请已受理，客服人员将拨打" + r.mobile + "与您联系。");
		}
		return Server.ok("提交成功");
	}

	/** /ecode/<消费码>.png：订单的消费码图片 */
	static Content ecode(String name) {
		for (Order o : Server.state().orders) {
			if (name.equals(o.code + ".png")) {
				return new Content("image/png", Png.of("ecode/" + o.code));
			}
		}
		return null;
	}
}
