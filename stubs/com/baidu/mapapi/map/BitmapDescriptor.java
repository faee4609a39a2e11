// Stand-in for the Baidu map SDK's BitmapDescriptor: remembers what the icon was made from; no bitmap is rendered.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	final int resourceId;
	final View view;
	boolean recycled;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	/**
	 * Only sets a flag here and frees no bitmap memory, unlike the Baidu SDK.
	 */
	public void recycle() {
		recycled = true;
	}
}
