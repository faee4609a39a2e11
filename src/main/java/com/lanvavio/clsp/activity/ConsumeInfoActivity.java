/*
 * Shows one order's detail and lets the user settle it or go on to review it. onCreate shows a
 * progress dialog and starts GetInfo, which loads the order by the "id" intent extra using the
 * encrypted token. Its onPostExecute fills the views, stores the result in bean and calls
 * changeButton to choose the bottom button. Settling goes through consumeCommit, which posts the
 * token and order id. On success it marks bean consumed, redraws the buttons, opens
 * PayCompleteActivity and flags the matching row in the order-list fragment picked by
 * OrderFragment.checkId.
 */
package com.lanvavio.clsp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.ConsumeBean;
import com.lanvavio.clsp.bean.ConsumeItem;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.fragment.OrderBodyPaintFragment;
import com.lanvavio.clsp.fragment.OrderCheckedFragment;
import com.lanvavio.clsp.fragment.OrderFragment;
import com.lanvavio.clsp.fragment.OrderServerFragment;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.PayCompleteActivity;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ConsumeInfoActivity extends BaseActivity {

    private TextView numberCode, name,
 address, phone, service,orderTime,orderNumber,payTotal,payCoupon;
	public Button commit;
	public Button comment;
	private ImageView imageCode;
	/**
	 * Set only when GetInfo gets a non-null result; the listeners and consumeCommit read it, and
	 * changeButton attaches them only after it is set.
	 */
	public ConsumeBean bean;
	private static final String TAG_COMMIT = "ConsumeInfoActivityCommit";
	/**
	 * Overwritten by every onCreate and not cleared in this class, so getInstance returns the most
	 * recently created screen.
	 */
	private static ConsumeInfoActivity instance;


	
	public static ConsumeInfoActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_consume_info, "订单详情", true);
		instance = this;
		CircleDialog.getInstance().showDialog(this, "正在获取数据", true);
		new GetInfo().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单详情"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单详情");
		MobclickAgent.onPause(this);
	}

	class GetInfo extends AsyncTask<String, String, ConsumeBean> {

		@Override
		protected ConsumeBean doInBackground(String... params) {
			// Logs only whether getToken(false) is non-null, not the token itself.
			Log.w("token", String.valueOf(ApplicationHelper.getToken(false) != null));
			findViews();
			// The request uses the AES-encrypted token and the order id from the "id" extra;
			// onPostExecute treats a null return as a failed load.
			return GetData.getInstance().getConsumeDetail(
					AES.getInstance().encrypt(ApplicationHelper.getToken(true)),
					getIntent().getStringExtra("id"));

		}

		@Override
		protected void onPostExecute(ConsumeBean result) {
			try {
				// The progress dialog is dismissed first so it closes on both the success and the
				// failure path.
				CircleDialog.getInstance().dismiss();
				if (null != result) {
					bean = result;
					numberCode.setText(bean.getCode());
					name.setText(bean.getName());
					address.setText(bean.getAddress());
					phone.setText(bean.getTelphone());
					orderTime.setText("下单时间："+bean.getTime());
					orderNumber.setText("订单号：" + bean.getOrderCode());
					payTotal.setText("￥"+bean.getPayTotal());
					payCoupon.setText("￥"+bean.getCouponPrice());
					// Builds one line per item as name, colon, price and 元, joined by newlines
					// with none after the last; two items give "A:   30元\nB:   20元".
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < bean.getConsumeItems().size(); i++) {
						sb.append(bean.getConsumeItems().get(i)
								.getServiceName()+":   "+bean.getConsumeItems().get(i).getSalePrice()+"元");
						if (i < bean.getConsumeItems().size() - 1) {
							sb.append("\n");
						}
					}

					service.setText(sb.toString());
					((TextView) findViewById(R.id.prodcut_dock_price)).setText("￥"+bean.getPrice().toString());
					// The code image is loaded by appending bean.getEcodeUrl() to a fixed base
					// path, using the shared loader and its display options.
					mLoad.getInstance().imageLoader.displayImage(
							"http://weixin.autoshop.example/ecode/" + bean.getEcodeUrl(), imageCode,
							mLoad.getInstance().options);
					// Navigation needs a current location, so it opens NavigationActivity with the
					// shop's lat, lng and name only when HomePage reports one; otherwise an alert
					// says the feature is unavailable.
					findViewById(R.id.arround_here).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (HomePage.isLocationed()) {
								Intent intent = new Intent();
								intent.putExtra("lat", bean.getLat());
								intent.putExtra("lng", bean.getLng());
								intent.putExtra("name", bean.getName());
								intent.setClass(ConsumeInfoActivity.this, NavigationActivity.class);
								startActivity(intent);
							} else {
								ClspAlert.getInstance().show(ConsumeInfoActivity.this, "无法获取当前位置，此功能暂不可用");
							}
						}
					});
					
					// Which button appears depends on the evaluated and consumed flags in the
					// loaded order.
					changeButton(bean.isEvaluation(), bean.isConsume());
				} else {
					// On failure the alert's cancel button is rewired to close the screen as well,
					// since there is no order to show.
					ClspAlert.getInstance().show(ConsumeInfoActivity.this, "加载失败，请重试");
					ClspAlert.getInstance().btn_cancel.setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									ClspAlert.getInstance().dismiss();
									finish();
								}
							});
				}
			} catch (Exception e) {

			}
		}

	}

	@Override
	public void findViews() {
		numberCode = (TextView) findViewById(R.id.consume_code_number);
		imageCode = (ImageView) findViewById(R.id.consume_code_image);
		name = (TextView) findViewById(R.id.consume_business_name);
		address = (TextView) findViewById(R.id.consume_business_address);
		phone = (TextView) findViewById(R.id.consume_business_telphone);
		service = (TextView) findViewById(R.id.consume_service);
		commit = (Button) findViewById(R.id.btn_consume_commit);
		comment = (Button) findViewById(R.id.btn_consume_comment);
		orderTime=(TextView) findViewById(R.id.order_time);
		orderNumber=(TextView) findViewById(R.id.order_number);
		payTotal=(TextView) findViewById(R.id.product_total);
		payCoupon=(TextView) findViewById(R.id.prodcut_coupon_price);
	}

	/**
	 * Attached when the order is reviewed and settled; opens CommentActivity with the same extras
	 * as the unreviewed case plus needCommit set to true.
	 */
	OnClickListener yipingjiaClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("ID", bean.getId());
			// BSID carries the items' service ids joined by commas.
			intent.putExtra("BSID", itemIdToString(bean.getConsumeItems()));
			intent.putExtra("NAME", bean.getName());
			intent.putExtra("IMAGE_PATH", bean.getBusinessImagePath());
			intent.putExtra("needCommit", true);
			intent.setClass(context, CommentActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Attached when the order is settled but not reviewed; opens CommentActivity without the
	 * needCommit extra.
	 */
	OnClickListener weipingjiaClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("ID", bean.getId());
			intent.putExtra("BSID", itemIdToString(bean.getConsumeItems()));
			intent.putExtra("NAME", bean.getName());
			intent.putExtra("IMAGE_PATH", bean.getBusinessImagePath());
			intent.setClass(ConsumeInfoActivity.this, CommentActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * 结算
	 */
	private void consumeCommit() {
		// Sends the encrypted token as "security" and the order id as "consumeID" under
		// TAG_COMMIT; callers show the progress dialog first, and both callbacks dismiss it.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("security", AES.getInstance().encrypt(
				ApplicationHelper.getToken(true)));
		map.put("consumeID", bean.getId());
		VolleyHelper.post(TAG_COMMIT,"https://app.autoshop.example/app/user/v2/pay/tradeConfirm", map, new VolleyListener(
				context) {

			@Override
			public void success(JSONObject result) {
				CircleDialog.getInstance().dismiss();
				// A null result gets a retry dialog; each retry shows the progress dialog again
				// and calls consumeCommit anew.
				if (result == null) {
					ClspDialog.getInstance().show(ConsumeInfoActivity.this,
							"结算失败，是否重试?", new OnClickListener() {

								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									CircleDialog.getInstance().showDialog(
											ConsumeInfoActivity.this,
											"正在结算，请勿退出", false);
									consumeCommit();
								}
							});
				} else {
					// justCode decides whether the server accepted the settlement; if not,
					// justMessage's text is shown instead.
					if (AnalyzeJson.justCode(result)) {
						// The local bean is marked consumed and the buttons redrawn before
						// leaving, so returning to this screen shows the settled state.
						bean.setConsume(true);
						changeButton(bean.isEvaluation(), bean.isConsume());
						// needCommit defaults to true when the extra is absent; the two branches
						// differ only in the needComment value passed to PayCompleteActivity.
						if (getIntent().getBooleanExtra("needCommit", true)) {
							Intent intent = new Intent();
							intent.putExtra("ID", bean.getId());
							intent.putExtra("BSID", itemIdToString(bean.getConsumeItems()));
							intent.putExtra("NAME", bean.getName());
							intent.putExtra("IMAGE_PATH", bean.getBusinessImagePath());
							intent.putExtra("needComment", true);
							intent.setClass(ConsumeInfoActivity.this,
									PayCompleteActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.putExtra("ID", bean.getId());
							intent.putExtra("BSID", itemIdToString(bean.getConsumeItems()));
							intent.putExtra("NAME", bean.getName());
							intent.putExtra("IMAGE_PATH", bean.getBusinessImagePath());
							intent.putExtra("needComment", false);
							intent.setClass(ConsumeInfoActivity.this,
									PayCompleteActivity.class);
							startActivity(intent);
						}
						//更改订单状态
						try {
							// Marks the selected row of the list fragment for the current tab
							// (checkId 0, 1 or 2) as consumed so the order list matches without a
							// reload; an exception here, such as a null fragment instance, is
							// caught and ignored.
							switch (OrderFragment.checkId) {
							case 0:
								OrderServerFragment.instance.list.get(
										OrderServerFragment.instance.selectPoint)
										.setConsume(true);
								break;
							case 1:
								OrderCheckedFragment.instance.list.get(
										OrderCheckedFragment.instance.selectPoint)
										.setConsume(true);
								break;
							case 2:
								OrderBodyPaintFragment.instance.list.get(
										OrderBodyPaintFragment.instance.selectPoint)
										.setConsume(true);
								break;
							}
						} catch (Exception e) {
						}
					} else {
						ClspAlert.getInstance().show(ConsumeInfoActivity.this,
								AnalyzeJson.justMessage(result));
					}

				}
			}

			@Override
			public void error(String result) {
				// A network error offers the same retry dialog as a null result.
				CircleDialog.getInstance().dismiss();
				ClspDialog.getInstance().show(ConsumeInfoActivity.this,
						"结算失败，是否重试?", new OnClickListener() {

							@Override
							public void onClick(View v) {
								ClspDialog.getInstance().dismiss();
								CircleDialog.getInstance().showDialog(
										ConsumeInfoActivity.this,
										"正在结算，请勿退出", false);
								consumeCommit();
							}
						});

			}
		});
	}

	/**
	 * 更改按钮布局，调用时应需要检查，bean是否为已评价和已结算
	 */
	public void changeButton(boolean isComment, boolean isConsume) {
		// Both buttons are hidden first so each call starts from the same state. The needCommit
		// extra (default true) decides whether the comment button shows or the whole bottom bar is
		// hidden. A reviewed but unsettled order matches no branch and keeps both buttons hidden.
		commit.setVisibility(View.GONE);
		comment.setVisibility(View.GONE);
		if (isComment && isConsume) {//已点评且已结算
			if(!getIntent().getBooleanExtra("needCommit", true)){
				comment.setVisibility(View.GONE);
				findViewById(R.id.layout_bottom).setVisibility(View.GONE);
			}else{
				comment.setVisibility(View.VISIBLE);
			}
			comment.setBackgroundResource(R.drawable.bg_btn_gray);
			comment.setTextColor(getResources().getColor(
					R.color.product_name));
			comment.setText("已评价");
			comment.setOnClickListener(yipingjiaClickListener);
			comment.setTag(yipingjiaClickListener);
		} else if (!isComment && isConsume) {//未点评但已结算
			if(!getIntent().getBooleanExtra("needCommit", true)){
				comment.setVisibility(View.GONE);
				findViewById(R.id.layout_bottom).setVisibility(View.GONE);
			}else{
				comment.setVisibility(View.VISIBLE);
			}
			comment.setBackgroundResource(R.drawable.bg_btn_green);
			comment.setTextColor(getResources().getColor(
					R.color.white));
			comment.setOnClickListener(weipingjiaClickListener);
			comment.setTag(weipingjiaClickListener);
		} else if (!isComment && !isConsume) {//未点评且未结算
			// Only an unsettled, unreviewed order shows the settle button; pressing it asks for
			// confirmation, then shows the progress dialog and calls consumeCommit.
			commit.setVisibility(View.VISIBLE);
			commit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClspDialog.getInstance().show(ConsumeInfoActivity.this, "确认后，订单金额将直接支付给商家。", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ClspDialog.getInstance().dismiss();
							CircleDialog.getInstance().showDialog(
									ConsumeInfoActivity.this,
									"正在结算，请勿退出", false);
							consumeCommit();
						}
					});
				}
			});
		}
	}

	/**
	 * Joins the items' service ids with commas and no trailing comma, so ids 3 and 7 give "3,7";
	 * an empty list gives an empty string.
	 */
	private String itemIdToString(List<ConsumeItem> bean) {
		StringBuilder sb = new StringBuilder("");
		for (int i = 0; i < bean.size(); i++) {
			ConsumeItem item = bean.get(i);
			sb.append(item.getServiceID());
			if (i < bean.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}
}
