/*
 * Shows a paged, pull-to-refresh list of car-wash businesses that the user can filter by car type
 * and sort by distance or sale price. Every filter or sort change goes through init, which resets
 * to page one and starts a GetList task. The task reads the current filter fields when it is
 * created, fetches rows in the background and, on the UI thread, either replaces or appends to
 * washs before handing that list to WashAdapter. Only the most recently created task may apply its
 * result, so a slow older request cannot overwrite newer data.
 */
package com.lanvavio.clsp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.activity.CommentListActivity;
import com.lanvavio.clsp.activity.NavigationActivity;
import com.lanvavio.clsp.activity.WashDetailActivity;
import com.lanvavio.clsp.bean.WashCarBean;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDialog;
import com.lanvavio.clsp.views.DrawableCenterTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WashListFragment extends Fragment {

    /**
     * Free-text filter sent with each request; null means no search, which also picks the "no
     * results" text shown on an empty list.
     */
    private String searchString = null;
    /**
     * Reloads at once through init, so it must only be called after onCreateView has set the
     * context and created the adapter.
     */
    public void setSearchString(String string) {
        searchString = string;
        init();
    }
    public String getSearchString() {
        return searchString;
    }

    private Activity activity;
    /**
     * Set to the latest fragment in onCreateView and read by the static getInstance and refresh;
     * null until a view has been created.
     */
    private static WashListFragment instance;
    private Context context;
    private View view;
    private PullToRefreshListView listView;

    /**
     * One-based page index; nextPage raises it before starting a task so that the task captures
     * the new value.
     */
    private int pageNo = 1;
    private final static int pageSize = 10;

    private WashAdapter adapter;
    /**
     * Backing rows for the adapter; onPostExecute may swap in the result list itself, so code
     * should not hold an old reference to it.
     */
    private List<WashCarBean> washs = new ArrayList<WashCarBean>();

    /**
     * Filter and sort values sent to the server; GetList copies them when it is constructed, so
     * changing them later does not affect a request already running.
     */
    private String carType = CarType.biaozhun;
    private String sortField = SortField.distance;
    private String cityName = ApplicationHelper.getCityName();
    private String sortType = SortType.ASC;

    private Button btnDistance, btnPrice;
    private Button btnBiaozhun, btnSUV, btnSeven;
    /**
     * Cleared in onDestroy so that late task results do not touch views or show dialogs.
     */
    private boolean isRun = true;


    static class SortType {
        public final static String ASC = "ASC";
        public final static String DESC = "DESC";
    }

    static class SortField {
        public final static String salePrice = "salePrice";
        public final static String distance = "distance";
    }

    /**
     * Car-type codes passed as the type argument of the list request and as the carType extra to
     * the detail screen.
     */
    static class CarType {
        public final static String biaozhun = "1001";
        public final static String suv = "1002";
        public final static String seven = "1003";
    }

    /**
     * 首次生成
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The drawables are sized to their intrinsic bounds because setCompoundDrawables, unlike
        // the WithIntrinsicBounds variant, draws nothing without bounds.
        view = inflater.inflate(R.layout.activity_wash_car, null);
        instance = this;
        context = getActivity();
        activity = getActivity();

        up = getResources().getDrawable(R.drawable.shengxu);
        up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
        down = getResources().getDrawable(R.drawable.jiangxu);
        down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());

        // findViews must run before init, since init calls adapter.refresh.
        findViews();
        init();
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        // Marks the fragment dead so a pending GetList result stops after closing its progress
        // indicators.
        isRun = false;
    }

    public void findViews() {
        // The adapter starts out sharing the same washs list object.
        adapter = new WashAdapter(context, washs);

        btnDistance = (Button) view.findViewById(R.id.wash_distance);
        btnPrice = (Button) view.findViewById(R.id.wash_price);

        btnBiaozhun = (Button) view.findViewById(R.id.wash_biaozhun);
        btnSUV = (Button) view.findViewById(R.id.wash_suv);
        btnSeven = (Button) view.findViewById(R.id.wash_seven);

        listView = (PullToRefreshListView) view.findViewById(R.id.wash_list);
        listView.setAdapter(adapter);
        // BOTH enables pulling down, which reloads page one, and pulling up, which loads the next
        // page.
        listView.setMode(Mode.BOTH);
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lastPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                nextPage();
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(context, WashDetailActivity.class);
                // Subtracts one from the clicked position to get the washs index, because the
                // refreshable list view's positions run one ahead of the adapter's.
                intent.putExtra("businessId", washs.get(position - 1).getBusinessID());
                intent.putExtra("serviceId", washs.get(position - 1).getBusinessServiceID());
                intent.putExtra("carType", carType);
                intent.putExtra("serviceName", "洗车");

                try {
                    // The distance string is parsed and divided by 1000 with two decimals, e.g.
                    // "1534" gives "1.53Km"; if parsing fails the extra is left out and the detail
                    // screen still opens.
                    intent.putExtra("distance", new StringBuilder(String.valueOf(new DecimalFormat("######0.00").format(Double.parseDouble(washs.get(position - 1).getDistance()) / 1000))).append("Km").toString());
                } catch (Exception e) {
                }

                startActivity(intent);
            }
        });

        view.findViewById(R.id.wash_biaozhun).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected type does nothing; otherwise all three type buttons
                // are greyed, the tapped one is highlighted, the row label is changed and the list
                // reloads.
                if (!carType.equals(CarType.biaozhun)) {
                    carType = CarType.biaozhun;
                    setCarTypeDefault();
                    setOnSelect((Button) view.findViewById(R.id.wash_biaozhun));
                    stringType = "标准:";
                    init();
                }
            }
        });
        view.findViewById(R.id.wash_suv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!carType.equals(CarType.suv)) {
                    carType = CarType.suv;
                    setCarTypeDefault();
                    setOnSelect((Button) view.findViewById(R.id.wash_suv));
                    stringType = "SUV:";
                    init();
                }
            }
        });
        view.findViewById(R.id.wash_seven).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!carType.equals(CarType.seven)) {
                    carType = CarType.seven;
                    setCarTypeDefault();
                    setOnSelect((Button) view.findViewById(R.id.wash_seven));
                    stringType = "七座:";
                    init();
                }
            }
        });

        view.findViewById(R.id.wash_distance).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to distance keeps that field's last direction; tapping distance again
                // flips it. With distanceSheng starting true, a second tap gives DESC and the down
                // arrow.
                if (!sortField.equals(SortField.distance)) {
                    sortField = SortField.distance;
                    setSortFiledDefault();
                    setOnSelect((Button) view.findViewById(R.id.wash_distance));
                    ((Button) view.findViewById(R.id.wash_price)).setCompoundDrawables(null, null, null, null);
                } else {
                    distanceSheng = !distanceSheng;
                }

                if (distanceSheng) {
                    sortType = SortType.ASC;
                    ((Button) view.findViewById(R.id.wash_distance)).setCompoundDrawables(null, null, up, null);
                } else {
                    sortType = SortType.DESC;
                    ((Button) view.findViewById(R.id.wash_distance)).setCompoundDrawables(null, null, down, null);
                }
                init();
            }
        });
        view.findViewById(R.id.wash_price).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same switching and toggling rule as distance, using priceSheng, which keeps its
                // own direction while distance is active.
                if (!sortField.equals(SortField.salePrice)) {
                    sortField = SortField.salePrice;
                    setSortFiledDefault();
                    setOnSelect((Button) view.findViewById(R.id.wash_price));
                    ((Button) view.findViewById(R.id.wash_distance)).setCompoundDrawables(null, null, null, null);
                } else {
                    priceSheng = !priceSheng;
                }

                if (priceSheng) {
                    sortType = SortType.ASC;
                    ((Button) view.findViewById(R.id.wash_price)).setCompoundDrawables(null, null, up, null);
                } else {
                    sortType = SortType.DESC;
                    ((Button) view.findViewById(R.id.wash_price)).setCompoundDrawables(null, null, down, null);
                }
                init();
            }
        });
    }

    /**
     * Resets both sort buttons to the grey style before one is highlighted again.
     */
    public void setSortFiledDefault() {
        setDefault((Button) view.findViewById(R.id.wash_distance));
        setDefault((Button) view.findViewById(R.id.wash_price));
    }

    /**
     * Resets all three car-type buttons to the grey style.
     */
    public void setCarTypeDefault() {
        setDefault((Button) view.findViewById(R.id.wash_biaozhun));
        setDefault((Button) view.findViewById(R.id.wash_suv));
        setDefault((Button) view.findViewById(R.id.wash_seven));
    }

    public void setOnSelect(Button btn) {
        btn.setBackgroundResource(R.drawable.btn_green);
        btn.setTextColor(Color.WHITE);
    }

    public void setDefault(Button btn) {
        btn.setBackgroundResource(R.drawable.btn_gray);
        btn.setTextColor(Color.rgb(136, 136, 136));
    }

    public void nextPage() {
        // isMore true makes the new task append its rows instead of replacing the list.
        pageNo++;
        isMore = true;
        new GetList().execute();
    }

    public void lastPage() {
        // Pulling down reloads from page one and replaces the existing rows.
        isMore = false;
        pageNo = 1;
        new GetList().execute();
    }

    /**
     * 返回该页面对象
     */
    public static WashListFragment getInstance() {
        return instance;
    }

    Drawable down, up;
    /**
     * Per-field direction flags, true meaning ascending; each survives switching to the other sort
     * field.
     */
    private boolean priceSheng = true, distanceSheng = true;

    /**
     * 刷新页面
     */
    public static void refresh(String cityName) {
        // Needs a fragment whose view has been created, since it uses the static instance and then
        // runs init.
        instance.cityName = cityName;
        instance.init();
    }

    /**
     * 初始化页面/下载数据
     */
    public void init() {
        // Clears the rows and refreshes the adapter first, so old results are gone while the
        // loading dialog is up.
        pageNo = 1;
        washs.clear();
        adapter.refresh(washs);
        CircleDialog.getInstance().showDialog(context, "正在加载数据", true);
        new GetList().execute();
    }

    /**
     * Read by each new GetList to choose between appending and replacing; only nextPage and
     * lastPage change it.
     */
    public boolean isMore = true;
    /**
     * Newest GetList; each task sets this in its instance initializer, so creating a task makes
     * every earlier one stale.
     */
    private GetList currentTask;
    float rt = 1;
    class GetList extends AsyncTask<String, String, List<WashCarBean>> {
        /**
         * Snapshot of the filters and page at construction on the UI thread, so doInBackground
         * reads no shared fields.
         */
        private final String city = cityName, type = carType, field = sortField, order = sortType, search = searchString;
        private final int page = pageNo;
        private final boolean more = isMore;
        {
            currentTask = this;
        }

        @Override
        protected List<WashCarBean> doInBackground(String... params) {
            // Uses the filter values captured when the task was created on the UI thread.
            return GetData.getInstance().getWashCarList(city, HomePage.lng, HomePage.lat, type, field, order, page, pageSize, search);
        }

        public void onPostExecute(List<WashCarBean> result) {
            // Stale tasks return early and leave the dialog and refresh state to the current task.
            if (this != currentTask) {
                return;
            }
            // The loading dialog and pull indicator are closed before the isRun check so neither
            // stays showing.
            CircleDialog.getInstance().dismiss();
            try {
                listView.onRefreshComplete();
            } catch (Exception e) {
            }
            if (isRun == false) {
                return;
            }
            // A null result is treated as a failed load: retry runs init again, and cancel
            // finishes the host activity.
            if (result == null) {
                ClspDialog.getInstance().show(context, "加载失败,是否重试？", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClspDialog.getInstance().dismiss();
                        init();
                    }
                });
                ClspDialog.getInstance().setCancelOnClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClspDialog.getInstance().dismiss();
                        activity.finish();
                    }
                });
                return;
            }

            // Append for pull-up; otherwise the result list itself becomes washs.
            if (more) {
                washs.addAll(result);
            } else {
                washs = result;
            }

            // An empty page past the first moves pageNo back, e.g. from 3 to 2, so the next
            // pull-up asks for page 3 again.
            if (result.size() == 0 && pageNo != 1) {
                pageNo--;
            }
            // The empty-state view shows one text when a search is active and another when none
            // is.
            TextView dog = (TextView) WashListFragment.this.view.findViewById(R.id.dog);
            if (WashListFragment.this.searchString != null){
                dog.setText(getString(R.string.nosuchbusiness));
            } else {
                dog.setText(getString(R.string.dog));
            }
            // Shown only when page one came back with nothing.
            if (washs.size() == 0 && pageNo == 1) {
                dog.setVisibility(View.VISIBLE);
            } else {
                dog.findViewById(R.id.dog).setVisibility(View.GONE);
            }
            // An empty list past page one shows an alert and does not refresh the adapter.
            if (washs.size() == 0 && pageNo != 1) {
                ClspAlert.getInstance().show(context, "已无更多");
                listView.onRefreshComplete();
            } else {
                adapter.refresh(washs);
            }
        }
    }

    /**
     * Car-type label written on every row at bind time, so after a type change rows show the new
     * label once they are bound again.
     */
    public String stringType = "标准:";

    /**
     * Binds WashCarBean rows to item views, caching child views in a ViewHolder stored as the
     * row's tag.
     */
    class WashAdapter extends BaseAdapter {
        List<WashCarBean> list = new ArrayList<WashCarBean>();
        LayoutInflater inflater;

        public WashAdapter(Context context, List<WashCarBean> data) {
            inflater = LayoutInflater.from(context);
            list = data;
        }

        /**
         * Replaces the list reference rather than copying it, then redraws.
         */
        public void refresh(List<WashCarBean> data) {
            list = data;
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
            final WashCarBean bean = list.get(position);

            ViewHolder holder;
            if (convertView == null) {
                // Child lookups and the strike-through on the old price run only when a row is
                // first inflated, since recycled rows keep them.
                convertView = inflater.inflate(R.layout.item_product_list, null);
                holder = new ViewHolder();

                holder.image = (ImageView) convertView.findViewById(R.id.product_image);
                holder.name = (TextView) convertView.findViewById(R.id.product_name);
                holder.distance = (TextView) convertView.findViewById(R.id.product_distance);
                holder.address = (TextView) convertView.findViewById(R.id.product_address);
                holder.price = (TextView) convertView.findViewById(R.id.product_price);
                holder.priceOld = (TextView) convertView.findViewById(R.id.product_price_old);
                holder.btnToHere = (DrawableCenterTextView) convertView.findViewById(R.id.product_to_here);

                holder.type = (TextView) convertView.findViewById(R.id.product_type);

                ViewHelper.setDeleteLine(holder.priceOld);
                holder.btnMessage = (DrawableCenterTextView) convertView.findViewById(R.id.product_message);

                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each image path is appended to one fixed host prefix and loaded through the shared
            // image loader.
            mLoad.getInstance().imageLoader.displayImage("http://img.example/" + bean.getImagePath(), holder.image, mLoad.getInstance().options);

            holder.name.setText(bean.getBusinessName());

            try {
                // Same metres-to-kilometres formatting as the click handler; on a parse failure
                // the view keeps the text it had when it was recycled.
                holder.distance.setText(new StringBuilder(String.valueOf(new DecimalFormat("######0.00").format(Double.parseDouble(bean.getDistance()) / 1000))).append("Km").toString());
            } catch (Exception e) {
            }

            // Distance is hidden when the device location is unknown.
            if (!HomePage.isLocationed()) {
                holder.distance.setVisibility(View.GONE);
            } else {
                holder.distance.setVisibility(View.VISIBLE);
            }

            holder.address.setText("地址:" + bean.getBusinessAddress());
            holder.price.setText("￥" + bean.getSalePrice());

            // An empty market price clears the old-price text so a recycled row does not show a
            // stale value.
            if (ApplicationHelper.isEmpty(bean.getMarketPrice())) {
                holder.priceOld.setText("");
            } else {
                holder.priceOld.setText("￥" + bean.getMarketPrice());
            }

            holder.type.setText(stringType);
            // Listeners are set on every bind so that a recycled row acts on its current bean.
            holder.btnToHere.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (HomePage.isLocationed()) {
                        double lat, lng;
                        try {
                            // If either coordinate fails to parse, the tap is ignored without a
                            // message.
                            lat = Double.parseDouble(bean.getLat());
                            lng = Double.parseDouble(bean.getLng());
                        } catch (Exception e) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);
                        intent.putExtra("name", bean.getBusinessName());
                        intent.setClass(context, NavigationActivity.class);
                        startActivity(intent);
                    } else {
                        ClspAlert.getInstance().show(context, "无法获取当前位置，此功能暂不可用");
                    }
                }
            });

            // Shows the comment count with a unit suffix; tapping opens the comment list for this
            // business and service.
            holder.btnMessage.setText(new StringBuilder(String.valueOf(bean.getEvrecordCount())).append("条").toString());
            holder.btnMessage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommentListActivity.class);
                    intent.putExtra("ID", bean.getBusinessID());
                    intent.putExtra("BSID", bean.getBusinessServiceID());
                    startActivity(intent);
                }
            });

            // The score sets the rating bar directly.
            holder.ratingBar.setRating(bean.getScore());
            return convertView;
        }
    }

    /**
     * Caches a row's child views so getView does not look them up again on every bind.
     */
    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView distance;
        TextView address;
        TextView price;
        TextView priceOld;
        DrawableCenterTextView btnToHere;

        TextView type;


        DrawableCenterTextView btnMessage;
        RatingBar ratingBar;
    }
}
