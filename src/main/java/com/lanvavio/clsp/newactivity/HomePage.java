/*
 * Runs the app's main tabbed screen. On creation it resets a saved run flag, starts location,
 * checks for a newer version in the background, builds four tab fragments and starts the
 * navigation engine. A splash image fades out over four seconds, and then the fragment container
 * and dock are shown. Dock clicks map to a tab index from 0 to 3 and swap fragments in one
 * transaction. Location results update the static coordinates, are saved, and pass the city name
 * to the home fragment. The public static fields hold the most recently created instance, its
 * context and its handler for other classes.
 */
package com.lanvavio.clsp.newactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.navisdk.BNaviEngineManager.NaviEngineInitListener;
import com.baidu.navisdk.BaiduNaviManager;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.activity.BrowserActivity;
import com.lanvavio.clsp.activity.FirstOpenActivity;
import com.lanvavio.clsp.baidupush.PushHelper;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.DataSave;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.fragment.Eventss;
import com.lanvavio.clsp.fragment.NewHome;
import com.lanvavio.clsp.fragment.NewPerson;
import com.lanvavio.clsp.fragment.OrderFragment;
import com.lanvavio.clsp.interfaces.OnLocationedListener;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.LocationConvertUtils;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspDialogRefresh;
import com.lanvavio.clsp.views.MainDock;
import com.lanvavio.clsp.views.MainDock.DockIndex;
import com.lanvavio.clsp.views.MainDock.MainDockListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Instantiatable")
public class HomePage extends BaseActivity {
	public static Context context;
	public static Handler stahandler;
	private Fragment[] fragments;
	public MainDock dock;
	/**
	 * Index into fragments of the visible tab; it starts at 0, matching init, which adds only the
	 * home fragment.
	 */
	private int currentTabIndex;
	public int index;
	public static NewHome home;
	public OrderFragment orderFragment;
	public NewPerson newPerson;
	public static HomePage instance;
	private ImageView imageview;
	/**
	 * Default coordinates used until a location fix overwrites them; getbl converts whichever pair
	 * is current.
	 */
	public static double lng = 103.990898,lat = 30.64353;
	public static boolean isLocationed = false;
	public Eventss eventss;
	public View.OnClickListener returnHomeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dock.setOnDockClick(DockIndex.ONE);
		}
	};
	
	@SuppressWarnings({ "static-access"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.home_page);
		/** 清空保存中的isRun **/
		DataSave.getInstance().Save("isRun", "isRun", "0");
		MyApplication.getInstance().initFun();

		startLocation();
		this.instance = this;
		// Must be assigned before AsyncCheck starts, because its onPostExecute reads the static
		// context.
		this.context = this;
		new AsyncCheck().execute();
		init();
		baseTopShow(R.color.white);
		initNavi();
	}

	/**
	 * The 4-second delay matches the 4000 ms fade in findViews, so the splash is hidden and the
	 * tabs appear only once the fade has finished.
	 */
	public void showFragmnet() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				imageview.setVisibility(imageview.GONE);
				findViewById(R.id.fragment_container)
						.setVisibility(View.VISIBLE);
				dock.setVisibility(View.VISIBLE);
				baseTopShow(R.color.app_color);
			}
		}, 4 * 1000);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Putting the constant first means an intent without the "do" extra simply leaves the tab
		// unchanged.
		if ("events".equals(intent.getStringExtra("do"))) {
			dock.setOnDockClick(DockIndex.TWO);
		}
	}

	/**
	 * Starts the first-run screen after a 2-second delay, while the splash is still fading.
	 */
	public void gotoFirstActivity() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent().setClass(HomePage.this,
						FirstOpenActivity.class));
			}
		}, 2 * 1000);
	}

	@SuppressWarnings("static-access")
	@Override
	public void findViews() {
		
		if (ApplicationHelper.isFirstOpen())
			gotoFirstActivity();
		this.imageview = (ImageView) findViewById(R.id.lead_home_image);
		dock = (MainDock) findViewById(R.id.layout_dock);

		AlphaAnimation mAnimation = new AlphaAnimation(1, 0);
		mAnimation.setDuration(4000);
		mAnimation.start();
		this.imageview.setAnimation(mAnimation);
		showFragmnet();
		dock.init();
		dock.setDockBackground(DockIndex.ONE);
		dock.setListener(new MainDockListener() {
			@Override
			public void onClick(DockIndex position) {
				// Case TWO reinitialises the events fragment on every click, even when it is
				// already the current tab. Case THREE changes index only for a logged-in user.
				// Otherwise index keeps the value from the previous click, which was copied into
				// currentTabIndex, so the tab does not switch.
				switch (position) {
				case ONE:
					index = 0;
					break;
				case TWO:
					index = 1;
					
					eventss.eventInit();
					break;
				case THREE:
					if (ApplicationHelper.isLogined(context)) {
						index = 2;
						if (currentTabIndex != index
								&& orderFragment.isCreated)
							orderFragment.orderInit();
					}
					break;
				case FOUR:
					index = 3;
					if (currentTabIndex != index && newPerson.isCreated)
						newPerson.personInit();
					break;
				}
				// Each fragment is added to the container the first time it is shown. Later
				// switches only hide and show it, so its state survives tab changes.
				if (currentTabIndex != index) {
					dock.moveImageSmooth(index);
					dock.setDockBackground(position);
					FragmentTransaction trx = getSupportFragmentManager()
							.beginTransaction();
					trx.hide(fragments[currentTabIndex]);
					if (!fragments[index].isAdded()) {
						trx.add(R.id.fragment_container, fragments[index]);
					}
					trx.show(fragments[index]).commit();
					
				}
				currentTabIndex = index;
				// Only the home tab uses the app colour for the top bar; every other tab uses the
				// default from baseTopShow().
				if (currentTabIndex == 0) {
					baseTopShow(R.color.app_color);
				} else {
					baseTopShow();
				}
			}
		});
	}

	/**
	 * Creates all four fragments but adds only home now. The array order must match the dock
	 * indices 0 to 3 used in findViews.
	 */
	private void init() {
		home = new NewHome();
		eventss= new Eventss();
		orderFragment = new OrderFragment();
		orderFragment.setType(1);
		newPerson = new NewPerson();

		fragments = new Fragment[] { home, eventss, orderFragment, newPerson };
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, home).show(home).commit();
	}
	
	/**
	 * Returns true for every key, so all key events are consumed. Back sends the task to the
	 * background when MainDock.isIndex is set, and otherwise returns to the first tab instead of
	 * finishing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_HOME: 
			moveTaskToBack(true);
			break;
		case KeyEvent.KEYCODE_BACK:
			if(MainDock.isIndex){
				moveTaskToBack(true);
				break;
			}
			dock.setOnDockClick(DockIndex.ONE);
			break;
		}
		return true;
	}

	/**
	 * Assigns the static coordinates through this and marks the location as known. A city name
	 * equal to the failure text clears the stored city. Exceptions from the home fragment are
	 * ignored so that a location update never throws here.
	 */
	public void setIndexLocationByBaidu(double lng, double lat, String cityName) {
		this.lng = lng;
		this.lat = lat;
		isLocationed = true;
		handler.removeCallbacks(runnable);
		Log.e("relocation", "start");
		if(cityName.equals("定位失败")){
			ApplicationHelper.setCityName(null);
		}else{
			ApplicationHelper.setCityName(cityName);
		}
		try{
			home.setIndexLocation(cityName);
		}catch(Exception e1){
			
		}
	}
	/**
	 * Builds the dialog around a custom layout. Exit reports the process kill to analytics and
	 * then exits the app. Sign out closes the dialog, returns to the first tab, resets the person
	 * and order fragments, and logs out in the background.
	 */
	public void exitApplication(){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.layout_exit_application);
		Button btn_exit = (Button) window.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onKillProcess(context);
				MyApplication.getInstance().exit();
			}
		});
		Button btn_sign_out = (Button) window.findViewById(R.id.btn_sign_out);
		btn_sign_out.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				dock.setOnDockClick(DockIndex.ONE);
				newPerson.signOut();
				orderFragment.setInit();
				new SignOut().execute();
			}
		});
	}
	/**
	 * 
	 * @param jingdu ，经度
	 * @param weidu ，纬度
	 * 
	 * 跳转到e代驾，并传入经纬度和来源渠道
	 */
	public void toEdaijia(String jingdu,String weidu){
		/**e代驾URL地址**/
		String daijia_url=getString(R.string.edaijia);
		/**e代驾来源渠道**/
		String daijia_from=getString(R.string.edaijiafrom);
		/**e代驾手机号**/
		String daijia_phone="";
		// The phone number stays empty when no user info is stored. With lng 1 and lat 2 the URL
		// ends "?lng=1&lat=2&from=<channel>&phone=".
		if(ApplicationHelper.getUserInfo(true) != null)
			daijia_phone=ApplicationHelper.getUserInfo(true).getUserPhone();

		Intent browser = new Intent();
		/**e代驾组装的URL地址**/
		String url=daijia_url+"?lng="+jingdu+"&lat="+weidu+"&from="+daijia_from+"&phone="+daijia_phone;
		browser.putExtra("URL", url);
		browser.setClass(context, BrowserActivity.class);
		startActivity(browser);
	}
	Handler handler;
	Runnable runnable;
	/**
	 * 
	 * 将当前经纬度由GCJ02坐标转换为百度坐标，并跳转到e代驾
	 * 
	 */
	public void getbl(){
		/**GCJ02坐标转换成百度坐标**/
		Map<String, Double> map = LocationConvertUtils.
				Convert_GCJ02_To_BD09(lat,lng);

		// String.valueOf on a missing map entry yields the text "null" rather than throwing.
		toEdaijia(""+String.valueOf(map.get("lng")), ""+String.valueOf(map.get("lat")));
	}
	/**
	 * 
	 *           启动baidu定位，并重定位
	 */
	public void startLocation() {
		// Created on the calling thread, here the UI thread from onCreate, and also published as
		// stahandler.
		handler = new Handler();
		stahandler = handler;
		// A null location only shows a toast, so the previous coordinates stay in use and location
		// updates are not stopped. Only a successful fix saves the coordinates under "userSetting"
		// and stops locating.
		MyApplication.needLocation = false;
		MyApplication.getInstance().startLocation(new OnLocationedListener() {
			@Override
			public void onLocationed(BDLocation location) {
				if(location == null){
					ToastUtil.showToast(HomePage.this, "定位失败,已为您选择上次定位地点");
				}else{
					// Concatenating with an empty string turns a null city into "null", so
					// setIndexLocationByBaidu never receives null.
					HomePage.this.setIndexLocationByBaidu(location.getLongitude(),
							location.getLatitude(), location.getCity() + "");
					DataSave.getInstance().Save("userSetting", "lat", location.getLatitude()+"");
					DataSave.getInstance().Save("userSetting", "lng", location.getLongitude()+"");
					MyApplication.getInstance().stopLocation();
				}
			}
		});
		// Runs right away and does not wait for a location result.
		PushHelper.getInstance().refreshUserPush();
	}


	/**
	 * Fetches the "version" endpoint off the UI thread; any exception yields null, which
	 * onPostExecute treats as "nothing to do".
	 */
	class AsyncCheck extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			try {
				result = NetworkHelper.getJson("version");
			} catch (Exception e) {
			}

			return result;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			CircleDialog.getInstance().dismiss();
			if (json == null || !AnalyzeJson.justCode(json))
				return;
			JSONArray array = json.optJSONArray("data");
			try {
				// Reads only the first entry of data. Log entries are numbered and joined by
				// newlines, so ["a","b"] becomes "1、a\n2、b". A missing array or a non-numeric
				// version lands in the catch blocks below.
				JSONObject jb = array.getJSONObject(0);
				String code = jb.optString("interiorVersion");
				String versionCodeOnline = jb.optString("version");
				final String downUrl = jb.optString("downloadURL");
				StringBuilder sb = new StringBuilder();
				JSONArray logs = jb.optJSONArray("log");
				for (int i = 0; i < logs.length(); i++) {
					sb.append((i + 1) + "、");
					sb.append(logs.optString(i));
					if (i != logs.length() - 1)
						sb.append("\n");
				}
				String messageOnline = sb.toString();
				// A forced value of "1" marks the update as mandatory for the dialog.
				boolean isMust = "1".equals(jb.optString("forced"))?true:false;
				// An update is offered only when the server's interiorVersion is strictly greater
				// than the versionCode string resource; the button opens downloadURL with
				// ACTION_VIEW.
				if(Integer.parseInt(code) > Integer.parseInt(context.getString(R.string.versionCode))){
					ClspDialogRefresh.getInstance().show(context, versionCodeOnline, messageOnline, isMust, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ClspDialogRefresh.getInstance().dismiss();
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(downUrl));
							startActivity(i);
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Builds the encrypted token parameter before ApplicationHelper.signOut runs, so the logout
	 * request carries the token held before sign-out. The server response is ignored.
	 */
	class SignOut extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(true))));
			JSONObject json = null;
			try {
				ApplicationHelper.signOut();
				ApplicationHelper.readUserInfo();
				ApplicationHelper.readToken();
				json = NetworkHelper.getJson("user/logout", nvps);
			} catch (Exception e) {
			}
			return json;
		}

		@Override
		public void onPostExecute(JSONObject result) {
			
		}
	}

	public static Handler getHandler() {
		return stahandler;
	}

	public static boolean isLocationed() {
		return isLocationed;
	}
	
	/**
	 * Becomes true only in engineInitSuccess; getMlsEngineInitSuccess exposes it to other classes.
	 */
	private static boolean mIsEngineInitSuccess = false;

	private NaviEngineInitListener mNaviEngineInitListener = new NaviEngineInitListener() {
		public void engineInitSuccess() {
			mIsEngineInitSuccess = true;
			Log.e("engine", "初始化成功");
		}

		public void engineInitStart() {
			Log.e("engine", "正在初始化");
		}

		public void engineInitFail() {
			Log.e("engine", "初始化失败");
		}
	};
	/**
	 * Passes the external storage path, or null when no storage is mounted. The key check result
	 * is only logged, and status 0 means success.
	 */
	public void initNavi() {
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				mNaviEngineInitListener, new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						String str = null;
						if (status == 0) {
							str = "key校验成功!";
						} else {
							str = "key校验失败, " + msg;
						}
						Log.e("百度导航", str);
					}
				});
	}

	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	public static boolean getMlsEngineInitSuccess() {
		return mIsEngineInitSuccess;
	}
}
