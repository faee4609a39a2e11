/*
 * Shows the beauty-service categories fetched from the server in a grid, without the car-wash
 * entry, and opens CarHairdressingActivity for the tapped category. onCreate sets the title, finds
 * the grid and calls init, which shows a progress dialog and starts GetTypes to load the list off
 * the UI thread. GetTypes.onPostExecute stores the result in list and calls bindData, which
 * installs TypeAdapter and the click listener over that same list. On failure, a dialog lets the
 * user retry through init or close the screen. Page views and category taps are reported to the
 * Umeng analytics agent.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.clsp.bean.XiCheTypeBean;
import com.lanvavio.clsp.tools.CircleDialog;
import com.lanvavio.clsp.tools.ClspDialog;
import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.mLoad;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class CarHairdressingTypeActivity extends Activity {

	private GridView gridView;

	private List<XiCheTypeBean> list;
	/**
	 * Cleared in onDestroy so that GetTypes.onPostExecute leaves the views alone once the activity
	 * is gone.
	 */
	private boolean isRun = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_hairdressing_type);
		
		TitleWithBack title=(TitleWithBack)this.findViewById(R.id.layout_title);
		title.init(this, "优质美容");
		
		findViews();
		init();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("特价美容选取");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("特价美容选取");
		MobclickAgent.onPause(this);
	}

	public void findViews() {
		gridView = (GridView) findViewById(R.id.type_gridview);
		gridView.setFocusable(false);
	}

	public void init() {
		// GetTypes.onPostExecute dismisses this dialog as its first step, whether or not data
		// arrived.
		CircleDialog.getInstance().showDialog(this, "正在获取数据", true);
		new GetTypes().execute();
	}

	/**
	 * Sends an analytics event with id "0" whose single attribute holds the tapped category name.
	 */
	private void setEvent(String name) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("触发事件", name);
		MobclickAgent.onEvent(this, "0", map);
	}

	public void bindData() {
		gridView.setAdapter(new TypeAdapter(this, list));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes the same list object that bindData handed to TypeAdapter,
				// so it matches the tapped cell.
				setEvent(list.get(position).getName());
				
				Intent intent = new Intent();
				intent.setClass(CarHairdressingTypeActivity.this,
						CarHairdressingActivity.class);
				// CarHairdressingActivity receives the category under the extras keys ID and NAME.
				intent.putExtra("ID", list.get(position).getId());
				intent.putExtra("NAME", list.get(position).getName());
				startActivity(intent);
			}
		});
	}

	class GetTypes extends AsyncTask<String, String, List<XiCheTypeBean>> {

		@Override
		protected List<XiCheTypeBean> doInBackground(String... params) {

			return GetData.getInstance().getXiCheTypeList();
		}

		@Override
		public void onPostExecute(List<XiCheTypeBean> result) {
			// This runs before the isRun check, so the dialog is closed even when the activity has
			// already been destroyed.
			CircleDialog.getInstance().dismiss();
			if (isRun) {
				if (result != null) {
					// The field now refers to the result list, which the adapter and the click
					// listener both read.
					list = result;
					
					// the car wash category is not shown here
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getName().equals("洗车")) {
							list.remove(i);
						}
					}
					
					bindData();
				} else {
					ClspDialog.getInstance().show(CarHairdressingTypeActivity.this, "获取数据失败，是否重试?", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ClspDialog.getInstance().dismiss();
							// init shows the progress dialog again and starts a new GetTypes task.
							init();
						}
					});
					
					ClspDialog.getInstance().setCancelOnClick(
							new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									ClspDialog.getInstance().dismiss();
									CarHairdressingTypeActivity.this.finish();
								}
							});
				}
			}
		}
	}

	class TypeAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<XiCheTypeBean> tList;

		/**
		 * The adapter keeps the caller's list reference, so it shows whatever that list holds.
		 */
		public TypeAdapter(Context context, List<XiCheTypeBean> list) {
			inflater = LayoutInflater.from(context);
			tList = list;
		}

		@Override
		public int getCount() {
			return tList.size();
		}

		@Override
		public Object getItem(int position) {
			return tList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			XiCheTypeBean bean = tList.get(position);
			ViewHolder viewHolder;

			// A new cell is inflated only when no recycled view is offered; otherwise its cached
			// holder is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_meirong_type, null);

				viewHolder = new ViewHolder();

				viewHolder.image = (ImageView) convertView.findViewById(R.id.type_image);
				viewHolder.name = (TextView) convertView.findViewById(R.id.type_name);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The bean's image path is appended to the fixed server address and loaded with the
			// shared display options from mLoad.
			mLoad.getInstance().imageLoader.displayImage("http://portal.service.example/"
					+ bean.getImagePath(), viewHolder.image,
					mLoad.getInstance().options);
			
			viewHolder.name.setText(bean.getName());
			// Every cell gets the same normal-state background, including recycled ones.
			convertView.setBackgroundResource(R.drawable.bg_btn_normal);
			return convertView;
		}

	}

	/**
	 * Caches a cell's image and name views through setTag, so findViewById runs only when a cell
	 * is first inflated.
	 */
	static class ViewHolder {

		ImageView image;
		TextView name;
	}
}
