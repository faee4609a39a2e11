package com.lanvavio.clsp.server;

import com.lanvavio.clsp.server.Server.Fail;
import com.lanvavio.clsp.server.State.Account;
import com.lanvavio.clsp.server.State.Coupon;
import com.lanvavio.clsp.server.State.Invoice;
import com.lanvavio.clsp.server.State.Order;
import com.lanvavio.clsp.server.State.Record;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 替身后台：钱包（余额、充值和消费合计、余额明细）、优惠券（按状态列出、用序号和卡密绑定）、发票（可开金额、申请、记录）。
 */
public class WalletApi {

	static void routes() {
		Server.on("user/acc/getInfo", WalletApi::account);
		Server.on("user/coupon/v2/myCoupon", WalletApi::myCoupons);
		Server.on("user/coupon/bindingCoupon", WalletApi::bindCoupon);
		Server.on("user/invoiceApplication/getApplyInvoiceMoney", WalletApi::invoiceMoney);
		Server.on("user/invoiceApplication/save", WalletApi::saveInvoice);
		Server.on("user/invoiceApplication/list", WalletApi::invoiceList);
	}

	/** 余额、充值合计、消费合计（全部订单实付）、预付（已付未结算），和余额明细一页（新的在前） */
	static JSONObject account(Call c) throws Exception {
		Account a = c.needUser();
		BigDecimal recharge = BigDecimal.ZERO, consume = BigDecimal.ZERO;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = a.records.size() - 1; i >= 0; i--) {
			Record r = a.records.get(i);
			if (r.kind.equals("recharge")) {
				recharge = recharge.add(r.amount);
			}
			rows.add(new JSONObject().put("name", r.name).put("account", Server.money(r.amount))
					.put("operateTime", r.time));
		}
		for (Order o : Server.state().orders) {
			if (o.accountId == a.id) {
				consume = consume.add(o.realPay());
			}
		}
		JSONObject o = new JSONObject();
		o.put("balance", Server.money(a.balance));
		o.put("rechargeTotal", Server.money(recharge));
		o.put("consumeTotal", Server.money(consume));
		// 没有赠送金额的活动
		o.put("presentTotal", Server.money(BigDecimal.ZERO));
		o.put("prePayTotal", Server.money(a.prePay));
		o.put("record", Server.page(rows, c.getInt("pageNo", 1), c.getInt("pageSize", 10)));
		return Server.ok("", o);
	}

	static JSONObject couponJson(Coupon coupon) throws Exception {
		JSONObject o = new JSONObject();
		o.put("customerCouponID", String.valueOf(coupon.id));
		o.put("couponName", coupon.name);
		o.put("couponMoney", Server.money(coupon.money));
		o.put("useCriteria", Server.money(coupon.criteria));
		o.put("startTime", coupon.startTime);
		o.put("endTime", coupon.endTime);
		o.put("useScope", coupon.scope);
		o.put("color", coupon.color);
		return o;
	}

	/** status 1 可用，2 已用，3 过期；新的在前 */
	static JSONObject myCoupons(Call c) throws Exception {
		Account a = c.needUser();
		int status = c.getInt("status", 1);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = a.coupons.size() - 1; i >= 0; i--) {
			if (a.coupons.get(i).status() == status) {
				rows.add(couponJson(a.coupons.get(i)));
			}
		}
		return Server.ok("", Server.page(rows, c.getInt("pageNo", 1), c.getInt("pageSize", 10)));
	}

	/** 券卡：序号（couponNo）和卡密（captcha）须对上目录里的一张卡，每张卡只能绑一次 */
	static JSONObject bindCoupon(Call c) throws Exception {
		Account a = c.needUser();
		State s = Server.state();
		String no = c.get("couponNo", "").trim();
		JSONObject card = State.find(s.catalog.getJSONArray("couponCards"), "no", no);
		if (card == null) {
			throw new Fail("序号不存在");
		}
		if (!card.getString("secret").equals(c.get("captcha", "").trim())) {
			throw new Fail("卡密错误");
		}
		if (s.boundCards.contains(no)) {
			throw new Fail("该优惠券已被绑定");
		}
		s.boundCards.add(no);
		Coupon coupon = s.grantCoupon(a, card.getString("couponNo"));
		a.addMessage("优惠券已到账", coupon.name + Server.money(coupon.money) + "元已放入您的账户，" + coupon.endTime + "前有效。");
		return Server.ok("添加成功");
	}

	/** 可开发票金额：全部订单实付减去已申请的发票金额 */
	static BigDecimal invoiceable(Account a) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Order o : Server.state().orders) {
			if (o.accountId == a.id) {
				sum = sum.add(o.realPay());
			}
		}
		for (Invoice i : Server.state().invoices) {
			if (i.accountId == a.id) {
				sum = sum.subtract(i.amount);
			}
		}
		return sum;
	}

	static BigDecimal courierCost() throws Exception {
		return new BigDecimal(Server.state().catalog.getJSONObject("invoice").getString("courierCost"));
	}

	static JSONObject invoiceMoney(Call c) throws Exception {
		Account a = c.needUser();
		return Server.ok("", new JSONObject().put("invoicePrice", invoiceable(a).doubleValue())
				.put("courierCost", courierCost().doubleValue()));
	}

	static JSONObject saveInvoice(Call c) throws Exception {
		Account a = c.needUser();
		BigDecimal amount, courier;
		try {
			amount = new BigDecimal(c.get("invoiceAmount", "").trim());
			courier = new BigDecimal(c.get("courierCost", "").trim());
		} catch (NumberFormatException e) {
			throw new Fail("金额不正确");
		}
		if (amount.signum() <= 0) {
			throw new Fail("发票金额须大于0");
		}
		if (amount.compareTo(invoiceable(a)) > 0) {
			throw new Fail("发票金额不能大于可申请的金额");
		}
		if (courier.compareTo(courierCost()) != 0) {
			throw new Fail("快递费用有变化，请重新进入");
		}
		Invoice i = new Invoice();
		i.title = c.need("invoiceTitle", "请输入发票抬头");
		i.name = c.need("name", "请输入收件人");
		i.mobile = c.get("mobile", "").trim();
		if (!AccountApi.isMobile(i.mobile)) {
			throw new Fail("请检查你的手机号");
		}
		i.address = c.need("courierAddress", "请输入邮寄地址");
		i.id = Server.state().nextId();
		i.accountId = a.id;
		i.amount = amount;
		i.courierCost = courier;
		i.createTime = Instant.now().toEpochMilli();
		Server.state().invoices.add(i);
		return Server.ok("提交成功");
	}

	/** 自己的发票申请，新的在前 */
	static JSONObject invoiceList(Call c) throws Exception {
		Account a = c.needUser();
		List<Invoice> invoices = Server.state().invoices;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int k = invoices.size() - 1; k >= 0; k--) {
			Invoice i = invoices.get(k);
			if (i.accountId != a.id) {
				continue;
			}
			JSONObject o = new JSONObject();
			o.put("id", i.id);
			o.put("customerID", a.id);
			o.put("invoiceAmount", i.amount.doubleValue());
			o.put("invoiceTitle", i.title);
			o.put("name", i.name);
			o.put("mobile", i.mobile);
			o.put("courierAddress", i.address);
			o.put("courierCost", i.courierCost.doubleValue());
			o.put("createTime", i.createTime);
			o.put("invoiceState", i.state);
			o.put("auditOper", "");
			o.put("auditTime", 0);
			rows.add(o);
		}
		return Server.ok("", Server.page(rows, c.getInt("pageNo", 1), c.getInt("pageSize", 10)));
	}
}
