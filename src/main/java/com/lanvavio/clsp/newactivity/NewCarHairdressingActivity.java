/*
 * Lists merchants that offer one service, on a map tab and a list tab, for the ID and NAME extras.
 * onCreate builds both fragments and calls getDate, which posts the city and HomePage's position.
 * On success the business points become map markers, each carrying its list index in its extra
 * info. Tapping a business marker calls showDetailWindow, which fetches that merchant's details
 * and shows them in a service dialog. Each request kind has its own tag so onDestroy can drop
 * both, and every failure offers a retry dialog.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.bean.BusinessPointBean;
import com.lanvavio.clsp.bean.NewServiceBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.fragment.CarHairdressingFragment;
import com.lanvavio.clsp.fragment.MapFragment;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.views.ClspDialog;
import com.lanvavio.clsp.views.ClspDialogService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 商户列表
 */
public class NewCarHairdressingActivity extends BaseActivity {
    /**
     * Tag for detail requests, kept apart from TAG so both kinds of request can be dropped in
     * onDestroy.
     */
    public static final String TAG_DETAIL = "NewCarHairdressingActivityDetail";

    private String businessServiceID;
    private String serviceName;
    public static final String TAG = "NewCarHairdressingActivity";
    public static final String BUSINESS_SERVICE_ID = "ID";
    public static final String SERVICE_NAME = "NAME";

