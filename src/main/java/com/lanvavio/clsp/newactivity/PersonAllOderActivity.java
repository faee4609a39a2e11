/*
 * Hosts an OrderFragment declared in the layout and switches it to the tab given by the intent's
 * "index" extra, which defaults to 0. findViews looks up the fragment and initializes it.
 * getDataFromIntent then moves the fragment's pager, so the fragment must already be assigned when
 * onCreate calls getDataFromIntent.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Intent;
import android.os.Bundle;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.fragment.OrderFragment;
import com.umeng.analytics.MobclickAgent;

public class PersonAllOderActivity extends BaseActivity {
	OrderFragment orderFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_person_all_order);
		getDataFromIntent();
	}

	@Override
	public void findViews() {
		orderFragment = (OrderFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment);
		orderFragment.orderInitOnActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单");
		MobclickAgent.onPause(this);
	}
	
	public void getDataFromIntent(){
		Intent intent = getIntent();
		int index = intent.getIntExtra("index", 0);
		
		// If orderFragment were still null here, this call would throw a NullPointerException.
		orderFragment.viewPager.setCurrentItem(index);
	}
}
