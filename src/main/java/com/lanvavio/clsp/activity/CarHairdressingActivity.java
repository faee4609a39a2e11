/*
 * Shows a paged, sortable list of offers for the service ID passed in the starting intent,
 * filtered by car type and an optional search text, and loads each page on a background task.
 * Every filter button and the search button changes shared fields and calls init(), which resets
 * to page 1 and starts a GetList task. GetList reads those fields at run time and, when done,
 * either replaces or appends to washs depending on isMore, then hands the list to WashAdapter.
 * Pull-down reloads page 1 and pull-up requests the next page. Tapping a row opens the detail
 * screen, and each row's buttons open navigation or the comment list.
 */
package com.lanvavio.clsp.activity;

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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.lanvavio.clsp.views.DrawableCenterTextView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 维修美容
 */
public class CarHairdressingActivity extends BaseActivity {
	/**
	 * Code values sent as the carType request parameter; the selected one is also forwarded to the
	 * detail screen.
	 */
	static class CarType {
		public static final String biaozhun = "1001";
		public static final String suv = "1002";
		public static final String seven = "1003";
	}

	static class SortType {
		public static final String ASC = "ASC";
		public static final String DESC = "DESC";
	}

	static class SortField {
		public static final String salePrice = "salePrice";
		public static final String distance = "distance";
	}

	/**
	 * Fixed number of items requested per page.
	 */
	private static int pageSize = 10;
	/**
	 * One-based page index: init and lastPage reset it, nextPage increments it, and it is stepped
	 * back when a later page comes back empty.
	 */
	private int pageNo = 1;
	/**
	 * Backing list shown by the adapter; onPostExecute may replace this reference with the
	 * returned list rather than filling it.
	 */
	private List<CarHairdressingBean> washs = new ArrayList<CarHairdressingBean>();
	private PullToRefreshListView listView;
	private WashAdapter adapter;
	private Button btnDistance;
	private Button btnPrice;
	private Button btnBiaozhun;
	private Button btnSUV;
	private Button btnSeven;

	private String carType = CarType.biaozhun;
	private String sortField = SortField.distance;
	private String sortType = SortType.ASC;
	private String serviceID = "";
	private String serviceName = "优质美容";
	/**
	 * Cleared in onDestroy so that a task finishing afterwards skips all UI work.
	 */
	private boolean isRun = true;
	private GetList listTask;
	/**
	 * Read once when the activity object is created; only refresh(cityName) changes it afterwards.
	 */
	private String cityName = ApplicationHelper.getCityName();

	private EditText searchBox;
	private Button searchBtn;

