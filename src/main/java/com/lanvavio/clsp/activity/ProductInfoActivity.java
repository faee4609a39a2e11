/*
 * Shows one product, whose id arrives as the "id" intent extra, and fills its views from a
 * ServiceBean loaded off the main thread by GetService. onCreate reads the id first and only then
 * starts the load, since init does nothing while id is null. When the fetch succeeds, bindInfo
 * fills images, prices, distance, labels, the attribute grid and the two HTML panels. It also
 * wires the navigation and comment buttons. Two tab buttons switch between the info layout and the
 * business web view through displayType and display. isRun stops a late result from touching views
 * after onDestroy.
 */
package com.lanvavio.clsp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.ServiceAttrs;
import com.lanvavio.clsp.bean.ServiceBean;
import com.lanvavio.clsp.bean.ServiceLabel;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 *
 */
public class ProductInfoActivity extends BaseActivity {

	private ImageView iImage, iLiucheng;
	private TextView tName, tPrice, tPriceOld, tDockPrice, tBusinessName;
	private GridView gShuoming;
	private LinearLayout lLabel, lInfo;
	/**
	 * wJieshao holds the product introduce HTML inside the info layout; webView holds the business
	 * introduce HTML shown by the second tab.
	 */
	private WebView wJieshao,webView;
	private String id = null;
	private Button btnLeft, btnCenter;
	private LayoutInflater inflater;
	RatingBar ratingBar;
	TextView distance;
	/**
	 * Stays null until GetService returns a result, so everything that reads it is only set up
	 * from bindInfo or used after it.
	 */
	ServiceBean serviceBean = null;
	ScrollView scroll;
	/**
	 * Cleared in onDestroy and checked in onPostExecute, so a fetch that finishes after the screen
	 * closes shows no dialog and binds nothing.
	 */
	private boolean isRun = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_product_info, "商品详情", true);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getValue must run before init, because init starts the load only when id is non-null.
		getValue();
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
		MobclickAgent.onPageStart("商品详情"); //统计页面
		MobclickAgent.onResume(this); //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商品详情");
		MobclickAgent.onPause(this);
	}

	@Override
	public void findViews() {
		iImage = (ImageView) findViewById(R.id.product_image);
		iLiucheng =(ImageView) findViewById(R.id.product_liucheng);
		tName = (TextView) findViewById(R.id.product_name);
		tPrice = (TextView) findViewById(R.id.product_price);
		tPriceOld = (TextView) findViewById(R.id.product_price_old);
		tBusinessName = (TextView) findViewById(R.id.product_business_name);
		gShuoming = (GridView) findViewById(R.id.product_shuoming);
		lLabel = (LinearLayout) findViewById(R.id.product_lable_layout);
		wJieshao = (WebView) findViewById(R.id.product_jieshao);
		tDockPrice = (TextView) findViewById(R.id.prodcut_dock_price);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		distance = (TextView) findViewById(R.id.distance);
		// Opens BuyGoodsActivity with the loaded bean as the "bean" extra, and only when
		// ApplicationHelper reports a login; otherwise the click does nothing here.
		findViewById(R.id.product_buy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ApplicationHelper.isLogined(ProductInfoActivity.this)){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", serviceBean);
					intent.putExtras(bundle);
					intent.setClass(ProductInfoActivity.this, BuyGoodsActivity.class);
					startActivity(intent);
				}
			}
		});
		gShuoming.setFocusable(false);
		gShuoming.setHorizontalSpacing(1);
		gShuoming.setVerticalSpacing(1);
		btnLeft = (Button) findViewById(R.id.btn_product_info);
		btnCenter = (Button) findViewById(R.id.introduce);
		scroll = (ScrollView) findViewById(R.id.layout_scroll);
		lInfo = (LinearLayout) findViewById(R.id.layout_info);
		webView = (WebView) findViewById(R.id.webView);
		webView.setFocusable(false);
		wJieshao.setFocusable(false);
		// Applies the starting tab (displayType 0) so the buttons get their styles and listeners
		// before any load finishes.
		display();
	}

	/**
	 * 0 shows the info layout and 1 shows the business web view; display acts on no other value.
	 */
	private int displayType = 0;

	View.OnClickListener leftListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			displayType = 0;
			display();
		}
	};
	View.OnClickListener centerListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			displayType = 1;
			display();
		}
	};

	/**
	 * Each case styles the active button as highlighted and removes its listener, so tapping the
	 * tab already shown does nothing. The other button gets the listener that switches back.
	 */
	private void display() {
		switch (displayType) {
		case 0:
			webView.setVisibility(View.GONE);
			lInfo.setVisibility(View.VISIBLE);
			btnLeft.setBackgroundResource(R.drawable.text_product_hot);
			btnLeft.setTextColor(getResources().getColor(R.color.cheng_hong));
			btnCenter.setBackgroundResource(R.drawable.bg_btn_normal);
			btnCenter.setTextColor(getResources().getColor(R.color.product_name));
			btnLeft.setOnClickListener(null);
			btnCenter.setOnClickListener(centerListener);
			break;
		case 1:
			lInfo.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			btnCenter.setBackgroundResource(R.drawable.text_product_hot);
			btnCenter.setTextColor(getResources().getColor(R.color.cheng_hong));
			btnLeft.setBackgroundResource(R.drawable.bg_btn_normal);
			btnLeft.setTextColor(getResources().getColor(R.color.product_name));
			btnCenter.setOnClickListener(null);
			btnLeft.setOnClickListener(leftListener);
			break;
		}
	}

	/**
	 * Shared layout params for every label view added to lLabel; weight 1.0 splits the row evenly
	 * among the added labels.
	 */
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT, 1.0f);

	public void getValue() {
		id = getIntent().getStringExtra("id");
	}

	public void init() {
		// With no id, no spinner is shown and nothing is fetched, so the screen stays empty.
		if (id != null) {
			CircleDialog.getInstance().showDialog(this, "正在加载", true);
			new GetService().execute();
		}
	}

	/**
	 * Runs on the main thread from onPostExecute once serviceBean is set. Images and labels load
	 * by appending the bean's relative paths to a fixed host prefix.
	 */
	public void bindInfo() {
		mLoad.getInstance().imageLoader.displayImage("http://shop-host.example/"
				+ serviceBean.getImagePath(), iImage, mLoad.getInstance().options);
		mLoad.getInstance().imageLoader.displayImage("http://shop-host.example/"
				+ serviceBean.getSaleProcessImage(), iLiucheng, mLoad.getInstance().options);
		tName.setText(serviceBean.getServiceName());
		tPrice.setText("￥" + serviceBean.getSalePrice().toString());
		tDockPrice.setText("￥" + serviceBean.getSalePrice().toString());
		tPriceOld.setText("￥" + serviceBean.getMarketPrice().toString());
		ViewHelper.setDeleteLine(tPriceOld);
		ratingBar.setRating(serviceBean.getScore());
		// The result is divided by 1000 and shown with a "Km" suffix, so getDistance is treated as
		// metres. For example, 1234.5 becomes 1.2345, which "#.##" prints as "1.23Km". The user
		// position comes from the static HomePage.lat and lng.
		double distanceDouble = DistanceUtil.getDistance(new LatLng(HomePage.lat, HomePage.lng),new LatLng(serviceBean.getLatitude(),serviceBean.getLongitude())) / 1000;

		DecimalFormat df   = new DecimalFormat("#.##");

		String st = df.format(distanceDouble)+"Km";

		distance.setText(String.valueOf(st));
		tBusinessName.setText("由" + serviceBean.getBusinessName() + "提供服务");
		// Every "<img" tag gets width="100%" so embedded pictures are scaled to the web view width
		// instead of overflowing it.
		wJieshao.loadDataWithBaseURL("fake://not/needed",serviceBean.getIntroduce().replaceAll("<img", "<img width=\"100%\""),"text/html","utf-8", "");
		webView.loadDataWithBaseURL("fake://not/needed",serviceBean.getBusinessIntroduce().replaceAll("<img", "<img width=\"100%\""),"text/html","utf-8", "");
		if (serviceBean.getLabel() != null) {
			List<ServiceLabel> listLabel = serviceBean.getLabel();
			// Adds at most three labels: the loop breaks after index 2 even when the list is
			// longer.
			for (int i = 0; i < listLabel.size(); i++) {
				View v = inflater.inflate(R.layout.item_product_label, null);
				ImageView imageView = (ImageView) v.findViewById(R.id.imgLabel);
				TextView tv = (TextView) v.findViewById(R.id.product_label);
				mLoad.getInstance().imageLoader.displayImage("http://shop-host.example/"
						+ listLabel.get(i).getLabelImage(), imageView, mLoad.getInstance().options);
				tv.setText(listLabel.get(i).getLabelName());
				tv.setTextSize(12);
				Log.e("label", listLabel.get(i).getLabelName() + "display");
				lLabel.addView(v, lp);
				if (i == 2)
					break;
			}
		}
		// An odd attribute count is padded with one empty entry so the grid rows come out full.
		// For example, 5 attributes become 6, giving 3 rows.
		if (serviceBean.getServiceAttrs().size() % 2 == 1) {
			ServiceAttrs attr = new ServiceAttrs();
			attr.setNullAttrName();
			attr.setAttributeValue("");
			serviceBean.getServiceAttrs().add(attr);
		}
		ShuomingAdapter sa = new ShuomingAdapter(serviceBean.getServiceAttrs());
		gShuoming.setAdapter(sa);
		// Height is one lLabel height per row of two attributes. With 6 attributes the grid is 3
		// label heights tall, so the padding above keeps the integer division from dropping a row.
		gShuoming.getLayoutParams().height = lLabel.getMeasuredHeight()
				* (serviceBean.getServiceAttrs().size() / 2);
		findViewById(R.id.arround_here).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Navigation needs a current location from HomePage; without one, an alert
						// is shown instead of opening NavigationActivity with the business
						// coordinates.
						if(HomePage.isLocationed()){
							Intent intent = new Intent();
							intent.putExtra("lat", serviceBean.getLatitude());
							intent.putExtra("lng", serviceBean.getLongitude());
							intent.putExtra("name", serviceBean.getBusinessName());
							intent.setClass(ProductInfoActivity.this,NavigationActivity.class);
							Log.e("productInfo", "lat:"+serviceBean.getLatitude() + ",lng:"+serviceBean.getLongitude());
							startActivity(intent);
						}
						else{
							ClspAlert.getInstance().show(ProductInfoActivity.this,"无法获取当前位置，此功能暂不可用");
						}
					}
				});
		((Button) findViewById(R.id.product_message)).setText("评价("
				+ serviceBean.getEvrecordCount() + ")");
		// Passes the business ID and business service ID so CommentListActivity can list the
		// comments counted on this button.
		findViewById(R.id.product_message).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ProductInfoActivity.this,
								CommentListActivity.class);
						intent.putExtra("ID", serviceBean.getBusinessID());
						intent.putExtra("BSID",
								serviceBean.getBusinessServiceID());
						startActivity(intent);
					}
				});
	}

	/**
	 * Backs the attribute grid. Each cell shows the attribute name followed directly by its value,
	 * with no separator added here.
	 */
	class ShuomingAdapter extends BaseAdapter {

		/**
		 * Replaced by the constructor argument, so the adapter shares the bean's list, including
		 * any padding entry added in bindInfo.
		 */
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
			ServiceAttrs attrs = list.get(position);
			ViewHolder holder;
			// A recycled cell reuses the TextView stored in its tag; only a new cell is inflated
			// and gets its text size set.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_text, null);
				holder = new ViewHolder();
				holder.attrs = (TextView) convertView.findViewById(R.id.text);
				holder.attrs.setTextSize(14);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.attrs.setText(attrs.getAttributeName()
					+ attrs.getAttributeValue());
			convertView.setBackgroundResource(R.color.white);
			
			return convertView;
		}
	}

	static class ViewHolder {
		TextView attrs;
	}

	/**
	 * Fetches the product by id on a background thread; the single-field result is bound on the
	 * main thread.
	 */
	class GetService extends AsyncTask<String, String, ServiceBean> {

		@Override
		protected ServiceBean doInBackground(String... params) {
			return GetData.getInstance().getServiceInfo(id);
		}

		@Override
		public void onPostExecute(ServiceBean result) {
			// The spinner from init is dismissed in every case, including when the screen is
			// already destroyed.
			CircleDialog.getInstance().dismiss();
			if (isRun) {
				// A null result means the load failed. Retry calls init again, which reshows the
				// spinner and runs a new task, and cancel closes the screen.
				if (result == null) {
					Log.e("service", "null!");
					ClspDialog.getInstance().show(ProductInfoActivity.this,
							"加载失败，是否重试?", new OnClickListener() {

								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									init();
								}
							});
					ClspDialog.getInstance().setCancelOnClick(
							new OnClickListener() {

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
}
