/*
 * Shows the wallet screen: the balance, the prepaid amount and a recharge history of fifteen
 * entries per page, all fetched together as one AccountBean by GetAccount. Every onResume reloads
 * page one and replaces the history. Pull-down does the same, while pull-up requests the next page
 * and appends its entries. onPostExecute updates both amount texts and the shared listRecharge,
 * which ListAdapter renders with negative amounts in red and the rest in green. The recharge
 * button opens PersonFinanceRechargeActivity.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.bean.AccountBean;
import com.lanvavio.clsp.bean.RechargeBean;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.SysNotMainApplication;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PersonFinanceActivity extends Activity implements View.OnClickListener {

	private Button btnRecharge;
	private TextView tvBalance, tvOrder;
	private PullToRefreshListView history;

	public AccountBean account;
	public ListAdapter adapter;
	public static int pageSize = 15;
	public int pageNo = 1;// 当前的页数
	public List<RechargeBean> listRecharge = new ArrayList<RechargeBean>();
	public boolean isMore = true;// 列表是否追加

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_finance);
		SysNotMainApplication.getInstance().addActivity(this);
		((TitleWithBack) findViewById(R.id.layout_title)).init(this, "我的钱包");
		findViews();
		pageNo = 1;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的钱包");
		MobclickAgent.onResume(this);
		// Runs on every resume, including the first one after onCreate, so coming back from the
		// recharge screen shows fresh amounts. isMore set to false makes the result replace the
		// history instead of being appended.
		CircleDialog.getInstance().showDialog(this, "正在获取最新详情", true);
		isMore = false;
		pageNo = 1;
		new GetAccount().execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的钱包");
		MobclickAgent.onPause(this);
	}

	private void findViews() {
		btnRecharge = (Button) findViewById(R.id.finance_recharge);
		tvBalance = (TextView) findViewById(R.id.finance_balance);
		tvOrder = (TextView) findViewById(R.id.finance_order);
		history = (PullToRefreshListView) findViewById(R.id.finance_list);

		btnRecharge.setOnClickListener(this);
		tvOrder.setOnClickListener(this);
		adapter = new ListAdapter(this, listRecharge);
		history.setAdapter(adapter);
		history.setMode(PullToRefreshBase.Mode.BOTH);
		history.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				lastPage();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				nextPage();

			}
		});
	}

	public void nextPage() {
		isMore = true;
		pageNo++;
		new GetAccount().execute();
	}

	public void lastPage() {
		isMore = false;
		pageNo = 1;
		new GetAccount().execute();
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.finance_recharge:
			i = new Intent(this, PersonFinanceRechargeActivity.class);
			startActivity(i);
			break;
		}
	}

	class GetAccount extends AsyncTask<String, String, AccountBean> {

		@Override
		protected AccountBean doInBackground(String... params) {
			return GetData.getInstance().getAccount(
					AES.getInstance().encrypt(ApplicationHelper.getToken(false)), pageNo, pageSize);
		}

		@Override
		protected void onPostExecute(AccountBean result) {
			try {
				CircleDialog.getInstance().dismiss();
				// The dialog and the pull animation are ended first, so they stop even when the
				// result is null or a later step throws.
				history.onRefreshComplete();
				// A null result on page one shows the empty view; on a later page it is reported
				// as no more data.
				if (result == null) {
					if (pageNo == 1) {
						findViewById(R.id.dog).setVisibility(View.VISIBLE);
					} else {
						ClspAlert.getInstance().show(PersonFinanceActivity.this,
								"已无更多");

					}
				} else {
					account = result;
					if (isMore) {
						listRecharge.addAll(account.getList());
					} else {
						// After a replace, listRecharge is the bean's own list, and the adapter is
						// pointed at it below.
						listRecharge = account.getList();
					}
					tvBalance.setText("余额:" + account.getBalance().toString()
							+ "元");
					tvOrder.setText("预付:" + account.getOrder().toString()
							+ "元");
					// An empty later page steps pageNo back, so the next pull-up asks for that
					// page again. For example, an empty page 3 leaves pageNo at 2, and the next
					// pull-up requests 3.
					if (result.getList().size() == 0 && pageNo != 1) {
						pageNo--;
					}
					// The empty view appears only when page one yields no history; otherwise it is
					// hidden and the adapter is refreshed.
					if (listRecharge.size() == 0 && pageNo == 1) {
						findViewById(R.id.dog).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.dog).setVisibility(View.GONE);
						adapter.refresh(listRecharge);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	class ListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<RechargeBean> list;

		public ListAdapter(Context context, List<RechargeBean> l) {
			this.mInflater = LayoutInflater.from(context);
			// Keeps the given list reference, so refresh must be called whenever listRecharge is
			// replaced by another list.
			this.list = l;
		}

		public void refresh(List<RechargeBean> l) {
			this.list = l;
			notifyDataSetChanged();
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
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			RechargeBean bean = list.get(arg0);

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.item_person_finance, null);
				holder.type = (TextView) convertView
						.findViewById(R.id.finance_title);
				holder.time = (TextView) convertView
						.findViewById(R.id.finance_date);
				holder.money = (TextView) convertView
						.findViewById(R.id.finance_money);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.type.setText(bean.getDesc());
			holder.time.setText(bean.getTime());
			// compareTo returns -1 only for a negative amount. For example, -20.00 is shown in red
			// as "-20.00", while 0 and 35.50 are shown in green as "+0" and "+35.50".
			if (bean.getMoney().compareTo(new BigDecimal("0")) == -1) {
				holder.money.setTextColor(Color.rgb(239, 53, 53));
				holder.money.setText(bean.getMoney().toString());
			} else {
				holder.money.setTextColor(getResources().getColor(
						R.color.message_green));
				holder.money.setText("+" + bean.getMoney().toString());
			}
			return convertView;
		}
	}

	/**
	 * Caches the three text views in a row's tag for reuse by recycled rows.
	 */
	static class ViewHolder {
		TextView type, time, money;
	}
}
