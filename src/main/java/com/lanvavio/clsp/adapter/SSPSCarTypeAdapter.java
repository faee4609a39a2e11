/*
 * Lists car types for the self-pay spray flow, with the same heading/type row split as
 * CarTypeAdapter. A tap on a type row stores the chosen bean in a static field of
 * SSPSelectTypeActivity. It then finishes the type picker, the brand picker and any open
 * SelfPaySprayActivity, and starts a new SelfPaySprayActivity with the chosen id and name. Because
 * that screen is started fresh, the user does not return through the picker screens.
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
import com.lanvavio.clsp.newactivity.SSPSelectBrandActivity;
import com.lanvavio.clsp.newactivity.SSPSelectTypeActivity;
import com.lanvavio.clsp.newactivity.SelfPaySprayActivity;

import java.util.List;

/**
 * 车型适配器
 */
public class SSPSCarTypeAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	Context context;
	SSPSelectTypeActivity instance;
	List<CarTypeBean> data;
	
	public SSPSCarTypeAdapter(Context context,List<CarTypeBean> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		// The context must be an SSPSelectTypeActivity, or this cast throws ClassCastException.
		instance = (SSPSelectTypeActivity) context;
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
		return 0;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		// Declared final so the click listener can capture this row's bean directly instead of
		// looking it up by position.
		final CarTypeBean ctbs = data.get(position);
		final ViewHolder holder = new ViewHolder();
		View view = inflater.inflate(R.layout.item_typeselect, null);
		holder.name = (TextView) view.findViewById(R.id.item_ts_ktname);
		holder.kind = (TextView) view.findViewById(R.id.item_ts_kindname);
		holder.types = (RelativeLayout) view.findViewById(R.id.item_ts_kind);
		holder.type = (RelativeLayout) view.findViewById(R.id.item_ts_ktype);
		view.setTag(holder);
		if (ctbs.isBrand){
			holder.kind.setText(ctbs.getName());
			holder.type.setVisibility(View.GONE);
			holder.types.setVisibility(View.VISIBLE);
		}else {
			holder.name.setText(ctbs.getName());
			holder.type.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Sets a result code 2 with the name, but the host is finished and a new spray
					// screen is started, so the chosen type also travels in the Intent extras
					// below.
					instance.setResult(2, new Intent().putExtra("kind", holder.name.getText().toString()));
					SSPSelectTypeActivity.type = ctbs;
					
					Intent intent = new Intent(instance, SelfPaySprayActivity.class);
					intent.putExtra("id", ctbs.id);
					intent.putExtra("name", ctbs.name);

						instance.finish();
						
						// The static instance references are null-checked because those screens
						// may not be open; they are read before the new spray screen is started.
						if(SSPSelectBrandActivity.instance != null){
							SSPSelectBrandActivity.instance.finish();
						}
						if(SelfPaySprayActivity.instance != null){
							SelfPaySprayActivity.instance.finish();
						}
						// Starting the new screen comes last, after every finish call, so only the
						// newly started spray screen stays in this flow.
						instance.startActivity(intent);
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
