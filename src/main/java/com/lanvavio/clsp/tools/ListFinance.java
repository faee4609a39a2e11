/*
 * Shows recharge records as a list of rows, each with a description, a time and an amount. The
 * view and its adapter point at the same list: setList stores a new list, addList appends to it,
 * and refreshList copies the reference straight into the adapter's public field before notifying
 * it.
 */
package com.lanvavio.clsp.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.bean.RechargeBean;

import java.util.List;

public class ListFinance extends ListView{

	public ListFinance(Context context, AttributeSet attrs) {
		super(context, attrs);
		// list is still null at this point because its field has no initializer, so the adapter
		// starts empty; getCount covers that case.
		fa = new FinanceAdapter(context,list);
		setAdapter(fa);
	}
	
	/**
	 * Package-private and null until setList runs, so addList needs a prior setList call.
	 */
	List<RechargeBean> list;
	private FinanceAdapter fa;
	
	public void setList(List<RechargeBean> list){
		this.list = list;
		refreshList();
	}
	
	public void addList(List<RechargeBean> list){
		// Appends to the list given to setList, in place, so the caller's list grows as well.
		this.list.addAll(list);
		refreshList();
	}
	
	public List<RechargeBean> getList(){
		return this.list;
	}
	
	public void refreshList(){
		// Sets the adapter's field directly instead of going through a refresh method, then
		// notifies it so rows rebind.
		fa.list = this.list;
		fa.notifyDataSetChanged();
	}
	
	class FinanceAdapter extends BaseAdapter{
		public List<RechargeBean> list;
		private Context context;
		private LayoutInflater inflater;
		public FinanceAdapter(Context context ,List<RechargeBean> list){
			this.list = list;
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			// Returns 0 for a null list, so the view can be shown before any data has arrived.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RechargeBean bean = list.get(position);
			ViewHolder viewHolder = null;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_person_finance, null);
				viewHolder = new ViewHolder();
				viewHolder.desc = (TextView)convertView.findViewById(R.id.finance_title);
				viewHolder.time = (TextView)convertView.findViewById(R.id.finance_date);
				viewHolder.money = (TextView)convertView.findViewById(R.id.finance_money);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.desc.setText(bean.getDesc());
			viewHolder.time.setText(bean.getTime());
			// getMoney's toString is shown as it is, with no formatting or currency sign added.
			viewHolder.money.setText(bean.getMoney().toString());
			return convertView;
		}
	}
	static class ViewHolder{
		TextView desc;
		TextView time;
		TextView money;
	}
	
}
