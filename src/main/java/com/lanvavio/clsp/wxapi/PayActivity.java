/*
 * Shows an order's name, price and description from the launching intent. When the pay button is
 * pressed, it fetches WeChat prepay parameters from the server before handing a PayReq to the
 * installed WeChat app. The click starts the Pay task, whose onPostExecute stores the parsed
 * WechatBean in the wechat field that genPayReq then copies into the reused req. The canPay flag
 * blocks repeat taps while a fetch is in flight; onResume and showResult reset it.
 */
package com.lanvavio.clsp.wxapi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.WechatBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
	private static final String TAG = "MicroMsg.SDKSample.PayActivity";
	// IWXAPI 是第三方app和微信通信的openapi接口
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	WechatBean wechat = new WechatBean();
	PayReq req;
	/**
	 * Set in onCreate so getInstance can reach the screen; it holds whichever instance ran
	 * onCreate last.
	 */
	private static PayActivity instance;
	private TextView tName, tMoney, tContent;
	private String name, money, tradeNo, content;
	private boolean canPay = true;
	public static PayActivity getInstance() {
		return instance;
	}

	/**
	 * Resets canPay, then either finishes and shows msg on success, or asks to retry. Retry
	 * resends the same prepay parameters without a new fetch, and cancel closes the screen.
	 */
	public void showResult(boolean success, String msg) {
		canPay = true;
		if (success) {
			finish();
			ClspAlert.getInstance().show(this, msg);
		} else {
			ClspDialog.getInstance().show(this, msg + "，是否重试？",
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							sendPayReq();
							ClspDialog.getInstance().dismiss();
						}
					});
			ClspDialog.getInstance().setCancelOnClick(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							ClspDialog.getInstance().dismiss();
							finish();
						}
					});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_alipay, "确认支付信息", true);
		instance = this;
		req = new PayReq();
		findViews();
		getIntentInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		canPay = true;
	}

	@Override
	public void findViews() {
		tName = (TextView) findViewById(R.id.product_name);
		tMoney = (TextView) findViewById(R.id.product_price);
		tContent = (TextView) findViewById(R.id.product_content);
	}

	public void getIntentInfo() {
		Intent intent = this.getIntent();
		name = intent.getStringExtra("name");
		// Prefixes the currency sign, so an extra of 12.50 is shown as ￥12.50.
		money = "￥" + intent.getStringExtra("money");
		tradeNo = intent.getStringExtra("tradeNo");
		content = intent.getStringExtra("content");

		init();
	}

	public void init() {
		tName.setText(name);
		tMoney.setText(money);
		tContent.setText(content);
		findViewById(R.id.pay).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// canPay goes false before the task starts, so further taps do nothing until
				// onResume or showResult sets it back. A failed fetch leaves it false, and that
				// failure's retry dialog starts Pay directly.
				if (canPay) {
					canPay = false;
					CircleDialog.getInstance().showDialog(PayActivity.this,
							"正在获取订单详情", false);
					new Pay().execute();
				}
			}
		});
	}

	/**
	 * Reuses the single req created in onCreate, overwriting every field from the latest
	 * WechatBean.
	 */
	private PayReq genPayReq() {

		req.appId = wechat.getAppID();
		req.partnerId = wechat.getMchID();
		req.prepayId = wechat.getPrepayID();
		req.packageValue = wechat.getPackageValue();
		req.nonceStr = wechat.getNonceStr();
		req.timeStamp = wechat.getTimeStamp();
		req.sign = wechat.getSign();

		Log.e("req params", req.appId + "      parenerId:" + req.partnerId
				+ ",prepayId:" + req.prepayId + ",package:" + req.packageValue);
		return req;
	}

	private void sendPayReq() {
		// Without the WeChat app nothing is sent and only an alert is shown; canPay is not reset
		// here.
		if (msgApi.isWXAppInstalled()) {
			msgApi.registerApp(wechat.getAppID());
			msgApi.sendReq(genPayReq());
			Toast.makeText(this, "正在为您打开微信，请稍候", Toast.LENGTH_SHORT).show();
		} else {
			ClspAlert.getInstance().show(this, "您还没有安装微信");
		}
	}

	/** 获取订单吐信息 */
	class Pay extends AsyncTask<String, String, WechatBean> {
		@Override
		protected WechatBean doInBackground(String... params) {
			// Sends the AES-encrypted token as security together with tradeNo. A failing response
			// code or any exception, including a missing data array, yields null.
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// 添加待加密的数据
			nvps.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(false))));
			nvps.add(new BasicNameValuePair("tradeNo", tradeNo));
			WechatBean bean;
			JSONObject json;
			try {
				json = NetworkHelper.getJson("user/pay/getWeixinPreNo", nvps);
				bean = new WechatBean();
				if (AnalyzeJson.justCode(json)) {
					// Only the first object of the data array is read.
					JSONObject jb = json.optJSONArray("data")
							.optJSONObject(0);
					bean.setAppID(jb.optString("appid"));
					bean.setMchID(jb.optString("partnerid"));
					bean.setPrepayID(jb.optString("prepayid"));
					bean.setNonceStr(jb.optString("noncestr"));
					bean.setPackageValue(jb.optString("package"));
					bean.setSign(jb.optString("sign"));
					bean.setTimeStamp(jb.optString("timestamp"));
				} else {
					bean = null;
				}
			} catch (Exception e) {
				Log.e("wechat", "NULL!");
				bean = null;
			}

			return bean;
		};

		@Override
		public void onPostExecute(WechatBean result) {
			CircleDialog.getInstance().dismiss();
			// A null result means the fetch failed; the retry dialog shows the progress dialog
			// again and starts a new Pay.
			if (result != null) {
				wechat = result;
				sendPayReq();
			} else {
				ClspDialog.getInstance().show(PayActivity.this,
						"获取订单详情失败，是否重试？", new OnClickListener() {

							@Override
							public void onClick(View v) {
								CircleDialog.getInstance().showDialog(
										PayActivity.this, "正在获取订单详情", false);
								new Pay().execute();
							}
						});
			}
		}
	}
}
