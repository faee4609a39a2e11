/*
 * Lets the user pick a city in two steps. A background task loads the full city list, and entries
 * with no parent are shown in the list view as provinces. Tapping a province opens a dialog of the
 * entries whose parent ID matches that province's ID. The picked name goes either to MainActivity
 * or, when the starting intent names a class, to that class's refresh(String) found by reflection,
 * and then the screen closes. A spinner covers the fetch, and on failure a dialog offers a retry
 * or leaving the screen.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.clsp.bean.CityBean;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspDialog;
import com.lanvavio.clsp.tools.ClspListDialog;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.SysNotMainApplication;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SelectLocationActivity extends Activity {
	/**
	 * Flat list of every entry, replaced by the background fetch; provinces and cities are both
	 * filtered out of it by parent ID.
	 */
	private List<CityBean> listCity = new ArrayList<CityBean>();

	/**
	 * Cleared in onDestroy so that a fetch finishing after the screen is gone skips all UI work.
	 */
	private boolean isRun = true;
	/**
	 * Taken from the starting intent; null means the chosen name goes to MainActivity.
	 */
	private String className = null;

	public ListView cityList;
	public List<CityBean> listSheng = new ArrayList<CityBean>();
	/**
	 * listShi and textList are filled in step, so row n of the dialog's text matches
	 * listShi.get(n).
	 */
	public List<CityBean> listShi = new ArrayList<CityBean>();
	public List<String> textList = new ArrayList<String>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_location);
		SysNotMainApplication.getInstance().addActivity(this);
		

		((TitleWithBack) findViewById(R.id.layout_title)).init(
				SelectLocationActivity.this, "选择城市");

		// Shown before the fetch starts and dismissed in onPostExecute whether the fetch succeeded
		// or not.
		CircleDialog.getInstance().showDialog(SelectLocationActivity.this,
				"正在加载城市列表", true);

		getInfoByIntent();
		findViews();

		new GetCity().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择城市");
		MobclickAgent.onResume(SelectLocationActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择城市");
		MobclickAgent.onPause(SelectLocationActivity.this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	public void getInfoByIntent() {
		className = getIntent().getStringExtra("className");
	}

	public void findViews() {
		cityList = (ListView) findViewById(R.id.city_list);
	}

	public void setShengList() {
		// A parent ID of null or the literal text "null" marks a top-level entry. Entries are
		// appended without clearing, so this must run once per loaded list.
		for (CityBean bean : listCity) {
			if (null == bean.getParentDictionaryDataID()
					|| bean.getParentDictionaryDataID().equals("null")) {
				listSheng.add(bean);
			}
		}
		Log.i("listSize", listSheng.size() + "");
		cityList.setAdapter(new CityAdapter(SelectLocationActivity.this,
				listSheng));
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row, which indexes listSheng directly because the adapter
				// shows that same list.
				setShiList(listSheng.get(arg2));
			}
		});

	}

	public void setShiList(CityBean sheng) {

		// Cleared first so that tapping a second province does not mix its cities with the first
		// province's cities.
		listShi.clear();
		textList.clear();
		for (CityBean bean : listCity) {
			// Example: a province with ID 5 collects every entry whose parent ID equals 5, in list
			// order; if none match, the dialog opens empty.
			if (bean.getParentDictionaryDataID() != null
					&& bean.getParentDictionaryDataID().equals(
					sheng.getDictionaryDataID())) {
				listShi.add(bean);
				textList.add(bean.getDictionaryValue());
			}
		}

		ClspListDialog.getInstance().show(SelectLocationActivity.this,
				textList, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (className == null) {
							MainActivity.getInstance().setIndexLocation(
									listShi.get(arg2).getDictionaryValue());
						} else {
							try {
								// The Class object itself is passed as the receiver, so the call
								// reaches refresh(String) as a static method. Any lookup or invoke
								// error is logged, and the screen still closes.
								Class mainActivity = Class.forName(className);
								Method method = mainActivity.getDeclaredMethod("refresh",String.class);
								method.invoke(mainActivity, listShi.get(arg2).getDictionaryValue());
							} catch (Exception e) {
								Log.e("selectLocation","ClassName:"+className+",error:"+e.toString());
							}
						}
						ClspListDialog.getInstance().dismiss();
						SelectLocationActivity.this.finish();
					}
				});
	}

	class GetCity extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Runs off the UI thread; a null list counts as a failed fetch.
			listCity = GetData.getInstance().getCityList();
			if (listCity == null) {
				return false;
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(String... values) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			CircleDialog.getInstance().dismiss();
			if (isRun) {
				if (result) {
					setShengList();
				} else {
					ClspDialog.getInstance().show(
							SelectLocationActivity.this, "获取城市列表失败，检查网络后重试",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Retry starts a new task because an AsyncTask instance can
									// run only once.
									new GetCity().execute();
								}
							});

					// Cancel on the failure dialog closes both the dialog and this screen.
					ClspDialog.getInstance().setCancelOnClick(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									SelectLocationActivity.this.finish();
								}
							});
				}
			}
		}

		@Override
		protected void onCancelled() {

		}
	}

	/**
	 * Adapter over whatever list it is given; getItemId returns the row position.
	 */
	class CityAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<CityBean> list = null;

		public CityAdapter(Context context, List<CityBean> list) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewhHolder = null;
			CityBean cityBean = list.get(position);
			// Inflates a row only when no recycled view is passed in. Recycled rows keep their
			// TextView in the tag, so the lookup is skipped.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_text, null);
				viewhHolder = new ViewHolder();
				viewhHolder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(viewhHolder);
			} else {
				viewhHolder = (ViewHolder) convertView.getTag();
			}
			viewhHolder.text.setText(cityBean.getDictionaryValue());
			return convertView;
		}

	}

	static class ViewHolder {
		TextView text;
	}
}
