/*
 * Maintains a list of at most three drivers for an insurance application, shown through the inner
 * DriverAdapter. Drivers are added through the shared ClspDriver dialog; tapping a row reopens
 * that dialog to edit the driver or delete it. The next button saves the list, and a JSON form of
 * it, into the shared bean and opens SafeImageActivity. init restores a list saved in the bean
 * earlier, and the adapter's refresh toggles the empty view `td` whenever the rows change.
 */
package com.lanvavio.clsp.insurance;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseSafeActivity;
import com.lanvavio.clsp.bean.DriverBean;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.views.ClspAlert;
import com.lanvavio.clsp.views.ClspDriver;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SafeDriverActivity extends BaseSafeActivity {
	TextView td;
	private ListView listView;
	/**
	 * init may replace this with the bean's own list object; later adds, edits and deletes then
	 * change that object directly.
	 */
	List<DriverBean> list = new ArrayList<DriverBean>();
	DriverAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_safe_driver);
		init();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("保险司机");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("保险司机");
		MobclickAgent.onPause(this);
	}
	@Override
	public void findViews() {
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The JSON is built from the list at click time and the list object itself is
				// stored; an empty list is accepted.
				ApplicationHelper.getSafeSelfBean().setDriversJson(ApplicationHelper.driverToJson(list));
				ApplicationHelper.getSafeSelfBean().setDrivers(list);
				baseStart(SafeImageActivity.class);
			}
		});
		findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit is checked when the add button is pressed: sizes 0 to 2 open the
				// dialog, and size 3 shows the limit alert.
				if (list.size() < 3) {
					ClspDriver.getInstance().show(SafeDriverActivity.this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// If isOver fails, the dialog stays open and an alert is shown;
							// nothing is added.
							if (ClspDriver.getInstance().isOver()){
								DriverBean bean = new DriverBean();
								bean.setJsry(ClspDriver.getInstance().ed_jsry.getText().toString());
								bean.setJszh(ClspDriver.getInstance().ed_jszh.getText().toString());
								bean.setLzrq(ClspDriver.getInstance().tv_lzrq.getText().toString());
								bean.setJzlx(ClspDriver.getInstance().tv_jzlx.getText().toString());
								list.add(bean);
								adapter.refresh(list);
								ClspDriver.getInstance().dismiss();
							} else {
								ClspAlert.getInstance().show(SafeDriverActivity.this, "每一项都是必须填写的");
							}
						}
					});
				} else {
					ClspAlert.getInstance().show(SafeDriverActivity.this, "最多添加三个驾驶员");
				}
			}
		});
		td = (TextView) findViewById(R.id.td);
		listView = (ListView) findViewById(R.id.list_driver);
		adapter = new DriverAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				// The tapped bean is changed in place, so an edit needs no list replacement, only
				// a redraw.
				final DriverBean bean = list.get(position);
				ClspDriver.getInstance().show(SafeDriverActivity.this, bean.getJsry(), bean.getJszh(), bean.getLzrq(), bean.getJzlx(), new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (ClspDriver.getInstance().isOver()){
							bean.setJsry(ClspDriver.getInstance().ed_jsry.getText().toString());
							bean.setJszh(ClspDriver.getInstance().ed_jszh.getText().toString());
							bean.setLzrq(ClspDriver.getInstance().tv_lzrq.getText().toString());
							bean.setJzlx(ClspDriver.getInstance().tv_jzlx.getText().toString());
							adapter.refresh(list);
							ClspDriver.getInstance().dismiss();
						} else {
							ClspAlert.getInstance().show(SafeDriverActivity.this, "每一项都是必须填写的");
						}
					}
				});
				// For edits, the dialog's cancel button is relabelled and reused to delete the row
				// at the position tapped.
				ClspDriver.getInstance().btn_cancel.setText("删除");
				ClspDriver.getInstance().btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						list.remove(position);
						adapter.refresh(list);
						ClspDriver.getInstance().dismiss();
					}
				});
			}
		});
	}
	/**
	 * Only a non-empty saved list is restored. adapter.refresh needs the adapter that findViews
	 * creates.
	 */
	private void init() {
		if (ApplicationHelper.getSafeSelfBean().getDrivers() != null
				&& ApplicationHelper.getSafeSelfBean().getDrivers().size() != 0) {
			list = ApplicationHelper.getSafeSelfBean().getDrivers();
			adapter.refresh(list);
		}
	}
	
	/**
	 * Caches the row's name view in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView name;
	}
	
	class DriverAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<DriverBean> list;

		public DriverAdapter(Context context, List<DriverBean> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		/**
		 * Shows `td` when the new list is empty and hides it otherwise, then points the adapter at
		 * the new list and redraws.
		 */
		public void refresh(List<DriverBean> list) {
			if (list.size() != 0) {
				td.setVisibility(View.GONE);
			} else {
				td.setVisibility(View.VISIBLE);
			}
			this.list = list;
			this.notifyDataSetChanged();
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
			// The row id is just the position; rows carry no other identifier.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			DriverBean bean = list.get(position);
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is passed in; otherwise its cached
			// holder is reused.
			if (view == null) {
				view = inflater.inflate(R.layout.item_driver, null);
				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.name.setText(bean.getJsry());
			return view;
		}
	}
}
