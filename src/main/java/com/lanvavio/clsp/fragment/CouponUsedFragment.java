/*
 * Shows a paged list of coupons with status 2 in a pull-to-refresh list. onResume loads page one
 * when the static needRefresh flag is set. Pulling down reloads page one and pulling up asks for
 * the next page. Both gestures go through GetCoupons, which fetches on a worker thread and merges
 * the result on the UI thread. The fields pageNumber and isMore are shared by the listeners and
 * the task: isMore decides whether a result is appended or replaces the list. The static isRun
 * flag, set in onCreateView and cleared in onDestroy, keeps a finished task from touching views.
 */
package com.lanvavio.clsp.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.bean.CouponBean;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CouponUsedFragment extends Fragment {
	View view;
	PullToRefreshListView listView;
	private ConsumBeanAdpter adapter;
	/**
	 * 1-based page index sent with each request; raised before a next-page request and lowered
	 * again when that request returns null.
	 */
	private int pageNumber = 1;
	private static final int pageSize = 10;
	private List<CouponBean> coupons = new ArrayList<CouponBean>();
	/**
	 * Status filter sent with every request; it stays at 2 here.
	 */
	private int status = 2;
	/**
	 * true means the next result is appended to coupons, false means it replaces the list.
	 */
	public boolean isMore = true;
	/**
	 * Static, so every instance shares it; onCreateView sets it again so each new view loads once
	 * in onResume.
	 */
	public static boolean needRefresh = true;// 第一次启动刷新一次

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("优惠券列表");
		if (needRefresh) {
			// Resets to page one in replace mode before showing the spinner and starting the
			// fetch.
			isMore = false;
			pageNumber = 1;
			CircleDialog.getInstance().showDialog(getActivity(), "正在获取优惠券列表", true);
			new GetCoupons().execute();
			needRefresh = false;
		}
	}

	/**
	 * Static, so every instance shares it; onPostExecute updates views only while this is true.
	 */
	private static boolean isRun = true;

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_nouse_coupon, null);
		// Setting both flags here makes the onResume that follows a view recreation reload page
		// one.
		needRefresh = true;
		isRun = true;
		// The adapter starts on the same list object as coupons; after a replace, refresh() points
		// it to the new list.
		adapter = new ConsumBeanAdpter(this, coupons);
		listView = (PullToRefreshListView) view.findViewById(R.id.order_listView);
		listView.setAdapter(adapter);
		findview();
		return view;
	}

	private void findview() {
		// BOTH enables the pull-down and pull-up gestures, which go to the two callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				lastPage();
			}

			private void lastPage() {// 重新加载第一页
				isMore = false;
				pageNumber = 1;
				new GetCoupons().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				nextPage();
			}

			private void nextPage() {// 下页
				// Example: on page 1, pulling up asks for page 2 with 10 items per page and
				// appends what returns.
				isMore = true;
				pageNumber++;
				new GetCoupons().execute();
			}
		});
	}

	class ConsumBeanAdpter extends BaseAdapter {
		List<CouponBean> mDataList;
		CouponUsedFragment couponFragment;

		public ConsumBeanAdpter(CouponUsedFragment couponFragment, List<CouponBean> mData) {
			this.couponFragment = couponFragment;
			this.mDataList = mData;
		}

		public void refresh(List<CouponBean> mDataList) {
			this.mDataList = mDataList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public CouponBean getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// A row is inflated only when none is recycled; its holder is cached in the view's
				// tag.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_onuse_coupon, null);
				holder.mTvCouponMoney = (TextView) convertView.findViewById(R.id.tv_coupon_money);
				holder.mTvCouponType = (TextView) convertView.findViewById(R.id.tv_type_coupon);
				holder.mTvCouponTime = (TextView) convertView.findViewById(R.id.tv_coupon_time);
				holder.mTvCouponUse = (TextView) convertView.findViewById(R.id.tv_coupon_use);// 使用范围
				holder.mTvCouponBg = (TextView) convertView.findViewById(R.id.bg_coupon_background);// 背景色
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CouponBean couponBeans = mDataList.get(position);
			holder.mTvCouponMoney.setText(couponBeans.getValue().toString());
			holder.mTvCouponTime.setText(couponBeans.getAllTime());
			holder.mTvCouponType.setText(couponBeans.getType());
			holder.mTvCouponUse.setText(couponBeans.getUseScope());
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
			holder.mTvCouponBg.setBackgroundColor(Color.parseColor(couponBeans.getColor()));
			return convertView;
		}

		class ViewHolder {
			private TextView mTvCouponType;
			private TextView mTvCouponMoney;
			private TextView mTvCouponUse;
			private TextView mTvCouponTime;
			private TextView mTvCouponBg;
		}
	}

	class GetCoupons extends AsyncTask<String, String, List<CouponBean>> {

		@Override
		protected List<CouponBean> doInBackground(String... params) {
			// Runs on the worker thread; the coupon count refresh is called before the list
			// request.
			GetData.getInstance().refreshCouponCount();
			List<CouponBean> couponList = GetData.getInstance().getAllCoupons(
					AES.getInstance().encrypt(ApplicationHelper.getToken(true)), pageNumber, pageSize, status);
			return couponList;
		}

		@Override
		public void onPostExecute(List<CouponBean> result) {
			if (isRun) {// 该界面未被销毁就刷新界面
				view.findViewById(R.id.dog).setVisibility(View.GONE);
				CircleDialog.getInstance().dismiss();
				if (result != null && result.size() > 0) {
					if (isMore) {
						coupons.addAll(result);
					} else {
						// Replace mode adopts the returned list itself, so later appends go into
						// that list.
						coupons = result;
					}
					adapter.refresh(coupons);
				} else {
					// A null or empty result on page 1 shows the empty placeholder. On a later
					// page, only null counts as a failure: it rolls pageNumber back so the next
					// pull-up retries the same page. An empty later page leaves pageNumber
					// advanced.
					if (pageNumber == 1) {// 第一页为空，提示无优惠券
						view.findViewById(R.id.dog).setVisibility(View.VISIBLE);
					} else {
						if (result == null) {// 获取失败
							pageNumber--;
							ClspAlert.getInstance().show(getActivity(), "当前网络较慢，获取优惠券列表失败");
							// The cancel button dismisses the alert and then finishes the host
							// activity.
							ClspAlert.getInstance().btn_cancel.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									ClspAlert.getInstance().dismiss();
									getActivity().finish();
								}
							});
						}
					}
				}
				// Reached on every path inside the guard, so the pull indicator stops whether or
				// not data arrived.
				listView.onRefreshComplete();
			}
		}
	}
}
