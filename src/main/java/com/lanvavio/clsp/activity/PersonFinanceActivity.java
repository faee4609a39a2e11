/*
 * Shows the account balance, the prepaid amount and a paged history of recharges and spending in a
 * pull-to-refresh list. Each onResume resets to page 1 and runs GetAccount, which fetches an
 * AccountBean for pageNo through GetData. Pull-down repeats that load, and pull-up loads the next
 * page to append. onPostExecute writes the balance and prepaid text, merges the page into
 * listRecharge according to isMore, and passes the list to ListAdapter or shows the empty
 * placeholder. The recharge button opens PersonFinanceRechargeActivity, and returning from it
 * reloads the screen through onResume.
 */
package com.lanvavio.clsp.activity;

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
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.AccountBean;
import com.lanvavio.clsp.bean.RechargeBean;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PersonFinanceActivity extends BaseActivity implements View.OnClickListener {
    private TextView btnRecharge;
    private TextView tvBalance, tvOrder;
    /**
     * Last non-null AccountBean returned by GetAccount.
     */
    public AccountBean account;
    private PullToRefreshListView history;
    public ListAdapter adapter;

    /**
     * 1-based page requested by GetAccount. It is stepped back when a later page comes back null
     * or empty, so the next pull-up asks for that page again.
     */
    public int pageNo = 1;
    public static int pageSize = 15;
    /**
     * Rows shown by the adapter; replaced by a page-1 load and appended to by later pages.
     */
    public List<RechargeBean> listRecharge = new ArrayList<RechargeBean>();

    /**
     * True appends the next result to listRecharge; false replaces it.
     */
    public boolean isMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_person_finance, "我的钱包", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的钱包");
        MobclickAgent.onResume(this);
        // Every resume reloads from page 1 and replaces the list, so the balance is current after
        // the recharge screen closes.
        isMore = false;
        pageNo = 1;
        CircleDialog.getInstance().showDialog(PersonFinanceActivity.this, "正在获取最新详情", true);
        new GetAccount().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的钱包");
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViews() {
        btnRecharge = (TextView) findViewById(R.id.finance_recharge);
        tvBalance = (TextView) findViewById(R.id.finance_balance);
        tvOrder = (TextView) findViewById(R.id.finance_order);

        history = (PullToRefreshListView) findViewById(R.id.finance_list);

        btnRecharge.setOnClickListener(this);
        tvOrder.setOnClickListener(this);

        // The adapter starts with the same list object as listRecharge; after a replace, refresh
        // hands it the new object.
        adapter = new ListAdapter(this, listRecharge);

        history.setAdapter(adapter);
        history.setMode(PullToRefreshBase.Mode.BOTH);
        history.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PersonFinanceActivity.this.lastPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PersonFinanceActivity.this.nextPage();
            }
        });
    }

    class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<RechargeBean> list;

        public ListAdapter(Context context, List<RechargeBean> l) {
            this.mInflater = LayoutInflater.from(context);
            list = l;
        }

        /**
         * Takes the new list reference and redraws the rows.
         */
        public void refresh(List<RechargeBean> l) {
            list = l;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            RechargeBean bean = list.get(position);
            ViewHolder holder;
            // Inflates and tags a row only when no recycled view is supplied; otherwise the cached
            // holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_person_finance, null);
                holder.type = (TextView) convertView.findViewById(R.id.finance_title);
                holder.time = (TextView) convertView.findViewById(R.id.finance_date);
                holder.money = (TextView) convertView.findViewById(R.id.finance_money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.type.setText(bean.getDesc());
            holder.time.setText(bean.getTime());
            // compareTo gives -1 for negative amounts. For example, -20.5 shows as "-20.5" in
            // orange and 100 shows as "+100" in green; zero takes the second branch and shows
            // "+0".
            if (bean.getMoney().compareTo(new BigDecimal("0")) == -1) {
                //支出
                holder.money.setTextColor(Color.rgb(255, 105, 38));
                holder.money.setText(bean.getMoney().toString());
            } else {
                //充值
                holder.money.setTextColor(getResources().getColor(R.color.message_green));
                holder.money.setText("+" + bean.getMoney().toString());
            }
            return convertView;
        }
    }

    static class ViewHolder {
        TextView type, time, money;
    }

    /**
     * Pull-up: requests the following page, to be appended.
     */
    public void nextPage() {
        isMore = true;
        pageNo++;
        new GetAccount().execute();
    }

    /**
     * Pull-down: reloads page 1, which replaces the list.
     */
    public void lastPage() {
        isMore = false;
        pageNo = 1;
        new GetAccount().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finance_recharge://充值
                startActivity(new Intent(this, PersonFinanceRechargeActivity.class));
                break;
        }
    }

    class GetAccount extends AsyncTask<String, String, AccountBean> {
        @Override
        protected AccountBean doInBackground(String... params) {
            // Runs off the main thread and reads pageNo when it executes.
            return GetData.getInstance().getAccount(AES.getInstance().encrypt(ApplicationHelper.getToken(false)), pageNo, pageSize);
        }

        @Override
        protected void onPostExecute(AccountBean result) {
            try {
                // The dialog and the refresh indicator are cleared first, so they are not left
                // showing if a later step throws; the catch below then ends the update silently.
                CircleDialog.getInstance().dismiss();
                history.onRefreshComplete();
                // A null result on page 1 shows the placeholder; on a later page it shows an alert
                // and steps pageNo back.
                if (result == null) {
                    if (pageNo == 1) {
                        findViewById(R.id.dog).setVisibility(View.VISIBLE);
                    } else {
                        ClspAlert.getInstance().show(PersonFinanceActivity.this, "已无更多");
                        pageNo--;
                    }
                } else {
                    account = result;
                    if (isMore) {
                        listRecharge.addAll(account.getList());
                    } else {
                        listRecharge = account.getList();
                    }

                    // The balance and prepaid text are updated from every non-null result,
                    // whichever page it came from.
                    tvBalance.setText("余额:" + account.getBalance().toString()+"元");
                    tvOrder.setText("预付:" + account.getOrder().toString()+"元");

                    // An empty later page steps back. For example, with 20 rows and 15 per page,
                    // page 3 comes back empty, so pageNo returns to 2 and the next pull-up
                    // requests page 3 again.
                    if (result.getList().size() == 0 && pageNo != 1) {
                        pageNo--;
                    }
                    // The placeholder appears only when page 1 has no rows; otherwise the adapter
                    // is pointed at the current list.
                    if (listRecharge.size() == 0 && pageNo == 1) {
                        findViewById(R.id.dog).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.dog).setVisibility(View.GONE);
                        adapter.refresh(listRecharge);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
