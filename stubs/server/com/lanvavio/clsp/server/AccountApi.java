/*
 * Handlers for the account endpoints are bound to Server paths by routes. Each handler reads its
 * Call, throws Fail with a message when a rule is broken, changes the shared Server.state() and
 * answers through Server.ok. A six-digit SMS code is kept per mobile and logged, and useCode
 * removes it only on a match, so register, password reset and phone change each use up a fresh
 * code. The token is just the account id as text. A new avatar bumps a version, so the served name
 * id_version.jpg matches only the latest upload.
 */
package com.lanvavio.clsp.server;

import com.lanvavio.clsp.server.Server.Content;
import com.lanvavio.clsp.server.Server.Fail;
import com.lanvavio.clsp.server.State.Account;

import java.time.Instant;
import java.util.Base64;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 替身后台：账户（短信验证码、注册、登录、找回/修改密码、退出、个人信息、换手机号、意见反馈、券数）。
 */
public class AccountApi {
	private static final Random RANDOM = new Random();

	static void routes() {
		Server.on("sms/send", AccountApi::sendSms);
		Server.on("register", AccountApi::register);
		Server.on("login", AccountApi::login);
		Server.on("retrievePassword", AccountApi::retrievePassword);
		Server.on("user/logout", AccountApi::logout);
		Server.on("user/getInfo", AccountApi::getInfo);
		Server.on("user/modifyInfo", AccountApi::modifyInfo);
		Server.on("user/v2/changePhone", AccountApi::changePhone);
		Server.on("user/feedback", AccountApi::feedback);
		Server.on("user/coupon/getCount", AccountApi::couponCount);
		Server.page("upload/head/", AccountApi::head);
	}

