// Stand-in for the Baidu map SDK's MapView: a plain view that keeps its map; no tiles are drawn. An InfoWindow
// shown on the map appears as a child view in the middle.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * onResume and onPause do nothing here, whereas the Baidu SDK's MapView resumes and pauses its
	 * map rendering with them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
