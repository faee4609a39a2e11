/*
 * Wallet page with two entries, one opening the balance screen and one opening the coupon screen.
 * The balance and coupon count are set in onResume rather than onCreate, so they are refreshed
 * each time the page returns to the foreground, including after either screen closes.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.umeng.analytics.MobclickAgent;

public class FinanceSelectActivity extends Activity {

	private TextView coupon;
	private TextView finance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_select);
		findViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("钱包选择页面");
		MobclickAgent.onResume(this);

		// Balance is shown with a "￥" prefix in front of the user info's value.
		finance.setText("￥" + ApplicationHelper.getUserInfo(true).getBalance());
		coupon.setText(ApplicationHelper.getCouponCount());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("钱包选择页面");
		MobclickAgent.onPause(this);
	}

	private void findViews() {
		((TitleWithBack) findViewById(R.id.layout_title)).init(this, "我的钱包");

		findViewById(R.id.finance).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FinanceSelectActivity.this,
						PersonFinanceActivity.class));
			}
		});
		findViewById(R.id.coupon).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FinanceSelectActivity.this,
						PersonCouponActivity.class));
			}
		});

		// Both fields are assigned here from onCreate, before the first onResume writes to them.
		coupon = (TextView) findViewById(R.id.couponValue);
		finance = (TextView) findViewById(R.id.financeValue);
	}
}
