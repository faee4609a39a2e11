/*
 * Lets the user set push notification sound and vibration, and opens the screens for changing the
 * login phone number or password. Both switches are stored together as one code from 0 to 3: 0
 * both on, 1 sound only, 2 vibration only, 3 both off. Each resume reads the saved code into the
 * switches, and any switch change writes the new code and asks the push helper to refresh the
 * user's push settings.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.activity.ResetPasswordActivity;
import com.lanvavio.clsp.baidupush.PushHelper;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.utils.UserSettingUtils;
import com.umeng.analytics.MobclickAgent;
import com.zcw.togglebutton.ToggleButton;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

    private View tvChangePhoneNumber;
    private View tvChangePassWord;
    private ToggleButton mSoundButton;
    private ToggleButton mShockButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_user_setting, "应用设置", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("应用设置");
        MobclickAgent.onResume(this);
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("应用设置");
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViews() {
        tvChangePhoneNumber = findViewById(R.id.tv_change_loginnumber);
        tvChangePassWord = findViewById(R.id.tv_change_password);

        tvChangePhoneNumber.setOnClickListener(this);
        tvChangePassWord.setOnClickListener(this);

        mSoundButton = (ToggleButton) findViewById(R.id.btn_setting_sound);
        mShockButton = (ToggleButton) findViewById(R.id.btn_setting_shock);

    }

    private void init() {
        // Codes outside 0 to 3 fall to the default case and leave both switches as they are.
        int code = UserSettingUtils.getSetting();
        switch (code) {
            case 0:
                mSoundButton.toggleOn();
                mShockButton.toggleOn();
                break;
            case 1:
                mSoundButton.toggleOn();
                mShockButton.toggleOff();
                break;
            case 2:
                mSoundButton.toggleOff();
                mShockButton.toggleOn();
                break;
            case 3:
                mSoundButton.toggleOff();
                mShockButton.toggleOff();
                break;

            default:
                break;
        }

        // Listeners are attached only after the switches are restored, so on the first resume
        // restoring the saved code does not write it back.
        mSoundButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                // Both switches call the same method because the saved code depends on the pair,
                // not on which switch changed.
                changeSetting();
            }
        });
        mShockButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                changeSetting();

            }
        });

    }

    /**
     * 修改推送设置
     */
    private void changeSetting() {
        // Exactly one of the four conditions matches, so one code is saved per change; for example
        // sound off with vibration on saves 2.
        if (mSoundButton.isToggleOn() && mShockButton.isToggleOn()) { // 声音开 震动开
            UserSettingUtils.saveSetting(0);
        }
        if (mSoundButton.isToggleOn() && !mShockButton.isToggleOn()) { // 声音开 震动关
            UserSettingUtils.saveSetting(1);
        }
        if (!mSoundButton.isToggleOn() && mShockButton.isToggleOn()) { // 声音关 震动开
            UserSettingUtils.saveSetting(2);
        }
        if (!mSoundButton.isToggleOn() && !mShockButton.isToggleOn()) { // 声音关 震动关
            UserSettingUtils.saveSetting(3);
        }
        // Called after the code is saved, on every switch change.
        PushHelper.getInstance().refreshUserPush();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_loginnumber:
                startActivity(new Intent(this, ChangePhoneActivity.class));
                break;

            case R.id.tv_change_password:
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                // The password reset screen is reused, with a title extra, for changing the
                // password.
                intent.putExtra("title", "修改密码");
                startActivity(intent);
                break;
        }
    }

}
