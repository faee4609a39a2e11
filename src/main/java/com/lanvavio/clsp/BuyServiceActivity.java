/*
 * Runs the checkout screen for one service. setAllValues must first load the service details into
 * static fields; the user then pays from the account balance, online, or both. onCreate keeps the
 * pre-coupon price in yuanjia, binds the views and starts GetBalance, which loads the usable
 * coupons and user info and then redraws the screen. Each resume and each checkbox change goes
 * through changeCoupon and changePayMoney, which rewrite the static strPrice and the payMoney
 * field that pay() reads. pay() then either posts a balance purchase through PayByBalance, or
 * fetches a trade number through GetNumber and passes it to one of two payment activities.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvavio.clsp.alipay.PayDemoActivity;
import com.lanvavio.clsp.bean.CouponBean;
import com.lanvavio.clsp.bean.UserBean;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.ClspDialog;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.AnalyzeJson;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.NetworkHelper;
import com.lanvavio.clsp.utils.SysNotMainApplication;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.wxapi.PayActivity;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BuyServiceActivity extends Activity {
	/**
	 * Cleared in onDestroy so that the GetBalance and PayByBalance callbacks do no dialog or
	 * navigation work once the screen is gone.
	 */
	private boolean isRun = true;
	private List<CouponBean> coupons = new ArrayList<CouponBean>();// 存放用户可用的优惠券
	/**
	 * Static and publicly settable, so it outlives this instance; onCreate resets it, and each
	 * onResume applies whatever value it holds through changeCoupon.
	 */
	private static CouponBean coupon = null;// 用户选中的要使用的优惠券
	/**
	 * Read in onResume; when true the screen closes and opens PersonOrderActivity instead of
	 * redrawing. onCreate resets it to false.
	 */
	public static boolean success = false;// 当成功支付后，退出当前界面
	/**
	 * Written by getPayInfo and read later in GetNumber.onPostExecute to choose PayDemoActivity
	 * (true) or PayActivity (false).
	 */
	private static boolean isAlipay = true;// 支付宝或者微信

	private static String strBusinessID;// 这三项值传入satrtActivity之前调用setAllValues进行设置
	private static String strCarType;
	private static String strServiceID;

	private ImageView image;
	private TextView name;// 服务名称
	private RadioButton alipay;// 支付宝支付
	private RadioButton wechat;// 微信支付
	private static String strName;// 这些值传入satrtActivity之前调用setAllValues进行设置
	private TextView businessName;
	private static String strBusinessName;
	private TextView price;// 在线价格
	/**
	 * After changeCoupon runs, this holds the price after the coupon, not the list price. Every
	 * payment calculation parses it with BigDecimal.
	 */
	private static String strPrice;
	private TextView priceOld;// 原价
	private static String strPriceOld;
	private static String strImage;

	private TextView couponName;// 优惠券名称
	private TextView couponNumber;// 可用优惠券数量

	private TextView priceReal;// 实际支付
	private CheckBox cbBalance;// 余额支付
	/**
	 * Only the balance-only branch of changePayMoney updates it; pay() rejects the purchase when
	 * it is false and online payment is unticked.
	 */
	private boolean isBanlanceMax = true;// 余额是否足够支付
	private CheckBox cbOnline;// 在线支付
	/**
	 * The amount still owed online; GetNumber sends it as "money" and passes it to the payment
	 * activity. Zero means the balance or the coupon covers everything.
	 */
	private BigDecimal payMoney;// 最终要支付的钱的数量

	/**
	 * Price before any coupon, captured once in onCreate so each changeCoupon can start again from
	 * the same base instead of discounting an already discounted strPrice.
	 */
	private BigDecimal yuanjia;
	private Button pay;

	public static String getStrCarType() {
		return strCarType;
	}

	public static void setStrCarType(String strCarType) {
		BuyServiceActivity.strCarType = strCarType;
	}

	public static String getStrServiceID() {
		return strServiceID;
	}

	public static void setStrServiceID(String strServiceID) {
		BuyServiceActivity.strServiceID = strServiceID;
	}

	public static String getStrName() {
		return strName;
	}

	public static void setStrName(String strName) {
		BuyServiceActivity.strName = strName;
	}

	public static String getStrBusinessName() {
		return strBusinessName;
	}

	public static void setStrBusinessName(String strBusinessName) {
		BuyServiceActivity.strBusinessName = strBusinessName;
	}

	public static String getStrPrice() {
		return strPrice;
	}

	public static void setStrPrice(String strPrice) {
		BuyServiceActivity.strPrice = strPrice;
	}

	public static String getStrPriceOld() {
		return strPriceOld;
	}

	public static void setStrPriceOld(String strPriceOld) {
		BuyServiceActivity.strPriceOld = strPriceOld;
	}

	public static String getStrImage() {
		return strImage;
	}

	public static void setStrImage(String strImage) {
		BuyServiceActivity.strImage = strImage;
	}

	/**
	 * Must run before the activity starts: onCreate parses strPrice with new BigDecimal, so a null
	 * or non-numeric price throws there.
	 */
	public static void setAllValues(String carType, String id,
			String businessID, String name, String businessName, String price,
			String priceOld, String image) {
		setStrCarType(carType);
		setStrServiceID(id);
		setStrBusinessID(businessID);
		setStrName(name);
		setStrBusinessName(businessName);
		setStrPrice(price);
		setStrPriceOld(priceOld);
		setStrImage(image);
	}
	
	public static CouponBean getCoupon() {
		return coupon;
	}

	public static void setCoupon(CouponBean newCoupon) {
		coupon = newCoupon;
	}

	/**
	 * Clears the selection; the next onResume shows the no-coupon label and restores the full
	 * price.
	 */
	public static void setCoupon() {
		coupon = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		// Both fields are static, so they are reset here; otherwise a previous purchase's success
		// flag or coupon would carry into this one.
		success = false;
		coupon = null;
		SysNotMainApplication.getInstance().addActivity(this);

		// Captured before any changeCoupon call rewrites strPrice.
		yuanjia = new BigDecimal(strPrice);
		findViews();
		init();

		// Draws the screen at once from the locally held user info; GetBalance calls displayInfo
		// again when fresh data arrives.
		displayInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("购买服务");
		MobclickAgent.onResume(this);
		if (success) {
			finish();
			startActivity(new Intent(this, PersonOrderActivity.class));
		}
		// Also runs on the first resume after onCreate, and on return from coupon selection, so
		// the price always reflects the current coupon.
		changeCoupon();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("购买服务");
		MobclickAgent.onPause(this);
	}

	/**
	 * Recomputes strPrice from yuanjia and the coupon value. Example: yuanjia 30 with a 10 coupon
	 * gives "20"; with a 50 coupon nowPrice is -20, which is clamped to "0".
	 */
	private void changeCoupon() {
		if (coupon == null) {
			Log.e("coupon", "null");
			couponName.setText("未使用");
			strPrice = yuanjia.toString();
		} else {
			couponName.setText(coupon.toString());
			strPrice = yuanjia.toString();
			BigDecimal nowPrice = new BigDecimal(strPrice).subtract(coupon
					.getValue());
			if (nowPrice.compareTo(new BigDecimal("0")) <= 0) {
				strPrice = "0";
			} else
				strPrice = nowPrice.toString();
		}
		changePayMoney();
	}

	public void init() {
		// The dialog is dismissed in GetBalance.onPostExecute, whatever the result.
		CircleDialog.getInstance().showDialog(this, "正在获取最新账户信息", true);
		new GetBalance().execute();
	}

	public void findViews() {
		TitleWithBack temp = (TitleWithBack) findViewById(R.id.layout_title);
		temp.init(this, "支付");
		image = (ImageView) findViewById(R.id.buy_image);
		name = (TextView) findViewById(R.id.buy_name);
		businessName = (TextView) findViewById(R.id.buy_businessName);
		price = (TextView) findViewById(R.id.buy_price);
		priceOld = (TextView) findViewById(R.id.buy_price_old);
		priceReal = (TextView) findViewById(R.id.buy_price_real);
		cbBalance = (CheckBox) findViewById(R.id.buy_balance);
		cbOnline = (CheckBox) findViewById(R.id.buy_online);
		alipay = (RadioButton) findViewById(R.id.alipay);
		wechat = (RadioButton) findViewById(R.id.wechat);
		pay = (Button) findViewById(R.id.buy_pay);

		pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay();
			}
		});

		cbBalance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking balance unticks online only when the balance covers the price (price 20,
				// balance 50); with price 80 and balance 50 both stay ticked for a split payment.
				if (isChecked) {
					if (new BigDecimal(strPrice)
							.compareTo(new BigDecimal(ApplicationHelper.getUserInfo(false).getBalance())) <= 0) {
						cbOnline.setChecked(false);
					}
				}
				changePayMoney();
			}
		});

		cbOnline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking online shows the channel choice and unticks balance when the balance
				// alone would cover the price; unticking hides the channel choice.
				if (isChecked) {
					displayOnline();
					if (new BigDecimal(strPrice)
							.compareTo(new BigDecimal(ApplicationHelper.getUserInfo(false).getBalance())) <= 0) {
						cbBalance.setChecked(false);
					}
				} else {
					displayBalance();
				}
				changePayMoney();
			}
		});

		couponNumber = (TextView) findViewById(R.id.coupon_number);
		couponName = (TextView) findViewById(R.id.coupon_name);
		this.findViewById(R.id.coupon_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Passes this class's name as the "class" extra and hands over the coupon
						// list through the static CouponSelectActivity.list rather than the
						// intent.
						intent.putExtra("class", BuyServiceActivity.this
								.getClass().getName().toString());
						intent.setClass(BuyServiceActivity.this,
								CouponSelectActivity.class);
						CouponSelectActivity.list = coupons;
						startActivity(intent);
					}
				});
	}

	private void firstInit() {
		changePayMoney();
	}

	/**
	 * Sets payMoney and the summary text from the two checkboxes. With both ticked, payMoney is
	 * price minus balance: price 80 and balance 50 show 50 from the balance and 30 online.
	 */
	public void changePayMoney() {
		if (cbBalance.isChecked() && cbOnline.isChecked()) {
			payMoney = new BigDecimal(strPrice).subtract(new BigDecimal(
					ApplicationHelper.getUserInfo(false).getBalance()));
			if (payMoney.compareTo(new BigDecimal("0")) <= 0) {
				// When the balance covers the price, nothing is left to pay online, so payMoney is
				// zero and pay() takes the balance path. For example, price 20 and balance 50 show
				// 20, all paid from the balance.
				payMoney = new BigDecimal("0");
				priceReal.setText("余额支付:" + strPrice + "元");
			} else
				priceReal.setText("余额支付:"
						+ ApplicationHelper.getUserInfo(false).getBalance()
						+ "元，在线支付:" + payMoney.toString() + "元");
		} else if (cbBalance.isChecked() && !cbOnline.isChecked()) {
			payMoney = new BigDecimal(strPrice);
			// A compareTo result of -1 or 0 means price ≤ balance; price 20 with balance 20 gives
			// 0, so the balance counts as enough.
			if (new BigDecimal(strPrice)
					.compareTo(new BigDecimal(ApplicationHelper.getUserInfo(
							false).getBalance())) == -1
					|| new BigDecimal(strPrice)
							.compareTo(new BigDecimal(ApplicationHelper
									.getUserInfo(false).getBalance())) == 0) {
				priceReal.setText("余额支付:" + payMoney.toString() + "元");
				isBanlanceMax = true;
			} else {
				priceReal.setText("余额不足，您可以选择其他方式支付");
				isBanlanceMax = false;
			}
		} else if (!cbBalance.isChecked() && cbOnline.isChecked()) {
			payMoney = new BigDecimal(strPrice);
			priceReal.setText("在线支付:" + payMoney.toString() + "元");
		} else {
			priceReal.setText("请选择支付方式");
		}
	}

	public void displayBalance() {
		findViewById(R.id.buy_online_layout).setVisibility(View.GONE);
	}

	public void displayOnline() {
		findViewById(R.id.buy_online_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * 获取订单编号，然后跳到对应的支付接口
	 */
	public void getPayInfo(boolean isAlipay) {
		BuyServiceActivity.isAlipay = isAlipay;
		CircleDialog.getInstance().showDialog(this, "正在初始化订单信息", false);
		new GetNumber().execute();
	}

	/**
	 * The order of checks matters. An unaffordable balance-only choice is refused first. Then a
	 * zero payMoney always goes to PayByBalance, even when only online is ticked; for example, a
	 * coupon that brings strPrice to "0" leads here.
	 */
	public void pay() {
		if (!isBanlanceMax && !cbOnline.isChecked())// 余额不足且也不选择在线支付
		{
			ClspAlert.getInstance().show(this, "您的余额不足，请选择其他支付方式");
		} else if (payMoney.compareTo(new BigDecimal(0)) == 0) {// 支付刚好使用的余额
			CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出", false);
			new PayByBalance().execute();
		} else if (cbBalance.isChecked() && !cbOnline.isChecked()) {
			CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出", false);
			new PayByBalance().execute();
		} else if (!cbBalance.isChecked() && cbOnline.isChecked()) {
			// The channel radio buttons only matter on the online branches; an unchecked alipay
			// means getPayInfo(false).
			if (alipay.isChecked()) {
				getPayInfo(true);
			} else
				getPayInfo(false);
		} else if (cbBalance.isChecked() && cbOnline.isChecked()) {
			if (payMoney.compareTo(new BigDecimal(0)) <= 0) {
				CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出", false);
				new PayByBalance().execute();
			} else if (alipay.isChecked()) {
				getPayInfo(true);
			} else
				getPayInfo(false);
		} else {
			ClspAlert.getInstance().show(this, "请勾选您觉得适合的支付方式");
		}
	}

	public void displayInfo() {
		name.setText(strName);
		businessName.setText("由" + strBusinessName + "提供服务");
		price.setText("￥" + strPrice);
		priceOld.setText("￥" + strPriceOld);
		cbBalance.setText("账户余额:"
				+ ApplicationHelper.getUserInfo(false).getBalance().toString()
				+ "元");
		ViewHelper.setDeleteLine(priceOld);
		priceReal.setText("应付总额:" + strPrice + "元");
		// Computes payMoney from the current checkboxes so that pay() has a value before any
		// checkbox changes.
		firstInit();
		// The image path from setAllValues is appended to a fixed base address.
		mLoad.getInstance().imageLoader.displayImage("http://img.service.example/"
				+ getStrImage(), image, mLoad.getInstance().options);

		// 优惠券
		if (coupons != null)
			couponNumber.setText(coupons.size() + "张可用");
		else
			couponNumber.setText("0张可用");
	}

	public static String getStrBusinessID() {
		return strBusinessID;
	}

	public static void setStrBusinessID(String strBusinessID) {
		BuyServiceActivity.strBusinessID = strBusinessID;
	}

	/**
	 * 获取用户的余额
	 */
	class GetBalance extends AsyncTask<String, String, UserBean> {
		@Override
		protected UserBean doInBackground(String... params) {
			// Coupons are fetched before user info; only the user info result decides success or
			// retry, and displayInfo then shows the new coupon count.
			coupons = GetData.getInstance().getUsableCoupons(
					AES.getInstance().encrypt(ApplicationHelper.getToken(true)),
					strBusinessID, strServiceID, strCarType, "1");
			return GetData.getInstance().getUserInfo(
					AES.getInstance().encrypt(ApplicationHelper.getToken(false)),
					true);
		}

		@Override
		public void onPostExecute(UserBean result) {
			CircleDialog.getInstance().dismiss();
			if (isRun) {
				if (result == null) {

					ClspDialog.getInstance().show(BuyServiceActivity.this,
							"获取账户信息失败，是否重试?", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									// Retry calls init again, which shows a new loading dialog and
									// starts a fresh GetBalance.
									init();
								}
							});
					ClspDialog.getInstance().setCancelOnClick(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									// Declining the retry closes the checkout screen.
									finish();
								}
							});
				} else {
					displayInfo();
				}
			}
		}
	}

	/**
	 * 支付
	 */
	class PayByBalance extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(false))));
			nvps.add(new BasicNameValuePair("carType", strCarType));
			nvps.add(new BasicNameValuePair("serviceIDs", strServiceID));
			nvps.add(new BasicNameValuePair("businessID", strBusinessID));
			// The coupon id is sent only when one is selected; the server receives the ids rather
			// than a client-computed amount.
			if (coupon != null)
				nvps.add(new BasicNameValuePair("customerCouponID", coupon
						.getId()));
			JSONObject object = null;
			try {
				// Any exception leaves object null, which onPostExecute treats as a failure and
				// answers with a retry dialog.
				object = NetworkHelper.getJson("user/pay/buyService", nvps);
			} catch (Exception e) {

			}
			return object;
		}

		@Override
		public void onPostExecute(JSONObject result) {
			CircleDialog.getInstance().dismiss();
			if (isRun) {
				if (result == null) {
					ClspDialog.getInstance().show(BuyServiceActivity.this,
							"支付失败，是否重试?", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Retry re-runs pay(), which re-reads the current checkboxes
									// and payMoney before starting a new request.
									pay();
								}
							});
				} else {
					// A result code of "0" marks success; the consumeID of the first data item is
					// stored in the static PersonOrderActivity.consumeId before
					// ConsumeInfoActivity starts.
					if (result.optJSONObject("result").optString("code")
							.equals("0")) {
						PersonOrderActivity.consumeId = result
								.optJSONArray("data").optJSONObject(0)
								.optJSONObject("consumeRecord")
								.optString("consumeID");
						Log.e("consumeID", PersonOrderActivity.consumeId);
						ApplicationHelper ah = ApplicationHelper.getInstance();
						// Refreshes the cached user info, since the purchase changed the balance.
						ah.getUserInfoByNetwork();
						startActivity(new Intent(BuyServiceActivity.this,
								ConsumeInfoActivity.class));
						finish();
					} else {
						// On any other code, the server's message is shown and the screen stays
						// open.
						String message = AnalyzeJson.justMessage(result);
						ClspAlert.getInstance().show(BuyServiceActivity.this,
								message);
					}
				}
			}
		}
	}

	/**
	 * Requests a pre-order for payMoney and returns its trade number, or null if the request or
	 * the parsing throws.
	 */
	class GetNumber extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String tradeNo = null;
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("security", AES.getInstance()
						.encrypt(ApplicationHelper.getToken(false))));
				nvps.add(new BasicNameValuePair("money", payMoney.toString()));
				nvps.add(new BasicNameValuePair("type", "2"));
				nvps.add(new BasicNameValuePair("goodsType", "1"));
				nvps.add(new BasicNameValuePair("carType", strCarType));
				nvps.add(new BasicNameValuePair("businessServiceID", strServiceID));
				nvps.add(new BasicNameValuePair("businessID", strBusinessID));
				if (coupon != null)
					nvps.add(new BasicNameValuePair("customerCouponID", coupon
							.getId()));
				JSONObject temp = NetworkHelper.getJson("user/pay/preOrder",
						nvps);
				tradeNo = AnalyzeJson.analyzeTradeNumber(temp);
			} catch (Exception e) {

			}
			return tradeNo;
		}

		@Override
		public void onPostExecute(String result) {
			CircleDialog.getInstance().dismiss();
			// On a null trade number, the dialog is only dismissed and no message appears. Unlike
			// the other tasks, this callback does not check isRun.
			if (result != null) {
				// Both branches send the same extras (name, money, tradeNo, content); only the
				// target activity differs.
				if (isAlipay) {
					Intent intent = new Intent();
					intent.putExtra("name", strName);
					intent.putExtra("money", payMoney.toString());
					intent.putExtra("tradeNo", result);
					intent.putExtra("content", "由" + strBusinessName + "提供服务");
					intent.setClass(BuyServiceActivity.this,
							PayDemoActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("name", strName);
					intent.putExtra("money", payMoney.toString());
					intent.putExtra("tradeNo", result);
					intent.putExtra("content", "由" + strBusinessName + "提供服务");
					intent.setClass(BuyServiceActivity.this, PayActivity.class);
					startActivity(intent);
				}
			}
		}
	}
}
