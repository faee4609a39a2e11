/*
 * Builds a traffic violation query form. On start, GetCity fetches a province list and a city list
 * in the background, preselects a default city by name, and shows only the input rows that city
 * requires. Tapping a row opens a shared list or edit dialog, which writes back into the plate,
 * drive, fdj and zhengshu fields and their TextViews. The search button checks those fields
 * against the row visibility and counts set by displayItem. Search then sends them with the chosen
 * city code and passes any non-empty result to PeccancySearchInfoActivity through its static list.
 */
package com.lanvavio.clsp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.CitiesBean;
import com.lanvavio.clsp.bean.PeccancyBean;
import com.lanvavio.clsp.bean.ProvinceBean;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspEditDialog;
import com.lanvavio.clsp.views.ClspListDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PeccancySearchActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 初始化变量
	 */
	public List<Object> cityList;
	/**
	 * Provinces taken from element 0 of the GetCity result. It stays null until that task
	 * succeeds, and selectCity uses that to decide whether to reload.
	 */
	public List<ProvinceBean> pL = null;
	/**
	 * Cities of every province, from element 1 of the GetCity result; selectCity filters it by
	 * province ID.
	 */
	public List<CitiesBean> cL = null;
	/**
	 * City currently chosen. Its flags and counts decide which rows displayItem shows, and Search
	 * sends its city code.
	 */
	public CitiesBean cityBean;
	/**
	 * Current entry for each row, which may still be the prompt text that displayItem put there.
	 * This is why the search checks compare against those prompts.
	 */
	public String plate = "", drive = "", fdj = "", zhengshu = "";
	public TextView tCity, tPlate, tDrive, tFadj, tZhengshu;
	private RelativeLayout lCity, lPlate, lDrive, lFadj, lZhengshu;
	/**
	 * Cleared in onDestroy so that both tasks' onPostExecute skip all UI work once the activity is
	 * gone.
	 */
	private boolean isRun = true;

	/**
	 * Number of trailing characters the chosen city wants for the certificate, engine and frame
	 * numbers; 0 means the whole value.
	 */
	public int iZhengshu = 0, iFdj = 0, iDrive = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_peccancy_search, getString(R.string.title_activity_peccancy_search), true);
		init();
	}

	/**
	 * 销毁实例
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	/**
	 * 注册 友盟
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("违章查询");
		MobclickAgent.onResume(this);
	}

	/**
	 * 注销友盟
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("违章查询");
		MobclickAgent.onPause(this);
	}

	/**
	 * findViews(初始化Views组件)
	 */
	@Override
	public void findViews() {
		lCity = (RelativeLayout) findViewById(R.id.peccancy_city_layout);
		lPlate = (RelativeLayout) findViewById(R.id.peccancy_plateNumber_layout);
		lDrive = (RelativeLayout) findViewById(R.id.peccancy_driveNumber_layout);
		lFadj = (RelativeLayout) findViewById(R.id.peccancy_fadongji_layout);
		lZhengshu = (RelativeLayout) findViewById(R.id.peccancy_zhengshu_layout);
		tCity = (TextView) findViewById(R.id.peccancy_city);
		tPlate = (TextView) findViewById(R.id.peccancy_plateNumber);
		tDrive = (TextView) findViewById(R.id.peccancy_driveNumber);
		tFadj = (TextView) findViewById(R.id.peccancy_fadongji);
		tZhengshu = (TextView) findViewById(R.id.peccancy_zhengshu);
		
		lCity.setOnClickListener(this);
		lPlate.setOnClickListener(this);
		lDrive.setOnClickListener(this);
		lFadj.setOnClickListener(this);
		lZhengshu.setOnClickListener(this);
		findViewById(R.id.peccancy_search).setOnClickListener(this);

	}

	/**
	 * 初始化参数信息
	 */
	public void init() {
		// The spinner stays up until GetCity.onPostExecute dismisses it, on success or failure.
		CircleDialog.getInstance().showDialog(this, "正在初始化", true);
		new GetCity().execute();
	}

	/**
	 * 选择城市
	 */
	public void selectCity() {
		// Null means the city data has not loaded yet, so the else branch restarts the load
		// instead of opening the picker.
		if (pL != null) {
			final List<String> strs = new ArrayList<String>();
			for (final ProvinceBean pb : pL) {
				strs.add(pb.getProvinceName());
			}
			ClspListDialog.getInstance().show(this, strs,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							ClspListDialog.getInstance().dismiss();
							List<String> strs = new ArrayList<String>();
							ProvinceBean p = pL.get(arg2);
							// cl is filled in the same order as strs, so the position tapped in
							// the second dialog indexes straight into cl.
							final List<CitiesBean> cl = new ArrayList<CitiesBean>();
							Log.e("illegalId",
									p.getIllegalProvinceID() + "");
							// Keeps only cities whose province ID equals the chosen province's; a
							// province with no match gives an empty second list.
							for (CitiesBean cb : cL) {
								if (cb.getIllegalProvinceID().equals(
										p.getIllegalProvinceID())) {
									strs.add(cb.getCityName());
									cl.add(cb);
								}
							}
							ClspListDialog.getInstance().show(
									PeccancySearchActivity.this, strs,
									new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int arg2, long arg3) {
											ClspListDialog.getInstance()
													.dismiss();
											cityBean = cl.get(arg2);
											tCity.setText(cityBean.getCityName());
											displayItem();
										}
									});
						}
					});
		} else {
			init();
		}
	}

	/**
	 * 显示城市需要的查询条件
	 */
	public void displayItem() {
		// Every row is hidden first so that rows required by a previously chosen city do not stay
		// visible; the plate row is then always shown again.
		hiddenItem();
		lPlate.setVisibility(View.VISIBLE);
		/**
		 * 获取车牌号码
		 */
		if (ApplicationHelper.getCarInfo(true) != null) {
			// Prefills the saved plate number. An empty one is replaced with a prompt shorter than
			// six characters, so the search check rejects it until the user edits it.
			plate = ApplicationHelper.getCarInfo(false).getPlateNumber();
			if (ApplicationHelper.isEmpty(plate)) {
				plate = "请设置";
			}
			tPlate.setText(plate);
		}
		/**
		 * 获取证书号
		 */
		if (cityBean.getRegist() == 1) {
			lZhengshu.setVisibility(View.VISIBLE);
			iZhengshu = cityBean.getRegistNo();
			// A count of 0 asks for the full number; otherwise the prompt names the count, for
			// example 6 asks for the last 6 characters.
			if (iZhengshu == 0) {
				zhengshu = "输入完整证书号";
			} else {
				zhengshu = "输入证书号后" + iZhengshu + "位";
			}
			tZhengshu.setText(zhengshu);
		}
		/**
		 * 获取车架号
		 */
		if (cityBean.getClassa() == 1) {
			lDrive.setVisibility(View.VISIBLE);
			iDrive = cityBean.getClassNo();
			String driveNumber = null;
			if (ApplicationHelper.getCarInfo(true) != null) {
				driveNumber = ApplicationHelper.getCarInfo(true)
						.getCarDriveNumber();
			}
			if (iDrive == 0) {
				drive = "输入完整车架号";
				if (!ApplicationHelper.isEmpty(driveNumber)) {
					drive = driveNumber;
				}
			} else {
				drive = "输入车架号后" + iDrive + "位";
				if (!ApplicationHelper.isEmpty(driveNumber)) {
					// Prefills only the last iDrive characters of the saved frame number: a
					// 17-character number with iDrive 6 gives substring(11, 17). A saved number
					// shorter than iDrive leaves the prompt in place.
					if (iDrive <= driveNumber.length()) {
						Log.e("driverNumber", "drive:" + iDrive + ",lenght:"
								+ driveNumber.length());
						drive = driveNumber.substring(driveNumber.length()
								- iDrive, driveNumber.length());
					}
				}
			}
			tDrive.setText(drive);
		}
		/**
		 * 获取发动机号
		 */
		if (cityBean.getEngine() == 1) {
			lFadj.setVisibility(View.VISIBLE);
			iFdj = cityBean.getEngineNo();
			if (iFdj == 0) {
				fdj = "输入发动机号";
			} else {
				fdj = "输入发动机号后" + iFdj + "位";
			}
			tFadj.setText(fdj);
		}
	}

	/**
	 * 隐藏所有查询内容条件
	 */
	public void hiddenItem() {
		lPlate.setVisibility(View.GONE);
		lDrive.setVisibility(View.GONE);
		lFadj.setVisibility(View.GONE);
		lZhengshu.setVisibility(View.GONE);
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.peccancy_city_layout:
			selectCity();// 选择城市
			break;
		case R.id.peccancy_plateNumber_layout:// 输入车牌号码
			ClspEditDialog.getInstance().show(this, "输入您要查询的车牌号",
					tPlate.getText().toString(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Plate input is upper-cased before it is stored and shown.
							plate = ClspEditDialog.getInstance().getText().toUpperCase();
							tPlate.setText(plate);
							ClspEditDialog.getInstance().dismiss();
						}
					});
			// The 10-character limit is set on the dialog's edit field after show, so it applies
			// to this plate entry.
			ViewHelper.setEditTextMaxLength(ClspEditDialog.getInstance().edText, 10);
			break;
		case R.id.peccancy_driveNumber_layout:// 输入车架号
			ClspEditDialog.getInstance().show(this, "输入您要查询的车架号",
					tDrive.getText().toString(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							drive = ClspEditDialog.getInstance().getText();
							tDrive.setText(drive);
							ClspEditDialog.getInstance().dismiss();
						}
					});
			break;
		case R.id.peccancy_fadongji_layout:// 输入发动机号
			ClspEditDialog.getInstance().show(this, "输入您要查询的发动机号",
					tFadj.getText().toString(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							fdj = ClspEditDialog.getInstance().getText();
							tFadj.setText(fdj);
							ClspEditDialog.getInstance().dismiss();
						}
					});
			break;
		case R.id.peccancy_zhengshu_layout:// 输入证书号
			ClspEditDialog.getInstance().show(this, "输入您要查询的证书号",
					tZhengshu.getText().toString(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							zhengshu = ClspEditDialog.getInstance()
									.getText();
							tZhengshu.setText(zhengshu);
							ClspEditDialog
									.getInstance().dismiss();
						}
					});
			break;
		case R.id.peccancy_search:// 添加查询功能
			// Checks run in order and stop at the first failure; a plate under six characters
			// fails, including the empty start value. For each other row, && binds before ||. A
			// visible row fails when its count is non-zero and the entry length differs, or when
			// the entry is empty or still the full-value prompt. With iDrive 6, "A12345" passes,
			// while the untouched last-6 prompt fails on length. With a count of 0, any other
			// non-empty text passes.
			if (plate.length() < 6) {// 检查车牌号
				ClspAlert.getInstance().show(this, "请检查您的车牌号");
			} else if (lDrive.getVisibility() == View.VISIBLE
					&& drive.length() != iDrive && iDrive != 0 || (drive.length() == 0 || drive.equals("输入完整车架号"))	&& lDrive.getVisibility() == View.VISIBLE) {// 检查车架号
				ClspAlert.getInstance().show(this, "请检查您的车架号");
			} else if (lFadj.getVisibility() == View.VISIBLE
					&& fdj.length() != iFdj && iFdj != 0 || (fdj.length() == 0 || fdj.equals("输入发动机号")) && lFadj.getVisibility() == View.VISIBLE) {// 检查发动机号
				ClspAlert.getInstance().show(this, "请检查您的发动机号");
			} else if (lZhengshu
					.getVisibility() == View.VISIBLE
					&& zhengshu.length() != iZhengshu && iZhengshu != 0 || (zhengshu.length() == 0 || zhengshu.equals("输入完整证书号")) && lZhengshu.getVisibility() == View.VISIBLE) {// 检查证书号
				ClspAlert.getInstance().show(this, "请检查您的证书号");
			} else {// 查询
				// Search.onPostExecute dismisses this spinner.
				CircleDialog.getInstance().showDialog(this, "正在查询", true);
				new Search().execute();
			}
			break;
		}
	}

	/**
	 * 获取所有的城市
	 */
	class GetCity extends AsyncTask<String, String, List<Object>> {

		@Override
		protected List<Object> doInBackground(String... params) {
			// The token is AES-encrypted before the request. onPostExecute reads the province list
			// from index 0 of the result and the city list from index 1.
			return GetData
					.getInstance()
					.getCityList2(
							AES.getInstance().encrypt(
									ApplicationHelper.getToken(false)));
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			// The spinner is dismissed before the isRun check, so it closes even when the activity
			// is already destroyed.
			CircleDialog.getInstance().dismiss();
			if (isRun) {
				if (result == null) {
					// On failure the alert's cancel button is rewired to close the activity,
					// because the form cannot work without city data.
					ClspAlert.getInstance().show(
							PeccancySearchActivity.this, "初始化失败");
					ClspAlert.getInstance().btn_cancel
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ClspAlert.getInstance().dismiss();
									finish();
								}
							});
				} else {
					cityList = result;
					pL = (List<ProvinceBean>) cityList
							.get(0);
					cL = (List<CitiesBean>) cityList.get(1);
					// Picks the default city by name. The loop does not stop at a match, so the
					// last matching city wins. If none matches, cityBean and tCity are left
					// unchanged.
					for (CitiesBean citiesBean : cL) {
						if (citiesBean.getCityName().equals("成都")) {
							cityBean = citiesBean;
							tCity.setText(cityBean.getCityName());
							displayItem();
						}
					}
				}
			}
		}

	}

	/**
	 * 提供查询功能
	 */
	class Search extends AsyncTask<String, String, List<PeccancyBean>> {

		@Override
		protected List<PeccancyBean> doInBackground(String... params) {
			List<PeccancyBean> l = null;
			try {
				// Any exception from the request leaves l null, which onPostExecute reports as a
				// query failure.
				l = GetData.getInstance().getPeccancyList(
						AES.getInstance().encrypt(
								ApplicationHelper.getToken(true)),
						cityBean.getCityCod(), plate, drive, fdj, zhengshu);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return l;
		}

		@Override
		protected void onPostExecute(List<PeccancyBean> result) {
			CircleDialog.getInstance().dismiss();
			if (isRun) {
				// Null means the request failed and an empty list means no records were found.
				// Only a non-empty list is stored in PeccancySearchInfoActivity's static list
				// before that screen starts, because its adapter reads from there.
				if (result == null) {
					ClspAlert.getInstance().show(
							PeccancySearchActivity.this,
							"查询失败，请检查您的车辆信息以及网络状态后重试。");
				} else if (result.size() == 0) {
					ClspAlert.getInstance().show(
							PeccancySearchActivity.this,
							"暂未查询到您有违章记录，但是本功能仅作参考，请以交通部门实际处理为准。");
				} else {
					PeccancySearchInfoActivity.list = result;
					startActivity(new Intent(PeccancySearchActivity.this,
							PeccancySearchInfoActivity.class));
				}
			}
		}

	}

}
