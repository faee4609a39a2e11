/*
 * Receives WeChat's payment callback: handleIntent passes the launching intent, and any later one,
 * to onResp. onResp shows the raw result in a dialog, records success in the static isSuccess flag
 * and closes the screen. Creation also sets BasePayActivity.isWechatPayed to true before the
 * response is handled.
 */
package com.lanvavio.clsp.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BasePayActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private String message = "";
	public static boolean isSuccess = false;// 判断支付结果

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);
		BasePayActivity.isWechatPayed = true;
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step when the existing instance is
		// reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: pay-by-WeChat response type
		if (resp.getType() == 5) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage(getString(
					R.string.pay_result_callback_msg,
					resp.errStr + ";code=" + String.valueOf(resp.errCode)));
			builder.show();
			// Only code 0 counts as success; -1 and -2 each set their own message, and any other
			// code leaves message as it was.
			switch (resp.errCode) {
			case -1:
				isSuccess = false;
				message = "服务器发生未知错误";
				break;
			case -2:
				isSuccess = false;
				message = "您已取消了支付";
				break;
			case 0:
				isSuccess = true;
				message = "支付成功";
				break;
			default:
				isSuccess = false;
				break;
			}

			finish();
		}
	}
}
