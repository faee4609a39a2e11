/*
 * Registers JSON handlers for store, service, goods, evaluation, vehicle-detection and paint
 * requests, plus two page handlers for images and the detection help page. Each handler reads its
 * parameters from a Call and builds its reply from the catalog and evaluations held in
 * Server.state(). Store lists keep catalog stores that match the city, service, car-type price and
 * name, build each row through storeRow, sort by distance or sale price, and then page the rows.
 * The paint handlers call c.needUser() before answering, and a paint price is a part's base price
 * multiplied by the brand's paintRate.
 */
package com.lanvavio.clsp.server;

import com.lanvavio.clsp.server.Server.Content;
import com.lanvavio.clsp.server.Server.Fail;
import com.lanvavio.clsp.server.State.Account;
import com.lanvavio.clsp.server.State.Evaluation;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 替身后台：门店和服务（洗车、美容列表与地图、门店详情、保养商品、全部服务、评价列表、合作网点）、
 * 车辆检测和自费钣喷的品牌车系门店与价格，以及目录里的图片（/img/ 下按名字生成的小 PNG）和检测说明页。
 */
public class ShopApi {

	static void routes() {
		Server.on("service/washCar", ShopApi::washCar);
		Server.on("service/cosmetology", ShopApi::cosmetology);
		Server.on("service/detail", ShopApi::serviceDetail);
		Server.on("v2/service/getBusinessMapByService", ShopApi::businessMap);
		Server.on("v2/service/getBusinessDetailByService", ShopApi::businessDetail);
		Server.on("car/getService", ShopApi::serviceList);
		Server.on("mall/service/carMaintain", ShopApi::carMaintain);
		Server.on("mall/service/detail", ShopApi::goodsDetail);
		Server.on("evaluation/getEvaluationList", ShopApi::evaluationList);
		Server.on("discover/salePoint", ShopApi::salePoints);
		Server.on("user/v2/getId/get", ShopApi::serviceIds);
		Server.on("v2/vehicleDetection/getCarBrandList", ShopApi::brands);
		Server.on("v2/vehicleDetection/getCarSeriseList", ShopApi::seriesGroups);
		Server.on("v2/vehicleDetection/getConfig", ShopApi::detectionConfig);
		Server.on("user/v2/vehicleDetection/getShopsByCarSerise", ShopApi::detectionShops);
		Server.on("user/v2/paint/getPaintBrand", ShopApi::paintBrands);
		Server.on("user/v2/paint/getPaintSerise", ShopApi::paintSeries);
		Server.on("user/v2/paint/getPriceBySerice", ShopApi::paintPrices);
		Server.on("user/v2/paint/getBusinessBySeries", ShopApi::paintShops);
		Server.on("user/v2/paint/getshuttleServicePrice", ShopApi::shuttlePrice);
		Server.page("img/", ShopApi::image);
		Server.page("app/detection/", ShopApi::detectionPage);
	}

	// ---------------- 共用 ----------------

