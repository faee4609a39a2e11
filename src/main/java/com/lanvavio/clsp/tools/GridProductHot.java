/*
 * Shows discounted items in a three-column grid that measures to its full content height. Callers,
 * the grid and its adapter share one list, which setList replaces and addList extends. Each change
 * goes through refreshList, which rebinds the adapter at once and again after a short delay. Each
 * row shows an image from a fixed base path plus the item's path, a price, a rebate value and a
 * name.
 */
package com.lanvavio.clsp.tools;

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

public class GridProductHot extends GridView{

	public GridProductHot(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	private ProductHotAdapter productAdapter;
	/**
	 * Starts empty and is handed to the adapter in Init; setList replaces it by reference, so
	 * getList returns the live object.
	 */
	private List<ServiceHotBean> list = new ArrayList<ServiceHotBean>();

	public List<ServiceHotBean> getList() {
		return list;
	}

	public void Init(){
		setNumColumns(3);
		setFocusable(false);
		productAdapter = new ProductHotAdapter(list,getContext());
		setAdapter(productAdapter);
	}
	
	public void setList(List<ServiceHotBean> list){
		// Keeps the caller's list itself, so later addList calls also grow the caller's list.
		this.list = list;
		refreshList();
	}
	
	public void addList(List<ServiceHotBean> list){
		for (ServiceHotBean sb : list) {
			this.list.add(sb);
		}
		refreshList();
	}
	
	/**
	 * The first refresh shows the new data at once. The delayed one rebinds the rows after layout,
	 * when getMeasuredWidth in getView returns a real width, so images get a square height. new
	 * Handler() binds to the calling thread's Looper, so this must be called on a thread that has
	 * one, such as the UI thread.
	 */
	public void refreshList(){
		productAdapter.refresh(list);
		// Captures the field, not a snapshot, so the delayed refresh uses whichever list is
		// current 200 ms later.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				productAdapter.refresh(list);
			}
			
		}, 200);
	}
	
	public class ProductHotAdapter extends BaseAdapter{
		private List<ServiceHotBean> list = new ArrayList<ServiceHotBean>();
		private LayoutInflater inflater;
		private Context context;
		public ProductHotAdapter(List<ServiceHotBean> list , Context context) {
			this.list = list;
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		
		public void refresh(List<ServiceHotBean> list){
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ServiceHotBean product = list.get(position);
			ViewHolder viewHolder = null;
			if(convertView == null){
				// Inflated without a parent, so the XML root's layout params are ignored.
				// ViewHelper.setDeleteLine is applied once per new row, since recycled rows keep
				// it.
				convertView = inflater.inflate(R.layout.item_product_hot, null);
				viewHolder = new ViewHolder();
				viewHolder.product_image = (ImageView)convertView.findViewById(R.id.image);
				viewHolder.product_rebate =  (TextView)convertView.findViewById(R.id.dazhe);
				viewHolder.product_price = (TextView)convertView.findViewById(R.id.price);
				viewHolder.product_name = (TextView)convertView.findViewById(R.id.name);
				ViewHelper.setDeleteLine(viewHolder.product_rebate);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The full URL is the fixed prefix followed by getImgaePath. displayImage fills the
			// ImageView itself rather than returning a bitmap.
			mLoad.getInstance().imageLoader.displayImage("http://shop.example/"+product.getImgaePath(),
					viewHolder.product_image,mLoad.getInstance().options);
			// Sets the image height to its measured width. Before the first layout that width is
			// 0; the delayed refresh in refreshList rebinds the row once a width is known.
			viewHolder.product_image.getLayoutParams().height = viewHolder.product_image.getMeasuredWidth();
			viewHolder.product_price.setText("￥"+product.getPrice());
			// Tests the price, not the rebate: an empty price string blanks the rebate field, and
			// any other price shows the rebate with the ￥ sign.
			if(ApplicationHelper.isEmpty(product.getPrice().toString())){
				viewHolder.product_rebate.setText("");
			}else{
				viewHolder.product_rebate.setText("￥"+product.getRebate());
			}
			viewHolder.product_name.setText(product.getName());
			convertView.setBackgroundResource(R.drawable.bg_product);
			return convertView;
		}
	}
	
	static class ViewHolder {
		ImageView product_image;
		TextView product_name;
		TextView product_price;
		TextView product_rebate;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// let the grid take its full content height so it can sit inside a scroll view
		int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(
				536870911, MeasureSpec.AT_MOST);
		// The replaced spec is AT_MOST, so GridView lays out every row and sizes itself to their
		// total height rather than the height its parent offers.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);
	}
}
