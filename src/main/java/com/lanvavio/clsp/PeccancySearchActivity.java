/*
 * Lets the user pick a province and city, fills in the vehicle fields that city asks for, and runs
 * a traffic-violation lookup. onCreate binds the rows in findViews, then init shows a progress
 * dialog and starts GetCity, which loads provinces and cities in the background and preselects the
 * city named 成都. Both that preselection and a pick made through selectCity call displayItem, which
 * decides which input rows are visible and fills them from saved car info. Tapping search checks
 * the visible rows against the digit counts that displayItem stored, then starts Search, whose
 * results reach PeccancySearchInfoActivity through its static list.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.clsp.bean.CitiesBean;
import com.lanvavio.clsp.bean.PeccancyBean;
import com.lanvavio.clsp.bean.ProvinceBean;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.ClspEditDialog;
import com.lanvavio.clsp.tools.ClspListDialog;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.SysNotMainApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章查询
 */
public class PeccancySearchActivity extends Activity implements View.OnClickListener {

	private TitleWithBack title; // 标题

	private RelativeLayout lCity; // 城市布局
	private RelativeLayout lPlate; // 车牌布局
	private RelativeLayout lDrive; // 车架号布局
	private RelativeLayout lFadj; // 发动机布局
	private RelativeLayout lZhengshu; // 证书号布局

	/**
	 * Raw result of GetCity: element 0 is the province list and element 1 the city list, which
	 * onPostExecute casts into pL and cL.
	 */
	public List<Object> cityList;

	/**
	 * These stay null until GetCity succeeds; selectCity checks pL to choose between showing the
	 * pickers and reloading.
	 */
	public List<ProvinceBean> pL = null;
	public List<CitiesBean> cL = null;

	/**
	 * The selected city. displayItem reads its flags and Search sends its city code, so neither
	 * may run before it is set.
	 */
	public CitiesBean cityBean;

	public TextView tCity;
	public TextView tPlate;
	public TextView tDrive;
	public TextView tFadj;
	public TextView tZhengshu;

	/**
	 * These hold the user's input, or the prompt text shown in the row when the city asks for a
	 * digit count; a full-number prompt is shown only in the row. They are sent to the search as they stand.
	 */
	public String plate = "";
	public String drive = "";
	public String fdj = "";
	public String zhengshu = "";

	/**
	 * Cleared in onDestroy so that the tasks' onPostExecute shows no dialogs and starts no
	 * activity for a finished screen.
	 */
	private boolean isRun = true; // activity执行状态

