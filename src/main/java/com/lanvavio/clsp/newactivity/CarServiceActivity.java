/*
 * Collects what a car service order needs and hands it to the purchase screen: a vehicle type, a
 * store, a plate number, a phone number and a contact name. onCreate first requests service ids.
 * When that succeeds, the handler runs initdata, which prefills the plate and phone and loads the
 * brand list, and then getConfig, which loads the top ad image and its link. The static id, type,
 * store and typeBean hold the current selection and are read by the click handlers and
 * onActivityResult. onDestroy cancels the tagged requests and clears that selection.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.activity.BrowserActivity;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.bean.BrandBean;
import com.lanvavio.clsp.bean.CarStoreBean;
import com.lanvavio.clsp.bean.CarStoreBean2;
import com.lanvavio.clsp.bean.CarTypeBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ServiceIdService;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.FuckEditText;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarServiceActivity extends BaseActivity implements
		OnClickListener {

	Button submit;
	TextView storeNameView;
	FuckEditText carNumInput, phoneInput;
	FuckEditText contactInput;
	TextView price;

	ImageView adImage;

	/**
	 * Brand list endpoint, posted with empty parameters by initdata. The result is stored
	 * globally, not shown here.
	 */
	public String url = "http://app.servicehub.example/app/v2/vehicleDetection/getCarBrandList";
	/**
	 * Static, so the values outlive this instance. id must be non-empty before the store or map
	 * picker can open. type becomes the title text. onDestroy resets only id and type; name, phone
	 * and carNum are overwritten on each submit click.
	 */
	public static String id, name, phone, carNum, type = "请选择";// 全局变量

	/**
	 * This class only ever sets store and typeBean to null. Submit and onActivityResult read
	 * whatever value they hold at that moment.
	 */
	public static CarStoreBean store;
	public static CarTypeBean typeBean;// 两个选择的全局变量

	/**
	 * Created while the activity is built on the main thread, so posted runnables run there. The
	 * service id callback uses it to start initdata and getConfig.
	 */
	Handler handler = new Handler();

	/**
	 * Tag for the config request, so onDestroy can remove it.
	 */
	private static final String TAG_CONFIG = "CarServiceActivityConfig";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_car_service, "", true);
		// getType always returns the placeholder, so the title starts in the "not yet chosen"
		// state.
		type = getType();

		ServiceIdListener servicer = new ServiceIdListener(this);
		// The "csagetid" tag lets onDestroy remove this request. The listener either starts
		// loading the page data or finishes the activity.
		ServiceIdService.getId("csagetid", servicer);
	}

	private String getType() {
		return "请选择";
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("车辆维修");
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("车辆维修");
		MobclickAgent.onPause(this);
	}

	@Override
	public void findViews() {
		// The title doubles as the vehicle type picker. It opens the brand screen with request
		// code 2.
		tvTitle.setText(type);
		tvTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(CarServiceActivity.this,
						CarBrandActivity.class), 2);
			}
		});
		// 标题右侧的下拉箭头
		Drawable drawable = getResources().getDrawable(R.drawable.yellowdown);
		// Bounds of left 10dp, top 0, right 25dp and bottom 15dp draw the arrow as a 15dp by 15dp
		// square, shifted 10dp to the right of where it would normally sit.
		drawable.setBounds(ViewHelper.dp2Px(context, 10.0F), 0,
				ViewHelper.dp2Px(context, 25.0F),
				ViewHelper.dp2Px(context, 15.0F));
		tvTitle.setCompoundDrawables(null, null, drawable, null);
		tvTitle.setBackgroundResource(R.drawable.bg_btn_normal);
		btnRight.setImageResource(R.drawable.btn_select_point);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A map selection needs a vehicle id. Without one, a toast is shown and the brand
				// picker opens instead.
				if (ApplicationHelper.isEmpty(id)) {
					ToastUtil.showToast(context, "请先选择车型");
					startActivityForResult(new Intent(CarServiceActivity.this,
							CarBrandActivity.class), 2);
				} else {
					Intent intent = new Intent(CarServiceActivity.this,
							MapSelectActivity.class);
					intent.putExtra("id", id);
					// The request code is not checked later. onActivityResult branches on the
					// result code, so the picker must return result code 1 for the store name and
					// price to refresh.
					startActivityForResult(intent, 1);
				}
			}
		});

		price = (TextView) findViewById(R.id.cars_tv_price);

		adImage = (ImageView) findViewById(R.id.cars_iv_top);
		adImage.setOnClickListener(this);

		submit = (Button) findViewById(R.id.cars_bt_submit);
		submit.setOnClickListener(this);

		storeNameView = (TextView) findViewById(R.id.cars_fet_store);
		carNumInput = (FuckEditText) findViewById(R.id.cars_fet_carnum);
		phoneInput = (FuckEditText) findViewById(R.id.cars_fet_phone);
		contactInput = (FuckEditText) findViewById(R.id.cars_fet_name);

		carNumInput.setMaxLineNumber(10);

		findViewById(R.id.cars_ll_4s).setOnClickListener(this);
		carNumInput.setOnClickListener(this);
		phoneInput.setOnClickListener(this);
		contactInput.setOnClickListener(this);

		carNumInput.getTitle().setVisibility(View.GONE);
		phoneInput.getTitle().setVisibility(View.GONE);
		contactInput.getTitle().setVisibility(View.GONE);

		carNumInput.getEditText().setGravity(Gravity.BOTTOM);
		phoneInput.getEditText().setGravity(Gravity.BOTTOM);
		contactInput.getEditText().setGravity(Gravity.BOTTOM);

		carNumInput.getEditText().setHint("请输入车牌号");
		ViewHelper.setEditTextUpcase(carNumInput.getEditText());
		phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
		phoneInput.setMaxLineNumber(11);
		phoneInput.getEditText().setHint("请输入手机号");
		contactInput.getEditText().setHint("请输入联系人");
		// This replaces the phone input type set a few lines above, so the field ends up accepting
		// numbers only.
		phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	public void onClick(View v) {
		// The ad image goes to default here. Once getConfig succeeds it gets its own listener.
		switch (v.getId()) {
		case R.id.cars_ll_4s:
			if (ApplicationHelper.isEmpty(id)) {
				ToastUtil.showToast(context, "请先选择车型");
				startActivityForResult(new Intent(CarServiceActivity.this,
						CarBrandActivity.class), 2);
			} else {
				Intent intent = new Intent(CarServiceActivity.this,
						SelectStoreActivity.class);
				intent.putExtra("id", id);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.cars_bt_submit:
			// The text is copied into the static fields before validation, so they keep these
			// values even when the check below fails.
			carNum = carNumInput.getEditText().getText().toString();
			phone = phoneInput.getEditText().getText().toString();
			name = contactInput.getEditText().getText().toString();
			// All five conditions must hold. A type and a store must be selected, the plate and
			// contact must be non-empty, and the phone must pass isPhoneNum. Otherwise only the
			// "complete your details" toast appears.
			if (typeBean != null && store != null
					&& !ApplicationHelper.isEmpty(carNum)
					&& ApplicationHelper.isPhoneNum(phone)
					&& !ApplicationHelper.isEmpty(name)) {
				// Copies the selected store into a CarStoreBean2 so it can go into the Bundle as a
				// Serializable. Both prices are converted to BigDecimal on the way.
				CarStoreBean2 bean = new CarStoreBean2();
				bean.setBusinessAddress(store.businessAddress);
				bean.setBusinessID(store.businessID);
				bean.setBusinessName(store.businessName);
				bean.setBusinessServiceID(store.businessServiceID);
				bean.setDistance(store.distance);
				bean.setEndTime(store.endTime);
				bean.setImagePath(store.getImagePath());
				bean.setLatitude(store.latitude);
				bean.setLongitude(store.longitude);
				bean.setMarketPrice(new BigDecimal(store.marketPrice));
				bean.setOpenTime(store.openTime);
				bean.setSalePrice(new BigDecimal(store.salePrice));
				Intent intent = new Intent(this,
						BuyCarServiceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				bundle.putString("carNum", carNum);
				bundle.putString("phone", phone);
				bundle.putString("contacts", name);

				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				ToastUtil.showToast(this, "请完善资料");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code. Code 1 reads store, so the picker must have set it to a
		// non-null value. Code 2 reads typeBean and clears the store, because a store picked for
		// the old type no longer applies. Any other code, such as 0, changes nothing.
		switch (resultCode) {
		case 1:// 选择4s店
			storeNameView.setText(store.getBusinessName());
			price.setText(store.getSalePrice());
			break;
		case 2:// 选择车型
			tvTitle.setText(typeBean.getName());
			store = null;
			storeNameView.setText("重新选择");
			price.setText("0");
			break;
		}
	}

	/**
	 * 第一次到此页面，初始化车型 页面信息以及车主信息
	 */
	private void initdata() {
		// Prefills the plate and phone from the saved car and user info. The user can still edit
		// both before submitting.
		carNumInput.getEditText()
				.setText(ApplicationHelper.getCarInfo(true).getPlateNumber());
		phoneInput.getEditText().setText(
				ApplicationHelper.getUserInfo(true).getUserPhone());

		// 获取品牌列表
		BrandListener listener = new BrandListener(this);
		// Uses the "carserviceactivity" tag. The car type screens use the same tag and remove it
		// in their own onDestroy.
		VolleyHelper.postWithCircle("carserviceactivity", url,
				new HashMap<String, String>(), listener, false);
	}

	@Override
	protected void onDestroy() {
		// Removes all three tagged requests, then clears the static selection so the next visit
		// starts with nothing chosen.
		MyApplication.removeRequest("carserviceactivity");
		MyApplication.removeRequest(TAG_CONFIG);
		MyApplication.removeRequest("csagetid");
		store = null;
		typeBean = null;
		type = "请选择";
		id = null;
		super.onDestroy();
	}

	class BrandListener extends VolleyListener {
		public BrandListener(Context context) {
			super(context);
		}

		@Override
		public void success(JSONObject response) {
			Log.i("info", response.toString());
			try {
				// The expected shape is result.code, result.msg and a data array. A code of 0
				// means success.
				JSONObject resHead = response.getJSONObject("result");// 返回处理代码和错误信息
				int code = resHead.getInt("code");
				if (code == 0) {
					List<BrandBean> list = new ArrayList<BrandBean>();
					JSONArray array = response.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						BrandBean bean = BrandBean
								.toBean(array.getJSONObject(i));
						list.add(bean);
					}
					// Replaces the global brand list as a whole. A non-zero code shows the server
					// message and leaves the previous list in place.
					MyApplication.brands = list;
				} else {
					ToastUtil.showToast(CarServiceActivity.this,
							"" + resHead.getString("msg"));
				}
			} catch (Exception e) {
				// A missing key or a failing bean conversion ends up here and shows the "data
				// error" toast.
				Log.i("info", "" + e.toString());
				ToastUtil.showToast(CarServiceActivity.this, "数据异常");
			}
		}

		@Override
		public void error(String result) {
			// A failed brand request is only logged. The page stays usable without the list.
			if (!ApplicationHelper.isEmpty(result)) {
				Log.i("info", result);
			} else {
				Log.i("info", "连接服务器失败");
			}
		}
	}

	class ServiceIdListener extends VolleyListener {
		public ServiceIdListener(Context context) {
			super(context);
		}

		@Override
		public void success(final JSONObject response) {
			Log.i("info", response.toString());
			// The ids are saved before the runnable is posted. initdata and getConfig therefore
			// run on the main thread, after this callback returns.
			ServiceIdService.saveID(response);
			Log.i("info", "vehicleID" + ServiceIdService.getID(1));
			Log.i("info", "paintID" + ServiceIdService.getID(2));
			handler.post(new Runnable() {
				@Override
				public void run() {
					initdata();
					getConfig();
				}
			});
		}

		@Override
		public void error(String result) {
			if (!ApplicationHelper.isEmpty(result)) {
				Log.i("info", result);
				// An error that has a message closes the page. An empty message is only logged, so
				// the page stays open with no data loaded.
				ToastUtil.showToast(CarServiceActivity.this, "获取数据失败...");
				finish();
			} else {
				Log.i("info", "连接服务器失败");
			}
		}
	}

	public void getConfig() {
		String api = "http://app.servicehub.example/app/v2/vehicleDetection/getConfig";
		HashMap<String, String> params = new HashMap<String, String>();
		VolleyHelper.post(TAG_CONFIG, api, params, new VolleyListener(this) {

			@Override
			public void success(JSONObject response) {
				// Only the first object of data is used. If it is missing, the exception is caught
				// and the ad keeps its original click handling and image.
				if (AnalyzeJson.justCode(response)) {
					try {
						JSONObject obj = AnalyzeJson.getData(response)
								.optJSONObject(0);
						String imagePath = obj.optString("imagePath");
						final String url = obj.optString("url");

						// Replaces the activity as the ad's click listener, so the default branch
						// of onClick no longer receives these clicks.
						adImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(context, BrowserActivity.class);
								// Every "/app/" in url is removed before the prefix is added. For
								// example, "/app/check/info.html" becomes the prefix followed by
								// "check/info.html".
								intent.putExtra("URL",
										"http://app.servicehub.example/app/"
												+ url.replace("/app/", ""));
								intent.putExtra("title", "检测项目说明");
								intent.putExtra("isCheck", true);
								startActivity(intent);
							}
						});
						// The image path is appended to a separate image host prefix. The listener
						// below only acts once loading is complete.
						mLoad.getInstance().imageLoader.displayImage("http://weixin.servicehub.example/"
								+ imagePath, adImage, mLoad.getInstance().options,
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri,
											View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {

									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										// The view height is set to the value ViewHelper computes
										// from the loaded bitmap.
										adImage.getLayoutParams().height = ViewHelper
												.getBitmapHeight(loadedImage,
														context);
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
									}
								});

					} catch (Exception e) {

					}
				}
			}

			// Config errors are ignored. The ad area keeps its layout defaults.
			@Override
			public void error(String result) {

			}
		});
	}

}
