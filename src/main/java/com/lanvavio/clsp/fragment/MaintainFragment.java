/*
 * Shows a paged, sortable list of service offers and reloads it from a background task.
 * onCreateView builds the adapter and button handlers, then calls init(). Sort buttons, the search
 * string and the retry dialog also call init(), which resets to page 1, clears the list and starts
 * a GetMaintain task. Pull-down calls lastPage() and pull-up calls nextPage(). Each task reads the
 * shared fields pageNo, sortField, sortType, searchString and the HomePage location while it runs.
 * onPostExecute then either replaces or appends to the list, depending on isMore, and updates the
 * empty-state text and the adapter.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.activity.CommentListActivity;
import com.lanvavio.clsp.activity.ProductInfoActivity;
import com.lanvavio.clsp.bean.ServiceBean;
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

public class MaintainFragment extends Fragment {
	/**
	 * 1-based page index sent with each request; nextPage increments it and onPostExecute steps it
	 * back when a page comes back empty.
	 */
	private int pageNo = 1;
	private static int pageSize = 10;
	private PullToRefreshListView listView;
	private Context context;
	private Activity activity;
	private MaintainAdapter adapter;
	/**
	 * Backing list for the adapter; onPostExecute may swap in a new list object, so the adapter
	 * only sees it after refresh().
	 */
	private List<ServiceBean> list = new ArrayList<ServiceBean>();
	Drawable up;
	Drawable down;
	private Button btnDistance, btnPrice;
	private View v;
	private String sortField = SortField.distance;
	private String sortType = SortType.ASC;
	/**
	 * Cleared in onDestroy so that finishing tasks stop touching views of a destroyed fragment.
	 */
	private boolean isRun=true;
	private String cityName=ApplicationHelper.getCityName();
	private String searchString=null;
	/**
	 * Shared layout params for every label view added in getView: full width, wrap height and
	 * weight 1; the adapter constructor also sets vertical centring on it.
	 */
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	/**
	 * Calls init() right away, so onCreateView must already have created the adapter and context
	 * that init() uses.
	 */
	public void setSearchString(String searchString){
		this.searchString=searchString;
		init();
	};
	public String getSearchString(){
		return this.searchString;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_maintain, null);
		activity = getActivity();
		context = getActivity();
		findViews();
		// setCompoundDrawables draws nothing without bounds, so both arrow icons get their
		// intrinsic minimum size here.
		up = getResources().getDrawable(R.drawable.shengxu);
		up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
		down = getResources().getDrawable(R.drawable.jiangxu);
		down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
		// The first load runs only after findViews, because init() refreshes the adapter created
		// there.
		init();
		return v;
	}
	public static void refresh(String searchString) {
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun=false;
	}

	public void findViews() {
		adapter = new MaintainAdapter(context, list);
		btnDistance = (Button) v.findViewById(R.id.maintain_distance);
		btnPrice = (Button) v.findViewById(R.id.maintain_price);
		listView = (PullToRefreshListView) v.findViewById(R.id.maintain_list);
		listView.setAdapter(adapter);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		listView.setMode(Mode.BOTH);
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
		btnDistance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap on the active field flips its direction: starting from true, the
				// first repeat tap gives DESC with the down arrow. Switching fields clears the
				// other button's arrow and keeps this button's last direction.
				if (sortField.equals(SortField.distance)) {
					distanceSheng = !distanceSheng;
				} else {
					btnPrice.setCompoundDrawables(null, null, null, null);
					sortField = SortField.distance;
					setSortFiledDefault();
					setOnSelect(btnDistance);
				}
				if (distanceSheng) {
					btnDistance
							.setCompoundDrawables(null, null, up, null);
					sortType = SortType.ASC;
				} else {
					btnDistance.setCompoundDrawables(null, null,
							down, null);
					sortType = SortType.DESC;
				}
				init();
			}
		});
		btnPrice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sortField.equals(SortField.salePrice)) {
					priceSheng = !priceSheng;
				} else {
					btnDistance.setCompoundDrawables(null, null, null,
							null);
					sortField = SortField.salePrice;
					setSortFiledDefault();
					setOnSelect(btnPrice);

				}
				if (priceSheng) {
					btnPrice
							.setCompoundDrawables(null, null, up, null);
					sortType = SortType.ASC;
				} else {
					btnPrice.setCompoundDrawables(null, null,
							down, null);
					sortType = SortType.DESC;
				}
				init();
			}
		});
	}

	private boolean priceSheng = true;
	private boolean distanceSheng = true;

	/**
	 * Resets both buttons to the gray style; the caller then highlights the selected one.
	 */
	public void setSortFiledDefault() {
		setDefault(btnDistance);
		setDefault(btnPrice);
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
	 * isMore makes onPostExecute append the result instead of replacing the list; the task is
	 * stored so init() can cancel it.
	 */
	public void nextPage() {
		pageNo++;
		isMore=true;
		task = new GetMaintain();
		task.execute();
	}

	/**
	 * Reloads page 1 and replaces the list, without the loading dialog or the clearing that init()
	 * does.
	 */
	public void lastPage() {
		isMore=false;
		pageNo = 1;
		new GetMaintain().execute();
	}
	/**
	 * Full reload, used on first display, on sort change, on a new search and on retry.
	 */
	public void init(){
		pageNo=1;
		isMore=false;
		// cancel(false) lets doInBackground finish but skips onPostExecute, so a stale page is
		// never merged into the new list; onCancelled still ends the refresh spinner.
		if (task != null) {
			task.cancel(false);
		}
		// Clearing and refreshing at once empties the visible list before the new request returns.
		list.clear();
		adapter.refresh(list);
		CircleDialog.getInstance().showDialog(context, "正在加载数据", true);
		task = new GetMaintain();
		task.execute(); 
	}
	/**
	 * Selects append (true) or replace (false) when a result arrives.
	 */
	public boolean isMore = true;
	private GetMaintain task;

	/**
	 * Runs the list request off the UI thread; the result is null when loading fails, which
	 * triggers the retry dialog.
	 */
	class GetMaintain extends AsyncTask<String, String, List<ServiceBean>> {

		@Override
		protected List<ServiceBean> doInBackground(String... params) {
			// Fields are read when the task runs, not when it is created, so the request uses
			// whatever sort, page and search values hold at that moment.
			return GetData.getInstance().getMaintainList(cityName, sortField, sortType,
					HomePage.lng, HomePage.lat, pageNo, pageSize,searchString);
		}

		@Override
		protected void onCancelled() {
			// Only the refresh spinner is ended; the list keeps its current contents.
			if(isRun){
				try {
					listView.onRefreshComplete();
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onPostExecute(List<ServiceBean> result) {
			// The loading dialog is dismissed even after destruction; everything else waits on
			// isRun.
			CircleDialog.getInstance().dismiss();
			if(isRun){
				try {
					listView.onRefreshComplete();
				} catch (Exception e) {
				}
			
			if (result != null) {
				if (isMore) {
					list.addAll(result);
				} else {
					// Replacing takes the result object itself as the new list.
					list = result;
				}
				// An empty page beyond the first undoes the increment, so the next pull-up asks
				// for the same page again; for example, page 3 empty sets pageNo back to 2.
				if (result.size() == 0 && pageNo!=1)
					pageNo--;
				// The empty-state text shows a no-results message while a search is active, and
				// the default text otherwise.
				TextView dog=(TextView) v.findViewById(R.id.dog);
				if(MaintainFragment.this.searchString!=null){
					dog.setText(context.getString(R.string.nosuchbusiness));
				}else{
					dog.setText(context.getString(R.string.dog));
				}
				// The empty state is visible only when page 1 returned nothing.
				if(list.size()==0&&pageNo==1){
					dog.setVisibility(View.VISIBLE);
				}
				else{
					dog.setVisibility(View.GONE);

				}
				// With an empty list past page 1, a no-more-data alert is shown and the adapter
				// keeps its previous list.
				if (list.size() == 0 && pageNo != 1) {
					ClspAlert.getInstance().show(context, "已无更多");

				} else {
					adapter.refresh(list);
				}
			} else {
				Log.e("maintain", "null");
				// On failure, confirm dismisses the dialog and runs init() again, and cancel
				// finishes the host activity.
				ClspDialog.getInstance().show(context,
						"获取数据失败，是否重试?",
						new View.OnClickListener() {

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
								activity.finish();
							}
						});
			}}
		}

	}

	/**
	 * Binds ServiceBean items to item_baoyang rows and uses a ViewHolder to reuse row views.
	 */
	class MaintainAdapter extends BaseAdapter {
		LayoutInflater inflater;

		List<ServiceBean> sList = new ArrayList<ServiceBean>();

		public MaintainAdapter(Context c, List<ServiceBean> list) {
			params.gravity = Gravity.CENTER_VERTICAL;
			inflater = LayoutInflater.from(c);
			this.sList = list;
		}

		/**
		 * Replaces the adapter's list reference, not its contents, and redraws.
		 */
		public void refresh(List<ServiceBean> list) {
			this.sList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return sList.size();
		}

		@Override
		public Object getItem(int position) {
			return sList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View cView, ViewGroup arg2) {
			final ServiceBean bean = sList.get(position);
			ViewHolder holder = null;
			// Child views are looked up only when a new row is inflated; recycled rows take them
			// from the tag.
			if (cView == null) {
				cView = inflater.inflate(R.layout.item_baoyang, null);
				holder = new ViewHolder();
				holder.image = (ImageView) cView
						.findViewById(R.id.baoyang_image);
				holder.distance = (TextView) cView
						.findViewById(R.id.baoyang_distance);
				holder.name = (TextView) cView.findViewById(R.id.baoyang_name);
				holder.price = (TextView) cView
						.findViewById(R.id.baoyang_price);
				holder.priceOld = (TextView) cView
						.findViewById(R.id.baoyang_price_old);
				holder.labelLayout = (LinearLayout) cView
						.findViewById(R.id.layout_label);
				ViewHelper.setDeleteLine(holder.priceOld);
				holder.ratingBar = (RatingBar) cView
						.findViewById(R.id.ratingBar);
				holder.btnMessage = (DrawableCenterTextView) cView
						.findViewById(R.id.baoyang_message);
				cView.setTag(holder);
			} else {
				holder = (ViewHolder) cView.getTag();
			}

			holder.name.setText(bean.getServiceName());
			// The distance arrives as a string in meters and is shown in km with two decimals, for
			// example "1534" becomes "1.53Km". If parsing fails, the row keeps its previous text.
			try {
				holder.distance.setText(new DecimalFormat("######0.00")
						.format((Double.parseDouble(bean.getDistance()) / 1000))
						+ "Km");
			} catch (Exception e) {
			}
			// Distance is hidden until HomePage reports a location fix.
			if (!HomePage.isLocationed()) {
				holder.distance.setVisibility(View.GONE);
			} else
				holder.distance.setVisibility(View.VISIBLE);
			holder.price.setText("￥"+bean.getSalePrice().toString());
			// An empty market price leaves the crossed-out old price blank.
			if (ApplicationHelper.isEmpty(bean.getMarketPrice().toString())) {
				holder.priceOld.setText("");
			} else
				holder.priceOld.setText("￥" + bean.getMarketPrice().toString());

			mLoad.getInstance().imageLoader.displayImage("http://img.carservice.example/"
					+ bean.getImagePath(), holder.image, mLoad.getInstance().options);

			// Labels are rebuilt on every bind, because a recycled row still holds the previous
			// item's labels.
			holder.labelLayout.removeAllViews();
			if (bean.getLabel() != null) {
					for (int j = 0; j < bean.getLabel().size(); j++) {
							View v = inflater.inflate(
									R.layout.item_product_label, null);
							TextView tv = (TextView) v
									.findViewById(R.id.product_label);
							ImageView imgLabel = (ImageView) v
									.findViewById(R.id.imgLabel);
							mLoad.getInstance().imageLoader.displayImage(
									"http://img.carservice.example/"
											+ bean.getLabel()
													.get(j).getLabelImage(),
									imgLabel, mLoad.getInstance().options);
							tv.setText(bean.getLabel()
									.get(j).getLabelName());
							tv.setGravity(Gravity.CENTER_VERTICAL);
							try {
								// A failed addView is logged and skipped, so one bad label does
								// not stop the rest.
								holder.labelLayout.addView(v, params);
							} catch (Exception e) {
								Log.i("LabelLayout", e.toString());
							}
						}
			}

			cView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setClass(context, ProductInfoActivity.class);
					intent.putExtra("id", bean.getBusinessServiceID());
					// The score is passed as an int scaled by 10, for example 4.5 becomes 45.
					int score = (int) (bean.getScore() * 10);
					intent.putExtra("score", score);
					startActivity(intent);
				}
			});
			holder.btnMessage.setText(bean.getEvrecordCount() + "条");
			holder.btnMessage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							CommentListActivity.class);
					intent.putExtra("ID", bean.getBusinessID());
					intent.putExtra("BSID", bean.getBusinessServiceID());
					context.startActivity(intent);
				}
			});
			holder.ratingBar.setRating(bean.getScore());
			return cView;
		}

	}

	/**
	 * Holds a row's child views so getView looks them up only once per inflated row.
	 */
	static class ViewHolder {
		ImageView image;
		TextView distance;
		TextView name;
		TextView price;
		TextView priceOld;
		LinearLayout labelLayout;
		RatingBar ratingBar;
		DrawableCenterTextView btnMessage;
	}

	/**
	 * Values sent to the server as sort direction and sort field.
	 */
	static class SortType {
		public final static String ASC = "ASC";
		public final static String DESC = "DESC";
	}

	static class SortField {
		public final static String salePrice = "salePrice";
		public final static String distance = "distance";
	}
}
