/*
 * Lists car types as a mix of heading rows (isBrand) and selectable type rows. A tap on a type row
 * returns the choice to CarTypeActivity and ends it. The chosen id and bean also go into static
 * fields of CarServiceActivity for that screen to read.
 */
package com.lanvavio.clsp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.bean.CarTypeBean;
import com.lanvavio.clsp.newactivity.CarServiceActivity;
import com.lanvavio.clsp.newactivity.CarTypeActivity;

import java.util.List;

/**
 * 车型适配器
 */
public class CarTypeAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	Context context;
	CarTypeActivity instance;
	List<CarTypeBean> data;
	
	public CarTypeAdapter(Context context,List<CarTypeBean> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		// The context must be a CarTypeActivity, or this cast throws ClassCastException; the click
		// handler needs it to set the result and finish.
		instance = (CarTypeActivity) context;
	}

	@Override
	public int getCount() {
		return data == null?0:data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		CarTypeBean ctbs = data.get(position);
		final ViewHolder holder = new ViewHolder();
		// A new row is inflated on every call and convertView is ignored, so visibility changes
		// made for heading rows never carry over to type rows.
		View view = inflater.inflate(R.layout.item_typeselect, null);
		holder.name = (TextView) view.findViewById(R.id.item_ts_ktname);
		holder.kind = (TextView) view.findViewById(R.id.item_ts_kindname);
		holder.types = (RelativeLayout) view.findViewById(R.id.item_ts_kind);
		holder.type = (RelativeLayout) view.findViewById(R.id.item_ts_ktype);
		view.setTag(holder);
		// Heading rows hide the selectable part and get no click listener, so only type rows can
		// be picked.
		if (ctbs.isBrand){
			holder.kind.setText(ctbs.getName());
			holder.type.setVisibility(View.GONE);
			holder.types.setVisibility(View.VISIBLE);
		}else {
			holder.name.setText(ctbs.getName());
			holder.type.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Result code 2 carries the type name as "kind", read back from the row's
					// TextView, which holds the same name set below.
					instance.setResult(2, new Intent().putExtra("kind", holder.name.getText().toString()));
					CarServiceActivity.id = data.get(position).getId();
					CarServiceActivity.typeBean = data.get(position);
					instance.finish();
				}
			});
		}
		return view;
	}
	class ViewHolder{
		TextView name,kind;
		RelativeLayout types,type;
	}
}
