/*
 * Shows the About screen, whose four rows each open a separate screen. Page start and end are
 * reported to MobclickAgent on resume and pause.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.SysNotMainApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于
 * 
 */
public class AboutActivity extends Activity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Adds this screen to the activity list kept by SysNotMainApplication.getInstance().
		SysNotMainApplication.getInstance().addActivity(this);

		((TitleWithBack) findViewById(R.id.layout_title))
				.init(this, "关于车旦");
		findViewById(R.id.about_one).setOnClickListener(this);
		findViewById(R.id.about_two).setOnClickListener(this);
		findViewById(R.id.about_three).setOnClickListener(this);
		findViewById(R.id.about_four).setOnClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("关于车旦"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("关于车旦"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View arg0)
	{
		// Each row is matched by its view id. Any other id reaches default and does nothing.
		switch (arg0.getId())
		{
		case R.id.about_one:
			startActivity(new Intent(this, SummaryActivity.class));
			break;
		case R.id.about_two:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.about_three:
			startActivity(new Intent(this, ContactUsActivity.class));
			break;
		case R.id.about_four:
			startActivity(new Intent(this, TermsActivity.class));
			break;
		default:
			break;
		}
	}
}
