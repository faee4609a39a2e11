/*
 * Shows the signed-in user's coupons in a pull-to-refresh list, loaded ten per page from GetData
 * on a background task. onResume starts the first load when needRefresh is set. Pull-down reloads
 * page one and replaces the list, and pull-up requests the next page and appends it. GetCoupons
 * writes the shared coupons list and hands it to CouponAdapter, which binds each CouponBean to a
 * recycled row. The static isRun flag is cleared in onDestroy, which keeps a late task result from
 * touching a finished screen's views.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.bean.CouponBean;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PersonCouponActivity extends Activity {

	/**
	 * Page asked for by the next GetCoupons run. onResume and pull-down reset it to 1, and each
	 * pull-up adds one, so three pull-ups after a fresh load request page 4.
	 */
	private int pageNumber = 1;
	private static final int pageSize = 10;

	/**
	 * Public and static, so every instance shares it. onCreate sets it and onResume clears it
	 * after starting a load, so later resumes keep the current list unless it is set to true
	 * again.
	 */
	public static boolean needRefresh = true;

	private static boolean isRun = true;

	PullToRefreshListView listView;
	CouponAdapter adapter;
	List<CouponBean> coupons = new ArrayList<CouponBean>();
	/**
	 * Chooses how onPostExecute uses a non-empty result: true appends it to coupons, false
	 * replaces coupons with it.
	 */
	public boolean isMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_coupon);
		needRefresh = true;
		isRun = true;
		adapter = new CouponAdapter(this, coupons);
		findViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("优惠券列表");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("优惠券列表");
		MobclickAgent.onResume(this);
		if (needRefresh) {
			pageNumber = 1;
			CircleDialog.getInstance().showDialog(this, "正在获取优惠券列表", true);
			new GetCoupons().execute();
			needRefresh = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	private void findViews() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonCouponActivity.this,
						AddCouponActivity.class));
			}
		});
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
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

	private void nextPage() {

		isMore = true;
		pageNumber++;
		new GetCoupons().execute();
	}

	private void lastPage() {
		isMore = false;
		pageNumber = 1;
		new GetCoupons().execute();
	}

	class GetCoupons extends AsyncTask<String, String, List<CouponBean>> {

		@Override
		protected List<CouponBean> doInBackground(String... params) {
			// Both requests run off the UI thread: the coupon count is refreshed first, then the
			// page is fetched with the encrypted token.
			GetData.getInstance().refreshCouponCount();
			return GetData.getInstance().getAllCoupons(
					AES.getInstance().encrypt(
							ApplicationHelper.getToken(true)), pageNumber,
					pageSize);
		}

		public void onPostExecute(List<CouponBean> result) {
			// Skips all view work once onDestroy has cleared isRun, because the task can finish
			// after the screen is gone.
			if (isRun) {
				CircleDialog.getInstance().dismiss();
				findViewById(R.id.dog).setVisibility(View.GONE);
				if (result != null && result.size() > 0) {
					if (isMore) {
						coupons.addAll(result);
					} else {
						// After a replace, coupons and the adapter both refer to the returned
						// list.
						coupons = result;
					}
					adapter.refresh(coupons);
				} else if (pageNumber == 1) {
					findViewById(R.id.dog).setVisibility(View.VISIBLE);
				} else {
					// On a later page, an empty non-null result changes nothing visible. A null
					// result shows a network alert whose cancel button also closes this screen.
					if (result == null) {
						ClspAlert.getInstance().show(PersonCouponActivity.this,
								"当前网络较慢，获取优惠券列表失败");
						ClspAlert.getInstance().btn_cancel
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										ClspAlert.getInstance().dismiss();
										PersonCouponActivity.this.finish();
									}
								});

					}

				}
				listView.onRefreshComplete();
			}

		}
	}

	class CouponAdapter extends BaseAdapter {
		List<CouponBean> list = new ArrayList<CouponBean>();
		LayoutInflater inflater;

		public CouponAdapter(Context context, List<CouponBean> list) {
			inflater = LayoutInflater.from(context);
			// Keeps the given list reference rather than a copy, so refresh must be called
			// whenever coupons is swapped for a new list.
			this.list = list;
		}

		public void refresh(List<CouponBean> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View v, ViewGroup arg2) {
			ViewHolder holder = null;
			CouponBean bean = list.get(arg0);
			if (v == null) {
				v = inflater.inflate(R.layout.item_coupon, null);
				holder = new ViewHolder();
				holder.name = (TextView) v.findViewById(R.id.coupon_name);
				holder.time = (TextView) v.findViewById(R.id.coupon_time);
				holder.type = (TextView) v.findViewById(R.id.coupon_type);

				holder.useScope = (TextView) v
						.findViewById(R.id.coupon_useScope);
				holder.head = v.findViewById(R.id.coupon_head);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			holder.name.setText(bean.toString());
			holder.time.setText(bean.getAllTime());
			holder.type.setText(bean.getType());
			holder.useScope.setText(bean.getUseScope());
			// Color.parseColor throws IllegalArgumentException when the bean's color string is not
			// in a form it accepts, such as "#RRGGBB". The same color tints the header strip and
			// the name.
			holder.head.setBackgroundColor(Color.parseColor(bean.getColor()));
			holder.name.setTextColor(Color.parseColor(bean.getColor()));
			return v;
		}

	}

	/**
	 * Caches a row's child views in its tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView name;
		TextView time;
		TextView type;
		TextView useScope;
		View head;
	}
}
