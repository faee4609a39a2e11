/*
 * Shows and edits the signed-in user's car record. onCreate starts GetCarInfo, whose result fills
 * eleven text rows, with the 请设置 placeholder standing for any missing value. Tapping a row opens
 * one of the shared dialog singletons. Brand and car type come from server lists cached in carList
 * and carTypeList, and picking a brand chains into GetCarBrandSeries for that brand's series.
 * Selected IDs live in static fields and free-text values in the views, and the submit button
 * checks all of them before SendToServer posts them. Every task's onPostExecute checks isRun, so
 * nothing is touched after onDestroy.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lanvavio.clsp.bean.CarBrandBean;
import com.lanvavio.clsp.bean.CarBrandSeriesBean;
import com.lanvavio.clsp.bean.CarInfoBean;
import com.lanvavio.clsp.bean.CarTypeBean;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.ClspDateDialog;
import com.lanvavio.clsp.tools.ClspEditDialog;
import com.lanvavio.clsp.tools.ClspListDialog;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.AnalyzeJson;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.DataSave;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.NetworkHelper;
import com.lanvavio.clsp.utils.SysNotMainApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoActivity extends Activity implements OnClickListener{
	/**
	 * Selected brand, car and series IDs and the car type key, all sent on submit. Being static,
	 * they outlive this activity instance and are shared by every instance, so a later GetCarInfo
	 * result or a new pick overwrites them.
	 */
	private static String carBrandID,carID,carSeriesID,carType;
	/**
	 * Placeholder text for unset rows. getValueByName treats a row showing exactly this text as
	 * empty, so the placeholder is never submitted as a value.
	 */
	private final static String notSetting="请设置";
	private TextView car_brand,car_series,car_type,
		car_plateNumber,car_driveNumber,car_driveType,
		car_customerName,car_customerMobile,
		car_obtainDriveTime,car_registrantionTime,
		car_lastInsureDate;
	private Button btn_car_info;
	/**
	 * Cleared in onDestroy. Each task's onPostExecute checks it, so a task that finishes after the
	 * screen closes does not touch the views or open dialogs.
	 */
	private boolean isRun=true;
	/**
	 * Brand list cache. It stays null until GetCarBrand succeeds, after which getCarBrand shows it
	 * without another request.
	 */
	private List<CarBrandBean> carList=null;
	/**
	 * Car type cache, filled by GetCarType and reused by getCarType in the same way.
	 */
	private List<CarTypeBean> carTypeList=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_info);
		SysNotMainApplication.getInstance().addActivity(this);
		TitleWithBack titleWithBack = (TitleWithBack)this.findViewById(R.id.layout_title);
		titleWithBack.init(this, "我的爱车");
		
		inItViews();
		// This progress dialog is dismissed in GetCarInfo.onPostExecute, whichever branch that
		// method takes.
		CircleDialog.getInstance().showDialog(this, "正在获取最新的车辆信息", true);
		new GetCarInfo().execute();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		isRun=false;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Page start here pairs with page end in onPause, so the analytics page time covers only
	    // the period the screen is visible.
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
	 * Every editable row's layout routes its click to onClick. The value views are kept in fields
	 * so the tasks and dialog listeners can update them later.
	 */
	public void inItViews(){
		findViewById(R.id.car_brand_layout).setOnClickListener(this);
		findViewById(R.id.car_series_layout).setOnClickListener(this);
		findViewById(R.id.car_type_layout).setOnClickListener(this);
		findViewById(R.id.car_plateNumber_layout).setOnClickListener(this);
		findViewById(R.id.car_driveNumber_layout).setOnClickListener(this);
		findViewById(R.id.car_driveType_layout).setOnClickListener(this);
		findViewById(R.id.car_customerName_layout).setOnClickListener(this);
		findViewById(R.id.car_customerMobile_layout).setOnClickListener(this);
		findViewById(R.id.car_obtainDriveTime_layout).setOnClickListener(this);
		findViewById(R.id.car_registrantionTime_layout).setOnClickListener(this);
		findViewById(R.id.car_lastInsureDate_layout).setOnClickListener(this);
		findViewById(R.id.btn_car_info).setOnClickListener(this);
		
		
		car_brand=(TextView)findViewById(R.id.car_brand);
		car_series=(TextView)findViewById(R.id.car_series);
		car_type=(TextView)findViewById(R.id.car_type);
		car_plateNumber=(TextView)findViewById(R.id.car_plateNumber);
		car_driveNumber=(TextView)findViewById(R.id.car_driveNumber);
		car_driveType=(TextView)findViewById(R.id.car_driveType);
		car_customerName=(TextView)findViewById(R.id.car_customerName);
		car_customerMobile=(TextView)findViewById(R.id.car_customerMobile);
		car_obtainDriveTime=(TextView)findViewById(R.id.car_obtainDriveTime);
		car_registrantionTime=(TextView)findViewById(R.id.car_registrantionTime);
		car_lastInsureDate=(TextView)findViewById(R.id.car_lastInsureDate);
	}
	/**
	 * 从服务器获取车辆品牌列表
	 */
	public void getCarBrand(){
		// A cached list skips the network. If a fetch returned null, carList stays null and the
		// next tap tries again.
		if(carList!=null){
			displayCarBrand();
		}else{
			CircleDialog.getInstance().showDialog(this, "正在获取车辆品牌信息", true);
			new GetCarBrand().execute();
		}
	}
	
	/**
	 * 点击响应事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_brand_layout:
			getCarBrand();
			break;
		// The series row also goes through brand selection, because a series can only be chosen
		// from the list loaded for a picked brand.
		case R.id.car_series_layout:
			getCarBrand();
			break;
		case R.id.car_type_layout:
			getCarType();
			break;
		case R.id.car_plateNumber_layout:ClspEditDialog.getInstance().show(this, "请输入您的车牌号", (String)car_plateNumber.getText(), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Input is upper-cased before display, so "ab12" becomes "AB12", and that
				// displayed text is what gets submitted.
				String input=ClspEditDialog.getInstance().getText().toUpperCase();
				car_plateNumber.setText(input);
				ClspEditDialog.getInstance().dismiss();
			}
		});
			break;
		case R.id.car_driveNumber_layout:ClspEditDialog.getInstance().show(this, "请输入您的车架号", (String)car_driveNumber.getText(), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String input=ClspEditDialog.getInstance().getText().toUpperCase();
				car_driveNumber.setText(input);
				ClspEditDialog.getInstance().dismiss();
			}
		});
			break;
		// Fixed licence categories. The tapped position indexes straight into typeList, so tapping
		// position 1 sets "B".
		case R.id.car_driveType_layout:List<String> typeList=new ArrayList<String>();
			typeList.add("A");
			typeList.add("B");
			typeList.add("C");
			ClspListDialog.getInstance().show(this, typeList, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					car_driveType.setText((String)typeList.get(position));
					ClspListDialog.getInstance().dismiss();
				}
			});
			break;
		// All three date rows share the one ClspDateDialog. Each listener copies its getTime()
		// text into its own row only, and the three cases differ just in the target view.
		case R.id.car_obtainDriveTime_layout:ClspDateDialog.getInstance().show(this, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				car_obtainDriveTime.setText(ClspDateDialog.getInstance().getTime());
				ClspDateDialog.getInstance().dismiss();
			}
		});
			break;
		case R.id.car_registrantionTime_layout:ClspDateDialog.getInstance().show(this, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				car_registrantionTime.setText(ClspDateDialog.getInstance().getTime());
				ClspDateDialog.getInstance().dismiss();
			}
		});
			break;
		case R.id.car_lastInsureDate_layout:ClspDateDialog.getInstance().show(this, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				car_lastInsureDate.setText(ClspDateDialog.getInstance().getTime());
				ClspDateDialog.getInstance().dismiss();
			}
		});
			break;
		case R.id.btn_car_info:
			// Validation runs in display order and stops at the first failure, showing an alert
			// and breaking out of the switch, so SendToServer starts only when every check passes.
			// Text values are assigned inside the conditions. Example: a plate row still showing
			// the placeholder makes getValueByName return null, so 车牌号不能为空 is shown and nothing is
			// sent.
			List<NameValuePair> list=new ArrayList<NameValuePair>();
					
					String carPlateNumber,carDriveNumber,carDriveType,carObtainDriveTime,carRegistrantionTime,carLastInsureDate;
					if(ApplicationHelper.isEmpty(carBrandID)){
						ClspAlert.getInstance().show(this, "请先选择车辆品牌");
						break;
					}else if(ApplicationHelper.isEmpty(carSeriesID)){
						ClspAlert.getInstance().show(this, "请先选择车辆系列");
						break;
					}else if(ApplicationHelper.isEmpty(carType)){
						ClspAlert.getInstance().show(this, "请先选择车辆类型");
						break;
					}else if(ApplicationHelper.isEmpty((carPlateNumber=getValueByName(car_plateNumber)))){
						ClspAlert.getInstance().show(this, "车牌号不能为空");
						break;
					}else if(ApplicationHelper.isEmpty((carDriveNumber=getValueByName(car_driveNumber)))){
						ClspAlert.getInstance().show(this, "车架号不能为空");
						break;
					}else if(ApplicationHelper.isEmpty((carDriveType=getValueByName(car_driveType)))){
						ClspAlert.getInstance().show(this, "驾照类型不能为空");
						break;
					}else if(ApplicationHelper.isEmpty((carObtainDriveTime=getValueByName(car_obtainDriveTime)))){
						ClspAlert.getInstance().show(this, "驾照领取时间不能为空");
						break;
					}else if(ApplicationHelper.isEmpty((carRegistrantionTime=getValueByName(car_registrantionTime)))){
						ClspAlert.getInstance().show(this, "车辆上牌时间不能为空");
						break;
					}else if(ApplicationHelper.isEmpty((carLastInsureDate=getValueByName(car_lastInsureDate)))){
						ClspAlert.getInstance().show(this, "上次投保时间不能为空");
						break;
					}else{
						// The token is AES-encrypted per request, as in the other tasks. Customer
						// name and mobile are shown on screen but are not among the submitted
						// pairs.
						list.add(new BasicNameValuePair("security", AES.getInstance().encrypt(ApplicationHelper.getToken(false))));
						list.add(new BasicNameValuePair("carID", carID));
						list.add(new BasicNameValuePair("carBrandID", carBrandID));
						list.add(new BasicNameValuePair("carSeriesID", carSeriesID));
						list.add(new BasicNameValuePair("carType", carType));
						list.add(new BasicNameValuePair("plateNumber", carPlateNumber));
						list.add(new BasicNameValuePair("carDriveNumber", carDriveNumber));
						list.add(new BasicNameValuePair("driveType", carDriveType));
						list.add(new BasicNameValuePair("obtainDriveTime", carObtainDriveTime));
						list.add(new BasicNameValuePair("registrationTime", carRegistrantionTime));
						list.add(new BasicNameValuePair("lastInsuredDate", carLastInsureDate));
					}
					// Unlike the loading dialogs, this one is passed false, and it is dismissed in
					// SendToServer.onPostExecute.
					CircleDialog.getInstance().showDialog(this, "数据提交中,请稍后", false);
					new SendToServer().execute(list);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示车辆品牌列表
	 */
	public void displayCarBrand(){
		// Names are added in carList order, so a tapped position maps back to the same index in
		// carList.
		List<String> list=new ArrayList<String>();
		for(CarBrandBean cb:carList){
			list.add(cb.getCarBrandName());
		}
		ClspListDialog.getInstance().show(this, list, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClspListDialog.getInstance().dismiss();
				car_brand.setText(carList.get(position).getCarBrandName());
				// The brand ID is stored as soon as a brand is picked, and the earlier series is
				// cleared until a series is picked from the list fetched below.
				carBrandID=carList.get(position).getCarBrandID();
				carSeriesID=null;
				car_series.setText(notSetting);
				// The picked brand ID travels as params[0] to the series request, and no progress
				// dialog is shown while it runs.
				new GetCarBrandSeries().execute(carList.get(position).getCarBrandID());
			}
		});
	}
	/**
	 * 获取车辆类型
	 */
	public void getCarType(){
		if(carTypeList==null){
			CircleDialog.getInstance().showDialog(this, "正在获取车辆类型", true);
			new GetCarType().execute();
		}else{
			displayCarType();
		}
		
	}
	public void displayCarType(){
		List<String> list=new ArrayList<String>();
		// Labels come from getValue while the pick stores getKey, so the row shows the readable
		// value and carType holds the key sent to the server.
		for(CarTypeBean carTypeBean:carTypeList){
			list.add(carTypeBean.getValue());
		}
		ClspListDialog.getInstance().show(this, list, new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ClspListDialog.getInstance().dismiss();
				car_type.setText(carTypeList.get(position).getValue());
				carType=carTypeList.get(position).getKey();
			}
		});
	}
	/**
	 * 获取选中组件中的值
	 * @param name 被取值对象
	 * @return 值
	 */
	private static String getValueByName(TextView name){
		String value=null;
		// Returns null both when the text is null and when it still equals the placeholder. Any
		// other text is returned as is and left to the caller's isEmpty check.
		if(name.getText()!=null&&!notSetting.equals(name.getText().toString())){
			value=(String)name.getText();
		}
		return value;
	}
	/**
	 * 异步读取车辆品牌列表
	 */
	class GetCarBrand extends AsyncTask<String,String,List<CarBrandBean>>{
		@Override
		protected List<CarBrandBean> doInBackground(String... params) {
			// Runs off the main thread. A null result is treated by onPostExecute as no data.
			return GetData.getInstance().getCarBrandList(AES.getInstance().encrypt(ApplicationHelper.getToken(false)));
		}
		
		@Override
		protected void onPostExecute(List<CarBrandBean> result) {
			if(isRun){
				CircleDialog.getInstance().dismiss();
				// On a null result the progress dialog is closed with no alert, and carList
				// remains null.
				if(result!=null){
					carList=result;
					displayCarBrand();
				}
			}
		}

	}
	
	/**
	 * 获取汽车品牌对应的汽车系列
	 */
	class GetCarBrandSeries extends AsyncTask<String, String, List<CarBrandSeriesBean>>{

		@Override
		protected List<CarBrandSeriesBean> doInBackground(String... params) {
			return GetData.getInstance().getCarBrandSeriesList(AES.getInstance().encrypt(ApplicationHelper.getToken(false)),params[0]);
		}

		@Override
		protected void onPostExecute(final List<CarBrandSeriesBean> result) {
			if(isRun){
				List<String> list=new ArrayList<String>();
				if(result!=null){
					for(CarBrandSeriesBean cb:result){
						// A parent ID equal to the text "null" marks a top-level series. Child
						// series are indented by six spaces so they read as nested under it.
						// Entries are added one per result item, so list positions match indices
						// in result.
						if(cb.getParentCarSeriesID().equals("null")){
							list.add(cb.getCarSeriesName());
						}else{
							list.add("      "+cb.getCarSeriesName());
						}
					}
					ClspListDialog.getInstance().show(CarInfoActivity.this, list, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// 顶级系列只作分组标题，不可选
							if(result.get(position).getParentCarSeriesID().equals("null")){
							}else{
								ClspListDialog.getInstance().dismiss();
								CarBrandSeriesBean cb=result.get(position);
								car_series.setText(cb.getCarSeriesName());
								// Only child series reach this branch, so carSeriesID is only ever
								// set to a child's ID here.
								carSeriesID=cb.getCarSeriesID();
							}
						}
					},false);
				}else{
					ClspAlert.getInstance().show(CarInfoActivity.this, "没有获取到对应车系信息");
				}
			}
		}
	}
	
	/**
	 * 请求用户当前车辆信息
	 */
	class GetCarInfo extends AsyncTask<Void, String, CarInfoBean>{

		@Override
		protected CarInfoBean doInBackground(Void... params) {
			CarInfoBean cb=null;
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("security", AES.getInstance().encrypt(ApplicationHelper.getToken(false))));
			try {
				JSONObject jb=NetworkHelper.getJson("user/car/getCarInfo", list);
				// A result code of 1 leaves cb null. Any other code saves the raw JSON under
				// "carInfo" through DataSave and parses it with AnalyzeJson. Any exception, from
				// the request or from reading the JSON, is printed and also yields null.
				int code=jb.getJSONObject("result").getInt("code");
				if(code==1){
				}else{
					DataSave.getInstance().Save("carInfo", "carInfo", jb.toString());
					cb=AnalyzeJson.analyzeCarInfo(jb,true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cb;
		}

		@Override
		protected void onPostExecute(CarInfoBean cb) {
			if(isRun){
				CircleDialog.getInstance().dismiss();
				if(cb!=null){
					// The IDs are taken from the server record even when empty. Submitting without
					// picking again therefore sends the saved selection.
					carID=cb.getId();
					carBrandID=cb.getCarBrandID();
					carSeriesID=cb.getCarSeriesID();
					carType=cb.getCarType();
					if(!ApplicationHelper.isEmpty(cb.getCarBrandName())){
						car_brand.setText(cb.getCarBrandName());
					}else{
						car_brand.setText(notSetting);
					}
					if(!ApplicationHelper.isEmpty(cb.getCarSeriesName())){
						car_series.setText(cb.getCarSeriesName());
					}else{
						car_series.setText(notSetting);
					}
					if(!ApplicationHelper.isEmpty(cb.getCarTypeValue())){
						car_type.setText(cb.getCarTypeValue());
					}else{
						car_type.setText(notSetting);
					}
					// For plate, frame number, licence type and customer name, the literal text
					// "null" is treated like an empty value and shown as the placeholder. The
					// other rows check only isEmpty.
					if(!ApplicationHelper.isEmpty(cb.getPlateNumber())&&!"null".equals(cb.getPlateNumber())){
						car_plateNumber.setText(cb.getPlateNumber());
					}else{
						car_plateNumber.setText(notSetting);
					}
					if(!ApplicationHelper.isEmpty(cb.getCarDriveNumber())&&!"null".equals(cb.getCarDriveNumber())){
						car_driveNumber.setText(cb.getCarDriveNumber());
					}else{
						car_driveNumber.setText(notSetting);
					}
					if(!ApplicationHelper.isEmpty(cb.getDriveType())&&!"null".equals(cb.getDriveType())){
						car_driveType.setText(cb.getDriveType());
					}else{
						car_driveType.setText(notSetting);
					}
					if(!ApplicationHelper.isEmpty(cb.getCustomerName())&&!"null".equals(cb.getCustomerName())){
						car_customerName.setText(cb.getCustomerName());
					}else{
						car_customerName.setText(notSetting);
					}
					if(!ApplicationHelper.isEmpty(cb.getCustomerMobile())){
						car_customerMobile.setText(cb.getCustomerMobile());
					}else{
						car_customerMobile.setText(notSetting);
					}
					if(!ApplicationHelper.isEmpty(cb.getObtainDirveTime())){
						car_obtainDriveTime.setText(cb.getObtainDirveTime());
					}else{
						car_obtainDriveTime.setText(notSetting);
					}
					if(!ApplicationHelper.isEmpty(cb.getRegistrationTime())){
						car_registrantionTime.setText(cb.getRegistrationTime());
					}else{
						car_registrantionTime.setText(notSetting);
					}
					if(!ApplicationHelper.isEmpty(cb.getLastInsuredDate())){
						car_lastInsureDate.setText(cb.getLastInsuredDate());
					}else{
						car_lastInsureDate.setText(notSetting);
					}
				}else{
					// With no record, every car row resets to the placeholder. Name and mobile are
					// filled from the stored user info returned by getUserInfo(true).
					ClspAlert.getInstance().show(CarInfoActivity.this, "没有获取到用户车辆信息");
					car_brand.setText(notSetting);
					car_series.setText(notSetting);
					car_type.setText(notSetting);
					car_plateNumber.setText(notSetting);
					car_driveNumber.setText(notSetting);
					car_driveType.setText(notSetting);
					car_customerName.setText(ApplicationHelper.getUserInfo(true).getUserName());
					car_customerMobile.setText(ApplicationHelper.getUserInfo(true).getUserPhone());
					car_obtainDriveTime.setText(notSetting);
					car_registrantionTime.setText(notSetting);
					car_lastInsureDate.setText(notSetting);
				}
			}
		}
		
	}
	
	/**
	 * 获取车辆类型
	 */
	class GetCarType extends AsyncTask<String, String, List<CarTypeBean>>{
		@Override
		protected List<CarTypeBean> doInBackground(String... params) {
			// Unlike the brand and series requests, this call passes no token.
			return GetData.getInstance().getCarTypeList();
		}
		
		@Override
		protected void onPostExecute(List<CarTypeBean> result) {
			if(isRun){
				CircleDialog.getInstance().dismiss();
				if(result!=null){
					carTypeList=result;
					displayCarType();
				}else{
					// On failure carTypeList stays null, so the next tap on the type row fetches
					// again.
					ClspAlert.getInstance().show(CarInfoActivity.this, "没有获取到车辆类型信息");
				}
			}
		}
	}
	
	/**
	 * 将车辆信息发送给服务器
	 */
	class SendToServer extends AsyncTask<List<NameValuePair>, String, JSONObject>{

		@Override
		protected JSONObject doInBackground(List<NameValuePair>... params) {
			List<NameValuePair> list=params[0];
			JSONObject jb=null;
			try {
				// Any exception during the request is printed and leaves jb null, which
				// onPostExecute reports as a failed update.
				jb=NetworkHelper.getJson("user/car/modifyCarInfo", list);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jb;
		}

		@Override
		protected void onPostExecute(JSONObject jb) {
			if(isRun){
				CircleDialog.getInstance().dismiss();
				if(jb==null){		// 没有获取到数据
					ClspAlert.getInstance().show(CarInfoActivity.this, "车辆信息修改失败");
				}else{
					try {
						// Code 0 is success, after which getCarInfoForService is called on the
						// application helper. Other codes show the text returned by
						// AnalyzeJson.justMessage. A missing "result" object lands in the
						// JSONException branch with the generic failure alert.
						int code=jb.getJSONObject("result").getInt("code");
						if (code==0) {
							ClspAlert.getInstance().show(CarInfoActivity.this, "车辆信息修改成功");
							ApplicationHelper.getInstance().getCarInfoForService();
						}else{
							ClspAlert.getInstance().show(CarInfoActivity.this, AnalyzeJson.justMessage(jb));
						}
					} catch (JSONException e) {
						ClspAlert.getInstance().show(CarInfoActivity.this, "车辆信息修改失败");
						e.printStackTrace();
					}
				}
			}
		}
		
	}
}
