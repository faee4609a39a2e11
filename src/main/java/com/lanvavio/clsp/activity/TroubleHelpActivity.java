/*
 * Lets the user review and edit the city, name, phone and plate number for a help request, then
 * checks them and submits them through a background task. onResume fills the fields from
 * ApplicationHelper, and each row's listener edits its value through the shared ClspEditDialog
 * singleton. The submit button runs the checks in order before starting Help. Help reports the
 * outcome through the alert or dialog singletons, guarded by isRun.
 */
package com.lanvavio.clsp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDialog;
import com.lanvavio.clsp.views.ClspEditDialog;
import com.umeng.analytics.MobclickAgent;

public class TroubleHelpActivity extends BaseActivity implements OnClickListener {

	private TextView tPlate, tName, tPhone,tCity;
	private LinearLayout lCity;
	private EditText message;
	private String city = "", plate = "", name = "", phone = "";
	/**
	 * isRun stops Help from touching views after onDestroy. isFirst limits the profile prefill to
	 * the first onResume.
	 */
	private boolean isRun = true, isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_trouble_help,
				getString(R.string.title_activity_trouble_help), true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getString(R.string.title_activity_trouble_help));
		MobclickAgent.onResume(this);
		// The city is reread on every resume, so a choice made in SelectLocationActivity shows up
		// when the user comes back.
		city = ApplicationHelper.getCityName();
		tCity.setText(city);
		// Name, phone and plate are filled only once, so edits made here are not overwritten when
		// the user returns from the location screen.
		if (isFirst) {
			if (ApplicationHelper.getUserInfo(true) != null) {
				name = ApplicationHelper.getUserInfo(false).getUserName();
				tName.setText(name);
				phone = ApplicationHelper.getUserInfo(false).getUserPhone();
				tPhone.setText(phone);
			}
			if (ApplicationHelper.getCarInfo(true) != null) {
				plate = ApplicationHelper.getCarInfo(false).getPlateNumber();
				// A placeholder replaces an empty plate. It is three characters long, so the
				// length check in onClick still rejects it.
				if (ApplicationHelper.isEmpty(plate)){
					plate = "请设置";
				}
				tPlate.setText(plate);
			}
			isFirst = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.title_activity_trouble_help));
        MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	@Override
	public void findViews() {
		message = (EditText) findViewById(R.id.trouble_message);
		tPlate = (TextView) findViewById(R.id.trouble_pt);
		tName = (TextView) findViewById(R.id.trouble_n);
		tPhone = (TextView) findViewById(R.id.trouble_p);
		findViewById(R.id.trouble_n_l).setOnClickListener(this);
		findViewById(R.id.trouble_p_l).setOnClickListener(this);
		findViewById(R.id.trouble_pt_l).setOnClickListener(this);
		tCity = (TextView) findViewById(R.id.trouble_city);
		lCity = (LinearLayout) findViewById(R.id.trouble_city_layout);
		lCity.setOnClickListener(this);
		findViewById(R.id.trouble_submit).setOnClickListener(this);
		findViewById(R.id.trouble_by_phone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trouble_city_layout:
			startActivity(new Intent(this, SelectLocationActivity.class));
			break;
		case R.id.trouble_n_l:
			ClspEditDialog.getInstance().show(this, "请输入您的名字", name,
					new OnClickListener() {
						public void onClick(View v) {
							name = ClspEditDialog.getInstance().getText();
							tName.setText(name);
							ClspEditDialog.getInstance().dismiss();
						}
					});
			break;
		case R.id.trouble_p_l:
			ClspEditDialog.getInstance().show(this, "请输入您的手机号码", phone,
					new OnClickListener() {
						public void onClick(View v) {
							phone = ClspEditDialog.getInstance().getText();
							tPhone.setText(phone);
							ClspEditDialog.getInstance().dismiss();
						}
					});
			// Only the phone dialog sets a phone input type, and it does so after show().
			ClspEditDialog.getInstance().setInputType(
					InputType.TYPE_CLASS_PHONE);
			break;
		case R.id.trouble_pt_l:
			ClspEditDialog.getInstance().show(this, "请输入您的车牌号", plate,
					new OnClickListener() {
						public void onClick(View v) {
							// The plate is stored in upper case, so "abc123" becomes "ABC123" in
							// both the field and the label.
							plate = ClspEditDialog.getInstance().getText()
									.toUpperCase();
							tPlate.setText(plate);
							ClspEditDialog.getInstance().dismiss();
						}
					});
			break;
		case R.id.trouble_submit:
			// The first failing check shows its alert and stops: city, then name, then plate
			// length, then phone format.
			if (city == null || city.equals("定位失败")) {
				ClspAlert.getInstance().show(this, "请选择城市");
			} else if (name.equals("未设置") || ApplicationHelper.isEmpty(name)) {
				ClspAlert.getInstance().show(this, "请检查您的姓名");
			} else if (plate.length() < 6) {
				ClspAlert.getInstance().show(this, "请检查您的车牌号");
			} else if (!ApplicationHelper.isPhoneNum(phone)) {
				ClspAlert.getInstance().show(this, "请检查您的手机号");
			} else {
				// The progress dialog stays open until Help.onPostExecute dismisses it.
				CircleDialog.getInstance().showDialog(this, "正在提交信息", true);
				new Help().execute();
			}
			break;
		case R.id.trouble_by_phone:
			ApplicationHelper.callPhone(this, getString(R.string.service_phone));
			break;

		default:
			break;
		}
	}

	class Help extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// After onDestroy, isRun is false, so no dialog is dismissed or shown for a destroyed
			// activity.
			if (isRun) {
				CircleDialog.getInstance().dismiss();
				// a null result counts as a failed submission
				if (Boolean.TRUE.equals(result)) {
					ClspAlert.getInstance().show(TroubleHelpActivity.this,
							"信息提交成功，工作人员稍后会与您取得联系");
					Log.e("result", "true");
				} else {
					// On failure, confirming the dialog closes it and dials the same service
					// number as the call-by-phone button.
					ClspDialog.getInstance().show(TroubleHelpActivity.this,
							"信息提交失败，是否拨打客服电话？", new OnClickListener() {

								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									ApplicationHelper.callPhone(
											TroubleHelpActivity.this,
											getString(R.string.service_phone));
								}
							});
				}

			}
		}

	}
}
