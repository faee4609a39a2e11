/*
 * Runs the sign-up screen. It checks the form and sends it through GetData on a background
 * AsyncTask, AES-encrypting every field except the plate. A second task asks for an SMS code. When
 * that request succeeds, it disables the code button, listens for incoming SMS broadcasts and
 * starts a 60-step countdown that showNumber drives one second at a time through a Handler. The
 * countdown value and the typed phone number are static, so they survive the activity being
 * recreated, and onResume picks the countdown back up. isRun keeps task results from touching the
 * screen after onDestroy.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.clsp.baidupush.PushHelper;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.AnalyzeJson;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.SMSReceiver;
import com.lanvavio.clsp.utils.SysNotMainApplication;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

	/**
	 * Seconds left before another code may be requested. It is static, so a new instance resumes
	 * the countdown in onResume. A successful code request sets it to 60, and a successful sign-up
	 * sets it to 0.
	 */
	private static int showNumber = 0;

	/**
	 * Phone text saved in onDestroy and put back into the phone field by findViews, so the number
	 * survives reopening the screen.
	 */
	private static String phoneNumber = "";

	/**
	 * Last instance created, set in onCreate; getInstance returns null before any instance exists.
	 */
	private static RegisterActivity instance;

	public EditText edPhone;

	public EditText edYanzhengma;

	public EditText edPwd;

	public EditText edPwdR;

	public EditText edYaoqingma;

	public Button btnRegister;

	public Button btnYanzhengma;

	public CheckBox cbAccept;

	public TextView tvTiaokuan;

	public EditText edPlate;

	/**
	 * False while the countdown runs, so onClick ignores code-button taps until showNumber sets it
	 * back to true at zero.
	 */
	public boolean canGet = true;

	public SMSReceiver mySmsReceiver;

	/**
	 * Cleared in onDestroy. Both tasks check it after dismissing the progress dialog, so results
	 * that arrive after the screen has closed show nothing.
	 */
	private boolean isRun = true;

	public static RegisterActivity getInstance() {
		return instance;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register);
		instance = this;
		SysNotMainApplication.getInstance().addActivity(this);
		TitleWithBack t = (TitleWithBack) findViewById(R.id.layout_title);
		t.init(this, "注册");
		findViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("用户注册");
		MobclickAgent.onResume(this);
		// A countdown left over from an earlier instance, or stopped by onPause, continues from
		// the saved static value with the button greyed out.
		if (showNumber > 0) {
			canGet = false;
			btnYanzhengma.setBackgroundResource(R.drawable.btn_gray);
			btnYanzhengma.setTextColor(Color.BLACK);
			showNumber();
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("用户注册");
		MobclickAgent.onPause(this);
		// Removing the pending tick freezes the countdown while paused. handler stays null until a
		// countdown has been scheduled, and the catch absorbs that case.
		try {
			handler.removeCallbacks(runnable);
		} catch (Exception e) {

		}
	}

	public void onDestroy() {
		super.onDestroy();
		try {
			// The receiver exists only after a successful code request, so this can throw; the
			// exception is ignored.
			this.unregisterReceiver(mySmsReceiver);
		} catch (Exception e) {

		}
		isRun = false;
		// The static copy is what findViews puts back into the phone field on the next instance.
		phoneNumber = edPhone.getText().toString();
	}

	public void findViews() {
		edPhone = (EditText) findViewById(R.id.register_phone);
		edYanzhengma = (EditText) findViewById(R.id.register_yanzhengma);
		edYaoqingma = (EditText) findViewById(R.id.register_invite_code);
		edPwd = (EditText) findViewById(R.id.register_password);
		edPwdR = (EditText) findViewById(R.id.register_pwd);
		btnRegister = (Button) findViewById(R.id.register_submit);
		btnYanzhengma = (Button) findViewById(R.id.register_getyzm);
		cbAccept = (CheckBox) findViewById(R.id.register_accept);
		tvTiaokuan = (TextView) findViewById(R.id.register_yinsi);
		edPlate = (EditText) findViewById(R.id.register_plate);
		edPhone.setText(phoneNumber);
		btnRegister.setOnClickListener(this);
		btnYanzhengma.setOnClickListener(this);
		tvTiaokuan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_getyzm:
			// Taps during the countdown do nothing at all, not even an alert.
			if (canGet) {
				if (ApplicationHelper.isPhoneNum(edPhone.getText().toString())) {
					CircleDialog.getInstance().showDialog(RegisterActivity.this,
							"正在获取验证码...", false);
					new GetCaptcha().execute();
				} else {
					ClspAlert.getInstance().show(RegisterActivity.this,
							"请检查您的手机号码是否有误");
				}
			}
			break;
		case R.id.register_submit:
			if (!cbAccept.isChecked()) {
				ClspAlert.getInstance().show(RegisterActivity.this,
						"请同意《使用条款和隐私政策》");
				break;
			}
			// Checks run in order, and the first failure shows one alert and stops: phone exactly
			// 11 characters, password at least 6, plate at least 6, code exactly 6, then both
			// password fields equal. For example, a 5-character password alerts before the plate
			// is looked at.
			if (edPhone.getText().toString().length() != 11) {
				ClspAlert.getInstance().show(RegisterActivity.this, "请输入手机号");
				break;
			}
			if (edPwd.getText().toString().length() < 6) {
				ClspAlert.getInstance().show(RegisterActivity.this, "密码为6~10位");
				break;
			}
			if (edPlate.getText().toString().length() < 6) {
				ClspAlert.getInstance().show(RegisterActivity.this,
						"请检查你的车牌号");
				break;
			}
			if (edYanzhengma.getText().toString().length() != 6) {
				ClspAlert.getInstance().show(RegisterActivity.this,
						"请检查一下您的验证码");
				break;
			}
			if (!edPwd.getText().toString().equals(edPwdR.getText().toString())) {
				ClspAlert.getInstance().show(RegisterActivity.this,
						"两次输入的密码不一致");
				break;
			}
			CircleDialog.getInstance().showDialog(RegisterActivity.this,
					"正在注册...", false);
			new Register().execute();
			break;
		case R.id.register_yinsi:
			startActivity(new Intent(RegisterActivity.this, TermsActivity.class));
		default:
			break;
		}
	}

	// ------------------------------------注册-------------------------
	class Register extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The invite code is optional: an empty field passes null instead of an encrypted
			// value.
			String ec = null;
			if (edYaoqingma.getText().length() != 0) {
				ec = AES.getInstance().encrypt(
						edYaoqingma.getText().toString());
			}
			// Phone, password, invite code and SMS code are AES-encrypted; the plate is sent as
			// typed.
			return GetData.getInstance().register(
					AES.getInstance().encrypt(edPhone.getText().toString()),
					AES.getInstance().encrypt(edPwd.getText().toString()), ec,
					AES.getInstance()
							.encrypt(edYanzhengma.getText().toString()),
					edPlate.getText().toString());
		}

		@Override
		protected void onProgressUpdate(String... progresses) {
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			CircleDialog.getInstance().dismiss();
			// The dialog is dismissed before the isRun check, so it is closed even when the
			// activity is already gone.
			if (!isRun) {
				return;
			}
			// A null result counts as a failed request; a non-null result that fails justCode
			// shows the server's own message.
			if (result == null) {
				ClspAlert.getInstance().show(RegisterActivity.this,
						"注册失败了，等一会儿再试一下");
			} else {
				if (AnalyzeJson.justCode(result)) {
					// Clears the static countdown so a later sign-up screen starts with an active
					// code button.
					showNumber = 0;
					CircleDialog.getInstance().showDialog(
							RegisterActivity.this,
							"注册成功，正在初始化用户信息，请稍候", false);
					// Stores the token parsed from the response, fetches user info, refreshes
					// push, then closes this screen and the login screen.
					ApplicationHelper.setToken(
							AnalyzeJson.analyzeRegisterAndLogin(result), true);
					ApplicationHelper.getInstance().getUserInfoByNetwork();
					PushHelper.getInstance().refreshUserPush();
					finish();
					LoginActivity.getInstance().finish();
				} else {
					ClspAlert.getInstance().show(RegisterActivity.this,
							AnalyzeJson.justMessage(result));
				}
			}
		}

		@Override
		protected void onCancelled() {
		}
	}

	// ------------------------------------获取验证码-------------------------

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
		protected void onProgressUpdate(String... progresses) {
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			CircleDialog.getInstance().dismiss();
			if (!isRun) {
				return;
			}
			if (result == null) {
				ClspAlert.getInstance().show(RegisterActivity.this,
						"请检查您的网络配置后重试");
			} else {
				if (AnalyzeJson.justCode(result)) {
					canGet = false;
					btnYanzhengma.setBackgroundResource(R.drawable.btn_gray);
					btnYanzhengma.setTextColor(Color.BLACK);
					ClspAlert.getInstance().show(RegisterActivity.this,
							"验证码稍后将发送到您的手机");
					// Registered only after the server accepts the request. showNumber unregisters
					// it when the countdown hits zero, and onDestroy unregisters it too.
					mySmsReceiver = new SMSReceiver(1);
					IntentFilter filter = new IntentFilter(
							"android.provider.Telephony.SMS_RECEIVED");
					RegisterActivity.this.registerReceiver(mySmsReceiver,
							filter);
					// Each tick shows the current value and then decrements, so the button reads
					// 60 down to 1. After the 60th tick the value is 0 and the button resets,
					// about sixty seconds after the request.
					showNumber = 60;
					showNumber();
				} else {
					ClspAlert.getInstance().show(RegisterActivity.this,
							AnalyzeJson.justMessage(result));
				}
			}
		}

		@Override
		protected void onCancelled() {

		}
	}

	// ------------------------------------------显示验证码发送一分钟-----------------------------------------
	Handler handler;

	Runnable runnable;

	/**
	 * Each call either ends the countdown or schedules one tick one second later, and that tick
	 * calls back in, forming a chain. A fresh Handler and Runnable are made per tick, so handler
	 * and runnable always point at the latest pending post, which is what onPause removes.
	 */
	public void showNumber() {
		// At zero: drop the SMS receiver, then restore the button label, its colours and canGet.
		if (showNumber <= 0) {
			try {
				this.unregisterReceiver(mySmsReceiver);
			} catch (Exception e) {

			}
			btnYanzhengma.setText("获取验证码");
			canGet = true;
			handler.removeCallbacks(runnable);
			btnYanzhengma.setBackgroundResource(R.drawable.bg_btn_green);
			btnYanzhengma.setTextColor(Color.WHITE);
		} else {
			handler = new Handler();
			runnable = new Runnable() {
				public void run() {
					btnYanzhengma.setText(showNumber + "秒");
					showNumber--;
					showNumber();
				}
			};
			handler.postDelayed(runnable, 1000);
		}
	}

}
