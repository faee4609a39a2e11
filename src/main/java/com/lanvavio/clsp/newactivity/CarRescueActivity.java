/*
 * Builds a roadside help request screen: a Baidu map locates the device, and a form collects the
 * location, plate number, name, phone and request, which are then sent to the server. findViews
 * wires the views and ends with iniData, which starts one location fix and pre-fills the form from
 * stored user and car info. The first fix is converted to BD-09, centres the map, adds a draggable
 * marker and runs a reverse geocode. Each geocode result, whether from the fix or from a drag,
 * writes the address into mLocation, the location field and an info window. commitInfrom validates
 * the form and starts the Help task, which reads the same m* fields on a background thread. isRun
 * is cleared in onDestroy so callbacks that arrive later touch no views.
 */
package com.lanvavio.clsp.newactivity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.interfaces.OnLocationedListener;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.LocationConvertUtils;
import com.lanvavio.clsp.utils.ScreenUtils;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class CarRescueActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	public static final String PHONE_GROUP_NUBMER = "4000000000";
	/**
	 * Dialled directly by onClick for the matching number views; the group number view dials
	 * R.string.service_phone instead.
	 */
	public static final String HELP_NUMBER = "110";
	public static final String RESCUE_NUMBER = "120";
	public static final String TARFFIC_NUMBER = "122";

	private View mGroupnumber;
	private View mHelpNumber;
	private View mRescueNumber;
	private View mTarfficNumber;
	private TextView mBtnTv;
	private EditText mEditLoaction;
	private EditText mEditCarnumber;
	private EditText mEditUseName;
	private EditText mEditePhone;
	private EditText mEditeRequse;
	/**
	 * Passed unchanged as the last argument of getTroubleHelp; nothing here reassigns it.
	 */
	private Integer source = 2;
	/**
	 * Form values: commitInfrom reloads them from the EditTexts just before Help reads them,
	 * geocoder results overwrite mLocation, and mCity is set only by the location callback, so it
	 * stays empty if no fix arrives.
	 */
	private String mLocation = "";
	private String mCarNumber = "";
	private String mName = "";
	private String mPhoneNumber = "";
	private String mRequse = "";
	private String mCity = "";
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LayoutInflater inflate;
	/**
	 * Info window content, inflated once and reused by every InfoWindow built in geoCoderListener;
	 * mTv is its title text.
	 */
	private View view;
	private InfoWindow mInfoWindow;
	TextView mTv;
	private View view2;
	private BitmapDescriptor markerIcon;
	/**
	 * Cleared in onDestroy; the location, geocoder and Help callbacks check it before touching
	 * views.
	 */
	private boolean isRun = true;

	private List<View> mDataListView;
	/**
	 * Highlight strips in form order; showViews indexes these by the same position as
	 * mDataListView, and onFocusChange maps each field to one of them.
	 */
	int ids[] = { R.id.view1, R.id.view2, R.id.view3, R.id.view4, R.id.view5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_car_rescue, "救援", true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent
				.onPageStart(getString(R.string.title_activity_trouble_help));
		MobclickAgent.onResume(this);

		if (mMapView != null)
			mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null)
			mMapView.onPause();

		MobclickAgent.onPageEnd("救援");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Stopping location first prevents new fixes; isRun then blocks callbacks that are already
		// in flight.
		MyApplication.getInstance().stopLocation();
		isRun = false;
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		// Releases the bitmap created from view2 in findViews.
		markerIcon.recycle();
		super.onDestroy();
	}

	@Override
	public void findViews() {
		/* 导航框控件 */
		mDataListView = new ArrayList<View>();
		for (int i = 0; i < ids.length; i++) {
			View view = findViewById(ids[i]);
			mDataListView.add(view);
		}

		/* 控件初始化 */
		mBtnTv = (TextView) findViewById(R.id.tv_commit_btn);
		mMapView = (MapView) findViewById(R.id.mapview_rescuse);
		// Map height is half the screen width, e.g. a 1080 px wide screen gives a 540 px tall map.
		mMapView.getLayoutParams().height = ScreenUtils
				.getScreenWidth(context) / 2;
		mBaiduMap = mMapView.getMap();
		mMapView.invalidate();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mGroupnumber = findViewById(R.id.group_number);
		mHelpNumber = findViewById(R.id.help_number);
		mRescueNumber = findViewById(R.id.rescue_number);
		mTarfficNumber = findViewById(R.id.tarffic_number);
		mEditLoaction = (EditText) findViewById(R.id.edit_loaction);
		mEditCarnumber = (EditText) findViewById(R.id.edit_carnumber);
		mEditUseName = (EditText) findViewById(R.id.edit_usename);
		mEditePhone = (EditText) findViewById(R.id.edit_phonenumber);
		mEditeRequse = (EditText) findViewById(R.id.edit_personrequire);
		// The plate is capped at 10 characters and forced to upper case; commitInfrom additionally
		// requires at least 6.
		mEditCarnumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
		mEditCarnumber.setInputType(InputType.TYPE_CLASS_TEXT);
		ViewHelper.setEditTextUpcase(mEditCarnumber);

		mEditUseName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		mEditCarnumber.setOnFocusChangeListener(this);
		mEditUseName.setOnFocusChangeListener(this);
		mEditLoaction.setOnFocusChangeListener(this);
		mEditePhone.setOnFocusChangeListener(this);
		// Phone keypad with an 11-character cap; commitInfrom still validates the value with
		// isPhoneNum.
		mEditePhone.setInputType(InputType.TYPE_CLASS_PHONE);
		mEditePhone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });
		mEditeRequse.setOnFocusChangeListener(this);

		findViewById(R.id.tv_commit_btn).setOnClickListener(this);
		mBtnTv.setOnClickListener(this);
		mGroupnumber.setOnClickListener(this);
		mHelpNumber.setOnClickListener(this);
		mRescueNumber.setOnClickListener(this);
		mTarfficNumber.setOnClickListener(this);

		inflate = LayoutInflater.from(CarRescueActivity.this);
		view = inflate.inflate(R.layout.layout_map_tipview, null);
		mTv = (TextView) view.findViewById(R.id.txtViewShowTile);

		/* MapMark */
		view2 = LayoutInflater.from(this).inflate(R.layout.layout_maker, null);
		// Snapshot of the inflated marker layout, created once and shared by the marker added on
		// the location fix.
		markerIcon = BitmapDescriptorFactory.fromView(view2);
		// Runs last because the location callback it starts uses mBaiduMap, markerIcon and the
		// EditTexts set up above.
		iniData();
	}

	private void iniData() {

		startLaoction();
		mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
			@SuppressWarnings("unused")
			private boolean isFrist=true;
			public void onMarkerDrag(Marker marker) {
			}

			public void onMarkerDragEnd(Marker marker) {
				showDragByGeoCoder(marker.getPosition());
			}

			public void onMarkerDragStart(Marker marker) {
				mBaiduMap.hideInfoWindow();
			}
		});

		// Pre-fills only when both user and car info exist; otherwise the fields stay empty for
		// manual entry.
		if ((ApplicationHelper.getUserInfo(true) != null)
				&& (ApplicationHelper.getCarInfo(true) != null)) {
			mName = ApplicationHelper.getUserInfo(false).getUserName();
			mPhoneNumber = ApplicationHelper.getUserInfo(false).getUserPhone();
			mCarNumber = ApplicationHelper.getCarInfo(false).getPlateNumber();
			mEditUseName.setText(mName);
			mEditCarnumber.setText(mCarNumber);
			mEditePhone.setText(mPhoneNumber);
		}
	}

	private void startLaoction() {
		MyApplication.getInstance().startLocation(new OnLocationedListener() {

			public void onLocationed(BDLocation location) {
				// The first fix handled while running fills the address, places the marker and
				// stops location, so later fixes add no second marker.
				if (isRun) {
					mEditLoaction.setText(location.getAddrStr());
					initBaiduData(location);

					MyApplication.getInstance().stopLocation();
				}
			}

			private void initBaiduData(BDLocation location) {
				mCity = location.getCity();
				mBaiduMap.hideInfoWindow();
				// In the non-null branch this progress dialog is dismissed again right away.
				CircleDialog.getInstance().showDialog(context, "正在定位你的位置请稍等",
						false);
				if (location == null) {
					CircleDialog.getInstance().showDialog(context, "定位失败",
							false);
				} else {
					CircleDialog.getInstance().dismiss();
					double longitude = location.getLongitude();
					double latitude = location.getLatitude();
					// Location fixes come in GCJ-02, while Baidu map overlays use BD-09, so the
					// point is converted first; the result map is keyed "lat" and "lng".
					Map<String, Double> latlng = LocationConvertUtils
							.Convert_GCJ02_To_BD09(latitude, longitude);
					latitude = latlng.get("lat");
					longitude = latlng.get("lng");
					LatLng point = new LatLng(latitude, longitude);
					moveMapCenter(latitude, longitude);
					OverlayOptions option = new MarkerOptions().position(point)
							.draggable(true).zIndex(9).icon(markerIcon);
					mBaiduMap.addOverlay(option);
					showDragByGeoCoder(point);
				}
			}

		});
	}

	/**
	 * One option object is shared by all requests; showDragByGeoCoder overwrites its location each
	 * time.
	 */
	ReverseGeoCodeOption rgco = new ReverseGeoCodeOption();
	/**
	 * Both callbacks do the same thing: on success they set mLocation, the location field and the
	 * info window title. On failure they show a toast and leave the previous address in place.
	 */
	OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (!isRun) {
				return;
			}
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				ToastUtil.showToast(CarRescueActivity.this, "抱歉未能找到结果");
				return;
			}
			mLocation = result.getAddress();
			mEditLoaction.setText(mLocation);
			mTv.setText(mLocation);
			mInfoWindow = new InfoWindow(view, result.getLocation(),
					0 - ViewHelper.dp2Px(context, 36));
			mBaiduMap.showInfoWindow(mInfoWindow);
			mMapView.invalidate();

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (!isRun) {
				return;
			}
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				ToastUtil.showToast(CarRescueActivity.this, "抱歉未能找到结果");
				return;
			}
			mLocation = result.getAddress();
			mEditLoaction.setText(mLocation);
			mTv.setText(mLocation);
			mInfoWindow = new InfoWindow(view, result.getLocation(),
					0 - ViewHelper.dp2Px(context, 36));
			mBaiduMap.showInfoWindow(mInfoWindow);
			mMapView.invalidate();
		}
	};

	public void showDragByGeoCoder(LatLng latLng) {
		// Creates a new GeoCoder for each request; its result is delivered to the shared
		// geoCoderListener.
		GeoCoder gc = GeoCoder.newInstance();
		rgco.location(latLng);
		gc.reverseGeoCode(rgco);
		gc.setOnGetGeoCodeResultListener(geoCoderListener);
	}

	public void moveMapCenter(double centerlatitude, double centerlongitude) {
		LatLng cenpt = new LatLng(centerlatitude, centerlongitude);
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
				.zoom(17.0f).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.group_number: // 拨打集团电话
			ApplicationHelper.callPhone(CarRescueActivity.this,
					getString(R.string.service_phone));
			break;
		case R.id.help_number:
			ApplicationHelper.callPhone(CarRescueActivity.this, HELP_NUMBER);
			break;
		case R.id.rescue_number:
			ApplicationHelper.callPhone(CarRescueActivity.this, RESCUE_NUMBER);
			break;
		case R.id.tarffic_number:
			ApplicationHelper
					.callPhone(CarRescueActivity.this, TARFFIC_NUMBER);
			break;
		case R.id.tv_commit_btn: // 提交请求帮助
			commitInfrom();
			break;

		default:
			break;
		}
	}

	/* 控件背景色改变 */
	private void showViews(int id) {
		// Colours the strip whose id matches with app_color and all others with app_background; an
		// id not in ids resets every strip.
		for (int idx = 0; idx < mDataListView.size(); idx++) {
			View views = findViewById(id);
			View indexView = findViewById(ids[idx]);
			if (views != indexView) {
				indexView.setBackgroundColor(getResources().getColor(
						R.color.app_background));
			} else {
				indexView.setBackgroundColor(getResources().getColor(
						R.color.app_color));
			}
		}
	}

	private void commitInfrom() {
		mName = mEditUseName.getText().toString();
		mPhoneNumber = mEditePhone.getText().toString();
		mRequse = mEditeRequse.getText().toString();
		mLocation = mEditLoaction.getText().toString();
		mCarNumber = mEditCarnumber.getText().toString();
		// Checks stop at the first failure: the name must be non-empty and not the placeholder,
		// then the plate needs at least 6 characters (e.g. "AB123" fails), then the phone must
		// pass isPhoneNum.
		if (mName.equals("未设置") || ApplicationHelper.isEmpty(mName)) {
			ClspAlert.getInstance().show(CarRescueActivity.this, "请检查您的姓名");
		} else if (mCarNumber.length() < 6) {
			ClspAlert.getInstance().show(CarRescueActivity.this, "请检查您的车牌号");

		} else if (!ApplicationHelper.isPhoneNum(mPhoneNumber)) {
			ClspAlert.getInstance().show(CarRescueActivity.this, "请检查您的手机号");
		} else {
			CircleDialog.getInstance().showDialog(CarRescueActivity.this,
					"正在提交信息", true);
			// Runs with no parameters; doInBackground reads the activity fields directly.
			new Help().execute();
		}
	}

	class Help extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// Only the token is AES-encrypted before sending; the form values and source are
			// passed as plain arguments.
			return GetData.getInstance().getTroubleHelp(
					AES.getInstance().encrypt(
							ApplicationHelper.getToken(false)), mCarNumber,
					mName, mPhoneNumber, mCity, mRequse, mLocation, source);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread; if the activity was destroyed meanwhile, no dialog is shown.
			if (isRun) {
				CircleDialog.getInstance().dismiss();
				if (result) {
					ClspAlert.getInstance().show(CarRescueActivity.this,
							"提交成功，请保持电话畅通，客服人员将与您取得联系。");
					Log.e("result", "true");
				} else {
					// On failure, a dialog offers to call the service phone; its button closes the
					// dialog before dialling.
					ClspDialog.getInstance().show(CarRescueActivity.this,
							"提交失败，是否拨打客服电话？", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									ApplicationHelper.callPhone(
											CarRescueActivity.this,
											getString(R.string.service_phone));
								}
							});
				}
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.edit_loaction:
			showViews(R.id.view1);
			break;
		case R.id.edit_carnumber:
			showViews(R.id.view2);
			break;
		case R.id.edit_usename:
			showViews(R.id.view3);
			break;
		case R.id.edit_phonenumber:
			showViews(R.id.view4);
			break;
		case R.id.edit_personrequire:
			showViews(R.id.view5);
			break;
		}
	}
}
