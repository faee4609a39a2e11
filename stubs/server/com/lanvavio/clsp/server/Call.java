package com.lanvavio.clsp.server;

import com.lanvavio.clsp.utils.AES;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 替身后台的一次请求：接口名和表单参数（UTF-8 解码，同名参数按顺序保留）。
 */
public class Call {
	public final String name;
	final Map<String, List<String>> params;

	Call(String name, Map<String, List<String>> params) {
		this.name = name;
		this.params = params;
	}

	/** 参数原文，没有为 null */
	public String get(String key) {
		List<String> values = params.get(key);
		return values == null ? null : values.get(0);
	}

	public String get(String key, String def) {
		String value = get(key);
		return value == null ? def : value;
	}

	/** 同名参数的全部值 */
	public List<String> all(String key) {
		List<String> values = params.get(key);
		return values == null ? Collections.<String> emptyList() : values;
	}

	public int getInt(String key, int def) {
		try {
			return Integer.parseInt(get(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** 应用用 utils.AES 加密的参数：解密后的原文；没有、为空或解不开都得到 "" */
	public String aes(String key) {
		try {
			return AES.getInstance().decrypt(get(key));
		} catch (Exception e) {
			return "";
		}
	}

	/** 非空参数，否则以 msg 失败 */
	public String need(String key, String msg) throws Server.Fail {
		String value = get(key);
		if (value == null || value.trim().length() == 0) {
			throw new Server.Fail(msg);
		}
		return value.trim();
	}

	/** security（加密的 token，即用户 id）对应的用户；匿名为 null */
	public State.Account user() {
		try {
			return Server.state().accounts.get(Integer.parseInt(aes("security")));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 需要登录的接口：匿名以 code 2 失败 */
	public State.Account needUser() throws Server.Fail {
		State.Account a = user();
		if (a == null) {
			throw new Server.Fail(2, "请先登录");
		}
		return a;
	}
}
