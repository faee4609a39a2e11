/*
 * Shows the details of one consumption order and lets the user either confirm payment to the
 * merchant or go on to review it. onCreate shows a progress dialog and starts GetInfo. GetInfo
 * looks up the views, loads the order for PersonOrderActivity.consumeId with an AES-encrypted
 * token, fills the screen, stores the order in bean and calls changeButton. changeButton picks
 * which button to show from the evaluation and consumption flags. Confirming starts ConsumeCommit,
 * which posts the order id and, on success, marks the order consumed both here and in
 * PersonOrderActivity's selected row.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.clsp.bean.ConsumeBean;
import com.lanvavio.clsp.bean.ConsumeItem;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.ClspDialog;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.AnalyzeJson;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.NetworkHelper;
import com.lanvavio.clsp.utils.SysNotMainApplication;
import com.lanvavio.clsp.utils.mLoad;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ConsumeInfoActivity extends Activity {

	/**
	 * Set in onCreate and returned by getInstance, so it refers to the most recently created
	 * instance of this activity.
	 */
	private static ConsumeInfoActivity instance;

	public static ConsumeInfoActivity getInstance() {
		return instance;
	}

	/**
	 * Order loaded by GetInfo, null until that load returns a result; the button listeners and
	 * ConsumeCommit read its id, items and flags, and they are only attached after it is set.
	 */
	public ConsumeBean bean;
	private TextView numberCode;
	private ImageView imageCode;
	private TextView name;
	private TextView address;
	private TextView phone;
	private TextView service;
	private TextView orderTime; // 下单时间
	private TextView orderNumber; // 订单号
	private TextView payTotal; // 支付总额
	private TextView payCoupon; // 优惠券
	private Button comment;
	private Button commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consume_info);
		SysNotMainApplication.getInstance().addActivity(this);
		instance = this;

		((TitleWithBack) findViewById(R.id.layout_title)).init(this, "订单详情");

		// Dismissed at the start of GetInfo.onPostExecute, whether or not the load succeeded.
		CircleDialog.getInstance()
				.showDialog(ConsumeInfoActivity.this, "正在获取数据", true);
		new GetInfo().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单详情");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单详情");
		MobclickAgent.onPause(this);
	}

	/**
	 * Fills every view field that GetInfo.onPostExecute writes to, so it must run first; here it
	 * is called from GetInfo.doInBackground.
	 */
	public void findViews() {
		numberCode = (TextView) findViewById(R.id.consume_code_number);
		imageCode = (ImageView) findViewById(R.id.consume_code_image);
		name = (TextView) findViewById(R.id.consume_business_name);
		address = (TextView) findViewById(R.id.consume_business_address);
		phone = (TextView) findViewById(R.id.consume_business_telphone);
		service = (TextView) findViewById(R.id.consume_service);
		commit = (Button) findViewById(R.id.btn_consume_commit);
		comment = (Button) findViewById(R.id.btn_consume_comment);
		orderTime = (TextView) findViewById(R.id.order_time);
		orderNumber = (TextView) findViewById(R.id.order_number);
		payTotal = (TextView) findViewById(R.id.product_total);
		payCoupon = (TextView) findViewById(R.id.prodcut_coupon_price);
	}

	/**
	 * Both buttons are hidden first, so at most one shows. Evaluated and consumed gives a grey
	 * "evaluated" commit button; consumed but not evaluated gives the green comment button;
	 * neither gives the commit button with a payment confirmation. Evaluated but not consumed
	 * matches no branch and leaves both hidden.
	 */
	public void changeButton(boolean isComment, boolean isConsume) {
		commit.setVisibility(View.GONE);
		comment.setVisibility(View.GONE);
		if (isComment && isConsume) {
			// 订单已评价 显示已评价
			commit.setVisibility(View.VISIBLE);
			commit.setBackgroundResource(R.drawable.bg_btn_gray);
			commit.setTextColor(getResources().getColor(R.color.product_name));
			commit.setText("已评价");
			// Replaces any confirmation listener left on commit by an earlier call, so after a
			// successful confirmation the grey button does nothing when tapped.
			commit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

		} else if (!isComment && isConsume) {
			// 订单未评价 显示评价
			comment.setVisibility(View.VISIBLE);
			comment.setBackgroundResource(R.drawable.bg_btn_green);
			comment.setTextColor(getResources().getColor(R.color.white));
			comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 弹出评论框
					Intent intent = new Intent();
					intent.putExtra("ID", bean.getId());
					// All the order's service IDs joined by commas, for example "3,7" for two
					// items.
					intent.putExtra("BSID",
							itemIdToString(bean.getConsumeItems()));
					intent.putExtra("NAME", bean.getName());
					intent.putExtra("IMAGE_PATH", bean.getBusinessImagePath());
					intent.setClass(ConsumeInfoActivity.this, CommentActivity.class);
					ConsumeInfoActivity.this.startActivity(intent);
				}
			});
		} else if (!isComment && !isConsume) {
			// 订单未消费
			commit.setVisibility(View.VISIBLE);
			commit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ClspDialog.getInstance().show(ConsumeInfoActivity.this,
							"确认后，订单金额将直接支付给商家。", new OnClickListener() {

								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									CircleDialog
											.getInstance()
											.showDialog(ConsumeInfoActivity.this,
													"正在结算，请勿退出", false);
									new ConsumeCommit().execute();
								}
							});
				}
			});
		}
	}

	/**
	 * Appends each service ID and puts a comma only between entries; ids 3, 7 and 9 give "3,7,9".
	 */
	private String itemIdToString(List<ConsumeItem> items) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			ConsumeItem item = items.get(i);
			sb.append(item.getServiceID());
			if (i < items.size() - 1)
				sb.append(",");
		}
		return sb.toString();
	}

	/**
	 * Posts the encrypted token and the order id to the trade-confirm endpoint; any exception
	 * during the request leaves the result null, which onPostExecute treats as a failure.
	 */
	class ConsumeCommit extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("security", AES.getInstance()
					.encrypt(ApplicationHelper.getToken(true))));
			nvps.add(new BasicNameValuePair("consumeID", bean.getId()));
			final String url = "user/pay/tradeConfirm";
			JSONObject o = null;
			try {
				o = NetworkHelper.getJson(url, nvps);
			} catch (Exception e) {

			}
			return o;
		}

		@Override
		public void onPostExecute(JSONObject result) {
			CircleDialog.getInstance().dismiss();
			if (result == null) {
				// Each retry builds a new ConsumeCommit, since one AsyncTask instance can execute
				// only once.
				ClspDialog.getInstance().show(ConsumeInfoActivity.this, "结算失败，是否重试?",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								ClspDialog.getInstance().dismiss();
								CircleDialog.getInstance().showDialog(
										ConsumeInfoActivity.this, "正在结算，请勿退出", false);
								new ConsumeCommit().execute();
							}
						});
			} else {
				// justCode decides success; both branches show the server's message.
				if (AnalyzeJson.justCode(result)) {
					ClspAlert.getInstance().show(ConsumeInfoActivity.this,
							AnalyzeJson.justMessage(result));
					// The local flag is set before redrawing, so changeButton sees consumed=true
					// and shows either the comment button or the evaluated label.
					bean.setConsume(true);
					changeButton(bean.isEvaluation(), bean.isConsume());
					// Updates the row at selectPoint in PersonOrderActivity's list so that screen
					// shows the new state; any exception here is swallowed and the confirmation
					// shown on this screen stands.
					try {
						PersonOrderActivity.getInstance().list.get(
								PersonOrderActivity.getInstance().selectPoint)
								.setConsume(true);
						PersonOrderActivity.getInstance().adapter
								.notifyDataSetChanged();
					} catch (Exception e) {

					}
				} else {
					ClspAlert.getInstance().show(ConsumeInfoActivity.this,
							AnalyzeJson.justMessage(result));
				}
			}
		}
	}

	/**
	 * The background step resolves view references and fetches the order detail; a null result is
	 * treated as a load failure.
	 */
	class GetInfo extends AsyncTask<String, String, ConsumeBean> {

		@Override
		protected ConsumeBean doInBackground(String... params) {
			findViews();
			return GetData
					.getInstance()
					.getConsumeDetail(
							AES.getInstance().encrypt(
									ApplicationHelper.getToken(true)),
							PersonOrderActivity.consumeId);
		}

		protected void onPostExecute(ConsumeBean result) {
			// Any exception while filling the screen is swallowed, which can leave it partly
			// filled.
			try {

				CircleDialog.getInstance().dismiss();
				if (result != null) {
					bean = result;

					numberCode.setText(bean.getCode());

					name.setText(bean.getName());
					address.setText(bean.getAddress());
					phone.setText(bean.getTelphone());
					orderTime.setText("下单时间：" + bean.getTime());
					orderNumber.setText("订单号：" + bean.getOrderCode());
					payTotal.setText("￥" + bean.getPayTotal());
					payCoupon.setText("￥" + bean.getCouponPrice());
					// Builds one line of services with a full-width comma only between entries;
					// items "Wash" at 30 and "Wax" at 50 give "Wash:   30元，Wax:   50元".
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < bean.getConsumeItems().size(); i++) {
						sb.append(bean.getConsumeItems().get(i).getServiceName()
								+ ":   "
								+ bean.getConsumeItems().get(i).getSalePrice()
								+ "元");
						if (i < bean.getConsumeItems().size() - 1)
							sb.append("，");
					}
					service.setText(sb.toString());
					((TextView) findViewById(R.id.prodcut_dock_price))
							.setText("￥" + bean.getPrice().toString());

					// Loads the code image through the shared image loader, appending the order's
					// ecode path to a fixed base address.
					mLoad.getInstance().imageLoader
							.displayImage("http://img.carservice.example/ecode/"
									+ bean.getEcodeUrl(), imageCode,
									mLoad.getInstance().options);
					findViewById(R.id.arround_here).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Navigation opens only when MainActivity reports a known
									// location; otherwise an alert is shown.
									if (MainActivity.isLocationed()) {
										Intent intent = new Intent();
										intent.putExtra("lat", bean.getLat());
										intent.putExtra("lng", bean.getLng());
										intent.putExtra("name", bean.getName());
										intent.setClass(ConsumeInfoActivity.this,
												NavigationActivity.class);
										startActivity(intent);
									} else {
										ClspAlert.getInstance()
												.show(ConsumeInfoActivity.this,
														"无法获取当前位置，此功能暂不可用");
									}
								}
							});
					// Called last, so every listener it attaches sees a non-null bean.
					changeButton(bean.isEvaluation(), bean.isConsume());
				} else {
					// The alert's cancel button is rewired to close the alert and finish this
					// activity, since there is no order to show.
					ClspAlert.getInstance().show(ConsumeInfoActivity.this, "加载失败，请重试");
					ClspAlert.getInstance().btn_cancel
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									ClspAlert.getInstance().dismiss();
									ConsumeInfoActivity.this.finish();
								}
							});

				}
			} catch (Exception e) {

			}
		};
	}
}
