/*
 * Receives SMS broadcasts and joins the text of every PDU in the broadcast into one body. It then
 * takes the first run of exactly six digits as the code. The type given at construction picks the
 * screen whose edYanzhengma gets the code, and only when that screen's getInstance is non-null.
 * NewSMSReceiver reuses getCode for its own screen.
 */
package com.lanvavio.clsp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.lanvavio.clsp.activity.RegisterActivity;
import com.lanvavio.clsp.activity.ResetPasswordActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码自动填写：收到短信（android.provider.Telephony.SMS_RECEIVED）后取出6位数字验证码，
 * 填到目标界面的验证码输入框。type：1 注册（RegisterActivity），2 找回/修改密码（ResetPasswordActivity）
 */
public class SMSReceiver extends BroadcastReceiver {
	private int type;

	public SMSReceiver(int type) {
		this.type = type;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String code = getCode(intent);
		if (code == null) {
			return;
		}
		switch (type) {
		case 1:
			if (RegisterActivity.getInstance() != null) {
				RegisterActivity.getInstance().edYanzhengma.setText(code);
			}
			break;
		case 2:
			if (ResetPasswordActivity.getInstance() != null) {
				ResetPasswordActivity.getInstance().edYanzhengma.setText(code);
			}
			break;
		}
	}

	/**
	 * 从短信广播里取出正文中的6位数字验证码，没有时为null
	 */
	static String getCode(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return null;
		}
		// pdus holds one raw PDU per message part, and their bodies are appended in order. A code
		// split across two parts is therefore still found.
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return null;
		}
		String format = bundle.getString("format");
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			// The two-argument createFromPdu is used when the broadcast carries a format extra,
			// and the one-argument form when it doesn't. Parts whose message or body is null are
			// skipped.
			SmsMessage message = format != null ? SmsMessage.createFromPdu((byte[]) pdu, format)
					: SmsMessage.createFromPdu((byte[]) pdu);
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}
		// The lookarounds forbid a digit directly before or after the six. So "1234567" yields
		// nothing, while "code 123456." yields 123456; when several runs qualify, the first one
		// wins.
		Matcher matcher = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)").matcher(body);
		return matcher.find() ? matcher.group() : null;
	}
}
