// Stand-in for the Baidu map SDK's ReverseGeoCodeResult (point -> address).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Holds the error code, point and address, all fixed at construction.
 */
public class ReverseGeoCodeResult extends SearchResult {

	private String address;
	private LatLng location;

	ReverseGeoCodeResult(ERRORNO error, LatLng location, String address) {
		this.error = error;
		this.location = location;
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}
}
