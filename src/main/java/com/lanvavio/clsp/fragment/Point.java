/*
 * Shows a Baidu map of sale points around the user's position, with a tip window for a tapped
 * marker. onCreateView inflates the layout, and findViews wires the widgets and centres the map on
 * HomePage's coordinates, converted from GCJ-02 to BD-09. Once a location is known, pointInit
 * calls mapInit, which may place a "my position" marker and then starts ShowPoint. ShowPoint
 * builds marker options from the sale point list on a worker thread and adds them to the map on
 * the UI thread. Each marker's extras carry the strings that the click listener copies into the
 * shared tip view.
 */
package com.lanvavio.clsp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.lanvavio.clsp.activity.NavigationActivity;
import com.lanvavio.clsp.activity.POISearchActivity;
import com.lanvavio.clsp.bean.SalePointBean;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.LocationConvertUtils;
import com.lanvavio.clsp.views.ClspAlert;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Point extends Fragment {

	private View v;
	private Context context;
	/**
	 * Each fragment instance owns its own pair of marker icons, which onDestroy recycles, so they
	 * cannot be reused after destruction.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.markpoint);
	BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.my_position);
	/**
	 * Holds the markers currently on the map: the own-position marker plus every sale point marker
	 * that ShowPoint added.
	 */
	List<Marker> markers = new ArrayList<Marker>();
	/**
	 * A single inflated tip view is reused for every marker's InfoWindow, so only one tip can be
	 * meaningful at a time.
	 */
	View viewTip = null;
	public ProgressBar loading;
	public ImageButton btnBack;
	ImageButton pointSearch;
	BaiduMap mBaiduMap;
	MapView mMapView;
	TextView tipHead;
	TextView tipTitle;
	TextView tipButton;
	InfoWindow mInfoWindow;
	/**
	 * Stays true until mapInit has actually run, so pointInit populates the map only once.
	 */
	public boolean isFirstPoint = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The context is stored before findViews because findViews needs it to inflate the tip
		// layout.
		v = inflater.inflate(R.layout.fragment_point, null);
		context = getActivity();
		findViews();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The map view is forwarded through each lifecycle step only when findViews has created
		// it.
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

		// The icons are recycled after the map view is destroyed, so no marker still on screen is
		// drawing them.
		bdA.recycle();
		bdB.recycle();


		super.onDestroy();
	}

	// 初始化控件
	public void findViews() {
		btnBack = (ImageButton) v.findViewById(R.id.btn_point_back);
		btnBack.findViewById(R.id.btn_point_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		pointSearch = (ImageButton) v.findViewById(R.id.btn_search);
		loading = (ProgressBar) v.findViewById(R.id.loading);
		viewTip = LayoutInflater.from(context).inflate(
				R.layout.layouttipview, null);
		tipHead = (TextView) viewTip
				.findViewById(R.id.txtViewSelectHead);
		tipTitle = (TextView) viewTip.findViewById(R.id.txtViewSelectTile);
		tipButton = (TextView) viewTip.findViewById(R.id.txtViewSelectSub);
		// 地图初始化
		mMapView = (MapView) v.findViewById(R.id.map);
		mBaiduMap = mMapView.getMap();
		mMapView.invalidate();
		// HomePage stores GCJ-02 coordinates, but the Baidu map expects BD-09, so each position is
		// converted before display.
		Map<String, Double> map = LocationConvertUtils.Convert_GCJ02_To_BD09(
				HomePage.lat, HomePage.lng);
		moveMapCenter(map.get("lat"), map.get("lng"));
		/*
		 点击Marker弹出自定义InfoWindow
		 */
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				// The previous tip is hidden first because the same view is about to be rebound to
				// another marker.
				mBaiduMap.hideInfoWindow();
				// The tip's vertical offset scales with text density. With scaledDensity 2, ARGB
				// is 1 and the offset is (int)(-47.5) = -47 pixels. With scaledDensity 3, it is
				// (int)(-95.5) = -95. With density 1, the offset is 0.
				float ARGB = context.getResources().getDisplayMetrics().scaledDensity - 1;
				mInfoWindow = new InfoWindow(viewTip, marker.getPosition(), (int) (-48 * ARGB + 0.5f));
				Bundle bundle = marker.getExtraInfo();
				String head = bundle.getString("head");
				tipHead.setVisibility(View.VISIBLE);
				// The own-position marker only has a "head" extra, so it shows just the heading
				// and hides the title and the navigation button.
				if (head.equals("我的位置")) {
					tipTitle.setVisibility(View.GONE);
					tipButton.setVisibility(View.GONE);
					tipHead.setText(head);
				} else {
					tipTitle.setVisibility(View.VISIBLE);
					tipButton.setVisibility(View.VISIBLE);
					tipTitle.setText(bundle.getString("title"));
					tipHead.setText(head);
					// The listener is replaced on every click so that it captures the marker that
					// was tapped last.
					tipButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent();
							// The position is converted back from BD-09 to GCJ-02 before it is
							// handed to NavigationActivity.
							Map<String, Double> map = LocationConvertUtils
									.Convert_BD09_To_GCJ02(
											marker.getPosition().latitude,
											marker.getPosition().longitude);
							i.putExtra("lat", map.get("lat"));
							i.putExtra("lng", map.get("lng"));
							i.putExtra("name", marker.getExtraInfo().getString("head"));
							i.setClass(context, NavigationActivity.class);
							startActivity(i);
						}
					});
				}
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Re-centring also resets the zoom to 15, because moveMapCenter always builds a
				// fresh status.
				moveMapCenter(marker.getPosition().latitude, marker.getPosition().longitude);
				// Returning true reports the marker click as handled by this listener.
				return true;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 *
			 * @param point
			 *            点击的地理坐标
			 */
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 *
			 * @param poi
			 *            点击的 poi 信息
			 */
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		pointSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, POISearchActivity.class));
			}
		});
	}

	public void moveMapCenter(double lat, double lng) {
		LatLng cenpt = new LatLng(lat, lng);
		// The zoom level is fixed at 15 for both the initial centring and each marker tap.
		MapStatus mMapStatus = new MapStatus.Builder()
				.target(cenpt)
				.zoom(15)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}
	// 首次进入时根据定位状态初始化网点地图
	public void pointInit() {
		// The alert branches leave isFirstPoint true, so a later call checks the location again.
		if (isFirstPoint) {
			if (HomePage.isLocationed()) {
				mapInit(true);
				isFirstPoint = false;
			} else if (ApplicationHelper.getCityName().equals("定位失败")) {
					ClspAlert.getInstance().show(context,
					"暂时无法获取您的地理位置，此功能将无法使用");
					ClspAlert.getInstance().btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getActivity().finish();
						}
					});

			}else if(!HomePage.isLocationed()&&!ApplicationHelper.getCityName().equals("定位失败")) {
					ClspAlert.getInstance().show(context,
					"暂时还未获取您的地理位置，此功能将无法使用");
					ClspAlert.getInstance().btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getActivity().finish();
						}
					});
			}else{
				mapInit(false);
				isFirstPoint = false;
			}
		}
	}

	private void mapInit(boolean isPos) {
		if (isPos) {
			// The map and the marker list are cleared only when the own position is drawn. With
			// false, existing overlays remain and the sale points are added on top of them.
			mBaiduMap.clear();
			markers.clear();
			Map<String, Double> map = LocationConvertUtils.Convert_GCJ02_To_BD09(HomePage.lat, HomePage.lng);
			// 标记自己当前位置
			LatLng myPoint = new LatLng(map.get("lat"), map.get("lng"));
			OverlayOptions ooA = new MarkerOptions().position(myPoint)
					.icon(bdB).zIndex(9).draggable(false);
			Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
			Bundle bundle = new Bundle();
			bundle.putString("head", "我的位置");
			marker.setExtraInfo(bundle);
			markers.add(marker);
		}
		// 标记所有机构点
		loading.setVisibility(View.VISIBLE);
		// The spinner is shown before the task starts, and onPostExecute hides it.
		new ShowPoint().execute();
	}

	class ShowPoint extends AsyncTask<String, String, List<Marker>> {

		/**
		 * These two lists are filled in parallel, one entry per sale point, so index i of options
		 * matches index i of extras.
		 */
		private final List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		private final List<Bundle> extras = new ArrayList<Bundle>();

		@Override
		protected List<Marker> doInBackground(String... params) {
			List<SalePointBean> list = GetData.getInstance().getSalePointList();
			List<Marker> os = new ArrayList<Marker>();
			// A null list from GetData leaves both lists empty, so no markers are added.
			if (list != null) {
				for (SalePointBean salePointBean : list) {
					Map<String, Double> map = LocationConvertUtils.Convert_GCJ02_To_BD09(
							salePointBean.getLatitude(), salePointBean.getLongitude());
					double lat = map.get("lat");
					double lng = map.get("lng");
					String str = "地址:" + salePointBean.getBusinessAddress() + "\n"
							+ "联系人:" + salePointBean.getBusinessContact() + "\n"
							+ "电话:" + salePointBean.getBusinessTelphone();
					LatLng pointA = new LatLng(lat, lng);
					OverlayOptions ooA = new MarkerOptions().position(pointA)
							.icon(bdA).zIndex(9).draggable(false);
					Bundle bundle = new Bundle();
					bundle.putString("head", salePointBean.getBusinessName());
					bundle.putString("title", str);
					options.add(ooA);
					extras.add(bundle);
				}
			}
			return os;
		}

		@Override
		public void onPostExecute(List<Marker> list) {
			for (int i = 0; i < options.size(); i++) {
				// Extras are attached right after each overlay is created, so the click listener
				// always finds the "head" and "title" extras on sale point markers.
				Marker marker = (Marker) mBaiduMap.addOverlay(options.get(i));
				marker.setExtraInfo(extras.get(i));
				list.add(marker);
			}
			if (list.size() != 0) {
				markers.addAll(list);
				loading.setVisibility(View.GONE);
			}
		}
	}

}
