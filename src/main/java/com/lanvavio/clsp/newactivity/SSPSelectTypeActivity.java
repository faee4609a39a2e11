/*
 * Shows the car series for the id passed in the "id" extra, as one flat list of group headers and
 * their entries. initdata runs only for a logged-in user and posts that id with an AES-encrypted
 * token under TAG, which onDestroy uses to cancel pending requests. TypeListener turns each
 * response group into a header bean marked isBrand followed by that group's entries, appends them
 * to data, and asks the adapter to refresh. Analytics page start and end are paired in onResume
 * and onPause.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.adapter.SSPSCarTypeAdapter;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.bean.CarTypeBean;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车系选择页面
 */
public class SSPSelectTypeActivity extends BaseActivity {
	ListView listview;
	List<CarTypeBean> data = new ArrayList<CarTypeBean>();
	SSPSCarTypeAdapter adapter;
	String id;
	public static CarTypeBean type;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("车系");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("车系");
		MobclickAgent.onPause(this);
	}

	CarTypeActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_sspselect_type, "车系", true);
		// May be null if the caller sent no "id" extra; it is posted unchanged as the "id"
		// parameter.
		id = getIntent().getStringExtra("id");
		initdata();
	}

	@Override
	public void findViews() {
		listview = (ListView) findViewById(R.id.sspstype_lv_kind);
		adapter = new SSPSCarTypeAdapter(SSPSelectTypeActivity.this, data);
		listview.setAdapter(adapter);
	}

	private String TAG = "SSPSelectTypeActivity";

	String url = "http://app.paintservice.example/app/user/v2/paint/getPaintSerise";

	@Override
	protected void onDestroy() {
		MyApplication.removeRequest(TAG);
		super.onDestroy();
	}

	private void initdata() {
		// When not logged in, no request is made and the list stays empty.
		if (ApplicationHelper.isLogined(this)) {
			String token = ApplicationHelper.getToken(true);

			token = AES.getInstance().encrypt(token);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("security", token);

			TypeListener listener = new TypeListener(this);
			VolleyHelper.postWithCircle(TAG, url, map, listener, true);
		}
	}

	Handler handler = new Handler();

	class TypeListener extends VolleyListener {

		public TypeListener(Context context) {
			super(context);
		}

		@Override
		public void success(JSONObject result) {
			JSONObject katJson;
			try {
				katJson = result.getJSONObject("result");
				int code = katJson.getInt("code");
				if (code == 0) {
					// The status is read from the nested "result" object, but the rows are read
					// from the top-level "data" array; each element holds a group "name" and its
					// own "data" array.
					JSONArray jsondata = result.getJSONArray("data");
					for (int index = 0; index < jsondata.length(); index++) {
						JSONObject obj = jsondata.getJSONObject(index);
						CarTypeBean brand = new CarTypeBean();
						// A header row carrying only the group name, so a group with two entries
						// adds three rows.
						brand.isBrand = true;
						brand.name = jsondata.getJSONObject(index).getString(
								"name");
						data.add(brand);
						JSONArray array = obj.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							CarTypeBean ctb = CarTypeBean.toBean(array
									.getJSONObject(i));
							data.add(ctb);
						}
					}
					// The refresh is queued on the activity's Handler rather than called directly
					// inside the parse loop.
					handler.post(new Runnable() {

						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					ToastUtil.showToast(SSPSelectTypeActivity.this, "获取数据失败");
				}
			} catch (JSONException e) {
				Log.i("info", e.toString());
				ToastUtil.showToast(SSPSelectTypeActivity.this, "数据异常");
			}

		}

		@Override
		public void error(String error) {
			// Network errors are only logged; the user sees no message.
			if (error == null) {
				Log.i("info", "未知错误");
			} else {
				Log.i("info", error);
			}
		}

	}

}
