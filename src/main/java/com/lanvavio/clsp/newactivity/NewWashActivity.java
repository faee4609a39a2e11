/*
 * Shows car-wash businesses for one fixed service ID on a map page and a list page inside the base
 * pager, with a search button that feeds a query into the list. onCreate builds both fragments and
 * calls getDate, which posts the city and the home coordinates. On success the parsed businesses
 * are stored in businessPointBeans and initMap places one marker per business. Clicking a business
 * marker calls showDetailWindow, which fetches that business's detail and shows it in a service
 * dialog. Both requests carry a tag so onDestroy can remove them, and each failure offers a retry
 * dialog.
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
import com.lanvavio.clsp.fragment.MapFragment;
import com.lanvavio.clsp.fragment.WashListFragment;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.views.ClspDialog;
import com.lanvavio.clsp.views.ClspDialogService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 20元洗车
 * 
 */
public class NewWashActivity extends BaseActivity {

    /** 日志标签 */
    public static final String TAG = "NewWashActivity";
    /**
     * Tag for the detail request in showDetailWindow, kept apart from TAG so that onDestroy can
     * name both kinds of request when removing them.
     */
    public static final String TAG_DETAIL = "NewWashActivityDetail";
    WashListFragment washListFragment;

    /** 20元洗车ID */
    public static final String BUSINESS_SERVICE_ID = "10000001";

