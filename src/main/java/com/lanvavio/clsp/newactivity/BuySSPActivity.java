/*
 * Runs the checkout screen for buying a service: the caller fills the static fields through
 * setAllValues, onCreate reads the merchant and base price from the launching intent, and
 * GetBalance loads usable coupons and fresh account data in the background before displayInfo
 * fills the views. Each coupon change (picked up in onResume) and each toggle of the balance or
 * online checkbox recomputes the price and payMoney through changePayMoney. pay() then sends the
 * order either to PayByBalance, which posts to the buyService endpoint, or to GetNumber, which
 * creates a preorder and passes its trade number to the inherited alipay or wechatPay. A completed
 * balance payment ends in paySuccess, which closes this screen and two related ones.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.activity.CouponSelectActivity;
import com.lanvavio.clsp.base.BasePayActivity;
import com.lanvavio.clsp.bean.CouponBean;
import com.lanvavio.clsp.bean.MerchantBean;
import com.lanvavio.clsp.bean.UserBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.interfaces.CouponSelectListener;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.ServiceIdService;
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

public class BuySSPActivity extends BasePayActivity {

	/**
	 * These static fields are shared by every instance and must be set, usually through
	 * setAllValues, before the screen starts, because displayInfo and both order requests read
	 * them.
	 */
	private static String strCarType;
	private static String strServiceID;
	private static String strName;
	private static String strBusinessName;
	private static String strPrice;
	private static String strPriceOld;
	private static String strImage;
	private static Intent intent;
	private static CouponBean coupon;
	public static boolean success=false;

	public static String getStrCarType() {
		return strCarType;
	}

	public static void setStrCarType(String strCarType) {
		BuySSPActivity.strCarType = strCarType;
	}

	public static String getStrServiceID() {
		return strServiceID;
	}

	public static void setStrServiceID(String strServiceID) {
		BuySSPActivity.strServiceID = strServiceID;
	}

	public static String getStrName() {
		return strName;
	}

	public static void setStrName(String strName) {
		BuySSPActivity.strName = strName;
	}

	public static String getStrBusinessName() {
		return strBusinessName;
	}

	public static void setStrBusinessName(String strBusinessName) {
		BuySSPActivity.strBusinessName = strBusinessName;
	}

	public static String getStrPrice() {
		return strPrice;
	}

	public static void setStrPrice(String strPrice) {
		BuySSPActivity.strPrice = strPrice;
	}

	public static String getStrPriceOld() {
		return strPriceOld;
	}

	public static void setStrPriceOld(String strPriceOld) {
		BuySSPActivity.strPriceOld = strPriceOld;
	}

	public static String getStrImage() {
		return strImage;
	}

	public static void setStrImage(String strImage) {
		BuySSPActivity.strImage = strImage;
	}

	/**
	 * Writes every display and order value into the static fields in one call; the values stay
	 * until the next call overwrites them, so a new purchase must call this again.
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
	
	private TextView name;
	private TextView businessName;
	private TextView price;
	private TextView priceOld;
	private TextView priceReal;
	private CheckBox cbBalance;
	private CheckBox cbOnline;
	private RadioButton alipay;
	private RadioButton wechat;
	LinearLayout onlineDiv;
	
	private Button pay;
	
	private TextView couponName;
	
	private ImageView image;
	
	/**
	 * Holds the coupon chosen in CouponSelectActivity; onCreate clears it and changeCoupon reads
	 * it on every resume.
	 */
	public static CouponBean getCoupon() {
		return coupon;
	}

	public static void setCoupon(CouponBean coupon) {
		BuySSPActivity.coupon = coupon;
	}
	/**
	 * Overload with no argument that clears the selected coupon.
	 */
	public static void setCoupon() {
		BuySSPActivity.coupon = null;
	}
	
	private TextView couponNumber;
	MerchantBean merchant;
	
	/**
	 * Filled from ServiceIdService.getID(2) and sent as both serviceIDs and businessServiceID in
	 * the order requests.
	 */
	private String serviceId;//服务ID编号
	/**
	 * Base price from the intent's "price" extra; changeCoupon always starts from this value, so
	 * choosing a second coupon replaces the first discount instead of adding to it.
	 */
	private String yuanjia;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_buy_ssp, "支付", true);
		
		serviceId=ServiceIdService.getID(2);
		
		// Kept in a static field so the AsyncTasks can read the shuttle, parts and partPrice
		// extras.
		intent=getIntent();
		merchant=(MerchantBean) intent.getSerializableExtra("merchant");
		// Reset so that a coupon or success flag from an earlier purchase does not carry into this
		// one.
		success=false;
		coupon=null;
		
		yuanjia=intent.getStringExtra("price");
		
		// The views are filled at once from the cached user info, and displayInfo runs again when
		// GetBalance returns with fresh data.
		init();
		displayInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Makes PayByBalance and GetBalance drop their results when they finish after the screen
		// is gone.
		isRun=false;
	}

	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("购买服务"); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	    // Also runs on return from CouponSelectActivity, which is how a newly picked coupon
	    // reaches the price shown.
	    changeCoupon();
	}
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("购买服务");
	    MobclickAgent.onPause(this);
	}
	
	/**
	 * Recomputes strPrice as yuanjia minus the coupon value, floored at zero: base 100 with a 30
	 * coupon gives "70", base 20 with a 30 coupon gives -10, stored as "0".
	 */
	private void changeCoupon(){
		if (coupon==null) {
			Log.e("coupon", "null");
			couponName.setText("未使用");
			strPrice=yuanjia.toString();
		} else {
			couponName.setText(coupon.toString());
			strPrice=yuanjia.toString();
			BigDecimal nowPrice=new BigDecimal(strPrice).subtract(coupon.getValue());
			if (nowPrice.compareTo(new BigDecimal("0"))<=0) {
				strPrice="0";
			} else {
				strPrice=nowPrice.toString();
			}
			
		}
		changePayMoney();
	}
	
	/**
	 * Called from onCreate and from the retry button of the failure dialog; the dialog is
	 * dismissed in GetBalance.onPostExecute.
	 */
	public void init() {
		CircleDialog.getInstance().showDialog(this, "正在获取最新账户信息",true);
		new GetBalance().execute();
	}

	@Override
	public void findViews() {
		image=(ImageView) findViewById(R.id.buy_image);
		name = (TextView) findViewById(R.id.buy_name);
		businessName = (TextView) findViewById(R.id.buy_businessName);
		price = (TextView) findViewById(R.id.buy_price);
		priceOld = (TextView) findViewById(R.id.buy_price_old);
		priceReal = (TextView) findViewById(R.id.buy_price_real);
		cbBalance = (CheckBox) findViewById(R.id.buy_balance);
		cbOnline = (CheckBox) findViewById(R.id.buy_online);
		alipay = (RadioButton) findViewById(R.id.alipay);
		wechat = (RadioButton) findViewById(R.id.wechat);
		onlineDiv=(LinearLayout) findViewById(R.id.buy_online_layout);
		
		pay=(Button) findViewById(R.id.buy_pay);
		pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});

		cbBalance
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// When the balance covers the whole price, checking balance unchecks
						// online so the balance pays alone. With price 50 and balance 80 online is
						// cleared; with balance 30 both stay checked and the order is split.
						if (isChecked
								&&new BigDecimal(strPrice)
								.compareTo(new BigDecimal(ApplicationHelper
										.getUserInfo(false).getBalance())) <= 0) {
							cbOnline.setChecked(false);
						}
						changePayMoney();
					}
				});

		cbOnline
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Online shows the Alipay/WeChat choice, and if the balance would already
						// cover the price it unchecks balance, so the two boxes never both stay
						// checked in that case.
						if (isChecked) {
							onlineDiv.setVisibility(View.VISIBLE);
							if (new BigDecimal(strPrice)
									.compareTo(new BigDecimal(ApplicationHelper
											.getUserInfo(false).getBalance())) <= 0) {
								cbBalance.setChecked(false);
							}
						} else {
							onlineDiv.setVisibility(View.GONE);
						}
						changePayMoney();
					}
				});
		couponNumber=(TextView) findViewById(R.id.coupon_number);
		couponName=(TextView) findViewById(R.id.coupon_name);
		findViewById(R.id.coupon_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is static on CouponSelectActivity and only stores the coupon; the
				// price updates in onResume when this screen comes back.
				CouponSelectActivity.couponSelectListener=new CouponSelectListener() {
					
					@Override
					public void onCoupontSelectListener(CouponBean conpon) {
						setCoupon(conpon);
					}
				};
				// Passes the coupons loaded by GetBalance; before that task finishes this is the
				// initial empty list.
				CouponSelectActivity.list=coupons;
				Intent intent=new Intent();
				intent.setClass(BuySSPActivity.this, CouponSelectActivity.class);
				startActivity(intent);
			}
		});
	}
	private void firstInit(){
		changePayMoney();
	}

	/**
	 * Amount sent with the online preorder and tested in pay(); set by changePayMoney, which
	 * leaves it unchanged when neither box is checked.
	 */
	private BigDecimal payMoney;

	/**
	 * Chooses one of four cases from the two checkboxes. When both are checked, payMoney is price
	 * minus balance: with price 100 and balance 30 it is 70, shown as 30 from balance plus 70
	 * online. With price 50 and balance 80 it is -30, and the text shows 80 + (-30) = 50 from
	 * balance.
	 */
	public void changePayMoney() {
		if (cbBalance.isChecked() && cbOnline.isChecked()) {
			payMoney = new BigDecimal(strPrice).subtract(new BigDecimal(ApplicationHelper.getUserInfo(false)
					.getBalance()));

			if (payMoney.compareTo(new BigDecimal("0")) <= 0) {
				priceReal.setText("余额支付:" + new BigDecimal(ApplicationHelper.getUserInfo(false)
						.getBalance()).add(payMoney) + "元");
			} else {
				priceReal.setText("余额支付:"+ ApplicationHelper.getUserInfo(false).getBalance() + "元，在线支付:"
						+ payMoney.toString() + "元");
			}

		} else if (cbBalance.isChecked() && !cbOnline.isChecked()) {
			payMoney=new BigDecimal(strPrice);
			// compareTo returning -1 or 0 means price ≤ balance; only this branch sets
			// isBanlanceMax, which pay() uses to refuse a balance-only payment that is too large.
			if (new BigDecimal(strPrice).compareTo(new BigDecimal(ApplicationHelper
					.getUserInfo(false).getBalance())) ==-1||new BigDecimal(strPrice).compareTo(new BigDecimal(ApplicationHelper
							.getUserInfo(false).getBalance()))==0) {
				priceReal.setText("余额支付:"+ payMoney.toString()+"元");
				isBanlanceMax=true;
			} else {
				priceReal.setText("余额不足，您可以选择其他方式支付");
				isBanlanceMax=false;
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
	 * Static and set by getPayInfo, then read in GetNumber.onPostExecute to choose between alipay
	 * and wechatPay.
	 */
	private static boolean isAlipay=true;

	public void getPayInfo(boolean isAlipay) {
		this.isAlipay=isAlipay;
		CircleDialog.getInstance().showDialog(this, "正在初始化订单信息",false);
		new GetNumber().execute();
	}

	// Chooses balance payment or online order depending on the checked payment options
	public void pay() {
		// isBanlanceMax is false only after the balance-only case found the price above the
		// balance; with online unchecked there is no way to pay the rest.
		if (!isBanlanceMax && !cbOnline.isChecked()) {
			ClspAlert.getInstance().show(this, "您的余额不足，请选择其他支付方式");
		} else if (payMoney.compareTo(new BigDecimal(0)) == 0) {
			CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出",false);
			new PayByBalance().execute();
		} else if (cbBalance.isChecked() && !cbOnline.isChecked()) {
			CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出",false);
			new PayByBalance().execute();
		} else if (!cbBalance.isChecked() && cbOnline.isChecked()) {
			if (alipay.isChecked()) {
				getPayInfo(true);
			} else {
				getPayInfo(false);
			}
		} else if (cbBalance.isChecked() && cbOnline.isChecked()) {
			// With both boxes checked, a payMoney of zero or less means the balance covers
			// everything, so no online order is created; otherwise the remainder is paid online.
			if (payMoney.compareTo(new BigDecimal(0)) <= 0) {
				CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出",false);
				new PayByBalance().execute();
			} else if (alipay.isChecked()) {
				getPayInfo(true);
			} else {
				getPayInfo(false);
			}
		} else {
			ClspAlert.getInstance().show(this, "请勾选您觉得适合的支付方式");
		}
	}

	/**
	 * Posts a preorder for payMoney and returns the trade number parsed by AnalyzeJson; any
	 * exception yields null, and onPostExecute then only closes the progress dialog.
	 */
	class GetNumber extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("security", AES.getInstance()
						.encrypt(ApplicationHelper.getToken(false))));
				nvps.add(new BasicNameValuePair("carType", ""));
				Log.i("info", "carType: ");
				nvps.add(new BasicNameValuePair("serviceIDs", serviceId));
				nvps.add(new BasicNameValuePair("businessID", strBusinessID));
				Log.i("info", "businessID: "+strBusinessID);
				nvps.add(new BasicNameValuePair("isShuttleService", intent.getStringExtra("isShuttleService")));
				Log.i("info", "isShuttleService: "+intent.getStringExtra("isShuttleService"));
				nvps.add(new BasicNameValuePair("consumeContent", intent.getStringExtra("parts")));
				Log.i("info", "consumeContent: "+intent.getStringExtra("parts"));
				nvps.add(new BasicNameValuePair("money", payMoney.toString()));
				Log.i("info", "money: "+payMoney.toString());
				nvps.add(new BasicNameValuePair("type", "2"));
				nvps.add(new BasicNameValuePair("goodsType", "1"));
				nvps.add(new BasicNameValuePair("businessServiceID", serviceId));
				nvps.add(new BasicNameValuePair("consumeType", "5"));
				
				// customerCouponID is sent only when a coupon is selected, whereas PayByBalance
				// sends an empty value.
				if (coupon!=null) {
					nvps.add(new BasicNameValuePair("customerCouponID",coupon.getId()));
				}
				result = AnalyzeJson.analyzeTradeNumber(NetworkHelper
						.getJson("user/v2/pay/preOrder", nvps));
				Log.i("info", "订单号： " + result);
			} catch (Exception e) {
				result = null;
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			CircleDialog.getInstance().dismiss();
			if(result!=null){
				if (isAlipay) {
					alipay(result, strName, "由"+strBusinessName+"提供服务", payMoney.toString());
				}else {
					wechatPay(result);
				}
			}
		}
	}

	public static String getStrBusinessID() {
		return strBusinessID;
	}

	public static void setStrBusinessID(String strBusinessID) {
		BuySSPActivity.strBusinessID = strBusinessID;
	}

	/**
	 * Posts the purchase to buyService with no money field, then shows a retry dialog on a null
	 * result, the server message on a non-zero code, or success.
	 */
	class PayByBalance extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... arg0) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(false))));
			nvps.add(new BasicNameValuePair("carType", ""));
			nvps.add(new BasicNameValuePair("serviceIDs", serviceId));
			nvps.add(new BasicNameValuePair("businessID", strBusinessID));
			Log.i("info", strBusinessID);
			nvps.add(new BasicNameValuePair("isShuttleService",intent.getStringExtra("isShuttleService")));
			Log.i("info", intent.getStringExtra("isShuttleService"));
			nvps.add(new BasicNameValuePair("consumeType","5"));
			nvps.add(new BasicNameValuePair("consumeContent",intent.getStringExtra("parts")));
			Log.i("info", "consumeContent: "+intent.getStringExtra("parts"));
			if (coupon!=null) {
				nvps.add(new BasicNameValuePair("customerCouponID",coupon.getId()));
			} else {
				nvps.add(new BasicNameValuePair("customerCouponID",""));
			}
			JSONObject result = null;
			try {
				// Exceptions are caught and leave result null, which leads to the retry dialog
				// that calls pay() again.
				result = NetworkHelper.getJson("user/v2/pay/buyService",nvps);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		public void onPostExecute(JSONObject result) {
			CircleDialog.getInstance().dismiss();
			if (!isRun) {
				return;
			}
			if (result == null) {
				ClspDialog.getInstance().show(BuySSPActivity.this, "支付失败，是否重试?",
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								pay();
							}
						});
				return;
			}
			// A result code of "0" means success; the user info is refetched so the cached balance
			// reflects the deduction before paySuccess runs.
			if (result.optJSONObject("result").optString("code").equals("0")) {
				ApplicationHelper.getInstance().getUserInfoByNetwork();
				paySuccess("支付成功");
			} else {
				String message = AnalyzeJson.justMessage(result);
				ClspAlert.getInstance().show(BuySSPActivity.this, message);
			}

		}
	}

	private boolean isRun = true;
	/**
	 * Replaced with the list from GetBalance's background work; displayInfo shows its size as the
	 * number of usable coupons.
	 */
	private List<CouponBean> coupons=new ArrayList<CouponBean>();
	/**
	 * Loads the usable coupons for this merchant, service and the "partPrice" extra, then fetches
	 * the user info with a network refresh. A null user shows a dialog whose confirm reruns init
	 * and whose cancel closes the screen.
	 */
	class GetBalance extends AsyncTask<String, String, UserBean> {

		@Override
		protected UserBean doInBackground(String... arg0) {
			String pr=BuySSPActivity.intent.getStringExtra("partPrice");
			coupons=GetData
					.getInstance()
					.getUsableCoupons(
							AES.getInstance().encrypt(
							ApplicationHelper.getToken(true)),
							merchant.getBusinessID(), serviceId, "", "1",pr);
			return GetData.getInstance().getUserInfo(
					AES.getInstance().encrypt(ApplicationHelper.getToken(false)),
					true);
		}

		@Override
		public void onPostExecute(UserBean result) {
			CircleDialog.getInstance().dismiss();
			if (!isRun)
				return;
			if (result == null) {
				ClspDialog.getInstance().show(BuySSPActivity.this, "获取账户信息失败，是否重试?",
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								ClspDialog.getInstance().dismiss();
								init();
							}
						});
				ClspDialog.getInstance().setCancelOnClick(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ClspDialog.getInstance().dismiss();
						finish();
					}
				});
			} else {
				displayInfo();
			}
		}

	}

	/**
	 * Runs once from onCreate and again after GetBalance, so every value here must come from
	 * fields that already hold data at creation time.
	 */
	public void displayInfo() {
		name.setText(strName);
		businessName.setText("由"+strBusinessName+"提供服务");
		price.setText("￥"+strPrice);
		priceOld.setText("￥"+strPriceOld);
		cbBalance.setText("账户余额:" + ApplicationHelper.getUserInfo(false).getBalance().toString() + "元");
		ViewHelper.setDeleteLine(priceOld);
		// firstInit calls changePayMoney, which always overwrites this text according to the
		// checkboxes.
		priceReal.setText("应付总额:" + strPrice + "元");
		firstInit();
		// The merchant's image path is appended to a fixed host and loaded through the shared
		// mLoad image loader.
		mLoad.getInstance().imageLoader.displayImage("http://img.shop.example/"+merchant.getImagePath(), image, mLoad.getInstance().options);
		
		if (coupons!=null) {
			couponNumber.setText(new StringBuilder().append(coupons.size()).append("张可用").toString());
		} else {
			couponNumber.setText("0张可用");
		}
		
	}
	private static String strBusinessID;
	
	@Override
	public void balancePay() {
		
	}

	/**
	 * Ignores its message argument and asks whether to view the order. Confirm finishes this
	 * screen, opens PersonAllOderActivity on tab index 2 and finishes SelfPaySprayActivity and
	 * SSPIndentActivity through their static instances; cancel finishes the same two and this
	 * screen.
	 */
	@Override
	public void paySuccess(String message) {
		ClspDialog.getInstance().show(context, "支付成功，查看订单？",new OnClickListener(){
			@Override
			public void onClick(View v) {
				ClspDialog.getInstance().dismiss();
				instance.finish();
				Intent intent=new Intent(context,PersonAllOderActivity.class);
				intent.putExtra("index", 2);
				startActivity(intent);
				
				SelfPaySprayActivity.instance.finish();
				SSPIndentActivity.instance.finish();
			}
		});
		ClspDialog.getInstance().setCancelOnClick(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ClspDialog.getInstance().dismiss();
				SelfPaySprayActivity.instance.finish();
				SSPIndentActivity.instance.finish();
				finish();
			}
		});
	}

	/**
	 * Callbacks from the inherited payment flow; both show the message as a toast.
	 */
	@Override
	public void paying(String message) {
		ToastUtil.showToast(context, message);
	}

	@Override
	public void payError(String message) {
		ToastUtil.showToast(context, message);
	}
	
	/**
	 * Starts true, and only the balance-only case of changePayMoney changes it, so it keeps its
	 * last value while other cases are shown.
	 */
	private boolean isBanlanceMax=true;
}
