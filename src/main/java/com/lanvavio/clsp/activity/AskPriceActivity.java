/*
 * Collects a car-insurance quote request and sends it to the server. The screen holds plate,
 * purchase date, price, name and phone fields, each edited through a dialog, plus checkboxes for
 * optional coverages and radio groups whose checked option is stored as a 1-based index. Ticking
 * one of four checkboxes shows or hides its radio group, and calcPrice later uses that visibility
 * to decide whether the group's index is sent. calcPrice checks the fields in order, fills nvps
 * and starts Calc, which posts the list in the background and shows the server's message unless
 * isRun has gone false.
 */
package com.lanvavio.clsp.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.UserBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDateDialog;
import com.lanvavio.clsp.views.ClspEditDialog;
import com.lanvavio.clsp.views.RadioGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AskPriceActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private TextView name, cdrq, price, plate, phone;
	private CheckBox jdcssx, dszrx, qcdqx, csryzrx, cshhx, blddpsx, zrssx,
			bjmpx;
	private RadioGroup dszrxGroup, csryzrxGroup, cshhxGroup, blddpsxGroup;
	private android.widget.RadioGroup jqxGroup;

	/**
	 * Form parameters read by Calc's doInBackground; calcPrice assigns a fresh list on every call,
	 * even when a check fails and nothing is sent.
	 */
	List<NameValuePair> nvps;

	/**
	 * Cleared in onDestroy so that a Calc still running shows no alert once the screen is gone.
	 */
	private boolean isRun = true;// 判断Activity是否关闭

	/**
	 * Each index starts at 1, the first option, so a group that is shown but never touched still
	 * sends 1.
	 */
	private int iJqx = 1;// 交强险类型
	private int iDszrx = 1;// 第三者责任限额类型
	private int iCsryzrx = 1;// 车上人员责任限额类型
	private int iCshhx = 1;// 车损划痕险限额类型
	private int iBlddpsx = 1;// 玻璃单独破碎险类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_ask_price,
				getString(R.string.title_activity_ask_price), true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("自助车险");
		MobclickAgent.onResume(this);
		// Runs on every resume, so plate, name and phone are refilled from stored info whenever
		// the screen comes back to the foreground, replacing any text typed there.
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("自助车险");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	@Override
	public void findViews() {

		// 附加险checkbox
		jdcssx = (CheckBox) instance.findViewById(R.id.ask_jdcssx);// 机动车损失险
		dszrx = (CheckBox) instance.findViewById(R.id.ask_dszrx);
		qcdqx = (CheckBox) instance.findViewById(R.id.ask_qcdqx);
		csryzrx = (CheckBox) instance.findViewById(R.id.ask_csryzrx);
		cshhx = (CheckBox) instance.findViewById(R.id.ask_cshhx);// 划痕险
		blddpsx = (CheckBox) instance.findViewById(R.id.ask_blddpsx);
		zrssx = (CheckBox) instance.findViewById(R.id.ask_zrssx);
		bjmpx = (CheckBox) instance.findViewById(R.id.ask_bjmpx);// 不计免赔险

		jdcssx.setOnCheckedChangeListener(this);
		dszrx.setOnCheckedChangeListener(this);
		qcdqx.setOnCheckedChangeListener(this);
		csryzrx.setOnCheckedChangeListener(this);
		cshhx.setOnCheckedChangeListener(this);
		blddpsx.setOnCheckedChangeListener(this);
		zrssx.setOnCheckedChangeListener(this);
		bjmpx.setOnCheckedChangeListener(this);

		jqxGroup = (android.widget.RadioGroup) findViewById(R.id.ask_jiaoqiangxian);
		dszrxGroup = (RadioGroup) instance.findViewById(R.id.ask_dszrx_group);
		csryzrxGroup = (RadioGroup) instance
				.findViewById(R.id.ask_csryzrx_group);
		cshhxGroup = (RadioGroup) instance.findViewById(R.id.ask_cshhx_group);
		blddpsxGroup = (RadioGroup) instance
				.findViewById(R.id.ask_blddpsx_group);

		// iJqx becomes the checked child's position plus one; e.g. the second button checked gives
		// 2. A child that is not a RadioButton throws, and the empty catch skips it.
		jqxGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(android.widget.RadioGroup group,
					int checkedId) {
				for (int j = 0; j < jqxGroup.getChildCount(); j++) {
					try {
						if (((RadioButton) jqxGroup.getChildAt(j)).isChecked())
							iJqx = j + 1;
					} catch (Exception e) {

					}
				}
			}
		});

		// 选项按行排列，每行3个
		dszrxGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Children of this group are LinearLayout rows of buttons, so the index is row * 3
				// + column + 1; e.g. row 1, column 2 gives 1*3+2+1 = 6. The formula holds only
				// while each row before the checked one has exactly three buttons, and a row or
				// cell of another type throws and is skipped.
				for (int i = 0; i < dszrxGroup.getChildCount(); i++) {
					try {
						LinearLayout llGroup = (LinearLayout) dszrxGroup
								.getChildAt(i);
						for (int j = 0; j < llGroup.getChildCount(); j++) {
							if (((RadioButton) llGroup.getChildAt(j))
									.isChecked())
								iDszrx = i * 3 + j + 1;
						}
					} catch (Exception e) {

					}
				}
			}
		});
		// Same row and column scheme as the third-party group, stored in iCsryzrx.
		csryzrxGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < csryzrxGroup.getChildCount(); i++) {
					try {
						LinearLayout llGroup = (LinearLayout) csryzrxGroup
								.getChildAt(i);
						for (int j = 0; j < llGroup.getChildCount(); j++) {
							if (((RadioButton) llGroup.getChildAt(j))
									.isChecked())
								iCsryzrx = i * 3 + j + 1;
						}
					} catch (Exception e) {

					}
				}
			}
		});
		// Same scheme, stored in iCshhx.
		cshhxGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < cshhxGroup.getChildCount(); i++) {
					try {
						LinearLayout llGroup = (LinearLayout) cshhxGroup
								.getChildAt(i);
						for (int j = 0; j < llGroup.getChildCount(); j++) {
							if (((RadioButton) llGroup.getChildAt(j))
									.isChecked())
								iCshhx = i * 3 + j + 1;
						}
					} catch (Exception e) {

					}
				}
			}
		});
		// Same scheme, stored in iBlddpsx.
		blddpsxGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < blddpsxGroup.getChildCount(); i++) {
					try {
						LinearLayout llGroup = (LinearLayout) blddpsxGroup
								.getChildAt(i);
						for (int j = 0; j < llGroup.getChildCount(); j++) {
							if (((RadioButton) llGroup.getChildAt(j))
									.isChecked())
								iBlddpsx = i * 3 + j + 1;
						}
					} catch (Exception e) {

					}
				}
			}
		});

		// Binds the text fields and the click listeners of their rows, the calculate button and
		// the phone button after the coverage controls are wired.
		findViewsInfo();
	}

	// 获取组件
	public void findViewsInfo() {

		name = (TextView) findViewById(R.id.ask_name);
		cdrq = (TextView) findViewById(R.id.ask_cdrq);
		price = (TextView) findViewById(R.id.ask_price);
		plate = (TextView) findViewById(R.id.ask_plate);
		phone = (TextView) findViewById(R.id.ask_phone);

		instance.findViewById(R.id.ask_name_l).setOnClickListener(this);
		instance.findViewById(R.id.ask_cdrq_l).setOnClickListener(this);
		instance.findViewById(R.id.ask_price_l).setOnClickListener(this);
		instance.findViewById(R.id.ask_plate_l).setOnClickListener(this);
		instance.findViewById(R.id.ask_phone_l).setOnClickListener(this);
		instance.findViewById(R.id.ask_calc).setOnClickListener(this);
		instance.findViewById(R.id.ask_by_phone).setOnClickListener(this);
	}

	public void init() {
		// Each record is fetched with true only as a null check and read again with false; a field
		// keeps its current text when its record is null.
		if (ApplicationHelper.getCarInfo(true) != null)
			plate.setText(ApplicationHelper.getCarInfo(false).getPlateNumber());
		if (ApplicationHelper.getUserInfo(true) != null) {
			UserBean bean = ApplicationHelper.getUserInfo(false);
			name.setText(bean.getUserName());
			phone.setText(bean.getUserPhone());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		// Only these four checkboxes have a radio group; the others fall to default and calcPrice
		// reads their checked state directly. A group's visibility set here is what calcPrice
		// later checks before sending its index.
		switch (view.getId()) {
		case R.id.ask_dszrx:
			// 第三者责任险
			if (isChecked)
				dszrxGroup.setVisibility(View.VISIBLE);
			else
				dszrxGroup.setVisibility(View.GONE);
			break;
		case R.id.ask_csryzrx:
			// 车上人员责任险
			if (isChecked)
				csryzrxGroup.setVisibility(View.VISIBLE);
			else
				csryzrxGroup.setVisibility(View.GONE);
			break;
		case R.id.ask_cshhx:
			// 车损划痕险
			if (isChecked)
				cshhxGroup.setVisibility(View.VISIBLE);
			else
				cshhxGroup.setVisibility(View.GONE);
			break;
		case R.id.ask_blddpsx:
			// 玻璃单独破碎险
			if (isChecked)
				blddpsxGroup.setVisibility(View.VISIBLE);
			else
				blddpsxGroup.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ask_plate_l:// 车牌
			ClspEditDialog.getInstance().show(AskPriceActivity.this, "输入您的车牌号",
					plate.getText().toString(), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The plate is stored upper-cased whatever case was typed.
							plate.setText(ClspEditDialog.getInstance().getText()
									.toUpperCase());
							ClspEditDialog.getInstance().dismiss();
						}
					});
			break;
		case R.id.ask_cdrq_l:
			// 购车日期
			ClspDateDialog.getInstance().show(AskPriceActivity.this,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The chosen time is read from the shared dialog instance after it is
							// dismissed.
							ClspDateDialog.getInstance().dismiss();
							cdrq.setText(ClspDateDialog.getInstance().getTime());
						}
					});
			break;
		case R.id.ask_price_l:
			ClspEditDialog.getInstance().show(AskPriceActivity.this, "输入您的车价",
					price.getText().toString(), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							price.setText(ClspEditDialog.getInstance().getText());
							ClspEditDialog.getInstance().dismiss();
						}
					});
			// The input type is set on the shared dialog after show; the plate and name branches
			// set none.
			ClspEditDialog.getInstance().setInputType(
					InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			break;
		case R.id.ask_name_l:
			// 姓名
			ClspEditDialog.getInstance().show(AskPriceActivity.this, "输入您的姓名",
					name.getText().toString(), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							name.setText(ClspEditDialog.getInstance().getText());
							ClspEditDialog.getInstance().dismiss();
						}
					});
			break;
		case R.id.ask_phone_l:
			// 手机号
			ClspEditDialog.getInstance().show(AskPriceActivity.this, "输入您的手机号码",
					phone.getText().toString(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							phone.setText(ClspEditDialog.getInstance().getText());
							ClspEditDialog.getInstance().dismiss();
						}
					});
			ClspEditDialog.getInstance().setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case R.id.ask_calc:
			calcPrice();
			break;
		case R.id.ask_by_phone:// 电话投保
			ApplicationHelper.callPhone(AskPriceActivity.this,
					getString(R.string.service_phone));
			break;

		default:
			break;
		}
	}

	public void calcPrice() {
		nvps = new ArrayList<NameValuePair>();
		// Checks run in order and the first failure shows one alert and sends nothing: plate of at
		// least 6 characters, a date other than the placeholder, a non-empty price, a name that is
		// neither the placeholder nor empty, and a phone that passes isPhoneNum.
		if (plate.getText().toString().length() < 6) {
			ClspAlert.getInstance().show(AskPriceActivity.this, "请检查您的车牌号");
		} else if (cdrq.getText().toString().equals("请选择")) {
			ClspAlert.getInstance().show(AskPriceActivity.this, "请选择您的购车日期");
		} else if (price.getText().toString().length() == 0) {
			ClspAlert.getInstance().show(AskPriceActivity.this, "请输入您的爱车价格");
		} else if (name.getText().toString().equals("未设置")
				|| name.getText().toString().length() == 0) {
			ClspAlert.getInstance().show(AskPriceActivity.this, "请输入您的姓名");
		} else if (!ApplicationHelper.isPhoneNum(phone.getText().toString())) {// 手机格式验证
			ClspAlert.getInstance().show(AskPriceActivity.this, "请检查您的手机号码");
		} else {
			// 加密数据
			nvps.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(true))));
			// 交强险
			nvps.add(new BasicNameValuePair("jqx", iJqx + ""));
			// 机动车损失险
			if (jdcssx.isChecked())
				nvps.add(new BasicNameValuePair("clss", "1"));
			// 第三者责任险
			if (dszrxGroup.getVisibility() == View.VISIBLE)
				nvps.add(new BasicNameValuePair("szzrx", iDszrx + ""));
			if (qcdqx.isChecked())
				nvps.add(new BasicNameValuePair("dqx", "1"));
			// 车上人员责任险
			if (csryzrxGroup.getVisibility() == View.VISIBLE) {
				nvps.add(new BasicNameValuePair("ryzrx", iCsryzrx + ""));
			}
			// 车损划痕险
			if (cshhxGroup.getVisibility() == View.VISIBLE)
				nvps.add(new BasicNameValuePair("hhx", iCshhx + ""));
			// 玻璃单独破碎险
			if (blddpsxGroup.getVisibility() == View.VISIBLE) {
				nvps.add(new BasicNameValuePair("blpsType", iBlddpsx + ""));
				Log.e("玻璃险", iBlddpsx + "");
			}
			if (zrssx.isChecked())
				nvps.add(new BasicNameValuePair("zrx", "1"));
			// 不计免赔险
			if (bjmpx.isChecked()) {
				nvps.add(new BasicNameValuePair("isbuybjmp", "1"));
				Log.e("不计免赔", "1");
			}

			Log.e("askPrice", name.getText().toString());
			// 车牌号
			nvps.add(new BasicNameValuePair("plateNumber", plate.getText().toString()));
			// 购车时间
			nvps.add(new BasicNameValuePair("buyCarTime", cdrq.getText().toString()));
			// 车价
			nvps.add(new BasicNameValuePair("buyCarMoney", price.getText().toString()));
			// 询价人姓名
			nvps.add(new BasicNameValuePair("inquiryName", name.getText().toString()));
			// 询价人手机
			nvps.add(new BasicNameValuePair("inquiryMobile", phone.getText().toString()));
			// Calc's onPostExecute dismisses this progress dialog.
			CircleDialog.getInstance().showDialog(AskPriceActivity.this,"正在计算",false);
			new Calc().execute();
		}
	}
	
	//计算价格
	class Calc extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Returned when the request or parsing throws, so the user always sees some message.
			String message = "查询失败，请重试";
			try {
				// Posts nvps to user/insurance/ask and keeps only the message field of the JSON
				// reply.
				message = AnalyzeJson.justMessage(NetworkHelper.getJson("user/insurance/ask",nvps));
			} catch (Exception e) {
			}
			return message;
		}

		@Override
		public void onPostExecute(String result) {
			// Dismissed before the isRun check so the progress dialog closes even if the screen is
			// already destroyed.
			CircleDialog.getInstance().dismiss();
			if (!isRun)
				return;
			// An empty message leads to a network-slow alert; any other text is shown as returned.
			if (ApplicationHelper.isEmpty(result)) {
				ClspAlert.getInstance().show(AskPriceActivity.this, "当前网络慢，请稍后再试");
			} else
				ClspAlert.getInstance().show(AskPriceActivity.this, result);
		}
	}
}
