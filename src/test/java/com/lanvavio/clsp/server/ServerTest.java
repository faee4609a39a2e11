package com.lanvavio.clsp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanvavio.clsp.utils.AES;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 替身后台的框架：回环地址上的表单 POST、信封、AES 字段、短信验证码、匿名调用和未知接口；
 * 以及几条业务规则：余额付款、券卡绑定、发票金额。
 */
public class ServerTest {
	private String base;

	@Before
	public void setUp() throws Exception {
		base = Server.start();
	}

	@After
	public void tearDown() {
		Server.stop();
	}

	private int status;
	private String contentType;

	private JSONObject post(String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder("device=2");
		for (int i = 0; i < kv.length; i += 2) {
			form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(base + "/app/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		status = c.getResponseCode();
		contentType = c.getContentType();
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
	}

	private static String aes(String s) {
		return AES.getInstance().encrypt(s);
	}

	private static String code(JSONObject json) throws Exception {
		return json.getJSONObject("result").getString("code");
	}

	@Test
	public void registerWithSmsCodeThenLogin() throws Exception {
		assertTrue(base.startsWith("http://"));
		JSONObject sent = post("sms/send", "mobile", aes("13800000001"));
		assertEquals(200, status);
		assertEquals("application/json; charset=utf-8", contentType);
		assertEquals("0", code(sent));
		String sms = Server.smsCode("13800000001");
		assertNotNull(sms);

		JSONObject wrong = post("register", "customerMobile", aes("13800000001"), "password", aes("secret1"),
				"captcha", aes(sms.equals("000000") ? "111111" : "000000"), "plateNumber", "川A12345");
		assertEquals("1", code(wrong));
		assertEquals("验证码错误", wrong.getJSONObject("result").getString("msg"));
		assertEquals(0, wrong.getJSONArray("data").length());

		JSONObject reg = post("register", "customerMobile", aes("13800000001"), "password", aes("secret1"),
				"captcha", aes(sms), "plateNumber", "川A12345");
		assertEquals("0", code(reg));
		String token = reg.getJSONArray("data").getJSONObject(0).getString("token");
		Integer.parseInt(token);

		JSONObject login = post("login", "phone", aes("13800000001"), "password", aes("secret1"));
		assertEquals(token, login.getJSONArray("data").getJSONObject(0).getString("token"));

		JSONObject info = post("user/getInfo", "security", aes(token));
		assertEquals("13800000001", info.getJSONArray("data").getJSONObject(0).getString("customerMobile"));
	}

	@Test
	public void anonymousAndUnknownCalls() throws Exception {
		assertEquals("2", code(post("user/getInfo", "security", "")));
		assertEquals("2", code(post("user/getInfo", "security", "not-a-cipher")));
		JSONObject none = post("no/such/path");
		assertEquals(404, status);
		assertEquals("9", code(none));
	}

	/** 注册一个新用户，返回加密的 security */
	private String newUser(String mobile) throws Exception {
		post("sms/send", "mobile", aes(mobile));
		JSONObject reg = post("register", "customerMobile", aes(mobile), "password", aes("secret1"), "captcha",
				aes(Server.smsCode(mobile)), "plateNumber", "川A12345");
		return aes(reg.getJSONArray("data").getJSONObject(0).getString("token"));
	}

	private JSONObject first(JSONObject json) throws Exception {
		return json.getJSONArray("data").getJSONObject(0);
	}

	/** 犀浦门店标准车型洗车 22 元，用余额买 */
	private JSONObject buyWash(String sec) throws Exception {
		return post("user/v2/pay/buyService", "security", sec, "carType", "1001", "serviceIDs", "10000001",
				"businessID", "20005", "consumeType", "1");
	}

	private void topUp(String sec, String money) throws Exception {
		JSONObject pre = post("user/pay/preOrder", "security", sec, "money", money, "type", "1");
		Server.state().payTrade(first(pre).getString("tradeNo"));
	}

	@Test
	public void balancePaymentNeedsEnoughBalance() throws Exception {
		String sec = newUser("13800000002");
		JSONObject refused = buyWash(sec);
		assertEquals("余额不足", refused.getJSONObject("result").getString("msg"));
		assertEquals(0, post("user/v2/consume/getList", "security", sec, "pageNo", "1", "pageSize", "10",
				"consumeType", "1").getJSONArray("data").length());

		topUp(sec, "50");
		assertEquals("0", code(buyWash(sec)));
		assertEquals("28.00", first(post("user/getInfo", "security", sec)).getString("balance"));
		JSONObject order = first(post("user/v2/consume/getList", "security", sec, "pageNo", "1", "pageSize", "10",
				"consumeType", "1"));
		assertEquals("22.00", order.getString("realPayMoney"));
		assertFalse(order.getBoolean("isConsume"));
	}

	@Test
	public void couponCardBindsOnce() throws Exception {
		String sec = newUser("13800000003");
		JSONObject wrong = post("user/coupon/bindingCoupon", "security", sec, "couponNo", "80000002", "captcha", "1");
		assertEquals("卡密错误", wrong.getJSONObject("result").getString("msg"));
		assertEquals("0", code(post("user/coupon/bindingCoupon", "security", sec, "couponNo", "80000002", "captcha",
				"774208")));
		JSONObject usable = post("user/coupon/v2/myCoupon", "security", sec, "pageNo", "1", "pageSize", "10",
				"status", "1");
		assertEquals("通用代金券", first(usable).getString("couponName"));
		assertEquals(2, usable.getJSONArray("data").length());
		JSONObject again = post("user/coupon/bindingCoupon", "security", newUser("13800000004"), "couponNo",
				"80000002", "captcha", "774208");
		assertEquals("该优惠券已被绑定", again.getJSONObject("result").getString("msg"));
	}

	@Test
	public void invoicesAreLimitedToWhatWasPaid() throws Exception {
		String sec = newUser("13800000005");
		topUp(sec, "100");
		buyWash(sec);
		String[] form = { "security", sec, "invoiceTitle", "个人", "name", "张三", "mobile", "13800000005",
				"courierAddress", "成都市", "courierCost", "10.0" };
		JSONObject tooMuch = post("user/invoiceApplication/save", concat(form, "invoiceAmount", "30"));
		assertEquals("1", code(tooMuch));
		assertEquals("0", code(post("user/invoiceApplication/save", concat(form, "invoiceAmount", "20"))));
		assertEquals(2.0, first(post("user/invoiceApplication/getApplyInvoiceMoney", "security", sec))
				.getDouble("invoicePrice"), 0.001);
		assertEquals(1, post("user/invoiceApplication/list", "security", sec, "pageNo", "1", "pageSize", "10")
				.getJSONArray("data").length());
	}

	private static String[] concat(String[] a, String... b) {
		String[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