	/**
	 * Set in onCreate; refresh() dereferences it, so refresh requires that onCreate has already
	 * run.
	 */
	private static CarHairdressingActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_car_hairdressing, serviceName, true);

		instance = this;

		// setCompoundDrawables draws with the drawable's own bounds, so both arrows need explicit
		// bounds or they would show with zero size.
		up = getResources().getDrawable(R.drawable.shengxu);
		up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
		down = getResources().getDrawable(R.drawable.jiangxu);
		down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());

		// 获取service id
		serviceID = getIntent().getStringExtra("ID");

		serviceName = getIntent().getStringExtra("NAME");
		baseTitle().setText(serviceName);

		// init() uses adapter, listView and searchBox, so findViews must already have run by this
		// point.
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
		// Analytics page start and end are paired across onResume and onPause.
		MobclickAgent.onPageStart("特价美容");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("特价美容");
		MobclickAgent.onPause(this);
	}

	@Override
	public void findViews() {
		adapter = new WashAdapter(this, washs);
		btnDistance = (Button) findViewById(R.id.wash_distance);
		btnPrice = (Button) findViewById(R.id.wash_price);
		btnBiaozhun = (Button) findViewById(R.id.wash_biaozhun);
		btnSUV = (Button) findViewById(R.id.wash_suv);
		btnSeven = (Button) findViewById(R.id.wash_seven);
		listView = (PullToRefreshListView) findViewById(R.id.wash_list);
		listView.setAdapter(adapter);
		// BOTH enables pull-down to reload the first page and pull-up to load the next one.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Despite its name, lastPage reloads from page 1.
				lastPage();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				nextPage();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(CarHairdressingActivity.this,
						WashDetailActivity.class);
				// Row positions run one ahead of washs, so row arg2 maps to washs.get(arg2 - 1).
				intent.putExtra("businessId",
						washs.get(arg2 - 1).getBusinessID());
				intent.putExtra("serviceId",
						washs.get(arg2 - 1).getBusinessServiceID());
				intent.putExtra("carType", carType);
				intent.putExtra("serviceName", serviceName);
				// Distance arrives in metres and is shown in km with two decimals, e.g. "1534"
				// gives 1.534, shown as "1.53Km"; if it does not parse, the extra is left out and
				// the detail screen still opens.
				try {
					DecimalFormat df = new DecimalFormat("######0.00");
					intent.putExtra("distance", df.format(Double
							.parseDouble(washs.get(arg2 - 1).getDistance())
							/ 1000)
							+ "Km");

				} catch (Exception e) {
				}
				startActivity(intent);
			}
		});

		// 标准轿车
		findViewById(R.id.wash_biaozhun).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the already selected type does nothing; otherwise all three
						// buttons are reset, this one is highlighted, the row label is changed and
						// the list reloads from page 1.
						if (!carType.equals(CarType.biaozhun)) {
							carType = CarType.biaozhun;

							setCarTypeDefault();
							setOnSelect((Button) findViewById(R.id.wash_biaozhun));
							// getView reads stringType as the label for every row.
							stringType = "标准:";
							
							init();
						}
					}
				});
		// SUV
		findViewById(R.id.wash_suv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!carType.equals(CarType.suv)) {
					carType = CarType.suv;

					setCarTypeDefault();
					setOnSelect((Button) findViewById(R.id.wash_suv));
					stringType = "SUV:";
					init();
				}
			}
		});
		// 7座轿车
		findViewById(R.id.wash_seven).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!carType.equals(CarType.seven)) {
					carType = CarType.seven;

					setCarTypeDefault();
					setOnSelect((Button) findViewById(R.id.wash_seven));
					stringType = "七座:";
					init();
				}
			}
		});
		findViewById(R.id.wash_distance).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The first tap switches the sort field and keeps that field's remembered
						// direction; a repeat tap flips it. For example, sorted by price with
						// distanceSheng true, a tap gives distance ASC with the up arrow, and a
						// second tap gives DESC with the down arrow.
						if (!sortField.equals(SortField.distance)) {
							sortField = SortField.distance;
							setSortFiledDefault();
							setOnSelect((Button) findViewById(R.id.wash_distance));
							((Button) findViewById(R.id.wash_price))
									.setCompoundDrawables(null, null, null,
											null);
						} else {
							distanceSheng = !distanceSheng;
						}

						if (distanceSheng) {
							sortType = SortType.ASC;
							((Button) findViewById(R.id.wash_distance))
									.setCompoundDrawables(null, null, up, null);
						} else {
							sortType = SortType.DESC;
							((Button) findViewById(R.id.wash_distance))
									.setCompoundDrawables(null, null, down,
											null);
						}
						init();
					}
				});
		findViewById(R.id.wash_price).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as the distance button, using its own priceSheng flag and clearing
				// the distance arrow.
				if (!sortField.equals(SortField.salePrice)) {
					sortField = SortField.salePrice;
					setSortFiledDefault();
					setOnSelect((Button) findViewById(R.id.wash_price));
					((Button) findViewById(R.id.wash_distance))
							.setCompoundDrawables(null, null, null, null);
				} else {
					priceSheng = !priceSheng;
				}

				if (priceSheng) {
					sortType = SortType.ASC;
					((Button) findViewById(R.id.wash_price))
							.setCompoundDrawables(null, null, up, null);
				} else {
					sortType = SortType.DESC;
					((Button) findViewById(R.id.wash_price))
							.setCompoundDrawables(null, null, down, null);
				}

				init();
			}
		});

		searchBox = (EditText) findViewById(R.id.search_box);
		searchBtn = (Button) findViewById(R.id.search_btn);
		// Only triggers a reload; GetList reads the search text itself when it runs.
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				init();
			}
		});
	}

	/**
	 * Resets both sort buttons to the gray unselected style before one is highlighted.
	 */
	public void setSortFiledDefault() {
		setDefault((Button) findViewById(R.id.wash_distance));
		setDefault((Button) findViewById(R.id.wash_price));
	}

	public void setCarTypeDefault() {
		setDefault((Button) findViewById(R.id.wash_biaozhun));
		setDefault((Button) findViewById(R.id.wash_suv));
		setDefault((Button) findViewById(R.id.wash_seven));
	}

	public void setOnSelect(Button btn) {
		btn.setBackgroundResource(R.drawable.btn_green);
		btn.setTextColor(Color.WHITE);
	}

	public void setDefault(Button btn) {
		btn.setBackgroundResource(R.drawable.btn_gray);
		btn.setTextColor(Color.rgb(0X88, 0X88, 0X88));
	}

	/**
	 * isMore makes onPostExecute append. pageNo is raised before the task reads it, and it is
	 * rolled back if that page is empty.
	 */
	public void nextPage() {
		isMore = true;
		pageNo = pageNo + 1;
		listTask = new GetList();
		listTask.execute();
	}

	/**
	 * isMore false makes the result replace the current list.
	 */
	public void lastPage() {
		isMore = false;
		pageNo = 1;
		listTask = new GetList();
		listTask.execute();
	}

	public static CarHairdressingActivity getInstance() {
		return instance;
	}

	/**
	 * Lets other screens change the city and reload this list through the stored instance.
	 */
	public static void refresh(String cityName) {
		instance.cityName = cityName;
		instance.init();
	}

	/**
	 * Clears the rows at once so stale results vanish while loading. cancel(false) does not
	 * interrupt a running request, but a cancelled AsyncTask calls onCancelled instead of
	 * onPostExecute, so the older result is dropped.
	 */
	public void init() {
		pageNo = 1;
		washs.clear();
		adapter.refresh(washs);

		CircleDialog.getInstance().showDialog(this, "正在加载数据", true);
		if (listTask != null) {
			listTask.cancel(false);
		}
		listTask = new GetList();
		listTask.execute();
	}

	class GetList extends AsyncTask<String, String, List<CarHairdressingBean>> {

		@Override
		protected List<CarHairdressingBean> doInBackground(String... params) {

			// Runs off the UI thread and reads the current filter, sort, page and search fields at
			// execution time. A null return is treated as a failed load.
			return GetData.getInstance().getCatHairdressingList(serviceID,
					cityName, HomePage.lng, HomePage.lat, carType, sortField,
					sortType, pageNo, pageSize, searchBox.getText().toString());
		}

		public void onPostExecute(List<CarHairdressingBean> result) {

			CircleDialog.getInstance().dismiss();

			// Any exception from ending the pull animation is ignored.
			try {
				listView.onRefreshComplete();
			} catch (Exception e) {
			}

			if (isRun) {

				// On failure a dialog offers retry, which restarts from page 1, or cancel, which
				// closes this screen.
				if (result == null) {
					ClspDialog.getInstance().show(CarHairdressingActivity.this,
							"加载失败,是否重试？", new OnClickListener() {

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
									finish();
								}
							});

				} else {
					// Appending keeps earlier pages; replacing makes washs the same list object
					// that is passed to the adapter below.
					if (isMore) {
						washs.addAll(result);
					} else {
						washs = result;
					}

					// Steps the page back so the next pull-up asks for the same page again, e.g.
					// an empty page 3 leaves pageNo at 2, and the next pull-up requests 3 once
					// more.
					if (result.size() == 0 && pageNo != 1) {
						pageNo--;
					}

					// Empty-state view: it shows a "no such item" text when a search term is set,
					// and it is visible only when the list is empty on page 1.
					TextView dog = (TextView) findViewById(R.id.dog);

					if (searchBox.getText().toString().length() > 0) {
						dog.setText(getString(R.string.nosuchitem));
					} else {
						dog.setText(getString(R.string.dog));
					}

					if (washs.size() == 0 && pageNo == 1) {
						dog.setVisibility(View.VISIBLE);
					} else {
						dog.setVisibility(View.GONE);
					}

					// The "no more" alert appears only when the whole list is empty past page 1;
					// otherwise the list, even if the last page added nothing, is pushed to the
					// adapter and made visible.
					if (washs.size() == 0 && pageNo != 1) {
						ClspAlert.getInstance().show(CarHairdressingActivity.this,"已无更多");
						listView.onRefreshComplete();
					}else{
						adapter.refresh(washs);
						listView.setVisibility(View.VISIBLE);
						((ListView) listView.getRefreshableView())
								.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView distance;
		TextView address;
		TextView price;
		TextView priceOld;
		TextView type;
		DrawableCenterTextView btnToHere;
		DrawableCenterTextView btnMessage;
		RatingBar ratingBar;
	}

	/**
	 * Keeps the reference it is given, so it shows whatever list it was last handed by the
	 * constructor or refresh.
	 */
	class WashAdapter extends BaseAdapter {
		List<CarHairdressingBean> list = new ArrayList<CarHairdressingBean>();

		LayoutInflater inflater;

		public WashAdapter(Context context, List<CarHairdressingBean> l) {
			inflater = LayoutInflater.from(context);
			list = l;
		}

		/**
		 * Swaps in the new list reference and redraws every row.
		 */
		public void refresh(List<CarHairdressingBean> l) {
			list = l;
			notifyDataSetChanged();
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
			ViewHolder holder;
			final CarHairdressingBean bean = list.get(position);
			// New rows are inflated and their holder stored as the tag; recycled rows get their
			// holder back from that tag.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.item_product_list, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.product_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.product_name);
				holder.distance = (TextView) convertView
						.findViewById(R.id.product_distance);
				holder.address = (TextView) convertView
						.findViewById(R.id.product_address);
				holder.price = (TextView) convertView
						.findViewById(R.id.product_price);
				holder.priceOld = (TextView) convertView
						.findViewById(R.id.product_price_old);
				holder.btnToHere = (DrawableCenterTextView) convertView
						.findViewById(R.id.product_to_here);
				holder.type = (TextView) convertView
						.findViewById(R.id.product_type);
				// The strikethrough is applied once at inflation because recycled rows keep it.
				ViewHelper.setDeleteLine(holder.priceOld);
				holder.btnMessage = (DrawableCenterTextView) convertView
						.findViewById(R.id.product_message);
				holder.ratingBar = (RatingBar) convertView
						.findViewById(R.id.ratingBar);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image URL is a fixed prefix plus the bean's image path.
			mLoad.getInstance().imageLoader.displayImage("http://images.example/"
					+ bean.getImagePath(), holder.image,
					mLoad.getInstance().options);
			holder.name.setText(bean.getBusinessName());
			// Same metre-to-km formatting as the row click handler; if the value does not parse,
			// the text is not set.
			try {
				DecimalFormat df = new DecimalFormat("######0.00");
				holder.distance.setText(df.format(Double.parseDouble(bean
						.getDistance()) / 1000) + "Km");
			} catch (Exception e) {
			}
			// Distance is hidden when there is no location fix.
			if (!HomePage.isLocationed()) {
				holder.distance.setVisibility(View.GONE);
			} else {
				holder.distance.setVisibility(View.VISIBLE);
			}
			holder.address.setText("地址:" + bean.getBusinessAddress());
			holder.price.setText("￥" + bean.getSalePrice());
			// The old price is cleared when it is empty, so a recycled row never keeps the
			// previous value.
			if (ApplicationHelper.isEmpty(bean.getMarketPrice())) {
				holder.priceOld.setText("");
			} else {
				holder.priceOld.setText("￥" + bean.getMarketPrice());
			}
			holder.type.setText(stringType);
			// Listeners are set again on every bind so that each one captures this row's bean.
			holder.btnToHere.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (HomePage.isLocationed()) {
						Intent intent = new Intent();
						// If either coordinate does not parse, the click does nothing.
						try {
							intent.putExtra("lat",
									Double.parseDouble(bean.getLat()));
							intent.putExtra("lng",
									Double.parseDouble(bean.getLng()));
						} catch (Exception e) {
							return;
						}
						intent.putExtra("name", bean.getBusinessName());
						intent.setClass(CarHairdressingActivity.this,
								NavigationActivity.class);
						startActivity(intent);
					} else {
						ClspAlert
								.getInstance()
								.show(CarHairdressingActivity.this,
										"无法获取当前位置，此功能暂不可用");
					}
				}
			});

			// Shows the bean's evaluation count with a unit suffix; tapping opens that business
			// service's comment list.
			holder.btnMessage.setText(bean.getEvrecordCount() + "条");
			holder.btnMessage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CarHairdressingActivity.this,
							CommentListActivity.class);
					intent.putExtra("ID", bean.getBusinessID());
					intent.putExtra("BSID", bean.getBusinessServiceID());
					startActivity(intent);
				}
			});

			holder.ratingBar.setRating(bean.getScore());
			return convertView;
		}
	}

	/* -----------------------------排序图标处理---------------------------- */
	private boolean priceSheng = true;
	private boolean distanceSheng = true;

	/**
	 * Up and down arrow icons for the sort buttons, with bounds set in onCreate.
	 */
	Drawable up;
	Drawable down;
	
	/**
	 * Label shown on every row; the car-type buttons change it.
	 */
	public String stringType = "标准:";
	
	/**
	 * True makes the next result append to washs, false makes it replace washs. init leaves it
	 * unchanged, but washs has just been cleared, so appending gives the same rows.
	 */
	public boolean isMore=true;
}
