/*
 * Lists the car brands from MyApplication.brands next to a column of brand initials, and returns
 * the chosen brand together with the reply from CarTypeActivityM. onCreate runs test(), which
 * builds index and indexmap from the brand heads. Tapping an initial scrolls the brand list to the
 * first brand with that head. Tapping a brand stores its position in selectId and opens
 * CarTypeActivityM. onActivityResult later uses selectId to add the brand name and id to the
 * returned intent.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class CarBrandActivityM extends BaseActivity {
	ListView typeLV;
	ListView indexLV;
	CarBrandAdapter adapter;
	/**
	 * Position of the last tapped brand. It stays -1 until a brand is tapped.
	 */
	int selectId=-1;
	public SimpleAdapter simpleAdapter;//索引列表的适配器
	public List<Map<String,String>> index= new ArrayList<Map<String,String>>(); //存放所有品牌首字母索引
	public Map<String ,Integer > indexmap = new HashMap<String, Integer>();

	@Override
	public void onResume() {
		super.onResume();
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
	 * Adds an entry each time a brand's head differs from the previous brand's, so heads A, A, B
	 * give index [A, B] and indexmap {A=0, B=2}. It needs simpleAdapter, which is only assigned in
	 * findViews.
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

	//事件处理
	private void initListener() {
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without calling setResult, so the caller receives no data from here.
				finish();
			}
		});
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
				// Recorded before launching the child, so its reply can be matched to this brand.
				selectId = position;
				Intent intent = new Intent(CarBrandActivityM.this, CarTypeActivityM.class);
				intent.putExtra("id", MyApplication.brands.get(position).getId());
				CarBrandActivityM.this.startActivityForResult(intent,1);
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
				// Maps the tapped initial to the first brand position with that head, then scrolls
				// the brand list there.
				int p=indexmap.get(index.get(position).get("head"));
				typeLV.setSelection(p);
				adapter.notifyDataSetInvalidated();
			}
		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only code 1 counts as a choice. The brand's name and its id (as a string) are added to
		// the child's intent, which is returned under code 2. The screen closes even when selectId
		// is -1, and then no result is set. Any other code leaves this screen open.
		if(resultCode==1){
			if(selectId>=0){
				data.putExtra("brand", MyApplication.brands.get(selectId).getName());
				data.putExtra("brandID",MyApplication.brands.get(selectId).getId()+"");
				setResult(2,data);
			}
			finish();
		}
	};
}
