/*
 * Keeps a local record of the push binding in DataSave's "pushInfo" store, driven by the login
 * token kept under "userInfo". A single instance is created lazily by the synchronized
 * getInstance. refreshUserPush has to be called after each change to login state or reminder
 * settings to keep the record current.
 */
package com.lanvavio.clsp.baidupush;

import android.util.Log;

import com.lanvavio.clsp.cmd.DataSave;
import com.lanvavio.clsp.utils.UserSettingUtils;

/**
 * 推送帮助类。
 * 本地替身：原先把推送通道/标签绑定到当前用户的百度云推送服务无法取得，这里不联网，
 * 只把当前的绑定（登录用户的凭证、提醒方式）记到本地 "pushInfo" 里；未登录时清除绑定。
 */
public class PushHelper {
	private static PushHelper instance;

	private PushHelper() {
	}

	public synchronized static PushHelper getInstance() {
		if (null == instance) {
			instance = new PushHelper();
		}
		return instance;
	}

	// 登录、注册、找回密码、换手机号、退出、改提醒设置后，按当前用户重新绑定
	public void refreshUserPush() {
		// A null token means no user is logged in.
		String token = DataSave.getInstance().Read("userInfo", "token", null);
		if (token == null) {
			// The whole store is cleared, so the saved setting goes along with the user.
			DataSave.getInstance().clearData("pushInfo");
			Log.i("PushHelper", "unbind");
		} else {
			DataSave.getInstance().Save("pushInfo", "user", token);
			// The setting is stored as its String.valueOf text.
			DataSave.getInstance().Save("pushInfo", "setting",
					String.valueOf(UserSettingUtils.getSetting()));
			Log.i("PushHelper", "bind user " + token);
		}
	}
}
