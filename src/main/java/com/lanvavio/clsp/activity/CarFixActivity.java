/*
 * Collects a car-repair request: on the first resume it pre-fills name, phone and plate from
 * stored user and car info, and on every resume it refreshes the city. Each field can be edited
 * through the shared edit dialog, which writes back into the same fields. Submit checks the fields
 * in a fixed order and, if all pass, runs the Help task off the UI thread. The task sends those
 * fields and the message, then shows a success alert or offers a call to the service line.
 */
package com.lanvavio.clsp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDialog;
import com.lanvavio.clsp.views.ClspEditDialog;
import com.umeng.analytics.MobclickAgent;

public class CarFixActivity extends BaseActivity implements View.OnClickListener {
	private TextView tPlate, tName, tPhone, tCity;
	private LinearLayout lCity;
	private EditText message;
	/**
	 * These hold the values that get submitted; the labels only display them, so every edit must
	 * update both.
	 */
	private String city = "", plate = "", name = "", phone = "";
	/**
	 * isRun stops callbacks after destroy; isFirst limits pre-filling to one time.
	 */
	private boolean isRun = true, isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_car_fix, getString(R.string.title_activity_car_fix), true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("车辆维修");
		MobclickAgent.onResume(this);
		// The city is re-read on every resume so a choice made in SelectLocationActivity appears
		// on return.
		city = ApplicationHelper.getCityName();
		tCity.setText(city);
		// Pre-filling runs once, so values the user edited are not overwritten when the screen
		// resumes later.
		if (isFirst) {
			if (ApplicationHelper.getUserInfo(true) != null) {
				name = ApplicationHelper.getUserInfo(false).getUserName();
				tName.setText(name);
				phone = ApplicationHelper.getUserInfo(false).getUserPhone();
				tPhone.setText(phone);
			}
			if (ApplicationHelper.getCarInfo(true) != null) {
				plate = ApplicationHelper.getCarInfo(false).getPlateNumber();
				// An empty stored plate is replaced by placeholder text, which is three characters
				// long and therefore fails the six-character check on submit.
				if (ApplicationHelper.isEmpty(plate)) {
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
		MobclickAgent.onPageEnd("车辆维修");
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
			case R.id.trouble_pt_l:
				ClspEditDialog.getInstance().show(this, "请输入您的车牌号", plate, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Plates are stored in upper case whatever case the user typed.
						plate = ClspEditDialog.getInstance().getText().toUpperCase();
						tPlate.setText(plate);
						ClspEditDialog.getInstance().dismiss();
					}
				});
				break;
			case R.id.trouble_n_l:
				ClspEditDialog.getInstance().show(this, "请输入您的名字", name, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						name = ClspEditDialog.getInstance().getText();
						tName.setText(name);
						ClspEditDialog.getInstance().dismiss();
					}
				});
				break;
			case R.id.trouble_p_l:
				ClspEditDialog.getInstance().show(this, "请输入您的手机号码", phone, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						phone = ClspEditDialog.getInstance().getText();
						tPhone.setText(phone);
						ClspEditDialog.getInstance().dismiss();
					}
				});
				// The phone keypad is set after show(), so it applies to the dialog that was just
				// opened.
				ClspEditDialog.getInstance().setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			case R.id.trouble_submit:
				// Checks run in order, and only the first failing one shows an alert; for example,
				// a five-character plate stops submission even if the phone number is also
				// invalid.
				if (city.equals("定位失败") || city == null) {
					ClspAlert.getInstance().show(this, "请选择城市");
				} else if (name.equals("未设置") || ApplicationHelper.isEmpty(name)) {
					ClspAlert.getInstance().show(this, "请检查您的姓名");
				} else if (plate.length() < 6) {
					ClspAlert.getInstance().show(this, "请检查您的车牌号");
				} else if (!ApplicationHelper.isPhoneNum(phone)) {
					ClspAlert.getInstance().show(this, "请检查您的手机号");
				} else if (message.getText().toString().length() == 0) {
					ClspAlert.getInstance().show(this, "维修内容不能为空");
				} else {
					// The progress dialog stays up until onPostExecute dismisses it.
					CircleDialog.getInstance().showDialog(this, "正在提交信息", true);
					new Help().execute();
				}
				break;
			case R.id.trouble_by_phone:
				ApplicationHelper.callPhone(this, getString(R.string.service_phone));
				break;
		}
	}

	/**
	 * Reads the activity's fields from a background thread at execution time, so values edited
	 * during submission may be included.
	 */
	class Help extends AsyncTask<String, String, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			// The token is AES-encrypted before it is passed along with the form values.
			return GetData.getInstance().getCarFix(AES.getInstance().encrypt(ApplicationHelper.getToken(false)), plate, name, phone, city, message.getText().toString());
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Skips all UI work once the activity is destroyed, so no dialog is shown on a
			// finished activity.
			if (isRun) {
				CircleDialog.getInstance().dismiss();
				if (result) {
					ClspAlert.getInstance().show(CarFixActivity.this, "信息提交成功，工作人员稍后会与您取得联系");
				} else {
					// On failure, confirming the dialog closes it and dials the service number.
					ClspDialog.getInstance().show(CarFixActivity.this, "信息提交失败，是否拨打客服电话？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ClspDialog.getInstance().dismiss();
							ApplicationHelper.callPhone(CarFixActivity.this, getString(R.string.service_phone));
						}
					});
				}
			}
		}
	}
}
