/*
 * Shows a paged, pull-to-refresh list of car service businesses, fetched in the background for the
 * service ID and name taken from the host activity's intent, the current city and location, a
 * chosen car type, a sort field and direction, and an optional search string. Car type and sort
 * buttons change that state and call init, which clears the shared washs list, shows a loading
 * dialog and starts a GetList task through load. Pull down reloads page one and pull up requests
 * the next page. GetList's result replaces or extends washs, which WashAdapter renders; taps open
 * the detail, navigation or comment screens.
 */
package com.lanvavio.clsp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.activity.CommentListActivity;
import com.lanvavio.clsp.activity.NavigationActivity;
import com.lanvavio.clsp.activity.WashDetailActivity;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CarHairdressingFragment extends Fragment {

	private View view;
	private Activity activity;
	private Context context;
	private WashAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Rows requested per page.
	 */
	private static int pageSize = 10;
	/**
	 * One-based page index: init and lastPage reset it to 1, nextPage increments it, and an empty
	 * later page steps it back.
	 */
	private int pageNo = 1;
	/**
	 * The adapter starts out holding this same instance; a replacing result rebinds this field,
	 * and the adapter only sees the new list through refresh.
	 */
	private List<CarHairdressingBean> washs = new ArrayList<CarHairdressingBean>();
	private Button btnDistance, btnPrice, btnBiaozhun, btnSUV, btnSeven;
	private String carType = CarType.biaozhun;
	private String sortField = SortField.distance;
	private String sortType = SortType.ASC;
	/**
	 * Overwritten in onCreateView from the intent; a missing extra leaves null here, and likewise
	 * for serviceName.
	 */
	private String serviceID = "";
	private String serviceName = "优质美容";
	/**
	 * Cleared in onDestroy so a result arriving afterwards touches neither the list nor the
	 * dialogs.
	 */
	private boolean isRun = true;
	private String cityName = ApplicationHelper.getCityName();

	/**
	 * Prefix shown in every row's type field, changed together with carType.
	 */
	public String stringType = "标准:";

	/**
	 * Direction flags kept separately for price and distance, so each sort button remembers its
	 * last direction when the user switches back to it.
	 */
	private boolean priceSheng = true;
	private boolean distanceSheng = true;
	/**
	 * True makes the next result append to washs (pull up); false makes it replace washs (pull
	 * down). init does not reset it, but init empties washs first, so either branch yields only
	 * the new page.
	 */
	public boolean isMore = true;

	private String searchString;

	/**
	 * Reloads at once through init, which uses the adapter and context, so it only works after
	 * onCreateView has run.
	 */
	public void setSearchString(String searchString) {
		this.searchString = searchString;
		init();
	}

	public String getSearchString() {
		return this.searchString;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_car_hairdressing, null);
		activity = getActivity();
		context = getActivity();
		// Bounds are set here because setCompoundDrawables draws nothing for a drawable without
		// bounds.
		up = getResources().getDrawable(R.drawable.shengxu);
		up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());

		down = getResources().getDrawable(R.drawable.jiangxu);
		down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
		serviceID = activity.getIntent().getStringExtra("ID");
		serviceName = activity.getIntent().getStringExtra("NAME");
		// Must precede init, which needs the adapter created in findViews.
		findViews();// 初始化相关方法
		init();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	public void findViews() {
		adapter = new WashAdapter(context, washs);
		btnDistance = (Button) view.findViewById(R.id.wash_distance);
		btnPrice = (Button) view.findViewById(R.id.wash_price);
		btnBiaozhun = (Button) view.findViewById(R.id.wash_biaozhun);
		btnSUV = (Button) view.findViewById(R.id.wash_suv);
		btnSeven = (Button) view.findViewById(R.id.wash_seven);

		listView = (PullToRefreshListView) view.findViewById(R.id.wash_list);
		listView.setAdapter(adapter);
		// BOTH enables pull down for lastPage and pull up for nextPage.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				lastPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				nextPage();
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, WashDetailActivity.class);
				// List positions are one ahead of washs indexes, so the row at position 1 maps to
				// washs.get(0).
				intent.putExtra("businessId", washs.get(arg2 - 1)
						.getBusinessID());
				intent.putExtra("serviceId",
						washs.get(arg2 - 1).getBusinessServiceID());
				intent.putExtra("carType", carType);
				intent.putExtra("serviceName", serviceName);
				// Converts metres to kilometres with two decimals, e.g. "1234" becomes 1.234 and
				// then "1.23Km"; if the distance does not parse, the extra is simply left out.
				try {
					intent.putExtra("distance",
							new StringBuilder(
									new DecimalFormat("######0.00").format(Double
											.parseDouble(washs
													.get(arg2 - 1).getDistance()
													) / 1000)).append("Km")
									.toString());
				} catch (Exception e) {

				}
				startActivity(intent);
			}
		});

		view.findViewById(R.id.wash_biaozhun).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Re-clicking the selected car type does nothing; otherwise all three
						// buttons are grayed, this one is highlighted and the list reloads from
						// page one.
						if (!carType.equals(CarType.biaozhun)) {
							carType = CarType.biaozhun;
							setCarTypeDefault();
							setOnSelect((Button) view
									.findViewById(R.id.wash_biaozhun));

							stringType = "标准:";

							init();
						}
					}
				});

		view.findViewById(R.id.wash_suv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!carType.equals(CarType.suv)) {
							carType = CarType.suv;
							setCarTypeDefault();
							setOnSelect((Button) view.findViewById(R.id.wash_suv));

							stringType = "SUV:";

							init();
						}
					}
				});

		view.findViewById(R.id.wash_seven).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!carType.equals(CarType.seven)) {
							carType = CarType.seven;

							setCarTypeDefault();
							setOnSelect((Button) view.findViewById(R.id.wash_seven));

							stringType = "七座:";

							init();
						}
					}
				});

		view.findViewById(R.id.wash_distance).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Switching from price highlights distance and clears the price arrow but
						// keeps distanceSheng; clicking distance again only flips the direction.
						// Either way the arrow and sortType follow the flag, and the list reloads.
						if (!sortField.equals(SortField.distance)) {
							sortField = SortField.distance;
							setSortFiledDefault();
							setOnSelect((Button) view
									.findViewById(R.id.wash_distance));
							((Button) view.findViewById(R.id.wash_price))
									.setCompoundDrawables(null, null, null,
											null);
						} else {
							distanceSheng = !distanceSheng;
						}
						if (distanceSheng) {
							sortType = SortType.ASC;
							((Button) view.findViewById(R.id.wash_distance))
									.setCompoundDrawables(null, null, up, null);
						} else {
							sortType = SortType.DESC;
							((Button) view.findViewById(R.id.wash_distance))
									.setCompoundDrawables(null, null, down,
											null);
						}
						init();
					}
				});

		view.findViewById(R.id.wash_price).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Mirrors the distance handler using priceSheng and the salePrice field.
						if (!sortField.equals(SortField.salePrice)) {
							sortField = SortField.salePrice;
							setSortFiledDefault();
							setOnSelect((Button) view
									.findViewById(R.id.wash_price));
							((Button) view.findViewById(R.id.wash_distance))
									.setCompoundDrawables(null, null, null,
											null);
						} else {
							priceSheng = !priceSheng;
						}
						if (priceSheng) {
							sortType = SortType.ASC;
							((Button) view.findViewById(R.id.wash_price))
									.setCompoundDrawables(null, null, up, null);
						} else {
							sortType = SortType.DESC;
							((Button) view.findViewById(R.id.wash_price))
									.setCompoundDrawables(null, null, down,
											null);
						}
						init();
					}
				});
	}

	Drawable up;
	Drawable down;

	/**
	 * Codes sent to the server as carType and passed on to the detail screen.
	 */
	static class CarType {
		public static final String biaozhun = "1001";
		public static final String suv = "1002";
		public static final String seven = "1003";
	}

	static class SortField {
		public static final String salePrice = "salePrice";
		public static final String distance = "distance";
	}

	static class SortType {
		public static final String ASC = "ASC";
		public static final String DESC = "DESC";
	}

	public void setSortFiledDefault() {
		setDefault((Button) view.findViewById(R.id.wash_distance));
		setDefault((Button) view.findViewById(R.id.wash_price));
	}

	public void setCarTypeDefault() {
		setDefault((Button) view.findViewById(R.id.wash_biaozhun));
		setDefault((Button) view.findViewById(R.id.wash_suv));
		setDefault((Button) view.findViewById(R.id.wash_seven));
	}

	public void setOnSelect(Button btn) {
		btn.setBackgroundResource(R.drawable.btn_green);
		btn.setTextColor(Color.WHITE);
	}

	public void setDefault(Button btn) {
		btn.setBackgroundResource(R.drawable.btn_gray);
		btn.setTextColor(Color.rgb(136, 136, 136));
	}

	/**
	 * Keeps existing rows and asks for the following page.
	 */
	public void nextPage() {
		isMore = true;
		pageNo++;
		load();
	}

	/**
	 * Reloads page one and replaces the current rows.
	 */
	public void lastPage() {
		isMore = false;
		pageNo = 1;
		load();
	}

	private GetList task;

	/**
	 * cancel(false) lets a running request finish, but AsyncTask then calls onCancelled instead of
	 * onPostExecute, so only the newest task's result is applied.
	 */
	private void load() {
		if (task != null)
			task.cancel(false);
		task = new GetList();
		task.execute();
	}

	public void init() {
		pageNo = 1;
		washs.clear();
		adapter.refresh(washs);
		CircleDialog.getInstance().showDialog(context, "正在加载数据", true);
		load();
	}

	class GetList extends AsyncTask<String, String, List<CarHairdressingBean>> {
		@Override
		protected List<CarHairdressingBean> doInBackground(String... params) {
			// Reads the fragment fields and the location in HomePage when the task runs on the
			// worker thread.
			return GetData.getInstance().getCatHairdressingList(serviceID,
					cityName, HomePage.lng, HomePage.lat, carType, sortField,
					sortType, pageNo, pageSize, searchString);
		}

		@Override
		public void onPostExecute(List<CarHairdressingBean> result) {
			// The dialog is dismissed and the pull indicator reset before the isRun check, so this
			// happens even after destruction.
			CircleDialog.getInstance().dismiss();
			try {
				listView.onRefreshComplete();
			} catch (Exception e) {

			}
			if (isRun == false)
				return;
			// A null result counts as a failure: retry reruns init, while cancel closes the host
			// activity.
			if (result == null) {
				ClspDialog.getInstance().show(context, "加载失败,是否重试？",
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								ClspDialog.getInstance().dismiss();
								init();
							}
						});
				ClspDialog.getInstance().setCancelOnClick(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								ClspDialog.getInstance().dismiss();
								activity.finish();
							}
						});
			} else {
				if (isMore)
					washs.addAll(result);
				else
					washs = result;
				// An empty later page undoes the increment, e.g. page 3 returns nothing, so pageNo
				// goes back to 2 and the next pull up requests page 3 again.
				if (result.size() == 0 && pageNo != 1) {
					pageNo--;
				}
				final TextView dog = (TextView) view.findViewById(R.id.dog);
				// The empty-state text differs when a search is active.
				if (searchString != null) {
					dog.setText(context.getString(R.string.nosuchbusiness));
				} else {
					dog.setText(context.getString(R.string.dog));
				}
				// The empty-state view shows only when nothing is listed on page one.
				if (washs.size() == 0 && pageNo == 1)
					dog.setVisibility(View.VISIBLE);
				else
					dog.setVisibility(View.GONE);

				// The "no more" alert appears only when the combined list is empty beyond page
				// one; otherwise the adapter is handed the current washs reference, which the
				// replace branch may have changed.
				if (washs.size() == 0 && pageNo != 1) {
					ClspAlert.getInstance().show(context, "已无更多");
					listView.onRefreshComplete();
				} else {
					adapter.refresh(washs);
					listView.setVisibility(View.VISIBLE);
					((ListView) listView.getRefreshableView())
							.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Caches the row's subviews in the row's tag so recycled rows skip findViewById.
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

	class WashAdapter extends BaseAdapter {
		List<CarHairdressingBean> list = new ArrayList<CarHairdressingBean>();
		LayoutInflater inflater;

		public WashAdapter(Context context, List<CarHairdressingBean> l) {
			inflater = LayoutInflater.from(context);
			this.list = l;
		}

		/**
		 * Swaps in the given list reference, then redraws.
		 */
		public void refresh(List<CarHairdressingBean> list2) {
			list = list2;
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
			final CarHairdressingBean bean = list.get(position);
			ViewHolder holder;

			// Rows are inflated only when no recycled view is offered; setDeleteLine is applied to
			// priceOld once, at creation.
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
					+ bean.getImagePath(), holder.image,
					mLoad.getInstance().options);
			holder.name.setText(bean.getBusinessName());
			// Same metre-to-kilometre formatting as the item click; parse errors are swallowed.
			try {
				holder.distance.setText(new StringBuilder(
						new DecimalFormat("######0.00").format(Double
								.parseDouble(bean.getDistance() ) / 1000))
						.append("Km").toString());
			} catch (Exception e) {
			}
			// Distance is hidden while HomePage reports no location.
			if (!HomePage.isLocationed())
				holder.distance.setVisibility(View.GONE);
			else
				holder.distance.setVisibility(View.VISIBLE);
			holder.address.setText("地址:" + bean.getBusinessAddress());
			holder.price.setText("￥" + bean.getSalePrice());
			// An empty market price leaves the old-price field blank rather than showing a lone
			// currency sign.
			if (ApplicationHelper.isEmpty(bean.getMarketPrice())) {
				holder.priceOld.setText("");
			} else {
				holder.priceOld.setText("￥" + bean.getMarketPrice());
			}
			// stringType is read at bind time, so rows pick up a car-type change whenever they
			// rebind.
			holder.type.setText(stringType);
			// Listeners are reattached on every bind so a recycled row acts on its current bean.
			holder.btnToHere.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Navigation needs both the user's location and business coordinates that
					// parse as doubles; either failure shows an alert and starts nothing.
					if(HomePage.isLocationed()){
						Intent intent = new Intent();
						try {
							intent.putExtra("lat", Double.parseDouble(bean
									.getLat()));
							intent.putExtra("lng", Double.parseDouble(bean
									.getLng()));
						} catch (Exception e) {
							ClspAlert.getInstance().show(context, "无法获取商家位置");
							return;
						}
						intent.putExtra("name", bean.getBusinessName());
						intent.setClass(context, NavigationActivity.class);
						startActivity(intent);
					} else {
						ClspAlert.getInstance().show(context, "无法获取当前位置，此功能暂不可用");
					}
				}
			});
			// Shows the bean's evaluation record count followed by "条".
			holder.btnMessage.setText(bean.getEvrecordCount() + "条");
			holder.btnMessage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CommentListActivity.class);
					intent.putExtra("ID", bean.getBusinessID());
					intent.putExtra("BSID", bean.getBusinessServiceID());
					// Starts the comment list through the adapter's context, passing the business
					// and business-service IDs.
					context.startActivity(intent);
				}
			});
			holder.ratingBar.setRating(bean.getScore());
			return convertView;
		}
	}
}
