/*
 * Holds map marker items in a list that the Tencent map SDK's itemized overlay reads through
 * size() and createItem(), and calls populate() after each change so the base class reloads them.
 * Points arrive in degrees, and the own-position item can be moved later if it is first in the
 * list. Taps on a marker or on empty map go to an optional listener, and draw() puts a red dot
 * under each marker.
 */
package com.lanvavio.clsp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.ItemizedOverlay;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.OverlayItem;
import com.tencent.tencentmap.mapsdk.map.Projection;

import java.util.ArrayList;
import java.util.List;

class MapOverlay extends ItemizedOverlay<MyOverlay> {
	private List<MyOverlay> itemList = new ArrayList<MyOverlay>();
	private OnTapListener tapListener = null;

	interface OnTapListener {
		public void onTap(OverlayItem item);

		public void onEmptyTap(GeoPoint pt);
	}

	@SuppressWarnings("deprecation")
	public MapOverlay(Drawable marker, Context context) {
		// Anchors the default marker's bottom centre on the item's point, so the tip of the pin
		// marks the location.
		super(boundCenterBottom(marker));
	}

	/**
	 * 移动所在位置
	 * 
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 */
	public void moveMyLocation(double lat, double lon) {
		try {
			// Only index 0 is checked, so the own-position item must have been added first. An
			// empty list or a null title throws here, the exception is swallowed, and the map is
			// left unchanged.
			if (itemList.get(0).getTitle().equals("我的位置") == true) {
				// Degrees are scaled by 1E6 and truncated to integer microdegrees, so 31.5 becomes
				// 31500000.
				GeoPoint p = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
				itemList.get(0).setPoint(p);
				MainActivity.getInstance().mMapView.refreshMap();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 添加所在位置
	 * 
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @param title
	 *            标题
	 * @param name
	 *            身份
	 */
	public void addMyLocation(double lat, double lon, String title, String name) {
		GeoPoint p = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		MyOverlay item = null;

		// 点击文本导航到该点
		if (MainActivity.isLocationed() == true) {
			item = new MyOverlay(p, title, "到这里去", name);
		} else {
			item = new MyOverlay(p, title, null, name); // 未定位时不导航
		}
		item.setDragable(false);
		// Unlike addOverlay, this item replaces the default marker with the my_position drawable.
		item.setMarker(MainActivity.getContext().getResources()
				.getDrawable(R.drawable.my_position));
		itemList.add(item);
		populate();
	}

	/***
	 * 移除所有记录
	 */
	public void removeAll() {
		itemList.clear();
		populate();
	}

	public void addOverlay(double lat, double lon, String title, String name) {
		GeoPoint p = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		MyOverlay item = null;

		// 点击文本导航到该点
		if (MainActivity.isLocationed() == true) {
			item = new MyOverlay(p, title, "到这里去", name);
		} else {
			item = new MyOverlay(p, title, null, name); // 未定位时不导航
		}
		item.setDragable(false);
		itemList.add(item);
		populate();
	}

	@Override
	protected MyOverlay createItem(int i) {
		return itemList.get(i);
	}

	@Override
	public int size() {
		return itemList.size();
	}

	@Override
	protected boolean onTap(int i) {
		// The base class passes an index in itemList order, because createItem returns the list
		// entries by position.
		MyOverlay itemSelect = itemList.get(i);
		setFocus(itemSelect); // 聚焦到选择的图标上，使其显示出定义的（默认或自定义）Marker。
		if (tapListener != null)
			tapListener.onTap(itemSelect);
		// Returning true reports the tap as handled.
		return true;
	}

	@Override
	public void onEmptyTap(GeoPoint pt) {
		super.onEmptyTap(pt);
		if (tapListener != null) {
			tapListener.onEmptyTap(pt);
		}
	}

	/***
	 * 在每个标注点上绘制小红点。
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView) {
		Projection projection = mapView.getProjection();
		// Walks from the last item to the first. Each dot is drawn before super.draw, so the
		// marker images cover it where they overlap.
		for (int index = size() - 1; index >= 0; index--) { // 遍历itemList
			OverlayItem overLayItem = getItem(index); // 得到需要标绘的class
			String title = overLayItem.getTitle();
			// 把经纬度变换到相对于MapView左上角的屏幕像素坐标
			Point point = projection.toPixels(overLayItem.getPoint(), null);

			// 画一个红色的小实心圆
			Paint paintCircle = new Paint();
			paintCircle.setColor(Color.RED);
			canvas.drawCircle(point.x, point.y, 5, paintCircle);
		}
		super.draw(canvas, mapView);
	}

	public void setOnTapListener(OnTapListener listnerTap) {
		this.tapListener = listnerTap;
	}
}
