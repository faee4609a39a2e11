/*
 * Shows the contact-us page. The base activity's setup gets the layout, title and a true flag, and
 * onResume/onPause send paired start/end analytics calls under the same page name.
 */
package com.lanvavio.clsp.newactivity;

import android.os.Bundle;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class PersonnConnectionUsActivity extends BaseActivity{
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_connection_us, "联系我们", true);
	}
	
	/*
	 * 视图初始化方法，重写父类中的方法
	 */
	@Override
	public void findViews() {
	
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("联系我们"); // 手动统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one given to onPageStart so the two calls pair up.
		MobclickAgent.onPageEnd("联系我们");
		MobclickAgent.onPause(this);
	}
}
