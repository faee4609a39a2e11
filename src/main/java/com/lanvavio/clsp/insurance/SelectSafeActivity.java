/*
 * Lets the user pick an insurer for the order. onCreate shows the premium amounts held in the
 * shared bean and starts GetCompanys, which loads the insurer list in the background and fills the
 * SafeAdapter rows, offering a retry when loading fails. The selection lives in checkedIndex. Both
 * onItemClick and each row's radio listener update it, first unchecking the previously checked
 * row's button, which they find through a view id equal to its row position. The next button
 * stores the chosen insurer's id in the bean and moves to SafeCarInfoActivity.
 */
package com.lanvavio.clsp.insurance;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.adapter.SafeDetailsAdapter;
import com.lanvavio.clsp.base.BaseSafeActivity;
import com.lanvavio.clsp.bean.SelectSafeBean;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择保险
 */
public class SelectSafeActivity extends BaseSafeActivity implements
        AdapterView.OnItemClickListener {
    ListView listView, listViewDetails;
    SafeAdapter adapter;
    SafeDetailsAdapter detailsAdapter;
    /**
     * Holds the insurer rows; GetCompanys replaces this reference with the loaded list, and the
     * next button reads the chosen entry from it.
     */
    List<SelectSafeBean> list = new ArrayList<SelectSafeBean>();

    private TextView tv_jqx, tv_syx, tv_ccs, tv_total;
    /**
     * Position of the checked insurer row. It starts at 0, so the first row is preselected once
     * data arrives; the radio listener skips its unchecking step when the value is -1.
     */
    private int checkedIndex = 0;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选择保险");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选择保险");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_select_safe);
        init();
        CircleDialog.getInstance().showDialog(this, "正在获取保险公司列表", false);
        new GetCompanys().execute();
    }

    @Override
    public void findViews() {

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选中的保险公司随订单提交（configID）
                if (checkedIndex < 0 || checkedIndex >= list.size()) {
                    return;
                }
                ApplicationHelper.getSafeSelfBean().setSafeCompanyId(list.get(checkedIndex).getId());
                baseStart(SafeCarInfoActivity.class);
            }
        });
        tv_jqx = (TextView) findViewById(R.id.price_jqx);
        tv_syx = (TextView) findViewById(R.id.price_syx);
        tv_ccs = (TextView) findViewById(R.id.price_ccs);
        tv_total = (TextView) findViewById(R.id.price_total);

        listView = (ListView) findViewById(R.id.list_safe);
        listViewDetails = (ListView) findViewById(R.id.listView);
        adapter = new SafeAdapter(this, list);
        detailsAdapter = new SafeDetailsAdapter(this, ApplicationHelper
                .getSafeSelfBean().getSafeDetailsList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        listViewDetails.setAdapter(detailsAdapter);
        ViewHelper.setListViewHeightBasedOnChildren(listViewDetails);
    }

    /**
     * Uses the price TextViews that only findViews assigns, so findViews must have run before
     * onCreate calls this; each amount is shown with a ￥ prefix.
     */
    private void init() {
        tv_jqx.setText("￥" + ApplicationHelper.getSafeSelfBean().getMoneyJqx());
        tv_syx.setText("￥" + ApplicationHelper.getSafeSelfBean().getMoneySyx());
        tv_ccs.setText("￥" + ApplicationHelper.getSafeSelfBean().getMoneyCcs());
        tv_total.setText("￥"
                + ApplicationHelper.getSafeSelfBean().getMoneyTotal());
    }

    /**
     * Moves the selection to the clicked row. The old row's button is looked up by its view id,
     * which getView sets to the row position, inside the on-screen child at checkedIndex minus the
     * first visible position. Example: checkedIndex 5 with first visible row 3 gives child 2. A
     * row scrolled above gives a negative index and is skipped; a row below the screen gives a
     * null child. Checking the new button also fires its listener from getView, which sets
     * checkedIndex to the same position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        System.out.println("取position和id的值:" + position + "--" + id);
        ListView lv = (ListView) parent;
        if (checkedIndex != position) {
            System.out.println("checkedIndex != arg2");
            int id_ = checkedIndex - lv.getFirstVisiblePosition();
            // 判断是否在当前屏幕之内设置false
            if (id_ >= 0) {
                View view_ = lv.getChildAt(id_);
                if (view_ != null) {
                    RadioButton cb_ = (RadioButton) view_.findViewById(checkedIndex);
                    if (cb_ != null) {
                        cb_.setChecked(false);
                    }
                }
            }
            RadioButton cb = (RadioButton) view.findViewById(position);
            if (cb != null) {
                cb.setChecked(true);
            }
            checkedIndex = position;
        }
    }

    /**
     * Loads the insurers off the main thread through GetData.getSafeCompanys(); a null result
     * means the load failed.
     */
    class GetCompanys extends AsyncTask<String, String, List<SelectSafeBean>> {

        @Override
        protected List<SelectSafeBean> doInBackground(String... params) {
            return GetData.getSafeCompanys();
        }

        @Override
        public void onPostExecute(List<SelectSafeBean> result) {
            CircleDialog.getInstance().dismiss();
            if (result == null) {
                // The retry creates a new GetCompanys because an AsyncTask instance can run only
                // once, and it shows the progress dialog again before starting the task.
                ClspDialog.getInstance().show(SelectSafeActivity.this,
                        "获取保险公司列表失败，请检查你的网络，是否重试？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClspDialog.getInstance().dismiss();
                                CircleDialog.getInstance().showDialog(
                                        SelectSafeActivity.this, "正在获取保险公司列表",
                                        false);
                                new GetCompanys().execute();
                            }
                        });
            } else {
                // Both the activity's list and the adapter's list must point at the result, since
                // the next button reads the activity field while the rows come from the adapter's
                // own reference.
                list = result;
                adapter.refresh(list);
                // The row count has changed, so the list height is recalculated after the refresh.
                ViewHelper.setListViewHeightBasedOnChildren(listView);
            }
        }
    }

    /**
     * Adapter over the insurer list. It keeps its own list reference, which refresh swaps, and it
     * reads and writes the activity's checkedIndex.
     */
    class SafeAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<SelectSafeBean> list;

        public SafeAdapter(Context context, List<SelectSafeBean> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        public void refresh(List<SelectSafeBean> list) {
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
            // The row position doubles as the item id, so the id passed to onItemClick equals its
            // position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final SelectSafeBean bean = list.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_select_safe, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.numberShang = (TextView) convertView
                        .findViewById(R.id.numberShang);
                holder.numberJiao = (TextView) convertView
                        .findViewById(R.id.numberJiao);
                holder.jian = (ImageView) convertView.findViewById(R.id.jian);
                holder.radio = (RadioButton) convertView.findViewById(R.id.radio);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            mLoad.getInstance().imageLoader.displayImage(bean.getImagePath(),
                    holder.image, mLoad.getInstance().options);
            holder.name.setText(bean.getName());
            holder.numberShang.setText(bean.getNumberShang());
            holder.numberJiao.setText(bean.getNumberJiao());
            if (bean.isRecommend()) {
                holder.jian.setVisibility(View.VISIBLE);
            } else {
                holder.jian.setVisibility(View.GONE);
            }


            // A focusable button inside a row would stop the ListView from delivering row clicks
            // to onItemClick, so the radio is made non-focusable.
            holder.radio.setFocusable(false);
            // The id is set to the position before setChecked. On a recycled row, any listener
            // still attached then reads the new position if it fires. This id is also how
            // onItemClick and the listener find a row's button.
            holder.radio.setId(position);
            holder.radio.setChecked(position == checkedIndex);
            CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Only a change to checked does anything. Unchecking the previous button fires
                    // this listener again with false, which is ignored, so the two buttons do not
                    // keep triggering each other.
                    if (isChecked) {
                        if (checkedIndex != -1) {
                            int id = checkedIndex - listView.getFirstVisiblePosition();
                            // 判断是否在当前屏幕之内设置false
                            if (id >= 0) {
                                View view = listView.getChildAt(id);
                                if (view != null) {
                                    RadioButton cb = (RadioButton) view.findViewById(checkedIndex);
                                    if (cb != null) {
                                        cb.setChecked(false);
                                    }
                                }
                            }
                        }
                        checkedIndex = buttonView.getId();
                    }
                }
            };
            holder.radio.setOnCheckedChangeListener(listener);
            return convertView;
        }

    }

    /**
     * Caches a row's child views in its tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView image, jian;
        TextView name, numberShang, numberJiao;
        RadioButton radio;
    }
}
