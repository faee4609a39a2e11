package com.lanvavio.clsp.server;

import com.lanvavio.clsp.server.Server.Content;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 替身后台：启动和首页（版本检查、城市列表、轮播图与活动、热门商品、活动页面）。
 */
public class HomeApi {

	static void routes() {
		Server.on("version", HomeApi::version);
		Server.on("location/listCity", HomeApi::listCity);
		Server.on("v2/activity/news/getList", HomeApi::newsList);
		Server.on("mall/service/active", HomeApi::hot);
		Server.page("news/", HomeApi::newsPage);
	}

	/** 城市名去掉定位给出的 "市" 字，"成都市" 与 "成都" 相同 */
	static String cityOf(String name) {
		if (name == null) {
			return "";
		}
		name = name.trim();
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	/** 最新版本；请求的 versionCode 低于最低可用版本时强制更新 */
	static JSONObject version(Call c) throws Exception {
		JSONObject v = Server.state().catalog.getJSONObject("version");
		boolean forced = c.getInt("versionCode", 0) < v.getInt("minInteriorVersion");
		JSONObject o = new JSONObject();
		o.put("interiorVersion", v.getString("interiorVersion"));
		o.put("version", v.getString("version"));
		o.put("downloadURL", Server.baseUrl() + "/" + v.getString("downloadPath"));
		o.put("log", v.getJSONArray("log"));
		o.put("forced", forced ? "1" : "0");
		return Server.ok("", o);
	}

	/** 省和城市，省的 parentDictionaryDataID 为 null */
	static JSONObject listCity(Call c) throws Exception {
		JSONArray cities = Server.state().catalog.getJSONArray("cities");
		JSONArray data = new JSONArray();
		for (int i = 0; i < cities.length(); i++) {
			JSONObject city = cities.getJSONObject(i);
			JSONObject o = new JSONObject();
			o.put("dictionaryDataID", city.getString("id"));
			o.put("dictionaryTypeID", "city");
			o.put("parentDictionaryDataID", city.has("parent") ? city.getString("parent") : JSONObject.NULL);
			o.put("dictionaryKey", city.getString("key"));
			o.put("dictionaryValue", city.getString("name"));
			data.put(o);
		}
		return Server.ok("", data);
	}

	/** type 3 首页轮播，1 活动；给了 cityName 时只要不限城市的和该城市的；新的在前 */
	static JSONObject newsList(Call c) throws Exception {
		String type = c.get("type", "");
		String city = cityOf(c.get("cityName"));
		JSONArray news = Server.state().catalog.getJSONArray("news");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < news.length(); i++) {
			JSONObject n = news.getJSONObject(i);
			if (!n.getString("type").equals(type)
					|| city.length() > 0 && n.has("city") && !n.getString("city").equals(city)) {
				continue;
			}
			JSONObject o = new JSONObject();
			o.put("activityNewsId", n.getString("id"));
			o.put("activityNewsTitle", n.getString("title"));
			o.put("activityNewsDate", LocalDate.parse(n.getString("date"))
					.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
			o.put("activityNewsLink", Server.baseUrl() + "/news/" + n.getString("id") + ".html");
			o.put("activityPicture", n.getString("picture"));
			items.add(o);
		}
		items.sort((a, b) -> Long.compare(b.optLong("activityNewsDate"), a.optLong("activityNewsDate")));
		return Server.ok("", new JSONArray(items));
	}

	/** /news/<id>.html：活动页 */
	static Content newsPage(String name) throws Exception {
		JSONObject n = State.find(Server.state().catalog.getJSONArray("news"), "id",
				name.replace(".html", ""));
		if (n == null) {
			return null;
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>" + n.getString("title")
				+ "</title></head><body><h3>" + n.getString("title") + "</h3><p>" + n.getString("date")
				+ "</p><p>" + n.getString("content") + "</p></body></html>";
		return new Content("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 热门服务：目录里标为 hot 的商品（保养套餐等），只要门店在该城市的；城市没有（未定位等）时给全部。
	 * businessServiceID 是商品编号，详情和购买都按它找到门店。
	 */
	static JSONObject hot(Call c) throws Exception {
		State s = Server.state();
		String city = cityOf(c.get("location"));
		JSONArray goods = s.catalog.getJSONArray("goods");
		List<JSONObject> hot = new ArrayList<JSONObject>();
		List<JSONObject> inCity = new ArrayList<JSONObject>();
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.getJSONObject(i);
			if (g.optBoolean("hot")) {
				hot.add(g);
				if (s.store(g.getString("store")).getString("city").equals(city)) {
					inCity.add(g);
				}
			}
		}
		JSONArray data = new JSONArray();
		for (JSONObject g : inCity.isEmpty() ? hot : inCity) {
			JSONObject store = s.store(g.getString("store"));
			JSONObject o = new JSONObject();
			o.put("businessServiceID", g.getString("id"));
			o.put("serviceName", g.getString("name"));
			o.put("imagePath", g.getString("image"));
			o.put("salePrice", Server.money(new BigDecimal(g.getString("salePrice"))));
			o.put("marketPrice", Server.money(new BigDecimal(g.getString("marketPrice"))));
			o.put("businessName", store.getString("name"));
			o.put("businessID", store.getString("id"));
			data.put(o);
		}
		return Server.ok("", data);
	}
}
