/*
 * Shows one merchant's name, hours and address with a single map marker at its position, taking
 * the MerchantBean from the "merchant" extra. onResume sets up the MapFragment found in the
 * layout, then calls init. init fills the text views bound in findViews and places the marker. A
 * missing bean or unparsable coordinates show an error toast and close the activity.
 */
package com.lanvavio.clsp.newactivity;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.MerchantBean;
import com.lanvavio.clsp.fragment.MapFragment;
import com.lanvavio.clsp.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MerchantInfoActivity extends BaseActivity {
    TextView bname;
    TextView times;
    TextView address;

    MapFragment mapFragment;
    MerchantBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_merchant_info, "门店详情", true);
        bean = (MerchantBean) getIntent().getSerializableExtra("merchant");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("门店详情");
        MobclickAgent.onResume(this);
        // This setup and init run on every resume, so the marker is rebuilt each time the activity
        // comes back to the foreground. The listener consumes marker clicks by returning true and
        // ignores map taps.
        mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        mapFragment.mapInit();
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
                return true;
            }
        });
        init();
    }

    @Override
    public void findViews() {
        bname = (TextView) findViewById(R.id.storeinfo_tv_bname);
        times = (TextView) findViewById(R.id.storeinfo_tv_time);
        address = (TextView) findViewById(R.id.storeinfo_tv_address);
    }

    /**
     * Relies on findViews having bound the text views and on onResume having set mapFragment.
     */
    private void init() {
        if (bean != null) {
            bname.setText(bean.getBusinessName());
            // Opening and closing times are joined with a hyphen.
            times.setText(bean.getOpenTime() + "-" + bean.getEndTime());
            address.setText(bean.getBusinessAddress());

            List<Marker> markers = new ArrayList<>();
            double lat, lng;
            // Coordinates arrive as strings. Catching RuntimeException covers both a malformed
            // number and a null string, which Double.parseDouble rejects with
            // NumberFormatException and NullPointerException respectively.
            try {
                lat = Double.parseDouble(bean.getLatitude());
                lng = Double.parseDouble(bean.getLongitude());
            } catch (RuntimeException e) {
                ToastUtil.showToast(context, "门店信息错误");
                finish();
                return;
            }
            markers.add(mapFragment.getMarker(new LatLng(lat, lng)));
            mapFragment.setMarkers(markers);
            mapFragment.moveMapCenter(false, lat, lng);
        } else {
            ToastUtil.showToast(context, "门店信息错误");
            finish();
        }
    }
}