	/** 参数里的数，没有或不是数为 NaN */
	static double number(Call c, String key) {
		try {
			return Double.parseDouble(c.get(key).trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	/** 两点间的距离（米）；没有位置时为 0 */
	static long distance(double lat, double lng, JSONObject store) {
		if (Double.isNaN(lat) || Double.isNaN(lng)) {
			return 0;
		}
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(store.optDouble("lat"));
		double dla = la2 - la1, dlo = Math.toRadians(store.optDouble("lng") - lng);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/** 车辆类型代码，空为标准 */
	static String carType(String carType) {
		return carType == null || carType.trim().length() == 0 ? "1001" : carType.trim();
	}

	/** 门店某服务某车型的售价；不提供为 null */
	static BigDecimal price(JSONObject store, String serviceId, String carType) throws Exception {
		JSONObject prices = store.getJSONObject("services").optJSONObject(serviceId);
		String price = prices == null ? null : prices.optString(carType(carType), null);
		return price == null ? null : new BigDecimal(price);
	}

	static BigDecimal marketPrice(String serviceId, String carType) throws Exception {
		JSONObject service = Server.state().service(serviceId);
		String price = service == null ? null : service.getJSONObject("marketPrice").optString(carType(carType), null);
		return price == null ? null : new BigDecimal(price);
	}

	/** 城市里（城市名可带 "市"；null 为不分城市）提供该服务的门店 */
	static List<JSONObject> storesWith(String serviceId, String city) throws Exception {
		JSONArray stores = Server.state().catalog.getJSONArray("stores");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < stores.length(); i++) {
			JSONObject store = stores.getJSONObject(i);
			if (store.getJSONObject("services").has(serviceId)
					&& (city == null || store.getString("city").equals(HomeApi.cityOf(city)))) {
				list.add(store);
			}
		}
		return list;
	}

	/** 洗车、美容列表和详情里的一个门店 */
	static JSONObject storeRow(JSONObject store, String serviceId, String carType, double lat, double lng)
			throws Exception {
		double[] rating = Server.state().rating(store, serviceId);
		BigDecimal market = marketPrice(serviceId, carType);
		JSONObject o = new JSONObject();
		o.put("businessID", store.getString("id"));
		o.put("businessName", store.getString("name"));
		o.put("businessAddress", store.getString("address"));
		o.put("businessServiceID", serviceId);
		o.put("bsRelationID", store.getString("id") + "-" + serviceId);
		o.put("imagePath", store.getString("image"));
		o.put("salePrice", Server.money(price(store, serviceId, carType)));
		o.put("marketPrice", market == null ? "" : Server.money(market));
		o.put("distance", String.valueOf(distance(lat, lng, store)));
		o.put("latitude", store.getDouble("lat"));
		o.put("longitude", store.getDouble("lng"));
		o.put("score", rating[1]);
		o.put("evrecordCount", (int) rating[0]);
		return o;
	}

	/** 按 sortField（distance / salePrice）和 sortType（ASC / DESC）排 */
	static void sort(List<JSONObject> rows, String sortField, String sortType) {
		Comparator<JSONObject> by = "salePrice".equals(sortField)
				? Comparator.comparing((JSONObject o) -> new BigDecimal(o.optString("salePrice")))
				: Comparator.comparingLong((JSONObject o) -> Long.parseLong(o.optString("distance")));
		rows.sort("DESC".equals(sortType) ? by.reversed() : by);
	}

	/** 城市里提供该服务、有该车型价格、名字含 businessName 的门店，排序后分页 */
	static JSONObject storeList(Call c, String serviceId) throws Exception {
		String carType = carType(c.get("carType"));
		String name = c.get("businessName", "").trim();
		double lat = number(c, "latitude"), lng = number(c, "longitude");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject store : storesWith(serviceId, c.get("cityName", ""))) {
			if (price(store, serviceId, carType) != null && store.getString("name").contains(name)) {
				rows.add(storeRow(store, serviceId, carType, lat, lng));
			}
		}
		sort(rows, c.get("sortField"), c.get("sortType"));
		return Server.ok("", Server.page(rows, c.getInt("pageNo", 1), c.getInt("pageSize", 10)));
	}

	static JSONObject washCar(Call c) throws Exception {
		return storeList(c, "10000001");
	}

	static JSONObject cosmetology(Call c) throws Exception {
		if (Server.state().service(c.get("businessServiceID", "")) == null) {
			throw new Fail("服务不存在");
		}
		return storeList(c, c.get("businessServiceID"));
	}

	/** 门店 + 服务 + 车型，data[0] 多一项 businessIntroduce */
	static JSONObject serviceDetail(Call c) throws Exception {
		JSONObject store = Server.state().store(c.get("businessID", ""));
		String serviceId = c.get("businessServiceID", "");
		String carType = carType(c.get("carType"));
		if (store == null || price(store, serviceId, carType) == null) {
			throw new Fail("该门店暂不提供此服务");
		}
		JSONObject o = storeRow(store, serviceId, carType, Double.NaN, Double.NaN);
		o.put("businessIntroduce", "<p>" + store.getString("intro") + "</p><p>营业时间 " + store.getString("open")
				+ "-" + store.getString("close") + "，电话 " + store.getString("tel") + "</p>");
		return Server.ok("", o);
	}

	/** 地图上的门店点 */
	static JSONObject businessMap(Call c) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject store : storesWith(c.get("businessServiceID", ""), c.get("cityName", ""))) {
			data.put(new JSONObject().put("businessID", store.getString("id"))
					.put("businessName", store.getString("name")).put("latitude", store.getDouble("lat"))
					.put("longitude", store.getDouble("lng")));
		}
		return Server.ok("", data);
	}

