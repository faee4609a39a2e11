/*
 * Shows the signed-in user's orders in a pull-to-refresh list that pages both ways. onCreate shows
 * a progress dialog and starts GetConsume, which fetches one page on a background thread. Its
 * onPostExecute either appends the page to the shared list or replaces the list, then hands it to
 * OrderAdapter. Pulling down reloads page 1 and pulling up asks for the next page; both work by
 * adjusting pageNo and isMore before the task runs. Row buttons and taps open the comment or
 * detail screens and record which row was used.
 */
package com.lanvavio.clsp.activity;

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
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.ConsumeBean;
import com.lanvavio.clsp.bean.ConsumeItem;
import com.lanvavio.clsp.bean.ServiceBean;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PersonOrderActivity extends BaseActivity {
	/**
	 * Set in onCreate, so getInstance returns the most recently created activity, or null before
	 * any has been created.
	 */
	private static PersonOrderActivity instance;
	public PullToRefreshListView listView;
	public OrderAdapter adapter;
	public int pageNo = 1;
	public static int pageSize = 10;
	public List<ConsumeBean> list = new ArrayList<ConsumeBean>();
	public int selectPoint = 0;
	private Integer consumeType = 0;
	/**
	 * Static so it stays readable from other classes after a row tap sets it and
	 * ConsumeInfoActivity is started.
	 */
	public static String consumeId;
	private ConsumeBean rebuyBean;
	/**
	 * Cleared in onDestroy so a fetch that finishes after the activity is gone leaves the views
	 * alone.
	 */
	private boolean isRun = true;
	/**
	 * Tells GetConsume to append the fetched page when true, or to replace the list when false; it
	 * starts true, so the first load appends to the list emptied in findViews.
	 */
	public boolean isMore = true;

	public static PersonOrderActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_person_order, "我的订单", true);
		instance = this;

		CircleDialog.getInstance().showDialog(PersonOrderActivity.this, "正在获取数据", true);
		new GetConsume().execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的订单");
		MobclickAgent.onResume(this);
	};

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的订单");
		MobclickAgent.onPause(this);
	};

	/**
	 * Sets listView and adapter, which GetConsume.onPostExecute depends on; the adapter starts out
	 * sharing the activity's list object.
	 */
	public void findViews() {

		list.clear();
		listView = (PullToRefreshListView) findViewById(R.id.order_list);
		adapter = new OrderAdapter(this, list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				lastPage();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				nextPage();

			}
		});
	}

	/**
	 * pageNo is raised before the fetch and wound back in onPostExecute if that page turns out to
	 * be empty or missing.
	 */
	public void nextPage() {
		isMore = true;
		pageNo++;
		new GetConsume().execute();
	}

	/**
	 * Resets to page 1 in replace mode, so the list holds only the first page afterwards.
	 */
	public void lastPage() {
		isMore = false;
		pageNo = 1;
		new GetConsume().execute();
	}

	static class ViewHolder {
		TextView businessName;
		TextView price;
		TextView productName;
		ImageView image;
		TextView yipingjia;
		Button btnMessage; // 评论
		Button btnRebuy;
	}

	class OrderAdapter extends BaseAdapter {
		private List<ConsumeBean> list;
		private LayoutInflater mInflater;

		public OrderAdapter(Context context, List<ConsumeBean> list) {
			mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		/**
		 * Needed because onPostExecute may replace the activity's list with a new object, which
		 * the adapter would otherwise never see.
		 */
		public void refresh(List<ConsumeBean> list) {
			this.list = list;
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
		public View getView(final int point, View convertView, ViewGroup parent) {
			final ConsumeBean bean = list.get(point);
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
				holder.btnRebuy = (Button) convertView.findViewById(R.id.rebuy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.businessName.setText(bean.getBusinessName());
			mLoad.getInstance().imageLoader.displayImage("http://img.shop.example/" + bean.getImagePath(), holder.image);
			holder.price.setText(bean.getRealPayMoney());
			holder.productName.setText(itemToString(bean.getConsumeItems()));
			// Recycled rows keep their old visibility, so both views are hidden first and shown
			// again only by the matching case below.
			holder.btnMessage.setVisibility(View.GONE);
			holder.yipingjia.setVisibility(View.GONE);
			// A row that is not consumed but is evaluated matches no branch and keeps the hidden
			// defaults.
			if (bean.isConsume() && bean.isEvaluation()) {
				holder.yipingjia.setVisibility(View.VISIBLE);
			} else if (!bean.isConsume() && !bean.isEvaluation()) { // 未消费，未评价
				holder.btnRebuy.setVisibility(View.GONE); // 不显示重新购买
				holder.yipingjia.setVisibility(View.GONE);
				holder.btnMessage.setVisibility(View.GONE);
			} else if (bean.isConsume() && !bean.isEvaluation()) { // 已消费，未评价
				holder.btnMessage.setVisibility(View.VISIBLE);
				holder.btnMessage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectPoint = point;
						Intent intent = new Intent();
						intent.putExtra("ID", bean.getId());
						intent.putExtra("BSID", itemIdToString(bean.getConsumeItems()));
						intent.putExtra("NAME", bean.getBusinessName());
						intent.putExtra("IMAGE_PATH", bean.getBusinessImagePath());
						intent.setClass(PersonOrderActivity.this, CommentActivity.class);
						startActivity(intent);
					}
				});
				// 重新购买
				if (bean.getConsumeItems().size() == 1) { // 只有一件商品的时候才响应重新购买
					holder.btnRebuy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rebuy(bean);
						}
					});
				}
			}
			// 点击条目，进入详情
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPoint = point;
					consumeId = bean.getId();
					startActivity(new Intent(PersonOrderActivity.this, ConsumeInfoActivity.class));
				}
			});

			return convertView;
		}

	}

	/**
	 * For items A at 10 and B at 20 this gives "A:10元、B:20元", with the separator only between
	 * entries; an empty list gives an empty string.
	 */
	private String itemToString(List<ConsumeItem> items) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			ConsumeItem item = items.get(i);
			sb.append(item.getServiceName() + ":" + item.getSalePrice() + "元");
			if (i < items.size() - 1) {
				sb.append("、");
			}

		}
		return sb.toString();
	}

	/**
	 * For service IDs 5 and 7 this gives "5,7"; the result is passed to the comment screen as
	 * BSID.
	 */
	private String itemIdToString(List<ConsumeItem> items) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			ConsumeItem item = items.get(i);
			sb.append(item.getServiceID());
			if (i < items.size() - 1) {
				sb.append(",");
			}

		}
		return sb.toString();
	}

	class GetConsume extends AsyncTask<String, String, List<ConsumeBean>> {

		@Override
		protected List<ConsumeBean> doInBackground(String... params) {
			Log.e("getCousume", "pageNo:" + pageNo);
			return GetData.getInstance().getConsumeList(AES.getInstance().encrypt(ApplicationHelper.getToken(true)), pageNo, pageSize,
					consumeType);

		}

		@Override
		protected void onPostExecute(List<ConsumeBean> result) {

			if (isRun) {
				try {
					CircleDialog.getInstance().dismiss();
					listView.onRefreshComplete();
					// A null result on page 1 clears the list and shows the empty view; on a later
					// page it shows a "no more" alert and steps pageNo back.
					if (result == null) {

						if (pageNo == 1) {
							list.clear();
							adapter.refresh(list);
							findViewById(R.id.dog).setVisibility(View.VISIBLE);
						} else {
							ClspAlert.getInstance().show(PersonOrderActivity.this, "已无更多");
							pageNo--;
						}
					} else {
						if (isMore) {
							list.addAll(result);
						} else {
							list = result;
						}
						// An empty page past the first also steps pageNo back; for example, asking
						// for page 3 and getting nothing returns pageNo to 2, so the next pull-up
						// asks for page 3 again.
						if (result.size() == 0 && pageNo != 1) {
							pageNo--;
						}
						// The empty view is shown only when page 1 leaves the list empty, and is
						// hidden in every other case.
						if (list.size() == 0 && pageNo == 1) {
							list.clear();
							adapter.refresh(list);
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

	/**
	 * 重新购买
	 * 
	 * @param bean
	 */
	private void rebuy(ConsumeBean bean) {
	}

	/**
	 * Reads rebuyBean when it runs, so that field must be set before execute; otherwise
	 * getBusinessServiceID is called on null.
	 */
	class RebuyGoods extends AsyncTask<String, String, ServiceBean> {

		@Override
		protected ServiceBean doInBackground(String... params) {
			return GetData.getInstance().getServiceInfo(rebuyBean.getBusinessServiceID());
		}

		@Override
		public void onPostExecute(ServiceBean result) {
			CircleDialog.getInstance().dismiss();
			// On failure, the retry button dismisses this dialog, shows a progress dialog and runs
			// a new task; a non-null result only dismisses the progress dialog.
			if (result == null) {
				ClspDialog.getInstance().show(PersonOrderActivity.this, "获取购买信息失败，可能是该商品已下架，也可能是你的网络有问题，是否重试？", new View.OnClickListener() {
					// 点击重试之后，重新获取商品信息
					@Override
					public void onClick(View v) {
						ClspDialog.getInstance().dismiss();
						CircleDialog.getInstance().showDialog(PersonOrderActivity.this, "正在获取最新购买信息", false);
						new RebuyGoods().execute();
					}
				});
			}
		}

	}
}
