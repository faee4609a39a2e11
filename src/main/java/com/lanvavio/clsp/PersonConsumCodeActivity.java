/*
 * Displays the consumption-code screen: it sets the layout, registers itself with
 * SysNotMainApplication and gives the header its title.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.os.Bundle;

import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.SysNotMainApplication;

/**
 * 我的消费码
 */
public class PersonConsumCodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_consum_code);
		SysNotMainApplication.getInstance().addActivity(this);// 添加
		TitleWithBack twb = ((TitleWithBack) findViewById(R.id.layout_title));
		twb.init(this, "我的消费码");
	}
}
