/*
 * Shows the maintenance-record screen: it sets its layout, registers itself through
 * SysNotMainApplication.addActivity and sets the title bar text to 保养记录.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.os.Bundle;

import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.SysNotMainApplication;

/**
 * 保养记录
 */
public class CareRecordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_care_record);
		SysNotMainApplication.getInstance().addActivity(this);
		TitleWithBack twb=(TitleWithBack)findViewById(R.id.layout_title);
		twb.init(this, "保养记录");
	}
	
	
}
