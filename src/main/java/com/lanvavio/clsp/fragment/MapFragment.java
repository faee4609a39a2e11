/*
 * Hosts a Baidu MapView and manages its markers for the screen that owns it. It forwards resume,
 * pause and destroy to the map view, then frees both marker icons. The map starts centred on
 * HomePage's stored location. Coordinates given in GCJ-02 are converted to BD-09 before they are
 * placed on the map. Marker taps and POI taps go to an OnPointClickListener, which must be set
 * before the user touches the map. The owner builds markers with getMarker and hands the list back
 * through setMarkers, and moveMyPoint assumes the first entry is the user's own marker.
 */
package com.lanvavio.clsp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.lanvavio.clsp.utils.LocationConvertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapFragment extends Fragment{
	/**
	 * The stored context is replaced by the activity in onCreateView.
	 */
	public MapFragment(Context context) {
		super();
		this.context = context;
	}

	public MapFragment() {
		super();
	}
	public BaiduMap mBaiduMap;
	MapView mMapView;
	/**
	 * bdA is the icon for place markers and bdB the icon for the user's own marker; both are
	 * recycled in onDestroy.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.markpoint);
	BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.my_position);
	boolean isShow = false;
	private View v;
	private List<Marker> markers =new ArrayList<Marker>();
	/**
	 * Static and passed to the listener on each marker tap; it is shown only when the listener
	 * returns false.
	 */
	public static InfoWindow mInfoWindow;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_map, null);
		context=getActivity();
		findViews();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check covers lifecycle calls that arrive before onCreateView has found the map
		// view.
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		// Icons are recycled after the map is destroyed, so no live overlay still draws them.
		bdA.recycle();
		bdB.recycle();
		super.onDestroy();
	}

	private Context context;

	public void findViews() {
		mMapView = (MapView) v.findViewById(R.id.map);
		mBaiduMap = mMapView.getMap();
		mMapView.invalidate();
		// The first centring converts HomePage's coordinates and zooms to level 15.
		moveMapCenter(true, HomePage.lat, HomePage.lng);
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// A listener returning true means it handled the tap itself; otherwise the shared
				// info window is hidden and shown again. Either way the map recentres on the
				// marker.
				if(!onPointClickListener.onClick(marker,mInfoWindow)){
					mBaiduMap.hideInfoWindow();
					mBaiduMap.showInfoWindow(mInfoWindow);// 显示此覆盖物
				}
				moveMapCenter(false, marker.getPosition().latitude, marker.getPosition().longitude);
				// Returning true consumes the tap.
				return true;
			}
		});
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();

			}

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return onPointClickListener.onMapPoiClick(arg0);
			}
		});
	}

	// 设置覆盖物监听器
	public interface OnPointClickListener {

		public boolean onClick(final Marker marker, InfoWindow mInfoWindow);
		public boolean onMapPoiClick(MapPoi arg0);
		public void onMapClick(LatLng arg0);
	}

	/**
	 * Dereferenced with no null check by both click handlers, so it must be set before the user
	 * can tap.
	 */
	private OnPointClickListener onPointClickListener;

	
	public void setOnPointClickListener(
			OnPointClickListener onPointClickListener) {
		this.onPointClickListener = onPointClickListener;
	}

	// 移动地图中心点
	public void moveMapCenter(Boolean isInit,double lat,double lng) {
		// On init, the lat/lng are converted from GCJ-02 to BD-09 and the zoom is set to 15;
		// otherwise the position is used as given, since marker positions are already BD-09, and
		// the zoom stays as it is.
		MapStatus mMapStatus = null;
		if (isInit) {
			Map<String, Double> coord_map = LocationConvertUtils.Convert_GCJ02_To_BD09(lat, lng);
			LatLng cenpt = new LatLng(coord_map.get("lat"),
					coord_map.get("lng"));
			mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15).build();
		} else {
			LatLng cenpt = new LatLng(lat,lng);
			mMapStatus = new MapStatus.Builder().target(cenpt).build();
		}
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	// 清空地图
	public void mapInit() {
		// Removes every overlay and empties the marker list, so any later moveMyPoint does nothing
		// until setMarkers supplies a new list.
		mBaiduMap.clear();
		markers.clear();
	}

	/**
	 * Stores the raw coordinates in HomePage, then moves the first marker to the converted
	 * position. An empty list or failed conversion is swallowed.
	 */
	public void moveMyPoint(LatLng latLng) {
		try {
			HomePage.lat=latLng.latitude;
			HomePage.lng=latLng.longitude;
			Map<String, Double> map = LocationConvertUtils
					.Convert_GCJ02_To_BD09(latLng.latitude, latLng.longitude);
			markers.get(0).setPosition(new LatLng(map.get("lat"), map.get("lng")));
			mMapView.invalidate();
		} catch (Exception e) {
		}

	}

	public void setMarkers(List<Marker> markers1) {
		// A null or empty list is logged and the current markers are kept.
		if(markers1!=null&&markers1.size()!=0){
		this.markers = markers1;
	}else{
		Log.e("setMarkers", "DATA NULL!");
	}
	}

	/**
	 * Adds a place marker at a GCJ-02 position converted to BD-09, tagged isSelf=false so tap
	 * handlers can tell it from the user's marker.
	 */
	public Marker getMarker(LatLng latLng) {
		Map<String, Double> map = LocationConvertUtils
				.Convert_GCJ02_To_BD09(latLng.latitude, latLng.longitude);
		LatLng ll = new LatLng(map.get("lat"), map.get("lng"));
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(bdA)
				.zIndex(9).draggable(false);
		Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSelf", false);
		marker.setExtraInfo(bundle);
		return marker;
	}

	/**
	 * Adds the user's own marker at HomePage's location with the bdB icon and isSelf=true; callers
	 * keep it at index 0 for moveMyPoint.
	 */
	public Marker getMarker() {
		LatLng latLng = new LatLng(HomePage.lat, HomePage.lng);
		Map<String, Double> map = LocationConvertUtils
				.Convert_GCJ02_To_BD09(latLng.latitude, latLng.longitude);
		LatLng ll = new LatLng(map.get("lat"), map.get("lng"));
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(bdB)
				.zIndex(9).draggable(false);
		Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSelf", true);
		marker.setExtraInfo(bundle);
		return marker;
	}
}
