/*
 * Shows the car insurance renewal screen: it reuses the care-record layout, registers itself
 * through addActivity and sets the title bar text to 车险续保.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.os.Bundle;

import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.SysNotMainApplication;

/**
 * 车险续保
 */
public class CarInsuranceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_care_record);
		
		SysNotMainApplication.getInstance().addActivity(this);
		TitleWithBack twb=(TitleWithBack)findViewById(R.id.layout_title);
		twb.init(this, "车险续保");
	}
	
	
}