	/**
	 * Digit counts the selected city asks for, copied from cityBean in displayItem; 0 means the
	 * full number is required. The search check only uses a count while its row is visible.
	 */
	public int iZhengshu = 0;
	public int iFdj = 0;
	public int iDrive = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peccancy_search);
		SysNotMainApplication.getInstance().addActivity(this);// 添加
		findViews();
		// findViews must run first, because GetCity's result handler writes to tCity and
		// displayItem toggles the row layouts.
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("违章查询"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("违章查询");
		MobclickAgent.onPause(this);
	}

	public void findViews() {
		// title
		title = (TitleWithBack) findViewById(R.id.layout_title);
		title.init(this, getString(R.string.title_activity_peccancy_search));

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

		findViewById(R.id.peccancy_search)
				.setOnClickListener(this);

	}

	public void init() {
		CircleDialog.getInstance().showDialog(this, "正在初始化", true);
		// The progress dialog is dismissed in GetCity.onPostExecute whatever the result.
		new GetCity().execute();
	}

	public void selectCity() {
		// Without loaded data, tapping the city row retries the load instead of showing an empty
		// picker.
		if (pL != null) {
			List<String> strs = new ArrayList<String>();
			for (ProvinceBean pb : pL) {
				strs.add(pb.getProvinceName());
			}
			ClspListDialog.getInstance().show(this, strs,
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							ClspListDialog.getInstance().dismiss();
							List<String> strs1 = new ArrayList<String>();
							ProvinceBean p = pL.get(position);
							// Cities are matched to the chosen province by illegal-province ID. cl
							// keeps the beans in the same order as the names in strs1, so the
							// second picker's position indexes both.
							final List<CitiesBean> cl = new ArrayList<CitiesBean>();

							Log.e("illegalId", p.getIllegalProvinceID() + "");
							for (CitiesBean cb : cL) {
								if (cb.getIllegalProvinceID().equals(
										p.getIllegalProvinceID())) {
									strs1.add(cb.getCityName());
									cl.add(cb);
								}
							}
							ClspListDialog.getInstance().show(
									PeccancySearchActivity.this, strs1,
									new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											ClspListDialog.getInstance()
													.dismiss();
											cityBean = cl.get(position);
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
	 * 初始化项目，根据返回的城市数据，将需要输入的项目显示在列表中
	 */
	public void displayItem() {
		// 先设置隐藏
		hiddenItem();

		// 车牌号——显示
		lPlate.setVisibility(View.VISIBLE);
		// The plate row is always shown. The plate comes from saved car info when there is any;
		// without it, plate keeps whatever it held before.
		if (ApplicationHelper.getCarInfo(true) != null) {
			plate = ApplicationHelper.getCarInfo(false).getPlateNumber();
			// 如果没有可以读取到车牌信息，则提醒用户输入
			if (ApplicationHelper.isEmpty(plate)) {
				// This 3-character prompt never reaches the 6-character minimum checked in
				// onClick, so the user must enter a plate before searching.
				plate = "请设置";
			}
			tPlate.setText(plate);
		}

		// Each flag equal to 1 makes its row visible; the other rows stay hidden from hiddenItem.
		if (cityBean.getRegist() == 1) {
			lZhengshu.setVisibility(View.VISIBLE);
			iZhengshu = cityBean.getRegistNo();
			// With a count of 0 the field stays empty and the row shows the full-number prompt.
			// Otherwise the field holds the last-N prompt, which is also displayed.
			if (iZhengshu == 0) {
				zhengshu = "";
			}else{
				zhengshu = "输入证书号后"+iZhengshu+"位";
			}
			tZhengshu.setText(iZhengshu == 0 ? "输入完整证书号" : zhengshu);
		}
		if (cityBean.getClassa() == 1) {
			lDrive.setVisibility(View.VISIBLE);
			iDrive = cityBean.getClassNo();

			String driveNumber = null;
			if (ApplicationHelper.getCarInfo(true) != null) {
				driveNumber = ApplicationHelper.getCarInfo(true)
						.getCarDriveNumber();
			}
			// With iDrive 0 the whole saved frame number is used. Otherwise the saved number is
			// cut to its last iDrive characters when it is long enough: a 17-character number with
			// iDrive 6 gives substring(11, 17), its final six characters. A shorter or missing
			// number leaves the prompt in place.
			if (iDrive == 0) {
				drive = "";
				if (!ApplicationHelper.isEmpty(driveNumber)) {
					drive = driveNumber;
				}
			} else {
				drive = "输入车架号后" + iDrive +"位";
				if (!ApplicationHelper.isEmpty(driveNumber)&&iDrive <= driveNumber.length()) {
					Log.e("driverNumber","drive:"+iDrive+",lenght:"+driveNumber.length());
					drive = driveNumber.substring(driveNumber.length() - iDrive,driveNumber.length());
				}
			}
			// An empty field shows the full-number prompt instead of a blank row.
			tDrive.setText(drive.length() == 0 ? "输入完整车架号" : drive);
		}
		if (cityBean.getEngine() == 1) {
			lFadj.setVisibility(View.VISIBLE);
			iFdj = cityBean.getEngineNo();
			if (iFdj == 0) {
				fdj = "";
			}else{
				fdj = "输入发动机号后"+iFdj+"位";
			}

			tFadj.setText(iFdj == 0 ? "输入发动机号" : fdj);
		}
	}

	/**
	 * 将所有的需要的项目隐藏
	 */
	public void hiddenItem() {
		lPlate.setVisibility(View.GONE);
		lDrive.setVisibility(View.GONE);
		lFadj.setVisibility(View.GONE);
		lZhengshu.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.peccancy_city_layout:
			selectCity();
			break;
		case R.id.peccancy_plateNumber_layout:
			// Each edit dialog opens prefilled with the row's current text, which may be a prompt.
			// On confirm it stores the entry in both the field and the row; only the plate is
			// upper-cased.
			ClspEditDialog.getInstance().show(this, "输入您要查询的车牌号",
					tPlate.getText().toString(), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							plate = ClspEditDialog.getInstance()
									.getText().toUpperCase();
							tPlate.setText(plate);
							ClspEditDialog.getInstance().dismiss();
						}
					});
			break;
		case R.id.peccancy_driveNumber_layout:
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
		case R.id.peccancy_fadongji_layout:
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
		case R.id.peccancy_zhengshu_layout:
			ClspEditDialog.getInstance().show(this, "输入您要查询的证书号",
					tZhengshu.getText().toString(), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							zhengshu = ClspEditDialog.getInstance().getText();
							tZhengshu.setText(zhengshu);
							ClspEditDialog.getInstance().dismiss();
						}
					});
			break;
		case R.id.peccancy_search:
			// Checks run in row order and stop at the first failure, so only one alert shows.
			// Plates under 6 characters fail. A visible row fails if it is empty, or if its city
			// asks for N digits (N not 0) and the entry is not exactly N long; for example, iDrive
			// 6 rejects "12345". Hidden rows are not checked.
			if (plate.length() < 6 ) {
				ClspAlert.getInstance().show(this, "请检查您的车牌号");
			}else if((lDrive.getVisibility()== View.VISIBLE&&drive.length() !=iDrive&&iDrive!=0)||(drive.length()==0&&lDrive.getVisibility()==View.VISIBLE)){
				ClspAlert.getInstance().show(this, "请检查您的车架号");
			}else if((lFadj.getVisibility()== View.VISIBLE&&fdj.length() !=iFdj&&iFdj!=0)||(fdj.length()==0&&lFadj.getVisibility()==View.VISIBLE)){
				ClspAlert.getInstance().show(this, "请检查您的发动机号");
			}else if((lZhengshu.getVisibility()== View.VISIBLE&&zhengshu.length() !=iZhengshu&&iZhengshu!=0)||(zhengshu.length()==0&&lZhengshu.getVisibility()==View.VISIBLE)){
				ClspAlert.getInstance().show(this, "请检查您的证书号");
			}else{
				CircleDialog.getInstance().showDialog(this, "正在查询", true);
				new Search().execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取所有开通城市的异步线程
	 */
	class GetCity extends AsyncTask<String, String, List<Object>> {

		/**
		 * The token is AES-encrypted before the request, and onPostExecute treats a null result as
		 * a load failure.
		 */
		@Override
		protected List<Object> doInBackground(String... params) {
			// 获取城市、省份数据
			return GetData.getInstance().getCityList2(
					AES.getInstance()
							.encrypt(ApplicationHelper.getToken(false)));
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			CircleDialog.getInstance().dismiss();
			if (isRun) {
				if (result == null) {
					ClspAlert.getInstance().show(PeccancySearchActivity.this,
							"初始化失败");
					// Closing the failure alert also finishes the activity, since the screen
					// cannot work without city data.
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
					pL = (List<ProvinceBean>) cityList.get(0);
					cL = (List<CitiesBean>) cityList.get(1);
					// Selects 成都 as the default city. The loop does not stop at the first match,
					// so if several cities have that name the last one stays selected.
					for (CitiesBean c : cL) {
						if (c.getCityName().equals("成都")) {
							cityBean = c;
							tCity.setText(cityBean.getCityName());
							displayItem();
						}
					}
				}
			}
		}

	}

	/**
	 * Runs the violation lookup with the selected city's code and the four current field values.
	 * Any exception thrown during the call is printed and turns into a null result.
	 */
	class Search extends AsyncTask<String, String, List<PeccancyBean>> {

		@Override
		protected List<PeccancyBean> doInBackground(String... params) {
			// 获取违章记录
			List<PeccancyBean> l = null;
			try {
				l = GetData.getInstance()
						.getPeccancyList(
								AES.getInstance().encrypt(
										ApplicationHelper.getToken(true)),
								cityBean.getCityCod(), plate, drive, fdj,
								zhengshu);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return l;
		}

		@Override
		protected void onPostExecute(List<PeccancyBean> result) {
			CircleDialog.getInstance().dismiss();
			if (isRun) {
				// Null means the call failed and an empty list means no records were found. A
				// non-empty result goes into the static list of PeccancySearchInfoActivity, which
				// is set before startActivity so that the new screen's adapter can read it.
				if (result == null) {
					ClspAlert.getInstance().show(PeccancySearchActivity.this, "查询失败，请检查您的车辆信息以及网络状态后重试。");
				} else if (result.size() == 0) {
					ClspAlert.getInstance().show(PeccancySearchActivity.this,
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
