/*
 * Lets the user pick one store for a car series and hands the choice back to the calling screen.
 * On create it reads the series id from the intent, shows a cancellable loading dialog and asks
 * for a location fix. The fix triggers a POST of the id, city, service id, encrypted token and
 * coordinates, and each store in the reply is appended to list. The same list object backs the
 * adapter, so changing it and then notifying the adapter is how rows appear or change. A checked
 * row sets bean and the price label; submit copies bean into CarServiceActivity.store and finishes
 * with result 1, while leaving by back gives result 0.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.bean.CarStoreBean;
import com.lanvavio.clsp.cmd.VolleyHelper;
import com.lanvavio.clsp.cmd.VolleyListener;
import com.lanvavio.clsp.interfaces.OnLocationedListener;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.JsonUtil;
import com.lanvavio.clsp.utils.ServiceIdService;
import com.lanvavio.clsp.utils.ToastUtil;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.views.CircleDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectStoreActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "SelectStoreActivity";
	/**
	 * Series id from the launching intent, sent as the seriseID parameter; it stays null if the
	 * extra is absent.
	 */
	public String id;
	/**
	 * Shared with the adapter by reference: the listener appends parsed stores here and the
	 * checkbox logic flips their isChecked flags, so each change must be followed by
	 * notifyDataSetChanged to show.
	 */
	public List<CarStoreBean> list = new ArrayList<CarStoreBean>();
	/**
	 * Currently selected store, or null when nothing is checked; submit refuses to finish while it
	 * is null.
	 */
	public CarStoreBean bean;
	/**
	 * Created with the activity on the main thread, so work posted to it runs there; used to
	 * refresh the adapter after a response.
	 */
	public Handler handler = new Handler();
	
	ExecutorService pool = Executors.newSingleThreadExecutor();
	
	
	TextView price;
	Button submit;
	ListView listView;
	StoreListAdapter adapter;
	/**
	 * Coordinates from the location callback; they stay 0.0 until a fix arrives, and getStore is
	 * only called after one does.
	 */
	double lat;
	double lng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		baseInit(R.layout.activity_select_store, "选择门店",false);
		id = getIntent().getStringExtra("id");
			
		localFun();
		
		initListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择商店");
		MobclickAgent.onResume(this);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择商店");
		MobclickAgent.onPause(this);
	}
	
	private void initListener(){
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The title-bar back button reports result 0 with an empty extra, the same result
				// the hardware back key gives.
				setResult(0,new Intent().putExtra("", ""));
				finish();
			}
		});
		btnRight.setVisibility(View.GONE);
	
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Only sets the result; the super call still performs the normal back handling that
			// closes the screen.
			setResult(0,new Intent().putExtra("", ""));
		}
		return super.onKeyDown(keyCode, event);
	}
	
	


	
	@Override
	public void findViews() {
		listView = (ListView) findViewById(R.id.selst_lv_listview);
		// The adapter holds this same list instance, so stores appended later show once the
		// adapter is notified.
		adapter = new StoreListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.i("info", "is onclick");
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		submit = (Button) findViewById(R.id.selst_bt_submit);
		submit.setOnClickListener(this);
		price = (TextView) findViewById(R.id.selst_tv_price);
	}
	
	private void localFun(){
		// The dialog can be cancelled; cancelling stops the location request, and because getStore
		// is only called from the fix callback, no store request is then sent.
		CircleDialog.getInstance().showDialog(context, "正在获取门店信息", true);
		CircleDialog.getInstance().dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				MyApplication.getInstance().stopLocation();
			}
		});
		MyApplication.getInstance().startLocation(new OnLocationedListener() {
			
			@Override
			public void onLocationed(BDLocation location) {
				lat = location.getLatitude();
				lng = location.getLongitude();
				
				// Location is stopped on the first fix so the store request is made once, not on
				// every location update.
				MyApplication.getInstance().stopLocation();
				getStore();
			}
		});
	}
	
	/**
	 * Keeps at most one store checked: all flags are cleared, then the one at index is set; a
	 * negative index such as -1 leaves none checked. For example initCheck(2) on three stores
	 * leaves only the third checked.
	 */
	public void initCheck(int index){
		
		for(int i=0;i<list.size();i++){
			list.get(i).isChecked = false;
		}
		if(index>=0)
			list.get(index).isChecked = true;
		adapter.notifyDataSetChanged();
		
	}
	
	public class StoreListAdapter extends BaseAdapter{
		Context context;
		List<CarStoreBean> list;
		LayoutInflater inflater;
		
		
		public StoreListAdapter(Context context,List<CarStoreBean> list){
			this.context = context;
			this.list = list;
			this.inflater = LayoutInflater.from(context);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final CarStoreBean tpbean = list.get(position);
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_select_store, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.item_select_store_title);
				holder.address = (TextView) convertView.findViewById(R.id.item_select_store_address);
				holder.price = (TextView) convertView.findViewById(R.id.item_select_store_price);
				holder.oldprice = (TextView) convertView.findViewById(R.id.item_select_store_oldprice);
				holder.distance = (TextView) convertView.findViewById(R.id.item_select_store_distance);
				holder.cb = (CheckBox) convertView.findViewById(R.id.item_select_store_check);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			// The listener is removed before setChecked because a recycled view still carries the
			// listener of its previous row; otherwise restoring the state would run that old
			// listener and change the selection.
			holder.cb.setOnCheckedChangeListener(null);
			holder.cb.setChecked(tpbean.isChecked);
			
			holder.name.setText(tpbean.businessName);
			holder.address.setText(tpbean.businessAddress);
			
			holder.price.setText(tpbean.salePrice);
			holder.oldprice.setText(tpbean.marketPrice);
			ViewHelper.setDeleteLine(holder.oldprice);
			// distance arrives in metres, shown in kilometres
			holder.distance.setText(new DecimalFormat("######0.00").format(Double.parseDouble(tpbean.getDistance())/1000)+"Km");
			
			// The position is stored on the checkbox so the listener can tell which row changed
			// state.
			holder.cb.setTag(position);
			// Tapping the row itself, not the checkbox, opens the store details with this store
			// passed as the serializable extra bean, which StoreInfoActivity reads.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SelectStoreActivity.this,
							StoreInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", list.get(position));
					intent.putExtras(bundle);

					startActivity(intent);
				}
			});
			holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					Log.i("info", "cb is click");
					if(isChecked){
						// Checking a box makes this row the selected one: togglePosition remembers
						// it, the bottom price shows its sale price and initCheck unchecks every
						// other row through a refresh; those rebinds set the state with listeners
						// removed, so they do not re-enter here.
						togglePosition = (Integer) buttonView.getTag();
						bean = tpbean;
						
						price.setText(bean.getSalePrice());
						
						initCheck(position);
						
					}else{
						// An uncheck only clears the selection when it comes from the currently
						// selected row; with row 1 selected, an uncheck from row 3 is ignored,
						// while one from row 1 resets the price to 0 and clears bean.
						if(togglePosition == (Integer)buttonView.getTag()){
							price.setText("0");
							bean = null;
							initCheck(-1);
						}
						
					}
				}
			});
			
			return convertView;
		}
		
	}
	
	static class ViewHolder{
		TextView name;
		TextView address;
		TextView price;
		TextView oldprice;
		TextView distance;
		CheckBox cb;
		
	}
	
	/**
	 * Position of the most recently checked row; starts at 0.
	 */
	private int togglePosition = 0;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.selst_bt_submit:
			// The chosen store goes back through the static CarServiceActivity.store field, not
			// through the result intent, which is sent empty with code 1.
			if(bean!=null){
				CarServiceActivity.store = bean;
				Intent intent = new Intent();
				setResult(1, intent);
				finish();
			}else{
				ToastUtil.showToast(SelectStoreActivity.this, "请选择");
			}
			
			break;

		default:
			break;
		}

	}
	int index=0;
	int last=0;
	@Override
	protected void onDestroy() {
		// Uses the same tag that getStore posts its request with.
		MyApplication.removeRequest("SelectStoreActivity");

		super.onDestroy();
	}
	
	
	private void getStore(){
		// The token is AES-encrypted before it is sent as the security parameter.
		String token = ApplicationHelper.getToken(true);
			
			token = AES.getInstance().encrypt(
					token);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("seriseID", id);
			map.put("cityName", ApplicationHelper.getCityName());
			map.put("businessServiceID",  ServiceIdService.getID(1));
			map.put("security", token);
			// Latitude goes in location_X and longitude in location_Y, as decimal strings built by
			// concatenation.
			map.put("location_X", lat+"");
			map.put("location_Y", lng+"");
			String url = "https://app.store-service.example/app/user/v2/vehicleDetection/getShopsByCarSerise";
			StoreListener listener = new StoreListener(this);
			VolleyHelper.postWithCircle("SelectStoreActivity", url, map,
					listener,true);
		
	}
	
	
	class StoreListener extends VolleyListener{

		public StoreListener(Context context) {
			super(context);
		}

		@Override
		public void success(JSONObject result) {
			Log.i("info", result.toString());
			
			// The loading dialog opened in localFun is dismissed on both success and error.
			CircleDialog.getInstance().dismiss();
			
			
			try {
				JSONObject obj;
				CarStoreBean carStoreBean;
				// Each element of the data array becomes a CarStoreBean appended to list; list is
				// not cleared first, and a JSON error stops the loop and is only logged, so stores
				// parsed before it still show.
				JSONArray array = JsonUtil.getData(result);
				for(int i=0;i<array.length();i++){
					obj = array.getJSONObject(i);
					carStoreBean = CarStoreBean.toBean(obj);
					list.add(carStoreBean);
				}
			} catch (JSONException e) {
				Log.i("info", e.toString());
			}
			
			// The refresh is posted to the main-thread handler so the adapter is notified there.
			handler.post(new Runnable(){
				
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					
				}
			});
			
		}

		@Override
		public void error(String error) {
			CircleDialog.getInstance().dismiss();
			// Shows the server's message when there is one, otherwise a generic failure text.
			ToastUtil.showToast(SelectStoreActivity.this,
					error == null ? "获取数据失败" : error);
		}
	
	}
}
