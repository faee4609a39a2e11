/*
 * Supplies rows for a list of insurance orders, reusing row views through a ViewHolder kept in the
 * view tag. Each row shows the plate and insurance company, plus a status label whose text and
 * colour come from changeDisplayWithStatus. Rows alternate between white and a light green
 * background by position. refresh replaces the backing list and asks the list view to redraw.
 */
package com.lanvavio.clsp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.bean.SafeOrderBean;

import java.util.List;

/**
 * 保险订单适配器
 *
 */
public class SafeOrderAdapter extends BaseAdapter{
	LayoutInflater inflater;
	
	List<SafeOrderBean> list;
	
	/**
	 * 构造方法
	 * **/
	public SafeOrderAdapter(Context mContext, List<SafeOrderBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * The list is stored as given and must not be null, because getCount calls size on it.
	 */
	public void refresh(List<SafeOrderBean> list){
		this.list = list;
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
		SafeOrderBean bean = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_safe_new, null);
			holder = new ViewHolder();
			holder.color = (LinearLayout) convertView.findViewById(R.id.ll_color);
			holder.plate = (TextView) convertView.findViewById(R.id.plate);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.plate.setText(bean.getPlate());//车牌
		holder.company.setText(bean.getSafeCompany());//公司
		changeDisplayWithStatus(bean.getStatus(), holder.status);//设置状态及颜色
		// The background is set on every bind because reused rows move between positions:
		// positions 0 and 2 get white, 1 and 3 get #e8fdf4.
		if (position % 2 == 0) holder.color.setBackgroundColor(Color.WHITE);
		else holder.color.setBackgroundColor(Color.parseColor("#e8fdf4"));
		return convertView;
	}
	
	static class ViewHolder{
		LinearLayout color;
		TextView plate,company,status;
	}

	/**
	 * Maps status codes 1 to 6 to a label and a text colour; for any other code it leaves the
	 * TextView's text and colour unchanged.
	 */
	public void changeDisplayWithStatus(int status,TextView tv){
		switch (status) {
		case 1:
			tv.setTextColor(Color.parseColor("#666666"));
			tv.setText("核保中");
			break;
		case 2:
			tv.setTextColor(Color.parseColor("#fa0200"));
			tv.setText("待付款");
			break;
		case 3:
			tv.setTextColor(Color.parseColor("#666666"));
			tv.setText("已付款");
			break;
		case 4:
			tv.setTextColor(Color.parseColor("#666666"));
			tv.setText("已完成");
			break;
		case 5:
			tv.setTextColor(Color.parseColor("#019c00"));
			tv.setText("已失效");
			break;
		case 6:
			tv.setTextColor(Color.parseColor("#019c00"));
			tv.setText("拒绝");
			break;
		}
	}
}
