package com.lanvavio.clsp.server;

import com.lanvavio.clsp.server.Server.Fail;
import com.lanvavio.clsp.server.State.Account;
import com.lanvavio.clsp.server.State.Car;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 替身后台：我的爱车（车辆信息、修改、品牌、车系、车辆类型）和违章查询。
 */
public class CarApi {

	static void routes() {
		Server.on("user/car/getCarInfo", CarApi::getCarInfo);
		Server.on("user/car/modifyCarInfo", CarApi::modifyCarInfo);
		Server.on("v2/car/getCarBrandList", CarApi::brandList);
		Server.on("v2/car/getCarBrandSeriesList", CarApi::seriesList);
		Server.on("car/getCarTypeList", CarApi::carTypeList);
		Server.on("user/illegal/getProvinceAndCity", CarApi::illegalCities);
		Server.on("user/illegal/query", CarApi::illegalQuery);
	}

	/** 没有车时 code 1 */
	static JSONObject getCarInfo(Call c) throws Exception {
		Account a = c.needUser();
		Car car = a.car;
		if (car == null) {
			throw new Fail(1, "您还没有添加爱车");
		}
		State s = Server.state();
		JSONObject brand = s.brand(car.carBrandID);
		JSONObject series = s.series(car.carBrandID, car.carSeriesID);
		String typeValue = s.carTypeValue(car.carType);
		JSONObject o = new JSONObject();
		o.put("carID", String.valueOf(car.id));
		o.put("plateNumber", car.plateNumber);
		o.put("carBrandID", car.carBrandID);
		o.put("carBrandName", brand == null ? "" : brand.getString("name"));
		o.put("carSeriesID", car.carSeriesID);
		o.put("carSeriesName", series == null ? "" : series.getString("name"));
		o.put("carDriveNumber", car.carDriveNumber);
		o.put("carType", car.carType);
		o.put("carTypeValue", typeValue == null ? "" : typeValue);
		o.put("driveType", car.driveType);
		o.put("customerName", car.customerName);
		o.put("customerMobile", car.customerMobile);
		o.put("obtainDriveTime", car.obtainDriveTime);
		o.put("registrationTime", car.registrationTime);
		o.put("lastInsuredDate", car.lastInsuredDate);
		return Server.ok("", o);
	}

	/** 只改请求里带了的项；品牌车系、车辆类型须是目录里有的 */
	static JSONObject modifyCarInfo(Call c) throws Exception {
		Account a = c.needUser();
		State s = Server.state();
		Car car = a.car;
		if (car != null && !String.valueOf(car.id).equals(c.get("carID"))) {
			throw new Fail("车辆不存在");
		}
		String brandId = c.get("carBrandID", car == null ? "" : car.carBrandID);
		String seriesId = c.get("carSeriesID", car == null ? "" : car.carSeriesID);
		if (seriesId.length() > 0 && s.series(brandId, seriesId) == null) {
			throw new Fail("请选择正确的车系");
		}
		String carType = c.get("carType", car == null ? "" : car.carType);
		if (carType.length() > 0 && s.carTypeValue(carType) == null) {
			throw new Fail("车辆类型不正确");
		}
		if (c.get("plateNumber") != null && c.get("plateNumber").trim().length() == 0) {
			throw new Fail("车牌号不能为空");
		}
		if (car == null) {
			car = new Car();
			car.id = s.nextId();
			a.car = car;
		}
		car.carBrandID = brandId;
		car.carSeriesID = seriesId;
		car.carType = carType;
		car.plateNumber = c.get("plateNumber", car.plateNumber).trim().toUpperCase();
		car.carDriveNumber = c.get("carDriveNumber", car.carDriveNumber).trim();
		car.driveType = c.get("driveType", car.driveType);
		car.customerName = c.get("customerName", car.customerName).trim();
		car.customerMobile = c.get("customerMobile", car.customerMobile).trim();
		car.obtainDriveTime = c.get("obtainDriveTime", car.obtainDriveTime);
		car.registrationTime = c.get("registrationTime", car.registrationTime);
		car.lastInsuredDate = c.get("lastInsuredDate", car.lastInsuredDate);
		return Server.ok("车辆信息修改成功");
	}

