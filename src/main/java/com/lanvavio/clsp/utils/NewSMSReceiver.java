/*
 * Pulls a six-digit code from an incoming SMS through SMSReceiver.getCode. When the receiver was
 * built with type 4 and ChangePhoneActivity returns an instance, it writes the code into that
 * screen's edYanzhengma field; any other type, and any message without a code, changes nothing.
 */
package com.lanvavio.clsp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvavio.clsp.newactivity.ChangePhoneActivity;

/**
 * 短信验证码自动填写（新版界面）：type 4 更换手机号（ChangePhoneActivity）。
 * 验证码的提取同 SMSReceiver
 */
public class NewSMSReceiver extends BroadcastReceiver {
	private int type;

	public NewSMSReceiver(int type) {
		this.type = type;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String code = SMSReceiver.getCode(intent);
		if (code == null) {
			return;
		}
		switch (type) {
		case 4:
			// When getInstance returns null the code is dropped and no field is touched.
			if (ChangePhoneActivity.getInstance() != null) {
				ChangePhoneActivity.getInstance().edYanzhengma.setText(code);
			}
			break;
		}
	}
}