    /**
     * Map page, created in onCreate and later filled with markers by initMap, so initMap relies on
     * onCreate having run first.
     */
    MapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fragments must exist before baseInit, which takes them as the pager pages in the
        // order map, then list; index 1 is the list page that the search callback switches to.
        mapFragment = new MapFragment(context);
        washListFragment = new WashListFragment();
        baseInit(mapFragment, washListFragment, "地图", "列表", null);
        // The pager is made non-scrollable, so the only page change in this class is
        // setCurrentItem(1) in the search callback; an offscreen limit of 1 keeps the other of the
        // two pages alive.
        viewPager.setScrollable(false);
        viewPager.setOffscreenPageLimit(1);
        // The map data is requested once per creation, and markers appear only after its response
        // arrives.
        getDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending requests registered under both tags that getDate and showDetailWindow
        // post with.
        MyApplication.removeRequest(TAG);
        MyApplication.removeRequest(TAG_DETAIL);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("20元洗车");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("20元洗车");
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViews() {
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.drawable.magnifier_yellow);
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The list fragment's current query is passed along so the search screen starts
                // from it; request code 1320 identifies this launch.
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("fileName", TAG);
                intent.putExtra("searchString",
                        washListFragment.getSearchString());
                instance.startActivityForResult(intent, 1320);
                // The listener is a static field on SearchActivity, so the newest one set wins; a
                // search sends its text to the list fragment and switches to page 1, the list.
                SearchActivity.onSearchListener = new SearchActivity.OnSearchListener() {

                    @Override
                    public void onSearch(String string) {
                        washListFragment.setSearchString(string);
                        viewPager.setCurrentItem(1);
                    }
                };
                // With no business data yet, because the request is still pending or has failed,
                // the search opens without any suggestion names.
                if (businessPointBeans == null || businessPointBeans.size() == 0) {
                    return;
                }
                // Business names are copied in list order, so three businesses give three strings,
                // and handed to SearchActivity as its candidates.
                List<String> strings = new ArrayList<String>();
                for (int j = 0; j < businessPointBeans.size(); j++) {
                    strings.add(businessPointBeans.get(j).getBusinessName());
                }
                SearchActivity.setStrings(strings);
            }
        });
    }

    /**
     * Fetches the businesses for BUSINESS_SERVICE_ID near the home coordinates in the current
     * city; the retry buttons call this method again, so every retry resends the current values.
     */
    public void getDate() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("businessServiceID", BUSINESS_SERVICE_ID);
        params.put("cityName", ApplicationHelper.getCityName());
        params.put("latitude", String.valueOf(HomePage.lat));
        params.put("longitude", String.valueOf(HomePage.lng));
        VolleyHelper
                .postWithCircle(
                        TAG,
                        "https://app.service.example/app/v2/service/getBusinessMapByService",
                        params, new VolleyListener(context) {

                            @Override
                            public void success(JSONObject result) {
                                // justCode decides success from the response; only then is the
                                // list replaced and initMap run, otherwise a retry dialog appears.
                                if (AnalyzeJson.justCode(result)) {
                                    businessPointBeans = BusinessPointBean
                                            .analyzeJsonToList(result);
                                    initMap();
                                } else {
                                    ClspDialog
                                            .getInstance()
                                            .show(context,
                                                    "获取商家列表失败，是否重试？",
                                                    new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                View v) {
                                                            // The shared dialog is dismissed first, then getDate
                                                            // starts a fresh request under the same tag.
                                                            ClspDialog
                                                                    .getInstance()
                                                                    .dismiss();
                                                            getDate();
                                                        }
                                                    });
                                    // Declining the retry closes the whole activity.
                                    ClspDialog.getInstance().setCancelOnClick(
                                            new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    instance.finish();
                                                }
                                            });
                                }
                            }

                            @Override
                            public void error(String error) {
                                // Transport errors get the same retry-or-close choice as a failing
                                // response code.
                                ClspDialog
                                        .getInstance()
                                        .show(context, "获取商家列表失败，是否重试？",
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        getDate();
                                                    }
                                                });
                                ClspDialog.getInstance().setCancelOnClick(
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                instance.finish();
                                            }
                                        });
                            }
                        }, true);
    }

    /**
     * Set only by a successful getDate and null until then, which is why the search button checks
     * it; the marker indexes set in initMap point into this list.
     */
    List<BusinessPointBean> businessPointBeans;

    /**
     * Marker list handed to the map fragment: entry 0 is the fragment's own marker, and business
     * markers follow it.
     */
    List<Marker> markers = new ArrayList<Marker>();

    /**
     * Requires businessPointBeans to be non-null. For three businesses the list becomes [own
     * marker, business 0, business 1, business 2], and each business marker carries its list
     * position under the key index.
     */
    public void initMap() {
        markers.add(mapFragment.getMarker());
        for (int i = 0; i < businessPointBeans.size(); i++) {
            Marker marker = mapFragment.getMarker(new LatLng(
                    businessPointBeans.get(i).getLatitude(), businessPointBeans
                            .get(i).getLongitude()));
            // The stored position is how the click handler maps a marker back to its bean.
            marker.getExtraInfo().putInt("index", i);
            markers.add(marker);
        }
        mapFragment.setMarkers(markers);
        mapFragment.setOnPointClickListener(new MapFragment.OnPointClickListener() {

            @Override
            public void onMapClick(LatLng point) {
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public boolean onClick(Marker marker, InfoWindow infoWindow) {
                // Markers whose extra info has isSelf set are skipped; Bundle.getBoolean yields
                // false for a missing key, so business markers pass. For example, a marker with
                // index 2 opens the detail for businessPointBeans.get(2).
                if (!marker.getExtraInfo().getBoolean("isSelf")) {
                    showDetailWindow(businessPointBeans.get(
                            marker.getExtraInfo().getInt("index"))
                            .getBusinessId());
                }
                // The click is reported as handled for every marker, whether it is the own marker
                // or a business marker.
                return true;
            }
        });

    }

    /**
     * businessID is final because the retry listeners call this method again with the same value.
     */
    private void showDetailWindow(final String businessID) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("businessServiceID", BUSINESS_SERVICE_ID);
        params.put("businessID", businessID);
        // The names differ here: location_X carries the latitude and location_Y carries the
        // longitude.
        params.put("location_Y", String.valueOf(HomePage.lng));
        params.put("location_X", String.valueOf(HomePage.lat));
        VolleyHelper
                .postWithCircle(
                        TAG_DETAIL,
                        "https://app.service.example/app/v2/service/getBusinessDetailByService",
                        params, new VolleyListener(this) {

                            @Override
                            public void success(JSONObject result) {
                                // On a good code the response is parsed into a NewServiceBean and
                                // shown in the service dialog with the label 洗车.
                                if (AnalyzeJson.justCode(result)) {
                                    ClspDialogService
                                            .getInstance()
                                            .show(context,
                                                    NewServiceBean
                                                            .analyzeJsonToBean(result),
                                                    "洗车");
                                } else {
                                    // No cancel handler is set on this dialog; retrying posts the
                                    // same business again under TAG_DETAIL.
                                    ClspDialog.getInstance().show(context,
                                            "获取商家信息失败，是否重试？",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showDetailWindow(businessID);
                                                }
                                            });
                                }
                            }

                            @Override
                            public void error(String error) {
                                ClspDialog.getInstance().show(context,
                                        "获取商家信息失败，是否重试？",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showDetailWindow(businessID);
                                            }
                                        });
                            }
                        }, true);
    }
}
