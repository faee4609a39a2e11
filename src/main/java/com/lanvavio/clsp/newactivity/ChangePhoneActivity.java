/*
 * Screen for moving an account from one phone number to another: the user requests an SMS code for
 * the current number, then submits the old number, the new number and the code. A tap on the code
 * button runs GetCaptcha in the background; on success it disables the button, listens for
 * incoming SMS and starts a 60-second countdown driven by showNumber and a Handler. The countdown
 * value and the typed numbers are kept in static fields, so onResume can resume the countdown in a
 * new instance. The submit button calls SaveData, which posts to the server and closes the screen
 * on success.
 */
package com.lanvavio.clsp.newactivity;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.baidupush.PushHelper;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.NewSMSReceiver;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.FuckEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = "ChangePhoneActivity";

	public static final String PHONE = "phone";// ==》 用户原有手机号
	public static final String NEWPHONE = "newPhone";// ==》 用户新手机号
	public static final String CAPTCHA = "captcha";// ==》 短信验证码

	/**
	 * Set in onCreate to the most recently created instance, so getInstance returns null until an
	 * instance has been created.
	 */
	private static ChangePhoneActivity instance;

	public static ChangePhoneActivity getInstance() {
		return instance;
	}

	public EditText edPhone;// == > 原手机号
	public EditText edYanzhengma;// == > 验证码
	public EditText edNewPhone;// == > 新手机号
	public TextView btnYan;// == > 获取验证码
	public TextView btnSubmit;// == > 提交信息

	private static String phoneNumber = "";// == > 改变activity是否销毁的时候纪录一下电话号码
	private static String newPhoneNumber = "";// == > 改变activity是否销毁的时候纪录一下电话号码

	public Request<String> request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_chang_phonenumber, "修改手机号", true);
		instance = this;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改手机号");
		// 对activity进行统计功能
		MobclickAgent.onResume(this);
		// 判断是否还有时间，如果有，禁用按钮
		if (showNumber > 0) {
			canGet = false;
			btnYan.setBackgroundResource(R.drawable.btn_gray);
			btnYan.setTextColor(Color.BLACK);
			showNumber();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改手机号");
		MobclickAgent.onPause(this);
		// handler stays null until the first countdown tick is scheduled, so removeCallbacks can
		// throw here, and the empty catch absorbs that. Stopping the tick keeps the static seconds
		// value frozen while the screen is paused.
		try {
			handler.removeCallbacks(runnable);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyApplication.removeRequest(TAG);
		// unregisterReceiver throws when the receiver was never registered, because no code was
		// requested, or when it was already removed at the end of the countdown. The catch ignores
		// that.
		try {
			unregisterReceiver(mySmsReceiver);
		} catch (Exception e) {
		}
		// 纪录一下activity退出的时候，手机号填的是什么
		phoneNumber = edPhone.getText().toString();
	}

	@Override
	public void findViews() {

		FuckEditText fuck1 = (FuckEditText) findViewById(R.id.fuck_text_phonenumber);
		FuckEditText fuck2 = (FuckEditText) findViewById(R.id.fuck_text_securitycode);
		FuckEditText fuck3 = (FuckEditText) findViewById(R.id.fuck_text_newphonenumber);

		fuck1.setTitle("手机号*");
		fuck2.setTitle("验证码*");
		fuck3.setTitle("新手机号*");

		edPhone = fuck1.getEditText();
		edPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		edYanzhengma = fuck2.getEditText();
		edNewPhone = fuck3.getEditText();
		edNewPhone.setInputType(InputType.TYPE_CLASS_PHONE);

		// 限制位数为11位
		edPhone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		edNewPhone
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		btnYan = (TextView) findViewById(R.id.btn_got_securitycode);
		btnSubmit = (TextView) findViewById(R.id.btn_commit_infrom);
		btnYan.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		// 设置号码为之前填写号码
		edPhone.setText(phoneNumber);

		// 监听phone的输入
		edPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Every edit updates the static copy, so the next instance's findViews can restore
			// what was typed.
			@Override
			public void afterTextChanged(Editable arg0) {
				phoneNumber = edPhone.getText().toString();
			}
		});

		// 监听新phone的输入
		edNewPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				newPhoneNumber = edNewPhone.getText().toString();
			}
		});

	}

	/**
	 * 提交修改后的资料
	 * 
	 * @param phone
	 *            原有手机号
	 * @param newPhone
	 *            新手机号
	 * @param captcha
	 *            验证码
	 */
	public void SaveData(String phone, String newPhone, String captcha) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(ChangePhoneActivity.PHONE, phone);
		params.put(ChangePhoneActivity.NEWPHONE, newPhone);
		params.put(ChangePhoneActivity.CAPTCHA, captcha);
		// Alongside the three form values, the server receives the user's token AES-encrypted
		// under the security key.
		params.put("security", AES.getInstance().encrypt(
				ApplicationHelper.getToken(true)));

		VolleyHelper.post(ChangePhoneActivity.TAG,
				"https://service.example/app/user/v2/changePhone", params,
				new VolleyListener(ChangePhoneActivity.this.context) {
					@Override
					public void success(JSONObject result) {
						CircleDialog.getInstance().dismiss();
						if (result != null) {
							if (AnalyzeJson.justCode(result)) {
								showNumber = 0;
								ToastUtil.showToast(context, "修改成功");
								// 刷新手机号
								ApplicationHelper.getInstance()
										.getUserInfoByNetwork();
								// 刷新用户推送
								PushHelper.getInstance().refreshUserPush();
								// 销毁activity
								finish();
							} else
								ToastUtil.showToast(context,
										AnalyzeJson.justMessage(result));
						}
					}

					@Override
					public void error(String error) {
						CircleDialog.getInstance().dismiss();
						ToastUtil.showToast(context, "网络故障");
					}
				});
	}

	/**
	 * Requests the SMS code off the UI thread by passing the AES-encrypted original number to
	 * GetData. onPostExecute then updates the button and shows alerts on the UI thread.
	 */
	class GetCaptcha extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return GetData.getInstance().getCaptcha(
					AES.getInstance().encrypt(edPhone.getText().toString()));
		}

		@Override
		protected void onProgressUpdate(String... values) {

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			CircleDialog.getInstance().dismiss();
			if (result == null) {
				ClspAlert.getInstance().show(ChangePhoneActivity.this,
						"请检查您的网络配置后重试");
			} else if (AnalyzeJson.justCode(result)) {
				// 关闭获取按钮按钮
				canGet = false;
				btnYan.setBackgroundResource(R.drawable.btn_gray);
				btnYan.setTextColor(Color.BLACK);

				ClspAlert.getInstance().show(ChangePhoneActivity.this,
						"验证码稍后将发送到您的手机");

				// 监听短信
				mySmsReceiver = new NewSMSReceiver(4);
				IntentFilter iFilter = new IntentFilter(
						"android.provider.Telephony.SMS_RECEIVED");
				registerReceiver(mySmsReceiver, iFilter);

				// 显示时间
				showNumber = 60;
				showNumber();

			} else {
				ClspAlert.getInstance().show(ChangePhoneActivity.this,
						AnalyzeJson.justMessage(result));
			}
		}
	}

	/**
	 * Seconds left in the code-request countdown. It is static so it outlives the activity
	 * instance and lets onResume pick the countdown back up.
	 */
	private static int showNumber = 0;

	Handler handler;
	Runnable runnable;

	/**
	 * Ticks once a second. Each tick shows the current value, then decrements and calls this
	 * again. From 60 the button shows "60秒" to "1秒" over about 60 seconds. When the value reaches
	 * 0, it stays 0 and the button turns back to "获取" and green.
	 */
	public void showNumber() {
		// Reaching this branch ends the countdown: the SMS receiver is released, canGet re-enables
		// the button, and any queued tick is removed.
		if (showNumber <= 0) { // 时间小于等于0秒
			try {
				unregisterReceiver(mySmsReceiver);
			} catch (Exception e) {
			}
			btnYan.setText("获取");
			canGet = true;
			handler.removeCallbacks(runnable);

			btnYan.setBackgroundResource(R.drawable.bg_btn_green);
			btnYan.setTextColor(Color.WHITE);
		} else {
			// Each tick creates a fresh Handler and Runnable and overwrites the fields, so onPause
			// and the zero branch cancel only the most recently posted tick.
			handler = new Handler();
			runnable = new Runnable() {
				@Override
				public void run() {
					btnYan.setText(showNumber + "秒");
					showNumber--;
					showNumber();
				}
			};
			handler.postDelayed(runnable, 1000);
		}
	}

	/**
	 * False from a successful code request until the countdown reaches 0. While it is false, taps
	 * on the code button do nothing.
	 */
	public boolean canGet = true;
	public NewSMSReceiver mySmsReceiver;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_got_securitycode:
			// Without this check, a tap during the countdown would send another code request and
			// register a second receiver in place of the first.
			if (canGet)
				if (ApplicationHelper.isPhoneNum(edPhone.getText().toString())) {
					CircleDialog.getInstance().showDialog(this, "正在获取验证码...",
							false);
					new GetCaptcha().execute();
				} else {
					ClspAlert.getInstance().show(this, "请检查您的手机号码是否有误");
				}
			break;
		case R.id.btn_commit_infrom:
			// For example, a 10-digit original number shows the first alert, and a 5-character
			// code shows the second. Only when both lengths match is the dialog shown and SaveData
			// called. The new number gets no length check here beyond the 11-character input
			// filter.
			if (edPhone.getText().toString().length() != 11) {
				ClspAlert.getInstance().show(ChangePhoneActivity.this,
						"请输入手机号");
			} else if (edYanzhengma.getText().toString().length() != 6) {
				ClspAlert.getInstance().show(ChangePhoneActivity.this,
						"请检查一下您的验证码");
			} else {
				CircleDialog.getInstance().showDialog(this, "正在提交请稍等", false);
				SaveData(edPhone.getText().toString(), edNewPhone.getText()
						.toString(), edYanzhengma.getText().toString());
			}
			break;
		}
	}
}
