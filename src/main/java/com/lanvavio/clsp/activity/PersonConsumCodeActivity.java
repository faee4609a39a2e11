/*
 * Shows the consumption code screen: only the layout and title are set, and findViews binds no
 * views.
 */
package com.lanvavio.clsp.activity;

import android.os.Bundle;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;

public class PersonConsumCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_person_consum_code, "我的消费码", true);
	}

	@Override
	public void findViews() {
				
	}
}
