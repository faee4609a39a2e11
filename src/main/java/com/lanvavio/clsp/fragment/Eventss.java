/*
 * Shows a list of activity news items fetched from the server, filtered by the current city name
 * when one is known. The view is inflated once and kept across onCreateView calls; onDestroyView
 * detaches it from its parent so it can be added again. eventInit starts the first load with a
 * spinner only while isFirstInit is set, and pulling down calls getData again. getData parses the
 * JSON array into maps keyed by the constants at the end, replaces data and refreshes
 * EventAdapter. The adapter toggles an empty placeholder and splits each date into month-day and
 * year. Tapping a row opens BrwShareActivity with that item's link and title.
 */
package com.lanvavio.clsp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.newactivity.BrwShareActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.views.CircleDialog;
import com.lanvavio.clsp.views.ClspDialog;
import com.lanvavio.clsp.views.TitleWithBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动消息列表
 * 
 */
public class Eventss extends Fragment {
	public static final String TAG = "Eventss";
	public TitleWithBack findTitle;
	View view;
	PullToRefreshListView listView;
	EventAdapter adapter;
	/**
	 * Replaced as a whole by each successful load; the click handler reads rows from it by index.
	 */
	List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	Handler handler = new Handler();
	/**
	 * eventInit clears this after the first load, and onDestroyView sets it again, so the first
	 * eventInit after teardown loads again.
	 */
	public boolean isFirstInit = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reusing the cached view keeps its listeners and rows, so inflation and findViews run
		// once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_event, null);
			findViews();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view is removed from its old parent so onCreateView can return it again; a
		// view that still has a parent cannot be added to another container.
		isFirstInit = true;
		((ViewGroup) view.getParent()).removeView(view);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void findViews() {
		findTitle = (TitleWithBack) view.findViewById(R.id.event_title);
		findTitle.init(getActivity(), getString(R.string.event_title));
		// Reads HomePage's static instance, which must already be non-null when findViews runs.
		findTitle.view.findViewById(R.id.btn_back).setOnClickListener(HomePage.instance.returnHomeOnClickListener);
		listView = (PullToRefreshListView) view.findViewById(R.id.event_prl_el);
		// Only pull-down is enabled; there is no paging, and each refresh reloads the whole list.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		adapter = new EventAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position counts one leading header row, so position 1 maps to data index 0.
				Map<String, String> map = data.get(position - 1);
				Intent i = new Intent(getActivity(), BrwShareActivity.class);
				// The field-name constants double as the extra names.
				i.putExtra(URL, map.get(URL));
				i.putExtra(TITLE, map.get(TITLE));
				startActivity(i);
			}
		});
	}

	public void eventInit() {
		if (isFirstInit) {
			CircleDialog.getInstance().showDialog(getActivity(), "正在获取数据", true);
			getData();
			isFirstInit = false;
		}
	}

	/** 网络请求活动列表 **/
	public void getData() {
		HashMap<String, String> map = new HashMap<String, String>();
		String cityName = ApplicationHelper.getCityName();
		// No city filter is sent when the name is null or equals the location-failure text.
		if (cityName != null && !cityName.equals("定位失败")) {
			map.put("cityName", cityName);
		}
		// The type stays at "1" for every request.
		map.put("type", "1");
		VolleyHelper.post(TAG, "http://server.example/app/v2/activity/news/getList", map, new VolleyListener(getActivity()) {
			@Override
			public void success(JSONObject result) {
				CircleDialog.getInstance().dismiss();
				listView.onRefreshComplete();
				if (AnalyzeJson.justCode(result)) {
					JSONArray array = AnalyzeJson.getData(result);
					List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
					// Each element becomes a map keyed by the JSON field names. The date is
					// converted from a long by convertTimeYMD into text that getView later splits
					// on "-".
					for (int i = 0; i < array.length(); i++) {
						JSONObject jb = array.optJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put(ID, jb.optString(ID));
						map.put(TITLE, jb.optString(TITLE));
						map.put(TIME, AnalyzeJson.convertTimeYMD(jb.optLong(TIME)));
						map.put(URL, jb.optString(URL));
						map.put(IMAGE_PATH, jb.optString(IMAGE_PATH));
						datas.add(map);
					}
					// The list is replaced, not appended to, so it shows exactly the latest
					// response.
					data = datas;
					adapter.refresh(data);
				} else {
					// On a failure code the current data stays, and confirming the dialog sends
					// the same request again.
					ClspDialog.getInstance().show(context, AnalyzeJson.justMessage(result) + "是否重试？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ClspDialog.getInstance().dismiss();
							getData();
						}
					});
				}
				// Runs after both branches, so the empty placeholder is updated even when the load
				// failed and data did not change.
				adapter.refresh(data);
			}

			@Override
			public void error(String error) {
				// On a network error this stops the pull indicator and spinner, offers a retry and
				// keeps the current rows.
				listView.onRefreshComplete();
				CircleDialog.getInstance().dismiss();
				ClspDialog.getInstance().show(context, error + "是否重试？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ClspDialog.getInstance().dismiss();
						getData();
					}
				});
				adapter.refresh(data);
			}
		});
	}

	class EventAdapter extends BaseAdapter {
		List<Map<String, String>> list;
		Context context;
		LayoutInflater inflater;

		public EventAdapter(Context context, List<Map<String, String>> list) {
			super();
			this.list = list;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Also drives the fragment's empty placeholder: shown for zero items, hidden otherwise.
		 */
		public void refresh(List<Map<String, String>> list) {
			this.list = list;
			if (list.size() == 0) {
				view.findViewById(R.id.dog).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.dog).setVisibility(View.GONE);
			}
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
			Map<String, String> map = list.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_events, null);
				holder = new ViewHolder();
				holder.date = (TextView) convertView.findViewById(R.id.item_event_date);
				holder.year = (TextView) convertView.findViewById(R.id.item_event_year);
				holder.content = (TextView) convertView.findViewById(R.id.item_event_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A date with three "-" parts, such as year-month-day, is shown as "month-day" plus
			// the year; any other shape leaves both text views unchanged.
			String[] times = map.get(Eventss.TIME).split("-");
			if (times.length == 3) {
				holder.date.setText(times[1] + "-" + times[2]);
				holder.year.setText(times[0]);
			}
			holder.content.setText(map.get(TITLE));
			return convertView;
		}
	}

	/**
	 * Static nested holder caching the three text views of each EventAdapter row.
	 */
	static class ViewHolder {
		TextView date;
		TextView year;
		TextView content;
	}

	/**
	 * Each key serves as a JSON field name, a row map key and an intent extra name.
	 */
	public static final String ID = "activityNewsId";
	public static final String TITLE = "activityNewsTitle";
	public static final String TIME = "activityNewsDate";
	public static final String URL = "activityNewsLink";
	public static final String IMAGE_PATH = "activityPicture";
}
