/*
 * Shows a customer's consumption orders in a pull-to-refresh list, where each row gives the
 * business, a picture, the amount paid and the purchased services joined into one line.
 * onCreateView inflates the layout and shows a loading dialog. onActivityCreated then builds the
 * adapter over the shared list field, wires the refresh listener and dismisses that dialog. Row
 * buttons and row taps open the comment and detail screens, passing order data through intent
 * extras or a static field. The refresh listener and the rest of the fragment share the page
 * counter and the isMore flag.
 */
package com.lanvavio.clsp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.lanvavio.clsp.activity.CommentActivity;
import com.lanvavio.clsp.activity.ConsumeInfoActivity;
import com.lanvavio.clsp.activity.PersonOrderActivity;
import com.lanvavio.clsp.bean.ConsumeBean;
import com.lanvavio.clsp.bean.ConsumeItem;
import com.lanvavio.clsp.bean.ServiceBean;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CarWashFragment extends Fragment {
	private View view;
	/**
	 * Current page number, starting at 1; pull-down raises it by one and pull-up sets it back to
	 * 1.
	 */
	public int pageNo = 1;
	public static int pageSize = 10;
	public PullToRefreshListView listView;
	public OrderAdapter adapter;
	/**
	 * Handed to OrderAdapter by reference in findView, so clearing it there also empties what the
	 * adapter shows until refresh swaps in another list.
	 */
	public List<ConsumeBean> list = new ArrayList<ConsumeBean>();
	public static String consumeId;
	/**
	 * Position of the row last tapped, written by both the comment button handler and the row
	 * click handler.
	 */
	public int selectPoint = 0;
	private boolean isRun = true;
	/**
	 * Set to true by a pull-down and to false by a pull-up in the refresh listener.
	 */
	public boolean isMore = true;
	/**
	 * Order that RebuyGoods reads in doInBackground to get its business service id; it has to be
	 * set before that task runs.
	 */
	private ConsumeBean rebuyBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wrash_order, null);
		// The loading dialog appears as soon as the view is built. It is dismissed once the list
		// is set up in onActivityCreated, and again in RebuyGoods.onPostExecute.
		CircleDialog.getInstance().showDialog(getActivity(), "正在获取数据", true);
		return view;

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findView has to run after onCreateView because it looks up the list inside the inflated
		// view field.
		findView();
		CircleDialog.getInstance().dismiss();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的订单");
		MobclickAgent.onResume(getActivity());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的订单");
		MobclickAgent.onPause(getActivity());
	}
	/**
	 * Clears the shared list first so a rebuilt view starts empty, then creates a new adapter over
	 * it. Mode BOTH enables both the pull-down and the pull-up gesture, and each one only adjusts
	 * pageNo and isMore.
	 */
	private void findView() {
		list.clear();
		listView = (PullToRefreshListView) view.findViewById(R.id.order_list);
		adapter = new OrderAdapter(getActivity(), list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				lastPage();

			}

			// Pull-down handler: sets isMore and moves pageNo forward one page, e.g. from 1 to 2.
			private void lastPage() {
				isMore = true;
				pageNo++;
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				nextPage();
			}

			// Pull-up handler: clears isMore and puts pageNo back to 1.
			private void nextPage() {
				isMore = false;
				pageNo = 1;
			}
		});
	}
	/**
	 * Builds the row summary as "name:price元" per item, joined with "、" and with no separator
	 * after the last one; e.g. items Wash at 30 and Wax at 50 give "Wash:30元、Wax:50元". An empty
	 * list yields an empty string.
	 */
	private String itemToString(List<ConsumeItem> consumeItems) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < consumeItems.size(); i++) {
			ConsumeItem consumeItem = consumeItems.get(i);
			sb.append(consumeItem.getServiceName() + ":" + consumeItem.getSalePrice() + "元");
			if (i < consumeItems.size() - 1) {
				sb.append("、");
			}
		}
		return sb.toString();
	}
	/**
	 * Joins service ids with commas, e.g. ids 3 and 7 give "3,7"; CommentActivity receives this as
	 * the BSID extra.
	 */
	private String itemIdToString(List<ConsumeItem> consumeItems) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < consumeItems.size(); i++) {
			ConsumeItem consumeItem = consumeItems.get(i);
			sb.append(consumeItem.getServiceID());
			if (i < consumeItems.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}
	/**
	 * Caches a row's child views in its tag so findViewById runs only when the row is first
	 * inflated.
	 */
	static class ViewHolder {
		Button btnMessage;
		Button btnRebuy;
		TextView yipingjia;
		TextView businessName;
		ImageView image;
		TextView price;
		TextView productName;
	}

	class OrderAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Starts as the fragment's list; refresh replaces this reference rather than copying into
		 * it.
		 */
		private List<ConsumeBean> list;

		public OrderAdapter(Context context, List<ConsumeBean> list) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		public void refresh(List<ConsumeBean> news) {
			this.list = news;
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
			ViewHolder holder = null;
			final ConsumeBean bean = list.get(point);
			// A recycled row reuses the holder stored in its tag instead of inflating again.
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
			mLoad.getInstance().imageLoader.displayImage("http://media.example/" + bean.getImagePath(), holder.image);
			holder.price.setText(bean.getRealPayMoney());
			holder.productName.setText(itemToString(bean.getConsumeItems()));
			// The comment button and rated label are hidden first because a recycled row may still
			// show them from the order it displayed before.
			holder.btnMessage.setVisibility(View.GONE);
			holder.yipingjia.setVisibility(View.GONE);
			// The consumed and evaluated flags pick the layout: consumed and rated shows the rated
			// label, neither flag hides all three controls, and consumed but not rated shows the
			// comment button. Rated but not consumed keeps the hidden state set just above.
			if (bean.isConsume() && bean.isEvaluation()) {
				holder.yipingjia.setVisibility(View.VISIBLE);
			} else if (!bean.isConsume() && !bean.isEvaluation()) {
				holder.btnRebuy.setVisibility(View.GONE);
				holder.yipingjia.setVisibility(View.GONE);
				holder.btnMessage.setVisibility(View.GONE);
			} else if (bean.isConsume() && !bean.isEvaluation()) {
				// 已消费，未评价
				holder.btnMessage.setVisibility(View.VISIBLE);
				// A new listener is set on every bind in this branch, replacing the one from a
				// recycled row's earlier order, so a tap opens the comment screen for the current
				// bean.
				holder.btnMessage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectPoint = point;
						Intent intent = new Intent();
						intent.putExtra("ID", bean.getId());
						intent.putExtra("BSID", itemIdToString(bean.getConsumeItems()));
						intent.putExtra("NAME", bean.getBusinessName());
						intent.putExtra("IMAGE_PATH", bean.getBusinessImagePath());
						intent.setClass(getActivity(), CommentActivity.class);
						startActivity(intent);
					}
				});
				if (bean.getConsumeItems().size() == 1) {
					holder.btnRebuy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}
			}
			// The whole row opens the detail screen. The order id goes through the static
			// PersonOrderActivity.consumeId, not through an intent extra.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPoint = point;
					PersonOrderActivity.consumeId = bean.getId();
					startActivity(new Intent(getActivity(), ConsumeInfoActivity.class));
				}
			});
			return convertView;
		}
	}
	/**
	 * Loads service info for rebuyBean on a background thread. A non-null result only dismisses
	 * the loading dialog. A null result shows a retry dialog whose button shows a new loading
	 * dialog and starts a fresh task, since an AsyncTask instance can execute only once.
	 */
	class RebuyGoods extends AsyncTask<String, String, ServiceBean> {

		@Override
		protected ServiceBean doInBackground(String... params) {
			return GetData.getInstance().getServiceInfo(rebuyBean.getBusinessServiceID());
		}

		@Override
		public void onPostExecute(ServiceBean result) {
			CircleDialog.getInstance().dismiss();
			if (result == null) {
				ClspDialog.getInstance().show(getActivity(), "获取购买信息失败，可能是该商品已下架，也可能是你的网络有问题，是否重试？",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ClspDialog.getInstance().dismiss();
								CircleDialog.getInstance().showDialog(getActivity(), "正在获取最新购买信息", false);
								new RebuyGoods().execute();
							}
						});
			}
		}
	}
}
