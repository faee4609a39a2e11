/*
 * Shows a purchase screen for one discounted service passed in through the launching Intent and
 * settles its payment from account balance, online payment, or both. onCreate reads the bean and
 * keeps its sale price in yuanjia. A background task then loads usable coupons and account data
 * and redraws the screen. Each onResume reapplies the static coupon to yuanjia, and changePayMoney
 * splits the price between balance and online payment. pay() then either posts a balance purchase
 * directly, or requests a trade number and opens one of two payment activities, chosen by the
 * alipay/wechat radio buttons.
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
import com.lanvavio.clsp.bean.ServiceBean;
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

public class BuyGoodsActivity extends Activity {
	private CheckBox cbBalance, cbOnline;
	/**
	 * Cleared in onDestroy; every onPostExecute checks it so finished tasks do not touch dialogs
	 * or views of a destroyed activity.
	 */
	private boolean isRun = true;
	private ServiceBean bean;
	/**
	 * Replaced in getInfo by the Intent's "carType" extra, so this default only lasts until
	 * onCreate runs; it is sent with the coupon query and the preOrder request.
	 */
	private String  carType = "1001";
	private TextView businessName, price, priceOld, priceReal, name,
			couponName, couponNumber;
	private Button pay;
	private ImageView image;
	// yuanjia: sale price before any coupon is applied
	private BigDecimal payMoney,yuanjia;

	/**
	 * Replaced wholesale by GetBalance. The same list object is handed to CouponSelectActivity
	 * through its static field when the coupon row is tapped.
	 */
	private List<CouponBean> coupons = new ArrayList<CouponBean>();
	/**
	 * Static flag read in onResume. When it is true the screen closes itself and opens the order
	 * list instead of redisplaying. onCreate clears it so a new purchase starts fresh.
	 */
	public static boolean success = false;

	public static CouponBean getCoupon() {
		return coupon;
	}

	public static void setCoupon(CouponBean coupon) {
		BuyGoodsActivity.coupon = coupon;
	}

	/**
	 * Static so it outlives this instance and can be set from another screen; onResume reads it
	 * through changeCoupon. onCreate clears it, so a new purchase starts without a coupon.
	 */
	private static CouponBean coupon;

	public static void setCoupon(){
		coupon = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		// Reset first so a flag left over from an earlier purchase does not close this screen on
		// its first onResume.
		success = false;
		SysNotMainApplication.getInstance().addActivity(this);
		coupon = null;
		// getInfo must run first because findViews' listeners and displayInfo read bean and
		// yuanjia. findViews must precede init and displayInfo, which write into the views.
		getInfo();
		findViews();
		init();
		displayInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets pending AsyncTasks see that their results should be dropped.
		isRun = false;
	}


	private RadioButton alipay, wechat;
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("购买特价保养");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("购买特价保养");
		MobclickAgent.onResume(this);
		// The balance or price is not recomputed here when closing; changeCoupon below still runs
		// on the views before the finish takes effect.
		if (success) {
			this.finish();
			startActivity(new Intent(this, PersonOrderActivity.class));
		}
		changeCoupon();
	}

	/**
	 * Always restarts from yuanjia, so repeated onResume calls never stack the discount. Example:
	 * yuanjia 100 and a coupon worth 30 give 70; a coupon worth 120 clamps to 0, not -20.
	 */
	private void  changeCoupon()
	{
		if (coupon == null) {
			Log.e("coupon", "null");
			couponName.setText("未使用");
			bean.setSalePrice(yuanjia);
		} else {
			couponName.setText(coupon.toString());
			bean.setSalePrice(yuanjia);
		
			
			BigDecimal nowPrice = bean.getSalePrice().subtract(coupon.getValue());
			
			if(nowPrice.compareTo(new BigDecimal("0")) <=0 ){
				bean.setSalePrice(new BigDecimal("0"));
			}else{
				bean.setSalePrice(nowPrice);
			}
		}
		changePayMoney();
	}
	
	public void init() {
		// The dialog is dismissed in GetBalance.onPostExecute whether or not the fetch succeeded.
		CircleDialog.getInstance().showDialog(this, "正在获取最新账户信息", true);
		new GetBalance().execute();
	}

	public void getInfo() {
		Intent intent = this.getIntent();
		bean = (ServiceBean) intent.getSerializableExtra("bean");
		// Taken before any coupon is applied; changeCoupon overwrites bean's sale price but always
		// rebuilds it from this value.
		yuanjia = bean.getSalePrice();
		carType = intent.getStringExtra("carType");
	}

	public void findViews() {
		((TitleWithBack) this.findViewById(R.id.layout_title)).init(this, "支付");
		image = (ImageView) this.findViewById(R.id.buy_image);
		name = (TextView) this.findViewById(R.id.buy_name);
		businessName = (TextView) this.findViewById(R.id.buy_businessName);
		price = (TextView) this.findViewById(R.id.buy_price);
		priceOld = (TextView) this.findViewById(R.id.buy_price_old);

		priceReal = (TextView) this.findViewById(R.id.buy_price_real);

		cbBalance = (CheckBox) this.findViewById(R.id.buy_balance);
		cbOnline = (CheckBox) this.findViewById(R.id.buy_online);
		alipay = (RadioButton) this.findViewById(R.id.alipay);
		wechat = (RadioButton) this.findViewById(R.id.wechat);
		pay = (Button) this.findViewById(R.id.buy_pay);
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
				// balance alone covers the price: online payment is not needed
				if (isChecked) {
					// Compares the price with the cached balance. With price 40 and balance 50 the
					// balance suffices, so online is unchecked; that change fires cbOnline's
					// listener, which hides the online layout.
					if (bean.getSalePrice().compareTo(
							new BigDecimal(ApplicationHelper.getUserInfo(false)
									.getBalance())) <= 0) {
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
				if (isChecked) {
					displayOnline();
					// Mirror of the balance rule. If the balance alone covers the price, checking
					// online unchecks balance, so only one source is charged.
					if (bean.getSalePrice().compareTo(
							new BigDecimal(ApplicationHelper.getUserInfo(false)
									.getBalance())) <= 0) {
						cbBalance.setChecked(false);
					}
				} else {
					displayBalance();
				}
				changePayMoney();
			}
		});
		couponNumber = (TextView) this.findViewById(R.id.coupon_number);
		couponName = (TextView) this.findViewById(R.id.coupon_name);
		this.findViewById(R.id.coupon_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("class", BuyGoodsActivity.this.getClass().getName().toString());
				intent.setClass(BuyGoodsActivity.this, CouponSelectActivity.class);
				// Passed by static reference, not in the Intent. The chosen coupon is picked up
				// from the static coupon field by changeCoupon on the next onResume.
				CouponSelectActivity.list = coupons;
				startActivity(intent);
			}
		});
	}

	/**
	 * Only updated in the balance-only branch of changePayMoney. pay() rejects the purchase when
	 * it is false and online is unchecked.
	 */
	private boolean isBanlanceMax = true;

	public void changePayMoney() {
		// Both sources checked: payMoney is the online share. Example: price 70 and balance 50
		// give 20, shown as balance 50 and online 20. Price 40 and balance 50 give -10, and the
		// balance part shown is 50 + (-10) = 40.
		if ((cbBalance.isChecked() && cbOnline.isChecked())) {
			payMoney = (bean.getSalePrice()).subtract(new BigDecimal(ApplicationHelper.getUserInfo(false).getBalance()));
			if (payMoney.compareTo(new BigDecimal("0")) <= 0) {
				BigDecimal balancePart = new BigDecimal(ApplicationHelper.getUserInfo(false).getBalance()).add(payMoney);
				priceReal.setText("余额支付:" + balancePart + "元");
			} else {
				priceReal.setText("余额支付:"+ApplicationHelper.getUserInfo(false).getBalance()+"元，在线支付:" + payMoney.toString() + "元");
			}
		} else if (cbBalance.isChecked() && !cbOnline.isChecked()) {
			payMoney = bean.getSalePrice();
			// Balance-only: usable when price ≤ balance. Price 70 with balance 50 shows the
			// insufficient-balance text and sets isBanlanceMax false.
			if (bean
					.getSalePrice()
					.compareTo(
							new BigDecimal(ApplicationHelper
									.getUserInfo(false).getBalance())) == -1
					|| bean.getSalePrice()
							.compareTo(
									new BigDecimal(ApplicationHelper
											.getUserInfo(false).getBalance())) == 0) {
				priceReal.setText("余额支付:" + payMoney.toString() + "元");
				isBanlanceMax = true;
			} else {
				priceReal.setText("余额不足，您可以选择其他方式支付");
				isBanlanceMax = false;
			}
		} else if (!cbBalance.isChecked() && cbOnline.isChecked()) {
			payMoney = bean.getSalePrice();
			priceReal.setText("在线支付:" + payMoney.toString() + "元");
		} else {
			priceReal.setText("请选择支付方式");
		}
	}

	public void displayBalance() {
		this.findViewById(R.id.buy_online_layout).setVisibility(View.GONE);
	}

	public void displayOnline() {
		this.findViewById(R.id.buy_online_layout).setVisibility(View.VISIBLE);
	}

	private static boolean isAlipay = true;

	/**
	 * Stores the choice statically so GetNumber.onPostExecute can open the matching payment
	 * activity after the trade number arrives.
	 */
	public void getPayInfo(boolean is) {
		BuyGoodsActivity.isAlipay = is;
		CircleDialog.getInstance().showDialog(this, "正在初始化订单信息", false);
		new GetNumber().execute();
	}

	public void pay() {
		if (isBanlanceMax || cbOnline.isChecked()) {
			// A zero amount, for example after a coupon covering the whole price, goes through the
			// balance purchase whatever boxes are ticked.
			if(payMoney.compareTo(new BigDecimal(0))==0)
			{
				CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出", false);
				new PayByBalance().execute();
			}
			else if (cbBalance.isChecked() && !cbOnline.isChecked()) {
				CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出", false);
				new PayByBalance().execute();
			} else if (!cbBalance.isChecked() && cbOnline.isChecked()) {
				if (alipay.isChecked()) {
					getPayInfo(true);
				} else {
					getPayInfo(false);
				}
			} else if (cbBalance.isChecked() && cbOnline.isChecked()) {
				// Negative or zero here means the balance covers the price, so no online order is
				// created. Any coupon is sent by PayByBalance.
				if(payMoney.compareTo(new BigDecimal(0))<=0){
					CircleDialog.getInstance().showDialog(this, "正在支付，请勿退出", false);
					new PayByBalance().execute();
				}else{
					if (alipay.isChecked()) {
						getPayInfo(true);
					} else {
						getPayInfo(false);
					}
				}
				
			} else {
				ClspAlert.getInstance()
						.show(this, "请勾选您觉得适合的支付方式");
			}
		} else {
			ClspAlert.getInstance()
					.show(this, "您的余额不足，请选择其他支付方式");
		}
	}

	public void displayInfo() {
		mLoad.getInstance().imageLoader.displayImage("http://shop.example/" + bean.getImagePath(), image, mLoad.getInstance().options);
		name.setText(bean.getServiceName());
		businessName.setText("由" + bean.getBusinessName() + "提供服务");
		price.setText("￥" + (bean.getSalePrice()).toString());
		priceOld.setText("￥"
				+ bean.getMarketPrice().toString());
		cbBalance.setText("账户余额:"
				+ ApplicationHelper.getUserInfo(false).getBalance().toString()
				+ "元");
		ViewHelper.setDeleteLine(priceOld);
		// Sets the starting display; changePayMoney at the end then overwrites priceReal and
		// payMoney according to the checked boxes.
		payMoney = bean.getSalePrice();
		priceReal.setText("应付总额:" + payMoney.toString() + "元");

		// The first call, from onCreate, runs before GetBalance has filled the list, so the count
		// is redrawn when GetBalance finishes.
		if (coupons != null)
			couponNumber
					.setText(coupons.size() + "张" + "可用");
		else
			couponNumber.setText("0" + "张" + "可用");
		changePayMoney();
	}

	class GetBalance extends AsyncTask<String, String, UserBean> {
		@Override
		protected UserBean doInBackground(String... params) {
			// Runs on a worker thread and assigns the activity's coupons list there. The outer
			// bean is read for business IDs, while the local bean declared below holds the fetched
			// user.
			coupons = GetData
					.getInstance()
					.getUsableCoupons(
							AES.getInstance().encrypt(
									ApplicationHelper.getToken(true)),
							bean.getBusinessID(), bean.getBusinessServiceID(),carType,"0");
			UserBean bean = GetData.getInstance().getUserInfo(
					AES.getInstance().encrypt(
							ApplicationHelper.getToken(false)), true);
			return bean;
		}

		public void onPostExecute(UserBean result) {
			CircleDialog.getInstance().dismiss();
			// On success displayInfo re-reads the balance through ApplicationHelper rather than
			// from the returned UserBean; on failure the dialog offers a retry through init() or
			// closes the screen.
			if (isRun) {
				if (result == null) {
					ClspDialog.getInstance().show(BuyGoodsActivity.this,
							"获取账户信息失败，是否重试?", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									init();
								}
							});
					ClspDialog.getInstance().setCancelOnClick(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ClspDialog.getInstance().dismiss();
							BuyGoodsActivity.this.finish();
						}
					});
				} else {
					displayInfo();
				}
			}
		}
	}

	class PayByBalance extends AsyncTask<String, String, JSONObject> {
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			List<NameValuePair> sendInfo = new ArrayList<NameValuePair>();
			sendInfo.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(false))));
			sendInfo.add(new BasicNameValuePair("businessServiceID", bean
					.getBusinessServiceID()));
			sendInfo.add(new BasicNameValuePair("businessID", bean
					.getBusinessID()));
			// Present only when a coupon was chosen, so the purchase is charged without a discount
			// otherwise.
			if (coupon != null)
				sendInfo.add(new BasicNameValuePair("customerCouponID", coupon
						.getId()));
			try {
				result = NetworkHelper
						.getJson("user/pay/buyGoods", sendInfo);
			} catch (Exception e) {
			}
			return result;
		}

		public void onPostExecute(JSONObject result) {
			CircleDialog.getInstance().dismiss();
			if (isRun) {
				if (result == null) {
					ClspDialog.getInstance().show(BuyGoodsActivity.this,
							"支付失败，是否重试?", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									pay();
								}
							});
				} else if (result.optJSONObject("result").optString("code")
						.equals("0")) {
					// Success path: the consume ID from the first data entry is stored statically
					// for the order screens. The user info is then refreshed, because the balance
					// was spent, and the consume details screen replaces this one.
					PersonOrderActivity.consumeId = result.optJSONArray("data")
							.optJSONObject(0).optJSONObject("consumeRecord")
							.optString("consumeID");
					Log.e("consumeID", PersonOrderActivity.consumeId);
					ApplicationHelper.getInstance()
							.getUserInfoByNetwork();
					startActivity(new Intent(BuyGoodsActivity.this,
							ConsumeInfoActivity.class));
					BuyGoodsActivity.this.finish();
				} else {
					String message = AnalyzeJson.justMessage(result);
					ClspAlert.getInstance().show(BuyGoodsActivity.this,
							message);
				}
			}
		}
	}

	class GetNumber extends AsyncTask<String, String, String> {
		protected String doInBackground(String... params) {
			String result = null;
			try {
				List<NameValuePair> sendInfo = new ArrayList<NameValuePair>();
				sendInfo.add(new BasicNameValuePair("security", AES.getInstance()
						.encrypt(ApplicationHelper.getToken(false))));
				// Sends payMoney as last computed by changePayMoney, which is the online share
				// when both sources are checked.
				sendInfo.add(new BasicNameValuePair("money", payMoney.toString()));
				sendInfo.add(new BasicNameValuePair("type", "2"));
				sendInfo.add(new BasicNameValuePair("goodsType", "2"));
				sendInfo.add(new BasicNameValuePair("carType", carType));
				sendInfo.add(new BasicNameValuePair("businessServiceID", bean
						.getBusinessServiceID()));
				sendInfo.add(new BasicNameValuePair("businessID", bean
						.getBusinessID()));
				if(coupon != null)
				sendInfo.add(new BasicNameValuePair("customerCouponID", coupon
						.getId()));
				JSONObject resultJson = NetworkHelper
						.getJson("user/pay/preOrder", sendInfo);
				result = AnalyzeJson.analyzeTradeNumber(resultJson);
			} catch (Exception e) {
			}
			return result;
		}

		public void onPostExecute(String result) {
			CircleDialog.getInstance().dismiss();
			// A null trade number, from a failed request or an unparsable reply, only dismisses
			// the progress dialog; no message is shown and the user stays on this screen.
			if (result != null) {
				if (isAlipay) {
					Intent intent = new Intent();
					intent.putExtra("name", bean.getServiceName());
					intent.putExtra("money", payMoney.toString());
					intent.putExtra("tradeNo", result);
					intent.putExtra("content", "由" + bean.getBusinessName()
							+ "提供服务");
					intent.setClass(BuyGoodsActivity.this, PayDemoActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("name", bean.getServiceName());
					intent.putExtra("money", payMoney.toString());
					intent.putExtra("tradeNo", result);
					intent.putExtra("content", "由" + bean.getBusinessName()
							+ "提供服务");
					intent.setClass(BuyGoodsActivity.this, PayActivity.class);
					startActivity(intent);
				}
			}
		}
	}
}
