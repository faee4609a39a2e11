/*
 * Static summary screen whose layout and title come from resources; findViews has nothing to bind,
 * and onResume/onPause bracket the page for analytics with matching onPageStart/onPageEnd calls
 * under the same page name.
 */
package com.lanvavio.clsp.activity;

import android.os.Bundle;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 车旦简介
 */
public class SummaryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_summary, getString(R.string.summary_title), true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("车旦简介");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("车旦简介");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void findViews() {

	}

}
