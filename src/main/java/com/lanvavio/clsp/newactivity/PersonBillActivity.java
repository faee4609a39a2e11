/*
 * Invoice request form that fetches the invoiceable amount and the courier fee, prefills the
 * recipient from the stored user profile, checks the input and posts the request. getCanApplyMoney
 * fills money1 and kuaidi, which commitData and the rules link then read. That fetch runs in
 * findViews on first setup and again in every onResume. A successful submit opens
 * ApplicationInvoiceRecordActivity, which the right title button also opens. Both request tags are
 * removed in onDestroy.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.views.NoEmojiEditText;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonBillActivity extends BaseActivity implements View.OnClickListener {
	private EditText mApplyMoney;
	private NoEmojiEditText mApplytype;
	private EditText mApplyNumber;
	private EditText mApplyAddress;
	private EditText mApplyPerson;
	private TextView mApplyprice;
	/**
	 * Courier fee as text. It starts at "0.0" and is replaced by the server's courierCost, then
	 * shown as the price and posted as courierCost. If courierCost is missing, optDouble yields
	 * NaN and this becomes "NaN".
	 */
	private String kuaidi = "0.0";
	/**
	 * Maximum amount that can be invoiced, as sent by the server. It stays null until the first
	 * successful fetch, and commitData refuses to submit while it is null.
	 */
	private Double money1;
	private TextView tv;
	private TextView commit;
	private String personMoney;
	private String perosnAppleType;
	private String personName;
	private String personPhone;
	private String personAddress;
	/**
	 * Limits the profile prefill and the first fetch in findViews to the first call.
	 */
	private boolean isFrist = true;
	private static final String COMMIT_BIll_TAG = "commit";
	private static final String GET_MOENY_TAG = "getmony";
	public static final String PUT_KEY = "putkey";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.removeRequest(GET_MOENY_TAG);
		MyApplication.removeRequest(COMMIT_BIll_TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发票申请");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("发票申请");
		MobclickAgent.onResume(this);
		// The fetch runs each time the screen resumes, so the amount and fee are read from the
		// server again.
		getCanApplyMoney();
		super.onResume();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_apply_invoice, "发票申请", this, this);
		btnRight.setImageResource(R.drawable.bg_apply_title);
		baseBtnLeft().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PersonBillActivity.this.finish();
			}
		});
		
		baseBtnRight().setVisibility(View.VISIBLE);
		baseBtnRight().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(PersonBillActivity.this, ApplicationInvoiceRecordActivity.class));
			}
		});
	}

	@Override
	public void findViews() {
		mApplyMoney = (EditText) findViewById(R.id.tv_apply_money);
		mApplytype = (NoEmojiEditText) findViewById(R.id.tv_apply_type);
		mApplyNumber = (EditText) findViewById(R.id.tv_apply_number);
		mApplyNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		// The phone field takes at most 11 characters, and commitData rejects fewer than 11, so
		// exactly 11 are needed.
		mApplyNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11)});
		mApplyAddress = (EditText) findViewById(R.id.tv_apply_address);
		mApplyPerson = (EditText) findViewById(R.id.tv_apply_perosn);
		mApplyprice = (TextView) findViewById(R.id.tv_apply_price);
		// The prefill happens only while isFrist is true. After that, whatever the user typed into
		// these fields is left as it is.
		if (isFrist) {
			mApplyPerson.setText(ApplicationHelper.getUserInfo(false)
					.getUserName());
			mApplyNumber.setText(ApplicationHelper.getUserInfo(false)
					.getUserPhone());
			mApplyAddress.setText(ApplicationHelper.getUserInfo(true)
					.getUserAddress());
			getCanApplyMoney();
			// The fetch reply writes to tv, so tv must be assigned before that reply is handled.
			tv = (TextView) findViewById(R.id.drawbale_center_textView);
			isFrist = false;
		}
		commit = (TextView) findViewById(R.id.tv_apply_commit);
		commit.setOnClickListener(this);
		findViewById(R.id.line_apply_bill).setOnClickListener(this);
		ViewHelper.setPricePoint(mApplyMoney);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.line_apply_bill:
			if (kuaidi == null) {
				ToastUtil.showToast(context, "获取数据失败");
			} else {
				Intent intent = new Intent();
				intent.setClass(this, NvoiceRulesActivity.class);
				Bundle bundle = new Bundle();
				// The fee is passed to NvoiceRulesActivity as a double under PUT_KEY. Before the
				// first fetch, "0.0" parses to 0.0.
				bundle.putDouble(PUT_KEY, Double.parseDouble(kuaidi));
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.tv_apply_commit:
			commitData();
			break;
		}

	}

	/**
	 * Checks the fields in order: amount, title, name, phone, address. It stops at the first
	 * failure and shows a toast, and it posts only when every check passes.
	 */
	private void commitData() {
		personMoney = getValus(mApplyMoney);
		if (ApplicationHelper.isEmpty(personMoney)) {
			ToastUtil.showToast(context, "输入的金额不能为空");
			return;
		}
		// With money1 = 200.0, entering 250 shows the over-limit toast, while entering 150 moves
		// on to the title check.
		if (money1 == null || Double.parseDouble(personMoney) > money1) {
			ToastUtil.showToast(context, "输入的金额不能大于可申请的金额");
			return;
		}
		perosnAppleType = getValus(mApplytype);
		if (ApplicationHelper.isEmpty(perosnAppleType)) {
			ToastUtil.showToast(context, "输入的发票不能为空");
			return;
		}
		personName = getValus(mApplyPerson);
		if (ApplicationHelper.isEmpty(personName)) {
			ToastUtil.showToast(context, "输入的名字不能为空");
			return;
		}
		personPhone = getValus(mApplyNumber);
		if (ApplicationHelper.isEmpty(personPhone)|| personPhone.length()<11) {
			ToastUtil.showToast(context, "请检查你的手机号");
			return;
		}
		personAddress = getValus(mApplyAddress);
		if (ApplicationHelper.isEmpty(personAddress)) {
			ToastUtil.showToast(context, "输入地址不能为空");
			return;
		}
		// The amount goes through BigDecimal, so its string keeps the digits as typed. For
		// example, "150.50" is posted as "150.50" rather than 150.5.
		SaveData(new BigDecimal(personMoney), perosnAppleType, personName,
				personPhone, personAddress, kuaidi);

	}

	private String getValus(EditText name) {
		return name.getText().toString();
	}

	private void SaveData(BigDecimal invoiceAmount, String invoiceTitle,
			String name, String mobile, String courierAddress,
			String courierCost) {
		String url = "https://app.autocare.example/app/user/invoiceApplication/save";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("security",
				AES.getInstance().encrypt(ApplicationHelper.getToken(true)));
		map.put("invoiceAmount", invoiceAmount + "");
		map.put("invoiceTitle", invoiceTitle);
		map.put("name", name);
		map.put("mobile", mobile);
		map.put("courierAddress", courierAddress);
		map.put("courierCost", courierCost);
		VolleyHelper.postWithCircle(COMMIT_BIll_TAG, url, map,
				new VolleyListener(context) {

					@Override
					public void success(JSONObject result) {
						// AnalyzeJson.justCode decides success. On success the record screen is
						// opened and this screen stays open under it.
						if (AnalyzeJson.justCode(result)) {
							ToastUtil.showToast(context, "提交成功");
							startActivity(new Intent(PersonBillActivity.this, ApplicationInvoiceRecordActivity.class));
						} else {
							ToastUtil.showToast(context,
									AnalyzeJson.justMessage(result));
						}
					}

					@Override
					public void error(String error) {
						ToastUtil.showToast(context, "网络错误");
					}
				}, true);
	}

	public void getCanApplyMoney() {
		String url = "https://app.autocare.example"
				+ "/app/user/invoiceApplication/getApplyInvoiceMoney";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("security",
				AES.getInstance().encrypt(ApplicationHelper.getToken(true)));
		VolleyHelper.postWithCircle(GET_MOENY_TAG, url, map,
				new VolleyListener(context) {

					@Override
					public void success(JSONObject result) {
						if (AnalyzeJson.justCode(result)) {
							try {
								JSONArray array = result.getJSONArray("data");
								// Only the first element of data is used. An empty array returns
								// early and leaves the previous amount and fee in place.
								JSONObject jb = array.optJSONObject(0);
								if (jb == null) {
									return;
								}
								// Example: invoicePrice 200 and courierCost 12 set money1 to
								// 200.0, fill the amount field with "200.0", and show "￥12.0".
								Double money = jb.optDouble("invoicePrice");
								kuaidi = String.valueOf(jb
										.optDouble("courierCost"));
								money1 = money;
								mApplyMoney.setText(String.valueOf(money));
								tv.setText("可以申请发票" + money + "元，需要支付快递费用，详细查看申请规则。");
								mApplyprice.setText("￥"+kuaidi);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.showToast(context,
									AnalyzeJson.justMessage(result));
						}
					}

					@Override
					public void error(String error) {
						ToastUtil.showToast(context, "网络异常");
					}
				}, false);
	}

}
