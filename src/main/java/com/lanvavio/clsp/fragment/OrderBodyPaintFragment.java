/*
 * Shows a paged, pull-to-refresh list of consume records of type 5 fetched for the current token,
 * and opens a detail screen when a row is tapped. onCreateView inflates the layout and findView
 * wires the list, adapter and refresh listener. init then loads page 1 once, and each pull runs
 * GetConsume with pageNo reset or advanced. GetConsume fetches off the main thread, then merges or
 * replaces list, adjusts pageNo and toggles the R.id.dog view in onPostExecute. pageNo, isMore and
 * list are shared between the listener and the task, and setRuy starts RebuyGoods, which offers a
 * retry dialog when its lookup returns null.
 */
package com.lanvavio.clsp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.activity.CommentActivity;
import com.lanvavio.clsp.activity.ConsumeInfoActivity;
import com.lanvavio.clsp.bean.ConsumeBean;
import com.lanvavio.clsp.bean.ConsumeItem;
import com.lanvavio.clsp.bean.ServiceBean;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderBodyPaintFragment extends Fragment {

	private View view;
	/**
	 * Sent to getConsumeList as the record type to fetch; OrderCheckedFragment passes 4 with the
	 * same layout.
	 */
	private final static int consumeType = 5;
	/**
	 * Reassigned in every onCreateView, so it points at the fragment whose view was created last.
	 */
	public static OrderBodyPaintFragment instance;

	public PullToRefreshListView listView;

	public OrderAdapter adapter;

	/**
	 * Page last requested: 1 after a pull-down, incremented by a pull-up and stepped back when
	 * that later page comes back null or empty.
	 */
	public int pageNo = 1;

	public static int pageSize = 10;

	/**
	 * The adapter starts with this same list object, so clear and addAll here change its rows in
	 * place; a pull-down result replaces the object and refresh hands the new one to the adapter.
	 */
	public List<ConsumeBean> list = new ArrayList<ConsumeBean>();

	public int selectPoint = 0;

	/**
	 * Static id of the record in the last tapped row, set just before ConsumeInfoActivity opens.
	 */
	public static String consumeId;

	/**
	 * Cleared in onDestroy; GetConsume checks it so a response arriving after destruction leaves
	 * the view alone.
	 */
	private boolean isRun = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = this;
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_wrash_order, null);
		findView();
		return view;
	}

	/**
	 * true makes the next result append (pull-up), false makes it replace the list (pull-down);
	 * starting true lets init's page-1 load append to the list it has just cleared.
	 */
	public boolean isMore = true;

	/**
	 * Redraws rows from the current list whenever the fragment resumes, such as after a started
	 * activity closes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	public boolean isFirstInit = true;

	/**
	 * Loads the first page only once per view (findView sets isFirstInit again); later calls do
	 * nothing while isFirstInit stays false.
	 */
	public void init() {
		if (isFirstInit) {
			list.clear();
			if (!OrderFragment.isInActivity) {
				adapter.refresh(list);
			}
			CircleDialog.getInstance().showDialog(getActivity(), "正在获取数据",
					true);
			// The fetch starts before isFirstInit is cleared; with the list emptied above, the
			// appended page-1 result becomes the whole list.
			new GetConsume().execute();
			isFirstInit = false;
		}

	}

	/**
	 * Resets paging state for each new view, so a recreated view starts at page 1 and init loads
	 * again.
	 */
	private void findView() {
		list.clear();
		pageNo = 1;
		isFirstInit = true;
		listView = (PullToRefreshListView) view.findViewById(R.id.order_list);
		adapter = new OrderAdapter(getActivity(), list);
		// BOTH enables the pull-down reload and the pull-up next-page gesture handled below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Replace mode: the returned page 1 becomes the whole list instead of being
				// appended.
				isMore = false;
				pageNo = 1;
				new GetConsume().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isMore = true;
				// Advances before the fetch; onPostExecute steps it back on an empty or null page,
				// e.g. pageNo 3 with no rows returns to 2, so the next pull asks for 3 again.
				pageNo++;
				new GetConsume().execute();
			}
		});

	}

	class GetConsume extends AsyncTask<String, String, List<ConsumeBean>> {

		/**
		 * Runs off the main thread and reads pageNo when it starts; the token from
		 * ApplicationHelper is AES-encrypted and sent with pageNo, pageSize and consumeType.
		 */
		@Override
		protected List<ConsumeBean> doInBackground(String... params) {
			Log.e("getCousume", "pageNo:" + pageNo);
			return GetData.getInstance().getConsumeList(
					AES.getInstance().encrypt(
							ApplicationHelper.getToken(true)), pageNo,
					pageSize, consumeType);
		}

		@Override
		protected void onPostExecute(List<ConsumeBean> result) {
			// Results arriving after onDestroy are dropped.
			if (isRun) {
				try {
					// The loading dialog and the pull indicator end before the result is checked,
					// so they also end on a null result.
					CircleDialog.getInstance().dismiss();
					listView.onRefreshComplete();
					// A null result on page 1 clears the list and shows the empty view; on a later
					// page it shows a toast and steps pageNo back.
					if (result == null) {
						if (pageNo == 1) {
							list.clear();
							adapter.refresh(list);
							view.findViewById(R.id.dog).setVisibility(
									View.VISIBLE);
						} else {
							ToastUtil.showToast(getActivity(), "已无更多");
							pageNo--;
						}
					} else {
						if (isMore) {
							list.addAll(result);
						} else {
							list = result;
						}
						// An empty later page steps pageNo back; e.g. an empty page 2 leaves the
						// list unchanged and returns pageNo to 1.
						if (result.size() == 0 && pageNo != 1) {
							pageNo--;
						}
						// The R.id.dog view shows only with no rows at page 1; otherwise it is
						// hidden and the adapter shows list.
						if (list.size() == 0 && pageNo == 1) {
							list.clear();
							adapter.refresh(list);
							view.findViewById(R.id.dog).setVisibility(
									View.VISIBLE);
						} else {
							view.findViewById(R.id.dog).setVisibility(View.GONE);
							adapter.refresh(list);
						}
					}
				} catch (Exception e) {

				}
			}

		}
	}

	/**
	 * Joins each item's name and sale price with 、 between entries, e.g. items A at 30 and B at 20
	 * give "A:30元、B:20元"; an empty list gives "".
	 */
	private String itemToString(List<ConsumeItem> consumeItems) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < consumeItems.size(); i++) {
			ConsumeItem item = consumeItems.get(i);
			sb.append(item.getServiceName() + ":" + item.getSalePrice() + "元");
			if (i < consumeItems.size() - 1) {
				sb.append("、");
			}
		}
		return sb.toString();
	}

	/**
	 * Joins service ids with commas, e.g. 7 and 9 give "7,9"; the separator is skipped after the
	 * last index, so there is no trailing comma.
	 */
	private String itemIdToString(List<ConsumeItem> consumeItems) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < consumeItems.size(); i++) {
			ConsumeItem item = consumeItems.get(i);
			sb.append(item.getServiceID());
			if (i < consumeItems.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Draws one row per ConsumeBean; refresh swaps the backing list and tells the ListView to
	 * redraw.
	 */
	class OrderAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private List<ConsumeBean> list;

		public OrderAdapter(Context context, List<ConsumeBean> list) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		public void refresh(List<ConsumeBean> newList) {
			this.list = newList;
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

		/**
		 * The row position serves as the id.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int point, View convertView, ViewGroup parent) {
			final ConsumeBean bean = list.get(point);
			ViewHolder holder;
			// View lookups happen only when a row is first inflated; recycled rows get their
			// holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_order_carcheck,
						null);
				holder.serviceName = (TextView) convertView
						.findViewById(R.id.image);
				holder.btnMessage = (TextView) convertView
						.findViewById(R.id.comment);
				holder.businessName = (TextView) convertView
						.findViewById(R.id.name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.btnRebuy = (Button) convertView.findViewById(R.id.rebuy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Texts are set on every call, so a recycled row shows this record and not the
			// previous one.
			holder.businessName.setText(bean.getBusinessName());
			holder.price.setText("￥" + bean.getRealPayMoney());
			holder.serviceName.setText(itemToString(bean.getConsumeItems()));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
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

			// A record with exactly one item hides the rebuy button.
			if (bean.getConsumeItems().size() == 1) {
				holder.btnRebuy.setVisibility(View.GONE);
				holder.btnRebuy.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			}

			// Tapping a row stores its position in selectPoint and its id in consumeId, then opens
			// ConsumeInfoActivity with that id and needCommit false.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPoint = point;
					consumeId = bean.getId();
					Intent intent = new Intent(getActivity(),
							ConsumeInfoActivity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("needCommit", false);
					startActivity(intent);
				}
			});

			return convertView;
		}

	}

	/**
	 * rebuyBean must be set before RebuyGoods starts, because its doInBackground reads the
	 * business service id from it.
	 */
	public void setRuy(ConsumeBean rConsumeBean) {
		rebuyBean = rConsumeBean;
		new RebuyGoods().execute();
	}

	private ConsumeBean rebuyBean;

	/**
	 * Looks up the ServiceBean for rebuyBean's business service id off the main thread.
	 */
	class RebuyGoods extends AsyncTask<String, String, ServiceBean> {

		@Override
		protected ServiceBean doInBackground(String... params) {
			return GetData.getInstance().getServiceInfo(
					rebuyBean.getBusinessServiceID());
		}

		@Override
		public void onPostExecute(ServiceBean result) {
			// Dismissed on every result; on null, the dialog's button shows the loading dialog
			// again and runs a new RebuyGoods with the same rebuyBean.
			CircleDialog.getInstance().dismiss();
			if (result == null) {
				ClspDialog.getInstance().show(
						getActivity(),
						"获取购买信息失败，可能是该商品已下架，也可能是你的网络有问题，是否重试？",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ClspDialog.getInstance().dismiss();
								CircleDialog.getInstance().showDialog(
										getActivity(), "正在获取最新购买信息",
										false);
								new RebuyGoods().execute();
							}
						});
			}
		}
	}

	/**
	 * Holds a row's child views so getView does not repeat findViewById on recycled rows.
	 */
	static class ViewHolder {
		TextView businessName;
		TextView serviceName;
		TextView btnMessage;
		TextView price;
		Button btnRebuy;
	}
}
