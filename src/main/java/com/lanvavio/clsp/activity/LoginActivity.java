/*
 * Signs a user in. findViews wires the phone and password fields and three tappable views, and
 * onClick checks the input before starting the Login task. Login sends the AES-encrypted phone and
 * password through GetData off the main thread. A numeric reply is stored as the token and starts
 * GetUserInfo, while any other reply is shown to the user. GetUserInfo fetches the user record
 * with the encrypted token, stores it, refreshes push registration and closes the screen, or
 * offers a retry. The progress dialog stays up from the accepted tap until GetUserInfo reports
 * back.
 */
package com.lanvavio.clsp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.baidupush.PushHelper;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.UserBean;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.FuckEditText;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements OnClickListener {
	/**
	 * Set to the newest LoginActivity in onCreate and never cleared, so getInstance returns null
	 * until one has been created.
	 */
	private static LoginActivity instance;
	/**
	 * 获取当前实例activity
	 */
	public static LoginActivity getInstance() { return instance;	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_login, "登录", true);	//初始化
		instance = this;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("登录界面"); 
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登录界面");
		MobclickAgent.onPause(this);
	}
	
	public EditText ed_phone, ed_password;
	public Button btn_login;
	public TextView btn_login_error;
	public TextView btn_register;
	@Override
	public void findViews() {
		FuckEditText fet_phone = (FuckEditText) findViewById(R.id.login_fet_phone);
		fet_phone.setMaxLineNumber(11);
		fet_phone.setTitle("手机号");
		FuckEditText fet_password = (FuckEditText) findViewById(R.id.login_fet_password);
		fet_password.setMaxLineNumber(20);
		fet_password.setTitle("密码");
		ed_phone = fet_phone.getEditText();
		ed_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		ed_password = fet_password.getEditText();
		ed_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		
		
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (TextView) findViewById(R.id.btn_register);
		btn_login_error = (TextView) findViewById(R.id.login_error);
		
		btn_login.setOnClickListener(this);
		btn_login_error.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:			
			// Login starts only when ApplicationHelper accepts the phone text and the password has
			// at least one character; otherwise a single alert covers both problems.
			if (ApplicationHelper.isPhoneNum(ed_phone.getText().toString()) && !(ed_password.getText().toString().length() <= 0)) {
				CircleDialog.getInstance().showDialog(this, "正在登录，请稍候...", false);
				new Login().execute();
			} else {
				ClspAlert.getInstance().show(this, "请检查您的手机号和密码");
			}
			break;
		case R.id.login_error:
			// The reset screen receives its title through the "title" extra.
			Intent i = new Intent(this, ResetPasswordActivity.class);
			i.putExtra("title", "忘记密码");
			startActivity(i);
			break;
		case R.id.btn_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		default:
			break;
		}
	}
	
	class Login extends AsyncTask<String, String, String> {
		protected void onPreExecute() {

		}
	
		@Override
		protected String doInBackground(String... params) {
			// Both values are encrypted before GetData sends them; a null reply is treated as a
			// network error in onPostExecute.
			return GetData.getInstance().login(AES.getInstance().encrypt(ed_phone.getText().toString()),
					AES.getInstance().encrypt(ed_password.getText().toString()));
		}
		
		protected void onProgressUpdate(String... progresses) {

		}

		protected void onPostExecute(String result) {
			CircleDialog.getInstance().dismiss();
			if (result == null) {
				ClspAlert.getInstance().show(LoginActivity.this, "网络错误");
			}  else {
				try {
					// The parse only serves as a test and its value is dropped. A reply that reads
					// as an int, e.g. "1024", is taken as the token, while any other text lands in
					// the catch and is shown as is. A digit string beyond the int range also lands
					// there.
					Integer.parseInt(result);
					
					//登录成功
					CircleDialog.getInstance().showDialog(LoginActivity.this, "登录成功，正在初始化用户信息，请稍候", false);
					// The token must be stored before GetUserInfo runs, because that task reads it
					// back through ApplicationHelper.getToken.
					ApplicationHelper.setToken(result, true);
					new GetUserInfo().execute();
				} catch (Exception e) {
					ClspAlert.getInstance().show(LoginActivity.this, result);
				}
			}	
		}

		protected void onCancelled() {}

	}

	class GetUserInfo extends AsyncTask<String, String, UserBean> {
		protected void onPreExecute() {}

		@Override
		protected UserBean doInBackground(String... params) {
			// Car info is requested first with the encrypted token; whichever way that call turns
			// out, the user record is then fetched with the same token.
			if (GetData.getInstance().getCarInfo(AES.getInstance().encrypt(ApplicationHelper.getToken(true)),
						true) != null) {
				return GetData.getInstance().getUserInfo(AES.getInstance().encrypt(ApplicationHelper.getToken(true)),
						true);
			} else {
				return GetData.getInstance().getUserInfo(AES.getInstance().encrypt(ApplicationHelper.getToken(true)),
						true);
			}
			
		}

		protected void onPostExecute(UserBean user) {
			if (user != null) {
				CircleDialog.getInstance().dismiss();
				// Stores car and user data and refreshes push registration before closing the
				// login screen.
				ApplicationHelper.readCarInfo();
				ApplicationHelper.setUserInfo(user, true);
				PushHelper.getInstance().refreshUserPush();
				finish();
			} else {
				CircleDialog.getInstance().dismiss();
				ClspAlert.getInstance().show(LoginActivity.this, "初始化用户信息失败，请点击重试");
				// The alert's cancel button becomes the retry: it reopens the progress dialog and
				// runs a fresh GetUserInfo with the stored token, without logging in again.
				ClspAlert.getInstance().btn_cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ClspAlert.getInstance().dismiss();
						CircleDialog.getInstance().showDialog(LoginActivity.this, "登录成功，正在初始化用户信息，请稍候", false);
						new GetUserInfo().execute();
					}
				});
			}
		}
	}

}
