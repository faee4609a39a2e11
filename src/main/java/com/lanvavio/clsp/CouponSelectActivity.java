/*
 * Lists the coupons in the static list field and reports the user's choice back to a calling class
 * by reflection. The caller's fully qualified class name arrives in the "class" extra. Tapping a
 * row invokes that class's setCoupon(CouponBean) with the chosen coupon. Back or the title's back
 * button invokes a no-argument setCoupon instead. Either way the page then finishes. With an empty
 * list an alert is shown, and its cancel button closes the page.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.clsp.bean.CouponBean;
import com.lanvavio.clsp.tools.ClspAlert;
import com.lanvavio.clsp.tools.TitleWithBack;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券选择页
 */
public class CouponSelectActivity extends Activity {

	/**
	 * Extra key whose value is passed to Class.forName, so it must be a fully qualified class
	 * name.
	 */
	public static final String INTENT_CLASS = "class";
	private String intentTag;
	TitleWithBack title;
	private ListView listView;

	/**
	 * Static and shared: the adapter and the item-click handler read the same list, so a row's
	 * position indexes the coupon it shows.
	 */
	public static List<CouponBean> list = new ArrayList<CouponBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_select);
		findViews();
		// Runs after findViews, which is fine because intentTag is only read when a row or back is
		// tapped.
		getValueByIntent();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void getValueByIntent() {
		intentTag = getIntent().getStringExtra(INTENT_CLASS);
	}

	private void findViews() {
		title = (TitleWithBack) findViewById(R.id.layout_title);
		title.init(this, "可用优惠券");
		title.setBackClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				notSelect();
			}
		});

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// getDeclaredMethod finds only methods declared on that class itself. The
					// Class object is passed as the receiver, so the call works only for a static
					// setCoupon. Any failure is only logged, and the page still finishes without
					// delivering a coupon.
					Class<?> activity = Class.forName(intentTag);
					Method setCoupon = activity.getDeclaredMethod("setCoupon",
							CouponBean.class);
					setCoupon.invoke(activity, list.get(position));
				} catch (Exception e) {
					Log.e("setCoupon", e.toString());
				}
				finish();
			}
		});
		if (list != null && list.size() > 0) {
			listView.setAdapter(new CouponAdapter(this, list));
		} else {
			ClspAlert.getInstance().show(this, "无符合当前使用条件的优惠券");
			ClspAlert.getInstance().btn_cancel
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							ClspAlert.getInstance().dismiss();
							finish();
						}
					});
		}
	}

	/**
	 * Calls the caller's no-argument setCoupon, then finishes whether or not that call succeeded.
	 */
	private void notSelect() {
		try {
			Class<?> activity = Class.forName(intentTag);
			Method setCoupon = activity.getDeclaredMethod("setCoupon");
			setCoupon.invoke(activity);
		} catch (Exception e) {
			Log.e("back", e.toString());
		}
		finish();
	}

	/**
	 * super is not called; notSelect finishes the activity itself.
	 */
	@Override
	public void onBackPressed() {
		notSelect();
	}

	class CouponAdapter extends BaseAdapter {

		List<CouponBean> list = new ArrayList<CouponBean>();
		LayoutInflater inflater;

		/**
		 * The field's initial list is replaced by the argument, so the adapter reads the same list
		 * object as the click handler.
		 */
		public CouponAdapter(Context context, List<CouponBean> list) {
			this.list = list;
			inflater = LayoutInflater.from(context);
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
			CouponBean bean = list.get(position);
			ViewHolder holder;
			// A view is inflated and its holder cached in the tag only when no recycled view is
			// offered; recycled rows reuse the cached holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_coupon_select,
						null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.type = (TextView) convertView.findViewById(R.id.type);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The name line is whatever CouponBean.toString returns.
			holder.name.setText(bean.toString());
			holder.type.setText("适用范围:" + bean.getUseScope());
			holder.time.setText("有效期至:" + bean.getEndTime());
			return convertView;
		}

	}

	static class ViewHolder {
		TextView name;
		TextView type;
		TextView time;
	}
}
