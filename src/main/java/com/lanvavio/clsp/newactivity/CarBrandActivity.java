/*
 * Shows the car brands held in MyApplication.brands beside a column of brand initials, and returns
 * the car type the user picks. onCreate runs test(), which builds the initials from the brand
 * heads into index and indexmap. The index column's adapter reads that same index list. Tapping an
 * initial scrolls the brand list to the first brand with that head. Tapping a brand opens
 * CarTypeActivity for a result, and that answer is passed on to this screen's caller.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.adapter.CarBrandAdapter;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.base.MyApplication;
import com.lanvavio.clsp.bean.BrandBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarBrandActivity extends BaseActivity {
	ListView typeLV;
	ListView indexLV;
	CarBrandAdapter adapter;
	public SimpleAdapter simpleAdapter;//索引列表的适配器
	/**
	 * One map per distinct head, each under the key "head". This list object backs simpleAdapter,
	 * so adding to it and notifying the adapter updates the index column.
	 */
	public List<Map<String,String>> index= new ArrayList<Map<String,String>>(); //存放所有品牌首字母索引
	/**
	 * Maps each head to the position in MyApplication.brands where that head first appears.
	 */
	public Map<String ,Integer > indexmap = new HashMap<String, Integer>();

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause so page time is tracked under the same page name.
		MobclickAgent.onPageStart("品牌");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("品牌");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		baseInit(R.layout.activity_car_brand, "品牌", false);

		test();
		initListener();
	}
	/**
	 * Walks the brands once and adds an index entry only when a brand's head differs from the
	 * previous brand's, so it relies on brands being grouped by head. For example, heads A, A, B
	 * give index [A, B] and indexmap {A=0, B=2}. simpleAdapter is only assigned in findViews, so
	 * findViews must have run before this.
	 */
	private void test() {
		for(int i=0;i<MyApplication.brands.size();i++){
			BrandBean bb = MyApplication.brands.get(i);
			Map<String ,String> map = new HashMap<String, String>();
			if(i==0){
				indexmap.put(bb.getHead(), i); //分别按照指定格式存入
				map.put("head", bb.getHead());//分别按照指定格式存入
				index.add(map);//分别按照指定格式存入
				simpleAdapter.notifyDataSetChanged();
			}
			else if(!bb.getHead().equals(MyApplication.brands.get(i-1).getHead())){
				indexmap.put(bb.getHead(), i); //分别按照指定格式存入
				map.put("head", bb.getHead());//分别按照指定格式存入
				index.add(map);//分别按照指定格式存入
				simpleAdapter.notifyDataSetChanged();//更新到lv上
			}
		}
		Log.i("info",index.toString());
	}

	@Override
	public void findViews() {
		typeLV = (ListView) findViewById(R.id.cartype_lv_types);
		adapter = new CarBrandAdapter(this, MyApplication.brands);
		typeLV.setAdapter(adapter);
		typeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(CarBrandActivity.this, CarTypeActivity.class);
				// Passes the tapped brand's id to CarTypeActivity under request code 1.
				intent.putExtra("id", MyApplication.brands.get(position).getId());
				CarBrandActivity.this.startActivityForResult(intent,1);
			}
		});

		indexLV = (ListView) findViewById(R.id.cartype_lv_index);
		simpleAdapter = new SimpleAdapter(this,index,R.layout.item_cartype_index,
				new String[]{"head"},new int[] {R.id.item_cartype_index});//生成适配器 内容
		indexLV.setAdapter(simpleAdapter);
		indexLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks up the first brand position for the tapped initial; with the example
				// above, tapping "B" scrolls to position 2.
				int p=indexmap.get(index.get(position).get("head"));
				typeLV.setSelection(p);
				adapter.notifyDataSetInvalidated();
			}
		});
	}
	private void initListener() {
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Result code 0 tells the caller that nothing was chosen.
				setResult(0,new Intent().putExtra("", ""));
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // The result is set before super handles the back key, so the screen closes with code 0.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {  
	        setResult(0,new Intent().putExtra("", ""));
	    }  
	    return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any nonzero code from CarTypeActivity counts as a choice: its "kind" extra is returned
		// as "type" under code 2, and this screen closes. Code 0 keeps this screen open with
		// result 0.
		if(resultCode!=0){
			setResult(2,new Intent().putExtra("type", data.getStringExtra("kind")));
			finish();
		}
		else
			setResult(0,new Intent().putExtra("", ""));
	};
}