	/** 地图上点开的门店：各车型价格（location_X 是纬度，location_Y 是经度） */
	static JSONObject businessDetail(Call c) throws Exception {
		State s = Server.state();
		JSONObject store = s.store(c.get("businessID", ""));
		String serviceId = c.get("businessServiceID", "");
		JSONObject prices = store == null ? null : store.getJSONObject("services").optJSONObject(serviceId);
		if (prices == null) {
			throw new Fail("该门店暂不提供此服务");
		}
		double[] rating = s.rating(store, serviceId);
		JSONObject o = new JSONObject();
		o.put("businessID", store.getString("id"));
		o.put("businessName", store.getString("name"));
		o.put("businessAddress", store.getString("address"));
		o.put("businessContact", store.getString("contact"));
		o.put("businessTelphone", store.getString("tel"));
		o.put("businessServiceID", serviceId);
		o.put("imagePath", store.getString("image"));
		o.put("distance", distance(number(c, "location_X"), number(c, "location_Y"), store));
		o.put("latitude", store.getDouble("lat"));
		o.put("longitude", store.getDouble("lng"));
		o.put("score", rating[1]);
		JSONArray list = new JSONArray();
		JSONArray types = prices.names() == null ? new JSONArray() : prices.names();
		for (int i = 0; i < types.length(); i++) {
			String type = types.getString(i);
			BigDecimal market = marketPrice(serviceId, type);
			list.put(new JSONObject().put("carType", Integer.parseInt(type))
					.put("salePrice", new BigDecimal(prices.getString(type)).doubleValue())
					.put("marketPrice", market == null ? 0 : market.doubleValue()));
		}
		o.put("prices", list);
		return Server.ok("", o);
	}

	/** 全部服务页：美容类服务 */
	static JSONObject serviceList(Call c) throws Exception {
		JSONArray services = Server.state().catalog.getJSONArray("services");
		JSONArray data = new JSONArray();
		for (int i = 0; i < services.length(); i++) {
			JSONObject service = services.getJSONObject(i);
			if (service.getString("category").equals("beauty")) {
				data.put(new JSONObject().put("businessServiceID", service.getString("id"))
						.put("serviceName", service.getString("name"))
						.put("serviceContent", service.getString("content"))
						.put("imagePath", service.getString("image")));
			}
		}
		return Server.ok("", data);
	}

