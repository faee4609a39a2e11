/*
 * Shows a service order for payment and settles it from the account balance, online through Alipay
 * or WeChat, or a mix of both. The caller fills the static order fields through setAllValues
 * before launching. onCreate keeps the undiscounted price, and GetBalance then loads usable
 * coupons and fresh account data before displayInfo fills the views. onResume applies the
 * statically held coupon to strPrice, and changePayMoney turns the two checkboxes into payMoney
 * and a summary line. pay() then runs either PayByBalance, which posts to buyService, or
 * GetNumber, which fetches a pre-order number and passes it to the inherited alipay or wechatPay.
 */
package com.lanvavio.clsp.activity;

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

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BasePayActivity;
import com.lanvavio.clsp.bean.CouponBean;
import com.lanvavio.clsp.bean.UserBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.interfaces.CouponSelectListener;
import com.lanvavio.clsp.newactivity.PersonAllOderActivity;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 订单支付界面
 */
public class BuyServiceActivity extends BasePayActivity {

	private ImageView image;
	private TextView name, businessName, price, priceOld, priceReal, couponNumber, couponName;
	private CheckBox cbBalance, cbOnline;
	private RadioButton alipay, wechat;
	private Button pay;
	/**
	 * Cleared in onDestroy so that async results arriving after the activity is gone do not show
	 * dialogs or redraw views.
	 */
	private boolean isRun = true;
	/**
	 * These static order fields must be set before onCreate runs, because onCreate parses strPrice
	 * into a BigDecimal and a null or non-numeric value throws there.
	 */
	private static String strCarType;
	private static String strServiceID;
	private static String strName;
	private static String strBusinessName;
	private static String strPrice;
	private static String strPriceOld;
	private static String strImage;
	private static String strBusinessID;
	/**
	 * Reset to false on every onCreate.
	 */
	public static boolean success = false;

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
	 * Written by getPayInfo and read by GetNumber.onPostExecute to choose between alipay and
	 * wechatPay.
	 */
	private static boolean isAlipay = true;
	/**
	 * payMoney is the amount computed by changePayMoney and is sent as "money" by GetNumber.
	 * yuanjia is the price before any coupon, and changeCoupon rebuilds strPrice from it.
	 */
	private BigDecimal payMoney, yuanjia;
	/**
	 * Replaced by the list fetched in GetBalance and handed by reference to CouponSelectActivity.
	 */
	private List<CouponBean> coupons = new ArrayList();
	/**
	 * Updated only in the balance-only branch of changePayMoney. pay refuses a balance-only
	 * payment while it is false.
	 */
	private boolean isBanlanceMax = true;
	/**
	 * Static so that the choice made in CouponSelectActivity is still here when this activity
	 * resumes. onCreate clears it for each new order.
	 */
	private static CouponBean coupon;

	/**
	 * Sets all eight static order fields in one call and must run before this activity is started.
	 */
	public static void setAllValues(String carType, String id, String businessID, String name, String businessName, String price, String priceOld, String image) {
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

	public static void setCoupon(CouponBean coupon) {
		BuyServiceActivity.coupon = coupon;
	}

	/**
	 * This overload takes no argument and only clears the selected coupon.
	 */
	public static void setCoupon() {
		BuyServiceActivity.coupon = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_buy, "支付", true);
		success = false;
		coupon = null;
		yuanjia = new BigDecimal(strPrice);
		// displayInfo first runs with cached account data and an empty coupon list. GetBalance
		// calls it again once fresh data arrives.
		init();
		displayInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.isRun = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("购买服务");
		MobclickAgent.onResume(this);
		// Picks up a coupon chosen in CouponSelectActivity when the user returns here, and
		// recomputes the amounts.
		this.changeCoupon();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("购买服务");
		MobclickAgent.onPause(this);
	}

	/**
	 * Always restarts from yuanjia, so picking a new coupon replaces the old discount instead of
	 * stacking on it. With a price of 30 and a coupon worth 10, strPrice becomes "20". With a
	 * coupon worth 35, 30 - 35 = -5 <= 0, so strPrice becomes "0".
	 */
	private void changeCoupon() {
		if (coupon == null) {
			Log.e("coupon", "null");
			this.couponName.setText("未使用");
			this.strPrice = yuanjia.toString();
		} else {
			this.couponName.setText(coupon.toString());
			this.strPrice = yuanjia.toString();
			BigDecimal nowPrice = new BigDecimal(strPrice).subtract(coupon
					.getValue());
			if (nowPrice.compareTo(new BigDecimal("0")) <= 0) {
				strPrice = "0";
			} else {
				strPrice = nowPrice.toString();
			}
		}

		this.changePayMoney();
	}

