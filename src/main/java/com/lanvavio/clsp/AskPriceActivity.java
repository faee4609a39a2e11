/*
 * Collects car-insurance inputs and submits them for a price quote. Coverage options come from
 * checkboxes and radio groups, and car and owner details come from shared edit and date dialogs.
 * onResume refills plate, name and phone from ApplicationHelper. Radio listeners store each choice
 * as a 1-based code, and checkbox listeners show or hide the matching group. calcPrice validates
 * the details, builds nvps and starts Calc, which posts to user/insurance/ask off the main thread
 * and shows the returned message.
 */
package com.lanvavio.clsp;

import android.app.Activity;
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

import com.lanvavio.clsp.bean.UserBean;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.ClspDateDialog;
import com.lanvavio.clsp.tools.ClspEditDialog;
import com.lanvavio.clsp.tools.RadioGroup;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.AnalyzeJson;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.NetworkHelper;
import com.lanvavio.clsp.utils.SysNotMainApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AskPriceActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
	private TitleWithBack title;
	/**
	 * One checkbox per coverage type. Four of them (dszrx, csryzrx, cshhx, blddpsx) also show or
	 * hide an option group.
	 */
	private CheckBox jdcssx, dszrx, qcdqx, csryzrx, cshhx, blddpsx, zrssx,
			bjmpx;
	private android.widget.RadioGroup jqxGroup;
	/**
	 * These are the tools RadioGroup, whose children are LinearLayout rows of RadioButtons.
	 * jqxGroup is the platform RadioGroup and holds RadioButtons directly.
	 */
	private RadioGroup dszrxGroup, csryzrxGroup, cshhxGroup,
			blddpsxGroup;
	private TextView name, cdrq, price, plate, phone;
	/**
	 * Cleared in onDestroy so that a Calc result arriving later is ignored.
	 */
	private boolean isRun = true;
	/**
	 * Selected option codes, each 1-based. They stay at 1 until the user changes the matching
	 * group, so 1 is sent by default.
	 */
	private int iJqx = 1, iDszrx = 1, iCsryzrx = 1, iCshhx = 1, iBlddpsx = 1;
	/**
	 * Request parameters built by calcPrice and read by Calc on its background thread.
	 */
	List<NameValuePair> nvps;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_price);
		SysNotMainApplication.getInstance().addActivity(this);
		findViews();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("自助车险"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Runs on every resume, not only on create, so user and car details changed while this
		// screen was paused show up again.
		init();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("自助车险"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		isRun = false;
	}

	public void findViews()
	{
		title = (TitleWithBack) findViewById(R.id.layout_title);
		title.init(this, getString(R.string.title_activity_ask_price));
		jdcssx = (CheckBox) findViewById(R.id.ask_jdcssx);
		dszrx = (CheckBox) findViewById(R.id.ask_dszrx);
		qcdqx = (CheckBox) findViewById(R.id.ask_qcdqx);
		csryzrx = (CheckBox) findViewById(R.id.ask_csryzrx);
		cshhx = (CheckBox) findViewById(R.id.ask_cshhx);
		blddpsx = (CheckBox) findViewById(R.id.ask_blddpsx);
		zrssx = (CheckBox) findViewById(R.id.ask_zrssx);
		bjmpx = (CheckBox) findViewById(R.id.ask_bjmpx);

		jdcssx.setOnCheckedChangeListener(this);
		dszrx.setOnCheckedChangeListener(this);
		qcdqx.setOnCheckedChangeListener(this);
		csryzrx.setOnCheckedChangeListener(this);
		cshhx.setOnCheckedChangeListener(this);
		blddpsx.setOnCheckedChangeListener(this);
		zrssx.setOnCheckedChangeListener(this);
		bjmpx.setOnCheckedChangeListener(this);

		jqxGroup = (android.widget.RadioGroup) findViewById(R.id.ask_jiaoqiangxian);
		dszrxGroup = (RadioGroup) findViewById(R.id.ask_dszrx_group);
		csryzrxGroup = (RadioGroup) findViewById(R.id.ask_csryzrx_group);
		cshhxGroup = (RadioGroup) findViewById(R.id.ask_cshhx_group);
		blddpsxGroup = (RadioGroup) findViewById(R.id.ask_blddpsx_group);

		jqxGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(android.widget.RadioGroup group, int checkedId)
			{
				// Records the 1-based position of the checked button: the second button gives iJqx
				// = 2. A child that is not a RadioButton throws ClassCastException, which is
				// caught so the scan continues.
				for (int i = 0; i < jqxGroup.getChildCount(); i++)
				{
					try
					{
						if (((RadioButton) jqxGroup.getChildAt(i)).isChecked())
						{
							iJqx = i + 1;
						}
					} catch (Exception e)
					{
					}
				}
			}
		});
		dszrxGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Each child is a row, and the code is row * 3 + column + 1. Row 2, column 1 gives
				// 2 * 3 + 1 + 1 = 8, which numbers buttons in sequence only when every row holds
				// three. A child of the wrong type ends that row's scan through the caught
				// exception.
				for (int i = 0; i < dszrxGroup.getChildCount(); i++)
				{
					try
					{
						LinearLayout ll = (LinearLayout) dszrxGroup
								.getChildAt(i);
						for (int j = 0; j < ll.getChildCount(); j++)
						{
							if (((RadioButton) ll.getChildAt(j)).isChecked())
							{
								iDszrx = i * 3 + j + 1;
							}
						}
					} catch (Exception e)
					{
					}
				}
			}
		});
		// Same row * 3 + column + 1 numbering as dszrxGroup, stored in iCsryzrx.
		csryzrxGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				for (int i = 0; i < csryzrxGroup.getChildCount(); i++)
				{
					try
					{
						LinearLayout ll = (LinearLayout) csryzrxGroup
								.getChildAt(i);
						for (int j = 0; j < ll.getChildCount(); j++)
						{
							if (((RadioButton) ll.getChildAt(j)).isChecked())
							{
								iCsryzrx = i * 3 + j + 1;
							}
						}
					} catch (Exception e)
					{
					}
				}
			}
		});
		// Same numbering as dszrxGroup, stored in iCshhx.
		cshhxGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				for (int i = 0; i < cshhxGroup.getChildCount(); i++)
				{
					try
					{
						LinearLayout ll = (LinearLayout) cshhxGroup
								.getChildAt(i);
						for (int j = 0; j < ll.getChildCount(); j++)
						{
							if (((RadioButton) ll.getChildAt(j)).isChecked())
							{
								iCshhx = i * 3 + j + 1;
							}
						}
					} catch (Exception e)
					{
					}
				}
			}
		});
		// Same numbering as dszrxGroup, stored in iBlddpsx.
		blddpsxGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				for (int i = 0; i < blddpsxGroup.getChildCount(); i++)
				{
					try
					{
						LinearLayout ll = (LinearLayout) blddpsxGroup
								.getChildAt(i);
						for (int j = 0; j < ll.getChildCount(); j++)
						{
							if (((RadioButton) ll.getChildAt(j)).isChecked())
							{
								iBlddpsx = i * 3 + j + 1;
							}
						}
					} catch (Exception e)
					{
					}
				}
			}
		});
		// Finds the detail text views here in onCreate, which must happen before init reads them
		// in onResume.
		findViewsInfo();
	}

	public void findViewsInfo()
	{
		name = (TextView) findViewById(R.id.ask_name);
		cdrq = (TextView) findViewById(R.id.ask_cdrq);
		price = (TextView) findViewById(R.id.ask_price);
		plate = (TextView) findViewById(R.id.ask_plate);
		phone = (TextView) findViewById(R.id.ask_phone);
		findViewById(R.id.ask_name_l).setOnClickListener(this);
		findViewById(R.id.ask_cdrq_l).setOnClickListener(this);
		findViewById(R.id.ask_price_l).setOnClickListener(this);
		findViewById(R.id.ask_plate_l).setOnClickListener(this);
		findViewById(R.id.ask_phone_l).setOnClickListener(this);
		findViewById(R.id.ask_calc).setOnClickListener(this);
		findViewById(R.id.ask_by_phone).setOnClickListener(this);
	}

	public void init()
	{
		// Each record is checked with true and read with false. When either is null, the matching
		// fields keep their layout text.
		if (ApplicationHelper.getCarInfo(true) != null)
		{
			plate.setText(ApplicationHelper.getCarInfo(false).getPlateNumber());
		}
		if (ApplicationHelper.getUserInfo(true) != null)
		{
			UserBean user = ApplicationHelper.getUserInfo(false);
			name.setText(user.getUserName());
			phone.setText(user.getUserPhone());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked)
	{
		// Only the four grouped checkboxes react here. Their group's visibility is what calcPrice
		// later treats as "selected" for these types.
		switch (view.getId())
		{
		case R.id.ask_dszrx:
			if (isChecked)
			{
				dszrxGroup.setVisibility(View.VISIBLE);
			}
			else
			{
				dszrxGroup.setVisibility(View.GONE);
			}
			break;

		case R.id.ask_csryzrx:
			if (isChecked)
			{
				csryzrxGroup.setVisibility(View.VISIBLE);
			}
			else
			{
				csryzrxGroup.setVisibility(View.GONE);
			}
			break;

		case R.id.ask_cshhx:
			if (isChecked)
			{
				cshhxGroup.setVisibility(View.VISIBLE);
			}
			else
			{
				cshhxGroup.setVisibility(View.GONE);
			}
			break;

		case R.id.ask_blddpsx:
			if (isChecked)
			{
				blddpsxGroup.setVisibility(View.VISIBLE);
			}
			else
			{
				blddpsxGroup.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ask_plate_l:
			// Every text edit goes through the single ClspEditDialog instance, prefilled with the
			// current value. The plate is upper-cased before display.
			ClspEditDialog.getInstance().show(this, "输入您的车牌号",
					plate.getText().toString(), new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							plate.setText(ClspEditDialog.getInstance().getText()
									.toUpperCase());
							ClspEditDialog.getInstance().dismiss();
						}
					});
			break;
		case R.id.ask_cdrq_l:
			// The chosen date replaces the placeholder text that calcPrice checks for.
			ClspDateDialog.getInstance().show(this, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ClspDateDialog.getInstance().dismiss();
					cdrq.setText(ClspDateDialog.getInstance().getTime());
				}
			});
			break;
		case R.id.ask_price_l:
			ClspEditDialog.getInstance().show(this, "输入您的车价",
					price.getText().toString(), new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							price.setText(ClspEditDialog.getInstance().getText());
							ClspEditDialog.getInstance().dismiss();
						}
					});
			// Set right after show on the same shared dialog, so the price box accepts digits with
			// a decimal point.
			ClspEditDialog.getInstance().setInputType(
					InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			break;
		case R.id.ask_name_l:
			ClspEditDialog.getInstance().show(this, "输入您的姓名",
					name.getText().toString(), new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							name.setText(ClspEditDialog.getInstance().getText());
							ClspEditDialog.getInstance().dismiss();
						}
					});
			break;
		case R.id.ask_phone_l:
			ClspEditDialog.getInstance().show(this, "输入您的手机号码",
					phone.getText().toString(), new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							phone.setText(ClspEditDialog.getInstance().getText());
							ClspEditDialog.getInstance().dismiss();
						}
					});
			ClspEditDialog.getInstance().setInputType(
					InputType.TYPE_CLASS_PHONE);
			break;
		case R.id.ask_calc:
			calcPrice();
			break;
		case R.id.ask_by_phone:
			ApplicationHelper.callPhone(this, getString(R.string.service_phone));
			break;
		}
	}

	public void calcPrice()
	{
		// A new list on each call keeps parameters from an earlier attempt out of this request.
		nvps = new ArrayList<NameValuePair>();

		// Checks stop at the first failure, which gets one alert. The order is: a plate of at
		// least 6 characters, a chosen date, a non-empty price, a name that is neither empty nor
		// the unset placeholder, then a phone that passes isPhoneNum.
		if (plate.getText().toString().length() < 6)
		{
			ClspAlert.getInstance().show(this, "请检查您的车牌号");
		}
		else if (cdrq.getText().toString().equals("请选择"))
		{
			ClspAlert.getInstance().show(this, "请选择您的购车日期");
		}
		else if (price.getText().toString().length() == 0)
		{
			ClspAlert.getInstance().show(this, "请输入您的爱车价格");
		}
		else if (name.getText().toString().equals("未设置")
				|| name.getText().toString().length() == 0)
		{
			ClspAlert.getInstance().show(this, "请输入您的姓名");
		}
		else if (!ApplicationHelper.isPhoneNum(phone.getText().toString()))
		{
			ClspAlert.getInstance().show(this, "请检查您的手机号码");
		}
		else
		{
			// The token is sent AES-encrypted under "security". jqx is always sent, as 1 when
			// untouched.
			nvps.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(true))));
			nvps.add(new BasicNameValuePair("jqx", iJqx + ""));
			// Plain checkboxes add a flag of 1 only when checked. Grouped types send their code
			// only while their group is visible, so unchecking drops the parameter even though the
			// stored code is kept.
			if (jdcssx.isChecked())
			{
				nvps.add(new BasicNameValuePair("clss", "1"));
			}
			if (dszrxGroup.getVisibility() == View.VISIBLE)
			{
				nvps.add(new BasicNameValuePair("szzrx", iDszrx + ""));
			}
			if (qcdqx.isChecked())
			{
				nvps.add(new BasicNameValuePair("dqx", "1"));
			}
			if (csryzrxGroup.getVisibility() == View.VISIBLE)
			{
				nvps.add(new BasicNameValuePair("ryzrx", iCsryzrx + ""));
			}
			if (cshhxGroup.getVisibility() == View.VISIBLE)
			{
				nvps.add(new BasicNameValuePair("hhx", iCshhx + ""));
			}
			if (blddpsxGroup.getVisibility() == View.VISIBLE)
			{
				nvps.add(new BasicNameValuePair("blpsType", iBlddpsx + ""));
				Log.e("玻璃险", iBlddpsx + "");
			}
			if (zrssx.isChecked())
			{
				nvps.add(new BasicNameValuePair("zrx", "1"));
			}
			if (bjmpx.isChecked())
			{
				nvps.add(new BasicNameValuePair("isbuybjmp", "1"));
				Log.e("不计免赔", "1");
			}
			Log.e("askPrice", name.getText().toString());
			// The five detail fields are always sent exactly as displayed.
			nvps.add(new BasicNameValuePair("plateNumber", plate.getText()
					.toString()));
			nvps.add(new BasicNameValuePair("buyCarTime", cdrq.getText()
					.toString()));
			nvps.add(new BasicNameValuePair("buyCarMoney", price.getText()
					.toString()));
			nvps.add(new BasicNameValuePair("inquiryName", name.getText()
					.toString()));
			nvps.add(new BasicNameValuePair("inquiryMobile", phone.getText()
					.toString()));

			// This progress dialog is dismissed in Calc.onPostExecute.
			CircleDialog.getInstance().showDialog(this, "正在计算", false);
			new Calc().execute();
		}
	}

	class Calc extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			// If the request or parsing throws, this default message is returned so the user still
			// gets an alert.
			String s = "查询失败，请重试";
			try
			{
				s = AnalyzeJson.justMessage(NetworkHelper.getJson(
						"user/insurance/ask", nvps));
			} catch (Exception e)
			{
			}
			return s;
		}

		@Override
		public void onPostExecute(String result)
		{
			// After onDestroy the result is dropped, and the progress dialog is not dismissed.
			if (!isRun)
				return;
			CircleDialog.getInstance().dismiss();

			// An empty message gets a generic slow-network alert instead of a blank one.
			if (ApplicationHelper.isEmpty(result))
				ClspAlert.getInstance().show(AskPriceActivity.this,
						"当前网络慢，请稍后再试");
			else
				ClspAlert.getInstance().show(AskPriceActivity.this, result);
		}
	}

}
