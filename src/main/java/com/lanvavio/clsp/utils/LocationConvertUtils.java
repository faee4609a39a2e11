/*
 * Converts a coordinate between the GCJ-02 and BD-09 systems using fixed offsets plus small sine
 * and cosine corrections, returning the result in a new map.
 */
package com.lanvavio.clsp.utils;

import java.util.HashMap;
import java.util.Map;

public class LocationConvertUtils {

	private static double x_pi = 52.35987755982988;

	public static Map<String, Double> Convert_GCJ02_To_BD09(double lat, double lng) {
	    double x = lng, y = lat;
	    double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
	    double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
	    lat = z * Math.cos(theta) + 0.0065;
	    lng = z * Math.sin(theta) + 0.006;
	    Map<String, Double> map = new HashMap<String, Double>();
		
		map.put("lng", lat);
		map.put("lat", lng);
		return map;
	}

	public static Map<String, Double> Convert_BD09_To_GCJ02(double lat, double lng) {
	    // Subtracts the offsets that the forward conversion adds and reverses its corrections, so
	    // the two calls approximately undo each other.
	    double x = lng - 0.0065, y = lat - 0.006;
	    double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
	    double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
	    lat = z * Math.cos(theta);
	    lng = z * Math.sin(theta);
	    Map<String, Double> map = new HashMap<String, Double>();
		
		map.put("lng", lat);
		map.put("lat", lng);
		return map;
	}
}