	/**
	 * 显示等待框并在后台获取可用优惠券和最新账户信息
	 */
	public void init() {
		CircleDialog.getInstance()
				.showDialog(this, "正在获取最新账户信息", true);
		// On failure, GetBalance dismisses the waiting dialog and offers a retry that calls init
		// again.
		new GetBalance().execute();
	}

	/**
	 * 这个方法和 activity 的数据有关系，主要负责找所有的控件
	 */
	@Override
	public void findViews() {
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
		// When the balance alone covers the price, checking it unchecks online. That fires the
		// online listener, which hides the online layout and recomputes.
		cbBalance
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// 打勾
							// 判断是不是余额足
							if (new BigDecimal(strPrice)
									.compareTo(new BigDecimal(ApplicationHelper
											.getUserInfo(false).getBalance())) <= 0) {
								cbOnline.setChecked(false);
							}
						}
						changePayMoney();

					}
				});
		// Checking online shows the Alipay/WeChat choices and unchecks balance if the balance
		// already covers the price. For example, with a price of 20 and a balance of 50, checking
		// online leaves online paying all 20. Unchecking online hides the choices.
		cbOnline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					displayOnline();
					// 判断是不是账户足够支付
					if (new BigDecimal(strPrice)
							.compareTo(new BigDecimal(ApplicationHelper
									.getUserInfo(false).getBalance())) <= 0) {
						cbBalance.setChecked(false);
					}
				} else {
					displayBalance();
				}
				changePayMoney();

			}
		});

		couponNumber = ((TextView) findViewById(R.id.coupon_number));
		couponName = ((TextView) findViewById(R.id.coupon_name));
		findViewById(R.id.coupon_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The callback only stores the coupon in the static field. The discount
						// itself is applied by changeCoupon when onResume runs after
						// CouponSelectActivity closes.
						CouponSelectActivity.couponSelectListener = new CouponSelectListener() {

							@Override
							public void onCoupontSelectListener(
									CouponBean conpon) {
								setCoupon(conpon);
							}
						};
						CouponSelectActivity.list = coupons;
						Intent intent = new Intent();
						intent.setClass(BuyServiceActivity.this,
								CouponSelectActivity.class);
						startActivity(intent);

					}
				});
	}

	private void firstInit() {
		changePayMoney();
	}

	/**
	 * Derives payMoney from strPrice, the cached balance and the two checkboxes. With both boxes
	 * checked, a price of 50 and a balance of 20: payMoney = 30, and the text shows 20 from the
	 * balance and 30 online. With a price of 20 and a balance of 50: 20 - 50 = -30, then 50 +
	 * (-30) = 20, so payMoney is the full price paid from the balance.
	 */
	public void changePayMoney() {

		if (cbBalance.isChecked() && cbOnline.isChecked()) {
			payMoney = new BigDecimal(strPrice).subtract(new BigDecimal(
					ApplicationHelper.getUserInfo(false).getBalance()));
			// 如果小于0提示用余额支付，如果大于0就用在线支付减去余额
			if (payMoney.compareTo(new BigDecimal("0")) <= 0) {
				// 余额多啊
				payMoney = new BigDecimal(
						ApplicationHelper.getUserInfo(false).getBalance())
						.add(payMoney);
				priceReal.setText("余额支付:" + payMoney + "元");
			} else {
				priceReal.setText("余额支付:"
						+ ApplicationHelper.getUserInfo(false).getBalance()
						+ "元，在线支付:" + payMoney.toString() + "元");
			}
		} else if (cbBalance.isChecked() && cbOnline.isChecked() == false) {
			// The two compareTo tests together mean price <= balance. For example, a price of 20
			// with a balance of 20 counts as enough.
			payMoney = new BigDecimal(strPrice);
			// 价格不超过余额就用余额支付，否则表示余额不足
			if (new BigDecimal(strPrice)
					.compareTo(new BigDecimal(ApplicationHelper.getUserInfo(
							false).getBalance())) == -1
					|| new BigDecimal(strPrice)
							.compareTo(new BigDecimal(ApplicationHelper
									.getUserInfo(false).getBalance())) == 0) {
				priceReal.setText("余额支付:" + payMoney.toString() + "元");
				isBanlanceMax = true;
			} else {
				// 余额不足
				priceReal.setText("余额不足，您可以选择其他方式支付");
				isBanlanceMax = false;
			}
		} else if (cbBalance.isChecked() == false && cbOnline.isChecked()) {
			payMoney = new BigDecimal(strPrice);
			priceReal.setText("在线支付:" + payMoney.toString() + "元");
		} else {
			// In this case payMoney keeps whatever value the previous call left.
			priceReal.setText("请选择支付方式");
		}
	}

	public void displayBalance() {
		findViewById(R.id.buy_online_layout).setVisibility(View.GONE);
	}

	public void displayOnline() {
		findViewById(R.id.buy_online_layout).setVisibility(View.VISIBLE);
	}

	public void getPayInfo(boolean isAlipay) {
		BuyServiceActivity.isAlipay = isAlipay;
		CircleDialog.getInstance().showDialog(this, "正在初始化订单信息", false);
		new GetNumber().execute();
	}

	/**
	 * The checks run in order. First, an insufficient balance-only choice is rejected. Next, a
	 * zero payMoney, such as one produced by a coupon covering the whole price, goes to the
	 * balance endpoint before any checkbox is examined. The remaining branches then follow the
	 * checkbox combination.
	 */
	public void pay() {
		if (!isBanlanceMax && cbOnline.isChecked() == false) {
			ClspAlert.getInstance().show(this, "您的余额不足，请选择其他支付方式");
		} else if (payMoney != null && payMoney.compareTo(new BigDecimal(0)) == 0) {
			CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出", false);
			new PayByBalance().execute();
		} else if (cbBalance.isChecked() && cbOnline.isChecked() == false) {
			CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出", false);
			new PayByBalance().execute();
		} else if (cbBalance.isChecked() == false && cbOnline.isChecked()) {
			if (alipay.isChecked()) {
				getPayInfo(true);
			} else {
				getPayInfo(false);
			}
		} else if (cbBalance.isChecked() && cbOnline.isChecked()) {
			// A price not above the balance means the balance covers everything, so no online order is needed.
			if (new BigDecimal(strPrice).compareTo(new BigDecimal(ApplicationHelper
					.getUserInfo(false).getBalance())) <= 0) {
				CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出",
						false);
				new PayByBalance().execute();
			} else {
				// GetNumber sends payMoney, which changePayMoney set to the remainder after the
				// balance.
				if (alipay.isChecked()) {
					getPayInfo(true);
				} else {
					getPayInfo(false);
				}
			}
		} else {
			ClspAlert.getInstance().show(this, "请勾选您觉得适合的支付方式");
		}
	}

	/**
	 * Reads the balance through ApplicationHelper.getUserInfo(false). The coupon count falls back
	 * to 0 when the fetched list is null.
	 */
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
		// changePayMoney replaces the total set just above with text that matches the current
		// checkboxes.
		firstInit();
		mLoad.getInstance().imageLoader.displayImage("http://images.example/" + strImage,
				image, mLoad.getInstance().options);
		if (coupons != null) {
			couponNumber.setText(coupons.size() + "张可用");
		} else {
			couponNumber.setText("0张可用");
		}
	}

	public static String getStrBusinessID() {
		return strBusinessID;
	}

	public static void setStrBusinessID(String strBusinessID) {
		BuyServiceActivity.strBusinessID = strBusinessID;
	}

	/**
	 * 被动抽象方法
	 */
	@Override
	public void balancePay() {
	}

	@Override
	public void paySuccess(String message) {
		// Confirming opens the order list after closing this screen. Cancelling only closes this
		// screen.
		this.setOrderInit();
		ClspDialog.getInstance().show(this, "支付成功，查看订单？",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ClspDialog.getInstance().dismiss();
						finish();
						startActivity(new Intent(BuyServiceActivity.this,
								PersonAllOderActivity.class));
					}
				});
		ClspDialog.getInstance().setCancelOnClick(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ClspDialog.getInstance().dismiss();
						finish();
					}
				});
	}

	@Override
	public void paying(String message) {
		ToastUtil.showToast(this, message);
	}

	@Override
	public void payError(String message) {
		ToastUtil.showToast(this, message);
	}

	/**
	 * Runs both network calls on a background thread: the usable coupons for this business,
	 * service and car type, then the user info, each with the AES-encrypted token.
	 */
	class GetBalance extends AsyncTask<String, String, UserBean> {

		@Override
		protected UserBean doInBackground(String... arg0) {
			coupons = GetData.getInstance().getUsableCoupons(
					AES.getInstance().encrypt(
							ApplicationHelper.getToken(true)),
					strBusinessID, strServiceID, strCarType, "1");
			return GetData.getInstance().getUserInfo(
					AES.getInstance().encrypt(
							ApplicationHelper.getToken(false)), true);
		}

		@Override
		public void onPostExecute(UserBean result) {
			CircleDialog.getInstance().dismiss();
			// The waiting dialog is dismissed even after destruction, but dialogs and redraws only
			// happen while the activity is alive.
			if (isRun) {
				if (result == null) {
					ClspDialog.getInstance().show(BuyServiceActivity.this,
							"获取账户信息失败，是否重试?", new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									ClspDialog.getInstance().dismiss();
									init();
								}
							});
					ClspDialog.getInstance().setCancelOnClick(
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									ClspDialog.getInstance().dismiss();
									finish();
								}
							});
				} else {
					// result is only tested for null. displayInfo reads the balance through
					// ApplicationHelper rather than from result.
					displayInfo();
				}
			}
		}
	}

	/**
	 * Requests an order number from user/v2/pay/preOrder for the online part of the payment. Any
	 * exception leaves the result null, and onPostExecute then only closes the waiting dialog.
	 */
	class GetNumber extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// 获取服务器生成的订单号
			String strNumber = null;
			try {

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("security", AES.getInstance()
						.encrypt(ApplicationHelper.getToken(false))));
				nvps.add(new BasicNameValuePair("money", payMoney.toString()));
				nvps.add(new BasicNameValuePair("type", "2"));
				nvps.add(new BasicNameValuePair("goodsType", "1"));

				nvps.add(new BasicNameValuePair("carType", strCarType));
				nvps.add(new BasicNameValuePair("businessServiceID",
						strServiceID));
				nvps.add(new BasicNameValuePair("businessID", strBusinessID));
				// consumeType is "1" when strName equals "洗车" and "3" otherwise. PayByBalance uses
				// the same rule.
				if (strName.equals("洗车")) {
					nvps.add(new BasicNameValuePair("consumeType", "1"));
				} else {
					// 消费类型是服务
					nvps.add(new BasicNameValuePair("consumeType", "3"));
				}
				// The coupon id is sent only when a coupon is selected, so the order is tied to
				// that coupon.
				if (coupon != null) {
					// coupon不为空
					nvps.add(new BasicNameValuePair("customerCouponID", coupon
							.getId()));
				}
				strNumber = AnalyzeJson.analyzeTradeNumber(NetworkHelper
						.getJson("user/v2/pay/preOrder", nvps));
			} catch (Exception e) {
			}
			return strNumber;
		}

		@Override
		public void onPostExecute(String result) {
			CircleDialog.getInstance().dismiss();
			if (result != null) {
				if (isAlipay) {
					alipay(
							result,
							strName,
							"由" + strBusinessName + "提供服务",
							payMoney.toString());
				} else {
					wechatPay(result);
				}

			}
		}
	}

	/**
	 * Pays the whole order through user/v2/pay/buyService. It sends the service, business, car
	 * type and optional coupon, but no amount.
	 */
	class PayByBalance extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... arg0) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(false))));
			nvps.add(new BasicNameValuePair("carType", strCarType));
			nvps.add(new BasicNameValuePair("serviceIDs", strServiceID));
			nvps.add(new BasicNameValuePair("businessID", strBusinessID));
			if (strName.equals("洗车")) {
				nvps.add(new BasicNameValuePair("consumeType", "1"));
			} else {
				nvps.add(new BasicNameValuePair("consumeType", "3"));
			}
			if (coupon != null) {
				// coupon不为空
				nvps.add(new BasicNameValuePair("customerCouponID", coupon
						.getId()));
			}
			JSONObject object = null;
			try {
				object = NetworkHelper.getJson("user/v2/pay/buyService", nvps);
			} catch (Exception e) {
			}
			return object;
		}

		@Override
		public void onPostExecute(final JSONObject json) {
			CircleDialog.getInstance().dismiss();
			if (isRun) {
				if (json == null) {
					// A null response, caused by a network exception, offers a retry that runs
					// pay() again and re-evaluates the current checkboxes.
					ClspDialog.getInstance().show(BuyServiceActivity.this, "支付失败，是否重试?", new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							pay();
						}
					});
				} else {

					// A result code of "0" counts as success. The account info is then refreshed
					// from the network before the success dialog is shown. Any other code shows
					// the server message.
					if (json.optJSONObject("result").optString("code").equals("0")) {
						ApplicationHelper.getInstance().getUserInfoByNetwork();
						paySuccess("支付成功");
					} else {
						String message = AnalyzeJson.justMessage(json);
						ClspAlert.getInstance().show(BuyServiceActivity.this, message);
					}

				}
			}
		}
	}
}
