/*
 * Shows one store's name, opening hours and address and marks it on a map. onCreate reads the
 * store from either the merchant extra as a MerchantBean or the bean extra as a CarStoreBean, each
 * cast in its own try so a wrong type just leaves that field null. Each onResume sets up the map
 * fragment and then calls init, which prefers the merchant over the car store and closes the
 * screen with an error toast when neither is present.
 */
package com.lanvavio.clsp.newactivity;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.CarStoreBean;
import com.lanvavio.clsp.bean.MerchantBean;
import com.lanvavio.clsp.fragment.MapFragment;
import com.lanvavio.clsp.utils.LocationConvertUtils;
import com.lanvavio.clsp.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreInfoActivity extends BaseActivity {
	TextView bname, times, address;
	MerchantBean merchantBean;

	CarStoreBean carStoreBean;
	MapFragment mapFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_store_info, "门店详情", true);
		try {
			merchantBean = (MerchantBean) getIntent().getSerializableExtra(
					"merchant");
		} catch (Exception e) {
		}
		try {
			carStoreBean = (CarStoreBean) getIntent().getSerializableExtra(
					"bean");
		} catch (Exception e) {
		}

	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("门店详情");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("门店详情");
		MobclickAgent.onResume(this);
		// The map fragment is looked up and initialised on every resume before init runs, so init
		// can rely on mapFragment being set.
		mapFragment = (MapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment);
		mapFragment.mapInit();
		mapFragment
				.setOnPointClickListener(new MapFragment.OnPointClickListener() {

					@Override
					public boolean onMapPoiClick(MapPoi arg0) {
						return false;
					}

					@Override
					public void onMapClick(LatLng arg0) {

					}

					// Returning true from the marker click handler marks the tap as handled; POI
					// taps return false and are left to the map.
					@Override
					public boolean onClick(Marker arg0, InfoWindow arg1) {
						return true;
					}
				});
		init();
	}

	@Override
	public void findViews() {
		bname = (TextView) findViewById(R.id.storeinfo_tv_bname);
		times = (TextView) findViewById(R.id.storeinfo_tv_time);
		address = (TextView) findViewById(R.id.storeinfo_tv_address);

	}

	private void init() {
		if (merchantBean != null) {
			bname.setText(merchantBean.getBusinessName());
			// Hours are shown as open time, a dash and end time, for example 09:00-18:00.
			times.setText(merchantBean.getOpenTime() + "-"
					+ merchantBean.getEndTime());
			address.setText(merchantBean.getBusinessAddress());
			List<Marker> markers = new ArrayList<Marker>();
			// MerchantBean coordinates are strings. Missing or non-numeric values show the error
			// toast and close.
			double lat, lng;
			try {
				lat = Double.parseDouble(merchantBean.getLatitude());
				lng = Double.parseDouble(merchantBean.getLongitude());
			} catch (RuntimeException e) {
				ToastUtil.showToast(context, "门店信息错误");
				finish();
				return;
			}
			// The marker uses the stored coordinates as they are, while the map centre is first
			// passed through the GCJ-02 to BD-09 conversion and read back from the lat and lng
			// keys.
			markers.add(mapFragment.getMarker(new LatLng(lat, lng)));
			mapFragment.setMarkers(markers);
			Map<String, Double> map = LocationConvertUtils
					.Convert_GCJ02_To_BD09(lat, lng);
			mapFragment.moveMapCenter(false, map.get("lat"), map.get("lng"));
		} else if (carStoreBean != null) {
			bname.setText(carStoreBean.getBusinessName());
			times.setText(carStoreBean.getOpenTime() + "-"
					+ carStoreBean.getEndTime());
			address.setText(carStoreBean.getBusinessAddress());
			List<Marker> markers = new ArrayList<Marker>();
			// CarStoreBean supplies its coordinates as numbers, so this branch has no parsing step
			// and no error exit.
			markers.add(mapFragment.getMarker(new LatLng(carStoreBean
					.getLatitude(), carStoreBean.getLongitude())));
			mapFragment.setMarkers(markers);
			Map<String, Double> map = LocationConvertUtils
					.Convert_GCJ02_To_BD09(carStoreBean.getLatitude(),
							carStoreBean.getLongitude());
			mapFragment.moveMapCenter(false, map.get("lat"), map.get("lng"));
		} else {
			// Reached when neither extra held a store.
			ToastUtil.showToast(context, "门店信息错误");
			finish();
		}

	}
}
