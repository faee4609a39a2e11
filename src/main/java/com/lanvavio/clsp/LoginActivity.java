/*
 * Runs a phone-and-password login that checks input locally, runs Login in the background, and
 * chains GetUserInfo to load and cache the user profile before closing. Login's reply is read
 * three ways: null means a network error, a string that parses as an int is the token, and
 * anything else is a server message shown to the user. A static instance gives other code access
 * to the latest screen, and onCreate also registers it with SysNotMainApplication. The
 * forgot-password and register links open their own screens.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.clsp.baidupush.PushHelper;
import com.lanvavio.clsp.bean.UserBean;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.SysNotMainApplication;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends Activity implements View.OnClickListener {
	public Button btn_login;
	public TextView btn_register;
	public EditText ed_phone;
	public EditText ed_password;
	public TextView btn_login_error;
	// 本界面的实例
	private static LoginActivity instance = null;

	public static LoginActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		instance = this;
		SysNotMainApplication.getInstance().addActivity(this);
		((TitleWithBack) findViewById(R.id.layout_title)).init(this, "登录");
		findViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("登录界面"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登录界面");
		MobclickAgent.onPause(this);
	}

	public void findViews() {
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (TextView) findViewById(R.id.btn_register);
		btn_login_error = (TextView) findViewById(R.id.login_error);
		ed_phone = (EditText) findViewById(R.id.login_phone);
		ed_password = (EditText) findViewById(R.id.login_password);

		btn_login.setOnClickListener(this);
		btn_login_error.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_login:
			// The request is sent only when isPhoneNum accepts the phone field and the password is
			// non-empty; for example, an empty password shows the alert instead.
			if (!ApplicationHelper.isPhoneNum(ed_phone.getText().toString()) || ed_password.getText().toString().length() <= 0) {
				ClspAlert.getInstance().show(this, "请检查您的手机号和密码");
			} else {
				// 提示 正在登录
				CircleDialog.getInstance().showDialog(LoginActivity.this, "正在登录，请稍候...", false);
				new Login().execute();
			}
			break;
		case R.id.login_error:
			// 忘记密码
			 startActivity(new Intent(this, ResetPasswordActivity.class));
			break;
		case R.id.btn_register:
			// 注册
			 startActivity(new Intent(this, RegisterActivity.class));
			break;
		}
	}

	/**
	 * 异步任务 登录
	 */
	class Login extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// Both fields are read on the worker thread and AES-encrypted before the request.
			return GetData.getInstance().login(AES.getInstance().encrypt(ed_phone.getText().toString()), AES.getInstance().encrypt(ed_password.getText().toString()));
		}

		@Override
		protected void onProgressUpdate(String... progresses) {
		}

		@Override
		protected void onPostExecute(String result) {
			CircleDialog.getInstance().dismiss();
			// 如果返回为空，判断为网络问题
			if (result == null) {
				ClspAlert.getInstance().show(LoginActivity.this, "网络错误");
			} else {
				// 如果返回的是一个正常的token， 判断为登录成功
				try {
					// Parsed only as a test: "12345" is taken as a token, while a text message
					// throws NumberFormatException and is shown by the catch below.
					Integer.parseInt(result);
					CircleDialog.getInstance().showDialog(LoginActivity.this, "登录成功，正在初始化用户信息，请稍候", false);
					// The token is saved before GetUserInfo starts, because that task reads it
					// back through getToken(true).
					ApplicationHelper.setToken(result, true);
					new GetUserInfo().execute();
				} catch (Exception e) {
				
					// 否则返回是一个异常
					ClspAlert.getInstance().show(LoginActivity.this, result);
				}
			}
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * 异步任务， 用户信息初始化
	 */
	class GetUserInfo extends AsyncTask<String, String, UserBean> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected UserBean doInBackground(String... params) {
			
			// The car info is requested first with the token; the user info is fetched afterwards
			// whatever that call returns.
			if (GetData.getInstance().getCarInfo(AES.getInstance().encrypt(ApplicationHelper.getToken(true)),true) != null) {
				return GetData.getInstance().getUserInfo(AES.getInstance().encrypt(ApplicationHelper.getToken(true)),true);
			} else {
				return GetData.getInstance().getUserInfo(AES.getInstance().encrypt(ApplicationHelper.getToken(true)),true);
			}
		}

		@Override
		protected void onPostExecute(UserBean result) {
			// 如果不为空，则保存用户信息并关闭登录界面
			if (result != null) {
				CircleDialog.getInstance().dismiss();
				// 设置缓存中的是否绑定车辆信息
				ApplicationHelper.readCarInfo();
				ApplicationHelper.setUserInfo(result,true);
				PushHelper.getInstance().refreshUserPush();
				finish();
			} else {
				// On failure, the alert's cancel button becomes a retry that shows the progress
				// dialog again and starts a new GetUserInfo.
				ClspAlert.getInstance().show(LoginActivity.this, "初始化用户信息失败，请点击重试");
				ClspAlert.getInstance().btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ClspAlert.getInstance().dismiss();
						CircleDialog.getInstance().showDialog(LoginActivity.this, "登录成功，正在初始化用户信息，请稍候", false);
						new GetUserInfo().execute();
					}
				});
			}
			// Runs for both outcomes, and any exception from dismissing is swallowed so
			// onPostExecute does not throw.
			try{
				CircleDialog.getInstance().dismiss();
				if (result != null) {
					finish();
				}
			} catch(Exception e) {
				
			}
		}
	}
}
