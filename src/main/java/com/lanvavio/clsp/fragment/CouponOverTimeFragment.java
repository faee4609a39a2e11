/*
 * Lists coupons of status 3 in a pull-to-refresh list, loading them page by page with an encrypted
 * token. Creating the view builds the adapter and refresh listener and raises needRefresh, so the
 * following onResume shows a loading dialog and fetches page 1. Pull-down restarts at page 1,
 * while pull-up advances the page and asks for more. GetCoupons runs the request off the main
 * thread; its onPostExecute merges the rows into coupons and either shows an empty-state view or
 * rolls the page back, depending on the page number and on whether the result was null.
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

public class CouponOverTimeFragment extends Fragment {
	PullToRefreshListView listView;
	View view;
	/**
	 * Every request asks for pages of 10 coupons.
	 */
	private static final int pageSize = 10;
	private int pageNumber = 1;
	private List<CouponBean> coupons = new ArrayList<CouponBean>();
	private ConsumBeanAdpter adapter;
	/**
	 * Fixed status 3 is sent with each request to pick which coupons the server returns.
	 */
	private int status = 3;
	/**
	 * Static trigger: when set, the next onResume reloads from page 1; it is reset once that load
	 * is started.
	 */
	public static boolean needRefresh = true;
	/**
	 * Cleared in onDestroy and set again in onCreateView; onPostExecute only updates views while
	 * it is true.
	 */
	private static boolean isRun = true;
	/**
	 * Decides whether a result extends the shown coupons (true) or replaces them (false).
	 */
	public boolean isMore = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("优惠券列表");
		if (needRefresh) {
			// Restarts at page 1 and clears isMore. That value decides in onPostExecute
			// whether the result is appended or replaces the list.
			pageNumber = 1;
			isMore = false;
			CircleDialog.getInstance().showDialog(getActivity(), "正在获取优惠券列表", true);
			new GetCoupons().execute();
			needRefresh = false;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_nouse_coupon, null);
		// Raising the flag here makes the onResume right after view creation perform the first
		// load.
		needRefresh = true;
		isRun = true;
		adapter = new ConsumBeanAdpter(this, coupons);
		listView = (PullToRefreshListView) view.findViewById(R.id.order_listView);
		listView.setAdapter(adapter);
		findview();
		return view;
	}
	private void findview() {
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				lastPage();
			}
			// Pull-down: resets to page 1 so the fetched rows replace the list.
			private void lastPage() {
				isMore = false;
				pageNumber = 1;
				new GetCoupons().execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				nextPage();
			}
			// Pull-up: moves to the next page and appends; e.g. after pages 1 and 2 are shown, it
			// requests page 3.
			private void nextPage() {
				isMore = true;
				pageNumber++;
				new GetCoupons().execute();
			}
		});
	}

	class ConsumBeanAdpter extends BaseAdapter {
		List<CouponBean> mDataList;
		CouponOverTimeFragment couponFragment;

		public ConsumBeanAdpter(CouponOverTimeFragment couponFragment, List<CouponBean> mDataList) {
			this.couponFragment = couponFragment;
			this.mDataList = mDataList;
		}
		/**
		 * Points the adapter at the given list, since onPostExecute may replace coupons with a new
		 * list instead of adding to it.
		 */
		public void refresh(List<CouponBean> coupons) {
			this.mDataList = coupons;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_onuse_coupon, null);
				holder.mTvCouponMoney = (TextView) convertView.findViewById(R.id.tv_coupon_money);
				holder.mTvCouponType = (TextView) convertView.findViewById(R.id.tv_type_coupon);
				holder.mTvCouponTime = (TextView) convertView.findViewById(R.id.tv_coupon_time);
				holder.mTvCouponUse = (TextView) convertView.findViewById(R.id.tv_coupon_use);
				holder.mTvCouponBg = (TextView) convertView.findViewById(R.id.bg_coupon_background);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CouponBean couponBeans = mDataList.get(position);
			holder.mTvCouponMoney.setText(couponBeans.getValue().toString());
			holder.mTvCouponTime.setText(couponBeans.getAllTime());
			holder.mTvCouponType.setText(couponBeans.getType());
			holder.mTvCouponUse.setText(couponBeans.getUseScope());
			// Color.parseColor throws IllegalArgumentException when the coupon's color string is
			// not in a format it accepts.
			holder.mTvCouponBg.setBackgroundColor(Color.parseColor(couponBeans.getColor()));
			return convertView;
		}
		class ViewHolder {
			private TextView mTvCouponType;
			private TextView mTvCouponTime;
			private TextView mTvCouponMoney;
			private TextView mTvCouponUse;
			private TextView mTvCouponBg;
		}
	}
	class GetCoupons extends AsyncTask<String, String, List<CouponBean>> {

		@Override
		protected List<CouponBean> doInBackground(String... params) {
			// Refreshes the coupon count, then requests the page with the encrypted token, current
			// page, page size and status.
			GetData.getInstance().refreshCouponCount();
			return GetData.getInstance().getAllCoupons(AES.getInstance().encrypt(ApplicationHelper.getToken(true)), pageNumber, pageSize, status);
		}
		@Override
		public void onPostExecute(List<CouponBean> result) {
			// Nothing is touched once the fragment has been destroyed.
			if (isRun) {
				view.findViewById(R.id.dog).setVisibility(View.GONE);
				CircleDialog.getInstance().dismiss();
				if (result != null && result.size() > 0) {
					// A pull-up adds the rows to the existing list; any other load makes coupons
					// the returned list, and refresh passes that list to the adapter.
					if (isMore) {
						coupons.addAll(result);
					} else {
						coupons = result;
					}
					adapter.refresh(coupons);
				} else {
					// On page 1, no rows or a failed fetch show the "dog" empty-state view. On a
					// later page a null result undoes the page advance, e.g. 4 back to 3, so the
					// next pull-up asks again. It also shows an alert whose cancel button finishes
					// the activity. An empty but non-null later page is left advanced.
					if (pageNumber == 1) {
						view.findViewById(R.id.dog).setVisibility(View.VISIBLE);
					} else {
						if (result == null) {
							pageNumber--;
							ClspAlert.getInstance().show(getActivity(), "当前网络较慢，获取优惠券列表失败");
							ClspAlert.getInstance().btn_cancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									ClspAlert.getInstance().dismiss();
									getActivity().finish();
								}
							});
						}
					}
				}
				// Stops the pull indicator whatever the outcome, as long as the fragment is alive.
				listView.onRefreshComplete();
			}
		}
	}
}
