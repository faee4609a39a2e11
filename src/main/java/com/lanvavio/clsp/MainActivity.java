package com.lanvavio.clsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.lanvavio.clsp.baidupush.PushHelper;
import com.lanvavio.clsp.bean.ActionBean;
import com.lanvavio.clsp.bean.BannerBean;
import com.lanvavio.clsp.bean.SalePointBean;
import com.lanvavio.clsp.bean.ServiceHotBean;
import com.lanvavio.clsp.bean.UserBean;
import com.lanvavio.clsp.bean.XiCheTypeBean;
import com.lanvavio.clsp.tools.ActionPager;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.CircleImageView;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.ClspDialog;
import com.lanvavio.clsp.tools.GridProductHot;
import com.lanvavio.clsp.tools.MainDock;
import com.lanvavio.clsp.tools.MainDock.DockIndex;
import com.lanvavio.clsp.tools.MainPager;
import com.lanvavio.clsp.tools.SwitchButton;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.AnalyzeJson;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.LocationConvertUtils;
import com.lanvavio.clsp.utils.NetworkHelper;
import com.lanvavio.clsp.utils.SysApplication;
import com.lanvavio.clsp.utils.mLoad;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MainActivity extends Activity implements OnClickListener {

	/**
	 * Set in onCreate and shared statically, so other classes reach the latest MainActivity
	 * through getInstance/getContext.
	 */
	private static MainActivity instance;
	private static Context context;

	private static MainDock mainDock = null;
	private static MainPager mainPager = null;

	private static List<View> listView = null;

	/**
	 * Page order is 0 index, 1 find, 2 map, 3 person. This matches the order of the views in
	 * setViewPager and the dock indexes.
	 */
	public static int pageIndex = 0;// 当前页
	public static int messageNumber = 0;//当前未读消息

	private static String personNameStr = "";// 用户名
	private static String personBalanceStr = "";// 余额
	private static String personIdStr = "";// id

	public ActionPager actionPager;// 活动图片轮播
	private GridView gridView;
	public TitleWithBack findTitle;// 发现页标题
	private List<XiCheTypeBean> list;// 服务分类
	public TitleWithBack personTitle;// 我标题

	// 首页视图变量
	public TextView indexLocation, indexXfm, indexMoney, indexMain1, indexMain2,
			indexMain3, indexMain4, indexDaijia, indexWeizhang, indexGuzhang,
			indexWeixiu;
	public ImageButton indexService;
	public TextView indexActionInfo;// 活动文字
	/**
	 * These default coordinates are used until the first location fix, and isLocationed stays
	 * false until then.
	 */
	public static double lng = 103.990898;
	public static double lat = 30.643530;
	public static boolean isLocationed = false;
	// 百度地图
	SwitchButton messageSetting;
	CircleImageView personImage;
	ImageButton pointSearch;
	MapView mMapView;
	BaiduMap mBaiduMap;
	// InfoWindow弹出窗口
	InfoWindow mInfoWindow;
	TextView tipHead, tipTitle;
	TextView tipButton;
	public ProgressBar loading;
	/**
	 * True from onCreate until the first onResume, so the four pages are rebuilt only on that
	 * first resume.
	 */
	private boolean isOnCreated = true;// 只在resume中执行一次
	private static boolean mIsEngineInitSuccess = false;

	List<BannerBean> banners = new ArrayList<BannerBean>();
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.markpoint);
	BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.my_position);
	List<Marker> markers = new ArrayList<Marker>();
	View viewTip = null;
	private boolean isFirstPoint = true;// 是否第一次进入加点

	/**
	 * Slot 0 means unread messages, slot 1 means an update is available. Both are passed together
	 * to the dock.
	 */
	private boolean[] haveNews = new boolean[2];

	public static Context getContext() {
		return context;
	}

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		SysApplication.getInstance().addActivity(this);

		instance = this;
		context = this;

		// findViews already builds the pager, and the first onResume builds it again.
		findViews();
		isOnCreated = true;
	}

	@Override
	public void onResume() {

		super.onResume();

		if (isOnCreated) {
			setViewPager();
			isOnCreated = false;
		}
		// 初始化导航引擎
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				mNaviEngineInitListener, new LBSAuthManagerListener() {

					@Override
					public void onAuthResult(int status, String msg) {
						if (0 == status) {
						} else {
							String result = "key校验失败, " + msg;
						}
					}
				});
		if (mMapView != null)
			mMapView.onResume();
		MobclickAgent.onPageStart("首页");
		MobclickAgent.onResume(context);

		if (MyApplication.needLocation) {
			Log.e("location", "start");
			startLocation();
		} else {
			relocation();
			Log.e("location", "not start");
		}

		try {
			if (ApplicationHelper.isLogined()) {
				new AsyncCheck().execute();
				new getUnReadCount().execute();
			}
		} catch (Exception e) {
		}

		switch (pageIndex) {
		case 0:
			indexInit();
			break;
		case 1:
			findInit();
			break;
		case 2:
			pointInit();
			break;
		case 3:
			personInit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {

		super.onPause();

		if (mMapView != null)
			mMapView.onPause();
		MobclickAgent.onPageEnd("首页");
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onDestroy() {

		if (mMapView != null)
			mMapView.onDestroy();

		// The descriptors are recycled after the map view is destroyed, because its markers may
		// still reference them.
		bdA.recycle();
		bdB.recycle();

		super.onDestroy();
	}

	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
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

	public void findViews() {

		mainDock = (MainDock) findViewById(R.id.layout_dock);
		mainDock.init();

		mainPager = (MainPager) findViewById(R.id.layout_pager);
		// The pager always starts on the index page when the activity is created.
		pageIndex = 0;
		mainPager.setCurrentItem(pageIndex);

		setViewPager();
	}

	/** 初始化ViewPager **/
	public void setViewPager() {
		LayoutInflater inflater = LayoutInflater.from(this);
		listView = new ArrayList<View>();
		listView.add(inflater.inflate(R.layout.fragment_index, null));
		listView.add(inflater.inflate(R.layout.fragment_find, null));
		// The order here fixes the page numbers used by setPagerCurrent, onResume and the dock.
		listView.add(inflater.inflate(R.layout.fragment_point, null));
		listView.add(inflater.inflate(R.layout.fragment_person, null));

		mainPager.setViewList(listView);

		// Deferred by 100 ms so the pager has its new views before the current page and dock image
		// are applied.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (ApplicationHelper.isLogined())
					personInit();
				setPagerCurrent(mainPager.getCurrentItem());
				mainDock.moveImageSmooth(mainPager.getCurrentItem());
			}
		}, 100);

	}

	/**
	 * pageIndex is set only for 0 to 3. Other indexes move the pager but leave the dock and
	 * pageIndex unchanged.
	 */
	public void setPagerCurrent(int index) {
		mainPager.setCurrentItem(index);
		switch (index) {
		case 0:
			mainDock.setDockBackground(DockIndex.ONE);
			pageIndex = 0;
			break;
		case 1:
			mainDock.setDockBackground(DockIndex.TWO);
			pageIndex = 1;
			break;
		case 2:
			mainDock.setDockBackground(DockIndex.THREE);
			pageIndex = 2;
			break;
		case 3:
			mainDock.setDockBackground(DockIndex.FOUR);
			pageIndex = 3;
			break;
		}
	}

	// 首页
	public void findViewForIndex() {

		indexLocation = (TextView) findViewById(R.id.btn_location);
		indexXfm = (TextView) findViewById(R.id.btn_xfm);
		indexMoney = (TextView) findViewById(R.id.btn_money);
		indexMain1 = (TextView) findViewById(R.id.btn_main1);
		indexMain2 = (TextView) findViewById(R.id.btn_main2);
		indexMain3 = (TextView) findViewById(R.id.btn_main3);
		indexMain4 = (TextView) findViewById(R.id.btn_main4);
		indexDaijia = (TextView) findViewById(R.id.btn_daijia);
		indexWeizhang = (TextView) findViewById(R.id.btn_weizhang);
		indexGuzhang = (TextView) findViewById(R.id.btn_guzhang);
		indexWeixiu = (TextView) findViewById(R.id.btn_weixiu);
		indexService = (ImageButton) findViewById(R.id.btn_service_phone);
		indexActionInfo = (TextView) findViewById(R.id.action_info);

		indexLocation.setOnClickListener(this);
		indexXfm.setOnClickListener(this);
		indexMoney.setOnClickListener(this);
		indexMain1.setOnClickListener(this);
		indexMain2.setOnClickListener(this);
		indexMain3.setOnClickListener(this);
		indexMain4.setOnClickListener(this);
		indexDaijia.setOnClickListener(this);
		indexWeizhang.setOnClickListener(this);
		indexGuzhang.setOnClickListener(this);
		indexWeixiu.setOnClickListener(this);
		indexService.setOnClickListener(this);

		actionPager = (ActionPager) findViewById(R.id.action_pager);

		indexLocation.setText(ApplicationHelper.getCityName());

		// 初始化爆款信息
		findViewById(R.id.floor_product_more).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(context,
								MaintainActivity.class));
					}
				});
		setHotByLocation();

		setIndexLocation(ApplicationHelper.getCityName());
	}

	public void setIndexLocation(String cityName) {
		// "定位失败" is a failure marker and is stored as a null city, while the text itself is still
		// shown on the button.
		if (cityName.equals("定位失败"))
			ApplicationHelper.setCityName(null);
		else
			ApplicationHelper.setCityName(cityName);
		// Resetting this makes the next visit to the map page reload sale points for the newly
		// chosen city.
		isFirstPoint = true;
		indexLocation.setText(cityName);
		new GetAction().execute();
		setHot();
	}

	public void setIndexLocationByBaidu(double lng, double lat, String cityName) {
		// lng and lat are static, so this updates the shared coordinates used by the map,
		// E-driving and moveMapCenter.
		this.lng = lng;
		this.lat = lat;
		isLocationed = true;
		moveMyPoint(new LatLng(lat, lng));
		isLocationed = true;
		// Cancels the 10-second failure timer from startLocation, so a fix that arrives in time
		// suppresses the failure toast.
		handler.removeCallbacks(runnable);
		Log.e("relocation", "start");
		relocation();

		if (cityName.equals("定位失败"))
			ApplicationHelper.setCityName(null);
		else
			ApplicationHelper.setCityName(cityName);
		isFirstPoint = true;
		indexLocation.setText(cityName);
		new GetAction().execute();
		setHot();

	}

	/** 获取爆款产品,优先取本地 **/
	public void setHotByLocation() {

		try {
			JSONObject json = new JSONObject(ApplicationHelper.readHot());
			List<BannerBean> banner = AnalyzeJson.analyzeBannerList(json, false);// 注意必须判断是否为null
			Log.i("banners", ApplicationHelper.readHot());
			if (banner != null) {
				banners = banner;
				Log.i("hot location", banners.size() + "");
			}
		} catch (Exception e) {
			// If the cached hot list cannot be parsed, binding is skipped and the hot-list
			// progress bar stays visible until GetHot succeeds.
			return;
		}

		bindHot();
	}

	/** 获取爆款产品 **/
	public void setHot() {
		new GetHot().execute();
	}

	/** 绑定爆款产品 **/
	public void bindHot() {
		try {
			GridProductHot grid = (GridProductHot) findViewById(R.id.product_hot);

			List<ServiceHotBean> ll = new ArrayList<ServiceHotBean>();
			for (int i = 0; i < banners.size(); i++) {
				ServiceHotBean shb = new ServiceHotBean();
				shb.setId(banners.get(i).getBusinessServiceID());
				shb.setImgaePath(banners.get(i).getImagePath());
				shb.setPrice(banners.get(i).getPrice());
				shb.setRebate(banners.get(i).getOldPrice());
				shb.setName(banners.get(i).getName());
				ll.add(shb);
			}

			grid.setList(ll);
			grid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
										long arg3) {
					setEventForIndex("爆款：" + (arg2 + 1) + "个");
					Intent intent = new Intent();
					intent.setClass(context, ProductInfoActivity.class);
					// arg2 indexes banners directly, which works because the grid list ll is built
					// from banners in the same order.
					intent.putExtra("id", banners.get(arg2)
							.getBusinessServiceID());
					startActivity(intent);
				}
			});
			findViewById(R.id.progress_hot).setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/** 首页加载 **/
	public void indexInit() {
		mainDock.moveImageSmooth(0);
		MainActivity.getInstance().mainDock
				.setDockBackground(MainDock.DockIndex.ONE);

	}

	// 查找
	private void setEventForFind(String name) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("触发事件", name);
		MobclickAgent.onEvent(context, "1", map);
	}

	public void findViewsForFind() {

		findTitle = (TitleWithBack) findViewById(R.id.find_title);
		findTitle.init(this, getString(R.string.find_title));
		findTitle.view.findViewById(R.id.btn_back).setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.type_gridview);
		gridView.setFocusable(false);

		findViewById(R.id.find_chexiansuanjia).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转到车险询价主界面
						if (ApplicationHelper.isLogined(context)) {
							setEventForFind("车险算价");
							startActivity(new Intent(context,
									AskPriceActivity.class));
						}

					}
				});
		findViewById(R.id.find_daijia).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setEventForFind("E代驾");
				getbl();
			}
		});
		findViewById(R.id.find_weizhangchaxun).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ApplicationHelper.isLogined(context)) {
							setEventForFind("违章查询");
							startActivity(new Intent(context,
									PeccancySearchActivity.class));
						}
					}
				});
		findViewById(R.id.find_cheliangweixiu).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ApplicationHelper.isLogined(context)) {
							setEventForFind("车辆维修");
							startActivity(new Intent(context,
									CarFixActivity.class));
						}
					}
				});
		findViewById(R.id.find_guzhangjiuyuan).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ApplicationHelper.isLogined(context)) {
							setEventForFind("故障救援");
							startActivity(new Intent(context,
									TroubleHelpActivity.class));
						}
					}
				});
		findViewById(R.id.find_xinyongka).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						setEventForFind("信用卡");
						Intent browser = new Intent();
						browser.putExtra(
								"URL",
								"https://xyk.cebbank.com/home/ps/card-apply-sim-ssd.htm?req_card_id=725&amp;pro_code=FHTG167829SJ01");
						browser.setClass(
								MainActivity.this, BrowserActivity.class);
						startActivity(browser);

					}
				});

		findViewById(R.id.find_rongzhengtong).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						setEventForFind("融证通");
						Intent browser = new Intent();
						browser.putExtra("URL", "http://cqsj.rongrmb.com/");
						browser.setClass(MainActivity.this, BrowserActivity.class);
						startActivity(browser);

					}
				});

	}

	public void bindFind() {

		// Types are fetched only once. After that, the cached list is rebound without a network
		// call.
		if (list == null) {
			CircleDialog.getInstance().showDialog(this, "正在获取数据", true);
			new GetTypes().execute();
		} else {

			try {
				bindData();
			} catch (Exception e) {

			}
		}
	}

	public void bindData() {

		findViewById(R.id.layout_find_meirong).setVisibility(View.VISIBLE);

		TypeAdapter typeAdapter = new TypeAdapter(this, list);
		gridView.setAdapter(typeAdapter);

		// The first item is measured as the height of every row, so the list needs at least one
		// entry. An empty list leaves the grid without rows.
		if (list.isEmpty())
			return;
		View listItem = typeAdapter.getView(0, null, gridView);

		// measure(0, 0) passes an unspecified spec, so the item reports its natural height before
		// it is attached to the grid.
		listItem.measure(0, 0);

		int Futurelines = list.size();

		// Rounds up to whole rows of four. For example, 9 types give (3 + 9) / 4 = 3 rows and 8
		// types give (3 + 8) / 4 = 2 rows. Keep the 4 in step with the grid's column count.
		Futurelines = (4 - 1 + Futurelines) / 4;

		int gridHeight = listItem.getMeasuredHeight() * Futurelines;

		// The grid is given a fixed height of rows times item height so it shows every row instead
		// of scrolling inside the page.
		gridView.getLayoutParams().height = gridHeight;

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				setEventForFind(list.get(arg2).getName());

				Intent intent = new Intent();
				intent.setClass(MainActivity.context,
						CarHairdressingActivity.class);
				intent.putExtra("ID", list.get(arg2).getId());
				intent.putExtra("NAME", list.get(arg2).getName());
				MainActivity.getContext().startActivity(intent);
			}
		});
	}

	class GetTypes extends AsyncTask<String, String, List<XiCheTypeBean>> {
		@Override
		protected List<XiCheTypeBean> doInBackground(String... params) {
			return GetData.getInstance().getXiCheTypeList();
		}

		@Override
		public void onPostExecute(List<XiCheTypeBean> result) {
			CircleDialog.getInstance().dismiss();
			if (result != null) {
				list = result;

				for (int i = 0; i < list.size(); i++) {

					// Only an item named exactly "洗车" is renamed for display. The rename also
					// changes the name sent with the item click.
					if (list.get(i).getName().equals("洗车")) {

						list.get(i).setName("20元洗车");

					}
				}

				bindData();
			} else {
				ClspDialog.getInstance().show(context,
						"获取数据失败，是否重试?", new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								ClspDialog.getInstance().dismiss();
								bindFind();
							}
						});
				ClspDialog.getInstance().setCancelOnClick(
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								ClspDialog.getInstance().dismiss();

							}
						});
			}
		}
	}

	public void findInit() {
		mainDock.moveImageSmooth(1);
		getInstance().mainDock.setDockBackground(DockIndex.TWO);

		bindFind();
	}

	// 地图
	public void findViewsForPoint() {
		findViewById(R.id.btn_point_back).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						setPagerCurrent(0);
					}
				});

		pointSearch = (ImageButton) findViewById(R.id.btn_search);
		loading = (ProgressBar) findViewById(R.id.loading);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewTip = inflater.inflate(R.layout.layouttipview, null);
		tipHead = (TextView) viewTip.findViewById(R.id.txtViewSelectHead);
		tipTitle = (TextView) viewTip.findViewById(R.id.txtViewSelectTile);
		tipButton = (TextView) viewTip.findViewById(R.id.txtViewSelectSub);

		mMapView = (MapView) findViewById(R.id.map);

		mBaiduMap = mMapView.getMap();

		// 刷新地图
		mMapView.invalidate();

		// 移动地图中心点
		moveMapCenter(lat, lng);

		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {

				mBaiduMap.hideInfoWindow();
				// The info window is drawn 48 pixels above the marker's anchor so it does not
				// cover the icon.
				mInfoWindow = new InfoWindow(viewTip, marker.getPosition(), -48);

				// 获得并显示marker信息
				Bundle bundle = marker.getExtraInfo();
				String head = bundle.getString("head");

				tipHead.setVisibility(View.VISIBLE);
				// 当前定位
				if (head.equals("我的位置")) {
					tipTitle.setVisibility(View.GONE);
					tipButton.setVisibility(View.GONE);
					tipHead.setText(head);
				} else {
					tipTitle.setVisibility(View.VISIBLE);
					tipButton.setVisibility(View.VISIBLE);
					tipTitle.setText(bundle.getString("title"));
					tipHead.setText(head);
					tipButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 跳转到导航页面
							Intent intent = new Intent();
							// Markers sit in the map's BD-09 coordinates, and the navigation page
							// is handed GCJ-02. This converts back the opposite way to how
							// ShowPoint placed the points.
							Map<String, Double> map = LocationConvertUtils
									.Convert_BD09_To_GCJ02(marker.getPosition().latitude,
											marker.getPosition().longitude);
							intent.putExtra("lat", map.get("lat"));
							intent.putExtra("lng", map.get("lng"));
							intent.putExtra("name", marker.getExtraInfo()
									.getString("head"));
							intent.setClass(context, NavigationActivity.class);
							startActivity(intent);
						}
					});
				}

				// 显示InfoWindow
				mBaiduMap.showInfoWindow(mInfoWindow);
				moveMapCenter(marker.getPosition().latitude, marker
						.getPosition().longitude);

				// Returning true consumes the click, so the map's default marker handling does not
				// also run.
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
				return false;
			}
		});

		pointSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(context, POISearchActivity.class));
			}
		});

	}

	public void moveMapCenter(double lat, double lng) {

		LatLng cenpt = new LatLng(lat, lng);
		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);

	}

	public void changeMyPosition(double lat, double lng) {

		// Index 0 is always the own-position marker, because mapInit(true) clears the list and
		// adds it first. This throws if the map has not been initialised yet.
		markers.get(0).setPosition(new LatLng(lat, lng));
		// 刷新地图
		mMapView.invalidate();
	}

	public void pointInit() {
		mainDock.moveImageSmooth(2);
		getInstance().mainDock.setDockBackground(DockIndex.THREE);
		// 第一次进入加载地图
		if (isFirstPoint) {
			if (isLocationed()) {
				mapInit(true);
				isFirstPoint = false;
			} else if (ApplicationHelper.getCityName().equals("定位失败")) {
				ClspAlert.getInstance().show(context, "暂时无法获取您的地理位置，此功能将无法使用");
				ClspAlert.getInstance().btn_cancel
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ClspAlert.getInstance().dismiss();
								setPagerCurrent(0);
							}

						});
			} else if (!isLocationed()
					&& !ApplicationHelper.getCityName().equals("定位失败")) {
				ClspAlert.getInstance().show(context, "暂时还未获取您的地理位置，此功能将无法使用");
				ClspAlert.getInstance().btn_cancel
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ClspAlert.getInstance().dismiss();
								setPagerCurrent(0);
							}

						});
			} else {
				mapInit(false);
				isFirstPoint = false;
			}
		}
	}

	private void mapInit(boolean clearFirst) {
		// false keeps the existing markers and only reloads sale points.
		if (clearFirst) {
			mBaiduMap.clear();
			// The map and the list are cleared together so marker index 0 stays the own-position
			// marker added next.
			markers.clear();

			LatLng llA = new LatLng(lat, lng);

			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdB)
					.zIndex(9).draggable(false);

			// 在地图上添加Marker，并显示
			Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
			// 使用marker携带info信息，当点击事件的时候可以通过marker获得info信息
			Bundle bundle = new Bundle();
			bundle.putString("head", "我的位置");
			marker.setExtraInfo(bundle);

			markers.add(marker);
		}
		loading.setVisibility(View.VISIBLE);
		new ShowPoint().execute();
	}

	class ShowPoint extends AsyncTask<String, String, List<Marker>> {
		private List<OverlayOptions> pendingOptions = new ArrayList<OverlayOptions>();
		private List<Bundle> pendingInfos = new ArrayList<Bundle>();

		@Override
		protected List<Marker> doInBackground(String... params) {
			List<SalePointBean> points = GetData.getInstance()
					.getSalePointList();
			List<Marker> markerList = new ArrayList<Marker>();
			if (points != null) {
				for (SalePointBean bean : points) {

					// Sale points arrive in GCJ-02 and are converted to BD-09 so they land
					// correctly on the Baidu map.
					Map<String, Double> latLng = LocationConvertUtils
							.Convert_GCJ02_To_BD09(bean.getLatitude(),
									bean.getLongitude());
					double lat = latLng.get("lat");
					double lng = latLng.get("lng");

					String snippet = "地址:" + bean.getBusinessAddress()
							+ "\n联系人:" + bean.getBusinessContact() + "\n电话:"
							+ bean.getBusinessTelphone();

					LatLng llA = new LatLng(lat, lng);
					OverlayOptions ooA = new MarkerOptions().position(llA)
							.icon(bdA).zIndex(9).draggable(false);

					// 使用marker携带info信息，当点击事件的时候可以通过marker获得info信息
					Bundle bundle = new Bundle();
					bundle.putString("head", bean.getBusinessName());
					bundle.putString("title", snippet);
					pendingOptions.add(ooA);
					pendingInfos.add(bundle);
				}
			}
			return markerList;
		}

		@Override
		public void onPostExecute(List<Marker> result) {
			for (int i = 0; i < pendingOptions.size(); i++) {
				Marker marker = (Marker) (mBaiduMap.addOverlay(pendingOptions.get(i)));
				marker.setExtraInfo(pendingInfos.get(i));
				result.add(marker);
			}
			// The spinner is hidden only when at least one point came back. With no points, or a
			// failed request, it stays visible.
			if (result.size() != 0) {
				markers.addAll(result);
				loading.setVisibility(View.GONE);
			}
		}
	}

	public void moveMyPoint(LatLng latLng) {

		try {
			lat = latLng.latitude;
			lng = latLng.longitude;
			// The try lets a location fix arrive before the map page is built. lat/lng are still
			// stored, and the marker move is skipped when markers is empty or mMapView is null.
			markers.get(0).setPosition(latLng);
			mMapView.invalidate();
		} catch (Exception e) {
		}
	}

	// 我

	private String getSdcardDir() {
		// Returns null when external storage is not mounted. That null is what the navigation
		// engine receives as its directory.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	public static boolean getMlsEngineInitSuccess() {
		return mIsEngineInitSuccess;
	}

	public void findPersonStatic() {
		personImage = (CircleImageView) findViewById(R.id.person_image);
		messageSetting = (SwitchButton) findViewById(R.id.message_switch);
	}

	public void findViewsForPerson() {
		findPersonStatic();

		findViewById(R.id.person_recharge).setOnClickListener(this);
		findViewById(R.id.person_my_order).setOnClickListener(this);
		findViewById(R.id.person_my_money).setOnClickListener(this);
		findViewById(R.id.person_my_message).setOnClickListener(this);
		findViewById(R.id.person_car).setOnClickListener(this);
		findViewById(R.id.person_info).setOnClickListener(this);
		findViewById(R.id.person_message_setting).setOnClickListener(this);
		findViewById(R.id.person_refresh).setOnClickListener(this);
		findViewById(R.id.person_exit).setOnClickListener(this);
		findViewById(R.id.person_about).setOnClickListener(this);
		findViewById(R.id.person_info).setOnClickListener(this);

		personTitle = (TitleWithBack) findViewById(R.id.person_title);
		personTitle.init(this, getString(R.string.person_title));
		personTitle.view.findViewById(R.id.btn_back).setOnClickListener(this);

		try {
			PushHelper.getInstance().initPush();
		} catch (Exception e) {
		}

		// 邀请码
		findViewById(R.id.person_yao).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra(
								"invite",
								(Integer.parseInt(ApplicationHelper
										.getToken(false)) - 9970000)
										+ "");
						intent.setClass(context, InviteCodeActivity.class);
						startActivity(intent);
					}
				});

		findViewById(R.id.person_gift).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainActivity.context,
								ServicePackageActivity.class));
					}
				});

	}

	/**
	 * 根据网络请求结果设置小红点
	 * 
	 * haveNews中消息是第一项,刷新是第二项
	 */
	private void setMessageCircle() {

		// Zero hides the red dot both on the dock and on the person page's message row.
		if (messageNumber == 0) {
			haveNews[0] = false;
			mainDock.setHaveNew(haveNews);
			try {
				findViewById(R.id.message_circle).setVisibility(View.GONE);
			} catch (Exception e) {
			}
		} else {
			haveNews[0] = true;
			mainDock.setHaveNew(haveNews);
			try {
				findViewById(R.id.message_circle).setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
		
	}

	public void personInit() {
		mainDock.moveImageSmooth(3);
		getInstance().mainDock.setDockBackground(DockIndex.FOUR);

		// isLogined(context) is used only to gate the person page. Nothing here runs when the user
		// is logged out.
		if (ApplicationHelper.isLogined(context)) { // 登录成功时

			// 设置小红点
			setMessageCircle();
			// 显示信息
			// 刚登录进来直接显示,再重新获取
			displayUserInfo();
			new GetUserInfo().execute();
			mLoad.getInstance().imageLoader.displayImage(
					ApplicationHelper.getUserInfo(true).getUserHeadUrl(),
					personImage, mLoad.getInstance().options);
		}
	}
	
	
	

	private void displayUserInfo() {
		personNameStr = ApplicationHelper.getUserInfo(true).getUserName();
		personBalanceStr = "余额:"
				+ ApplicationHelper.getUserInfo(false).getBalance() + "元";
		personIdStr = "ID:"
				+ (Integer.parseInt(ApplicationHelper.getToken(false)) - 9970000);
		try {
			((TextView) findViewById(R.id.person_name)).setText(personNameStr);

			((TextView) findViewById(R.id.person_balance))
					.setText(personBalanceStr);
			((TextView) findViewById(R.id.person_id)).setText(personIdStr);
			// Only the exact string "0.00" is shown unsigned. Any other prepay value gets a
			// leading minus.
			if (ApplicationHelper.getUserInfo(false).getPrePay()
					.equals("0.00"))
				((TextView) findViewById(R.id.person_yufu)).setText("预付:"
						+ ApplicationHelper.getUserInfo(false).getPrePay()
						+ "元");
			else
				((TextView) findViewById(R.id.person_yufu)).setText("预付:-"
						+ ApplicationHelper.getUserInfo(false).getPrePay()
						+ "元");
		} catch (Exception e) {
		}
	}

	/**
	 * 获得最新用户信息
	 */
	class GetUserInfo extends AsyncTask<String, String, UserBean> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected UserBean doInBackground(String... params) {

			// The token is AES-encrypted before it is sent as the security parameter, as in
			// AsyncCheck and SignOut.
			UserBean userBean = GetData.getInstance().getUserInfo(
					AES.getInstance().encrypt(
							ApplicationHelper.getToken(true)), true);

			return userBean;
		}

		@Override
		protected void onPostExecute(UserBean result) {

			if (result != null) {
				displayUserInfo();
			}
			try {
				CircleDialog.getInstance().dismiss();
			} catch (Exception e) {
			}
		}
	}

	class AsyncCheck extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			// 准备界面
		}

		@Override
		protected Boolean doInBackground(String... params) {// 后台执行，比较耗时的操作
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(true))));
			boolean hasUpdate;
			try {
				JSONObject json = NetworkHelper.getJson("version", nvps);
				if (AnalyzeJson.justCode(json)) {
					// Only the first element of "data" is read.
					json = json.optJSONArray("data").getJSONObject(0);
					String code = json.optString("interiorVersion");
					json.optString("version");
					// An update is flagged only when the server's interiorVersion is numerically
					// greater than the local versionCode string. A non-numeric value lands in the
					// catch and counts as no update.
					hasUpdate = Integer.parseInt(code) > Integer
							.parseInt(getString(R.string.versionCode)) ? true
							: false;
				} else
					hasUpdate = false;
			} catch (Exception e) {
				hasUpdate = false;
			}
			return hasUpdate;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			// 更新界面
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// 设置小红点
			haveNews[1] = result;
			// The dock's update dot and the refresh-row dot are set from the same result.
			mainDock.setHaveNew(haveNews);
			if (result) {
				try {
					findViewById(R.id.refresh_circle)
							.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
			} else {
				try {
					findViewById(R.id.refresh_circle).setVisibility(View.GONE);
				} catch (Exception e) {
				}

			}
		}

		@Override
		protected void onCancelled() {
			// 任务被取消
		}

	}

	public void exitApplication() {
		// show() must come before setContentView on the window, otherwise the dialog's own layout
		// replaces the custom one.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.layout_exit_application);

		Button btn_exit = (Button) window.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Analytics is told the process is ending before SysApplication closes all
				// activities.
				MobclickAgent.onKillProcess(MainActivity.context);
				SysApplication.getInstance().exit();
			}
		});

		Button btn_sign_out = (Button) window.findViewById(R.id.btn_sign_out);
		btn_sign_out.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				CircleDialog.getInstance().showDialog(context, "正在注销当前账号",
						false);
				new SignOut().execute();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		switch (keyCode) {
		// 82 is Menu and is consumed. 3 is Home and 4 is Back. Both return false after acting.
		case 82:// Menu键
			return true;
		case 3:// Home键
			moveTaskToBack(true);
			break;
		case 4:// 返回键
			// Back on the index page sends the task to the background instead of finishing. On any
			// other page it returns to the index.
			if (MainDock.isIndex) {
				moveTaskToBack(true);
			} else {
				setPagerCurrent(0);
				mainDock.setDockBackground(MainDock.DockIndex.ONE);
			}
			break;
		}
		return result;
	}

	private void setEventForIndex(String name) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("触发事件", name);
		MobclickAgent.onEvent(context, "2", map);
	}

	private void setEventForPerson(String name) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("触发事件", name);
		MobclickAgent.onEvent(context, "3", map);
	}

	/** 控件点击事件 **/
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			setPagerCurrent(0);
			break;



		case R.id.btn_location:
			setEventForIndex("选择城市");
			// 跳转到选择城市的页面
			startActivity(new Intent(context, SelectLocationActivity.class));
			break;
		case R.id.btn_service_phone:
			setEventForIndex("客服电话");
			// 执行拨打电话事件
			ApplicationHelper.callPhone(context,
					getString(R.string.service_phone));
			break;
		case R.id.btn_xfm:
			if (ApplicationHelper.isLogined(context)) {
				setEventForIndex("查看订单");
				startActivity(new Intent(context, PersonOrderActivity.class));
			}
			break;
		case R.id.btn_money:
			if (ApplicationHelper.isLogined(context)) {
				setEventForIndex("我的钱包");
				// 跳转到我的钱包界面
				startActivity(new Intent(context, FinanceSelectActivity.class));
			}
			break;
		case R.id.btn_main1:
			setEventForIndex("20元洗车");
			startActivity(new Intent(context, WashCarActivity.class));
			break;
		case R.id.btn_main2:
			if (ApplicationHelper.isLogined(context)) {
				setEventForIndex("自助车险");
				startActivity(new Intent(context, AskPriceActivity.class));
			}
			break;
		case R.id.btn_main3:
			setEventForIndex("优质美容");
			startActivity(new Intent(context, CarHairdressingTypeActivity.class));
			break;
		case R.id.btn_main4:
			if (ApplicationHelper.isLogined(context)) {
				setEventForIndex("违章查询");
				startActivity(new Intent(context, PeccancySearchActivity.class));
			}
			break;
		case R.id.btn_daijia:

			if (isLocationed()) {
				setEventForIndex("E代驾");
				getbl();
			} else {
				setEventForIndex("E代驾（未定位）");
				ClspAlert.getInstance().show(context, "无法获取当前位置，此功能将暂时无法使用");
			}

			break;
		case R.id.btn_weizhang:
			setEventForIndex("特价保养");
			startActivity(new Intent(context, MaintainActivity.class));
			break;
		case R.id.btn_guzhang:
			if (ApplicationHelper.isLogined(context)) {
				setEventForIndex("故障救援");
				startActivity(new Intent(context, TroubleHelpActivity.class));
			}
			break;
		case R.id.btn_weixiu:
			if (ApplicationHelper.isLogined(context)) {
				setEventForIndex("车辆维修");
				startActivity(new Intent(context, CarFixActivity.class));
			}
			break;

		case R.id.person_recharge:
			setEventForPerson("充值");
			startActivity(new Intent(this, PersonFinanceRechargeActivity.class));
			break;

		case R.id.person_my_order: // 我的订单
			setEventForPerson("我的订单");
			startActivity(new Intent(this, PersonOrderActivity.class));
			break;
		case R.id.person_my_money:// 我的钱包
			setEventForPerson("我的钱包");
			startActivity(new Intent(context, FinanceSelectActivity.class));
			break;
		case R.id.person_my_message:// 我的消息
			setEventForPerson("我的消息");
			startActivity(new Intent(this, PersonMessageActivity.class));
			break;
		case R.id.person_car:// 我的爱车
			setEventForPerson("我的爱车");
			startActivity(new Intent(this, CarInfoActivity.class));
			break;
		case R.id.person_info:
			setEventForPerson("个人资料");
			startActivity(new Intent(this, PersonInfoActivity.class));
			break;
		case R.id.person_refresh:
			setEventForPerson("检查更新");
			startActivity(new Intent(this, RefreshActivity.class));
			break;
		case R.id.person_about:
			setEventForPerson("关于我们");
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.person_exit:
			setEventForPerson("退出程序");
			exitApplication();
			break;
		case R.id.item_action:
			startActivity(new Intent(context, ActionActivity.class));
			break;
		}
	}

	// ....................E代驾
	// 跳转到E代驾网页（传入坐标参数)
	public void toEdaijia(String jingdu, String weidu) {
		String daijia_phone = "";
		// With no cached user, the phone parameter is sent empty.
		if (ApplicationHelper.getUserInfo(true) != null) {
			daijia_phone = ApplicationHelper.getUserInfo(true).getUserPhone();

		}
		Intent browser = new Intent();
		browser.putExtra("URL", getString(R.string.edaijia) + "?lng="
				+ jingdu + "&lat=" + weidu + "&from"
				+ getString(R.string.edaijiafrom) + "&phone=" + daijia_phone);
		browser.setClass(MainActivity.context, BrowserActivity.class);
		MainActivity.this.startActivity(browser);
	}

	public void getbl() {

		// String concatenation gives Double.toString output, for example "103.990898".
		String jingdu = lng + "";

		String weidu = lat + "";

		toEdaijia(jingdu, weidu);

	}

	// ................E代驾

	// ................开始定位
	Handler handler;
	Runnable runnable;// 定位计时器任务
	private boolean needDisplayResultForLocation = true;// 定位失败是否提示失败信息

	public void startLocation() {

		/** 10秒未返回定位信息，提示定位失败 **/
		handler = new Handler();
		runnable = new Runnable() {
			public void run() {
				MyApplication.getInstance().stopLocation();
				if (needDisplayResultForLocation)
					Toast.makeText(MyApplication.getContext(),
							"定位失败,已为您选择上次定位地点", Toast.LENGTH_SHORT).show();

				relocation();

				ApplicationHelper.readCityName();

			}
		};
		// Cleared before starting, so later onResume calls go to relocation() instead of starting
		// location again.
		MyApplication.needLocation = false;
		MyApplication.getInstance().startLocation(
				MyApplication.WhereLocation.Main);
		// If no fix arrives within 10000 ms, runnable stops location and falls back to the last
		// saved city.
		handler.postDelayed(runnable, 10000);

	}

	private void relocation() {

	}

	public static boolean isLocationed() {
		return isLocationed;
	}

	// ...............结束定位

	class GetAction extends AsyncTask<String, String, List<ActionBean>> {

		@Override
		protected List<ActionBean> doInBackground(String... params) {
			return GetData.getInstance().getActionList(
					ApplicationHelper.getCityName());
		}

		@Override
		public void onPostExecute(List<ActionBean> result) {

			if (result != null) {

				actionPager.setList(result);
			}
		}
	}

	class GetHot extends AsyncTask<String, String, List<BannerBean>> {

		@Override
		protected List<BannerBean> doInBackground(String... params) {

			return GetData.getInstance().getBannerList(
					ApplicationHelper.getCityName());
		}

		@Override
		public void onPostExecute(List<BannerBean> result) {

			// A null or empty reply keeps the banners already loaded from the local cache.
			if (result != null && result.size() != 0) {
				banners = result;
				bindHot();
				Log.i("hot", banners.size() + "");
			}
		}
	}

	class SignOut extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(true))));

			JSONObject object = null;
			try {
				object = NetworkHelper.getJson("user/logout", nvps);
			} catch (Exception e) {
			}
			return object;
		}

		@Override
		public void onPostExecute(JSONObject result) {

			CircleDialog.getInstance().dismiss();
			
			// Local sign-out runs whatever the server returned, including a null result from a
			// failed request.
			ApplicationHelper.signOut();
			// Reloads the cached user and token after signOut so later isLogined checks see the
			// signed-out state.
			ApplicationHelper.readUserInfo();
			ApplicationHelper.readToken();
			setPagerCurrent(0);
		}
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
	}

	class TypeAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<XiCheTypeBean> tList;

		public TypeAdapter(Context context, List<XiCheTypeBean> list) {
			this.inflater = LayoutInflater.from(context);
			this.tList = list;
		}

		@Override
		public int getCount() {
			return tList.size();
		}

		@Override
		public Object getItem(int position) {
			return tList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			XiCheTypeBean bean = tList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_meirong_type, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.type_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.type_name);
				convertView.setTag(holder);
			} else {
				// Recycled rows reuse the holder stored in the tag, which avoids repeated
				// findViewById calls.
				holder = (ViewHolder) convertView.getTag();
			}
			// The image path from the bean is appended to a fixed static host.
			mLoad.getInstance().imageLoader.displayImage(
					"http://static.example/" + bean.getImagePath(),
					holder.image, mLoad.getInstance().options);
			holder.name.setText(bean.getName());
			convertView.setBackgroundResource(R.drawable.bg_btn_normal);

			return convertView;
		}
	}

	/**
	 * 获取未读信息数量
	 */
	class getUnReadCount extends AsyncTask<Void, String, String> {

		@Override
		protected String doInBackground(Void... params) {
			String unreadCount = null;
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("security", AES.getInstance().encrypt(ApplicationHelper.getToken(false))));
				JSONObject json = NetworkHelper.getJson("user/msg/nonReadCount", nvps);
				JSONObject data = (JSONObject) json.getJSONArray("data").get(0);
				unreadCount = data.getString("count");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return unreadCount;
		}

		@Override
		protected void onPostExecute(String result) {
			// A failed request gives zero unread messages. A count that is not an integer throws
			// here.
			if (result == null)
				messageNumber = 0;
			else
				messageNumber = Integer.parseInt(result);
			setMessageCircle();

		}

	}

}
