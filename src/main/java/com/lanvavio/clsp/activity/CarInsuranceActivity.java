/*
 * Shows a screen with a fixed title on the care-record layout; its findViews is empty, so no views
 * are looked up or filled.
 */
package com.lanvavio.clsp.activity;

import android.os.Bundle;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;

public class CarInsuranceActivity extends BaseActivity
{

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		baseInit( R.layout.activity_care_record, "车险续保", true );
	}

	@Override
	public void findViews()
	{

	}
}