	/** 按首字母再按名称排，同一首字（索引用）的品牌挨在一起 */
	static JSONObject brandList(Call c) throws Exception {
		JSONArray brands = Server.state().catalog.getJSONArray("brands");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < brands.length(); i++) {
			JSONObject b = brands.getJSONObject(i);
			JSONObject o = new JSONObject();
			o.put("carBrandID", b.getInt("id"));
			o.put("pid", 0);
			o.put("carBrandName", b.getString("name"));
			o.put("first", b.getString("first"));
			o.put("icon", b.getString("icon"));
			items.add(o);
		}
		items.sort((x, y) -> {
			int r = x.optString("first").compareTo(y.optString("first"));
			return r != 0 ? r : x.optString("carBrandName").compareTo(y.optString("carBrandName"));
		});
		return Server.ok("", new JSONArray(items));
	}

	static JSONObject seriesList(Call c) throws Exception {
		String brandId = c.get("carBrandID", "");
		JSONObject brand = Server.state().brand(brandId);
		if (brand == null) {
			throw new Fail("品牌不存在");
		}
		JSONArray series = brand.getJSONArray("series");
		JSONArray data = new JSONArray();
		for (int i = 0; i < series.length(); i++) {
			JSONObject se = series.getJSONObject(i);
			JSONObject o = new JSONObject();
			o.put("carBrandID", brand.getString("id"));
			o.put("carSeriesID", se.getString("id"));
			o.put("carSeriesName", se.getString("name"));
			o.put("parentCarSeriesID", "0");
			o.put("localPathName", se.getString("image"));
			data.put(o);
		}
		return Server.ok("", data);
	}

	static JSONObject carTypeList(Call c) throws Exception {
		JSONArray types = Server.state().catalog.getJSONArray("carTypes");
		JSONArray data = new JSONArray();
		for (int i = 0; i < types.length(); i++) {
			JSONObject t = types.getJSONObject(i);
			data.put(new JSONObject().put("dictionaryKey", t.getString("key"))
					.put("dictionaryValue", t.getString("value")));
		}
		return Server.ok("", data);
	}

	/** data[0] = {provinces, cities}，城市里 engine/classa/regist 表示要不要发动机号/车架号/证书号，*No 是要后几位（0 为完整） */
	static JSONObject illegalCities(Call c) throws Exception {
		JSONObject illegal = Server.state().catalog.getJSONObject("illegal");
		JSONObject o = new JSONObject();
		o.put("provinces", illegal.getJSONArray("provinces"));
		o.put("cities", illegal.getJSONArray("cities"));
		return Server.ok("", o);
	}

	/**
	 * 按城市的要求核对车架号/发动机号/证书号（须与登记的车辆相符），返回该车在该城市的违章记录；
	 * 没有登记的车没有记录。
	 */
	static JSONObject illegalQuery(Call c) throws Exception {
		JSONObject illegal = Server.state().catalog.getJSONObject("illegal");
		JSONObject city = State.find(illegal.getJSONArray("cities"), "city_code", c.get("cityCode", ""));
		if (city == null) {
			throw new Fail("暂不支持该城市的违章查询");
		}
		String plate = c.get("plateNumber", "").trim().toUpperCase();
		if (plate.length() < 6) {
			throw new Fail("请检查您的车牌号");
		}
		JSONObject vehicle = State.find(illegal.getJSONArray("vehicles"), "plateNumber", plate);
		check(c, city, vehicle, "classa", "classNo", "车架号");
		check(c, city, vehicle, "engine", "engineNo", "发动机号");
		check(c, city, vehicle, "regist", "registNo", "证书号");
		JSONArray data = new JSONArray();
		JSONArray violations = vehicle == null ? new JSONArray() : vehicle.getJSONArray("violations");
		for (int i = 0; i < violations.length(); i++) {
			JSONObject v = violations.getJSONObject(i);
			if (v.getString("city_code").equals(city.getString("city_code"))) {
				JSONObject o = new JSONObject(v.toString());
				o.remove("city_code");
				data.put(o);
			}
		}
		return Server.ok("", data);
	}

	/** 城市要 flag 项时：key 参数须有，要后 n 位时长度为 n，并须是登记车辆该号码的结尾 */
	private static void check(Call c, JSONObject city, JSONObject vehicle, String flag, String key,
			String label) throws Fail {
		if (city.optInt(flag) != 1) {
			return;
		}
		String value = c.get(key, "").trim();
		int n = city.optInt(key);
		if (value.length() == 0 || n > 0 && value.length() != n) {
			throw new Fail(n > 0 ? "请输入" + label + "后" + n + "位" : "请输入完整" + label);
		}
		if (vehicle != null) {
			String full = vehicle.optString(key);
			if (!full.toUpperCase().endsWith(value.toUpperCase()) || n == 0 && !full.equalsIgnoreCase(value)) {
				throw new Fail(label + "与车牌号不符");
			}
		}
	}
}
