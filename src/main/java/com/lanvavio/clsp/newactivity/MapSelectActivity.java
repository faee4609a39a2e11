/*
 * Shows a map of stores that serve one car series and lets the user pick one. onCreate reads the
 * series id and runs getStore on a single background thread. StoreListener.success parses the
 * reply into signs and posts initOverlay to the handler, which adds one marker per store. Each
 * marker's period holds its position in signs, which lets a tap find its store and open an info
 * window. The submit button there returns the store name with result code 1 and sets
 * CarServiceActivity.store. localFun takes one location fix, which the recenter button reuses
 * through the static lat and lng.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.bean.CarStoreBean;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.interfaces.OnLocationedListener;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.JsonUtil;
import com.lanvavio.clsp.utils.LocationConvertUtils;
import com.lanvavio.clsp.utils.ServiceIdService;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.utils.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapSelectActivity extends BaseActivity {
	private static final String TAG = "MapSelectActivity";
	private MapView mapView;
	private BaiduMap map;

	/**
	 * Filled by StoreListener.success and indexed by marker period minus one; the shown code only
	 * appends to it.
	 */
	public List<CarStoreBean> signs = new ArrayList<CarStoreBean>();

	private ImageView movecenter;

	/**
	 * Lets only the first location fix move the camera.
	 */
	boolean isFirstLoc = true;

	/**
	 * Set on each marker tap and sent back as the "store" extra when the user submits.
	 */
	public static String store;// 选中的商家

	public static String id;// 车系ID

	/**
	 * Device latitude and longitude after conversion to BD09, written by the location callback;
	 * they stay 0 until a fix arrives, so the recenter button targets 0,0 before then.
	 */
	static double lat;// 纬度

	static double lng;// 经度
	RelativeLayout mapContent;
	/**
	 * Used to bring the network reply back to the thread that created the activity before markers
	 * are added.
	 */
	Handler handler = new Handler();
	/**
	 * One worker thread, so store requests run one at a time in submit order.
	 */
	ExecutorService pool = Executors.newSingleThreadExecutor();

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("地图"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("地图");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_map_select, "地图", true);
		// Must be read before the request is queued, because getStore sends it as "seriseID".
		id = getIntent().getStringExtra("id");
		pool.execute(new Runnable() {
			@Override
			public void run() {
				getStore();
			}
		});
	}

	/**
	 * Store coordinates come as GCJ-02 and are converted to BD09 before each marker is placed;
	 * every marker shares one icon made from the inflated layout.
	 */
	private void initOverlay(List<CarStoreBean> signs) {
		View view = LayoutInflater.from(this).inflate(R.layout.draction, null);
		descriptor = BitmapDescriptorFactory.fromView(view);
		for (int i = 0; i < signs.size(); i++) {
			CarStoreBean sign = signs.get(i);
			Map<String, Double> latLng = LocationConvertUtils
					.Convert_GCJ02_To_BD09(sign.getLatitude(),
							sign.getLongitude());
			LatLng llLatLng = new LatLng(latLng.get("lat"), latLng.get("lng"));
			MarkerOptions oo = new MarkerOptions().position(llLatLng)
					.icon(descriptor).zIndex(3);
			Marker marker = (Marker) (map.addOverlay(oo));
			// 标记序号从1开始，点击时据此找回对应商家
			marker.setPeriod(i + 1);
		}
	}

	@Override
	public void findViews() {
		mapView = (MapView) findViewById(R.id.map_mv_map);
		map = mapView.getMap();
		mapView.invalidate();
		// Starts on HomePage's static coordinates until this screen gets its own fix.
		moveMapCenter(HomePage.lat, HomePage.lng);
		movecenter = (ImageView) findViewById(R.id.map_iv_local);
		movecenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				moveMapCenter(lat, lng);
			}
		});
		map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				map.hideInfoWindow();
				LayoutInflater layoutInfla = LayoutInflater.from(MapSelectActivity.this);
				view = layoutInfla.inflate(R.layout.map_sign, null);
				// Periods start at 1, so the second marker (period 2) maps to signs index 1.
				final int index = marker.getPeriod() - 1;
				titleTv = (TextView) view.findViewById(R.id.mapsign_tv_title);
				store = signs.get(index).businessName;
				titleTv.setText(store);
				contentTv = (TextView) view.findViewById(R.id.mapsign_tv_content);
				contentTv.setText(signs.get(index).getBusinessAddress());
				priceTv = (TextView) view.findViewById(R.id.mapsign_tv_price);
				priceTv.setText("￥" + signs.get(index).salePrice);
				priceOldTv = (TextView) view.findViewById(R.id.mapsign_tv_priceold);
				priceOldTv.setText("￥" + signs.get(index).marketPrice);
				// Shows the market price struck through next to the sale price.
				ViewHelper.setDeleteLine(priceOldTv);

				submit = (TextView) view.findViewById(R.id.mapsign_tv_submit);
				submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("store", store);
						// The caller gets only the name through the intent; the full bean goes
						// through the static CarServiceActivity.store.
						setResult(1, intent);
						CarServiceActivity.store = signs.get(index);
						finish();
					}
				});
				marker.getPosition();
				// The info window is anchored at the marker position with a vertical offset of -36
				// dp converted to pixels.
				mInfoWindow = new InfoWindow(view, marker.getPosition(), 0
						- ViewHelper.dp2Px(MapSelectActivity.this, 36));
				map.showInfoWindow(mInfoWindow);
				// Centering this way also resets zoom to 15.
				moveMapCenter(marker.getPosition().latitude,
						marker.getPosition().longitude);
				return true;
			}
		});

		// A tap on empty map closes any open store window; POI taps are not handled.
		map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				map.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
		});
		localFun();
	}

	/**
	 * Jumps without animation and always sets zoom 15, whatever the current zoom.
	 */
	public void moveMapCenter(double lat, double lng) {
		LatLng cenpt = new LatLng(lat, lng);
		MapStatus mMapStatus = new MapStatus.Builder()
		.target(cenpt)
		.zoom(15)
		.build();

		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		map.setMapStatus(mMapStatusUpdate);
	}

	private void localFun() {
		map.setMyLocationEnabled(true);
		MyApplication.getInstance().startLocation(new OnLocationedListener() {
			@Override
			public void onLocationed(BDLocation location) {
				// Null fixes are ignored and location keeps running until a usable one arrives.
				if (location != null && mapView != null) {

					lat = location.getLatitude();
					lng = location.getLongitude();
					Map<String, Double> latLng = LocationConvertUtils
							.Convert_GCJ02_To_BD09(lat, lng);
					// Overwrites the raw GCJ-02 values, so the static fields always hold BD09.
					lng = latLng.get("lng");
					lat = latLng.get("lat");
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							.direction(100)
							.latitude(lat)
							.longitude(lng)
							.build();
					map.setMyLocationData(locData);
					// 设置自定义图标
					View view = LayoutInflater.from(MapSelectActivity.this).inflate(R.layout.mydraction, null);
					BitmapDescriptor d = BitmapDescriptorFactory.fromView(view);
					map.setMyLocationConfigeration(new MyLocationConfiguration(
							MyLocationConfiguration.LocationMode.NORMAL, true, d));
					// newLatLng moves only the center, so the first fix keeps the current zoom;
					// later fixes update the dot without moving the map.
					if (isFirstLoc) {
						isFirstLoc = false;
						LatLng ll = new LatLng(lat, lng);
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
						map.animateMapStatus(u);
					}
					// Stops after the first non-null fix, so the position is taken once per
					// screen.
					MyApplication.getInstance().stopLocation();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Uses the same tag that getStore passes to VolleyHelper.
		MyApplication.removeRequest(TAG);
		super.onDestroy();
	}

	private void getStore() {
		// The token is AES-encrypted and sent as "security".
		String token = ApplicationHelper.getToken(true);
		token = AES.getInstance().encrypt(token);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("seriseID", id);
		params.put("cityName", ApplicationHelper.getCityName());
		params.put("businessServiceID", ServiceIdService.getID(1));

		params.put("security", token);
		// The request uses HomePage's coordinates, not this screen's own fix, because it runs
		// before localFun's callback.
		params.put("location_X", HomePage.lat + "");
		params.put("location_Y", HomePage.lng + "");
		String url = "https://app.car1615.com/app/user/v2/vehicleDetection/getShopsByCarSerise";
		VolleyListener listener = new StoreListener(MapSelectActivity.this);
		VolleyHelper.postWithCircle(TAG, url, params, listener, true);
	}

	class StoreListener extends VolleyListener {
		public StoreListener(Context context) {
			super(context);
		}

		@Override
		public void success(JSONObject result) {
			Log.i("info", result.toString());
			// A JSONException ends parsing early; beans added before it stay in signs and still
			// get markers.
			try {
				JSONArray array = JsonUtil.getData(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					CarStoreBean bean = CarStoreBean.toBean(obj);
					signs.add(bean);
				}
			} catch (JSONException e) {
				Log.i("info", e.toString());
			}
			// The overlay is posted even when parsing failed, so an empty list just adds no
			// markers.
			handler.post(new Runnable() {
				@Override
				public void run() {
					initOverlay(signs);
				}
			});
		}

		@Override
		public void error(String error) {
			// Falls back to a fixed message when the error text is null.
			String msg = "获取数据失败";
			if (error != null) {
				msg = error;
			}
			ToastUtil.showToast(MapSelectActivity.this, msg);
		}
	}

	/**
	 * These view fields are replaced on every marker tap and point at the latest info window's
	 * views.
	 */
	TextView titleTv;
	TextView contentTv;
	TextView priceTv;
	TextView priceOldTv;
	TextView submit;
	View view;

	private InfoWindow mInfoWindow;
	BitmapDescriptor descriptor;
}
