/*
 * Builds and submits the purchase request for a car-service order on a payment screen. onCreate
 * copies the store, car type, plate number, phone and contact name from static fields of
 * CarServiceActivity, so that screen must have set them before this one starts. Tapping the submit
 * button calls onlinePay, which posts a form to the preOrder endpoint with the encrypted token and
 * the JSON string from getUserInfo. balancePay builds a similar form for the buyService endpoint,
 * and CSPayListener handles its reply. Both requests use the tag "carservicepayactivity", which
 * onDestroy passes to MyApplication.removeRequest.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.bean.CarStoreBean;
import com.lanvavio.clsp.bean.CarTypeBean;
import com.lanvavio.clsp.bean.CouponBean;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ServiceIdService;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.views.ClspDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PayForServiceActivity extends BaseActivity implements
		View.OnClickListener {
	String url = "https://app.autocare.example/app/user/v2/pay/buyService";// 余额支付
	String url2 = "https://app.autocare.example/app/user/v2/pay/preOrder";// 在线支付
	ImageView icon; // 商家图标
	TextView bnameTv; // 商家名称
	TextView addressTv; // 商家地址
	TextView priceTv; // 现价
	TextView priceOldTv; // 原价
	TextView isuseTv; // 有效期
	TextView paycaseTv;
	RadioButton balanceRb; // 余额
	RadioButton alipayRb; // 支付宝
	RadioButton weThatRb; // 微信
	RadioButton otherRb; // 其他
	Button submit; // 立即支付

	CarStoreBean store;
	CarTypeBean type;
	String carNum;
	String phone;
	String name;

	ExecutorService pool = Executors.newSingleThreadExecutor();
	/**
	 * When this is null, both payment methods send an empty string for customerCouponID instead of
	 * a coupon id.
	 */
	CouponBean coupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_pay_for_service, "支付", true);
		// These values come from static fields rather than intent extras, so they hold whatever
		// CarServiceActivity last stored. store must not be null, because both payment methods
		// call its getters.
		store = CarServiceActivity.store;
		type = CarServiceActivity.typeBean;
		carNum = CarServiceActivity.carNum;
		phone = CarServiceActivity.phone;
		name = CarServiceActivity.name;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("支付"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("支付");
		MobclickAgent.onPause(this);
	}

	@Override
	public void findViews() {
		icon = (ImageView) findViewById(R.id.cspay_iv_sicon);
		bnameTv = (TextView) findViewById(R.id.cspay_tv_sname);
		addressTv = (TextView) findViewById(R.id.cspay_tv_address);
		priceTv = (TextView) findViewById(R.id.cspay_tv_cost);
		priceOldTv = (TextView) findViewById(R.id.cspay_tv_costold);
		isuseTv = (TextView) findViewById(R.id.cspay_tv_isuse);
		paycaseTv = (TextView) findViewById(R.id.cspay_tv_paycase);
		submit = (Button) findViewById(R.id.cspay_bt_submit);
		submit.setOnClickListener(this);
		balanceRb = (RadioButton) findViewById(R.id.cspay_rb_balance);
		otherRb = (RadioButton) findViewById(R.id.cspay_rb_other);
		alipayRb = (RadioButton) findViewById(R.id.cspay_rb_alipay);
		weThatRb = (RadioButton) findViewById(R.id.cspay_rb_wethat);
	}

	/**
	 * 拼接车辆信息，传到服务器
	 */
	private String getUserInfo() {
		// If any put throws, s stays null and that null is returned, so consumeContent is posted
		// as null.
		JSONObject obj = new JSONObject();
		String s = null;
		try {
			// Android's JSONObject.put removes the key when the value is null, so a null carNum,
			// phone or name drops that field from the string. The inner consumeType is "4", while
			// the outer form sends its own consumeType of "3".
			obj.put("consumeType", "4");
			obj.put("businessName", store.getBusinessName());
			obj.put("plateNumber", carNum);
			obj.put("telphone", phone);
			obj.put("contacts", name);
			s = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}

	@Override
	public void onClick(View arg0) {
		// findViews registers only the submit button with this listener, so every click here
		// starts the online preorder request.
		onlinePay();
	}

	/**
	 * 余额支付
	 */
	private void balancePay() {
		CSPayListener listener = new CSPayListener(this);
		String token = ApplicationHelper.getToken(true);
		// The login token is AES-encrypted before it is sent as the security field, the same way
		// as in onlinePay.
		token = AES.getInstance().encrypt(token);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("carType", "");
		map.put("serviceIDs", ServiceIdService.getID(1));
		map.put("businessID", store.getBusinessID());
		map.put("consumeType", "3");
		map.put("consumeContent", getUserInfo());
		map.put("security", token);
		if (coupon != null) {
			map.put("customerCouponID", coupon.getId());
		} else {
			map.put("customerCouponID", "");
		}
		// The request carries the tag that onDestroy passes to MyApplication.removeRequest, so it
		// is dropped when the screen is destroyed.
		VolleyHelper.postWithCircle("carservicepayactivity", url, map,
				listener, false);
	}

	/**
	 * 在线支付
	 */
	private void onlinePay() {
		CSOnline listener = new CSOnline(this);
		String token = ApplicationHelper.getToken(true);
		token = AES.getInstance().encrypt(token);
		HashMap<String, String> map = new HashMap<String, String>();
		// The amount is the store's sale price string as given; no coupon discount is worked out
		// on the client.
		map.put("money", store.getSalePrice());
		map.put("type", "2");
		map.put("goodsType", "1");
		map.put("consumeType", "3");
		map.put("consumeContent", getUserInfo());
		map.put("businessServiceID", ServiceIdService.getID(1));
		map.put("carType", "");
		map.put("businessID", store.getBusinessID());
		map.put("security", token);
		if (coupon != null) {
			map.put("customerCouponID", coupon.getId());
		} else {
			map.put("customerCouponID", "");
		}
		VolleyHelper.postWithCircle("carservicepayactivity", url2, map,
				listener, false);
	}

	/**
	 * Handles the balance-payment reply by reading result.result.code. A code of 0 shows a success
	 * dialog whose button closes this screen, and any other code toasts result.result.msg. A
	 * malformed reply only logs the JSONException.
	 */
	class CSPayListener extends VolleyListener {

		public CSPayListener(Context context) {
			super(context);
		}

		@Override
		public void success(JSONObject result) {
			try {
				JSONObject obj = result.getJSONObject("result");
				int code = obj.getInt("code");
				if (code == 0) {
					ClspDialog dialog = ClspDialog.getInstance();
					dialog.show(context, "提示", "购买成功",
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									PayForServiceActivity.this.finish();
								}
							});
				} else {
					ToastUtil.showToast(PayForServiceActivity.this,
							obj.getString("msg"));
				}
			} catch (JSONException e) {
				Log.i("info", e.toString());
			}
		}

		@Override
		public void error(String error) {
			Log.i("info", error.toString());
		}

	}

	/**
	 * Handles the preorder reply by logging it; it does not update the screen or show anything to
	 * the user.
	 */
	class CSOnline extends VolleyListener {

		public CSOnline(Context context) {
			super(context);
		}

		@Override
		public void success(JSONObject result) {
			Log.i("info", result.toString());
		}

		@Override
		public void error(String error) {

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.removeRequest("carservicepayactivity");
	}

}
