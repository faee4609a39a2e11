/*
 * Collects one screen of vehicle details for an insurance application and keeps them in the shared
 * bean returned by ApplicationHelper.getSafeSelfBean(). On start, init fills the fields from any
 * values the bean already holds. The next button checks each field in order, writes all five
 * values back to the bean, and then opens SafeOwnerActivity. init reads view fields that findViews
 * assigns, so findViews must have run first.
 */
package com.lanvavio.clsp.insurance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseSafeActivity;
import com.lanvavio.clsp.bean.SafeSelfBean2;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDateDialog;
import com.lanvavio.clsp.views.NoEmojiEditText;
import com.umeng.analytics.MobclickAgent;

public class SafeCarInfoActivity extends BaseSafeActivity {
	private TextView tv_ccdjrq;
	private NoEmojiEditText et_cpxh;
	private NoEmojiEditText et_fdjh;
	private NoEmojiEditText et_clsbdm;
	private NoEmojiEditText et_zws;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_safe_car_info);
		init();
	}
	/**
	 * Analytics page start here is paired with the page end in onPause under the same page name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("保险车辆信息");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("保险车辆信息");
		MobclickAgent.onPause(this);
	}
	@Override
	public void findViews() {
		// The listener is set before the fields are looked up; this works because the fields are
		// read only when the button is clicked.
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks stop at the first failure and show its message; the bean is written only
				// when all five checks pass.
				if (et_cpxh.getText().toString().length() == 0) {
					ClspAlert.getInstance().show(SafeCarInfoActivity.this, "请输入厂牌型号");
				} else if (et_fdjh.getText().toString().length() == 0) {
					ClspAlert.getInstance().show(SafeCarInfoActivity.this, "请输入发动机号");
				} else if (et_clsbdm.getText().toString().length() != 17) {
					ClspAlert.getInstance().show(SafeCarInfoActivity.this, "请检查车辆识别代码");
				} else if (tv_ccdjrq.getText().toString().equals("请选择") || ApplicationHelper.isEmpty(tv_ccdjrq.getText().toString())) {
					ClspAlert.getInstance().show(SafeCarInfoActivity.this, "请选择初次登记日期");
				} else if (et_zws.getText().toString().length() == 0) {
					ClspAlert.getInstance().show(SafeCarInfoActivity.this, "请输入座位数");
				} else {
					// Stores the raw strings, so returning to this screen prefills them through
					// init.
					ApplicationHelper.getSafeSelfBean().setChangpaixinhao(et_cpxh.getText().toString());
					ApplicationHelper.getSafeSelfBean().setFadongjihao(et_fdjh.getText().toString());
					ApplicationHelper.getSafeSelfBean().setVin(et_clsbdm.getText().toString());
					ApplicationHelper.getSafeSelfBean().setInitialRegistrationDate(tv_ccdjrq.getText().toString());
					ApplicationHelper.getSafeSelfBean().setSeating(et_zws.getText().toString());
					baseStart(SafeOwnerActivity.class);
				}
			}
		});
		tv_ccdjrq = (TextView) findViewById(R.id.ccdjrq);
		et_cpxh = (NoEmojiEditText) findViewById(R.id.cpxh);
		et_fdjh = (NoEmojiEditText) findViewById(R.id.fdjh);
		et_clsbdm = (NoEmojiEditText) findViewById(R.id.clsbdm);
		et_zws = (NoEmojiEditText) findViewById(R.id.zws);
		// These two fields get the helper's upper-case treatment; the others are left as typed.
		ViewHelper.setEditTextUpcase(et_fdjh);
        ViewHelper.setEditTextUpcase(et_clsbdm);
		tv_ccdjrq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClspDateDialog.getInstance().show(SafeCarInfoActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Copies the time chosen in the shared date dialog into the text view.
						tv_ccdjrq.setText(ClspDateDialog.getInstance().getTime());
						ClspDateDialog.getInstance().dismiss();
					}
				});
			}
		});
	}
	/**
	 * Copies only the bean values that are not null; any other field keeps its layout default.
	 */
	private void init() {
		SafeSelfBean2 bean = ApplicationHelper.getSafeSelfBean();
		if (bean.getChangpaixinhao() != null) {
			et_cpxh.setText(bean.getChangpaixinhao());
		}
		if (bean.getFadongjihao() != null) {
			et_fdjh.setText(bean.getFadongjihao());
		}
		if (bean.getVin() != null) {
			et_clsbdm.setText(bean.getVin());
		}
		if (bean.getInitialRegistrationDate() != null) {
			tv_ccdjrq.setText(bean.getInitialRegistrationDate());
		}
		if (bean.getSeating() != null) {
			et_zws.setText(bean.getSeating());
		}
	}
}
