/*
 * Lets the user pick paint-spray service items for one car series across a seven-page ViewPager,
 * keeps a running total price, and hands the selection on to a merchant-selection screen. On
 * create it reads the series id and name from the intent, binds the 21 checkboxes on the inflated
 * pages, and posts a request whose response fills serices and listMap and tags each checkbox with
 * its bean. CBlistener adds or subtracts a bean's standard price through jia and jian as boxes
 * toggle. The M box is an exclusive choice, and the Q box carries a quantity changed by the add
 * and less buttons. Submit turns the checked beans into a JSON item list and starts the merchant
 * screen with it and the total.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.bean.CarSericeBean;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.utils.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfPaySprayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to the activity in onCreate, so it refers to the most recently created instance.
	 */
	public static SelfPaySprayActivity instance = null;
	ViewPager viewpager;
	TextView priceTv;
	Button submit;
	/**
	 * Holds the seven inflated pages in pager order; the adapter reuses these same View objects,
	 * so checkbox state survives paging.
	 */
	private ArrayList<View> viewList;
	/**
	 * Running total of the selected items, rounded to two decimals by jia and jian; 0 means
	 * nothing is selected and blocks submit.
	 */
	private double price = 0;
	/**
	 * Static, so the last series name and id stay visible across instances; onCreate overwrites
	 * both from the intent extras "name" and "id".
	 */
	public static String carType = "";
	public static String carId = "";
	private BigDecimal countCost = new BigDecimal("0");
	private String TAG = "SelfPaySprayActivity";

	/**
	 * Current count of the Q item; it is set to 1 when Q is checked and read back from the count
	 * view before each change.
	 */
	int quantity = 0;
	/**
	 * Request body reused on every submit; put replaces the item, seriesID and shuttleAddress keys
	 * each time.
	 */
	JSONObject buy = new JSONObject();

	@Override
	public void onResume() {
		// The analytics page name is carType, so the start and end calls in onResume and onPause
		// pair up under the same series name.
		super.onResume();
		// 友盟页面统计
		MobclickAgent.onPageStart(carType);
		// 用umeng统计Activity页面时长
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟页面统计
		MobclickAgent.onPageEnd(carType);
		// 用umeng统计Activity页面时长
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// baseInit still sees the previous static carType here; the title is replaced with the new
		// name once the extras are read below.
		baseInit(R.layout.activity_self_pay_spray, carType, true);
		instance = this;
		Intent intent = getIntent();
		carId = intent.getStringExtra("id");
		carType = intent.getStringExtra("name");
		Log.i("info", "" + carId + " " + carType);
		// 设置汽车品牌
		tvTitle.setText(carType);
		// initView reads page1 to page7, which initPager assigns, so the pager must already be
		// built before this call; initdata then requests prices for carId.
		initView();
		initdata();
	}

	/**
	 * Sets up the title as a button to the brand picker and builds the pager, price label and
	 * submit button.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void findViews() {
		tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(SelfPaySprayActivity.this,
						SSPSelectBrandActivity.class));
			}
		});
		// The yellow arrow drawable sits to the right of the title text; its bounds span 10 to 25
		// dp wide and 0 to 15 dp tall, so it is 15 dp square with a 10 dp left offset.
		tvTitle.setBackgroundResource(R.drawable.bg_btn_normal);

		Drawable drawable = getResources()
				.getDrawable(R.drawable.yellowdown);
		drawable.setBounds(ViewHelper.dp2Px(context, 10), 0,
				ViewHelper.dp2Px(context, 25), ViewHelper.dp2Px(context, 15));
		tvTitle.setCompoundDrawables(null, null, drawable, null);

		BitmapFactory.decodeResource(getResources(), R.drawable.arround_here);

		// initPager also fills cirList, so it must run before any page change can index that list.
		viewpager = (ViewPager) findViewById(R.id.sps_vp_viewpager);
		initPager();
		priceTv = (TextView) findViewById(R.id.sps_tv_price);
		priceTv.setText("0");
		submit = (Button) findViewById(R.id.sps_bt_submit);
		submit.setOnClickListener(this);

	}

	/**
	 * Inflates the seven page layouts with no parent and wires the pager and its dot indicators.
	 */
	private void initPager() {
		LayoutInflater inflater = this.getLayoutInflater();
		LayoutInflater lf = LayoutInflater.from(this);
		page1 = lf.inflate(R.layout.view_sps1, null);
		page2 = lf.inflate(R.layout.view_sps2, null);
		page3 = lf.inflate(R.layout.view_sps3, null);
		page4 = lf.inflate(R.layout.view_sps4, null);
		page5 = lf.inflate(R.layout.view_sps5, null);
		page6 = lf.inflate(R.layout.view_sps6, null);
		page7 = lf.inflate(R.layout.view_sps7, null);

		viewList = new ArrayList<View>();
		viewList.add(page1);
		viewList.add(page2);
		viewList.add(page3);
		viewList.add(page4);
		viewList.add(page5);
		viewList.add(page6);
		viewList.add(page7);

		// onPageSelected paints the dot at the same index as the page, so cirList order must match
		// viewList order.
		viewpager.setAdapter(new MyViewPagerAdapter(viewList));
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				View view = cirList.get(position);
				initColor();
				view.setBackgroundResource(R.drawable.bg_circle_yellow);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}

		});

		// onPageSelected does not fire for the initial page, so dot 0 is highlighted by hand after
		// the list is filled.
		initCIR();
		cirList.get(0).setBackgroundResource(R.drawable.bg_circle_yellow);
	}

	private void initCIR() {
		cirList.add(findViewById(R.id.sps_vp_cri1));
		cirList.add(findViewById(R.id.sps_vp_cri2));
		cirList.add(findViewById(R.id.sps_vp_cri3));
		cirList.add(findViewById(R.id.sps_vp_cri4));
		cirList.add(findViewById(R.id.sps_vp_cri5));
		cirList.add(findViewById(R.id.sps_vp_cri6));
		cirList.add(findViewById(R.id.sps_vp_cri7));

	}

	/**
	 * Resets every dot to gray; the caller then highlights only the selected one.
	 */
	private void initColor() {

		for (View view : cirList) {
			view.setBackgroundResource(R.drawable.bg_circle_gray);
		}
	}

	View page1;
	View page2;
	View page3;
	View page4;
	View page5;
	View page6;
	View page7;
	CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7, cb8, cb9, cb10, cb11, cb12,
			cb13, cb14, cb15, cb16, cb17, cb18, cb19, cb20, cb21;
	RelativeLayout rl1, rl2, rl3;
	Button add, less;
	TextView count;

	/**
	 * Binds the checkboxes by page (five, five, one, one, five, one, three), gives them one shared
	 * listener, and collects them in cbs in checkbox order.
	 */
	private void initView() {
		CBlistener listener = new CBlistener();
		cb1 = (CheckBox) page1.findViewById(R.id.checkBox1);
		cb2 = (CheckBox) page1.findViewById(R.id.checkBox2);
		cb3 = (CheckBox) page1.findViewById(R.id.checkBox3);
		cb4 = (CheckBox) page1.findViewById(R.id.checkBox4);
		cb5 = (CheckBox) page1.findViewById(R.id.checkBox5);

		cb6 = (CheckBox) page2.findViewById(R.id.checkBox6);
		cb7 = (CheckBox) page2.findViewById(R.id.checkBox7);
		cb8 = (CheckBox) page2.findViewById(R.id.checkBox8);
		cb9 = (CheckBox) page2.findViewById(R.id.checkBox9);
		cb10 = (CheckBox) page2.findViewById(R.id.checkBox10);

		cb11 = (CheckBox) page3.findViewById(R.id.checkBox11);

		cb12 = (CheckBox) page4.findViewById(R.id.checkBox12);

		cb13 = (CheckBox) page5.findViewById(R.id.checkBox13);
		cb14 = (CheckBox) page5.findViewById(R.id.checkBox14);
		cb15 = (CheckBox) page5.findViewById(R.id.checkBox15);
		cb16 = (CheckBox) page5.findViewById(R.id.checkBox16);
		cb17 = (CheckBox) page5.findViewById(R.id.checkBox17);

		cb18 = (CheckBox) page6.findViewById(R.id.checkBox18);

		cb19 = (CheckBox) page7.findViewById(R.id.checkBox19);
		cb20 = (CheckBox) page7.findViewById(R.id.checkBox20);
		cb21 = (CheckBox) page7.findViewById(R.id.checkBox21);

		// Temporary string tag; initKey replaces it with the E1 bean. Until the data arrives
		// serices is empty, and the listener returns before reading any tag.
		cb1.setTag("E1");

		// rl1, rl2 and rl3 on the last page are shown only while K2, K1 and Q are checked,
		// respectively.
		rl1 = (RelativeLayout) page7.findViewById(R.id.vsps_rl_div1);
		rl2 = (RelativeLayout) page7.findViewById(R.id.vsps_rl_div2);
		rl3 = (RelativeLayout) page7.findViewById(R.id.vsps_rl_div3);
		less = (Button) page7.findViewById(R.id.vsps_tv_less);
		add = (Button) page7.findViewById(R.id.vsps_tv_add);
		count = (TextView) page7.findViewById(R.id.vsps_tv_count);

		// 给页面的CheckBox设置选择改变监听器
		cb1.setOnCheckedChangeListener(listener);
		cb2.setOnCheckedChangeListener(listener);
		cb3.setOnCheckedChangeListener(listener);
		cb4.setOnCheckedChangeListener(listener);
		cb5.setOnCheckedChangeListener(listener);
		cb6.setOnCheckedChangeListener(listener);
		cb7.setOnCheckedChangeListener(listener);
		cb8.setOnCheckedChangeListener(listener);
		cb9.setOnCheckedChangeListener(listener);
		cb10.setOnCheckedChangeListener(listener);
		cb11.setOnCheckedChangeListener(listener);
		cb12.setOnCheckedChangeListener(listener);
		cb13.setOnCheckedChangeListener(listener);
		cb14.setOnCheckedChangeListener(listener);
		cb15.setOnCheckedChangeListener(listener);
		cb16.setOnCheckedChangeListener(listener);
		cb17.setOnCheckedChangeListener(listener);
		cb18.setOnCheckedChangeListener(listener);
		cb19.setOnCheckedChangeListener(listener);
		cb20.setOnCheckedChangeListener(listener);
		cb21.setOnCheckedChangeListener(listener);

		// cbs keeps the same order as the checkbox numbers; submit walks it to build the item
		// list, and the M branch walks it to clear every box.
		cbs.add(cb1);
		cbs.add(cb2);
		cbs.add(cb3);
		cbs.add(cb4);
		cbs.add(cb5);
		cbs.add(cb6);
		cbs.add(cb7);
		cbs.add(cb8);
		cbs.add(cb9);
		cbs.add(cb10);
		cbs.add(cb11);
		cbs.add(cb12);
		cbs.add(cb13);
		cbs.add(cb14);
		cbs.add(cb15);
		cbs.add(cb16);
		cbs.add(cb17);
		cbs.add(cb18);
		cbs.add(cb19);
		cbs.add(cb20);
		cbs.add(cb21);
		// The plus and minus buttons share this activity's onClick and change only the Q quantity.
		less.setOnClickListener(this);
		add.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sps_bt_submit:
			// A zero total means no item is selected, so the user is told to choose a service and
			// nothing is sent.
			if (price == 0) {
				ToastUtil.showToast(SelfPaySprayActivity.this, "请选择服务");
				break;
			}
			JSONArray jsonarray = new JSONArray();

			try {
				// Each checked box adds one item built from the bean in its tag; the Q box sends
				// the current quantity, and every other box sends a quantity of 1.
				for (int i = 0; i < cbs.size(); i++) {
					CheckBox cb = cbs.get(i);
					if (cb.isChecked()) {
						JSONObject jsonobj = new JSONObject();

						// Only the "Q" item carries a quantity. It is sent with its unit price and
						// that quantity; the confirm page multiplies the two, so the bean keeps its
						// unit price (a second submit must not multiply it again).
						if (cbs.get(i) == cb21) {
							 String object = cb.getTag().toString();
							 Log.i("info", "object: "+object);
							 CarSericeBean cbean = (CarSericeBean)cb.getTag();
							 String sp = cbean.standPrice;
							 BigDecimal bsp = new BigDecimal(sp);
							 bsp = bsp.multiply(new BigDecimal(quantity));
							 String spr = format.format(bsp);
							 Log.i("info", "cbean: "+cbean.toString());
							 jsonobj = CarSericeBean.toJson(cbean, quantity);
						} else {
							jsonobj = CarSericeBean.toJson(
									(CarSericeBean) cb.getTag(), 1);
						}

						jsonarray.put(jsonobj);
						Log.i("info", "jsonobj" + i);
					}
				}
				// Any exception while building the JSON is only logged; the merchant screen still
				// starts with whatever buy holds.
				buy.put("item", jsonarray);
				buy.put("seriesID", carId);
				buy.put("shuttleAddress", "成都市");
				Log.i("info", buy.toString());
			} catch (Exception e) {
				Log.i("info", e.toString());
			}

			// The total goes out as a string through price + "", so for example a total of 20.0 is
			// sent as "20.0".
			Intent intent = new Intent();
			intent.setClass(this, SSPselectMerchantActivity.class);
			intent.putExtra("carId", carId);
			intent.putExtra("carType", carType);
			intent.putExtra("price", price + "");
			intent.putExtra("parts", buy.toString());
			startActivity(intent);
			break;
		case R.id.vsps_tv_less:
			// listMap maps a service code to its index in serices; Q must have arrived from the
			// server, or the unboxing here throws.
			int indexa = listMap.get("Q");
			CarSericeBean beana = serices.get(indexa);
			// The displayed count is the source of truth, so the text is parsed back into quantity
			// before it changes.
			quantity = Integer.parseInt(count.getText().toString()); // 当前数量
			// At quantity 1, minus unchecks Q instead; the checkbox branch then subtracts one unit
			// price and hides the quantity row.
			if (quantity == 1) {
				cb21.setChecked(false);
				break;
			}
			// Otherwise one unit price is taken off, e.g. a total of 59.70 with Q at 19.90 and
			// quantity 3 becomes 39.80 and the count shows 2.
			jian(beana.getStandPrice());
			quantity--;
			count.setText(quantity + "");

			break;
		case R.id.vsps_tv_add:
			// Plus adds one more unit of Q to the total and the count.
			int index = listMap.get("Q");
			CarSericeBean bean = serices.get(index);
			jia(bean.getStandPrice());
			quantity++;
			count.setText(quantity + "");
			break;

		default:
			break;
		}
	}

	/**
	 * Adds the price string tp to the total. new BigDecimal(price) keeps the double's binary
	 * error, and setScale(2, HALF_UP) rounds it away: 0.1 + "19.99" becomes 20.09.
	 */
	public void jia(String tp) {
		Log.i("info", "tp" + tp);
		BigDecimal bop = new BigDecimal(price);
		price = bop.add(new BigDecimal(tp)).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		priceTv.setText(price + "");
	}

	/**
	 * Subtracts the price string tp from the total with the same two-decimal half-up rounding as
	 * jia.
	 */
	public void jian(String tp) {
		BigDecimal tpr = new BigDecimal(Double.parseDouble(tp));
		BigDecimal bop = new BigDecimal(price);
		price = bop.subtract(new BigDecimal(tp)).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		priceTv.setText(price + "");
	}

	/**
	 * 这个集合装了这页所有的CheckBox,便于管理
	 */
	List<CheckBox> cbs = new ArrayList<CheckBox>();
	/**
	 * Beans in server order; index i matches the value stored in listMap for that bean's code.
	 */
	List<CarSericeBean> serices = new ArrayList<CarSericeBean>();
	String url = "https://app.paint-service.example/app/user/v2/paint/getPriceBySerice";
	HashMap<String, String> keyvs = new HashMap<String, String>();

	/**
	 * Service code to index in serices; if a code repeats, the later index wins.
	 */
	private HashMap<String, Integer> listMap = new HashMap<String, Integer>();
	/**
	 * Page indicator dots in page order, filled by initCIR.
	 */
	private ArrayList<View> cirList = new ArrayList<View>();

	// 初始化数据
	private void initdata() {
		// Prices are requested only for a logged-in user; otherwise serices stays empty and every
		// checkbox toggle just shows the no-data toast.
		if (ApplicationHelper.isLogined(this)) {
			Log.i("info", "url: " + url);

			// The token is AES-encrypted and sent as the security parameter together with the
			// series id.
			String key = ApplicationHelper.getToken(true);
			key = AES.getInstance().encrypt(key);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("security", key);
			map.put("id", carId);
			BrandListener listener = new BrandListener(this);
			// The request carries TAG, which lets onDestroy cancel it by that tag.
			VolleyHelper.postWithCircle(TAG, url, map, listener, true);
		}
	}

	/**
	 * Requests tagged with TAG are removed before the activity is torn down, so a late reply does
	 * not reach this screen.
	 */
	@Override
	protected void onDestroy() {
		MyApplication.removeRequest(TAG);
		super.onDestroy();
	}

	class BrandListener extends VolleyListener {
		public BrandListener(Context context) {
			super(context);
		}

		@Override
		public void success(JSONObject result) {
			// The status lives under result.code and the item list under the top-level data array;
			// code 0 means success.
			JSONObject obj = result.optJSONObject("result");

			if (obj.optInt("code") == 0) {
				JSONArray array = result.optJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					CarSericeBean bean = CarSericeBean.toBean(array
							.optJSONObject(i));
					serices.add(bean);
					// Each bean's code is mapped to its position so later lookups can go from code
					// to bean.
					listMap.put(bean.code, i);
				}
				// Tags run only after a successful reply, so a checkbox's tag is a CarSericeBean
				// only once this has run.
				initKey();
			} else {
				Log.i("info", obj.optString("msg"));
			}
		}

		/**
		 * Ties each checkbox to the bean of one service code; the submit code reads the bean back
		 * from the tag.
		 */
		private void initKey() {
			cb1.setTag(serices.get(listMap.get("E1")));
			cb2.setTag(serices.get(listMap.get("F1")));
			cb3.setTag(serices.get(listMap.get("C1")));
			cb4.setTag(serices.get(listMap.get("J1")));
			cb5.setTag(serices.get(listMap.get("D1")));
			cb6.setTag(serices.get(listMap.get("F2")));
			cb7.setTag(serices.get(listMap.get("E2")));
			cb8.setTag(serices.get(listMap.get("D2")));
			cb9.setTag(serices.get(listMap.get("J2")));
			cb10.setTag(serices.get(listMap.get("C2")));
			cb11.setTag(serices.get(listMap.get("A")));
			cb12.setTag(serices.get(listMap.get("B")));
			cb13.setTag(serices.get(listMap.get("I")));
			cb14.setTag(serices.get(listMap.get("L1")));
			cb15.setTag(serices.get(listMap.get("H")));
			cb16.setTag(serices.get(listMap.get("L2")));
			cb17.setTag(serices.get(listMap.get("G")));
			cb18.setTag(serices.get(listMap.get("M")));
			cb19.setTag(serices.get(listMap.get("K2")));
			cb20.setTag(serices.get(listMap.get("K1")));
			cb21.setTag(serices.get(listMap.get("Q")));
		}

		/**
		 * A non-empty error message is logged and shown as a load failure; an empty one is only
		 * logged as a connection failure.
		 */
		@Override
		public void error(String error) {
			if (!ApplicationHelper.isEmpty(error)) {
				Log.i("info", error);
				ToastUtil.showToast(SelfPaySprayActivity.this, "获取数据失败...");
			} else {
				Log.i("info", "连接服务器失败");
			}
		}
	}

	/**
	 * Formats amounts with exactly two decimals, e.g. 59.7 becomes "59.70".
	 */
	DecimalFormat format = new DecimalFormat("0.00");

	/**
	 * checkbox监听器
	 * 
	 */
	class CBlistener implements CompoundButton.OnCheckedChangeListener {
		/**
		 * Keeps price in step with the boxes: checking adds the bean's standard price and
		 * unchecking subtracts it.
		 */
		@Override
		public void onCheckedChanged(CompoundButton bt, boolean ischeck) {
			// Before prices load there is no bean to price, so the toggle is ignored apart from a
			// toast.
			if (serices.size() == 0) {
				ToastUtil.showToast(SelfPaySprayActivity.this, "无数据");
				return;
			}
			int index;
			switch (bt.getId()) {
			// Every non-M branch calls checkM first, so picking any item drops M; M's own branch
			// resets price to 0 before this item's price is added.
			case R.id.checkBox1:
				checkM();
				CarSericeBean bean = (CarSericeBean) cb1.getTag();
				if (ischeck) {
					jia(bean.getStandPrice());

				} else {
					jian(bean.getStandPrice());

				}
				break;
			case R.id.checkBox2:
				checkM();
				index = listMap.get("F1");
				CarSericeBean bean2 = serices.get(index);
				if (ischeck) {
					jia(bean2.getStandPrice());
				} else {
					jian(bean2.getStandPrice());
				}
				break;
			case R.id.checkBox3:
				checkM();
				index = listMap.get("C1");
				CarSericeBean bean3 = serices.get(index);
				if (ischeck) {
					jia(bean3.getStandPrice());
				} else {
					jian(bean3.getStandPrice());
				}
				break;
			case R.id.checkBox4:
				checkM();
				index = listMap.get("J1");
				CarSericeBean bean4 = serices.get(index);
				if (ischeck) {
					jia(bean4.getStandPrice());
				} else {
					jian(bean4.getStandPrice());
				}
				break;
			case R.id.checkBox5:
				checkM();
				index = listMap.get("D1");
				CarSericeBean bean5 = serices.get(index);
				if (ischeck) {
					jia(bean5.getStandPrice());
				} else {
					jian(bean5.getStandPrice());
				}
				break;
			case R.id.checkBox6:
				checkM();
				index = listMap.get("F2");
				CarSericeBean bean6 = serices.get(index);
				if (ischeck) {
					jia(bean6.getStandPrice());
				} else {
					jian(bean6.getStandPrice());
				}
				break;
			case R.id.checkBox7:
				checkM();
				index = listMap.get("E2");
				CarSericeBean bean7 = serices.get(index);
				if (ischeck) {
					jia(bean7.getStandPrice());
				} else {
					jian(bean7.getStandPrice());
				}
				break;
			case R.id.checkBox8:
				checkM();
				index = listMap.get("D2");
				CarSericeBean bean8 = serices.get(index);
				if (ischeck) {
					jia(bean8.getStandPrice());
				} else {
					jian(bean8.getStandPrice());
				}
				break;
			case R.id.checkBox9:
				checkM();
				index = listMap.get("J2");
				CarSericeBean bean9 = serices.get(index);
				if (ischeck) {
					jia(bean9.getStandPrice());
				} else {
					jian(bean9.getStandPrice());
				}
				break;
			case R.id.checkBox10:
				checkM();
				index = listMap.get("C2");
				CarSericeBean bean10 = serices.get(index);
				if (ischeck) {
					jia(bean10.getStandPrice());
				} else {
					jian(bean10.getStandPrice());
				}
				break;
			case R.id.checkBox11:
				checkM();
				index = listMap.get("A");
				CarSericeBean bean11 = serices.get(index);
				if (ischeck) {
					jia(bean11.getStandPrice());
				} else {
					jian(bean11.getStandPrice());
				}
				break;
			case R.id.checkBox12:
				checkM();
				index = listMap.get("B");
				CarSericeBean bean12 = serices.get(index);
				if (ischeck) {
					jia(bean12.getStandPrice());
				} else {
					jian(bean12.getStandPrice());
				}
				break;
			case R.id.checkBox13:
				checkM();
				index = listMap.get("I");
				CarSericeBean bean13 = serices.get(index);
				if (ischeck) {
					jia(bean13.getStandPrice());
				} else {
					jian(bean13.getStandPrice());
				}
				break;
			case R.id.checkBox14:
				checkM();
				index = listMap.get("L1");
				CarSericeBean bean14 = serices.get(index);
				if (ischeck) {
					jia(bean14.getStandPrice());
				} else {
					jian(bean14.getStandPrice());
				}
				break;
			case R.id.checkBox15:
				checkM();
				index = listMap.get("H");
				CarSericeBean bean15 = serices.get(index);
				if (ischeck) {
					jia(bean15.getStandPrice());
				} else {
					jian(bean15.getStandPrice());
				}
				break;
			case R.id.checkBox16:
				checkM();
				index = listMap.get("L2");
				CarSericeBean bean16 = serices.get(index);
				if (ischeck) {
					jia(bean16.getStandPrice());
				} else {
					jian(bean16.getStandPrice());
				}
				break;
			case R.id.checkBox17:
				checkM();
				index = listMap.get("G");
				CarSericeBean bean17 = serices.get(index);
				if (ischeck) {
					jia(bean17.getStandPrice());
				} else {
					jian(bean17.getStandPrice());
				}
				break;
			case R.id.checkBox18:
				// M is exclusive: checking it clears every other box and leaves the total at M's
				// price alone.
				index = listMap.get("M");
				CarSericeBean bean18 = serices.get(index);
				if (ischeck) {
					// Unchecking the others runs their own branches, which subtract their prices,
					// so price is reset to 0 afterwards before M is added.
					for (int i = 0; i < cbs.size(); i++) {
						cbs.get(i).setChecked(false);
					}
					cb18.setChecked(true);
					price = 0;
					jia(bean18.getStandPrice());
				} else {
					// Unchecking M just zeroes the total, because M can only be checked on its
					// own.
					price = 0;
					priceTv.setText(price + "");
				}
				break;
			case R.id.checkBox19:
				checkM();
				index = listMap.get("K2");
				CarSericeBean bean19 = serices.get(index);
				if (ischeck) {
					jia(bean19.getStandPrice());
					rl1.setVisibility(View.VISIBLE);
				} else {
					jian(bean19.getStandPrice());
					rl1.setVisibility(View.GONE);
				}
				break;
			case R.id.checkBox20:
				checkM();
				index = listMap.get("K1");
				CarSericeBean bean20 = serices.get(index);
				if (ischeck) {
					jia(bean20.getStandPrice());
					rl2.setVisibility(View.VISIBLE);
				} else {
					jian(bean20.getStandPrice());
					rl2.setVisibility(View.GONE);
				}
				break;
			case R.id.checkBox21:
				// Q has a quantity, so unchecking it must remove unit price times quantity rather
				// than a single unit.
				checkM();
				index = listMap.get("Q");
				CarSericeBean bean21 = serices.get(index);
				// The count is read before the state changes, so the uncheck branch uses the
				// quantity in force at that moment.
				quantity = Integer.parseInt(count.getText().toString());
				if (ischeck) {
					jia(bean21.getStandPrice());
					rl3.setVisibility(View.VISIBLE);
					// A fresh check always starts at quantity 1, matching the single unit just
					// added.
					quantity = 1;
					count.setText(quantity + "");
				} else {
					// 取消时按当前数量减去总价
					BigDecimal big = new BigDecimal(Double.parseDouble(bean21.getStandPrice()));
					// E.g. unit "19.9" and quantity 3: BigDecimal(19.9) is just under 19.9, the
					// product is about 59.6999…, and jian's two-decimal rounding still removes
					// exactly 59.70.
					big = big.multiply(new BigDecimal(quantity));
					jian(big.toString());
					rl3.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Unchecks M if it is set; that fires M's branch, which resets price to 0.
		 */
		public void checkM() {
			if (cb18.isChecked()) {
				cb18.setChecked(false);
			}
		}
	}

	/**
	 * Serves the fixed list of pre-inflated pages; views are added and removed, never recreated.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view only detaches it; it stays in mListViews, so its checkbox state is
			// kept when it comes back.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inserts at child index 0 and returns the view itself as the page key, which
			// isViewFromObject compares by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
