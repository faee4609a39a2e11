/*
 * Shows the message settings screen with its layout and title; findViews wires nothing, so the
 * screen has no interaction.
 */
package com.lanvavio.clsp.activity;

import android.os.Bundle;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;

public class MessageSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_message_setting, "消息设置", true);
		findViews();
	}
	@Override
	public void findViews() {
		
		
	}
	

}
