/*
 * Shows the vehicle series for one brand. The brand id comes from the "id" int extra and is posted
 * to the series endpoint. The grouped response is flattened into a single list in which each group
 * contributes a header bean, marked isBrand, followed by its series beans. The adapter is then
 * refreshed on the main thread. Pressing back, either the title button or the key, sets result
 * code 0.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.adapter.CarTypeAdapter;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.bean.CarTypeBean;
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

public class CarTypeActivity extends BaseActivity {

	String id, name;
	ListView listview;
	/**
	 * The adapter is given this same list. TypeListener appends to it and nothing clears it, so
	 * every successful response adds more rows.
	 */
	List<CarTypeBean> data = new ArrayList<CarTypeBean>();
	CarTypeAdapter adapter;

	String url = "http://app.servicehub.example/app/v2/vehicleDetection/getCarSeriseList";// 车系列表

	/**
	 * Lets the inner click listener finish the activity.
	 */
	CarTypeActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_car_type, "车系", true);
		instance = this;
		findViews();
		Intent intent = getIntent();
		// An intent without the extra yields "0", which is still sent as the id parameter.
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
				// Returns result code 0 with an empty intent before closing.
				setResult(0, new Intent());
				instance.finish();
			}
		});

		listview = (ListView) findViewById(R.id.cartype_lv_kind);
		adapter = new CarTypeAdapter(this, data);
		listview.setAdapter(adapter);
	}

	private void initListener() {
		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResult(0, new Intent().putExtra("", ""));
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sets result code 0 before the default key handling closes the activity.
			setResult(0, new Intent().putExtra("", ""));
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created on the main thread along with the activity. It is used to refresh the adapter there.
	 */
	Handler handler = new Handler();

	@Override
	protected void onDestroy() {
		// Removes requests under the tag this screen shares with CarServiceActivity.
		MyApplication.removeRequest("carserviceactivity");
		super.onDestroy();
	}

	private void initdata() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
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
				JSONObject resHead = response.getJSONObject("result");// 返回处理代码和错误信息
				int code = resHead.getInt("code");
				if (code == 0) {
					JSONArray jsondata = response.getJSONArray("data");
					// Example: data [{name:"A", data:[s1, s2]}] becomes the list header A, s1, s2.
					for (int groupIndex = 0; groupIndex < jsondata.length(); groupIndex++) {
						JSONObject obj = jsondata.getJSONObject(groupIndex);
						CarTypeBean brand = new CarTypeBean();
						brand.isBrand = true;
						brand.name = jsondata.getJSONObject(groupIndex)
								.getString("name");
						data.add(brand);
						JSONArray array = obj.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							CarTypeBean ctb = CarTypeBean.toBean(array
									.getJSONObject(i));
							data.add(ctb);
						}
					}
					// The list is filled first and the refresh is posted afterwards, so the
					// adapter sees all rows at once.
					handler.post(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					ToastUtil.showToast(CarTypeActivity.this, "获取数据失败");
				}
			} catch (JSONException e) {
				Log.i("info", e.toString());
				ToastUtil.showToast(CarTypeActivity.this, "数据异常");
			}
		}

		@Override
		public void error(String result) {
			// Request errors are only logged, and the list stays empty.
			Log.i("info", result);
		}
	}
}
