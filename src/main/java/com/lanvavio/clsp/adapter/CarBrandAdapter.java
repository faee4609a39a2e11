/*
 * Supplies the rows of a car brand list. Each row shows a logo, a brand name and a group heading,
 * and row views are reused through a ViewHolder stored in the view tag. The heading text appears
 * only on the first row of each run of equal heads, so the list is expected to be ordered by head.
 */
package com.lanvavio.clsp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.bean.BrandBean;
import com.lanvavio.clsp.utils.mLoad;

import java.util.List;

/**
 * 车辆品牌适配器
 *
 */
public class CarBrandAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	Context context;
	List<BrandBean> brands;
	
	public CarBrandAdapter(Context context, List<BrandBean> brands) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.brands = brands;
	}

	@Override
	public int getCount() {
		// A null or empty list reports zero rows, so getView is never asked for a position.
		return brands == null || brands.size() <= 0 ? 0 : brands.size();
	}

	@Override
	public Object getItem(int arg0) {
		return brands.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BrandBean cb = brands.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_cartype_brand, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.item_brand_logo);
			holder.group = (TextView) convertView.findViewById(R.id.item_brand_group);
			holder.brand = (TextView) convertView.findViewById(R.id.item_brand_brand);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The placeholder is set first so a reused row does not keep the previous brand's logo
		// while the new image loads.
		holder.logo.setImageResource(R.drawable.imageloader);
		mLoad.getInstance().imageLoader.displayImage(cb.getIconurl(), holder.logo, mLoad.getInstance().options);
		holder.brand.setText(cb.getName());
		//显示组名
		if (position == 0) {
			holder.group.setText(cb.getHead());
		}else {
			// Heads A, A, B give headings "A", "", "B"; the text is set on every bind because
			// reused rows may carry an older heading.
			if (cb.getHead().equals(brands.get(position-1).getHead()))  holder.group.setText("");
			else  holder.group.setText(cb.getHead());
		}
		return convertView;
	}
	
	static class ViewHolder {
		ImageView logo;
		TextView group,brand;
	}

}
