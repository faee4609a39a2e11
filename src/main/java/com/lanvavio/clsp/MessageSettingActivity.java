/*
 * Shows the message settings screen: sets its layout, passes itself to SysNotMainApplication's
 * addActivity and sets the title bar; findViews binds nothing further.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.os.Bundle;

import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.SysNotMainApplication;

public class MessageSettingActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_setting);
		SysNotMainApplication.getInstance().addActivity(this);
		((TitleWithBack)findViewById(R.id.layout_title)).init(this, "消息设置");
		findViews();
	}
	public void findViews()
	{
	}

}
