/*
 * Shows a paged, sortable list of services for the current city, loaded in the background by
 * GetMaintain and bound to rows by MaintainAdapter. init resets to page 1, empties the shared list
 * and starts a load behind a progress dialog. Pulling down reloads page 1, pulling up appends the
 * next page, and the distance and price buttons change sortField and sortType and then call init
 * again. Each GetMaintain takes a sequence number, so only the newest request's result is applied.
 * The static instance lets refresh switch cities from another screen.
 */
package com.lanvavio.clsp;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.bean.ServiceBean;
import com.lanvavio.clsp.bean.ServiceLabel;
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

public class MaintainActivity extends Activity
{
	/**
	 * Set in onCreate; getInstance and refresh read it, so both depend on onCreate having run.
	 */
	private static MaintainActivity	instance;
	private static int pageSize = 10;
	private TextView city;
	private Button btnDistance;
	private Button btnPrice;
	private PullToRefreshListView listView;
	private MaintainAdapter adapter;
	/**
	 * 1-based page number; doInBackground reads it when the task runs, not when the task is
	 * created.
	 */
	private int pageNo = 1;
	/**
	 * Rows the adapter shows; onPostExecute either appends to it or replaces it with the result,
	 * then passes it back through adapter.refresh.
	 */
	private List<ServiceBean> list = new ArrayList<ServiceBean>();
	private String sortField = SortField.distance;
	private String sortType = SortType.ASC;
	private boolean isRun = true;
	private String cityName = ApplicationHelper.getCityName();
	/**
	 * Direction flags, one per sort button: true selects ASC and the up arrow. Each keeps its
	 * value while the other button is active, so reselecting a button restores its last direction.
	 */
	private boolean priceSheng = true;
	private boolean distanceSheng = true;
	Drawable up;
	Drawable down;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintain);
		instance = this;
		up = this.getResources().getDrawable(R.drawable.shengxu);
		// setCompoundDrawables draws nothing unless bounds are set, so both arrows get their
		// intrinsic size here.
		up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
		down = this.getResources().getDrawable(R.drawable.jiangxu);
		down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
		adapter = new MaintainAdapter(this, list);
		findViews();
		init();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Tasks still running after destroy check this flag in onPostExecute and skip touching
		// views.
		isRun = false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the two calls pair
		// up.
		MobclickAgent.onPageStart("特价保养"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("特价保养");
		MobclickAgent.onPause(this);
	}

	public void findViews()
	{
		((TitleWithBack) findViewById(R.id.layout_title)).init(this, "特价保养");
		city = (TextView) findViewById(R.id.city);
		btnDistance = (Button) findViewById(R.id.maintain_distance);
		btnPrice = (Button) findViewById(R.id.maintain_price);
		listView = (PullToRefreshListView) findViewById(R.id.maintain_list);
		listView.setAdapter(adapter);
		// BOTH enables both gestures: pull-down calls lastPage and pull-up calls nextPage.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				lastPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				nextPage();
			}
		});
		btnDistance.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A click on the already active button only flips its direction. Switching from
				// price clears the price arrow, grays both buttons, highlights this one and keeps
				// distanceSheng as it was.
				if(sortField.equals(SortField.distance))
				{
					distanceSheng = !distanceSheng;
				}
				else
				{
					btnPrice.setCompoundDrawables(null, null, null, null);
					sortField = SortField.distance;
					setSortFiledDefault();
					setOnSelect(btnDistance);
				}
				if(distanceSheng)
				{
					btnDistance.setCompoundDrawables(null, null, up, null);
					sortType = SortType.ASC;
				}
				else
				{
					btnDistance.setCompoundDrawables(null, null, down, null);
					sortType = SortType.DESC;
				}
				// Reloads from page 1 so the new order starts at the top.
				init();
			}
		});
		btnPrice.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same logic as the distance button, with the roles of the two buttons swapped.
				if(sortField.equals(SortField.salePrice))
				{
					priceSheng = !priceSheng;
				}
				else
				{
					btnDistance.setCompoundDrawables(null, null, null, null);
					sortField = SortField.salePrice;
					setSortFiledDefault();
					setOnSelect(btnPrice);
				}
				if(priceSheng)
				{
					btnPrice.setCompoundDrawables(null, null, up, null);
					sortType = SortType.ASC;
				}
				else
				{
					btnPrice.setCompoundDrawables(null, null, down, null);
					sortType = SortType.DESC;
				}
				init();
			}
		});
		findViewById(R.id.city_layout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// Passes this activity's class name to the location picker as the "className"
				// extra.
				intent.putExtra("className", MaintainActivity.this.getClass().getName().toString());
				intent.setClass(MaintainActivity.this, SelectLocationActivity.class);
				startActivity(intent);
			}
		});
	}

	public void setSortFiledDefault()
	{
		setDefault(btnDistance);
		setDefault(btnPrice);
	}

	public void setOnSelect(Button btn)
	{
		btn.setBackgroundResource(R.drawable.btn_green);
		btn.setTextColor(Color.WHITE);
	}

	public void setDefault(Button btn)
	{
		btn.setBackgroundResource(R.drawable.btn_gray);
		btn.setTextColor(0xff888888);
	}

	public void nextPage()
	{
		pageNo++;
		// isMore must be set before the task is constructed, because GetMaintain copies it into
		// append at construction. Example: pageNo 3, pull up → page 4 requested and appended.
		isMore = true;
		new GetMaintain().execute();
	}

	public void lastPage()
	{
		isMore = false;
		// Page 1 with isMore false, so the result replaces the list instead of being appended.
		pageNo = 1;
		new GetMaintain().execute();
	}

	public static MaintainActivity getInstance()
	{
		return instance;
	}

	public static void refresh(String cityName)
	{
		// Needs a live instance; before any onCreate this static field is null.
		instance.cityName = cityName;
		instance.init();
	}

	public void init()
	{
		pageNo = 1;
		// Clearing and refreshing empties the rows while loading. init leaves isMore unchanged,
		// but appending to the cleared list and replacing it yield the same rows.
		list.clear();
		adapter.refresh(list);
		city.setText(cityName);
		// Dismissed in onPostExecute of the newest task only.
		CircleDialog.getInstance().showDialog(this, "正在加载数据", true);
		new GetMaintain().execute();
	}

	class GetMaintain extends AsyncTask<String, String, List<ServiceBean>>
	{
		/**
		 * Each new task bumps requestSeq, so older ones become stale. Example: init creates seq 4,
		 * then a pull-up creates seq 5; when seq 4 finishes, 4 != 5 and its result is dropped.
		 */
		private final int seq = ++requestSeq;
		/**
		 * Captured at construction, so later changes to isMore don't affect this task.
		 */
		private final boolean append = isMore;
		@Override
		protected List<ServiceBean> doInBackground(String... params)
		{
			// Runs on the worker thread and reads the activity's current city, sort, coordinates
			// and page. A null result is handled below as a failed load.
			return GetData.getInstance().getMaintainList(cityName, sortField, sortType, MainActivity.lng, MainActivity.lat, pageNo, pageSize);
		}

		@Override
		public void onPostExecute(List<ServiceBean> result)
		{
			if(seq != requestSeq)
			{
				// Stale results leave before dismissing the dialog or touching the list.
				return;
			}
			CircleDialog.getInstance().dismiss();
			if(isRun)
			{
				try
				{
					// Ends the pull indicator; any exception from it is ignored.
					listView.onRefreshComplete();
				}
				catch(Exception e)
				{}
				if(result != null)
				{
					if(append)
					{
						list.addAll(result);
					}
					else
					{
						// The list field now refers to the result; the adapter picks it up through
						// refresh below.
						list = result;
					}
					// An empty page beyond the first undoes nextPage's increment, so the next
					// pull-up asks for the same page again. Example: page 4 comes back empty →
					// pageNo returns to 3.
					if(result.size() == 0 && pageNo != 1)
					{
						pageNo--;
					}
					// The placeholder view shows only when page 1 yields no rows.
					if(list.size() == 0 && pageNo == 1)
					{
						findViewById(R.id.dog).setVisibility(View.VISIBLE);
					}
					else
					{
						findViewById(R.id.dog).setVisibility(View.GONE);
					}
					if(list.size() == 0 && pageNo != 1)
					{
						ClspAlert.getInstance().show(MaintainActivity.this, "已无更多");
					}
					else
					{
						adapter.refresh(list);
					}
				}
				else
				{
					Log.e("maintain", "null");
					// On a null result, retry dismisses the dialog and reloads from page 1 through
					// init; cancel closes this screen.
					ClspDialog.getInstance().show(MaintainActivity.this, "获取数据失败，是否重试?", new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							ClspDialog.getInstance().dismiss();
							init();
						}
					});
					ClspDialog.getInstance().setCancelOnClick(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							ClspDialog.getInstance().dismiss();
							MaintainActivity.this.finish();
						}
					});
				}
			}
		}
	}

	/**
	 * Defaults to true; nextPage sets it true and lastPage sets it false before starting a task.
	 */
	public boolean isMore = true;
	/**
	 * Counts created tasks and only ever increases; the newest task holds the current value.
	 */
	private int requestSeq = 0;

	/**
	 * Holds the activity's list reference until refresh hands it another one.
	 */
	class MaintainAdapter extends BaseAdapter
	{
		public MaintainAdapter(Context context, List<ServiceBean> list)
		{
			// params is an activity field initialized before onCreate builds the adapter; its
			// vertical centering applies to every label row added below.
			params.gravity = Gravity.CENTER_VERTICAL;
			inflater = LayoutInflater.from(context);
			sList = list;
		}

		LayoutInflater inflater;
		List<ServiceBean> sList = new ArrayList<ServiceBean>();

		public void refresh(List<ServiceBean> list)
		{
			sList = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return sList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return sList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ServiceBean bean = sList.get(position);
			ViewHolder holder;
			// Views are looked up once per inflated row and cached in the tag; recycled rows reuse
			// the holder.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_baoyang, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.baoyang_image);
				holder.distance = (TextView) convertView.findViewById(R.id.baoyang_distance);
				holder.name = (TextView) convertView.findViewById(R.id.baoyang_name);
				holder.price = (TextView) convertView.findViewById(R.id.baoyang_price);
				holder.priceOld = (TextView) convertView.findViewById(R.id.baoyang_price_old);
				holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.layout_label);
				// Applied once when the row is inflated, so recycled rows keep it.
				ViewHelper.setDeleteLine(holder.priceOld);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
				holder.btnMessage = (DrawableCenterTextView) convertView.findViewById(R.id.baoyang_message);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(bean.getServiceName());
			try
			{
				// Example: distance "1534" → 1.534 → "1.53Km". If parsing fails, the text is left
				// as it was.
				holder.distance.setText(new DecimalFormat("######0.00").format(Double.parseDouble(bean.getDistance()) / 1000) + "Km");
			}
			catch(Exception e)
			{}
			// Distance is hidden whenever MainActivity.isLocationed() returns false.
			if(!MainActivity.isLocationed())
			{
				holder.distance.setVisibility(View.GONE);
			}
			else
			{
				holder.distance.setVisibility(View.VISIBLE);
			}
			holder.price.setText("￥" + bean.getSalePrice().toString());
			// An empty market price blanks the old price so a recycled row shows no earlier value.
			if(ApplicationHelper.isEmpty(bean.getMarketPrice().toString()))
			{
				holder.priceOld.setText("");
			}
			else
			{
				holder.priceOld.setText("￥" + bean.getMarketPrice().toString());
			}
			mLoad.getInstance().imageLoader.displayImage("http://weixin.service.example/" + bean.getImagePath(), holder.image, mLoad.getInstance().options);
			// Recycled rows still hold the previous item's labels, so they are cleared before
			// re-adding.
			holder.labelLayout.removeAllViews();
			if(bean.getLabel() != null)
			{
				for(int j = 0; j < bean.getLabel().size(); j++)
				{
					View label = inflater.inflate(R.layout.item_product_label, null);
					TextView tv = (TextView) label.findViewById(R.id.product_label);
					((ServiceLabel) bean.getLabel().get(j)).getLabelImage();
					// The loaded image is wrapped and given a fixed 24×24 bound, which
					// setCompoundDrawables needs in order to draw it.
					Drawable labelImage1 = new BitmapDrawable(mLoad.getInstance().loadImage(((ServiceLabel) bean.getLabel().get(j)).getLabelImage()));
					labelImage1.setBounds(0, 0, 24, 24);
					tv.setText(((ServiceLabel) bean.getLabel().get(j)).getLabelName());
					tv.setCompoundDrawables(labelImage1, null, null, null);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					try
					{
						// A failure to add one label is logged and the loop goes on with the next.
						holder.labelLayout.addView(label, params);
					}
					catch(Exception e)
					{
						Log.i("LabelLayout", e.toString());
					}
				}
			}
			// Set on every bind so the listener captures this position's bean, not a recycled one.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.setClass(MaintainActivity.this, ProductInfoActivity.class);
					intent.putExtra("id", bean.getBusinessServiceID());
					startActivity(intent);
				}
			});
			// Shows the evaluation count followed by the unit character.
			holder.btnMessage.setText(bean.getEvrecordCount() + "条");
			holder.btnMessage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(MaintainActivity.this, CommentListActivity.class);
					intent.putExtra("ID", bean.getBusinessID());
					intent.putExtra("BSID", bean.getBusinessServiceID());
					startActivity(intent);
				}
			});
			// Star rating comes straight from getScore.
			holder.ratingBar.setRating(bean.getScore());
			return convertView;
		}
	}

	static class ViewHolder
	{
		ImageView image;
		TextView distance;
		TextView price;
		TextView priceOld;
		TextView name;
		LinearLayout labelLayout;
		RatingBar ratingBar;
		DrawableCenterTextView btnMessage;
	}

	/**
	 * These strings are sent as sortField; SortType below supplies sortType.
	 */
	static class SortField
	{
		public static final String distance = "distance";
		public static final String salePrice = "salePrice";
	}

	static class SortType
	{
		public static final String ASC = "ASC";
		public static final String DESC = "DESC";
	}

	/**
	 * One LayoutParams instance with weight 1, shared by every label added in getView.
	 */
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
}
