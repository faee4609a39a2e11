/*
 * Holds process-wide state. onCreate stores the application in static fields for getInstance and
 * getContext, opens the "settings" preferences with one shared editor, and creates the Volley
 * queue behind addRequest and removeRequest. An activity list lets exit finish registered screens
 * together. Location flows from startLocation, which stores the listener and starts the client via
 * InitLocation, to MyLocationListener, which hands each fix to setLocation. initFun must run
 * before startLocation or stopLocation, since it creates mLocationClient.
 */
package com.lanvavio.clsp.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.lanvavio.clsp.bean.BrandBean;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.interfaces.OnLocationedListener;
import com.lanvavio.clsp.utils.mLoad;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Sets up the image loader, Baidu map SDK and location client once per process (initFun). Each
 * location fix goes to the listener given to startLocation.
 */
public class MyApplication extends FrontiaApplication
{
	/**
	 * Created in initFun and null until then.
	 */
	public LocationClient mLocationClient;
	public GeofenceClient mGeofenceClient;
	public MyLocationListener mMyLocationListener;
	public Vibrator mVibrator;
	private static MyApplication instance;
	private static Context context;

	/** vehicleID / paintID（见 ServiceIdService） */
	public SharedPreferences mSettings;
	/**
	 * A single editor shared by all callers; changes persist only after commit or apply.
	 */
	public SharedPreferences.Editor editor;
	/** 品牌列表，由 CarServiceActivity / PersonLoveCarActivity 获取后放入，CarBrandActivity(M) 读取 */
	public static List<BrandBean> brands = new ArrayList<BrandBean>();

	/**
	 * Registered activities in the order they were added.
	 */
	private List<Activity> mList = new LinkedList<Activity>();
	/**
	 * Static queue created in onCreate; addRequest and removeRequest use it.
	 */
	private static RequestQueue requestQueue;
	private OnLocationedListener onLocationedListener;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		context = this;
		mSettings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		editor = mSettings.edit();
		requestQueue = Volley.newRequestQueue(this);
	}

	/**
	 * 初始化图片加载、百度地图和定位（启动页调用）
	 */
	public void initFun()
	{
		// Set up here so displayImage calls from any screen find the loader ready.
		// 图片也从 clsp.server 所指的服务器取（见 NetworkHelper.url）
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						// Only network fetches are overridden; other URI schemes keep the
						// downloader's default handling.
						return super.getStreamFromNetwork(NetworkHelper.url(imageUri), extra);
					}
				}).build();
		mLoad.getInstance().imageLoader.init(config);
		SDKInitializer.initialize(context);
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		// Registered before the client is started, so the first fix reaches the listener.
		mLocationClient.registerLocationListener(mMyLocationListener);
		mGeofenceClient = new GeofenceClient(getApplicationContext());
		mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	public static MyApplication getInstance()
	{
		return instance;
	}

	public static Context getContext()
	{
		return context;
	}

	public void addActivity(Activity activity)
	{
		// Removing first keeps each activity in the list at most once and moves a re-added one to
		// the end.
		mList.remove(activity);
		mList.add(activity);
	}

	/**
	 * 关闭所有界面
	 */
	public void exit()
	{
		// Finishes activities in registration order; clearing then drops all references.
		for (Activity activity : mList)
		{
			activity.finish();
		}
		mList.clear();
	}

	public static void addRequest(StringRequest request)
	{
		requestQueue.add(request);
	}

	public static void removeRequest(String tag)
	{
		// Cancels every queued request whose tag equals the given string.
		requestQueue.cancelAll(tag);
	}

	public static boolean needLocation = true;

	/**
	 * Every fix goes to the listener that the last startLocation call gave.
	 */
	public void setLocation(BDLocation location)
	{
		onLocationedListener.onLocationed(location);
	}

	public void startLocation(OnLocationedListener onLocationedListener)
	{
		// Replaces any earlier listener; later fixes go only to this one.
		this.onLocationedListener = onLocationedListener;
		InitLocation();
	}

	public void stopLocation()
	{
		mLocationClient.stop();
	}

	public void InitLocation()
	{
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Requests coordinates in bd09ll.
		option.setCoorType("bd09ll");
		int span = 1000;
		// A 1000 ms span asks for repeated fixes about once a second until stopLocation.
		option.setScanSpan(span);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		// Starts the client again on each startLocation call.
		mLocationClient.start();
	}

	public class MyLocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			setLocation(location);
		}
	}
}
