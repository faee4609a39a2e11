/*
 * Drives a signup screen where the user enters a plate, phone, SMS code, password and an optional
 * invitation code. onClick validates input and starts one of two AsyncTasks, GetCaptcha or
 * Register. Each task does its network call in doInBackground and updates the UI in onPostExecute.
 * A successful code request registers an SMS receiver and starts a 60-second countdown held in the
 * static showNumber. The countdown value outlives the activity, so onResume can pick it up again.
 * A successful registration stores the returned token, reloads user info and push state, and
 * closes this screen and the login screen.
 */
package com.lanvavio.clsp.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.baidupush.PushHelper;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.SMSReceiver;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.FuckEditText;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Assigned only in onCreate and not cleared, so getInstance returns the most recently created
     * screen.
     */
    private static RegisterActivity instance;
    public static RegisterActivity getInstance() {
        return instance;
    }
    public Button btnRegister;
    public CheckBox cbAccept;
	public TextView tvTiaokuan;
	public Button btnYanzhengma;

	/**
	 * Static, so the phone number saved in onDestroy is written back into the field by findViews
	 * the next time the screen opens; it starts empty.
	 */
	private static String phoneNumber = "";
	
	public EditText edPlate;
	public EditText edPhone;
	public EditText edYanzhengma;
	public EditText edPwd;
	public EditText edPwdR;
	public EditText edYaoqingma;
	
	public SMSReceiver mySmsReceiver;


	/**
	 * Seconds left on the code-request countdown. Because it is static, the value survives pauses
	 * and new instances, and 0 means no countdown is running.
	 */
	private static int showNumber = 0;
    /**
     * False while a countdown runs; onClick ignores taps on the code button until showNumber
     * resets it.
     */
    public boolean canGet = true;
	/**
	 * Both are replaced on every tick by showNumber. Before the first countdown they are null,
	 * which is why onPause wraps removeCallbacks in a try.
	 */
	Handler handler; 
	Runnable runnable;
	
	/**
	 * Cleared in onDestroy so the tasks' onPostExecute skips dialogs and button changes once the
	 * screen is gone.
	 */
	private boolean isRun=true;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_register, "注册", true);
        instance = this;
    }
    @Override
    public void onResume(){
    	super.onResume();
    	MobclickAgent.onPageStart("用户注册");
    	MobclickAgent.onResume(this);
		// Resumes a countdown left from a pause or an earlier instance: the button is greyed out
		// and ticking restarts from the stored value.
		if(showNumber>0){
			canGet = false;
			btnYanzhengma.setBackgroundResource(R.drawable.btn_gray);
			btnYanzhengma.setTextColor(Color.BLACK);
			showNumber();
		}
    }
    @Override
    public void onPause(){
    	super.onPause();
    	MobclickAgent.onPageEnd("用户注册");
    	MobclickAgent.onPause(this);
    	// Removing the pending tick freezes the countdown while the screen is paused; onResume
    	// restarts it.
    	try {
    		handler.removeCallbacks(runnable);
		} catch (Exception e) {
		}
		
    }
    @Override
	public void onDestroy(){
		super.onDestroy();
		// The receiver exists only after a successful code request, so in other cases
		// unregistering fails and the exception is ignored.
		try {
			unregisterReceiver(mySmsReceiver);
		} catch (Exception e) {
		}
		isRun = false;
		// Kept in the static field so a recreated screen can refill the phone number.
		phoneNumber = edPhone.getText().toString();
	}
    
    
	@Override
	public void findViews() {
		// setMaxLineNumber receives 10, 11, 6 and 10 for plate, phone, code and password; the
		// invitation field gets no limit.
		FuckEditText fetPlate = (FuckEditText) findViewById(R.id.reg_fet_plate);
		fetPlate.setMaxLineNumber(10);
		fetPlate.setTitle("车牌号*");
		 
		FuckEditText fetPhone = (FuckEditText) findViewById(R.id.reg_fet_phone);
		fetPhone.setMaxLineNumber(11);
		fetPhone.setTitle("手机号*");
		 
		FuckEditText fetVcode = (FuckEditText) findViewById(R.id.reg_fet_vcode);
		fetVcode.setMaxLineNumber(6);
		fetVcode.setTitle("验证码*");
		 
		FuckEditText fetPassword = (FuckEditText) findViewById(R.id.reg_fet_password);
		fetPassword.setMaxLineNumber(10);
		fetPassword.setTitle("密码*(6到10位)");
		 
		FuckEditText fetInvitation = (FuckEditText) findViewById(R.id.reg_fet_invitation);
		fetInvitation.setTitle("邀请码");
		
		edPlate  = fetPlate.getEditText();
		ViewHelper.setEditTextUpcase(edPlate);
		edPhone = fetPhone.getEditText();
		edPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		edYanzhengma = fetVcode.getEditText();
		edPwd = fetPassword.getEditText();
		edPwdR = fetPassword.getEditText();
		edPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edYaoqingma = fetInvitation.getEditText();
		
		// Refills the phone number saved by an earlier onDestroy.
		edPhone.setText(phoneNumber);
		
		btnRegister = (Button) findViewById(R.id.register_submit);
		cbAccept = (CheckBox) findViewById(R.id.register_accept);
		tvTiaokuan = (TextView) findViewById(R.id.register_yinsi);
		btnYanzhengma = (Button) findViewById(R.id.reg_bt_getvcode);
		
		btnRegister.setOnClickListener(this);
		btnYanzhengma.setOnClickListener(this);
		tvTiaokuan.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// During a countdown the tap does nothing. Otherwise the phone must pass isPhoneNum before
		// the code request starts behind a non-cancellable progress dialog.
		case R.id.reg_bt_getvcode:
			if(canGet){
				if(ApplicationHelper.isPhoneNum(edPhone.getText().toString())){
            		CircleDialog.getInstance().showDialog(RegisterActivity.this, "正在获取验证码...",false);
            		new GetCaptcha().execute();
            	}else{
            		ClspAlert.getInstance().show(RegisterActivity.this, "请检查您的手机号码是否有误");
            	}
			}
			break;
		// Checks run in order and only the first failure is shown: terms accepted, phone exactly
		// 11 characters, password at least 6, plate at least 6, code exactly 6, then the two
		// password fields equal. For example, with the terms box ticked and everything else valid,
		// a 5-character password shows the password-length alert.
		case R.id.register_submit:
			if(!cbAccept.isChecked()){
				ClspAlert.getInstance().show(RegisterActivity.this, "请同意《使用条款和隐私政策》");
			}else if(edPhone.getText().toString().length()!=11){
				ClspAlert.getInstance().show(RegisterActivity.this, "请输入手机号");
			}else if(edPwd.getText().toString().length()<6){
				ClspAlert.getInstance().show(RegisterActivity.this, "密码为6~10位");
			}else if(edPlate.getText().toString().length()<6){
				ClspAlert.getInstance().show(RegisterActivity.this, "请检查你的车牌号");
			}else if(edYanzhengma.getText().toString().length()!=6){
				ClspAlert.getInstance().show(RegisterActivity.this, "请检查一下您的验证码");
			}else if(edPwd.getText().toString().equals(edPwdR.getText().toString())){
				CircleDialog.getInstance().showDialog(RegisterActivity.this, "正在注册...",false);
				new Register().execute();
			}else{
				ClspAlert.getInstance().show(RegisterActivity.this, "两次输入的密码不一致");
			}
			break;
		case R.id.register_yinsi:
			startActivity(new Intent(this,TermsActivity.class));
			break;
		}
	}
	
	/**
	 * Runs one countdown step. At 0 or below it unregisters the SMS receiver and restores the
	 * green enabled button. Otherwise it posts a runnable that, one second later, shows the
	 * current value, decrements it and calls back here. Starting from 60, the button shows 60 down
	 * to 1 and is re-enabled about 60 seconds after the start.
	 */
	public void showNumber(){
		if(showNumber<=0){
			try {
				unregisterReceiver(mySmsReceiver);
			} catch (Exception e) {
			}
			btnYanzhengma.setText("获取");
			canGet = true;
			// This branch is reached only from a tick, so handler was already created by the other
			// branch.
			handler.removeCallbacks(runnable);
			btnYanzhengma.setBackgroundResource(R.drawable.bg_btn_green);
			btnYanzhengma.setTextColor(Color.WHITE);
		}else{
			// A new Handler and Runnable replace the fields on each tick, so onPause removes the
			// latest pending tick.
			handler = new Handler();
			 runnable = new Runnable() {
			   @Override
			   public void run() {
			     btnYanzhengma.setText(showNumber+"秒");
			     showNumber--;
			     showNumber();
			   }
			};
			handler.postDelayed(runnable, 1000);
		}
	}
	
	class GetCaptcha extends AsyncTask<String,String,JSONObject>{
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The phone text is AES-encrypted before GetData sends it; a null result is treated as
			// a network failure below.
			return GetData.getInstance().getCaptcha(AES.getInstance().encrypt(edPhone.getText().toString()));
		}

		@Override
		protected void onProgressUpdate(String... progresses) {
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			CircleDialog.getInstance().dismiss();
			// This unbraced if covers the whole if/else chain below, so once the activity is
			// destroyed no alert or countdown starts, while the dialog is still dismissed.
			if(isRun)
			if(result == null){
				ClspAlert.getInstance().show(RegisterActivity.this, "请检查您的网络配置后重试");
			}else if(AnalyzeJson.justCode(result)){
				//开始倒数60秒
				canGet = false;
				btnYanzhengma.setBackgroundResource(R.drawable.btn_gray);
				btnYanzhengma.setTextColor(Color.BLACK);
				ClspAlert.getInstance().show(RegisterActivity.this, "验证码稍后将发送到您的手机");
				
				// The receiver listens for incoming SMS while the countdown runs; showNumber or
				// onDestroy unregisters it.
				mySmsReceiver = new SMSReceiver(1);
                IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                registerReceiver(mySmsReceiver, intentFilter);
               
				// Starts the countdown from 60 seconds.
				showNumber = 60;
				showNumber();
			}else{
				ClspAlert.getInstance().show(RegisterActivity.this, AnalyzeJson.justMessage(result));
			}
		}

		@Override
		protected void onCancelled(){
		}
	}
	class Register extends AsyncTask<String,String,JSONObject>{
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The invitation code stays null when the field is empty; otherwise it is encrypted
			// like the other fields, while the plate is sent as plain text.
			String yaoqing = null;
			if(edYaoqingma.getText().length()!=0){
				yaoqing = AES.getInstance().encrypt(edYaoqingma.getText().toString());
			}
			Log.i("Register","phone:"+AES.getInstance().encrypt(edPhone.getText().toString()));
			return GetData.getInstance().register(AES.getInstance().encrypt(edPhone.getText().toString())
					,AES.getInstance().encrypt(edPwd.getText().toString())
					,yaoqing,
					AES.getInstance().encrypt(edYanzhengma.getText().toString()),
					edPlate.getText().toString()
					);
		}

		@Override
		protected void onProgressUpdate(String... progresses) {
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			CircleDialog.getInstance().dismiss();
			if(isRun)
			if(result == null){
				ClspAlert.getInstance().show(RegisterActivity.this, "注册失败了，等一会儿再试一下");
			}else if(AnalyzeJson.justCode(result)){
				// Clears the countdown so a later screen starts with the code button enabled.
				showNumber = 0;
				CircleDialog.getInstance().showDialog(RegisterActivity.this, "注册成功，正在初始化用户信息，请稍候",false);
				// Stores the token parsed from the response, then loads user info and refreshes
				// push registration before both screens close.
				ApplicationHelper.setToken(AnalyzeJson.analyzeRegisterAndLogin(result),true);
				ApplicationHelper.getInstance().getUserInfoByNetwork();
				PushHelper.getInstance().refreshUserPush();
				finish();
				// The login screen's instance may be absent, so a failure to finish it is ignored.
				try {
					LoginActivity.getInstance().finish();
				} catch (Exception e) {
				}
				
			}else{
				ClspAlert.getInstance().show(RegisterActivity.this, AnalyzeJson.justMessage(result));
			}
		}

		@Override
		protected void onCancelled(){
		}
	}
}
