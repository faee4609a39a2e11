/*
 * Loads every sale point once in the background, filters them in memory by name or address, and
 * opens NavigationActivity for the tapped row. points keeps the full list and result the filtered
 * one. The adapter and the click handler both index result, and search replaces it and then
 * notifies the adapter, so rows and taps stay aligned. isRun stops a late GetPoints callback from
 * touching the screen after it is destroyed.
 */
package com.lanvavio.clsp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.SalePointBean;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.views.CircleDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 网点搜索：按名称或地址查找网点，点击后导航
 */
public class POISearchActivity extends BaseActivity {
	private EditText edKeyword;
	private ListView listView;
	private TextView tvEmpty;
	private PointAdapter adapter;
	/** 全部网点 */
	private List<SalePointBean> points = new ArrayList<SalePointBean>();
	/** 当前显示的网点 */
	private List<SalePointBean> result = new ArrayList<SalePointBean>();
	/**
	 * Set to false in onDestroy; onPostExecute checks it before touching the dialog and views.
	 */
	private boolean isRun = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_poi_search, "网点搜索", true);
		// Dismissed in GetPoints.onPostExecute once the list arrives.
		CircleDialog.getInstance().showDialog(this, "正在获取网点", true);
		new GetPoints().execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("网点搜索");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("网点搜索");
		MobclickAgent.onPause(this);
	}

	@Override
	public void findViews() {
		edKeyword = (EditText) findViewById(R.id.poi_keyword);
		listView = (ListView) findViewById(R.id.poi_list);
		tvEmpty = (TextView) findViewById(R.id.poi_empty);
		adapter = new PointAdapter();
		listView.setAdapter(adapter);
		findViewById(R.id.poi_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sale-point coordinates are GCJ02, as NavigationActivity expects.
				SalePointBean bean = result.get(position);
				Intent intent = new Intent(POISearchActivity.this, NavigationActivity.class);
				intent.putExtra("lat", bean.getLatitude());
				intent.putExtra("lng", bean.getLongitude());
				intent.putExtra("name", bean.getBusinessName());
				startActivity(intent);
			}
		});
	}

	/**
	 * An empty keyword lists every point.
	 */
	private void search() {
		// Matching is a case-sensitive substring test. An empty keyword matches every point,
		// because every string contains "". For example, "路" keeps any point whose name or address
		// contains that character.
		String keyword = edKeyword.getText().toString().trim();
		// A new list replaces result rather than clearing it; the adapter reads the field on every
		// call, so it sees the new list.
		result = new ArrayList<SalePointBean>();
		for (SalePointBean bean : points) {
			// String.valueOf keeps a null name or address from throwing; such a value is compared
			// as the text "null".
			if (String.valueOf(bean.getBusinessName()).contains(keyword)
					|| String.valueOf(bean.getBusinessAddress()).contains(keyword)) {
				result.add(bean);
			}
		}
		// The empty view also shows when loading failed and points is still empty.
		tvEmpty.setVisibility(result.size() == 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	class GetPoints extends AsyncTask<String, String, List<SalePointBean>> {
		@Override
		protected List<SalePointBean> doInBackground(String... params) {
			return GetData.getInstance().getSalePointList();
		}

		@Override
		public void onPostExecute(List<SalePointBean> list) {
			// Skips all work once the activity is destroyed, including dismissing the dialog.
			if (isRun) {
				CircleDialog.getInstance().dismiss();
				// A null list keeps the previous points, which start empty. search then runs with
				// whatever keyword is typed, so the screen shows all matches or the empty view.
				if (list != null) {
					points = list;
				}
				search();
			}
		}
	}

	class PointAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return result.size();
		}

		@Override
		public Object getItem(int position) {
			return result.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is reused when given, but the text views are looked up again on every
			// call.
			if (convertView == null) {
				convertView = LayoutInflater.from(POISearchActivity.this).inflate(
						R.layout.item_poi_search, null);
			}
			SalePointBean bean = result.get(position);
			((TextView) convertView.findViewById(R.id.poi_item_name)).setText(bean.getBusinessName());
			((TextView) convertView.findViewById(R.id.poi_item_address)).setText("地址:"
					+ bean.getBusinessAddress() + "  电话:" + bean.getBusinessTelphone());
			return convertView;
		}
	}
}
