/*
 * Shows and edits the user's car record. onCreate starts GetCarInfo, which loads the record from
 * the server and fills each TextView, or writes a placeholder into any field that has no value.
 * Brand, series and car type are picked from list dialogs. The brand and type lists are fetched
 * once and cached, and the series list is fetched again after each brand pick. The chosen IDs and
 * type key are kept in static fields that saveInfo posts together with the TextView texts. After a
 * save succeeds, GetCarInfo runs again, and the isRun flag stops any task that finishes after
 * onDestroy from touching the views.
 */
package com.lanvavio.clsp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.CarBrandBean;
import com.lanvavio.clsp.bean.CarBrandSeriesBean;
import com.lanvavio.clsp.bean.CarInfoBean;
import com.lanvavio.clsp.bean.CarTypeBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.DataSave;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDateDialog;
import com.lanvavio.clsp.views.ClspDialog;
import com.lanvavio.clsp.views.ClspEditDialog;
import com.lanvavio.clsp.views.ClspListDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我的爱车
 */
public class CarInfoActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * 判断当前页面是否仍在运行
	 */
	private boolean isRun = true;
	/**
	 * 保存获取的爱车ID
	 */
	private static String carID;
	/**
	 * 保存选中的汽车品牌ID
	 */
	private static String carBrandID;
	/**
	 * 保存选中的汽车系列ID
	 */
	private static String carSeriesID;
	/**
	 * 保存选中的车辆类型的KEY值
	 */
	private static String carType;
	/**
	 * 保存获取到的汽车品牌集合
	 */
	private List<CarBrandBean> carList = null;
	/**
	 * 保存获取到的车辆类型集合
	 */
	private List<CarTypeBean> carTypeList = null;
	/**
	 * 保存修改车辆信息HTTP请求的TAG
	 */
	public static final String TAG_SAVE = "CarInfoActivitySave";
	/**
	 * Placeholder shown for any unset field; the save checks compare against this exact text, so a
	 * field still showing it counts as empty and blocks the save.
	 */
	private static final String notSetting = "请设置";

	private Button btn_car_info;
	/**
	 * 汽车品牌
	 */
	private TextView car_brand;
	/**
	 * 车辆系列
	 */
	private TextView car_series;
	/**
	 * 车辆类型
	 */
	private TextView car_type;
	/**
	 * 车牌号
	 */
	private TextView car_plateNumber;
	/**
	 * 车架号
	 */
	private TextView car_driveNumber;
	/**
	 * 准驾车型
	 */
	private TextView car_driveType;
	/**
	 * 客户姓名
	 */
	private TextView car_customerName;
	/**
	 * 客户手机号码
	 */
	private TextView car_customerMobile;
	/**
	 * 领取驾照时间
	 */
	private TextView car_obtainDriveTime;
	/**
	 * 车辆上牌时间
	 */
	private TextView car_registrantionTime;
	/**
	 * 上次投保时间
	 */
	private TextView car_lastInsureDate;

	/**
	 * The loading dialog is shown before GetCarInfo starts because that task's onPostExecute is
	 * what dismisses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_car_info, "我的爱车", true);

		CircleDialog.getInstance().showDialog(this, "正在获取车辆信息", true);
		new GetCarInfo().execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared after destroy so that every AsyncTask's onPostExecute skips its view and dialog
		// work when it completes after the activity has gone.
		this.isRun = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics: onPageStart here is paired with onPageEnd in onPause, so both must stay
		// in step.
		MobclickAgent.onPageStart("车辆信息");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("车辆信息");
		MobclickAgent.onPause(this);
	}

	/**
	 * 检验是否获取到对应的信息
	 */
	public void getCarBrand() {
		// The brand list is cached per activity instance; carList is only set when a fetch returns
		// non-null, so a failed fetch is retried on the next tap.
		if (this.carList != null) {
			this.displayCarBrand();
		} else {
			CircleDialog.getInstance().showDialog(this, "正在获取车辆品牌信息",
					true);
			new GetCarBrand().execute();
		}
	}

	/**
	 * 用于初始化控件
	 */
	@Override
	public void findViews() {
		// Clicks are taken on each row's layout, not on the TextView inside it, so the whole row
		// is tappable; the TextViews below are only written to.
		this.findViewById(R.id.car_brand_layout).setOnClickListener(this);
		this.findViewById(R.id.car_series_layout).setOnClickListener(this);
		this.findViewById(R.id.car_type_layout).setOnClickListener(this);
		this.findViewById(R.id.car_plateNumber_layout).setOnClickListener(this);
		this.findViewById(R.id.car_driveNumber_layout).setOnClickListener(this);
		this.findViewById(R.id.car_driveType_layout).setOnClickListener(this);
		this.findViewById(R.id.car_customerName_layout)
				.setOnClickListener(this);
		this.findViewById(R.id.car_customerMobile_layout).setOnClickListener(
				this);
		this.findViewById(R.id.car_obtainDriveTime_layout).setOnClickListener(
				this);
		this.findViewById(R.id.car_registrantionTime_layout)
				.setOnClickListener(this);
		this.findViewById(R.id.car_lastInsureDate_layout).setOnClickListener(
				this);
		this.findViewById(R.id.btn_car_info).setOnClickListener(this);

		car_brand = (TextView) this.findViewById(R.id.car_brand);
		car_series = (TextView) this.findViewById(R.id.car_series);
		car_type = (TextView) this.findViewById(R.id.car_type);
		car_plateNumber = (TextView) this.findViewById(R.id.car_plateNumber);
		car_driveNumber = (TextView) this.findViewById(R.id.car_driveNumber);
		car_driveType = (TextView) this.findViewById(R.id.car_driveType);
		car_customerName = (TextView) this.findViewById(R.id.car_customerName);
		car_customerMobile = (TextView) this
				.findViewById(R.id.car_customerMobile);
		car_obtainDriveTime = (TextView) this
				.findViewById(R.id.car_obtainDriveTime);
		car_registrantionTime = (TextView) this
				.findViewById(R.id.car_registrantionTime);
		car_lastInsureDate = (TextView) this
				.findViewById(R.id.car_lastInsureDate);
	}

	/**
	 * 处理页面上的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_brand_layout: // 选择车辆品牌
			getCarBrand();
			break;
		// Tapping the series row opens the brand picker, because the series list is only fetched
		// after a brand is picked in displayCarBrand.
		case R.id.car_series_layout:// 选择车辆系列
			getCarBrand();
			break;
		case R.id.car_type_layout: // 选择车辆类型
			getCarType();
			break;
		case R.id.car_plateNumber_layout: // 修改车牌号
			// The edit dialog is prefilled with the current text, which may be the placeholder if
			// the field was never set.
			ClspEditDialog.getInstance().show(this, "请输入您的车牌号", getValueByName(car_plateNumber), // 传递原来保存的车牌号
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Input is upper-cased before display, so the text that saveInfo sends
							// is upper-case.
							String input = ClspEditDialog.getInstance().getText().toUpperCase(); // 转换为大写字母
							car_plateNumber.setText(input);// 设置到页面上
							ClspEditDialog.getInstance().dismiss();// 关闭对话框
						}
					});
			break;
		case R.id.car_driveNumber_layout: // 修改车架号
			ClspEditDialog.getInstance().show(this, "请输入您的车架号", getValueByName(car_driveNumber), // 传递原来保存的车架号
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String input = ClspEditDialog.getInstance().getText().toUpperCase(); // 转换为大写字母
							car_driveNumber.setText(input); // 设置到页面上
							ClspEditDialog.getInstance().dismiss(); // 关闭对话框
						}
					});
			break;
		case R.id.car_driveType_layout: // 选择准驾车型
			// A fixed list of three licence classes; the clicked position indexes typeList
			// directly, so the list order must match the rows shown.
			final List<String> typeList = new ArrayList<String>();
			typeList.add("A");
			typeList.add("B");
			typeList.add("C");

			ClspListDialog.getInstance().show(this, typeList,
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							car_driveType.setText(typeList.get(position));
							ClspListDialog.getInstance().dismiss();
						}
					});
			break;
		case R.id.car_obtainDriveTime_layout: // 领取驾照时间选择
			// All three date rows use the same singleton date dialog; each one differs only in
			// which TextView its confirm callback writes.
			ClspDateDialog.getInstance().show(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					car_obtainDriveTime.setText(ClspDateDialog.getInstance()
							.getTime());
					ClspDateDialog.getInstance().dismiss();
				}
			});
			break;
		case R.id.car_registrantionTime_layout: // 车辆上牌时间选择
			ClspDateDialog.getInstance().show(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					car_registrantionTime.setText(ClspDateDialog.getInstance()
							.getTime());
					ClspDateDialog.getInstance().dismiss();
				}
			});
			break;
		case R.id.car_lastInsureDate_layout: // 上次投保时间
			ClspDateDialog.getInstance().show(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					car_lastInsureDate.setText(ClspDateDialog.getInstance()
							.getTime());
					ClspDateDialog.getInstance().dismiss();
				}
			});
			break;
		case R.id.btn_car_info: // 保存爱车信息

			// Checks run in this order and the first one that fails shows an alert and returns.
			// Only the series ID and type key are checked among the IDs, because picking a brand
			// clears the series ID, so a brand change without a series pick is caught here.
			if (ApplicationHelper.isEmpty(carSeriesID)) {
				ClspAlert.getInstance().show(this, "请先选择车辆系列");
				return;
			}
			
			if (ApplicationHelper.isEmpty(carType)) {
				ClspAlert.getInstance().show(this, "请先选择车辆类型");
				return;
			}

			// Each text field fails when it is empty or still shows the placeholder. For example,
			// a plate row showing the placeholder text stops the save with the plate alert.
			if (ApplicationHelper.isEmpty(car_plateNumber.getText().toString())
					|| notSetting.equals(car_plateNumber.getText().toString())) {
				ClspAlert.getInstance().show(this, "车牌号不能为空");
				return;
			}

			if (ApplicationHelper.isEmpty(car_driveNumber.getText().toString())
					|| notSetting.equals(car_driveNumber.getText().toString())) {
				ClspAlert.getInstance().show(this, "车架号不能为空");
				return;
			}

			if (ApplicationHelper.isEmpty(car_driveType.getText().toString())
					|| notSetting.equals(car_driveType.getText().toString())) {
				ClspAlert.getInstance().show(this, "驾照类型不能为空");
				return;
			}

			if (ApplicationHelper.isEmpty(car_obtainDriveTime.getText()
					.toString())
					|| notSetting.equals(car_obtainDriveTime.getText().toString())) {
				ClspAlert.getInstance().show(this, "驾照领取时间不能为空");
				return;
			}

			if (ApplicationHelper.isEmpty(car_registrantionTime.getText()
					.toString())
					|| notSetting.equals(car_registrantionTime.getText().toString())) {
				ClspAlert.getInstance().show(this, "车辆上牌时间不能为空");
				return;
			}

			if (ApplicationHelper.isEmpty(car_lastInsureDate.getText()
					.toString())
					|| notSetting.equals(car_lastInsureDate.getText().toString())) {
				ClspAlert.getInstance().show(this, "上次投保时间不能为空");
				return;
			}

			// Reached only after every check above has passed.
			saveInfo();

			break;
		default:
			break;
		}
	}

	/**
	 * 将修改信息保存至网络
	 */
	private void saveInfo() {
		// The request is rebuilt from the current static IDs and TextView texts on each call, so a
		// retry sends whatever is on screen at that moment. The security value is the
		// AES-encrypted token.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("security", AES.getInstance().encrypt(
				ApplicationHelper.getToken(false)));
		map.put("carID", carID);
		map.put("carBrandID", carBrandID);
		map.put("carSeriesID", carSeriesID);
		map.put("carType", carType);
		map.put("plateNumber", car_plateNumber.getText().toString());
		map.put("carDriveNumber", car_driveNumber.getText().toString());
		map.put("driveType", car_driveType.getText().toString());
		map.put("obtainDriveTime", car_obtainDriveTime.getText().toString());
		map.put("registrationTime", car_registrantionTime.getText().toString());
		map.put("lastInsuredDate", car_lastInsureDate.getText().toString());

		CircleDialog.getInstance().showDialog(context, "正在修改车辆信息", false);

		// Requests are tagged with TAG_SAVE; the listener callbacks dismiss the progress dialog on
		// both paths.
		VolleyHelper.post(TAG_SAVE, "https://app.autoservice.example/app/user/car/modifyCarInfo", map,
				new VolleyListener(context) {

					@Override
					public void success(JSONObject result) {
						CircleDialog.getInstance().dismiss();

						// On a success code the record is reloaded from the server so that the
						// page shows the stored values, not just the local edits.
						if (AnalyzeJson.justCode(result)) {
							ToastUtil.showToast(context, "车辆信息修改成功");

							// 重新加载信息
							CircleDialog.getInstance().showDialog(
									CarInfoActivity.this, "正在获取车辆信息", true);
							new GetCarInfo().execute();
						} else {
							// On a failure code the server message is shown with a retry prompt;
							// confirming calls saveInfo again with a fresh request.
							ClspDialog.getInstance().show(context,
									AnalyzeJson.justMessage(result) + "是否重试？",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											ClspDialog.getInstance().dismiss();
											saveInfo();
										}
									});
						}

					}

					@Override
					public void error(String error) {
						// Network errors take the same retry path as a failure code.
						CircleDialog.getInstance().dismiss();
						ClspDialog.getInstance().show(context, error + "是否重试？",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										ClspDialog.getInstance().dismiss();
										saveInfo();
									}
								});
					}
				});
	}

	/**
	 * 显示汽车品牌信息
	 */
	public void displayCarBrand() {
		// Rows are built in carList order so that the clicked position indexes carList.
		List<String> list = new ArrayList<String>();
		for (CarBrandBean cb : this.carList) {
			list.add(cb.getCarBrandName());
		}
		ClspListDialog.getInstance().show(this, list,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ClspListDialog.getInstance().dismiss();
						// 将选中的品牌添加到TextView上
						car_brand.setText(carList.get(position)
								.getCarBrandName());
						// The rows follow carList order, so position maps straight to the bean.
						// Picking a brand records its ID and clears the earlier series until a
						// series is picked.
						carBrandID = carList.get(position).getCarBrandID();
						// The series ID is cleared so that the save check blocks until a series
						// under the new brand is picked.
						carSeriesID = null;
						car_series.setText(notSetting);
						// 再次联网获取对应的品牌系列
						new GetCarBrandSeries().execute(
								carList.get(position).getCarBrandID());
					}
				});
	}

	/**
	 * 当点击车辆类型选择时触发事件
	 */
	public void getCarType() {
		// 当数据为空时再次联网获取
		if (this.carTypeList == null) {
			// The type list is fetched only while carTypeList is null; once a fetch succeeds it is
			// cached for later taps.
			CircleDialog.getInstance().showDialog(this, "正在获取车辆类型", true);
			new GetCarType().execute();
		} else {
			displayCarType();
		}
	}

	/**
	 * 显示车辆类型
	 */
	public void displayCarType() {
		List<String> list = new ArrayList<String>();
		for (CarTypeBean carTypeBean : this.carTypeList) {
			list.add(carTypeBean.getValue());
		}
		ClspListDialog.getInstance().show(this, list,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ClspListDialog.getInstance().dismiss();
						// 将选中的车辆类型添加到TextView上
						car_type.setText(carTypeList.get(position).getValue());
						// The TextView shows the readable value, while the key is what saveInfo
						// sends as carType.
						carType = carTypeList.get(position).getKey();
					}
				});
	}

	/**
	 * 向服务端查询对应的汽车品牌信息
	 * 
	 */
	class GetCarBrand extends AsyncTask<String, String, List<CarBrandBean>> {
		@Override
		protected List<CarBrandBean> doInBackground(String... params) {
			// Runs off the UI thread; the brand list request carries the encrypted token.
			return GetData.getInstance().getCarBrandList(
					AES.getInstance().encrypt(
							ApplicationHelper.getToken(false)));
		}

		@Override
		protected void onPostExecute(List<CarBrandBean> result) {
			// Results are discarded after onDestroy. A null result only dismisses the progress
			// dialog and shows nothing, leaving carList null for a retry.
			if (isRun) {
				CircleDialog.getInstance().dismiss();
				// 获取到品牌信息时，保存并显示品牌列表
				if (result != null) {
					carList = result;
					displayCarBrand();
				}
			}
		}
	}

	/**
	 * 向服务端查询对应的汽车品牌系列信息
	 * 
	 */
	class GetCarBrandSeries extends
			AsyncTask<String, String, List<CarBrandSeriesBean>> {
		@Override
		protected List<CarBrandSeriesBean> doInBackground(String... params) {
			// params[0] is the brand ID passed from displayCarBrand.
			return GetData.getInstance().getCarBrandSeriesList(
					AES.getInstance().encrypt(ApplicationHelper.getToken(false)),
					params[0]);
		}

		@Override
		protected void onPostExecute(final List<CarBrandSeriesBean> result) {
			if (isRun) {
				List<String> list = new ArrayList<String>();
				// 获取到车系信息时，显示车系列表（子车系缩进显示）
				if (result != null) {
					for (CarBrandSeriesBean cb : result) {
						// A top-level series has the literal text "null" as its parent ID and is
						// listed as is; child series get six leading spaces. For example, a parent
						// and its child show as "Parent" and "      Child".
						if (cb.getParentCarSeriesID().equals("null")) {
							list.add(cb.getCarSeriesName());
						} else {
							list.add("      " + cb.getCarSeriesName());
						}
					}

					ClspListDialog.getInstance().show(CarInfoActivity.this,
							list, new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Only child rows can be chosen: tapping a top-level row
									// leaves the dialog open and changes nothing.
									if (!result.get(position)
											.getParentCarSeriesID()
											.equals("null")) {
										// Picking a child series sets the displayed name and the
										// series ID that the save check requires.
										ClspListDialog.getInstance().dismiss();
										CarBrandSeriesBean cb = result
												.get(position);
										car_series.setText(cb.getCarSeriesName());
										carSeriesID = cb.getCarSeriesID();
									}
								}
							}, false);
				} else {
					ClspAlert.getInstance().show(CarInfoActivity.this,
							"没有获取到对应车系信息");
				}
			}
		}
	}

	/**
	 * 获取用户的车辆信息
	 * 
	 */
	class GetCarInfo extends AsyncTask<Void, String, CarInfoBean> {

		@Override
		protected CarInfoBean doInBackground(Void... params) {
			// cb stays null if the request or parsing throws, which sends onPostExecute down its
			// no-data path.
			CarInfoBean cb = null;
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(false))));
			try {
				JSONObject jb = NetworkHelper.getJson(
						"user/car/getCarInfo", list);
				// A result code of 1 is treated as "no car record"; any other code stores the raw
				// JSON under "carInfo" and parses it.
				int code = jb.getJSONObject("result").getInt("code");
				if (code == 1) {
					cb = null;
				} else {
					DataSave.getInstance().Save("carInfo", "carInfo", jb.toString());
					cb = AnalyzeJson.analyzeCarInfo(jb, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cb;
		}

		@Override
		protected void onPostExecute(CarInfoBean cb) {
			if (isRun) {
				CircleDialog.getInstance().dismiss();
				if (cb != null) {
					// 填充页面内容
					carID = cb.getId();
					// These IDs are static, so they outlive this activity instance. A new instance
					// keeps the previous values until the load finishes, and a null result
					// clears them.
					carBrandID = cb.getCarBrandID();
					carSeriesID = cb.getCarSeriesID();
					carType = cb.getCarType();

					// Each field falls back to the placeholder when its value is empty. The plate,
					// frame number, licence class and customer name fields also treat the literal
					// text "null" as empty.
					if (!ApplicationHelper.isEmpty(cb.getCarBrandName()))
						car_brand.setText(cb.getCarBrandName());
					else
						// 如果品牌名字为空，则提示设置
						car_brand.setText(notSetting);
					if (!ApplicationHelper.isEmpty(cb.getCarSeriesName()))
						car_series.setText(cb.getCarSeriesName());
					else
						car_series.setText(notSetting);
					if (!ApplicationHelper.isEmpty(cb.getCarTypeValue()))
						car_type.setText(cb.getCarTypeValue());
					else
						car_type.setText(notSetting);
					if (!ApplicationHelper.isEmpty(cb.getPlateNumber())
							&& !"null".equals(cb.getPlateNumber()))
						car_plateNumber.setText(cb.getPlateNumber());
					else
						car_plateNumber.setText(notSetting);
					if (!ApplicationHelper.isEmpty(cb.getCarDriveNumber())
							&& !"null".equals(cb.getCarDriveNumber()))
						car_driveNumber.setText(cb.getCarDriveNumber());
					else
						car_driveNumber.setText(notSetting);
					if (!ApplicationHelper.isEmpty(cb.getDriveType())
							&& !"null".equals(cb.getDriveType()))
						car_driveType.setText(cb.getDriveType());
					else
						car_driveType.setText(notSetting);
					if (!ApplicationHelper.isEmpty(cb.getCustomerName())
							&& !"null".equals(cb.getCustomerName()))
						car_customerName.setText(cb.getCustomerName());
					else
						car_customerName.setText(notSetting);
					if (!ApplicationHelper.isEmpty(cb.getCustomerMobile()))
						car_customerMobile.setText(cb.getCustomerMobile());
					else
						car_customerMobile.setText(notSetting);
					if (!ApplicationHelper.isEmpty(cb.getObtainDirveTime()))
						car_obtainDriveTime.setText(cb.getObtainDirveTime());
					else
						car_obtainDriveTime.setText(notSetting);
					if (!ApplicationHelper.isEmpty(cb.getRegistrationTime()))
						car_registrantionTime.setText(cb
								.getRegistrationTime());
					else
						car_registrantionTime.setText(notSetting);
					if (!ApplicationHelper.isEmpty(cb.getLastInsuredDate()))
						car_lastInsureDate.setText(cb.getLastInsuredDate());
					else
						car_lastInsureDate.setText(notSetting);
				} else {
					// With no record, all four static IDs are cleared, so the save checks fail
					// until the user picks a series and a type.
					ClspAlert.getInstance().show(CarInfoActivity.this,
							"没有获取到用户车辆信息");
					carID = null;
					carBrandID = null;
					carSeriesID = null;
					carType = null;

					car_brand.setText(notSetting);
					car_series.setText(notSetting);
					car_type.setText(notSetting);
					car_plateNumber.setText(notSetting);
					car_driveNumber.setText(notSetting);
					car_driveType.setText(notSetting);
					// On the no-record path, name and mobile come from the locally stored user
					// info, not from the placeholder.
					car_customerName.setText(ApplicationHelper.getUserInfo(true)
							.getUserName());
					car_customerMobile.setText(ApplicationHelper.getUserInfo(
							true).getUserPhone());
					car_obtainDriveTime.setText(notSetting);
					car_registrantionTime.setText(notSetting);
					car_lastInsureDate.setText(notSetting);
				}
			}
		}
	}

	/**
	 * 向服务端查询对应的车辆类型信息
	 */
	class GetCarType extends
			AsyncTask<String, String, List<CarTypeBean>> {
		@Override
		protected List<CarTypeBean> doInBackground(String... params) {
			// The type list request carries no token, unlike the brand and series requests.
			return GetData.getInstance().getCarTypeList();
		}

		@Override
		protected void onPostExecute(final List<CarTypeBean> result) {
			if (isRun) {
				// The progress dialog from getCarType is dismissed whether or not the fetch
				// succeeded; a null result is not cached, so the next tap fetches again.
				CircleDialog.getInstance().dismiss();
				// 获取到车辆类型信息时，保存并显示类型列表
				if (result != null) {
					carTypeList = result;
					displayCarType();
				} else {
					ClspAlert.getInstance().show(CarInfoActivity.this,
							"没有获取到车辆类型信息");
				}
			}
		}
	}

	/**
	 * 获取控件的值
	 * 
	 * @param name
	 *            控件
	 * @return 控件文本属性
	 */
	private static String getValueByName(TextView name) {
		// Used to prefill the edit dialogs with the row's current text.
		return (String) name.getText();
	}
}