	static JSONArray labels(JSONObject goods) throws Exception {
		JSONArray ids = goods.getJSONArray("labels");
		JSONArray list = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject label = Server.state().item("labels", "id", ids.getString(i));
			list.put(new JSONObject().put("lableID", label.getString("id")).put("lableName", label.getString("name"))
					.put("lableImage", label.getString("image")));
		}
		return list;
	}

	/** 保养商品（目录里的 goods）：门店在该城市、名字或门店名含 businessName 的，排序后分页 */
	static JSONObject carMaintain(Call c) throws Exception {
		State s = Server.state();
		String city = HomeApi.cityOf(c.get("city"));
		String name = c.get("businessName", "").trim();
		double lat = number(c, "latitude"), lng = number(c, "longitude");
		JSONArray goods = s.catalog.getJSONArray("goods");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.getJSONObject(i);
			JSONObject store = s.store(g.getString("store"));
			if (!store.getString("city").equals(city)
					|| !(g.getString("name").contains(name) || store.getString("name").contains(name))) {
				continue;
			}
			double[] rating = s.rating(store, g.getString("id"));
			JSONObject o = new JSONObject();
			o.put("businessServiceID", g.getString("id"));
			o.put("bsRelationID", g.getString("id"));
			o.put("serviceName", g.getString("name"));
			o.put("salePrice", Server.money(new BigDecimal(g.getString("salePrice"))));
			o.put("marketPrice", Server.money(new BigDecimal(g.getString("marketPrice"))));
			o.put("imagePath", g.getString("image"));
			o.put("distance", String.valueOf(distance(lat, lng, store)));
			o.put("score", rating[1]);
			o.put("evrecordCount", (int) rating[0]);
			o.put("labelPro", labels(g));
			rows.add(o);
		}
		sort(rows, c.get("sortField"), c.get("sortType"));
		return Server.ok("", Server.page(rows, c.getInt("pageNo", 1), c.getInt("pageSize", 10)));
	}

	/** 商品详情（按商品编号） */
	static JSONObject goodsDetail(Call c) throws Exception {
		State s = Server.state();
		JSONObject g = s.goods(c.get("businessServiceID", ""));
		if (g == null) {
			throw new Fail("该商品已下架");
		}
		JSONObject store = s.store(g.getString("store"));
		double[] rating = s.rating(store, g.getString("id"));
		JSONObject o = new JSONObject();
		o.put("businessServiceID", g.getString("id"));
		o.put("serviceName", g.getString("name"));
		o.put("salePrice", Server.money(new BigDecimal(g.getString("salePrice"))));
		o.put("marketPrice", Server.money(new BigDecimal(g.getString("marketPrice"))));
		o.put("localPath", g.getString("image"));
		o.put("saleProcess", g.getString("process"));
		o.put("businessID", store.getString("id"));
		o.put("businessName", store.getString("name"));
		o.put("latitude", store.getDouble("lat"));
		o.put("longitude", store.getDouble("lng"));
		o.put("introduce", g.getString("introduce"));
		o.put("businessIntroduce", "<p>" + store.getString("intro") + "</p><p>" + store.getString("address") + "</p>");
		o.put("score", rating[1]);
		o.put("evrecordCount", (int) rating[0]);
		o.put("labelPro", labels(g));
		o.put("attributes", g.getJSONArray("attributes"));
		return Server.ok("", o);
	}

	/** 某服务（或商品）的评价，新的在前；businessID 是目录里的门店时只要该门店的 */
	static JSONObject evaluationList(Call c) throws Exception {
		State s = Server.state();
		String storeId = c.get("businessID", "");
		boolean byStore = s.store(storeId) != null;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = s.evaluations.size() - 1; i >= 0; i--) {
			Evaluation e = s.evaluations.get(i);
			if (!e.serviceId.equals(c.get("businessServiceID")) || byStore && !e.storeId.equals(storeId)) {
				continue;
			}
			Account a = s.accounts.get(e.accountId);
			String name = a.name.length() > 0 ? a.name : a.mobile.substring(0, 3) + "****" + a.mobile.substring(7);
			rows.add(new JSONObject().put("evaluationContent", e.content).put("customerHead", a.headUrl())
					.put("customerName", name).put("evaluationTime", e.time).put("evaluationScore", e.score));
		}
		return Server.ok("", Server.page(rows, c.getInt("pageNo", 1), c.getInt("pageSize", 10)));
	}

	/** 合作网点：全部门店 */
	static JSONObject salePoints(Call c) throws Exception {
		JSONArray stores = Server.state().catalog.getJSONArray("stores");
		JSONArray data = new JSONArray();
		for (int i = 0; i < stores.length(); i++) {
			JSONObject store = stores.getJSONObject(i);
			data.put(new JSONObject().put("businessName", store.getString("name"))
					.put("businessAddress", store.getString("address"))
					.put("businessContact", store.getString("contact"))
					.put("businessTelphone", store.getString("tel")).put("latitude", store.getDouble("lat"))
					.put("longitude", store.getDouble("lng")));
		}
		return Server.ok("", data);
	}

	/** 车辆检测和自费钣喷两个服务的编号 */
	static JSONObject serviceIds(Call c) throws Exception {
		JSONObject ids = Server.state().catalog.getJSONObject("serviceIds");
		return Server.ok("", new JSONObject(ids.toString()));
	}

	// ---------------- 车辆检测 ----------------

	/** 品牌（id、pid、name、first、icon），按首字母排，同一首字母的挨在一起 */
	static JSONObject brands(Call c) throws Exception {
		JSONArray brands = Server.state().catalog.getJSONArray("brands");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < brands.length(); i++) {
			JSONObject b = brands.getJSONObject(i);
			rows.add(new JSONObject().put("id", b.getInt("id")).put("pid", 0).put("name", b.getString("name"))
					.put("first", b.getString("first")).put("icon", b.getString("icon")));
		}
		rows.sort(Comparator.comparing((JSONObject o) -> o.optString("first"))
				.thenComparing(o -> o.optString("name")));
		return Server.ok("", new JSONArray(rows));
	}

	/** 某品牌的车系，一组：[{name: 品牌名, data: [{id, name}]}] */
	static JSONObject seriesGroups(Call c) throws Exception {
		JSONObject brand = Server.state().brand(c.get("id", ""));
		if (brand == null) {
			throw new Fail("品牌不存在");
		}
		JSONArray series = brand.getJSONArray("series");
		JSONArray list = new JSONArray();
		for (int i = 0; i < series.length(); i++) {
			list.put(new JSONObject().put("id", series.getJSONObject(i).getString("id"))
					.put("name", series.getJSONObject(i).getString("name")));
		}
		return Server.ok("", new JSONObject().put("name", brand.getString("name")).put("data", list));
	}

	/** 车系所属的品牌，没有为 null */
	static JSONObject brandOfSeries(String seriesId) throws Exception {
		JSONArray brands = Server.state().catalog.getJSONArray("brands");
		for (int i = 0; i < brands.length(); i++) {
			if (State.find(brands.getJSONObject(i).getJSONArray("series"), "id", seriesId) != null) {
				return brands.getJSONObject(i);
			}
		}
		return null;
	}

	static JSONObject detectionConfig(Call c) throws Exception {
		JSONObject d = Server.state().catalog.getJSONObject("detection");
		return Server.ok("", new JSONObject().put("imagePath", d.getString("image")).put("url",
				"/app/detection/help.html"));
	}

	/** 检测项目说明页 */
	static Content detectionPage(String name) throws Exception {
		if (!name.equals("help.html")) {
			return null;
		}
		JSONArray items = Server.state().catalog.getJSONObject("detection").getJSONArray("items");
		StringBuilder html = new StringBuilder(
				"<html><head><meta charset=\"utf-8\"><title>检测项目说明</title></head><body><h3>检测项目</h3><ol>");
		for (int i = 0; i < items.length(); i++) {
			html.append("<li>").append(items.getString(i)).append("</li>");
		}
		html.append("</ol></body></html>");
		return new Content("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** 城市里做这个车系品牌检测（门店 brands 含该品牌）的门店，近的在前 */
	static JSONObject detectionShops(Call c) throws Exception {
		JSONObject brand = brandOfSeries(c.get("seriseID", ""));
		if (brand == null) {
			throw new Fail("请先选择车型");
		}
		String serviceId = Server.state().catalog.getJSONObject("serviceIds").getString("vehicleID");
		double lat = number(c, "location_X"), lng = number(c, "location_Y");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject store : storesWith(serviceId, c.get("cityName", ""))) {
			JSONArray brands = store.optJSONArray("brands");
			boolean serves = false;
			for (int i = 0; brands != null && i < brands.length(); i++) {
				serves |= brands.getInt(i) == brand.getInt("id");
			}
			if (!serves) {
				continue;
			}
			JSONObject o = storeRow(store, serviceId, null, lat, lng);
			o.put("openTime", store.getString("open"));
			o.put("endTime", store.getString("close"));
			rows.add(o);
		}
		sort(rows, "distance", "ASC");
		return Server.ok("", new JSONArray(rows));
	}

	// ---------------- 自费钣喷 ----------------

	static JSONObject paintBrands(Call c) throws Exception {
		c.needUser();
		return brands(c);
	}

	static JSONObject paintSeries(Call c) throws Exception {
		c.needUser();
		return seriesGroups(c);
	}

	/** 全部 21 个部位的喷漆价：目录里的基价乘品牌的系数 */
	static JSONObject paintPrices(Call c) throws Exception {
		c.needUser();
		JSONObject brand = brandOfSeries(c.get("id", ""));
		if (brand == null) {
			throw new Fail("车系不存在");
		}
		JSONArray parts = Server.state().catalog.getJSONArray("paintParts");
		JSONArray data = new JSONArray();
		for (int i = 0; i < parts.length(); i++) {
			JSONObject p = parts.getJSONObject(i);
			data.put(new JSONObject().put("id", p.getString("id")).put("code", p.getString("code"))
					.put("paintItemName", p.getString("name"))
					.put("standPrice", Server.money(paintPrice(brand, p))));
		}
		return Server.ok("", data);
	}

	static BigDecimal paintPrice(JSONObject brand, JSONObject part) throws Exception {
		return new BigDecimal(part.getString("price")).multiply(new BigDecimal(brand.getString("paintRate")));
	}

	/** 做钣喷的门店（不分城市） */
	static JSONObject paintShops(Call c) throws Exception {
		c.needUser();
		if (brandOfSeries(c.get("id", "")) == null) {
			throw new Fail("车系不存在");
		}
		String serviceId = Server.state().catalog.getJSONObject("serviceIds").getString("paintID");
		JSONArray data = new JSONArray();
		for (JSONObject store : storesWith(serviceId, null)) {
			data.put(new JSONObject().put("businessID", store.getString("id"))
					.put("businessName", store.getString("name"))
					.put("businessAddress", store.getString("address")).put("openTime", store.getString("open"))
					.put("endTime", store.getString("close")).put("latitude", store.getDouble("lat"))
					.put("longitude", store.getDouble("lng")).put("imagePath", store.getString("image")));
		}
		return Server.ok("", data);
	}

	static JSONObject shuttlePrice(Call c) throws Exception {
		c.needUser();
		return Server.ok("", new JSONObject().put("shuttleServicePrice",
				Server.money(new BigDecimal(Server.state().catalog.getString("shuttleServicePrice")))));
	}

	// ---------------- 图片 ----------------

	/** /img/<路径>.png：按名字生成的小图 */
	static Content image(String name) {
		if (!name.endsWith(".png")) {
			return null;
		}
		return new Content("image/png", Png.of(name));
	}
}
