/*
 * A three-column grid of hot-service items that measures itself at the full height of its content,
 * so it can sit inside a scrolling parent. The grid owns a list that it shares by reference with
 * its adapter; setList swaps that list, addList appends to it, and both end in refreshList, which
 * hands the list to the adapter now and once more 200 ms later. Each cell shows an image loaded
 * through mLoad, a price, a second struck-through price and the name.
 */
package com.lanvavio.clsp.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.bean.ServiceHotBean;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ViewHelper;
import com.lanvavio.clsp.utils.mLoad;

import java.util.ArrayList;
import java.util.List;

/**
 ****************************************************************************
 * @Description 热门服务GridView
 ****************************************************************************
 */
public class GridProductHot extends GridView {
	private List<ServiceHotBean> list = new ArrayList<ServiceHotBean>();
	private ProductHotAdapter productAdapter;

	public GridProductHot(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Init runs in the constructor, so the adapter exists before setList or addList can call
		// refreshList.
		Init();
	}

	public List<ServiceHotBean> getList() {
		return list;
	}

	public void Init() {
		setNumColumns(3);
		setFocusable(false);
		productAdapter = new ProductHotAdapter(list, getContext());
		setAdapter(productAdapter);
	}

	public void setList(List<ServiceHotBean> productList) {
		// The caller's list becomes the grid's own list, so a later addList appends into the
		// caller's object.
		this.list = productList;
		refreshList();
	}

	public void addList(List<ServiceHotBean> addList) {
		// Appends into the current list, which is the same object the adapter holds, before
		// notifying it.
		for (ServiceHotBean item : addList) {
			list.add(item);
		}
		refreshList();
	}

	public void refreshList() {
		productAdapter.refresh(list);
		// The second refresh 200 ms later rebinds every cell again, when getView can size each
		// image from a width measured in a layout pass; new Handler() binds to the calling thread,
		// so this must run on a thread with a Looper such as the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				productAdapter.refresh(list);
			}
		}, 200);
	}

	// 适配器
	public class ProductHotAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ServiceHotBean> list = new ArrayList<ServiceHotBean>();
		private Context context;

		public ProductHotAdapter(List<ServiceHotBean> l, Context context) {
			list = l;
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		public void refresh(List<ServiceHotBean> list) {
			// Takes the new list reference and makes the grid rebind all visible cells from it.
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			ServiceHotBean product = list.get(position);
			// New cells are inflated and their child views cached in a ViewHolder stored as the
			// tag; recycled cells reuse that tag instead of searching again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_product_hot, null);
				holder = new ViewHolder();
				holder.product_image = (ImageView) convertView
						.findViewById(R.id.image);
				holder.product_rebate = (TextView) convertView
						.findViewById(R.id.dazhe);
				holder.product_price = (TextView) convertView
						.findViewById(R.id.price);
				holder.product_name = (TextView) convertView
						.findViewById(R.id.name);
				// 设置删除线
				ViewHelper.setDeleteLine(holder.product_rebate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			mLoad.getInstance().imageLoader.displayImage(
					"http://images.example/" + product.getImgaePath(),
					holder.product_image, mLoad.getInstance().options);
			// Makes the image square by setting its height to its measured width; a freshly
			// inflated cell has a measured width of 0, so this only takes effect on a later bind.
			holder.product_image.getLayoutParams().height = holder.product_image
					.getMeasuredWidth();
			holder.product_price.setText("￥" + product.getPrice());
			// The struck-through text is blanked when the price string is empty per
			// ApplicationHelper.isEmpty; otherwise it shows the rebate value behind the currency
			// sign.
			if (ApplicationHelper.isEmpty(product.getPrice().toString())) {
				holder.product_rebate.setText("");
			} else {
				holder.product_rebate.setText("￥"
						+ product.getRebate());
			}
			holder.product_name.setText(product.getName());
			convertView.setBackgroundResource(R.drawable.bg_product);
			return convertView;
		}

	}

	static class ViewHolder {
		ImageView product_image;
		TextView product_rebate;
		TextView product_price;
		TextView product_name;
	}

	/**
	 * 整个GridView展开
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Gives the grid an AT_MOST height of Integer.MAX_VALUE >> 2 (536870911 px), so it
		// measures all its rows at full height; the shift keeps the size within the 30 bits a
		// MeasureSpec reserves for it.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
