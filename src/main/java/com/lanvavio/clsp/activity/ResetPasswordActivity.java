/*
 * Drives a screen for either recovering a forgotten password or changing it; the mode comes from
 * the title extra in the launching intent. The user requests an SMS code through GetCaptcha, then
 * submits phone, code and new password through ResetPwd. Both tasks send AES-encrypted values
 * through GetData and handle the JSON reply in onPostExecute. A successful code request starts a
 * 60-second countdown in the static showNumber and registers an SMS receiver until the countdown
 * ends. In recovery mode a success logs the user in with the returned token; in change mode it
 * shows a toast and closes.
 */
package com.lanvavio.clsp.activity;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.baidupush.PushHelper;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.SMSReceiver;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.FuckEditText;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private static ResetPasswordActivity instance;
    public static ResetPasswordActivity getInstance() {
        return instance;
    }
	public Button btnSubmit;
	public Button btnYan;
	/**
	 * Static, so the phone number saved in onDestroy is restored into the field by findViews next
	 * time.
	 */
	private static String phoneNumber = "";
	
	public EditText edPhone;
	public EditText edYanzhengma;
	public EditText edPwd;
	public EditText edPwdR;
	
	public SMSReceiver mySmsReceiver;
	
	/**
	 * Replaced in onCreate by the intent's title, which is also the analytics page name used in
	 * onResume and onPause.
	 */
	private String titleString = "忘记密码";
	/**
	 * True only in change mode; it selects the dialog and alert texts and which success path
	 * ResetPwd takes.
	 */
	private boolean isChange=false;
	
	/**
	 * Remaining countdown seconds, static across instances. When the countdown ends it stays 0.
	 */
	private static int showNumber = 0;
    /**
     * False while a countdown runs, so repeated taps on the code button are ignored.
     */
    public boolean canGet = true;
	/**
	 * Replaced on each tick by showNumber; they stay null until the first countdown, hence the try
	 * in onPause.
	 */
	Handler handler; 
	Runnable runnable;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleString = getIntent().getStringExtra("title");
        baseInit(R.layout.activity_reset_password, titleString, true);
        // Only this exact title switches to change mode; any other title means recovery.
        if(titleString.equals("修改密码")){
        	isChange=true;
        }
        instance = this;
    }
    @Override
    public void onResume(){
    	super.onResume();
    	MobclickAgent.onPageStart(titleString);
    	MobclickAgent.onResume(this);
		// Picks up a countdown left from a pause or an earlier instance, greying the button and
		// restarting the ticks.
		if(showNumber>0){
			canGet = false;
			btnYan.setBackgroundResource(R.drawable.btn_gray);
			btnYan.setTextColor(Color.BLACK);
			showNumber();
		}
    }
    @Override
    public void onPause(){
    	super.onPause();
    	MobclickAgent.onPageEnd(titleString);
    	MobclickAgent.onPause(this);
    	// Removing the pending tick freezes the countdown while the screen is paused.
    	try {
    		handler.removeCallbacks(runnable);
		} catch (Exception e) {
		}
    }
    @Override
	public void onDestroy(){
		super.onDestroy();
		
		// Unregistering fails when no code was requested; the exception is ignored.
		try {
			unregisterReceiver(mySmsReceiver);
		} catch (Exception e) {
		}
		// Saved so a recreated screen can refill the phone number.
		phoneNumber = edPhone.getText().toString();
	}
	@Override
	public void findViews() {
		FuckEditText fetPhone = (FuckEditText) findViewById(R.id.reset_fet_phone);
		FuckEditText fetVcode = (FuckEditText) findViewById(R.id.reset_fet_vcode);
		FuckEditText fetPassword = (FuckEditText) findViewById(R.id.reset_fet_password);
		
		
		// Phone, code and password limits are 11, 6 and 10.
		fetPhone.setMaxLineNumber(11);
		fetVcode.setMaxLineNumber(6);
		fetPassword.setMaxLineNumber(10);
		
		fetPhone.setTitle("手机号*");
		fetVcode.setTitle("验证码*");
		fetPassword.setTitle("新密码*(6到10位区分大小写)");
		
		edPhone = fetPhone.getEditText();
		edPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		edYanzhengma = fetVcode.getEditText();
		edPwd = fetPassword.getEditText();
		edPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edPwdR = fetPassword.getEditText();
		btnYan = (Button) findViewById(R.id.reset_bt_getvcode);
		btnSubmit = (Button) findViewById(R.id.reset_submit);
		btnYan.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		// Refills the phone number kept from an earlier onDestroy.
		edPhone.setText(phoneNumber);
	}
	/**
	 * One countdown step: each tick shows the value, decrements it and reschedules itself a second
	 * later. At 0 it drops the SMS receiver and re-enables the green button. The reset branch is
	 * reached only from a tick, so handler is set by then.
	 */
	public void showNumber(){
		if(showNumber<=0){
			try {
				unregisterReceiver(mySmsReceiver);
			} catch (Exception e) {
			}
			   btnYan.setText("获取");
			   canGet = true;
			   handler.removeCallbacks(runnable);
				btnYan.setBackgroundResource(R.drawable.bg_btn_green);
				btnYan.setTextColor(Color.WHITE);
		}else{
			handler = new Handler();
			 runnable = new Runnable() {
			   @Override
			   public void run() {
			     btnYan.setText(showNumber+"秒");
			     showNumber--;
			     showNumber();
			   }
			};
			handler.postDelayed(runnable, 1000);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Taps during a countdown are ignored; otherwise the phone must pass isPhoneNum before the
		// request starts.
		case R.id.reset_bt_getvcode:
			if(canGet){
				if(ApplicationHelper.isPhoneNum(edPhone.getText().toString())){
            		CircleDialog.getInstance().showDialog(ResetPasswordActivity.this, "正在获取验证码...",false);
            		new GetCaptcha().execute();
            	}else{
            		ClspAlert.getInstance().show(ResetPasswordActivity.this, "请检查您的手机号码是否有误");
            	}
			}
			break;
		case R.id.reset_submit:
			// Checks in order and shows only the first failure: phone exactly 11 characters,
			// password at least 6, code exactly 6, then matching password fields. There is no
			// terms or plate check here.
			if(edPhone.getText().toString().length()!=11){
				ClspAlert.getInstance().show(ResetPasswordActivity.this, "请输入手机号");
			}else if(edPwd.getText().length()<6){
				ClspAlert.getInstance().show(ResetPasswordActivity.this, "密码为6~10位");
			}else if(edYanzhengma.getText().toString().length()!=6){
				ClspAlert.getInstance().show(ResetPasswordActivity.this, "请检查一下您的验证码");
			}else if(edPwd.getText().toString().equals(edPwdR.getText().toString())){
				// The progress text depends on whether the screen is changing or recovering the
				// password.
				if(isChange){
					CircleDialog.getInstance().showDialog(ResetPasswordActivity.this, "正在修改密码...",false);
				}else{
					CircleDialog.getInstance().showDialog(ResetPasswordActivity.this, "正在找回密码...",false);
				}
				new ResetPwd().execute();
			}else{
				ClspAlert.getInstance().show(ResetPasswordActivity.this, "两次输入的密码不一致");
			}
			break;
		}
	}
	class GetCaptcha extends AsyncTask<String,String,JSONObject>{
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The phone is AES-encrypted before sending; a null reply is reported as a network
			// problem.
			return GetData.getInstance().getCaptcha(AES.getInstance().encrypt(
					edPhone.getText().toString()));
		}

		@Override
		protected void onProgressUpdate(String... progresses) {
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			CircleDialog.getInstance().dismiss();
			if(result == null){
				ClspAlert.getInstance().show(ResetPasswordActivity.this, "请检查您的网络配置后重试");
			}else if(AnalyzeJson.justCode(result)){
				//开始倒数60秒
				canGet = false;
				btnYan.setBackgroundResource(R.drawable.btn_gray);
				btnYan.setTextColor(Color.BLACK);
				ClspAlert.getInstance().show(ResetPasswordActivity.this, "验证码稍后将发送到您的手机");
				// Listens for incoming SMS until the countdown ends or the screen is destroyed.
				mySmsReceiver = new SMSReceiver(2);
                IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                registerReceiver(mySmsReceiver, intentFilter);
				// Starts the 60-second countdown.
				showNumber = 60;
				showNumber();
			}else{
				ClspAlert.getInstance().show(ResetPasswordActivity.this, AnalyzeJson.justMessage(result));
			}
		}

		@Override
		protected void onCancelled(){
		}
	}
	class ResetPwd extends AsyncTask<String,String,JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			// Phone, new password and code are each AES-encrypted before GetData sends them.
			return GetData.getInstance().resetPassword(AES.getInstance().encrypt(
					edPhone.getText().toString()),
					AES.getInstance().encrypt(edPwd.getText().toString()),
					AES.getInstance().encrypt(edYanzhengma.getText().toString()));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			CircleDialog.getInstance().dismiss();
			if(result == null){
				
				// The failure text depends on the mode.
				if(isChange){
					ClspAlert.getInstance().show(ResetPasswordActivity.this, "修改密码失败");
				}else{
					ClspAlert.getInstance().show(ResetPasswordActivity.this, "找回密码失败");
				}
			}else if(AnalyzeJson.justCode(result)){
				// Clears the countdown so a later screen starts with the code button enabled.
				showNumber = 0;
				if(isChange){
					// Change mode keeps the current login and only reports success.
					ToastUtil.showToast(context, "修改密码成功");
					finish();
				}else{
					CircleDialog.getInstance().showDialog(ResetPasswordActivity.this, "找回密码成功，正在初始化用户信息，请稍候",false);
					// Recovery mode stores the returned token, loads user info, refreshes push
					// registration, then closes this and the login screen.
					ApplicationHelper.setToken(AnalyzeJson.analyzeRegisterAndLogin(result),true);
					ApplicationHelper.getInstance().getUserInfoByNetwork();
					PushHelper.getInstance().refreshUserPush();
					finish();
					LoginActivity.getInstance().finish();
				}
			}else{
				ClspAlert.getInstance().show(ResetPasswordActivity.this, AnalyzeJson.justMessage(result));
			}
		}

		@Override
		protected void onCancelled(){
		}
	}
}
