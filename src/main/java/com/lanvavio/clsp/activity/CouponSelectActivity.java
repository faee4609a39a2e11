/*
 * Lets the user pick one of the coupons a caller supplies, or none. The caller fills the static
 * list and couponSelectListener before starting the screen. findViews shows the list, or an alert
 * when it is null or empty. Tapping a row passes that coupon to the listener, while the title-bar
 * back and the back key pass null; each of these then finishes the screen.
 */
package com.lanvavio.clsp.activity;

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

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.bean.CouponBean;
import com.lanvavio.clsp.interfaces.CouponSelectListener;
import com.lanvavio.clsp.views.ClspAlert;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券选择
 *
 */
public class CouponSelectActivity extends BaseActivity{
	
	public static final String INTENT_CLASS="class";
	private String intentTag;
	/**
	 * Static, so the caller can fill it before starting the screen; it keeps its contents across
	 * instances until reassigned.
	 */
	public static List<CouponBean> list = new ArrayList<CouponBean>();
	private ListView listView;
	/**
	 * Receives the chosen coupon, or null for none; any exception from the call, including when it
	 * is null, is logged and not rethrown.
	 */
	public static CouponSelectListener couponSelectListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_coupon_select, "可用优惠券", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击返回，选择不使用优惠券
				notSelect();
			}
		});
		getValueByIntent();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	private void getValueByIntent(){
		intentTag = getIntent().getStringExtra(INTENT_CLASS);
	}
	
	@Override
	public void findViews() {
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Position indexes the same static list the adapter shows, and the listener
					// runs before finish so the caller has the coupon when this screen closes.
					couponSelectListener.onCoupontSelectListener(list.get(position));
				} catch (Exception e) {
					Log.e("setCoupon", e.toString());
				}
				finish();
			}
		});
		// With no coupons, the alert's cancel closes the screen without notifying the listener.
		if(null!=list&&list.size()>0){
			listView.setAdapter(new CouponAdapter(this, list));
		}else{
			ClspAlert.getInstance().show(this, "无符合当前使用条件的优惠券");
			ClspAlert.getInstance().btn_cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ClspAlert.getInstance().dismiss();
					finish();
				}
			});
		}
	}
	
	/**
	 * Reports "no coupon" by passing null, then closes.
	 */
	private void notSelect() {
		try {
			couponSelectListener.onCoupontSelectListener(null);
		} catch (Exception e) {
			Log.e("back", e.toString());
		}
		finish();
	}
	
	/**
	 * Backing out with the back key reports null, the same as the title-bar back button.
	 */
	@Override
	public void onBackPressed() {
		notSelect();
	}

	class CouponAdapter extends BaseAdapter {

		List<CouponBean> list = new ArrayList<CouponBean>();
		LayoutInflater inflater;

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
			CouponBean bean=list.get(position);
			ViewHolder viewHolder;
			// Rows are reused: a view is inflated and its holder tagged only when convertView is
			// null; otherwise the holder is read back from the tag.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_coupon_select, null);
				viewHolder=new ViewHolder();
				viewHolder.name=(TextView) convertView.findViewById(R.id.name);
				viewHolder.type=(TextView) convertView.findViewById(R.id.type);
				viewHolder.time=(TextView) convertView.findViewById(R.id.time);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// The name line comes from CouponBean.toString(); the other two lines get fixed scope
			// and expiry labels.
			viewHolder.name.setText(bean.toString());
			viewHolder.type.setText("适用范围:"+bean.getUseScope());
			viewHolder.time.setText("有效期至:"+bean.getEndTime());
			return convertView;
		}
	}

	static class ViewHolder{
		TextView name;
		TextView type;
		TextView time;
	}
}
