/*
 * Binds a list of SafeDetailsBean to rows of item_safe_details: the name, the price prefixed with
 * ￥, and a hebao line that is hidden when there is no such price. Rows are recycled through a
 * ViewHolder kept in the view's tag, so the view lookups run only when a row is first inflated.
 */
package com.lanvavio.clsp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.bean.SafeDetailsBean;

import java.util.List;

/**
 * 险种明细适配器：每行险种名称、报价，有核保价时一并显示
 */
public class SafeDetailsAdapter extends BaseAdapter {
	LayoutInflater inflater;

	List<SafeDetailsBean> list;

	public SafeDetailsAdapter(Context mContext, List<SafeDetailsBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are not asked for any row.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SafeDetailsBean bean = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_safe_details, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.safe_details_name);
			holder.price = (TextView) convertView.findViewById(R.id.safe_details_price);
			holder.hebao = (TextView) convertView.findViewById(R.id.safe_details_hebao);
			// Storing the holder in the tag lets a recycled row skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(bean.getName());
		holder.price.setText("￥" + bean.getPrice());
		// Both branches set visibility explicitly because a recycled row may come from one where
		// the line was hidden or shown. A null or empty hebao price hides it.
		if (bean.getPriceHebao() == null || bean.getPriceHebao().length() == 0) {
			holder.hebao.setVisibility(View.GONE);
		} else {
			holder.hebao.setVisibility(View.VISIBLE);
			holder.hebao.setText("核保价：￥" + bean.getPriceHebao());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name, price, hebao;
	}
}
