/*
 * Lists the merchants for the series in the "carId" extra, lets the user pick exactly one with row
 * checkboxes, and passes the pick on to SSPIndentActivity. onCreate clears the list and posts the
 * request, and MerdhantListener appends the parsed MerchantBean rows and refreshes
 * MerchantAdapter. The selected position is held in change, which the checkbox listeners, getView
 * and the submit button all share; -1 means nothing is chosen. Tapping a row outside its checkbox
 * opens MerchantInfoActivity for that merchant instead.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.bean.MerchantBean;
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
import org.json.JSONObject;

public class SSPselectMerchantActivity extends BaseActivity {
	Intent intent;
	ListView listview;
	TextView price;
	Button next;
	MerchantAdapter adapter;
	private String url = "http://app.paintservice.example/app/user/v2/paint/getBusinessBySeries";
	/**
	 * onDestroy removes pending requests under this tag.
	 */
	private String TAG = "SSPselectMarchantActivity";
	private String cost;
	private String id;
	List<MerchantBean> merchants = new ArrayList<MerchantBean>();
	/**
	 * Every checkbox the adapter has inflated; it grows only when a new row view is created,
	 * because recycled views reuse their checkbox.
	 */
	List<CheckBox> checkboxs = new ArrayList<CheckBox>();

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择门店");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择门店");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_sspselect_marchant, "选择门店", true);
		intent = getIntent();
		id = intent.getStringExtra("carId");
		cost = intent.getStringExtra("price");
		// Starts from an empty list, so the response rows are the only entries.
		merchants.clear();
		initMerchant();
		price.setText(cost);
	}

	@Override
	public void findViews() {
		price = (TextView) findViewById(R.id.sspma_tv_price);
		next = (Button) findViewById(R.id.sspma_bt_submit);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// change is -1 until a checkbox is checked, and again after the checked box is
				// unchecked.
				if (change == -1) {
					ToastUtil.showToast(SSPselectMerchantActivity.this, "请选择门店");
				} else {
					// Reuses the incoming intent, so its carId and price extras travel on with the
					// merchant; finish drops this screen from the back stack.
					intent.setClass(SSPselectMerchantActivity.this,
							SSPIndentActivity.class);
					intent.putExtra("merchant", merchants.get(change));
					startActivity(intent);
					finish();
				}
			}
		});
		listview = (ListView) findViewById(R.id.sspma_lv_listview);
		adapter = new MerchantAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SSPselectMerchantActivity.this,
						MerchantInfoActivity.class);
				intent.putExtra("merchant", merchants.get(position));
				startActivity(intent);

			}
		});

	}

	@Override
	protected void onDestroy() {
		MyApplication.removeRequest(TAG);
		super.onDestroy();
	}

	private void initMerchant() {
		String token = ApplicationHelper.getToken(true);
		token = AES.getInstance().encrypt(token);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("security", token);
		map.put("id", id);
		MerdhantListener listener = new MerdhantListener(this);
		// Posted under the tag "carserviceactivity" rather than TAG, with a loading indicator.
		VolleyHelper.postWithCircle("carserviceactivity", url, map, listener,
				true);

	}

	/**
	 * Binds merchants to item_merchant rows and keeps the single-choice checkbox state in step
	 * with change.
	 */
	class MerchantAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater
				.from(SSPselectMerchantActivity.this);

		@Override
		public int getCount() {
			return merchants.size();
		}

		@Override
		public Object getItem(int position) {
			return merchants.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView name;
			TextView address;
			RelativeLayout go;
			CheckBox checkbox;
		}

		@Override
		public View getView( int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			final MerchantBean bean = merchants.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_merchant, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.item_merchant_name);
				holder.address = (TextView) convertView
						.findViewById(R.id.item_merchant_address);
				holder.go = (RelativeLayout) convertView
						.findViewById(R.id.item_merchant_go);
				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.item_merchant_checkbox);
				// Registered once per new row view so the listener can uncheck every visible box.
				checkboxs.add(holder.checkbox);
				holder.checkbox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// Unchecking all boxes fires the listener of the previously
								// checked box with false; its tag still equals the old change, so
								// change drops to -1 before it is set to this row's position. For
								// example, with row 1 selected, checking row 3 clears row 1 and
								// then sets change to 3.
								if (isChecked) {
									for (int i = 0; i < checkboxs.size(); i++) {
										checkboxs.get(i).setChecked(false);
									}
									buttonView.setChecked(true);
									// The tag is the row position stored in getView.
									change = (Integer) buttonView.getTag();
								} else if (change == (Integer) buttonView.getTag()) {
									change = -1;
								}
							}
						});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(bean.getBusinessName());
			holder.address.setText(bean.getBusinessAddress());
			// The tag is set before setChecked so that a listener fired by setChecked reads this
			// row's position and not the one the recycled view held before.
			holder.checkbox.setTag(position);
			// Recycled views would otherwise keep another row's check mark; the state is rebuilt
			// from change on every bind.
			holder.checkbox.setChecked(position == change);
			return convertView;
		}
	}

	/**
	 * Position in merchants of the chosen merchant, or -1 when none is chosen.
	 */
	int change = -1;

	class MerdhantListener extends VolleyListener {

		public MerdhantListener( Context context) {
			super(context);
		}

		@Override
		public void success(JSONObject result) {
			Log.i("info", result.toString());
			JSONObject obj = result.optJSONObject("result");
			// Any code other than 0 shows the server's "msg" text instead of loading rows.
			int code = obj.optInt("code");
			if (code == 0) {
				JSONArray array = result.optJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					merchants.add(MerchantBean.toBean(item));
				}
				// Called directly in the callback, with no Handler post.
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.showToast(SSPselectMerchantActivity.this,
						obj.optString("msg"));
			}
		}

		@Override
		public void error(String error) {
			// A toast appears only when an error message is present; an empty or null error is
			// just logged.
			if (!ApplicationHelper.isEmpty(error)) {
				Log.i("info", error);
				ToastUtil.showToast(SSPselectMerchantActivity.this, "获取数据失败...");
			} else {
				Log.i("info", "连接服务器失败");
			}
		}
	}
}
