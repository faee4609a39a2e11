/*
 * Shows the detail page for one wash or beauty service. getValueByIntent reads the business id,
 * service id, car type, distance and service name from the launching Intent. It then shows a
 * loading dialog and runs GetDetail, which fetches a CarHairdressingBean on a worker thread. On
 * success, onPostExecute hands the bean to bindData, which fills the views and wires the navigate
 * and buy buttons. On failure it offers a retry or closes the screen. The isRun flag, cleared in
 * onDestroy, stops a late result from touching a destroyed screen.
 */
package com.lanvavio.clsp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.CarHairdressingBean;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDialog;
import com.umeng.analytics.MobclickAgent;

/**
 *	洗车、美容详情
 *
 */
public class WashDetailActivity extends BaseActivity{
	Button btnLeft, btnRight, btnBuy;
	ImageButton btnArround;
	ImageView image;
	TextView businessName, businessAddress, topType, topPrice, topPriceOld, distance, bottomPrice;
	RatingBar ratingBar;
	WebView webView;
	private String strBusinessId, strServiceId, strCarType, strDistance, strServiceName;
	private int displayType = 0;
	/**
	 * Intent extra keys a caller uses to launch this screen; getValueByIntent reads each of them
	 * back.
	 */
	public static final String BUSINESS_ID = "businessId";
	public static final String SERVICE_ID = "serviceId";
	public static final String CAR_TYPE = "carType";			//车辆类型
	public static final String DISPLAY_TYPE = "displayType";	//显示哪个面板
	public static final String DISTANCE = "distance";			//距离
	public static final String SERVICE_NAME = "serviceName";	//服务名
	/**
	 * Car type codes that bindData compares with the CAR_TYPE extra to choose the price label:
	 * standard, SUV or seven-seat.
	 */
	static class CarType{
		public static final String biaozhun = "1001";
		public static final String suv = "1002";
		public static final String seven = "1003";
	}
	/**
	 * Set false in onDestroy and checked first in onPostExecute, so a fetch that finishes after
	 * the screen is gone neither dismisses dialogs nor binds views.
	 */
	private boolean isRun = true;//判断是否在运行
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_wash_detail, "详情", true);
		// Besides reading the extras, this call starts the network fetch, so everything the fetch
		// result needs must already be set up before it runs.
		getValueByIntent();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("洗车、美容详情");
		MobclickAgent.onResume(this);
	};
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("洗车、美容详情");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void findViews() {
		btnLeft = (Button) findViewById(R.id.introduce);
		btnRight = (Button) findViewById(R.id.message);
		btnBuy = (Button) findViewById(R.id.product_buy);
		btnArround = (ImageButton) findViewById(R.id.arround_here);
		
		image = (ImageView) findViewById(R.id.image);
		businessName = (TextView) findViewById(R.id.businessName);
		businessAddress = (TextView) findViewById(R.id.address);
		topType = (TextView) findViewById(R.id.type);
		topPrice = (TextView) findViewById(R.id.price);
		topPriceOld = (TextView) findViewById(R.id.price_old);
		distance = (TextView) findViewById(R.id.distance);
		bottomPrice = (TextView) findViewById(R.id.dock_price);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		webView = (WebView) findViewById(R.id.webView);
		
		// The comment button opens CommentListActivity with the business id as "ID" and the
		// service id as "BSID"; its label gets the comment count later in bindData.
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WashDetailActivity.this, CommentListActivity.class);
				intent.putExtra("ID", strBusinessId);
				intent.putExtra("BSID",strServiceId);
				startActivity(intent);
			}
		});
	}
	
	//绑定数据
	private void bindData(final CarHairdressingBean bean){
		//加载图片
		mLoad.getInstance().imageLoader.displayImage("http://images.example/"+bean.getImagePath(), image, mLoad.getInstance().options);
		
		businessName.setText(bean.getBusinessName());
		businessAddress.setText(bean.getBusinessAddress());
		
		// A switch on a String throws NullPointerException when the value is null, so the CAR_TYPE
		// extra must be present; an unknown code leaves the label as the layout set it.
		switch (strCarType) {
		case CarType.biaozhun:
			topType.setText("标准:");
			break;
		case CarType.suv:
			topType.setText("SUV:");
			break;
		case CarType.seven:
			topType.setText("七座:");
			break;
		}
		
		topPrice.setText("￥"+bean.getSalePrice());
		// An empty market price clears the old-price field, so no struck-through price appears;
		// otherwise it is shown with a strike line.
		if (bean.getMarketPrice().length() != 0) {
			topPriceOld.setText("￥"+bean.getMarketPrice());
			ViewHelper.setDeleteLine(topPriceOld);//添加删除线
		}else {
			topPriceOld.setText(null);
		}
		
		
		btnRight.setText("评论("+bean.getEvrecordCount()+")");
		
		distance.setText(strDistance);
		ratingBar.setRating(bean.getScore());
		bottomPrice.setText("￥"+bean.getSalePrice());
		
		//去到这里
		btnArround.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation needs the business coordinates as doubles; if lat or lng fails to
				// parse (for example "abc"), the exception is caught and the click does nothing.
				if (HomePage.isLocationed()) {
					Intent intent = new Intent();
					try {
						intent.putExtra("lat", Double.parseDouble(bean.getLat()));
						intent.putExtra("lng",Double.parseDouble(bean.getLng()));
					} catch (Exception e) {
						return;
					}
					intent.putExtra("name", bean.getBusinessName());
					intent.setClass(WashDetailActivity.this, NavigationActivity.class);
					startActivity(intent);
				}else {
					ClspAlert.getInstance().show(WashDetailActivity.this, "无法获取当前位置，此功能暂不可用");
				}
			}
		});
		
		//购买
		btnBuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a logged-in user proceeds; the order details go to BuyServiceActivity
				// through its static setter rather than as Intent extras, so they are set before
				// the activity is started.
				if (ApplicationHelper.isLogined(WashDetailActivity.this)) {
				BuyServiceActivity.setAllValues(strCarType, bean.getBusinessServiceID(), bean.getBusinessID(), 
						strServiceName, bean.getBusinessName(), bean.getSalePrice(), bean.getMarketPrice(), bean.getImagePath());
				startActivity(new Intent(WashDetailActivity.this, BuyServiceActivity.class));
				}
			}
		});
		
		//获取介绍
		webView.loadDataWithBaseURL("fake://not/needed", bean.getIntroduce().replaceAll("<img", "<img width=\"100%\""), "text/html", "utf-8","");
	}
	
	private void getValueByIntent(){
		Intent intent = getIntent();
		strBusinessId = intent.getStringExtra(BUSINESS_ID);
		strServiceId = intent.getStringExtra(SERVICE_ID);
		strCarType = intent.getStringExtra(CAR_TYPE);
		// The display type falls back to 0 when the extra is absent; the string extras are simply
		// null when missing.
		displayType = intent.getIntExtra(DISPLAY_TYPE, 0);
		strDistance = intent.getStringExtra(DISTANCE);
		strServiceName = intent.getStringExtra(SERVICE_NAME);
		
		CircleDialog.getInstance().showDialog(this, "正在加载详情页面", true);
		new GetDetail().execute();
	}
	
	/**
	 * doInBackground runs the blocking getServiceDetail call off the main thread, and
	 * onPostExecute runs on the main thread; a null result is treated as a failed load.
	 */
	class GetDetail extends AsyncTask<String, String, CarHairdressingBean>{
		@Override
		protected CarHairdressingBean doInBackground(String... arg0) {
			return GetData.getInstance().getServiceDetail(strBusinessId, strServiceId, strCarType);
		}
		
		@Override
		public void onPostExecute(final CarHairdressingBean result){
			if (!isRun) return;
			CircleDialog.getInstance().dismiss();
			if (null == result) {
				ClspDialog.getInstance().show(WashDetailActivity.this, "加载详情页面失败，请检查你的网络，是否重试？",
						new OnClickListener() {
					@Override
					public void onClick(View v) {
						ClspDialog.getInstance().dismiss();
						CircleDialog.getInstance().showDialog(WashDetailActivity.this, "正在加载详情页面", true);
						// An AsyncTask instance can run only once, so a retry shows the loading
						// dialog again and starts a new GetDetail.
						new GetDetail().execute();
					}
				});
				// Cancelling the failure dialog closes this screen, because there is no detail to
				// show.
				ClspDialog.getInstance().setCancelOnClick(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ClspDialog.getInstance().dismiss();
						finish();
					}
				});
			}else {
				bindData(result);
			}
		}
	}
}
