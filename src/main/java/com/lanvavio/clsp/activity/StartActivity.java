/*
 * Splash screen that starts a fade animation, app setup and location, then loads stored and
 * network user data before moving on. Two location requests run: one started directly in onCreate,
 * and one from the InitLocation thread when MyApplication.needLocation is set. Each posts a
 * fallback Runnable through the shared runnable field, and that fallback reads the last saved
 * coordinates. The direct request's listener and its 2-second fallback both call init(), which
 * runs GetInfo. GetInfo's result opens FirstOpenActivity on first open and otherwise only finishes
 * this screen after a delay.
 */
package com.lanvavio.clsp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.baidupush.PushHelper;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.cmd.DataSave;
import com.lanvavio.clsp.interfaces.OnLocationedListener;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎界面
 * 
 */
public class StartActivity extends BaseActivity {
	Animation mAnimation = null;
	/**
	 * Created on the main thread, so Runnables posted from the InitLocation thread still run on
	 * the main thread.
	 */
	public Handler handler = new Handler();

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_start);
		findViews();
		MyApplication.getInstance().initFun();
		MyApplication.getInstance().addActivity(StartActivity.this);
		// 初始化定位
		new Thread(new InitLocation()).start();
		// Marks the app as running under key "isRun"; onDestroy writes "1" there.
		DataSave.getInstance().Save("isRun", "isRun", "0");
		create();
		// 统计相关
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		// 开启百度定位
		MyApplication.getInstance().startLocation(new OnLocationedListener() {
			@Override
			public void onLocationed(BDLocation location) {
				MyApplication.getInstance().stopLocation();
				init();
				dispostRunnable();
				DataSave.getInstance().Save("userSetting", "lat",
						String.valueOf(location.getLatitude()));
				DataSave.getInstance().Save("userSetting", "lng",
						String.valueOf(location.getLongitude()));
				MyApplication.getInstance().mLocationClient.stop();
			}
		});
	}

	/**
	 * Shared by create() and InitLocation.startLocation, and each assigns its own fallback here.
	 * removeCallbacks(runnable) cancels only whichever Runnable the field holds at that moment.
	 */
	public Runnable runnable;

	private void create() {
		// Fallback if no location arrives within 2 seconds. It re-arms needLocation, falls back to
		// the saved lat/lng (or the built-in defaults when none was saved) and continues startup
		// through init().
		runnable = new Runnable() {
			@Override
			public void run() {
				MyApplication.getInstance().stopLocation();
				MyApplication.needLocation = true;
				ApplicationHelper.readCityName();
				HomePage.lat = Double.valueOf(DataSave.getInstance().Read("userSetting",
						"lat", "30.643530"));
				HomePage.lng = Double.valueOf(DataSave.getInstance().Read("userSetting",
						"lng", "103.990898"));
				init();
			}
		};
		handler.postDelayed(runnable, 2000);
		// 刷新用户推送码
		PushHelper.getInstance().refreshUserPush();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("启动界面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("启动界面");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing extra reads as 0; 0 and 1 both rerun init(), 2 closes the splash, and any
		// other value does nothing.
		int ifLogin = intent.getIntExtra("main", 0);
		switch (ifLogin) {
		case 0:
			init();
			break;
		case 1:
			init();
			break;
		case 2:
			finish();
			break;
		}
	}

	@Override
	public void onDestroy() {
		DataSave.getInstance().Save("isRun", "isRun", "1");
		Log.e("StartActivity", "exit");
		super.onDestroy();
	}
	
	public void dispostRunnable(){
		handler.removeCallbacks(runnable);
	}
	
	/**
	 * Only finishes after 4 seconds; no other activity is started here.
	 */
	public void gotoMainActivity() {
		new Handler().postDelayed(new Runnable() {		
			@Override
			public void run() {
				finish();
			}
		}, 4000);
	}
	
	public void gotoFirstActivity(){
		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				StartActivity.this.startActivity(new Intent().setClass(StartActivity.this, FirstOpenActivity.class));
				StartActivity.this.finish();				
			}
		}, 500);
	}
	
	public void init() {
        new GetInfo().execute();
	}

	/**
	 * Consuming every key, Back included, keeps the user from leaving the splash.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截物理键盘   
		return true;
	}
	
	//start:初始化方法
	@Override
	public void findViews() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.startrl);
		mAnimation = AnimationUtils.loadAnimation(this, R.drawable.alpha);
		rl.startAnimation(mAnimation);
	}
	//end:初始化方法

	//start:百度的坐标方法
	 public void setIndexLocationByBaidu(double lng, double lat ,String cityName) {
		HomePage.lng = lng;
		HomePage.lat = lat;
		HomePage.isLocationed = true;
		handler.removeCallbacks(runnable);
		Log.e("relocation","start");
		// A city equal to this marker string clears the stored name instead of saving it.
		if(cityName.equals("定位失败")){
			ApplicationHelper.setCityName(null);
		}else{
		ApplicationHelper.setCityName(cityName);
		}
		// Any exception here is swallowed, a NullPointerException when HomePage.home is null
		// included.
		try{
		HomePage.home.setIndexLocation(cityName);
		}catch(Exception e){

		}
	}
	//end:百度的坐标方法
	
	class GetInfo extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			ApplicationHelper.readToken();
			ApplicationHelper.readUserInfo();
			ApplicationHelper.readCarInfo();
			ApplicationHelper.readCityName();
			ApplicationHelper.getInstance().getUserInfoByNetwork();
			ApplicationHelper.getInstance().getCarInfoForService();
			return null;			
		}

		@Override
		public void onPostExecute(String result) {
			if(ApplicationHelper.isFirstOpen()){
				//即第一次安装软件的了
				String hotJson = "{\"result\":{\"code\":0,\"msg\":null},\"data\":[{\"businessName\":\"示例商行\",\"marketPrice\":650.00,\"imagePath\":\"/upload/servicePic/20150320200223483_2259.jpg\",\"serviceName\":\"示例 美孚1号 SN 5W-40 机油小保养服务 含滤芯【适用中高档豪华型轿车】\",\"activeID\":10000011,\"salePrice\":450.00,\"businessServiceID\":10000012},{\"businessName\":\"示例商行\",\"marketPrice\":650.00,\"imagePath\":\"/upload/servicePic/20150320185834590_7323.jpg\",\"serviceName\":\"示例 美孚1号 SN 5W-30机油小保养服务 含滤芯【适用中高档豪华型轿车】\",\"activeID\":10000012,\"salePrice\":450.00,\"businessServiceID\":10000011},{\"businessName\":\"示例商行\",\"marketPrice\":260.00,\"imagePath\":\"/upload/servicePic/20150320200153009_3996.jpg\",\"serviceName\":\"示例 美孚力霸 SJ 15W-40机油小保养服务 含滤芯【适用中小型轿车】\",\"activeID\":10000014,\"salePrice\":140.00,\"businessServiceID\":10000013}],\"page\":null}";
				ApplicationHelper.saveHot(hotJson);
				gotoFirstActivity();							
			}else{
				gotoMainActivity();
			}
			
		}
	}
	class InitLocation implements Runnable {
		@Override
		public void run() {
			// The flag is cleared in startLocation, and only create()'s fallback sets it back to
			// true.
			if (MyApplication.needLocation) {
				startLocation();
			}
		}

		public void startLocation() {
			// 10-second fallback: restores the saved coordinates, tells the user the last location
			// is used, and reloads the city name. It does not call init().
			runnable = new Runnable() {
				@Override
				public void run() {
					MyApplication.getInstance().stopLocation();
					HomePage.lat = Double.valueOf(DataSave.getInstance().Read(
							"userSetting", "lat", "30.643530"));
					HomePage.lng = Double.valueOf(DataSave.getInstance().Read(
							"userSetting", "lng", "103.990898"));
					Toast.makeText(MyApplication.getContext(), "定位失败,已为您选择上次定位地点",
							Toast.LENGTH_SHORT).show();
					ApplicationHelper.readCityName();
				}
			};
			MyApplication.needLocation = false;
			MyApplication.getInstance().startLocation(new OnLocationedListener() {
				@Override
				public void onLocationed(BDLocation location) {
					setIndexLocationByBaidu(location.getLongitude(), location
							.getLatitude(), location.getCity() + "");
					DataSave.getInstance().Save("userSetting", "lat",
							String.valueOf(location.getLatitude()));
					DataSave.getInstance().Save("userSetting", "lng",
							String.valueOf(location.getLongitude()));
					MyApplication.getInstance().stopLocation();
				}
			});
			handler.postDelayed(runnable, 10000);
		}

	}
}
