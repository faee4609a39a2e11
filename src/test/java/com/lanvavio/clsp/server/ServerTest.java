package com.lanvavio.clsp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanvavio.clsp.utils.AES;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 替身后台的框架：回环地址上的表单 POST、信封、AES 字段、短信验证码、匿名调用和未知接口。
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
}
