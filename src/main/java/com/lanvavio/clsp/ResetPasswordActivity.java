/*
 * Runs the password-reset screen. A code-request task starts an SMS listener and a 60-second
 * countdown on the button. A submit task sends the phone, new password and code, all
 * AES-encrypted, through GetData. The countdown value and the typed phone number are static, so
 * they carry over to the next instance, and onResume restarts the ticking. On success the returned
 * token is stored, user info and push are refreshed, and both this screen and the login screen
 * close.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvavio.clsp.baidupush.PushHelper;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.AnalyzeJson;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.SMSReceiver;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class ResetPasswordActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Countdown shared across instances; a successful code request sets it to 60, and a successful
	 * reset clears it.
	 */
	private static int showNumber = 0;

	/**
	 * Saved in onDestroy and restored by findViews, so the typed number survives reopening the
	 * screen.
	 */
	private static String phoneNumber = "";
	
	private static ResetPasswordActivity instance;
	
	public EditText edPhone;
	
	public EditText edYanzhengma;
	
	public EditText edPwd;
	
	public EditText edPwdR;
	
	public Button btnYan;
	
	public Button btnSubmit;
	
	/**
	 * False during the countdown; onClick skips code requests until showNumber sets it back at
	 * zero.
	 */
	public boolean canGet = true;
	
	public SMSReceiver mySmsReceiver;

	public static ResetPasswordActivity getInstance(){
		return instance;
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		instance = this;
		TitleWithBack t = (TitleWithBack) findViewById(R.id.layout_title);
		t.init(this, "忘记密码");
		findViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("找回密码");
		MobclickAgent.onResume(this);
		// Resumes a countdown left running by an earlier instance or stopped by onPause, greying
		// the button again.
		if (showNumber > 0) {
			canGet = false;
			btnYan.setBackgroundResource(R.drawable.btn_gray);
			btnYan.setTextColor(Color.BLACK);
			showNumber();
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("找回密码");
		MobclickAgent.onPause(this);
		// Stops the pending tick while paused. handler is null until a countdown has started,
		// which the catch absorbs.
		try {
			handler.removeCallbacks(runnable);
		} catch (Exception e) {

		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		try {
			// The receiver exists only after a successful code request, so unregistering may
			// throw; it is ignored.
			this.unregisterReceiver(mySmsReceiver);
		} catch (Exception e) {
			
		}
		phoneNumber = edPhone.getText().toString();
	}
	
	public void findViews() {
		edPhone = (EditText) this.findViewById(R.id.reset_phone);
		edYanzhengma = (EditText) this.findViewById(R.id.reset_captcha);
		edPwd = (EditText) this.findViewById(R.id.reset_password);
		edPwdR = (EditText) this.findViewById(R.id.reset_pwd);
		btnYan = (Button) this.findViewById(R.id.reset_get_captcha);
		btnSubmit = (Button) this.findViewById(R.id.reset_submit);
		btnYan.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		edPhone.setText(phoneNumber);
	}

	// ------------------------------------------显示验证码发送一分钟-----------------------------------------
		Handler handler;

		Runnable runnable;
		
		/**
		 * Each call ends the countdown at zero or posts one tick a second later. The tick shows
		 * the value, decrements it and calls back in, so from 60 the button reads 60 down to 1,
		 * then resets. Each tick replaces handler and runnable, so onPause always removes the
		 * latest post.
		 */
		public void showNumber() {
			// At zero the SMS receiver is dropped and the button label, colours and canGet are
			// restored.
			if (showNumber <= 0) {
				try {
					this.unregisterReceiver(mySmsReceiver);
				} catch (Exception e) {

				}
				btnYan.setText("获取验证码");
				canGet = true;
				handler.removeCallbacks(runnable);
				btnYan.setBackgroundResource(R.drawable.bg_btn_green);
				btnYan.setTextColor(Color.WHITE);
			} else {
				handler = new Handler();
				runnable = new Runnable() {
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
		 * Started only from the submit branch of onClick after every check passes; the progress
		 * dialog shown there is closed first in onPostExecute.
		 */
		class ResetPwd extends AsyncTask<String, String, JSONObject> {
			
			@Override
			protected JSONObject doInBackground(String... params) {
				// All three values are AES-encrypted before being sent.
				return GetData.getInstance().resetPassword(AES.getInstance().encrypt(edPhone.getText().toString()), 
						AES.getInstance().encrypt(edPwd.getText().toString()), 
						AES.getInstance().encrypt(edYanzhengma.getText().toString()));
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				CircleDialog.getInstance().dismiss();
				// A null result counts as a failed request; a non-null result that fails justCode
				// shows the server's message.
				if (result == null) {
					ClspAlert.getInstance().show(ResetPasswordActivity.this, "找回密码失败");
				} else {
					if (AnalyzeJson.justCode(result)) {
						// Clears the static countdown so a later reset screen starts with an
						// active code button.
						showNumber = 0;
						CircleDialog.getInstance().showDialog(ResetPasswordActivity.this, "找回密码成功，正在初始化用户信息，请稍候", false);
						// The reset response is parsed like a login, so its token becomes the
						// session before both screens close.
						ApplicationHelper.setToken(AnalyzeJson.analyzeRegisterAndLogin(result), true);
						ApplicationHelper.getInstance().getUserInfoByNetwork();
						PushHelper.getInstance().refreshUserPush();
						finish();
						LoginActivity.getInstance().finish();
					} else {
						ClspAlert.getInstance().show(ResetPasswordActivity.this, AnalyzeJson.justMessage(result));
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
				return GetData.getInstance().getCaptcha(AES.getInstance().encrypt(edPhone.getText().toString()));
			}

			@Override
			protected void onProgressUpdate(String... progresses) {
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				CircleDialog.getInstance().dismiss();
				if (result == null) {
					ClspAlert.getInstance().show(
							ResetPasswordActivity.this, "请检查您的网络配置后重试");
				} else {
					if (AnalyzeJson.justCode(result)) {
						canGet = false;
						btnYan.setBackgroundResource(R.drawable.btn_gray);
						btnYan.setTextColor(Color.BLACK);
						ClspAlert.getInstance().show(ResetPasswordActivity.this,
								"验证码稍后将发送到您的手机");
						// Registered only after the server accepts the request; showNumber removes
						// it at zero, and onDestroy removes it as well.
						mySmsReceiver = new SMSReceiver(1);
						IntentFilter filter = new IntentFilter(
								"android.provider.Telephony.SMS_RECEIVED");
						ResetPasswordActivity.this.registerReceiver(
								mySmsReceiver, filter);
						// Starts the 60-tick countdown, one tick per second.
						showNumber = 60;
						showNumber();
					} else {
						ClspAlert.getInstance().show(
								ResetPasswordActivity.this,
								AnalyzeJson.justMessage(result));
					}
				}
			}

			@Override
			protected void onCancelled() {

			}
		}

		@Override
		public void onClick(View arg0) {
			switch(arg0.getId()) {
			case R.id.reset_get_captcha:
				if (canGet) {
					if (ApplicationHelper.isPhoneNum(edPhone.getText().toString())) {
						CircleDialog.getInstance().showDialog(ResetPasswordActivity.this, "正在获取验证码...", false);
						new GetCaptcha().execute();
					} else {
						ClspAlert.getInstance().show(ResetPasswordActivity.this, "请检查您的手机号码是否有误");
					}
				}
				break;
			case R.id.reset_submit:
				// Checks run in order, and the first failure alerts and stops: phone exactly 11
				// characters, password at least 6, code exactly 6, then both password fields
				// equal. There is no plate or terms check on this screen.
				if (edPhone.getText().toString().length() != 11) {
					ClspAlert.getInstance().show(ResetPasswordActivity.this, "请输入手机号");
					break;
				}
				if (edPwd.getText().length() < 6) {
					ClspAlert.getInstance().show(ResetPasswordActivity.this, "密码为6~10位");
					break;
				}
				if (edYanzhengma.getText().toString().length() != 6) {
					ClspAlert.getInstance().show(ResetPasswordActivity.this, "请检查一下您的验证码");
					break;
				}
				if (!edPwd.getText().toString().equals(edPwdR.getText().toString())) {
					ClspAlert.getInstance().show(ResetPasswordActivity.this, "两次输入的密码不一致");
					break;
				}
				CircleDialog.getInstance().showDialog(ResetPasswordActivity.this, "正在找回密码...", false);
				new ResetPwd().execute();
				break;
			default:
				break;
			}
		}
}
