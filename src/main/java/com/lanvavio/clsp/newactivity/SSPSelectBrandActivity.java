/*
 * Lists paint brands for the user to pick. onCreate clears the data and first requests service
 * ids. When they arrive, ServiceIdListener saves them and posts initdata, which requests the
 * brands. BrandListener appends each brand to list, test builds the letter index from it, and the
 * adapter is refreshed. Tapping a brand opens SSPSelectTypeActivity with its id and name, and
 * tapping an index letter scrolls to that letter's first brand.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.adapter.CarBrandAdapter;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.bean.BrandBean;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ServiceIdService;
import com.lanvavio.clsp.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SSPSelectBrandActivity extends BaseActivity {
	public static SSPSelectBrandActivity instance = null;
	ListView typeLV, indexLV;
	List<BrandBean> list = new ArrayList<BrandBean>();
	CarBrandAdapter adapter;
	final static String TAG = "SSPSelectBrandActivity";
	public static String result = "";
	/**
	 * Static, so it outlives an instance; onCreate clears it along with list and indexmap.
	 */
	public static List<Map<String, String>> index = new ArrayList<Map<String, String>>();
	/**
	 * Maps each head letter to the position of its first brand in list.
	 */
	public static Map<String, Integer> indexmap = new HashMap<String, Integer>();
	public SimpleAdapter simpleAdapter;
	public String url;
	public Handler handler = new Handler();
	{
		url = "https://api.paintshop.example/app/user/v2/paint/getPaintBrand";
	}

	public SSPSelectBrandActivity() {
		instance = this;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("品牌"); // 手动统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("品牌");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_sspselect_brand, "品牌", true);
		instance = this;
		// index and indexmap are static, so without this a new instance would extend the previous
		// one's index.
		list.clear();
		index.clear();
		indexmap.clear();

		
		// 获取paintId和vehicleId
		VolleyListener servicer = new ServiceIdListener(this);
		// The brand request waits for this reply, because initdata is called only from
		// ServiceIdListener.
		ServiceIdService.getId("sspgetid", servicer);
	}

	// 按首字母生成索引列表
	private void test() {

		// A head is added whenever it differs from the previous brand's, e.g. heads A, A, B, C
		// give index A, B, C with positions 0, 2, 3. This relies on list being grouped by head; a
		// head that reappears later is added again, and indexmap keeps the later position.
		for (int i = 0; i < list.size(); i++) {
			BrandBean bean = list.get(i);
			Map<String, String> map = new HashMap<String, String>();
			if (i == 0) {
				indexmap.put(bean.getHead(), i);
				map.put("head", bean.getHead());
				index.add(map);
				simpleAdapter.notifyDataSetChanged();
			} else if (!bean.getHead().equals(list.get(i - 1).getHead())) {
				indexmap.put(bean.getHead(), i);
				map.put("head", bean.getHead());
				index.add(map);
				simpleAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 视图初始化方法，重写父类中的方法
	 */
	@Override
	public void findViews() {
		typeLV = (ListView) this.findViewById(R.id.sspsb_lv_types);
		adapter = new CarBrandAdapter(this, list);
		typeLV.setAdapter(adapter);
		typeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SSPSelectBrandActivity.this, SSPSelectTypeActivity.class);
				// The numeric id is passed on as a string.
				intent.putExtra("id", list.get(position).getId() + "");
				intent.putExtra("name", list.get(position).getName());
				startActivity(intent);
			}
		});

		indexLV = (ListView) this.findViewById(R.id.sspsb_lv_index);
		simpleAdapter = new SimpleAdapter(this, index, R.layout.item_cartype_index, new String[] { "head" },
				new int[] { R.id.item_cartype_index });
		indexLV.setAdapter(simpleAdapter);
		indexLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Finds the first row for the tapped letter and scrolls the brand list there.
				int p = indexmap.get(index.get(position).get("head"));
				adapter.notifyDataSetChanged();
				typeLV.setSelection(p);
			}
		});
	}

	private void initdata() {
		if (ApplicationHelper.isLogined(this)) {
			Log.i("info", "url: " + url);
			String token = ApplicationHelper.getToken(true);
			token = AES.getInstance().encrypt(token);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("security", token);

			VolleyListener listener = new BrandListener(this);
			VolleyHelper.postWithCircle(TAG, url, map, listener, true);
		}

	}

	@Override
	protected void onDestroy() {
		// Passes TAG, the tag the brand request was sent under, to removeRequest before teardown.
		MyApplication.removeRequest(TAG);
		super.onDestroy();
	}

	class BrandListener extends VolleyListener {

		public BrandListener(Context context) {
			super(context);
		}

		@Override
		public void success(JSONObject result) {
			BrandBean bean;
			// A parse failure is logged and the brands read so far are kept; test and the refresh
			// still run after it.
			try {
				JSONObject ro = result.getJSONObject("result");
				int code = ro.getInt("code");
				if (code == 0) {
					JSONArray array = result.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						bean = BrandBean.toBean(array.getJSONObject(i));
						list.add(bean);
					}
				} else {
					Log.i("info", "error" + ro.getString("msg"));
				}
			} catch (Exception e) {
				Log.i("info", e.toString());
			}
			// test runs in the callback itself, and then the brand adapter refresh is posted to
			// the handler.
			test();
			handler.post(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});

		}

		@Override
		public void error(String error) {
			// A non-empty error shows a toast and closes the screen; an empty one is only logged.
			if (!ApplicationHelper.isEmpty(error)) {
				Log.i("info", error);
				ToastUtil.showToast(SSPSelectBrandActivity.this, "获取数据失败...");
				finish();
			} else {
				Log.i("info", "连接服务器失败");
			}
		}

	}

	/**
	 * 获取vehicle信息的监听器对象
	 */
	class ServiceIdListener extends VolleyListener {

		public ServiceIdListener(Context context) {
			super(context);
		}

		@Override
		public void success(JSONObject result) {
			Log.i("info", result.toString());
			ServiceIdService.saveID(result);
			Log.i("info", "vehicleID" + ServiceIdService.getID(1));
			Log.i("info", "paintID" + ServiceIdService.getID(2));
			// initdata is posted to the handler, so the brand request starts on the thread that
			// created it.
			handler.post(new Runnable() {

				@Override
				public void run() {
					
					initdata();// 获取品牌信息
					
				}
			});
		}

		@Override
		public void error(String error) {
			if (!ApplicationHelper.isEmpty(error)) {
				Log.i("info", error);
				ToastUtil.showToast(SSPSelectBrandActivity.this, "获取数据失败...");
				finish();
			} else {
				Log.i("info", "连接服务器失败");
			}
		}

	}

}
