/*
 * Lists the user's orders of consume type 1 in a pull-to-refresh list, ten per page. init and the
 * refresh listeners start a GetConsume task, which fetches a page in the background with the
 * AES-encrypted token. Back on the main thread it replaces or extends the shared list, depending
 * on isMore, and refreshes OrderAdapter. pageNo is advanced before a request and stepped back when
 * a later page comes back null or empty. Each row shows business, image, price and items, and taps
 * open the detail screen or CommentActivity depending on whether the order is consumed and
 * evaluated.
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
import android.widget.ImageView;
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
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderServerFragment extends Fragment {

	public OrderAdapter adapter;
	private View view;
	public PullToRefreshListView listView;
	public int pageNo = 1;
	public List<ConsumeBean> list = new ArrayList<ConsumeBean>();
	/**
	 * Passed to getConsumeList as the order type this list requests.
	 */
	private static final int consumeType = 1;
	public static final int pageSize = 10;
	/**
	 * Read only by RebuyGoods, which needs it set before that task runs.
	 */
	private ConsumeBean rebuyBean;
	/**
	 * Position of the row last tapped, set by each row and button listener before another screen
	 * starts.
	 */
	public int selectPoint = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// instance points to the most recently created fragment and is replaced each time the view
		// is made.
		instance = this;
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_wrash_order, null);
		// findView resets pageNo, the list and isFirstInit, so the following init always loads
		// page 1.
		findView();
		init();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Redraws rows when the fragment resumes; the catch covers a call before the adapter
			// exists.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tasks still running after destruction see isRun false and leave the views alone.
		isRun = false;
	}

	private boolean isRun = true;
	public static OrderServerFragment instance;

	/**
	 * True appends the next response to the list, false replaces the list. nextPage and firstPage
	 * set it, while init relies on its last value with an already emptied list.
	 */
	public boolean isMore = true;
	public boolean isFirstInit = true;

	/**
	 * Loads only once per isFirstInit reset, and only once the view exists (onCreateView calls it
	 * again). The list is emptied before the request so stale rows are not mixed with new ones.
	 */
	public void init() {
		if (isFirstInit && view != null) {
			list.clear();
			if (!OrderFragment.isInActivity) {
				adapter.refresh(list);
			}
			CircleDialog.getInstance().showDialog(getActivity(), "正在获取数据", true);
			new GetConsume().execute();
			isFirstInit = false;
		}
	}

	private void findView() {
		list.clear();
		pageNo = 1;
		isFirstInit = true;
		listView = (PullToRefreshListView) view.findViewById(R.id.order_list);
		adapter = new OrderAdapter(getActivity(), list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		// The placeholder stays visible until a response with rows hides it.
		view.findViewById(R.id.dog).setVisibility(View.VISIBLE);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				firstPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				nextPage();
			}
		});
	}

	private void nextPage() {
		isMore = true;
		// pageNo moves forward before the request, and onPostExecute moves it back if that page is
		// null or empty. For example, an empty page 3 leaves pageNo at 2, so the next pull asks
		// for page 3 again.
		pageNo++;
		new GetConsume().execute();
	}

	private void firstPage() {
		isMore = false;
		pageNo = 1;
		new GetConsume().execute();
	}

	/**
	 * Joins each item as name, colon, price and the currency sign, with the list mark between
	 * items. Two items A at 20 and B at 30 give "A:20元、B:30元"; an empty list gives an empty
	 * string.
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
	 * Joins service IDs with commas, so IDs 5 and 7 become "5,7"; the result is passed to
	 * CommentActivity as BSID.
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

	/**
	 * Static id of the order last tapped, set just before ConsumeInfoActivity starts.
	 */
	public static String consumeId;

	class GetConsume extends AsyncTask<String, String, List<ConsumeBean>> {

		@Override
		protected List<ConsumeBean> doInBackground(String... arg0) {
			// pageNo is read on the background thread when the task runs, so it reflects the
			// change nextPage or firstPage made before execute.
			Log.e("getCousume", "pageNo:" + pageNo);
			return GetData
					.getInstance()
					.getConsumeList(
							AES.getInstance().encrypt(
									ApplicationHelper.getToken(true)), pageNo,
							pageSize, consumeType);
		}

		@Override
		protected void onPostExecute(List<ConsumeBean> result) {
			// When the fragment is still alive, the dialog and the refresh animation are closed
			// for every response, including a null one.
			if (isRun) {
				try {
					CircleDialog.getInstance().dismiss();
					listView.onRefreshComplete();
					// A null result on page 1 shows the empty placeholder. On a later page it steps
					// pageNo back and reports that there is no more data.
					if (result == null) {
						if (pageNo == 1) {
							list.clear();
							adapter.refresh(list);
							view.findViewById(R.id.dog).setVisibility(
									View.VISIBLE);
						} else {
							pageNo--;
							ToastUtil.showToast(getActivity(), "已无更多");
						}
					} else {
						// Replacing makes the fragment's list the same object as result, and later
						// pages are appended to it. Example: page 1 returns 10 rows and replaces
						// the list, then page 2 returns 4 and the list holds 14.
						if (isMore)
							list.addAll(result);
						else
							list = result;

						// An empty later page steps pageNo back, the same as a null one.
						if (result.size() == 0 && pageNo != 1) {
							pageNo--;
						}
						// Only page 1 with no rows shows the placeholder; an empty later page
						// keeps the rows already shown.
						if (list.size() == 0 && pageNo == 1) {
							list.clear();
							adapter.refresh(list);

							view.findViewById(R.id.dog).setVisibility(
									View.VISIBLE);
						} else {
							view.findViewById(R.id.dog).setVisibility(
									View.GONE);
							adapter.refresh(list);

						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	class OrderAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<ConsumeBean> list;

		public OrderAdapter(Context context, List<ConsumeBean> items) {
			this.mInflater = LayoutInflater.from(context);
			list = items;
		}

		/**
		 * Swaps the adapter's list reference, which is needed after onPostExecute replaces the
		 * fragment's list with a new object.
		 */
		public void refresh(List<ConsumeBean> items) {
			list = items;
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
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, so view lookups happen once per
			// inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_person_order,
						null);
				holder.btnMessage = (Button) convertView
						.findViewById(R.id.comment);
				holder.businessName = (TextView) convertView
						.findViewById(R.id.name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.productName = (TextView) convertView
						.findViewById(R.id.content);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.yipingjia = (TextView) convertView
						.findViewById(R.id.yipingjia);
				holder.btnRebuy = (Button) convertView.findViewById(R.id.rebuy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.businessName.setText(bean.getBusinessName());

			mLoad.getInstance().imageLoader
					.displayImage("http://server.example/" + bean.getImagePath(),
							holder.image);
			holder.price.setText("￥" + bean.getRealPayMoney());
			holder.productName.setText(itemToString(bean.getConsumeItems()));
			// Both are hidden first because a recycled row may still show them from an earlier
			// order.
			holder.btnMessage.setVisibility(View.GONE);
			holder.yipingjia.setVisibility(View.GONE);
			// Consumed and evaluated shows the evaluated label, which opens CommentActivity with
			// needCommit true. Consumed but not evaluated shows the comment button with needCommit
			// false. Not consumed and not evaluated hides all three, and not consumed but
			// evaluated falls through with both hidden.
			if (bean.isConsume() && bean.isEvaluation()) {
				// 已评价
				holder.yipingjia.setVisibility(View.VISIBLE);
				holder.yipingjia.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectPoint = point;
						Intent intent = new Intent();
						// Extras passed: order ID, comma-joined service IDs, business name and
						// business image path.
						intent.putExtra("ID", bean.getId());
						intent.putExtra("BSID",
								itemIdToString(bean.getConsumeItems()));
						intent.putExtra("NAME", bean.getBusinessName());
						intent.putExtra("IMAGE_PATH",
								bean.getBusinessImagePath());
						intent.putExtra("needCommit", true);
						intent.setClass(getActivity(), CommentActivity.class);
						startActivity(intent);
					}
				});
			} else if (!bean.isConsume() && !bean.isEvaluation()) {
				holder.btnRebuy.setVisibility(View.GONE);
				holder.yipingjia.setVisibility(View.GONE);
				holder.btnMessage.setVisibility(View.GONE);
			} else if (bean.isConsume() && !bean.isEvaluation()) {
				holder.btnMessage.setVisibility(View.VISIBLE);
				holder.btnMessage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						selectPoint = point;
						Intent intent = new Intent();
						intent.putExtra("ID", bean.getId());
						intent.putExtra("BSID",
								itemIdToString(bean.getConsumeItems()));
						intent.putExtra("NAME", bean.getBusinessName());
						intent.putExtra("IMAGE_PATH",
								bean.getBusinessImagePath());
						intent.putExtra("needCommit", false);
						intent.setClass(getActivity(), CommentActivity.class);
						startActivity(intent);
					}
				});

				// A consumed, unevaluated order with exactly one item hides the rebuy button.
				if (bean.getConsumeItems().size() == 1) {
					holder.btnRebuy.setVisibility(View.GONE);
					holder.btnRebuy.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
						}
					});
				}
			}
			// Every row, whatever its state, opens ConsumeInfoActivity for its own order id.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPoint = point;
					consumeId = bean.getId();
					Intent intent = new Intent(getActivity(),
							ConsumeInfoActivity.class);
					intent.putExtra("id", bean.getId());
					intent.putExtra("needCommit", true);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	class RebuyGoods extends AsyncTask<String, String, ServiceBean> {

		@Override
		protected ServiceBean doInBackground(String... arg0) {
			// Requests service info for rebuyBean's business service ID.
			return GetData.getInstance().getServiceInfo(
					rebuyBean.getBusinessServiceID());
		}

		@Override
		public void onPostExecute(ServiceBean result) {
			CircleDialog.getInstance().dismiss();
			// A null result offers a retry that closes the dialog, shows the progress dialog and
			// runs a new RebuyGoods; a non-null result only closes the progress dialog.
			if (result == null) {
				ClspDialog.getInstance().show(getActivity(),
						"获取购买信息失败，可能是该商品已下架，也可能是你的网络有问题，是否重试？",
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								ClspDialog.getInstance().dismiss();
								CircleDialog.getInstance().showDialog(
										getActivity(), "正在获取最新购买信息", false);
								new RebuyGoods().execute();
							}
						});
			}
		}
	}

	/**
	 * Static, so it holds no reference to the fragment; it keeps a row's views, found once when
	 * the row is inflated.
	 */
	static class ViewHolder {
		Button btnMessage;
		Button btnRebuy;
		TextView businessName;
		ImageView image;
		TextView price;
		TextView productName;
		TextView yipingjia;
	}
}