	static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1[3-9][0-9]{9}");
	}

	/** 验证码须是发给这个手机号的那个；对上后作废 */
	static void useCode(String mobile, String captcha) throws Fail {
		String code = Server.state().smsCodes.get(mobile);
		if (code == null) {
			throw new Fail("请先获取验证码");
		}
		if (!code.equals(captcha)) {
			throw new Fail("验证码错误");
		}
		Server.state().smsCodes.remove(mobile);
	}

	static void checkPassword(String password) throws Fail {
		if (password.length() < 6) {
			throw new Fail("密码至少6位");
		}
	}

	static JSONObject token(Account a) throws Exception {
		return new JSONObject().put("token", String.valueOf(a.id));
	}

	static JSONObject sendSms(Call c) throws Exception {
		String mobile = c.aes("mobile");
		if (!isMobile(mobile)) {
			throw new Fail("请检查您的手机号码是否有误");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		Server.state().smsCodes.put(mobile, code);
		Server.log("短信 " + mobile + " 验证码 " + code);
		return Server.ok("验证码已发送");
	}

	static JSONObject register(Call c) throws Exception {
		State s = Server.state();
		String mobile = c.aes("customerMobile");
		String password = c.aes("password");
		String invite = c.aes("inviteCode");
		String plate = c.get("plateNumber", "").trim().toUpperCase();
		if (!isMobile(mobile)) {
			throw new Fail("请检查您的手机号码是否有误");
		}
		if (s.byMobile(mobile) != null) {
			throw new Fail("该手机号已注册");
		}
		checkPassword(password);
		Account inviter = null;
		if (invite.length() > 0) {
			inviter = s.byInviteCode(invite);
			if (inviter == null) {
				throw new Fail("邀请码不存在");
			}
		}
		useCode(mobile, c.aes("captcha"));

		Account a = s.newAccount(mobile, password);
		if (inviter != null) {
			a.invitedBy = inviter.id;
		}
		a.car = new State.Car();
		a.car.id = s.nextId();
		a.car.plateNumber = plate;
		a.car.customerMobile = mobile;
		JSONArray gifts = s.catalog.optJSONArray("registerCoupons");
		for (int i = 0; gifts != null && i < gifts.length(); i++) {
			s.grantCoupon(a, gifts.optString(i));
		}
		a.addMessage("欢迎注册", "欢迎加入，您的会员号是" + a.number() + "，注册礼券已放入您的账户。");
		return Server.ok("注册成功", token(a));
	}

	static JSONObject login(Call c) throws Exception {
		Account a = Server.state().byMobile(c.aes("phone"));
		if (a == null) {
			throw new Fail("该手机号尚未注册");
		}
		if (!a.password.equals(c.aes("password"))) {
			throw new Fail("密码错误");
		}
		return Server.ok("登录成功", token(a));
	}

	/** 找回密码和修改密码共用：手机号 + 验证码 + 新密码 */
	static JSONObject retrievePassword(Call c) throws Exception {
		String mobile = c.aes("phone");
		String password = c.aes("password");
		Account a = Server.state().byMobile(mobile);
		if (a == null) {
			throw new Fail("该手机号尚未注册");
		}
		checkPassword(password);
		useCode(mobile, c.aes("captcha"));
		a.password = password;
		a.addMessage("密码已修改", "您的登录密码已修改，如非本人操作请及时联系客服。");
		return Server.ok("密码已修改", token(a));
	}

	static JSONObject logout(Call c) throws Exception {
		return Server.ok(c.user() == null ? "未登录" : "已退出");
	}

	static JSONObject getInfo(Call c) throws Exception {
		Account a = c.needUser();
		JSONObject o = new JSONObject();
		o.put("customerName", a.name);
		o.put("customerHead", a.headUrl());
		o.put("customerNumber", a.number());
		o.put("sex", a.sex);
		o.put("customerMobile", a.mobile);
		o.put("customerAddress", a.address);
		o.put("balance", Server.money(a.balance));
		o.put("prePayTotal", Server.money(a.prePay));
		o.put("couponCount", a.usableCoupons());
		return Server.ok("", o);
	}

	/** 姓名、性别、地址，和可选的头像（Base64 JPEG，带换行） */
	static JSONObject modifyInfo(Call c) throws Exception {
		Account a = c.needUser();
		String head = c.get("customerHead");
		if (head != null) {
			byte[] jpeg;
			try {
				jpeg = Base64.getMimeDecoder().decode(head);
			} catch (IllegalArgumentException e) {
				throw new Fail("头像格式错误");
			}
			if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
				throw new Fail("头像格式错误");
			}
			a.head = jpeg;
			a.headVersion++;
		}
		a.name = c.get("customerName", a.name).trim();
		a.sex = c.getInt("sex", a.sex);
		a.address = c.get("customerAddress", a.address).trim();
		return Server.ok("修改成功");
	}

	/** 原手机号收到的验证码换到新手机号（三项均为明文） */
	static JSONObject changePhone(Call c) throws Exception {
		Account a = c.needUser();
		String phone = c.get("phone", "");
		String newPhone = c.get("newPhone", "");
		if (!a.mobile.equals(phone)) {
			throw new Fail("原手机号不正确");
		}
		if (!isMobile(newPhone)) {
			throw new Fail("请检查新手机号是否有误");
		}
		if (Server.state().byMobile(newPhone) != null) {
			throw new Fail("新手机号已注册");
		}
		useCode(phone, c.get("captcha", ""));
		a.mobile = newPhone;
		a.addMessage("手机号已更换", "您的登录手机号已更换为" + newPhone + "。");
		return Server.ok("修改成功");
	}

	static JSONObject feedback(Call c) throws Exception {
		Account a = c.needUser();
		String text = c.need("feedBack", "请输入您的意见");
		Server.state().feedbacks.add(new State.Feedback(a.id, text, Instant.now().toEpochMilli()));
		return Server.ok("您的意见已提交");
	}

	/** data 为 [可用券数] */
	static JSONObject couponCount(Call c) throws Exception {
		Account a = c.needUser();
		return Server.ok("", new JSONArray().put(a.usableCoupons()));
	}

	/** /upload/head/<id>_<版本>.jpg */
	static Content head(String name) {
		Account a;
		try {
			a = Server.state().accounts.get(Integer.parseInt(name.substring(0, name.indexOf('_'))));
		} catch (Exception e) {
			return null;
		}
		if (a == null || a.head == null || !name.equals(a.id + "_" + a.headVersion + ".jpg")) {
			return null;
		}
		return new Content("image/jpeg", a.head);
	}
}
