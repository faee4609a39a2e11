/*
 * Shows a pageable, pull-to-refresh list of shops offering one service, filtered by car type and
 * city and sorted by distance or sale price. Each filter or sort click updates a field, restyles
 * the buttons and calls init. init resets to page one, shows a loading dialog and starts GetList.
 * GetList fetches a page in the background from the current fields, then merges it into or
 * replaces the shared washs list before handing that list to WashAdapter. Pulling down reloads
 * page one, pulling up requests the next page, and each row links to buying, navigation and
 * comments screens.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.bean.CarHairdressingBean;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.ClspDialog;
import com.lanvavio.clsp.tools.DrawableCenterTextView;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.utils.mLoad;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CarHairdressingActivity extends Activity {
	/**
	 * Set in onCreate; getInstance and refresh read it, so they need an activity to have been
	 * created first.
	 */
	private static CarHairdressingActivity instance;
	private static int pageSize = 10;
	/**
	 * One-based page requested by GetList; init and lastPage reset it to 1, nextPage increments
	 * it, and an empty later page steps it back.
	 */
	private int pageNo = 1;
	/**
	 * Rows shown by the adapter; a pulled-up page is appended here, while a pulled-down page
	 * replaces this reference with the fetched list.
	 */
	private List<CarHairdressingBean> washs = new ArrayList<CarHairdressingBean>();
	private WashAdapter adapter;
	private PullToRefreshListView listView;
	// 车辆类型
	private String carType = CarType.biaozhun;
	private Button btnBiaozhun;
	private Button btnSUV;
	private Button btnSeven;
	/**
	 * Codes sent to the server as the car-type filter; carType always holds one of them.
	 */
	static class CarType {
		public static final String biaozhun = "1001";
		
		public static final String suv = "1002";
		
		public static final String seven = "1003";
	}
	// 排序字段
	private String sortField = SortField.distance;
	private Button btnDistance;
	private Button btnPrice;
	
	/**
	 * Field names sent to the server as the sort key; sortField holds one of them, and sortType
	 * holds the direction.
	 */
	static class SortField {
		public static final String distance = "distance";
		
		public static final String salePrice = "salePrice";
	}
	
	// 排序方式
	private String sortType = SortType.ASC;
	
	static class SortType {
		public static final String ASC = "ASC";
		
		public static final String DESC = "DESC";
	}
	
	private String serviceID = "";
	// 特价美容名称
	private String serviceName = "优质美容";
	/**
	 * Cleared in onDestroy so a GetList result arriving late does not touch the list, views or
	 * dialogs of a finished activity.
	 */
	private boolean isRun = true;
	private String cityName = ApplicationHelper.getCityName();
	private TextView city;
	
	/**
	 * Arrow icons drawn to the right of the active sort button, up for ascending and down for
	 * descending; bounds are set in onCreate because setCompoundDrawables needs them.
	 */
	Drawable up;
	Drawable down;
	
	/**
	 * Label written into every row's type view; it changes together with carType, and rows pick it
	 * up when the adapter redraws.
	 */
	public String stringType = "标准:";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_hairdressing);
		instance = this;
		up = getResources().getDrawable(R.drawable.shengxu);
		up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
		down = getResources().getDrawable(R.drawable.jiangxu);
		down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
		// These extras choose which service is listed and title the screen, so they must be read
		// before findViews uses serviceName.
		serviceID = getIntent().getStringExtra("ID");
		serviceName = getIntent().getStringExtra("NAME");
		// Created before findViews, because findViews attaches it to the list view.
		adapter = new WashAdapter(this, washs);
		findViews();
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
	    MobclickAgent.onPageStart("特价美容"); //手动统计页面
	    MobclickAgent.onResume(this);       //统计时长
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("特价美容"); // 在 onPause 之前结束页面统计
	    MobclickAgent.onPause(this);
	}
	
	public void findViews() {
		((TitleWithBack) findViewById(R.id.layout_title)).init(this,
				serviceName);
		city = (TextView) findViewById(R.id.city);
		btnDistance = (Button) findViewById(R.id.wash_distance);
		btnPrice = (Button) findViewById(R.id.wash_price);
		btnBiaozhun = (Button) findViewById(R.id.wash_biaozhun);
		btnSUV = (Button) findViewById(R.id.wash_suv);
		btnSeven = (Button) findViewById(R.id.wash_seven);
		listView = (PullToRefreshListView) findViewById(R.id.wash_list);
		listView.setAdapter(adapter);
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				lastPage();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				nextPage();
			}
		});
		
		findViewById(R.id.wash_biaozhun).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the type already selected does nothing, so no reload happens.
				if (!carType.equals(CarType.biaozhun)) {
					carType = CarType.biaozhun;
					setCarTypeDefault();
					setOnSelect((Button)findViewById(R.id.wash_biaozhun));
					stringType = "标准:";
					init();
				}
			}
		});
		
		findViewById(R.id.wash_suv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!carType.equals(CarType.suv)) {
					carType = CarType.suv;
					setCarTypeDefault();
					setOnSelect((Button)findViewById(R.id.wash_suv));
					stringType = "SUV:";
					init();
				}
			}
		});
		
		findViewById(R.id.wash_seven).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!carType.equals(CarType.seven)) {
					carType = CarType.seven;
					setCarTypeDefault();
					setOnSelect((Button)findViewById(R.id.wash_seven));
					stringType = "七座:";
					init();
				}
			}
		});
		
		findViewById(R.id.wash_distance).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching to distance keeps its remembered direction, while clicking it again
				// when already active flips it. Example: at start distanceSheng is true and
				// distance is active, so the first click flips it to false, giving DESC and the
				// down arrow.
				if (!sortField.equals(SortField.distance)) {
					sortField = SortField.distance;
					setSortFiledDefault();
					setOnSelect((Button)findViewById(R.id.wash_distance));
					((Button)findViewById(R.id.wash_price)).setCompoundDrawables(null, null, null, null);
				} else {
					distanceSheng = !distanceSheng;
				}
				
				if (distanceSheng) {
					sortType = SortType.ASC;
					((Button)findViewById(R.id.wash_distance)).setCompoundDrawables(null, null, up, null);
				} else {
					sortType = SortType.DESC;
					((Button)findViewById(R.id.wash_distance)).setCompoundDrawables(null, null, down, null);
				}
				init();
			}
		});
		
		findViewById(R.id.wash_price).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Coming from distance, priceSheng is still true on the first click, so price
				// sorts ASC with the up arrow; a second click flips it to DESC.
				if (!sortField.equals(SortField.salePrice)) {
					sortField = SortField.salePrice;
					setSortFiledDefault();
					setOnSelect((Button)findViewById(R.id.wash_price));
					((Button)findViewById(R.id.wash_distance)).setCompoundDrawables(null, null, null, null);
				} else {
					priceSheng = !priceSheng;
				}
				
				if (priceSheng) {
					sortType = SortType.ASC;
					((Button)findViewById(R.id.wash_price)).setCompoundDrawables(null, null, up, null);
				} else {
					sortType = SortType.DESC;
					((Button)findViewById(R.id.wash_price)).setCompoundDrawables(null, null, down, null);
				}
				init();
			}
		});
		
		findViewById(R.id.city_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Carries this activity's class name to the location picker.
				intent.putExtra("className", CarHairdressingActivity.this.getClass().getName().toString());
				intent.setClass(CarHairdressingActivity.this, SelectLocationActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Direction flags per sort field, true meaning ascending; kept apart so each sort button
	 * remembers its own direction across switches.
	 */
	private boolean priceSheng = true;
	private boolean distanceSheng = true;
	
	public void setSortFiledDefault() {
		setDefault((Button)findViewById(R.id.wash_distance));
		setDefault((Button)findViewById(R.id.wash_price));
	}
	
	public void setCarTypeDefault() {
		setDefault((Button)findViewById(R.id.wash_biaozhun));
		setDefault((Button)findViewById(R.id.wash_suv));
		setDefault((Button)findViewById(R.id.wash_seven));
	}
	
	public void setOnSelect(Button btn) {
		btn.setBackgroundResource(R.drawable.btn_green);
		btn.setTextColor(Color.WHITE);
	}
	
	public void setDefault(Button btn) {
		btn.setBackgroundResource(R.drawable.btn_gray);
		btn.setTextColor(Color.rgb(0x88, 0x88, 0x88));
	}
	/**
	 * isMore makes GetList append the new page to washs instead of replacing it.
	 */
	public void nextPage() {
		isMore = true;
		pageNo++;
		new GetList().execute();
	}
	/**
	 * Reloads page one; isMore false makes the result replace washs, and it stays false for later
	 * init loads until the next pull-up.
	 */
	public void lastPage() {
		isMore = false;
		pageNo = 1;
		new GetList().execute();
	}
	
	public static CarHairdressingActivity getInstance() {
		return instance;
	}
	
	/**
	 * Sets the city on the live instance and reloads from page one; throws a NullPointerException
	 * if no instance has been created.
	 */
	public static void refresh(String cityName) {
		instance.cityName = cityName;
		instance.init();
	}
	
	/**
	 * Clears the shared list and redraws before fetching, so old rows disappear while the loading
	 * dialog shows.
	 */
	public void init() {
		pageNo = 1;
		washs.clear();
		adapter.refresh(washs);
		city.setText(cityName);
		CircleDialog.getInstance().showDialog(this,
				"正在加载数据", true);
		new GetList().execute();
	}
	
	public boolean isMore = true;
	
	class GetList extends AsyncTask<String, String, List<CarHairdressingBean>> {
		@Override
		protected List<CarHairdressingBean> doInBackground(String... params) {
		    // Runs off the UI thread using the current filter, sort and page fields plus the
		    // coordinates held by MainActivity; a null return is treated as a failed load.
		    return GetData.getInstance().getCatHairdressingList(serviceID, cityName, 
		    		MainActivity.lng, MainActivity.lat, carType, sortField, sortType, pageNo, pageSize);
		}
		@Override
		public void onPostExecute(List<CarHairdressingBean> result) {
			// The loading dialog and the pull-to-refresh indicator are stopped even after the
			// activity is destroyed; an exception from stopping the indicator is ignored.
			CircleDialog.getInstance().dismiss();
			try {
		        listView.onRefreshComplete();
		    } catch (Exception e) {}
			if (isRun) {
			    if (result == null) {
			    	// On failure, retry reloads from page one and cancel closes this screen.
			    	ClspDialog.getInstance().show(CarHairdressingActivity.this,
							"加载失败,是否重试？",
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									init();
								}
							});
					ClspDialog.getInstance().setCancelOnClick(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ClspDialog.getInstance().dismiss();
							finish();
						}
					});
			    } else {
			    	if (isMore) {
				    	washs.addAll(result);
			    	} else {
			    		washs = result;
			    	}
			    	// An empty page after the first steps pageNo back, so the next pull-up asks
			    	// for the same page again. Example: page 3 returns no rows, pageNo drops to 2,
			    	// and the next pull-up requests 3.
			    	if ((result.size() == 0) && (pageNo != 1)) {
			    		pageNo--;
			    	}
			    	// The empty-state view shows only when page one has no rows.
			    	if ((washs.size() == 0) && (pageNo == 1)) {
			    		findViewById(R.id.dog).setVisibility(View.VISIBLE);
			    	} else {
			    		findViewById(R.id.dog).setVisibility(View.GONE);
			    	}
			    	// After a pull-down, washs now refers to the fetched list, so the adapter is
			    	// pointed at that new list here.
			    	if ((washs.size() == 0) && (pageNo != 1)) {
			    		ClspAlert.getInstance().show(CarHairdressingActivity.this, "已无更多");
			    		listView.onRefreshComplete();
			    	} else {
			    		adapter.refresh(washs);
			    	}
			    }
		    }
		}
	}
	
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView distance;
		TextView address;
		TextView price;
		TextView priceOld;
		DrawableCenterTextView btnBuy;
		DrawableCenterTextView btnToHere;
		TextView type;
		DrawableCenterTextView btnMessage;
		RatingBar ratingBar;
	}
	
	class WashAdapter extends BaseAdapter {
		List<CarHairdressingBean> list = new ArrayList<CarHairdressingBean>();
		
		LayoutInflater inflater;
		
		public WashAdapter(Context context, List<CarHairdressingBean> l) {
			inflater = LayoutInflater.from(context);
			list = l;
		}
		
		/**
		 * Keeps the given list reference, not a copy, then redraws; later changes to that list
		 * show on the next redraw.
		 */
		public void refresh(List<CarHairdressingBean> l) {
			list = l;
			this.notifyDataSetChanged();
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
			// Uses the row position as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CarHairdressingBean bean = list.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_product_list, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.product_image);
				holder.name = (TextView) convertView.findViewById(R.id.product_name);
				holder.distance = (TextView) convertView.findViewById(R.id.product_distance);
				holder.address = (TextView) convertView.findViewById(R.id.product_address);
				holder.price = (TextView) convertView.findViewById(R.id.product_price);
				holder.priceOld = (TextView) convertView.findViewById(R.id.product_price_old);
				holder.btnBuy = (DrawableCenterTextView) convertView.findViewById(R.id.product_buy);
				holder.btnToHere = (DrawableCenterTextView) convertView.findViewById(R.id.product_to_here);
				holder.type = (TextView) convertView.findViewById(R.id.product_type);
				// Applied only when a row is first inflated, since recycled views keep the
				// setting.
				ViewHelper.setDeleteLine(holder.priceOld);
				holder.btnMessage = (DrawableCenterTextView) convertView.findViewById(R.id.product_message);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The bean's image path is appended to a fixed base address.
			mLoad.getInstance().imageLoader.displayImage("http://shop.example/" + bean.getImagePath(), holder.image, mLoad.getInstance().options);
			holder.name.setText(bean.getBusinessName());
			try {
				// Distance text is divided by 1000 and shown with two decimals and the Km suffix:
				// "1534" gives 1.534, shown as "1.53Km", and "850" gives "0.85Km". Text that does
				// not parse leaves the view's current text unchanged.
				holder.distance.setText(new StringBuilder(String.valueOf(new DecimalFormat("######0.00").format(Double.parseDouble(bean.getDistance()) / 1000.0))).append("Km").toString());
			} catch (Exception e) {
				
			}
			// Distance is hidden whenever MainActivity reports no current location.
			if (!MainActivity.isLocationed()) {
				holder.distance.setVisibility(View.GONE);
			} else {
				holder.distance.setVisibility(View.VISIBLE);
			}
			holder.address.setText("地址:" + bean.getBusinessAddress());
			holder.price.setText("￥" + bean.getSalePrice());
			// An empty market price blanks the old-price text, so a recycled row never keeps the
			// price of another shop.
			if (ApplicationHelper.isEmpty(bean.getMarketPrice())) {
				holder.priceOld.setText("");
			} else {
				holder.priceOld.setText("￥" + bean.getMarketPrice());
			}
			// Every row shows the same label, matching the car type of the current query.
			holder.type.setText(stringType);
			holder.btnBuy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Buying proceeds only when the user is logged in; the order details are
					// handed over through BuyServiceActivity's static setter before it starts.
					if (ApplicationHelper.isLogined(CarHairdressingActivity.this)) {
						BuyServiceActivity.setAllValues(carType, serviceID, bean.getBusinessID(),
								serviceName, bean.getBusinessName(), bean.getSalePrice(),
								bean.getMarketPrice(), bean.getImagePath());
						startActivity(new Intent(CarHairdressingActivity.this,
								BuyServiceActivity.class));
					}
				}
			});
			holder.btnToHere.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Navigation needs the current location; without it an alert is shown instead.
					if (MainActivity.isLocationed()) {
						Intent intent = new Intent();
						// Does nothing if the shop's coordinates are not numeric text.
						try {
							intent.putExtra("lat", Double.parseDouble(bean.getLat()));
							intent.putExtra("lng", Double.parseDouble(bean.getLng()));
						} catch (Exception e) {
							return;
						}
						intent.putExtra("name", bean.getBusinessName());
						intent.setClass(CarHairdressingActivity.this, NavigationActivity.class);
						startActivity(intent);
					} else {
						ClspAlert.getInstance().show(CarHairdressingActivity.this, "无法获取当前位置，此功能暂不可用");
					}
				}
			});
			// Shows the shop's comment count followed by a counting suffix.
			holder.btnMessage.setText(new StringBuilder(String.valueOf(bean.getEvrecordCount())).append("条").toString());
			holder.btnMessage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The comments screen receives both the business ID and the business-service
					// ID of this row.
					Intent intent = new Intent(CarHairdressingActivity.this, CommentListActivity.class);
					intent.putExtra("ID", bean.getBusinessID());
					intent.putExtra("BSID", bean.getBusinessServiceID());
					startActivity(intent);
				}
			});
			// The shop's score sets the row's rating bar.
			holder.ratingBar.setRating(bean.getScore());
			return convertView;
		}
	}
}
