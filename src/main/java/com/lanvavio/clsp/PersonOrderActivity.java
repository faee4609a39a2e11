/*
 * Shows the user's order list, loaded page by page in a background task and shown in a
 * pull-to-refresh list. Opening the screen loads page 1 into the empty shared list. Pulling down
 * resets to page 1 and replaces the list. Pulling up moves to the next page and appends it. Each
 * fetch sends the encrypted token with pageNo and pageSize. onPostExecute merges the result into
 * the list, toggles the empty-state view and refreshes the adapter. Tapping a row records
 * selectPoint and opens either the detail screen or the comment screen.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.bean.ConsumeBean;
import com.lanvavio.clsp.bean.ConsumeItem;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.SysNotMainApplication;
import com.lanvavio.clsp.utils.mLoad;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PersonOrderActivity extends Activity {
	/**
	 * Set to the tapped order's id just before ConsumeInfoActivity starts; being static, it
	 * outlives this instance.
	 */
	public static String consumeId;
	/**
	 * One-based page number: incremented on pull-up, reset to 1 on pull-down, and stepped back
	 * when a later page comes back empty.
	 */
	public int pageNo = 1;
	public static int pageSize = 10;

	public PullToRefreshListView listView;
	public OrderAdapter adapter;
	public List<ConsumeBean> list = new ArrayList<ConsumeBean>();
	/**
	 * Assigned in onCreate, so getInstance returns null until an instance has been created.
	 */
	private static PersonOrderActivity instance;
	public int selectPoint = 0;
	/**
	 * Cleared in onDestroy so a task that finishes after the screen is gone skips all view
	 * updates.
	 */
	private boolean isRun = true;
	/**
	 * Chooses in onPostExecute whether the fetched page is appended (true) or replaces the list
	 * (false).
	 */
	public boolean isMore = true;

	public static PersonOrderActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_order);
		instance = this;
		SysNotMainApplication.getInstance().addActivity(this);
		TitleWithBack title = (TitleWithBack) findViewById(R.id.layout_title);
		title.init(this, "我的订单");
		findViews();

		// The dialog stays up until onPostExecute dismisses it.
		CircleDialog.getInstance().showDialog(PersonOrderActivity.this, "正在获取数据", true);
		new GetConsume().execute();
	}

	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的订单"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的订单"); // 统计页面
		MobclickAgent.onPause(this);
	}

	public void findViews() {
		// Cleared before the adapter is built so the adapter starts empty and holds the same list
		// object as the activity.
		list.clear();
		listView = (PullToRefreshListView) findViewById(R.id.order_list);
		adapter = new OrderAdapter(this, list);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				lastPage();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				nextPage();
			}
		});
	}

	/**
	 * 设置展示数据的适配器
	 */
	class OrderAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<ConsumeBean> list;

		public OrderAdapter(Context context, List<ConsumeBean> list) {
			mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		/**
		 * Takes a new reference because a pull-down assigns a different list object to the
		 * activity's field.
		 */
		public void refresh(List<ConsumeBean> list) {
			this.list = list;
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
			return position;
		}

		@Override
		public View getView(final int point, View convertView, ViewGroup parent) {
			final ConsumeBean bean = list.get(point);

			// Recycled row views carry their ViewHolder in the tag, so findViewById runs only when
			// a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_person_order, null);
				holder.btnMessage = (Button) convertView.findViewById(R.id.comment);
				holder.businessName = (TextView) convertView.findViewById(R.id.name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.productName = (TextView) convertView.findViewById(R.id.content);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.yipingjia = (TextView) convertView.findViewById(R.id.yipingjia);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.businessName.setText(bean.getBusinessName());
			mLoad.getInstance().imageLoader.displayImage("http://media.example/" + bean.getImagePath(), holder.image);
			holder.price.setText(bean.getRealPayMoney());
			holder.productName.setText(itemToString(bean.getConsumeItems()));
			// Both views are hidden first because a recycled row keeps the visibility set for its
			// previous order. Consumed and evaluated shows the label. Consumed and not evaluated
			// shows the comment button. An unconsumed order shows neither.
			holder.btnMessage.setVisibility(View.GONE);
			holder.yipingjia.setVisibility(View.GONE);
			if (bean.isConsume() && bean.isEvaluation()) {
				holder.yipingjia.setVisibility(View.VISIBLE);
			} else if (bean.isConsume() && !bean.isEvaluation()) {
				holder.btnMessage.setVisibility(View.VISIBLE);
				holder.btnMessage.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						selectPoint = point;
						Intent mint = new Intent();
						mint.putExtra("ID", bean.getId());
						mint.putExtra("BSID", itemIdToString(bean.getConsumeItems()));
						mint.putExtra("NAME", bean.getBusinessName());
						mint.putExtra("IMAGE_PATH", bean.getBusinessImagePath());
						mint.setClass(PersonOrderActivity.this, CommentActivity.class);
						startActivity(mint);
					}
				});
			}

			// Set again on every bind so point and bean refer to the row currently shown, not the
			// one the view was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPoint = point;
					PersonOrderActivity.consumeId = bean.getId();
					startActivity(new Intent(PersonOrderActivity.this, ConsumeInfoActivity.class));
				}
			});

			return convertView;
		}

	}

	/**
	 * 订单界面的viewholder类
	 */
	static class ViewHolder {
		TextView businessName; // 商家名
		TextView price; // 价格
		TextView productName; // 产品名
		ImageView image; // 产品图
		Button btnMessage; // 评价按钮
		TextView yipingjia;
	}

	public void nextPage() {
		isMore = true;
		pageNo++;
		new GetConsume().execute();
	}

	public void lastPage() {
		isMore = false;
		pageNo = 1;
		new GetConsume().execute();
	}

	/**
	 * Builds the display text as name:price元 pairs joined by 、. For example, items A at 30 and B
	 * at 50 give "A:30元、B:50元"; an empty list gives "".
	 */
	private String itemToString(List<ConsumeItem> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			ConsumeItem item = list.get(i);
			sb.append(item.getServiceName() + ":" + item.getSalePrice() + "元");
			if (i < list.size() - 1) {
				sb.append("、");
			}
		}
		return sb.toString();
	}

	/**
	 * Joins service ids with commas for the comment screen. For example, ids 3 and 7 give "3,7".
	 */
	private String itemIdToString(List<ConsumeItem> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			ConsumeItem item = list.get(i);
			sb.append(item.getServiceID());
			if (i < list.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	class GetConsume extends AsyncTask<String, String, List<ConsumeBean>> {
		@Override
		protected List<ConsumeBean> doInBackground(String... params) {
			Log.e("getCousume", "pageNo:" + pageNo);
			// Runs off the UI thread, reading pageNo as it stands when the task executes.
			return GetData.getInstance().getConsumeList(AES.getInstance().encrypt(ApplicationHelper.getToken(true)), pageNo, pageSize);
		}

		protected void onPostExecute(List<ConsumeBean> result) {
			if (isRun) {
				try {
					CircleDialog.getInstance().dismiss();

					listView.onRefreshComplete();
					// A null result on page 1 shows the empty-state view; on later pages it shows
					// a no-more-data alert instead.
					if (result == null) {
						if (pageNo == 1) {
							findViewById(R.id.dog).setVisibility(View.VISIBLE);
						} else {
							ClspAlert.getInstance().show(PersonOrderActivity.this, "已无更多");
						}
					} else {
						if (isMore) {
							list.addAll(result);
						} else {
							// Pull-down swaps in the result object itself; adapter.refresh below
							// points the adapter at it.
							list = result;
						}

						// An empty later page steps pageNo back so the next pull-up asks for the
						// same page again. For example, an empty page 3 sets pageNo to 2, and the
						// next pull-up requests 3 again.
						if (result.size() == 0) {
							if (pageNo != 1) {
								pageNo--;
							}
						}
						// The adapter is refreshed only when there are rows to show; an empty
						// first page shows the empty-state view instead.
						if (list.size() == 0 && pageNo == 1) {
							findViewById(R.id.dog).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.dog).setVisibility(View.GONE);
							adapter.refresh(list);
						}
					}
				} catch (Exception e) {

				}
			}
		}
	}
}
