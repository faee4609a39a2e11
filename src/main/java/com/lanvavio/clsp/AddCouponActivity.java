/*
 * Lets the user activate a coupon by entering a serial number and a card code. The submit click
 * checks both fields, shows a progress dialog and starts AddCoupon. That task sends the
 * AES-encrypted token and both inputs through GetData, then shows the reply in an alert. Only a
 * successful reply makes closing that alert update the stored coupon count and finish the screen.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加代金券
 * 
 */
public class AddCouponActivity extends Activity
{
	private EditText number, code;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_coupon);
		findViews();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("添加优惠券"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("添加优惠券"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	private void findViews()
	{
		((TitleWithBack) findViewById(R.id.layout_title)).init(this, "添加激活");
		number = (EditText) findViewById(R.id.number);
		code = (EditText) findViewById(R.id.code);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Both fields must be non-empty. Text made only of spaces still passes this check.
				if (number.getText().toString().length() > 0
						&& code.getText().toString().length() > 0)
				{
					CircleDialog.getInstance().showDialog(
							AddCouponActivity.this, "正在添加激活，请勿退出",
							false);
					new AddCoupon().execute();
				}
				else
					ClspAlert.getInstance().show(AddCouponActivity.this,
							"请检查你输入的序号和卡密");
			}
		});
	}

	class AddCoupon extends AsyncTask<String, String, String>
	{

		@Override
		protected String doInBackground(String... arg0)
		{
			return GetData.getInstance().addCoupons(
					AES.getInstance().encrypt(ApplicationHelper.getToken(true)),
					number.getText().toString(), code.getText().toString());
		}

		@Override
		public void onPostExecute(String result)
		{
			CircleDialog.getInstance().dismiss();
			ClspAlert.getInstance().show(AddCouponActivity.this, result);
			// Only an exact match with this success string rewires the alert's cancel button. Any
			// other reply is shown as plain feedback and the screen stays open.
			if (result.equals("添加成功"))
			{
				ClspAlert.getInstance().btn_cancel
						.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// The count is stored as a string, so it is parsed and
								// incremented: "3" becomes 4. It is then saved, and
								// PersonCouponActivity.needRefresh is set before this screen
								// finishes.
								int i = Integer.parseInt(ApplicationHelper
										.getCouponCount()) + 1;
								ApplicationHelper.setCouponCount(i);
								ApplicationHelper.saveUserInfo();
								PersonCouponActivity.needRefresh = true;
								AddCouponActivity.this.finish();
							}
						});
			}
		}
	}
}
