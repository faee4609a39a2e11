/*
 * Map marker item that also stores a name and a copy of its title, which getContent() and
 * getName() return.
 */
package com.lanvavio.clsp;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.OverlayItem;

class MyOverlay extends OverlayItem {
	private String content;
	private String name;

	public MyOverlay(GeoPoint geoPoint, String title, String snippet,
			String name) {
		super(geoPoint, title, snippet);
		this.content = title;
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}
}
