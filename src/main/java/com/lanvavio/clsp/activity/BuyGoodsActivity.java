/*
 * Lets a signed-in user pay for one discounted service passed in by intent, combining account
 * balance, an optional coupon and online payment through Alipay or WeChat. On create it reads the
 * service, then a background task loads usable coupons and fresh account info and redraws the
 * details once that succeeds. The chosen coupon sits in a static field that the coupon-selection
 * screen fills through a listener, and onResume folds it into the sale price. The balance and
 * online checkboxes drive changePayMoney, which sets payMoney; pay() then uses payMoney and the
 * checkboxes to either charge the balance on the server or request a trade number for an online
 * payment.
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
import com.lanvavio.clsp.bean.ServiceBean;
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

public class BuyGoodsActivity extends BasePayActivity {
	private ImageView image;
	private TextView name, businessName, price, priceOld, priceReal,
			couponNumber, couponName;
	private CheckBox cbBalance, cbOnline;
	private RadioButton alipay, wechat;
	/**
	 * payMoney is the amount changePayMoney last worked out; yuanjia keeps the sale price from
	 * before any coupon, so each coupon change is computed from that price and discounts never
	 * stack.
	 */
	private BigDecimal payMoney, yuanjia;
	/**
	 * Set false in onDestroy so that task callbacks arriving later skip all dialogs and view
	 * updates.
	 */
	private boolean isRun = true;
	private Button pay;
	private ServiceBean bean;
	/**
	 * Reset to false on every onCreate.
	 */
	public static boolean success = false;
	private String carType = "1001";
	/**
	 * Static so that GetNumber's callback can read the method that getPayInfo stored before
	 * starting the task.
	 */
	private static boolean isAlipay = true;
	/**
	 * Static and shared across instances, so the selection listener can store a coupon while this
	 * screen is paused; onCreate clears it so a new purchase starts without one.
	 */
	private static CouponBean coupon;
	private List<CouponBean> coupons = new ArrayList<CouponBean>();
	/**
	 * Becomes false only when balance-only mode finds the balance below the price; pay() then
	 * refuses unless online payment is checked.
	 */
	private boolean isBanlanceMax = true;

	public static CouponBean getCoupon() {
		return coupon;
	}

	public static void setCoupon(CouponBean coupon) {
		BuyGoodsActivity.coupon = coupon;
	}

	/**
	 * Clears the selected coupon, the same as passing null to the other overload.
	 */
	public static void setCoupon() {
		coupon = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_buy, "支付", true);
		success = false;
		coupon = null;
		getInfo();
		init();
		displayInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("购买特价保养");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("购买特价保养");
		MobclickAgent.onResume(this);
		// Running changeCoupon on every resume applies a coupon picked on the selection screen as
		// soon as this screen returns.
		changeCoupon();
	}

	/**
	 * Always restores yuanjia before subtracting. For example, price 100 with a 30 coupon gives
	 * 70, and switching to a 120 coupon gives -20, which is clamped to 0 rather than going
	 * negative.
	 */
	private void changeCoupon() {
		if (coupon == null) {
			Log.e("coupon", "null");
			couponName.setText("未使用");
			bean.setSalePrice(yuanjia);
		} else {
			couponName.setText(coupon.toString());
			bean.setSalePrice(yuanjia);
			BigDecimal nowPrice = bean.getSalePrice()
					.subtract(coupon.getValue());
			if (nowPrice.compareTo(new BigDecimal("0")) <= 0) {
				bean.setSalePrice(new BigDecimal("0"));
			} else {
				bean.setSalePrice(nowPrice);
			}
		}

		changePayMoney();
	}

	public void init() {
		CircleDialog.getInstance().showDialog(this, "正在获取最新账户信息", true);
		new GetBalance().execute();
	}

	/**
	 * The intent must carry a "bean" extra. A missing "carType" extra makes carType null,
	 * replacing the "1001" default.
	 */
	public void getInfo() {
		Intent intent = getIntent();
		bean = (ServiceBean) intent.getSerializableExtra("bean");
		yuanjia = bean.getSalePrice();
		carType = intent.getStringExtra("carType");
	}

	/**
	 * Binds the views and wires the listeners. If the balance alone covers the sale price,
	 * checking either payment checkbox unchecks the other. Unchecking online hides the online
	 * options, and every change ends in changePayMoney.
	 */
	public void findViews() {
		image = (ImageView) instance.findViewById(R.id.buy_image);
		name = (TextView) instance.findViewById(R.id.buy_name);
		this.businessName = ((TextView) instance
				.findViewById(R.id.buy_businessName));
		price = ((TextView) instance.findViewById(R.id.buy_price));
		priceOld = ((TextView) instance.findViewById(R.id.buy_price_old));
		priceReal = ((TextView) instance.findViewById(R.id.buy_price_real));
		cbBalance = ((CheckBox) instance.findViewById(R.id.buy_balance));
		cbOnline = ((CheckBox) instance.findViewById(R.id.buy_online));
		alipay = ((RadioButton) instance.findViewById(R.id.alipay));
		wechat = ((RadioButton) instance.findViewById(R.id.wechat));
		pay = (Button) instance.findViewById(R.id.buy_pay);
		pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay();
			}
		});
		this.cbBalance
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// For example, with price 50 and balance 80, checking balance unchecks
						// online because the balance pays the whole price.
						if (isChecked
								&& BuyGoodsActivity.this.bean
										.getSalePrice()
										.compareTo(
												new BigDecimal(
														ApplicationHelper
																.getUserInfo(false)
																.getBalance())) <= 0) {
							BuyGoodsActivity.this.cbOnline.setChecked(false);
						}
						BuyGoodsActivity.this.changePayMoney();
					}
				});
		this.cbOnline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					BuyGoodsActivity.this.displayOnline();
					if (BuyGoodsActivity.this.bean
							.getSalePrice()
							.compareTo(
									new BigDecimal(ApplicationHelper
											.getUserInfo(false).getBalance())) <= 0) {
						BuyGoodsActivity.this.cbBalance.setChecked(false);
					}
				} else {
					BuyGoodsActivity.this.displayBalance();
				}

				BuyGoodsActivity.this.changePayMoney();
			}
		});
		couponNumber = (TextView) findViewById(R.id.coupon_number);
		couponName = (TextView) findViewById(R.id.coupon_name);
		findViewById(R.id.coupon_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener and the coupon list are handed over through static fields
						// of CouponSelectActivity. A chosen coupon only reaches the price when
						// onResume calls changeCoupon.
						CouponSelectActivity.couponSelectListener = new CouponSelectListener() {
							@Override
							public void onCoupontSelectListener(CouponBean conpon) {
								setCoupon(conpon);
							}
						};

						CouponSelectActivity.list = coupons;
						Intent intent = new Intent();
						intent.setClass(BuyGoodsActivity.this,
								CouponSelectActivity.class);
						startActivity(intent);
					}
				});
	}

	/**
	 * Works out payMoney from the checkboxes. If neither is checked, payMoney keeps its last value
	 * and only the label changes.
	 */
	public void changePayMoney() {
		if (this.cbBalance.isChecked() && this.cbOnline.isChecked()) {
			// With both checked, payMoney is first the part the balance can't cover. Price 120
			// with balance 80 leaves 40 to pay online. Price 50 with balance 80 gives -30, and
			// adding the balance back yields 50, paid entirely from the balance.
			this.payMoney = this.bean.getSalePrice().subtract(
					new BigDecimal(ApplicationHelper.getUserInfo(false)
							.getBalance()));
			if (this.payMoney.compareTo(new BigDecimal("0")) <= 0) {
				this.payMoney = new BigDecimal(ApplicationHelper.getUserInfo(
						false).getBalance()).add(this.payMoney);
				this.priceReal.setText("余额支付:" + this.payMoney + "元");
			} else {
				this.priceReal.setText("余额支付:"
						+ ApplicationHelper.getUserInfo(false).getBalance()
						+ "元，在线支付:" + this.payMoney.toString() + "元");
			}
		} else if (this.cbBalance.isChecked() && !this.cbOnline.isChecked()) {
			this.payMoney = this.bean.getSalePrice();
			// The two comparisons together mean the sale price is at most the balance.
			if (this.bean
					.getSalePrice()
					.compareTo(
							new BigDecimal(ApplicationHelper.getUserInfo(false)
									.getBalance())) == -1
					|| this.bean
							.getSalePrice()
							.compareTo(
									new BigDecimal(ApplicationHelper
											.getUserInfo(false).getBalance())) == 0) {
				this.priceReal.setText("余额支付:" + this.payMoney.toString()
						+ "元");
				this.isBanlanceMax = true;
			} else {
				this.priceReal.setText("余额不足，您可以选择其他方式支付");
				this.isBanlanceMax = false;
			}
		} else if (!this.cbBalance.isChecked() && this.cbOnline.isChecked()) {
			this.payMoney = this.bean.getSalePrice();
			this.priceReal.setText("在线支付:" + this.payMoney.toString() + "元");
		} else {
			this.priceReal.setText("请选择支付方式");
		}
	}

	public void displayBalance() {
		// Hides the online-payment options.
		findViewById(R.id.buy_online_layout).setVisibility(View.GONE);
	}

	public void displayOnline() {
		findViewById(R.id.buy_online_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Stores the chosen method statically, then asks the server for a trade number.
	 */
	public void getPayInfo(boolean isAlipay) {
		BuyGoodsActivity.isAlipay = isAlipay;
		CircleDialog.getInstance().showDialog(this, "正在初始化订单信息", false);
		new GetNumber().execute();
	}

	class GetNumber extends AsyncTask<String, String, String> {
		public GetNumber() {
		}

		/**
		 * Sends the encrypted token, payMoney (the online share when both boxes are checked),
		 * fixed type codes, the service and business IDs and any coupon ID. Any exception leaves
		 * str null, so onPostExecute only closes the progress dialog.
		 */
		protected String doInBackground(String[] params) {
			String str = null;
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("security", AES.getInstance()
						.encrypt(ApplicationHelper.getToken(false))));
				nvps.add(new BasicNameValuePair("money", payMoney.toString()));
				nvps.add(new BasicNameValuePair("type", "2"));
				nvps.add(new BasicNameValuePair("goodsType", "2"));
				nvps.add(new BasicNameValuePair("carType", carType));
				nvps.add(new BasicNameValuePair("consumeType", "2"));
				nvps.add(new BasicNameValuePair("businessServiceID", bean
						.getBusinessServiceID()));
				nvps.add(new BasicNameValuePair("businessID", bean
						.getBusinessID()));
				if (coupon != null) {
					nvps.add(new BasicNameValuePair("customerCouponID", coupon
							.getId()));
				}
				str = AnalyzeJson
						.analyzeTradeNumber(NetworkHelper.getJson(
								"user/v2/pay/preOrder", nvps));
			} catch (Exception e) {
			}
			return str;
		}

		/**
		 * A trade number starts Alipay with the service name, provider text and amount; otherwise
		 * WeChat is started with the same trade number.
		 */
		public void onPostExecute(String result) {
			CircleDialog.getInstance().dismiss();
			if (result != null) {
				if (BuyGoodsActivity.isAlipay) {
					BuyGoodsActivity.this.alipay(result,
							BuyGoodsActivity.this.bean.getServiceName(), "由"
									+ BuyGoodsActivity.this.bean
											.getBusinessName() + "提供服务",
							BuyGoodsActivity.this.payMoney.toString());
					return;
				}
				BuyGoodsActivity.this.wechatPay(result);
			}
		}
	}

	/**
	 * Branch order matters. The low-balance block comes first. A zero payMoney, such as after a
	 * coupon covers the full price, then goes to balance payment whichever boxes are checked. With
	 * both boxes checked, the balance path is used only when it covers the whole price; otherwise
	 * the remainder is paid online.
	 */
	public void pay() {
		if (!this.isBanlanceMax && !this.cbOnline.isChecked()) {
			ClspAlert.getInstance().show(BuyGoodsActivity.this,
					"您的余额不足，请选择其他支付方式");
		} else if (this.payMoney.compareTo(new BigDecimal(0)) == 0) {
			CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出", false);
			new PayByBalance().execute();
		} else if (this.cbBalance.isChecked() && !this.cbOnline.isChecked()) {
			CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出", false);
			new PayByBalance().execute();
		} else if (!this.cbBalance.isChecked() && this.cbOnline.isChecked()) {
			if (this.alipay.isChecked()) {
				getPayInfo(true);
			} else {
				getPayInfo(false);
			}
		} else if (this.cbBalance.isChecked() && this.cbOnline.isChecked()) {
			if (this.bean.getSalePrice().compareTo(new BigDecimal(
					ApplicationHelper.getUserInfo(false).getBalance())) <= 0) {
				CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出", false);
				new PayByBalance().execute();
			} else {
				if (this.alipay.isChecked()) {
					getPayInfo(true);
				} else {
					getPayInfo(false);
				}
			}
		} else {
			ClspAlert
					.getInstance()
					.show(BuyGoodsActivity.this,
							"请勾选您觉得适合的支付方式");
		}
	}

	/**
	 * Fills in the service details and the coupon count, and resets payMoney to the current sale
	 * price. The final changePayMoney then replaces the total label whenever a payment box is
	 * checked. It runs once from onCreate and again after GetBalance succeeds.
	 */
	public void displayInfo() {
		mLoad.getInstance().imageLoader.displayImage(
				"http://images.shop.example/" + this.bean.getImagePath(),
				this.image, mLoad.getInstance().options);
		this.name.setText(this.bean.getServiceName());
		this.businessName.setText("由" + this.bean.getBusinessName() + "提供服务");
		this.price.setText("￥" + this.bean.getSalePrice().toString());
		this.priceOld.setText("￥" + this.bean.getMarketPrice().toString());
		this.cbBalance.setText("账户余额:"
				+ ApplicationHelper.getUserInfo(false).getBalance().toString()
				+ "元");
		ViewHelper.setDeleteLine(this.priceOld);
		this.payMoney = this.bean.getSalePrice();
		this.priceReal.setText("应付总额:" + this.payMoney.toString() + "元");
		// coupons can be null after GetBalance replaces the list, which shows as zero available.
		if (coupons != null) {
			couponNumber
					.setText(new StringBuilder(String.valueOf(coupons.size()))
							.append("张可用").toString());
		} else {
			couponNumber.setText("0张可用");
		}

		changePayMoney();
	}

	/**
	 * After setOrderInit, the confirm button closes this screen and opens the order list; cancel
	 * only closes the screen.
	 */
	public void paySuccess(String msg) {
		setOrderInit();
		ClspDialog.getInstance().show(this, "支付成功，查看订单？",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ClspDialog.getInstance().dismiss();
						finish();
						startActivity(new Intent(BuyGoodsActivity.this,
								PersonAllOderActivity.class));
					}
				});
		ClspDialog.getInstance().setCancelOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClspDialog.getInstance().dismiss();
				finish();
			}
		});
	}

	/**
	 * Loads the usable coupons first and then the user info, both with an encrypted token. A null
	 * user means failure, and the user can retry through init or leave.
	 */
	class GetBalance extends AsyncTask<String, String, UserBean> {
		GetBalance() {
		}

		protected UserBean doInBackground(String[] params) {
			// Assigns coupons from the background thread; displayInfo reads it afterwards on the
			// UI thread.
			coupons = GetData.getInstance().getUsableCoupons(AES.getInstance()
					.encrypt(ApplicationHelper.getToken(true)), bean.getBusinessID(),
					bean.getBusinessServiceID(), carType, "0");
			return GetData.getInstance().getUserInfo(
					AES.getInstance().encrypt(ApplicationHelper.getToken(false)),
					true);
		}

		public void onPostExecute(UserBean result) {
			CircleDialog.getInstance().dismiss();
			if (BuyGoodsActivity.this.isRun) {
				if (result == null) {
					ClspDialog.getInstance().show(context, "获取账户信息失败，是否重试?",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									BuyGoodsActivity.this.init();
								}
							});
					ClspDialog.getInstance().setCancelOnClick(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ClspDialog.getInstance().dismiss();
							BuyGoodsActivity.this.instance.finish();
						}
					});
				} else {
					BuyGoodsActivity.this.displayInfo();
				}
			}
		}
	}

	class PayByBalance extends AsyncTask<String, String, JSONObject> {
		PayByBalance() {
		}

		/**
		 * Sends no amount, only the service, business and coupon, together with consumeType "2". A
		 * network exception returns null.
		 */
		protected JSONObject doInBackground(String[] params) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(false))));
			nvps.add(new BasicNameValuePair("businessServiceID", bean
					.getBusinessServiceID()));
			nvps.add(new BasicNameValuePair("businessID", bean
					.getBusinessID()));
			if (coupon != null) {
				nvps.add(new BasicNameValuePair("customerCouponID", coupon
						.getId()));
			}
			nvps.add(new BasicNameValuePair("consumeType", "2"));
			JSONObject object = null;
			try {
				object = NetworkHelper.getJson(
						"user/v2/pay/buyGoods", nvps);
			} catch (Exception e) {
			}
			return object;
		}

		/**
		 * A null response offers a retry that calls pay() again. Code "0" refreshes the stored
		 * user info and shows success. Any other code shows the server's message.
		 */
		public void onPostExecute(JSONObject response) {
			CircleDialog.getInstance().dismiss();
			if (BuyGoodsActivity.this.isRun) {
				if (response == null) {
					ClspDialog.getInstance().show(BuyGoodsActivity.this,
							"支付失败，是否重试?", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									pay();
								}
							});
				} else {
					String result = response.optJSONObject("result")
							.optString("code");
					if (result.equals("0")) {
						ApplicationHelper.getInstance().getUserInfoByNetwork();
						String str = "支付成功";
						paySuccess(str);
					} else {
						String message = AnalyzeJson
								.justMessage(response);
						ClspAlert.getInstance().show(BuyGoodsActivity.this,
								message);
					}
				}
			}
		}
	}

	@Override
	public void balancePay() {
	}

	/**
	 * paying and payError both show the given message as a toast.
	 */
	@Override
	public void paying(String msg) {
		ToastUtil.showToast(this, msg);
	}

	@Override
	public void payError(String msg) {
		ToastUtil.showToast(this, msg);
	}
}
