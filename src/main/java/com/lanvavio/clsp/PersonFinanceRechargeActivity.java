/*
 * Collects a recharge amount and a payment method, asks the server for a trade number, then opens
 * the Alipay or WeChat payment screen with that number. The submit handler checks the text, stores
 * the normalised amount in money and calls getTradeNumber. getTradeNumber records the method in
 * the static isAlipay before starting GetNumber. GetNumber posts the amount and encrypted token
 * off the UI thread, and its onPostExecute reads money and isAlipay to build the payment intent.
 * When the static recharged flag is set, onResume closes this screen and opens the wallet screen
 * instead.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.lanvavio.clsp.alipay.PayDemoActivity;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.AnalyzeJson;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.NetworkHelper;
import com.lanvavio.clsp.utils.SysNotMainApplication;
import com.lanvavio.clsp.wxapi.PayActivity;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonFinanceRechargeActivity extends Activity {

	private EditText edText;
	private RadioButton alipay, wechat;
	private String money = "0";

	/**
	 * Public and static, so other classes can set it. onCreate clears it, and a resume that finds
	 * it true replaces this screen with PersonFinanceActivity.
	 */
	public static boolean recharged = false;
	private static boolean isAlipay = true;
	private ImageButton textClean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_finance_recharge);
		SysNotMainApplication.getInstance().addActivity(this);
		recharged = false;

		((TitleWithBack) findViewById(R.id.layout_title)).init(this, "充值");
		edText = (EditText) findViewById(R.id.price);
		alipay = (RadioButton) findViewById(R.id.alipay);
		wechat = (RadioButton) findViewById(R.id.wechat);
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				money = edText.getText().toString();
				if (ApplicationHelper.isEmpty(money)) {
					ClspAlert.getInstance().show(
							PersonFinanceRechargeActivity.this, "请输入您要充值的金额");
				} else {
					if (isInvalidAmount(money)) {
						ClspAlert.getInstance()
								.show(PersonFinanceRechargeActivity.this,
										"请检查您要充值的金额，应该是大于零的");
					} else {
						// Normalises the accepted text, so "050" is sent as "50".
						money = new BigDecimal(money).toString();
						if (alipay.isChecked()) {
							getTradeNumber(true);
						} else {
							getTradeNumber(false);
						}
					}
				}
			}
		});
		textClean = (ImageButton) findViewById(R.id.textClean);
		textClean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				edText.setText("");
			}
		});
		// Shows the clear button only while the field holds text.
		edText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (edText.getText().toString().length() == 0) {
					textClean.setVisibility(View.GONE);
				} else {
					textClean.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("充值");
		MobclickAgent.onResume(this);

		if (recharged) {
			finish();
			startActivity(new Intent(this, PersonFinanceActivity.class));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("充值");
		MobclickAgent.onPause(this);
	}

	/**
	 * Only whole numbers above zero pass. "0", "-3" and "12.5" are invalid, the last because
	 * parseInt throws, and so is any value beyond Integer.MAX_VALUE, such as "3000000000".
	 */
	private static boolean isInvalidAmount(String money) {
		try {
			return Integer.parseInt(money) <= 0;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	public void getTradeNumber(boolean isAlipay) {
		// Stored in a static field because GetNumber reads it later, in onPostExecute, to pick the
		// payment screen.
		PersonFinanceRechargeActivity.isAlipay = isAlipay;
		CircleDialog.getInstance().showDialog(this, "正在初始化订单信息", false);
		new GetNumber().execute();
	}

	class GetNumber extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String object = null;
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("security", AES.getInstance()
						.encrypt(ApplicationHelper.getToken(false))));
				nvps.add(new BasicNameValuePair("money", money));
				nvps.add(new BasicNameValuePair("type", "1"));
				// Any failure while building, sending or parsing the request leaves object null,
				// which onPostExecute treats as no trade number.
				object = AnalyzeJson.analyzeTradeNumber(NetworkHelper.getJson("user/pay/preOrder", nvps));
			} catch (Exception e) {
			}
			return object;
		}

		public void onPostExecute(String result) {
			Intent intent = null;
			CircleDialog.getInstance().dismiss();
			// With a null result the dialog is only dismissed and no payment screen opens. Both
			// branches send the same four extras and differ only in the target activity.
			if (result != null) {
				if (isAlipay) {
					intent = new Intent();
					intent.putExtra("name", "余额充值");
					intent.putExtra("money", money);
					intent.putExtra("tradeNo", result);
					intent.putExtra("content", "示例平台官方提供的余额充值服务");
					intent.setClass(PersonFinanceRechargeActivity.this,
							PayDemoActivity.class);
					startActivity(intent);

				} else {
					intent = new Intent();
					intent.putExtra("name", "余额充值");
					intent.putExtra("money", money);
					intent.putExtra("tradeNo", result);
					intent.putExtra("content", "示例平台官方提供的余额充值服务");
					intent.setClass(PersonFinanceRechargeActivity.this,
							PayActivity.class);
					startActivity(intent);

				}
			}
		}

	}

}
