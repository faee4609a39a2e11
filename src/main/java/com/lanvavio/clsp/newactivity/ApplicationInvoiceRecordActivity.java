/*
 * Lists the user's invoice applications page by page in a pull-to-refresh list. getData posts the
 * encrypted token with pageNo and pageSize, turns each JSON entry into a BillBean and passes the
 * beans to getRusltData. getRusltData either replaces or appends to mDataList depending on isMore
 * and hands the list to ShowBillAdapter. Pulling down resets to page 1, pulling up asks for the
 * next page, and a failed request rolls the page number back. Requests share TAG so they can be
 * dropped when the screen is destroyed.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Context;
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
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.bean.BillBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.DateUtils;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发票申请记录界面；
 */
public class ApplicationInvoiceRecordActivity extends BaseActivity {
    public static final String TAG = "ApplicationInvoiceRecordActivity";

    /**
     * Backing list shown by the adapter; it is appended to on later pages and swapped for the new
     * page on a pull-down.
     */
    private List<BillBean> mDataList;

    private PullToRefreshListView listview;
    public ShowBillAdapter adapter;
    /**
     * Page number sent to the server, starting at 1; changed by the pull handlers and rolled back
     * on failure.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * True when the current request continues the list (pull-up) and false when it restarts it
     * (pull-down). It decides append versus replace and whether a failure rolls back pageNo.
     */
    private boolean isMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_application_record, "申请记录", true);

        // The first page is loaded as soon as the screen is created; the dialog is closed by
        // either callback of getData.
        CircleDialog.getInstance().showDialog(context, "正在获取发票列表", true);
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("申请发票");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("申请发票");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Drops requests still queued under TAG, the tag getData posts with, before the activity
        // goes away.
        MyApplication.removeRequest(TAG);
        super.onDestroy();
    }

    @Override
    public void findViews() {
        // The list is created once and emptied, then handed to the adapter, so both start out
        // sharing one instance.
        if (mDataList == null) {
            mDataList = new ArrayList<BillBean>();
        }
        mDataList.clear();
        listview = ((PullToRefreshListView) findViewById(R.id.apply_bill_listview));
        adapter = new ShowBillAdapter(this, mDataList);
        listview.setAdapter(adapter);

        // BOTH enables pull-down and pull-up; each gesture changes the paging state first and then
        // calls getData.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                lastPage();
            }

            private void lastPage() {
                // A pull-down restarts from page 1, and the result replaces what is shown.
                isMore = false;
                pageNo = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                nextPage();
            }

            private void nextPage() {
                // A pull-up advances the page before the request, for example from 2 to 3; if the
                // request fails, error moves it back to 2.
                isMore = true;
                pageNo++;
                getData();
            }

        });
    }

    public void getData() {
        final List<BillBean> beans = new ArrayList<BillBean>();
        HashMap<String, String> map = new HashMap<String, String>();
        // Every request carries the AES-encrypted token as security, plus the current paging
        // values.
        map.put("security",
                AES.getInstance().encrypt(ApplicationHelper.getToken(true)));
        map.put("pageNo", pageNo + "");
        map.put("pageSize", pageSize + "");
        VolleyHelper.post(TAG, "https://app.carservice.example/app/user/invoiceApplication/list", map,
                new VolleyListener(this) {
                    @Override
                    public void success(JSONObject result) {

                        CircleDialog.getInstance().dismiss();
                        // Stopped in both callbacks so the list leaves its refreshing state
                        // whatever the outcome.
                        listview.onRefreshComplete();
                        // When justCode accepts the response, each element of data becomes a
                        // BillBean with its numbers turned into strings. Otherwise the server
                        // message is toasted and the list is left as it was.
                        if (AnalyzeJson.justCode(result)) {
                            JSONArray array = result.optJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                BillBean bean = new BillBean();
                                JSONObject jsonObj = array.optJSONObject(i);

                                // The opt getters fall back to defaults for missing keys; for
                                // example a missing invoiceState becomes "0", which the adapter
                                // shows as 已申请.
                                bean.setId(jsonObj.optInt("id") + "");
                                bean.setInvoiceAmount(jsonObj.optDouble("invoiceAmount") + "");
                                bean.setInvoiceTitle(jsonObj.optString("invoiceTitle"));
                                bean.setAuditOper(jsonObj.optString("auditOper"));
                                bean.setAuditTime(jsonObj.optLong("auditTime") + "");
                                bean.setName(jsonObj.optString("name"));
                                bean.setMobile(jsonObj.optString("mobile"));
                                bean.setCourierAddress(jsonObj.optString("courierAddress"));
                                bean.setCourierCost(jsonObj.optDouble("courierCost") + "");
                                // This second write leaves auditTime holding createTime, which is
                                // the value the adapter formats as the row's date.
                                bean.setAuditTime(jsonObj.optLong("createTime") + "");
                                bean.setInvoiceState(jsonObj.optInt("invoiceState") + "");
                                // customerID is passed through BigDecimal, so a missing or
                                // non-numeric value throws NumberFormatException here.
                                BigDecimal big = new BigDecimal(jsonObj.optString("customerID"));
                                bean.setCustomerID(big + "");

                                beans.add(bean);
                            }
                            getRusltData(beans);
                        } else {
                            ToastUtil.showToast(context,
                                    AnalyzeJson.justMessage(result));
                        }
                    }

                    @Override
                    public void error(String error) {
                        CircleDialog.getInstance().dismiss();
                        listview.onRefreshComplete();
                        // Only a failed pull-up past page 1 undoes its increment, for example 3
                        // back to 2, so the next pull-up asks for page 3 again.
                        if (isMore && pageNo > 1) {
                            pageNo--;
                        }

                    }
                });

    }

    public void getRusltData(List<BillBean> list) {

        // The empty-state view is hidden first and shown again only when page 1 comes back empty.
        findViewById(R.id.dog).setVisibility(View.GONE);

        if (list != null && list.size() > 0) {
            // Later pages are appended; a page-1 reload makes the new list the data source.
            if (isMore) {
                mDataList.addAll(list);
            } else
                mDataList = list;
            adapter.refresh(mDataList);

        } else if (pageNo == 1)
            findViewById(R.id.dog).setVisibility(View.VISIBLE);
        else if (list == null) {// 返回为null可能因为网络原因。
            ClspAlert.getInstance().show(this, "当前的网络较慢，获取列表失败");
            ClspAlert.getInstance().btn_cancel
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClspAlert.getInstance().dismiss();
                            finish();
                        }
                    });
        }
    }

    // 发票的显示列表
    class ShowBillAdapter extends BaseAdapter {
        private Context mCtx;
        private List<BillBean> mDataList;

        public ShowBillAdapter(Context mCtx, List<BillBean> mDataList) {
            this.mCtx = mCtx;
            this.mDataList = mDataList;
        }

        /**
         * Keeps the current list when passed null, so callers can just trigger a redraw.
         */
        public void refresh(List<BillBean> beans) {
            if (beans != null) {
                this.mDataList = beans;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public BillBean getItem(int position) {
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
                convertView = LayoutInflater.from(mCtx).inflate(
                        R.layout.item_all_bill, null);
                holder.billMoney = (TextView) convertView
                        .findViewById(R.id.item_bill_money);
                holder.billTime = (TextView) convertView
                        .findViewById(R.id.item_bill_time);
                holder.billType = (TextView) convertView
                        .findViewById(R.id.item_bill_type);
                holder.billSatats = (TextView) convertView
                        .findViewById(R.id.item_bill_stye);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BillBean bean = getItem(position);
            holder.billMoney.setText("￥" + bean.getInvoiceAmount());

            // An invoiceState of 1 reads 开票中; any other value, including the default 0, reads 已申请.
            // A non-numeric state would throw NumberFormatException.
            int orderId = Integer.parseInt(bean.getInvoiceState());
            if (orderId == 1) {
                holder.billSatats.setText("开票中");
            } else {
                holder.billSatats.setText("已申请");
            }

            bean.getCreateTime();
            holder.billTime.setText(DateUtils.getDateToStringSmall(Long
                    .parseLong(bean.getAuditTime())));
            holder.billType.setText(bean.getInvoiceTitle());
            return convertView;
        }
    }

    /**
     * Caches a row's text views on its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView billMoney;
        private TextView billTime;
        private TextView billType;
        private TextView billSatats;
    }

}
