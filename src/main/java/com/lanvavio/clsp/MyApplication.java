package com.lanvavio.clsp;

import android.content.Context;
import android.os.Vibrator;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.mLoad;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader, Baidu map SDK and location client once per process. Each location fix
 * is routed by whereLocation.
 */
public class MyApplication extends FrontiaApplication
{
	public LocationClient mLocationClient;
	public GeofenceClient mGeofenceClient;
	public MyLocationListener mMyLocationListener;
	public Vibrator mVibrator;
	private static MyApplication instance;
	private static Context context;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		context = this;
		// Set up here so displayImage calls from any screen find the loader ready.
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		mLoad.getInstance().imageLoader.init(config);
		SDKInitializer.initialize(context);
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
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

	public static enum WhereLocation
	{
		Start, Main, Navigation,
	};

	public static boolean needLocation = true;
	public WhereLocation whereLocation = WhereLocation.Start;

	/**
	 * The fix goes wherever whereLocation points. startLocation sets it before starting the
	 * client.
	 */
	public void setLocation(BDLocation location)
	{
		switch (whereLocation)
		{
			// Start saves the fix globally and marks location as done, but does not stop the
			// client.
			case Start:
				MainActivity.lng = location.getLongitude();
				MainActivity.lat = location.getLatitude();
				MainActivity.isLocationed = true;
				needLocation = false;
				// Appending "" turns a null city into the text "null".
				ApplicationHelper.setCityName(location.getCity() + "");
				// StartActivity must already exist here.
				StartActivity.getInstance().init();
				StartActivity.getInstance().dispostRunnable();
				break;
			case Main:
				try
				{
					// Errors from the main screen are ignored, and the client stops either way, so
					// Main takes a single fix.
					MainActivity.getInstance().setIndexLocationByBaidu(location.getLongitude(), location.getLatitude(), location.getCity() + "");
				}
				catch (Exception e)
				{
				}
				MyApplication.getInstance().mLocationClient.stop();
				break;
			case Navigation:
				// Navigation also stops after a single fix.
				MainActivity.getInstance().moveMyPoint(new LatLng(location.getLatitude(), location.getLongitude()));
				MyApplication.getInstance().mLocationClient.stop();
				break;
		}
	}

	public void startLocation(WhereLocation whereLocation)
	{
		this.whereLocation = whereLocation;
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
		// bd09ll gives Baidu's own lat/lng, as the map SDK's LatLng expects.
		option.setCoorType("bd09ll");
		int span = 1000;
		// A span of 1000 ms asks for a fix every second until stop() is called.
		option.setScanSpan(span);
		// Needed so the fix carries a city name for getCity().
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
}
