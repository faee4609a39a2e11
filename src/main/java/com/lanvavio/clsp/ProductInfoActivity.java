/*
 * Shows the detail page for one service product whose id arrives as the "id" intent extra.
 * onCreate binds the views, reads the id, then init shows a loading spinner and starts GetService,
 * which fetches the ServiceBean off the main thread. On success onPostExecute stores the result in
 * serviceBean and calls bindInfo, which fills images, prices, labels and the attribute grid and
 * wires the nearby and review buttons. The buy button and those handlers all read serviceBean, so
 * they depend on a successful load, and the isRun flag keeps a late result from touching a
 * destroyed activity.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.clsp.bean.ServiceAttrs;
import com.lanvavio.clsp.bean.ServiceBean;
import com.lanvavio.clsp.bean.ServiceLabel;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.ClspDialog;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.utils.mLoad;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoActivity extends Activity {
	private ImageView iImage;
	private ImageView iLiucheng;
	private TextView tName;
	private TextView tPrice;
	private TextView tPriceOld;
	private TextView tBusinessName;
	private GridView gShuoming;
	private LinearLayout lLabel;
	private TextView tDockPrice;
	private WebView wJieshao;
	private LayoutInflater inflater;
	/**
	 * Stays null when the intent carries no "id" extra; init then skips loading entirely and the
	 * page stays empty.
	 */
	private String id = null;
	/**
	 * Null until a load succeeds; assigned only in GetService.onPostExecute on a non-null result.
	 */
	ServiceBean serviceBean = null;
	/**
	 * Cleared in onDestroy so GetService.onPostExecute skips binding and dialogs once the activity
	 * is gone.
	 */
	private boolean isRun = true;
	/**
	 * Weight 1 on every label view, so the labels added to lLabel share the row width evenly.
	 */
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT, 1);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info);
		((TitleWithBack) findViewById(R.id.layout_title)).init(this, "商品详情");
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findViews();
		getValue();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Signals any still-running GetService not to update this activity.
		isRun = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商品详情"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商品详情");
		MobclickAgent.onPause(this);
	}

	public void findViews() {
		iImage = (ImageView) findViewById(R.id.product_image);
		iLiucheng = (ImageView) findViewById(R.id.product_liucheng);
		tName = (TextView) findViewById(R.id.product_name);
		tPrice = (TextView) findViewById(R.id.product_price);
		tPriceOld = (TextView) findViewById(R.id.product_price_old);
		tBusinessName = (TextView) findViewById(R.id.product_business_name);
		gShuoming = (GridView) findViewById(R.id.product_shuoming);
		lLabel = (LinearLayout) findViewById(R.id.product_lable_layout);
		wJieshao = (WebView) findViewById(R.id.product_jieshao);
		tDockPrice = (TextView) findViewById(R.id.prodcut_dock_price);
		// Purchase proceeds only for a logged-in user; the loaded bean is passed whole as a
		// Serializable extra under "bean" to BuyGoodsActivity.
		findViewById(R.id.product_buy).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ApplicationHelper
								.isLogined(ProductInfoActivity.this)) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("bean", serviceBean);
							intent.putExtras(bundle);
							intent.setClass(ProductInfoActivity.this,
									BuyGoodsActivity.class);
							ProductInfoActivity.this.startActivity(intent);
						}
					}
				});

		// GridView的设置
		gShuoming.setFocusable(false);
		gShuoming.setHorizontalSpacing(1);
		gShuoming.setVerticalSpacing(1);
	}

	public void getValue() {
		id = getIntent().getStringExtra("id");
	}

	public void init() {
		// Without an id nothing is fetched and the spinner is never shown.
		if (id != null) {
			CircleDialog.getInstance().showDialog(ProductInfoActivity.this,
					"正在加载", true);
			// Each call starts a fresh task; the retry dialog calls init again, giving one spinner
			// and one task per attempt.
			new GetService().execute();
		}
	}

	/**
	 * Runs on the main thread from onPostExecute and assumes serviceBean is already set.
	 */
	public void bindInfo() {
		// 加载图片
		mLoad.getInstance().imageLoader
				.displayImage("http://images.example/"
						+ serviceBean.getImagePath(), iImage,
						mLoad.getInstance().options);
		mLoad.getInstance().imageLoader
				.displayImage("http://images.example/"
						+ serviceBean.getSaleProcessImage(), iLiucheng,
						mLoad.getInstance().options);
		// 加载文字
		tName.setText(serviceBean.getServiceName());
		// The sale price appears both in the header and in the bottom dock, while the market price
		// is struck through to read as the old price.
		tPrice.setText("￥" + serviceBean.getSalePrice().toString());
		tDockPrice.setText("￥" + serviceBean.getSalePrice().toString());
		tPriceOld.setText("￥" + serviceBean.getMarketPrice().toString());
		ViewHelper.setDeleteLine(tPriceOld);
		tBusinessName.setText("由" + serviceBean.getBusinessName() + "提供服务");

		// 加载介绍
		wJieshao.loadDataWithBaseURL("fake://not/needed", serviceBean
				.getIntroduce().replaceAll("<img", "<img width=\"100%\""),
				"text/html", "utf-8", "");

		// 标签动态生成，最多显示三个
		if (serviceBean.getLabel() != null) {
			List<ServiceLabel> listLabel = serviceBean.getLabel();
			// Breaks after index 2, so at most three labels are added; five labels give three
			// views. Each icon is loaded synchronously and given 28x28 bounds, which
			// setCompoundDrawables needs to draw it.
			for (int i = 0; i < listLabel.size(); i++) {
				View v = inflater.inflate(R.layout.item_product_label, null);
				TextView tv = (TextView) v.findViewById(R.id.product_label);
				Drawable imageDrawable = new BitmapDrawable(mLoad.getInstance()
						.loadImage(listLabel.get(i).getLabelImage()));
				imageDrawable.setBounds(0, 0, 28, 28);
				tv.setCompoundDrawables(imageDrawable, null, null, null);
				tv.setText(listLabel.get(i).getLabelName());
				tv.setTextSize(12);
				Log.e("label", listLabel.get(i).getLabelName() + "display");
				lLabel.addView(v, lp);
				if (i == 2)
					break;
			}
		}

		// 服务说明设置贺空白项
		if (serviceBean.getServiceAttrs().size() % 2 == 1) {
			ServiceAttrs attr = new ServiceAttrs();
			attr.setNullAttrName();
			attr.setAttributeValue("");
			serviceBean.getServiceAttrs().add(attr);
		}
		// 服务说明设置
		ShuomingAdapter sa = new ShuomingAdapter(
				serviceBean.getServiceAttrs());
		gShuoming.setAdapter(sa);
		(gShuoming.getLayoutParams()).height = lLabel.getMeasuredHeight()
				* (serviceBean.getServiceAttrs().size() / 2);

		// 商家周边
		findViewById(R.id.arround_here).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Navigation opens only once the main screen reports a location fix; the
						// bean's latitude and longitude strings are parsed to doubles for the
						// extras.
						if (MainActivity.isLocationed()) {
							Intent intent = new Intent();
							intent.putExtra("lat", Double.parseDouble(serviceBean.getLatitude()));
							intent.putExtra("lng", Double.parseDouble(serviceBean.getLongitude()));
							intent.putExtra("name", serviceBean.getBusinessName());
							intent.setClass(ProductInfoActivity.this,
									NavigationActivity.class);
							Log.e("productInfo", "lat:"+serviceBean.getLatitude()+",lng:"+serviceBean.getLongitude());
							ProductInfoActivity.this.startActivity(intent);
						}else {
							ClspAlert.getInstance().show(ProductInfoActivity.this, "无法获取当前位置，此功能暂不可用");
						}

					}
				});

		// 评价
		((Button) findViewById(R.id.product_message)).setText("评价("
				+ serviceBean.getEvrecordCount() + ")");
		findViewById(R.id.product_message).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ProductInfoActivity.this,
								CommentListActivity.class);
						// Reviews are looked up by both business id and business-service id.
						intent.putExtra("ID",
								serviceBean.getBusinessID());
						intent.putExtra("BSID",
								serviceBean.getBusinessServiceID());
						ProductInfoActivity.this.startActivity(intent);
					}
				});
	}

	/**
	 * Fetches the service on a background thread, reading the outer id field rather than a task
	 * parameter.
	 */
	class GetService extends AsyncTask<String, String, ServiceBean> {

		@Override
		protected ServiceBean doInBackground(String... params) {
			ServiceBean result = GetData.getInstance().getServiceInfo(id);
			return result;
		}

		@Override
		public void onPostExecute(ServiceBean result) {
			// Dismissed before the isRun check, so the spinner closes even when the activity is
			// already gone.
			CircleDialog.getInstance().dismiss();
			if (isRun) {
				// A null result offers a dialog where confirm reruns init and cancel closes the
				// page.
				if (result == null) {
					Log.e("service", "null!");
					ClspDialog.getInstance().show(ProductInfoActivity.this,
							"加载失败，是否重试?", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									init();
								}
							});
					ClspDialog.getInstance().setCancelOnClick(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									ProductInfoActivity.this.finish();
								}
							});
				} else {
					serviceBean = result;
					bindInfo();
				}
			}
		}
	}

	/**
	 * Backs the two-column attribute grid; it holds the bean's list itself, so the filler added in
	 * bindInfo shows up here.
	 */
	class ShuomingAdapter extends BaseAdapter {

		List<ServiceAttrs> list = new ArrayList<ServiceAttrs>();

		public ShuomingAdapter(List<ServiceAttrs> list) {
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
			// Reuses the cell view and its cached TextView when convertView is supplied, inflating
			// only for new cells.
			final ServiceAttrs attrs = list.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_text, null);
				holder = new ViewHolder();
				holder.attrs = (TextView) convertView.findViewById(R.id.text);
				holder.attrs.setTextSize(14);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Name and value are joined with no separator, so any separator must already be part
			// of the attribute name.
			holder.attrs.setText(attrs.getAttributeName()
					+ attrs.getAttributeValue());
			convertView.setBackgroundResource(R.color.white);
			return convertView;
		}
	}

	/**
	 * Holds the single TextView of a grid cell so recycled cells skip findViewById.
	 */
	static class ViewHolder {
		TextView attrs;
	}
}
