/*
 * Builds a services screen: a fixed set of shortcut buttons, most of which log an analytics event
 * and open another screen, plus a grid of service types loaded off the main thread. onCreateView
 * inflates the layout, wires the click handlers in initView, then calls bindFind. bindFind either
 * reuses the cached list or shows a progress dialog and starts GetTypes. GetTypes fetches in the
 * background, stores the result in the shared list field and calls bindData, which fills the grid
 * through TypeAdapter and sizes it to show every row. A failed fetch offers a retry that goes back
 * through bindFind.
 */
package com.lanvavio.clsp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.activity.BrowserActivity;
import com.lanvavio.clsp.activity.PeccancySearchActivity;
import com.lanvavio.clsp.bean.XiCheTypeBean;
import com.lanvavio.clsp.insurance.AskPrice2Activity;
import com.lanvavio.clsp.newactivity.CarRescueActivity;
import com.lanvavio.clsp.newactivity.CarServiceActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.ISActivity;
import com.lanvavio.clsp.newactivity.NewCarHairdressingActivity;
import com.lanvavio.clsp.newactivity.NewMaintainActivity;
import com.lanvavio.clsp.newactivity.PointNavigationActivity;
import com.lanvavio.clsp.newactivity.SSPSelectBrandActivity;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.mLoad;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspDialog;
import com.lanvavio.clsp.views.TitleWithBack;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class Find extends Fragment implements View.OnClickListener {


    /**
     * Root view inflated in onCreateView; initView and bindData look up children through it, so
     * both must run after it is set.
     */
    private View v;

    public TitleWithBack findTitle;

    private Context context;

    private GridView gridView;

    /**
     * Service types from the last successful fetch. It stays null until then, and that null is
     * what makes bindFind start a load instead of binding.
     */
    private List<XiCheTypeBean> list;

    /**
     * Cleared in onDestroy; GetTypes checks it so that a fetch finishing after destruction touches
     * no views or dialogs.
     */
    private boolean isRun = true;

    /**
     * Logs one analytics event with the fixed id "1" and stores the caller's label under a single
     * map key, so every shortcut shares one event and differs only by this attribute.
     */
    private void setEventForFind(String id) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("触发事件", id);
        MobclickAgent.onEvent(context, "1", map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Held for click handlers, dialogs and the adapter, which all need a Context after this
        // point.
        context = getActivity();
        v = inflater.inflate(R.layout.fragment_find, null);
        initView();
        findInit();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRun = false;
    }

    public void findInit() {
        bindFind();
    }

    public void initView() {

        findTitle = (TitleWithBack) v.findViewById(R.id.find_title);
        findTitle.init(getActivity(), "全部");
        // The title bar's back button is routed to onClick, where it finishes the hosting
        // activity.
        findTitle.view.findViewById(R.id.btn_back).setOnClickListener(this);

        gridView = (GridView) v.findViewById(R.id.type_gridview);
        // Keeps the grid from taking focus.
        gridView.setFocusable(false);

        v.findViewById(R.id.find_baoyang).setOnClickListener(this);
        v.findViewById(R.id.find_zifeibanpen).setOnClickListener(this);
        v.findViewById(R.id.find_zbxwx).setOnClickListener(this);
        v.findViewById(R.id.find_cheliangjiance).setOnClickListener(this);
        v.findViewById(R.id.find_daohang).setOnClickListener(this);
        v.findViewById(R.id.find_daijia).setOnClickListener(this);
        v.findViewById(R.id.find_weizhangchaxun).setOnClickListener(this);
        v.findViewById(R.id.find_zizhuchexian).setOnClickListener(this);
        v.findViewById(R.id.find_jiuyuan).setOnClickListener(this);
        v.findViewById(R.id.find_xinyongka).setOnClickListener(this);
        v.findViewById(R.id.find_hezhanggui).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back: {
                getActivity().finish();
            }
            break;

            case R.id.find_baoyang: {
                setEventForFind("保养");
                startActivity(new Intent(context, NewMaintainActivity.class));
            }
            break;

            // Entries guarded by isLogined log and start their screen only when it returns true.
            // Otherwise this switch does nothing more.
            case R.id.find_zifeibanpen:
                if (ApplicationHelper.isLogined(context)) {
                    setEventForFind("自费钣喷");
                    startActivity(new Intent(getActivity(), SSPSelectBrandActivity.class));
                }
                break;
            // Opens its screen with no login check and no analytics event.
            case R.id.find_zbxwx:
                startActivity(new Intent(getActivity(), ISActivity.class));
                break;

            case R.id.find_cheliangjiance:
                if (ApplicationHelper.isLogined(context)) {
                    setEventForFind("车辆检测");
                    startActivity(new Intent(getActivity(), CarServiceActivity.class));
                }
                break;
            case R.id.find_daohang: {
                setEventForFind("导航");
                startActivity(new Intent(getActivity(), PointNavigationActivity.class));
            }
            break;
            // Both branches make the same HomePage call, and only the logged label depends on
            // whether HomePage reports a location. HomePage.instance is dereferenced, so it must
            // already be set.
            case R.id.find_daijia:
                if (HomePage.isLocationed()) {
                    setEventForFind("E代驾");
                    HomePage.instance.getbl();
                } else {
                    setEventForFind("E代驾（未定位）");
                    HomePage.instance.getbl();
                }
                break;
            case R.id.find_weizhangchaxun:
                if (ApplicationHelper.isLogined(context)) {
                    setEventForFind("违章查询");
                    startActivity(new Intent(context, PeccancySearchActivity.class));
                }
                break;
            case R.id.find_zizhuchexian:
                if (ApplicationHelper.isLogined(context)) {
                    setEventForFind("自主车险");
                    startActivity(new Intent(context, AskPrice2Activity.class));
                }
                break;
            case R.id.find_jiuyuan:
                if (ApplicationHelper.isLogined(context)) {
                    setEventForFind("故障救援");
                    startActivity(new Intent(context, CarRescueActivity.class));
                }
                break;

            // Both web shortcuts open BrowserActivity with the target address in the "URL" extra.
            case R.id.find_xinyongka: {
                setEventForFind("信用卡");
                Intent intent = new Intent();
                intent.putExtra("URL", "https://xyk.cebbank.com/home/ps/card-apply-sim-ssd.htm?req_card_id=725&pro_code=FHTG167829SJ01");
                intent.setClass(context, BrowserActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.find_hezhanggui: {
                setEventForFind("融证通");
                Intent intent = new Intent();
                intent.putExtra("URL", "http://partner.example/");
                intent.setClass(context, BrowserActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Loads on first use and rebinds from the cache afterwards, for example when the view is
     * recreated while the fragment instance is kept.
     */
    public void bindFind() {
        if (list == null) {
            CircleDialog.getInstance().showDialog(context, "正在获取数据", true);
            // The progress dialog opened here is dismissed in GetTypes.onPostExecute, on success
            // and on failure alike.
            new GetTypes().execute(new String[]{});
        } else {
            bindData();
        }
    }

    public void bindData() {
        // Makes the grid's section visible now that there is data to show.
        v.findViewById(R.id.layout_find_meirong).setVisibility(View.VISIBLE);
        TypeAdapter typeAdapter = new TypeAdapter(context, list);
        gridView.setAdapter(typeAdapter);
        // Four items per row; size the grid to show every row
        int lineCount = (list.size() + 3) / 4;
        int height = 0;
        if (lineCount > 0) {
            // Row height is taken from item 0, which exists only for a non-empty list. measure(0, 0)
            // passes UNSPECIFIED for both width and height.
            View listItem = typeAdapter.getView(0, null, gridView);
            listItem.measure(0, 0);
            height = listItem.getMeasuredHeight() * lineCount;
        }
        // Example: 5 items give (5+3)/4 = 2 rows, so an item measured at 120 px gives a height of
        // 240. An empty list gives 0 rows and a height of 0.
        gridView.getLayoutParams().height = height;

        // Registered again on every bind, replacing the previous listener.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the clicked position and is used directly as an index into list. The
                // type's id and name go to the detail screen as the "ID" and "NAME" extras.
                setEventForFind(list.get(arg2).getName());
                Intent intent = new Intent();
                intent.setClass(context, NewCarHairdressingActivity.class);
                intent.putExtra("ID", list.get(arg2).getId());
                intent.putExtra("NAME", list.get(arg2).getName());
                startActivity(intent);
            }
        });
    }

    class GetTypes extends AsyncTask<String, String, List<XiCheTypeBean>> {

        @Override
        protected List<XiCheTypeBean> doInBackground(String... params) {
            // Runs on a worker thread. A null return is treated as a failed fetch.
            return GetData.getInstance().getXiCheTypeList();
        }

        @Override
        public void onPostExecute(List<XiCheTypeBean> result) {
            // Once the fragment is destroyed, the result is dropped and the progress dialog is
            // left as it is.
            if (isRun) {
                CircleDialog.getInstance().dismiss();
                if (result != null) {
                    list = result;
                    for (int i = 0; i < list.size(); i++) {
                        // Relabels any entry whose name equals this exact label. getName must not
                        // return null, because equals is called on it.
                        if (list.get(i).getName().equals("洗车")) {
                            list.get(i).setName("20元洗车");
                        }
                    }
                    bindData();
                } else {
                    // Offers a retry. Confirming dismisses the dialog and calls bindFind again.
                    ClspDialog.getInstance().show(context, "获取数据失败，是否重试?", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ClspDialog.getInstance().dismiss();
                            // list is still null after a failure, so bindFind shows the progress
                            // dialog and starts a new GetTypes.
                            bindFind();
                        }
                    });
                    // Cancel only dismisses the dialog, leaving the grid unbound until the view is
                    // created again.
                    ClspDialog.getInstance().setCancelOnClick(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ClspDialog.getInstance().dismiss();
                        }
                    });
                }
            }
        }

    }

    /**
     * Serves grid cells from the list it was given, reading that list each time it is asked, so
     * count and items follow the fragment's list.
     */
    class TypeAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<XiCheTypeBean> tList;

        public TypeAdapter(Context context, List<XiCheTypeBean> list) {
            inflater = LayoutInflater.from(context);
            tList = list;
        }

        @Override
        public int getCount() {
            return tList.size();
        }

        @Override
        public Object getItem(int position) {
            return tList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the click handler indexes by position and never uses
            // this value.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            XiCheTypeBean bean = tList.get(position);
            // Inflates and caches the child lookups only for a new cell. A recycled cell reuses
            // the ViewHolder stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_meirong_type, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.type_image);
                holder.name = (TextView) convertView.findViewById(R.id.type_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The image address is a fixed prefix plus the bean's image path, loaded by the shared
            // loader with its shared display options.
            mLoad.getInstance().imageLoader.displayImage("http://img.example/" + bean.getImagePath(), holder.image, mLoad
                    .getInstance().options);
            holder.name.setText(bean.getName());
            // Reset on every call, so a recycled cell never keeps a different background.
            convertView.setBackgroundResource(R.drawable.bg_btn_normal);
            return convertView;
        }

    }

    /**
     * Static, so holders keep no reference to the fragment.
     */
    static class ViewHolder {
        ImageView image;
        TextView name;
    }
}
