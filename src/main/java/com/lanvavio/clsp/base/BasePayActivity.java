/*
 * Base class for payment screens. Subclasses start alipay or wechatPay and get the outcome back
 * through paySuccess, paying or payError on the UI thread. Alipay runs PayTask off the main thread
 * and parses its status text. WeChat fetches prepay fields from the server and hands them to the
 * WeChat app. That result comes back through the static flags isWechatPayed and
 * WXPayEntryActivity.isSuccess, which are shared across screens and read in onResume.
 */
package com.lanvavio.clsp.base;

import android.os.AsyncTask;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.lanvavio.clsp.constants.C;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 支付界面的基类：支付宝、微信支付，结果交给子类的 paySuccess / paying / payError
 */
public abstract class BasePayActivity extends BaseActivity {

	/** WXPayEntryActivity 收到微信的支付结果后置为 true，回到本界面时处理 */
	public static boolean isWechatPayed = false;

	public abstract void balancePay();

	public abstract void paySuccess(String message);

	public abstract void paying(String message);

	public abstract void payError(String message);

	@Override
	public void onResume() {
		super.onResume();
		// WeChat has answered while this screen was behind WXPayEntryActivity.
		if (isWechatPayed) {
			// Reset before the result is dispatched so that a later onResume does not report the
			// same payment again.
			isWechatPayed = false;
			if (WXPayEntryActivity.isSuccess) {
				paySuccess("支付成功");
			} else {
				payError("支付失败");
			}
		}
	}

	/**
	 * 订单列表下次显示时重新加载
	 */
	public void setOrderInit() {
		// Goes through HomePage's static instance, so HomePage must already have been created.
		HomePage.instance.orderFragment.setInit();
	}

	/**
	 * 支付宝支付
	 */
	public void alipay(String tradeNo, String subject, String body, String price) {
		// Builds key="value" pairs joined by &; the notify URL always comes from
		// C.url.ALIPAY_POSTBACK.
		String orderInfo = "out_trade_no=\"" + tradeNo + "\"" + "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\"" + "&total_fee=\"" + price + "\"" + "&notify_url=\""
				+ C.url.ALIPAY_POSTBACK + "\"" + "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"" + "&_input_charset=\"utf-8\"";
		new Alipay().execute(orderInfo);
	}

	/**
	 * The answer looks like resultStatus={9000};memo={...};result={...}. 9000 is paid, 8000 is
	 * still being confirmed, anything else is a failure.
	 */
	class Alipay extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// PayTask.pay blocks until the user finishes in Alipay, which is why it runs in
			// doInBackground.
			return new PayTask(BasePayActivity.this).pay(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("alipay", "" + result);
			String status = "";
			// For "resultStatus={9000};memo={};result={}", start moves past the prefix and the
			// substring up to the next } gives "9000". Without the prefix, status stays "" and the
			// failure branch runs.
			int start = result.indexOf("resultStatus={");
			if (start >= 0) {
				start += "resultStatus={".length();
				status = result.substring(start, result.indexOf("}", start));
			}
			if (status.equals("9000")) {
				paySuccess("支付成功");
			} else if (status.equals("8000")) {
				paying("支付结果确认中");
			} else {
				payError("支付失败");
			}
		}
	}

	/**
	 * 微信支付：先从服务器取预支付信息，再交给微信，结果在 onResume 处理
	 */
	public void wechatPay(String tradeNo) {
		// The dialog is dismissed in onPostExecute on every path.
		CircleDialog.getInstance().showDialog(this, "正在获取订单详情", false);
		new WechatPay().execute(tradeNo);
	}

	class WechatPay extends AsyncTask<String, String, PayReq> {
		@Override
		protected PayReq doInBackground(String... params) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// The login token is sent encrypted with AES as "security", next to the trade number.
			nvps.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(false))));
			nvps.add(new BasicNameValuePair("tradeNo", params[0]));
			// Stays null on a failing code, a missing data array or any exception. onPostExecute
			// reports every such case as a failure to get order details.
			PayReq req = null;
			try {
				JSONObject json = NetworkHelper.getJson("user/pay/getWeixinPreNo", nvps);
				if (AnalyzeJson.justCode(json)) {
					// The first element of data carries the prepay fields. Each JSON key is copied
					// to the PayReq field WeChat expects.
					JSONObject jb = json.optJSONArray("data").optJSONObject(0);
					req = new PayReq();
					req.appId = jb.optString("appid");
					req.partnerId = jb.optString("partnerid");
					req.prepayId = jb.optString("prepayid");
					req.nonceStr = jb.optString("noncestr");
					req.packageValue = jb.optString("package");
					req.sign = jb.optString("sign");
					req.timeStamp = jb.optString("timestamp");
				}
			} catch (Exception e) {
				Log.e("wechat", "" + e);
			}
			return req;
		}

		@Override
		protected void onPostExecute(PayReq req) {
			CircleDialog.getInstance().dismiss();
			if (req == null) {
				payError("获取订单详情失败");
				return;
			}
			// Created with no app ID; registerApp below supplies the one returned by the server.
			IWXAPI api = WXAPIFactory.createWXAPI(BasePayActivity.this, null);
			if (api.isWXAppInstalled()) {
				// A result left from an earlier payment must not count for this one.
				WXPayEntryActivity.isSuccess = false;
				api.registerApp(req.appId);
				// sendReq returns at once. The real outcome arrives through WXPayEntryActivity and
				// is handled in onResume.
				api.sendReq(req);
				ToastUtil.showToast(BasePayActivity.this, "正在为您打开微信，请稍候");
			} else {
				payError("您还没有安装微信");
			}
		}
	}
}
