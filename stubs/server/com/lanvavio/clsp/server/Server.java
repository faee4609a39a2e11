package com.lanvavio.clsp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 替身：代替无法取得的应用后台（所有 /app/ 下的接口）。
 * 用 JDK 的 com.sun.net.httpserver 在本机回环地址的空闲端口上运行；表单 POST 进，JSON 出，
 * 信封为 {"result":{"code":0,"msg":"..."},"data":[...]}。状态在内存里（State），
 * 目录数据来自旁边的 catalog.json。
 *
 * 新接口：在一个按业务分的类里写 static void routes()，用 Server.on(路径, 处理方法) 登记，
 * 再把这个类的 routes 加进下面的 AREAS。
 */
public class Server {

	/** 各业务的接口登记 */
	private static final Runnable[] AREAS = { AccountApi::routes, HomeApi::routes,
			MessageApi::routes, CarApi::routes, ShopApi::routes, OrderApi::routes, WalletApi::routes,
			InsuranceApi::routes };

	/** 目录数据文件（相对工程目录） */
	static final String CATALOG = "stubs/server/catalog.json";

	/** 一个接口：由请求算出回答 */
	public interface Endpoint {
		JSONObject handle(Call c) throws Exception;
	}

	/** /app/ 以外的内容（头像、活动页）：name 是前缀后面的部分，没有时返回 null */
	public interface Page {
		Content get(String name) throws Exception;
	}

	public static class Content {
		final String type;
		final byte[] body;

		public Content(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** 接口里抛出即以 result.code/msg 回答，data 为 [] */
	public static class Fail extends Exception {
		final int code;

		public Fail(String msg) {
			this(1, msg);
		}

		public Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private static final Map<String, Endpoint> ENDPOINTS = new HashMap<String, Endpoint>();
	private static final Map<String, Page> PAGES = new LinkedHashMap<String, Page>();

	private static HttpServer http;
	private static ExecutorService executor;
	private static State state;
	private static String baseUrl;

	/** 启动（已在运行则先停掉），状态从头开始；返回如 http://127.0.0.1:端口 的地址 */
	public static synchronized String start() throws Exception {
		stop();
		ENDPOINTS.clear();
		PAGES.clear();
		for (Runnable area : AREAS) {
			area.run();
		}
		state = new State(State.readCatalog(CATALOG));
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		http.createContext("/", Server::exchange);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "clsp-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.start();
		String host = loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]"
				: loopback.getHostAddress();
		baseUrl = "http://" + host + ":" + http.getAddress().getPort();
		log("started at " + baseUrl);
		return baseUrl;
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			executor.shutdownNow();
			http = null;
			log("stopped");
		}
	}

	/** 当前服务器地址（未启动为 null） */
	public static String baseUrl() {
		return baseUrl;
	}

	/** 当前状态，测试可读 */
	public static State state() {
		return state;
	}

	/** 最近发给这个手机号、还未用掉的短信验证码，没有为 null */
	public static synchronized String smsCode(String mobile) {
		return state.smsCodes.get(mobile);
	}

	/** 登记接口：path 是 /app/ 后面的部分 */
	public static void on(String path, Endpoint endpoint) {
		ENDPOINTS.put(path, endpoint);
	}

	/** 登记 /app/ 以外的内容：prefix 如 "news/"，对应 /news/... */
	public static void page(String prefix, Page page) {
		PAGES.put(prefix, page);
	}

	static void log(String line) {
		System.out.println("[clsp-server] " + line);
	}

	// ---------------- 回答 ----------------

	public static JSONObject reply(int code, String msg, JSONArray data) throws Exception {
		JSONObject result = new JSONObject();
		result.put("code", code);
		result.put("msg", msg);
		JSONObject json = new JSONObject();
		json.put("result", result);
		json.put("data", data);
		json.put("page", JSONObject.NULL);
		return json;
	}

	public static JSONObject ok(String msg, JSONArray data) throws Exception {
		return reply(0, msg, data);
	}

	public static JSONObject ok(String msg, JSONObject... items) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject item : items) {
			data.put(item);
		}
		return reply(0, msg, data);
	}

	/** 第 pageNo 页（从 1 起），每页 pageSize 条 */
	public static JSONArray page(List<JSONObject> items, int pageNo, int pageSize) {
		JSONArray data = new JSONArray();
		int from = Math.max(pageNo - 1, 0) * pageSize;
		for (int i = from; i < items.size() && i < from + pageSize; i++) {
			data.put(items.get(i));
		}
		return data;
	}

	/** 金额文本，两位小数 */
	public static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	// ---------------- HTTP ----------------

	private static void exchange(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Page page = null;
			for (Map.Entry<String, Page> e : PAGES.entrySet()) {
				if (path.startsWith("/" + e.getKey())) {
					page = e.getValue();
					path = path.substring(e.getKey().length() + 1);
					break;
				}
			}
			// /app/ 下也可以有页面（如 app/detection/ 的检测说明，应用用 POST 取它的 HTML）
			if (page == null && path.startsWith("/app/")) {
				api(ex, path.substring("/app/".length()));
			} else {
				Content content = null;
				if (page != null) {
					synchronized (Server.class) {
						content = page.get(path);
					}
				}
				if (content == null) {
					log(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> 404");
					send(ex, 404, "text/plain; charset=utf-8",
							"not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, content.type, content.body);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static void api(HttpExchange ex, String name) throws Exception {
		Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
		Endpoint endpoint = ENDPOINTS.get(name);
		JSONObject json;
		int status = 200;
		if (endpoint == null) {
			status = 404;
			json = reply(9, "没有这个接口：" + name, new JSONArray());
		} else {
			try {
				synchronized (Server.class) {
					json = endpoint.handle(new Call(name, params));
				}
			} catch (Fail f) {
				json = reply(f.code, f.getMessage(), new JSONArray());
			} catch (Exception e) {
				e.printStackTrace();
				json = reply(9, "服务器错误", new JSONArray());
			}
		}
		JSONObject result = json.optJSONObject("result");
		log(name + " -> " + status + " " + (result != null ? result.opt("code") + " " + result.opt("msg")
				: json.opt("code") + " " + json.opt("msg")));
		send(ex, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void parseForm(String form, Map<String, List<String>> params) throws Exception {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			List<String> values = params.get(key);
			if (values == null) {
				values = new ArrayList<String>();
				params.put(key, values);
			}
			values.add(value);
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
