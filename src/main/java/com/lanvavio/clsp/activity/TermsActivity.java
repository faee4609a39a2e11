/*
 * Static terms screen built from a layout and a title resource, with no views to bind; the title
 * string doubles as the analytics page name, so onPageStart in onResume and onPageEnd in onPause
 * always match.
 */
package com.lanvavio.clsp.activity;

import android.os.Bundle;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 服务条款
 *
 */
public class TermsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_terms, getString(R.string.terms_title), true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getString(R.string.terms_title));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.terms_title));
		MobclickAgent.onPause(this);
	}

	@Override
	public void findViews() {

	}

}
