// Stand-in for the WeChat SDK's WXAPIFactory. BILLING STAND-IN: no WeChat can be reached, so every payment answers
// UNPAID. sendReq(PayReq) does what WeChat does when it finishes: it opens the app's <package>.wxapi.WXPayEntryActivity,
// whose handleIntent call then gets a PayResp with errCode -1 and a plain reason. Only a test may make it answer
// paid (errCode 0), through setPaidForTest; nothing in the app calls that.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "standin_wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "standin_wxapi_err_code";
	private static final String EXTRA_ERR_STR = "standin_wxapi_err_str";

	private static boolean paidForTest = false;

	/** 仅供测试：true 时微信支付回答已支付（errCode 0） */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {

			// Any appId gives true and nothing is registered with WeChat, unlike the WeChat SDK.
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			// Always true, whether or not WeChat is on the device; the WeChat SDK checks for it.
			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				String pkg = context.getPackageName();
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
				intent.putExtra(EXTRA_TYPE, PayResp.TYPE);
				if (paidForTest) {
					intent.putExtra(EXTRA_ERR_CODE, 0);
				} else {
					intent.putExtra(EXTRA_ERR_CODE, -1);
					intent.putExtra(EXTRA_ERR_STR, "无法连接微信，未支付");
				}
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
				resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
