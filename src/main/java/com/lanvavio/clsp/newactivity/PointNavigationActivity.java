/*
 * Hosts the Point fragment declared in its layout for the map navigation screen. findViews, the
 * base activity's view hook, looks up that fragment, calls its pointInit and makes its back button
 * close the activity. onResume and onPause send paired analytics calls.
 */
package com.lanvavio.clsp.newactivity;

import android.os.Bundle;
import android.view.View;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.fragment.Point;
import com.umeng.analytics.MobclickAgent;

/**
 * 地图导航通过模块界面
 */
public class PointNavigationActivity extends BaseActivity {
	Point point;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is passed here, unlike the other screens, which also pass a title and a
		// flag.
		baseInit(R.layout.activity_point_navigation); 
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("描点"); // 手动统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("描点");
		MobclickAgent.onPause(this);
	}


	/**
	 * 视图初始化方法，重写父类中的方法
	 */
	@Override
	public void findViews() {
		// The fragment is declared in the layout, so it is found by id; pointInit is called before
		// its btnBack is used.
		point = (Point) getSupportFragmentManager().findFragmentById(R.id.fragment);
		point.pointInit();
		point.btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

}
