/*
 * Shows messages as list rows, colouring each by its read flag and splitting its time into a date
 * part and a clock part. The view and its adapter share one list: setList swaps in a new list,
 * addList appends to the current one, and both push it to the adapter through refresh. A Context
 * is kept to look up colours.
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
import com.lanvavio.clsp.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class ListMessage extends ListView{

	public ListMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Field initializers run after super() and before this body, so list is already the empty
		// ArrayList here, not null.
		ma = new MessageAdapter(context, list);
		setAdapter(ma);
	}

	private List<MessageBean> list = new ArrayList<MessageBean>();
	private MessageAdapter ma;
	private Context context;

	public void setList(List<MessageBean> list){
		// Keeps the caller's list object, so addList later changes the caller's list too.
		this.list = list;
		refreshList();
	}
	
	public void addList(List<MessageBean> list){
		this.list.addAll(list);
		refreshList();
	}
	
	public List<MessageBean> getList(){
		return this.list;
	}
	
	private void refreshList(){
		// Hands the adapter the current reference each time, so a list swapped in by setList
		// reaches the adapter here.
		ma.refresh(this.list);
	}
	
	class MessageAdapter extends BaseAdapter{
		private List<MessageBean> list;
		private LayoutInflater inflater;
		private Context context;

		public MessageAdapter(Context context, List<MessageBean> list) {
			this.list = list;
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void refresh(List<MessageBean> list) {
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

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageBean bean = list.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				// Inflated without a parent; the holder caches the four TextViews so recycled rows
				// skip findViewById.
				convertView = inflater.inflate(R.layout.item_person_message, null);
				viewHolder = new ViewHolder();
				viewHolder.color = (TextView) convertView
						.findViewById(R.id.message_isread);
				viewHolder.date = (TextView) convertView
						.findViewById(R.id.message_date);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.message_time);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.message_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Read rows use message_green for the marker, date and time and product_name for the
			// content; unread rows use message_gray for all four. Both branches set every colour,
			// so a recycled row keeps none from its previous item.
			if(bean.getIsRead()){
				viewHolder.color.setBackgroundResource(R.color.message_green);
				viewHolder.date.setTextColor(context.getResources().getColor(R.color.message_green));
				viewHolder.time.setTextColor(context.getResources().getColor(R.color.message_green));
				viewHolder.content.setTextColor(context.getResources().getColor(R.color.product_name));
			}else{
				viewHolder.color.setBackgroundResource(R.color.message_gray);
				viewHolder.date.setTextColor(context.getResources().getColor(R.color.message_gray));
				viewHolder.time.setTextColor(context.getResources().getColor(R.color.message_gray));
				viewHolder.content.setTextColor(context.getResources().getColor(R.color.message_gray));
			}
			
			viewHolder.date.setText(bean.getTime());
			// Requires the time to contain a space: s[0] is the text before the first space, shown
			// as the date, and s[1] the text after it, shown as the time. "2016-05-01 12:30" gives
			// "2016-05-01" and "12:30"; a further space would cut the second part short.
			String[] s = bean.getTime().split(" ");
			viewHolder.date.setText(s[0]);
			viewHolder.time.setText(s[1]);
			viewHolder.content.setText(bean.getContent());
			return convertView;
		}
	}

	static class ViewHolder {
		TextView color;
		TextView date;
		TextView time;
		TextView content;
	}
	
}
