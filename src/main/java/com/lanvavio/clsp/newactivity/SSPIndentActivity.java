/*
 * Confirms a parts-painting order before payment. The merchant, car type, base price and a JSON
 * parts string arrive in the launching Intent, and each part becomes a removable row. The shared
 * BigDecimal res holds the total. It is rebuilt from the remaining parts on each removal, and the
 * shuttle fee is added or taken off as the pick-up box toggles or as the fee arrives from the
 * server. Submitting writes the edited parts, shuttle address, totals and shuttle flag back into
 * the same Intent and forwards it to BuySSPActivity.
 */
package com.lanvavio.clsp.newactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.MerchantBean;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面说明：配件喷漆确认订单界面
 */
public class SSPIndentActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "SSPIndentActivity";
	/**
	 * Points at the most recently constructed instance; the constructor assigns it.
	 */
	public static SSPIndentActivity instance = null;
	// 车型和车牌
	TextView carTypeTv;
	// 商家名称、地点、价格等信息
	TextView merchantName, merchantAddress, merchantTime, price;
	CheckBox isdtd;
	// 接送地址
	EditText dtdAddress;
	Button submit;

	// 汽修厂信息
	MerchantBean bean;
	String address = "";
	TextView dtdPriceTv;
	double costDouble;
	LinearLayout partsLayout;
	LayoutInflater inflater;
	JSONArray array;
	Intent intent;
	/**
	 * Parts-only total as a string; starts as the Intent's price and is replaced by countPrice
	 * after a removal.
	 */
	String partPrice;

	/**
	 * Displayed total: parts plus the shuttle fee while the box is ticked; changed incrementally
	 * by the checkbox and fee callback, or rebuilt in countPrice.
	 */
	BigDecimal res;

	double dtdDouble;

	/**
	 * Always two decimals, e.g. 12.5 is shown as 12.50.
	 */
	DecimalFormat format = new DecimalFormat("0.00");
	Handler handler = new Handler();
	private String url;
	{
		url = "https://api.paintshop.example/app/user/v2/paint/getshuttleServicePrice";
	}

	public SSPIndentActivity() {
		instance = this;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("确认订单"); // 手动统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("确认订单");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_sspindent, "确认订单", true);
		inflater = LayoutInflater.from(this);
		intent = getIntent();
		// initData runs before getDtd, so dtdDouble stays 0 until the shuttle price arrives;
		// if the box is ticked earlier, the price is added when it arrives.
		initData();
		getDtd();// 获取上门接送车
	}

	/**
	 * 从传入的Intent初始化数据
	 */
	private void initData() {
		// 初始化“车牌车型”
		bean = (MerchantBean) intent.getSerializableExtra("merchant");
		// Relies on findViews having already assigned these widgets.
		carTypeTv.setText(intent.getStringExtra("carType"));
		merchantName.setText(bean.getBusinessName());
		merchantAddress.setText(bean.getBusinessAddress());
		merchantTime.setText(bean.getOpenTime() + "-" + bean.getEndTime());
		String icost = intent.getStringExtra("price");

		price.setText(icost);
		partPrice = icost;
		// The total starts from the Intent's price, so a missing or non-numeric price throws here.
		res = new BigDecimal(Double.parseDouble(icost));
		submit.setOnClickListener(this);

		// getPart must run first, because initPart iterates the array it fills.
		getPart();

		initPart();

	}

	private void initPart() {

		// One row per part shows the name, "x" plus quantity and "￥" plus standard price; each
		// row's delete icon captures that row's index.
		for (int i = 0; i < array.length(); i++) {
			final int index = i;
			View view = inflater.inflate(R.layout.item_indent_part, null);
			((TextView) view.findViewById(R.id.item_indent_partname))
					.setText(array.optJSONObject(i).optString("paintItemName"));
			((TextView) view.findViewById(R.id.item_indent_num)).setText("x"
					+ array.optJSONObject(i).optString("num"));
			((TextView) view.findViewById(R.id.item_indent_price))
					.setText("￥" + array.optJSONObject(i).optString("standPrice"));
			((ImageView) view.findViewById(R.id.item_indent_delet)).setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// JSONArray.remove needs API 19, hence the NewApi suppression. All rows are
					// then dropped and rebuilt, so the captured indices match the shortened array
					// again.
					array.remove(index);
					Log.i("info", "array: " + array.toString() + "  " + index);
					countPrice();
					partsLayout.removeAllViews();
					initPart();
				}

				// 按剩余配件重新计算总价
				private void countPrice() {
					// Sums standPrice × num over the remaining parts, e.g. 100.00 ×2 and 50.00 ×1
					// give 250.00.
					res = new BigDecimal("0");
					for (int i = 0; i < array.length(); i++) {
						double p = Double.parseDouble(array.optJSONObject(i).optString("standPrice"));
						double num = Double.parseDouble(array.optJSONObject(i).optString("num"));
						BigDecimal big = new BigDecimal(p);
						big = big.multiply(new BigDecimal(num));
						res = res.add(big);
					}
					// partPrice is the parts-only total, without the shuttle fee.
					partPrice = format.format(res);
					// The rebuild started from zero, so the fee is added back only while the box
					// is ticked.
					if (isdtd.isChecked()) {
						res = res.add(new BigDecimal(dtdDouble));
					}
					final BigDecimal x = res;
					// x fixes the total computed here for the posted label update.
					handler.post(new Runnable() {

						@Override
						public void run() {
							price.setText(format.format(x));
						}
					});

				}

			});
			partsLayout.addView(view);
		}
	}

	private void getPart() {
		String str = intent.getStringExtra("parts");
		Log.i("info", str);

		try {
			// The parts extra is a JSON object whose item array lists the parts; a parse failure
			// is only logged.
			array = new JSONObject(str).getJSONArray("item");
		} catch (JSONException e) {
			Log.i("info", e.toString());
		}

	}

	/**
	 * 视图初始化方法，重写父类中的方法
	 */
	@Override
	public void findViews() {
		carTypeTv = (TextView) this.findViewById(R.id.sspi_tv_cartype);
		merchantName = (TextView) this.findViewById(R.id.sspi_tv_merchantname);
		merchantAddress = (TextView) this
				.findViewById(R.id.sspi_tv_address);
		merchantTime = (TextView) this.findViewById(R.id.sspi_tv_time);
		dtdPriceTv = (TextView) this.findViewById(R.id.sspi_cb_dtdprice);
		dtdAddress = (EditText) this.findViewById(R.id.sspi_et_address);
		submit = (Button) this.findViewById(R.id.sspi_bt_submit);
		submit.setOnClickListener(this);
		partsLayout = (LinearLayout) this.findViewById(R.id.sspi_ll_parts);
		price = (TextView) this.findViewById(R.id.sspi_tv_price);

		isdtd = (CheckBox) this.findViewById(R.id.sspi_cb_isjs);
		isdtd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Adds or subtracts the current fee, so ticking then unticking returns to the same
				// total as long as dtdDouble does not change in between.
				if (isChecked) {
					res = res.add(new BigDecimal(dtdDouble));
					price.setText(format.format(res));
				} else {
					res = res.subtract(new BigDecimal(dtdDouble));
					price.setText(format.format(res));
				}
			}

		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sspi_bt_submit:
			// Submission is refused once every part has been deleted.
			if (array.length() == 0) {
				ToastUtil.showToast(this, "请返回");
				break;
			}

			// 1：上门接送，2：不接送
			int isShuttleService = 2;
			if (isdtd.isChecked()) {
				isShuttleService = 1;
				// With the shuttle ticked, an empty address blocks submission; without it, address
				// keeps its initial empty string.
				if ("".equals(dtdAddress.getText().toString())) {
					ToastUtil.showToast(this, "请输入接送地址");
					break;
				}
				address = dtdAddress.getText().toString();

			}

			try {
				// Rewrites the original parts JSON with the edited item array and the shuttle
				// address, keeping its other fields.
				JSONObject obj = new JSONObject(intent.getStringExtra("parts"));
				obj.put("item", array);
				obj.put("shuttleAddress", address);
				intent.putExtra("parts", obj.toString());
			} catch (JSONException e) {
				Log.i("info", e.toString());
			}

			String imgurl = "iconimage";
			// setAllValues receives the Intent's original price, before the next line overwrites
			// it with the current total.
			BuySSPActivity.setAllValues(intent.getStringExtra("carId"), "10000074", bean.getBusinessID(), "自费钣喷",
					bean.getBusinessName(), intent.getStringExtra("price"), "0", imgurl);
			intent.putExtra("price", format.format(res));
			intent.putExtra("partPrice", partPrice);// 配件喷漆的价格
			// The incoming Intent is reused, so all its original extras, such as carId and
			// carType, go on to BuySSPActivity.
			intent.setClass(this, BuySSPActivity.class);
			intent.putExtra("isShuttleService", isShuttleService + "");
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	// 获取上门接送车的价格
	private void getDtd() {
		// The fee is fetched only for a logged-in user; otherwise it stays 0.
		if (ApplicationHelper.isLogined(this)) {
			Log.i("info", "url: " + url);
			String token = ApplicationHelper.getToken(true);
			// The token is AES-encrypted and sent as security, with type 1.
			token = AES.getInstance().encrypt(token);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("security", token);
			map.put("type", "1");

			VolleyListener listener = new PriceListener(this);
			VolleyHelper.postWithCircle(TAG, url, map, listener, false);
		}
	}

	class PriceListener extends VolleyListener {

		public PriceListener(Context context) {
			super(context);
		}

		@Override
		public void success(JSONObject result) {
			// This res is the response's result object and shadows the activity's total, which is
			// why the total is reached as SSPIndentActivity.this.res.
			JSONObject res = result.optJSONObject("result");
			int code = res.optInt("code");
			if (code == 0) {
				// The fee is read from the first element of data.
				final String p = result.optJSONArray("data").optJSONObject(0).optString("shuttleServicePrice");
				handler.post(new Runnable() {

					@Override
					public void run() {
						dtdPriceTv.setText("上门接送车 ￥ " + p);
						Log.i("info", "suc p: " + p);
						dtdDouble = Double.parseDouble(p);
						if (isdtd.isChecked()) {
							SSPIndentActivity.this.res = SSPIndentActivity.this.res.add(new BigDecimal(dtdDouble));
							price.setText(format.format(SSPIndentActivity.this.res));
						}

					}
				});

			} else {
				// A nonzero code shows the server's msg as a toast.
				ToastUtil.showToast(SSPIndentActivity.this, res.optString("msg"));
			}
		}

		@Override
		public void error(String error) {

		}

	}

}
