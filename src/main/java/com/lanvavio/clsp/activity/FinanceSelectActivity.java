/*
 * Shows a wallet menu with two entries, account balance and coupons, each of which opens its own
 * detail activity. findViews wires both clicks and looks up the two value labels. onResume
 * rewrites those labels from ApplicationHelper each time the screen comes back to the front.
 */
package com.lanvavio.clsp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.umeng.analytics.MobclickAgent;

public class FinanceSelectActivity extends BaseActivity {

	private TextView coupon; // 代金券
	private TextView finance; // 账户余额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.baseInit(R.layout.activity_finance_select, "我的钱包", true);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("钱包选择页面");
		MobclickAgent.onResume(this);

		// The balance is shown after a yuan sign and is read again on every resume rather than
		// cached in a field.
		finance.setText("￥" + ApplicationHelper.getUserInfo(true).getBalance());
		coupon.setText(ApplicationHelper.getCouponCount());
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("钱包选择页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void findViews() {
		findViewById(R.id.finance).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FinanceSelectActivity.this, PersonFinanceActivity.class));
			}
		});

		findViewById(R.id.coupon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FinanceSelectActivity.this, PersonCouponActivity.class));
			}
		});

		// These labels have to be found before onResume writes to them.
		coupon = (TextView) findViewById(R.id.couponValue);
		finance = (TextView) findViewById(R.id.financeValue);
	}
}
