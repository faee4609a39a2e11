/*
 * Shows a pageable list of car-wash businesses that can be filtered by car type, sorted by
 * distance or price in either direction, and narrowed by a search box. Every filter, sort or
 * search change goes through init(), which resets to page 1 and starts a GetList task. That task
 * reads the current field values, fetches a page through GetData, and in onPostExecute either
 * appends the page to washs or replaces washs with it before handing the list to WashAdapter.
 * Pull-down reloads page 1 and pull-up loads the next page, so pageNo, isMore and washs are shared
 * between the UI handlers and the task.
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
import com.lanvavio.clsp.bean.WashCarBean;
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

public class WashCarActivity extends BaseActivity {
	/**
	 * Number of rows asked for per request, passed unchanged to every GetWashCarList call.
	 */
	private static int pageSize = 10;
	/**
	 * One-based page index sent with the next request; init() and lastPage() reset it to 1 and
	 * nextPage() increments it.
	 */
	private int pageNo = 1;
	/**
	 * Backing list for the adapter; it is either appended to or swapped for a new list, so the
	 * adapter must be told through refresh() after every change.
	 */
	private List<WashCarBean> washs = new ArrayList<WashCarBean>();
	private PullToRefreshListView listView;
	private WashAdapter adapter;
	/**
	 * Set in onCreate so the static refresh(String) can reach the live screen; refresh fails if no
	 * instance has been created yet.
	 */
	private static WashCarActivity instance;
	/**
	 * Filter and sort values read by GetList when it runs, so they must be updated before init()
	 * starts the task.
	 */
	private String carType = CarType.biaozhun;
	private String sortField = SortField.distance;
	private String cityName = ApplicationHelper.getCityName();
	private String sortType = SortType.ASC;
	private boolean isRun = true;
	private GetList listTask;

	private EditText searchBox;
	private Button searchBtn;

	// 按钮

	private Button btnDistance, btnPrice, btnBiaozhun, btnSUV, btnSeven;

	Drawable up, down;

	/**
	 * Label placed in front of the price in each row; it is changed together with carType.
	 */
	public String stringType = "标准:";

	/**
	 * Remembered direction for each sort field (true means ascending), so switching back to a
	 * field restores that field's last direction.
	 */
	private boolean priceSheng = true, distanceSheng = true;

	/**
	 * Tells onPostExecute whether to append the result (pull-up) or replace the list with it
	 * (pull-down).
	 */
	public boolean isMore = true;

	float rt = 1.0F;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_wash_car, "20元洗车", true);
		instance = this;
		// setCompoundDrawables only draws drawables that have bounds, so the arrow icons get their
		// bounds set once here before the sort buttons use them.
		up = getResources().getDrawable(R.drawable.shengxu);
		up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
		down = getResources().getDrawable(R.drawable.jiangxu);
		down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets a task that finishes after the screen is gone skip its UI work.
		isRun = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The page-start and page-end calls use the same page name, so the time spent on this
		// screen is recorded as one page.
		MobclickAgent.onPageStart("20元洗车");
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("20元洗车");
		MobclickAgent.onPause(this);

	}

	@Override
	@SuppressWarnings("deprecation")
	public void findViews() {
		adapter = new WashAdapter(this, washs);

		btnDistance = (Button) findViewById(R.id.wash_distance);
		btnPrice = (Button) findViewById(R.id.wash_price);
		btnBiaozhun = (Button) findViewById(R.id.wash_biaozhun);
		btnSUV = (Button) findViewById(R.id.wash_suv);
		btnSeven = (Button) findViewById(R.id.wash_seven);

		listView = (PullToRefreshListView) findViewById(R.id.wash_list);
		listView.setAdapter(adapter);
		listView.setMode(Mode.BOTH);
		// Pull-down always reloads page 1 and replaces the list; pull-up asks for the following
		// page and appends it.
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(WashCarActivity.this,
						WashDetailActivity.class);
				// Subtracts one from the row position to index washs, which treats the list rows
				// as shifted by one header row.
				intent.putExtra("businessId",
						washs.get(position - 1).getBusinessID());
				intent.putExtra("serviceId",
						washs.get(position - 1).getBusinessServiceID());
				intent.putExtra("carType", carType);
				intent.putExtra("serviceName", "洗车");
				try {
					// Converts the distance in metres to kilometres with two decimals, for example
					// "1500" gives "1.50Km"; if the value does not parse, the extra is left out
					// and the detail screen still opens.
					intent.putExtra(
							"distance",
							new StringBuilder(new DecimalFormat("######0.00")
									.format(Double.parseDouble(washs
											.get(position - 1).getDistance()) / 1000))
									.append("Km").toString());
				} catch (Exception e) {
				}
				startActivity(intent);
			}
		});

		// 选择车型
		findViewById(R.id.wash_biaozhun).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reloads only when the type actually changes, so tapping the already
						// selected type does nothing.
						if (!carType.equals(CarType.biaozhun)) {
							carType = CarType.biaozhun;
							setCarTypeDefault();
							setOnSelect((Button) findViewById(R.id.wash_biaozhun));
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
					setOnSelect((Button) findViewById(R.id.wash_suv));
					stringType = "SUV:";
					init();
				}
			}
		});
		findViewById(R.id.wash_seven).setOnClickListener(
				new OnClickListener() {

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

		// 选择排序方式
		findViewById(R.id.wash_distance).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping a new sort field selects it in its stored direction and clears
						// the other field's arrow; tapping the current field flips its direction.
						// For example, a first tap on price sorts ascending, and a second tap
						// switches it to descending.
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

						// Reloads every time, because either the field or the direction has
						// changed.
						init();
					}
				});
		findViewById(R.id.wash_price).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The query text is not stored here; GetList reads it from the box when the task
				// runs.
				init();
			}
		});
	}

	/**
	 * Car-type codes sent to the server; the selected one is also passed to the detail screen.
	 */
	static class CarType {
		public static final String biaozhun = "1001";
		public static final String suv = "1002";
		public static final String seven = "1003";
	}

	/**
	 * Sort field and direction names passed unchanged to the list request.
	 */
	static class SortField {
		public static final String distance = "distance";
		public static final String salePrice = "salePrice";
	}

	static class SortType {
		public static final String ASC = "ASC";
		public static final String DESC = "DESC";

	}

	public void setSortFiledDefault() {
		setDefault((Button) findViewById(R.id.wash_distance));
		setDefault((Button) findViewById(R.id.wash_price));
	}

	public void setCarTypeDefault() {
		setDefault((Button) findViewById(R.id.wash_biaozhun));
		setDefault((Button) findViewById(R.id.wash_suv));
		setDefault((Button) findViewById(R.id.wash_seven));
	}

	/**
	 * The selected state is a green background with white text, and setDefault reverts a button to
	 * gray with gray text.
	 */
	public void setOnSelect(Button btn) {
		btn.setBackgroundResource(R.drawable.btn_green);
		btn.setTextColor(Color.WHITE);
	}

	public void setDefault(Button btn) {
		btn.setBackgroundResource(R.drawable.btn_gray);
		btn.setTextColor(Color.rgb(136, 136, 136));
	}

	/**
	 * Setting isMore makes the result be appended. If the page comes back empty, onPostExecute
	 * steps pageNo back so the same page is requested on the next pull.
	 */
	public void nextPage() {
		pageNo++;
		isMore = true;
		listTask = new GetList();
		listTask.execute();
	}

	public void lastPage() {
		isMore = false;
		pageNo = 1;
		listTask = new GetList();
		listTask.execute();
	}

	public static WashCarActivity getInstance() {
		return instance;
	}

	/**
	 * Used elsewhere to switch city; it changes the city and reloads from page 1 on the current
	 * instance.
	 */
	public static void refresh(String s) {
		instance.cityName = s;
		instance.init();
	}

	/**
	 * Clears the visible rows right away and shows the loading dialog. Any earlier task is
	 * cancelled so its late result does not reach onPostExecute, because AsyncTask calls
	 * onCancelled instead for a cancelled task. cancel(false) does not interrupt a request that is
	 * already running.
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

	class GetList extends AsyncTask<String, String, List<WashCarBean>> {

		@Override
		protected List<WashCarBean> doInBackground(String... params) {

			// Sends the current city, the HomePage coordinates, the filters, the page and the
			// search text, and returns null when loading fails.
			return GetData.getInstance().getWashCarList(
					cityName, HomePage.lng, HomePage.lat, carType, sortField,
					sortType, pageNo, pageSize, searchBox.getText().toString());
		}

		@Override
		public void onPostExecute(final List<WashCarBean> result) {
			// The dialog and the pull indicator are closed before the isRun check, so they are
			// closed even when the rest is skipped.
			CircleDialog.getInstance().dismiss();
			try {
				listView.onRefreshComplete();
			} catch (Exception e) {

			}
			if (!isRun) {
				return;
			}
			// A null result offers a retry, which runs init() again, or closes the screen on
			// cancel.
			if (result == null) {
				ClspDialog.getInstance().show(WashCarActivity.this,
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
				return;
			} else {
				if (isMore) {
					washs.addAll(result);
				} else {
					washs = result;
				}
				// An empty later page undoes the increment from nextPage. For example, if page 3
				// returns nothing, pageNo returns to 2 and the next pull-up requests page 3 again.
				if (result.size() == 0 && pageNo != 1) {
					pageNo--;
				}
				TextView dog = (TextView) findViewById(R.id.dog);
				// The empty-state text depends on whether a search is active, and it is shown only
				// when page 1 has no rows.
				if (searchBox.getText().toString().length() > 0) {
					dog.setText(getString(R.string.nosuchitem));
				} else {
					dog.setText(getString(R.string.dog));
				}
				if (washs.size() == 0 && pageNo == 1) {
					dog.setVisibility(View.VISIBLE);
				} else {
					dog.findViewById(R.id.dog).setVisibility(View.GONE);
				}
				if (washs.size() == 0 && pageNo != 1) {
					ClspAlert.getInstance().show(WashCarActivity.this, "已无更多");
					listView.onRefreshComplete();
				} else {
					// Needed after both branches, because the replace branch gives washs a new
					// list object that the adapter does not yet hold.
					adapter.refresh(washs);
				}
			}
		}

	}

	/**
	 * Renders one business per row from the list it was last given, reusing row views through
	 * ViewHolder.
	 */
	class WashAdapter extends BaseAdapter {

		List<WashCarBean> list = new ArrayList<WashCarBean>();
		LayoutInflater inflater;

		public WashAdapter(Context context, List<WashCarBean> l) {
			inflater = LayoutInflater.from(context);
			list = l;
		}

		/**
		 * Keeps a reference to the caller's list rather than a copy, so changes to washs show up
		 * after notifyDataSetChanged.
		 */
		public void refresh(List<WashCarBean> l) {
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
			final WashCarBean bean = list.get(position);
			ViewHolder holder;
			// Views are looked up and the strike-through is applied only when a row is first
			// inflated; recycled rows reuse the holder saved in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_product_list, null);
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
				ViewHelper.setDeleteLine(holder.priceOld);
				holder.btnMessage = (DrawableCenterTextView) convertView
						.findViewById(R.id.product_message);
				holder.ratingBar = (RatingBar) convertView
						.findViewById(R.id.ratingBar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			mLoad.getInstance().imageLoader.displayImage("http://img.example/"
					+ bean.getImagePath(), holder.image, mLoad.getInstance().options);
			holder.name.setText(bean.getBusinessName());

			// Same metre-to-kilometre formatting as the detail extra. If parsing fails, the
			// recycled row keeps its previous text, and the distance is hidden altogether when
			// there is no location fix.
			try {
				holder.distance.setText(new StringBuilder(new DecimalFormat(
						"######0.00").format(Double.parseDouble(bean
						.getDistance()) / 1000)).append("Km").toString());
			} catch (Exception e) {

			}

			if (!HomePage.isLocationed()) {
				holder.distance.setVisibility(View.GONE);
			} else {
				holder.distance.setVisibility(View.VISIBLE);
			}
			holder.address.setText("地址:" + bean.getBusinessAddress());
			holder.price.setText("￥" + bean.getSalePrice());

			// A blank market price clears the old-price field, so a recycled row does not show
			// another business's price.
			if (ApplicationHelper.isEmpty(bean.getMarketPrice())) {
				holder.priceOld.setText("");
			} else {
				holder.priceOld.setText("￥" + bean.getMarketPrice());
			}
			holder.type.setText(stringType);
			holder.btnToHere.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Navigation needs both the current location and coordinates for the business
					// that can be parsed; if either coordinate fails to parse, the tap is ignored.
					if (HomePage.isLocationed()) {
						Intent intent = new Intent();
						try {
							intent.putExtra("lat",
									Double.parseDouble(bean.getLat()));
							intent.putExtra("lng",
									Double.parseDouble(bean.getLng()));
						} catch (Exception e) {
							return;
						}
						intent.putExtra("name", bean.getBusinessName());
						intent.setClass(WashCarActivity.this,
								NavigationActivity.class);
						startActivity(intent);
					} else {
						ClspAlert.getInstance().show(WashCarActivity.this,
								"无法获取当前位置，此功能暂不可用");
					}
				}
			});
			// Shows the review count followed by a unit character and opens the review list for
			// this business service.
			holder.btnMessage.setText(new StringBuilder(bean.getEvrecordCount()
					+ "").append("条").toString());
			holder.btnMessage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WashCarActivity.this,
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

	/**
	 * Caches a row's child views so getView does not repeat findViewById when a row is recycled.
	 */
	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView distance;
		TextView address;
		TextView price;
		TextView priceOld;
		DrawableCenterTextView btnToHere;
		DrawableCenterTextView btnMessage;
		RatingBar ratingBar;
		TextView type;
	}
}
