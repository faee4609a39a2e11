/*
 * A LinearLayout wrapper around a map SDK MapView that inflates fragment_map, centers the map on
 * the position held in HomePage.lat and lng, and adds markers with two icons, bdA for points and
 * bdB for the user's own position. Marker and map-feature clicks are forwarded to an
 * OnPointClickListener, which has to be set before the user taps the map because the handlers call
 * it without a null check. The host calls init once, then forwards its onResume, onPause and
 * onDestroy so the MapView follows the host's lifecycle. A static markers list, shared by all
 * instances, holds the markers, with the user's own marker expected at index 0 by moveMyPoint.
 */
package com.lanvavio.clsp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.newactivity.HomePage;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图组合控件
 */

public class MyMapView extends LinearLayout {

	MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Both icons are created when the view is constructed and recycled in onDestroy, so no marker
	 * may be added with them after onDestroy.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.markpoint);
	BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.my_position);
	private View v;
	private Context context;
	private OnPointClickListener onPointClickListener;
	InfoWindow mInfoWindow;

	static double lat;
	static double lng;

	/**
	 * Static and shared by every instance; setMarkers replaces it as a whole.
	 */
	static List<Marker> markers = new ArrayList<>();

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyMapView(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	public MyMapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	boolean isShow = false;

	public void init() {
		// Inflating with this as root attaches the layout to this view and returns this view, so v
		// is the wrapper itself.
		v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_map, this);
		findViews();
		mapInit();
	}

	/**
	 * Guarded because mMapView is null until init has run; onPause and onDestroy follow the same
	 * rule.
	 */
	public void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	public void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	/**
	 * After the MapView is destroyed both marker icons are recycled, so this must be the last call
	 * on the view.
	 */
	public void onDestroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		// 回收 bitmap 资源
		bdA.recycle();
		bdB.recycle();
	}

	public void findViews() {
		mMapView = (MapView) v.findViewById(R.id.map);
		mBaiduMap = mMapView.getMap();

		mMapView.invalidate();

		// Uses HomePage.lat and lng as they are at the moment init runs, at zoom 17.
		moveMapCenter(HomePage.lat, HomePage.lng);

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				// When the listener returns false, the stored info window is hidden and shown
				// again so only one is open; true leaves the info window alone. In both cases the
				// map then recenters on the tapped marker.
				if (!onPointClickListener.onClick(marker, mInfoWindow)) {
					mBaiduMap.hideInfoWindow();
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				moveMapCenter(marker.getPosition().latitude, marker
						.getPosition().longitude);
				return true;
			}
		});

		// 添加地图点击事件
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			// 地图 Poi 点击事件回调函数
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// 是否拦截对底图标注的点击事件
				// true
				// 拦截，SDK内部逻辑不会被执行。false
				// 不拦截，SDK内部逻辑继续执行。
				return onPointClickListener.onMapPoiClick(poi);
			}

			// 地图点击事件回调函数
			@Override
			public void onMapClick(LatLng point) {
				// A tap on empty map only hides the info window; the listener's onMapClick is not
				// called from here.
				mBaiduMap.hideInfoWindow();
			}
		});
	}

	public void setOnPointClickListener(
			OnPointClickListener onPointClickListener) {
		this.onPointClickListener = onPointClickListener;
	}

	/**
	 * Builds a map status with the given target and a fixed zoom of 17, then applies it to the
	 * map.
	 */
	public void moveMapCenter(double lat, double lng) {
		// 定义中心坐标点
		LatLng cenpt = new LatLng(lat, lng);
		// 地图状态改变相关消息
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(17)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	public void mapInit() {
	}

	public static interface OnPointClickListener {
		/**
		 * 覆盖物点击回调函数
		 * 
		 * @param marker
		 *            覆盖物图标点击
		 * @param infoWindow
		 *            覆盖物上方弹框的实例对象
		 * @return
		 */
		public boolean onClick(Marker marker, InfoWindow infoWindow);

		/**
		 * 地图空白处点击回调函数
		 */
		public void onMapClick(LatLng arg0);

		/**
		 * 设置底图标注的点击事件回调函数
		 */
		public boolean onMapPoiClick(MapPoi mapPoi);
	}

	public void moveMyPoint(LatLng latLng) {
		try {
			// Stores the new position in HomePage's static fields, so later moveMapCenter and
			// getMarker() calls use it, then moves the marker at index 0; with an empty list the
			// exception from get(0) is swallowed after the coordinates were already written.
			HomePage.lat = latLng.latitude;
			HomePage.lng = latLng.longitude;
			markers.get(0).setPosition(latLng);
			mMapView.invalidate();
		} catch (Exception e) {

		}
	}

	public void setMarkers(List<Marker> markers) {
		// A null or empty list keeps the previous markers and only logs an error.
		if (markers == null || markers.size() == 0) {
			Log.e("setMarkers", "DATA NULL!");
		} else {
			MyMapView.markers = markers;
		}
	}

	/**
	 * Every call adds a new marker at llA with the bdA icon, zIndex 9 and dragging off, and
	 * returns it for the caller to collect, e.g. for setMarkers.
	 */
	public Marker getMarker(LatLng llA) {
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
				.zIndex(9).draggable(false);
		// 在地图上添加Marker，并显示
		return (Marker) mBaiduMap.addOverlay(ooA);
	}

	/**
	 * Same as above, but placed at HomePage's stored position with the bdB own-position icon.
	 */
	public Marker getMarker() {
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions ooA = new MarkerOptions().position(
				new LatLng(HomePage.lat, HomePage.lng)).icon(bdB).zIndex(9)
				.draggable(false);
		return (Marker) mBaiduMap.addOverlay(ooA);
	}
}
