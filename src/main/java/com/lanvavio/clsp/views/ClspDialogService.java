/*
 * Shows a details dialog for one business service: show stores the context and service name,
 * closes any earlier dialog, builds a new one from layout_alert_service, looks up its views, and
 * bindData fills them from a NewServiceBean and attaches the button actions. Each car type present
 * in the bean's price list reveals its radio button and price row. The checked radio button then
 * decides which car type and prices the details and buy buttons pass on. The click listeners read
 * context and serviceName from fields when clicked rather than from their own copies.
 */
package com.lanvavio.clsp.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.activity.BuyServiceActivity;
import com.lanvavio.clsp.activity.CommentListActivity;
import com.lanvavio.clsp.activity.NavigationActivity;
import com.lanvavio.clsp.activity.WashDetailActivity;
import com.lanvavio.clsp.bean.NewServiceBean;
import com.lanvavio.clsp.bean.NewServicePriceBean;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.utils.mLoad;

import java.text.DecimalFormat;

public class ClspDialogService {

	/**
	 * String codes sent as carType extras and to BuyServiceActivity; they match the numeric codes
	 * 1001, 1002 and 1003 that bindData switches on.
	 */
	static class CarType {
		public final static String biaozhun = "1001";
		public final static String suv = "1002";
		public final static String seven = "1003";
	}
	
	private static ClspDialogService instance;
	AlertDialog dlg;
	
	TextView tvBusinessName;
	TextView tvBusinessContact;
	TextView tvBusinessLocation;
	TextView tvBusinessPhone;
	
	TextView tvDistance;
	TextView tvPriceBiaozhun;
	TextView tvPriceBiaozhunOld;
	TextView tvPriceSUV;
	TextView tvPriceSUVOld;
	TextView tvPriceSeven;
	TextView tvPriceSevenOld;
	
	RadioButton rbBiaozhun;
	RadioButton rbSUV;
	RadioButton rbSeven;
	LinearLayout llBiaozhun;
	LinearLayout llSUV;
	LinearLayout llSeven;
	
	RatingBar ratingBar;
	Button btnBuy;
	Button btnNavigation;
	Button btnComment;
	Button btnDetails;
	Button btnClose;
	ImageView imageView;
	
	/**
	 * Set at the start of each show and read by the details and buy listeners at click time.
	 */
	String serviceName;
	/**
	 * Context of the latest show, used by the listeners to start activities and show alerts.
	 */
	Context context;
	
	private ClspDialogService() {
	}
	
	public static ClspDialogService getInstance() {
		if (instance == null)
			instance = new ClspDialogService();
		return instance;
	}

	public void show(final Context context, final NewServiceBean bean, final String serviceName) {
		this.context = context;
		this.serviceName = serviceName;
		
		// Closes the previous dialog; the fields set just above already belong to this call.
		dismiss();
		// Any exception while building or binding is caught and ignored, which can leave the
		// dialog shown with only some views filled or listeners attached.
		try {
			dlg = new AlertDialog.Builder(context).create();
			// The layout is put on the window after show(), because AlertDialog installs its own
			// content on first show and would overwrite content set earlier.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alert_service);
			dlg.setCancelable(true);
			
			findViews(window);
			
			bindData(bean);
			
		} catch (Exception e) {
		}

	}
	
