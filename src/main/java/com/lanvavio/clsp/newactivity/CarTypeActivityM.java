/*
 * Shows the car series for one brand. The brand id comes from the "id" int extra and is sent as
 * carBrandID to a separate series endpoint. AnalyzeJson.justCode decides success. Each element of
 * data becomes one row through CarTypeBean.toBean2, with no group headers. The adapter is then
 * refreshed on the main thread. The title button and the system back press both return result code
 * 0 and finish.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.adapter.CarTypeAdapterM;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.bean.CarTypeBean;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarTypeActivityM extends BaseActivity {

	String id, name;
	ListView listview;
	/**
	 * The adapter is given this same list. Rows are appended on success and never cleared.
	 */
	List<CarTypeBean> data = new ArrayList<CarTypeBean>();
	CarTypeAdapterM adapter;

	String url = "http://app.servicehub.example/app/v2/car/getCarBrandSeriesList";// 车系列表

	CarTypeActivityM instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_car_type, "车系", true);
		instance = this;
		findViews();
		Intent intent = getIntent();
		// A missing extra yields "0".
		id = "" + intent.getIntExtra("id", 0);
		initdata();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("车系"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("车系");
		MobclickAgent.onPause(this);
	}

	@Override
	public void findViews() {
		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResult(0, new Intent());
				instance.finish();
			}
		});

		listview = (ListView) findViewById(R.id.cartype_lv_kind);
		adapter = new CarTypeAdapterM(this, data);
		listview.setAdapter(adapter);
	}

	/**
	 * Overridden so that system back returns result code 0 with an empty intent, the same as the
	 * title button.
	 */
	@Override
	public void onBackPressed() {
		setResult(0, new Intent());
		instance.finish();
	}

	/**
	 * Created on the main thread; the adapter refresh runs there.
	 */
	Handler handler = new Handler();

	@Override
	protected void onDestroy() {
		// Removes requests under the tag this screen shares with CarServiceActivity and
		// CarTypeActivity.
		MyApplication.removeRequest("carserviceactivity");
		super.onDestroy();
	}

	private void initdata() {
		HashMap<String, String> params = new HashMap<String, String>();
		// This endpoint expects carBrandID rather than the id parameter used by CarTypeActivity.
		params.put("carBrandID", id);
		// 获取车系列表
		TypeListener listener = new TypeListener(this);
		VolleyHelper.postWithCircle("carserviceactivity", url, params,
				listener, true);
	}

	class TypeListener extends VolleyListener {
		public TypeListener(Context context) {
			super(context);
		}

		@Override
		public void success(JSONObject response) {
			try {
				if(AnalyzeJson.justCode(response)) {
					JSONArray jsondata = response.getJSONArray("data");
					// A flat list: each element becomes exactly one row.
					for (int i = 0; i < jsondata.length(); i++) {
						CarTypeBean ctb = CarTypeBean.toBean2(jsondata
								.getJSONObject(i));
						data.add(ctb);
					}
					// Rows are appended before the refresh is posted.
					handler.post(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					ToastUtil.showToast(CarTypeActivityM.this, "获取数据失败");
				}
			} catch (JSONException e) {
				// Only JSON errors reach here. A failed code check shows the "failed to get data"
				// toast instead.
				Log.i("info", e.toString());
				ToastUtil.showToast(CarTypeActivityM.this, "数据异常");
			}
		}

		@Override
		public void error(String result) {
			// Errors are only logged, and the list stays as it was.
			Log.i("info", result);
		}
	}
}
