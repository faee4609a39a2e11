/*
 * Shows the details of one insurance order and lets the user re-apply from it. Each onResume reads
 * the order id from the launching Intent, shows a progress dialog and runs GetDetails, which sends
 * the encrypted token and id to the order-detail endpoint and parses the reply into a
 * SafeOrderBean. On success the bean is stored and bindData fills the price, address and label
 * views and picks which button groups are visible by order status. Statuses 2, 5 and 6 wire a
 * button to againSubmit, which runs GetInfos, hands the resulting SafeSelfBean2 over through
 * ApplicationHelper and opens AskPrice2Activity. Both tasks check isRun so they do not touch the
 * UI after onDestroy.
 */
package com.lanvavio.clsp.insurance;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.adapter.SafeDetailsAdapter;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.SafeOrderBean;
import com.lanvavio.clsp.bean.SafeSelfBean2;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @ClassName: SafeOrderDetailsActivity.java
 * @Description: 保险订单详情
 */
public class SafeOrderDetailsActivity extends BaseActivity {

	/**
	 * Extras key for the order id; getInfoByIntent reads it with getExtras().getString, so the
	 * launching Intent must carry extras or that call throws.
	 */
	public static final String ID = "id";
	
	private TextView tvAddress, tvDate, tvPhone, tvContact; // 地址、日期、电话、联系人
	/**
	 * Delivery address block, made visible only for statuses 3 and 4.
	 */
	private LinearLayout llAddress;

	/**
	 * Filled by bindData; the three *Hb views and hebaoPrice print a bare "-" when the server
	 * sends "-", the rest always get a "￥" prefix.
	 */
	private TextView orderNumber, plate, insuranceName, time, jqxPrice,
			syxPrice, hebaoPrice, diyong, shifukuan, jqxPriceHb, syxPriceHb,
			ccsPrice, ccsPriceHb, hint, priceTotal, remark, percentJqx,
			percentSyx;
	/**
	 * Visibility by status: orderLayout only for 2, diyongLayout for 3 and 4, againLayout for 5
	 * and 6.
	 */
	private LinearLayout orderLayout, diyongLayout, againLayout;
	private ListView listView;
	private Button btnHebao, btnPay, btnChange, btnAgain;

	/**
	 * Set only in GetDetails.onPostExecute from a non-null result; bindData reads it without null
	 * checks, so it must run after that assignment.
	 */
	private SafeOrderBean orderBean;
	/**
	 * Order id taken from the Intent on every resume and sent by both background tasks.
	 */
	private String id;

	/**
	 * Holds the most recently created activity, assigned in onCreate; getInstance returns null
	 * until the first onCreate.
	 */
	private static SafeOrderDetailsActivity instance;

