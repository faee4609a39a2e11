/*
 * A static contact screen that only sets its layout and title and reports page start, page end,
 * resume and pause to the analytics agent; it has no views to bind.
 */
package com.lanvavio.clsp.activity;

import android.os.Bundle;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class ContactUsActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_contact_us, "联系我们", true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("联系我们");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("联系我们");
		MobclickAgent.onPause(this);
	}

	@Override
	public void findViews() {
	}
}