	private void findViews(Window window) {
		imageView = (ImageView) window.findViewById(R.id.image);
		tvBusinessName = (TextView) window.findViewById(R.id.tvBusinessName);
		tvBusinessContact = (TextView) window.findViewById(R.id.tvBusinessContact);
		tvBusinessLocation = (TextView) window.findViewById(R.id.tvBusinessAddress);
		tvBusinessPhone = (TextView) window.findViewById(R.id.tvBusinessPhone);
		tvDistance = (TextView) window.findViewById(R.id.distance);
		tvPriceBiaozhun = (TextView) window.findViewById(R.id.tvPriceBiaozhun);
		tvPriceBiaozhunOld = (TextView) window.findViewById(R.id.tvPriceBiaozhunOld);
		tvPriceSUV = (TextView) window.findViewById(R.id.tvPriceSUV);
		tvPriceSUVOld = (TextView) window.findViewById(R.id.tvPriceSUVOld);
		tvPriceSeven = (TextView) window.findViewById(R.id.tvPriceSeven);
		tvPriceSevenOld = (TextView) window.findViewById(R.id.tvPriceSevenOld);
		
		rbBiaozhun = (RadioButton) window.findViewById(R.id.radioBiaozhun);
		rbSUV = (RadioButton) window.findViewById(R.id.radioSUV);
		rbSeven = (RadioButton) window.findViewById(R.id.radioSeven);
		llBiaozhun = (LinearLayout) window.findViewById(R.id.llPriceBiaozhun);
		llSUV = (LinearLayout) window.findViewById(R.id.llPriceSUV);
		llSeven = (LinearLayout) window.findViewById(R.id.llPriceSeven);
		
		ratingBar = (RatingBar) window.findViewById(R.id.ratingBar);
		btnBuy = (Button) window.findViewById(R.id.btnBuy);
		btnNavigation = (Button) window.findViewById(R.id.btnNavigation);
		btnComment = (Button) window.findViewById(R.id.btnComment);
		btnDetails = (Button) window.findViewById(R.id.btnDetails);
		btnClose = (Button) window.findViewById(R.id.btnClose);
		// Close only dismisses; setCancelOnClick can replace this listener.
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	
	private void bindData(final NewServiceBean bean) {
		// Loads the business image from a fixed base URL followed by the bean's image path, using
		// the shared loader and its display options.
		mLoad.getInstance().imageLoader.displayImage(
				"http://service.example/" + bean.getImagePath(),
				imageView, mLoad.getInstance().options);
		
		tvBusinessName.setText(bean.getBusinessName());
		tvBusinessLocation.setText(bean.getBusinessAddress());
		tvBusinessContact.setText(bean.getBusinessContact());
		tvBusinessPhone.setText(bean.getBusinessTelphone());
		// Distance is divided by 1000 and shown with two decimals and a Km suffix; for example
		// 1234 gives 1.23Km and 500 gives 0.50Km, since the pattern keeps a digit before the
		// point.
		tvDistance.setText(new DecimalFormat("######0.00").format(bean.getDistance()/1000.0)+"Km");
		
		ratingBar.setRating(bean.getScore());
		
		//price
		for (int i = 0; i < bean.getPrices().size(); i++) {
			NewServicePriceBean priceBean = bean.getPrices().get(i);
			switch (priceBean.getCarType()) {
			case 1001:
				rbBiaozhun.setVisibility(View.VISIBLE);
				llBiaozhun.setVisibility(View.VISIBLE);
				tvPriceBiaozhun.setText("￥" + String.valueOf(priceBean.getSalePrice()));
				tvPriceBiaozhunOld.setText("￥" + String.valueOf(priceBean.getMarketPrice()));
				ViewHelper.setDeleteLine(tvPriceBiaozhunOld);
				// A standard entry is checked wherever it sits in the list.
				rbBiaozhun.setChecked(true);
				break;
			case 1002:
				rbSUV.setVisibility(View.VISIBLE);
				llSUV.setVisibility(View.VISIBLE);
				tvPriceSUV.setText("￥" + String.valueOf(priceBean.getSalePrice()));
				tvPriceSUVOld.setText("￥" + String.valueOf(priceBean.getMarketPrice()));
				ViewHelper.setDeleteLine(tvPriceSUVOld);
				// SUV is checked only as the first entry: prices [1002, 1001] check SUV at i=0 and
				// then standard at i=1, while [1001, 1002] leave SUV unchecked.
				if (i == 0 && rbBiaozhun.isChecked()==false)
					rbSUV.setChecked(true);
				break;
			case 1003:
				rbSeven.setVisibility(View.VISIBLE);
				llSeven.setVisibility(View.VISIBLE);
				tvPriceSeven.setText("￥" + String.valueOf(priceBean.getSalePrice()));
				tvPriceSevenOld.setText("￥" + String.valueOf(priceBean.getMarketPrice()));
				ViewHelper.setDeleteLine(tvPriceSevenOld);
				// Seven-seat is checked only as the first entry, as with [1003] alone or [1003,
				// 1002].
				if (i == 0 && rbBiaozhun.isChecked()==false && rbSUV.isChecked()==false)
					rbSeven.setChecked(true);
				break;
			default:
				break;
			}
		}
		
		//button listener
		btnNavigation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Navigation needs a known current location; without one an alert is shown through
				// ClspAlert instead of starting NavigationActivity.
				if (HomePage.isLocationed()) {
					Intent intent = new Intent();
					intent.putExtra("lat", bean.getLatitude());
					intent.putExtra("lng", bean.getLongitude());
					intent.putExtra("name", bean.getBusinessName());
					intent.setClass(context, NavigationActivity.class);
					context.startActivity(intent);
				} else {
					ClspAlert.getInstance().show(context, "无法获取当前位置，此功能暂不可用");
				}
			}
		});
		
		btnComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, CommentListActivity.class);
				// The comment list gets both the business ID and the business service ID.
				intent.putExtra("ID", bean.getBusinessID());
				intent.putExtra("BSID", bean.getBusinessServiceID());
				context.startActivity(intent);
			}
		});
		
		btnDetails.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, WashDetailActivity.class);
				intent.putExtra("businessId", bean.getBusinessID()); //商家id
				intent.putExtra("serviceId", bean.getBusinessServiceID());
				// Stays the standard code when no radio button is checked; otherwise the first
				// checked button in the order standard, SUV, seven-seat decides.
				String carType = "1001";
				if (rbBiaozhun.isChecked())
					carType = CarType.biaozhun;
				else if (rbSUV.isChecked())
					carType = CarType.suv;
				else if (rbSeven.isChecked())
					carType = CarType.seven;
				intent.putExtra("carType", carType);
				intent.putExtra("serviceName", serviceName);
				// A failure formatting the distance only drops the distance extra; the activity is
				// still started.
				try {	// 距离
					intent.putExtra("distance", new DecimalFormat("######0.00").format(bean.getDistance() / 1000.0) + "Km");
				} catch (Exception e) {}
				context.startActivity(intent);
			}
		});
		
		btnBuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The click does nothing here unless ApplicationHelper.isLogined reports a
				// logged-in user.
				if (ApplicationHelper.isLogined(context)) {
					String carType = CarType.biaozhun;
					String price = "", priceOld = "";
					// Prices start from the first entry, so the list must not be empty; the entry
					// matching the checked type then overrides them, the last match winning if a
					// type repeats. With prices [1002 at 50, 1001 at 30], standard checked gives
					// 30, and nothing checked keeps carType standard with price 50.
					int i0 = 0;
					price = String.valueOf(bean.getPrices().get(i0).getSalePrice());
					priceOld = String.valueOf(bean.getPrices().get(i0).getMarketPrice());
					if (rbBiaozhun.isChecked()) {
						carType = CarType.biaozhun;
						for (int i = 0; i < bean.getPrices().size(); i++) {
							if (bean.getPrices().get(i).getCarType() == 1001) {
								price = String.valueOf(bean.getPrices().get(i).getSalePrice());
								priceOld = String.valueOf(bean.getPrices().get(i).getMarketPrice());
							}
						}
					} else if (rbSUV.isChecked()) {
						carType = CarType.suv;
						for (int i = 0; i < bean.getPrices().size(); i++) {
							if (bean.getPrices().get(i).getCarType() == 1002) {
								price = String.valueOf(bean.getPrices().get(i).getSalePrice());
								priceOld = String.valueOf(bean.getPrices().get(i).getMarketPrice());
							}
						}
					} else if (rbSeven.isChecked()) {
						carType = CarType.seven;
						for (int i = 0; i < bean.getPrices().size(); i++) {
							if (bean.getPrices().get(i).getCarType() == 1003) {
								price = String.valueOf(bean.getPrices().get(i).getSalePrice());
								priceOld = String.valueOf(bean.getPrices().get(i).getMarketPrice());
							}
						}
					}
					
					// The purchase data goes through the static setAllValues before the activity
					// starts, so this call must come first; the Intent carries no extras.
					BuyServiceActivity.setAllValues(carType, bean.getBusinessServiceID(), bean.getBusinessID(), serviceName, bean.getBusinessName(), 
							price, priceOld, bean.getImagePath());
					context.startActivity(new Intent(context, BuyServiceActivity.class));
				}
			}
		});
	}

	/**
	 * Replaces the default dismiss on the close button; btnClose is null until show has run.
	 */
	public void setCancelOnClick(OnClickListener cancel) {
		btnClose.setOnClickListener(cancel);
	}
	
	/**
	 * On the first call dlg is null; the exception is caught, so dismiss may run before any dialog
	 * exists.
	 */
	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception e) {}
	}
}