	public static SafeOrderDetailsActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_safe_order_details,
				getString(R.string.title_activity_order_details), true);
		instance = this;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getString(R.string.title_activity_order_details));
		MobclickAgent.onResume(this);
		// Loading here instead of in onCreate reloads the order every time the screen returns to
		// the front, e.g. back from AskPrice2Activity, so a changed status is shown.
		getInfoByIntent();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.title_activity_order_details));
		MobclickAgent.onPause(this);
	}

	/**
	 * Cleared in onDestroy; both onPostExecute methods return early when it is false, so a late
	 * network reply neither dismisses dialogs nor binds views of a destroyed activity.
	 */
	private boolean isRun = true;

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	@Override
	public void findViews() {
		hint = (TextView) findViewById(R.id.hint);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvContact = (TextView) findViewById(R.id.tv_contact);
		llAddress = (LinearLayout) findViewById(R.id.ll_address);
		orderNumber = (TextView) findViewById(R.id.order_number);
		plate = (TextView) findViewById(R.id.plate);
		insuranceName = (TextView) findViewById(R.id.company);
		time = (TextView) findViewById(R.id.time);
		jqxPrice = (TextView) findViewById(R.id.jqx);
		syxPrice = (TextView) findViewById(R.id.syx);
		hebaoPrice = (TextView) findViewById(R.id.totalUnderwriting);
		listView = (ListView) findViewById(R.id.list_order);
		btnHebao = (Button) findViewById(R.id.inHb);
		btnPay = (Button) findViewById(R.id.pay);
		btnChange = (Button) findViewById(R.id.change);
		btnAgain = (Button) findViewById(R.id.again);
		diyong = (TextView) findViewById(R.id.diyong);
		shifukuan = (TextView) findViewById(R.id.shifukuan);
		orderLayout = (LinearLayout) findViewById(R.id.layout_orderBtn);
		diyongLayout = (LinearLayout) findViewById(R.id.layout_diyong);
		againLayout = (LinearLayout) findViewById(R.id.layout_again);
		jqxPriceHb = (TextView) findViewById(R.id.jqxUnderwriting);
		ccsPrice = (TextView) findViewById(R.id.ccs);
		ccsPriceHb = (TextView) findViewById(R.id.ccsUnderwriting);
		syxPrice = (TextView) findViewById(R.id.syx);
		syxPriceHb = (TextView) findViewById(R.id.syxUnderwriting);
		priceTotal = (TextView) findViewById(R.id.total);
		remark = (TextView) findViewById(R.id.remark);
		percentJqx = (TextView) findViewById(R.id.jqxReturn);
		percentSyx = (TextView) findViewById(R.id.syxReturn);
	}

	/**
	 * 获取传递过来的参数
	 */
	private void getInfoByIntent() {
		// Throws if the Intent has no extras; a missing key gives a null id, which is still
		// encrypted and sent.
		id = getIntent().getExtras().getString(ID);
		// Dismissed in GetDetails.onPostExecute on both success and failure.
		CircleDialog.getInstance().showDialog(this, "正在加载订单详情", true);
		new GetDetails().execute();
	}

	/**
	 * 绑定数据
	 */
	private void bindData() {
		// Plain string concatenation, so a null bean field is shown as the text "null", e.g.
		// "订单号:null".
		orderNumber.setText("订单号:" + orderBean.getId());
		plate.setText("车牌号:" + orderBean.getPlate());
		insuranceName.setText("投保:" + orderBean.getSafeCompany());
		time.setText("创建时间:" + orderBean.getTime());
		jqxPrice.setText("￥" + orderBean.getPriceJqx());
		syxPrice.setText("￥" + orderBean.getPriceSyx());
		hebaoPrice.setText("￥" + orderBean.getPriceHebao());
		diyong.setText("-￥" + orderBean.getPriceDiyong());
		shifukuan.setText("￥" + orderBean.getPriceShifukuan());
		ccsPrice.setText("￥" + orderBean.getPriceCcs());
		// A "-" from the server means no value, shown without the currency sign: "-" stays "-",
		// while "850" becomes "￥850".
		if ("-".equals(orderBean.getPriceJqxHb())) {
			jqxPriceHb.setText("-");
		} else {
			jqxPriceHb.setText("￥" + orderBean.getPriceJqxHb());
		}
		if ("-".equals(orderBean.getPriceCcsHb())) {
			ccsPriceHb.setText("-");
		} else {
			ccsPriceHb.setText("￥" + orderBean.getPriceCcsHb());
		}
		if ("-".equals(orderBean.getPriceSyxHb())) {
			syxPriceHb.setText("-");
		} else {
			syxPriceHb.setText("￥" + orderBean.getPriceSyxHb());
		}
		priceTotal.setText("￥" + orderBean.getPriceTotal());
		if ("-".equals(orderBean.getPriceHebao())) {
			hebaoPrice.setText("-");
		} else {
			hebaoPrice.setText("￥" + orderBean.getPriceHebao());
		}
		remark.setText("备注：" + orderBean.getRemark());
		percentJqx.setText("交强险：" + orderBean.getPercentJqx() + "%");
		percentSyx.setText("商业险：" + orderBean.getPercentSyx() + "%");
		tvDate.setText("派送日期：" + orderBean.getOrderDate());
		tvPhone.setText("电话：" + orderBean.getOrderPhone());
		tvAddress.setText("派送地址：" + orderBean.getOrderAddress());
		tvContact.setText("联系人：" + orderBean.getOrderContact());
		listView.setAdapter(new SafeDetailsAdapter(SafeOrderDetailsActivity.this,
				orderBean.getSafeDetailsList()));
		// Runs after setAdapter so it works on the list that now has this order's rows.
		ViewHelper.setListViewHeightBasedOnChildren(listView);
		// 根据订单状态来确定显示内容
		switch (orderBean.getStatus()) {
		// Not yet processed: only btnHebao is shown, with the label from the layout.
		case 1:
			orderLayout.setVisibility(View.GONE);
			btnHebao.setVisibility(View.VISIBLE);
			diyongLayout.setVisibility(View.GONE);
			againLayout.setVisibility(View.GONE);
			llAddress.setVisibility(View.GONE);
			hint.setVisibility(View.GONE);
			break;
		// Only here is the orderLayout group shown; the change button restarts the application
		// flow through againSubmit.
		case 2:
			orderLayout.setVisibility(View.VISIBLE);
			btnHebao.setVisibility(View.GONE);
			diyongLayout.setVisibility(View.GONE);
			againLayout.setVisibility(View.GONE);
			llAddress.setVisibility(View.GONE);
			hint.setVisibility(View.GONE);
			btnPay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			btnChange.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					againSubmit();
				}
			});
			break;
		// Statuses 3 and 4 show the same groups and differ only in btnHebao's label.
		case 3:
			orderLayout.setVisibility(View.GONE);
			btnHebao.setVisibility(View.VISIBLE);
			diyongLayout.setVisibility(View.VISIBLE);
			againLayout.setVisibility(View.GONE);
			llAddress.setVisibility(View.VISIBLE);
			btnHebao.setText("已付款");
			hint.setVisibility(View.GONE);
			break;
		case 4:
			orderLayout.setVisibility(View.GONE);
			btnHebao.setVisibility(View.VISIBLE);
			llAddress.setVisibility(View.VISIBLE);
			diyongLayout.setVisibility(View.VISIBLE);
			againLayout.setVisibility(View.GONE);
			btnHebao.setText("已完成");
			hint.setVisibility(View.GONE);
			break;
		// Statuses 5 and 6 are handled identically: the server's reason text goes into hint and
		// the again button calls againSubmit.
		case 5:
			orderLayout.setVisibility(View.GONE);
			btnHebao.setVisibility(View.GONE);
			diyongLayout.setVisibility(View.GONE);
			againLayout.setVisibility(View.VISIBLE);
			llAddress.setVisibility(View.GONE);
			hint.setVisibility(View.VISIBLE);
			hint.setText(orderBean.getReason());
			btnAgain.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					againSubmit();
				}
			});
			break;
		case 6:
			orderLayout.setVisibility(View.GONE);
			btnHebao.setVisibility(View.GONE);
			diyongLayout.setVisibility(View.GONE);
			againLayout.setVisibility(View.VISIBLE);
			llAddress.setVisibility(View.GONE);
			hint.setVisibility(View.VISIBLE);
			hint.setText(orderBean.getReason());
			btnAgain.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					againSubmit();
				}
			});
			break;
		// Any other status changes nothing, so visibility stays as the layout or an earlier
		// binding set it.
		default:
			break;
		}
	}

	/**
	 * 再次投保、重新投保
	 */
	private void againSubmit() {
		// Each call starts a new GetInfos; the dialog is dismissed in its onPostExecute.
		CircleDialog.getInstance().showDialog(this, "正在获取选保信息", false);
		new GetInfos().execute();
	}

	/**
	 * 获取订单详情
	 */
	public SafeOrderBean getOrderDetials(String agentId, String insuranceOrderId) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("security", AES.getInstance().encrypt(
				agentId)));
		nvps.add(new BasicNameValuePair("insuranceOrderID", AES.getInstance()
				.encrypt(insuranceOrderId)));
		JSONObject json = null;
		try {
			json = NetworkHelper.getJson(
					"user/v2/insurance/getInsuranceOrderDetail", nvps);
		} catch (Exception e) {

		}
		if (null != json && AnalyzeJson.justCode(json)) {
			return SafeOrderBean.analyzeOrderDetails(json);
		}
		return null;
	}

	class GetDetails extends AsyncTask<String, String, SafeOrderBean> {

		@Override
		protected SafeOrderBean doInBackground(String... params) {
			// The token is read on the background thread together with the request.
			return getOrderDetials(ApplicationHelper.getToken(true), id);
		}

		@Override
		public void onPostExecute(SafeOrderBean result) {
			if (isRun) {
				CircleDialog.getInstance().dismiss();
				if (null == result) {
					// Confirming reopens the progress dialog and starts a fresh GetDetails, since
					// an AsyncTask instance can be executed only once; cancelling closes this
					// screen.
					ClspDialog.getInstance().show(SafeOrderDetailsActivity.this,
							"加载订单详情失败，请检查你的网络，是否重试？",
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									CircleDialog
											.getInstance()
											.showDialog(
													SafeOrderDetailsActivity.this,
													"正在加载订单详情", true);
									new GetDetails().execute();
								}
							});
					ClspDialog.getInstance().setCancelOnClick(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									finish();
								}
							});
				} else {
					// Stored before bindData because bindData reads the field, not the parameter.
					orderBean = result;
					bindData();
				}
			}	
		}
	}

	/**
	 * 获取保险信息
	 */
	public static SafeSelfBean2 getSafeSelfBean(String agentId,
			String insuranceOrderId) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("security", AES.getInstance().encrypt(
				agentId)));
		nvps.add(new BasicNameValuePair("insuranceOrderID", AES.getInstance()
				.encrypt(insuranceOrderId)));
		JSONObject json = null;
		try {
			json = NetworkHelper.getJson("user/v2/consume/deatil", nvps);
		} catch (Exception e) {

		}
		if (null != json && AnalyzeJson.justCode(json)) {
			return SafeSelfBean2.analyzeSafeSelfBean(json);
		}
		return null;
	}

	class GetInfos extends AsyncTask<String, String, SafeSelfBean2> {

		@Override
		protected SafeSelfBean2 doInBackground(String... params) {
			return getSafeSelfBean(ApplicationHelper.getToken(true), id);
		}

		@Override
		public void onPostExecute(SafeSelfBean2 result) {
			// Like GetDetails, this checks isRun before showing the dialog.
			if (!isRun) {
				return;
			}
			CircleDialog.getInstance().dismiss();
			if (null == result) {
				// Retry goes back through againSubmit, which shows the progress dialog again and
				// starts a new task.
				ClspDialog.getInstance().show(SafeOrderDetailsActivity.this,
						"获取选保信息失败，请检查你的网络，是否重试？",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								ClspDialog.getInstance().dismiss();
								againSubmit();
							}
						});
			} else {
				// The bean is passed through ApplicationHelper rather than Intent extras, so it
				// must be stored before the next activity starts; SafeOtherActivity reads it from
				// there.
				ApplicationHelper.setSafeSelfBean(result);
				baseStart(AskPrice2Activity.class);
			}
		}
	}

	/**
	 * Shared by every GridAdapter.getView call and overwritten for each row, so it only holds the
	 * last row bound.
	 */
	TextView grid;

	/**
	 * Adapter with one row per string, using item_safe_grid_order; the item id is simply the
	 * position.
	 */
	class GridAdapter extends BaseAdapter {

		LayoutInflater inflater;

		List<String> list = new ArrayList<String>();

		public GridAdapter(Context context, List<String> list) {
			inflater = LayoutInflater.from(context);
			// Replaces the default empty list with the caller's list without copying it; a null
			// list makes getCount throw.
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String str = list.get(position);
			// A row view is inflated only when none is recycled; its TextView is kept as the tag
			// so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_safe_grid_order,
						null);
				grid = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(grid);
			} else {
				grid = (TextView) convertView.getTag();
			}
			grid.setText(str);
			return convertView;
		}
	}
}
