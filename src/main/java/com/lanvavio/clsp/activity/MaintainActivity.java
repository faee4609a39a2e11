/*
 * Shows a paged, sortable and searchable list of discounted maintenance services for a city. A
 * full reload goes through init, which resets to page one and calls startFetch; pull gestures also
 * end in startFetch, which replaces any running GetMaintain task. GetMaintain reads the shared
 * paging, sort, city and search state in the background. It then appends to or replaces list on
 * the main thread, handles empty pages and failures, and hands the list to MaintainAdapter.
 * MaintainAdapter binds each ServiceBean to a recycled row and opens detail or comment screens on
 * tap.
 */
package com.lanvavio.clsp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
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
import com.lanvavio.clsp.views.DrawableCenterTextView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 特价保养
 *
 */
public class MaintainActivity extends BaseActivity {
	/**
	 * Newest created screen; the static refresh works through it.
	 */
	private static MaintainActivity instance;
	private MaintainAdapter adapter;
	private Button btnDistance,btnPrice;
	private PullToRefreshListView listView;
	private EditText searchBox;
	private Button searchBtn;
	/**
	 * 1-based page to request; stepped back when a later page comes back empty.
	 */
	private int pageNo = 1;
	private static int pageSize = 10;
	/**
	 * Rows shown by the adapter; GetMaintain may swap in a new list object, which is then passed
	 * to the adapter.
	 */
	private List<ServiceBean> list = new ArrayList<ServiceBean>();
	/**
	 * Passed to GetData together with sortType; the start of distance ascending matches
	 * distanceSheng being true.
	 */
	private String sortField = SortField.distance;
	private String sortType = "ASC";
	/**
	 * Cleared in onDestroy so a result arriving later skips every view update except dismissing
	 * the progress dialog.
	 */
	private boolean isRun = true;
	/**
	 * Read once when the activity object is built; the static refresh can replace it.
	 */
	private String cityName = ApplicationHelper.getCityName();
	/**
	 * Remembered direction per sort field, true meaning ascending; each keeps its value while the
	 * other field is active.
	 */
	private boolean priceSheng = true;
	private boolean distanceSheng = true;
	/**
	 * Arrow icons for ascending and descending, sized in onCreate.
	 */
	Drawable up, down;
	/**
	 * True appends the fetched page to list, false replaces list with it; nextPage and lastPage
	 * set it, and init leaves it as it was.
	 */
	public boolean isMore = true;
	/**
	 * The fetch in flight, if any, kept so startFetch can cancel it.
	 */
	private GetMaintain task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_maintain, "特价保养", true);
		instance = this;
		up = this.getResources().getDrawable(R.drawable.shengxu);
		// setCompoundDrawables draws with the drawable's own bounds, so both arrows are sized once
		// here to their minimum size.
		up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
		down = this.getResources().getDrawable(R.drawable.jiangxu);
		down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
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
		MobclickAgent.onPageStart("特价保养"); 
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("特价保养");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 排序类型,排序字段
	 *
	 */

	static class SortField {
		public static final String distance = "distance";
		public static final String salePrice = "salePrice";
	}

	static class SortType	 {
		public static final String DESC = "DESC";
		public static final String ASC = "ASC";
	}
	
	@Override
	public void findViews() {
		adapter = new MaintainAdapter(this, list);
		btnDistance = (Button) findViewById(R.id.maintain_distance);
		btnPrice = (Button) findViewById(R.id.maintain_price);
		listView = (PullToRefreshListView) findViewById(R.id.maintain_list);
		listView.setAdapter(adapter);
		// BOTH enables pull-down, which reloads page one, and pull-up, which fetches the next
		// page.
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

		btnDistance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the active field flips its direction. Tapping it while price is active
				// switches field, clears the price arrow and highlights distance, keeping
				// distance's last direction. E.g. distance ascending, tap price, tap distance:
				// distance is ascending again.
				if (sortField.equals(SortField.distance)) {
					distanceSheng = !distanceSheng;
				} else {
					btnPrice.setCompoundDrawables(null, null, null, null);
					sortField = SortField.distance;
					setSortFiledDefault();
					setOnSelect(btnDistance);
				}
				
				if (distanceSheng) {
					btnDistance.setCompoundDrawables(null, null, up, null);
					sortType = SortType.ASC;
				} else {
					btnDistance.setCompoundDrawables(null, null, down, null);
					sortType = SortType.DESC;
				}
				// Every sort change reloads from page one.
				init();
			}
		});

		btnPrice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rules as the distance button with the roles swapped.
				if (sortField.equals(SortField.salePrice)) {
					priceSheng = !priceSheng;
				} else {
					btnDistance.setCompoundDrawables(null, null, null, null);
					sortField = SortField.salePrice;
					setSortFiledDefault();
					setOnSelect(btnPrice);
				}	
				if (priceSheng) {
					btnPrice.setCompoundDrawables(null, null, up, null);
					sortType = SortType.ASC;
				} else {
					btnPrice.setCompoundDrawables(null, null, down, null);
					sortType = SortType.DESC;
				}
				init();
			}
		});
		
		searchBox = (EditText) findViewById(R.id.search_box);
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// GetMaintain reads the search text itself, so a search is just a reload.
				init();
			}
		});
	}
	
	/**
	 * Resets both sort buttons to the gray style before setOnSelect highlights the chosen one.
	 */
	public void setSortFiledDefault() {
		setDefault(btnDistance);
		setDefault(btnPrice);
	}
	
	public void setOnSelect(Button b) {
		b.setBackgroundResource(R.drawable.btn_green);
		b.setTextColor(0xFFFFFFFF);
	}
	
	public void setDefault(Button b) {
		b.setBackgroundResource(R.drawable.btn_gray);
		b.setTextColor(Color.rgb(136, 136, 136));
	}

	// 下一页
	public void nextPage() {
		// Advances before fetching; GetMaintain steps pageNo back if the page is empty.
		pageNo++;
		isMore = true;
		startFetch();
	}

	// 上一页
	public void lastPage() {
		// Pull-down fetches page one without clearing list; isMore false makes the result replace
		// it.
		isMore = false;
		pageNo = 1;
		startFetch();
	}

	private void startFetch() {
		// cancel(false) lets the old request run on, but AsyncTask then skips its onPostExecute,
		// so an outdated page can't overwrite newer state.
		if (task != null) {
			task.cancel(false);
		}
		task = new GetMaintain();
		task.execute();
	}

	public static MaintainActivity getInstance() {
		return instance;
	}
	
	/**
	 * Updates the city on the most recently created screen and reloads it; a screen must already
	 * exist.
	 */
	public static void refresh(String cityName) {
			instance.cityName = cityName;
			instance.init();
	}

	public void init() {
		pageNo = 1;
		// Clearing list and refreshing the adapter empties the rows at once, before the request
		// returns.
		list.clear();
		adapter.refresh(list);
		CircleDialog.getInstance().showDialog(this, "正在加载数据", true);
		startFetch();
	}

	class GetMaintain extends AsyncTask<String, String, List<ServiceBean>> {
		@Override
		protected List<ServiceBean> doInBackground(String... params) {
			// Uses the current city, sort, page and search text, and takes the location from
			// HomePage.lng and HomePage.lat.
			return GetData.getInstance().getMaintainList(cityName,sortField, sortType, HomePage.lng, HomePage.lat, pageNo, pageSize, searchBox.getText().toString());
		}

		@Override
		public void onPostExecute(List<ServiceBean> result) {
			// The dialog is dismissed even after onDestroy; all other work waits on isRun.
			CircleDialog.getInstance().dismiss();
			if (isRun) {
				try {
					// Ends the pull animation; any exception from the list view is ignored.
					listView.onRefreshComplete();
				} catch (Exception e) {}
				if (result != null) {
					if (isMore) {
						list.addAll(result);
					} else {
						list = result;
					}
					
					// An empty later page undoes the increment from nextPage, so the next pull-up
					// asks for the same page again: page 4 empty sets pageNo to 3, and the next
					// pull-up requests 4 again.
					if (result.size() == 0 && pageNo != 1) {
						pageNo--;
					}
		
					TextView dog = (TextView) findViewById(R.id.dog);
					
					// The empty-state text differs between a search with no hits and a plain empty
					// list.
					if (searchBox.getText().toString().length() > 0) {
						dog.setText(getString(R.string.nosuchitem));
					} else {
						dog.setText(getString(R.string.dog));	
					}
												
					// The empty view shows only when nothing is listed on page one; after the
					// step-back above, an empty page two also counts as page one.
					if ((list.size() == 0) && (pageNo == 1)) {
						dog.setVisibility(View.VISIBLE);
					} else {
						dog.setVisibility(View.GONE);
					}
					
					// The no-more alert appears only when list is still empty on a later page;
					// otherwise the adapter gets the current list, which may be a new object after
					// a replace.
					if ((list.size() == 0) && (pageNo != 1)) {
						ClspAlert.getInstance().show(MaintainActivity.this, "已无更多");
					}  else {
						adapter.refresh(list);
					}
				} else {
					Log.e("maintain", "null");
					// A null result offers a retry, which reloads from page one, while cancel
					// closes the screen.
					ClspDialog.getInstance().show(MaintainActivity.this, "获取数据失败，是否重试?", new OnClickListener() {
						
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

				}
			}
		}
	}
	
	class MaintainAdapter extends BaseAdapter {
		List<ServiceBean> sList = new ArrayList<ServiceBean>();
		LayoutInflater inflater;
		
		public MaintainAdapter(Context context, List<ServiceBean> list) {
			// Sets gravity on the outer activity's shared params, which every label row added in
			// getView uses.
			params.gravity = Gravity.CENTER_VERTICAL;
			inflater = LayoutInflater.from(context);
			sList = list;
		}
		
		public void refresh(List<ServiceBean> list) {
			sList = list;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final ServiceBean bean = sList.get(position);
			ViewHolder holder;
			// Child views are looked up once per inflated row and kept in a ViewHolder tag;
			// recycled rows reuse them.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_baoyang, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.baoyang_image);
				holder.distance = (TextView) convertView.findViewById(R.id.baoyang_distance);
				holder.name = (TextView) convertView.findViewById(R.id.baoyang_name);
				holder.price = (TextView) convertView.findViewById(R.id.baoyang_price);
				holder.priceOld = (TextView) convertView.findViewById(R.id.baoyang_price_old);
				holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.layout_label);
				ViewHelper.setDeleteLine(holder.priceOld);
				holder.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
				holder.btnMessage = (DrawableCenterTextView)convertView.findViewById(R.id.baoyang_message);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.name.setText(bean.getServiceName());
			try{
				DecimalFormat df = new DecimalFormat("######0.00");  
				// Distance arrives as meters in a string and is shown in km with two decimals,
				// e.g. "1534" gives 1.534 and "1.53Km". Text that isn't a number leaves the field
				// unchanged.
				double dis =  Double.parseDouble(bean.getDistance())/1000;
				holder.distance.setText(df.format(dis)+"Km");
			}catch (Exception e) {
			}			
			
			// Distance is hidden until HomePage reports a location.
			if (!HomePage.isLocationed()) {
				holder.distance.setVisibility(View.GONE);
			} else {
				holder.distance.setVisibility(View.VISIBLE);
			}
			
			holder.price.setText("￥"+bean.getSalePrice().toString());
			// An empty market price blanks the old-price field, so a recycled row doesn't keep the
			// previous item's price.
			if (ApplicationHelper.isEmpty(bean.getMarketPrice().toString())) {
				holder.priceOld.setText("");
			} else {
				holder.priceOld.setText("￥"+bean.getMarketPrice().toString());
			}
			
			// The image path is appended to a fixed base address and loaded with the shared loader
			// options.
			mLoad.getInstance().imageLoader.displayImage("http://images.example/" + bean.getImagePath(), holder.image,
					mLoad.getInstance().options);
			// Recycled rows still hold the previous item's labels, so these are removed before
			// rebuilding.
			holder.labelLayout.removeAllViews();
		
			if (bean.getLabel() != null) {
				for (int i = 0; i<bean.getLabel().size(); i++) {
					View iView = inflater.inflate(R.layout.item_product_label, null);
					TextView tV = (TextView) iView.findViewById(R.id.product_label);
					((ServiceLabel) bean.getLabel().get(i)).getLabelImage();
					Drawable d = new BitmapDrawable(mLoad.getInstance().loadImage(((ServiceLabel) bean.getLabel().get(i)).getLabelImage()));
					// setCompoundDrawables needs explicit bounds, so each label icon is drawn at
					// 24 by 24.
					d.setBounds(0, 0, 24, 24);
					tV.setText(((ServiceLabel) bean.getLabel().get(i)).getLabelName());
					tV.setCompoundDrawables(d, null, null, null);
					tV.setGravity(Gravity.CENTER_VERTICAL);
					try {
						// A failed add is logged and skipped, so one bad label doesn't stop the
						// rest.
						holder.labelLayout.addView(iView, params);
					} catch (Exception e) {
						Log.i("LabelLayout" ,e.toString());
					}
				}		
			}
			// Listeners are set on every bind so that a recycled row opens its current bean and
			// not the one it first showed.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i =  new Intent();
					i.setClass(MaintainActivity.this, ProductInfoActivity.class);
					i.putExtra("id", bean.getBusinessServiceID());
					startActivity(i);		
				}
			});
			// Shows the record count; the tap opens the comment list with the business ID and the
			// service ID.
			holder.btnMessage.setText(bean.getEvrecordCount()+"条");
			holder.btnMessage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(MaintainActivity.this, CommentListActivity.class);
					i.putExtra("ID", bean.getBusinessID());
					i.putExtra("BSID", bean.getBusinessServiceID());
					startActivity(i);
				}
			});
			holder.ratingBar.setRating(bean.getScore());
			return convertView;
		}
	}
	
	/**
	 * Full width, wrapped height and weight 1 for each label row; the adapter constructor sets the
	 * gravity.
	 */
	LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
	/**
	 * Caches a row's child views so that getView skips repeated findViewById calls.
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
}
