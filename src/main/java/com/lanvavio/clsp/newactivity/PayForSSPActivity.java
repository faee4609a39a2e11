/*
 * Builds and submits a payment for a car service at one store. findViews binds the store, price
 * and payment-method views. The submit button's click runs onlinePay, which posts the sale price,
 * store ID, coupon, an AES-encrypted login token and a JSON order description from getUserInfo to
 * the pre-order endpoint. balancePay posts a similar form to the purchase endpoint, and
 * CSPayListener answers it with a success dialog or the server's message. Both requests share one
 * tag that onDestroy removes, and store must be set before either of them runs.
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

public class PayForSSPActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Selected store; both payment methods and getUserInfo read its name, ID or sale price, so it
	 * must be non-null when submit is pressed.
	 */
	CarStoreBean store;
	
	CarTypeBean type;
	
	CouponBean coupon;
	
	String carNum;
	
	String name;
	
	String phone;
	
	ImageView icon;
	TextView bnameTv;
	TextView addressTv;
	TextView priceTv;
	TextView priceOldTv;
	TextView isuseTv;
	TextView paycaseTv;
	Button submit;
	
	RadioButton balanceRb;
	RadioButton otherRb;
	RadioButton alipayRb;
	RadioButton weThatRb;
	
	String url="https://app.service.example/app/user/v2/pay/buyService";
	String url2="https://app.service.example/app/user/v2/pay/preOrder";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_pay_for_ssp);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单详情");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单详情");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void findViews() {
		icon=(ImageView) findViewById(R.id.cspay_iv_sicon);
		bnameTv=(TextView) findViewById(R.id.cspay_tv_sname);
		addressTv=(TextView) findViewById(R.id.cspay_tv_address);
		priceTv=(TextView) findViewById(R.id.cspay_tv_cost);
		priceOldTv=(TextView) findViewById(R.id.cspay_tv_costold);
		isuseTv=(TextView) findViewById(R.id.cspay_tv_isuse);
		paycaseTv=(TextView) findViewById(R.id.cspay_tv_paycase);
		submit=(Button) findViewById(R.id.cspay_bt_submit);
		submit.setOnClickListener(this);
		
		balanceRb=(RadioButton) findViewById(R.id.cspay_rb_balance);
		otherRb=(RadioButton) findViewById(R.id.cspay_rb_other);
		alipayRb=(RadioButton) findViewById(R.id.cspay_rb_alipay);
		weThatRb=(RadioButton) findViewById(R.id.cspay_rb_wethat);
			
	}
	
	/**
	 * Packs the order description that is sent as consumeContent. On a JSONException the method
	 * returns null, and that null goes into the form. The JSON's own consumeType is 4, separate
	 * from the form field consumeType 3 that the callers set.
	 */
	private String getUserInfo(){
		String jstr=null;
		JSONObject json=new JSONObject();
		try {
			json.put("consumeType", "4");
			json.put("businessName", store.getBusinessName());
			json.put("plateNumber", carNum);
			json.put("telphone", phone);
			json.put("contacts", name);
			jstr=json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jstr;
	}
	@Override
	public void onClick(View arg0) {
		// The activity is registered as listener only on the submit button, and a click always
		// starts online payment.
		onlinePay();
	}
	
	
	
	private void balancePay(){  //余额支付接口
		CSPayListener l=new CSPayListener(this);
		String token=ApplicationHelper.getToken(true);
		// The token is AES-encrypted before it is sent as the security field.
		token=AES.getInstance().encrypt(token);
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("carType", "");
		map.put("serviceIDs", ServiceIdService.getID(2));
		map.put("businessID", store.getBusinessID());
		map.put("consumeType", "3");
		map.put("consumeContent", getUserInfo());
		map.put("security", token);
		// Without a coupon the field is still sent, as an empty string.
		if (coupon!=null) {
			map.put("customerCouponID", coupon.getId());
		} else {
			map.put("customerCouponID", "");
		}
		
		VolleyHelper.postWithCircle("carservicepayactivity", url, map, l, false);
	}
	
	private void onlinePay(){   //在线支付接口
		CSOnline l=new CSOnline(this);
		String token=ApplicationHelper.getToken(true);
		token=AES.getInstance().encrypt(token);
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("money", store.getSalePrice());
		map.put("type", "2");
		map.put("goodsType","1");
		map.put("consumeType", "3");
		map.put("consumeContent", getUserInfo());
		map.put("businessServiceID", ServiceIdService.getID(2));
		map.put("carType", "");
		map.put("businessID", store.getBusinessID());
		map.put("security", token);
		if (coupon!=null) {
			map.put("customerCouponID", coupon.getId());
		} else {
			map.put("customerCouponID", "");
		}
		
		// Posted under the same tag as balancePay, and onDestroy uses that tag to remove the
		// request.
		VolleyHelper.postWithCircle("carservicepayactivity", url2, map, l, false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.removeRequest("carservicepayactivity");
	}
	
	ExecutorService pool=Executors.newSingleThreadExecutor();
	
	
	class CSPayListener extends VolleyListener{
		public CSPayListener(Context context2) {
			super(context2);
		}
		@Override
		public void success(JSONObject result) {
			try {
				// The status sits in a nested result object: {"result":{"code":0}} shows the
				// success dialog, whose button finishes this activity, while any other code shows
				// the nested msg as a toast.
				JSONObject obj=result.getJSONObject("result");
				int code=obj.getInt("code");
				if (code==0) {
					ClspDialog diag=ClspDialog.getInstance();
					diag.show(context, "提示", "购买成功", new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
				} else {
					ToastUtil.showToast(PayForSSPActivity.this, obj.getString("msg"));
				}
			} catch (JSONException e) {
				// A malformed response is only logged, so the user sees no message.
				Log.i("info", e.toString());
			}
		}

		@Override
		public void error(String error) {
			Log.i("info", error.toString());
		}
	}

	class CSOnline extends VolleyListener{
		public CSOnline(Context context2) {
			super(context2);
		}
		@Override
		public void success(JSONObject result) {
			// The pre-order response is only logged; this listener does nothing further with it.
			Log.i("info", result.toString());
		}

		@Override
		public void error(String error) {
				
		}
		
	}

}
