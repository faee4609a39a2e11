/*
 * Shows the user's car record, lets the user switch it into an edit mode, checks the edited fields
 * and posts them to the server. onCreate shows a progress dialog and starts GetCarInfo. GetCarInfo
 * fetches the record in the background and stores the raw JSON through DataSave, then
 * onPostExecute calls bindData, which fills the views from ApplicationHelper.getCarInfo. The right
 * header button alternates between edit() and save(); save runs commitData's checks and then
 * saveInfo, whose success path leaves edit mode and runs GetCarInfo again. The car series picker
 * loads brands into MyApplication.brands before starting CarBrandActivityM, and its result comes
 * back through onActivityResult. The id fields and isEdit are shared state written by bindData and
 * the pickers and read by commitData and saveInfo.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.bean.BrandBean;
import com.lanvavio.clsp.bean.CarInfoBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.DataSave;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDateDialog;
import com.lanvavio.clsp.views.ClspDialog;
import com.lanvavio.clsp.views.ClspListDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonLoveCarActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Same value as the literal 2 passed to startActivityForResult in getCarBrands and the case 2
	 * in onActivityResult, so all three must change together.
	 */
	public static final int requseCode = 2; // 选择车系请求码
	/**
	 * Placeholder text written into views whose value is missing.
	 */
	private static final String notSetting = "未设置";// 未设置字符串
	/**
	 * Volley request tag for the brand list; the progress dialog's cancel listener removes
	 * requests by this tag.
	 */
	public static final String TAG_CAR_BRAND = "PersonLoveCarActivity";
	public static final String TAG_SAVE = "CarInfoActivitySave";
	/**
	 * Cleared in onDestroy so that a GetCarInfo result arriving after the activity is gone does
	 * not touch dialogs or views.
	 */
	private boolean isRun = true;
	private String carID; // 车Id
	private String carBrandID; // 品牌Id
	private String carSeriesID; // 车系Id
	/**
	 * Holds a type code ("1001" to "1003" from the type picker, or the bean's value from
	 * bindData), not the label shown in car_type.
	 */
	private String carType; // 车总类型
	private String carPlateNumber; // 车牌号
	private String carDriveNumber; // 车架号
	private InputMethodManager manager;
	View overFlow;
	/**
	 * Switches what the header buttons, back key and arrow colours do; set in edit() and cleared
	 * only when a save succeeds.
	 */
	private boolean isEdit = false;

	// 界面
	List<ImageView> arrows = new ArrayList<ImageView>();

	private EditText car_customerName;// 客户姓名
	private EditText car_customerMobile;// 客户手机号
	private EditText car_driveNumber;// 车架号
	private EditText car_plateNumber;// 车牌号
	private TextView car_series;// 车系
	private TextView car_type;// 车辆类型
	private TextView car_driveType;// 驾照类型
	private TextView car_obtainDriveTime;// 驾照领取时间
	private TextView car_registrantionTime;// 车辆登记日期
	private TextView car_lastInsureDate;// 上次投保日期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		context = this;
		baseInit(R.layout.activity_person_newlovecar, "我的爱车", this, this);
		btnRight.setImageResource(R.drawable.btn_editor);
		baseBtnRight().setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);

		// 获取到信息后再显示
		CircleDialog.getInstance().showDialog(this, "正在获取车辆信息", true);
		new GetCarInfo().execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	@Override
	public void onResume() {
		super.onResume();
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
	 * 修改
	 */
	private void edit() {
		// The flag is set before displayEdit so the arrows get the yellow, editable colour.
		isEdit = true;
		btnRight.setImageResource(R.drawable.btn_save);
		overFlow.setVisibility(View.GONE);
		displayEdit();

		// Reloads every view from the car record, which also resets carID, carBrandID, carSeriesID
		// and carType to the stored values.
		bindData();
	}

	/**
	 * 取消编辑
	 */
	private void exitEdit() {

		// Only closes the screen, so unsaved edits are dropped.
		finish();
	}

	/**
	 * 保存
	 */
	private void save() {
		commitData();
	}

	// 隐藏键盘
	private void hideKeyboard() {
		// The window token comes from the focused view, so nothing is done when no view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null) {

			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void displayEdit() {

		for (ImageView imageView : arrows) {
			if (isEdit) {

				imageView.setImageResource(R.drawable.image_yellow_arrows);
			} else {
				imageView.setImageResource(R.drawable.image_grey_arrows);

			}
		}
	}

	/**
	 * Must run before bindData or commitData, since both dereference the view fields set here and
	 * use manager.
	 */
	public void findViews() {

		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		car_series = (TextView) findViewById(R.id.car_series);
		car_type = (TextView) findViewById(R.id.car_type);
		car_plateNumber = (EditText) findViewById(R.id.car_plateNumber);
		// Plate numbers are capped at 10 characters and forced to upper case; the name is capped
		// at 20 and the mobile at 11 digits with a phone keyboard.
		car_plateNumber
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		ViewHelper.setEditTextUpcase(car_plateNumber);

		car_driveNumber = (EditText) findViewById(R.id.car_driveNumber);
		car_driveType = (TextView) findViewById(R.id.car_driveType);
		car_customerName = (EditText) findViewById(R.id.car_customerName);
		car_customerName
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

		car_customerMobile = (EditText) findViewById(R.id.car_customerMobile);
		car_customerMobile.setInputType(InputType.TYPE_CLASS_PHONE);
		car_customerMobile
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });

		car_obtainDriveTime = (TextView) findViewById(R.id.car_obtainDriveTime);

		car_registrantionTime = (TextView) findViewById(R.id.car_registrantionTime);
		car_lastInsureDate = (TextView) findViewById(R.id.car_lastInsureDate);

		overFlow = findViewById(R.id.foucs);

		// 获取所有的箭头
		arrows.add((ImageView) findViewById(R.id.arrows1));
		arrows.add((ImageView) findViewById(R.id.arrows2));
		arrows.add((ImageView) findViewById(R.id.arrows3));
		arrows.add((ImageView) findViewById(R.id.arrows4));
		arrows.add((ImageView) findViewById(R.id.arrows5));
		arrows.add((ImageView) findViewById(R.id.arrows6));
		arrows.add((ImageView) findViewById(R.id.arrows7));
		arrows.add((ImageView) findViewById(R.id.arrows8));
		arrows.add((ImageView) findViewById(R.id.arrows9));
		arrows.add((ImageView) findViewById(R.id.arrows10));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Both branches end in finish(), because exitEdit only calls finish().
			if (!isEdit) {
				finish();
			} else {
				exitEdit();
			}
			break;
		case R.id.btn_right:
			// The same button saves in edit mode and enters edit mode otherwise; its icon is
			// swapped in edit() and in the save success handler to match.
			if (isEdit) {

				save();
			} else {

				edit();
			}
			break;
		case R.id.car_series_layout:
			getCarBrands();

			break;
		case R.id.car_type_layout:
			final List<String> carTypeList = new ArrayList<String>();
			carTypeList.add("标准");
			carTypeList.add("SUV");
			carTypeList.add("7座");
			ClspListDialog.getInstance().show(PersonLoveCarActivity.this,
					carTypeList, new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							// Maps the list position to a type code, so choosing "SUV" at position
							// 1 sets carType to "1002" while the view shows "SUV".
							switch (position) {
							case 0:

								carType = "1001";
								break;

							case 1:

								carType = "1002";
								break;
							case 2:

								carType = "1003";
								break;
							}

							// Any position without a case leaves carType unchanged but still shows
							// its label.
							car_type.setText(carTypeList.get(position));
							ClspListDialog.getInstance().dismiss();
						}
					});
			break;
		case R.id.car_driveType_layout:
			final List<String> typeList = new ArrayList<String>();
			typeList.add("A");
			typeList.add("B");
			typeList.add("C");
			ClspListDialog.getInstance().show(this, typeList,
					new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> adapterView,
								View v, int position, long id) {
							// Only the letter is kept, in the view's text; commitData and saveInfo
							// read it back from there.
							car_driveType.setText(typeList.get(position));
							ClspListDialog.getInstance().dismiss();
						}
					});

			break;
		case R.id.car_obtainDriveTime_layout:

			ClspDateDialog.getInstance().show(PersonLoveCarActivity.this,
					new View.OnClickListener() {

						public void onClick(View v) {
							// ClspDateDialog is a shared instance, so the chosen time is read from
							// it before it is dismissed.
							car_obtainDriveTime.setText(ClspDateDialog
									.getInstance().getTime());
							ClspDateDialog.getInstance().dismiss();
						}
					});
			break;
		case R.id.car_registrantionTime_layout:
			ClspDateDialog.getInstance().show(PersonLoveCarActivity.this,
					new View.OnClickListener() {

						public void onClick(View v) {
							car_registrantionTime.setText(ClspDateDialog
									.getInstance().getTime());
							ClspDateDialog.getInstance().dismiss();
						}
					});

			break;
		case R.id.car_lastInsureDate_layout:
			ClspDateDialog.getInstance().show(PersonLoveCarActivity.this,
					new View.OnClickListener() {

						public void onClick(View v) {
							car_lastInsureDate.setText(ClspDateDialog
									.getInstance().getTime());
							ClspDateDialog.getInstance().dismiss();
						}
					});
			break;

		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the left header button: the screen closes whether or not it is in edit
		// mode.
		if (!isEdit) {
			finish();
		} else {
			exitEdit();
		}
	}

	/**
	 * Fields are checked in a fixed order (series, type, plate, frame number, licence type, three
	 * dates), and the first empty one shows an alert and stops; saveInfo runs only when all eight
	 * are filled.
	 */
	private void commitData() {
		if (ApplicationHelper.isEmpty(carSeriesID)) {
			ClspAlert.getInstance().show(PersonLoveCarActivity.this, "请先选择车辆系列");
		} else if (ApplicationHelper.isEmpty(carType)) {
			ClspAlert.getInstance().show(PersonLoveCarActivity.this, "请先选择车辆类型");
		} else {
			carPlateNumber = getValueByName(car_plateNumber);
			if (ApplicationHelper.isEmpty(carPlateNumber)) {
				ClspAlert.getInstance().show(PersonLoveCarActivity.this,
						"车牌号不能为空");
			} else {
				carDriveNumber = getValueByName(car_driveNumber);
				if (ApplicationHelper.isEmpty(carDriveNumber)) {
					ClspAlert.getInstance().show(PersonLoveCarActivity.this,
							"车架号不能为空");
				} else {
					String carDriveType = getValueByName(car_driveType);
					if (ApplicationHelper.isEmpty(carDriveType)) {
						ClspAlert.getInstance().show(
								PersonLoveCarActivity.this, "驾照类型不能为空");
					} else {
						String carObtainDriveTime = getValueByName(car_obtainDriveTime);
						if (ApplicationHelper.isEmpty(carObtainDriveTime)) {
							ClspAlert.getInstance().show(
									PersonLoveCarActivity.this, "驾照领取时间不能为空");
						} else {
							String carRegistrantionTime = getValueByName(car_registrantionTime);
							if (ApplicationHelper
									.isEmpty(carRegistrantionTime)) {
								ClspAlert.getInstance().show(
										PersonLoveCarActivity.this, "车辆上牌时间不能为空");
							} else {
								String carLastInsureDate = getValueByName(car_lastInsureDate);
								if (ApplicationHelper.isEmpty(carLastInsureDate)) {
									ClspAlert.getInstance().show(
											PersonLoveCarActivity.this,
											"上次投保时间不能为空");
								} else {
									saveInfo();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 保存信息
	 */
	private void saveInfo() {
		// The request body is rebuilt from the current view text on every call, so a retry sends
		// whatever the fields hold at that moment.
		HashMap<String, String> map = new HashMap<String, String>();
		// The session token is encrypted with the shared AES helper and sent as the security
		// parameter.
		map.put("security",
				AES.getInstance().encrypt(ApplicationHelper.getToken(true)));
		map.put("carID", carID);
		map.put("carBrandID", carBrandID);
		map.put("carSeriesID", carSeriesID);
		map.put("carType", carType);
		map.put("plateNumber", car_plateNumber.getText().toString());
		map.put("carDriveNumber", car_driveNumber.getText().toString());
		map.put("driveType", car_driveType.getText().toString());
		map.put("customerName", car_customerName.getText().toString());
		map.put("customerMobile", car_customerMobile.getText().toString());
		map.put("obtainDriveTime", car_obtainDriveTime.getText().toString());
		map.put("registrationTime", car_registrantionTime.getText().toString());
		map.put("lastInsuredDate", car_lastInsureDate.getText().toString());
		CircleDialog.getInstance().showDialog(this, "正在修改车辆信息", false);
		VolleyHelper.post(TAG_SAVE,
				"https://app.carshop.example/app/user/car/modifyCarInfo", map, new VolleyListener(this) {

					public void success(JSONObject result) {
						CircleDialog.getInstance().dismiss();
						// On success the screen leaves edit mode: the overlay is shown again and
						// takes focus away from the edit fields so the keyboard can be hidden. The
						// arrows turn grey and the record is fetched again so the views show what
						// the server stored.
						if (AnalyzeJson.justCode(result)) {
							ToastUtil.showToast(context, "车辆信息修改成功");

							isEdit = false;
							btnRight.setImageResource(R.drawable.btn_editor);
							overFlow.setVisibility(View.VISIBLE);
							overFlow.requestFocus();
							hideKeyboard();
							displayEdit();
							CircleDialog.getInstance().showDialog(context,
									"正在获取车辆信息", true);
							new GetCarInfo().execute();
						} else {
							// On a failure code the server's message is shown with a retry button
							// that calls saveInfo again.
							ClspDialog.getInstance().show(
									context,
									AnalyzeJson.justMessage(result) + "是否重试？",
									new View.OnClickListener() {

										public void onClick(View v) {
											ClspDialog.getInstance().dismiss();
											saveInfo();
										}
									});
						}
					}

					public void error(String error) {
						CircleDialog.getInstance().dismiss();
						ClspDialog.getInstance().show(context,
								error + "是否重试？", new View.OnClickListener() {

									public void onClick(View v) {
										ClspDialog.getInstance().dismiss();
										saveInfo();
									}
								});
					}
				});
	}

	/**
	 * 绑定数据
	 */
	private void bindData() {
		// Reads the record through ApplicationHelper rather than from the bean GetCarInfo
		// returned; this method is also called from edit().
		CarInfoBean cb = ApplicationHelper.getCarInfo(true);

		if (cb != null) {

			carID = cb.getId();// 车Id
			carBrandID = cb.getCarBrandID();// 品牌Id
			carSeriesID = cb.getCarSeriesID();// 车系Id
			carType = cb.getCarType();// 车总类型

			if (!ApplicationHelper.isEmpty(cb.getCarSeriesName())) {
				car_series.setText(cb.getCarSeriesName());
			} else {
				car_series.setText(notSetting);
			}

			if (!ApplicationHelper.isEmpty(cb.getCarTypeValue())) {

				car_type.setText(cb.getCarTypeValue());

			} else {
				car_type.setText(notSetting);
			}

			// An empty plate or frame number, or the literal string "null", leaves the edit field
			// unchanged instead of showing the placeholder.
			if (!ApplicationHelper.isEmpty(cb.getPlateNumber())
					&& !"null".equals(cb.getPlateNumber())) {
				car_plateNumber.setText(cb.getPlateNumber());
			}
			if (!ApplicationHelper.isEmpty(cb.getCarDriveNumber())
					&& !"null".equals(cb.getCarDriveNumber())) {
				car_driveNumber.setText(cb.getCarDriveNumber());
			}

			if (!ApplicationHelper.isEmpty(cb.getDriveType())
					&& !"null".equals(cb.getDriveType())) {
				car_driveType.setText(cb.getDriveType());
			} else {
				car_driveType.setText(notSetting);
			}

			if (!ApplicationHelper.isEmpty(cb.getCustomerName())
					&& !"null".equals(cb.getCustomerName())) {
			
				car_customerName.setText(cb.getCustomerName());
			} else {
				car_customerName.setText(notSetting);
			}

			if (!ApplicationHelper.isEmpty(cb.getCustomerMobile())) {
				car_customerMobile.setText(cb.getCustomerMobile());
			} else {
				car_customerMobile.setText(notSetting);
			}

			if (!ApplicationHelper.isEmpty(cb.getObtainDirveTime())) {
				car_obtainDriveTime.setText(cb.getObtainDirveTime());
			} else {
				car_obtainDriveTime.setText(notSetting);
			}

			if (!ApplicationHelper.isEmpty(cb.getRegistrationTime())) {
				car_registrantionTime.setText(cb.getRegistrationTime());
			} else {
				car_registrantionTime.setText(notSetting);
			}

			if (!ApplicationHelper.isEmpty(cb.getLastInsuredDate())) {
				car_lastInsureDate.setText(cb.getLastInsuredDate());
			} else {
				car_lastInsureDate.setText(notSetting);
			}
		} else {

			// With no record, the name and mobile fields are prefilled from the logged-in user's
			// info and every other field shows the placeholder.
			ToastUtil.showToast(context, "获取车辆信息失败");
			car_series.setText(notSetting);
			car_type.setText(notSetting);
			car_plateNumber.setText(notSetting);
			car_driveNumber.setText(notSetting);
			car_driveType.setText(notSetting);
			car_customerName.setText(ApplicationHelper.getUserInfo(true)
					.getUserName());
			car_customerMobile.setText(ApplicationHelper.getUserInfo(
					true).getUserPhone());

			car_obtainDriveTime.setText(notSetting);
			car_registrantionTime.setText(notSetting);
			car_lastInsureDate.setText(notSetting);
		}
	}

	/**
	 * Works for both TextView and EditText fields, since EditText is a TextView.
	 */
	private static String getValueByName(TextView name) {
		return name.getText().toString();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// data is null when the picker returns without a result; the exception from getStringExtra
		// is caught, so the previous series and brand values stay.
		case 2: // 选择车系返回
			try {
				carBrandID = data.getStringExtra("brandID");
				// The picker returns the series id under "kindID" and its display name under
				// "kind".
				carSeriesID = data.getStringExtra("kindID");
				car_series.setText(data.getStringExtra("kind"));
			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * 获取车品牌
	 */
	private void getCarBrands() {
		CircleDialog.getInstance().showDialog(context, "正在获取车辆品牌列表", true);
		// Cancelling the progress dialog drops the in-flight brand request by its tag, so no
		// picker opens after the user backs out.
		CircleDialog.getInstance().dlg
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						MyApplication.removeRequest(TAG_CAR_BRAND);
					}
				});
		HashMap<String, String> map = new HashMap<String, String>();
		VolleyHelper.post(TAG_CAR_BRAND, "https://app.carshop.example/app/v2/car/getCarBrandList", map,
				new VolleyListener(context) {

					public void success(JSONObject result) {
						CircleDialog.getInstance().dismiss();
						if (AnalyzeJson.justCode(result)) {
							JSONArray array = AnalyzeJson.getData(result);
							List<BrandBean> brandBeans = new ArrayList<BrandBean>();
							if (array != null) {
								// An element that throws while being converted, or converts to
								// null, is skipped; a missing array leaves the list empty.
								for (int i = 0; i < array.length(); i++) {
									BrandBean bean = null;
									try {
										bean = BrandBean.toBean2(array
												.optJSONObject(i));
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (bean != null) {
										brandBeans.add(bean);
									}
								}
							}
							// The list goes into a static field on MyApplication for
							// CarBrandActivityM to read, so it must be set before that activity
							// starts.
							MyApplication.brands = brandBeans;
							startActivityForResult(new Intent(context,
									CarBrandActivityM.class), 2);
						} else {
							ClspDialog.getInstance()
									.show(context,
											AnalyzeJson.justMessage(result)
													+ "是否重试？",
											new View.OnClickListener() {

												public void onClick(View v) {
													getCarBrands();
												}
											});
						}
					}

					public void error(String error) {
						CircleDialog.getInstance().dismiss();
						ClspDialog.getInstance().show(context,
								error + "是否重试？", new View.OnClickListener() {

									public void onClick(View v) {
										getCarBrands();
									}
								});
					}
				});
	}

	/**
	 * 获取车辆信息
	 */
	class GetCarInfo extends AsyncTask<Void, String, CarInfoBean> {

		/**
		 * Runs off the main thread; any network or parse exception is printed and the task returns
		 * null.
		 */
		@Override
		protected CarInfoBean doInBackground(Void... arg0) {
			CarInfoBean cb = null;
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(false))));
			try {
				JSONObject jb = NetworkHelper.getJson("user/car/getCarInfo",
						list);
				int code = jb.getJSONObject("result").getInt("code");

				// A result code of 1 yields null; any other code caches the whole response under
				// "carInfo" before it is parsed.
				if (code == 1) {
					cb = null;
				} else {
					DataSave.getInstance().Save("carInfo", "carInfo",
							jb.toString());
					cb = AnalyzeJson.analyzeCarInfo(jb, true);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return cb;
		}

		@Override
		protected void onPostExecute(CarInfoBean cb) {
			// Runs on the main thread; it dismisses the progress dialog shown by onCreate or by
			// the save success handler, and then refreshes the views.
			if (isRun) {
				CircleDialog.getInstance().dismiss();
				bindData();
			}
		}

	}
}
