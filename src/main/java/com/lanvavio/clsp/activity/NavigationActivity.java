/*
 * Shows the destination passed in the launching Intent and starts guidance to it from HomePage's
 * last position. onCreate reads the extras before baseInit and calls startNavi only after it,
 * because startNavi writes to tvState, which findViews assigns. tvState then reports each stage:
 * engine not ready, route being planned, navigation started or offline data needed. The start
 * button runs the same attempt again.
 */
package com.lanvavio.clsp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.routeplan.RoutePlanParams;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.umeng.analytics.MobclickAgent;

/**
 * 导航：从当前位置到商家（extras: lat、lng 为 GCJ02 坐标，name 为商家名）
 */
public class NavigationActivity extends BaseActivity {
	private double lat, lng;
	private String name;
	private TextView tvState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as 0, and that 0 is used as the coordinate as it stands.
		lat = getIntent().getDoubleExtra("lat", 0);
		lng = getIntent().getDoubleExtra("lng", 0);
		name = getIntent().getStringExtra("name");
		baseInit(R.layout.activity_navigation, "导航", true);
		startNavi();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("导航");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("导航");
		MobclickAgent.onPause(this);
	}

	@Override
	public void findViews() {
		((TextView) findViewById(R.id.navi_name)).setText(name);
		((TextView) findViewById(R.id.navi_position)).setText("经度:" + lng + "  纬度:" + lat);
		tvState = (TextView) findViewById(R.id.navi_state);
		// Lets the user retry after a failed attempt or after downloading offline data.
		findViewById(R.id.navi_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNavi();
			}
		});
	}

	/**
	 * The route starts at HomePage's last fix; both points are GCJ02. The engine is initialised by
	 * HomePage.initNavi.
	 */
	private void startNavi() {
		// The flag is checked on every attempt, so a retry goes ahead once the engine reports
		// success.
		if (!HomePage.getMlsEngineInitSuccess()) {
			tvState.setText("导航引擎初始化失败，暂时无法导航");
			return;
		}
		tvState.setText("正在规划路线");
		// BNaviPoint takes longitude before latitude, here and for the end point.
		BNaviPoint start = new BNaviPoint(HomePage.lng, HomePage.lat, "我的位置",
				BNaviPoint.CoordinateType.GCJ02);
		BNaviPoint end = new BNaviPoint(lng, lat, name, BNaviPoint.CoordinateType.GCJ02);
		// Plans for the shortest time and prefers online routing; the listener only updates the
		// status text.
		BaiduNaviManager.getInstance().launchNavigator(this, start, end,
				RoutePlanParams.NE_RoutePlan_Mode.ROUTE_PLAN_MOD_MIN_TIME, true,
				BaiduNaviManager.STRATEGY_FORCE_ONLINE_PRIORITY,
				new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						tvState.setText("正在导航前往 " + name);
					}

					@Override
					public void onJumpToDownloader() {
						tvState.setText("请先下载离线导航数据");
					}
				});
	}
}
