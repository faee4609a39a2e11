/*
 * Displays the activity_appeal layout and adds no behaviour of its own.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.os.Bundle;

public class AppealActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appeal);
	}
}