    MapFragment mapFragment;
    CarHairdressingFragment carHairdressingFragment;
    /**
     * Business points from the last successful getDate, in server order; the "index" extra of each
     * business marker points into this list.
     */
    List<BusinessPointBean> businessPointBeans;
    /**
     * Markers handed to the map: the first entry comes from the argument-less getMarker, and the
     * businesses follow.
     */
    List<Marker> markers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        businessServiceID = intent.getStringExtra(BUSINESS_SERVICE_ID);
        serviceName = intent.getStringExtra(SERVICE_NAME);
        // Either extra being empty closes the activity.
        if (ApplicationHelper.isEmpty(businessServiceID) || ApplicationHelper.isEmpty(serviceName)) {
            finish();
        }
        mapFragment = new MapFragment(context);
        carHairdressingFragment = new CarHairdressingFragment();
        baseInit(mapFragment, carHairdressingFragment, "地图", "列表", null);
        // With two pages, an offscreen limit of 1 keeps both fragments alive when the user
        // switches tabs.
        viewPager.setScrollable(false);
        viewPager.setOffscreenPageLimit(1);
        getDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.removeRequest(TAG);
        MyApplication.removeRequest(TAG_DETAIL);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(serviceName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(serviceName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViews() {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.drawable.magnifier_yellow);
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                // The file name key joins TAG with the service ID, so each service keeps its own
                // search data; the list's current filter is passed in as the starting text.
                intent.putExtra("fileName", TAG + businessServiceID);
                intent.putExtra("searchString", carHairdressingFragment.getSearchString());
                // The search result comes back through this static listener: it filters the list
                // fragment and switches to the list tab, page index 1.
                SearchActivity.onSearchListener = new SearchActivity.OnSearchListener() {
                    @Override
                    public void onSearch(String string) {
                        carHairdressingFragment.setSearchString(string);
                        viewPager.setCurrentItem(1);
                    }
                };
                instance.startActivityForResult(intent, 1320);
                // Business names are offered to search only once the list has loaded; if none are
                // loaded, no strings are set.
                if (businessPointBeans == null || businessPointBeans.size() == 0) {
                    return;
                }

                List<String> strings = new ArrayList<>();
                for (int i = 0; i < businessPointBeans.size(); i++) {
                    strings.add(businessPointBeans.get(i).getBusinessName());
                }
                SearchActivity.setStrings(strings);
            }
        });
    }

    /**
     * Posts the service ID, city name and HomePage position under TAG. On success it builds the
     * map; otherwise a dialog's retry calls getDate again and its cancel closes the activity.
     */
    public void getDate() {
        HashMap<String, String> map = new HashMap<>();
        map.put("businessServiceID", businessServiceID);
        map.put("cityName", ApplicationHelper.getCityName());
        map.put("latitude", String.valueOf(HomePage.lat));
        map.put("longitude", String.valueOf(HomePage.lng));
        VolleyHelper.postWithCircle(TAG, "http://app.car1615.com/app/v2/service/getBusinessMapByService", map, new VolleyListener(context) {

            @Override
            public void success(JSONObject result) {
                // justCode decides success; a code it rejects gets the same retry dialog as a
                // network error.
                if (AnalyzeJson.justCode(result)) {
                    businessPointBeans = BusinessPointBean.analyzeJsonToList(result);
                    initMap();
                } else {
                    ClspDialog.getInstance().show(context, "获取商家列表失败，是否重试？", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ClspDialog.getInstance().dismiss();
                            getDate();
                        }
                    });
                    ClspDialog.getInstance().setCancelOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            instance.finish();
                        }
                    });
                }
            }

            @Override
            public void error(String error) {
                ClspDialog.getInstance().show(context, "获取商家列表失败，是否重试？", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getDate();
                    }
                });
                ClspDialog.getInstance().setCancelOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        instance.finish();
                    }
                });
            }
        }, true);
    }


    /**
     * Runs after each successful getDate. Each business marker stores its position in
     * businessPointBeans as "index", because positions in markers are shifted by the leading
     * entry; for example the first business is markers entry 1 but has index 0.
     */
    public void initMap() {
        markers.add(mapFragment.getMarker());
        for (int i = 0; i < businessPointBeans.size(); i++) {
            Marker marker = mapFragment.getMarker(new LatLng(businessPointBeans.get(i).getLatitude(), businessPointBeans.get(i).getLongitude()));
            marker.getExtraInfo().putInt("index", i);
            markers.add(marker);
        }
        mapFragment.setMarkers(markers);
        mapFragment.setOnPointClickListener(new MapFragment.OnPointClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {

            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public boolean onClick(Marker marker, InfoWindow infoWindow) {
                // Markers flagged isSelf open no detail; for any other marker, its stored index
                // picks the business whose ID is requested. The click is always consumed.
                if (!marker.getExtraInfo().getBoolean("isSelf")) {
                    showDetailWindow(businessPointBeans.get(marker.getExtraInfo().getInt("index")).getBusinessId());
                }
                return true;
            }
        });
    }

    /**
     * Posts the service and business IDs plus HomePage's position under TAG_DETAIL, with
     * location_X carrying latitude and location_Y longitude. An accepted reply is parsed into a
     * NewServiceBean and shown with the service name; any failure offers a dialog that retries the
     * same business.
     */
    private void showDetailWindow(final String businessID) {
        HashMap<String, String> map = new HashMap<>();
        map.put("businessServiceID", businessServiceID);
        map.put("businessID", businessID);
        map.put("location_Y", String.valueOf(HomePage.lng));
        map.put("location_X", String.valueOf(HomePage.lat));
        VolleyHelper.postWithCircle(TAG_DETAIL, "http://app.car1615.com/app/v2/service/getBusinessDetailByService", map, new VolleyListener(this) {

            @Override
            public void success(JSONObject result) {
                if (AnalyzeJson.justCode(result)) {
                    ClspDialogService.getInstance().show(context, NewServiceBean.analyzeJsonToBean(result), serviceName);
                } else {
                    ClspDialog.getInstance().show(context, "获取商家信息失败，是否重试？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDetailWindow(businessID);
                        }
                    });
                }
            }

            @Override
            public void error(String error) {
                ClspDialog.getInstance().show(context, "获取商家信息失败，是否重试？", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showDetailWindow(businessID);
                    }
                });
            }
        }, true);
    }
}
