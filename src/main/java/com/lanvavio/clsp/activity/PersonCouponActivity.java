/*
 * Lists coupons in a pull-to-refresh list, fetching them page by page with an encrypted token
 * through GetData on an AsyncTask. onResume starts a page-1 load when the static needRefresh flag
 * is set. Pulling down reloads page 1 and pulling up requests the next page; both adjust
 * pageNumber and isMore before starting GetCoupons. The task's onPostExecute either appends to or
 * replaces the shared coupons list and hands it to CouponAdapter, or shows the empty placeholder
 * or an error alert. The static isRun flag, cleared in onDestroy, keeps results from touching the
 * views of a destroyed screen.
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
import com.lanvavio.clsp.bean.CouponBean;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PersonCouponActivity extends BaseActivity {

    PullToRefreshListView listView;
    /**
     * 1-based page index sent with each request; nextPage raises it before loading, and a failed
     * later page lowers it again in onPostExecute.
     */
    private int pageNumber = 1;
    List<CouponBean> coupons = new ArrayList<CouponBean>();
    CouponAdapter adapter;
    /**
     * Public and static, so it can be set without an instance; when true, the next onResume
     * reloads page 1 and then clears it. onCreate sets it to true so the first resume always
     * loads.
     */
    public static boolean needRefresh = true;
    /**
     * Chooses how a result is merged: true appends it to coupons, false replaces the list.
     */
    public boolean isMore = true;
    /**
     * Static, so it is shared by every instance; onCreate sets it, onDestroy clears it, and
     * onPostExecute skips all view work while it is false.
     */
    private static boolean isRun = true;
    /**
     * Number of coupons requested per page.
     */
    private static final int pageSize = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_person_coupon);
        needRefresh = true;
        isRun = true;
        adapter = new CouponAdapter(this, coupons);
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
            // The dialog shown here is dismissed in GetCoupons.onPostExecute.
            CircleDialog.getInstance().showDialog(PersonCouponActivity.this, "正在获取优惠券列表", true);
            new GetCoupons().execute();
            needRefresh = false;
        }
    }

    public void onDestroy() {
        super.onDestroy();
        isRun = false;
    }

    @Override
    public void findViews() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonCouponActivity.this.finish();
            }
        });

        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonCouponActivity.this, AddCouponActivity.class));
            }
        });

        listView.setAdapter(adapter);

        // BOTH enables the pull-down gesture, which reloads page 1 through lastPage, and the
        // pull-up gesture, which loads the next page through nextPage.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PersonCouponActivity.this.lastPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PersonCouponActivity.this.nextPage();
            }
        });
    }

    private void nextPage() {
        isMore = true;
        pageNumber++;
        new GetCoupons().execute();
    }

    /**
     * Serves the pull-down gesture: it resets to page 1 and clears isMore so the result replaces
     * the list instead of adding to it.
     */
    private void lastPage() {
        isMore = false;
        pageNumber = 1;
        new GetCoupons().execute();
    }


    class GetCoupons extends AsyncTask<String, String, List<CouponBean>> {
        /**
         * Fixed status value passed with every coupon request.
         */
        private int status = 1;

        @Override
        protected List<CouponBean> doInBackground(String... params) {
            // Runs on a background thread: it refreshes the coupon count, then fetches one page.
            // pageNumber is read here, when the task runs, not when it was started.
            GetData.getInstance().refreshCouponCount();
            return GetData.getInstance().getAllCoupons(AES.getInstance().encrypt(ApplicationHelper.getToken(true)), pageNumber, pageSize, status);
        }

        @Override
        public void onPostExecute(List<CouponBean> result) {
            // Skips all UI work once onDestroy has cleared isRun, so the views and dialogs of a
            // finished screen are not touched.
            if (isRun) {
                CircleDialog.getInstance().dismiss();
                // The placeholder is hidden first and shown again only when page 1 comes back
                // empty or null.
                findViewById(R.id.dog).setVisibility(View.GONE);
                if (result != null && result.size() > 0) {
                    if (isMore) {
                        coupons.addAll(result);
                    } else {
                        // Replacing drops earlier pages; the adapter receives the new list object
                        // through refresh below.
                        coupons = result;
                    }
                    adapter.refresh(coupons);
                } else {
                    // An empty or failed page 1 shows the placeholder. A null later page steps
                    // pageNumber back so the next pull-up asks for it again, and it shows an alert
                    // whose cancel button leaves the screen. A non-null empty later page leaves
                    // the list as it is.
                    if (pageNumber == 1) {
                        findViewById(R.id.dog).setVisibility(View.VISIBLE);
                    } else if (result == null) {
                        pageNumber--;
                        ClspAlert.getInstance().show(PersonCouponActivity.this, "当前网络较慢，获取优惠券列表失败");
                        ClspAlert.getInstance().btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClspAlert.getInstance().dismiss();
                                PersonCouponActivity.this.finish();
                            }
                        });
                    }
                }
                // Ends the pull-to-refresh indicator in every case that gets past the isRun check.
                listView.onRefreshComplete();
            }
        }
    }


    class CouponAdapter extends BaseAdapter {

        LayoutInflater inflater;
        List<CouponBean> list = new ArrayList<CouponBean>();

        public CouponAdapter(Context context, List<CouponBean> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        /**
         * Swaps in the given list and redraws. The adapter keeps the reference it is given, so
         * later additions to that same list show on the next notify.
         */
        public void refresh(List<CouponBean> list) {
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
        public View getView(int position, View v, ViewGroup parent) {
            // Reuses a recycled row and its ViewHolder when the list view supplies one, and
            // inflates and tags a new row only when v is null.
            CouponBean bean = list.get(position);
            ViewHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.item_coupon, null);
                holder = new ViewHolder();
                holder.name = (TextView) v.findViewById(R.id.coupon_name);
                holder.time = (TextView) v.findViewById(R.id.coupon_time);
                holder.type = (TextView) v.findViewById(R.id.coupon_type);
                holder.useScope = (TextView) v.findViewById(R.id.coupon_useScope);
                holder.head = v.findViewById(R.id.coupon_head);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // The name row shows the bean's toString output.
            holder.name.setText(bean.toString());
            holder.time.setText(bean.getAllTime());
            holder.type.setText(bean.getType());
            holder.useScope.setText(bean.getUseScope());
            // Color.parseColor throws IllegalArgumentException for strings it can't parse, so
            // getColor must give a form such as "#RRGGBB". The same colour is used for the header
            // strip and the name text.
            holder.head.setBackgroundColor(Color.parseColor(bean.getColor()));
            holder.name.setTextColor(Color.parseColor(bean.getColor()));
            return v;
        }
    }

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    static class ViewHolder {
        TextView name, time, type, useScope;
        View head;
    }
}
