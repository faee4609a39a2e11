// Stand-in for the Baidu location SDK's BDLocation: one position fix (see LocationClient for where it comes from).
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String city;
	private final String addrStr;

	/**
	 * Package-private here, while the SDK's BDLocation has a public constructor and setters.
	 */
	BDLocation(double latitude, double longitude, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	/** 定位精度（米）：设置里没有，按精确点给 0 */
	public float getRadius() {
		return 0;
	}
}
