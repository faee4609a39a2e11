/*
 * Splash screen that starts location updates, then after two seconds stops them and runs the
 * ApplicationHelper reads and network requests on a background task. When the task ends, it moves
 * on to FirstOpenActivity on a first run or to MainActivity otherwise. It writes "0" under the
 * "isRun" key when created and "1" when destroyed, and its destruction calls exit on the
 * SysApplication registry it joined. A static instance and a public handler and runnable let other
 * code reach this screen, cancel the pending two-second step with dispostRunnable, or call init
 * early.
 */
package com.lanvavio.clsp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.DataSave;
import com.lanvavio.clsp.utils.SysApplication;
import com.umeng.analytics.MobclickAgent;

public class StartActivity extends Activity {

	/**
	 * Set in onCreate and never cleared here, so it holds the most recently created instance.
	 */
	private static StartActivity instance;

	public Handler handler;
	public Runnable runnable;

	public static StartActivity getInstance() {
		return instance;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		DataSave.getInstance().Save("isRun", "isRun", "0");

		instance = StartActivity.this;
		SysApplication.getInstance().addActivity(this);

		handler = new Handler();
		// Fallback that moves on after two seconds even if location has not finished.
		runnable = new Runnable() {
			@Override
			public void run() {
				MyApplication.getInstance().stopLocation();
				MyApplication.needLocation = true;
				ApplicationHelper.readCityName();
				init();
			}
		};

		handler.postDelayed(runnable, 2000);

		MobclickAgent.setDebugMode(false);
		// 关闭Activity自带的页面统计，由各页面自行调用onPageStart/onPageEnd统计
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(StartActivity.this);

		MyApplication.getInstance().startLocation(MyApplication.WhereLocation.Start);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("启动界面");
		MobclickAgent.onResume(StartActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("启动界面");
		MobclickAgent.onPause(StartActivity.this);
	}

	@Override
	public void onDestroy() {

		DataSave.getInstance().Save("isRun", "isRun", "1");
		Log.e("StartActivity", "exit");
		SysApplication.getInstance().exit();
		super.onDestroy();
	}

	// 禁用返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key, not only back.
		return true;
	}

	public void dispostRunnable() {
		// Removes the pending two-second runnable so that init does not also run from it.
		handler.removeCallbacks(runnable);
	}

	public void gotoMainActivity() {
		// Both navigation methods wait 500 ms before starting the next screen, and neither one
		// finishes this screen.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(new Intent().setClass(StartActivity.this,
						MainActivity.class));
			}
		}, 500);
	}

	public void gotoFirstActivity() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(new Intent().setClass(StartActivity.this,
						FirstOpenActivity.class));
			}
		}, 500);
	}

	public void init() {
		// Stops location here as well, so it also stops when init is called directly instead of
		// from the runnable.
		MyApplication.getInstance().stopLocation();

		new GetInfo().execute();
	}

	class GetInfo extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// The local reads run first, then the two network calls, all on the background thread.
			ApplicationHelper.readToken();
			ApplicationHelper.readUserInfo();
			ApplicationHelper.readCarInfo();
			ApplicationHelper.readCityName();

			ApplicationHelper.getInstance().getUserInfoByNetwork();
			ApplicationHelper.getInstance().getCarInfoForService();

			return null;
		}

		public void onPostExecute(String result) {
			// Runs on the UI thread after every read and request in doInBackground has returned.
			if (ApplicationHelper.isFirstOpen()) {
				// 首次打开时预置热销商品
				String hotJson = "{\"result\":{\"code\":0,\"msg\":null},\"data\":[{\"businessName\":\"示例商行\",\"marketPrice\":650.00,\"imagePath\":\"/upload/servicePic/20150320200223483_2259.jpg\",\"serviceName\":\"示例 美孚1号 SN 5W-40 机油小保养服务 含滤芯【适用中高档豪华型轿车】\",\"activeID\":10000011,\"salePrice\":450.00,\"businessServiceID\":10000012},{\"businessName\":\"示例商行\",\"marketPrice\":650.00,\"imagePath\":\"/upload/servicePic/20150320185834590_7323.jpg\",\"serviceName\":\"示例 美孚1号 SN 5W-30机油小保养服务 含滤芯【适用中高档豪华型轿车】\",\"activeID\":10000012,\"salePrice\":450.00,\"businessServiceID\":10000011},{\"businessName\":\"示例商行\",\"marketPrice\":260.00,\"imagePath\":\"/upload/servicePic/20150320200153009_3996.jpg\",\"serviceName\":\"示例 美孚力霸 SJ 15W-40机油小保养服务 含滤芯【适用中小型轿车】\",\"activeID\":10000014,\"salePrice\":140.00,\"businessServiceID\":10000013}],\"page\":null}";
				// Stored before the first-run screen is opened.
				ApplicationHelper.saveHot(hotJson);

				gotoFirstActivity();
			} else {
				gotoMainActivity();
			}
		}
	}
}
