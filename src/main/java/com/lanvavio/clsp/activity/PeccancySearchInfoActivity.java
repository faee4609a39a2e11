/*
 * Shows violation query results in a ListView. PeccancySearchActivity stores the records in the
 * static list before starting this screen. The adapter reads that list directly on every getCount,
 * getItem and getView call instead of keeping its own copy. Each row is bound through a ViewHolder
 * cached in the row's tag, and the payment column falls back to an unpaid label.
 */
package com.lanvavio.clsp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.PeccancyBean;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 违章查询结果界面
 *
 */
public class PeccancySearchInfoActivity extends BaseActivity {

    /**
     * Records set by the search screen, shared by every instance of this activity; the adapter
     * reads it live.
     */
    public static List<PeccancyBean> list = new ArrayList<PeccancyBean>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_peccancy_search_info, "查询结果", true);
    }

    /**
     * 注册 友盟
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("违章查询结果");
        MobclickAgent.onResume(this);
    }

    /**
     * 注销友盟
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("违章查询结果");
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViews() {
        listView = (ListView) findViewById(R.id.search_list);
        listView.setAdapter(new ListAdapter(this));
    }

    //自定义listview适配类
    class ListAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;

        public ListAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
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
            // The position doubles as the row ID, since the records carry no separate key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            PeccancyBean bean = list.get(position);
            // A row view is inflated only when no recycled view is passed in. Its child views are
            // looked up once and kept in the ViewHolder tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_search_info, null);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.address = (TextView) convertView
                        .findViewById(R.id.address);
                holder.action = (TextView) convertView.findViewById(R.id.action);
                holder.code = (TextView) convertView.findViewById(R.id.code);
                holder.koufen = (TextView) convertView.findViewById(R.id.koufen);
                holder.fakuan = (TextView) convertView.findViewById(R.id.fakuan);
                holder.chuli = (TextView) convertView.findViewById(R.id.chuli);
                holder.bianhao = (TextView) convertView
                        .findViewById(R.id.bianhao);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.time.setText(bean.getDate());
            holder.address.setText(bean.getArea());
            holder.action.setText(bean.getAct());
            holder.code.setText(bean.getCode());
            holder.koufen.setText(bean.getFen());
            holder.fakuan.setText(bean.getMoney());
            holder.chuli.setText(bean.getHandled());
            // The payment number is shown only when the handled status is not the unhandled value
            // and the pay number is non-empty; otherwise the unpaid label is shown.
            if(bean.getHandled().equals("未处理")||ApplicationHelper.isEmpty(bean.getPayNo())){
            	holder.bianhao.setText("未缴款");
            }else{
            	holder.bianhao.setText(bean.getPayNo());
            }
            return convertView;
        }

    }

    /**
     * Static, so it holds no reference to the activity.
     */
    static class ViewHolder {
        TextView time, address, action, code, koufen, fakuan, chuli, bianhao;
    }
}
