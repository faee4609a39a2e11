/*
 * Shows service items in a three-column grid and sizes the grid's height to fit every row. The
 * grid, its adapter and callers share one list object. setList swaps in the caller's list and
 * addList appends to the current one; both then call refreshList, which rebinds the adapter and
 * recomputes the height. setListByCategoryID fetches items off the main thread and delivers them
 * through setList.
 */
package com.lanvavio.clsp.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.bean.ServiceBean;
import com.lanvavio.clsp.utils.GetData;
import com.lanvavio.clsp.utils.mLoad;

import java.util.ArrayList;
import java.util.List;

public class GridProduct extends GridView{

	public GridProduct(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Init runs from the constructor, so the adapter exists before any setter reaches
		// refreshList.
		Init();
	}

	private ProductAdapter productAdapter;
	/**
	 * Starts empty, so the adapter and getList begin with a non-null list; setList later replaces
	 * it by reference.
	 */
	private List<ServiceBean> list = new ArrayList<ServiceBean>();

	/**
	 * Returns the live list rather than a copy; edits made to it show on screen only after
	 * refreshList.
	 */
	public List<ServiceBean> getList() {
		return list;
	}

	public void Init(){
		setNumColumns(3);
		setFocusable(false);
		productAdapter = new ProductAdapter(list,getContext());
		setAdapter(productAdapter);
	}
	
	public void setList(List<ServiceBean> list){
		// Keeps the caller's list object, so later changes by the caller, or by addList, alter
		// that same list.
		this.list = list;
		refreshList();
	}
	
	public void addList(List<ServiceBean> list){
		// Appends in place; after setList, this also grows the list the caller passed in.
		for (ServiceBean sb : list) {
			this.list.add(sb);
		}
		refreshList();
	}
	
	public void setListByCategoryID(String categoryID){
		new AsyncProductList().execute(categoryID) ;
	}
	
	/**
	 * An empty list gives a height of 0; otherwise the first row's view is measured. Height is one
	 * item's height times the number of rows of three columns, a partial last row counting as one:
	 * 6 items at 200 px give 2 * 200 = 400 px.
	 */
	public void refreshList(){
		productAdapter.refresh(list);
		if(productAdapter.getCount() == 0){
			getLayoutParams().height = 0;
			return;
		}
		// Builds a fresh view for position 0 instead of using one on screen, and takes its height
		// to stand for every row.
		View listItem = productAdapter.getView(0, null, this);
		// Both specs are 0, which is UNSPECIFIED mode, so the row reports its natural height with
		// no width limit.
		listItem.measure(0, 0); 
		getLayoutParams().height = listItem.getMeasuredHeight() * ((productAdapter.getCount() + 2) / 3);
	}
	
	
	public class ProductAdapter extends BaseAdapter{
		private List<ServiceBean> list = new ArrayList<ServiceBean>();
		private LayoutInflater inflater;
		private Context context;
		public ProductAdapter(List<ServiceBean> list , Context context) {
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
		
		public void refresh(List<ServiceBean> list){
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ServiceBean product = list.get(position);
			ViewHolder viewHolder = null;
			if(convertView == null){
				// Inflated with no parent, so the root's XML layout params are not applied; the
				// holder goes into the tag so recycled rows skip findViewById.
				convertView = inflater.inflate(R.layout.item_product, null);
				viewHolder = new ViewHolder();
				viewHolder.product_image = (ImageView)convertView.findViewById(R.id.image);
				viewHolder.product_name = (TextView)convertView.findViewById(R.id.name);
				viewHolder.product_price = (TextView)convertView.findViewById(R.id.price);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The image is loaded synchronously with the shared mLoad loader and options, so the
			// bitmap is in place when getView returns.
			viewHolder.product_image.setImageBitmap(mLoad.getInstance().imageLoader.loadImageSync(product.getImagePath(), mLoad.getInstance().options));
			viewHolder.product_name.setText(product.getServiceName());
			viewHolder.product_price.setText(product.getSalePrice().toString());
			convertView.setBackgroundResource(R.drawable.bg_product);
			return convertView;
		}
	}
	
	static class ViewHolder {
		ImageView product_image;
		TextView product_name;
		TextView product_price;
	}
	
	//异步加载产品
	class AsyncProductList extends AsyncTask<String, String, List<ServiceBean>>{
		@Override
		protected List<ServiceBean> doInBackground(String... params) {
			// params[0] is the category ID passed to execute; the other arguments are passed to
			// getServiceList unchanged on every call.
			return GetData.getInstance().getServiceList(null, params[0], 0, 3, 0, 0, 0);
		}
		@Override
		protected void onPostExecute(List<ServiceBean> result) {
			// onPostExecute runs on the UI thread; a null result leaves the current items and
			// height as they were.
			if(result != null){
				setList(result);
			}
		}
	}
	
}
